package com.hello.octopus.mine.bean;

import java.io.Serializable;

/**
 * One common question: a title and an HTML answer. Passed to ProblemDetailActivity as extra "problem".
 */
public class ProblemBean implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
}

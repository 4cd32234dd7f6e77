package com.hello.octopus.order.bean;

/**
 * 热门标签 (hls[]): the label name shown as a search chip.
 */
public class Hls {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

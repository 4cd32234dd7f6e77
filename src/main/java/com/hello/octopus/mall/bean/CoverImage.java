/*
 * Holds the image address of one player cover picture, Serializable so it travels inside
 * PlayerDetailBean extras.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;

/**
 * 陪玩师封面图 (accompanyImages[]): the picture's url.
 */
public class CoverImage implements Serializable {
    private String filePath;// 图片地址

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

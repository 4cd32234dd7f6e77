/*
 * Holds one image as a string file path and a dataFileId. The one-argument constructor sets only
 * the path and leaves the id null.
 */
package com.hello.octopus.mine.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String dataFileId;
    private String filePath;

    public  ImageBean(){}
    public  ImageBean(String path){
        filePath = path;
    }

    public String getDataFileId() {
        return dataFileId;
    }
    public void setDataFileId(String dataFileId) {
        this.dataFileId = dataFileId;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

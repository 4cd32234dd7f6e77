/*
 * Holds an image URL and an int type, both private with no accessors.
 */
package com.hello.octopus.report.bean;

public class ReportImageItem {
    private String url;
    private int type;


}

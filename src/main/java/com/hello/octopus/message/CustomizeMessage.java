package com.hello.octopus.message;

import io.rong.imlib.model.MessageContent;

/**
 * A recommendation card sent to the user (drawn by CustomizeMessageProvider): its text, picture,
 * type ("1" a news article, "2" a net bar) and the id of the article or bar it opens.
 */
public class CustomizeMessage extends MessageContent {

    private String message;
    private String img_url;
    private String type;
    private String detailId;

    public static CustomizeMessage obtain(String message, String img_url, String type, String detailId) {
        CustomizeMessage content = new CustomizeMessage();
        content.message = message;
        content.img_url = img_url;
        content.type = type;
        content.detailId = detailId;
        return content;
    }

    public String getMessage() {
        return message;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getType() {
        return type;
    }

    public String getDetailId() {
        return detailId;
    }
}

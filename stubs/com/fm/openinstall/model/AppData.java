// Plain stand-in for the OpenInstall SDK (not served): the channel and the custom data an install
// carried.
package com.fm.openinstall.model;

public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}

package com.hello.octopus.mall.bean;

import java.io.Serializable;

/**
 * 陪玩师标签 (labels[]). labelId 0 is the "不限" entry the preference screen adds itself.
 */
public class PlayerLabel implements Serializable {
    private int labelId;
    private String name;

    public PlayerLabel() {
    }

    public PlayerLabel(int labelId, String name) {
        this.labelId = labelId;
        this.name = name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }
}

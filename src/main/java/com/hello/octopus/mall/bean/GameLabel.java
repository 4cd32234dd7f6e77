package com.hello.octopus.mall.bean;

import java.io.Serializable;

/**
 * 偏好设置里的游戏 (games[]). gameId 0 is the "不限" entry the screen adds itself.
 */
public class GameLabel implements Serializable {
    private int gameId;
    private String name;

    public GameLabel() {
    }

    public GameLabel(int gameId, String name) {
        this.gameId = gameId;
        this.name = name;
    }

    public int getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Carries two lists, games as GameLabel and labels as PlayerLabel, through plain getters and
 * setters; both lists start null and are stored by reference.
 */
package com.hello.octopus.mall.bean;

import java.io.Serializable;
import java.util.List;

public class PreferenceSettingBean implements Serializable {
    private List<GameLabel> games;
    private List<PlayerLabel> labels;

    public List<GameLabel> getGames() {
        return games;
    }

    public void setGames(List<GameLabel> games) {
        this.games = games;
    }

    public List<PlayerLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<PlayerLabel> labels) {
        this.labels = labels;
    }
}

package com.hello.octopus.mine.bean;

import java.util.List;

/**
 * A province, city or district of assets/areas.json; subarea holds the next level down.
 */
public class AreasBean {

    private String id;
    private String name;
    private List<AreasBean> subarea;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreasBean> getSubarea() {
        return subarea;
    }
}

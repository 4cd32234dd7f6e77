package com.hello.octopus.bean;

import java.io.Serializable;

/**
 * A city or an area. The field names are the columns of the city, area and city_temp tables.
 */
public class Location implements Serializable {
    private String id;
    private String name;
    private String city_id;
    private String area_id;
    private String areaName;
    private String provice_id;
    private String center;
    private String pinyinName;
    private String searchResultName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setProvice_id(String provice_id) {
        this.provice_id = provice_id;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getSearchResultName() {
        return searchResultName;
    }

    public void setSearchResultName(String searchResultName) {
        this.searchResultName = searchResultName;
    }
}

/*
 * Plain holder for one hot-city record: five string fields behind getters and setters, with no
 * validation or conversion.
 */
package com.hello.octopus.bean;

public class HotCity {
    /**
     * Package-private, so classes in this package can read or write these fields without the
     * accessors.
     */
    String oCProvinceId;
    String oCCenter;
    String oCCityId;
    String oCName;
    String oCId;

    /**
     * Accessor names keep the field's lowercase o, as in getoCId.
     */
    public String getoCId() {
        return oCId;
    }

    public void setoCId(String oCId) {
        this.oCId = oCId;
    }

    public String getoCCenter() {
        return oCCenter;
    }

    public void setoCCenter(String oCCenter) {
        this.oCCenter = oCCenter;
    }

    public String getoCCityId() {
        return oCCityId;
    }

    public void setoCCityId(String oCCityId) {
        this.oCCityId = oCCityId;
    }

    public String getoCName() {
        return oCName;
    }

    public void setoCName(String oCName) {
        this.oCName = oCName;
    }

    public String getoCProvinceId() {
        return oCProvinceId;
    }

    public void setoCProvinceId(String oCProvinceId) {
        this.oCProvinceId = oCProvinceId;
    }
}

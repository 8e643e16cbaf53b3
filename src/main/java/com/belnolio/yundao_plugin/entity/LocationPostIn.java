/*
 * Carries one location report for upload: device code, raw and offset coordinates, GPS time,
 * coordinate system, location mode and weight. Every setter returns this, so a report can be
 * filled in one chained expression.
 */
package com.belnolio.yundao_plugin.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 上传数据实体
 */
public class LocationPostIn {

    private String deviceCode;
    /**
     * Coordinates are held as strings, so any number formatting is up to the caller that sets
     * them.
     */
    private String longitude;
    private String latitude;
    private Date gpsTime;
    //定位坐标系
    private String locationCsys = "GCJ02";
    //定位方式
    private Long locationMode;
    //称重
    private BigDecimal weight;
    // 偏码后经度
    private String afterLon;
    //偏码后纬度
    private String afterLat;

    public Long getLocationMode() {
        return locationMode;
    }

    public LocationPostIn setLocationMode(Long locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public LocationPostIn setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    public LocationPostIn setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public LocationPostIn setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    /**
     * Weight is a BigDecimal and, like locationMode, stays null until set, since neither field has
     * a default.
     */
    public LocationPostIn setWeight(BigDecimal weight) {
        this.weight = weight;
        return this;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public LocationPostIn setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
        return this;
    }

    /**
     * Returns GCJ02 unless setLocationCsys has replaced it, so a report whose coordinate system
     * was never set still names one.
     */
    public String getLocationCsys() {
        return locationCsys;
    }

    public LocationPostIn setLocationCsys(String locationCsys) {
        this.locationCsys = locationCsys;
        return this;
    }

    /**
     * afterLon and afterLat are kept apart from longitude and latitude; setting one pair leaves
     * the other unchanged.
     */
    public String getAfterLon() {
        return afterLon;
    }

    public LocationPostIn setAfterLon(String afterLon) {
        this.afterLon = afterLon;
        return this;
    }

    public String getAfterLat() {
        return afterLat;
    }

    public LocationPostIn setAfterLat(String afterLat) {
        this.afterLat = afterLat;
        return this;
    }
}

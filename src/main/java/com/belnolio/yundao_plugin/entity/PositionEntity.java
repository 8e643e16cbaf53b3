/*
 * Holds one location fix: coordinates, fix time, location mode and a formatted address.
 * Constructors cover address only, time plus address, or coordinates with time and mode; the
 * setters for the first four fields return this for chaining, while setFormatAddress returns
 * nothing.
 */
package com.belnolio.yundao_plugin.entity;

import java.util.Date;

/**
 * 定位信息实体类
 */
public class PositionEntity {

    /**
     * Primitive fields default to 0, so an entity built from an address alone reports longitude
     * and latitude of 0.0 and mode 0.
     */
    private double longitude;
    private double latitude;
    private Date locationTime;
    private long locationMode;
    private String formatAddress;

    public PositionEntity() {
    }

    public PositionEntity(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public PositionEntity(Date locationTime, String formatAddress) {
        this.locationTime = locationTime;
        this.formatAddress = formatAddress;
    }

    /**
     * This form leaves formatAddress null, which toString prints as formatAddress='null'.
     */
    public PositionEntity(double longitude, double latitude, Date locationTime, long locationMode) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationTime = locationTime;
        this.locationMode = locationMode;
    }

    public double getLongitude() {
        return longitude;
    }

    public PositionEntity setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public PositionEntity setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Date getLocationTime() {
        return locationTime;
    }

    public PositionEntity setLocationTime(Date locationTime) {
        this.locationTime = locationTime;
        return this;
    }

    public long getLocationMode() {
        return locationMode;
    }

    public PositionEntity setLocationMode(long locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    @Override
    public String toString() {
        // Renders every field in declaration order, for example PositionEntity{longitude=0.0,
        // latitude=0.0, locationTime=null, locationMode=0, formatAddress='x'} for new
        // PositionEntity("x").
        return "PositionEntity{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", locationTime=" + locationTime +
                ", locationMode=" + locationMode +
                ", formatAddress='" + formatAddress + '\'' +
                '}';
    }
}

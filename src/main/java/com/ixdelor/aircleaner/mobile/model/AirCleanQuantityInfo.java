/*
 * Serializable value holder for the air-cleaning quantities of one serial number. It keeps an id,
 * an update time and week, month, year and total quantities, all as strings, with plain getters
 * and setters and a descriptive toString.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

public class AirCleanQuantityInfo implements Serializable {

    /**
     * Fixed so that copies serialized earlier still deserialize after compatible changes; changing
     * it makes those copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Quantities stay as the text they were set with; nothing here parses them as numbers, so
     * callers must handle null or non-numeric values.
     */
    private String monthAirCleanQuantity;
    private String sn;
    private String totalAirCleanQuantity;
    private String upTime;
    private String weekAirCleanQuantity;
    private String yearAirCleanQuantity;

    public void setId(String id) {
        this.id = id;
    }

    public void setMonthAirCleanQuantity(String monthAirCleanQuantity) {
        this.monthAirCleanQuantity = monthAirCleanQuantity;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTotalAirCleanQuantity(String totalAirCleanQuantity) {
        this.totalAirCleanQuantity = totalAirCleanQuantity;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setWeekAirCleanQuantity(String weekAirCleanQuantity) {
        this.weekAirCleanQuantity = weekAirCleanQuantity;
    }

    public void setYearAirCleanQuantity(String yearAirCleanQuantity) {
        this.yearAirCleanQuantity = yearAirCleanQuantity;
    }

    public String getId() {
        return id;
    }

    public String getMonthAirCleanQuantity() {
        return monthAirCleanQuantity;
    }

    public String getSn() {
        return sn;
    }

    public String getTotalAirCleanQuantity() {
        return totalAirCleanQuantity;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getWeekAirCleanQuantity() {
        return weekAirCleanQuantity;
    }

    public String getYearAirCleanQuantity() {
        return yearAirCleanQuantity;
    }

    @Override
    public String toString() {
        // Each field is quoted, and a null field prints as null inside the quotes, so an unset id
        // appears as id='null'.
        return "AirCleanQuantityInfo{" +
                "id='" + id + '\'' +
                ", monthAirCleanQuantity='" + monthAirCleanQuantity + '\'' +
                ", sn='" + sn + '\'' +
                ", totalAirCleanQuantity='" + totalAirCleanQuantity + '\'' +
                ", upTime='" + upTime + '\'' +
                ", weekAirCleanQuantity='" + weekAirCleanQuantity + '\'' +
                ", yearAirCleanQuantity='" + yearAirCleanQuantity + '\'' +
                '}';
    }
}

package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

/**
 * One forecast day as Gson reads it: "date" (yyyy-MM-dd), "high", "low" and "text" of the day.
 */
public class DayWeatherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String high;
    private String low;
    private String text;

    public String getDate() {
        return date;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getTextDay() {
        return text;
    }
}

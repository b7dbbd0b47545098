package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

/**
 * A city ("id", "name" as the server sends them) or a row of the city lists: type 1 is a section
 * title, type 0 a row whose flag tells the kind (0 locate, 1 recent, 2 hot, 3 city).
 */
public class CityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int type;
    private int flag;

    public CityInfo() {
    }

    public CityInfo(String id, String name, int type, int flag) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.flag = flag;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

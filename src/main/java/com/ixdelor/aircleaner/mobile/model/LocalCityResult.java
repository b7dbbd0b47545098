/*
 * Serializable holder for a list of CityInfo entries, read and replaced through its getter and
 * setter; it does no parsing itself.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

public class LocalCityResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CityInfo> localCityList;

    public List<CityInfo> getLocalCityList() {
        return localCityList;
    }

    public void setLocalCityList(List<CityInfo> localCityList) {
        this.localCityList = localCityList;
    }

}

package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * The whole A-Z city list (titles and cities) as saved under "user_city_list_all".
 */
public class CityAllInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CityInfo> cityInfoList;

    public List<CityInfo> getCityInfoList() {
        return cityInfoList;
    }

    public void setCityInfoList(List<CityInfo> cityInfoList) {
        this.cityInfoList = cityInfoList;
    }
}

/*
 * Wraps a single list of DayWeatherInfo entries under obj; both levels are Serializable holders
 * whose setters store the given reference and whose getters return it unchanged.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

public class DayWeatherResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjEntity obj;

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Nothing limits the list's length; it holds whatever list is set, or null.
         */
        private List<DayWeatherInfo> futureSevenDayWea;

        public void setFutureSevenDayWea(List<DayWeatherInfo> futureSevenDayWea) {
            this.futureSevenDayWea = futureSevenDayWea;
        }

        public List<DayWeatherInfo> getFutureSevenDayWea() {
            return futureSevenDayWea;
        }
    }
}

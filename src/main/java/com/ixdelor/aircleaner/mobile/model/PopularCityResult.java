/*
 * Holds the hot-city reply as Gson fills it, nested as obj, then the popularCity list, then id and
 * name per city; the getters only read, and there are no setters.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson reads it from the whole reply: {"obj":{"popularCity":[{"id":..,"name":..}]}}.
 */
public class PopularCityResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no obj key, since Gson leaves absent fields unset, so it must be
     * checked before getPopularCity is called on it.
     */
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<PopularCityEntity> popularCity;

        public List<PopularCityEntity> getPopularCity() {
            return popularCity;
        }

        public static class PopularCityEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

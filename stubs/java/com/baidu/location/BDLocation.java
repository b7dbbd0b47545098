// Stand-in for Baidu location SDK (BDLocation) written for this build.
package com.baidu.location;

/** A fix: coordinates and, when they could be looked up, the city and district (else null). */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mDistrict;

    BDLocation(double latitude, double longitude, String city, String district) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mDistrict = district;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}

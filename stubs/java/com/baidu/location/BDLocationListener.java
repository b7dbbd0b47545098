// Stand-in for Baidu location SDK (BDLocationListener) written for this build.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

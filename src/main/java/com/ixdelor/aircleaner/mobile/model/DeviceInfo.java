/*
 * Holds an integer code next to an obj section of device identity strings: activation time, device
 * name, hardware and OS versions, serial, MAC and app version. Both levels are plain Serializable
 * holders. Nothing here parses, validates or compares the values; each accessor just stores or
 * returns one field.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so it reads 0 when never set, which cannot be told apart from a code of 0 that
     * was actually sent.
     */
    private int code;
    private ObjEntity obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code){
        this.code = code;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class shape; adding, removing
     * or renaming a field changes that value, and copies serialized earlier then fail to load.
     */
    public static class ObjEntity implements Serializable{
        private String activeTime;
        private String deviceName;
        private String hdVersion;
        private String osVersion;
        private String sn;
        private String mac;
        private String apkVersion;

        public void setActiveTime(String activeTime){
            this.activeTime = activeTime;
        }
        public void setDeviceName(String deviceName){
            this.deviceName = deviceName;
        }
        public void setHdVersion(String hdVersion){
            this.hdVersion = hdVersion;
        }
        public void setOsVersion(String osVersion){
            this.osVersion = osVersion;
        }
        public void setSn(String sn){
            this.sn = sn;
        }

        public String getActiveTime() {
            return activeTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getHdVersion() {
            return hdVersion;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getSn() {
            return sn;
        }

        public String getApkVersion() {
            return apkVersion;
        }

        public void setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        /**
         * Prints all seven fields, with unset ones shown as the text null, so the whole obj
         * section can be logged in one call.
         */
        @Override
        public String toString() {
            return "ObjEntity{" +
                    "activeTime='" + activeTime + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", hdVersion='" + hdVersion + '\'' +
                    ", osVersion='" + osVersion + '\'' +
                    ", sn='" + sn + '\'' +
                    ", mac='" + mac + '\'' +
                    ", apkVersion='" + apkVersion + '\'' +
                    '}';
        }
    }
}

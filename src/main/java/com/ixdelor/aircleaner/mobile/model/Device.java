/*
 * Models one device as a mutable set of string and int fields and fills it from server JSON with
 * Gson's streaming JsonReader. parse and parseList open the top-level object, read only its obj
 * member and skip every other member. parse hands obj to parseDevice, which expects one object,
 * while parseList hands it to parseDeviceList, which expects an array of objects. Both inner
 * parsers match keys by exact, case-sensitive name, drop JSON nulls before matching and skip
 * unknown keys. They read every mapped value as text except sensorPM, which they read as an int.
 */
package com.ixdelor.aircleaner.mobile.model;

import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no constructor arguments; the parsers create an empty instance and fill it key by key, so
 * any field whose key is missing keeps its default of null or 0.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String address;
    /**
     * distance and rssi are never read from JSON here and are left out of toString; they change
     * only through setDistance and setRssi.
     */
    private int distance;
    private int rssi;
    //红色/空闲状态
    private String status;
    //风量
    private String windStatus;
    //开关
    private String powerSwitch;

    private String clock;
    private String airPower;
    private String powerOnTime;
    private String powerOffTime;
    private String noDisturbOnTime;
    private String noDisturbOffTime;
    private String noDisturbSwitch;
    private String leftTime;
    private String leftTimeState;
    private String deviceName;
    /**
     * Capitalised to match the JSON key OfflineState that both parsers read; the setter assigns it
     * without this because the parameter name differs in case.
     */
    private String OfflineState;
    private String phoneState;
    private String hepaChanges;
    /**
     * Not mapped by either parser and not printed by toString.
     */
    private String activetime;
    private String isScan;//雷达移动探测开关
    private String apkVersion;//手机APP版本
    private String cityName;//设备绑定城市
    /**
     * The firmware and bootloader fields are set only through their setters; the two version codes
     * read 0 until set.
     */
    private String bootloaderVersion;
    private String bootloaderUrl;
    private int bootloaderVersionCode;//伴随小固件
    private String firmwareUrl;
    private int firmwareVersionCode;//主机mcu
    private String firmwareVersion;
    /**
     * Ringtone title and URI text are kept only as strings here and are neither parsed nor
     * printed.
     */
    private String ringToneTitle;
    private String ringToneUriStr;
    /**
     * Defaults to 0; neither parsed nor printed by toString.
     */
    private int antiLostStatus;
    /**
     * 0 here means either that the server sent 0 or that sensorPM was absent or null, because a
     * null value is skipped before the setter runs.
     */
    private int sensorPM;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getIsScan() {
        return isScan;
    }

    public void setIsScan(String isScan) {
        this.isScan = isScan;
    }

    public String getHepaChanges() {
        return hepaChanges;
    }

    public void setHepaChanges(String hepaChanges) {
        this.hepaChanges = hepaChanges;
    }

    public String getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(String phoneState) {
        this.phoneState = phoneState;
    }

    public String getOfflineState() {
        return OfflineState;
    }

    public void setOfflineState(String offlineState) {
        OfflineState = offlineState;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getLeftTimeState() {
        return leftTimeState;
    }

    public void setLeftTimeState(String leftTimeState) {
        this.leftTimeState = leftTimeState;
    }

    public String getActivetime() {
        return activetime;
    }

    public void setActivetime(String activetime) {
        this.activetime = activetime;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getAirPower() {
        return airPower;
    }

    public void setAirPower(String airPower) {
        this.airPower = airPower;
    }

    public String getPowerOnTime() {
        return powerOnTime;
    }

    public void setPowerOnTime(String powerOnTime) {
        this.powerOnTime = powerOnTime;
    }

    public String getPowerOffTime() {
        return powerOffTime;
    }

    public void setPowerOffTime(String powerOffTime) {
        this.powerOffTime = powerOffTime;
    }

    public String getNoDisturbOnTime() {
        return noDisturbOnTime;
    }

    public void setNoDisturbOnTime(String noDisturbOnTime) {
        this.noDisturbOnTime = noDisturbOnTime;
    }

    public String getNoDisturbOffTime() {
        return noDisturbOffTime;
    }

    public void setNoDisturbOffTime(String noDisturbOffTime) {
        this.noDisturbOffTime = noDisturbOffTime;
    }

    public String getNoDisturbSwitch() {
        return noDisturbSwitch;
    }

    public void setNoDisturbSwitch(String noDisturbSwitch) {
        this.noDisturbSwitch = noDisturbSwitch;
    }

    public String getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(String powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAntiLostStatus() {
        return antiLostStatus;
    }

    public void setAntiLostStatus(int antiLostStatus) {
        this.antiLostStatus = antiLostStatus;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRingToneTitle() {
        return ringToneTitle;
    }

    public void setRingToneTitle(String ringToneTitle) {
        this.ringToneTitle = ringToneTitle;
    }

    public String getRingToneUriStr() {
        return ringToneUriStr;
    }

    public void setRingToneUriStr(String ringToneUriStr) {
        this.ringToneUriStr = ringToneUriStr;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        this.bootloaderVersion = bootloaderVersion;
    }

    public int getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    public void setFirmwareVersionCode(int firmwareVersionCode) {
        this.firmwareVersionCode = firmwareVersionCode;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public int getBootloaderVersionCode() {
        return bootloaderVersionCode;
    }

    public void setBootloaderVersionCode(int bootloaderVersionCode) {
        this.bootloaderVersionCode = bootloaderVersionCode;
    }

    public String getBootloaderUrl() {
        return bootloaderUrl;
    }

    public void setBootloaderUrl(String bootloaderUrl) {
        this.bootloaderUrl = bootloaderUrl;
    }

    public String getWindStatus() {
        return windStatus;
    }

    public void setWindStatus(String windStatus) {
        this.windStatus = windStatus;
    }

    public int getSensorPM() {
        return sensorPM;
    }

    public void setSensorPM(int sensorPM) {
        this.sensorPM = sensorPM;
    }

    /**
     * Reads a single device from a response whose top level is an object and returns null when
     * there is no obj member. If obj appears more than once, the last one wins because each match
     * overwrites device.
     */
    public static Device parse(String responseBody) {
        // getBytes and InputStreamReader both use the platform default charset (UTF-8 on Android),
        // so the text survives the round trip. A null responseBody throws NullPointerException
        // here, outside the try.
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(responseBody.getBytes())));
        Device device = null;
        try {
            // Only IOException is caught, which covers malformed JSON; a top level that is not an
            // object makes beginObject throw IllegalStateException, and that reaches the caller.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("obj")) {
                    device = parseDevice(reader);
                } else {
                    // skipValue consumes a whole member value, nested objects and arrays included,
                    // so other envelope members do not disturb the name loop.
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            // Errors are only printed. The method then returns whatever device held: null if the
            // failure came before obj, otherwise the Device built from obj, possibly partly
            // filled.
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Same envelope walk as parse, but obj must be an array. The result is null when obj is absent
     * and an empty list when obj is an empty array, so callers need to handle both.
     */
    public static List<Device> parseList(String responseBody) {
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(responseBody.getBytes())));
        List<Device> device = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("obj")) {
                    // A JSON null for obj is not checked at this level; parseDeviceList's
                    // beginArray then throws IllegalStateException, which escapes both methods.
                    device = parseDeviceList(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Builds one Device per array element and returns them in array order. After an IOException
     * part way through, the devices finished so far are returned; the half-read one is dropped
     * because a device is added only after its endObject.
     */
    private static List<Device> parseDeviceList(JsonReader reader) {
        List<Device> deviceList = new ArrayList<>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                Device device = new Device();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Without nextNull the reader would still sit on the value, and the next
                    // nextName call would fail.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        continue;
                    }
                    // Only this list parser maps nickName, and it fills name; parseDevice has no
                    // nickName branch, so a device read through parse has a null name.
                    if (name.equals("nickName")) {
                        device.setName(reader.nextString());
                    } else if (name.equals("sn")) {
                        device.setAddress(reader.nextString());
                    } else if (name.equals("state")) {
                        // nextString also returns a JSON number as text. A JSON null value is
                        // consumed above and leaves the field unset.
                        device.setStatus(reader.nextString());
                    } else if (name.equals("airgear")) {
                        // Every nextString branch throws IllegalStateException when the value is a
                        // boolean, object or array. Only IOException is caught, so such a value
                        // aborts the whole parse.
                        device.setWindStatus(reader.nextString());
                    } else if (name.equals("leftTime")) {
                        device.setLeftTime(reader.nextString());
                    } else if (name.equals("leftTimeState")) {
                        device.setLeftTimeState(reader.nextString());
                    } else if (name.equals("deviceName")) {
                        device.setDeviceName(reader.nextString());
                    } else if (name.equals("OfflineState")) {
                        device.setOfflineState(reader.nextString());
                    } else if (name.equals("phoneState")) {
                        device.setPhoneState(reader.nextString());
                    } else if (name.equals("hepaChanges")) {
                        device.setHepaChanges(reader.nextString());
                    } else if (name.equals("airPower")) {
                        device.setAirPower(reader.nextString());
                    } else if (name.equals("isScan")) {
                        device.setIsScan(reader.nextString());
                    } else if (name.equals("apkVersion")) {
                        device.setApkVersion(reader.nextString());
                    } else if (name.equals("cityName")) {
                        device.setCityName(reader.nextString());
                    } else if (name.equals("sensorPM")) {
                        // nextInt takes an integer number or a numeric string, for example 35 or
                        // "35"; a value such as 35.5 throws NumberFormatException, which is not
                        // caught.
                        device.setSensorPM(reader.nextInt());
                        Log.d("air", "SensorPM: " + device.getSensorPM());
                    }else {
                        // Keys not listed above are skipped whole here, including clock and
                        // powerSwitch, which parseDevice does read.
                        reader.skipValue();
                    }
                }
                reader.endObject();
                // An element whose keys are all unknown or null still adds a Device with every
                // field at its default.
                deviceList.add(device);
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Reads the single obj object into a fresh Device. After an IOException part way through, the
     * partly filled Device is still returned, so a normal return is never null.
     */
    private static Device parseDevice(JsonReader reader) {
        Device device = new Device();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                // This parser maps a different key set from parseDeviceList. It adds clock, the
                // power and no-disturb times, noDisturbSwitch and powerSwitch, but has no branch
                // for nickName, deviceName, phoneState, isScan, apkVersion or cityName.
                if (name.equals("sn")) {
                    device.setAddress(reader.nextString());
                } else if (name.equals("state")) {
                    device.setStatus(reader.nextString());
                } else if (name.equals("airgear")) {
                    device.setWindStatus(reader.nextString());
                } else if (name.equals("clock")) {
                    device.setClock(reader.nextString());
                } else if (name.equals("airPower")) {
                    device.setAirPower(reader.nextString());
                } else if (name.equals("powerOnTime")) {
                    device.setPowerOnTime(reader.nextString());
                } else if (name.equals("powerOffTime")) {
                    device.setPowerOffTime(reader.nextString());
                } else if (name.equals("noDisturbOnTime")) {
                    device.setNoDisturbOnTime(reader.nextString());
                } else if (name.equals("noDisturbOffTime")) {
                    device.setNoDisturbOffTime(reader.nextString());
                } else if (name.equals("noDisturbSwitch")) {
                    device.setNoDisturbSwitch(reader.nextString());
                } else if (name.equals("powerSwitch")) {
                    device.setPowerSwitch(reader.nextString());
                } else if (name.equals("leftTime")) {
                    device.setLeftTime(reader.nextString());
                } else if (name.equals("leftTimeState")) {
                    device.setLeftTimeState(reader.nextString());
                } else if (name.equals("OfflineState")) {
                    device.setOfflineState(reader.nextString());
                } else if (name.equals("hepaChanges")) {
                    device.setHepaChanges(reader.nextString());
                } else if (name.equals("sensorPM")) {
                    device.setSensorPM(reader.nextInt());
                    Log.d("air", "SensorPM: " + device.getSensorPM());
                } else {
                    // Unmapped keys are skipped together with their whole value, so nested objects
                    // under unknown keys do not break the loop.
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return device;
    }

    @Override
    public String toString() {
        // Leaves out distance, rssi, activetime, the firmware and bootloader fields, the ringtone
        // fields and antiLostStatus, so two Devices that differ only there print the same text.
        // sensorPM is an int but is wrapped in quotes like the strings.
        return "Device{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", status='" + status + '\'' +
                ", windStatus='" + windStatus + '\'' +
                ", clock='" + clock + '\'' +
                ", airPower='" + airPower + '\'' +
                ", powerOnTime='" + powerOnTime + '\'' +
                ", powerOffTime='" + powerOffTime + '\'' +
                ", noDisturbOnTime='" + noDisturbOnTime + '\'' +
                ", noDisturbOffTime='" + noDisturbOffTime + '\'' +
                ", noDisturbSwitch='" + noDisturbSwitch + '\'' +
                ", powerSwitch='" + powerSwitch + '\'' +
                ", leftTime='" + leftTime + '\'' +
                ", leftTimeState='" + leftTimeState + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", OfflineState='" + OfflineState + '\'' +
                ", phoneState='" + phoneState + '\'' +
                ", hepaChanges='" + hepaChanges + '\'' +
                ", isScan='" + isScan + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", cityName='" + cityName + '\'' +
                ", sensorPM='" + sensorPM + '\'' +
                '}';
    }
}

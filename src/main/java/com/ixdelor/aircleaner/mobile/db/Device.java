/*
 * Holds one air cleaner's fields and builds Device objects from JSON server responses. parse and
 * parseList stream through a top-level object with Gson's JsonReader, skip every key except "obj",
 * and hand the reader, positioned at that value, to parseDevice (which expects an object) or
 * parseDeviceList (which expects an array of objects). JSON fills only name, address, status and
 * windStatus, from nickName, sn, state and airgear. SqliteHelper.getBoundDevice fills the
 * anti-lost, ringtone, firmware and bootloader fields from its devices table.
 */
package com.ixdelor.aircleaner.mobile.db;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {

    /**
     * Keeping this fixed at 1 lets serialized Device objects still deserialize after compatible
     * field changes; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Filled from the JSON "sn" key and from SqliteHelper's address column, and used as the lookup
     * key by SqliteHelper.getDeviceByAddress.
     */
    private String address;
    /**
     * SqliteHelper.insertDevice stores 2 here for a newly added device.
     */
    private int antiLostStatus;
    private int distance;
    private int rssi;
    private String status;
    private String ringToneTitle;
    private String ringToneUriStr;
	/**
	 * Filled from the JSON "airgear" key and kept as the raw string.
	 */
	private String windStatus;
    private String firmwareVersion;
    private int firmwareVersionCode;
    private String firmwareUrl;
    private String bootloaderVersion;
    private int bootloaderVersionCode;
    private String bootloaderUrl;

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

    /**
     * Returns the Device from the top-level "obj" value, or null when there is no "obj"; if "obj"
     * appears twice, the last one wins. response must be non-null because getBytes is called on
     * it. getBytes and InputStreamReader both use the platform default charset, so the text
     * decodes back unchanged. A syntax error raises an IOException, which is printed, and the
     * result built so far is returned.
     */
    public static Device parse(String response) {
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes())));
        Device device = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String tagName = reader.nextName();
                if (tagName.equals("obj")) {
                    device = parseDevice(reader);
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
     * Same walk as parse, but "obj" must hold an array. It returns null when "obj" is absent, and
     * otherwise a list that may be empty.
     */
    public static List<Device> parseList(String response) {
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes())));
        List<Device> device = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String tagName = reader.nextName();
                if (tagName.equals("obj")) {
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
     * Each array element must be an object. Unknown keys go through skipValue, so nested values
     * under them are consumed whole and the loop stays aligned. If an IOException occurs partway,
     * the devices already added are returned.
     */
    private static List<Device> parseDeviceList(JsonReader reader) {
        List<Device> deviceList = new ArrayList<Device>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                Device device = new Device();
                reader.beginObject();
                while (reader.hasNext()) {
                    String propertyName = reader.nextName();
                    if (propertyName.equals("nickName")) {
                        // nextString returns a JSON number in its string form, but a JSON null or
                        // nested value makes it throw IllegalStateException, which is not caught
                        // here.
                        device.setName(reader.nextString());
                    } else if (propertyName.equals("sn")) {
                        device.setAddress(reader.nextString());
                    } else if (propertyName.equals("state")) {
                        device.setStatus(reader.nextString());
                    } else if (propertyName.equals("airgear")) {
					    device.setWindStatus(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                deviceList.add(device);
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Reads the same four keys as parseDeviceList. On an IOException it returns the partly filled
     * Device rather than null.
     */
    private static Device parseDevice(JsonReader reader) {
        Device device = new Device();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String propertyName = reader.nextName();
                if (propertyName.equals("nickName")) {
                    device.setName(reader.nextString());
                } else if (propertyName.equals("sn")) {
                    device.setAddress(reader.nextString());
                } else if (propertyName.equals("state")) {
                    device.setStatus(reader.nextString());
                } else if (propertyName.equals("airgear")) {
					device.setWindStatus(reader.nextString());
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
     * Lists only the four fields that JSON parsing fills.
     */
    @Override
    public String toString() {
        return "Device [name=" + name + ", address=" + address + ", status=" + status + ", windStatus=" + windStatus + "]";
    }
}

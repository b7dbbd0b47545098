/*
 * Turns a JSON response body into a map from device type name to the device entries listed under
 * it, read with Gson's streaming JsonReader. parseDeviceType walks the top-level object, hands the
 * value of "obj" to parseDeviceTypeList, and turns an empty result into null. parseDeviceTypeList
 * builds one DeviceTypeInfo per array element and keeps only its isScan and name strings. The
 * nested DeviceTypeList and DeviceTypeMap classes are Serializable holders for a list or a map of
 * the same entries.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceTypeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns null when the body has no "obj" key, when "obj" is JSON null, or when it holds no
     * type names, so callers need only one null check. Read errors are printed and not rethrown,
     * and the caller then gets whatever non-empty map was built before the error.
     */
    public static Map<String,ArrayList<DeviceTypeInfo>> parseDeviceType(String response_body) {
        Map<String,ArrayList<DeviceTypeInfo>> deviceTypeListMap = null;

        InputStream inputStream = new ByteArrayInputStream(response_body.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));

        try {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                // A null "obj" is skipped rather than passed on, because parseDeviceTypeList
                // starts with beginObject and would fail on a null token.
                if (name.equals("obj") && reader.peek() != JsonToken.NULL) {
                    deviceTypeListMap = parseDeviceTypeList(reader);
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Example: a body of {"obj":{}} parses to an empty map, which is turned into null here.
        if (deviceTypeListMap != null && deviceTypeListMap.size() <= 0) {
            deviceTypeListMap = null;
        }

        return deviceTypeListMap;
    }

    /**
     * Expects the reader at an object whose values are all arrays of objects. Example:
     * {"t":[{"isScan":"1","name":"x"}]} yields key "t" mapped to a one-element list. The
     * LinkedHashMap keeps type names in their JSON order.
     */
    private static Map<String,ArrayList<DeviceTypeInfo>> parseDeviceTypeList(JsonReader reader) {
        Map<String,ArrayList<DeviceTypeInfo>> deviceTypeListMap = new LinkedHashMap<String,ArrayList<DeviceTypeInfo>>();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String typeName = reader.nextName();
                ArrayList<DeviceTypeInfo> deviceTypeList = new ArrayList<DeviceTypeInfo>();

                reader.beginArray();
                while (reader.hasNext()) {
                    DeviceTypeInfo typeInfo = new DeviceTypeInfo();

                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // A JSON null is consumed and leaves that property null, and unknown keys
                        // are skipped, so each array element still adds a DeviceTypeInfo, possibly
                        // with both properties null.
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else if (name.equals("isScan")) {
                            typeInfo.setIsScan(reader.nextString());
                        } else if (name.equals("name")) {
                            typeInfo.setName(reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();

                    deviceTypeList.add(typeInfo);
                }

                reader.endArray();
                // If a type name repeats, put replaces the earlier list while the key keeps its
                // first position in the map.
                deviceTypeListMap.put(typeName, deviceTypeList);
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return deviceTypeListMap;
    }

    public static class DeviceTypeList implements Serializable {
        private static final long serialVersionUID = 1L;

        private ArrayList<DeviceTypeInfo> deviceTypeList;

        public ArrayList<DeviceTypeInfo> getDeviceTypeList() {
            return deviceTypeList;
        }

        public void setDeviceTypeList(
                ArrayList<DeviceTypeInfo> deviceTypeList) {
            this.deviceTypeList = deviceTypeList;
        }
    }

    public static class DeviceTypeMap implements Serializable {
        private static final long serialVersionUID = 1L;

        private Map<String,ArrayList<DeviceTypeInfo>> deviceTypeMap;

        public Map<String, ArrayList<DeviceTypeInfo>> getDeviceTypeMap() {
            return deviceTypeMap;
        }

        public void setDeviceTypeMap(
                Map<String, ArrayList<DeviceTypeInfo>> deviceTypeMap) {
            this.deviceTypeMap = deviceTypeMap;
        }
    }

    /**
     * One device entry; both properties stay as the raw strings from the JSON, so isScan is not
     * turned into a boolean.
     */
    public static class DeviceTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String isScan;
        private String name;

        public void setIsScan(String isScan) {
            this.isScan = isScan;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsScan() {
            return isScan;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "DeviceTypeInfo{" +
                    "isScan='" + isScan + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}

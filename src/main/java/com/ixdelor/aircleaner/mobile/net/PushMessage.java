/*
 * Builds outgoing command JSON for a device and parses incoming push messages into a command type,
 * a single value, a serial and, for NOW_IAQ messages, a LocalAirPar. parse reads ActionType, SN
 * and Content from the top-level object. Inside Content it takes AirSpeed, Clock or Power as the
 * value. When the command type already read is NOW_IAQ, it copies the reading keys into a
 * LocalAirPar.
 */
package com.ixdelor.aircleaner.mobile.net;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

public class PushMessage implements Serializable{
	private static final long serialVersionUID = 1L;

	private String cmdType;
	private String value;
	private String  sn;
	private LocalAirPar air;
	

	/**
	 * With sn "A1", key "Power" and value "1", the result is
	 * {"MessageType":0,"ActionType":"Power","SN":"A1","Content":{"Power":"1"}}; key serves both as
	 * the action type and as the one key inside Content.
	 */
	public static String getCmdString(String sn, String key,String value){
	    JsonObject json=new JsonObject();  
	    json.addProperty("MessageType", 0);
	    json.addProperty("ActionType", key);  
	    json.addProperty("SN", sn);  
		JsonObject response = new JsonObject();
		response.addProperty(key, value);
		json.add("Content", response);
	    return json.toString();
	}
	
	public static PushMessage parse(String responseBody) {
		PushMessage pushMessage = null;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);

		try {
			reader.beginObject();
			pushMessage = new PushMessage();
			while (reader.hasNext()) {
				String n = reader.nextName();
				if (n.equals("ActionType")) {
					pushMessage.setCmdType(reader.nextString());
				}else if (n.equals("Content")) {
					String value = null;
					reader.beginObject();
					LocalAirPar airPar = null;
					while (reader.hasNext()) {
						n = reader.nextName();
						// These three keys are checked before the NOW_IAQ branch, so they always
						// go to value, and if more than one appears the last one wins.
						if (n.equals("AirSpeed") || n.equals("Clock") || n.equals("Power")) {
							value = reader.nextString();
						}else if("NOW_IAQ".equals(pushMessage.getCmdType())){//local air data
							if(airPar == null){
								airPar = new LocalAirPar();
							}
							if (n.equals("cadr")) {
								airPar.setCADR(reader.nextString());
							}else if (n.equals("gathertime")) {
								airPar.setGATHERTIME(reader.nextString());
							}else if (n.equals("humidity")) {
								airPar.setHUMIDITY(reader.nextString());
							}else if (n.equals("pm25")) {
								airPar.setPM25(reader.nextString());
							}else if (n.equals("quality")) {
								airPar.setQUALITY(reader.nextString());
							}else if (n.equals("temp")) {
								airPar.setTEMP(reader.nextString());
							}else if (n.equals("tvoc")) {
								airPar.setTVOC(reader.nextString());
							}else{
								reader.skipValue();
							}
						}else{
							reader.skipValue();
						}
					}
					// air is set only when Content held at least one key other than AirSpeed,
					// Clock or Power under a NOW_IAQ command, so other messages leave it null.
					if(airPar!=null){
						pushMessage.setAir(airPar);
					}
					reader.endObject();
					pushMessage.setValue(value);
				}else if (n.equals("SN")) {
					pushMessage.setSn(reader.nextString());
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike the other parsers in this package, a read failure here discards the partial
			// message and returns null.
			pushMessage = null;
		}
		return pushMessage;
	}
	
	private static String  parseValue(JsonReader reader) {
		String value = null;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String n = reader.nextName();
				if (n.equals("AirSpeed") || n.equals("Clock") || n.equals("Power") || n.equals("NOW_IAQ")) {
					value = reader.nextString();
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public LocalAirPar getAir() {
		return air;
	}

	public void setAir(LocalAirPar air) {
		this.air = air;
	}

	@Override
	public String toString() {
		return "PushMessage [cmdType=" + cmdType + ", value=" + value
				+ ", sn=" + sn + "]";
	}
	
}

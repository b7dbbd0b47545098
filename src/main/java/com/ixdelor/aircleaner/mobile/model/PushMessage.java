/*
 * Converts between the JSON messages exchanged with the cloud for one device and a flat
 * Serializable object. getCmdString builds an outgoing command string. parse reads an incoming
 * push with Gson's streaming JsonReader: it first takes ActionType into cmdType, then uses it to
 * decide which keys of the nested Content object fill which fields. SN and Pn come from the top
 * level, and any other top-level key is skipped, as is any Content key the current type does not
 * use. The getters and setters only hold the parsed values for callers.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cmdType; //操作类型，对应云端返回的ActionType
	private String value; //操作值
	/**
	 * AirSpeed, AirPower and Power are filled by parse from Content, either under their own action
	 * type or all together under St.
	 */
	private String AirSpeed;
	private String AirPower;
	private String Power;
	/**
	 * sn and Pn come from the top-level SN and Pn keys, never from Content.
	 */
	private String sn;
	private String Pn;	
	/**
	 * will, remind and partake are each read from the Content key of the same name, and only when
	 * cmdType is that same name.
	 */
	private String will;
	/**
	 * air is set only for IAQ messages whose Content has at least one key; timeInfo likewise only
	 * for Ds (type 0) or Ps (type 1).
	 */
	private LocalAirPar air;	//空气质量
	private TimeSettingInfoList.TimeSettingInfo timeInfo;	//定时信息
	private String remind;
	private String partake;
	
	/**
	 * Builds an outgoing command as a JSON string whose Content holds one key, named after the
	 * action type, with serverTag as its value. For example sn "A1", actionType "Power" and
	 * serverTag "1" give MessageType 0, ActionType "Power", SN "A1", Pn set to the phone UUID from
	 * AppCacheInfo, and Content {"Power":"1"}.
	 */
	public static String getCmdString(String sn,String actionType, String serverTag){
		JsonObject responseJson = new JsonObject();
		responseJson.addProperty("MessageType", 0);
		responseJson.addProperty("ActionType",actionType);
		responseJson.addProperty("SN",sn);
		responseJson.addProperty("Pn",AppCacheInfo.getInstance().getPhoneUUID());
		
		JsonObject contentJson = new JsonObject();
		contentJson.addProperty(actionType,serverTag);
		responseJson.add("Content",contentJson);
		
		// IAQ commands are sent without the phone id
		if(actionType != null && actionType.equals("IAQ")){
			responseJson.remove("Pn");
		}
		
		return responseJson.toString();
	}
	
	
	/**
	 * Parses a pushed message. ActionType must come before Content in the text, because Content is
	 * read according to cmdType. If Content comes first, getCmdType() is null and Content is
	 * skipped.
	 */
	public static PushMessage parse(String jsonStr) {
		PushMessage msg = null;
		// getBytes and InputStreamReader both use the platform default charset, so the text is
		// decoded with the same encoding it was encoded with.
		InputStream is = new ByteArrayInputStream(jsonStr.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(is));
		try {
			// msg is created only after the opening brace is read, so an IOException from
			// beginObject returns null; a later IOException returns the message filled so far.
			reader.beginObject();
			msg = new PushMessage();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (fieldName.equals("ActionType")) {
					msg.setCmdType(reader.nextString());
					// continue is needed because the value is already consumed; falling through
					// would reach the final skipValue and consume the next key.
					continue;
				} 
				
				if (fieldName.equals("Content") && msg.getCmdType() != null) {
					
					String cmdValue = null;
					// These holders are attached to msg only after the Content loop, so they stay
					// null when Content is an empty object.
					LocalAirPar tmpAir = null;
					TimeSettingInfoList.TimeSettingInfo mInfo = null;
					
					reader.beginObject();
					
					while (reader.hasNext()) {
						fieldName = reader.nextName();
						
						// Each block below compares cmdType with one type, so for a given message
						// only one block reads or skips the current value; AirSpeed, AirPower and
						// Power messages read only their own key.
						if (msg.getCmdType().equals("AirSpeed")) {
							if (fieldName.equals("AirSpeed")) {
								msg.setAirSpeed(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						
						if (msg.getCmdType().equals("AirPower")) {
							if (fieldName.equals("AirPower")) {
								msg.setAirPower(reader.nextString());
							} else {
								reader.skipValue();
							}
						}

						if (msg.getCmdType().equals("Power")) {
							if (fieldName.equals("Power")) {
								msg.setPower(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						
						// St carries all three settings at once and fills all three fields.
						if (msg.getCmdType().equals("St")) {
							if (fieldName.equals("AirSpeed")) {
								msg.setAirSpeed(reader.nextString());

							} else if (fieldName.equals("AirPower")) {
								msg.setAirPower(reader.nextString());

							} else if (fieldName.equals("Power")) {
								msg.setPower(reader.nextString());

							} else {
								reader.skipValue();
							}
						}
						
						
						// The LocalAirPar is created on the first Content key, so an IAQ Content
						// with keys but none recognised still yields an empty air object.
						if (msg.getCmdType().equals("IAQ")) {
							if(tmpAir == null){
								tmpAir = new LocalAirPar();
							}
							if (fieldName.equals("cadr")) {
								tmpAir.setCADR(reader.nextString());							
							} else if (fieldName.equals("gathertime")) {
								tmpAir.setGATHERTIME(reader.nextString());								
							} else if (fieldName.equals("humidity")) {
								tmpAir.setHUMIDITY(reader.nextString());
							} else if (fieldName.equals("pm25")) {
								tmpAir.setPM25(reader.nextString());
							} else if (fieldName.equals("quality")) {
								tmpAir.setQUALITY(reader.nextString());
							} else if (fieldName.equals("temp")) {																					
								tmpAir.setTEMP(reader.nextString());
							} else if (fieldName.equals("tvoc")) {									
								tmpAir.setTVOC(reader.nextString());
							} else if (fieldName.equals("outPm25")) {
								tmpAir.setOUTPM25(reader.nextString());
							} else if (fieldName.equals("outQuality")) {
								tmpAir.setOUTQUALITY(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						
						// Ds and Ps share one TimeSettingInfo, marked type 0 and 1. The on time is
						// stored as the end time and the off time as the start time, each passed
						// through TimeUtils.parseTimeBySecond, while the switch value goes to
						// state unchanged.
						if (msg.getCmdType().equals("Ds")) {
							if(mInfo == null)
								mInfo = new TimeSettingInfoList.TimeSettingInfo();
							mInfo.setType(0);
							if(fieldName.equals("noDisturbOnTime")){
								mInfo.setEndTime(TimeUtils.parseTimeBySecond(reader.nextString()));
							}else if(fieldName.equals("noDisturbOffTime")){
								mInfo.setStartTime(TimeUtils.parseTimeBySecond(reader.nextString()));
							}else if(fieldName.equals("noDisturbSwitch")){
								mInfo.setState(reader.nextString());
							}else{
								reader.skipValue();
							}
						}
						if (msg.getCmdType().equals("Ps")) {
							if(mInfo == null)
								mInfo = new TimeSettingInfoList.TimeSettingInfo();
							mInfo.setType(1);
							if(fieldName.equals("powerOnTime")){
								mInfo.setEndTime(TimeUtils.parseTimeBySecond(reader.nextString()));
							}else if(fieldName.equals("powerOffTime")){
								mInfo.setStartTime(TimeUtils.parseTimeBySecond(reader.nextString()));
							}else if(fieldName.equals("powerSwitch")){
								mInfo.setState(reader.nextString());
							}else{
								reader.skipValue();
							}
						}
						if (msg.getCmdType().equals("will")) {
							if (fieldName.equals("will")) {
								msg.setWill(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						
						// The delete types keep nothing, so every Content value is skipped.
						if (msg.getCmdType().equals("DeleteQuantity") || msg.getCmdType().equals("DeleteHepa")) {
							reader.skipValue();
						}
						
						if (msg.getCmdType().equals("remind")) {
							if (fieldName.equals("remind")) {
								msg.setRemind(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						if (msg.getCmdType().equals("partake")) {
							if (fieldName.equals("partake")) {
								msg.setPartake(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						// Types with no branch above leave the value unread, so it is skipped here.
						JsonToken nextToken = reader.peek();
						// After a handled value the next token is a NAME or END_OBJECT, so this
						// skip fires only when no block consumed the value. For example, with
						// cmdType "Clock", which has no block, the STRING token of each Content
						// value is discarded here.
						if (nextToken != JsonToken.NAME && nextToken != JsonToken.END_OBJECT) {
							reader.skipValue();
						}
					}
					
					if(tmpAir != null){
						msg.setAir(tmpAir);
					}
					if(mInfo != null){
						msg.setTimeInfo(mInfo);
					}
					if (cmdValue != null) {
						msg.setValue(cmdValue);
					}
					// endObject closes Content, and continue returns to the outer loop so the next
					// top-level name is read instead of reaching the SN/Pn checks.
					reader.endObject();
					continue;
				} 
				
				if (fieldName.equals("SN")) {
					msg.setSn(reader.nextString());
				} else if (fieldName.equals("Pn")) {
					msg.setPn(reader.nextString());
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

		} catch (IOException e) {
			// Only IOException is caught; it is logged and msg is returned as far as it was
			// filled.
			LogUtils.v(e.toString());
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Reads one JSON object and returns the string of the last AirSpeed, Clock, Power or NOW_IAQ
	 * key in it, because each match overwrites content. It returns null if none appears, or if an
	 * IOException stops the read first. The reader must be positioned before the object's opening
	 * brace.
	 */
	private static String parseValue(JsonReader reader) {
		String content = null;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (fieldName.equals("AirSpeed")
					|| fieldName.equals("Clock")
					|| fieldName.equals("Power")
					|| fieldName.equals("NOW_IAQ")) {
					content = reader.nextString();
				
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;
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
	public String getPn() {
		return Pn;
	}
	
	public void setPn(String pn) {
		Pn = pn;
	}
	
	public String getAirSpeed() {
		return AirSpeed;
	}
	
	public void setAirSpeed(String airSpeed) {
		AirSpeed = airSpeed;
	}
	
	public String getAirPower() {
		return AirPower;
	}
	
	public void setAirPower(String airPower) {
		AirPower = airPower;
	}
	
	public String getPower() {
		return Power;
	}
	
	public void setPower(String power) {
		Power = power;
	}
	
	public TimeSettingInfoList.TimeSettingInfo getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeSettingInfoList.TimeSettingInfo timeInfo) {
		this.timeInfo = timeInfo;
	}

	public String getWill() {
		return will;
	}

	public void setWill(String will) {
		this.will = will;
	}

	/**
	 * @return the remind
	 */
	public String getRemind() {
		return remind;
	}

	/**
	 * @param remind the remind to set
	 */
	public void setRemind(String remind) {
		this.remind = remind;
	}

	/**
	 * @return the partake
	 */
	public String getPartake() {
		return partake;
	}

	/**
	 * @param partake the partake to set
	 */
	public void setPartake(String partake) {
		this.partake = partake;
	}

	@Override
	public String toString() {
		return "PushMessage{cmdType='" + cmdType + "', value='" + value
				+ "', AirSpeed='" + AirSpeed + "', AirPower='" + AirPower
				+ "', Power='" + Power + "', sn='" + sn + "', Pn='" + Pn + "', will='"
				+ will + "', air=" + air + ", timeInfo=" + timeInfo
				+ ", remind=" + remind + ", partake=" + partake + "}";
	}
}

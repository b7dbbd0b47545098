/*
 * Serializable holder for a list of LocalAirPar readings; nothing in this class fills or reads the
 * list beyond its plain getter and setter.
 */
package com.ixdelor.aircleaner.mobile.net;

import java.io.Serializable;
import java.util.List;

public class LocalAirInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	List<LocalAirPar> mInfos;

	public List<LocalAirPar> getmInfos() {
		return mInfos;
	}

	public void setmInfos(List<LocalAirPar> mInfos) {
		this.mInfos = mInfos;
	}

	@Override
	public String toString() {
		return "LocalAirInfoList [mInfos=" + mInfos + "]";
	}

}

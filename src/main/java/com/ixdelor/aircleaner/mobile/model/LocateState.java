/*
 * Three distinct int codes naming failed, in-progress and successful locating.
 */
package com.ixdelor.aircleaner.mobile.model;

public class LocateState
{
	public static final int FAILED = 666;
	public static final int LOCATING = 111;
	public static final int SUCCESS = 888;
}

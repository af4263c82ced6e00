/*
 * Process-wide settings kept in mutable static fields with static getters and setters, so any
 * class can read or overwrite them, and runtime changes last only as long as the process.
 * loadingTime starts at 3000 and FVSDRefreshInteval at 10000. FLocalOnly, FLocalCityName,
 * FRegBonus and FMaxRefPerDay stay null until their setters run.
 */
package com.fz.util;

public class SystemParams {
	public static long loadingTime = 3000;

	public static int FVSDRefreshInteval = 10000;

	public static String FLocalOnly;

	public static String FLocalCityName;
	/**
	 * Starts as the empty string rather than null, so its length can be read before setPhone is
	 * ever called.
	 */
	public static String phone = "";
	public static String FRegBonus;

	
	public static String FMaxRefPerDay;
	
	public static String getFMaxRefPerDay() {
		return FMaxRefPerDay;
	}

	
	public static void setFMaxRefPerDay(String fMaxRefPerDay) {
		FMaxRefPerDay = fMaxRefPerDay;
	}

	public static String getFRegBonus() {
		return FRegBonus;
	}

	public static void setFRegBonus(String fRegBonus) {
		FRegBonus = fRegBonus;
	}

	public static long getLoadingTime() {
		return loadingTime;
	}

	public static void setLoadingTime(long loadingTime) {
		SystemParams.loadingTime = loadingTime;
	}

	public static String getFLocalOnly() {
		return FLocalOnly;
	}

	public static void setFLocalOnly(String fLocalOnly) {
		FLocalOnly = fLocalOnly;
	}

	public static String getFLocalCityName() {
		return FLocalCityName;
	}

	public static void setFLocalCityName(String fLocalCityName) {
		FLocalCityName = fLocalCityName;
	}

	public static int getFVSDRefreshInteval() {
		return FVSDRefreshInteval;
	}

	public static void setFVSDRefreshInteval(int fVSDRefreshInteval) {
		FVSDRefreshInteval = fVSDRefreshInteval;
	}
	public static String getPhone() {
		return phone;
	}
	public static void setPhone(String phone) {
		SystemParams.phone = phone;
	}

	
}

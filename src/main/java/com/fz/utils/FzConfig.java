/*
 * Abstract holder of shared constants that is never instantiated. The nested Request and Log
 * classes hold non-final statics, so other code can change them at runtime.
 */
package com.fz.utils;


public abstract class FzConfig {
	
	public static int NETWORK_NULL = 0;
	
	public static final String SUCCESS = "0";

	public static final String FAILURE = "1";
	
	public static final String DATA = "data";
	
	public static final String MSG = "msg";
	
	public static final String STATUS = "flag";
	
	public static class Request{
		
		public static int maxConnections = 10;
		
		/**
		 * Written as 15*1000, so the stored value is 15000.
		 */
		public static int socketTimeout = 15*1000;
		
		public static int maxRetries = 5;
		
		public static int httpThreadCount = 3;
		
		public static String charset = "utf-8";
	}
	
	public static class Log{
		public static boolean isDubug = true;
		
		public static boolean isPoint = true;
		
		public static String LogPath = "";
	}
	
}

/*
 * Holds permission name strings as constants inside the nested permission class.
 */
package com.fz.youtu;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.fz.youtu.permission.JPUSH_MESSAGE";
    }
}

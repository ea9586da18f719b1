/*
 * Declares the name of the app's custom permission as a constant.
 */
package com.synerel.housekeeper.yk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.synerel.housekeeper.yk.permission.JPUSH_MESSAGE";
    }
}

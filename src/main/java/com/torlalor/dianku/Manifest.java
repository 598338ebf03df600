/*
 * Holds the push-message permission name as one string constant.
 */
package com.torlalor.dianku;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torlalor.dianku.permission.JPUSH_MESSAGE";
    }
}

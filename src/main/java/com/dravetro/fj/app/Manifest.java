/*
 * Holds the app's custom push-message permission name as a compile-time constant.
 */
package com.dravetro.fj.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dravetro.fj.app.permission.JPUSH_MESSAGE";
    }
}

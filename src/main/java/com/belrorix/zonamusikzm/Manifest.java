/*
 * Holds the app's custom push-message permission name as a compile-time string constant.
 */
package com.belrorix.zonamusikzm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belrorix.zonamusikzm.permission.C2D_MESSAGE";
    }
}

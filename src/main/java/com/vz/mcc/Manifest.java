/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.vz.mcc;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.vz.mcc.permission.C2D_MESSAGE";
    }
}

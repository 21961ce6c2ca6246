/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.solbero.indiair;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solbero.indiair.permission.C2D_MESSAGE";
    }
}

package com.daldevex.elgifto;

/**
 * Holds the app's custom C2D_MESSAGE permission name.
 */
public final class Manifest {
    /**
     * Nested name mirrors how the platform's generated Manifest.permission exposes permission
     * strings.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daldevex.elgifto.permission.C2D_MESSAGE";
    }
}

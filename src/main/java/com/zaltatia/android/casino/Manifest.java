/*
 * Holds one string constant naming the app's C2D_MESSAGE permission.
 */
package com.zaltatia.android.casino;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.zaltatia.android.casino.permission.C2D_MESSAGE";
    }
}

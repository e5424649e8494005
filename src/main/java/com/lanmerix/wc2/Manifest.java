/*
 * Defines one string constant, the package-qualified C2D_MESSAGE permission name, nested in
 * permission.
 */
package com.lanmerix.wc2;

// noinspection ALL
public final class Manifest
{
    public static final class permission
    {
        @SuppressWarnings("hiding")
        public static final java.lang.String C2D_MESSAGE =
                "com.lanmerix.wc2.permission.C2D_MESSAGE";
    }
}

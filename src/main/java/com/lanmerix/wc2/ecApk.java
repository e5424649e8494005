/*
 * Looks up this package's versionName through the PackageManager and returns an empty string when
 * the package info cannot be found.
 */
package com.lanmerix.wc2;

import android.content.Context;
import android.content.pm.PackageManager;

public class ecApk {
    private Context mContext;

    public ecApk( Context context ) {
        mContext = context;
    }

    // Read when asked: the context may not be attached yet when this is built.
    public String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0 ).versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            return "";
        }
    }
}

package com.lanmerix.wc2;

import android.support.multidex.MultiDexApplication;

/**
 * Declares no members, so all behavior comes from superclass MultiDexApplication.
 */
public class MyApplication extends MultiDexApplication {
}

package com.lanmerix.wc2;

import android.support.b.b;

/**
 * Declares no members, so all behavior comes from superclass b.
 */
public class MyApplication extends b {
}

/*
 * Shows one centred line built from string resources and the installed version name, and finishes
 * itself as soon as it is stopped.
 */
package com.lanmerix.wc2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

// The game's name and version; closes when left.
public class AboutActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        TextView about = new TextView( this );
        about.setGravity( Gravity.CENTER );
        // With versionName 1.0 this reads app_name, a newline, the version label, a space and 1.0.
        about.setText( getString( R.string.app_name ) + "\n" + getString( R.string.version ) + " " + new ecApk( this ).getVersionName() );
        setContentView( about );
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}

/*
 * Shows the backin_message text full screen. A tap closes it, and destroying it resets
 * Wc2Activity.Back_Msg_State so the message can come back.
 */
package com.lanmerix.wc2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

// Tells the player that the game was paused behind the lock screen.
public class BackinMessageActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        TextView message = new TextView( this );
        message.setGravity( Gravity.CENTER );
        message.setText( R.string.backin_message );
        message.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                finish();
            }
        });
        setContentView( message );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shown again next time (backingame compares by identity)
        Wc2Activity.Back_Msg_State = "Hide";
    }
}

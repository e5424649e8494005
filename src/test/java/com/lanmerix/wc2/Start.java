/*
 * Polls the Robolectric shadows every round for new toasts, a new latest dialog and started
 * intents, and prints each once; its own println calls also land in GameHarness.lines.
 */
package com.lanmerix.wc2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The start (mvn -B test -Dtest=Start), not part of the test run: launches the game under
// Robolectric with the engine and game-server stand-ins, lets the timer run three seconds and
// prints what a player would see. It destroys nothing: onDestroy exits the JVM.
@RunWith(RobolectricTestRunner.class)
public class Start extends GameHarness {
    @Test
    public void start() throws Exception {
        Wc2Activity activity = launch();
        System.out.println( "screen: " + shadowOf( activity ).getContentView().getClass().getSimpleName() );
        int toasts = 0;
        AlertDialog dialog = null;
        for ( int i = 0; i < 60; i++ ) {
            // Counting toasts tells a new one from the latest one already printed.
            if ( ShadowToast.shownToastCount() > toasts ) {
                toasts = ShadowToast.shownToastCount();
                System.out.println( "toast: " + ShadowToast.getTextOfLatestToast() );
            }
            // Compared by identity, so a dialog is printed once, when it becomes the latest.
            if ( ShadowAlertDialog.getLatestAlertDialog() != dialog ) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println( "dialog: " + shadowOf( dialog ).getTitle() + ": " + shadowOf( dialog ).getMessage() );
            }
            // Drains every intent started since the last round.
            for ( Intent started = shadowOf( activity ).getNextStartedActivity(); started != null;
                    started = shadowOf( activity ).getNextStartedActivity() )
                System.out.println( "started: " + started );
            // 60 rounds of a tick and a 50 ms sleep make up the three seconds.
            tick();
            Thread.sleep( 50 );
        }
    }
}

/*
 * Runs the restore request for chosen device ids against the fix_iap.xml records. It checks the
 * engine's medals, the fix_iap upload with index 100, the toast and the stored num_count.
 */
package com.lanmerix.wc2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest extends GameHarness {
    private static Wc2Activity launchAs( String androidId, int storedCount ) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString( app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId );
        // Written to the activity's own preferences file, named after its class, and committed
        // before launch so the activity reads it.
        app.getSharedPreferences( "Wc2Activity", Context.MODE_PRIVATE ).edit().putInt( "num_count", storedCount ).commit();
        return launch();
    }

    @Test
    public void restoreAddsMedalsFromServer() throws Exception {
        Wc2Activity activity = launchAs( "restore-device", 0 );
        Wc2Activity.GetDataFromServer();
        // A stored count of 0 is behind the server's 3, so medals are added and the stored count
        // catches up to 3.
        awaitLine( "engine: AddMedal 1500" );
        awaitLine( "server: order index=100 order_id=fix_iap type=fix_iap device=restore-device" );
        assertEquals( activity.getString( R.string.get_data_success ), ShadowToast.getTextOfLatestToast() );
        assertEquals( 3, activity.getPreferences( Context.MODE_PRIVATE ).getInt( "num_count", 0 ) );
    }

    @Test
    public void restoreAddsNothingWhenStoredCountIsNotBehind() throws Exception {
        launchAs( "restore-device", 3 );
        Wc2Activity.GetDataFromServer();
        // The stored count is already 3: success is still shown, but nothing is added or uploaded.
        awaitLine( "GetDataSuccess" );
        assertNoLine( "AddMedal" );
        assertNoLine( "fix_iap" );
    }

    @Test
    public void restoreAddsNothingWithoutRecordForThisPackage() throws Exception {
        launchAs( "other-package-device", 0 );
        Wc2Activity.GetDataFromServer();
        assertNoLine( "GetDataSuccess" );
    }
}

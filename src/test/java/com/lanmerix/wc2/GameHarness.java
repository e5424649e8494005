/*
 * Base for the Robolectric tests. A static block copies every println(String) on standard out into
 * lines. Before each test the game server is started once, both payment answers are reset to
 * unpaid, media info and the device id are set, and lines is cleared. Tests drive the activity's
 * 50 ms timer with tick and wait for output with awaitLine or assertNoLine.
 */
package com.lanmerix.wc2;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.alipay.sdk.app.PayTask;

import gameserver.GameServer;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

// Shared by the tests and the start: the game-server stand-in, the lines that the engine and the
// server print, and the 50 ms timer on the main looper.
public abstract class GameHarness {
    /**
     * Copy-on-write, since server and upload threads add lines while tests iterate over them.
     */
    static final List<String> lines = new CopyOnWriteArrayList<String>();
    private static boolean serverStarted = false;

    static {
        // Autoflush wrapper around the real stream; only println(String) is captured, and other
        // print calls pass through uncaptured.
        System.setOut( new PrintStream( System.out, true ) {
            @Override
            public void println( String line ) {
                lines.add( line );
                super.println( line );
            }
        });
    }

    @Before
    public void setUpGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ( !serverStarted ) {
            // Listens on the port of the game_server URL and serves stubs/fix_iap.xml.
            GameServer.start( URI.create( app.getString( R.string.game_server ) ).getPort(), new File( "stubs/fix_iap.xml" ) );
            serverStarted = true;
        }
        Purchase.answerPaid( false );
        PayTask.answerPaid( false );
        // Every media source reports a 60 s duration and no preparation delay, so prepare succeeds
        // for paths such as /sdcard/bg.ogg.
        ShadowMediaPlayer.setMediaInfoProvider( source -> new ShadowMediaPlayer.MediaInfo( 60000, 0 ) );
        Settings.Secure.putString( app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device" );
        // Cleared last, so output from server start-up does not count in a test.
        lines.clear();
    }

    static Wc2Activity launch() {
        return Robolectric.buildActivity( Wc2Activity.class ).setup().get();
    }

    static void tick() {
        // Advances the main looper's clock by 50 ms and runs whatever falls due, such as one timer
        // tick.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 50 ) );
    }

    static String awaitLine( String part ) throws InterruptedException {
        // 100 rounds of a tick and a 50 ms real sleep give other threads about five seconds; a
        // line already present matches at once.
        for ( int i = 0; i < 100; i++ ) {
            for ( String line : lines )
                if ( line.contains( part ) )
                    return line;
            tick();
            Thread.sleep( 50 );
        }
        throw new AssertionError( "no line with \"" + part + "\" in " + lines );
    }

    // lets the timer and the other threads run for a second: nothing more may come
    static void assertNoLine( String part ) throws InterruptedException {
        for ( int i = 0; i < 20; i++ ) {
            tick();
            Thread.sleep( 50 );
        }
        // Lines from before this call count too, since lines is only cleared in setUpGame.
        for ( String line : lines )
            assertFalse( line, line.contains( part ) );
    }
}

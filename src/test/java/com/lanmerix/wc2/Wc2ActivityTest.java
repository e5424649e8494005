/*
 * Exercises Wc2Activity's static bridge methods and lifecycle under Robolectric. It covers
 * screen-mode toasts and the saved Screen preference, started screens, clipboard and dialogs, key
 * handling, the lock-screen message, and the music and sound wrappers, which it reaches through
 * reflection. Calls handled by the activity's timer need a tick before their effect shows.
 */
package com.lanmerix.wc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Wc2ActivityTest extends GameHarness {
    private static MediaPlayer music() {
        // Reads the private static backgroundMusicPlayer; mBackgroundMediaPlayer is
        // package-private and is null after end or a failed load.
        ecMusic player = ReflectionHelpers.getStaticField( Wc2Activity.class, "backgroundMusicPlayer" );
        return player.mBackgroundMediaPlayer;
    }

    @Test
    public void launchHandsPathsToEngineAndShowsScreenMode() throws Exception {
        Wc2Activity activity = launch();
        // The first launch reports mode 0, the one changeScreenJava flips to 1 below.
        assertEquals( "当前屏幕为“全屏”,您可以到“选项”菜单更改", ShadowToast.getTextOfLatestToast() );
        assertTrue( shadowOf( activity ).getContentView() instanceof DemoGLSurfaceView );
        // Expects sourceDir, dataDir, a language folder and version 1.0, in that order.
        awaitLine( "engine: nativeSetPaths " + activity.getApplicationInfo().sourceDir + " "
            + activity.getApplicationInfo().dataDir + " zh_CN.lproj 1.0" );
        awaitLine( "engine: nativeResume" );
    }

    @Test
    public void changeScreenFlipsSavedModeOnTimer() {
        Wc2Activity activity = launch();
        Wc2Activity.changeScreenJava();
        // The change waits for the timer, so one tick is needed before the toast and the
        // preference update.
        tick();
        assertEquals( "更改屏幕设置为“保持比例”,重启应用生效", ShadowToast.getTextOfLatestToast() );
        // The getInt defaults are the opposite of the expected values, so a missing key fails the
        // test: 0 here, 1 below.
        assertEquals( 1, activity.getPreferences( Context.MODE_PRIVATE ).getInt( "Screen", 0 ) );

        // A second launch reads the saved 1 and reports that mode; flipping again stores 0.
        Wc2Activity again = launch();
        assertEquals( "当前屏幕为“保持比例”,您可以到“选项”菜单更改", ShadowToast.getTextOfLatestToast() );
        Wc2Activity.changeScreenJava();
        tick();
        assertEquals( 0, again.getPreferences( Context.MODE_PRIVATE ).getInt( "Screen", 1 ) );
    }

    @Test
    public void showAboutOpensAboutOnce() {
        Wc2Activity activity = launch();
        Wc2Activity.showAbout();
        tick();
        Intent about = shadowOf( activity ).getNextStartedActivity();
        assertEquals( AboutActivity.class.getName(), about.getComponent().getClassName() );
        // A further tick starts nothing, so the request is handled once.
        tick();
        assertNull( shadowOf( activity ).getNextStartedActivity() );

        AboutActivity screen = Robolectric.buildActivity( AboutActivity.class, about ).setup().get();
        // app_name, a newline, the version label, a space and versionName 1.0.
        assertEquals( "Wc2\n版本 1.0", ( ( TextView ) shadowOf( screen ).getContentView() ).getText().toString() );
    }

    @Test
    public void showDeviceInfoCopiesAndroidId() {
        Wc2Activity activity = launch();
        Wc2Activity.ShowDeviceInfo();
        tick();
        ClipboardManager clip = ( ClipboardManager ) activity.getSystemService( Context.CLIPBOARD_SERVICE );
        // The device id set in setUpGame is on the clipboard.
        assertEquals( "test-device", clip.getPrimaryClip().getItemAt( 0 ).getText().toString() );
        assertTrue( ShadowAlertDialog.getLatestAlertDialog().isShowing() );
    }

    @Test
    public void showWebsiteOpensUrl() {
        Wc2Activity activity = launch();
        Wc2Activity.showWebsite( "http://localhost/news" );
        // No tick is needed: the intent is started during the call.
        Intent view = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, view.getAction() );
        assertEquals( "http://localhost/news", view.getDataString() );
    }

    @Test
    public void buyRoundListsItemsAndBuysChosenOne() {
        Wc2Activity activity = launch();
        activity.BuyRound();
        Intent intent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( AddRoundActivity.class.getName(), intent.getComponent().getClassName() );

        AddRoundActivity rounds = Robolectric.buildActivity( AddRoundActivity.class, intent ).setup().get();
        ListView items = ( ListView ) shadowOf( rounds ).getContentView();
        // Eight rows, one per purchase index 0 to 7.
        assertEquals( 8, items.getCount() );
        // Row 1 buys index 1; with payment answers unpaid, the tick then shows the SDK's answer in
        // a dialog.
        shadowOf( items ).performItemClick( 1 );
        tick();
        assertTrue( rounds.isFinishing() );
        assertEquals( "未付款：YOUR_PAYCODE_02", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
    }

    @Test
    public void backKeyExitsEngineOnGlThreadAndMenuKeyIsHandled() throws Exception {
        Wc2Activity activity = launch();
        // Menu is consumed without asking the engine to exit.
        assertTrue( activity.onKeyDown( KeyEvent.KEYCODE_MENU, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU ) ) );
        assertNoLine( "CallNativeExit" );
        assertTrue( activity.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) ) );
        awaitLine( "engine: CallNativeExit" );
        // Back only passes CallNativeExit to the engine on the GL thread; the activity itself
        // keeps running.
        assertFalse( activity.isFinishing() );
    }

    @Test
    public void pauseAndResumeReachMusicAndEngine() throws Exception {
        ActivityController<Wc2Activity> controller = Robolectric.buildActivity( Wc2Activity.class ).setup();
        Wc2Activity.preloadBackgroundMusic( "/sdcard/bg.ogg" );
        Wc2Activity.playBackgroundMusic( true );
        // Cleared so the launch's own nativeResume line cannot satisfy the wait below.
        lines.clear();

        controller.pause();
        // Pausing the activity pauses the music, and resuming starts it again.
        assertFalse( music().isPlaying() );
        awaitLine( "engine: nativePause" );
        controller.resume();
        assertTrue( music().isPlaying() );
        awaitLine( "engine: nativeResume" );
    }

    @Test
    public void resumeBehindLockScreenShowsMessageOnceUntilLeft() {
        ActivityController<Wc2Activity> controller = Robolectric.buildActivity( Wc2Activity.class ).setup();
        Wc2Activity activity = controller.get();
        // Makes the keyguard report restricted input, as behind a lock screen.
        shadowOf( ( KeyguardManager ) activity.getSystemService( Context.KEYGUARD_SERVICE ) ).setinRestrictedInputMode( true );

        controller.pause().resume();
        Intent message = shadowOf( activity ).getNextStartedActivity();
        assertEquals( BackinMessageActivity.class.getName(), message.getComponent().getClassName() );
        // Until the message screen is destroyed, another pause and resume starts nothing.
        controller.pause().resume();
        assertNull( shadowOf( activity ).getNextStartedActivity() );

        ActivityController<BackinMessageActivity> shown = Robolectric.buildActivity( BackinMessageActivity.class, message ).setup();
        shadowOf( shown.get() ).getContentView().performClick();
        assertTrue( shown.get().isFinishing() );
        // Destroying the message screen resets Back_Msg_State, so the next resume behind the lock
        // starts the message again.
        shown.pause().stop().destroy();
        controller.pause().resume();
        assertEquals( BackinMessageActivity.class.getName(), shadowOf( activity ).getNextStartedActivity().getComponent().getClassName() );
    }

    @Test
    public void backgroundMusicPlaysPausesResumesAndStops() {
        launch();
        Wc2Activity.preloadBackgroundMusic( "/sdcard/bg.ogg" );
        Wc2Activity.playBackgroundMusic( true );
        assertTrue( music().isPlaying() );
        assertTrue( music().isLooping() );
        Wc2Activity.setBackgroundMusicVolume( 0.8f );
        assertEquals( 0.8f, Wc2Activity.getBackgroundMusicVolume(), 0 );
        Wc2Activity.pauseBackgroundMusic();
        assertFalse( music().isPlaying() );
        Wc2Activity.resumeBackgroundMusic();
        assertTrue( music().isPlaying() );
        // Stop re-prepares the player, so playing afterwards works and starts from the beginning.
        Wc2Activity.stopBackgroundMusic( false );
        assertFalse( music().isPlaying() );
        Wc2Activity.playBackgroundMusic( false );
        assertTrue( music().isPlaying() );
    }

    @Test
    public void soundEffectsPlayAndEndWithMusic() {
        launch();
        ecSound sound = ReflectionHelpers.getStaticField( Wc2Activity.class, "soundPlayer" );
        Wc2Activity.preloadEffect( "/sdcard/hit.ogg" );
        // A nonzero stream id means SoundPool started the effect.
        assertTrue( Wc2Activity.playEffect( "/sdcard/hit.ogg" ) != 0 );
        assertTrue( shadowOf( sound.mSoundPool ).wasPathPlayed( "/sdcard/hit.ogg" ) );
        Wc2Activity.setEffectsVolume( 0.3f );
        assertEquals( 0.3f, Wc2Activity.getEffectsVolume(), 0 );

        Wc2Activity.preloadBackgroundMusic( "/sdcard/bg.ogg" );
        assertTrue( music() != null );
        // end releases the music player as well; music() then returns null.
        Wc2Activity.end();
        assertNull( music() );
    }
}

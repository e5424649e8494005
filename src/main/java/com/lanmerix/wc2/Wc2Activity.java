/*
 * Connects a native game library to Android. onCreate reads device, screen, memory and locale
 * data, hands file paths and the version name to native code, and builds the GL surface view with
 * the chosen size and a memory-based optimize flag. Static entry points cover purchases, audio,
 * screen mode, server sync, device-info copy and web links. Most of these only set static flags,
 * which a 50 ms Handler loop polls on the main thread, acting once and resetting each flag. Calls
 * into native code go through mGLView.queueEvent so they run on the GL thread, and every static
 * helper depends on fields that onCreate sets first.
 */
package com.lanmerix.wc2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanmerix.saxXML.SaxXmlTest;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.xml.sax.SAXException;

public class Wc2Activity extends Activity {
    // Defines
    private static final String TAG = "LANMERIX";

    // Native Methods
    private static native void AddMedal( int medalCount );
    private static native void CallNativeError();
    private static native void CallNativeExit();
    /**
     * Receives Purchase_Index after a purchase completes. Every caller in this class queues it on
     * the GL thread.
     */
    public static native void PurchaseSuccess( int purchase);
    private static native void nativeDone();
    private static native void nativePause();
    static native void nativeResume();
    /**
     * Called once from setPackageName during onCreate, before the GL view is constructed, so
     * native code has its paths before rendering starts.
     */
    static native void nativeSetPaths( String apkFilePath, String dataPath, String langDir, String versionName );
    public native String SignString();
    
    /**
     * Sets ADD_SERVER to 2 so the next timer tick uploads the order with the second tag. It then
     * reports the purchase to native code on the GL thread. Purchase_Index must still hold the
     * index that InAppPurchase stored.
     */
    public static void ResPurchase() { 
        ADD_SERVER = 2;

        mGLView
            .queueEvent(new Runnable() {
                public void run() {
                    PurchaseSuccess( Purchase_Index );
                }
            });
    }

    /**
     * Uploads the order immediately with a null order id instead of deferring it through the
     * timer, then reports Purchase_Index to native code on the GL thread.
     */
    public void CMPurchaseSuccess() {
        ecService.UploadOrder( Purchase_Index, null, "CMCC-S" );
        
        // Run PurchaseSuccess on the GL thread via queueEvent.
        mGLView
            .queueEvent(new Runnable() {
                public void run() {
                    PurchaseSuccess( Purchase_Index );
                }
            });
    }
    
    static{
        // Runs when the class is initialized, so the library is loaded before any native method
        // here can be called.
        System.loadLibrary("lanmerix");
    }

    /**
     * Lets native code release its state before the process is terminated.
     */
    public static void JavaExit() {
        nativeDone();
        System.exit(0);
    }

    /**
     * Horizontal drawing width. In full mode it is the window width. In proportion mode it is
     * height × 1.5, e.g. height 720 gives 1080.
     */
    public static int display_w = 0;
    public static int screen_w = 0;
    public static int screen_h = 0;
    /**
     * 0 means full screen and 1 means keep proportion, as stored under "Screen". onCreate replaces
     * the initial 2 with the stored value, which defaults to 0.
     */
    public static int screenstate_string = 2;
    
    static Context Main_context;

    /**
     * -1 until InAppPurchase runs. Indices 0–3 select a paycode in order(), and 4–7 take the other
     * route. Upload callbacks read the current value.
     */
    static int Purchase_Index = -1;
    private static int Purchase_Click = 0;
    private static int changeScreen_Click = 0;
    /**
     * These "Show"/"Hide" states gate one-shot UI actions. Show_About_State is polled by the
     * timer, and Back_Msg_State guards the lock-screen message.
     */
    public static String Back_Msg_State = "Hide";
    public static String Exit_Msg_State = "Hide";
    public static String Listen_HOME_State = "Hide";
    public static String Show_About_State = "Hide";
    
    // SaxXml
    static int GetVersion;
    public static String PACKAGE_NAME;
    public static String ANDROID_ID;
    public static String GET_TYPE;
    public static String SERIAL_NUM;
    public static String Lang_able;
    /**
     * 0 means no pending upload. 1 and 2 each request one upload with a different tag on the next
     * timer tick, and the timer resets the value to 0 afterwards.
     */
    static int  ADD_SERVER = 0;
    /**
     * Runs on a new thread for each GetDataFromServer call. Parse and IO exceptions are only
     * printed, so nothing here reports a failed download.
     */
    static Runnable downloadRun = new Runnable() {

        public void run() {
            SaxXmlTest saxXmlTest = new SaxXmlTest();
            try {
                saxXmlTest.testSaxXml(ANDROID_ID);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Medal count last persisted under "num_count". ShowGetDataSuccess compares it with
     * getNum_Count to decide whether a grant is new.
     */
    public static int read_count = 0;
    /**
     * Set to 1 after server medals are added. The timer then persists the count and shows the
     * success toast.
     */
    public static int Add_IAP_Success = 0;
    public static int copy_DeviceInfo = 0;
    static String SetVersionName;
    static String SET_ORDER_ID;
    static String openUrl;

    static Context context;
    private static final String PAYCODE = "Paycode";

    /**
     * Read by ShowGetDataSuccess: getNum_Count is the server's total and getNum_Add is the number
     * of medals to grant.
     */
    public static int getSlot_Unlock;
    public static int getNum_Count;
    public static int getNum_Add;
    

    /**
     * order() indexes these four paycodes in this sequence with Purchase_Index 0–3.
     */
    private static final String LEASE_PAYCODE_100medal	= "YOUR_PAYCODE_01";
    private static final String LEASE_PAYCODE_500medal	= "YOUR_PAYCODE_02";
    private static final String LEASE_PAYCODE_1500medal	= "YOUR_PAYCODE_03";
    private static final String LEASE_PAYCODE_3500medal	= "YOUR_PAYCODE_04";
    private static final String APPID					= "YOUR_APP_ID";
    private static final String APPKEY					= "YOUR_APP_KEY";
    static IAPListener mListener;
    public static Purchase purchase;
    private ProgressDialog mProgressDialog;
    private static String mPaycode;


    // audio
    private static ecMusic backgroundMusicPlayer;
    private static ecSound soundPlayer;

    
    private Handler handler = new Handler();
    /**
     * Main-thread polling loop, started at the end of onCreate. It reposts itself every 50 ms and
     * is never removed in this class. Each flag is cleared after its action, so one request
     * triggers one action.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if ( Add_IAP_Success == 1 ) {
                ShowSuccessToast();
                Add_IAP_Success = 0;
            }

            if ( copy_DeviceInfo == 1 ) {
                CopyDeviceInfo();
                copy_DeviceInfo = 0;
            }
            
            if( changeScreen_Click == 1 ) {
                ChangScreen();
                changeScreen_Click = 0;
            }

            // CallAbout resets the state to "Hide", so the About screen opens once per showAbout
            // call.
            if( Show_About_State == "Show" ) {
                CallAbout();
            }

            // These are separate checks, but the first one resets ADD_SERVER to 0, so one tick
            // performs at most one upload.
            if( ADD_SERVER == 1 ) {
                ecService.UploadOrder(  Purchase_Index, SET_ORDER_ID, "ALIPAY" );
                ADD_SERVER = 0;
            }
            if( ADD_SERVER == 2 ) {
                ecService.UploadOrder(  Purchase_Index, SET_ORDER_ID, "ALIPAY-S" );
                ADD_SERVER = 0;
            }

            handler.postDelayed(runnable, 50);
        }
    };

    String LangDir = "";
    /**
     * Both helpers are constructed with this during instance construction, before onCreate runs.
     */
    ecApk apkinfo = new ecApk( this );
    ecService mService = new ecService( this );

    @SuppressLint("NewApi")
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        // read state
        screenstate_string = getPreferences( MODE_PRIVATE ).getInt("Screen", 0);

        // 0:Full, 1:Proportion
        if ( screenstate_string == 0 )
            Toast.makeText( this, "当前屏幕为“全屏”,您可以到“选项”菜单更改", Toast.LENGTH_LONG).show();
        else
            Toast.makeText( this, "当前屏幕为“保持比例”,您可以到“选项”菜单更改", Toast.LENGTH_LONG).show();
        
        // Read Medal Count
        read_count = getPreferences( MODE_PRIVATE ).getInt("num_count", 0);
        
        GetVersion = Build.VERSION.SDK_INT;
        System.out.println( "Device OS_Version:" + GetVersion );
        
        // Below Ice Cream Sandwich the activity is forced to landscape.
        if( GetVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        
        ANDROID_ID = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );

        GET_TYPE = Build.MODEL.trim();    

        PACKAGE_NAME= getApplication().getPackageName();
        setPackageName( PACKAGE_NAME );

        // Build.SERIAL is read only from Gingerbread on. Older devices get a fixed marker string.
        if( GetVersion >= Build.VERSION_CODES.GINGERBREAD )                    
            SERIAL_NUM = Build.SERIAL;    
        else                                     
            SERIAL_NUM = "level8";                            

        int width = 0;
        int height = 0;
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metric );
        // Before KitKat the size comes from display metrics. From KitKat on, width and height come
        // from getRealSize, which includes the system bars that immersive mode hides, while
        // screen_w and screen_h still come from the metrics.
        if( GetVersion < Build.VERSION_CODES.KITKAT ) {
            width = metric.widthPixels;
            height = metric.heightPixels;
            
            if( screenstate_string==0 ) {
                display_w=width;
                screen_w = metric.widthPixels;
                screen_h = metric.heightPixels;
            } else {
                screen_w = metric.widthPixels;
                screen_h = metric.heightPixels;
                display_w = (int)( height * 1.5 );
            }
        } else {
            // Immersive Full-Screen Mode
            mDecorView = getWindow().getDecorView();

            hideSystemUI();

            Point outSize = new Point();
            display.getRealSize(outSize);
            width = outSize.x;
            height = outSize.y;
            
            if( screenstate_string==0 ) {
                display_w=width;
                screen_w = metric.widthPixels;
                screen_h = metric.heightPixels;
            } else {
                screen_w = metric.widthPixels;
                screen_h = metric.heightPixels;
                display_w = (int)( height * 1.5 );
            }
            
            // When the system bars reappear, the window is made translucent and the bars are
            // hidden again after 3 seconds.
            mDecorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int i) {
                            Window window=getWindow();
                            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                            new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideSystemUI();
                                    }
                                }, 3000);
                        }
                    });
        }
        
        // Audio.init()
        backgroundMusicPlayer = new ecMusic(this);
        soundPlayer = new ecSound(this);

        Main_context = this;

        // Memory
        ActivityManager am = (ActivityManager) Main_context.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Converts available bytes to MiB. Devices with more than 150 get setOPTIMIZE 0 and the
        // rest get 1, e.g. 120 MiB gives 1.
        long availMem = mi.availMem / 1048576L;
        long MAX_MEM = 150L;

        int setOPTIMIZE = 1;
        if ( availMem > MAX_MEM ) {
            setOPTIMIZE = 0;
        }
     
        // Receives the real or metric size chosen by the branch above, not the display_w
        // adjustment.
        mGLView = new DemoGLSurfaceView( this, width, height, setOPTIMIZE );

        // Load Layout
        Context ctx = getApplicationContext();
        LayoutInflater inflater = ( LayoutInflater ) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout mainLayoutHolder = new LinearLayout(this);
        mainLayoutHolder.setLayoutParams( new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );
        mainLayoutHolder.setOrientation( LinearLayout.VERTICAL );

        RelativeLayout  mainLayout = ( RelativeLayout ) inflater.inflate(
            R.layout.main, mainLayoutHolder, false);
        mainLayoutHolder.addView( mainLayout );
        setContentView( mGLView );

        // IAP Listener
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");

        context = this;
        IAPHandler iapHandler = new IAPHandler(this);
        mListener = new IAPListener(this, iapHandler);
        // setAppInfo is called before init. Each step catches and prints its own exception, so
        // init is still attempted if setAppInfo fails.
        purchase = Purchase.getInstance();
        
        try {
            // 设置ap相关信息
            purchase.setAppInfo(APPID, APPKEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try
        {
            // 初始化运行环境
            purchase.init(context, mListener);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        // Timer
        handler.post(runnable);
    }

    /**
     * True while the keyguard restricts input, which onResume uses to treat the device as locked.
     */
    public boolean isLockScreenOn() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Launches the message activity only while Back_Msg_State is "Hide". onResume sets it to
     * "Show" afterwards, so later locked resumes skip the launch unless the state is set back.
     */
    private void backingame() {
        if ( Back_Msg_State != "Show" ) {
            if( Back_Msg_State == "Hide" ) {
                startActivity( new Intent( this, BackinMessageActivity.class ) );
            }
        }
    }
   
    public static void showAbout() {
        Show_About_State = "Show";
    }

    private void CallAbout() {
        startActivity( new Intent( this, AboutActivity.class ) );
        Show_About_State = "Hide";
    }

    /**
     * Menu and Back are consumed by returning true. Back is forwarded to native code on the GL
     * thread, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bChoose = true;

        if ( keyCode == KeyEvent.KEYCODE_MENU ) {
            Log.v( "pressed", "menu" );
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGLView
                .queueEvent(new Runnable() {
                   public void run() {
                       CallNativeExit();
                   }
                });
        } else {
            bChoose = super.onKeyDown( keyCode, event );  
        }

        return ( bChoose );
    }


    private static DemoGLSurfaceView mGLView;
    protected static View mDecorView;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI()
    {
      // Non-sticky immersive flags. onWindowFocusChanged applies the sticky variant whenever focus
      // returns.
      mDecorView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE |
        View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged( boolean hasFocus ) {
       super.onWindowFocusChanged( hasFocus );

       // On KitKat and later, regaining focus reapplies immersive full screen so the system bars
       // stay hidden.
       if( GetVersion >= Build.VERSION_CODES.KITKAT ) {
           if( hasFocus ) mDecorView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
       }
    }

    /**
     * Indexes the paycode array with Purchase_Index. Values outside 0–3 throw
     * ArrayIndexOutOfBoundsException, which is caught and printed, so no order is placed.
     */
    public static void order(Context context, OnPurchaseListener listener) {
        try {
            mPaycode = new String[] { LEASE_PAYCODE_100medal, LEASE_PAYCODE_500medal, LEASE_PAYCODE_1500medal, LEASE_PAYCODE_3500medal }[ Purchase_Index ];
            purchase.order(context, mPaycode, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void showProgressDialog() {
        // Recreates the dialog if it is null and shows it only when it is hidden, so repeated
        // calls do not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    private void initShow(String msg) {
        Toast.makeText(context,"初始化："+msg,Toast.LENGTH_LONG).show();
    } 

    public void showDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(context.getResources().getDrawable(R.drawable.icon));
        // A null message is shown as "Undefined error".
        builder.setMessage(msg == null ? "Undefined error" : msg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the process after destroy, so static fields and native state do not carry over into
        // a later instance.
        System.exit(0);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if( getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }

    /**
     * Stores the index first so later purchase callbacks upload and report it. 0–3 go to cmcc_iap
     * and 4–7 go to alipay_iap, e.g. 5 calls alipay_iap(5). Any other value is only recorded.
     */
    public static void InAppPurchase( int index ) {
        Purchase_Index = index;
        // <=3: CMCC_IAP
        if ( Purchase_Index >= 0 && Purchase_Index <= 3 )
            ecService.cmcc_iap( index );
        // >=4: Alipay_IAP
        else if ( Purchase_Index >= 4 && Purchase_Index <= 7 )
            ecService.alipay_iap( index );
    }

    /**
     * The timer calls ChangScreen on its next tick and clears the flag.
     */
    public static void changeScreenJava() {
        changeScreen_Click = 1;
    }
    
    /**
     * Toggles the stored mode, so 0 writes 1 and 1 writes 0. commit() writes synchronously. The
     * current sizes were computed in onCreate, so the new mode takes effect only after a restart.
     */
    public  void ChangScreen() {
        // read state
        screenstate_string = getPreferences( MODE_PRIVATE ).getInt("Screen", 0);

        SharedPreferences.Editor editor= getPreferences( MODE_PRIVATE ).edit();
        if ( screenstate_string == 0 ) {
            editor.putInt( "Screen", 1 );
            Toast.makeText( this, "更改屏幕设置为“保持比例”,重启应用生效", Toast.LENGTH_LONG).show(); 
        } else {
            editor.putInt( "Screen", 0 );
            Toast.makeText( this, "更改屏幕设置为“全屏”,重启应用生效", Toast.LENGTH_LONG).show(); 
        }
        editor.commit();
    }

    
    public void BuyRound() {
        startActivity( new Intent( this, AddRoundActivity.class ) );
    }

    /**
     * Starts a new thread on every call, and nothing prevents two downloads from running at once.
     */
    public static void GetDataFromServer() {
        new Thread( downloadRun ).start();
    }

    /**
     * Grants medals only when the server total exceeds the stored count. For example, with
     * read_count 3 and getNum_Count 5 it adds getNum_Add, and once 5 is persisted the same data is
     * not granted again. AddMedal runs on the calling thread, not through queueEvent.
     */
    public static void ShowGetDataSuccess() {
        System.out.println( "GetDataSuccess: "+"'getNum_Add: "+getNum_Add+", getSlot_Unlock: "+getSlot_Unlock+", getNum_Count:"+getNum_Count );
        // Add medals only if the server count is ahead of the stored count
        if( read_count < getNum_Count ) {
            AddMedal( getNum_Add );
            Add_IAP_Success = 1;
        }
    }

    public static void ShowDeviceInfo() {
        copy_DeviceInfo = 1;
    }

    /**
     * Before Honeycomb only android.text.ClipboardManager exists, and later versions use
     * android.content.ClipboardManager. The confirmation dialog cannot be cancelled by Back.
     */
    @SuppressLint("NewApi")
    public void CopyDeviceInfo() {
        if( GetVersion < Build.VERSION_CODES.HONEYCOMB ) {
            ClipboardManager clip =  (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText( ANDROID_ID );
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText( ANDROID_ID );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("\n复制成功，您可以粘贴到其他地方了\n");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }
    
    /**
     * Uploads a record with index 100, persists getNum_Count as the new medal baseline, and
     * re-reads it into read_count so the next ShowGetDataSuccess compares against the stored
     * value.
     */
    private void ShowSuccessToast() {
        ecService.UploadOrder( 100, "fix_iap", "fix_iap" );

        // Medal Backup
        SharedPreferences.Editor editor= getPreferences( MODE_PRIVATE ).edit();
        editor.putInt("num_count", getNum_Count);
        editor.commit();
        read_count = getPreferences( MODE_PRIVATE ).getInt( "num_count", 0 );


        // Show Success
        Toast.makeText(context, context.getString(R.string.get_data_success), Toast.LENGTH_SHORT).show();
    }

    
    public String mPackageName;
    /**
     * Opens the given text as a URI with the VIEW action through Main_context, which onCreate must
     * have set.
     */
    public static void showWebsite( String message ) {

        Intent intent = new Intent();
        intent.setAction( "android.intent.action.VIEW" );
        Uri content_url = Uri.parse( message );
        intent.setData( content_url );
        Main_context.startActivity( intent );
    }
    
    // Audio
    public static void preloadBackgroundMusic( String filePath )
    {
        // Each audio helper delegates to a player created in onCreate and fails on null if it is
        // called before then.
        backgroundMusicPlayer.preloadBackgroundMusic( filePath );
    }

    public static void playBackgroundMusic( boolean isLoop )
    {
        backgroundMusicPlayer.playBackgroundMusic( isLoop );
    }

    public static void stopBackgroundMusic( boolean isLoop )
    {
        // The isLoop argument is not passed to the player.
        backgroundMusicPlayer.stopBackgroundMusic();
    }

    public static void pauseBackgroundMusic()
    {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic()
    {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static float getBackgroundMusicVolume()
    {
        return backgroundMusicPlayer.getBackgroundVolume();
    }

    public static void setBackgroundMusicVolume( float volume )
    {
        backgroundMusicPlayer.setBackgroundVolume( volume );
    }

    public static int playEffect( String filePath )
    {
        return soundPlayer.playEffect( filePath );
    }

    public static float getEffectsVolume()
    {
        return soundPlayer.getEffectsVolume();
    }

    public static void setEffectsVolume( float volume )
    {
        soundPlayer.setEffectsVolume( volume );
    }

    public static void preloadEffect( String filePath )
    {
        soundPlayer.preloadEffect( filePath );
    }

    public static void unloadEffect( String filePath )
    {
        soundPlayer.unloadEffect( filePath );
    }

    public static void stopAllEffects()
    {
        soundPlayer.stopAllEffects();
    }

    /**
     * Releases both players. Any later audio call goes to the released objects.
     */
    public static void end( )
    {
        // Audio
        backgroundMusicPlayer.end();
        soundPlayer.end();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Music is paused on the main thread, while native pause is queued on the GL thread.
        pauseBackgroundMusic();
        mGLView.queueEvent(new Runnable() {
                public void run() {
                    Wc2Activity.nativePause();
                }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // While the keyguard is up, music stays paused and native resume is skipped. backingame
        // shows the message activity instead, and native code resumes only after an unlocked
        // resume.
        if( isLockScreenOn() == false ) {
            resumeBackgroundMusic();
            mGLView.queueEvent(new Runnable() {
                public void run() {
                    Wc2Activity.nativeResume();
                }
            });
        } else {
            pauseBackgroundMusic();
            backingame();

            Back_Msg_State = "Show";
        }
    }

    
    /**
     * Resolves the data directory and APK path for the package. A missing package throws
     * RuntimeException and aborts onCreate.
     */
    protected void setPackageName( String packageName ) {
        mPackageName = packageName;

        PackageManager packageManager = getApplication().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        String FilePath = appInfo.dataDir;
        String apkFilePath = appInfo.sourceDir;

        // Language setting
        Lang_able = getResources().getConfiguration().locale.getCountry();
        // The country code selects the language directory: "TW" gets zh_TW, and "CN" or any other
        // country falls back to zh_CN.
        if( Lang_able.equals("CN") ) {
            LangDir = "zh_CN.lproj";
        } else if( Lang_able.equals("TW") ) {
            LangDir = "zh_TW.lproj";
        } else {
            LangDir = "zh_CN.lproj";
        }

        SetVersionName = apkinfo.getVersionName();
        
        nativeSetPaths( apkFilePath, FilePath, LangDir, SetVersionName );
   }
}

/*
 * Static entry points for payments and order uploads, tied to the Activity given to the last
 * constructor call, which getServer needs. alipay_iap raises Wc2Activity.ADD_SERVER and waits on a
 * thread until it drops, then pays through PayTask. UploadOrder POSTs one order to the server's
 * order path on its own thread.
 */
package com.lanmerix.wc2;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ecService {
    private static final String TAG = "ecService";

    private static Activity mActivity;

    public ecService( Activity activity ) {
        mActivity = activity;
    }

    // The game server's address: the string resource game_server.
    public static String getServer() {
        // Throws a NullPointerException until an ecService has been built.
        return mActivity.getString( R.string.game_server );
    }

    // China Mobile: 0-3
    public static void cmcc_iap( int index ) {
        Wc2Activity.order( Wc2Activity.context, Wc2Activity.mListener );
    }

    // Alipay: 4-7
    public static void alipay_iap( final int index ) {
        // "ALI" plus the millisecond clock; the tests read it back through SET_ORDER_ID.
        final String orderId = "ALI" + System.currentTimeMillis();
        Wc2Activity.SET_ORDER_ID = orderId;
        Wc2Activity.ADD_SERVER = 1;
        new Thread( new Runnable() {
            public void run() {
                // the timer uploads the order before it is paid
                try {
                    // Polls every 50 ms until ADD_SERVER holds something other than 1; an
                    // interrupt ends the thread without paying.
                    while ( Wc2Activity.ADD_SERVER == 1 )
                        Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    return;
                }
                // For index 5 the string is "order_id=<id> index=5"; ResPurchase runs only when
                // pay returns true.
                if ( new PayTask( mActivity ).pay( "order_id=" + orderId + " index=" + index ) )
                    Wc2Activity.ResPurchase();
            }
        } ).start();
    }

    public static void UploadOrder( final int index, final String orderId, final String type ) {
        // Read on the calling thread, before the worker starts.
        final String server = getServer();
        new Thread( new Runnable() {
            public void run() {
                try {
                    // String.valueOf turns a null id into "null"; index 6, id "order 6" and type
                    // CMCC give index=6&order_id=order+6&type=CMCC&device=<id>.
                    String body = "index=" + index + "&order_id=" + URLEncoder.encode( String.valueOf( orderId ), "UTF-8" )
                        + "&type=" + URLEncoder.encode( type, "UTF-8" )
                        + "&device=" + URLEncoder.encode( String.valueOf( Wc2Activity.ANDROID_ID ), "UTF-8" );
                    HttpURLConnection conn = ( HttpURLConnection ) new URL( server + "order" ).openConnection();
                    conn.setRequestMethod( "POST" );
                    conn.setDoOutput( true );
                    OutputStream out = conn.getOutputStream();
                    out.write( body.getBytes( "UTF-8" ) );
                    out.close();
                    // getResponseCode sends the request and waits for the reply; failures are only
                    // logged, with no retry.
                    Log.d( TAG, "UploadOrder " + type + ": " + conn.getResponseCode() );
                    conn.disconnect();
                } catch ( Exception e ) {
                    Log.e( TAG, "UploadOrder " + type, e );
                }
            }
        } ).start();
    }
}

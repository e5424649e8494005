/*
 * Receives the purchase SDK's results as Messages on the main thread. An init result is only
 * logged; a billing result closes the progress dialog and either reports success or shows the
 * SDK's answer in a dialog.
 */
package com.lanmerix.wc2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import mm.purchasesdk.Purchase;

public class IAPHandler extends Handler {
    public static final int INIT_FINISH = 10000;
    public static final int BILL_FINISH = 10001;

    private Wc2Activity context;

    public IAPHandler( Activity context ) {
        // Bound to the main looper, so Wc2Activity's UI methods run on the UI thread whatever
        // thread the SDK calls back from; the context passed in must be a Wc2Activity for the cast
        // below.
        super( Looper.getMainLooper() );
        this.context = ( Wc2Activity ) context;
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );
        if ( msg.what == INIT_FINISH ) {
            Log.d( "IAPHandler", "init finished: " + msg.arg1 );
        } else if ( msg.what == BILL_FINISH ) {
            context.dismissProgressDialog();
            if ( msg.arg1 == Purchase.BILLING_OK )
                context.CMPurchaseSuccess();
            else
                context.showDialog( "购买结果", ( String ) msg.obj );
        }
    }
}

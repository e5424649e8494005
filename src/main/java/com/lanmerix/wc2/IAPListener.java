/*
 * Turns each SDK callback into a Message for IAPHandler: the result code goes in arg1 and, for
 * billing, the answer text goes in obj.
 */
package com.lanmerix.wc2;

import android.content.Context;

import mm.purchasesdk.OnPurchaseListener;

// Hands each answer of the China Mobile SDK to IAPHandler as a Message.
public class IAPListener implements OnPurchaseListener {
    private IAPHandler iapHandler;

    public IAPListener( Context context, IAPHandler iapHandler ) {
        this.iapHandler = iapHandler;
    }

    @Override
    public void onInitFinish( int code ) {
        iapHandler.obtainMessage( IAPHandler.INIT_FINISH, code, 0 ).sendToTarget();
    }

    @Override
    public void onBillingFinish( int code, String answer ) {
        // sendToTarget only queues the message, so handling happens later on IAPHandler's looper,
        // not inside this callback.
        iapHandler.obtainMessage( IAPHandler.BILL_FINISH, code, 0, answer ).sendToTarget();
    }
}

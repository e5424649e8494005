/*
 * Drives each payment path through Wc2Activity.InAppPurchase and checks the order lines the game
 * server prints and the engine's PurchaseSuccess line. Indexes 2 and 3 take the mm Purchase path;
 * 5 and 7 take the PayTask path.
 */
package com.lanmerix.wc2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameHarness {
    @Test
    public void chinaMobilePaidUploadsOrderAndAddsPurchase() throws Exception {
        launch();
        Purchase.answerPaid( true );
        Wc2Activity.InAppPurchase( 2 );
        // This path uploads with no order id, which UploadOrder's String.valueOf writes as null.
        awaitLine( "server: order index=2 order_id=null type=CMCC-S device=test-device" );
        awaitLine( "engine: PurchaseSuccess 2" );
    }

    @Test
    public void chinaMobileUnpaidShowsAnswerOnly() throws Exception {
        launch();
        Wc2Activity.InAppPurchase( 3 );
        // One tick lets the queued billing Message reach IAPHandler, which shows the SDK's answer.
        tick();
        assertEquals( "未付款：YOUR_PAYCODE_04", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
        assertNoLine( "PurchaseSuccess" );
        assertNoLine( "server: order" );
    }

    @Test
    public void alipayPaidUploadsOrderThenSuccess() throws Exception {
        launch();
        PayTask.answerPaid( true );
        Wc2Activity.InAppPurchase( 5 );
        // Read right after the call, since alipay_iap sets it before its thread starts.
        String orderId = Wc2Activity.SET_ORDER_ID;
        // The order is uploaded as ALIPAY before payment and again as ALIPAY-S after it.
        awaitLine( "server: order index=5 order_id=" + orderId + " type=ALIPAY device" );
        awaitLine( "server: order index=5 order_id=" + orderId + " type=ALIPAY-S device" );
        awaitLine( "engine: PurchaseSuccess 5" );
    }

    @Test
    public void alipayUnpaidUploadsOrderOnly() throws Exception {
        launch();
        Wc2Activity.InAppPurchase( 7 );
        awaitLine( "type=ALIPAY device" );
        awaitLine( "alipay: order_id=" + Wc2Activity.SET_ORDER_ID + " index=7 unpaid" );
        assertNoLine( "ALIPAY-S" );
        assertNoLine( "PurchaseSuccess" );
    }

    @Test
    public void uploadOrderReachesGameServer() throws Exception {
        launch();
        ecService.UploadOrder( 6, "order 6", "CMCC" );
        // The space in the id is form-encoded on upload and printed decoded by the server.
        awaitLine( "server: order index=6 order_id=order 6 type=CMCC device=test-device" );
    }
}

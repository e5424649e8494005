/*
 * Wraps a billing client for the medal in-app products behind one shared instance. create() builds
 * the client and connects, pay() looks up one product and launches a purchase flow on the game
 * activity, and querySkuDetails() pushes each product's price text into that activity. Purchase
 * results arrive through onPurchasesUpdated or queryPurchases, and both go through
 * processPurchases, which reports each purchase to the game, consumes or acknowledges it and posts
 * the list to the observable fields. Disconnects are retried on a main-thread handler with a
 * doubling delay, and every method uses billingClient, so create() must run first.
 */
package com.lanmerix.Billing;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.d_2;
import androidx.lifecycle.f;
import androidx.lifecycle.l;
import androidx.lifecycle.n;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;
import com.android.billingclient.api.o;
import com.lanmerix.wc2.Wc2Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements f, m, e_2 {
    private static final String TAG = "BillingLifecycle";
    private static final String SKU_100medal = "medal_100";
    private static final String SKU_500medal = "medal_500";
    private static final String SKU_1500medal = "medal_1500";
    private static final String SKU_3500medal = "medal_3500";
    /**
     * The order fixes the numeric product ids used by the game, which are position plus one, so
     * medal_100 is id 1 and medal_3500 is id 4 (see GetSku and GetId).
     */
    private static final List<String> LIST_OF_SKUS = Collections.unmodifiableList(new ArrayList<String>(){{
        add(SKU_100medal);
        add(SKU_500medal);
        add(SKU_1500medal);
        add(SKU_3500medal);
    }});
    /**
     * Empty, so IsNonexpendable always returns false and handlePurchase takes the consume branch
     * for every purchase.
     */
    private static final List<String> LIST_OF_NONEXPENDABLE_SKUS = Collections.unmodifiableList(new ArrayList<String>(){{
    }});


    /**
     * Volatile so that the double-checked test in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile BillingClientLifecycle INSTANCE;
    /**
     * Read once when the instance is built; all purchase results, prices and purchase flows use
     * this activity.
     */
    Wc2Activity GameActivity = Wc2Activity.GetGameActivity();

    private Application app;
    private c_2 billingClient;
    private static final int RECONNECT_MAX_TIMES = 3;
    /**
     * Static, so it counts retries across the whole process rather than per instance;
     * onBillingServiceDisconnected stops scheduling retries once it exceeds RECONNECT_MAX_TIMES.
     */
    private static int RECONNECT_TIMES = 0;
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;
    /**
     * The current retry delay: doubled after every scheduled retry up to a 15-minute cap, and set
     * back to one second when setup finishes with code 0.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    private static final long SKU_DETAILS_REQUERY_TIME = 4 * 60 * 60 * 1000L;
    private static final int PURCHASE_RESULT_SUCCESS = 0;
    private static final int PURCHASE_RESULT_FAILED = 1;
    private static final int PURCHASE_RESULT_CANCEL = -1;
    private static final int PURCHASE_RESULT_UNKNOWN = -2;
    private static int m_productid = 0;
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent();
    public l<List<Purchase>> purchases = new l();
    public l<Map<String,SkuDetails>> skusWithSkuDetails = new l();
    /**
     * Bound to the main looper, so the delayed reconnect attempts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Creates the single instance lazily under a class lock; once INSTANCE exists, the Application
     * passed on later calls is ignored.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized(BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }
    private void startConnection() {
        billingClient.i(this);
    }

    /**
     * Always returns false, so processPurchases never takes its early return and posts every list
     * it gets.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        return false;
    }

    /**
     * Logging only: splits the list by whether f() is true and prints the two counts.
     */
    private void logAcknowledgementStatus(List<Purchase> purchases) {
        int acknowledgedCounter = 0;
        int unacknowledgedCounter = 0;
        for (Purchase purchase : purchases) {
            if(purchase.f()) {
                acknowledgedCounter++;
            } else {
                unacknowledgedCounter++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
                " unacknowledged=" + unacknowledgedCounter);
    }

    /**
     * Shared by onPurchasesUpdated and queryPurchases. A null list skips the per-purchase work but
     * is still posted to both fields.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            for (Purchase purchase: purchases) {
                // Only the first SKU of each purchase is mapped. A SKU not in LIST_OF_SKUS gives
                // -1, which is still passed to ResPurchase.
                int req = GetId(purchase.b().get(0));
                String token = purchase.a();
                String orderId = purchase.e();

                // The game is told about the purchase before handlePurchase consumes or
                // acknowledges it.
                GameActivity.ResPurchase(req);
                handlePurchase(purchase);
            }
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
        if(isUnchangedPurchaseList(purchases)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }
        purchaseUpdateEvent.postValue(purchases);
        this.purchases.postValue(purchases);
        if(null != purchases) {
            logAcknowledgementStatus(purchases);
        }
    }

    /**
     * Each call schedules one startConnection and then doubles the delay. Starting from one
     * second, with the counter allowed to be 0 to 3 when checked, at most four retries run, at 1,
     * 2, 4 and 8 seconds after their disconnects.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        RECONNECT_TIMES++;
        handler.postDelayed(
                () -> startConnection(),
                reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2,
                RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * A linear search by position. For example, GetId("medal_1500") compares against ids 1, 2 and
     * 3 and returns 3. An unknown SKU returns -1, and a null sku throws.
     */
    public int GetId(String sku){
        for(int id = 1;id <= LIST_OF_SKUS.size();id++) {
            if(sku.equals(GetSku(id)))return id;
        }
        return -1;
    }

    /**
     * The inverse of GetId. Ids at or below zero give an empty SKU, and ids above the list size
     * throw IndexOutOfBoundsException.
     */
    public String GetSku(int id){
        return id > 0? LIST_OF_SKUS.get(id-1):"";
    }

    /**
     * Only the first SKU of the purchase is checked against LIST_OF_NONEXPENDABLE_SKUS.
     */
    public boolean IsNonexpendable(Purchase purchase){
        String item = purchase.b().get(0);
        for(int id = 1;id <= LIST_OF_NONEXPENDABLE_SKUS.size();id++) {
            if(item.equals(LIST_OF_NONEXPENDABLE_SKUS.get(id-1)))return true;
        }
        return false;
    }

    /**
     * Builds billingClient from app, passes this instance to the builder's c(), and calls i(this)
     * unless d() already returns true. Every other method dereferences billingClient, so this must
     * run before any of them.
     */
    @n(d_2.a.ON_CREATE)
    public void create() {
        Log.d(TAG, "ON_CREATE");
        c_2.a builder = c_2.f(app);
        builder.c(this);
        builder.b();
        billingClient = builder.a();
        if (!billingClient.d()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.i(this);
        }
    }

    /**
     * Calls c() only when d() is true. The client is not rebuilt here, so a later create() is
     * needed before the object is used again.
     */
    @n(d_2.a.ON_DESTROY)
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        if (billingClient.d()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.c();
        }
    }

    /**
     * Acts only when c() returns 1. Purchases listed in LIST_OF_NONEXPENDABLE_SKUS go through
     * billingClient.a, and only while f() is false. All others go through billingClient.b with
     * consume params built from d().
     */
    public void handlePurchase(Purchase purchase) {
        if(null == purchase) return;
        if(purchase.c() == 1) {
            //非消耗品
            if(IsNonexpendable(purchase)){
                if (!purchase.f()) {
                    a.a_2 acknowledgePurchaseParams =
                            a.b();
                    acknowledgePurchaseParams.b(purchase.d());
                    a acknowledgePurchaseParams1 = acknowledgePurchaseParams.a();
                    b_2 BAPR = new b_2() {
                        @Override
                        public void onAcknowledgePurchaseResponse(g billingResult) {
                            if (billingResult.b() == 0) {
                                Log.d(TAG, "onAcknowledgePurchaseResponse");
                            }
                        }
                    };
                    billingClient.a(acknowledgePurchaseParams1, BAPR);
                }
            }
            else{//消耗品
                h.a consumeParams = h.b();
                consumeParams.b(purchase.d());
                h consumeParams1 = consumeParams.a();
                i cr = new i() {
                    @Override
                    public void onConsumeResponse(g billingResult, String purchaseToken) {
                        if (billingResult.b() == 0) {
                            Log.d(TAG, "onConsumeResponse");
                        }
                    }
                };
                billingClient.b(consumeParams1, cr);
            }
        }
    }
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        boolean onAvail = billingClient.d();
        // Retries only while d() is false and the static counter is at most RECONNECT_MAX_TIMES.
        // Past that, no further reconnect is scheduled from here.
        if (!onAvail && RECONNECT_TIMES <= RECONNECT_MAX_TIMES) {
            Log.d(TAG, "BillingClient: Start connection...");
            retryBillingServiceConnectionWithExponentialBackoff();
        }
    }
    @Override
    public void onBillingSetupFinished(g billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Resetting the delay here means that a later disconnect starts backing off from one
        // second again.
        if (responseCode == 0) {
            // The billing client is ready.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
        }
    }

    @Override
    public void onPurchasesUpdated(g billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        Log.d(TAG, "onPurchasesUpdated: responseCode:" + billingResult.b() +
                ",debugMessage:" + billingResult.a());
        // Code 0 with a non-null list goes to processPurchases. Code 7 triggers queryPurchases, so
        // the current purchases are fetched and processed again. Any other code is only logged.
        if(billingResult.b() == PURCHASE_RESULT_SUCCESS && purchases != null) {
            processPurchases(purchases);
        } else if(billingResult.b() == 7) {
            //错误信息7
            queryPurchases();
        }
    }

    /**
     * Looks up the product for id as an "inapp" product and launches a purchase flow on
     * GameActivity for each detail returned; for example, pay(2) queries medal_500. The launch
     * call yields only a response code, which is logged.
     */
    public void pay(int id) {
        String productId = GetSku(id);
        d.a.b.b.g productList = d.a.b.b.g.f(com.android.billingclient.api.n.b_2.a().b(productId)
                .c("inapp").a());
        com.android.billingclient.api.n skuQueryRequest = com.android.billingclient.api.n.a().b(productList).a();

        // Obtain the ProductDetails instance.
        k listener = new k() {
            @Override
            public void onProductDetailsResponse(g billingResult, List<j> list) {
                if(null != list) {
                    for (j item: list) {
                        // Each item is launched inside its own try block, so an exception for one
                        // item is printed and the loop goes on.
                        try {
                            // For one-time product
                            com.android.billingclient.api.f.b_2 productDetailsParamsList =
                                    com.android.billingclient.api.f.b_2.a().b(item).a();
                            d.a.b.b.g productDetailsList = d.a.b.b.g.f(productDetailsParamsList);

                            com.android.billingclient.api.f.a builder = com.android.billingclient.api.f.a();
                            builder.b(productDetailsList);
                            // Launch the billing flow
                            com.android.billingclient.api.f billingFlowParams = builder.a();
                            int responseCode = billingClient.e(GameActivity,billingFlowParams).b();
                            String logstr;
                            if (responseCode == PURCHASE_RESULT_SUCCESS){
                                logstr = "成功启动google支付";
                            }else{
                                logstr = "LaunchBillingFlow Fail,code="+responseCode;
                            }
                            Log.i(TAG, logstr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        billingClient.g(skuQueryRequest, listener);
    }

    public void queryPurchases() {
        if (!billingClient.d()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: INAPP");
        // The returned list goes straight to processPurchases, so each purchase in it is reported
        // to the game and handled exactly as one from onPurchasesUpdated.
        billingClient.h(o.a().b("inapp").a(), new com.android.billingclient.api.l() {
            @Override
            public void onQueryPurchasesResponse(g billingResult, List list) {
                processPurchases(list);
            }
        });
    }
    /**
     * Sends one product query per SKU, four in all. Each callback recomputes the id from the
     * returned item's b() rather than using the loop id, then passes the text from item.a().a() to
     * GameActivity.SetPrice.
     */
    public void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");
        for(int id = 1;id <= LIST_OF_SKUS.size();id++) {
            String productId = GetSku(id);
            d.a.b.b.g productList = d.a.b.b.g.f(com.android.billingclient.api.n.b_2.a().b(productId)
                    .c("inapp").a());
            com.android.billingclient.api.n skuQueryRequest = com.android.billingclient.api.n.a().b(productList).a();
            // Obtain the ProductDetails instance.
            k listener = new k() {
                @Override
                public void onProductDetailsResponse(g billingResult, List<j> list) {
                    if(null != list) {
                        for (j item: list) {
                            try {
                                final int id = GetId(item.b());

                                com.android.billingclient.api.j.a ttt = item.a();
                                String priceandcode = ttt.a();

                                Log.d(TAG, "Item[" + id + "]:" + priceandcode);
                                GameActivity.SetPrice(id, priceandcode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            billingClient.g(skuQueryRequest, listener);
        }
    }
}

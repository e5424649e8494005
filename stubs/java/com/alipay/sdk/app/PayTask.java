/*
 * Stand-in for Alipay's payment SDK (not the real SDK; billing is not rebuilt here).
 * It takes no money and answers every payment unpaid; only a test's own call to answerPaid(true)
 * makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Every instance answers from one static flag, whatever order string is passed.
 */
public class PayTask {
    private static boolean paid = false;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real payment screen; true when paid. */
    public boolean pay(String orderInfo) {
        System.out.println("alipay: " + orderInfo + (paid ? " paid" : " unpaid"));
        return paid;
    }
}

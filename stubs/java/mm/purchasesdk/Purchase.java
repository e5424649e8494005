/*
 * Stand-in for China Mobile's MM purchase SDK (not the real SDK; billing is not rebuilt here).
 * It takes no money and answers every order unpaid; only a test's own call to answerPaid(true)
 * makes it answer paid.
 */
package mm.purchasesdk;

import android.content.Context;

/**
 * init reports INIT_OK to its listener at once, and order answers from one static flag shared by
 * all callers.
 */
public class Purchase {
    public static final int INIT_OK = 100;
    public static final int BILLING_OK = 102;
    public static final int BILLING_UNPAID = 401;

    private static final Purchase INSTANCE = new Purchase();
    private static boolean paid = false;

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        if (paid)
            listener.onBillingFinish(BILLING_OK, "已付款：" + paycode);
        else
            listener.onBillingFinish(BILLING_UNPAID, "未付款：" + paycode);
    }
}

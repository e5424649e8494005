/*
 * Stand-in for China Mobile's MM purchase SDK (not the real SDK; billing is not rebuilt here):
 * the answers that Purchase gives its listener.
 */
package mm.purchasesdk;

/**
 * Purchase here calls both methods before init or order returns.
 */
public interface OnPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, String answer);
}

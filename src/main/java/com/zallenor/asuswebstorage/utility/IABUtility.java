/*
 * Wraps one BillingClient for subscription purchases. startConnection comes first: only after
 * setup succeeds are owned subscriptions and product details queried, and launchBillingFlow and
 * acknowledgePurchase rely on that connection. The usual path runs like this. The product details
 * go to onProductListResponse, and the caller launches the flow. onPurchasesUpdated passes
 * completed purchases to onPurchaseVerify. After checking them, the caller calls
 * acknowledgePurchase, which reports onPurchaseCompleted. endConnection releases the client.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import net.obmevia.aws.api.entity.IABProductListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store's billing (Google Play Billing) for the store's subscription products: connects,
 * looks up the products' SkuDetails, runs the purchase flow and acknowledges a purchase. Results
 * go to the IABHelperListener; any answer other than OK goes to onPurchaseError with the billing
 * response code, also when no billing service answers on the device.
 */
public class IABUtility {
    public static final String TAG = IABUtility.class.getSimpleName();

    public interface IABHelperListener {
        /**
         * The SkuDetails of the products, in the order of the store's product list.
         */
        void onProductListResponse(ArrayList<SkuDetails> productList);

        /**
         * The subscriptions that the app-store account already owns, once connected.
         */
        void onPurchaseHistoryResponse(List<Purchase> purchaseItems);

        /**
         * Purchases the purchase flow completed (state PURCHASED), still to be checked with the
         * store server and acknowledged.
         */
        void onPurchaseVerify(List<Purchase> purchaseList);

        /**
         * The purchase (others) was acknowledged.
         */
        void onPurchaseCompleted(BillingResult result, Object others);

        /**
         * Can be called several times in one session, since a disconnect, a failed product query
         * and a failed purchase each report on their own.
         */
        void onPurchaseError(int status);
    }

    private final Activity activity;
    private final IABHelperListener listener;
    /**
     * The store's product list. Its productId values are the SKUs queried, and its order sets the
     * order of onProductListResponse.
     */
    private final List<IABProductListResponse.Product> productList;
    private final BillingClient billingClient;

    public IABUtility(Activity activity, IABHelperListener listener, List<IABProductListResponse.Product> productList) {
        this.activity = activity;
        this.listener = listener;
        this.productList = productList;
        // Results of every launched flow arrive through onPurchasesUpdated. The library requires
        // enablePendingPurchases before build, and it lets pending purchases reach the listener.
        billingClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated)
                .enablePendingPurchases().build();
    }

    /**
     * Connects to the billing service; once connected, reports the owned subscriptions and then
     * the products' SkuDetails.
     */
    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onPurchaseError(billingResult.getResponseCode());
                    return;
                }
                // Both queries start together and answer asynchronously, so
                // onPurchaseHistoryResponse and onProductListResponse can arrive in either order.
                queryPurchases();
                querySkuDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A later drop of the service is reported as an error. Nothing here reconnects, so
                // startConnection has to be called again.
                listener.onPurchaseError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /**
     * Opens the app store's purchase screen for the product, for the given account. Its outcome,
     * also a failure to open it, comes to onPurchasesUpdated.
     */
    public void launchBillingFlow(SkuDetails skuDetails, String accountId) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                .setObfuscatedAccountId(accountId).build();
        billingClient.launchBillingFlow(activity, params);
    }

    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The purchase itself is passed back as others, so the caller knows which acknowledgement
        // finished.
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onPurchaseCompleted(billingResult, purchase);
            } else {
                listener.onPurchaseError(billingResult.getResponseCode());
            }
        });
    }

    private void queryPurchases() {
        // Only an OK answer reaches the listener; a failed query reports nothing.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onPurchaseHistoryResponse(purchases);
            }
        });
    }

    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        for (IABProductListResponse.Product product : productList) {
            skuList.add(product.productId);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A null list is reported through onPurchaseError with the result's response code,
            // which can be OK in that case.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                listener.onPurchaseError(billingResult.getResponseCode());
                return;
            }
            ArrayList<SkuDetails> sorted = new ArrayList<>();
            // The library returns details in its own order, so looping over skuList first rebuilds
            // the store's order: skuList [b, a] with details [a, b] gives [b, a]. A SKU without
            // details is left out, so the result can be shorter than productList.
            for (String sku : skuList) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals(sku)) {
                        sorted.add(skuDetails);
                    }
                }
            }
            listener.onProductListResponse(sorted);
        });
    }

    /**
     * Results of the purchase flow: completed purchases go on to be verified, pending ones wait
     * for the app store to report them again.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel by the user arrives as USER_CANCELED and goes to onPurchaseError like any other
        // failure.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener.onPurchaseError(billingResult.getResponseCode());
            return;
        }
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Pending purchases are held back. When none of the purchases is PURCHASED, the
            // listener is not called at all.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased.add(purchase);
            }
        }
        if (!purchased.isEmpty()) {
            listener.onPurchaseVerify(purchased);
        }
    }
}

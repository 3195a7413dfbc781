/*
 * Links the app to Google Play billing for in-app products. querySkuDetails loads product details
 * into the static skuDetailsMap, which launchBilling and getSkuPrice then read, so purchases and
 * prices are only available after that async query answers. Finished purchases go from payComplete
 * to the game server as JSON; only after the server reports success are they acknowledged and then
 * consumed, so the same product can be bought again.
 */
package mobi.melvanex.mw;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.util.JsonUtil;

public class BillingUtil {
    /**
     * Filled asynchronously by querySkuDetails and keyed by product id; empty until the query
     * returns.
     */
    public static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public static void querySkuDetails(BillingClient billingClient) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = GameConfig.skuList;
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // On any other response code the map is left as it was.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                 ) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                skuDetailsMap.put(skuDetails.getSku(),skuDetails);
                            }
                        }
                    }
                });
    }

    public static void launchBilling(final AndroidLauncher launcher, final BillingClient client, String inventoryItem) {
        // A product whose details were not loaded is silently ignored and no purchase flow starts.
        if(skuDetailsMap.containsKey(inventoryItem)) {
            client.launchBillingFlow(launcher,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(inventoryItem)).build());
        }
    }



    /**
     * Purchases are sent to the server before being acknowledged, so a failed server call leaves
     * them unacknowledged.
     */
    public static void payComplete(final List<Purchase> purchases, final BillingClient billingClient, final AndroidLauncher launcher) {

        if (purchases != null && purchases.size() > 0) {
            final List<GooglePurchase> purchaseList = convertPurchases(purchases);
            final String json = JsonUtil.json.toJson(purchaseList);
                launcher.buyRubiesRemoteCall(json, new NetworkCallback() {
                    @Override
                    public void response(NetworkPacket packet) {
                        if (packet.isSuccess()) {
                            acknowledgePurchases(purchases,billingClient);
                        }
                    }
                });
        }
    }

    /**
     * Consuming lets the same in-app product be bought again; the result of the call is ignored.
     */
    private static void consumePurchase(final Purchase purchase, final BillingClient client) {
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            }
        };
        client.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), consumeResponseListener);
    }

    private static void acknowledgePurchases(final List<Purchase> purchases, final BillingClient billingClient) {
        for (final Purchase purchase : purchases) {
            // Only completed purchases are handled; other states are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    // Unacknowledged purchases are acknowledged first and consumed in the
                    // callback; already acknowledged ones are consumed at once.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build(),
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    consumePurchase(purchase,billingClient);
                                }
                            });

                }else{
                    consumePurchase(purchase,billingClient);
                }
            }
        }
    }

    public static List<Purchase> queryPurchases(final BillingClient client) {
        // Returns the purchases the billing client reports for in-app products, read
        // synchronously.
        Purchase.PurchasesResult result = client.queryPurchases(BillingClient.SkuType.INAPP);
        return result.getPurchasesList();
    }

    public static String getSkuPrice(String sku){
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        // Returns null until the product's details have been loaded.
        if(skuDetails == null) return null;
        return skuDetails.getPrice();
    }

    public static List<GooglePurchase> convertPurchases(List<Purchase> purchases) {
        List<GooglePurchase> purchaseList = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                GooglePurchase googlePurchase = new GooglePurchase();
                googlePurchase.setOrderId(purchase.getOrderId());
                // Only the first product id of each purchase is sent.
                googlePurchase.setProductId(purchase.getSkus().get(0));
                googlePurchase.setToken(purchase.getPurchaseToken());
                purchaseList.add(googlePurchase);
            }
        }
        return purchaseList;
    }

}

package mobi.melvanex.mw;

/**
 * One store purchase as the server checks it: sent as JSON to /androidBuyRubies.
 */
public class GooglePurchase {
    private String orderId;
    private String productId;
    private String token;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Declares the platform services the game core calls: error reporting, localisation, store prices
 * and purchases, web view and video display, and server requests. Methods taking a NetworkCallback
 * return nothing, so their outcome reaches the caller only through that callback.
 */
package mobi.melvanex.mw;

import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.translate.TranslateWord;

public interface RemoteClient {

    /**
     * GameApplication.render passes here every Throwable thrown while acting or drawing a frame,
     * with the message Render error.
     */
    void reportError(String message, Throwable e);

    String getLocalizedString(TranslateWord word, String... args);

    String getLanguage();

    String getSkuPrice(String sku);

    void loadCatalog(NetworkCallback callback);

    void loadMyCatalog(NetworkCallback callback);

    //show internal android web view
    void showWebView(String url);

    //show some internal android web view
    void showWebView();

    void showVideo(String placement);

    //try hide internal android web view
    boolean hideWebView();

    void acceptLevelReward(NetworkCallback callback);

    void acceptTasksDailyReward(NetworkCallback callback);

    void acceptAchievementsReward(int code, NetworkCallback callback);

    void createTask(String title, String description, int complexity, long expired, int minLevel, int type, NetworkCallback callback);

    /**
     * buyRubies takes only a store SKU and returns nothing, while buyRubiesRemoteCall takes an
     * order id and reports through a callback.
     */
    void buyRubies(String sku);

    void buyRubiesRemoteCall(String orderId, NetworkCallback callback);

    void buyEnergy(NetworkCallback callback);

    void buyReputation(int count, NetworkCallback callback);

    void upgradeEnergyLimit(NetworkCallback callback);

    void upgradeExpirationLimit(NetworkCallback callback);

    void acceptReputationReward(NetworkCallback callback);

    void emailRequestCode(String email, NetworkCallback callback);

    void emailBind(String email, String code, boolean optIn, NetworkCallback callback);

    void googleAuth();

    void settings(NetworkCallback callback);

    void saveNick(String nick, NetworkCallback callback);

    void loadAchievements(NetworkCallback callback);

    void shop(NetworkCallback callback);

    void profile(NetworkCallback callback);

    void completeTask(int taskId, NetworkCallback callback);

}

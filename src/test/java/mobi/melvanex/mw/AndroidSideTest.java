/*
 * Robolectric tests that drive the game inside the Android launcher through a shared driver and a
 * local GameServer. Each test acts through the driver, which taps actors and waits for game
 * conditions. Android views are checked only after the main looper is idled, so work posted to it
 * has run. Server-side effects are read back from the recorded calls and errors of driver.server.
 */
package mobi.melvanex.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.junit.Test;

import java.util.Collections;

import mobi.melvanex.mw.host.GameServer;
import mobi.melvanex.mw.translate.TranslateWord;

/** The Android side: web view, back key, notification, purchases, error reports and strings. */
public class AndroidSideTest extends GameTest {
    private View view(int id) {
        return driver.controller.get().findViewById(id);
    }

    private void idle() {
        // Runs all tasks queued on the Robolectric main looper, so posted UI changes have taken
        // effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forumOpensInTheWebViewAndBackOrCloseHidesIt() {
        driver.tap(() -> driver.image(driver.game().forum));
        driver.waitFor(() -> true);
        idle();
        assertEquals(View.VISIBLE, view(R.id.webViewLayout).getVisibility());
        WebView webView = (WebView) ((android.view.ViewGroup) view(R.id.webViewLayout)).getChildAt(0);
        assertEquals("http://forum.example", shadowOf(webView).getLastLoadedUrl());
        driver.back();
        idle();
        assertEquals(View.GONE, view(R.id.webViewLayout).getVisibility());
        // Reopens the web view directly, so the close-button path is tested apart from the back
        // key.
        driver.controller.get().showWebView();
        idle();
        view(R.id.closeButton).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.buttonsLayout).getVisibility());
        assertTrue(driver.game().currentScreen == driver.game().menuScreen);
    }

    @Test
    public void backKeyClosesTheDialogThenGoesBackThenAsksToExit() {
        driver.tap(() -> driver.image(driver.game().settings));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().settingsScreen);
        driver.tapText(word(TranslateWord.CHANGE_NICK));
        driver.back();
        assertTrue(driver.game().currentScreen == driver.game().menuScreen);
        driver.back();
        // On the menu screen, the back key shows the exit question instead of leaving at once, and
        // a further back press dismisses that question.
        driver.waitForText(word(TranslateWord.EXIT_FROM_GAME_QUESTION));
        driver.back();
        assertFalse(driver.game().currentScreen.isDialogActive());
    }

    @Test
    public void leavingBeforeEnergyIsFullNotifiesWhenItIsAndComingBackCancels() throws Exception {
        AndroidLauncher launcher = driver.controller.get();
        NotificationManager manager = launcher.getSystemService(NotificationManager.class);
        // The restore time is shortened for this test and restored in finally, so later tests see
        // the default.
        GameServer.setEnergyRestoreTime(20000);
        try {
            // publishing spends one energy point, which the server restores in 20 s
            createOwnTask();
            driver.waitFor(() -> driver.game().user.energy < driver.game().user.maxEnergy);
            driver.controller.pause();
            // the launcher's notification thread looks once a minute
            long end = System.currentTimeMillis() + 70000;
            // Polls every 200 ms until a notification appears or the time limit passes, so a
            // failure ends in an assertion instead of a hang.
            while (shadowOf(manager).size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
        } finally {
            GameServer.setEnergyRestoreTime(GameServer.ENERGY_RESTORE_TIME);
        }
        // Id 1 is the notification id the test expects the launcher to use for full energy.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(launcher.getString(R.string.NOTIFICATION_CHANNEL_ID), notification.getChannelId());
        assertEquals(launcher.getString(R.string.NOTIFICATION_FULL_ENERGY_TITLE), shadowOf(notification).getContentTitle());
        assertEquals(launcher.getString(R.string.NOTIFICATION_FULL_ENERGY_TEXT), shadowOf(notification).getContentText());
        driver.controller.resume();
        // Resuming must cancel the notification at once, without any further wait.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void paidPurchasesAreSentToTheServerAndCredited() throws Exception {
        int rubies = driver.game().user.rubies;
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.7\",\"productId\":\"mobi.melvanex.mw.ruby.100\","
                + "\"purchaseToken\":\"token-7\",\"purchaseState\":1,\"acknowledged\":false}", "signature");
        BillingClient client = BillingClient.newBuilder(driver.controller.get()).enablePendingPurchases()
                .setListener((result, purchases) -> { }).build();
        // The billing client's listener is empty, so only payComplete's handling of the purchase
        // is exercised.
        BillingUtil.payComplete(Collections.singletonList(purchase), client, driver.controller.get());
        // The product id ends in 100, and exactly that many rubies must be credited.
        driver.waitFor(() -> driver.game().user.rubies == rubies + 100);
        assertTrue(driver.server.calls().contains("POST /androidBuyRubies"));
    }

    @Test
    public void frameErrorsAreReportedThreeTimesAtMostAndRenderingGoesOn() {
        int reports = driver.server.errors().size();
        // Four failing frames are queued, one more than the report cap, so the count must stop at
        // three.
        for (int i = 0; i < 4; i++) {
            driver.onGame(() -> {
                driver.game().currentScreen.addAction(Actions.run(() -> {
                    throw new IllegalStateException("broken frame");
                }));
                return null;
            });
            driver.frames(2);
        }
        driver.waitFor(() -> driver.server.errors().size() == reports + 3);
        // The extra frames give a late fourth report time to arrive before the count is checked
        // again.
        driver.frames(20);
        assertEquals(reports + 3, driver.server.errors().size());
        assertTrue(driver.server.errors().get(reports).contains("broken frame"));
    }

    @Test
    public void everyWordHasItsString() {
        for (TranslateWord word : TranslateWord.values()) {
            String text = word(word);
            assertNotNull(word.name(), text);
            assertFalse(word.name(), text.isEmpty());
        }
        // The Android string with an argument must match the game's translate, which runs on the
        // game thread.
        assertEquals(word(TranslateWord.LEVEL, "3"), driver.onGame(() -> TranslateWord.LEVEL.translate("3")));
    }
}

package mobi.melvanex.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;

import mobi.melvanex.mw.components.DynamicTextureImage;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.FileUtil;

/** The shop, settings, account binding and achievement jobs, driven by taps from the start. */
public class ShopAndAccountJobsTest extends GameTest {

    private void openSettings() {
        driver.tap(() -> driver.image(driver.game().settings));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().settingsScreen);
        driver.waitFor(() -> driver.server.calls().contains("GET /settings"));
        driver.frames(5);
    }

    private void signInResult(String account) {
        Activity activity = driver.controller.get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (account != null) result.putExtra(GoogleSignIn.EXTRA_SERVER_AUTH_CODE, account);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** The lines the label with this text is laid out on, once it is seen to end inside the screen. */
    private int linesInsideTheScreen(String text) {
        driver.waitForText(text);
        driver.frames(3);
        return driver.onGame(() -> {
            Label label = GameDriver.label(driver.game().currentScreen.getRoot(), text);
            assertTrue(text, label.localToStageCoordinates(new Vector2(label.getWidth(), 0)).x <= Gdx.graphics.getWidth());
            return label.getGlyphLayout().runs.size;
        });
    }

    @Test
    public void shopSellsForRubiesAfterAConfirmation() {
        driver.tap(() -> driver.image(driver.game().shop));
        driver.waitForText(word(TranslateWord.INCREASE) + " " + word(TranslateWord.FOR_ZA));
        String buy = word(TranslateWord.BUY) + " " + word(TranslateWord.FOR_ZA);
        driver.tapText(buy);
        assertTrue(driver.shows(word(TranslateWord.STILL_HAVE_ENERGY)));
        driver.tapText(word(TranslateWord.OK));
        driver.tapText(word(TranslateWord.INCREASE) + " " + word(TranslateWord.FOR_ZA));
        driver.waitForText(word(TranslateWord.INCREASE_ENERGY_LIMIT_Q));
        driver.tapText(word(TranslateWord.YES));
        driver.waitFor(() -> driver.game().user.maxEnergy == 15);
        assertEquals(0, driver.game().user.rubies);
        driver.waitForText("100");
        driver.tapText(buy);
        assertTrue(driver.shows(word(TranslateWord.NOT_ENOUGH_RUBIES)));
        driver.tapText(word(TranslateWord.OK));
        // no store on this device: a ruby pack buys nothing
        driver.tapText(word(TranslateWord.BUY));
        driver.frames(10);
        assertEquals(0, driver.game().user.rubies);
    }

    @Test
    public void settingsSwitchSoundAndChangeTheNick() {
        openSettings();
        assertTrue(driver.shows(word(TranslateWord.PLAYER_ID) + ": " + driver.game().user.id));
        assertEquals(1, linesInsideTheScreen(word(TranslateWord.CHANGE_NICK)));
        driver.tap(() -> driver.find(actor -> actor instanceof DynamicTextureImage));
        assertFalse(driver.game().userSettings.soundOn);
        assertFalse(driver.onGame(() -> FileUtil.loadSettings().soundOn));
        driver.tapText(word(TranslateWord.CHANGE_NICK));
        driver.type("Nails");
        driver.waitForText(word(TranslateWord.NICK) + ": Nails");
        driver.tapText(word(TranslateWord.TERMS_OF_USE));
        driver.waitFor(() -> shadowOf(driver.controller.get()).peekNextStartedActivity() != null);
        assertEquals(word(TranslateWord.TERMS_OF_USE_URL), shadowOf(driver.controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void bindToGoogleOrLogIntoThePlayerThatOwnsTheAccount() throws Exception {
        GameDriver.OtherPlayer other = new GameDriver.OtherPlayer();
        String otherProfile = other.call("GET", "/new", null);
        other.call("POST", "/androidBind", "authCode=taken-account");
        openSettings();
        driver.tapText(word(TranslateWord.BIND_TO_GOOGLE));
        long binds = driver.server.calls().stream().filter("POST /androidBind"::equals).count();
        signInResult(null);
        driver.frames(5);
        assertEquals(binds, driver.server.calls().stream().filter("POST /androidBind"::equals).count());

        driver.tapText(word(TranslateWord.BIND_TO_GOOGLE));
        signInResult("my-account");
        String bindToGoogle = word(TranslateWord.BIND_TO_GOOGLE);
        driver.waitFor(() -> driver.game().user.isBoundToGoogle && GameDriver.label(driver.game().currentScreen.getRoot(), bindToGoogle) == null);

        int me = driver.game().user.id;
        driver.controller.get().googleAuth();
        signInResult("taken-account");
        int otherId = Integer.parseInt(otherProfile.replaceAll(".*\"id\":(\\d+).*", "$1"));
        assertTrue(linesInsideTheScreen(word(TranslateWord.THE_USER_WITH_ID_ALREADY_BOUND, String.valueOf(otherId))) > 1);
        driver.tapText(word(TranslateWord.YES));
        driver.waitFor(() -> driver.game().user.id == otherId);
        assertNotEquals(me, otherId);
    }

    @Test
    public void bindToEmailWithTheMailedCode() {
        openSettings();
        driver.tapText(word(TranslateWord.BIND_TO_EMAIL));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().emailBindScreen);
        // an address the server refuses is not kept, and no code is said to be sent
        driver.tapText(word(TranslateWord.ENTER_EMAIL));
        driver.type("nails");
        driver.waitForText("nails");
        assertFalse(driver.shows(word(TranslateWord.SECRET_CODE_SENT_TO_EMAIL)));
        assertNull(driver.game().userSettings.email);
        driver.tapText(word(TranslateWord.ENTER_EMAIL));
        driver.type("nails@mail.example");
        driver.waitForText(word(TranslateWord.SECRET_CODE_SENT_TO_EMAIL));
        driver.tapText(word(TranslateWord.OK));
        assertEquals("nails@mail.example", driver.game().userSettings.email);
        driver.tapText(word(TranslateWord.ENTER_CODE));
        driver.type("0");
        driver.waitForText(word(TranslateWord.EMAIL_CODE_INCORRECT));
        driver.tapText(word(TranslateWord.OK));
        driver.tapText(word(TranslateWord.ENTER_CODE));
        driver.type(driver.server.mailedCode("nails@mail.example"));
        driver.waitForText(word(TranslateWord.ACCOUNT_BOUND_TO_EMAIL));
        driver.tapText(word(TranslateWord.OK));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().settingsScreen && driver.game().user.isBoundToEmail);
        driver.frames(5);
        assertFalse(driver.shows(word(TranslateWord.BIND_TO_EMAIL)));
    }

    @Test
    public void achievementRewardIsTakenFromItsStepDialog() {
        driver.tap(() -> driver.image(driver.game().crown));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().achievementScreen && driver.game().user.achievements != null);
        driver.frames(3);
        // the first step's circle, numbered in the giant font
        driver.tap(() -> driver.find(actor -> actor instanceof Label && ((Label) actor).getStyle().font == driver.game().giantFont
                && "1".contentEquals(((Label) actor).getText())));
        driver.waitForText(word(TranslateWord.TAKE_REWARD));
        int rubies = driver.game().user.rubies;
        driver.tapText(word(TranslateWord.TAKE_REWARD));
        driver.waitFor(() -> driver.game().user.rubies == rubies + 5);
        driver.tap(() -> driver.image(driver.game().closeCross));
        assertFalse(driver.game().currentScreen.isDialogActive());
    }
}

/*
 * Plays the menu, workshop, manicure and reward flows through taps on the running game. A second
 * HTTP player publishes or completes tasks that the game then loads. publishTask prepares another
 * player's task, performTask opens one in the manicure screen, paintFinger taps a nail at the hand
 * widget's tutorial point, and pressPhotoButton submits the hand. Each test checks what the game
 * shows and what reached the server's call log.
 */
package mobi.melvanex.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.melvanex.mw.components.CatalogHandPhoto;
import mobi.melvanex.mw.components.DynamicTextureImage;
import mobi.melvanex.mw.components.HandPhoto;
import mobi.melvanex.mw.components.HandWidget;
import mobi.melvanex.mw.components.Lamp;
import mobi.melvanex.mw.components.MyHandPhoto;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.screens.LevelDecorationsScreen;
import mobi.melvanex.mw.translate.TranslateWord;

/** The menu, manicure and reward jobs, driven by taps from the start. */
public class MenuJobsTest extends GameTest {
    /**
     * Colour key for the blue swatch. It is compared with parsed sprite colours and searched for
     * in the catalog text.
     */
    private static final String BLUE = "ff1e88e5";

    /** Another player publishes an all-red manicure worth the given experience. */
    private static int painters;

    private static String publishTask(long experience) throws Exception {
        GameDriver.OtherPlayer other = new GameDriver.OtherPlayer();
        String nick = "Painter" + ++painters;
        // GET /new registers the player and sets the cookie that the next two calls carry.
        other.call("GET", "/new", null);
        other.call("POST", "/saveNick", "nick=" + nick);
        // The manicure JSON is URL-encoded because it holds quotes, braces and colons. The
        // experience value is what performing the task earns, as performATaskAndEarnItsExperience
        // asserts.
        other.call("POST", "/createTask", "manicure=" + URLEncoder.encode(ALL_RED, StandardCharsets.UTF_8)
                + "&signature=x&level=1&season=0&layerType=0&experience=" + experience);
        return nick;
    }


    private void paintFinger(int finger) {
        Vector2 point = driver.onGame(() -> {
            // The finger's tutorial point is in the widget's local coordinates and is turned into
            // stage coordinates on the frame thread before tapping.
            HandWidget hand = (HandWidget) driver.find(actor -> actor instanceof HandWidget);
            return hand.localToStageCoordinates(hand.getFingerTutorialPosition(finger));
        });
        driver.tapAt(point.x, point.y);
    }

    private void pressPhotoButton() {
        // Taps the first visible DynamicTextureImage on the current screen.
        driver.tap(() -> driver.find(actor -> actor instanceof DynamicTextureImage));
    }

    private void openTasksTab() {
        driver.tapText(word(TranslateWord.TASKS));
        // Waiting for a catalog photo makes the step end only after the catalog has loaded.
        driver.waitFor(() -> driver.find(actor -> actor instanceof CatalogHandPhoto) != null);
    }

    private void performTask(long experience) throws Exception {
        publishTask(experience);
        openTasksTab();
        // the catalog lists the newest task first
        driver.tap(() -> driver.find(actor -> actor instanceof CatalogHandPhoto));
        // The tap opens the manicure screen. After CONTINUE, the counter reads 0 / 4 because no
        // nail is done yet.
        driver.waitFor(() -> driver.game().currentScreen == driver.game().manicureScreen);
        driver.waitForText(word(TranslateWord.CONTINUE));
        driver.tapText(word(TranslateWord.CONTINUE));
        assertTrue(driver.shows("0 / 4"));
    }

    @Test
    public void workshopAndCatalogListTasksAndNeedEnergy() throws Exception {
        String nick = publishTask(3);
        // a new player is asked to create a task first
        assertTrue(driver.shows(word(TranslateWord.CREATE_TASK)));
        openTasksTab();
        assertTrue(driver.shows(nick));
        assertTrue(driver.shows("3"));
        // Energy is zeroed on the frame thread, so the next task tap is refused with the
        // not-enough-energy message.
        driver.onGame(() -> driver.game().user.energy = 0);
        driver.tap(() -> driver.find(actor -> actor instanceof CatalogHandPhoto));
        assertTrue(driver.shows(word(TranslateWord.NOT_ENOUGH_ENERGY)));
    }

    @Test
    public void createAManicureAndPublishIt() throws Exception {
        long published = publishedTasks();
        driver.tap(() -> driver.image(driver.game().createIcon));
        driver.tapText(word(TranslateWord.MATTE));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().manicureScreen);
        driver.waitForText(word(TranslateWord.CONTINUE));
        driver.tapText(word(TranslateWord.CONTINUE));
        // The blue swatch is the table whose sprite background colour equals BLUE as parsed by
        // DecorationElement.parseColor.
        driver.tap(() -> driver.find(actor -> actor instanceof TableWithBackground
                && ((TableWithBackground) actor).getBackground() instanceof SpriteDrawable
                && ((SpriteDrawable) ((TableWithBackground) actor).getBackground()).getSprite().getColor().equals(DecorationElement.parseColor(BLUE))));
        // a locked colour cannot be picked: tapping it leaves blue selected
        driver.tap(() -> driver.image(driver.game().lock));
        for (int finger = 0; finger < 3; finger++) paintFinger(finger);
        pressPhotoButton();
        // With three nails painted the hand is not ready, so the photo button shows
        // MANICURE_NOT_READY instead of publishing.
        assertTrue(driver.shows(word(TranslateWord.MANICURE_NOT_READY)));
        driver.tapText(word(TranslateWord.OK));
        paintFinger(3);
        pressPhotoButton();
        // Publishing returns to the menu, where the player's own photo appears.
        driver.waitFor(() -> driver.game().currentScreen == driver.game().menuScreen
                && driver.find(actor -> actor instanceof MyHandPhoto) != null);
        assertEquals(published + 1, publishedTasks());
        GameDriver.OtherPlayer other = new GameDriver.OtherPlayer();
        other.call("GET", "/new", null);
        // A different player's catalog contains the blue colour key, so the chosen colour went
        // into the published task.
        assertTrue(other.call("GET", "/loadCatalog", null).contains("101:" + BLUE));
    }

    @Test
    public void performATaskAndEarnItsExperience() throws Exception {
        performTask(2);
        for (int finger = 0; finger < 3; finger++) paintFinger(finger);
        assertTrue(driver.shows("3 / 4"));
        pressPhotoButton();
        // With three of four nails painted, a photo is rejected as not matching.
        assertTrue(driver.shows(word(TranslateWord.NOT_MATCHING_COLOR)));
        driver.tapText(word(TranslateWord.OK));
        paintFinger(3);
        // Painting the last nail finishes the task without another photo press, and the reward
        // message follows.
        driver.waitForText(word(TranslateWord.EXP_REWARD));
        driver.tapText(word(TranslateWord.OK));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().menuScreen);
        // The experience equals the value the task was published with.
        assertEquals(2, driver.game().user.experience);
        assertTrue(driver.server.calls().contains("GET /completeTask"));
    }

    @Test
    public void aTaskWorthNoExperienceIsSentOnceAndEndsInTheMenu() throws Exception {
        performTask(0);
        // Counted before painting, so the check below finds exactly one more completeTask.
        long sent = driver.server.calls().stream().filter("GET /completeTask"::equals).count();
        for (int finger = 0; finger < 4; finger++) paintFinger(finger);
        // touching the finished hand during the lamp changes nothing and sends nothing more
        paintFinger(3);
        paintFinger(3);
        driver.waitForText(word(TranslateWord.EXP_REWARD));
        driver.tapText(word(TranslateWord.OK));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().menuScreen);
        assertEquals(sent + 1, driver.server.calls().stream().filter("GET /completeTask"::equals).count());
    }

    @Test
    public void aLevelUpPaysItsRewardAndShowsTheNewDecorations() throws Exception {
        // Five experience raises the new player to level 2, as the later assertions expect.
        performTask(5);
        for (int finger = 0; finger < 4; finger++) paintFinger(finger);
        driver.waitForText(word(TranslateWord.EXP_REWARD));
        driver.tapText(word(TranslateWord.OK));
        driver.waitForText(word(TranslateWord.NEW_LEVEL_MESSAGE));
        // the back key does not close it: it closes when the server takes the reward
        driver.back();
        assertTrue(driver.shows(word(TranslateWord.NEW_LEVEL_MESSAGE)));
        // Rubies are read before OK, so the level reward shows as a difference of 20.
        int rubies = driver.game().user.rubies;
        driver.tapText(word(TranslateWord.OK));
        driver.waitFor(() -> driver.game().currentScreen instanceof LevelDecorationsScreen);
        assertEquals(2, driver.game().user.level);
        assertEquals(rubies + 20, driver.game().user.rubies);
        // each tap, once the top photo has grown, flies it away; after the last one the menu returns
        long end = System.currentTimeMillis() + 15000;
        // The loop has its own fifteen-second limit besides waitFor's. The assertion after it
        // catches a run that ran out of time before reaching the menu.
        while (driver.game().currentScreen != driver.game().menuScreen && System.currentTimeMillis() < end) {
            driver.waitFor(() -> driver.game().currentScreen == driver.game().menuScreen
                    || driver.find(actor -> actor instanceof HandPhoto && !actor.hasActions()) != null);
            driver.tapAt(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        }
        assertTrue(driver.game().currentScreen == driver.game().menuScreen);
        // a tap in the frame the screen opens again, before its photos are laid out, is let go
        driver.onGame(() -> {
            driver.game().setCurrentScreen(driver.game().levelDecorationsScreen);
            driver.game().currentScreen.touchDown(100, 100, 0, 0);
            // Both touches run in one frame-thread task right after the switch. The test passes as
            // long as neither throws, whatever touchUp returns.
            return driver.game().currentScreen.touchUp(100, 100, 0, 0);
        });
    }

    /** Presses RECEIVE on the reward dialog and waits until the server's answer closes it. */
    private void receiveReward(TranslateWord dialog) {
        String text = word(dialog);
        driver.waitForText(text);
        driver.tapText(word(TranslateWord.RECEIVE));
        // The dialog counts as closed once no visible label with its text remains on the current
        // screen.
        driver.waitFor(() -> GameDriver.label(driver.game().currentScreen.getRoot(), text) == null);
    }

    @Test
    public void reputationAndDailyRewardsArePaid() throws Exception {
        // another player completes our task: its reputation waits for us on the next catalog load
        createOwnTask();
        GameDriver.OtherPlayer other = new GameDriver.OtherPlayer();
        other.call("GET", "/new", null);
        // The regex takes the id of the first task in the other player's catalog JSON, which is
        // the task just created.
        Matcher newest = Pattern.compile("\"tasks\":\\[\\{\"id\":(\\d+)").matcher(other.call("GET", "/loadCatalog", null));
        assertTrue(newest.find());
        other.call("GET", "/completeTask?id=" + newest.group(1), null);
        // Opening TASKS reloads the catalog, and that brings up the reputation dialog.
        driver.tapText(word(TranslateWord.TASKS));
        receiveReward(TranslateWord.REPUTATION_INCREASED);
        assertEquals(1, driver.game().user.reputation);
        // the day's third task brings the daily creation reward
        createOwnTask();
        createOwnTask();
        // Read just before the reward dialog, so the check below sees the added 5 alone.
        int rubies = driver.game().user.rubies;
        driver.tapText(word(TranslateWord.WORKSHOP));
        receiveReward(TranslateWord.ALL_TASKS_COMPLETED);
        assertEquals(rubies + 5, driver.game().user.rubies);
    }

    @Test
    public void theGirlIsDrawnUntintedAfterTheMenuButtonsAndTheLamp() {
        // Girl draws with the batch colour that the actors drawn before her hand on.
        float colour = driver.onGame(() -> {
            Batch batch = driver.game().menuScreen.getBatch();
            // The batch starts white, and each actor drawn before the girl may leave its own
            // colour on the batch.
            batch.begin();
            batch.setColor(Color.WHITE);
            for (Actor actor : driver.game().menuScreen.getRoot().getChildren()) {
                if (actor == driver.game().menuScreen.girl) break;
                actor.draw(batch, 1);
            }
            // the lamp that the manicure screen draws before her, just switched on
            Lamp lamp = new Lamp();
            lamp.on = true;
            lamp.draw(batch, 1);
            // The packed colour after these draws is the one the girl would be drawn with. The
            // comparison allows no delta, so it must still be exactly white.
            float packed = batch.getPackedColor();
            batch.end();
            return packed;
        });
        assertEquals(Color.WHITE.toFloatBits(), colour, 0);
    }

    @Test
    public void headerValuesOpenTheirDialogsAndScreens() {
        // Tapping the energy image shows the information dialog, which OK then closes.
        driver.tap(() -> driver.image(driver.game().energy));
        assertTrue(driver.shows(word(TranslateWord.ENERGY_INFO)));
        driver.tapText(word(TranslateWord.OK));
        driver.tap(() -> driver.image(driver.game().crown));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().achievementScreen);
        driver.tap(() -> driver.image(driver.game().ruby));
        driver.waitFor(() -> driver.game().currentScreen == driver.game().shopScreen);
        // Back from the shop returns to the achievement screen it was opened from, not to the
        // menu.
        driver.back();
        assertTrue(driver.game().currentScreen == driver.game().achievementScreen);
    }

    @Test
    public void anOutdatedClientIsAskedToUpdate() {
        // Raising the server's minimum client version to 49 makes the game's next request count as
        // outdated.
        driver.server.setMinClientVersion(49);
        try {
            // Opening TASKS sends that request, and the game answers with the update prompt.
            driver.tapText(word(TranslateWord.TASKS));
            driver.waitForText(word(TranslateWord.UPDATE_GAME));
            driver.tapText(word(TranslateWord.UPDATE));
            // UPDATE starts an activity, and its data string is compared with the store page for
            // the game's package.
            driver.waitFor(() -> org.robolectric.Shadows.shadowOf(driver.controller.get()).peekNextStartedActivity() != null);
            assertEquals("https://play.google.com/store/apps/details?id=mobi.melvanex.mw",
                    org.robolectric.Shadows.shadowOf(driver.controller.get()).getNextStartedActivity().getDataString());
        } finally {
            // Restored in finally, so the limit is lifted even when an assertion fails.
            driver.server.setMinClientVersion(0);
        }
    }
}

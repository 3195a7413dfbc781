/*
 * Gives each test a fresh GameDriver, and with it a started game and server. Helpers count the
 * server's createTask calls and publish tasks through the game's own client.
 */
package mobi.melvanex.mw;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.translate.TranslateWord;

/** A test that starts the game before each case and stops it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Four finger slots, each holding decoration element 101 in one colour under the "color" key.
     * MenuJobsTest posts the same body as another player's task.
     */
    protected static final String ALL_RED = "{\"fingerSlots\":["
            + "{\"decorations\":{\"class\":\"java.util.HashMap\",\"color\":\"101:ffe53935\"}},"
            + "{\"decorations\":{\"class\":\"java.util.HashMap\",\"color\":\"101:ffe53935\"}},"
            + "{\"decorations\":{\"class\":\"java.util.HashMap\",\"color\":\"101:ffe53935\"}},"
            + "{\"decorations\":{\"class\":\"java.util.HashMap\",\"color\":\"101:ffe53935\"}}],"
            + "\"layerType\":0,\"background\":502,\"color\":601}";

    protected GameDriver driver;

    @Before
    public void start() throws Exception {
        driver = new GameDriver();
    }

    @After
    public void stop() {
        driver.close();
    }

    protected long publishedTasks() {
        // Counts every recorded POST /createTask, whichever player sent it.
        return driver.server.calls().stream().filter("POST /createTask"::equals).count();
    }

    /** The game publishes an all-red task of its own through its client and waits for the server. */
    protected void createOwnTask() {
        // The count is taken before publishing so that the wait below ends on the new call and not
        // an earlier one. The client call runs on the frame thread because the remote client
        // belongs to the game.
        long published = publishedTasks();
        driver.onGame(() -> {
            driver.game().remoteClient.createTask(ALL_RED, "x", 1, 1, 0, 0, new NetworkCallback());
            return null;
        });
        driver.waitFor(() -> publishedTasks() > published);
    }

    protected String word(TranslateWord word, String... args) {
        return driver.translate(word, args);
    }
}

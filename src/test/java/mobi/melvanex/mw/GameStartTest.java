/*
 * Checks that a fresh start registers a new player, loads its first catalog and shows the menu
 * with the new player's header values.
 */
package mobi.melvanex.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import mobi.melvanex.mw.translate.TranslateWord;

public class GameStartTest extends GameTest {
    @Test
    public void loadingScreenGivesWayToTheMenuWithTheNewPlayer() throws Exception {
        // The driver's constructor has already waited for the menu, so the opening /new request is
        // in the server's log by now.
        assertTrue(driver.server.calls().contains("GET /new"));
        driver.waitFor(() -> driver.server.calls().contains("GET /loadMyCatalog") && driver.game().user.dictionary.version == 1);
        // A few more frames let the header labels pick up the values before they are read.
        driver.frames(3);
        int id = driver.game().user.id;
        assertTrue(id > 0);
        // the header shows energy 10 and 50 rubies from /new, and the workshop starts with the create tile
        assertNotNull(driver.onGame(() -> GameDriver.label(driver.game().menuScreen.getRoot(), "50")));
        assertNotNull(driver.onGame(() -> GameDriver.label(driver.game().menuScreen.getRoot(), "10")));
        assertTrue(driver.shows(word(TranslateWord.WORKSHOP)));
        assertEquals(10, driver.game().user.energy);
    }
}

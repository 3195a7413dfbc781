package mobi.melvanex.mw;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.mw.translate.TranslateWord;

/** A test that starts the game before each case and stops it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameDriver driver;

    @Before
    public void start() throws Exception {
        driver = new GameDriver();
    }

    @After
    public void stop() {
        driver.close();
    }

    protected String word(TranslateWord word, String... args) {
        return driver.translate(word, args);
    }
}

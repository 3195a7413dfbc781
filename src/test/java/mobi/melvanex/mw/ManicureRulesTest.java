/*
 * Checks the manicure model, the translator and the purchase conversion without starting the game.
 * Only Gdx.files is set up, over the app's assets, so GameConfig can load the real decoration
 * catalogue. The catalogue is reloaded before and after each test because GameConfig keeps it in
 * static state, which one test replaces with its own elements.
 */
package mobi.melvanex.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.manicure.ColorVariant;
import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.model.manicure.Hand;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.JsonUtil;

/** The rules the jobs rest on, with GameConfig reading the real decorations.json through Gdx.files. */
@RunWith(RobolectricTestRunner.class)
public class ManicureRulesTest {
    private static final String RED = "ffe53935", BLUE = "ff1e88e5", YELLOW = "fffdd835";

    @Before
    public void files() {
        Application app = RuntimeEnvironment.getApplication();
        // With no running libGDX app here, Gdx.files is built by hand over the application's
        // assets so internal files resolve.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, true);
        reloadDecorations();
    }

    @After
    public void reloadDecorations() {
        GameConfig.configureDecorations(JsonUtil.json.fromJson(ArrayList.class, DecorationElement.class, Gdx.files.internal("decorations.json")));
    }

    private static DecorationElement element(int id) {
        // Looks elements up in the loaded catalogue by id, so the ids used here must exist in
        // decorations.json.
        return GameConfig.getDecorationElementById(id);
    }

    private static Hand paintAll(String color) {
        Hand hand = new Hand();
        for (int finger = 0; finger < 4; finger++) hand.updateElement(finger, element(101), color);
        return hand;
    }

    @Test
    public void signatureListsFourFieldsPerFingerInColorPictureFrenchGemOrder() {
        Hand hand = new Hand();
        hand.updateElement(0, element(101), RED);
        hand.updateElement(1, element(301), null);
        hand.updateElement(1, element(201), null);
        hand.updateElement(1, element(401), null);
        // Each finger gives four fields in a fixed type order, empty fields included, and fingers
        // are joined by commas. On finger 1, element 301 was put on first yet comes last, so the
        // order follows the element type, not insertion.
        assertEquals("101:" + RED + ",,,," + ",201,401,301," + ",,,," + ",,,,", hand.calculateSignature());
    }

    @Test
    public void experienceFollowsTheExampleInItsComment() {
        // a colour at level 3 and a gem at level 5: four fingers share one colour key plus a gem key
        DecorationElement color = new DecorationElement();
        color.id = 7;
        color.type = DecorationElement.TYPE_COLOR;
        ColorVariant variant = new ColorVariant();
        variant.level = 3;
        variant.color = RED;
        color.variants = Collections.singletonList(variant);
        DecorationElement gem = new DecorationElement();
        gem.id = 8;
        gem.type = DecorationElement.TYPE_GEM;
        gem.level = 5;
        // configureDecorations replaces the whole catalogue, so during this test only elements 7
        // and 8 exist.
        GameConfig.configureDecorations(Arrays.asList(color, gem));
        Hand hand = new Hand();
        for (int finger = 0; finger < 4; finger++) hand.updateElement(finger, color, RED);
        hand.updateElement(2, gem, null);
        assertEquals(9, hand.calculateExperience());
        // The level is 5, the higher of the colour's level 3 and the gem's level 5.
        assertEquals(5, hand.calculateLevel());
    }

    @Test
    public void levelIsTheHighestOfDecorationsAndBackgroundAndNeverBelowOne() {
        // An empty hand still reports level 1. The yellow variant alone gives 3, and red with
        // background 503 gives 2, so the result is the maximum over the decorations and the
        // background.
        assertEquals(1, new Hand().calculateLevel());
        Hand hand = paintAll(YELLOW);
        assertEquals(3, hand.calculateLevel());
        hand = paintAll(RED);
        hand.background = 503;
        assertEquals(2, hand.calculateLevel());
    }

    @Test
    public void aHandIsReadyOnlyWithAllFourNailsColoured() {
        Hand hand = new Hand();
        for (int finger = 0; finger < 3; finger++) hand.updateElement(finger, element(101), RED);
        // Element 201 does not fill the colour slot, so three coloured nails are not enough.
        hand.updateElement(3, element(201), null);
        assertFalse(hand.isReadyToPublish());
        hand.updateElement(3, element(101), BLUE);
        assertTrue(hand.isReadyToPublish());
    }

    @Test
    public void puttingTheSameDecorationTwiceClearsTheSlotAndAnotherColourReplacesIt() {
        Hand hand = new Hand();
        hand.updateElement(0, element(101), RED);
        // Another colour of the same element replaces the slot's colour, while the identical
        // element and colour a second time clears the slot.
        hand.updateElement(0, element(101), BLUE);
        assertEquals(BLUE, hand.fingerSlots[0].get(DecorationElement.TYPE_COLOR).color);
        hand.updateElement(0, element(101), BLUE);
        assertNull(hand.fingerSlots[0].get(DecorationElement.TYPE_COLOR));
        // a colour the element does not offer is stored as none
        hand.updateElement(1, element(101), "ff123456");
        // The slot itself is kept and only its colour is null.
        assertNull(hand.fingerSlots[1].get(DecorationElement.TYPE_COLOR).color);
    }

    @Test
    public void fingerDecorationKeysNameTheElementAndItsColour() {
        // A key is the element id, followed by ':' and the colour when there is one. Parsing a key
        // gives back the element and colour, and decorations built either way compare equal.
        assertEquals("101:" + RED, new FingerDecoration(element(101), RED).getKey());
        assertEquals("201", new FingerDecoration(element(201)).getKey());
        FingerDecoration read = new FingerDecoration("101:" + RED);
        assertEquals(101, read.decorationElement.id);
        assertEquals(RED, read.color);
        assertEquals(new FingerDecoration(element(201)), new FingerDecoration("201"));
    }

    @Test
    public void aHandWrittenAsJsonReadsBackEqual() {
        Hand hand = paintAll(BLUE);
        hand.updateElement(2, element(201), null);
        hand.background = 503;
        hand.color = 602;
        hand.layerType = 1;
        // The hand is written and read back with the same Json instance the game uses. A hand with
        // different nails must not compare equal to the result.
        Hand read = JsonUtil.json.fromJson(Hand.class, JsonUtil.json.toJson(hand));
        assertEquals(hand, read);
        assertEquals(1, read.layerType);
        assertFalse(paintAll(RED).equals(read));
    }

    @Test
    public void translatorFillsEachDollarFromItsParametersInOrder() {
        Translator translator = new Translator(RuntimeEnvironment.getApplication());
        // Each $ in the phrase is replaced by the next parameter, and with no parameters the $
        // stays in the text.
        assertEquals("Level 5", translator.getLocalizedString(TranslateWord.LEVEL, "5"));
        String bound = translator.getLocalizedString(TranslateWord.ALREADY_BOUND_TO_EMAIL, "42");
        assertTrue(bound.contains("42") && !bound.contains("$"));
        assertEquals("Level $", translator.getLocalizedString(TranslateWord.LEVEL));
    }

    @Test
    public void purchasesAreConvertedWithTheirFirstSku() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"mobi.melvanex.mw.ruby.100\",\"other\"],"
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "signature");
        // Only the first product id of the purchase is kept, and its purchase token becomes the
        // token field.
        List<GooglePurchase> converted = BillingUtil.convertPurchases(Collections.singletonList(purchase));
        String json = JsonUtil.json.toJson(converted);
        assertTrue(json, json.contains("\"orderId\":\"GPA.1\",\"productId\":\"mobi.melvanex.mw.ruby.100\",\"token\":\"token-1\""));
        // A null list converts to an empty list rather than failing.
        assertTrue(BillingUtil.convertPurchases(null).isEmpty());
    }
}

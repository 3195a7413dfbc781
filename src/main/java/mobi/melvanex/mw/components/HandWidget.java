/*
 * Draws a hand as a stack of textured layers and maps touches and tutorial points onto a colour
 * mask image. update rebuilds the layer list from a Hand model and sorts it: background, hand
 * colour, an optional flare or matte overlay, then per-finger decorations. draw paints the list in
 * order, scaling each offset part by the ratio between the widget size and the mask size. Nothing
 * is drawn until update has run, because the constructor leaves the list empty.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.model.manicure.Hand;
import mobi.melvanex.mw.model.manicure.TextureDescriptor;

public class HandWidget extends Actor {

    /**
     * Mask pixel values in the RGBA8888 form that Pixmap.getPixel returns, one per finger index 0
     * to 3, so a result of getMaskPixelColor can be looked up in fingerColors.
     */
    public static final int FINGER_1 = 0xFFFF00FF;
    public static final int FINGER_2 = 0x0000FFFF;
    public static final int FINGER_3 = 0x00FF00FF;
    public static final int FINGER_4 = 0xFD0000FF;

    /**
     * Layer ranks handed to each HandPart. The list is sorted before drawing and then drawn in
     * list order, so these ranks decide which layer covers which.
     */
    private static final int ORDER_BG = -2;
    private static final int ORDER_HAND_COLOR = -1;
    private static final int ORDER_NAILS_COLOR = 0;
    private static final int ORDER_PICTURE = 1;
    private static final int ORDER_FRENCH = 2;
    private static final int ORDER_BLIK = 6;
    private static final int ORDER_GEM = 7;

    /**
     * Tutorial anchor points in mask pixels, with y counted down from the top edge of the mask.
     */
    private static final Vector2 FINGER_1_POSITION = new Vector2(615, 555);
    private static final Vector2 FINGER_2_POSITION = new Vector2(575, 415);
    private static final Vector2 FINGER_3_POSITION = new Vector2(440, 385);
    private static final Vector2 FINGER_4_POSITION = new Vector2(230, 370);

    public static List<Integer> fingerColors = Arrays.asList(FINGER_1, FINGER_2, FINGER_3, FINGER_4);

    private final List<HandPart> handParts;
    /**
     * Shared mask from GameApplication; its pixel size is the coordinate space for offsets,
     * tutorial points and hit tests.
     */
    private final Pixmap mask;

    private boolean disabled;

    public HandWidget() {
        handParts = new ArrayList<>();
        mask = GameApplication.get().handMask;
    }

    private void build(Hand hand) {
        // Layer type 0 adds the flare overlay and 1 adds the matte one; any other value adds no
        // overlay.
        switch (hand.layerType) {
            case 0:
                handParts.add(new HandPart(ORDER_BLIK, GameApplication.get().flare));
                break;
            case 1:
                handParts.add(new HandPart(ORDER_BLIK, GameApplication.get().matte));
                break;
            default:
                break;
        }
        handParts.add(new HandPart(ORDER_HAND_COLOR, getHandColorTexture(hand.color)));
        // Background and hand colour are stored on the Hand as decoration ids and resolved to
        // texture names through GameConfig.
        DecorationElement backgroundDecorationElement = GameConfig.getDecorationElementById(hand.background);
        TextureRegion region = GameApplication.get().getTextureRegionByName(backgroundDecorationElement.texture);
        handParts.add(new HandPart(ORDER_BG, region));
        addDecorations(hand);
        Collections.sort(handParts);
    }

    /**
     * The outer loop runs over menu types and the inner one over fingers. Each finger slot maps a
     * type to its decoration, and empty slots or slots without an element are skipped.
     */
    private void addDecorations(Hand hand) {
        for (String type : DecorationElement.TYPES_FOR_MENU) {
            for (int finger = 0; finger < hand.fingerSlots.length; finger++) {
                FingerDecoration decoration = hand.fingerSlots[finger].get(type);
                if (decoration != null && decoration.decorationElement != null) {
                    DecorationElement decorationElement = decoration.decorationElement;
                    TextureDescriptor textureDescriptor = decorationElement.getTextureDescriptor(finger);
                    TextureRegion region = GameApplication.get().getTextureRegionByName(textureDescriptor.location);
                    // Copying keeps later changes to the part's offset out of the shared
                    // descriptor. A missing offset becomes (0, 0), so every decoration is placed
                    // by offset rather than stretched over the widget.
                    Vector2 offset = textureDescriptor.offset == null ? new Vector2(0, 0) : textureDescriptor.offset.cpy();
                    HandPart handPart = new HandPart(getOrderByType(decorationElement.type), region, offset);

                    // The colour string, when present, tints the part.
                    if (decoration.color != null) {
                        handPart.setColor(DecorationElement.parseColor(decoration.color));
                    }

                    handParts.add(handPart);
                }
            }
        }
    }

    /**
     * Clears first so that repeated calls replace the layers instead of stacking them.
     */
    public void update(Hand hand) {
        handParts.clear();
        build(hand);
        Collections.sort(handParts);
    }

    /**
     * Offsets are in mask pixels with y pointing down, so y is flipped against the widget's top
     * edge. Example: an 800x1000 mask drawn at 400x500 gives scale 0.5, and offset (100, 200) with
     * a 60-pixel-tall texture lands at x = getX() + 50, y = getY() + 500 - 0.5 * 260 = getY() +
     * 370, at half the texture size. Parts with no offset fill the whole widget.
     */
    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
        for (int i = 0; i < handParts.size(); i++) {
            HandPart handPart = handParts.get(i);
            if (handPart.offset != null) {
                float scaleX = getWidth() / mask.getWidth();
                float scaleY = getHeight() / mask.getHeight();
                handPart.setBounds(getX() + scaleX * handPart.offset.x,
                        getY() + getHeight() - scaleY * (handPart.offset.y + handPart.getTexture().getHeight()),
                        scaleX * handPart.getTexture().getWidth(),
                        scaleY * handPart.getTexture().getHeight());
            } else {
                handPart.setBounds(getX(), getY(), getWidth(), getHeight());
            }
            handPart.draw(batch, alpha);
        }
    }

    /**
     * Types without a case, including unknown ones, rank with the hand colour layer.
     */
    private static int getOrderByType(String type) {
        switch (type) {
            case "picture":
                return ORDER_PICTURE;
            case "french":
                return ORDER_FRENCH;
            case "color":
                return ORDER_NAILS_COLOR;
            case "gem":
                return ORDER_GEM;
            default:
                return ORDER_HAND_COLOR;
        }
    }

    private TextureRegion getHandColorTexture(int decorationId) {
        DecorationElement decorationElement = GameConfig.getDecorationElementById(decorationId);
        return GameApplication.get().getTextureRegionByName(decorationElement.texture);
    }

    /**
     * Returns a point in widget-local coordinates, not shifted by getX or getY, with y flipped to
     * point up. With scale 0.5 on a 500-tall widget, finger 0 maps to (307.5, 500 - 277.5 =
     * 222.5). Indexes outside 0 to 3 give null.
     */
    public Vector2 getFingerTutorialPosition(int finger) {
        float scaleX = getWidth() / mask.getWidth();
        float scaleY = getHeight() / mask.getHeight();
        switch (finger) {
            case 0:
                return new Vector2(FINGER_1_POSITION.x * scaleX, getHeight() - FINGER_1_POSITION.y * scaleY);
            case 1:
                return new Vector2(FINGER_2_POSITION.x * scaleX, getHeight() - FINGER_2_POSITION.y * scaleY);
            case 2:
                return new Vector2(FINGER_3_POSITION.x * scaleX, getHeight() - FINGER_3_POSITION.y * scaleY);
            case 3:
                return new Vector2(FINGER_4_POSITION.x * scaleX, getHeight() - FINGER_4_POSITION.y * scaleY);
            default:
                return null;
        }
    }

    /**
     * Inverse of the drawing scale: widget-local x and y, with y up, become mask pixel
     * coordinates, with y down. Example: a 400x500 widget over an 800x1000 mask reads pixel (200,
     * 800) for point (100, 100).
     */
    public int getMaskPixelColor(float x, float y) {
        float scaleX = mask.getWidth() / getWidth();
        float scaleY = mask.getHeight() / getHeight();
        return mask.getPixel((int) (x * scaleX), (int) ((getHeight() - y) * scaleY));
    }

    /**
     * Height over width of the mask, cast to float to avoid integer division, so the widget can be
     * sized to the mask's proportions.
     */
    public float getRatio() {
        return (float) mask.getHeight() / mask.getWidth();
    }

    /**
     * The flag is only stored here; this class never reads it while drawing.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}

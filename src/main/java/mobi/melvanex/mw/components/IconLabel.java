/*
 * Shows an optional icon next to a number, polled from the abstract getValue on every act. A
 * change in value is shown at once, unless setDelayed(true) was called first; then the number
 * counts toward the new value for up to REFRESH_TIME seconds and snaps to it. The shown value is
 * kept as a float so the count can move in small steps before formatValue turns it into text.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.util.NumberUtil;

public abstract class IconLabel extends Table {

    private static final float REFRESH_TIME = 0.3f;

    private final Label label;
    protected Image image;
    private float currentValue;
    private float newValue;
    private float refreshTimeRest;
    private boolean delayed;

    public IconLabel() {
        this(null);
    }

    public IconLabel(TextureRegion textureRegion) {
        this(textureRegion, null);
    }

    public IconLabel(TextureRegion textureRegion, Color color) {
        this(textureRegion, color, null);
    }


    /**
     * getValue and formatValue are called from here, before a subclass's own fields are set, so
     * overrides may only read state that already exists. The icon is sized to the font line
     * height, with a gap of one eighth of that height.
     */
    public IconLabel(TextureRegion textureRegion, Color color, BitmapFont font) {
        setTouchable(Touchable.disabled);
        label = createLabel(font);
        if (textureRegion != null) {
            add(image = new ColoredImage(textureRegion, color))
                    .size(label.getStyle().font.getLineHeight())
                    .padRight(label.getStyle().font.getLineHeight() / 8.f);
        }
        add(label);
        currentValue = getValue();
        refreshTextWithCurrentValue();
        if (color != null) {
            setLabelColor(color);
        }
    }

    protected Label createLabel() {
        return createLabel(null);
    }

    protected Label createLabel(BitmapFont font) {
        if (font == null) {
            return GameApplication.get().createLabel(formatValue(getValue()));
        } else {
            return GameApplication.get().createLabel(formatValue(getValue()), font);
        }
    }

    public Vector2 getImageSize() {
        return new Vector2(image.getWidth(), image.getHeight());
    }

    /**
     * Valid only when an icon was given; otherwise image stays null.
     */
    public Vector2 getImagePosition() {
        return localToStageCoordinates(new Vector2(image.getX(), image.getY()));
    }

    public IconLabel setLabelColor(Color color) {
        label.setColor(color);
        return this;
    }

    protected abstract long getValue();

    public void setText(String text) {
        label.setText(text);
        // pack resizes the table so that longer numbers are not clipped.
        pack();
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    @Override
    public void act(float delta) {
        refreshLabel(delta);
        super.act(delta);
    }

    /**
     * While counting, each frame moves by the gap times delta, but by at least 1 either way,
     * clamped at the target. Example: counting from 100 toward 160 at delta 0.016 gives 0.96, so
     * the value steps by 1 per frame and reaches about 118 before the 0.3 s run out, then snaps to
     * 160. getValue is not polled during the count.
     */
    public void refreshLabel(float delta) {
        if (refreshTimeRest > 0) {
            refreshTimeRest -= delta;
            if (refreshTimeRest > 0) {
                float difference = (newValue - currentValue) * delta;
                if (difference >= 0) {
                    currentValue += Math.max(1, difference);
                    if (currentValue > newValue) {
                        currentValue = newValue;
                        refreshTimeRest = 0;
                    }
                } else {
                    currentValue += Math.min(-1, difference);
                    if (currentValue < newValue) {
                        currentValue = newValue;
                        refreshTimeRest = 0;
                    }
                }

            } else {
                currentValue = newValue;
            }
            refreshTextWithCurrentValue();
        } else {
            float value = getValue();
            if (value != currentValue) {
                if (delayed) {
                    newValue = value;
                    refreshTimeRest = REFRESH_TIME;
                } else {
                    currentValue = value;
                    refreshTextWithCurrentValue();
                }
                // A delay applies to one change only and must be set again for the next animated
                // change; it stays set while the value holds still.
                delayed = false;
            }
        }
    }

    protected String formatValue(long value) {
        return NumberUtil.toHumanFormat(value);
    }

    private void refreshTextWithCurrentValue() {
        setText(formatValue((long) currentValue));
    }
}

/*
 * Adds a maximum to an IconLabel's value, so 3 with a maximum of 10 reads "3 / 10"; the maximum is
 * read again at each format.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Shows the value beside its maximum, as "value / max".
 */
public abstract class ProgressLabel extends IconLabel {

    public ProgressLabel(TextureRegion textureRegion, Color color) {
        super(textureRegion, color);
    }

    protected abstract long getMaxValue();

    @Override
    protected String formatValue(long value) {
        return value + " / " + getMaxValue();
    }
}

package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Shows getValue, a number of milliseconds, as hours, minutes and seconds: 3723000 is "1:02:03".
 */
public abstract class TimeLabel extends IconLabel {

    public TimeLabel(TextureRegion textureRegion, Color color) {
        super(textureRegion, color);
    }

    @Override
    protected String formatValue(long value) {
        long seconds = value / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

/*
 * Draws a horizontal bar whose fill is polled from subclasses on every draw. The background
 * nine-patch always covers the whole widget, and the foreground nine-patch is then stretched to
 * the filled fraction. The batch colour is saved and restored around both draws, so the tints do
 * not leak to later actors.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;

/**
 * A bar filled by getValue out of getMaxValue, polled on every draw.
 */
public abstract class ProgressBar extends Widget {
    private final Color fgColor;

    public ProgressBar() {
        this(GameConfig.PROGRESS_BAR_FG_COLOR);
    }

    public ProgressBar(Color fgColor) {
        this.fgColor = fgColor;
    }

    protected abstract long getValue();

    protected abstract long getMaxValue();

    @Override
    public float getPrefHeight() {
        return GameApplication.get().progressBarBg.getTotalHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Saved so that the tints set below do not change the colour of actors drawn afterwards.
        float oldColor = batch.getPackedColor();
        NinePatch bg = GameApplication.get().progressBarBg;
        NinePatch fg = GameApplication.get().progressBarFg;
        Color bgColor = GameConfig.PROGRESS_BAR_BG_COLOR;
        batch.setColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a * parentAlpha);
        bg.draw(batch, getX(), getY(), getWidth(), getHeight());
        long max = getMaxValue();
        // Empty or unknown progress draws no fill; a full bar never overflows.
        float part = max <= 0 ? 0 : Math.min(1f, Math.max(0, getValue()) / (float) max);
        if (part > 0) {
            batch.setColor(fgColor.r, fgColor.g, fgColor.b, fgColor.a * parentAlpha);
            // The fill is never narrower than the nine-patch's own total width, which keeps its
            // corners unsqueezed. For example, a width of 200 at part 0.02 gives 4, which is
            // raised to that minimum.
            fg.draw(batch, getX(), getY(), Math.max(fg.getTotalWidth(), getWidth() * part), getHeight());
        }
        batch.setPackedColor(oldColor);
    }
}

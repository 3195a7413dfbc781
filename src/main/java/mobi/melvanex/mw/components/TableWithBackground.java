package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A table drawn over an image. The tint colours only the background, never the children.
 */
public class TableWithBackground extends Table {

    /**
     * For subclasses that set their background themselves.
     */
    protected TableWithBackground() {
    }

    public TableWithBackground(TextureRegion region) {
        setBackground(new TextureRegionDrawable(region));
    }

    public TableWithBackground(TextureRegion region, Color color) {
        setBackground(new TextureRegionDrawable(region).tint(color));
    }

    public TableWithBackground(NinePatch ninePatch, Color color) {
        setBackground(new NinePatchDrawable(ninePatch).tint(color));
    }

    public TableWithBackground setTouchable() {
        setTouchable(Touchable.enabled);
        return this;
    }

    /**
     * The batch color is restored after the background, so its tint does not carry over to actors
     * drawn after this table.
     */
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        float oldColor = batch.getPackedColor();
        super.drawBackground(batch, parentAlpha, x, y);
        batch.setPackedColor(oldColor);
    }
}

package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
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
}

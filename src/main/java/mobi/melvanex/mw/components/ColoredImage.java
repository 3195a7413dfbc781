/*
 * Image that can take a tint color at construction; a null color keeps the default. draw puts the
 * batch's packed color back afterwards, so the tint used while drawing this image does not carry
 * over to whatever the batch draws next.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ColoredImage extends Image {

    public ColoredImage(TextureRegion region) {
        super(region);
    }

    public ColoredImage(TextureRegion region, Color color) {
        super(region);
        if(color != null) {
            setColor(color);
        }
    }

    public ColoredImage(Drawable drawable, Color color) {
        super(drawable);
        if(color != null) {
            setColor(color);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float oldColor = batch.getPackedColor();
        super.draw(batch, parentAlpha);
        batch.setPackedColor(oldColor);
    }
}

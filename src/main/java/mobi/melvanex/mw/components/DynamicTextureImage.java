/*
 * Actor that asks its subclass for a texture region on every draw, so the picture can change from
 * frame to frame. A null region draws nothing, and the batch color is restored after drawing.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class DynamicTextureImage extends Actor {

    protected abstract TextureRegion getTexture();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion texture = getTexture();

        if (texture == null) return;

        float oldColor = batch.getPackedColor();
        batch.setColor(getColor());

        // Scales around the origin. With x 10, originX 50, scaleX 0.5 and width 100, x becomes 35
        // and width becomes 50, so the image spans 35 to 85 and stays centred on 60, the same
        // centre as when unscaled.
        float x = getX() + getOriginX() - getOriginX() * getScaleX();
        float y = getY() + getOriginY() - getOriginY() * getScaleY();
        float width = getWidth() * getScaleX();
        float height = getHeight() * getScaleY();

        batch.draw(texture, x, y, width, height);

        batch.setPackedColor(oldColor);
    }
}

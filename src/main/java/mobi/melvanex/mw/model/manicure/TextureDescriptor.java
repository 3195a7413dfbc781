/*
 * A texture location and offset for one layer, looked up by
 * DecorationElement.getTextureDescriptor.
 */
package mobi.melvanex.mw.model.manicure;

import com.badlogic.gdx.math.Vector2;

public class TextureDescriptor {
    public String location;
    public Vector2 offset;
}

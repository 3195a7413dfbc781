/*
 * Describes one decoration item: its type, level, season, textures per layer and color variants.
 * parseColors turns the variants into two lists kept in step, libGDX Color objects and their
 * source strings. hasColors and FingerSlot.put read the string list. Whether the item is active
 * depends on a lookup in Season.
 */
package mobi.melvanex.mw.model.manicure;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DecorationElement {
    public int id;
    public String type;
    public String texture;
    public int level;
    public List<ColorVariant> variants;
    public int season;

    public List<TextureDescriptor> textures;

    public String icon;
    
    /**
     * Both lists are filled only by parseColors and stay null until it runs.
     */
    public transient List<Color> parsedColors;
    public transient List<String> colors;

    public boolean isActive() {
        return Season.isActiveNow(season);
    }

    public boolean isSeasonal() {
        return season > 0;
    }

    public void parseColors() {
        // With no variants the lists stay null, so hasColors returns false.
        if (variants == null || variants.isEmpty()) return;
        parsedColors = new ArrayList<Color> ();
        colors = new ArrayList<String>();
        for (ColorVariant variant : variants) {
            try {
                Color color = parseColor(variant.color);
                parsedColors.add(color);
                colors.add(variant.color);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public boolean hasColors(int n) {
        return colors != null && colors.size() >= n;
    }

    /** Parses a hexadecimal ARGB8888 string. */
    public static Color parseColor(String color) {
        Color res = new Color();
        // parseLong accepts eight hex digits above Integer.MAX_VALUE. The int cast then keeps the
        // low 32 bits as the ARGB value.
        Color.argb8888ToColor(res, (int)Long.parseLong(color, 16));
        return res;
    }
    
    public TextureDescriptor getTextureDescriptor(int layerType) {
        // layerType indexes textures directly, so textures must be set and long enough.
        return textures.get(layerType);
    }

    public static final String TYPE_COLOR = "color";
    public static final String TYPE_GEM = "gem";
    public static final String TYPE_FRENCH = "french";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_HAND = "hand";
    public static final String TYPE_BACKGROUND = "background";
    public static final String[] TYPES_FOR_MENU = {TYPE_COLOR, TYPE_PICTURE, TYPE_GEM, TYPE_FRENCH, TYPE_BACKGROUND};
}

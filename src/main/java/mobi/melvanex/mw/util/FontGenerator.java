/*
 * Wraps one FreeType generator loaded from an internal asset file. Each getBitmapFont call renders
 * a new font at the requested size and colour. dispose frees the generator, after which it can
 * make no more fonts.
 */
package mobi.melvanex.mw.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Makes bitmap fonts of any size from one TrueType file.
 */
public class FontGenerator {
    private final FreeTypeFontGenerator generator;

    public FontGenerator(String ttfPath) {
        generator = new FreeTypeFontGenerator(Gdx.files.internal(ttfPath));
    }

    public BitmapFont getBitmapFont(int size, Color color) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.color = color;
        return generator.generateFont(parameter);
    }

    public void dispose() {
        generator.dispose();
    }
}

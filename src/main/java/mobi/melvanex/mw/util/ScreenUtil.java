package mobi.melvanex.mw.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ScreenUtil {

    /**
     * The image is stretched over the whole screen and takes no touches.
     */
    public static Actor createFullscreenImage(Texture texture) {
        Image image = new Image(texture);
        image.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        image.setTouchable(Touchable.disabled);
        return image;
    }
}

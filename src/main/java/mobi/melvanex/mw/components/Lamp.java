/*
 * Draws a lamp picture scaled to the actor's width, with a shadow layer behind it. While on is
 * true, the shadow fades out and two glow layers fade in over the first eighth of LIGHT_DURATION.
 * While off, the plain shadow and lamp are drawn and the timer restarts.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import mobi.melvanex.mw.GameApplication;

public class Lamp extends Actor {

    public static final float LIGHT_DURATION = 2.5f;

    /**
     * Computed once when the class loads, from the screen size at that moment, so Gdx.graphics
     * must be ready before the class is first used.
     */
    public static final int LAMP_X = Gdx.graphics.getWidth() * 4 / 5;
    public static final int LAMP_Y = Gdx.graphics.getHeight() * 4 / 5;
    public static final int LAMP_WIDTH = Gdx.graphics.getWidth() * 5 / 4;

    private float lightTime;

    /** The caller's batch colour, kept while the lamp draws tinted. */
    private final Color beforeColor = new Color();

    public boolean on;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Texture lamp = GameApplication.get().lamp;
        // A single scale taken from the width keeps the texture's proportions, so the drawn height
        // follows it.
        float scaleFactor = getWidth() / lamp.getWidth();
        beforeColor.set(batch.getColor());
        float lampWidth = lamp.getWidth() * scaleFactor;
        float lampHeight = lamp.getHeight() * scaleFactor;
        if (on) {
            // Example: the fade lasts 2.5 / 8 = 0.3125 s, so after 0.15625 s progress is 0.5 and
            // the shadow and glows each draw at half alpha; from 0.3125 s on, progress stays at 1.
            float progress = Math.min(LIGHT_DURATION / 8, lightTime) / (LIGHT_DURATION / 8);
            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, 1 - progress);
            batch.draw(GameApplication.get().lampShadow, getX(), getY(), lampWidth, lampHeight);
            // Restoring the caller's colour after each tinted draw keeps the lamp body untinted.
            // The first glow is drawn under the lamp body and the second over it.
            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, beforeColor.a);

            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, progress);
            batch.draw(GameApplication.get().lampUV1, getX(), getY(), lampWidth, lampHeight);
            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, beforeColor.a);
            batch.draw(GameApplication.get().lamp, getX(), getY(), lampWidth, lampHeight);
            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, progress);
            batch.draw(GameApplication.get().lampUV2, getX(), getY(), lampWidth, lampHeight);
            batch.setColor(beforeColor.r, beforeColor.g, beforeColor.b, beforeColor.a);
        } else {
            batch.draw(GameApplication.get().lampShadow, getX(), getY(), lampWidth, lampHeight);
            batch.draw(GameApplication.get().lamp, getX(), getY(), lampWidth, lampHeight);
            lightTime = 0;
        }
        // This grows on every draw and restarts while the lamp is off, so the fade is measured
        // from the first draw after the lamp is switched on.
        lightTime += Gdx.graphics.getDeltaTime();
    }
}

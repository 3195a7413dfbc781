/*
 * Draws an animated character from stacked full-size layers: a body that either holds still or
 * loops a clap, a smile that flips between forward and reverse plays, an eyes layer shown briefly
 * after each blink reset, and an optional seasonal hat. act advances the timers and decides at
 * random when the smile flips and when a blink restarts; draw only reads that state. The timers
 * and the smile direction are static, so all instances show the same phase, and each instance that
 * acts adds its delta to the same timers.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Random;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.model.manicure.Season;

public class Girl extends Actor {

    private static final Random random = new Random();

    /**
     * clapTime only ever grows. smileTime and eyesTime are reset to 0 in act.
     */
    private static float eyesTime;
    private static float smileTime;
    private static float clapTime;
    private static boolean smileReversed;

    /**
     * Frames A1, A2, A3, A2 at 0.09 s each make a 0.36 s cycle that swings back through A2, so
     * when it loops there is no jump back to A1.
     */
    private final Animation<TextureRegion> bodyAnimation = new Animation<>(0.09f, GameApplication.get().girlBodyA1,
                GameApplication.get().girlBodyA2, GameApplication.get().girlBodyA3, GameApplication.get().girlBodyA2);
    /**
     * Three frames at 0.05 s each, so a blink lasts 0.15 s after eyesTime is reset; after that
     * draw stops showing this layer.
     */
    private final Animation<TextureRegion> eyesAnimation = new Animation<>(0.05f, GameApplication.get().girlEyes1, GameApplication.get().girlEyes2, GameApplication.get().girlEyes1);
    private final Animation<TextureRegion> smileAnimation = new Animation<>(0.1f, GameApplication.get().girlSmile1, GameApplication.get().girlSmile2, GameApplication.get().girlSmile3);
    /**
     * The same frames in reverse. Both smile plays take 0.3 s and, since they do not loop, hold
     * their last frame until the next flip.
     */
    private final Animation<TextureRegion> smileReversedAnimation = new Animation<>(0.1f, GameApplication.get().girlSmile3, GameApplication.get().girlSmile2, GameApplication.get().girlSmile1);

    private boolean clap;

    private TextureRegion additionalEventHat;

    public Girl() {
        setTouchable(Touchable.disabled);

        float width = Gdx.graphics.getWidth() * 0.4f;
        // Width is 40% of the screen width, and height keeps girlBody's aspect ratio. For example,
        // a 1080-pixel screen gives width 432, and a 300x600 region then gives height 864.
        float height = GameApplication.get().girlBody.getRegionHeight() * width / GameApplication.get().girlBody.getRegionWidth();
        setBounds(0, 0, width, height);

        // The hat is chosen once here, so an instance keeps it even if the active season changes
        // while it exists.
        setAdditionalEventHat();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        clapTime += delta;
        smileTime += delta;
        eyesTime += delta;

        // Each act call has a 1-in-300 chance of flipping the smile once it has held for more than
        // 2 s, and the flip is forced after 7 s. Resetting smileTime restarts the play from its
        // first frame in the new direction.
        if ((random.nextInt(300) == 1 && smileTime > 2f) || smileTime > 7f) {
            smileReversed = !smileReversed;
            smileTime = 0;
        }

        // Blinks follow the same pattern: a 1-in-100 chance per act call after 2 s, forced after 5
        // s.
        if ((random.nextInt(100) == 2 && eyesTime > 2f) || eyesTime > 5f) {
            eyesTime = 0;
        }
    }

    public boolean isClap() {
        return clap;
    }

    public Girl setClap(boolean clap) {
        this.clap = clap;
        return this;
    }

    private void setAdditionalEventHat() {
        // The checks run in this order and the first active season wins, so overlapping seasons
        // still give only one hat.
        if(Season.isActiveNow(1)) {
            additionalEventHat = GameApplication.get().girlHatNewyear;
        } else if(Season.isActiveNow(2)) {
            additionalEventHat = GameApplication.get().girlHatValentine;
        } else if(Season.isActiveNow(3)) {
            additionalEventHat = GameApplication.get().girlHatHalloween;
        } else {
            additionalEventHat = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // clapTime keeps running while clap is false, so turning clap on picks the loop up
        // mid-cycle rather than at A1.
        TextureRegion bodyFrame = clap ? bodyAnimation.getKeyFrame(clapTime, true) : GameApplication.get().girlBody;
        TextureRegion smileFrame = (smileReversed ? smileReversedAnimation : smileAnimation).getKeyFrame(smileTime, false);
        TextureRegion eyesFrame = eyesAnimation.getKeyFrame(eyesTime, false);

        // Layers are drawn in the order body, smile, eyes, hat, each stretched over the full actor
        // bounds, so later layers cover earlier ones.
        batch.draw(bodyFrame, getX(), getY(), getWidth(), getHeight());
        batch.draw(smileFrame, getX(), getY(), getWidth(), getHeight());

        if (!eyesAnimation.isAnimationFinished(eyesTime)) {
            batch.draw(eyesFrame, getX(), getY(), getWidth(), getHeight());
        }

        if (additionalEventHat != null) {
            batch.draw(additionalEventHat, getX(), getY(), getWidth(), getHeight());
        }
    }
}

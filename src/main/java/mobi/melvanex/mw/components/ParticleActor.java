package mobi.melvanex.mw.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Runs a particle effect at the actor's position. A stopped actor is hidden and does not update.
 */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;

    public ParticleActor(ParticleEffect effect, float x, float y) {
        this.effect = effect;
        setPosition(x, y);
        setTouchable(Touchable.disabled);
        start();
    }

    public void start() {
        effect.reset();
        setVisible(true);
    }

    public void stop() {
        setVisible(false);
    }

    /**
     * Seconds until the longest emitter has finished: its duration plus the life of its last
     * particles.
     */
    public float getLifetime() {
        float lifetime = 0;
        for (ParticleEmitter emitter : effect.getEmitters()) {
            lifetime = Math.max(lifetime, emitter.getDuration().getLowMax() + emitter.getLife().getHighMax());
        }
        return lifetime / 1000f;
    }

    /**
     * Spawns the particles along a line as wide as the screen, starting at the actor's x.
     */
    public ParticleActor setFullSpawnWidth() {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.getSpawnShape().setShape(ParticleEmitter.SpawnShape.line);
            emitter.getSpawnWidth().setHigh(Gdx.graphics.getWidth());
            emitter.getSpawnHeight().setHigh(0);
        }
        return this;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            effect.setPosition(getX(), getY());
            effect.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}

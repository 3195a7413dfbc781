/*
 * A gesture listener that only plays the touch sound, either at touch down or at a recognised tap.
 * One flag, fixed at construction, chooses which; the listener handles no gesture otherwise.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import mobi.melvanex.mw.GameApplication;

/**
 * Plays the touch sound: on touch down by default, or on the tap when soundOnTouchDown is false.
 */
public class SoundActorGestureListener extends ActorGestureListener {
    private final boolean soundOnTouchDown;

    public SoundActorGestureListener() {
        this(true);
    }

    public SoundActorGestureListener(boolean soundOnTouchDown) {
        this.soundOnTouchDown = soundOnTouchDown;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (soundOnTouchDown) {
            GameApplication.get().playTouchSound();
        }
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button) {
        // In tap mode the sound plays only for a recognised tap, so a drag stays silent.
        if (!soundOnTouchDown) {
            GameApplication.get().playTouchSound();
        }
    }
}

/*
 * A tappable table whose tint follows its press and enabled state. The constructor installs a
 * nine-patch background and a click listener, and act recolours the table every frame from that
 * listener's visual press state. Subclasses supply onPress and may override isEnabled. A click
 * always plays the touch sound, but onPress runs only while isEnabled returns true. setSquare
 * switches both preferred sizes to the game's btnSize.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;

/**
 * A button made of a table: the background shows the pressed and enabled state, a click plays the
 * touch sound and calls onPress while the button is enabled.
 */
public abstract class PressButton extends TableWithBackground {
    /**
     * Tints that act uses while the button is enabled; both fields are replaced by either
     * setBackground overload.
     */
    private Color color = GameConfig.BUTTON_COLOR;
    private Color touchedColor = GameConfig.BUTTON_TOUCHED_COLOR;
    private final ClickListener clickListener;
    private boolean square;

    public PressButton() {
        setBackground(GameApplication.get().button, color, touchedColor);
        pad(GameApplication.get().pad2, GameApplication.get().pad, GameApplication.get().pad2, GameApplication.get().pad);
        setTouchable(Touchable.enabled);
        // The listener is kept in a field because act reads its visual press state on every frame.
        addListener(clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound plays before the enabled check, so a disabled button still sounds when
                // tapped but does nothing.
                GameApplication.get().playTouchSound();
                if (isEnabled()) {
                    onPress();
                }
            }
        });
    }

    protected abstract void onPress();

    protected boolean isEnabled() {
        return true;
    }

    /**
     * Makes the button a square of the game's button size.
     */
    public void setSquare() {
        square = true;
        // Invalidating the hierarchy makes the parents lay out again and pick up the new preferred
        // size.
        invalidateHierarchy();
    }

    public void setBackground(Color color, Color touchedColor) {
        setBackground(GameApplication.get().button, color, touchedColor);
    }

    public void setBackground(NinePatch ninePatch, Color color, Color touchedColor) {
        this.color = color;
        this.touchedColor = touchedColor;
        setBackground(new NinePatchDrawable(ninePatch));
    }

    @Override
    public void act(float delta) {
        // The colour is recomputed each frame, so a change in isEnabled shows without any explicit
        // refresh. A disabled button uses the fixed config colours and ignores the custom ones.
        boolean pressed = clickListener.isVisualPressed();
        if (isEnabled()) {
            setColor(pressed ? touchedColor : color);
        } else {
            setColor(pressed ? GameConfig.BUTTON_DISABLED_TOUCHED_COLOR : GameConfig.BUTTON_DISABLED_COLOR);
        }
        super.act(delta);
    }

    @Override
    public float getPrefWidth() {
        return square ? GameApplication.get().btnSize : super.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return square ? GameApplication.get().btnSize : super.getPrefHeight();
    }
}

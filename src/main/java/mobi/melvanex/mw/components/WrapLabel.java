package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class WrapLabel extends Label {

    public WrapLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    /**
     * Wraps the text at the width the layout gives the label.
     */
    public WrapLabel doWrap() {
        setWrap(true);
        return this;
    }
}

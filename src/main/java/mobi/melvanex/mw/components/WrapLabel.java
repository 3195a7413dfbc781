package mobi.melvanex.mw.components;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class WrapLabel extends Label {
    private final GlyphLayout lineLayout = new GlyphLayout();
    // The text's one-line width, measured again after each invalidate.
    private float lineWidth = -1;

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

    @Override
    public void invalidate() {
        super.invalidate();
        lineWidth = -1;
    }

    /**
     * A wrapping label asks for its text's one-line width, so a cell that gives it no width still
     * shows the text whole where there is room.
     */
    @Override
    public float getPrefWidth() {
        if (!getWrap()) {
            return super.getPrefWidth();
        }
        if (lineWidth < 0) {
            lineLayout.setText(getStyle().font, getText());
            lineWidth = lineLayout.width;
        }
        return lineWidth;
    }

    /**
     * A wrapping label accepts any narrower width and wraps into it.
     */
    @Override
    public float getMinWidth() {
        return getWrap() ? 0 : super.getMinWidth();
    }
}

package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/** {@link ScrollPane} that keeps its horizontal scroll position across layouts.
 */
public class FixedScrollPane extends ScrollPane {

    public FixedScrollPane(Actor widget) {
        super(widget);
    }

    @Override
    public void layout() {
        float scrollX = getScrollX();
        super.layout();
        // A position of 0 is left to super.layout(). Any other position is reapplied after the
        // layout.
        if(scrollX != 0) {
            scrollX(scrollX);
        }
    }

}

/*
 * Bordered frame that shows a hand through a HandWidget inside a square ScrollPane. The pane's
 * input listeners are removed, so the user cannot scroll the view. Whenever the frame is resized,
 * the widget and pane are sized to the inner width and the view is set a fifth of the way down.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.manicure.Hand;

public class HandPhoto extends TableWithBackground {
    private final HandWidget handWidget = new HandWidget();
    private final ScrollPane scrollPane = new ScrollPane(handWidget);

    public HandPhoto(Hand hand) {
        // Runs the no-argument constructor first, so the border and the scroll pane exist before
        // the hand is loaded.
        this();
        updateHand(hand);
    }

    @Override
    protected void sizeChanged() {
        float width = getWidth() - getPadLeft() - getPadRight();
        handWidget.setSize(width, width * handWidget.getRatio());
        scrollPane.setSize(width, width);
        // layout has to run before the percent is set so that the scroll range is known, and
        // updateVisualScroll then jumps straight there. For example, with inner width 400 and
        // ratio 1.5, the widget is 400x600 and the pane is 400x400, and 20% of the 200 scrollable
        // pixels is 40.
        scrollPane.layout();
        scrollPane.setScrollPercentY(0.2f);
        scrollPane.updateVisualScroll();
    }

    public HandPhoto() {
        super(GameApplication.get().whiteBorder, GameConfig.PHOTO_BORDER_COLOR);
        add(scrollPane);
        scrollPane.clearListeners();
    }

    public void updateHand(Hand hand) {
        handWidget.update(hand);
    }
}

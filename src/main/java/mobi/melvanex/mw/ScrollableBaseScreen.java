/*
 * Lays out a screen as a header row above a table that scrolls vertically, with a hook for rows in
 * between.
 */
package mobi.melvanex.mw;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.components.Header;

public class ScrollableBaseScreen extends BaseScreen {
    protected Header header;
    protected ScrollPane scrollPane;
    protected Table scrollTable;

    public ScrollableBaseScreen() {
        rootTable.add(header = new Header()).expandX().fill().row();
        afterHeader();
        rootTable.add(scrollPane = new ScrollPane(scrollTable = new Table())).expand().fill();
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
    }

    /**
     * Runs inside the base constructor, before subclass field initialisers, so overrides must not
     * rely on their own fields.
     */
    protected void afterHeader() {

    }

}

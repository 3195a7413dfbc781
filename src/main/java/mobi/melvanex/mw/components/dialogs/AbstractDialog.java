/*
 * Base for full-screen dialogs: subclasses fill rootTable, a padded panel stretched across the
 * single cell.
 */
package mobi.melvanex.mw.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.config.GameConfig;

public abstract class AbstractDialog extends Table {

    protected Table rootTable;

    public AbstractDialog() {
        setFillParent(true);
        float pad = GameApplication.get().pad;
        pad(pad);
        // Makes the whole layer receive touches, so taps outside the panel stop here and do not
        // reach actors beneath.
        setTouchable(Touchable.enabled);
        // This hook runs before rootTable exists and before any subclass field initializers.
        addBackground();
        add(rootTable = new TableWithBackground(GameApplication.get().whiteBox, GameConfig.DIALOG_BG_COLOR)).expandX().fillX();
        // With pad 10, the panel gets 30 above and below and 50 at the sides.
        rootTable.padTop(3 * pad).padBottom(3 * pad).padLeft(5 * pad).padRight(5 * pad);
    }

    protected void addBackground() {

    }
}

/*
 * Dialog whose body comes from initComponents, followed by a single OK button that hands off to
 * onAccept.
 */
package mobi.melvanex.mw.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.translate.TranslateWord;

public abstract class CustomOkDialog extends AbstractDialog {

    public CustomOkDialog() {
        // Runs during this constructor, before subclass fields are set and before the button is
        // added, so its rows appear above the button.
        initComponents();

        PressButton okButton = new PressButton() {
            {
                add(GameApplication.get().createLabel(TranslateWord.OK.translate(), GameApplication.get().boldFont));
                setBackground(GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
            }

            @Override
            protected void onPress() {
                // Disabling the pressed button first keeps repeat taps from calling onAccept
                // twice.
                setTouchable(Touchable.disabled);
                CustomOkDialog.this.onAccept();
            }
        };
        rootTable.add(okButton).padTop(GameApplication.get().pad);
    }

    protected abstract void initComponents();

    protected abstract void onAccept();
}

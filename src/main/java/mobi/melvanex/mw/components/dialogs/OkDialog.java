/*
 * Message dialog with one button under a wrapped question. Pressing the button only calls
 * onAccept, so the subclass must dismiss the dialog itself.
 */
package mobi.melvanex.mw.components.dialogs;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.WrapLabel;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.translate.TranslateWord;

public abstract class OkDialog extends AbstractDialog {

    public OkDialog(String question) {
        // Null button text selects the translated OK label.
        this(question, null);
    }

    public OkDialog(String question, String buttonText) {
        WrapLabel questionLabel = GameApplication.get().createLabel(
                question, GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap();
        // expandX with fill lets the label wrap to the panel width, and one pad below separates it
        // from the button.
        rootTable.add(questionLabel).fill().expandX().padBottom(GameApplication.get().pad);
        rootTable.row();
        rootTable.add(new PressButton() {
            {
                add(GameApplication.get().createLabel(buttonText == null ? TranslateWord.OK.translate() : buttonText, GameApplication.get().boldFont));
                setBackground(GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
            }

            @Override
            protected void onPress() {
                OkDialog.this.onAccept();
            }
        });

    }

    protected abstract void onAccept();
}

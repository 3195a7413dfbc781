/*
 * Yes/no dialog: the wrapped question spans both columns of rootTable, with a filled yes button
 * and an outlined no button in the row beneath it. Subclasses decide what closing and accepting
 * do.
 */
package mobi.melvanex.mw.components.dialogs;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.WrapLabel;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.translate.TranslateWord;

public abstract class ConfirmationDialog extends AbstractDialog {
    public ConfirmationDialog(String question) {
        float pad = GameApplication.get().pad * 3;

        WrapLabel questionLabel = GameApplication.get().createLabel(
                question, GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap();
        // colspan(2) lets the question stretch over both button columns, and the pad here is three
        // times the base pad.
        rootTable.add(questionLabel).fill().expandX().colspan(2).padBottom(pad).
                padLeft(GameApplication.get().pad * 3).padRight(GameApplication.get().pad * 3);
        rootTable.row();
        rootTable.add(new PressButton() {
            {
                add(GameApplication.get().createLabel(TranslateWord.YES.translate(), GameApplication.get().boldFont));
                setBackground(GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
            }

            @Override
            protected void onPress() {
                // onClose runs before onAccept, so accepting closes the dialog first.
                ConfirmationDialog.this.onClose();
                ConfirmationDialog.this.onAccept();
            }
        });
        rootTable.add(new PressButton() {
            {
                add(GameApplication.get().createLabel(TranslateWord.NO.translate(), GameApplication.get().boldFont, GameConfig.OK_BUTTON_COLOR));
                setBackground(GameApplication.get().buttonBorder, GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
            }

            @Override
            protected void onPress() {
                // Declining only closes; onAccept is not called.
                ConfirmationDialog.this.onClose();
            }
        });
        rootTable.row();
    }

    /**
     * Called by both buttons, so implementations must handle either path.
     */
    protected abstract void onClose();

    protected abstract void onAccept();
}

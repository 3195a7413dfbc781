/*
 * Shows a loading label and counts drawn frames. Once more than ten frames have been drawn, it
 * calls the subclass's loadResources and switches to the menu.
 */
package mobi.melvanex.mw.screens;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.translate.TranslateWord;

public abstract class LoadingScreen extends BaseScreen {

    private int drawCount;

    public LoadingScreen() {
        rootTable.add(GameApplication.get().createLabel(TranslateWord.LOADING.translate() + "...", GameApplication.get().boldFont, GameConfig.LEVEL_TEXT_COLOR)).row();
    }

    @Override
    public void draw() {
        super.draw();
        drawCount++;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Waiting for eleven draws lets the label appear on screen before loadResources blocks the
        // thread.
        if (drawCount > 10) {
            loadResources();
            GameApplication.get().setCurrentScreen(GameApplication.get().menuScreen);
        }
    }

    protected abstract void loadResources();
}

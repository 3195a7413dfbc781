/*
 * Shows a new-level celebration. refreshState rebuilds the screen with a header, a talk panel
 * beside the clapping girl, and one animated hand photo for each finger decoration the config
 * lists for the player's level, then starts a particle effect. Each tap flies the topmost photo
 * off the top edge and removes it, and once the last photo is gone the menu screen opens.
 * handPhotos is shared by refreshState and the tap listener, which both rely on its last entry
 * being the photo added to the table last.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.LinkedList;
import java.util.List;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.Girl;
import mobi.melvanex.mw.components.HandPhoto;
import mobi.melvanex.mw.components.Header;
import mobi.melvanex.mw.components.ParticleActor;
import mobi.melvanex.mw.components.SoundActorGestureListener;
import mobi.melvanex.mw.components.TalkPanel;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.model.manicure.Hand;
import mobi.melvanex.mw.translate.TranslateWord;

public class LevelDecorationsScreen extends BaseScreen {

    private ParticleActor particleActor;
    /**
     * Photos still on screen, in the order they were added; refreshState fills it and taps drain
     * it.
     */
    private final LinkedList<HandPhoto> handPhotos = new LinkedList<HandPhoto>();
    private final float pad = GameApplication.get().pad;
    private final Girl girl;
    private TalkPanel talkPanel;

    public LevelDecorationsScreen() {
        addListener(new SoundActorGestureListener(false) {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                // The last photo in the list was added to the table last, so it is the one drawn
                // on top. The list is empty for a tap that comes before the screen's refresh.
                final HandPhoto handPhoto = handPhotos.peekLast();
                // A photo that still has actions is ignored, so taps during its grow-in, or a
                // second tap while it flies away, start nothing new.
                if (handPhoto != null && !handPhoto.hasActions()) {
                    handPhoto.addAction(Actions.sequence(Actions.moveTo(handPhoto.getX(), Gdx.graphics.getHeight(), 0.5f, Interpolation.circleIn),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Removed from the list when the flight ends, so the next tap
                                    // picks the photo beneath; the menu switch comes when the list
                                    // empties.
                                    handPhotos.remove(handPhoto);
                                    if (handPhotos.isEmpty()) {
                                        GameApplication.get().setCurrentScreen(GameApplication.get().menuScreen);
                                    }
                                }
                            }), Actions.removeActor()));
                }
            }
        });
        // The girl is added to the screen once, outside rootTable, so rootTable.clear in
        // refreshState keeps her; the talk panel width subtracts her width.
        girl = new Girl().setClap(true);
        addActor(girl);
    }

    @Override
    protected void refreshState() {
        // Both are cleared so a repeat visit starts without photos or rows from the previous one.
        handPhotos.clear();
        rootTable.clear();
        rootTable.add(new Header()).expandX().fill().row();
        rootTable.add().expandY().row();

        rootTable.add(new Table() {{
            add().expandY().row();
            add(new Table() {{
                // The panel takes the screen width minus the girl's width and one pad, sitting
                // right-aligned beside her.
                add(talkPanel = new TalkPanel()).
                        width(Gdx.graphics.getWidth() - girl.getWidth() - pad).minHeight(GameApplication.get().iconSize * 4).expandX().padRight(pad).right().top();
                talkPanel.setText(TranslateWord.NEW_LEVEL_MESSAGE.translate() + " " + TranslateWord.NEW_MATERIALS_MESSAGE.translate());
            }}).grow();
        }}).grow();

        List<FingerDecoration> fingerDecorationsForLevel = GameConfig.getFingerDecorationsForLevel(GameApplication.get().user.level);
        // With a null or empty list no photo is added, so no tap can reach the menu switch.
        if (fingerDecorationsForLevel != null && fingerDecorationsForLevel.size() > 0) {
            // The final side is three fifths of the screen width, e.g. 648 px on a 1080-px-wide
            // display.
            float size = Gdx.graphics.getWidth() * 3 / 5f;
            // Integer division centres the fan: three decorations give indexes -1, 0, 1; four give
            // -2 to 1.
            int index = -fingerDecorationsForLevel.size() / 2;
            for (FingerDecoration fingerDecoration : fingerDecorationsForLevel) {
                final HandPhoto handPhoto = new HandPhoto(new Hand(fingerDecoration));
                // Each index step shifts by half a pad. The start position subtracts the offset
                // and the target adds it in X (subtracting in Y), so neighbouring photos start and
                // end on opposite sides of the centre.
                float animationX = index * pad / 2;
                float animationY = index * pad / 2;
                handPhoto.setSize(0, 0);
                // The origin is set at the centre of the final size, not the current zero size.
                handPhoto.setOrigin(size / 2, size / 2);
                handPhoto.setScale(0);
                handPhoto.setPosition(Gdx.graphics.getWidth() / 2f - animationX, Gdx.graphics.getHeight() / 2f - animationY);

                // Both actions last one second, so the photo grows to size by size while sliding
                // so that its box is centred on the screen, plus the fan offset.
                handPhoto.addAction(Actions.parallel(Actions.sizeTo(size, size, 1.0f, Interpolation.pow5Out),
                                Actions.moveTo(Gdx.graphics.getWidth() / 2f - size / 2 + animationX, Gdx.graphics.getHeight() / 2f - size / 2 - animationY, 1.0f, Interpolation.pow5Out)
                        )
                );
                index++;
                rootTable.addActor(handPhoto);
                handPhotos.add(handPhoto);
            }
        }
        // particleActor is created in addBackground, so this call needs that to have run before
        // refreshState.
        particleActor.start();
    }

    @Override
    protected void addBackground() {
        super.addBackground();
        // The effect is centred on the screen and created here so refreshState can start it.
        addActor(particleActor = new ParticleActor(GameApplication.get().salutParticle, Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f));
    }
}

/*
 * Builds a scrolling settings page with sound and music toggles saved to local settings, the
 * player's id and nick with a rename button, binding buttons for links the user lacks, and info
 * panels. init clears scrollTable and rebuilds every row from the current user and settings. It
 * runs once in the constructor and again whenever refreshState's settings request gets a reply, so
 * bind buttons come and go with the user's binding flags. The label fields are replaced on each
 * init, and the update methods write to the labels the last init created.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.ScrollableBaseScreen;
import mobi.melvanex.mw.components.DynamicTextureImage;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.SoundActorGestureListener;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.FileUtil;

public class SettingsScreen extends ScrollableBaseScreen {

    /**
     * Recreated by each init and filled by refreshUserLabels at its end, since it is built with
     * empty text.
     */
    private Label userIdLabel;
    private Label userNicknameLabel;

    public SettingsScreen() {
        init();
    }

    private void init() {
        // Clearing first lets init run again without duplicating rows.
        scrollTable.clear();
        // Two thirds of the screen width, e.g. 720 px on a 1080-px-wide display.
        final float buttonMinWidth = Gdx.graphics.getWidth() * 0.66f;

        // Empty expanding rows between groups share out the spare height, spacing the groups down
        // the page.
        scrollTable.add().expand().row();
        scrollTable.add(new Table() {{
            add(new PressButton() {
                {
                    setSquare();
                    add(new DynamicTextureImage() {
                        {
                            setColor(GameConfig.SOUND_COLOR);
                        }

                        @Override
                        protected TextureRegion getTexture() {
                            // The icon is picked from the current flag; onPress only flips that
                            // flag and does not rebuild the page.
                            return GameApplication.get().userSettings.soundOn ? GameApplication.get().soundOn : GameApplication.get().soundOff;
                        }
                    }).grow();
                }

                @Override
                protected void onPress() {
                    // The flip is saved at once so it persists. The music toggle also calls
                    // configureMusic so playback follows its flag; the sound toggle has no such
                    // call.
                    GameApplication.get().userSettings.soundOn = !GameApplication.get().userSettings.soundOn;
                    FileUtil.saveSettings(GameApplication.get().userSettings);
                }
            }).padRight(GameApplication.get().pad);
            add(new PressButton() {
                {
                    setSquare();
                    add(new DynamicTextureImage() {
                        {
                            setColor(GameConfig.SOUND_COLOR);
                        }

                        @Override
                        protected TextureRegion getTexture() {
                            return GameApplication.get().userSettings.musicOn ? GameApplication.get().melodyOn : GameApplication.get().melodyOff;
                        }
                    }).grow();
                }

                @Override
                protected void onPress() {
                    GameApplication.get().userSettings.musicOn = !GameApplication.get().userSettings.musicOn;
                    FileUtil.saveSettings(GameApplication.get().userSettings);
                    GameApplication.get().configureMusic();
                }
            }).padLeft(GameApplication.get().pad);
        }}).row();

        scrollTable.add().expand().row();
        scrollTable.add(new TableWithBackground(GameApplication.get().bgBox) {{
            pad(GameApplication.get().pad);
            add(new Table() {{
                add(userIdLabel = GameApplication.get().createLabel("", GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR)).row();
                add(userNicknameLabel = GameApplication.get().createLabel("", GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR));
            }}).growX();
            add(new PressButton() {
                {
                    add(GameApplication.get().createLabel(TranslateWord.CHANGE_NICK.translate(), GameApplication.get().smallFont).doWrap()).center();
                }

                @Override
                protected void onPress() {
                    // The current nick pre-fills the input, and a cancel does nothing.
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            GameApplication.get().remoteClient.saveNick(text, new NetworkCallback() {
                                @Override
                                public void response(NetworkPacket packet) {
                                    // Runs on any reply and reads user.nick rather than the typed
                                    // text, so the label shows whatever the user object holds
                                    // afterwards.
                                    updateNickLabel();
                                }
                            });
                        }

                        @Override
                        public void canceled() {
                        }
                    }, TranslateWord.ENTER_YOUR_NICK.translate() + ":", GameApplication.get().user.nick, TranslateWord.ENTER_YOUR_NICK.translate());
                }
            }).expandX();
        }}).fillX().row();

        scrollTable.add().expand().row();

        // The Google button only calls googleAuth; the page is not rebuilt here, so it stays until
        // a later refreshState reply rebuilds the page.
        if (!GameApplication.get().user.isBoundToGoogle) {
            scrollTable.add(new Table() {{add(new PressButton() {
                {
                    add(GameApplication.get().createLabel(TranslateWord.BIND_TO_GOOGLE.translate())).colspan(2);
                }

                @Override
                protected void onPress() {
                    GameApplication.get().remoteClient.googleAuth();
                }
            }).minWidth(buttonMinWidth).row();}}).row();
            scrollTable.add().expand().row();
        }

        if (!GameApplication.get().user.isBoundToEmail) {
            scrollTable.add(new Table() {{
                add(new PressButton() {
                    {
                        add(GameApplication.get().createLabel(TranslateWord.BIND_TO_EMAIL.translate())).colspan(2);
                    }

                    @Override
                    protected void onPress() {
                        // The email flow lives on emailBindScreen, whose back screen is this one.
                        GameApplication.get().setCurrentScreen(GameApplication.get().emailBindScreen);
                    }
                }).minWidth(buttonMinWidth).row();
            }}).row();
            scrollTable.add().expand().row();
        }

        // The info panel shows while at least one of the two bindings is missing; its label wraps
        // within the full screen width.
        if (!GameApplication.get().user.isBoundToGoogle || !GameApplication.get().user.isBoundToEmail) {
            scrollTable.add(new TableWithBackground(GameApplication.get().bgBox) {{
                pad(GameApplication.get().pad);
                add(GameApplication.get().createLabel(TranslateWord.BIND_INFO.translate(), GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR).doWrap())
                        .width(Gdx.graphics.getWidth());
            }}).fillX().row();
        }

        scrollTable.add().expand().row();

        scrollTable
                .add(new TableWithBackground(GameApplication.get().bgBox) {{
                    pad(GameApplication.get().pad);

                    add(GameApplication.get().createLabel(TranslateWord.COPYRIGHT.translate() + " Sample Studio (c) 2020  v." + GameApplication.get().versionName, GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR)).row();
                    add(GameApplication.get().createLabel(TranslateWord.SUPPORT.translate() + " support@studio.example", GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR)).padTop(GameApplication.get().pad2).row();
                    Label termsLink = GameApplication.get().createLabel(TranslateWord.TERMS_OF_USE.translate(), GameApplication.get().smallFont, GameConfig.PANEL_HEADER_COLOR);
                    add(termsLink).padTop(GameApplication.get().pad2).row();
                    // The terms address comes from a translation key, so the link follows the
                    // active language.
                    termsLink.addListener(new SoundActorGestureListener(false) {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            super.tap(event, x, y, count, button);
                            Gdx.net.openURI(TranslateWord.TERMS_OF_USE_URL.translate());
                        }
                    });
                }}).fillX().row();

        refreshUserLabels();
    }

    private void updateNickLabel() {
        userNicknameLabel.setText(TranslateWord.NICK.translate() + ": " + GameApplication.get().user.nick);
    }

    private void refreshUserLabels() {
        updateNickLabel();
        userIdLabel.setText(TranslateWord.PLAYER_ID.translate() + ": " + GameApplication.get().user.id);
    }

    @Override
    protected void refreshState() {
        // The page is rebuilt only when the settings reply arrives, on success or failure; until
        // then it shows what the previous init built.
        GameApplication.get().remoteClient.settings(new NetworkCallback() {
            @Override
            public void response(NetworkPacket packet) {
                init();
            }
        });
    }
}

/*
 * Builds the top bar of the game screen as two rows of live counters. The first row holds energy,
 * a crown image, reputation and rubies; the second holds the player level and an experience bar.
 * Each counter is an anonymous IconLabel or ProgressBar whose getValue reads the current user
 * fields from GameApplication, so the numbers follow the user without explicit updates. Taps open
 * info dialogs built from CustomOkDialog or OkDialog, switch to the achievement screen, or open
 * the shop. The getters at the end report icon positions in stage coordinates.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.dialogs.CustomOkDialog;
import mobi.melvanex.mw.components.dialogs.OkDialog;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.translate.TranslateWord;

public class Header extends Table {

    /**
     * These are assigned by assignment expressions inside add within the nested initializer blocks
     * below, so they are set only once the constructor has finished. Other code reaches them to
     * read positions or adjust the counters.
     */
    public IconLabel energyLabel;
    public Image crownImage;
    public IconLabel reputationLabel;
    public IconLabel rubyLabel;
    public IconLabel starLabel;
    public ProgressBar progressBar;

    public Header() {
        // A Table normally passes touches only to its children; enabling touch makes the header
        // itself take touches that land between the counters.
        setTouchable(Touchable.enabled);
        // Each anonymous subclass fills itself in an instance initializer block, so cells are
        // added in reading order from left to right. The row width is fixed to the screen width
        // read at construction time and does not follow later resizes.
        add(new TableWithBackground(GameApplication.get().whiteBox, GameConfig.HEADER_BG_COLOR) {
            {
                pad(GameApplication.get().pad2);
                // The energy counter; assigning it inside add both stores the field and places the
                // label in the row.
                add(energyLabel = new IconLabel(GameApplication.get().energy, GameConfig.ENERGY_COLOR, GameApplication.get().boldFont) {
                    {
                        // IconLabel disables touch in its constructor, so each tappable label must
                        // switch it back on here, or the listener below would never receive
                        // events.
                        setTouchable(Touchable.enabled);
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // The base listener's handling runs first, then the dialog opens
                                // on touch-down rather than on release.
                                super.touchDown(event, x, y, pointer, button);
                                // The dialog goes to GameApplication's current screen, so it
                                // appears over whichever screen hosts this header.
                                GameApplication.get().currentScreen.showDialog(
                                        new CustomOkDialog() {

                                            @Override
                                            protected void initComponents() {
                                                // The dialog shows the translated explanation above
                                                // a current-over-maximum energy readout. Both
                                                // getters poll the user, so the readout keeps
                                                // updating while the dialog is open.
                                                rootTable.add(
                                                        GameApplication.get().createLabel(TranslateWord.ENERGY_INFO.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap()
                                                ).growX().padBottom(GameApplication.get().pad);
                                                rootTable.row();
                                                rootTable.add(
                                                        new ProgressLabel(GameApplication.get().energy, GameConfig.ENERGY_COLOR) {
                                                            {
                                                                setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                            }

                                                            @Override
                                                            protected long getValue() {
                                                                return GameApplication.get().user.energy;
                                                            }

                                                            @Override
                                                            protected long getMaxValue() {
                                                                return GameApplication.get().user.maxEnergy;
                                                            }
                                                        }
                                                ).growX();
                                                rootTable.row();
                                            }

                                            @Override
                                            protected void onAccept() {
                                                // Accepting only closes the dialog; no user state
                                                // changes.
                                                GameApplication.get().currentScreen.hideCurrentDialog();
                                            }
                                        }
                                );
                            }
                        });
                    }

                    @Override
                    protected long getValue() {
                        // Polled by IconLabel on every act, so any change to user.energy shows up
                        // on the next frame.
                        return GameApplication.get().user.energy;
                    }
                });

                // The crown is a plain coloured image rather than a counter, and tapping it
                // switches to the achievement screen. The colour literal is passed through as
                // given.
                add(crownImage = new ColoredImage(GameApplication.get().crown, new Color(0xFF9051FF)) {
                    {
                        setTouchable(Touchable.enabled);
                        addListener(new SoundActorGestureListener(true) {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchDown(event, x, y, pointer, button);
                                // This replaces the whole screen; no dialog is involved.
                                GameApplication.get().setCurrentScreen(GameApplication.get().achievementScreen);
                            }
                        });
                        // Centring the origin makes any later scale or rotation of the crown pivot
                        // on its middle instead of its lower-left corner.
                        setOrigin(Align.center);
                    }
                }
                ).expandX();

                // Follows the same pattern as the energy label: a header counter plus an info
                // dialog on tap.
                add(reputationLabel = new IconLabel(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR, GameApplication.get().boldFont) {
                    {
                        setTouchable(Touchable.enabled);
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchDown(event, x, y, pointer, button);
                                GameApplication.get().currentScreen.showDialog(
                                        new CustomOkDialog() {

                                            @Override
                                            protected void initComponents() {
                                                rootTable.add(
                                                        GameApplication.get().createLabel(TranslateWord.REPUTATION_INFO.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap()
                                                ).growX().padBottom(GameApplication.get().pad);
                                                rootTable.row();
                                                rootTable.add(
                                                        new IconLabel(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR) {
                                                            {
                                                                setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                            }

                                                            @Override
                                                            protected long getValue() {
                                                                return GameApplication.get().user.reputation;
                                                            }

                                                            // Shows the raw digits instead of the shortened
                                                            // default from IconLabel.formatValue.
                                                            @Override
                                                            protected String formatValue(long value) {
                                                                return String.valueOf(value);
                                                            }
                                                        }
                                                ).growX();
                                                rootTable.row();
                                            }

                                            @Override
                                            protected void onAccept() {
                                                GameApplication.get().currentScreen.hideCurrentDialog();
                                            }
                                        }
                                );
                            }
                        });
                    }

                    @Override
                    protected long getValue() {
                        return GameApplication.get().user.reputation;
                    }
                }).expandX().right().padRight(GameApplication.get().pad);

                // Tapping the ruby counter goes straight to the shop, with no dialog.
                add(rubyLabel = new IconLabel(GameApplication.get().ruby, GameConfig.RUBY_COLOR, GameApplication.get().boldFont) {
                    {
                        setTouchable(Touchable.enabled);
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchDown(event, x, y, pointer, button);
                                GameApplication.get().openShop();
                            }
                        });
                    }

                    @Override
                    protected long getValue() {
                        return GameApplication.get().user.rubies;
                    }

                    // Raw digits again, so exact ruby totals are shown.
                    @Override
                    protected String formatValue(long value) {
                        return String.valueOf(value);
                    }
                });
            }
        }).width(Gdx.graphics.getWidth());
        // Ends the first row so the level and experience block sits below it.
        row();

        // The second row spans the whole table width through growX.
        add(
                new TableWithBackground(GameApplication.get().whiteBox, GameConfig.HEADER_BG_COLOR) {
                    {
                        // The level counter is pushed left by expandX and left.
                        add(starLabel = new IconLabel(GameApplication.get().star, GameConfig.LEVEL_COLOR, GameApplication.get().boldFont) {
                            {
                                setTouchable(Touchable.enabled);
                                addListener(new SoundActorGestureListener() {
                                    @Override
                                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        super.touchDown(event, x, y, pointer, button);
                                        GameApplication.get().currentScreen.showDialog(
                                                new OkDialog(TranslateWord.LEVEL_INFO.translate()) {
                                                    @Override
                                                    protected void onAccept() {
                                                        GameApplication.get().currentScreen.hideCurrentDialog();
                                                    }
                                                }
                                        );
                                    }
                                });
                            }

                            @Override
                            protected long getValue() {
                                return GameApplication.get().user.level;
                            }
                        }).expandX().left().pad(GameApplication.get().pad2);

                        // The bar and its dialog both measure experience against
                        // experienceToNextLevel, so the bar shows progress through the current
                        // level. Its width is three quarters of the screen width at construction
                        // time.
                        add(progressBar = new ProgressBar(GameConfig.PROGRESS_BAR_YELLOW_FG_COLOR) {
                            {
                                setTouchable(Touchable.enabled);
                                addListener(new SoundActorGestureListener() {
                                    @Override
                                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        super.touchDown(event, x, y, pointer, button);
                                        // Pairs the explanation with a current-over-target readout
                                        // that uses the star icon.
                                        GameApplication.get().currentScreen.showDialog(
                                                new CustomOkDialog() {
                                                    @Override
                                                    protected void initComponents() {
                                                        rootTable.add(
                                                                GameApplication.get().createLabel(TranslateWord.EXP_INFO.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap()
                                                        ).growX().padBottom(GameApplication.get().pad);
                                                        rootTable.row();
                                                        rootTable.add(
                                                                new ProgressLabel(GameApplication.get().star, GameConfig.EXPERIENCE_COLOR) {
                                                                    {
                                                                        setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                                    }

                                                                    @Override
                                                                    protected long getValue() {
                                                                        return GameApplication.get().user.experience;
                                                                    }

                                                                    @Override
                                                                    protected long getMaxValue() {
                                                                        return GameApplication.get().user.experienceToNextLevel;
                                                                    }
                                                                }
                                                        ).growX();
                                                        rootTable.row();
                                                    }

                                                    @Override
                                                    protected void onAccept() {
                                                        GameApplication.get().currentScreen.hideCurrentDialog();
                                                    }
                                                }
                                        );
                                    }
                                });
                            }

                            @Override
                            protected long getValue() {
                                return GameApplication.get().user.experience;
                            }

                            @Override
                            protected long getMaxValue() {
                                return GameApplication.get().user.experienceToNextLevel;
                            }
                        }).width(Gdx.graphics.getWidth() * 0.75f).fill().pad(GameApplication.get().pad2);
                    }
                }
        ).growX();
    }

    /**
     * Stage-coordinate position of the ruby icon's lower-left corner, taken through
     * IconLabel.getImagePosition. It reflects the last layout, so it is meaningful only after the
     * header has been laid out in a stage.
     */
    public Vector2 getRubyPosition() {
        return rubyLabel.getImagePosition();
    }

    /**
     * The same position for the energy icon.
     */
    public Vector2 getEnergyPosition() {
        return energyLabel.getImagePosition();
    }

    /**
     * Returns the reputation icon's position.
     */
    public Vector2 getHeartPosition() {
        return reputationLabel.getImagePosition();
    }

}

/*
 * Builds the main menu screen: a header, two tab buttons that switch between the player's own
 * manicures ("workshop") and the shared catalog of tasks, a horizontal strip of hand photos, a
 * talk panel with hints, and a bottom row of forum, shop and settings buttons. The field my holds
 * the current tab: tab presses set it and call loadCatalog, whose network callback runs
 * checkNetworkPacket and then setTasks to rebuild the strip. setTasks also shows the reputation
 * and daily-reward dialogs, and accepting either one calls refreshState, which loads the catalog
 * again. modelUpdated starts or stops pulse animations on icons and buttons from the user's flags,
 * and setupDescription picks the talk panel text from the same flags.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.CatalogHandPhoto;
import mobi.melvanex.mw.components.ColoredImage;
import mobi.melvanex.mw.components.Girl;
import mobi.melvanex.mw.components.HandPhoto;
import mobi.melvanex.mw.components.Header;
import mobi.melvanex.mw.components.IconLabel;
import mobi.melvanex.mw.components.MyHandPhoto;
import mobi.melvanex.mw.components.ParticleActor;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.components.TalkPanel;
import mobi.melvanex.mw.components.TimeLabel;
import mobi.melvanex.mw.components.dialogs.AbstractDialog;
import mobi.melvanex.mw.components.dialogs.CustomOkDialog;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.model.Task;
import mobi.melvanex.mw.model.manicure.Hand;
import mobi.melvanex.mw.model.manicure.Season;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.JsonUtil;

public class MenuScreen extends BaseScreen {
    /**
     * Side length of every photo cell and also the fixed height of the scroll pane: with a 1080 px
     * wide screen this is 1080 / 2.2 ≈ 490.9 px.
     */
    private final float photoSize = Gdx.graphics.getWidth() / 2.2f;
    /**
     * Minimum width of the reward dialogs' accept buttons, half the screen width.
     */
    private final float buttonMinWidth = Gdx.graphics.getWidth() * 0.5f;

    private final Header header;
    private final Table topButtonsTable;

    private Image forumImage, shopImage;
    private PressButton tasksButton, workshopButton;
    private final Table tasksTable;
    private final ScrollPane tasksScrollPane;
    private final TalkPanel talkPanel;

    /**
     * True while the workshop tab (own tasks, plus the create tile) is shown, false for the
     * catalog tab; read by the tab buttons, setupDescription, modelUpdated and setTasks.
     */
    private boolean my = true;
    public Girl girl;

    /**
     * Time in epoch millis before which the reputation dialog is not shown again; starts at 0, so
     * the first check always passes.
     */
    private long collectReputationTime;

    public MenuScreen() {
        float pad = GameApplication.get().pad;

        // The girl is added straight to the stage, not to rootTable, and her width is used below
        // to size the talk panel and the bottom row.
        addActor(girl = new Girl().setClap(false));

        rootTable.add(header = new Header()).expandX().fill().row();

        rootTable.add(topButtonsTable = new Table() {{
            // Two buttons share the row: the table's left and right pads (pad each) plus
            // padRight(pad/2) and padLeft(pad/2) between them use 3 pads in all. With width 1080
            // and pad 20, each button gets (1080 - 60) / 2 = 510.
            float buttonWidth = (Gdx.graphics.getWidth() - pad * 3) / 2f;

            add(workshopButton = new PressButton() {{
                add(GameApplication.get().createLabel(TranslateWord.WORKSHOP.translate()));
                // The origin is centred and transform is enabled so the scale pulse from
                // modelUpdated grows from the middle. A group's scale only renders when transform
                // is on. The cell gives the button buttonWidth.
                setOrigin(buttonWidth / 2, getPrefHeight() / 2);
                setTransform(true);
            }

                @Override
                protected boolean isEnabled() {
                    return !my;
                }

                @Override
                protected void onPress() {
                    // my is set before loadCatalog because loadCatalog chooses the endpoint from
                    // it, and checkNetworkPacket then reads it to choose the matching description.
                    my = true;
                    loadCatalog();

                    // The scroll is reset at once, before the async load returns, and
                    // updateVisualScroll makes the visual position snap to 0 instead of easing
                    // there from the old tab's offset.
                    tasksScrollPane.setScrollX(0);
                    tasksScrollPane.updateVisualScroll();
                }
            }).width(buttonWidth).padRight(pad / 2);

            add(tasksButton = new PressButton() {{
                add(GameApplication.get().createLabel(TranslateWord.TASKS.translate()));
                setOrigin(buttonWidth / 2, getPrefHeight() / 2);
                setTransform(true);
            }

                @Override
                protected boolean isEnabled() {
                    return my;
                }

                @Override
                protected void onPress() {
                    my = false;
                    loadCatalog();

                    tasksScrollPane.setScrollX(0);
                    tasksScrollPane.updateVisualScroll();
                }
            }).width(buttonWidth).padLeft(pad / 2);
        }}).growX().pad(pad, pad, 0, pad).row();

        // This empty expanding cell and the two below share the leftover vertical space equally,
        // spacing out the list, the talk panel and the bottom row.
        rootTable.add().expand().row();// разделитель

        tasksTable = new Table();
        rootTable.add(tasksScrollPane = new ScrollPane(tasksTable) {{
            // Only horizontal scrolling is allowed; the height is fixed to photoSize by the cell.
            setScrollingDisabled(false, true);
        }}).growX().fillY().height(photoSize).row();

        rootTable.add().expand().row();// разделитель

        // The talk panel and the bottom row are right-aligned and this wide, so a strip as wide as
        // the girl plus one pad stays free on the left.
        float talkWidth = Gdx.graphics.getWidth() - girl.getWidth() - pad;

        rootTable.add(talkPanel = new TalkPanel()).width(talkWidth).minHeight(GameApplication.get().iconSize * 4).padRight(pad).right().row();

        rootTable.add().expand().row();// разделитель

        rootTable.add(new Table() {{
            add(new PressButton() {{
                setSquare();
                add(forumImage = new ColoredImage(GameApplication.get().forum, GameConfig.BUTTON_ICON_COLOR) {{
                    // The centred origin makes the modelUpdated pulse grow the icon from its
                    // middle.
                    setOrigin(GameApplication.get().btnIconSize / 2f, GameApplication.get().btnIconSize / 2f);
                }}).size(GameApplication.get().btnIconSize);
            }

                @Override
                protected void onPress() {
                    // открываем ссылку на форум
                    GameApplication.get().remoteClient.showWebView("http://forum.example");
                }
            }).expandX().right();

            add(new PressButton() {{
                setSquare();
                add(shopImage = new ColoredImage(GameApplication.get().shop, GameConfig.BUTTON_ICON_COLOR) {{
                    setOrigin(GameApplication.get().btnIconSize / 2f, GameApplication.get().btnIconSize / 2f);
                }}).size(GameApplication.get().btnIconSize);
            }

                @Override
                protected void onPress() {
                    GameApplication.get().openShop();
                }
            }).expandX().right();

            add(new PressButton() {{
                setSquare();
                add(new ColoredImage(GameApplication.get().settings, GameConfig.BUTTON_ICON_COLOR)).size(GameApplication.get().btnIconSize);
            }

                @Override
                protected void onPress() {
                    GameApplication.get().setCurrentScreen(GameApplication.get().settingsScreen);
                }
            }).expandX().right();
        }}).width(talkWidth).right().pad(0, pad, pad, pad).row();

        // Runs last because it writes into talkPanel, which must already exist, and reads the
        // user's flags.
        setupDescription();
    }

    @Override
    protected void addBackground() {
        // The particle actor is added after the parent's background, so it is drawn above it. The
        // first season check that returns true picks the particle effect; if none does, the
        // circles effect is used.
        super.addBackground();

        addActor(Season.isActiveNow(1) ? new ParticleActor(GameApplication.get().newyearParticle, Gdx.graphics.getWidth() / 2f, 0) :
                Season.isActiveNow(2) ? new ParticleActor(GameApplication.get().valentineParticle, Gdx.graphics.getWidth() / 2f, 0) :
                        Season.isActiveNow(3) ? new ParticleActor(GameApplication.get().halloweenParticle, Gdx.graphics.getWidth() / 2f, 0) :
                                new ParticleActor(GameApplication.get().circlesParticle, Gdx.graphics.getWidth() / 2f, 0));
    }

    private void setupDescription() {
        // Tutorial hints come in a fixed priority order: creating a task, then doing tasks, then
        // buying energy once energy has run out. Only when none applies is the tab description
        // shown with a progress bar.
        if (GameApplication.get().user.isNeedCreateTask)
            talkPanel.setTutorialInfo(TranslateWord.CREATE_TASK.translate(), false);
        else if (GameApplication.get().user.isNeedDoTask)
            talkPanel.setTutorialInfo(TranslateWord.PERFORM_TASKS.translate(), false);
        else if (GameApplication.get().user.isNeedNotifyBuyEnergy && GameApplication.get().user.energy <= 0)
            talkPanel.setTutorialInfo(TranslateWord.BUY_ENERGY.translate(), false);
        else {
            talkPanel.setProgressBarVisible(true);
            if (my) {
                talkPanel.setText(TranslateWord.WORKSHOP_DESCRIPTION.translate());
                // Math.max(0, next - now) == 0 holds exactly when the next daily time has passed.
                // For example, next = now - 5000 gives max(0, -5000) = 0, so the progress bar is
                // refreshed; next = now + 5000 gives 5000, so the countdown label is refreshed
                // instead.
                if (Math.max(0, GameApplication.get().user.tasksDailyCreateNextTime - System.currentTimeMillis()) == 0)
                    talkPanel.refreshProgressBar(my);
                else
                    talkPanel.refreshTimeLabel(my);
            } else {
                talkPanel.setText(TranslateWord.TASKS_DESCRIPTION.translate());
                if (Math.max(0, GameApplication.get().user.tasksDailyDoNextTime - System.currentTimeMillis()) == 0)
                    talkPanel.refreshProgressBar(my);
                else
                    talkPanel.refreshTimeLabel(my);
            }
        }
    }

    @Override
    protected void refreshState() {
        // Reloads whichever tab is current. It is called after a reward is accepted, and the new
        // data redraws the list and checks the reward dialogs again.
        loadCatalog();
    }

    @Override
    public void modelUpdated() {
        // Each indicator is cleared and reset to scale 1 before a pulse is maybe started again.
        // Otherwise repeated calls would stack endless actions, and an indicator whose condition
        // ended could stay stuck partway through a scale.
        forumImage.clearActions();
        forumImage.setScale(1);
        if (GameApplication.get().user.hasNewMessages)
            forumImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(1.3f, 1.3f, .3f, Interpolation.circle),
                    Actions.scaleTo(1, 1, .3f, Interpolation.circle)
            )));

        header.crownImage.clearActions();
        header.crownImage.setScale(1);
        if (GameApplication.get().user.hasAchievementReward)
            header.crownImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, .3f, Interpolation.circle),
                    Actions.scaleTo(1, 1, .3f, Interpolation.circle)
            )));

        shopImage.clearActions();
        shopImage.setScale(1);
        if (GameApplication.get().user.isNeedNotifyBuyEnergy && GameApplication.get().user.energy <= 0)
            shopImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(1.3f, 1.3f, .3f, Interpolation.circle),
                    Actions.scaleTo(1, 1, .3f, Interpolation.circle)
            )));

        workshopButton.clearActions();
        workshopButton.setScale(1);
        // The workshop button pulses only while the catalog tab is shown, pointing the user to the
        // tab that creates tasks; the tasks button below does the opposite. This follows the same
        // priority as setupDescription, where creating comes before doing.
        if (GameApplication.get().user.isNeedCreateTask && !my)
            workshopButton.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, .3f, Interpolation.circle),
                    Actions.scaleTo(1, 1, .3f, Interpolation.circle))
            ));

        tasksButton.clearActions();
        tasksButton.setScale(1);
        if (!GameApplication.get().user.isNeedCreateTask && GameApplication.get().user.isNeedDoTask && my)
            tasksButton.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, .3f, Interpolation.circle),
                    Actions.scaleTo(1, 1, .3f, Interpolation.circle))
            ));
    }

    /**
     * The flag argument also updates the field, so the list, the highlight and modelUpdated all
     * agree on which tab's data is shown.
     */
    private void setTasks(final List<Task> tasks, boolean my) {
        this.my = my;

        tasksTable.clear();

        // On the workshop tab the create tile is always child 0, ahead of the player's tasks.
        if (my)
            tasksTable.add(createFirstListElement()).size(photoSize);// своя картинка

        tasksTable.pad(GameApplication.get().pad2);

        int index = 0;
        for (Task task : tasks) {
            // The first photo gets no left pad on the catalog tab because nothing comes before it;
            // in the workshop it follows the create tile and needs a gap. With my false and three
            // tasks, the left pads are 0, pad2, pad2.
            tasksTable.add(my ? createMyHandPhoto(task) : createHandPhoto(task)).
                    size(photoSize).padLeft(index++ == 0 && !my ? 0 : GameApplication.get().pad2);
        }

        // Highlights child 0 (the create tile in the workshop, or the first catalog photo) under
        // the same tutorial conditions that make modelUpdated pulse the tab buttons.
        if ((my && GameApplication.get().user.isNeedCreateTask) ||
                (!my && !GameApplication.get().user.isNeedCreateTask && GameApplication.get().user.isNeedDoTask)) {

            try {
                // On the catalog tab with no tasks, child 0 does not exist and getChild throws;
                // the exception is caught and logged so the reward dialog checks below still run.
                final TableWithBackground child = (TableWithBackground)tasksTable.getChild(0);
                // Transform is turned on and the origin centred so the 0.95 shrink pulse shows and
                // stays centred in its photoSize cell.
                child.setTransform(true);
                child.setOrigin(photoSize / 2, photoSize / 2);
                child.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.scaleTo(0.95f, 0.95f, .3f, Interpolation.circle),
                        Actions.scaleTo(1, 1, .3f, Interpolation.circle)
                )));
            } catch (IndexOutOfBoundsException e) {
                System.err.println(e.toString() + " in MenuScreen.java, setTasks() method");
            }
        }

        // показываем диалог "Репутация повысилась"
        if (GameApplication.get().user.bufferedReputation > 0 && collectReputationTime < System.currentTimeMillis()) {
            // The dialog shows while the server has buffered reputation and the cooldown in
            // collectReputationTime has passed.
            showDialog(new AbstractDialog() {{
                rootTable.add(GameApplication.get().createLabel(TranslateWord.REPUTATION_INCREASED.translate(), GameConfig.DIALOG_TEXT_COLOR).
                        doWrap()).growX().row();

                rootTable.add(new PressButton() {
                    private final IconLabel heartLabel;

                    {
                        add(GameApplication.get().createLabel(TranslateWord.RECEIVE.translate())).padRight(GameApplication.get().pad2);

                        add(heartLabel = new IconLabel(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR) {{
                            setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                        }

                            @Override
                            protected long getValue() {
                                // Read on every call, so the label follows the buffered amount as
                                // it changes.
                                return GameApplication.get().user.bufferedReputation;
                            }
                        });

                        setBackground(GameApplication.get().button, GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
                    }

                    @Override
                    protected void onPress() {
                        // Turning off touch at once stops a second tap from starting another
                        // flight animation and another accept request.
                        setTouchable(Touchable.disabled);

                        // запускаем анимацию
                        flyColoredImage(
                                new ColoredImage(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR),
                                heartLabel.getImagePosition(),
                                header.getHeartPosition(),
                                GameApplication.get().iconSizeVector,
                                GameApplication.get().user.bufferedReputation);

                        // The 1.5 s delay lets the flying icon reach the header heart before the
                        // server accept and the dialog close.
                        MenuScreen.this.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                GameApplication.get().remoteClient.acceptReputationReward(new NetworkCallback() {
                                    @Override
                                    public void response(NetworkPacket packet) {
                                        hideCurrentDialog();

                                        // 1000 * 60 * 5 = 300000 ms: for five minutes the
                                        // reputation dialog is not shown again, even if the
                                        // refreshed data still reports buffered reputation.
                                        collectReputationTime = System.currentTimeMillis() + 1000 * 60 * 5;

                                        // Reloads the list, which runs setTasks and thus both
                                        // dialog checks again with the updated data.
                                        refreshState();
                                    }
                                });
                            }
                        })));
                    }
                }).minWidth(buttonMinWidth).padTop(GameApplication.get().pad);
            }});
        }

        // показываем диалог награды за выполнение всех ежедневных заданий
        final boolean dailyDone = GameApplication.get().user.tasksDailyDone == GameApplication.get().user.dictionary.tasksDailyDoMax;
        // The dialog appears when either daily counter equals its maximum. If both do, dailyDone
        // wins and the do-reward amount is shown and flown.
        if (dailyDone || GameApplication.get().user.tasksDailyCreated == GameApplication.get().user.dictionary.tasksDailyCreateMax) {
            showDialog(new AbstractDialog() {{
                rootTable.add(GameApplication.get().createLabel(TranslateWord.ALL_TASKS_COMPLETED.translate(), GameConfig.DIALOG_TEXT_COLOR).
                        doWrap()).growX().row();

                rootTable.add(new PressButton() {
                    // The amount is fixed when the dialog is built, so the label and the flight
                    // show the same number whatever happens later.
                    private final int value = dailyDone ? GameApplication.get().user.dictionary.tasksDailyDoReward
                            : GameApplication.get().user.dictionary.tasksDailyCreateReward;
                    private final IconLabel rubyLabel;

                    {
                        add(GameApplication.get().createLabel(TranslateWord.RECEIVE.translate())).padRight(GameApplication.get().pad2);

                        add(rubyLabel = new IconLabel(GameApplication.get().ruby, GameConfig.RUBY_COLOR) {{
                            setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                        }

                            @Override
                            protected long getValue() {
                                return value;
                            }
                        });

                        setBackground(GameApplication.get().button, GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
                    }

                    @Override
                    protected void onPress() {
                        setTouchable(Touchable.disabled);

                        // запускаем анимацию
                        flyColoredImage(
                                new ColoredImage(GameApplication.get().ruby, GameConfig.RUBY_COLOR),
                                rubyLabel.getImagePosition(),
                                header.getRubyPosition(),
                                GameApplication.get().iconSizeVector,
                                value);

                        // Same sequence as the reputation dialog: lock the button, fly the ruby to
                        // the header, wait 1.5 s, then accept on the server, close the dialog and
                        // reload. No cooldown is set here.
                        MenuScreen.this.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                GameApplication.get().remoteClient.acceptTasksDailyReward(new NetworkCallback() {
                                    @Override
                                    public void response(NetworkPacket packet) {
                                        hideCurrentDialog();

                                        refreshState();
                                    }
                                });
                            }
                        })));
                    }
                }).minWidth(buttonMinWidth).padTop(GameApplication.get().pad);
            }});
        }
    }

    private HandPhoto createHandPhoto(final Task task) {
        // The task's manicure is held as JSON and parsed into a Hand once per photo; the same Hand
        // is handed to the manicure screen on tap.
        final Hand hand = JsonUtil.json.fromJson(Hand.class, task.manicure);
        return new CatalogHandPhoto(hand, task) {{
            setTouchable();
            addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    GameApplication.get().playTouchSound();

                    // Doing a catalog task needs energy above 0. The manicure screen gets the
                    // hand, the task id and the layer type before it becomes current, so it opens
                    // on that task.
                    if (GameApplication.get().user.energy > 0) {
                        GameApplication.get().manicureScreen.setTaskHand(hand, task.id);
                        GameApplication.get().manicureScreen.setHandLayerType(task.layerType);
                        GameApplication.get().setCurrentScreen(GameApplication.get().manicureScreen);
                    } else
                        MenuScreen.this.showErrorDialog(TranslateWord.NOT_ENOUGH_ENERGY.translate());
                }
            });
        }};
    }

    private HandPhoto createMyHandPhoto(final Task task) {
        final Hand hand = JsonUtil.json.fromJson(Hand.class, task.manicure);
        return new MyHandPhoto(hand, task) {{
            setTouchable();
            addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    GameApplication.get().playTouchSound();

                    // Own photos open a read-only info dialog instead of the manicure screen.
                    showDialog(new CustomOkDialog() {
                        @Override
                        protected void initComponents() {
                            rootTable.add(GameApplication.get().createLabel(TranslateWord.MANICURE_INFO.translate(), GameApplication.get().smallFont, GameConfig.DIALOG_TEXT_COLOR).
                                    doWrap()).growX().padBottom(GameApplication.get().pad).row();

                            rootTable.add(new Table() {{
                                add(GameApplication.get().createLabel(TranslateWord.LIFETIME.translate(), GameApplication.get().smallFont, GameConfig.DIALOG_TEXT_COLOR)).
                                        padRight(GameApplication.get().pad);

                                add(new TimeLabel(GameApplication.get().clock, GameConfig.CLOCK_COLOR) {{
                                    setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                }

                                    @Override
                                    protected long getValue() {
                                        // Computed on each call, so the label counts down live;
                                        // once the task has expired it stays at 0 instead of going
                                        // negative.
                                        return Math.max(0, task.expirationTime - System.currentTimeMillis());
                                    }
                                });
                            }}).growX().row();

                            rootTable.add(new Table() {{
                                add(GameApplication.get().createLabel(TranslateWord.EARNED.translate(), GameApplication.get().smallFont, GameConfig.DIALOG_TEXT_COLOR)).
                                        padRight(GameApplication.get().pad);

                                add(new IconLabel(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR) {{
                                    setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                }

                                    @Override
                                    protected long getValue() {
                                        return task.completeCount;
                                    }
                                });
                            }}).growX().row();
                        }

                        @Override
                        protected void onAccept() {
                            hideCurrentDialog();
                        }
                    });
                }
            });
        }};
    }

    private void loadCatalog() {
        if (my) {
            // Each tab loads from its own endpoint, and the callback passes the matching tab flag
            // to setTasks.
            GameApplication.get().remoteClient.loadMyCatalog(new NetworkCallback() {
                @Override
                public void response(NetworkPacket packet) {
                    checkNetworkPacket(packet);

                    setTasks(packet.tasks, true);
                }
            });
        } else {
            GameApplication.get().remoteClient.loadCatalog(new NetworkCallback() {
                @Override
                public void response(NetworkPacket packet) {
                    checkNetworkPacket(packet);

                    setTasks(packet.tasks, false);
                }
            });
        }
    }

    private void checkNetworkPacket(NetworkPacket packet) {
        // The description is refreshed on every response because the user flags it reads may have
        // changed with this packet.
        setupDescription();
        checkLevelReward(packet);

        // When the server reports that an update is required, an error dialog offers a button that
        // opens the game's update address.
        if (packet.isUpdateRequired()) {
            showErrorDialog(TranslateWord.UPDATE_GAME.translate(), TranslateWord.UPDATE.translate(), new Runnable() {
                @Override
                public void run() { Gdx.net.openURI(GameConfig.GAME_UPDATE_URL); }
            });
        }
    }

    private void checkLevelReward(NetworkPacket packet) {
        // проверяем, получена награда за подъем уровня?
        if (packet.levelReward != null && packet.levelReward > 0)
            showLevelRewardDialog(header.getRubyPosition(), packet.levelReward);
    }

    public void setUIVisible(boolean visible) {
        // Hides the tab buttons, the photo strip and the talk panel; the header, the girl and the
        // bottom button row are left as they are.
        topButtonsTable.setVisible(visible);
        tasksScrollPane.setVisible(visible);
        talkPanel.setVisible(visible);
    }

    private TableWithBackground createFirstListElement() {
        return new TableWithBackground(GameApplication.get().whiteBorder, GameConfig.PHOTO_BORDER_COLOR) {{
            // Makes the whole bordered tile take touches, so a tap anywhere on it reaches the
            // gesture listener added below.
            setTouchable(Touchable.enabled);

            add(new TableWithBackground(GameApplication.get().createBg) {{
                add(new ColoredImage(GameApplication.get().createIcon, GameConfig.PAINT_COLOR)).size(GameApplication.get().btnSize);

                // The pulse renders only with transform on, and grows from the centre set below.
                setTransform(true);
                // The inner background pulses up to 1.5x forever, marking the tile as the way to
                // start a new manicure.
                addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.scaleTo(1.5f, 1.5f, .3f, Interpolation.circle),
                        Actions.scaleTo(1, 1, .3f, Interpolation.circle)
                )));
            }

                @Override
                protected void sizeChanged() {
                    super.sizeChanged();
                    setOrigin(Align.center);
                }
            }).grow();

            addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    GameApplication.get().playTouchSound();

                    // Starting a new manicure needs energy above 0, the same as taking a catalog
                    // task.
                    if (GameApplication.get().user.energy > 0) {

                        MenuScreen.this.showDialog(new AbstractDialog() {{
                            rootTable.add(GameApplication.get().createLabel(TranslateWord.CHOOSE_POLISH.translate())).row();

                            rootTable.add(new PressButton() {{
                                add(GameApplication.get().createLabel(TranslateWord.MATTE.translate()));
                                setBackground(GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
                            }

                                @Override
                                protected void onPress() {
                                    hideCurrentDialog();

                                    // A null hand and task id 0 open the manicure screen on a
                                    // fresh hand with no task; the two buttons differ only in the
                                    // layer type they pass.
                                    GameApplication.get().manicureScreen.setTaskHand(null, 0);
                                    GameApplication.get().manicureScreen.setHandLayerType(1);
                                    GameApplication.get().setCurrentScreen(GameApplication.get().manicureScreen);
                                }
                            }).padTop(GameApplication.get().pad).fillX().row();

                            rootTable.add(new PressButton() {{
                                add(GameApplication.get().createLabel(TranslateWord.GLOSSY.translate()));
                                setBackground(GameConfig.OK_BUTTON_COLOR, GameConfig.OK_BUTTON_TOUCHED_COLOR);
                            }

                                @Override
                                protected void onPress() {
                                    hideCurrentDialog();

                                    GameApplication.get().manicureScreen.setTaskHand(null, 0);
                                    GameApplication.get().manicureScreen.setHandLayerType(0);
                                    GameApplication.get().setCurrentScreen(GameApplication.get().manicureScreen);
                                }
                            }).padTop(GameApplication.get().pad).fillX().row();
                        }});
                    } else
                        MenuScreen.this.showErrorDialog(TranslateWord.NOT_ENOUGH_ENERGY.translate());
                }
            });
        }};
    }
}

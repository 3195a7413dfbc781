/*
 * Builds a scrolling achievements screen: a vertical zigzag of numbered step cards, each showing
 * three achievement icons marked as not done, ready to claim or already claimed, joined by a
 * dotted line. recreateTables rebuilds the whole list from the user's achievement data.
 * refreshState runs it at once and again when the server answers loadAchievements. Tapping a card
 * opens a dialog from showDialogForStep; its refreshDialog shows each achievement's progress and,
 * for each one ready to claim, a reward button. That button flies rubies to the header, then after
 * a delay asks the server to accept the reward and rebuilds both the list and the dialog.
 * hasReward classifies an achievement at a step for the card icons and the dialog buttons.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.ScrollableBaseScreen;
import mobi.melvanex.mw.components.ColoredImage;
import mobi.melvanex.mw.components.IconLabel;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.ProgressBar;
import mobi.melvanex.mw.components.SoundActorGestureListener;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.Achievement;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.translate.TranslateWord;

public class AchievementScreen extends ScrollableBaseScreen {

    /**
     * Spacing units read from the application when the screen is built; pad sets gaps and overlay
     * insets, pad2 the inner padding of each icon box.
     */
    private final int pad = GameApplication.get().pad;
    private final int pad2 = GameApplication.get().pad2;
    /**
     * The user's achievement list, captured again on each rebuild; the cards index it as 0, 1 and
     * 2, and the dialog iterates over its whole size.
     */
    private List<Achievement> achList;
    private BaseScreen backScreen;

    public AchievementScreen() {
        scrollPane.setOverscroll(false, false);
        recreateTables();
    }

    @Override
    public BaseScreen getBackScreen() {
        return backScreen;
    }

    @Override
    protected void refreshState() {
        recreateTables();
        GameApplication.get().remoteClient.loadAchievements(new NetworkCallback() {
            @Override
            public void response(NetworkPacket packet) {
                // The packet is not read here; recreateTables picks up whatever user.achievements
                // holds after the load.
                recreateTables();
            }
        });
    }


    /**
     * Discards every row and rebuilds the step list. Rows alternate sides: even steps put the card
     * on the left and the dotted line on the right, odd steps the reverse, which draws a zigzag
     * path. Each card gets its own tap listener that opens the dialog for its step.
     */
    private void recreateTables() {
        // Clearing first drops the previous rows and their listeners, so repeated rebuilds do not
        // stack rows.
        scrollTable.clear();
        scrollTable.padTop(pad * 2);
        scrollTable.top();

        achList = GameApplication.get().user.achievements;
        // With no achievements loaded the table stays empty apart from its top padding; a later
        // refresh fills it.
        if (achList == null) {
            return;
        }
        // Height left under the header; it is split so that the minimum number of steps fills
        // exactly one screen.
        final float listHeight = Gdx.graphics.getHeight() - header.getHeight();
        // Icon boxes are 1.25 button icons wide and the step-number circle is 1.75 icon boxes
        // wide, so the circle is larger than the cell reserved for it.
        final float iconSize = GameApplication.get().btnIconSize * 1.25f;
        final float circleSize = iconSize * 1.75f;
        // At least achievementsStepListMinSize rows are drawn, more once the achievement level
        // passes it; for example, with level 9 and a minimum of 6 the loop builds 9 rows, steps 0
        // to 8.
        final int listSize = Math.max(GameApplication.get().user.achievementsLevel, GameApplication.get().user.dictionary.achievementsStepListMinSize);
        for (int i = 0; i < listSize; i++) {
            // Final copy of the loop index so the anonymous tables and listeners below can capture
            // it.
            final int step = i;
            final boolean isEven = i % 2 == 0;
            // The last row hides its connector so the dotted path ends at the final card.
            boolean isLast = i == listSize - 1;
            // Each row is stepSize tall, and the dotted-line cell uses the same value as its
            // width, making it square; for example, 1800 px of list height over a minimum of 6
            // gives 300 px rows.
            float stepSize = listHeight / GameApplication.get().user.dictionary.achievementsStepListMinSize;

            // A new region wraps the line texture for every row, so the flip on even rows affects
            // only that row's line.
            TextureRegion steps = new TextureRegion(GameApplication.get().achDottedLine);

            Table line = new Table();
            // growX stretches the row across the scroll table, while the fixed height keeps rows
            // uniform whatever their content.
            scrollTable.add(line).growX().height(stepSize).row();
            Table background;
            if (isEven) {
                // Mirrors the dotted line horizontally so that even rows slope the opposite way
                // from odd rows.
                steps.flip(true, false);
                //первый столбец - задания и таблица заданий и достижений
                line.add(new Table() {
                    {
                        // Table defaults to children-only touch; enabling it lets taps on empty
                        // space inside the card reach the listener too.
                        setTouchable(Touchable.enabled);
                        // Card background; its children run left to right as the reserved number
                        // cell and then the three icon boxes.
                        add(new TableWithBackground(GameApplication.get().bigWhiteRound, new Color(0x39221866)) {
                            {
                                pad(pad);

                                // Empty cell that only reserves room; the number circle is later
                                // placed over it by absolute position, so this cell's size fixes
                                // the circle's centre.
                                emptyCell = add().size(iconSize).padRight(pad * 2);

                                //таблица
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        // Index 0 is drawn with the tasks icon, 1 with the
                                        // creations icon and 2 with the days icon, in the same
                                        // order in both row layouts.
                                        CompletionType type = hasReward(achList.get(0), step);
                                        //иконка задания
                                        pad(pad2);
                                        // Any state other than not completed dims the icon to a
                                        // faint alpha so the mark drawn over it stands out.
                                        add(new ColoredImage(GameApplication.get().achTasksIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        // Marks are added with addActor, outside the table layout,
                                        // so they are sized and centred by hand inside the
                                        // iconSize box.
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    // The mark is inset by pad on each side; for
                                                    // example, with iconSize 60 and pad 8 it is 44 px
                                                    // square, centred at (30, 30).
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            // A claimed step shows the cross mark in the
                                            // reputation colour instead of the energy-coloured
                                            // check.
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize).padRight(pad);
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        CompletionType type = hasReward(achList.get(1), step);
                                        //иконка
                                        pad(pad2);
                                        add(new ColoredImage(GameApplication.get().achCreationsIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize).padRight(pad);
                                // The third box gets no right padding because it ends the card.
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        CompletionType type = hasReward(achList.get(2), step);
                                        //иконка
                                        pad(pad2);
                                        add(new ColoredImage(GameApplication.get().achDaysIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize);
                            }
                        }).growX();
                        //статус и шаг
                        addActor(new TableWithBackground(GameApplication.get().whiteRound, new Color(0xFFC851FF)) {
                            {
                                // Shows the one-based step number, so step 0 reads 1.
                                add(GameApplication.get().createLabel(String.valueOf(step + 1), GameApplication.get().giantFont));
                                setSize(circleSize, circleSize);
                                // Centre of the reserved cell in the outer table's coordinates:
                                // the card's pad(pad) padding plus half the cell on each axis.
                                setPosition(pad + emptyCell.getPrefWidth() / 2, pad + emptyCell.getPrefHeight() / 2, Align.center);
                            }
                        });

                        //клик
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void tap(InputEvent event, float x, float y, int count, int button) {
                                super.tap(event, x, y, count, button);
                                // Opens the detail dialog for the step this row captured.
                                showDialogForStep(step);
                            }
                        });
                    }

                    // Assigned inside the card's initializer and read when placing the circle, so
                    // the card has to be added before the circle.
                    Cell emptyCell;
                }).expandY().top().padTop(pad);
                // Gap between the card and the dotted line.
                line.add().width(pad);
                //вторая +первая половина линии
                background = new TableWithBackground(steps, new Color(0xFFFFFF66));
                // The line cell is stepSize wide and grows to the row's height, which is also
                // stepSize.
                line.add(background).width(stepSize).growY();
            } else {
                //вторая+вторая половина линии
                background = new TableWithBackground(steps, new Color(0xFFFFFF66));
                // On odd rows the unflipped line comes first, then the gap, then the card.
                line.add(background).width(stepSize).growY();
                //первый столбец - задания и таблица заданий и достижений
                line.add().width(pad);
                // The odd-row card mirrors the even one: icon boxes first, with the reserved
                // number cell last on the right.
                line.add(new Table() {
                    Cell emptyCell;
                    // Cell holding the card background; its preferred width locates the right-hand
                    // reserved cell for the circle.
                    Cell cell;

                    {
                        setTouchable(Touchable.enabled);
                        //таблица и пустое место
                        cell = add(new TableWithBackground(GameApplication.get().bigWhiteRound, new Color(0x39221866)) {
                            {
                                // Uses the same classification and marks as the even rows; padding
                                // moves to the left of the second and third boxes because the
                                // order is reversed.
                                pad(pad);
                                //таблица
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        CompletionType type = hasReward(achList.get(0), step);
                                        //иконка задания
                                        pad(pad2);
                                        add(new ColoredImage(GameApplication.get().achTasksIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize);
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        CompletionType type = hasReward(achList.get(1), step);
                                        //иконка
                                        pad(pad2);
                                        add(new ColoredImage(GameApplication.get().achCreationsIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize).padLeft(pad);
                                add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0x39221888)) {
                                    {
                                        CompletionType type = hasReward(achList.get(2), step);
                                        //иконка
                                        pad(pad2);
                                        add(new ColoredImage(GameApplication.get().achDaysIcon, type == CompletionType.NOT_COMPLETED ? new Color(0xF9EDEDFF) : new Color(0xF9EDED55)));
                                        if (type == CompletionType.WAITING_FOR_REWARD) {
                                            //галка завершения
                                            addActor(new ColoredImage(GameApplication.get().check, GameConfig.ENERGY_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        } else if (type == CompletionType.REWARDED) {
                                            addActor(new ColoredImage(GameApplication.get().checkCross, GameConfig.REPUTATION_COLOR) {
                                                {
                                                    setSize(iconSize - pad * 2, iconSize - pad * 2);
                                                    setPosition(iconSize / 2, iconSize / 2, Align.center);
                                                }
                                            });
                                        }
                                    }
                                }).size(iconSize).padLeft(pad);

                                // Reserved number cell at the right end of the card, after the
                                // three icon boxes.
                                emptyCell = add().size(iconSize).padLeft(pad * 2);
                            }
                        }).growX();
                        //статус и шаг
                        addActor(new TableWithBackground(GameApplication.get().whiteRound, new Color(0xFFC851FF)) {
                            {
                                add(GameApplication.get().createLabel(String.valueOf(step + 1), GameApplication.get().giantFont));
                                setSize(circleSize, circleSize);
                                // Measured from the card's preferred width back through its right
                                // padding and half the reserved cell; for example, a card 300 wide
                                // with pad 8 and a 60 px cell puts the circle's centre at x 262.
                                setPosition(cell.getPrefWidth() - pad - emptyCell.getPrefWidth() / 2, pad + emptyCell.getPrefHeight() / 2, Align.center);
                            }
                        });
                        //клик
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void tap(InputEvent event, float x, float y, int count, int button) {
                                super.tap(event, x, y, count, button);
                                showDialogForStep(step);
                            }
                        });

                    }
                }).expandY().top().padTop(pad);
            }
            if (isLast) {
                // Only the connector is hidden; the last row still takes its full height.
                background.setVisible(false);
            }

        }
    }

    /**
     * Classifies one achievement at one step by comparing that step's target from getMaxCount with
     * the achievement's current target max. Equal means the current step, ready to claim once
     * count reaches it; smaller means an earlier step, already claimed; larger means a later step,
     * not reached. With max 20: a target of 10 gives REWARDED, 20 gives NOT_COMPLETED with count
     * 15 and WAITING_FOR_REWARD with count 20, and 30 gives NOT_COMPLETED.
     */
    private CompletionType hasReward(Achievement a, int step) {
        int max = a.getMaxCount(step);
        if (max == a.max) {
            return a.count < max ? CompletionType.NOT_COMPLETED : CompletionType.WAITING_FOR_REWARD;
        } else if (max < a.max) {
            return CompletionType.REWARDED;
        } else return CompletionType.NOT_COMPLETED;
    }

    /**
     * Display state of an achievement at a step; it decides icon dimming, the marks drawn and
     * whether the dialog offers a reward button.
     */
    private enum CompletionType {
        NOT_COMPLETED,
        WAITING_FOR_REWARD,
        REWARDED
    }


    /**
     * Shows a full-screen dialog for one step, with a close cross on top and content that
     * refreshDialog rebuilds whenever rewards change.
     */
    private void showDialogForStep(final int step) {
        showDialog(new TableWithBackground(GameApplication.get().whiteBox, GameConfig.DIALOG_BG_COLOR) {
            // Content area below the close cross; refreshDialog clears and refills only this
            // table, so the cross and its listener stay in place.
            protected final Table rootTable;

            {
                // Fills its parent and takes touches, so presses anywhere over the dialog land on
                // it rather than on the list behind it.
                setFillParent(true);
                pad(pad * 2);
                setTouchable(Touchable.enabled);

                //крестик выхода наверх
                add(new ColoredImage(GameApplication.get().closeCross, new Color(0xD4B9A7FF)) {
                    {

                        // This sets the image's own size; the cell below overrides it to half a
                        // button and places it at the right edge.
                        setSize(GameApplication.get().btnSize, GameApplication.get().btnSize);
                        //клик
                        addListener(new SoundActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchDown(event, x, y, pointer, button);
                                // Closes on touch down rather than on tap, so the dialog hides as
                                // soon as the cross is pressed.
                                hideCurrentDialog();
                            }
                        });
                    }
                }).expandX().size(GameApplication.get().btnSize / 2.0f).right().pad(pad);
                row();

                //таблица содержимого
                rootTable = new Table();
                // expand with top keeps the content at the top of the remaining space, while fillX
                // lets its rows span the width.
                add(rootTable).expand().fillX().top();


                // Has to run after rootTable is assigned, since refreshDialog starts by clearing
                // it.
                refreshDialog();
            }

            // Rebuilds all content from achList for the captured step; because it clears first, a
            // second call after a claim replaces the old rows and the used button.
            private void refreshDialog() {
                rootTable.clear();
                //круг с номером
                rootTable.add(new TableWithBackground(GameApplication.get().whiteRound, new Color(0xFFC851FF)) {
                    {
                        add(GameApplication.get().createLabel(String.valueOf(step + 1), GameApplication.get().giantFont));
                    }
                }).size(GameApplication.get().btnSize).padBottom(pad * 2).row();

                // Captions are matched to achievements by index, in the same order as the card
                // icons.
                String[] words = new String[]{
                        TranslateWord.PERFORM_TASKS.translate(),
                        TranslateWord.CREATE_TASK.translate(),
                        TranslateWord.LOG_GAME.translate()
                };

                // For each achievement the dialog adds a caption, count over target, a progress
                // bar, and a claim button when hasReward reports WAITING_FOR_REWARD.
                for (int i = 0; i < achList.size(); i++) {
                    int max = achList.get(i).getMaxCount(step);
                    // Shown progress follows the same three cases as hasReward: an earlier step
                    // shows a full bar, the current step shows count capped at the target, and a
                    // later step shows zero. With max 20 and count 25, a target of 10 shows 10 /
                    // 10, 20 shows 20 / 20 and 30 shows 0 / 30.
                    int count = achList.get(i).max > max ? max : achList.get(i).max == max ? Math.min(achList.get(i).count, max) : 0;

                    rootTable.add(GameApplication.get().createLabel(words[i], GameApplication.get().boldFont)).padBottom(pad).row();
                    rootTable.add(new Table() {
                        {
                            // Count in the reputation colour followed by the target in the default
                            // colour, as in 15 / 20.
                            add(GameApplication.get().createLabel(String.valueOf(count), GameConfig.REPUTATION_COLOR));
                            add(GameApplication.get().createLabel(" / " + max));
                        }
                    }).expandX().padBottom(pad).row();
                    // Width is the screen width less the dialog's own left and right padding and
                    // the bar foreground's padding, so the bar fits inside the dialog frame.
                    rootTable.add(new ProgressBar() {

                        // Values are captured on each loop pass, so each bar keeps its own
                        // achievement's numbers.
                        @Override
                        protected long getValue() {
                            return count;
                        }

                        @Override
                        protected long getMaxValue() {
                            return max;
                        }
                    }).growX().width(Gdx.graphics.getWidth() - getPadLeft() - getPadRight()
                            - GameApplication.get().progressBarFg.getPadLeft() - GameApplication.get().progressBarFg.getPadRight()).padTop(pad).padBottom(pad * 2).row();
                    //кнопка, если есть что получить
                    if (hasReward(achList.get(i), step) == CompletionType.WAITING_FOR_REWARD) {

                        // The reward size and achievement index are captured as finals for the
                        // button and for the delayed server call.
                        final int reward = achList.get(i).getRewardForStep(step);
                        final int achievementIndex = i;

                        rootTable.add(new PressButton() {
                            // Kept so that onPress can start the flying ruby from this icon's
                            // position.
                            final IconLabel iconLabel;

                            {
                                // A green fill and a darker green, passed as the button's two
                                // background colours.
                                setBackground(new Color(0x42A642FF), new Color(0x338033FF));
                                add(GameApplication.get().createLabel(TranslateWord.TAKE_REWARD.translate())).padRight(pad);
                                // setLabelColor ignores its argument, so whatever colour IconLabel
                                // asks for, the amount is drawn in the dialog text colour.
                                iconLabel = new IconLabel(GameApplication.get().ruby, GameConfig.RUBY_COLOR) {
                                    @Override
                                    public IconLabel setLabelColor(Color labelColor) {
                                        return super.setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                    }

                                    @Override
                                    protected long getValue() {
                                        // The label shows the reward amount for this step.
                                        return reward;
                                    }
                                };
                                add(iconLabel);
                            }

                            @Override
                            protected void onPress() {
                                // One press per step: the button is rebuilt by refreshDialog.
                                setTouchable(Touchable.disabled);
                                // The header ruby label is switched to delayed mode before the
                                // ruby flight toward it starts.
                                header.rubyLabel.setDelayed(true);
                                // A ruby image at icon size flies from the button's icon to the
                                // header's ruby icon, carrying the reward amount.
                                flyColoredImage(new ColoredImage(GameApplication.get().ruby, GameConfig.RUBY_COLOR),
                                        iconLabel.getImagePosition(),
                                        header.rubyLabel.getImagePosition(),
                                        new Vector2(GameApplication.get().iconSize, GameApplication.get().iconSize),
                                        reward);
                                // The server call waits 1.5 seconds, scheduled as an action on the
                                // screen, so it starts after the flight begins rather than at
                                // once.
                                AchievementScreen.this.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Achievement.TYPES is indexed by the same position as
                                        // achList, so the two lists must share their order.
                                        GameApplication.get().remoteClient.acceptAchievementsReward(
                                                Achievement.TYPES.get(achievementIndex), new NetworkCallback() {
                                                    @Override
                                                    public void response(NetworkPacket answer) {
                                                        // refreshDialog runs right away, before the
                                                        // loadAchievements reply started by refreshState, so
                                                        // it reads whatever user.achievements holds when the
                                                        // reward answer arrives.
                                                        refreshState();
                                                        refreshDialog();
                                                    }
                                                });
                                    }
                                })));
                            }
                        }).growX().padBottom(pad).row();
                    }
                }

                // Sizes rootTable to its new preferred size after the rebuild.
                rootTable.pack();

            }

        });
    }


}

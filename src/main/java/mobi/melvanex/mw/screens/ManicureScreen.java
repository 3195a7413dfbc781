/*
 * Runs the manicure editor, where the player paints a hand either freely, to publish it as a new
 * task, or to copy a given task hand. Touches on the hand widget are mapped through its colour
 * mask to a finger and applied to the working Hand. A footer, rebuilt after every selection
 * change, picks the decoration type, the element and the colour. setTaskHand chooses the mode and
 * sets dirty, and refreshState then resets the hand, the selections and the panels once.
 * completeTask sends the result to the remote client and plays a lamp animation through doLamp;
 * for tasks it then shows a reward dialog before returning to the menu screen.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.List;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.ColoredImage;
import mobi.melvanex.mw.components.DynamicTextureImage;
import mobi.melvanex.mw.components.Girl;
import mobi.melvanex.mw.components.HandPhoto;
import mobi.melvanex.mw.components.HandWidget;
import mobi.melvanex.mw.components.Header;
import mobi.melvanex.mw.components.IconLabel;
import mobi.melvanex.mw.components.Lamp;
import mobi.melvanex.mw.components.ParticleActor;
import mobi.melvanex.mw.components.SoundActorGestureListener;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.components.TalkPanel;
import mobi.melvanex.mw.components.WrapLabel;
import mobi.melvanex.mw.components.dialogs.CustomOkDialog;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.model.manicure.FingerSlot;
import mobi.melvanex.mw.model.manicure.Hand;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.JsonUtil;

public class ManicureScreen extends BaseScreen {

    /**
     * Spacing unit used around the footer buttons, the photo button and the task photo.
     */
    private final float localPad = GameApplication.get().pad2;
    /**
     * Width of one footer button, sized so five fit across the screen. Five buttons padded on both
     * sides take ten pads, and the footer width is cut by two more, twelve in all. With a 600 px
     * wide screen and a pad of 10 this is (600 - 120) / 5 = 96.
     */
    private final float localBtnWidth = (Gdx.graphics.getWidth() - 12 * localPad) / 5f;

    /**
     * Thumbnail of the target hand, shown only in task mode; a touch toggles it between normal and
     * enlarged size.
     */
    private final HandPhoto taskHandPhoto;

    private final Header header;

    /**
     * Confetti effect, started after a completed task and stopped on each reset.
     */
    private ParticleActor particleActor;

    /**
     * Shows "matched / required" finger decorations in task mode and is hidden in free mode.
     */
    private final Label progressLabel;

    /**
     * Button that calls completeTask. It is made untouchable while a submission is under way.
     */
    private final Actor photoButton;

    /**
     * Hand to copy. Null means free mode, where the player designs a hand to publish; non-null
     * means task mode.
     */
    private Hand taskHand;

    /**
     * Element chosen in the footer. It is null when the first element of a type is above the
     * user's level, and finger touches then do nothing.
     */
    private DecorationElement selectedDecoration;
    /**
     * Created in addBackground; its size places the task photo, the progress label and the footer.
     */
    private HandWidget handWidget;
    /**
     * Footer category. It starts as "color", and a type tap sets it to one of
     * DecorationElement.TYPES_FOR_MENU.
     */
    private String selectedType;
    /**
     * Colour applied together with the selected element, or null when the element has no colours.
     */
    private String selectedColor;
    /**
     * Working hand the player edits; refreshState replaces it with a new Hand on each reset.
     */
    private Hand hand;
    private Lamp lamp;

    private Table footerTable;
    private ScrollPane decorationsScrollPane;
    private ScrollPane colorsScrollPane;
    private TalkPanel talkPanel;
    private Girl girl;
    /**
     * Identifier sent to the remote client when the task is completed.
     */
    private int taskId;
    /**
     * 1 for the normal task photo size; any other value means the photo is enlarged.
     */
    private float taskPhotoScale = 1;

    /**
     * Set by setTaskHand so that the next refreshState call resets the screen, once.
     */
    private boolean dirty;

    /**
     * Layer type copied into the new hand at reset, and sent along when publishing.
     */
    private int handLayerType = 0;

    /**
     * Background and hand colour reused for a fresh free-mode hand. The background is remembered
     * only from free-mode choices, while the hand colour is remembered in either mode.
     */
    private int lastChosenBackground;
    private int lastChosenHandColor;

    /**
     * Builds the overlay layout on rootTable. handWidget and girl must already exist when this
     * body runs, because their sizes are read here.
     */
    public ManicureScreen() {
        // Header pinned to the top edge; refreshState hides it, and it is shown again at the
        // reward step.
        header = new Header() {
            {
                pack();
                setPosition(0, Gdx.graphics.getHeight() - getHeight());
            }
        };
        addActor(header);

        final float pad = GameApplication.get().pad;

        // The top pad lowers the label to the top edge of the hand image when that image is
        // shorter than the screen. With a 1000 px screen, a 900 px hand and pad 10, (1000 - 900) /
        // 2 + 10 gives 60. A taller hand falls back to localPad.
        progressLabel = rootTable.add(GameApplication.get().createLabel("_", GameApplication.get().boldFont))
                .padTop(Math.max(localPad, (Gdx.graphics.getHeight() - handWidget.getHeight()) / 2 + localPad))
                .padRight(pad).right().getActor();
        progressLabel.setVisible(false);

        photoButton = new TableWithBackground(GameApplication.get().whiteRound, GameConfig.BUTTON_COLOR) {
            {
                add(new DynamicTextureImage() {
                    {
                        setColor(GameConfig.BUTTON_ICON_COLOR);
                    }

                    @Override
                    protected TextureRegion getTexture() {
                        // Chosen from taskHand on each call, so the icon follows setTaskHand
                        // without a rebuild: a camera in free mode, an info icon in task mode.
                        return taskHand == null ? GameApplication.get().camera : GameApplication.get().info;
                    }
                }).size(localBtnWidth * 0.6f);
                setTouchable(Touchable.enabled);
                addListener(new SoundActorGestureListener(false) {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        super.tap(event, x, y, count, button);
                        // Both modes submit through completeTask, which first checks readiness or
                        // the task match.
                        completeTask();
                    }
                });
            }
        };
        // Same top pad as the progress label, so the button sits level with it at the right side
        // of the hand image.
        rootTable.add(photoButton).size(localBtnWidth + 2 * localPad).pad(localPad)
                .padTop(Math.max(localPad, (Gdx.graphics.getHeight() - handWidget.getHeight()) / 2 + localPad))
                .right().row();
        // Empty growing row that takes the free height, pushing the talk panel toward the bottom.
        rootTable.add().grow().row();

        // Tutorial panel. Its button hides the girl and the panel and brings the footer back. The
        // panel's width leaves room for the girl beside it.
        talkPanel = rootTable.add(new TalkPanel() {
            {
                setVisible(false);
            }

            @Override
            protected void onTalkPanelButtonPress() {
                girl.setVisible(false);
                talkPanel.setVisible(false);
                footerTable.setVisible(true);
            }
        }).colspan(2).width(Gdx.graphics.getWidth() - girl.getWidth() - pad)
                .minHeight(GameApplication.get().iconSize * 4).padRight(pad).right().expand().getActor();

        // Starts with a blank Hand; setTaskHand replaces what it shows.
        taskHandPhoto = new HandPhoto(new Hand());
        addActor(taskHandPhoto);
        updateTaskHandPhotoBounds(1);
        taskHandPhoto.addListener(new SoundActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // From normal size, the scale is chosen so the photo becomes 65% of the screen
                // width: a 180 px photo on a 600 px screen gets 0.65 * 600 / 180 = 2.17, giving
                // 390 px. From enlarged size it returns to scale 1.
                if (taskPhotoScale == 1) {
                    float scale = 0.65f * Gdx.graphics.getWidth() / taskHandPhoto.getWidth();
                    updateTaskHandPhotoBounds(scale);
                } else {
                    updateTaskHandPhotoBounds(1);
                }
            }
        });
        taskHandPhoto.setVisible(false);
    }

    /**
     * Switches mode. A null hand selects free mode and hides the task photo and the progress
     * label. Otherwise the photo shows the task, and progress starts at 0 out of the task's
     * decoration count, which fits the fresh hand that refreshState will build.
     */
    public void setTaskHand(Hand taskHand, int taskId) {
        this.taskHand = taskHand;
        this.taskId = taskId;
        if (taskHand == null) {
            taskHandPhoto.setVisible(false);
            progressLabel.setVisible(false);
        } else {
            taskHandPhoto.updateHand(taskHand);
            taskHandPhoto.setVisible(true);
            progressLabel.setText(formatProgressText(0, getDecorationsProgressMax()));
            progressLabel.setVisible(true);
            updateTaskHandPhotoBounds(1);
        }
        // The reset itself is deferred to refreshState.
        dirty = true;
    }

    /**
     * Only stored here. The value reaches the hand when refreshState next resets it, so it has to
     * be set before that reset runs.
     */
    public void setHandLayerType(int handLayerType) {
        this.handLayerType = handLayerType;
    }

    private String formatProgressText(int completed, int max) {
        return completed + " / " + max;
    }

    /**
     * Places the task photo as a square at the top left, over the hand image. The base side is a
     * fifth of the hand height, less half of any part that overflows the screen, but never less
     * than one button width; scale multiplies it. With a 1000 px screen, pad 10 and a 900 px hand,
     * the side is 180 and y = 1000 - 180 - 10 - 100 / 2 = 760.
     */
    private void updateTaskHandPhotoBounds(float scale) {
        taskPhotoScale = scale;
        final float h = Math.max(localBtnWidth, handWidget.getHeight() / 5
                - Math.max(0, (handWidget.getHeight() - Gdx.graphics.getHeight()) / 2)) * scale;
        taskHandPhoto.setBounds(localPad, Gdx.graphics.getHeight() - h - localPad - Math.max(0, Gdx.graphics.getHeight() - handWidget.getHeight()) / 2,
                h, h);
    }

    /**
     * Creates the hand widget, the actors drawn over it and then the footer. The footer has to
     * come last because refreshFooter reads hand and handWidget.
     */
    @Override
    protected void addBackground() {
        handWidget = new HandWidget(){
            {
                // Applies the selected element to the touched finger. Backgrounds are excluded
                // because the footer puts them on the whole hand. A null selection, from a locked
                // default, does nothing.
                addListener(new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Disabled after a matching task is submitted, so later touches cannot
                        // change the hand.
                        if (!handWidget.isDisabled()) {
                            final int pixelColor = handWidget.getMaskPixelColor(x, y);
                            if (fingerColors.contains(pixelColor)
                                    && selectedDecoration != null && !selectedDecoration.type.equals("background")) {
                                // the mask pixel colour tells which finger was touched
                                int fingerType = 0;
                                // FINGER_2, FINGER_3 and FINGER_4 map to slots 1 to 3; any other
                                // finger colour keeps slot 0.
                                switch (pixelColor) {
                                    case FINGER_4:
                                        fingerType = 3;
                                        break;
                                    case FINGER_2:
                                        fingerType = 1;
                                        break;
                                    case FINGER_3:
                                        fingerType = 2;
                                        break;
                                    default:
                                        break;
                                }
                                // checkComplete runs after the update, so the touch that makes the
                                // hand equal the task submits it at once.
                                hand.updateElement(fingerType, selectedDecoration, selectedColor);
                                handWidget.update(hand);
                                checkComplete();
                                if (taskHand != null) {
                                    // Only the sound depends on this test. A touch counts as right
                                    // when the task slot holds the same element object for the
                                    // selected type, and the colour either matches or is left open
                                    // (null) by the task. The hand is updated either way.
                                    final FingerDecoration requiredValue = taskHand.fingerSlots[fingerType].getDecorationByType(selectedType);
                                    if (requiredValue != null
                                            && requiredValue.decorationElement == selectedDecoration
                                            && (requiredValue.color == null || requiredValue.color.equals(selectedColor))) {
                                        GameApplication.get().playSound(GameApplication.get().paintSound);
                                    } else {
                                        GameApplication.get().playSound(GameApplication.get().mistakeSound);
                                    }
                                    // Recounted from scratch after every touch, so overwriting a
                                    // correct decoration lowers the count.
                                    progressLabel.setText(formatProgressText(getDecorationsProgress(), getDecorationsProgressMax()));
                                } else {
                                    // In free mode every touch plays the paint sound.
                                    GameApplication.get().playSound(GameApplication.get().paintSound);
                                }
                            }
                        }
                    }
                });
            }
        };
        // Full screen width, with the height taken from the widget's aspect ratio. The widget is
        // centred vertically, so a hand taller than the screen gets a negative y.
        handWidget.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * handWidget.getRatio());
        handWidget.setPosition(0, (Gdx.graphics.getHeight() - handWidget.getHeight()) / 2);
        hand = new Hand();
        handWidget.update(hand);
        addActor(handWidget);

        // Confetti spawns across the full width.
        particleActor = new ParticleActor(GameApplication.get().confettiParticle, 0, 0).setFullSpawnWidth();
        addActor(particleActor);

        lamp = new Lamp();
        addActor(lamp);

        girl = new Girl();
        addActor(girl);

        // Must follow the creation of hand and handWidget, since refreshFooter reads both.
        initFooter();
    }

    /**
     * Starts on the "color" type and records the first background and hand colour elements as the
     * free-mode defaults. Both scroll panes scroll only horizontally and are reused on every
     * refresh.
     */
    private void initFooter() {
        selectedType = "color";
        selectedDecoration = selectDefaultDecoration(selectedType);
        selectedColor = selectDefaultColor(selectedDecoration);
        lastChosenBackground = selectDefaultDecoration("background").id;
        lastChosenHandColor = selectDefaultDecoration("hand").id;

        footerTable = new Table();
        colorsScrollPane = new ScrollPane(new Table());
        colorsScrollPane.setScrollingDisabled(false, true);
        decorationsScrollPane = new ScrollPane(new Table());
        decorationsScrollPane.setScrollingDisabled(false, true);
        addActor(footerTable);
        refreshFooter();
    }

    /**
     * Rebuilds the whole footer from the current selection: an optional colour row, a row of
     * elements of the selected type, and the row of type icons. Every selection change calls it,
     * because the highlight of the chosen item is set only while the footer is built.
     */
    private void refreshFooter() {
        footerTable.clear();
        colorsScrollPane.clearChildren();
        decorationsScrollPane.clearChildren();

        final TextureRegion levelBgTexture = GameApplication.get().whiteBox;
        final Color levelBgColor = GameConfig.TINT_COLOR;
        final Color levelColor = GameConfig.LEVEL_TEXT_COLOR;
        final float levelSize = GameApplication.get().smallIconSize + GameApplication.get().pad2;

        // For backgrounds the top row lists hand skin colours instead of paint colours, and these
        // have no level lock.
        if ("background".equals(selectedType)) {
            final List<DecorationElement> hands = GameConfig.getDecorationElementsByType("hand");
            footerTable.add(colorsScrollPane).width(Gdx.graphics.getWidth() - 2 * localPad).row();
            colorsScrollPane.setActor(new Table() {
                {
                    for (final DecorationElement decorationElement : hands) {
                        // White when this is the hand's current colour, tinted otherwise.
                        add(new TableWithBackground(GameApplication.get().whiteBorder, (hand.color == decorationElement.id ? Color.WHITE : GameConfig.TINT_COLOR).cpy()) {
                            {
                                final Image image = new Image(GameApplication.get().getTextureRegionByName(decorationElement.icon));
                                image.addListener(new SoundActorGestureListener(false) {
                                    @Override
                                    public void tap(InputEvent event, float x, float y, int count, int button) {
                                        super.tap(event, x, y, count, button);
                                        // The hand colour is part of a task match, so it is
                                        // remembered and then checked right after.
                                        hand.color = decorationElement.id;
                                        lastChosenHandColor = hand.color;
                                        handWidget.update(hand);
                                        refreshFooter();
                                        checkComplete();
                                    }
                                });
                                add(image).grow();
                            }
                        }).size(localBtnWidth).pad(localPad);
                    }
                }
            });

            // Points the selection at the hand's current background, so the element row built
            // below highlights it.
            selectedDecoration = GameConfig.getDecorationElementById(hand.background);
        } else if (selectedDecoration != null && selectedDecoration.hasColors(2)) {
            footerTable.add(colorsScrollPane).width(Gdx.graphics.getWidth() - 2 * localPad).row();
            colorsScrollPane.setActor(new Table() {
                {
                    for (final String color : selectedDecoration.colors) {
                        add(new TableWithBackground(GameApplication.get().whiteBorder, color.equals(selectedColor) ? Color.WHITE : GameConfig.TINT_COLOR) {
                            {
                                final TableWithBackground background = new TableWithBackground(GameApplication.get().whiteBox, DecorationElement.parseColor(color)).setTouchable();
                                add(background).grow();

                                // Each colour has its own unlock level, looked up under
                                // "elementId:colour". Unlocked colours show their level in a
                                // corner badge and respond to taps. Locked colours get a lock
                                // image and no listener.
                                final int lvl = GameConfig.getLevel(selectedDecoration.id + ":" + color);
                                if (lvl <= GameApplication.get().user.level) {
                                    background.add(new TableWithBackground(levelBgTexture, levelBgColor) {
                                        {
                                            add(GameApplication.get().createLabel(String.valueOf(lvl), GameApplication.get().smallFont, levelColor));
                                        }
                                    }).expand().size(levelSize).bottom().right();

                                    background.addListener(new SoundActorGestureListener(false) {
                                        @Override
                                        public void tap(InputEvent event, float x, float y, int count, int button) {
                                            super.tap(event, x, y, count, button);
                                            footerColorClick(color);
                                        }
                                    });
                                } else {
                                    addLockImage(this);
                                }
                            }
                        }).size(localBtnWidth).pad(localPad);
                    }
                }
            });
        } else {
            footerTable.add(colorsScrollPane).width(Gdx.graphics.getWidth() - 2 * localPad).row();
        }

        // Elements of the selected type. When there are none, this row is left out.
        final List<DecorationElement> currentDecorations = GameConfig.getDecorationElementsByType(selectedType);
        if (currentDecorations.size() > 0) {
            footerTable.add(decorationsScrollPane).width(Gdx.graphics.getWidth() - 2 * localPad).row();
            decorationsScrollPane.setActor(new Table() {
                {
                    for (final DecorationElement decorationElement : currentDecorations) {
                        // The selected element is highlighted by identity, which is why the
                        // background branch reassigns selectedDecoration before this row is built.
                        add(new TableWithBackground(GameApplication.get().whiteBorder, selectedDecoration == decorationElement ? Color.WHITE : GameConfig.TINT_COLOR) {
                            {
                                final TableWithBackground background = new TableWithBackground(GameApplication.get().getTextureRegionByName(decorationElement.icon)).setTouchable();
                                add(background).grow();

                                // Elements unlock at GameConfig.getMinLevel. The badge is skipped
                                // for elements that pass hasColors(2) or are seasonal.
                                final int lvl = GameConfig.getMinLevel(decorationElement);
                                if (lvl <= GameApplication.get().user.level) {
                                    if (!decorationElement.hasColors(2) && !decorationElement.isSeasonal()) {
                                        background.add(new TableWithBackground(levelBgTexture, levelBgColor) {
                                            {
                                                add(GameApplication.get().createLabel(String.valueOf(lvl), GameApplication.get().smallFont, levelColor));
                                            }
                                        }).expand().size(levelSize).bottom().right();
                                    }

                                    background.addListener(new SoundActorGestureListener(false) {
                                        @Override
                                        public void tap(InputEvent event, float x, float y, int count, int button) {
                                            super.tap(event, x, y, count, button);
                                            footerDecorationClick(decorationElement);
                                            // Checked after the click, because choosing a
                                            // background can complete a task.
                                            checkComplete();
                                        }
                                    });
                                } else {
                                    addLockImage(this);
                                }
                            }
                        }).size(localBtnWidth).pad(localPad);
                    }
                }
            });
        }

        // Type tabs, one for each DecorationElement.TYPES_FOR_MENU entry; the selected tab is
        // white and the rest are tinted.
        footerTable.add(new Table() {
            {
                for (final String type : DecorationElement.TYPES_FOR_MENU) {
                    final Image image = new Image(GameApplication.get().typesIcons.get(type));
                    image.setColor(type.equals(selectedType) ? Color.WHITE : GameConfig.TINT_COLOR);
                    image.addListener(new SoundActorGestureListener(false) {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            super.tap(event, x, y, count, button);
                            footerTypeClick(type);
                        }
                    });
                    add(image).size(localBtnWidth).pad(localPad);
                }
            }
        }).growX().row();

        // After pack, the footer is centred horizontally and placed at the bottom of the hand
        // image, or at the screen bottom when the hand overflows.
        footerTable.pack();
        footerTable.setPosition((Gdx.graphics.getWidth() - footerTable.getWidth()) / 2, Math.max(0, handWidget.getY()));
    }

    /**
     * Adds a half-size lock icon centred over a button's inner area. With a 96 px button and pad
     * 10, the icon is 48 px at (10 + (96 - 20 - 48) / 2) = 24 on both axes. The icon does not take
     * touches.
     */
    private void addLockImage(Group group) {
        group.addActor(new Image(GameApplication.get().lock) {
            {
                setTouchable(Touchable.disabled);
                final float size = localBtnWidth /2;
                setPosition(localPad + (localBtnWidth - 2 * localPad - size) / 2,
                        localPad + (localBtnWidth - 2 * localPad - size) / 2);
                setSize(size, size);
            }
        });
    }

    /**
     * Returns the first element of the type. A hand colour element is returned unchecked; for
     * other types the result is null when that element is above the user's level. List.get throws
     * when the type has no elements.
     */
    protected DecorationElement selectDefaultDecoration(String type) {
        final DecorationElement decorationElement = GameConfig.getDecorationElementsByType(type).get(0);
        if (type.equals("hand")) {
            return decorationElement;
        }
        return GameConfig.getMinLevel(decorationElement) > GameApplication.get().user.level ? null : decorationElement;
    }

    /**
     * First colour of the element, or null for a null element or an element without colours.
     */
    protected String selectDefaultColor(DecorationElement decorationElement) {
        return decorationElement != null && decorationElement.colors != null && !decorationElement.colors.isEmpty()
                ? decorationElement.colors.get(0) : null;
    }

    /**
     * Each type change falls back to that type's default element and colour, and both rows scroll
     * back to their left end.
     */
    private void footerTypeClick(String type) {
        selectedType = type;
        selectedDecoration = selectDefaultDecoration(type);
        decorationsScrollPane.setScrollX(0);
        colorsScrollPane.setScrollX(0);
        selectedColor = selectDefaultColor(selectedDecoration);
        refreshFooter();
    }

    /**
     * A background is put on the hand at once; other elements are only selected and wait for
     * finger touches. The background is remembered only in free mode, so a task's background does
     * not carry into the next free design.
     */
    private void footerDecorationClick(DecorationElement decorationElement) {
        if ("background".equals(decorationElement.type)) {
            hand.background = decorationElement.id;
            if (taskHand == null) {
                lastChosenBackground = hand.background;
            }
            handWidget.update(hand);
        }
        selectedDecoration = decorationElement;
        // The colour row now belongs to a different element, so its scroll is reset as well.
        selectedColor = selectDefaultColor(selectedDecoration);
        colorsScrollPane.setScrollX(0);
        refreshFooter();
    }

    /**
     * Only the selection changes; fingers that are already painted keep their colour.
     */
    private void footerColorClick(String color) {
        selectedColor = color;
        refreshFooter();
    }

    /**
     * Hides the editing controls and plays the lamp animation, then runs runnable. The lamp takes
     * 1 s to move in, waits 0.3 s, stays lit 2.5 s, waits 1 s and takes 1 s to move out, about 5.8
     * s in all. It is left visible afterwards; refreshState hides it and clears its actions.
     */
    private void doLamp(final Runnable runnable) {
        photoButton.setVisible(false);
        footerTable.setVisible(false);
        taskHandPhoto.setVisible(false);
        progressLabel.setVisible(false);

        lamp.setPosition(Lamp.LAMP_X, Lamp.LAMP_Y);
        lamp.setWidth(Lamp.LAMP_WIDTH);
        lamp.setVisible(true);

        GameApplication.get().playSound(GameApplication.get().lampSound);

        // The lamp stops over the lower quarter mark of the hand image.
        lamp.addAction(Actions.sequence(
                Actions.moveTo(0, handWidget.getY() + handWidget.getHeight() / 4, 1),
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        lamp.on = true;
                    }
                }),
                Actions.delay(2.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        lamp.on = false;
                    }
                }),
                Actions.delay(1),
                Actions.moveTo(Lamp.LAMP_X, Lamp.LAMP_Y, 1),
                Actions.run(runnable)
        ));
    }

    /**
     * Submits the hand. The photo button is made untouchable first, so a second tap cannot send
     * twice. It is enabled again only when the local check fails, not after a network reply.
     */
    private void completeTask() {
        photoButton.setTouchable(Touchable.disabled);
        if (taskHand == null) {
            // Free mode publishes only when isReadyToPublish holds. The hand is sent as JSON,
            // together with its computed signature, level, experience, season and layer type.
            if (hand.isReadyToPublish()) {
                GameApplication.get().remoteClient.createTask(
                        JsonUtil.json.toJson(hand), hand.calculateSignature(), hand.calculateLevel(),
                        hand.calculateExperience(), hand.calculateSeason(), hand.layerType, new NetworkCallback() {
                    @Override
                    public void response(NetworkPacket networkPacket) {
                        doLamp(new Runnable() {
                            @Override
                            public void run() {
                                // After a successful publish and the lamp, the player returns to
                                // the menu.
                                GameApplication.get().setCurrentScreen(GameApplication.get().menuScreen);
                            }
                        });
                    }

                    @Override
                    public void error() {
                        // Any network failure offers a retry instead of leaving the screen.
                        showNetworkErrorDialog();
                    }
                });
            } else {
                showErrorDialog(TranslateWord.MANICURE_NOT_READY.translate());
                photoButton.setTouchable(Touchable.enabled);
            }
        } else {
            // Task mode needs the hand to equal the task; otherwise getIncompleteText names the
            // first mismatch.
            if (taskHand.equals(hand)) {
                // The hand stays disabled until the screen is reset, so no touch can send it again.
                handWidget.setDisabled(true);
                GameApplication.get().remoteClient.completeTask(taskId, new NetworkCallback() {
                    @Override
                    public void response(final NetworkPacket networkPacket) {
                        // The clapping girl shows during the lamp. Afterwards come confetti, the
                        // success sound, the header and the reward dialog.
                        girl.setClap(true).setVisible(true);
                        doLamp(new Runnable() {
                            @Override
                            public void run() {
                                particleActor.start();
                                GameApplication.get().playSound(GameApplication.get().successSound);
                                header.setVisible(true);
                                showDialog(new CustomOkDialog() {
                                    private IconLabel expLabel;
                                    private IconLabel addExpLabel;
                                    private IconLabel addGuildExpLabel;

                                    @Override
                                    protected void initComponents() {
                                        final WrapLabel rewardLabel = GameApplication.get().createLabel(TranslateWord.EXP_REWARD.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap();
                                        rootTable.add(rewardLabel).growX().row();

                                        // Missing packet values count as 0. The rows split the
                                        // total: exp 150, addExp 50 and addGuildExp 20 give rows
                                        // of 100, 30 and 20, which add up to 150.
                                        final long exp = networkPacket.bufferedExperience == null ? 0 : networkPacket.bufferedExperience;
                                        final long addExp = networkPacket.additionalExperience == null ? 0 : networkPacket.additionalExperience;
                                        final long addGuildExp = networkPacket.additionalGuildExperience == null ? 0 : networkPacket.additionalGuildExperience;

                                        // The rows nest: the bonus row exists only when there is a
                                        // total, and the guild row only when there is a bonus.
                                        if (exp > 0) {
                                            rootTable.add(expLabel = new IconLabel(GameApplication.get().star, GameConfig.EXPERIENCE_COLOR) {
                                                {
                                                    setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                }

                                                @Override
                                                protected long getValue() {
                                                    return exp - addExp;
                                                }

                                                @Override
                                                protected Label createLabel() {
                                                    return GameApplication.get().createLabel(formatValue(getValue()), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR);
                                                }
                                            }).padTop(GameApplication.get().pad).row();

                                            if (addExp > 0) {
                                                rootTable.add(GameApplication.get().createLabel(TranslateWord.REPUTATION_BONUS.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap())
                                                        .growX().padTop(GameApplication.get().pad).row();

                                                rootTable.add(addExpLabel = new IconLabel(GameApplication.get().star, GameConfig.EXPERIENCE_COLOR) {
                                                    {
                                                        setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                    }

                                                    @Override
                                                    protected long getValue() {
                                                        return addExp - addGuildExp;
                                                    }

                                                    @Override
                                                    protected Label createLabel() {
                                                        return GameApplication.get().createLabel(formatValue(getValue()), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR);
                                                    }
                                                }).padTop(GameApplication.get().pad).row();

                                                if (addGuildExp > 0) {
                                                    rootTable.add(GameApplication.get().createLabel(TranslateWord.REPUTATION_GUILD_BONUS.translate(), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap())
                                                            .growX().padTop(GameApplication.get().pad).row();

                                                    rootTable.add(addGuildExpLabel = new IconLabel(GameApplication.get().star, GameConfig.EXPERIENCE_COLOR) {
                                                        {
                                                            setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                                                        }

                                                        @Override
                                                        protected long getValue() {
                                                            return addGuildExp;
                                                        }

                                                        @Override
                                                        protected Label createLabel() {
                                                            return GameApplication.get().createLabel(formatValue(getValue()), GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR);
                                                        }
                                                    }).padTop(GameApplication.get().pad).row();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onAccept() {
                                        // expLabel is set only when exp > 0, and the same nested
                                        // conditions guard the other labels, so every label used
                                        // here exists. Each flight carries the amount shown on its
                                        // row toward the header's star counter.
                                        if (expLabel != null) {
                                            final long exp = networkPacket.bufferedExperience == null ? 0 : networkPacket.bufferedExperience;
                                            final long addExp = networkPacket.additionalExperience == null ? 0 : networkPacket.additionalExperience;
                                            final long addGuildExp = networkPacket.additionalGuildExperience == null ? 0 : networkPacket.additionalGuildExperience;

                                            if (exp > 0) {
                                                flyColoredImage(new ColoredImage(GameApplication.get().star, GameConfig.LEVEL_COLOR),
                                                        expLabel.getImagePosition(), header.starLabel.getImagePosition(),
                                                        GameApplication.get().iconSizeVector,
                                                        exp - addExp);

                                                if (addExp > 0) {
                                                    flyColoredImage(new ColoredImage(GameApplication.get().star, GameConfig.LEVEL_COLOR),
                                                            addExpLabel.getImagePosition(), header.starLabel.getImagePosition(),
                                                            GameApplication.get().iconSizeVector,
                                                            addExp - addGuildExp);

                                                    if (addGuildExp > 0) {
                                                        flyColoredImage(new ColoredImage(GameApplication.get().star, GameConfig.LEVEL_COLOR),
                                                                addGuildExpLabel.getImagePosition(), header.starLabel.getImagePosition(),
                                                                GameApplication.get().iconSizeVector,
                                                                addGuildExp);
                                                    }
                                                }
                                            }
                                        }

                                        // Leaves the screen 1.5 s after accepting, giving the
                                        // flying stars time to move. This holds with no stars too.
                                        ManicureScreen.this.addAction(Actions.sequence(
                                                Actions.delay(1.5f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideCurrentDialog();
                                                        GameApplication.get().setCurrentScreen(GameApplication.get().menuScreen);
                                                    }
                                                })
                                        ));
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void error() {
                        showNetworkErrorDialog();
                    }
                });
            } else {
                // Names the first mismatch found; the button is enabled again so the player can
                // keep editing.
                showErrorDialog(getIncompleteText());
                photoButton.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * A retry repeats completeTask from the start, with the same checks.
     */
    private void showNetworkErrorDialog() {
        showErrorDialog(TranslateWord.NETWORK_ERROR.translate(), TranslateWord.RETRY.translate(), new Runnable() {
            @Override
            public void run() {
                completeTask();
            }
        });
    }

    /**
     * Auto-submits in task mode as soon as the hand equals the task, once: completeTask disables
     * the hand. In free mode publishing happens only through the photo button.
     */
    private void checkComplete() {
        if (taskHand != null && taskHand.equals(hand) && !handWidget.isDisabled()) {
            completeTask();
        }
    }

    /**
     * Counts the task's decorations, of the four finger types, that the hand matches exactly,
     * comparing slots by index. Background and hand colour are not counted. hand needs at least as
     * many slots as taskHand.
     */
    private int getDecorationsProgress() {
        final String[] types = new String[]{"color", "picture", "gem", "french"};
        int count = 0;
        for (int i = 0; i < taskHand.fingerSlots.length; i++) {
            final FingerSlot taskFingerSlot = taskHand.fingerSlots[i];
            final FingerSlot handFingerSlot = hand.fingerSlots[i];

            for (final String type : types) {
                final FingerDecoration taskFingerDecoration = taskFingerSlot.getDecorations().get(type);
                final FingerDecoration fingerDecoration = handFingerSlot.getDecorations().get(type);

                if (taskFingerDecoration != null && taskFingerDecoration.equals(fingerDecoration)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Number of decorations the task sets across all slots for the same four types. A task with a
     * colour on two fingers and a gem on one gives 3, so progress reads "0 / 3" at the start.
     */
    private int getDecorationsProgressMax() {
        final String[] types = new String[]{"color", "picture", "gem", "french"};
        int count = 0;
        for (int i = 0; i < taskHand.fingerSlots.length; i++) {
            final FingerSlot taskFingerSlot = taskHand.fingerSlots[i];

            for (final String type : types) {
                final FingerDecoration taskFingerDecoration = taskFingerSlot.getDecorations().get(type);

                if (taskFingerDecoration != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Checks in a fixed order (background, hand colour, then the colour, picture, gem and french
     * layers) and returns the text for the first mismatch. Returns null when none of these checks
     * differ.
     */
    private String getIncompleteText() {
        if (hand.background != taskHand.background) {
            return TranslateWord.NOT_MATCHING_BACKGROUND.translate();
        }
        if (hand.color != taskHand.color) {
            return TranslateWord.NOT_MATCHING_HAND_COLOR.translate();
        }
        if (layerInvalid("color")) {
            return TranslateWord.NOT_MATCHING_COLOR.translate();
        }
        if (layerInvalid("picture")) {
            return TranslateWord.NOT_MATCHING_PICTURE.translate();
        }
        if (layerInvalid("gem")) {
            return TranslateWord.NOT_MATCHING_GEM.translate();
        }
        if (layerInvalid("french")) {
            return TranslateWord.NOT_MATCHING_FRENCH.translate();
        }
        return null;
    }

    /**
     * A layer is wrong on a finger when either hand has a decoration of that type there and the
     * task's is absent or unequal. Slots where both are empty pass.
     */
    private boolean layerInvalid(String type) {
        for (int i = 0; i < taskHand.fingerSlots.length; i++) {
            final FingerSlot taskFingerSlot = taskHand.fingerSlots[i];
            final FingerSlot handFingerSlot = hand.fingerSlots[i];
            final FingerDecoration taskFingerDecoration = taskFingerSlot.getDecorations().get(type);
            final FingerDecoration handFingerDecoration = handFingerSlot.getDecorations().get(type);

            if ((taskFingerDecoration != null || handFingerDecoration != null) &&
                    (taskFingerDecoration == null || !taskFingerDecoration.equals(handFingerDecoration))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the lamp and success sounds if they are still playing when the screen is left, for
     * example in the middle of the lamp animation.
     */
    @Override
    public void onDeactivate() {
        if (GameApplication.get().lampSound.isPlaying()) {
            GameApplication.get().lampSound.stop();
        }
        if (GameApplication.get().successSound.isPlaying()) {
            GameApplication.get().successSound.stop();
        }
    }

    /**
     * Does nothing unless setTaskHand marked the screen dirty. It then resets the selections,
     * footer, hand and panels once.
     */
    @Override
    protected void refreshState() {
        if (dirty) {
            dirty = false;

            // The selection is reset before refreshFooter. With the "color" type, the rebuild does
            // not read the old hand.
            selectedType = "color";
            selectedDecoration = selectDefaultDecoration(selectedType);
            selectedColor = selectDefaultColor(selectedDecoration);
            refreshFooter();

            // updateVisualScroll moves the shown position straight to 0 instead of sliding there.
            decorationsScrollPane.setScrollX(0);
            colorsScrollPane.setScrollX(0);
            decorationsScrollPane.updateVisualScroll();
            colorsScrollPane.updateVisualScroll();

            // In task mode the new hand takes the task's colour and background, so only finger
            // decorations are left to match. Free mode starts from the last choices.
            hand = new Hand();
            if (taskHand != null) {
                hand.color = taskHand.color;
                hand.background = taskHand.background;
            } else {
                hand.color = lastChosenHandColor;
                hand.background = lastChosenBackground;
            }
            hand.layerType = handLayerType;
            handWidget.update(hand);
            // Lifts the block set by a previous task submission.
            handWidget.setDisabled(false);

            photoButton.setTouchable(Touchable.enabled);
            photoButton.setVisible(true);
            footerTable.setVisible(true);
            header.setVisible(false);
            lamp.setVisible(false);
            lamp.clearActions();
            lamp.on = false;
            particleActor.stop();
            girl.setVisible(false);
            talkPanel.setVisible(false);

            // A tutorial hint shows for a first free design or a first task, and the footer stays
            // hidden until the talk panel button is pressed.
            if (GameApplication.get().user.isNeedCreateTask && taskHand == null) {
                talkPanel.setTutorialInfo(TranslateWord.TUTORIAL_CREATE_TASK.translate(), true);
                footerTable.setVisible(false);
                girl.setClap(false).setVisible(true);
                talkPanel.setVisible(true);
            } else if (GameApplication.get().user.isNeedDoTask && taskHand != null) {
                talkPanel.setTutorialInfo(TranslateWord.TUTORIAL_PERFORM_TASK.translate(), true);
                footerTable.setVisible(false);
                girl.setClap(false).setVisible(true);
                talkPanel.setVisible(true);
            }
        }
    }
}

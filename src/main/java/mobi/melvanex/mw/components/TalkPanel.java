/*
 * A speech-bubble table with a wrapping text line above a bottom row. Whichever of
 * setTutorialInfo, refreshProgressBar or refreshTimeLabel ran last clears that row and refills it.
 * The progress bar and the countdown read the global user on every poll rather than copying its
 * values, so they follow later changes to the user without another refresh. The continue button
 * calls onTalkPanelButtonPress, which is empty here, so only a subclass gives the button an
 * effect.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.User;
import mobi.melvanex.mw.translate.TranslateWord;

/**
 * The speech bubble beside the girl: a text and, below it, either the tutorial's continue button,
 * the day's task progress, or the time left until the next daily tasks.
 */
public class TalkPanel extends TableWithBackground {
    private final WrapLabel textLabel;
    private final Table bottomTable = new Table();

    public TalkPanel() {
        super(GameApplication.get().talk, GameConfig.TALK_COLOR);
        pad(GameApplication.get().pad);
        // The left padding follows the bubble image's own left inset and replaces the general pad
        // set just above.
        padLeft(GameApplication.get().talk.getPadLeft());
        add(textLabel = GameApplication.get().createLabel("", GameApplication.get().smallFont).doWrap()).growX().row();
        add(bottomTable).growX();
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    public void setTutorialInfo(String text, boolean withButton) {
        setText(text);
        // Clearing first drops whatever bottom content was there. The row is then made visible
        // again in case setProgressBarVisible(false) had hidden it.
        bottomTable.clear();
        bottomTable.setVisible(true);
        if (withButton) {
            bottomTable.add(new PressButton() {
                {
                    add(GameApplication.get().createLabel(TranslateWord.CONTINUE.translate(), GameApplication.get().smallFont));
                    setBackground(GameConfig.CONTINUE_BUTTON_COLOR, GameConfig.CONTINUE_BUTTON_TOUCHED_COLOR);
                }

                @Override
                protected void onPress() {
                    onTalkPanelButtonPress();
                }
            }).padTop(GameApplication.get().pad2);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        bottomTable.setVisible(visible);
    }

    /**
     * my picks the workshop's daily count (tasks created), otherwise the tasks done.
     */
    public void refreshProgressBar(final boolean my) {
        // Unlike setTutorialInfo, this does not change the row's visibility, so a row hidden by
        // setProgressBarVisible stays hidden.
        bottomTable.clear();
        bottomTable.add(new ProgressBar() {
            @Override
            protected long getValue() {
                User user = GameApplication.get().user;
                return my ? user.tasksDailyCreated : user.tasksDailyDone;
            }

            @Override
            protected long getMaxValue() {
                return my ? GameApplication.get().user.dictionary.tasksDailyCreateMax : GameApplication.get().user.dictionary.tasksDailyDoMax;
            }
        }).growX().padTop(GameApplication.get().pad2);
    }

    public void refreshTimeLabel(final boolean my) {
        bottomTable.clear();
        bottomTable.add(GameApplication.get().createLabel(TranslateWord.NEXT_DAILY.translate(), GameApplication.get().smallFont))
                .padRight(GameApplication.get().pad2);
        bottomTable.add(new TimeLabel(GameApplication.get().clock, GameConfig.CLOCK_COLOR) {
            @Override
            protected long getValue() {
                User user = GameApplication.get().user;
                // Milliseconds until the next daily reset, clamped to zero so that a time already
                // passed shows 0:00:00 instead of a negative count.
                return Math.max(0, (my ? user.tasksDailyCreateNextTime : user.tasksDailyDoNextTime) - System.currentTimeMillis());
            }
        });
    }

    protected void onTalkPanelButtonPress() {
    }
}

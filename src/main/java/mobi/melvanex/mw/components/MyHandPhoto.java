/*
 * Adds an overlay to a HandPhoto of the given hand. A top bar holds a reputation-icon counter
 * showing the task's completion count, and a bottom bar shows the time left until the task
 * expires. The overlay table fills its parent, and an empty expandY cell between the bars pushes
 * them to the top and bottom edges.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.Task;
import mobi.melvanex.mw.model.manicure.Hand;

public class MyHandPhoto extends HandPhoto {


    public MyHandPhoto(final Hand hand, final Task task) {
        super(hand);

        addActor(new Table() {
            {

                add(new TableWithBackground(GameApplication.get().bgBox) {
                    {
                        pad(GameApplication.get().pad2);
                        add(new IconLabel(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR) {
                            {
                                setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                            }

                            @Override
                            protected long getValue() {
                                // task is captured as a final parameter, so it is available even
                                // when IconLabel polls getValue from its constructor.
                                return task.completeCount;
                            }
                        }
                        );
                    }
                }
                ).growX();
                row();

                add().expandY();
                row();

                add(new TableWithBackground(GameApplication.get().bgBox) {
                    {
                        pad(GameApplication.get().pad2);
                        add(new TimeLabel(GameApplication.get().clock, GameConfig.CLOCK_COLOR) {
                            {
                                setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                            }

                            @Override
                            protected long getValue() {
                                // Milliseconds until expiration, clamped at zero so an expired
                                // task never shows negative time.
                                return Math.max(0, task.expirationTime - System.currentTimeMillis());
                            }
                        });
                    }
                }
                ).growX();
                setFillParent(true);
                // Insets both bars by the top padding of the whiteBorder drawable.
                pad(GameApplication.get().whiteBorder.getPadTop());
            }
        });
    }


}

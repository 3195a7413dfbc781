/*
 * Shows a hand photo for a catalog task with an overlay on top of it. The overlay has a bordered
 * box at the top holding a star icon with the task's experience, an empty stretching row, and a
 * bordered box at the bottom holding the task's nick.
 */
package mobi.melvanex.mw.components;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.Task;
import mobi.melvanex.mw.model.manicure.Hand;

public class CatalogHandPhoto extends HandPhoto {
    public CatalogHandPhoto(Hand hand, final Task task) {
        super(hand);

        addActor(new Table() {
            {
                TableWithBackground expHolder = new TableWithBackground(GameApplication.get().bgBox){{
                    pad(GameApplication.get().pad2);
                    add(new IconLabel(GameApplication.get().star, GameConfig.EXPERIENCE_COLOR) {
                        @Override
                        protected long getValue() {
                            return task.experience;
                        }
                        {
                            setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
                        }
                    });
                }};

                add(expHolder).growX();
                row();
                // This empty cell takes all the spare height, which pushes the nick box down to
                // the bottom edge.
                add().expandY();
                row();

                String fullNick = task.nick == null ? "" : task.nick;
                // A null nick shows as empty. Longer nicks are cut to their first 11 characters,
                // so a 15-character nick shows only 11.
                final String nick = fullNick.length() > 11 ? fullNick.substring(0, 11) : fullNick;
                TableWithBackground nickHolder = new TableWithBackground(GameApplication.get().bgBox){{
                    pad(GameApplication.get().pad2);
                    add(GameApplication.get().createLabel(nick, GameApplication.get().smallFont, GameConfig.PHOTO_NICK_COLOR));
                }};


                add(nickHolder).growX();

                setFillParent(true);
                // The overlay fills the photo and is inset on all four sides by the white border's
                // top padding, which keeps both boxes inside the frame.
                pad(GameApplication.get().whiteBorder.getPadTop());
            }
        });
    }
}

/*
 * Lets the player link their account to an email address in two steps that share the email field.
 * The first button asks for an address and sends it through the remote client to request a code.
 * The second button asks for the code and sends it together with the stored address to bind.
 * Because of this, the code step depends on an address typed earlier or restored by refreshState
 * from saved settings. A successful bind reply either returns to the settings screen, or carries a
 * boundId that leads to a confirmation and a second bind with its flag set to true.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.FileUtil;

public class EmailBindScreen extends BaseScreen {

    /**
     * Read by both steps and passed to emailBind as it is; refreshState sets it to null when no
     * unexpired saved address exists.
     */
    private String email;
    /**
     * The last code typed, kept so showLoginDialog can resend the same code in the confirmed bind.
     */
    private String code;
    /**
     * Shows the current address and changes only through updateLabels.
     */
    private Label emailLabel;

    public EmailBindScreen() {
        // Both buttons share a minimum width of two thirds of the screen, e.g. 720 px on a
        // 1080-px-wide display.
        final float buttonWidth = Gdx.graphics.getWidth() * 0.66f;
        rootTable.add(new TableWithBackground(GameApplication.get().bgBox) {{
            pad(GameApplication.get().pad);
            add(GameApplication.get().createLabel(TranslateWord.ENTER_EMAIL_TITLE.translate(), GameApplication.get().smallFont)).row();
            add(GameApplication.get().createLabel(TranslateWord.ENTER_CODE_TITLE.translate(), GameApplication.get().smallFont)).padTop(GameApplication.get().pad).row();
            add(emailLabel = GameApplication.get().createLabel("", GameApplication.get().smallFont)).padTop(GameApplication.get().pad).row();
        }}).growX().row();
        rootTable.add(new PressButton() {
            {
                add(GameApplication.get().createLabel(TranslateWord.ENTER_EMAIL.translate()));
            }

            @Override
            protected void onPress() {
                // The current address is passed as the initial text, so reopening the dialog
                // pre-fills the last address typed or restored.
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // Set before the request, so the response handler and a later code step
                        // see the new address even if the request fails.
                        email = text;
                        GameApplication.get().remoteClient.emailRequestCode(text, new NetworkCallback() {
                            @Override
                            public void response(NetworkPacket packet) {
                                // The label is refreshed on every reply, successful or not, so it
                                // shows the typed address either way.
                                updateLabels();
                                // Saving the address lets the code step work if the screen is
                                // reopened before the 25-minute window in saveEmail ends. Only a
                                // code the server sent is saved and reported.
                                if (packet.isSuccess()) {
                                    saveEmail(email);
                                    showErrorDialog(TranslateWord.SECRET_CODE_SENT_TO_EMAIL.translate());
                                }
                            }
                        });
                    }

                    @Override
                    public void canceled() {
                    }
                }, TranslateWord.ENTER_EMAIL.translate() + ":", email, TranslateWord.ENTER_EMAIL.translate());
            }
        }).minWidth(buttonWidth).padTop(GameApplication.get().pad).row();

        rootTable.add(new PressButton() {
            {
                add(GameApplication.get().createLabel(TranslateWord.ENTER_CODE.translate()));
            }

            @Override
            protected void onPress() {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        code = text;
                        // The flag is false on the first attempt; showLoginDialog repeats the call
                        // with true after the player confirms.
                        GameApplication.get().remoteClient.emailBind(email, code, false, new NetworkCallback() {
                            @Override
                            public void response(NetworkPacket packet) {
                                if (packet.isSuccess()) {
                                    // A non-null boundId leads to a confirmation that shows that
                                    // id; without one the bind is done, and closing the message
                                    // returns to the settings screen.
                                    if (packet.boundId != null) {
                                        showLoginDialog(packet.boundId);
                                    } else {
                                        showErrorDialog(TranslateWord.ACCOUNT_BOUND_TO_EMAIL.translate(), new Runnable() {
                                            @Override
                                            public void run() {
                                                GameApplication.get().setCurrentScreen(getBackScreen());
                                            }
                                        });
                                    }
                                } else {
                                    showErrorDialog(TranslateWord.EMAIL_CODE_INCORRECT.translate());
                                }
                            }
                        });
                    }

                    @Override
                    public void canceled() {
                    }
                }, TranslateWord.ENTER_CODE.translate() + ":", "", TranslateWord.ENTER_CODE.translate());
            }
        }).minWidth(buttonWidth).padTop(GameApplication.get().pad).row();
    }

    private void updateLabels() {
        emailLabel.setText(email);
    }

    /**
     * On confirm, the same email and code are sent again with the flag set to true. Only a
     * successful reply leaves the screen; a failed one leaves the player here with no message.
     */
    private void showLoginDialog(final int id) {
        showConfirmationDialog(TranslateWord.ALREADY_BOUND_TO_EMAIL.translate(String.valueOf(id)), new Runnable() {
            @Override
            public void run() {
                GameApplication.get().remoteClient.emailBind(email, code, true, new NetworkCallback() {
                    @Override
                    public void response(NetworkPacket packet) {
                        if (packet.isSuccess()) {
                            GameApplication.get().setCurrentScreen(getBackScreen());
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseScreen getBackScreen() {
        // Back navigation goes to the settings screen, which is where the bind button leading here
        // lives.
        return GameApplication.get().settingsScreen;
    }

    @Override
    protected void refreshState() {
        // Restores the address that saveEmail stored if its window has not passed; otherwise email
        // becomes null and the label is set from that.
        email = loadEmail();
        updateLabels();
    }

    private void saveEmail(String email) {
        GameApplication.get().userSettings.email = email;
        // The expiry is now plus 1,500,000 ms, which is 25 minutes: an address saved at t=0 is
        // restored up to t=1,499,999.
        GameApplication.get().userSettings.emailExpiration = System.currentTimeMillis() + 1500000;
        FileUtil.saveSettings(GameApplication.get().userSettings);
    }

    private String loadEmail() {
        // The comparison is strict, so at exactly the expiry millisecond the saved address is
        // already treated as gone.
        return GameApplication.get().userSettings.emailExpiration > System.currentTimeMillis() ? GameApplication.get().userSettings.email : null;
    }
}

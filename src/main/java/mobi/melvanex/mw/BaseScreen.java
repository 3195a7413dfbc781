/*
 * Provides the base stage for every screen: a background image, a full-screen root table, a single
 * modal dialog slot and animated "flying" reward icons. The constructor registers the stage for
 * disposal and builds the background before the root table, so subclasses override addBackground
 * to change what is drawn behind it. Dialogs go through showDialog and hideCurrentDialog, which
 * share currentDialog; only one is shown at a time. markAsDirty defers a refreshState call to the
 * next act. The level reward dialog chains fireworks, the ruby fly animation and a server call
 * before returning control to the menu screen.
 */
package mobi.melvanex.mw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;
import java.util.Random;

import mobi.melvanex.mw.components.ColoredImage;
import mobi.melvanex.mw.components.IconLabel;
import mobi.melvanex.mw.components.ParticleActor;
import mobi.melvanex.mw.components.WrapLabel;
import mobi.melvanex.mw.components.dialogs.ConfirmationDialog;
import mobi.melvanex.mw.components.dialogs.CustomOkDialog;
import mobi.melvanex.mw.components.dialogs.OkDialog;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.model.manicure.FingerDecoration;
import mobi.melvanex.mw.translate.TranslateWord;
import mobi.melvanex.mw.util.ScreenUtil;

public class BaseScreen extends Stage {

	/**
	 * The only dialog currently on the stage, or null; isDialogActive and the show and hide
	 * methods all read or reset it.
	 */
	private Actor currentDialog;
	/**
	 * Kept so processBackButtonPressed can tell the reward dialog apart from other dialogs.
	 */
	private Actor levelRewardDialog;
	protected Table rootTable;
	/**
	 * Set by markAsDirty and cleared in act, so several marks between frames cause a single
	 * refreshState call.
	 */
	private boolean dirty = false;

	public BaseScreen() {
		// Registers this stage with the application so it is disposed together with it.
		GameApplication.get().addToDispose(this);
		// Actors draw in the order they were added, so the background must come before rootTable
		// to stay behind it.
		addBackground();
		rootTable = new Table() {
			{
				setFillParent(true);
			}
		};
		addActor(rootTable);
	}

	@Override
	public void act(float delta) {
		if (dirty) {
			dirty = false;
			// Runs before super.act, so actors see the refreshed state in the same frame.
			refreshState();
		}
		super.act(delta);
	}

	protected void refreshState() {

	}

	protected void addBackground() {
		addActor(ScreenUtil.createFullscreenImage(GameApplication.get().defaultBackground));
	}

	void markAsDirty() {
		dirty = true;
	}

	protected void showConfirmationDialog(String message, final Runnable onAccept) {
		showDialog(new ConfirmationDialog(message) {
			@Override
			protected void onAccept() {
				onAccept.run();
			}

			@Override
			protected void onClose() {
				// Closing the dialog only hides it; onAccept runs the caller's action.
				BaseScreen.this.hideCurrentDialog();
			}
		});
	}

	protected void showErrorDialog(String message) {
		// Passes a no-op, so the accept handler below always has a callback to run.
		showErrorDialog(message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	protected void showErrorDialog(String message, Runnable callback) {
		showErrorDialog(message, null, callback);
	}

	protected void showErrorDialog(String message, String title, final Runnable callback) {
		showDialog(new OkDialog(message, title) {
			@Override
			protected void onAccept() {
				// Hides first because showDialog ignores calls while a dialog is active, so a
				// callback that opens another dialog only works after this.
				BaseScreen.this.hideCurrentDialog();
				callback.run();
			}
		});
	}

	public boolean isDialogActive() {
		return this.currentDialog != null;
	}

	public void hideCurrentDialog() {
		Actor dialog = this.currentDialog;
		if (dialog != null) {
			dialog.remove();
			this.currentDialog = null;
		}
	}

	/**
	 * Does nothing while another dialog is shown, so the new dialog is dropped rather than
	 * stacked.
	 */
	public void showDialog(Actor dialog) {
		if (!isDialogActive()) {
			this.currentDialog = dialog;
			addActor(dialog);
		}
	}

	public void showDialog(Actor dialog, boolean pausePlay) {
		if (!isDialogActive()) {
			this.currentDialog = dialog;
			addActor(dialog);
		}
	}

	/**
	 * Shows the new-level reward: fireworks for 2.5 seconds, then the message and ruby amount;
	 * accepting flies the rubies to targetFlyPosition and tells the server.
	 */
	protected void showLevelRewardDialog(final Vector2 targetFlyPosition, final int amount) {
		showDialog(levelRewardDialog = new CustomOkDialog() {

			private IconLabel rewardLabel;
			// time counts seconds since the last firework launch and nextTime is the random gap
			// before the next one.
			private float time;
			private float nextTime;
			private ParticleActor[] particleActors;
			// Seconds each particle actor has been visible; reaching the effect's lifetime stops
			// it and resets the slot to 0.
			private float[] particleDurations;
			private final Random random = new Random();
			private float dialogTime;

			@Override
			protected void addBackground() {
				// Eight effects, each colour twice, so two bursts of one colour can be on screen
				// at once. Every actor starts stopped and hidden until act picks it.
				ParticleEffect[] effects = {
						new ParticleEffect(GameApplication.get().yellowSalutParticle),
						new ParticleEffect(GameApplication.get().purpleSalutParticle),
						new ParticleEffect(GameApplication.get().greenSalutParticle),
						new ParticleEffect(GameApplication.get().blueSalutParticle),
						new ParticleEffect(GameApplication.get().yellowSalutParticle),
						new ParticleEffect(GameApplication.get().purpleSalutParticle),
						new ParticleEffect(GameApplication.get().greenSalutParticle),
						new ParticleEffect(GameApplication.get().blueSalutParticle) };
				particleActors = new ParticleActor[effects.length];
				particleDurations = new float[effects.length];
				for (int i = 0; i < effects.length; i++) {
					particleActors[i] = new ParticleActor(effects[i], 0, 0);
					addActor(particleActors[i]);
					particleActors[i].stop();
				}
			}

			@Override
			protected void initComponents() {
				// Starts the menu character's clap and hides the menu UI; remove stops the clap
				// and the server response restores the UI.
				GameApplication.get().menuScreen.girl.setClap(true);
				GameApplication.get().menuScreen.setUIVisible(false);
				// The message table stays hidden until act reveals it after 2.5 seconds.
				rootTable.setVisible(false);
				WrapLabel dialogLabel = GameApplication.get().createLabel(TranslateWord.NEW_LEVEL_MESSAGE.translate(),
						GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR).doWrap();
				rootTable.add(dialogLabel).growX().row();
				rootTable.add(rewardLabel = new IconLabel(GameApplication.get().ruby, GameConfig.RUBY_COLOR) {
					{
						setLabelColor(GameConfig.DIALOG_TEXT_COLOR);
					}

					@Override
					protected long getValue() {
						return amount;
					}

					@Override
					protected Label createLabel() {
						return GameApplication.get().createLabel(formatValue(getValue()),
								GameApplication.get().boldFont, GameConfig.DIALOG_TEXT_COLOR);
					}

				}).padTop(GameApplication.get().pad).row();
			}

			@Override
			public void act(float delta) {
				super.act(delta);
				// Once dialogTime passes 2.5 seconds the table is revealed and the new level sound
				// plays; the visibility check makes this happen once.
				if (dialogTime < 2.5f) {
					dialogTime += delta;
				} else if (!rootTable.isVisible()) {
					rootTable.setVisible(true);
					GameApplication.get().playSound(GameApplication.get().newLevelSound);
				}
				if (nextTime == 0) {
					// A gap of 0 means none has been drawn yet, so a new one between 0.3 and 0.6
					// seconds is picked.
					nextTime = 0.3f + random.nextFloat() * 0.3f;
				}
				if (time >= nextTime) {
					// Probes from a random slot forward, wrapping with the modulo, and launches
					// the first stopped actor found.
					int index = random.nextInt(particleActors.length);
					for (int i = 0; i < particleActors.length - 1; i++) {
						if (!particleActors[index].isVisible()) {
							// The launch point keeps two button sizes from the left and right
							// edges, three from the bottom and one from the top.
							float pad = GameApplication.get().btnSize * 2;
							particleActors[index].setPosition(pad + (Gdx.graphics.getWidth() - pad * 2) * random.nextFloat(), pad * 3
									+ (Gdx.graphics.getHeight() - pad * 4) * random.nextFloat());
							particleActors[index].start();
							if (!rootTable.isVisible()) {
								// Explosion sounds play at volume 0.2 only before the table
								// appears, so they do not cover the new level sound.
								int soundID = GameApplication.get().playSound(GameApplication.get().explosionSound);
								GameApplication.get().explosionSound.setVolume(soundID, 0.2f);

							}
							break;
						}
						index++;
						index %= particleActors.length;
					}
					nextTime = time = 0;
				}
				// Stops each burst after its lifetime; a slot's counter only grows while it is
				// visible.
				for (int i = 0; i < particleActors.length; i++) {
					if (particleDurations[i] >= particleActors[i].getLifetime()) {
						particleDurations[i] = 0;
						particleActors[i].stop();
					} else if (particleActors[i].isVisible()) {
						particleDurations[i] += delta;
					}
				}
				time += delta;
			}

			@Override
			public boolean remove() {
				GameApplication.get().menuScreen.girl.setClap(false);
				return super.remove();
			}

			@Override
			protected void onAccept() {
				// The rubies start from the reward label's icon and fly to targetFlyPosition.
				BaseScreen.this.flyColoredImage(new ColoredImage(GameApplication.get().ruby, GameConfig.RUBY_COLOR),
						rewardLabel.getImagePosition(), targetFlyPosition, GameApplication.get().iconSizeVector, amount);
				// The 1.5 second delay lets the fly animation play before the fireworks and sound
				// are stopped.
				BaseScreen.this.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < particleActors.length; i++) {
							particleActors[i].stop();
						}
						if (GameApplication.get().newLevelSound.isPlaying()) {
							GameApplication.get().newLevelSound.stop();
						}
						// The dialog closes only in this response, which is why the back button
						// leaves it open.
						GameApplication.get().remoteClient.acceptLevelReward(new NetworkCallback() {
							@Override
							public void response(NetworkPacket packet) {
								BaseScreen.this.hideCurrentDialog();

								GameApplication.get().menuScreen.setUIVisible(true);

								List<FingerDecoration> list = GameConfig
										.getFingerDecorationsForLevel(GameApplication.get().user.level);

								// A level with decorations to unlock switches to the decorations
								// screen; otherwise the menu stays.
								if (list != null && list.size() > 0) {
									GameApplication.get().setCurrentScreen(GameApplication.get().levelDecorationsScreen);
								}

							}
						});
					}
				})));
			}
		});
	}

	protected void flyImage(final TextureRegion imageDrawable, Vector2 startPosition, Vector2 targetPosition,
							Vector2 sizeVector, long amount) {
		flyImage(imageDrawable, startPosition, targetPosition, sizeVector, amount, GameApplication.get().pick);
	}

	protected void flyImage(final TextureRegion imageDrawable, Vector2 startPosition, Vector2 targetPosition,
							Vector2 sizeVector, long amount, Sound sound) {
		flyColoredImage(new ColoredImage(imageDrawable, null), startPosition, targetPosition, sizeVector, amount, sound);
	}

	protected void flyColoredImage(final ColoredImage image, Vector2 startPosition, Vector2 targetPosition,
								   Vector2 sizeVector, long amount) {
		flyColoredImage(image, startPosition, targetPosition, sizeVector, amount, GameApplication.get().pick);
	}

	protected void flyColoredImage(final ColoredImage image, Vector2 startPosition, Vector2 targetPosition,
								   Vector2 sizeVector, long amount, Sound sound) {
		GameApplication.get().playSound(sound);
		// amount below 20 gives one icon per unit; otherwise 20 + log(amount - 20) * 13 capped at
		// 80. Example: amount 100 gives log 80 about 4.38, 56.97, truncated to 56, so 76 icons.
		int maxCount = 80;
		int minCount = 20;
		int skippedCount = 20;
		int count = amount < skippedCount ? (int) amount
				: minCount
				+ (int) Math.max(0, Math.min(Math.log(amount - skippedCount) * 13.0, maxCount));
		// Scatter radius is pad times 4 plus the truncated log, capped at 16. For amount 100 that
		// is 4 + 4 = 8 pads; below 20 the log is NaN or negative and adds 0.
		float imagePad = GameApplication.get().pad
				* (4 + (int) Math.max(0, Math.min(16.0, Math.log(amount - skippedCount))));
		float duration = 0;
		// Staggers the icons across 0.5625 seconds in total; for 76 icons each starts about 0.0074
		// seconds after the previous one.
		float step = 0.5625f / count;
		for (int i = 0; i < count; i++) {
			ColoredImage part = new ColoredImage(image.getDrawable(), image.getColor());
			part.setBounds(startPosition.x, startPosition.y, sizeVector.x, sizeVector.y);
			part.setOrigin(sizeVector.x / 2, sizeVector.y / 2);
			addActor(part);

			float radians = (float) (Math.random() * Math.PI * 2);
			float distance = (float) (Math.random() * imagePad);

			// Each icon waits half its stagger, bursts outward to a random point in the radius,
			// waits the other half, then flies to the target. The flight is shortened by the
			// stagger so all icons land together, then pulse and are removed.
			Action moveAction = Actions.sequence(Actions.delay(duration / 2),
					Actions.moveTo(startPosition.x + (float) (distance * Math.sin(radians)),
							startPosition.y + (float) (distance * Math.cos(radians)), GameConfig.REWARD_PREFLY_TIME, Interpolation.pow3),
					Actions.delay(duration / 2),
					Actions.moveTo(targetPosition.x, targetPosition.y, GameConfig.REWARD_FLY_TIME - duration, Interpolation.circleIn),
					Actions.scaleTo(1.5f, 1.5f, GameConfig.REWARD_FLY_TIME / 4), Actions.scaleTo(1, 1, GameConfig.REWARD_FLY_TIME / 4), Actions.removeActor());
			part.addAction(moveAction);
			duration += step;
		}
	}

	/**
	 * Returns true when a dialog is active, meaning the event was consumed. The press closes the
	 * dialog, except the level reward dialog, which closes only when the server answers
	 * acceptLevelReward.
	 */
	public boolean processBackButtonPressed() {
		if (isDialogActive()) {
			if (currentDialog != levelRewardDialog) hideCurrentDialog();
			return true;
		}
		return false;
	}

	protected void onDeactivate() {
	}

	public BaseScreen getBackScreen() {
		return null;
	}

	public void modelUpdated() {
	}
}

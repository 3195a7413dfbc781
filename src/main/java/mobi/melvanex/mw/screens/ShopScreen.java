/*
 * Lists the ruby purchases and the ruby packs in a scroll table that init rebuilds from scratch.
 * The table is built once at construction with the fixed items, and refreshState then asks the
 * server for the shop state. Every server answer, including the answers to purchases and upgrades,
 * goes to a ShopCallback. That callback keeps any values present and calls init again, so the list
 * shows the latest known state. The upgrade rows appear only once their prices are known.
 */
package mobi.melvanex.mw.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mobi.melvanex.mw.BaseScreen;
import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.ScrollableBaseScreen;
import mobi.melvanex.mw.components.ColoredImage;
import mobi.melvanex.mw.components.IconLabel;
import mobi.melvanex.mw.components.PressButton;
import mobi.melvanex.mw.components.TableWithBackground;
import mobi.melvanex.mw.components.TimeLabel;
import mobi.melvanex.mw.config.GameConfig;
import mobi.melvanex.mw.model.NetworkCallback;
import mobi.melvanex.mw.model.NetworkPacket;
import mobi.melvanex.mw.translate.TranslateWord;

/**
 * Spends rubies: restores energy, buys reputation, raises the energy limit and the task lifetime.
 * Rubies themselves are bought in packs through the store. Prices come from the server.
 */
public class ShopScreen extends ScrollableBaseScreen {
    /**
     * Rubies paid for one purchase of reputation.
     */
    private static final int REPUTATION_PRICE = 10;

    /**
     * The back target returned by getBackScreen; it stays null until setBackScreen is called.
     */
    private BaseScreen backScreen;
    /**
     * While any of these three is null, init leaves out the row that needs it.
     */
    private Integer nextEnergyUpgradePrice;
    private Integer nextExpirationUpgradePrice;
    private Long expirationLimit;

    public ShopScreen() {
        init();
    }

    public void setBackScreen(BaseScreen backScreen) {
        this.backScreen = backScreen;
    }

    @Override
    public BaseScreen getBackScreen() {
        return backScreen;
    }

    @Override
    protected void refreshState() {
        GameApplication.get().remoteClient.shop(new ShopCallback());
    }

    /**
     * Keeps the prices the answer carries and rebuilds the list with them.
     */
    private class ShopCallback extends NetworkCallback {
        @Override
        public void response(NetworkPacket packet) {
            // Each field is overwritten only when the answer carries it, so an answer that omits a
            // price keeps the earlier value.
            if (packet.nextEnergyUpgradePrice != null) nextEnergyUpgradePrice = packet.nextEnergyUpgradePrice;
            if (packet.nextExpirationUpgradePrice != null) nextExpirationUpgradePrice = packet.nextExpirationUpgradePrice;
            if (packet.expirationLimit != null) expirationLimit = packet.expirationLimit;
            init();
        }
    }

    private void init() {
        // Clearing first lets init run again after each answer without duplicating rows.
        scrollTable.clear();
        scrollTable.top().pad(GameApplication.get().pad);

        // Only the energy restore passes restoresEnergy as true, so it is the only item refused
        // while the energy is full.
        addItem(GameApplication.get().energy, GameConfig.ENERGY_COLOR, TranslateWord.RESTORE_ENERGY.translate(), null,
                TranslateWord.BUY.translate(), GameConfig.FULL_ENERGY_PRICE, TranslateWord.BUY_MAX_ENERGY_Q.translate(), true, new Runnable() {
                    @Override
                    public void run() {
                        GameApplication.get().remoteClient.buyEnergy(new ShopCallback());
                    }
                });
        addItem(GameApplication.get().reputation, GameConfig.REPUTATION_COLOR, TranslateWord.REPUTATION.translate(), null,
                TranslateWord.BUY.translate(), REPUTATION_PRICE, TranslateWord.BUY_REP_Q.translate(), false, new Runnable() {
                    @Override
                    public void run() {
                        // The same constant is shown on the button, checked against the player's
                        // rubies, and sent with the request.
                        GameApplication.get().remoteClient.buyReputation(REPUTATION_PRICE, new ShopCallback());
                    }
                });
        if (nextEnergyUpgradePrice != null) {
            addItem(GameApplication.get().energy, GameConfig.ENERGY_COLOR, TranslateWord.ENERGY_LIMIT.translate(),
                    new IconLabel(GameApplication.get().energy, GameConfig.ENERGY_COLOR) {
                        @Override
                        protected long getValue() {
                            return GameApplication.get().user.maxEnergy;
                        }
                    },
                    TranslateWord.INCREASE.translate(), nextEnergyUpgradePrice, TranslateWord.INCREASE_ENERGY_LIMIT_Q.translate(), false, new Runnable() {
                        @Override
                        public void run() {
                            GameApplication.get().remoteClient.upgradeEnergyLimit(new ShopCallback());
                        }
                    });
        }
        if (nextExpirationUpgradePrice != null && expirationLimit != null) {
            // Copied into a final local so the anonymous label can read it. The label keeps this
            // build's limit until the next answer rebuilds the row.
            final long limit = expirationLimit;
            addItem(GameApplication.get().clock, GameConfig.CLOCK_COLOR, TranslateWord.TASK_LIFETIME.translate(),
                    new TimeLabel(GameApplication.get().clock, GameConfig.CLOCK_COLOR) {
                        @Override
                        protected long getValue() {
                            return limit;
                        }
                    },
                    TranslateWord.INCREASE.translate(), nextExpirationUpgradePrice, TranslateWord.INCREASE_TASK_LIFETIME_Q.translate(), false, new Runnable() {
                        @Override
                        public void run() {
                            GameApplication.get().remoteClient.upgradeExpirationLimit(new ShopCallback());
                        }
                    });
        }

        // One row per product in GameConfig.skuList. The amount picks the icon: 100 gives ruby100,
        // and 1000 or more gives ruby1000.
        for (final String sku : GameConfig.skuList) {
            final int amount = GameConfig.getSkuAmount(sku);
            // May be null, in which case the button shows the plain buy word instead of a price.
            final String price = GameApplication.get().remoteClient.getSkuPrice(sku);
            scrollTable.add(new TableWithBackground(GameApplication.get().whiteBox, GameConfig.SHOP_BG_COLOR) {{
                pad(GameApplication.get().pad);
                add(new ColoredImage(amount < 1000 ? GameApplication.get().ruby100 : GameApplication.get().ruby1000))
                        .size(GameApplication.get().btnIconSize).padRight(GameApplication.get().pad);
                add(GameApplication.get().createLabel(String.valueOf(amount), GameApplication.get().boldFont, GameConfig.RUBY_COLOR)).expandX().left();
                add(new PressButton() {
                    {
                        add(GameApplication.get().createLabel(price == null ? TranslateWord.BUY.translate() : price));
                    }

                    @Override
                    protected void onPress() {
                        // Pack purchases skip addItem's balance check and confirmation dialog and
                        // go straight to remoteClient.buyRubies.
                        GameApplication.get().remoteClient.buyRubies(sku);
                    }
                });
            }}).growX().padBottom(GameApplication.get().pad).row();
        }
    }

    /**
     * One row: icon, title with an optional current value, and a button with the price in rubies.
     * The button refuses when the player cannot pay, or restoresEnergy and the energy is full, and
     * asks before it buys.
     */
    private void addItem(TextureRegion icon, final Color iconColor, final String title, final IconLabel valueLabel,
                         final String action, final int price, final String question, final boolean restoresEnergy, final Runnable purchase) {
        scrollTable.add(new TableWithBackground(GameApplication.get().whiteBox, GameConfig.SHOP_BG_COLOR) {{
            pad(GameApplication.get().pad);
            add(new ColoredImage(icon, iconColor)).size(GameApplication.get().btnIconSize).padRight(GameApplication.get().pad);
            add(new Table() {{
                // The title wraps, so a long translation makes the row taller instead of widening
                // it past the button.
                add(GameApplication.get().createLabel(title, GameApplication.get().smallFont, GameConfig.SHOP_TEXT_COLOR).doWrap()).growX().row();
                if (valueLabel != null) {
                    add(valueLabel).left();
                }
            }}).growX();
            add(new PressButton() {
                {
                    add(GameApplication.get().createLabel(action + " " + TranslateWord.FOR_ZA.translate(), GameApplication.get().smallFont))
                            .padRight(GameApplication.get().pad2);
                    // The value of this label is the fixed price argument, so it never changes for
                    // the life of the row.
                    add(new IconLabel(GameApplication.get().ruby, GameConfig.RUBY_COLOR, GameApplication.get().smallFont) {
                        {
                            setLabelColor(GameConfig.DEFAULT_TEXT_COLOR);
                        }

                        @Override
                        protected long getValue() {
                            return price;
                        }
                    });
                }

                @Override
                protected void onPress() {
                    // The checks run in this order, so a full-energy restore reports that reason
                    // even when the player also lacks rubies. The confirmation dialog runs the
                    // purchase only when both checks pass.
                    if (restoresEnergy && GameApplication.get().user.isFullEnergy()) {
                        showErrorDialog(TranslateWord.STILL_HAVE_ENERGY.translate());
                    } else if (!GameApplication.get().user.canPayRubies(price)) {
                        showErrorDialog(TranslateWord.NOT_ENOUGH_RUBIES.translate());
                    } else {
                        showConfirmationDialog(question, purchase);
                    }
                }
            }).padLeft(GameApplication.get().pad);
        }}).growX().padBottom(GameApplication.get().pad).row();
    }
}

/*
 * Displays the player's lives, coins and a countdown to the next life, read from PlayerDataStore,
 * with optional buttons that open the life and coin shops. Constructor flags can hide the add
 * buttons, the lives group or the coins group, and refresh reloads every shown value from the
 * store. Each frame, act recomputes the time left in a 15-minute cycle, asks the store to refresh
 * lives once that time runs out, and updates the countdown while lives are below five. Coin
 * changes go through addCoins and addLives, which write to the store and then show the store's new
 * total.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.ui.dialog.BuyCoinDialog;
import com.elnevex.match3.core.ui.dialog.BuyHeartDialog;
import com.elnevex.match3.core.utils.PlayerDataStore;

public class TopBar extends Group {

    int coins;
    int lives;
    /**
     * Time of the last lost life, read from the store; the countdown is measured from it.
     */
    long lastRefillTime;

    Label coinsLabel;
    Label livesLabel;
    Label timeLabel;

    ImageButton addLivesButton;
    ImageButton addCoinsButton;

    UserProfile playerData;

    Actor coinIcon;

    Group lifeGroup;
    Group coinGroup;

    Runnable onAddLives;
    Runnable onAddCoins;
    Runnable onLivesDialogClose;
    Runnable onCoinsDialogClose;

    boolean showAddButtons;
    boolean showLifeGroup;
    boolean showCoinGroup;

    /**
     * Shows the add buttons, the lives group and the coins group.
     */
    public TopBar() {
        this(true, true, true);
    }

    /**
     * bindViews must run before refresh and addListeners, because both use the actors it looks up.
     */
    public TopBar(boolean showAddButtons, boolean showLifeGroup, boolean showCoinGroup) {
        this.showAddButtons = showAddButtons;
        this.showLifeGroup = showLifeGroup;
        this.showCoinGroup = showCoinGroup;

        /*
        加载布局
         */
        loadLayout();
        bindViews();
        refresh();
        addListeners();
    }

    /**
     * Truncates to whole seconds and pads the seconds to two digits: 61500 ms gives 61 s, shown as
     * "1:01".
     */
    private String formatTime(long millis) {
        int total = (int) (millis / 1000);
        int m = total / 60;
        int s = total % 60;
        return m + ":" + (s < 10 ? "0" + s : "" + s);
    }

    private void loadLayout() {
        UiFactory.loadLayoutByName(this, "myTopBag");
    }

    private void bindViews() {
        // A snapshot of the game state; the displayed values come from the store's getters in
        // refresh instead.
        playerData = PlayerDataStore.getInstance().loadGameState();

        lifeGroup = findActor("lifeGroup");
        coinGroup = findActor("coinGroup");
        livesLabel = findActor("myLivesLabel");
        coinsLabel = findActor("myCoinsLabel");
        timeLabel = findActor("timeLabel");
        addLivesButton = findActor("addLives");
        addCoinsButton = findActor("addCoins");
        coinIcon = findActor("coin");

        // Hidden parts are only made invisible; their labels and listeners are still set up and
        // updated.
        if (!showAddButtons) {
            addLivesButton.setVisible(false);
            addCoinsButton.setVisible(false);
        }
        if (!showLifeGroup) {
            lifeGroup.setVisible(false);
        }
        if (!showCoinGroup) {
            coinGroup.setVisible(false);
        }
    }

    private void addListeners() {
        addLivesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                if (onAddLives != null) {
                    onAddLives.run();
                }
                // onAddLives runs first, and the shop opens whether or not it was set.
                openBuyLivesDialog();
                super.clicked(event, x, y);
            }
        });

        addCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (onAddCoins != null) {
                    onAddCoins.run();
                }
                openBuyCoinsDialog();
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Both exits from the heart dialog lead to onLivesDialogClose, and the success path wraps it
     * in a null check. The dialog is not shown when this bar has no parent.
     */
    public void openBuyLivesDialog() {
        SoundManager.playSound("sound.button.click");
        BuyHeartDialog dialog = new BuyHeartDialog(true);
        dialog.setCancelCallback(onLivesDialogClose);

        dialog.setSuccessCallback(new Runnable() {
            @Override
            public void run() {
                if (onLivesDialogClose != null) {
                    onLivesDialogClose.run();
                }
            }
        });

        Group parent = getParent();
        if (parent != null) {
            parent.addActor(dialog);
        }
    }

    /**
     * Writes to the store first and then shows the store's total rather than the cached coins
     * field, which is not updated here. Centring the label on its parent keeps the text centred as
     * the number's width changes.
     */
    public synchronized void addCoins(int n) {
        PlayerDataStore.getInstance().addCoins(n);

        coinsLabel.setText(PlayerDataStore.getInstance().getCoins() + "");
        coinsLabel.setX(coinsLabel.getParent().getWidth() / 2 - coinsLabel.getPrefWidth() / 2);
    }

    public void setOnAddLives(Runnable onAddLives) {
        this.onAddLives = onAddLives;
    }

    @Override
    public void act(float delta) {

        // 15 * 60 * 1000 = 900000 ms, one life cycle measured from lastRefillTime.
        long dt = System.currentTimeMillis() - lastRefillTime;
        long remain = 15 * 60 * 1000L - dt;
        // When the cycle is over, the store refreshes lives and refresh reloads lastRefillTime,
        // which starts the next countdown.
        if (remain <= 0) {
            PlayerDataStore.getInstance().refreshLives();
            refresh();
        }
        // At five lives, refresh already shows Full, so the countdown is left alone.
        if (lives < 5) {
            timeLabel.setText(formatTime(remain));
            timeLabel.setX(timeLabel.getParent().getWidth() / 2 - timeLabel.getPrefWidth() / 2);
        }
        super.act(delta);
    }

    public void openBuyCoinsDialog() {
        SoundManager.playSound("sound.button.click");
        // true shows the dim backdrop; the dialog's close callback is whatever onCoinsDialogClose
        // holds at this moment.
        BuyCoinDialog dialog = new BuyCoinDialog(true);
        dialog.setOnClose(onCoinsDialogClose);
        getParent().addActor(dialog);

    }

    /**
     * Spends the given number of coins through the store and shows the new coin total; lives and
     * their label are not touched here.
     */
    public synchronized void addLives(int coins) {
        PlayerDataStore.getInstance().spendCoins(coins);

        coinsLabel.setText(PlayerDataStore.getInstance().getCoins() + "");
        coinsLabel.setX(coinsLabel.getParent().getWidth() / 2 - coinsLabel.getPrefWidth() / 2);
    }

    public void setOnBuyCoins(Runnable onAddCoins) {
        this.onAddCoins = onAddCoins;
    }

    /**
     * Reloads lives, coins and the last-lost-life time from the store, then redraws the labels
     * centred on their parents.
     */
    public void refresh() {
        lives = PlayerDataStore.getInstance().getLives();
        coins = PlayerDataStore.getInstance().getCoins();
        lastRefillTime = PlayerDataStore.getInstance().getLastLostLifeTime();

        livesLabel.setText(lives + "");
        livesLabel.setX(livesLabel.getParent().getWidth() / 2 - livesLabel.getPrefWidth() / 2);
        coinsLabel.setText(coins + "");
        coinsLabel.setX(coinsLabel.getParent().getWidth() / 2 - coinsLabel.getPrefWidth() / 2);
        // At five or more lives, the add-lives button is greyed and disabled and the timer reads
        // Full.
        if (lives >= 5) {
            addLivesButton.getImage().setColor(Color.LIGHT_GRAY);
            addLivesButton.setTouchable(Touchable.disabled);
            timeLabel.setText("Full");
            timeLabel.setX(timeLabel.getParent().getWidth() / 2 - timeLabel.getPrefWidth() / 2);
        } else {
            long dt = System.currentTimeMillis() - lastRefillTime;
            long remain = 15 * 60 * 1000L - dt;
            // Remaining time is clamped at zero here, so a finished cycle shows 0:00 until act
            // refreshes the lives.
            remain = remain >= 0 ? remain : 0;
            timeLabel.setText(formatTime(remain));
            timeLabel.setX(timeLabel.getParent().getWidth() / 2 - timeLabel.getPrefWidth() / 2);
        }
    }

    public void setOnLivesDialogClose(Runnable onDialogClose) {
        this.onLivesDialogClose = onDialogClose;
    }

    public Actor getCoinIcon() {
        return coinIcon;
    }

    public void setOnCoinsDialogClose(Runnable onDialogClose) {
        this.onCoinsDialogClose = onDialogClose;
    }

}

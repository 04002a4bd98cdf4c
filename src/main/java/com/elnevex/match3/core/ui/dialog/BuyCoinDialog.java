/*
 * Shows a coin shop dialog that lists five purchase rows in a vertical scroll pane and fades in
 * through a named ActionUtil action, whose callback slides down a coins-only TopBar. Each row's
 * buy button either builds a success result locally in offline mode or asks the payment service to
 * buy its product, and the result is handled on the render thread. A successful purchase flies
 * twenty coin actors from the row's icon to a fixed point, crediting a share through the top bar
 * as each one lands, and syncs to the cloud after the last. Closing the dialog slides the top bar
 * away, runs the close callback and removes the dialog.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.Callback;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.font.FontLabel;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.path.CurveMoveToAction;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.enums.BuyCoinType;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.CloudSync;

import java.util.HashMap;
import java.util.Map;

public class BuyCoinDialog extends Group {

    /**
     * Dim backdrop from the layout. It is hidden at construction when showGrayBackground is false,
     * and hidden as soon as hide starts.
     */
    Actor grayBackground;
    Actor closeButton;
    Actor coinIcon;
    Runnable onCloseCallback;
    /**
     * Created only when the show action runs its callback, so it is null until then;
     * animateCoinReward and hideTopBar both check for null.
     */
    TopBar topBar;
    boolean showGrayBackground;

    /**
     * The call order matters: bindViews looks up actors that loadLayout creates, addListeners
     * needs closeButton from bindViews, and show starts the entrance once everything exists.
     */
    public BuyCoinDialog(boolean showGrayBackground) {
        this.showGrayBackground = showGrayBackground;

        /*
        加载布局
         */
        loadLayout();

        bindViews();

        addListeners();

        show();
    }

    /**
     * Spawns 20 coin actors at the centre of source and sends each along a curve to (421, 1192),
     * starting 0.1 s apart. Each landing credits totalCount / 20 coins through the top bar, so
     * 1000 coins become 50 per coin. The last coin starts at 1.9 s and also schedules a refresh
     * and cloud upload half a second after it lands.
     */
    private void animateCoinReward(int totalCount, Actor source) {
        final int coinCount = 20;
        final int perCoin = totalCount / coinCount;

        SoundManager.playSound("sound.reward.coin");
        for (int i = 0; i < coinCount; i++) {
            Actor coin = UiFactory.createActor("coin");
            SceneUtils.centerOrigin(coin);
            // The source sits inside nested groups, so its centre is mapped up into this dialog's
            // coordinates, because the coin is added to the dialog itself.
            Vector2 start = source.localToAscendantCoordinates(this, new Vector2(source.getWidth() / 2, source.getHeight() / 2));

            coin.setPosition(start.x, start.y, Align.center);
            addActor(coin);

            CurveMoveToAction light1Action = new CurveMoveToAction(421, 1192, 0.3f, 0.15f, true);
            light1Action.setInterpolation(Interpolation.exp5);

            int finalI = i;
            coin.addAction(
                    Actions.sequence(
                            Actions.delay(i * 0.1f),
                            Actions.parallel(
                                    Actions.scaleTo(1, 1f, 0.15f),
                                    light1Action),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (topBar != null) {
                                        topBar.addCoins(perCoin);
                                    }
                                    // Only the final coin (index 19) schedules the delayed refresh
                                    // and upload, so they happen once rather than per coin. The
                                    // action is added to the dialog, not the coin, because the
                                    // coin removes itself right after this runnable.
                                    if (finalI == coinCount - 1) {
                                        addAction(
                                                Actions.sequence(
                                                        Actions.delay(0.5f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (topBar != null) {
                                                                    topBar.refresh();
                                                                    CloudSync.uploadCurrentUser();
                                                                }
                                                            }
                                                        })
                                                ));
                                    }
                                }
                            }),
                            Actions.removeActor()
                    ));
        }
    }

    /**
     * Builds this group's children from the XML layout; every findActor lookup in bindViews
     * depends on it.
     */
    private void loadLayout() {
        UiFactory.loadLayoutFromPath(this, "ui/component/buy_coin.xml");
    }

    private void bindViews() {

        // contentGroup supplies only the size and the parent for the scroll pane; the purchase
        // rows go inside the pane's table.
        Group contentGroup = findActor("contentGroup");

        grayBackground = findActor("grayBg");
        closeButton = findActor("close");
        coinIcon = findActor("coin");

        Table table = new Table();
        ScrollPane scrollPane = new ScrollPane(table);
        // Horizontal scrolling is off and vertical scrolling is on, so the rows move only up and
        // down within contentGroup's bounds.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(contentGroup.getWidth(), contentGroup.getHeight());
        scrollPane.setPosition(0, 0);
        contentGroup.addActor(scrollPane);

        BuyCoinLine line1 = new BuyCoinLine(BuyCoinType.coins1);
        BuyCoinLine line2 = new BuyCoinLine(BuyCoinType.coins2);
        BuyCoinLine line3 = new BuyCoinLine(BuyCoinType.coins3);
        BuyCoinLine line4 = new BuyCoinLine(BuyCoinType.coins4);
        BuyCoinLine line5 = new BuyCoinLine(BuyCoinType.coins5);
        // Each pack starts a new table row, which stacks the five packs vertically in coins1 to
        // coins5 order.
        table.row();
        table.add(line1);
        table.row();
        table.add(line2);
        table.row();
        table.add(line3);
        table.row();
        table.add(line4);
        table.row();
        table.add(line5);

        // Clearing actions first stops any pending action on the backdrop from changing it after
        // it is hidden.
        if (!showGrayBackground) {
            grayBackground.clearActions();
            grayBackground.setVisible(false);
        }
    }

    /**
     * Flags false, false, true hide the add buttons and the lives group and keep the coins. The
     * bar is centred on x = 360 with its bottom at y = 1280, and it stays invisible until
     * showTopBar moves it.
     */
    private void addTopBar() {
        topBar = new TopBar(false, false, true);
        topBar.setPosition(360 - topBar.getWidth() / 2, 1280);
        topBar.setVisible(false);
        addActor(topBar);
    }

    /**
     * Moving down by its own height takes the bar's bottom from 1280 to 1280 minus its height, so
     * its top ends at 1280, over 0.2 s.
     */
    private void showTopBar() {
        addTopBar();
        topBar.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.moveBy(0, -topBar.getHeight(), 0.2f, Interpolation.pow2Out)
        ));
    }

    /**
     * Slides the bar back up by its height and then detaches it. It does nothing if the bar was
     * never created.
     */
    private void hideTopBar() {
        if (topBar != null) {
            topBar.addAction(Actions.sequence(
                    Actions.moveBy(0, topBar.getHeight(), 0.2f, Interpolation.pow2In),
                    Actions.removeActor()
            ));
        }
    }

    private void addListeners() {
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                // Passes the stored field, which setOnClose may have set after construction; a
                // null value only skips the callback.
                hide(onCloseCallback);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Starting from Color.CLEAR keeps the dialog invisible until the DialogShow action changes it.
     * The runnable passed under r.runnable is what creates and slides in the top bar.
     */
    public void show() {
        SoundManager.playSound("sound.popup.open");
        /*
        设置对话框出现时的动作
         */
        setColor(Color.CLEAR);

        Map<String, Object> params = new HashMap<>();
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                showTopBar();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogShow", params);
    }

    /**
     * The backdrop and top bar leave immediately, while the callback and the removal wait for the
     * runnable given to the DialogHide action. The callback runs before remove, so it runs while
     * the dialog is still attached.
     */
    public void hide(Runnable onCloseCallback) {
        grayBackground.setVisible(false);
        hideTopBar();

        Map<String, Object> params = new HashMap<>();
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if (onCloseCallback != null) {
                    onCloseCallback.run();
                }
                remove();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogHide", params);
    }

    /**
     * Takes effect for any close click made after this call, because the click handler reads the
     * field at click time.
     */
    public void setOnClose(Runnable onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
    }

    /**
     * One purchase row with an image, a coin count label and a buy button for one BuyCoinType. The
     * displayed price comes from the payment service when it reports one.
     */
    class BuyCoinLine extends Group {

        ImageLabelButton buyButton;
        Image coinImage;

        private String produceId;
        private String imageName;
        private int count;

        /**
         * Fallback price, shown as "$ " followed by this float; for example, 0.99 shows "$ 0.99".
         */
        private float price;

        /**
         * Store-formatted price from the payment service. It stays null when there is no payment
         * service or no price entry, and then the fallback text is kept.
         */
        String priceText;

        public BuyCoinLine(BuyCoinType coinType) {
            this.produceId = coinType.produceId;
            this.imageName = coinType.imageName;
            this.count = coinType.count;
            this.price = coinType.price;

            // Product info is read here, before initView, because initView picks the button text
            // from priceText.
            if (LorroLix.payment != null) {
                Map<String, String> produceInfo = LorroLix.payment
                        .getProductInfo(coinType.produceId);
                if (produceInfo != null && produceInfo.get("price") != null) {
                    this.priceText = produceInfo.get("price");
                }
            }

            initView();
        }

        private void initView() {
            UiFactory.loadLayoutByName(this, "buyCoinLine");

            coinImage = findActor("img");
            Label label = findActor("coinsLabel");
            buyButton = findActor("buy");

            coinImage.setDrawable(SceneUtils.createDrawable(imageName));
            label.setText("" + count);
            SceneUtils.centerOrigin(label);

            FontLabel buyLabel = FontManager.createLabel("size30_bold", "");
            buyButton.setLabel(buyLabel);
            // The fallback text is set first and is replaced only when a payment-provided price
            // exists.
            buyButton.setText("$ " + price);
            if (priceText != null) {
                buyButton.setText(priceText);
            }
            addBuyListener();
        }

        /**
         * On success, the coins fly from this row's image and a black message appears over the
         * whole dialog; on failure, only a red message appears.
         */
        private void onBuyResult(Callback.CallbackData result, int coinCount, Image coinImage) {
            if (result.result) {
                animateCoinReward(coinCount, coinImage);
                FloatingTextUtils.showFloatingText("size40", "Success buy " + coinCount + " coins!", Color.BLACK, 1.5f, 0.5f, BuyCoinDialog.this);
            } else {
                FloatingTextUtils.showFloatingText("size40", "Buy Failure!", Color.RED, 1.5f, 0.5f, BuyCoinDialog.this);
            }
        }

        private void addBuyListener() {
            buyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.playSound("sound.button.click");

                    // In offline mode no purchase is made: a success result is built locally and
                    // passed straight to a callback that works like the one on the payment path.
                    if (GameConstants.offlineMode) {
                        // Greying and disabling the button blocks repeat taps until the result
                        // arrives; the callback restores both.
                        buyButton.getImage().setColor(Color.LIGHT_GRAY);
                        buyButton.setTouchable(Touchable.disabled);

                        Callback callback = new Callback() {
                            @Override
                            public void onResult(Callback.CallbackData result) {
                                // The result is handled through Gdx.app.postRunnable, so the
                                // button state and the coin animation change on the render thread
                                // whichever thread delivers the result.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        buyButton.getImage().setColor(Color.WHITE);
                                        buyButton.setTouchable(Touchable.enabled);
                                        onBuyResult(result, count, coinImage);
                                    }
                                });
                            }
                        };

                        Callback.CallbackData testResult = new Callback.CallbackData();
                        testResult.result = true;
                        testResult.msg = "Succss!";
                        callback.onResult(testResult);
                    } else {
                        // With no payment service outside offline mode, the click only plays the
                        // sound and the button stays enabled.
                        if (LorroLix.payment != null) {
                            buyButton.getImage().setColor(Color.LIGHT_GRAY);
                            buyButton.setTouchable(Touchable.disabled);

                            Callback callback = new Callback() {
                                @Override
                                public void onResult(Callback.CallbackData result) {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            buyButton.getImage().setColor(Color.WHITE);
                                            buyButton.setTouchable(Touchable.enabled);
                                            onBuyResult(result, count, coinImage);
                                        }
                                    });
                                }
                            };

                            // The product id from this row's BuyCoinType names the item; the
                            // callback above handles both success and failure.
                            LorroLix.payment.purchase(BuyCoinLine.this.produceId, callback);
                        }
                    }
                    super.clicked(event, x, y);
                }
            });
        }
    }
}

/*
 * Menu screen that builds its layout from a platform-specific XML file and wires the login, play,
 * rate and share buttons. The constructor registers this screen as the login callback. connect
 * shows a loading image, disables both buttons and starts a login. onResult undoes that, then
 * either opens the level screen or shows the error message. The connecting flag blocks button
 * clicks while a login is pending. The back key (exitApp) first cancels a pending login, then
 * closes an open exit dialog, and otherwise opens one whose OK exits the app.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.LocalizationManager;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.ScreenshotUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.ui.dialog.ExitDialog;
import com.elnevex.match3.core.ui.dialog.SimpleDialog;

/**
 * 菜单界面，提供登录、开始游戏、分享和评分入口。
 *
 */
public class MenuScreen extends StageScreen implements Callback {
    Button connectButton;
    Button playButton;
    Actor shareButton;
    Actor rateButton;
    Image loadingImage;
    /**
     * Read once by show(), which clears it before connecting.
     */
    boolean autoConnect = false;
    boolean connecting = false;
    /**
     * Set together with failDialog, so a second back press can find the exit dialog and close it.
     */
    boolean failDialogShown;
    ExitDialog failDialog;
    public MenuScreen() {
        autoConnect = false;
        failDialogShown = false;

        // The callback is a static slot, so the most recently constructed MenuScreen receives
        // login results.
        SocializeRegistry.callback = this;
    }

    private void showMessage(String message) {
        FloatingTextUtils.showFloatingText("size40",message, Color.RED, getStage());
    }

    private void updateButtons() {
        connectButton.setVisible(false);
        playButton.setVisible(false);
        // On iOS only the play button is shown, whatever the session state.
        if(LorroLix.platform == LorroLix.Platform.ios){
            playButton.setVisible(true);
            return;
        }

        //已登录则只显示游戏按钮，否则显示登录和游戏按钮。
        if(SocializeRegistry.session != null && SocializeRegistry.session.isLoggedIn()){
            playButton.setVisible(true);
        }else{
            connectButton.setVisible(true);
            playButton.setVisible(true);
        }

    }

    //连接
    private void connect() {
        // Without a session nothing happens and connecting stays false.
        if(SocializeRegistry.session != null) {
            //显示等待界面，直到登录回调被调用。
            loadingImage.setVisible(true);
            connectButton.setDisabled(true);
            playButton.setDisabled(true);
            SocializeRegistry.session.login();
            // While this flag is true the play and connect click handlers do nothing, until
            // onResult clears it.
            connecting = true;
        }
    }

    @Override
    public void onResult(CallbackData callbackData) {
        connecting = false;
        final boolean success = callbackData.result;
        final String msg = callbackData.msg;
        playButton.setDisabled(false);
        connectButton.setDisabled(false);
        loadingImage.setVisible(false);
        // The screen switch or the floating message runs on the render thread through
        // postRunnable.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(success) {
                    Match3Game game = GameHolder.getGame(Match3Game.class);
                    game.setScreenWithLoading(game.levelScreen);
                } else {
                    showMessage(msg);
                }
            }
        });
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    protected void onAfterSetup() {
        // Uses the pad background when the aspect ratio is above 0.65625, and sizes the image to
        // 720x1280.
        super.addActor2(SceneUtils.createSizedImage(GameConstants.aspectRatio>0.65625f?"menu/menuBgPad":"menu/menuBg",720, 1280));
        super.applyToRoot(LorroLix.platform== LorroLix.Platform.ios?"ui/screen/menu_ios.xml":"ui/screen/menu.xml");
        // These lookups must follow applyToRoot, and updateButtons depends on them being assigned.
        connectButton = findActor2("connect");
        playButton = findActor2("play");
        shareButton = findActor2("share");
        rateButton = findActor2("rate");
        loadingImage = findActor2("loading");

        updateButtons();
    }

    @Override
    protected void onLayoutReady() {
        connectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!connecting) {
                    SoundManager.playSound("sound.button.click");
                    // The network error dialog is shown only when a rating prompt exists and
                    // reports no connection. With no rating prompt, connect runs directly.
                    if(LorroLix.ratingPrompt != null && !LorroLix.ratingPrompt.isNetworkConnected()){
                        showConnectError();
                    } else {
                        connect();
                    }
                }
            }
        });
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!connecting) {
                    SoundManager.playSound("sound.button.click");
                    Match3Game game = GameHolder.getGame(Match3Game.class);
                    game.setScreenWithLoading(game.levelScreen);
                }
            }
        });
        rateButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //打开评分页面
                String url = OnlineConfigUtil.getValue("RATE_PAGE_URL");
                // A null or empty URL opens nothing, but the default click handling below still
                // runs.
                if(url != null && !"".equals(url)) {
                    Gdx.net.openURI(url);
                }
                super.clicked(event, x, y);
            }
        });

        shareButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");

                if(com.lorrolix.common.GameConstants.offlineMode){
                }

                // Saves a full-screen screenshot under a timestamped name and derives the output
                // path by swapping the file name and the png extension for jpg. It then resizes
                // the image to that path and passes the share text and path to
                // preferences.onResult.
                if(LorroLix.loginService != null && LorroLix.preferences != null) {
                    //分享内容
                    String imageName = GameConstants.orgScreenShotName + System.currentTimeMillis();
                    String internalPath = ScreenshotUtils.saveScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), imageName+GameConstants.pngExtension);
                    String outputPath = internalPath.replace(GameConstants.orgScreenShotName, GameConstants.screenShotName).replace(GameConstants.pngExtension, GameConstants.jpgExtension);
                    LorroLix.loginService.resizeImage(internalPath, outputPath, GameConstants.smallSize);

                    String content = OnlineConfigUtil.getValue("SHARE_CONTENT");
                    // When no share text is configured, the screenshot is still saved and resized
                    // but is not passed on.
                    if(content != null) {
                        LorroLix.preferences.onResult(content, outputPath, null);
                    }
                }
                super.clicked(event, x, y);
            }
        });
    }

    @Override
    protected void onLateShow() {
        SoundManager.playMusic("music.level.bg", 0.8f);
    }

    @Override
    protected void exitApp() {
        SoundManager.playSound("sound.button.click");
        playButton.setDisabled(false);
        connectButton.setDisabled(false);
        loadingImage.setVisible(false);
        // Only one branch runs per back press, so a pending login is cancelled before any exit
        // dialog is considered.
        if(connecting) {
            connecting = false;
        } else if(failDialogShown && failDialog != null) {
            failDialog.hide(null);
            failDialog = null;
            failDialogShown = false;
        } else {
            failDialogShown = true;
            failDialog = new ExitDialog(true, "commons/eleFail");
            stage.addActor(failDialog);
            failDialog.setOkCallback(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.exit();
                }
            });
        }
    }

    protected void showConnectError() {
        String info = LocalizationManager.getInstance().getString("pleaseConnectNetwork");
        SimpleDialog dialog = new SimpleDialog("Info",info);
        // Centers the dialog on the stage using its current size.
        dialog.setPosition(stage.getWidth()/2 - dialog.getWidth()/2, stage.getHeight()/2 - dialog.getHeight()/2);
        stage.addActor(dialog);
    }

    @Override
    public void show() {
        super.show();

        // The flag is cleared before connecting, so showing this screen again does not log in
        // again.
        if(autoConnect) {
            autoConnect = false;
            connect();
        }
    }
}

/*
 * Root libGDX game that builds every screen once in create, gives each a group name in
 * screenNames, and starts on the logo screen. setScreenWithLoading asks PhaseResourceLoader to
 * load the target's group. If loading is needed, a transition screen is shown through switchScreen
 * and the from/to names are kept for releasePreviousScreen. While previousScreen is set, render
 * draws two screens each frame until hidePreviousScreen clears it. Each frame ends with an
 * optional FPS and memory line.
 */
package com.elnevex.match3;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.font.TextStyle;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.ui.screens.BaseScreen;
import com.lorrolix.common.uiediter.ActionFacade;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.PhaseResourceLoader;
import com.lorrolix.common.utils.ResourceLoader;
import com.lorrolix.common.utils.SkeletonPools;
import com.elnevex.match3.screens.GameScreen;
import com.elnevex.match3.screens.LeaderboardScreen;
import com.elnevex.match3.screens.LevelMapScreen;
import com.elnevex.match3.screens.LoadingScreen;
import com.elnevex.match3.screens.LogoScreen;
import com.elnevex.match3.screens.MapScreen;
import com.elnevex.match3.screens.MenuScreen;
import com.elnevex.match3.screens.TransitionScreen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Match3Game extends Game {

    /**
     * Maps each screen instance to the group name passed to PhaseResourceLoader; the transition
     * screen is not in it, so looking it up gives null.
     */
    public Map<Screen,String> screenNames;

    public LogoScreen logoScreen;

    public LoadingScreen loadingScreen;

    public LeaderboardScreen leaderboardScreen;

    public MenuScreen menuScreen;

    public LevelMapScreen levelScreen;

    public MapScreen feedScreen;

    public GameScreen gameScreen;

    private TransitionScreen transitionScreen;

    /**
     * Non-null only between switchScreen and hidePreviousScreen; isOverlay then decides which of
     * the two screens gets render and which gets renderFrame.
     */
    private Screen previousScreen;

    private boolean isOverlay;

    /**
     * Set together with toScreenName only when a transition screen was started, and reset to null
     * on a direct switch.
     */
    private String fromScreenName;

    private String toScreenName;

    private SpriteBatch spriteBatch;

    private BitmapFont defaultFont;

    private Label fpsLabel;

    /**
     * Reverse lookup by linear scan over the map; returns the first screen whose name equals the
     * argument, or null for a null name or no match.
     */
    private Screen findScreenByName(String screenName){
        Iterator<Screen> keyIterator = screenNames.keySet().iterator();
        Screen screen;
        while(keyIterator.hasNext()){
            Screen key = keyIterator.next();
            String name = screenNames.get(key);
            if(name!=null&&screenName!=null&&name.equals(screenName)){
                screen = key;
                return screen;
            }
        }
        return null;
    }

    private void updateAspectRatio(){
        // For example, a 720x1280 display gives 720/1280 = 0.5625; the float casts avoid integer
        // division, which would give 0.
        GameConstants.aspectRatio = ((float)Gdx.graphics.getWidth())/((float)Gdx.graphics.getHeight());
    }

    private void initFonts(){
        FontManager.registerFont("size30_bold",new TextStyle(30, Color.WHITE,Color.WHITE,1,true,false,false));
    }

    private void drawFpsOverlay() {
        // The FPS line is drawn only when the shared skipIntro flag is true.
        if(!com.lorrolix.common.GameConstants.skipIntro){//未开启时，不显示fps
            return;
        }
        // The label is built lazily on the first drawn frame and placed 10 units from the
        // bottom-left corner.
        if(fpsLabel==null){
            BitmapFont font = getDefaultFont();
            Label.LabelStyle style = new Label.LabelStyle(font, font.getColor());
            fpsLabel = new Label("FPS",style);
            fpsLabel.setColor(Color.WHITE);
            fpsLabel.setFontScale(1.2f);
            fpsLabel.setY(10);
            fpsLabel.setX(10);
        }
        spriteBatch.begin();
        // Heap is shown in whole megabytes through integer division, e.g. 52,428,800 bytes / 1024
        // / 1024 = 50.
        fpsLabel.setText("FPS: " + Gdx.graphics.getFramesPerSecond()+", M: "+Gdx.app.getJavaHeap()/1024/1024 + ", TS: "+ Texture.getNumManagedTextures());
        fpsLabel.draw(spriteBatch,1);
        spriteBatch.end();
    }

    public void releasePreviousScreen(){
        // Acts only after a transition between two different named screens. It passes both names
        // to unloadExcept and then disposes the screen that was left.
        if(fromScreenName!=null&&toScreenName!=null&&!fromScreenName.equals(toScreenName)){
            PhaseResourceLoader.getInstance().unloadExcept(fromScreenName,toScreenName);
            Screen screen = findScreenByName(fromScreenName);
            if(screen!=null){
                screen.dispose();
            }
        }
    }


    public void setScreenWithLoading(Screen nextScreen){
        Screen prevScreen = getScreen();
        // True means the target's group was not loaded yet, so a loading transition is needed.
        boolean result = PhaseResourceLoader.getInstance().loadGroup(screenNames.get(nextScreen));
        if(result) {//如果当前场景的资源没有加载，则需要进入加载界面加载资源
            transitionScreen.setNextScreen(nextScreen);
            switchScreen(transitionScreen,true);
            // prevScreen was captured before switchScreen because getScreen() now returns the
            // transition screen, whose name would be null.
            fromScreenName = screenNames.get(prevScreen);
            toScreenName = screenNames.get(nextScreen);
        }else{//加载好了，直接显示
            this.setScreen(nextScreen);//不用增加过渡
            fromScreenName = null;
            toScreenName = null;
        }
    }

    /**
     * Unlike setScreen, this does not hide the outgoing screen. It is kept in previousScreen so
     * render keeps drawing it until hidePreviousScreen.
     */
    public void switchScreen(Screen nextScreen, boolean overlay){
        this.previousScreen = super.screen;
        super.screen = nextScreen;
        this.isOverlay = overlay;
        if(nextScreen!=null){
            nextScreen.show();
            nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    public void hidePreviousScreen(){
        // Requires a preceding switchScreen; with previousScreen null this throws a
        // NullPointerException.
        this.previousScreen.hide();
        this.previousScreen = null;
    }

    public BitmapFont getDefaultFont(){
        if(this.defaultFont==null){
            this.defaultFont = new BitmapFont();
            // Linear filtering keeps the default font smooth when the FPS label scales it by 1.2.
            defaultFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return defaultFont;
    }

    @Override
    public void create() {
        updateAspectRatio();
        initFonts();
        this.spriteBatch = new SpriteBatch();
        this.transitionScreen = new TransitionScreen();

        logoScreen = new LogoScreen();
        loadingScreen = new LoadingScreen();
        menuScreen = new MenuScreen();
        feedScreen = new MapScreen();
        levelScreen = new LevelMapScreen();
        leaderboardScreen = new LeaderboardScreen();
        gameScreen = new GameScreen();

        screenNames = new HashMap<Screen, String>();
        screenNames.put(logoScreen,"logoScreen");
        screenNames.put(loadingScreen,"loadingScreen");
        screenNames.put(menuScreen,"menuScreen");
        screenNames.put(feedScreen,"feedScreen");
        screenNames.put(levelScreen,"levelScreen");
        screenNames.put(leaderboardScreen,"leaderboardScreen");
        screenNames.put(gameScreen,"gameScreen");

        // Registers this instance globally; the autoplay classes reach it through
        // GameHolder.getGame.
        GameHolder.setGame(this);
        setScreen(logoScreen);
    }

    @Override
    public void dispose() {
        Gdx.app.log(GameConstants.gameName, "MyGame.dispose()");
        ResourceLoader.getInstance().dispose();
        PhaseResourceLoader.getInstance().dispose();

        AnimationManager.dispose();
        ActionFacade.dispose();
        ParticlePoolManager.dispose();
        SkeletonPools.dispose();
        FontManager.dispose();
        menuScreen.dispose();
        leaderboardScreen.dispose();
        gameScreen.dispose();

        spriteBatch.dispose();
    }

    @Override
    public void render() {
        if(previousScreen!=null){
            // In overlay mode the previous screen renders fully and the current one draws only its
            // frame on top. Otherwise the order and roles swap. Both paths cast to BaseScreen, so
            // screens passed to switchScreen must extend it.
            if(isOverlay){
                this.previousScreen.render(Gdx.graphics.getDeltaTime());
                if(super.screen!=null){
                    BaseScreen baseScreen = (BaseScreen) super.screen;
                    baseScreen.renderFrame(Gdx.graphics.getDeltaTime());
                }
            }else{
                if(super.screen!=null){
                    super.screen.render(Gdx.graphics.getDeltaTime());
                }
                BaseScreen baseScreen = (BaseScreen) this.previousScreen;
                baseScreen.renderFrame(Gdx.graphics.getDeltaTime());
            }
        }else{
            if (super.screen != null) super.screen.render(Gdx.graphics.getDeltaTime());
        }
        // Drawn last so the FPS line stays above both screens.
        drawFpsOverlay();
    }

    @Override
    public void setScreen(Screen screen) {
        if (super.screen != null) super.screen.hide();
        super.screen = screen;
        if (super.screen == null) return;
        super.screen.show();
        super.screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}

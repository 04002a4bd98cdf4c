/*
 * Shows a paged leaderboard screen whose rows come from an asynchronous request and are added to a
 * vertically scrolling table. The lifecycle runs in order: onPreShow resets paging state and loads
 * the player, onAfterSetup builds the views and requests page 1, and onLayoutReady attaches the
 * button listeners. Each response is posted to the render thread, where addRows turns it into
 * LeaderboardRow or TopRankRow actors and advances the page. When the player counts as logged in,
 * a MyInfoRow with the player's own rank, fetched by a second request, fills the info area;
 * otherwise a login button is shown.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.font.FontLabel;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.socialize.ShareTarget;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.utils.LoginPlatformStore;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScreen extends StageScreen {

	ScrollPane scrollPane;// 滚动面板
	Table rowTable;// 存放排行行的表格

	Group contentGroup;// 内容组

	// 子元素
	Actor closeButton;
	Actor loadMoreButton;
	Actor loginButton;
	Actor loadingIndicator;
	Actor titleLabel;// 标题
	Group myInfoGroup;// 我的信息

	/**
	 * Starts at 1 and is incremented by addRows after each batch, so it both selects the next page
	 * to request and offsets rank numbers.
	 */
	int page = 1;// 页号
	int pageSize = 20;// 每页显示数
	boolean closed = false;// 返回游戏界面标志
	boolean loading = false;// 加载数据标志
	/**
	 * Counts rows across all pages and is reset only in onPreShow, so only the first three rows
	 * ever shown become TopRankRow.
	 */
	int addedRows = 0;// 已添加的行数

	/**
	 * Hand-off between the request callback and addRows, which sets it back to null after building
	 * the rows.
	 */
	List<SocializeUser> users;// 查看排名时从服务器获取的用户
	UserProfile player;// 自己的信息

	/**
	 * The loading flag blocks a second request while one is pending and is cleared when the
	 * callback fires, whether or not data came back. A null result is replaced with an empty list,
	 * so addRows still runs, adds nothing and still advances the page.
	 */
	private void loadPage(int page, int pageSize) {
		if (!loading) {
			loading = true;
			loadingIndicator.setVisible(true);

			LorroLix.fileAccess.onResult(page, pageSize, new Callback() {
				@Override
				public void onResult(CallbackData result) {
					loading = false;
					users = (List<SocializeUser>) result.data;
					if (users == null) {
						users = new ArrayList<SocializeUser>();
					}
					// Row actors are built through Gdx.app.postRunnable so they are created on the
					// render thread; the closed check drops results that arrive after the screen
					// was left.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							if (!closed) {
								addRows();
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Joins every non-null display name into one string and passes it to FontManager.addText in a
	 * single call, before the rows create their name labels with FontManager.createLabel; any
	 * exception is logged and row building continues.
	 */
	private void cacheUserNameFont(List<SocializeUser> users) {
		if (users != null && users.size() > 0) {
			try {
				String names = "";
				for (int i = 0; i < users.size(); i++) {
					SocializeUser u = users.get(i);
					if (u.getDisplayName() != null) {
						names += u.getDisplayName();
					}
				}
				FontManager.addText(names);
			} catch (Exception e) {
				Gdx.app.error(GameConstants.gameName, "addFont() - error,e=" + e.getMessage(), e);
			}
		}
	}

	private void initViews() {
		// 添加背景
		super.addActor2(SceneUtils.createSizedImage("cores/bg", 720.0F, 1280.0F));

		// The layout must be applied before the findActor2 lookups below, which search it by name.
		super.applyToRoot("ui/screen/leaderboard.xml");

		// 获取元素
		contentGroup = (Group) findActor2("contentGroup");
		myInfoGroup = (Group) findActor2("myInfoGroup");
		closeButton = findActor2("close");
		loginButton = findActor2("login");
		loadMoreButton = findActor2("loadingMore");
		loadingIndicator = findActor2("loading");
		titleLabel = findActor2("title");

		// 创建滚动面板
		rowTable = new Table();
		scrollPane = new ScrollPane(rowTable);
		// Horizontal scrolling is off and vertical is on, and the pane is sized to fill
		// contentGroup.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setPosition(0f, 0f);
		scrollPane.setSize(contentGroup.getWidth(), contentGroup.getHeight());
		contentGroup.addActor(scrollPane);

		// Here isFirstLaunch true means the player is treated as logged in (onPreShow sets it when
		// a session exists): the player's own row is centred in myInfoGroup and the login button
		// is hidden.
		if(player.isFirstLaunch()){
			loginButton.setVisible(false);
			//自己的信息
			MyInfoRow myInfoRow = new MyInfoRow(player.getUser());
			myInfoRow.setPosition(myInfoGroup.getWidth()/2-myInfoRow.getWidth()/2, myInfoGroup.getHeight()/2-myInfoRow.getHeight()/2);
			myInfoGroup.addActor(myInfoRow);
		}else{
			loginButton.setVisible(true);
			ActionUtil.addActionByName(loginButton, "BtnPlay");
		}

	}

	/**
	 * 切换login平台
	 */
	private void toggleLoginPlatform(){
		// Only swaps facebook and weibo; any other platform value is left as is but is still saved
		// and shown as floating text.
		if(LorroLix.loginPlatform == LorroLix.LoginPlatform.facebook){
			LorroLix.loginPlatform = LorroLix.LoginPlatform.weibo;
		}else if(LorroLix.loginPlatform == LorroLix.LoginPlatform.weibo){
			LorroLix.loginPlatform = LorroLix.LoginPlatform.facebook;
		}
		LoginPlatformStore.getInstance().saveLoginPlatform();
		FloatingTextUtils.showFloatingText("size40", LorroLix.loginPlatform.toString(), Color.WHITE, 1.5f, 0.5f, getStage());
	}
	/**
	 * Resets paging and flags each time the screen is shown; player must be loaded here because
	 * initViews and the listeners read it.
	 */
	@Override
	protected void onPreShow() {
		page = 1;
		pageSize = 20;
		addedRows = 0;
		closed = false;
		loading = false;

		// 获取用户信息
		player = PlayerDataStore.getInstance().loadGameState();
		//若已登录,将firstLaunch设为true
		if (SocializeRegistry.session!=null && SocializeRegistry.session.isLoggedIn()) {
			// The flag is set on the in-memory profile so that initViews and the login button
			// treat the player as logged in.
			player.setFirstLaunch(true);
		}

	}

	/**
	 * initViews must run before loadPage, because loadPage shows loadingIndicator and the rows go
	 * into rowTable.
	 */
	@Override
	protected void onAfterSetup() {
		initViews();

		loadPage(page, pageSize);
	}

	@Override
	protected void onLayoutReady() {

		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Set before leaving so pending callbacks skip adding rows to this screen.
				closed = true;
				exitApp();
				super.clicked(event, x, y);
			}

		});
		loadMoreButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");

				// While a request is pending the click only plays the sound; otherwise the current
				// page value, already advanced by addRows, is requested.
				if (!loading) {
					loadingIndicator.setVisible(true);

					loadPage(page, pageSize);

					super.clicked(event, x, y);
				}
			}

		});
		loginButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");

				//未登录时跳转至menu界面
				if(!player.isFirstLaunch()){
					// Only when not logged in: the menu screen is told to connect automatically
					// and is shown.
					Match3Game game = GameHolder.getGame(Match3Game.class);
					game.menuScreen.setAutoConnect(true);
					game.setScreenWithLoading(game.menuScreen);
				}

				super.clicked(event, x, y);
			}
		});
		//切换登录平台的功能按钮
		titleLabel.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				//双击标题,切换登录平台
				long now = System.currentTimeMillis();
				// The label's user object holds the time of the last touch; a second touch within
				// 500 ms toggles the platform and clears it, so a third touch starts a new pair
				// rather than toggling again.
				if(titleLabel.getUserObject()!=null){
					long last = (Long)titleLabel.getUserObject();
					if(now - last <= 500){
						titleLabel.setUserObject(null);
						toggleLoginPlatform();
					}else{
						titleLabel.setUserObject(now);
					}
				}else{
					titleLabel.setUserObject(now);
				}

				return true;
			}
		});

	}

	@Override
	protected void exitApp() {
		SoundManager.playSound("sound.button.click");

		Match3Game game = GameHolder.getGame(Match3Game.class);
		game.setScreenWithLoading(game.levelScreen);
	}

	/**
	 * 添加行
	 */
	public void addRows() {
		cacheUserNameFont(users);

		// Ranks continue across pages: with page 2 and pageSize 20, i = 1 gives rank 21.
		for (int i = 1; i <= users.size(); i++) {
			ShareTarget user = users.get(i - 1);
			int rank = (page - 1) * pageSize + i;

			LeaderboardRow row = null;
			addedRows++;
			// addedRows runs across pages, so rows 1 to 3 of the first page get the top style and
			// later pages never do.
			if (addedRows <= 3) {
				row = new TopRankRow(rank, user);
			} else {
				row = new LeaderboardRow(rank, user);
			}
			rowTable.row();
			rowTable.add(row);
		}

		// Clearing users and advancing page prepare the next request from the load-more button.
		users = null;
		page++;
		loadingIndicator.setVisible(false);

		// From the second loaded batch on, after a 0.4 second delay, the pane scrolls to the
		// rectangle at the content origin, which in scene2d's y-up coordinates is the bottom of
		// the table, where the new rows were added.
		if (page > 2) {
			scrollPane.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
				@Override
				public void run() {
					scrollPane.scrollTo(0, 0, stage.getWidth(), stage.getHeight());
				}
			})));
		}
	}

	/**
	 * 排行行
	 */
	class LeaderboardRow extends Group{
	
		/**
		 * rowBg line
		 */
		Image rowBackground;
		/**
		 * headImage
		 */
		Image headImage;
		/**
		 * rankLabel
		 */
		Label rankLabel;
		/**
		 * scoreLabel
		 */
		Label scoreLabel;
		/**
		 * levelLabel
		 */
		Label levelLabel;
		/**
		 * nameGroup
		 */
		Group nameGroup;

		ShareTarget user;
		int rank;//排名
		int score;//分数
		int passLevel;//过关数
	
		/**
		 * The order matters: the layout must be loaded before bindViews can find its actors, and
		 * styling, head image and data all use those actors. An exception is only printed, so a
		 * row may stay partly built.
		 */
		public LeaderboardRow(int rank, ShareTarget user) {
			this.rank = rank;
			this.user = user;

			try {
				styleLine();

				bindViews();

				applyRowStyle();

				addHeadImage();

				// 填充数据
				fillData();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * 行的外边框
		 */
		protected void styleLine() {
			UiFactory.loadLayoutByName(this, "leaderboardLine");
		}
	
		/**
		 * 初始化所有控件
		 */
		protected void bindViews() {
			this.rowBackground = (Image) findActor("rowBg");
			this.headImage = (Image) findActor("headImg");
			this.rankLabel = (Label) findActor("rankLabel");
			this.scoreLabel = (Label) findActor("scoreLabel");
			this.levelLabel = (Label) findActor("levelLabel");
			this.nameGroup = (Group) findActor("nameGroup");
		}
		
		protected void applyRowStyle() {
			// 排名(普通排名显示的是排名号)
			rankLabel.setVisible(true);
			rowBackground.setDrawable(UiFactory.create("rowBg4", Image.class).getDrawable());
		}
	
		/**
		 * 添加头像
		 */
		protected void addHeadImage() {
			Drawable defaultDrawable = UiFactory.create("headSomeone", Image.class).getDrawable();
			
			RemoteImage image = new RemoteImage(user.getChannalUserId(), user.getHeadPicUrl(), defaultDrawable);
			image.setSize(headImage.getWidth(), headImage.getHeight());
			image.setPosition(headImage.getX(), headImage.getY());
			
			addActor(image);
		}
		
		/**
		 * 填充数据
		 */
		protected void fillData() {
			FontLabel nameLabel = FontManager.createLabel(user.getDisplayName(), Color.BLUE);
			nameGroup.addActor(nameLabel);
			
			scoreLabel.setText(String.valueOf(user.getScore()));
			levelLabel.setText(String.valueOf(user.getPassLevel()));
			// A rank of 0 or less, as MyInfoRow passes before its own rank arrives, is shown as
			// "?".
			if(rank<=0){
				rankLabel.setText("?");
			}else{
				rankLabel.setText(String.valueOf(rank));
			}
			
			// 居中处理
			SceneUtils.centerLabelHorizontally(levelLabel);
			SceneUtils.centerLabelHorizontally(rankLabel);
		}
	}

	/**
	 * Top three rows: a separate layout, the rank number hidden, and a background chosen by rank.
	 */
	class TopRankRow extends LeaderboardRow{
	
		public TopRankRow(int rank, ShareTarget user) {
			super(rank, user);
		}
	
		@Override
		protected void styleLine() {
			UiFactory.loadLayoutByName(this, "leaderboardLineTop");
		}
	
		@Override
		protected void applyRowStyle() {
			rankLabel.setVisible(false);
	
			// The background depends on the rank value, not on row position; rank 1, 2 or 3 maps
			// to rowBg1, rowBg2 or rowBg3, and any other rank keeps the layout's own background.
			if (rank == 1) {
				rowBackground.setDrawable(UiFactory.create("rowBg1", Image.class).getDrawable());
			} else if(rank == 2){
				rowBackground.setDrawable(UiFactory.create("rowBg2", Image.class).getDrawable());
			} else if(rank == 3){
				rowBackground.setDrawable(UiFactory.create("rowBg3", Image.class).getDrawable());
			}
		}
	}

	/**
	 * 我的信息
	 *
	 */
	class MyInfoRow extends LeaderboardRow{

		/**
		 * Built with rank 0, so it first shows "?" until loadMyRank's response replaces rank,
		 * score and level.
		 */
		public MyInfoRow(ShareTarget user) {
			super(0, user);
			loadMyRank();
		}

		@Override
		protected void applyRowStyle() {
			rankLabel.setVisible(true);
			rowBackground.setDrawable(UiFactory.create("rowBg5", Image.class).getDrawable());
		}

		/**
		 * 加载自己的排名 <br>
		 * 需要通过后台请求来查找自己的排名,需要传入当前过关数和得分
		 * 
		 */
		private void loadMyRank(){
			//过关数
			int passLevel = user.getPassLevel();
			//得分
			int score = user.getScore();
			//从后台查找数据
			LorroLix.fileAccess.onFailure(passLevel, score, new Callback() {
				@Override
				public void onResult(CallbackData result) {
					// Fields are updated only when the request succeeded and returned data;
					// otherwise the row keeps its initial values.
					if(result.result){
						GetUserRankPositionResp data = (GetUserRankPositionResp) result.data;
						if(data!=null){
							rank = data.getCount();
							MyInfoRow.this.passLevel = data.getPassLevel();
							MyInfoRow.this.score = data.getScore();
							
							// The labels are updated on the render thread, and only while the
							// screen is still open.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									if (!closed) {
										
										//显示自己的排名等信息
										showMyRank();
									}
								}
							});
						}
					}
				}
			});
		}
		
		
		/**
		 * 显示自己的排名信息
		 */
		private void showMyRank(){
			rankLabel.setText(String.valueOf(rank));
			scoreLabel.setText(String.valueOf(score));
			levelLabel.setText(String.valueOf(passLevel));
			//根据位数大小设置字体显示
			int size = (rank+"").length();
			// The scale depends on the number of digits: rank 1234 has four digits and gets 0.9,
			// five digits get 0.85, and every other length, shorter or longer, gets 0.8.
			if(size == 4){
				rankLabel.setFontScale(0.9f);
			}else if(size == 5){
				rankLabel.setFontScale(0.85f);
			}else{
				rankLabel.setFontScale(0.8f);
			}
			
			SceneUtils.centerLabelHorizontally(rankLabel);
		}
	}
}

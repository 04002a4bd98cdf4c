/*
 * Builds the player's avatar from the "head" layout and swaps its headImage drawable for the
 * social profile picture when a session is logged in.
 */
package com.elnevex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.entity.UserProfile;

/**
 * 用户头像控件
 */
public class PlayerHead extends Group {

    public PlayerHead(UserProfile user) {
        Group headPanel = UiFactory.create("head", Group.class);
        headPanel.setPosition(0, 0);
        setSize(headPanel.getWidth(), headPanel.getHeight());
        addActor(headPanel);


        Image headImage = headPanel.findActor("headImage");
        // Without a logged-in session or a social user, the layout's default image stays. The
        // RemoteImage is never added to the group; only its drawable is used, starting from the
        // "headSomeone" image.
        if (SocializeRegistry.session != null && SocializeRegistry.session.isLoggedIn()) {
            SocializeUser su = user.getUser();
            if (su != null) {
                Image emptyImage = UiFactory.create("headSomeone", Image.class);
                RemoteImage ri = new RemoteImage(su.getHeadPicFileName(), su.getHeadPicUrl(), emptyImage.getDrawable());
                headImage.setDrawable(ri.getDrawable());
            }
        }
    }
}

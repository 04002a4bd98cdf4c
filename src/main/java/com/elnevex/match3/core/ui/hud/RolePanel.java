/*
 * Builds five booster role cards into layout slots and lets the player pick up to three of them
 * for a level. Two checks decide which cards are usable, and both are repeated after every tap:
 * the player's passed level against each booster's unlock level, and whether the level gives the
 * booster's element a chance above zero. A tap on an enabled card toggles its selection or, when
 * the card reports ready, switches it between hungry and idle; then every card is recomputed and
 * redrawn. getSelectedBoosters reports the selection in the order the cards were picked.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.game.BoosterRolePanel;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RolePanel extends Group {

    /**
     * All five cards in A to E order; refreshRoles and addClickListeners iterate this list.
     */
    List<BoosterRolePanel> cards = new ArrayList<>();
    /**
     * Cards picked for the level, in pick order. Once three are picked, refreshRoles disables
     * every other card, which keeps the selection at three at most.
     */
    List<BoosterRolePanel> selectedCards = new ArrayList<>();

    LevelDataDefinition levelData;
    /**
     * Maps element code to chance for this level; it is read once in the constructor.
     */
    Map<String, Integer> elementChances;

    public RolePanel(LevelDataDefinition levelData) {
        this.levelData = levelData;
        this.elementChances = levelData.getElementChance();
        init();
    }

    /**
     * Raises the card's slot group, not the card. An oversized z-index moves that group after its
     * siblings, so the card draws over the neighbouring slots.
     */
    private void bringToFront(Actor actor) {
        if (actor.getParent() != null) {
            actor.getParent().setZIndex(Integer.MAX_VALUE);
        }
    }

    /**
     * A missing entry or a chance of zero makes the booster unusable in this level.
     */
    private boolean hasElementChance(BoosterRolePanel card) {
        Integer value = elementChances.get(card.getBoosterType().elementType.code);
        return value != null && value > 0;
    }

    /**
     * Unlocks one level early: with unlockedLevel 5, the card opens once passLevel reaches 4. The
     * game state is fetched from the store on each call.
     */
    private boolean isUnlocked(BoosterRolePanel card) {
        return PlayerDataStore.getInstance().loadGameState().getUser()
                .getPassLevel() >= card.getBoosterType().unlockedLevel - 1;
    }

    /**
     * refreshRoles needs the cards made by createRoles, and the listeners are attached to that
     * same list.
     */
    private void init() {
        UiFactory.loadLayoutByName(this, "rolesGroup");
        createRoles();
        refreshRoles();
        addClickListeners();
    }

    private void attachClickHandler(BoosterRolePanel roleCard) {
        roleCard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps while a card is posing are ignored entirely, including the dialog and the
                // refresh.
                if (roleCard.getPosing()) {
                    return;
                }

                roleCard.showDialog();
                bringToFront(roleCard);

                // Locked or disabled cards still show their dialog but never change the selection.
                // A selected card is deselected; a ready card toggles between hungry and idle
                // without being selected; any other card is selected and poses.
                if (roleCard.getUnlocked() && roleCard.getRoleEnabled()) {
                    if (selectedCards.contains(roleCard)) {
                        selectedCards.remove(roleCard);
                        roleCard.playNoHungry();
                    } else if (roleCard.isReady()) {
                        if (roleCard.getHungry()) {
                            roleCard.resetToIdle();
                        } else {
                            roleCard.playHungry();
                        }
                    } else {
                        selectedCards.add(roleCard);
                        roleCard.playPose();
                    }
                }
                // Runs after every handled tap, so the three-card limit and the enabled states
                // follow the new selection.
                refreshRoles();
                super.clicked(event, x, y);
            }
        });
    }

    private void createRoles() {
        BoosterRolePanel groupAPanel = new BoosterRolePanel(BoosterType.eleA);
        BoosterRolePanel groupBPanel = new BoosterRolePanel(BoosterType.eleB);
        BoosterRolePanel groupCPanel = new BoosterRolePanel(BoosterType.eleC);
        BoosterRolePanel groupDPanel = new BoosterRolePanel(BoosterType.eleD);
        BoosterRolePanel groupEPanel = new BoosterRolePanel(BoosterType.eleE);

        Group groupA = findActor("roleGroupA");
        Group groupB = findActor("roleGroupB");
        Group groupC = findActor("roleGroupC");
        Group groupD = findActor("roleGroupD");
        Group groupE = findActor("roleGroupE");

        groupA.addActor(groupAPanel);
        groupB.addActor(groupBPanel);
        groupC.addActor(groupCPanel);
        groupD.addActor(groupDPanel);
        groupE.addActor(groupEPanel);

        cards.add(groupAPanel);
        cards.add(groupBPanel);
        cards.add(groupCPanel);
        cards.add(groupDPanel);
        cards.add(groupEPanel);
    }

    private void addClickListeners() {
        for (BoosterRolePanel card : cards) {
            attachClickHandler(card);
        }
    }

    private void refreshRoles() {
        for (BoosterRolePanel card : cards) {
            if (isUnlocked(card)) {
                card.setUnlocked(true);
                if (hasElementChance(card)) {
                    if (!selectedCards.contains(card)) {
                        // Once three cards are selected, every other card is disabled, while the
                        // selected ones stay enabled so they can be deselected.
                        if (selectedCards.size() < 3) {
                            card.setRoleEnabled(true);
                        } else {
                            card.setRoleEnabled(false);
                        }
                    } else {
                        card.setRoleEnabled(true);
                    }
                } else {
                    card.setRoleEnabled(false);
                }
            } else {
                // Locked cards keep whatever roleEnabled value they had; only the unlocked flag
                // changes.
                card.setUnlocked(false);
            }
            card.refresh();
        }
    }

    /**
     * Builds a new list on each call, so callers can change it without affecting the selection.
     */
    public List<BoosterType> getSelectedBoosters() {
        List<BoosterType> result = new ArrayList<>();
        for (BoosterRolePanel card : selectedCards) {
            result.add(card.getBoosterType());
        }
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BoosterRolePanel> getCards() {
        return cards;
    }
}

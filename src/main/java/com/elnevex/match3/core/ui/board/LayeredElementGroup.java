/*
 * Splits the elements into two subgroups: special elements go to a front group that draws above a
 * back group holding all the rest. It does this by overriding addAllElements, which the parent's
 * createElements calls after filling the map. addElement depends on that override having run
 * first, since both groups are created there.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

public class LayeredElementGroup extends ElementGroup {

	Group backGroup;
	Group frontGroup;

	public LayeredElementGroup(BoardStage screen) {
		super(screen);
	}


	/**
	 * Adds the elements to the background or foreground Groups.
	 */
	private void addElementsToLayers() {
		for (int rows = level.boardRows - 1; rows >= 0; rows--) {
			for (int cols = 0; cols < level.boardCols; cols++) {
				BoardElement element = elements.get(new GridPoint2(cols, rows));
				if (element != null) addElement(element);
			}
		}
	}

	@Override
	public void addElement(BoardElement element) {
		if (element.elementType != ElementType.blank) {
			// Special elements go in front and all others behind.
			if (element.isSpecial())
				frontGroup.addActor(element);
			else
				backGroup.addActor(element);

		}
	}

	@Override
	protected void addAllElements() {
		backGroup = new Group();

		backGroup.setTransform(false);
		backGroup.setSize(level.boardCols * 98f, level.boardRows * 98f);

		frontGroup = new Group();

		frontGroup.setTransform(false);
		// childrenOnly lets the elements inside this group receive touches while the group itself
		// is never hit.
		frontGroup.setTouchable(Touchable.childrenOnly);

		addElementsToLayers();

		// The groups are attached after they are filled, with the front group added last so it
		// draws on top.
		addActor(backGroup);
		addActor(frontGroup);
	}

}

/*
 * Turns one cell description from level data into a ready BoardElement. The description is a
 * string map keyed by "elements", "magics", "binds", "numbers", "dynamics" and "locks".
 * buildElement first resolves the element type: a fixed code, a weighted random pick from the
 * level's chance table, or null for a cell that holds nothing. It then creates the element,
 * attaches the optional magic, bind, dynamic and lock parts, and wires touch input.
 * pickWeightedKey does the weighted draw over the keys with positive weight.
 */
package com.elnevex.match3.core.factory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.elnevex.match3.core.BindableElement;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.DynamicElement;
import com.elnevex.match3.core.HardLock;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.Barrier;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.elements.BringDownElement;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.elements.Devourer2;
import com.elnevex.match3.core.elements.DropableBarrier;
import com.elnevex.match3.core.elements.InvisibleElement;
import com.elnevex.match3.core.elements.ScoreElement;
import com.elnevex.match3.core.elements.StaticBarrier;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.utils.ElementRemover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementFactory {
	
	/**
	 * The randomAll code triggers a weighted draw, the nullHolder code yields null (no element),
	 * and any other key is looked up directly.
	 */
	public static ElementType chooseElementType(String key, Map<String, Integer> chance) {
		if (ElementType.randomAll.code.equals(key)) {
			return randomElementType(chance);
		} else if (ElementType.nullHolder.code.equals(key)) {
			return null;
		} else {
			return ElementType.getElementType(key);
		}
	}


	/**
	 * Types with their own class are built through their constructors. Any other type comes from
	 * ElementRemover.obtain, so its board and cell are set afterwards instead of being passed in.
	 */
	private static BoardElement createElement(int col, int row, ElementType elementType, BoardStage context, Map<String, String> seq) {
		BoardElement element = null;
		switch (elementType) {
			case barrier:
			case barrierTwo:
			case barrierThree:
				element = new Barrier(col, row, elementType, context);
				break;
			case dropableBarrier:
			case dropableBarrierTwo:
			case dropableBarrierThree:
				element = new DropableBarrier(col, row, elementType, context);
				break;
			case devourer:
			case devourerTwo:
				element = new Devourer(col, row, elementType, context);
				break;
			case goal:
				element = new BringDownElement(col, row, elementType, context);
				break;
			case blank:
				element = new InvisibleElement(col, row, elementType, context);
				break;
			case space:
				element = new ScoreElement(col, row, elementType, context);
				break;
			case dropableBlank:
				element = new StaticBarrier(col, row, elementType, context);
				break;
			case barrierProducerA:
			case barrierProducerB:
			case barrierProducerC:
			case barrierProducerD:
			case barrierProducerE:
			case randomBarrierProducer:
				// Every producer type needs a "numbers" entry, because a missing or non-numeric
				// value makes parseInt throw NumberFormatException.
				int numbers = Integer.parseInt(seq.get("numbers"));
				element = new BarrierProducer(col, row, numbers, elementType, context);
				break;
			case ghost:
				element = new Devourer2(col, row, elementType, context);
				break;
			default:
				element = ElementRemover.obtain(elementType);
				element.setBoard(context);
				element.setCell(col, row);
				break;
		}
		
		return element;
	}
	
	public static BoardElement buildElement(int col, int row, Map<String, String> seq, BoardStage context) {
		Map<String, Integer> chance = context.board.levelData.getElementChance();
		
		ElementType elementType = chooseElementType(seq.get("elements"), chance);
		
		BoardElement element = null;
		// A null type returns before any part is parsed or created, so the cell stays empty.
		if (elementType == null) {
			return null;
		}
		
		// Each optional part comes back null when its key is absent or its value is not
		// recognised. Only the parts that are present get attached below.
		MagicType magicType = parseMagicType(seq);
		BindableElement bind = parseBind(seq);
		DynamicElement dynamic = parseDynamic(seq);
		HardLock lock = parseLock(seq);

		element = createElement(col, row, elementType, context, seq);
		if (element == null) {
			return null;
		}
		
		// initController runs before any optional part is attached, and onTapped runs only after
		// all of them are in place.
		element.initController();

		if (magicType != null) {
			// The same Magic instance is stored as both the top link and the link.
			Magic magic = MagicFactory.createMagic(magicType);
			element.setTopLink(magic);
			element.setLink(magic);
		}
		if (bind != null) {
			element.setTapHandler(bind);
		}
		if (dynamic != null) {
			element.setInputListener(dynamic);
		}
		if (lock != null) {
			element.setActionHandler(lock);
		}
		
		element.onTapped();

		// Blank and dropable-blank elements get no touch listener, which matches the blank rule in
		// ElementEntityFactory.
		if (element.getElementType() != ElementType.blank && element.getElementType() != ElementType.dropableBlank) {
			addTouchListener(element, context);
		}
		return element;
	}

	/**
	 * Keys with weight 0 or less are dropped. Example: {b=2, a=3, c=0} gives keys [a,b], running
	 * totals [3,5] and total 5. A target of 0–2 picks a and 3–4 picks b. An empty or
	 * all-nonpositive table leaves keys empty, so get(0) throws.
	 */
	public static String pickWeightedKey(Map<String, Integer> chance) {
		int total = 0;
		List<String> keys = new ArrayList<String>();
		Map<String, Integer> values = new HashMap<String, Integer>();
		for (String key : chance.keySet()) {
			Integer v = chance.get(key);
			if (v > 0) {
				total += v;
				values.put(key, v);
				keys.add(key);
			}
		}
		// Sorting fixes the key order, so a given random target maps to the same key whatever the
		// map's iteration order.
		Collections.sort(keys);
		int[] subTotal = new int[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (i == 0) {
				subTotal[i] = values.get(key);
			} else {
				subTotal[i] = values.get(key) + subTotal[i - 1];
			}
		}
		// MathUtils.random(int,int) includes both ends, which keeps the target in 0..total-1.
		int target = MathUtils.random(0, total - 1);
		int index = 0;
		// Picks the first index whose running total is greater than the target.
		for (int i = 0; i < keys.size(); i++) {
			if (target >= subTotal[i]) {
				continue;
			}
			index = i;
			break;
		}
		return keys.get(index);
	}

	/**
	 * touchDown registers the element, and the drag then reports enter and exit as the pointer
	 * crosses other elements. scene2d sends touchUp to this listener only when touchDown returned
	 * true.
	 */
	private static void addTouchListener(final BoardElement element, final BoardStage context) {
		element.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Input only counts while inputEnabled is set and no hint is showing; returning
				// false tells the stage the touch is not taken.
				if (context.board.inputEnabled && !context.board.hintShown) {
					element.registerSelf();
					return true;
				}
				return false;
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Entering only queues a move for a frozen element while input is enabled.
				if (element.isFrozen() && context.board.inputEnabled) {
					element.enqueueMove();
					super.enter(event, x, y, pointer, fromActor);
				}
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				// Exit queues a removal whatever the input or hint state is.
				element.enqueueRemove();
				super.exit(event, x, y, pointer, toActor);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				element.unregisterSelf();
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}

	public static ElementType randomElementType(Map<String, Integer> chance) {
		String key = pickWeightedKey(chance);
		return ElementType.getElementType(key);
	}

	/**
	 * Scans every MagicType for one whose code equals the "magics" value, and returns null when
	 * none matches.
	 */
	private static MagicType parseMagicType(Map<String, String> seq) {
		MagicType topMagicType = null;
		String topMagicStr = seq.get("magics");
		if (topMagicStr != null) {
			for (MagicType type : MagicType.values()) {
				if (topMagicStr.equals(type.code)) {
					topMagicType = type;
					break;
				}
			}
		}
		return topMagicType;
	}

	/**
	 * A lock is created only when the "locks" value equals HardLock.tag.
	 */
	private static HardLock parseLock(Map<String, String> seq) {
		HardLock lock = null;
		String lockStr = seq.get("locks");
		if (lockStr != null && lockStr.equals(HardLock.tag)) {
			lock = new HardLock();
		}
		return lock;
	}

	private static DynamicElement parseDynamic(Map<String, String> seq) {
		DynamicElement dynamic = null;
		String dynamicStr = seq.get("dynamics");
		if (dynamicStr != null && dynamicStr.equals(DynamicElement.elementKey)) {
			dynamic = new DynamicElement();
		}
		return dynamic;
	}

	/**
	 * Both "binds" and "numbers" must be present. "i" builds a bind with true as its first
	 * argument and "h" with false, and any other value gives null. BumpHandler writes "i" back
	 * when the bind's movable flag is set. The "numbers" key is shared with the producer count.
	 */
	private static BindableElement parseBind(Map<String, String> seq) {
		String bind = seq.get("binds");
		BindableElement result = null;
		String numbersStr = seq.get("numbers");
		if (bind != null && numbersStr != null) {
			int numbers = Integer.parseInt(numbersStr);
			if (bind.equals("i")) {
				result = new BindableElement(true, numbers);
			} else if (bind.equals("h")) {
				result = new BindableElement(false, numbers);
			}
		} 
		return result;
	}
}

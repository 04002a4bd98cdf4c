/*
 * Maps a MagicType to a new instance of its Magic class. ElementFactory.buildElement calls it when
 * a cell has a "magics" entry.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.magic.BigCrossMagic;
import com.elnevex.match3.core.magic.ClearMagic;
import com.elnevex.match3.core.magic.CrossMagic;
import com.elnevex.match3.core.magic.GridMagic;
import com.elnevex.match3.core.magic.HorizontalMagic;
import com.elnevex.match3.core.magic.VerticalMagic;

public class MagicFactory {
	
	public static Magic createMagic(MagicType magicType) {
		Magic magic = null;
		// A null type throws NullPointerException here, and a type that matches no case returns
		// null.
		switch (magicType) {
			case horizontal:
				magic = new HorizontalMagic();
				break;
			case vertical:
				magic = new VerticalMagic();
				break;
			case cross:
				magic = new CrossMagic();
				break;
			case grid:
				magic = new GridMagic();
				break;
			case bigCross:
				magic = new BigCrossMagic();
				break;
			case clear:
				magic = new ClearMagic();
				break;
		}
		return magic;
	}

}

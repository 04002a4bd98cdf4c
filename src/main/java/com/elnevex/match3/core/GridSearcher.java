/*
 * Grid queries over a GameBoard: random picks of candidate elements, filters by type code or exact
 * class, layer tiles in a range, match detection, and growth of a selected set through link
 * targets and adjacent matches. Range searches walk rows then columns with inclusive minimum and
 * exclusive maximum bounds, defaulting to minCol/visibleColumns and minRow/visibleRows. Match
 * methods read from a caller-supplied lookup map keyed by GridPoint2, so that map must already
 * reflect the positions being tested. findGroups, addLinkedElements and addAdjacentMatches append
 * into a shared output list and use contains checks to avoid adding an element twice.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.elements.NormalElement;
import com.elnevex.match3.core.elements.PlainElement;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridSearcher {
	public GameBoard board;
	
	public GridSearcher(GameBoard board) {
		this.board = board;
	}
	
	/**
	 * Determine whether the two points are adjacent (horizontally or vertically)
	 * @param pt1
	 * @param pt2
	 * @return
	 */
	public static boolean areAdjacent(GridPoint2 pt1,GridPoint2 pt2){
		// Only orthogonal neighbors count: (2,3) and (2,4) give true, while (2,3) and (3,4) or a
		// point compared with itself give false.
		return (pt1.x == pt2.x && Math.abs(pt1.y - pt2.y) == 1) ||
				(pt1.y == pt2.y && Math.abs(pt1.x - pt2.x) == 1);
	}

	/**
	 * Null checks come first so isFrozen and matchesType are never called on null; both elements
	 * must also be frozen.
	 */
	private boolean areConnected(BoardElement element, BoardElement neighbor) {
		return neighbor != null
				&& element != null
				&& element.isFrozen()
				&& neighbor.isFrozen()
				&& element.matchesType(neighbor);
	}
	
	/**
	 * Whether the list is non-null and has at least one item
	 * @param list
	 * @return
	 */
	public static boolean isNotEmpty(List<?> list){
		return list != null && list.size() > 0;
	}

	public List<BoardElement> pickRandomElements(int count){
		return pickRandomElements(count, null);
	}
	
	/**
	 * Candidates are NormalElements in the visible area that are neither PlainElement nor
	 * BarrierProducer, have no top link, action handler or tap handler, and are not in excludes
	 * (null excludes nothing). After shuffling, the first count are returned, so the result holds
	 * min(count, candidates) distinct elements, and a count of zero or less yields an empty list.
	 */
	public List<BoardElement> pickRandomElements(int count, List<BoardElement> excludes){
		List<BoardElement> result = new ArrayList<BoardElement>();
		Array<BoardElement> elements = new Array<BoardElement>();
		for (int i=board.minRow; i<board.visibleRows; i++){
			for (int j=board.minCol; j<board.visibleColumns; j++){
				BoardElement element = board.getTile(j, i);
				if (element != null && element.getTopLink()==null
						&& element.getActionHandler() == null
						&& element.getTapHandler() == null
						&& element instanceof NormalElement
						&& !(element instanceof PlainElement)
						&& !(element instanceof BarrierProducer)
						&& (excludes == null || excludes.contains(element) == false)){
					elements.add(element);
				}
			}
		}
		if (elements.size > 0){
			elements.shuffle();
		}
		for (int i=0; i<elements.size && i<count; i++){
			result.add(elements.get(i));
		}
		return result;
	}
	
	public List<BoardElement> getElementsOfType(ElementType type) {
		return getElementsOfType(type, board.minCol, board.visibleColumns, board.minRow, board.visibleRows);
	}
	
	/**
	 * Matching is by the type's code string, so any element whose type reports that code is
	 * included.
	 */
	public List<BoardElement> getElementsOfType(ElementType type, int minCol, int maxCol,int minRow,int maxRow) {
		return getElementsOfCode(type.code, minCol, maxCol, minRow, maxRow);
	}

	public List<BoardElement> getElementsOfClass(Class<?> cls) {
		return getElementsOfClass(cls, board.minCol, board.visibleColumns, board.minRow, board.visibleRows);
	}
	
	/**
	 * Gets all elements of a specific class within the region
	 * @param cls
	 * @param minCol
	 * @param maxCol
	 * @param minRow
	 * @param maxRow
	 * @return
	 */
	public List<BoardElement> getElementsOfClass(Class<?> cls ,int minCol, int maxCol,int minRow,int maxRow) {
		// Uses exact class equality, so instances of subclasses of cls are not returned.
		List<BoardElement> result = new ArrayList<BoardElement>();
		for(int row = minRow;row < maxRow;row++){
			for(int col = minCol;col < maxCol;col++){
				BoardElement tile = board.getTile(col, row);
				if(tile != null && tile.getClass().equals(cls) ){
					result.add(tile);
				}
			}
		}
		return result;
	}

	/**
	 * Tiles that report isCrushed are left out of the result.
	 */
	public List<Tile> getLayerItems(String layerName) {
		return getLayerItemsInRange(layerName, board.minCol, board.visibleColumns, board.minRow,
				board.visibleRows);
	}

	public List<BoardElement> getElementsOfCode(String code, int minCol, int maxCol,int minRow,int maxRow) {
		List<BoardElement> result = new ArrayList<BoardElement>();
		for(int row = minRow;row < maxRow;row++){
			for(int col = minCol;col < maxCol;col++){
				BoardElement tile = board.getTile(col, row);
				if(tile != null && tile.getElementType().code.equals(code) ){
					result.add(tile);
				}
			}
		}
		return result;
	}

	/**
	 * Returns only the direct targets present in lookup, without following their own links or
	 * checking movability; empty when src has no top link.
	 */
	public List<BoardElement> getLinkedElements(Map<GridPoint2, BoardElement> lookup, BoardElement src) {
		List<BoardElement> result = new ArrayList<BoardElement>();
		if (src.getTopLink() != null) {
			List<GridPoint2> destList = src.getTopLink().getTargets(lookup);
			if (destList != null && destList.size() > 0) {
				for (GridPoint2 dest : destList) {
					BoardElement element = lookup.get(dest);
					if (element != null) {
						result.add(element);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gets the frozen neighbors in all 8 directions that match the tile's type, within the area;
	 * null if the tile itself is not frozen
	 * @param lookup
	 * @param tile
	 * @param minCol
	 * @param maxCol
	 * @param minRow
	 * @param maxRow
	 * @return
	 */
	public List<BoardElement> getConnectedNeighbors(Map<GridPoint2, BoardElement> lookup, BoardElement tile, int minCol, int maxCol, int minRow, int maxRow) {
		// Returns null rather than an empty list for a tile that is not frozen, so callers must
		// check for null, as findFirstMatch does.
		if (tile.isFrozen() == false)
		{
			return null;
		}
		// Here the local named row holds the column index and col holds the row index, so each
		// call below passes (column, row), and northern is one row index higher.
		int row = tile.getColumn();
		int col = tile.getRow();
		BoardElement northern = board.getTileInArea(lookup, row, col+1, minCol, maxCol, minRow, maxRow);
		BoardElement southern = board.getTileInArea(lookup, row, col-1, minCol, maxCol, minRow, maxRow);
		BoardElement western = board.getTileInArea(lookup, row-1, col, minCol, maxCol, minRow, maxRow);
		BoardElement eastern = board.getTileInArea(lookup, row+1, col, minCol, maxCol, minRow, maxRow);
		BoardElement northwest = board.getTileInArea(lookup, row-1, col+1, minCol, maxCol, minRow, maxRow);
		BoardElement southwest = board.getTileInArea(lookup, row-1, col-1, minCol, maxCol, minRow, maxRow);
		BoardElement northeast = board.getTileInArea(lookup, row+1, col+1, minCol, maxCol, minRow, maxRow);
		BoardElement southeast = board.getTileInArea(lookup, row+1, col-1, minCol, maxCol, minRow, maxRow);
		// Neighbors are added in the fixed order N, S, W, E, NW, SW, NE, SE, which decides which
		// two findFirstMatch takes.
		List<BoardElement> result = new ArrayList<BoardElement>();

		if(areConnected(tile, northern)) result.add(northern);
		if(areConnected(tile, southern)) result.add(southern);
		if(areConnected(tile, western)) result.add(western);
		if(areConnected(tile, eastern)) result.add(eastern);
		if(areConnected(tile, northwest)) result.add(northwest);
		if(areConnected(tile, southwest)) result.add(southwest);
		if(areConnected(tile, northeast)) result.add(northeast);
		if(areConnected(tile, southeast)) result.add(southeast);
		return result;
	}

	/**
	 * Returns a new list that starts with tiles in their order, followed by each tile's transitive
	 * movable link targets, each added once; the input list is not modified.
	 */
	public List<BoardElement> expandLinks(Map<GridPoint2, BoardElement> lookup, List<BoardElement> tiles) {
		ArrayList<BoardElement> result = new ArrayList<BoardElement>(tiles);
		for (BoardElement tile : tiles) {
			if(tile.getTopLink() != null){
				addLinkedElements(lookup, tile, result);
			}
		}
		return result;
	}

	/**
	 * The first group is the caller's own tiles list, not a copy, and every extra element reached
	 * becomes a single-element group. Links are followed before adjacent matches are added, and
	 * adjacent matches are gathered only around breakable original tiles. For example, with tiles
	 * [A, B], where A links to C and breakable B has a matching neighbor D, the result is [[A, B],
	 * [C], [D]].
	 */
	public List<List<BoardElement>> findGroups(Map<GridPoint2, BoardElement> lookup, List<BoardElement> tiles, int minCol, int maxCol, int minRow, int maxRow) {
		List<List<BoardElement>> groups = new ArrayList<List<BoardElement>>();
		
		//original selected group
		Set<BoardElement> originalSet = new HashSet<BoardElement>();
		
		List<BoardElement> expansion = new ArrayList<BoardElement>();
		originalSet.addAll(tiles);
		expansion.addAll(tiles);
		groups.add(tiles);
		
		for (BoardElement tile :tiles) {
			if (tile.getTopLink() != null) {
				addLinkedElements(lookup, tile, expansion);
			}
		}
		
		for (BoardElement tile :tiles) {
			if (tile.isBreakable()) {
				addAdjacentMatches(lookup, tile, expansion, minCol, maxCol, minRow, maxRow);
			}
		}
		
		for (BoardElement element : expansion) {
			if (!originalSet.contains(element)) {
				List<BoardElement> group = new ArrayList<BoardElement>();
				group.add(element);
				groups.add(group);
			}
		}
		
		return groups;
	}

	/**
	 * Depth-first: each movable target found in lookup and not yet in output is appended, and its
	 * own top link is followed in turn. The contains check stops revisits, so cyclic links end;
	 * targets that are not movable are neither added nor followed.
	 */
	public void addLinkedElements(Map<GridPoint2, BoardElement> lookup, BoardElement tile, List<BoardElement> output){
		if (tile != null && tile.getTopLink() != null) {
			List<GridPoint2> destList = tile.getTopLink().getTargets(lookup);
			if (destList != null && destList.size() > 0) {
				for (GridPoint2 dest : destList) {
					BoardElement element = lookup.get(dest);
					if (element != null && element.isMovable() && !output.contains(element)) {
						output.add(element);
						if (element.getTopLink() != null) {
							addLinkedElements(lookup, element, output);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks only at the four orthogonal neighbors inside the area (x is the column, y the row) and
	 * appends each one that canMatchWith the tile and is not already in output.
	 */
	public void addAdjacentMatches(Map<GridPoint2, BoardElement> lookup, BoardElement tile, List<BoardElement> output, int minCol, int maxCol, int minRow, int maxRow) {
		int x = tile.getColumn();
		int y = tile.getRow();
		BoardElement up = board.getTileInArea(lookup, x, y+1, minCol, maxCol, minRow, maxRow);
		BoardElement down = board.getTileInArea(lookup, x, y-1, minCol, maxCol, minRow, maxRow);
		BoardElement left = board.getTileInArea(lookup, x-1, y, minCol, maxCol, minRow, maxRow);
		BoardElement right = board.getTileInArea(lookup, x+1, y, minCol, maxCol, minRow, maxRow);
		
		if (up != null && up.canMatchWith(tile) && !output.contains(up)){
			output.add(up);
		}
		if (down != null && down.canMatchWith(tile) && !output.contains(down)){
			output.add(down);
		}
		if (left != null && left.canMatchWith(tile) && !output.contains(left)){
			output.add(left);
		}
		if (right != null && right.canMatchWith(tile) && !output.contains(right)){
			output.add(right);
		}
	}
	
	/**
	 * Any dropEnds layer value at the cell makes the result false. Otherwise, the cell is a drop
	 * cell if tileFinder reports a gem there, or if the board has more than 9 rows in total, fewer
	 * of them visible, and the cell sits on row visibleRows - 1.
	 */
	public boolean isDropCell(int col,int row){
		boolean result = false;
		String code = board.levelData.getLayerValue(col, row, "dropEnds");
		if(code == null){
			if(board.tileFinder.hasGem(col, row)){
				result = true;
			}else if(board.boardRows > 9 && board.visibleRows < board.boardRows && 
					row == board.visibleRows - 1){
				result = true;
			}
		}
		return result;
	}
	
	public boolean isFilled(BoardElement tile){
		return tile != null && tile.isFrozen();
	}
	/**
	 * Whether the next element can extend the chain: it must be adjacent to and match the last element
	 * @param chain
	 * @param next
	 * @return
	 */
	public boolean canChainTo(List<BoardElement> chain,BoardElement next){
		// Only the last element is compared; an empty chain makes get(-1) throw
		// IndexOutOfBoundsException.
		BoardElement last = chain.get(chain.size() - 1);
		return last.isAdjacentTo(next) && last.matchesType(next);
	}

	/**
	 * findFirstMatch returns either null or exactly three elements, so the size check passes
	 * whenever any match is found.
	 */
	public boolean hasMatchIn(Map<GridPoint2, BoardElement> lookup, int minCol, int maxCol,int minRow, int maxRow) {
		List<BoardElement> match = findFirstMatch(lookup, minCol, maxCol, minRow, maxRow);
		return match != null && match.size() >= 3;
	}

	public List<Tile> getLayerItemsInRange(String layer,int minCol,int maxCol,int minRow,int maxRow){
        List<Tile> result = new ArrayList<Tile>();
        for (int row = minRow; row < maxRow; row++)
        {
            for (int col = minCol; col < maxCol; col++)
            {
                Tile tile = board.getLayerTile(col, row, layer);
                if (tile != null && !tile.isCrushed())
                {
                    result.add(tile);
                }
            }
        }
        return result;
    }

	/**
	 * Scans from minRow upward and left to right, returning at the first frozen tile with at least
	 * two connected neighbors as [first neighbor, tile, second neighbor]. The neighbors may lie in
	 * any of eight directions, so the three need not form a line; null means no tile qualifies.
	 */
	public List<BoardElement> findFirstMatch(Map<GridPoint2, BoardElement> lookup, int minCol, int maxCol, int minRow, int maxRow) {
		// Search for the first three tiles
		for (int row = minRow; row < maxRow; row++) {
			for (int col = minCol; col < maxCol; col++) {
				BoardElement tile = lookup.get(new GridPoint2(col, row));
				if (isFilled(tile)) {
					List<BoardElement> result = new ArrayList<BoardElement>();
					
					List<BoardElement> neighbors = getConnectedNeighbors(lookup, tile, minCol, maxCol, minRow, maxRow);
					if (neighbors != null && neighbors.size() >= 2) {
						result.add(neighbors.get(0));
						result.add(tile);
						result.add(neighbors.get(1));
						return result;
					}
				}
			}
		}
		return null;
	}
	
	public List<BoardElement> collectLinkedElements(Map<GridPoint2, BoardElement> lookup, int minCol, int maxCol, int minRow, int maxRow) {
		List<BoardElement> result = new ArrayList<BoardElement>();
		// Rows are walked from maxRow - 1 down to minRow, so link holders with higher row indexes
		// come first in the result.
		for(int row = maxRow - 1;row >= minRow; row--){
			for(int col = minCol;col < maxCol; col++){
				BoardElement tile = board.getTileFrom(lookup, col, row);
				if (tile != null && tile.getTopLink() != null) {
					result.add(tile);
				}
			}
		}
		return result;
	}
}

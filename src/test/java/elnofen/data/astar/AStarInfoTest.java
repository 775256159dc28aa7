/*
 * Checks the A* path search on a tiny grid: the path must be the shortest, move one cell per step
 * and avoid the blocked cell. cells turns the returned path string into cell coordinates for those
 * checks.
 */
package elnofen.data.astar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AStarInfoTest {
	/** The cells {x, y} of a path "px,py,direction#..." (24-pixel cells). */
	static int[][] cells(String path) {
		String[] steps = path.split("#");
		int[][] cells = new int[steps.length][];
		for (int i = 0; i < steps.length; i++) {
			String[] p = steps[i].split(",");
			// Pixels become cells by integer division: x = 101 gives 101 / 24 = 4.
			cells[i] = new int[] { Integer.parseInt(p[0]) / 24, Integer.parseInt(p[1]) / 24 };
		}
		return cells;
	}

	@Test
	public void thePathGoesAroundABlockedCellByTheShortestWay() {
		// a 5x3 ground, the cell (2,1) blocked, from (0,1) to (4,1): the straight way is 4 steps,
		// around the block 6
		short[][] map = new short[3][5];
		// map is indexed [y][x], so this blocks the cell x = 2, y = 1.
		map[1][2] = 1;
		// Start and goal are pixel points inside their cells: (5, 31) lies in cell (0, 1) and
		// (101, 31) in cell (4, 1).
		int[][] path = cells(AStarInfo.getInstance().searchPath(map, 0 * 24 + 5, 1 * 24 + 7, 4 * 24 + 5, 1 * 24 + 7));
		// The start cell is not part of the path, since the first step must lie next to (0, 1), so
		// six steps means six cells.
		assertEquals(6, path.length);
		int x = 0, y = 1;
		for (int[] c : path) {
			assertEquals("one cell a step", 1, Math.abs(c[0] - x) + Math.abs(c[1] - y));
			assertFalse("never on the blocked cell", c[0] == 2 && c[1] == 1);
			x = c[0];
			y = c[1];
		}
		assertTrue(x == 4 && y == 1);
	}
}

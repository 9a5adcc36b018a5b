/*
 * Checks, for sizes 11 and 25, the rules the dungeon relies on in generated maps: the requested
 * dimensions, a wall border, a single exit tile, and floor at both hero starts with a route to the
 * exit, found by the depth-first search in GameTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MapGeneratorTest {

    @Test
    public void mapsKeepTheRulesTheDungeonRestsOn() {
        for (int size : new int[] {11, 25}) {
            int[][] map = MapGenerator.generate(size, size);
            assertEquals(size, map.length);
            int exits = 0;
            for (int y = 0; y < size; y++) {
                assertEquals(size, map[y].length);
                for (int x = 0; x < size; x++) {
                    if (x == 0 || y == 0 || x == size - 1 || y == size - 1) {
                        assertTrue(map[y][x] == 4 || map[y][x] == 5);
                    }
                    if (map[y][x] == 7) exits++;
                }
            }
            // The generator writes 7 only at (size-2, size-2), for example (9,9) when the size is
            // 11.
            assertEquals(1, exits);
            // Both starts are floor, and the exit can be walked to from them.
            for (int row = 1; row <= 2; row++) {
                assertTrue(map[row][1] != 4 && map[row][1] != 5 && map[row][1] != 7);
                assertNotNull(GameTest.route(map, 1, row));
            }
            // A second call draws from the same unseeded Random, so its maze is expected to
            // differ.
            assertFalse(Arrays.deepEquals(map, MapGenerator.generate(size, size)));
        }
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The loaders of the maps' events and encounter tables, on small files of their formats. */
public class LoaderTest {

    @Test
    public void eachConditionRowIsTestedWithItsOwnOperator() {
        GameConfig.worldFlags = new int[100];
        GameConfig.worldFlags[7] = 3;
        // Flag 5 != 1, flag 7 < 4, flag 7 > 2: each then flag 6 == 0; the last wants flag 6 == 1.
        Event[] events = new LevelLoader().loadLevels("conditions");
        assertTrue(events[0].active);
        assertTrue(events[1].active);
        assertTrue(events[2].active);
        assertFalse(events[3].active);
    }

    @Test
    public void anEncounterCellOfAWideGridLandsOnItsRowAndColumn() {
        // Two rows of three columns; cell 5 is row 1, column 2.
        int[][] grid = new int[2][3];
        TileInfo[] tables = new EncounterLoader().loadEncounterTables("encounters", grid);
        assertArrayEquals(new int[] {-1, -1, -1}, grid[0]);
        assertArrayEquals(new int[] {-1, -1, 0}, grid[1]);
        assertEquals(20, tables[0].encounterChance);
        assertArrayEquals(new int[] {4, 70}, tables[0].entries[0]);
    }
}

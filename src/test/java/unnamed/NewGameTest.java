/*
 * Checks the state a new game starts from, driving the game by key presses from the title. Two
 * presses of 5 leave the title intro and choose Novo Jogo. A third press leaves the intro text and
 * enters the map. The assertions then read the map screen's pixel position and the static
 * GameConfig fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Novo Jogo: the starting values, the intro text, then the first map at its start tile. */
public class NewGameTest {

    @Test
    public void newGameStartsBothHeroesOnTheFirstMap() throws Exception {
        // The first 5 ends the title intro, as StartTest shows, and the second picks Novo Jogo,
        // the carousel's first label.
        GameDriver.start();
        GameDriver.key('5');
        GameDriver.key('5');
        GameTextScreen intro = (GameTextScreen) GameDriver.waitFor(GameTextScreen.class);
        assertEquals(Utils.readResourceText("130"), intro.body);
        GameDriver.key('5');
        MapScreen map = (MapScreen) GameDriver.waitFor(MapScreen.class);

        assertEquals(0, GameConfig.mapIndex);
        // Tiles are 16 pixels, and the player's Y carries an 8-pixel offset, so column 15 covers
        // playerX 240 to 255 and row 5 covers playerY 88 to 103.
        assertEquals(15, map.playerX / 16);
        assertEquals(5, (map.playerY - 8) / 16);
        assertEquals(5, GameConfig.sianLevel);
        assertEquals(5, GameConfig.linaLevel);
        assertEquals(100, GameConfig.sianHp);
        assertEquals(100, GameConfig.linaMaxHp);
        assertEquals(10, GameConfig.sianMp);
        assertEquals(10, GameConfig.linaMaxMp);
        assertEquals(150, GameConfig.gold);
        assertEquals(2, GameConfig.itemCounts[0]);
        assertTrue(GameConfig.itemOwned[0]);
        assertTrue(GameConfig.sianWeaponsOwned[0][0] && GameConfig.linaWeaponsOwned[0][0]);
        assertArrayEquals(new int[] {0, 0}, GameConfig.sianWeapon);
        assertArrayEquals(new int[] {3, 0}, GameConfig.linaWeapon);
        assertTrue(GameConfig.sianArmorOwned[0] && GameConfig.linaAccessoryOwned[0]);
        // The starting attack is the attack value of weapon [0][0], the one Sian holds.
        assertEquals(GameData.skillTable[0][0][2], GameConfig.sianAttack);
        assertArrayEquals(new int[100], GameConfig.worldFlags);
    }
}

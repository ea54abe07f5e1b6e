/*
 * Saves a game from the pause menu, quits to the title, and loads the save back twice. The first
 * load is from the title's Carregar and the second from the pause menu. Before each load, sianHp
 * is set to 1 so that seeing 61 again proves the values came from the save. At the end, a fresh
 * game checks that nothing from the slot leaks into it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Salvar in the pause menu, quitting to the title, and Carregar on the title and in the pause
 * menu, which bring back the saved map, place and stats.
 */
public class SaveLoadTest {

    @Test
    public void aSavedGameLoadsFromTheTitleAndFromThePauseMenu() throws Exception {
        Game game = GameDriver.start();
        MapScreen map = GameDriver.newGame();
        // Walking first makes the saved position differ from the start tile, so the later position
        // check is meaningful.
        GameDriver.hold('8', 300);
        GameDriver.key('1');
        GameMenuScreen menu = (GameMenuScreen) GameDriver.waitFor(GameMenuScreen.class);
        // The menu records the column and row the player stood on; these are what the load must
        // bring back.
        int col = GameConfig.savedCol, row = GameConfig.savedRow;
        GameConfig.sianHp = 61;
        GameConfig.itemCounts[1] = 3;
        GameConfig.itemOwned[1] = GameConfig.sianArmorOwned[2] = GameConfig.sianWeaponsOwned[0][1] = true;
        GameDriver.key('4');
        GameDriver.key('5');
        assertEquals(8, menu.state);
        // In state 8, 1 writes slot 0, which marks it used and shows the saved notice.
        GameDriver.key('1');
        assertTrue(menu.savedNotice);
        assertTrue(game.loader.slotUsed[0]);

        // Quit to the title: Opções, the quit row, Sim.
        GameDriver.key('5');
        GameDriver.keys("66666");
        GameDriver.key('5');
        assertEquals(6, menu.state);
        GameDriver.keys("8528");
        assertEquals(13, menu.state);
        GameDriver.keys("25");
        GameDriver.waitFor(TitleScreen.class);
        GameConfig.sianHp = 1;

        TitleScreen title = GameDriver.carouselTo("Carregar");
        GameDriver.key('5');
        assertEquals(1, title.screenState);
        // The second slot does not load a map, so the title stays current; 7 backs out to the
        // carousel.
        GameDriver.keys("85");
        assertSame(title, game.currentScene);
        GameDriver.key('7');
        assertEquals(-1, title.screenState);
        GameDriver.keys("5225");
        map = (MapScreen) GameDriver.waitFor(MapScreen.class);
        assertEquals(61, GameConfig.sianHp);
        assertEquals(col, map.playerX / 16);
        assertEquals(row, (map.playerY - 8) / 16);

        GameConfig.sianHp = 1;
        GameDriver.key('1');
        GameDriver.waitFor(GameMenuScreen.class);
        GameDriver.keys("445");
        GameDriver.key('2');
        // Right after choosing the slot, the load has not yet switched to the map with scene op 3;
        // the 1 that follows confirms it.
        assertFalse(game.currentScene instanceof MapScreen && game.sceneOp == 3);
        GameDriver.key('1');
        // A load builds a new map screen rather than reusing the current one.
        assertNotSame(map, GameDriver.waitFor(MapScreen.class));
        assertEquals(61, GameConfig.sianHp);
        assertEquals(3, GameConfig.itemCounts[1]);

        // A new game after the load keeps none of the slot's items and gear.
        GameDriver.freshGame();
        assertEquals(0, GameConfig.itemCounts[1]);
        assertFalse(GameConfig.itemOwned[1] || GameConfig.sianArmorOwned[2] || GameConfig.sianWeaponsOwned[0][1]);
    }
}

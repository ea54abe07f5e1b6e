/*
 * Drives the pause menu through key presses on a game shared by all tests, then asserts on the
 * menu's public fields and the static GameConfig. Each test first calls onMap, which starts a new
 * game only if the title is showing and closes a menu left open. Because of this, tests seed the
 * GameConfig fields they depend on, and one test restores the values it changed. The game runs on
 * its own thread, so state it derives from flags is checked after a short sleep.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The pause menu a player opens with key 1 on a map. */
public class PauseMenuTest {

    /** A new game at the first run, else back on the map with the menu closed. */
    private static Game onMap() throws Exception {
        // Returns the running game when there is one, so state from earlier tests carries over.
        Game game = GameDriver.start();
        if (game.currentScene instanceof TitleScreen) {
            GameDriver.newGame();
        }
        if (game.currentScene instanceof GameMenuScreen) {
            GameDriver.key('9');
        }
        GameDriver.waitFor(MapScreen.class);
        return game;
    }

    private static GameMenuScreen openMenu() throws Exception {
        GameDriver.key('1');
        return (GameMenuScreen) GameDriver.waitFor(GameMenuScreen.class);
    }

    @Test
    public void theIconStripRotatesAndNineReturnsToTheMap() throws Exception {
        onMap();
        GameMenuScreen menu = openMenu();
        Screen map = menu.parentScreen;
        // The icon strip wraps around: from item 1, two presses of 4 go to 0 and then to the last
        // item, 6.
        GameDriver.key('6');
        assertEquals(1, menu.itemIndex);
        GameDriver.key('4');
        GameDriver.key('4');
        assertEquals(6, menu.itemIndex);
        GameDriver.screenshot("target/pause-menu.png");
        assertNull(GameDriver.game.errorText);
        GameDriver.key('9');
        assertSame(map, GameDriver.waitFor(MapScreen.class));
    }

    @Test
    public void theSpecialItemsPageShowsWhatABossLeft() throws Exception {
        onMap();
        // The game thread notices the flag on its own, hence the sleep before checking
        // saveFlags[0].
        GameConfig.worldFlags[49] = 1;
        Thread.sleep(200);
        assertTrue(GameConfig.saveFlags[0]);
        GameMenuScreen menu = openMenu();
        // 6 moves to the second entry and 5 opens it, which is state 3; 7 goes back to state 0.
        GameDriver.keys("65");
        assertEquals(3, menu.state);
        GameDriver.screenshot("target/special-items.png");
        assertNull(GameDriver.game.errorText);
        GameDriver.key('7');
        assertEquals(0, menu.state);
    }

    @Test
    public void aPotionHealsUntilTheLastOneIsGoneAndRefusesAFullHero() throws Exception {
        onMap();
        GameConfig.itemCounts[0] = 2;
        GameConfig.itemOwned[0] = true;
        // With 10 HP and two potions, the first use must heal and the count must drop to 1.
        GameConfig.sianHp = 10;
        GameMenuScreen menu = openMenu();
        GameDriver.keys("55");
        assertEquals(2, menu.state);
        GameDriver.key('5');
        // The heal is capped at max HP, so the check accepts either the full heal or a clamped
        // value.
        assertTrue(GameConfig.sianHp >= 10 + GameData.spellStats[0][1]
                || GameConfig.sianHp == GameConfig.sianMaxHp);
        assertEquals(1, GameConfig.itemCounts[0]);

        // Using the potion a second time is refused with reason 0 and keeps the count at 1. After
        // the message is dismissed, the hero is hurt again and the last potion is used, which
        // clears both the count and the owned flag.
        GameDriver.keys("55");
        assertTrue(menu.showMessage);
        assertEquals(GameData.cannotUseReasons[0], menu.statusMessage);
        assertEquals(1, GameConfig.itemCounts[0]);
        GameDriver.key('5');
        GameConfig.sianHp = 10;
        GameDriver.key('5');
        assertEquals(0, GameConfig.itemCounts[0]);
        assertFalse(GameConfig.itemOwned[0]);
    }

    @Test
    public void elixirsRestoreAQuarterAndAHalf() throws Exception {
        onMap();
        GameConfig.itemOwned[4] = GameConfig.itemOwned[9] = true;
        GameConfig.itemCounts[4] = GameConfig.itemCounts[9] = 1;
        GameConfig.sianHp = GameConfig.linaHp = 1;
        GameConfig.sianMp = GameConfig.linaMp = 0;
        GameMenuScreen menu = openMenu();
        GameDriver.keys("55");
        // Four presses of 8 move to row 4, and 5 uses that item on Sian, giving a quarter of max
        // HP and MP.
        GameDriver.keys("88885");
        assertEquals(1 + GameConfig.sianMaxHp / 4, GameConfig.sianHp);
        assertEquals(GameConfig.sianMaxMp / 4, GameConfig.sianMp);
        assertEquals(1, menu.state);
        GameDriver.keys("85");
        assertEquals(1, menu.tab);
        GameDriver.keys("88886");
        assertEquals(9, menu.itemRow);
        GameDriver.key('5');
        // The half is twice the rounded quarter, so with a max MP of 10 Lina ends with 2 * (10 /
        // 4) = 4, not 5.
        assertEquals(1 + 2 * (GameConfig.linaMaxHp / 4), GameConfig.linaHp);
        assertEquals(2 * (GameConfig.linaMaxMp / 4), GameConfig.linaMp);
    }

    @Test
    public void linasCura2HealsBothWithItsOwnRangeAndPaysItsMp() throws Exception {
        onMap();
        GameConfig.linaLevel = 30;
        GameConfig.sianHp = GameConfig.linaHp = 1;
        // Max HP is raised to 999 so the heal cannot be clamped, which lets the healed amount be
        // checked against the spell's range in columns 2 and 3.
        GameConfig.sianMaxHp = GameConfig.linaMaxHp = 999;
        GameConfig.linaMp = 20;
        GameMenuScreen menu = openMenu();
        GameDriver.keys("6658");
        GameDriver.key('5');
        assertEquals(4, menu.state);
        GameDriver.keys("65");
        int healed = GameConfig.linaHp - 1;
        assertTrue(healed >= GameData.linaSpellStats[5][2] && healed <= GameData.linaSpellStats[5][3]);
        assertTrue(GameConfig.sianHp > 1);
        // Column 1 of the spell's row is its MP cost.
        assertEquals(20 - GameData.linaSpellStats[5][1], GameConfig.linaMp);

        GameConfig.linaMp = 0;
        GameDriver.keys("55");
        assertEquals("MP insuficiente", menu.statusMessage);
        // Restores the new-game level and HP so that later tests on the shared game see the usual
        // values.
        GameConfig.linaLevel = 5;
        GameConfig.sianMaxHp = GameConfig.linaMaxHp = 100;
        GameConfig.sianHp = GameConfig.linaHp = 100;
    }

    @Test
    public void aTwoHandedWeaponEmptiesTheShieldSlot() throws Exception {
        onMap();
        GameConfig.sianWeaponsOwned[2][0] = true;
        int defense = GameConfig.sianDefense;
        GameMenuScreen menu = openMenu();
        GameDriver.keys("666");
        GameDriver.keys("555");
        assertEquals(9, menu.state);
        GameDriver.keys("665");
        assertEquals(2, GameConfig.sianWeapon[0]);
        assertEquals(GameData.skillTable[2][0][2], GameConfig.sianAttack);
        assertEquals(5, GameConfig.sianGear[0]);
        // Equipping the two-handed weapon sets gear slot 0 to 5. Defence then falls by the value
        // read from shopPrices[0][0][0].
        assertEquals(defense - GameData.shopPrices[0][0][0], GameConfig.sianDefense);
    }

    @Test
    public void theOptionsTurnTheMapMusicOffAndOn() throws Exception {
        Game game = onMap();
        GameMenuScreen menu = openMenu();
        GameDriver.keys("66665");
        assertEquals(6, menu.state);
        GameDriver.key('5');
        // The options entry is a toggle. The first 5 stops the map music (track -1) and clears
        // loader.finished, and the second restores both.
        assertFalse(game.loader.finished);
        assertEquals(-1, game.music.currentTrack);
        GameDriver.key('5');
        assertTrue(game.loader.finished);
        assertEquals(game.musicTrack, game.music.currentTrack);
    }
}

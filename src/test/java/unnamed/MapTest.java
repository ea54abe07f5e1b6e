package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The map screen as a player uses it: walking, doors, people, chests, beds, inns, shops, bosses. */
public class MapTest {

    private static final int RETURN = -5; // the emulator's Return: the phone's select key
    private static final int UP = -1, DOWN = -2; // the emulator's arrow keys

    /** The tile under the player's feet, which walls and events are checked on. */
    private static int footCol(MapScreen m) { return (m.playerX + 8) >> 4; }
    private static int footRow(MapScreen m) { return (m.playerY + 20) >> 4; }
    /** The first line of the page of text on show. */
    private static String page(MapScreen m) { return m.messageBox.items[m.stepIndex].lines[0].text; }
    /** Walks into the next tile in the key's direction: an event there fires. */
    private static void bump(int key) throws Exception { GameDriver.hold(key, 450); }

    private static boolean blocked(TileMap t, int col, int row) {
        return t.flags[t.groundLayer[row][col]] > 0 || t.flags[t.overlayLayer[row][col]] > 0;
    }

    /** The player stands where a warp to (col, row) puts him. */
    private static void assertAt(MapScreen m, int col, int row) {
        assertEquals(16 * col, m.playerX);
        assertEquals(16 * row + 8, m.playerY);
    }

    private static int missing() { // the HP and MP both heroes lack
        return GameConfig.sianMaxHp - GameConfig.sianHp + GameConfig.sianMaxMp - GameConfig.sianMp
                + GameConfig.linaMaxHp - GameConfig.linaHp + GameConfig.linaMaxMp - GameConfig.linaMp;
    }

    private static int walkFrames; // the walk's frames seen by walkUntil, a bit each

    /** Holds a direction until the condition holds, as a player walks to a place. */
    private static void walkUntil(int key, BooleanSupplier done) throws Exception {
        GameDriver.game.keyPressed(key);
        walkFrames = 0;
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            Thread.sleep(5);
            Screen m = GameDriver.game.currentScene;
            AnimatedSprite[] walk = m instanceof MapScreen ? ((MapScreen) m).animatedSprites : null;
            walkFrames |= walk == null ? 0 : 1 << walk[((MapScreen) m).facing].currentFrame;
        }
        boolean reached = done.getAsBoolean();
        GameDriver.game.keyReleased(key);
        Thread.sleep(120);
        assertTrue("walking with key " + (char) key + " did not get there", reached);
    }

    /** Pages the open text with 5 until it closes. */
    private static void closeText(MapScreen m) throws Exception {
        for (int i = 0; i < 12 && m.interacting; i++) {
            GameDriver.key('5');
        }
        assertFalse(m.interacting);
    }

    @Test
    public void everyMapIsReachableThroughDoorsAndEachDoorLandsOnOpenGround() throws Exception {
        GameDriver.goTo(0, 15, 5);
        // Every warp {target, col, row, from}, read with the game's loader.
        List<int[]> warps = new ArrayList<int[]>();
        for (int m = 0; m < 33; m++) {
            for (Event e : new LevelLoader().loadLevels(GameData.menuImageIds[m])) {
                if (e.actionCount > 0 && e.actions[0][0] == 0) {
                    warps.add(new int[] {e.actions[0][1], e.actions[0][2], e.actions[0][3], m});
                }
            }
        }
        boolean[] reached = new boolean[33];
        reached[0] = true;
        for (boolean more = true; more;) {
            more = false;
            for (int[] w : warps) {
                more |= reached[w[3]] && !reached[w[0]];
                reached[w[0]] |= reached[w[3]];
            }
        }
        // Every map loads at its doors, each lands the feet on open ground inside it, the player
        // takes a step, and the portrait of each page of its text is there.
        for (int m = 0; m < 33; m++) {
            assertTrue("map " + m + " has no way in", reached[m]);
            MapScreen map = null;
            for (int[] w : warps) {
                if (w[0] == m) {
                    map = map != null ? map : GameDriver.warp(m, w[1], w[2]);
                    String where = "warp from map " + w[3] + " to " + m + " (" + w[1] + "," + w[2] + ")";
                    assertTrue(where, w[2] + 1 < map.tileMap.mapHeight && w[1] < map.tileMap.mapWidth);
                    assertFalse(where + " lands on a wall", blocked(map.tileMap, w[1], w[2] + 1));
                }
            }
            int y = map.playerY;
            GameDriver.hold('2', 100);
            assertTrue("no step on map " + m, map.playerY < y);
            for (int p = 0; p < map.stepEvents.length; p++) {
                assertTrue("map " + m + " page " + p, map.stepEvents[p] < 0 || map.fadeIcons[map.stepEvents[p]] != null);
            }
        }
    }

    @Test
    public void fromTheNewGameStartThePlayerWalksPastWallsThroughTheTownGateToWildbereAndBack() throws Exception {
        MapScreen town = GameDriver.freshGame();
        assertEquals(15, footCol(town));
        assertEquals(6, footRow(town));
        walkUntil('4', () -> town.playerX <= 12 * 16);
        assertTrue("the walk played", Integer.bitCount(walkFrames) >= 3);
        assertFalse(town.walking);
        assertEquals(0, town.animatedSprites[2].currentFrame);
        assertEquals("the view follows", town.playerX - town.halfScreenWidth, town.tileMap.viewX);
        walkUntil('8', () -> footRow(town) == 18);
        // Half a second more covers 22 pixels: the town wall stops the player in front of it.
        GameDriver.hold('8', 500);
        assertTrue(blocked(town.tileMap, 12, 19));
        assertEquals(18, footRow(town));
        walkUntil('4', () -> town.playerX <= 10 * 16);
        walkUntil('8', () -> GameConfig.mapIndex == 1);
        MapScreen region = GameDriver.newMap(town);
        assertAt(region, 5, 5);
        walkUntil('2', () -> GameConfig.mapIndex == 0);
        assertAt(GameDriver.newMap(region), 10, 17);
        // The up arrow pressed, then down: releasing up leaves the player walking down, out of
        // the gate.
        GameDriver.game.keyPressed(UP);
        GameDriver.game.keyPressed(DOWN);
        GameDriver.game.keyReleased(UP);
        Thread.sleep(1500);
        GameDriver.game.keyReleased(DOWN);
        assertEquals(1, GameConfig.mapIndex);
    }

    @Test
    public void wanderingPeopleTurnToFaceThePlayerWhoTalksToThem() throws Exception {
        // {map, col, row, key, facing}: person 0 of each town met from its right (it faces
        // right, 3), and on map 0 also from its left (2) and from below (0).
        int[][] meetings = {{0, 7, 3, '4', 3}, {0, 5, 3, '6', 2}, {0, 6, 4, '2', 0}, {13, 7, 6, '4', 3},
            {24, 15, 8, '4', 3}};
        GameDriver.goTo(0, 15, 5);
        for (int[] p : meetings) {
            MapScreen map = GameDriver.warp(p[0], p[1], p[2]);
            bump(p[3]);
            assertTrue(map.dialogueVisible);
            assertEquals("map " + p[0] + " key " + (char) p[3], p[4], map.npcDirections[0]);
            closeText(map);
        }
    }

    @Test
    public void dialoguePagesWithFiveOrReturnAndShowsThePortraitsItsMarkersPick() throws Exception {
        // At home the father speaks (*3: portrait 2), then Sian answers (#1: portrait 0).
        MapScreen home = GameDriver.goTo(3, 7, 2);
        bump('2');
        assertTrue(home.dialogueVisible && home.interacting);
        assertEquals(1, home.stepMax);
        assertEquals("Bom dia, filho.", page(home));
        assertEquals(2, home.stepEvents[home.stepIndex]);
        GameDriver.key('5');
        assertEquals(1, home.messageBox.index);
        assertEquals("Sim, pai.", page(home));
        assertEquals(0, home.stepEvents[home.stepIndex]);
        assertSame(GameDriver.game.menuTitle, home.fadeIcons[0]);
        GameDriver.key(RETURN);
        assertFalse(home.dialogueVisible || home.interacting);
        // In town the second dialogue starts after the first one's pages, with no portrait (*0:).
        MapScreen town = GameDriver.warp(0, 13, 5);
        bump('2');
        assertEquals(town.stepSizes[0], town.stepIndex);
        assertEquals(town.stepIndex, town.stepMax);
        assertEquals("A Pris\u00e3o fica", page(town));
        assertEquals(-1, town.stepEvents[town.stepIndex]);
        GameDriver.key(RETURN);
        assertFalse(town.dialogueVisible || town.interacting);
    }

    private static final int ITEM = 0, SIAN_WEAPON = 1, LINA_WEAPON = 2, GOLD = 9;

    /** What the player has of a kind: a count, 1 if owned, or the gold. */
    private static int owned(int kind, int index) {
        boolean[][] gear = {GameConfig.sianArmorOwned, GameConfig.linaArmorOwned, GameConfig.sianShieldOwned,
            GameConfig.linaShieldOwned, GameConfig.sianAccessoryOwned, GameConfig.linaAccessoryOwned};
        boolean has = kind == SIAN_WEAPON ? GameConfig.sianWeaponsOwned[index / 10][index % 10]
                : kind == LINA_WEAPON ? GameConfig.linaWeaponsOwned[index / 10][index % 10]
                : kind >= 3 && kind <= 8 && gear[kind - 3][index];
        return kind == ITEM ? GameConfig.itemCounts[index] : kind == GOLD ? GameConfig.gold : has ? 1 : 0;
    }

    @Test
    public void chestsGiveEachKindOfItemOnceAndStayOpen() throws Exception {
        // {map, col, row, flag, kind, index or amount}: weapons as type * 10 + tier; kinds 3 to 8
        // are Sian's and Lina's shields, helmets and armours.
        int[][] chests = {
            {7, 2, 17, 11, ITEM, 0}, {7, 12, 2, 12, SIAN_WEAPON, 1}, {8, 2, 17, 13, LINA_WEAPON, 1},
            {11, 16, 3, 14, 3, 1}, {10, 3, 3, 15, 4, 1}, {14, 2, 2, 16, 5, 1}, {16, 3, 16, 17, 6, 1},
            {17, 3, 3, 18, 7, 1}, {22, 16, 16, 20, 8, 1}, {9, 3, 3, 10, GOLD, 200}};
        String[] names = {"Po\u00e7\u00e3o de Cura", "Kris", "Ma\u00e7a", "Scutum", "Ros\u00e1rio", "Visor",
            "Fita M\u00e1gica", "Cota de Malha", "Roup\u00e3o", "$200"};
        GameDriver.goTo(0, 15, 5);
        for (int i = 0; i < chests.length; i++) {
            int[] c = chests[i];
            MapScreen map = GameDriver.warp(c[0], c[1], c[2]);
            Event chest = null;
            for (Event e : map.events) {
                chest = e.tileX == c[1] && e.tileY == c[2] ? e : chest;
            }
            // A chest is drawn with the image its flag picks: 0 closed, 1 open.
            assertTrue(names[i], chest.drawNpc && chest.active && chest.conditions[0][0] == c[3]);
            assertEquals(names[i], 0, GameConfig.worldFlags[c[3]]);
            int before = owned(c[4], c[5]);
            bump('2');
            assertTrue(names[i], map.showTextWindow);
            assertEquals(names[i], map.foundItemName);
            assertEquals(names[i], c[4] == GOLD ? before + c[5] : c[4] == ITEM ? before + 1 : 1, owned(c[4], c[5]));
            assertEquals(names[i], 1, GameConfig.worldFlags[c[3]]);
            GameDriver.key('5');
            assertFalse(map.showTextWindow || map.interacting);
            int after = owned(c[4], c[5]);
            bump('2');
            assertFalse(names[i] + " given twice", map.showTextWindow);
            assertEquals(names[i], after, owned(c[4], c[5]));
        }
    }

    @Test
    public void sleepingAtHomeRefillsBothHeroes() throws Exception {
        MapScreen home = GameDriver.goTo(3, 2, 2);
        GameConfig.sianHp = GameConfig.linaHp = 1;
        GameConfig.sianMp = GameConfig.linaMp = 0;
        int missing = missing();
        bump('2');
        assertTrue(home.sleepPrompt);
        assertFalse(home.sleepYesSelected);
        GameDriver.key('5');
        assertFalse(home.sleepPrompt || home.interacting);
        assertEquals(missing, missing());
        bump('2');
        GameDriver.key('2');
        assertTrue(home.sleepYesSelected);
        GameDriver.key('8');
        assertFalse(home.sleepYesSelected);
        GameDriver.keys("25");
        assertAt(GameDriver.newMap(home), 5, 5);
        assertEquals(3, GameConfig.mapIndex);
        assertEquals(0, missing());
    }

    @Test
    public void theInnsChargeAndRefillOrAreDeclinedOrRefuseWithoutTheMoney() throws Exception {
        GameDriver.goTo(0, 15, 5);
        for (int inn : new int[] {6, 21, 27}) {
            MapScreen map = GameDriver.warp(inn, 5, 3);
            GameConfig.gold = 300;
            GameConfig.sianHp = GameConfig.linaHp = 1;
            GameConfig.sianMp = GameConfig.linaMp = 0;
            bump('2');
            assertTrue(map.innPrompt);
            GameDriver.key('3');
            assertFalse(map.innPrompt || map.interacting);
            assertEquals(300, GameConfig.gold);
            bump('2');
            GameDriver.key('1');
            MapScreen rested = GameDriver.newMap(map);
            assertEquals(50, GameConfig.gold);
            assertEquals(inn, GameConfig.mapIndex);
            assertEquals(0, missing());
            // Back to the counter with 50 gold: the refusal, closed with 5.
            walkUntil('2', () -> rested.innPrompt);
            GameDriver.key('1');
            assertTrue(rested.notEnoughMoney && !rested.innPrompt);
            assertEquals(50, GameConfig.gold);
            GameDriver.key('5');
            assertFalse(rested.notEnoughMoney || rested.interacting);
        }
    }

    @Test
    public void shopsGreetThenOpenTheShopScreen() throws Exception {
        GameDriver.goTo(0, 15, 5);
        for (int shop : new int[] {4, 5, 18, 19, 25, 26}) {
            MapScreen map = GameDriver.warp(shop, 5, 3);
            bump('2');
            assertTrue(map.dialogueVisible);
            assertEquals(0, map.messageBox.index);
            assertEquals("Bem-vindo!", map.messageBox.items[0].lines[0].text);
            GameDriver.key('5');
            assertSame(map, GameDriver.waitFor(ShopScreen.class).parentScreen);
            GameDriver.key('9');
            assertSame(map, GameDriver.waitFor(MapScreen.class));
            assertFalse(map.interacting || map.dialogueVisible);
        }
    }

    @Test
    public void flagsShowAndHideEventsAndBossesSetTheFlagsOfTheSpecialItems() throws Exception {
        // While flag 38 is 0 Megira's tower is behind a barrier.
        MapScreen megira = GameDriver.goTo(23, 25, 8);
        bump('2');
        assertEquals("Uma barreira", page(megira));
        closeText(megira);
        // {map, col, row, enemy, flag, special item}: the four elementals (each adds 1 to flag
        // 40), the guardian (only once flag 40 is 4), the tower's general.
        int[][] bosses = {{22, 10, 3, 21, 46, 3}, {16, 10, 3, 22, 47, 2}, {17, 10, 3, 24, 48, 1},
            {14, 3, 10, 23, 49, 0}, {15, 10, 3, 34, 38, 4}, {30, 10, 3, 36, 60, 5}};
        for (int[] b : bosses) {
            MapScreen map = GameDriver.warp(b[0], b[1], b[2]);
            GameConfig.sianMaxHp = GameConfig.linaMaxHp = GameConfig.sianHp = GameConfig.linaHp = 9999;
            GameConfig.sianWeapon[0] = GameConfig.sianWeapon[1] = GameConfig.linaWeapon[1] = 2;
            GameConfig.linaWeapon[0] = 3;
            assertFalse(GameConfig.saveFlags[b[5]]);
            bump('2');
            EncounterScreen battle = (EncounterScreen) GameDriver.waitFor(EncounterScreen.class);
            assertEquals(b[3], battle.enemy);
            assertEquals(1, GameConfig.worldFlags[b[4]]);
            for (int i = 0; i < 150 && battle.mode != 3; i++) {
                GameDriver.key('5');
            }
            assertEquals(3, battle.mode);
            GameDriver.key('5');
            assertSame(map, GameDriver.waitFor(MapScreen.class));
            assertTrue("special item " + b[5], GameConfig.saveFlags[b[5]]);
            bump('2');
            assertTrue("the boss's place now talks", map.dialogueVisible);
            closeText(map);
        }
        assertEquals(4, GameConfig.worldFlags[40]);
        // The tower opens, and so does the castle's gate.
        megira = GameDriver.warp(23, 25, 8);
        bump('2');
        assertAt(GameDriver.newMap(megira), 10, 17);
        assertEquals(30, GameConfig.mapIndex);
        megira = GameDriver.warp(23, 32, 20);
        bump('2');
        assertAt(GameDriver.newMap(megira), 10, 17);
        assertEquals(31, GameConfig.mapIndex);
    }

    @Test
    public void keyThreeOnARegionShowsItsMapWithThePlayerUntilNine() throws Exception {
        GameDriver.goTo(0, 15, 5);
        // {map, col, row, pixels a tile on the region's image}
        int[][] regions = {{1, 5, 5, 3}, {12, 5, 5, 4}, {23, 1, 19, 3}};
        for (int i = 0; i < 3; i++) {
            int[] r = regions[i];
            MapScreen map = GameDriver.warp(r[0], r[1], r[2]);
            GameDriver.key('3');
            WorldSelectScreen world = (WorldSelectScreen) GameDriver.waitFor(WorldSelectScreen.class);
            assertEquals(GameData.placeNames[r[0]], world.regionName);
            assertNotNull(world.backgroundImage);
            assertEquals(world.centerX + r[1] * r[3], world.headerX);
            assertEquals(world.centerY + (r[2] + 1) * r[3], world.headerY);
            if (i == 0) {
                assertEquals(0, world.selectedIndex);
                Thread.sleep(3100);
                assertEquals(1, world.selectedIndex);
            }
            GameDriver.key('9');
            assertSame(map, GameDriver.waitFor(MapScreen.class));
        }
    }

    @Test
    public void theEndingRunsFromShariThroughRardestToTheTitle() throws Exception {
        GameDriver.goTo(0, 15, 5);
        // Malquidious is beaten (flag 61 is 2): his last words, then the party walks out.
        GameConfig.worldFlags[61] = 2;
        MapScreen shari = GameDriver.warp(32, 19, 3);
        bump('2');
        assertEquals("Malquidious:", page(shari));
        GameDriver.keys("55");
        MapScreen rardest = GameDriver.newMap(shari);
        assertEquals(24, GameConfig.mapIndex);
        assertEquals(1, GameConfig.worldFlags[97]);
        assertTrue(GameDriver.game.storyMode && rardest.dialogueVisible);
        assertEquals("Sian! Lina!", page(rardest));
        for (int p = 1; p <= rardest.stepMax; p++) {
            GameDriver.key(p % 2 == 0 ? RETURN : '5');
            assertEquals(p, rardest.stepIndex);
        }
        GameDriver.key('5');
        assertEquals("Fim", ((GameTextScreen) GameDriver.waitFor(GameTextScreen.class)).title);
        GameDriver.key('5');
        assertNull("the scene of the end, not of a game over", ((BattleScene) GameDriver.waitFor(BattleScene.class)).hero);
        GameDriver.key('5');
        GameTextScreen thanks = (GameTextScreen) GameDriver.waitFor(GameTextScreen.class);
        assertEquals("Obrigado", thanks.title);
        assertTrue("the short text stands in the view", thanks.centered && GameDriver.pixels(0xFFFFFF, 20, thanks.viewY + thanks.viewHeight) > 0);
        GameDriver.key('5');
        GameDriver.waitFor(TitleScreen.class);
    }
}

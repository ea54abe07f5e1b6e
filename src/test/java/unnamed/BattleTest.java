/*
 * Plays battles through GameDriver's key presses. Each test begins a new game at a map tile and
 * sets hero stats in GameConfig. It then starts a battle, either a random one by pacing on the
 * region map or a boss one by stepping onto its event. It presses 5 until the EncounterScreen's
 * mode reaches 3, then checks gold, experience, MP, items, flags, music and the screen that
 * follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Battles as the maps start them: random ones on the region map, a boss by its event. */
public class BattleTest {

    /** Walks to and fro on Wildbere's first encounter ground until a battle starts. */
    private static EncounterScreen randomBattle() throws Exception {
        // Alternating 6 and 4 for 500 ms each keeps the player pacing over the same ground, for at
        // most 60 steps; waitFor then allows its own 20 seconds.
        for (int i = 0; i < 60 && !(GameDriver.game.currentScene instanceof EncounterScreen); i++) {
            GameDriver.hold(i % 2 == 0 ? '6' : '4', 500);
        }
        EncounterScreen battle = (EncounterScreen) GameDriver.waitFor(EncounterScreen.class);
        assertTrue(battle.enemy == 0 || battle.enemy == 2);
        return battle;
    }

    /** Attacks with both heroes until the battle ends. */
    private static void fight(EncounterScreen battle) throws Exception {
        // Each press of 5 takes the default choice, and 100 presses bound the loop; mode 3 is the
        // battle's end, asserted afterwards.
        for (int i = 0; i < 100 && battle.mode != 3; i++) {
            GameDriver.key('5');
        }
        assertEquals(3, battle.mode);
    }

    private static void strongHeroes() {
        GameConfig.sianMaxHp = GameConfig.linaMaxHp = GameConfig.sianHp = GameConfig.linaHp = 999;
    }

    @Test
    public void aRandomBattleWonPaysGoldAndExperienceAndBringsBackTheMapMusic() throws Exception {
        GameDriver.goTo(1, 5, 5);
        strongHeroes();
        // With 9990 gold, any reward of 9 or more must stop at the 9999 the test expects.
        GameConfig.gold = 9990;
        // A threshold of 5000 keeps a level-up out of the way, so experience rises by exactly the
        // enemy's levelStats[enemy][4].
        GameConfig.sianNextExp = 5000;
        int xp = GameConfig.sianXp;
        EncounterScreen battle = randomBattle();
        Game game = GameDriver.game;
        assertEquals(GameConfig.trackIds[5], game.music.currentTrack);
        fight(battle);
        assertEquals(9999, GameConfig.gold);
        assertEquals(xp + GameData.levelStats[battle.enemy][4], GameConfig.sianXp);
        GameDriver.key('5');
        GameDriver.waitFor(MapScreen.class);
        assertEquals(game.musicTrack, game.music.currentTrack);
        assertTrue(!game.drawBackground);
    }

    @Test
    public void enoughExperienceGainsALevel() throws Exception {
        GameDriver.goTo(1, 5, 5);
        strongHeroes();
        // At 129 experience, the reward crosses the threshold, and Sian reaches level 6 with 120
        // HP, 12 MP and 260 for the next level.
        GameConfig.sianXp = 129;
        fight(randomBattle());
        assertEquals(6, GameConfig.sianLevel);
        assertEquals(120, GameConfig.sianMaxHp);
        assertEquals(12, GameConfig.sianMaxMp);
        assertEquals(260, GameConfig.sianNextExp);
        GameDriver.key('5');
        GameDriver.waitFor(MapScreen.class);
    }

    @Test
    public void aTechniqueCostsItsMpAndStrikesInItsRange() throws Exception {
        GameDriver.goTo(1, 5, 5);
        strongHeroes();
        GameConfig.sianMp = GameConfig.sianMaxMp = 10;
        EncounterScreen battle = randomBattle();
        int enemyHp = battle.enemyHp;
        // The keys 8, 5, 5 cast Sian's technique 0; its MP cost is sianSpellStats[0][1], taken
        // from the 10 MP set above.
        GameDriver.keys("855");
        assertEquals(10 - GameData.sianSpellStats[0][1], battle.mp[0]);
        int damage = enemyHp - battle.enemyHp;
        // A damage equal to the enemy's whole HP means the strike finished it; otherwise the
        // damage lies within columns 2 to 3 of sianSpellStats.
        assertTrue(damage == enemyHp
                || damage >= GameData.sianSpellStats[0][2] && damage <= GameData.sianSpellStats[0][3]);
        fight(battle);
        GameDriver.key('5');
        GameDriver.waitFor(MapScreen.class);
    }

    @Test
    public void aPotionHealsTheHeroInTurnAndIsUsedUp() throws Exception {
        GameDriver.goTo(1, 5, 5);
        strongHeroes();
        GameConfig.sianHp = 100;
        GameConfig.itemOwned[0] = true;
        GameConfig.itemCounts[0] = 1;
        EncounterScreen battle = randomBattle();
        GameDriver.keys("885");
        assertEquals(2, battle.mode);
        GameDriver.key('5');
        // The lower bound allows for the enemy's hit in the same turn, e.g. 100 HP plus the
        // potion's heal, minus at most levelStats[enemy][3].
        assertTrue(battle.hp[0] >= 100 + GameData.spellStats[0][1] - GameData.levelStats[battle.enemy][3]);
        assertEquals(0, GameConfig.itemCounts[0]);
        assertTrue(!GameConfig.itemOwned[0]);
        fight(battle);
        GameDriver.key('5');
        GameDriver.waitFor(MapScreen.class);
    }

    @Test
    public void aBossBattleSetsItsFlagsAndIsWon() throws Exception {
        MapScreen map = GameDriver.goTo(7, 26, 5);
        strongHeroes();
        GameConfig.sianWeapon[0] = 1;
        GameConfig.sianWeapon[1] = 2;
        assertEquals(0, GameConfig.worldFlags[30]);
        // Holding 2 for 400 ms steps onto the boss's event, which sets flag 30 to 1 as the battle
        // starts.
        GameDriver.hold('2', 400);
        EncounterScreen battle = (EncounterScreen) GameDriver.waitFor(EncounterScreen.class);
        assertEquals(6, battle.enemy);
        assertEquals(GameConfig.trackIds[6], GameDriver.game.music.currentTrack);
        assertEquals(1, GameConfig.worldFlags[30]);
        fight(battle);
        GameDriver.key('5');
        assertSame(map, GameDriver.waitFor(MapScreen.class));
    }

    @Test
    public void aLostBattleEndsThroughTheGameOverSceneAtTheTitle() throws Exception {
        GameDriver.goTo(1, 5, 5);
        GameConfig.sianHp = GameConfig.linaHp = 1;
        EncounterScreen battle = randomBattle();
        // With 1 HP each, up to 20 presses of 5 let the enemy win.
        for (int i = 0; i < 20 && battle.mode != 3; i++) {
            GameDriver.key('5');
        }
        GameDriver.key('5');
        GameDriver.waitFor(BattleScene.class);
        assertTrue(GameDriver.game.restart);
        GameDriver.key('5');
        GameDriver.waitFor(TitleScreen.class);
    }
}

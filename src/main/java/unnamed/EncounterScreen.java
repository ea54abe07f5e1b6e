package unnamed;

import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

/**
 * Battle screen, pushed by MapScreen on a random encounter or a boss event with the enemy in
 * battleEnemy. mode 0 is the command menu of the hero in turn, 1 the technique or spell list,
 * 2 the item list and 3 the end of the battle, where select leaves. The heroes' numbers are kept in
 * the arrays below, index 0 for Sian and 1 for Lina, and written back to GameConfig on a win.
 */
public final class EncounterScreen extends Screen {
    public static final String[] NAMES = {"Sian", "Lina"};

    public Game game;
    public int enemy;
    public int enemyHp;
    public int[] level, hp, maxHp, mp, maxMp, xp, next, defense, power;
    public int[][] weapon;
    public int hero;
    public int mode;
    public int cursor;
    public int[] entries;
    public int entryCount;
    /** Sian's action, Lina's action, the enemy's strike, then two lines for the end. */
    public String[] lines;
    public boolean newRound;
    public boolean won;

    public final void load() throws Exception {
        game = (Game) BaseScreen.game;
        setBackgroundRgb(0, 0, 0);
        enemy = GameConfig.battleEnemy;
        if (enemy < 0 || enemy >= GameData.levelStats.length) {
            enemy = 0;
        }
        enemyHp = GameData.levelStats[enemy][1];
        // Bosses give far more experience than they have HP (RAKRAN 500 for 250 HP), the others
        // about HP + 10, so experience above 1.5 times HP picks the boss track.
        if (game.loader.finished) {
            game.music.play(GameConfig.trackIds[GameData.levelStats[enemy][4] * 2 > enemyHp * 3 ? 6 : 5], true);
        }
        // The flash: Game.drawScreen shades the screen by loadedCount while drawBackground is set,
        // and each step waits frameCount ms.
        frameCount = 80;
        BaseScreen.game.beginLoading(8);
        for (int i = 0; i < 8; i++) {
            BaseScreen.game.advanceLoading();
        }
        level = new int[] {GameConfig.sianLevel, GameConfig.linaLevel};
        hp = new int[] {GameConfig.sianHp, GameConfig.linaHp};
        maxHp = new int[] {GameConfig.sianMaxHp, GameConfig.linaMaxHp};
        mp = new int[] {GameConfig.sianMp, GameConfig.linaMp};
        maxMp = new int[] {GameConfig.sianMaxMp, GameConfig.linaMaxMp};
        xp = new int[] {GameConfig.sianXp, GameConfig.linaXp};
        next = new int[] {GameConfig.sianNextExp, GameConfig.linaNextExp};
        defense = new int[] {GameConfig.sianDefense, GameConfig.linaDefense};
        weapon = new int[][] {GameConfig.sianWeapon, GameConfig.linaWeapon};
        power = new int[2];
        entries = new int[10];
        lines = new String[5];
        newRound = true;
        won = false;
        mode = 0;
        cursor = 0;
        hero = hp[0] > 0 ? 0 : 1;
        // The title screen gives the battle sprites three frames but no loop.
        game.leftBlocks[0].setLoopStart(0);
        game.rightBlocks[0].setLoopStart(0);
    }

    public final void update() throws Exception {
        game = null;
        level = hp = maxHp = mp = maxMp = xp = next = defense = power = entries = null;
        weapon = null;
        lines = null;
    }

    public final void paintOverlay(Graphics g) {
        game.drawScreen(g);
    }

    public final void update(int delta) throws Exception {
        GameBase b = BaseScreen.game;
        game.leftBlocks[0].advance(delta);
        game.rightBlocks[0].advance(delta);
        if (b.yAxis != 0) {
            int count = mode == 0 ? 3 : entryCount;
            if (mode < 3) {
                cursor = (cursor + b.yAxis + count) % count;
            }
            b.yAxis = 0;
        }
        if (b.digitHeld[7]) {
            b.digitHeld[7] = false;
            if (mode == 1 || mode == 2) {
                cursor = mode;
                mode = 0;
            }
        }
        if (b.selectPressed || b.digitHeld[5]) {
            b.selectPressed = false;
            b.digitHeld[5] = false;
            switch (mode) {
                case 0:
                    if (cursor == 0) {
                        int[] w = GameData.skillTable[weapon[hero][0]][weapon[hero][1]];
                        strike(Utils.randomRange(w[0], w[1]) + power[hero], NAMES[hero]);
                        endTurn();
                    } else {
                        openList(cursor);
                    }
                    break;
                case 1:
                    useSkill(entries[cursor]);
                    break;
                case 2:
                    useItem(entries[cursor]);
                    break;
                default:
                    leave();
            }
        }
    }

    /** Lists the learned techniques or spells (one per 5 levels, as the pause menu) or the items. */
    private void openList(int list) {
        int[][] stats = hero == 0 ? GameData.sianSpellStats : GameData.linaSpellStats;
        entryCount = 0;
        for (int i = 0; i < 10; i++) {
            if (list == 1 ? level[hero] >= stats[i][0] : GameConfig.itemOwned[i]) {
                entries[entryCount++] = i;
            }
        }
        if (entryCount == 0) {
            say("Sem itens");
            return;
        }
        mode = list;
        cursor = 0;
    }

    private void useSkill(int i) {
        int[] s = (hero == 0 ? GameData.sianSpellStats : GameData.linaSpellStats)[i];
        String name = (hero == 0 ? GameData.sianSpellNames : GameData.linaSpellNames)[i];
        if (mp[hero] < s[1]) {
            say("MP insuficiente");
            return;
        }
        // Lina's Reviver needs Sian at 0 HP and brings him back with a quarter of his max HP.
        if (hero == 1 && i == 2) {
            if (hp[0] > 0) {
                say(GameData.cannotUseReasons[2]);
                return;
            }
            hp[0] = maxHp[0] >> 2;
            say(name + ": Sian reviveu");
        } else if (hero == 0 ? i == 3 : i == 0 || i == 5 || i == 7) {
            // Cura heals both living heroes. Lina's heal grows by half with weapon type 4 and
            // doubles with type 5, as in the pause menu.
            int n = Utils.randomRange(s[2], s[3]);
            if (hero == 1 && weapon[1][0] == 4) {
                n += n >> 1;
            }
            if (hero == 1 && weapon[1][0] == 5) {
                n += n;
            }
            heal(0, n);
            heal(1, n);
            say(name + ": +" + n + " HP");
        } else {
            strike(Utils.randomRange(s[2], s[3]), name);
        }
        mp[hero] -= s[1];
        endTurn();
    }

    /** Potions act on the hero in turn, as in the pause menu; Revive raises the partner. */
    private void useItem(int i) {
        int[] s = GameData.spellStats[i];
        int other = 1 - hero;
        String name = GameData.healItemNames[i];
        if ((i == 2 || i == 7) && hp[other] > 0) {
            say(GameData.cannotUseReasons[2]);
            return;
        }
        if (--GameConfig.itemCounts[i] <= 0) {
            GameConfig.itemOwned[i] = false;
        }
        int n = Utils.randomRange(s[1], s[2]);
        switch (s[0]) {
            case 0:
                if (i == 2 || i == 7) {
                    hp[other] = maxHp[other] >> (i == 2 ? 2 : 1);
                    say(name + ": " + NAMES[other] + " reviveu");
                } else {
                    heal(hero, n);
                    say(name + ": +" + n + " HP");
                }
                break;
            case 1:
                mp[hero] = Math.min(maxMp[hero], mp[hero] + n);
                say(name + ": +" + n + " MP");
                break;
            case 2:
                // Poder adds to the weapon's damage for the rest of this battle.
                power[hero] += n;
                say(name + ": +" + n + " de dano");
                break;
            default:
                // Elixir gives 25% of max HP and MP, Elixir 2 gives 50%.
                int shift = i == 4 ? 2 : 1;
                heal(hero, maxHp[hero] >> shift);
                mp[hero] = Math.min(maxMp[hero], mp[hero] + (maxMp[hero] >> shift));
                say(name + ": +" + (100 >> shift) + "% HP e MP");
        }
        endTurn();
    }

    private void heal(int h, int n) {
        if (hp[h] > 0) {
            hp[h] = Math.min(maxHp[h], hp[h] + n);
        }
    }

    private void strike(int damage, String name) {
        enemyHp = Math.max(0, enemyHp - damage);
        say(name + ": " + damage + " de dano");
    }

    /** Shows the hero's line; the first line of a round clears the last round's lines. */
    private void say(String s) {
        if (newRound) {
            newRound = false;
            lines[0] = lines[1] = lines[2] = null;
        }
        lines[hero] = s;
    }

    /** Passes the turn to Lina, or lets the enemy strike a living hero and starts a new round. */
    private void endTurn() {
        mode = 0;
        cursor = 0;
        if (enemyHp == 0) {
            win();
            return;
        }
        if (hero == 0 && hp[1] > 0) {
            hero = 1;
            return;
        }
        int[] e = GameData.levelStats[enemy];
        int t = hp[0] == 0 ? 1 : hp[1] == 0 ? 0 : Utils.nextRandom(2);
        int damage = Math.max(1, Utils.randomRange(e[2], e[3]) - defense[t]);
        hp[t] = Math.max(0, hp[t] - damage);
        lines[2] = GameData.enemyNames[enemy] + ": " + damage + " em " + NAMES[t];
        newRound = true;
        hero = hp[0] > 0 ? 0 : 1;
        if (hp[0] == 0 && hp[1] == 0) {
            lines[3] = "Sian e Lina ca\u00edram";
            mode = 3;
        }
    }

    /**
     * Gold (capped at 9999) and experience go to the living heroes. Each level costs 130 more
     * experience than the one before and gives 20 max HP (to 999) and 2 max MP (to 99), as on the
     * title screen's slot load; levels stop at 50.
     */
    private void win() {
        int[] e = GameData.levelStats[enemy];
        GameConfig.gold = Math.min(9999, GameConfig.gold + e[5]);
        StringBuffer up = new StringBuffer();
        for (int h = 0; h < 2; h++) {
            if (hp[h] > 0) {
                xp[h] += e[4];
                int old = level[h];
                while (xp[h] >= next[h] && level[h] < 50) {
                    xp[h] -= next[h];
                    level[h]++;
                    maxHp[h] = Math.min(999, 100 + 20 * (level[h] - 5));
                    maxMp[h] = Math.min(99, 10 + 2 * (level[h] - 5));
                    next[h] = 130 + 130 * (level[h] - 5);
                }
                if (level[h] > old) {
                    up.append(NAMES[h]).append(": n\u00edvel ").append(level[h]).append("  ");
                }
            }
        }
        GameConfig.sianLevel = level[0];
        GameConfig.sianHp = hp[0];
        GameConfig.sianMaxHp = maxHp[0];
        GameConfig.sianMp = mp[0];
        GameConfig.sianMaxMp = maxMp[0];
        GameConfig.sianXp = xp[0];
        GameConfig.sianNextExp = next[0];
        GameConfig.linaLevel = level[1];
        GameConfig.linaHp = hp[1];
        GameConfig.linaMaxHp = maxHp[1];
        GameConfig.linaMp = mp[1];
        GameConfig.linaMaxMp = maxMp[1];
        GameConfig.linaXp = xp[1];
        GameConfig.linaNextExp = next[1];
        lines[3] = "Vit\u00f3ria! +" + e[4] + " XP  +$" + e[5];
        lines[4] = up.toString();
        won = true;
        mode = 3;
    }

    /** Won: back to the map with its music. Lost: the game-over scene, then the title. */
    private void leave() {
        game.drawBackground = false;
        if (game.loader.finished) {
            game.music.stopCurrent();
            if (won && game.musicTrack >= 0) {
                game.music.play(game.musicTrack, true);
            }
        }
        if (won) {
            BaseScreen.game.requestPop();
        } else {
            game.restart = true;
            BaseScreen.game.requestSet(new BattleScene());
        }
    }

    public final void paintContent(Graphics g) throws Exception {
        ColorPaint f = game.textPaint;
        int w = BaseScreen.screenWidth;
        int h = BaseScreen.screenHeight;
        game.labels[0].paintAt(g, 0, 0);
        f.drawCentered(g, GameData.enemyNames[enemy], 4);
        f.drawCentered(g, "HP " + enemyHp + "/" + GameData.levelStats[enemy][1], 24);
        for (int i = 0; i < 2; i++) {
            Slot s = i == 0 ? game.leftBlocks[0] : game.rightBlocks[0];
            if (hp[i] > 0) {
                s.drawAt(g, w * (1 + i) / 3 - s.cellCols * 4, 115 - s.cellRows * 8);
            }
            // Status: portrait (covered when fallen), level, HP and MP; a frame marks the hero
            // in turn.
            ImageObject portrait = i == 0 ? game.menuTitle : game.menuItem;
            int px = 5 + i * (w >> 1);
            int py = h - 125;
            portrait.paintAt(g, px, py);
            if (hp[i] <= 0) {
                game.helpText.paintAt(g, px, py);
            }
            if (i == hero && mode < 3) {
                g.setColor(Utils.frameColor);
                g.drawRect(px - 1, py - 1, portrait.imageWidth + 1, portrait.imageHeight + 1);
            }
            f.drawString(g, NAMES[i] + " lv " + level[i], px + 33, py);
            f.drawString(g, "hp " + hp[i] + "/" + maxHp[i], px + 33, py + 11);
            f.drawString(g, "mp " + mp[i] + "/" + maxMp[i], px + 33, py + 22);
        }
        for (int i = 0; i < 5; i++) {
            if (lines[i] != null) {
                f.drawCentered(g, lines[i], 122 + 12 * i);
            }
        }
        if (mode < 3) {
            // Lists run in columns of five rows, 11 pixels apart.
            int y = h - 80;
            int count = mode == 0 ? 3 : entryCount;
            for (int i = 0; i < count; i++) {
                String s;
                int k = entries[i];
                if (mode == 0) {
                    s = i == 0 ? "Atacar" : i == 2 ? "Item" : hero == 0 ? "T\u00e9cnica" : "Magia";
                } else if (mode == 1) {
                    s = (hero == 0 ? GameData.sianSpellNames[k] + " " + GameData.sianSpellStats[k][1]
                            : GameData.linaSpellNames[k] + " " + GameData.linaSpellStats[k][1]) + " mp";
                } else {
                    s = GameData.healItemNames[k] + " x" + GameConfig.itemCounts[k];
                }
                f.drawString(g, s, 30 + 110 * (i / 5), y + 11 * (i % 5));
            }
            game.timeText.paintAt(g, 15 + 110 * (cursor / 5), y + 11 * (cursor % 5));
        }
        game.labels[0].paintAt(g, 0, h - game.labels[0].imageHeight);
        f.drawCentered(g, mode == 3 ? "5: Continuar" : "5: Escolher  /  7: Voltar", h - game.labels[0].imageHeight + 4);
    }
}

/*
 * Runs the title and main menu. load builds the shared menu assets in mainGame once and this
 * screen's own sprites; update(int) advances an intro sequence and handles input; paintContent
 * draws whatever screenState selects; and the no-arg update drops every reference when the screen
 * is left. screenState holds the mode: -2 is the intro waiting for a key, -1 the five-item
 * carousel, 1 the three-slot load list and 2 the options box. Menu choices write party, inventory
 * and world state into GameConfig statics, either reset to starting values or copied from
 * mainGame.loader, before asking Display2.game for a MapScreen. load must run before the other
 * methods, since they read the sprites and mainGame it sets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Input arrives as flags on Display2.game, and each flag this screen acts on is cleared once
 * handled, so one press acts only once.
 */
public final class TitleScreen extends Screen {
    /**
     * Five carousel images. Left and right input rotate this array by one place in step with
     * menuOffset, and paintContent draws it from index 0 to 4, left to right.
     */
    public ImageObject[] menuSprites;
    public ImageObject titleSprite;
    public ImageObject hintSprite;
    public ImageObject subtitleSprite;
    public ImageObject helpSprite;
    public ImageObject frameSprite;
    /**
     * Drawn by paintContent at an explicit position for each row, in both the load list and the
     * options box.
     */
    public ImageObject cursorSprite;
    /**
     * Starts just past the right edge with menuAnchor as its behavior. Its settled flag, together
     * with titleSprite's, starts the fade phase.
     */
    public AnimatedSprite menuBar;
    public Anchor titleAnchor;
    public Anchor menuAnchor;
    public Anchor hintAnchor;
    public Anchor subtitleAnchor;
    /**
     * Captions indexed by menuOffset; the one for the current choice is drawn above the carousel.
     */
    public String[] menuLabels;
    /**
     * Text read from resource 130 in load and handed to the text screen that a new game opens.
     */
    public String hintText;
    /**
     * Left edge of the carousel, computed in load so the five images and their 2 px gaps are
     * centred.
     */
    public int menuX;
    /**
     * Top of the carousel row: one image height plus a quarter of it above the bottom edge.
     */
    public int menuY;
    /**
     * Cursor row: 0 to 2 on the load list, and 0 or 1 in options.
     */
    public int selectedIndex;
    /**
     * Extra x offset that paintContent raises by 2 for each carousel image, which leaves a 2 px
     * gap between neighbours. It is reset to 0 at the start of each paint so the gaps do not build
     * up across frames.
     */
    public int drawCounter;
    /**
     * -2 is the intro, -1 the carousel, 1 the load list and 2 options. load sets it to -2 and the
     * first key press sets it to -1.
     */
    public int screenState;
    /**
     * Carousel choice from 0 to 4, wrapping at both ends. It selects the caption shown and the
     * action that select runs.
     */
    public int menuOffset;
    /**
     * Milliseconds toward the next toggle of blinkOn, which flips every 500 ms.
     */
    public int blinkTimer;
    /**
     * Time spent in the fade phase; reaching 1500 ms starts the flash phase.
     */
    public int fadeTimer;
    /**
     * Time spent after the flash with moveReady set; at 1000 ms the hint and subtitle sprites
     * receive their anchors.
     */
    public int holdTimer;
    /**
     * Time spent in the flash phase, clamped to exactly 1000 afterwards. paintContent shows
     * helpSprite only when it equals 1000.
     */
    public int introTimer;
    /**
     * Time with music enabled before the second track replaces the first, 20000 ms.
     */
    public int idleTimer;
    public boolean blinkOn;
    /**
     * True during the 1000 ms flash phase.
     */
    public boolean pressShown;
    /**
     * True during the 1500 ms fade phase that follows the title and menu bar settling.
     */
    public boolean fadingIn;
    /**
     * True during the 1000 ms hold after the flash, until the hint and subtitle get their anchors.
     */
    public boolean moveReady;
    /**
     * True from load until the fade phase begins or a key skips the intro. Only update(int) clears
     * it, so the fade can start at most once per load.
     */
    public boolean introDone;
    /**
     * Set by paintContent when the intro ends, or by the key-press skip. The carousel is drawn
     * only while this is set and screenState is -1.
     */
    public boolean menuShown;
    /**
     * True until the 20-second switch to the second track has happened.
     */
    public boolean musicPending;
    public int titleY;
    public int hintY;
    public int subtitleY;
    public int menuBarY;
    /**
     * Distance of the menu bar's anchor x from the right edge. The key-press skip uses the literal
     * 56 instead, so the two must agree for the skipped pose to match the anchor.
     */
    public int menuBarGap;
    /**
     * The game object cast from Display2.game. It holds the loader, music, text painter and the
     * assets reused across menu visits.
     */
    public Game mainGame;

    /**
     * Reports eight loading steps, builds or reuses the shared assets, saves slot 3, then creates
     * this screen's sprites at off-screen start positions with anchors, and resets every intro
     * flag and timer. Running it again restarts the intro from screenState -2.
     */
    public final void load() throws Exception {
        this.mainGame = (Game) Display2.game;
        // Eight matches the advanceLoading calls made on either path: one here, two in whichever
        // branch runs, and five after it.
        Display2.game.beginLoading(8);
        Display2.game.advanceLoading();
        this.musicPending = true;
        this.idleTimer = 0;
        this.menuBarY = Util.scaleY(773);
        this.titleY = Util.scaleY(550);
        this.menuBarGap = 56;
        this.hintY = Util.scaleY(310);
        this.subtitleY = Util.scaleY(410);
        // The shared assets in mainGame are built only while menuAssetsPending is set. The flag is
        // cleared, so later visits to the menu reuse them.
        if (!this.mainGame.menuAssetsPending) {
            // Reporting two steps here equals the two the asset branch reports, so loading still
            // reaches eight on a repeat visit.
            Display2.game.advanceLoading();
            Display2.game.advanceLoading();
        } else {
            this.mainGame.menuAssetsPending = false;
            this.mainGame.menuTitle = new ImageObject("106");
            this.mainGame.menuItem = new ImageObject("107");
            this.mainGame.menuCursor = new ImageObject("31");
            this.mainGame.soundToggle = new ImageObject("29");
            this.mainGame.musicToggle = new ImageObject("33");
            this.mainGame.helpText = new ImageObject("102");
            this.mainGame.scoreText = new ImageObject("221");
            this.mainGame.leftBlocks = new Slot[2];
            this.mainGame.rightBlocks = new Slot[2];
            this.mainGame.scoreGauge = new Bundle("229", "228");
            this.mainGame.leftBlocks[0] = new Slot(this.mainGame.scoreGauge);
            this.mainGame.resetColumn(0, 0);
            this.mainGame.healthGauge = new Bundle("227", "226");
            this.mainGame.rightBlocks[0] = new Slot(this.mainGame.healthGauge);
            this.mainGame.resetColumn(1, 0);
            Display2.game.advanceLoading();
            this.mainGame.background = new AnimatedSprite("30", 15, 10);
            this.mainGame.background.prepare();
            this.mainGame.background.addFrame(0, 0);
            this.mainGame.background.addFrame(1, 0);
            this.mainGame.background.addFrame(2, 0);
            this.mainGame.background.addFrame(3, 0);
            this.mainGame.background.setLoopStart(0);
            this.mainGame.background.frameDuration = 150;
            // The loader first reads slot 3, which lies outside the 0 to 2 range the load list
            // offers. Its finished flag then decides at the end of load whether music plays.
            this.mainGame.loader = new SaveData();
            this.mainGame.loader.loadSlot(3);
            // These GameConfig arrays are allocated only on the first visit. A new game or a load
            // later writes into them, and the arraycopy on load needs worldFlags to hold at least
            // 100 entries.
            GameConfig.worldFlags = new int[100];
            Display2.game.advanceLoading();
            GameConfig.itemCounts = new int[10];
            GameConfig.sianWeapon = new int[2];
            GameConfig.linaWeapon = new int[2];
            GameConfig.sianGear = new int[3];
            GameConfig.linaGear = new int[3];
            GameConfig.sianWeaponsOwned = new boolean[3][3];
            GameConfig.linaWeaponsOwned = new boolean[3][3];
        }
        Display2.game.advanceLoading();
        // Slot 3 is written back on every visit to the menu, the first one included.
        this.mainGame.loader.saveSlot(3);
        Display2.game.advanceLoading();
        this.titleSprite = new ImageObject("204");
        this.hintSprite = new ImageObject("206");
        this.subtitleSprite = new ImageObject("205");
        this.frameSprite = new ImageObject("207");
        this.menuBar = new AnimatedSprite("212", 56, 52);
        this.menuBar.prepare();
        this.menuBar.addFrame(0, 0);
        this.menuBar.addFrame(1, 0);
        this.menuBar.addFrame(2, 0);
        this.menuBar.frameDuration = 200;
        this.menuBar.setLoopStart(0);
        this.helpSprite = new ImageObject("146");
        this.cursorSprite = new ImageObject("29");
        Display2.game.advanceLoading();
        this.menuSprites = new ImageObject[5];
        this.menuSprites[0] = new ImageObject("121");
        this.menuSprites[1] = new ImageObject("119");
        this.menuSprites[2] = new ImageObject("125");
        this.menuSprites[3] = new ImageObject("123");
        this.menuSprites[4] = new ImageObject("126");
        Display2.game.advanceLoading();
        this.blinkOn = false;
        this.pressShown = false;
        this.introDone = true;
        this.menuShown = false;
        this.fadingIn = false;
        this.moveReady = false;
        this.blinkTimer = 0;
        this.fadeTimer = 0;
        this.holdTimer = 0;
        this.introTimer = 0;
        this.selectedIndex = 0;
        this.screenState = -2;
        this.menuOffset = 0;
        this.menuLabels = new String[5];
        this.menuLabels[0] = "Novo Jogo";
        this.menuLabels[1] = "Carregar";
        this.menuLabels[2] = "Op\u00e7\u00f5es";
        this.menuLabels[3] = "Ajuda";
        this.menuLabels[4] = "Sair";
        // Each sprite starts away from its resting place. The title sits 20 px left, and the menu
        // bar just past the right edge. The hint is just past the left edge and the subtitle just
        // past the right edge, both on titleY.
        this.titleSprite.setPosition(-20, 0);
        this.menuBar.setPosition(Display2.screenWidth, this.menuBarY);
        this.hintSprite.setPosition(-this.hintSprite.imageWidth, this.titleY);
        this.subtitleSprite.setPosition(Display2.screenWidth, this.titleY);
        // Places the frame 10 px left of the centred hint's x and 1 px above its row, on top of
        // where the hint comes to rest. The >> operator binds looser than minus, so the difference
        // is halved: (240 - 200) >> 1 = 20, and minus 10 gives 10.
        this
                .frameSprite
                .setPosition(
                        (Display2.screenWidth - this.hintSprite.imageWidth >> 1) - 10,
                        this.hintY - this.frameSprite.imageHeight - 1
                );
        // The first two Anchor arguments equal the coordinates that the key-press skip later sets
        // directly on each sprite.
        this.titleAnchor = new Anchor(0, 0, 5);
        this.menuAnchor = new Anchor(Display2.screenWidth - this.menuBarGap, this.menuBarY, 16);
        this.hintAnchor = new Anchor(Display2.screenWidth - this.hintSprite.imageWidth >> 1, this.hintY, 65);
        this.subtitleAnchor = new Anchor(Display2.screenWidth - this.subtitleSprite.imageWidth >> 1, this.subtitleY, 60);
        // Centres five images with 2 px gaps. The gaps add 8 px, so 4 is taken off. With a 240 px
        // screen and 40 px images, (240 - 200) >> 1 = 20, and minus 4 gives 16. The images then
        // start at 16, 58, 100, 142 and 184, leaving 16 px on each side.
        this.menuX = (Display2.screenWidth - this.menuSprites[0].imageWidth * 5 >> 1) - 4;
        // With a 320 px screen and 40 px images this gives 320 - 40 - 10 = 270.
        this.menuY = Display2.screenHeight - this.menuSprites[0].imageHeight - (this.menuSprites[0].imageHeight >> 2);
        // Only the title and the menu bar get anchors now. The hint and subtitle get theirs in
        // update(int) after the flash and hold phases.
        this.titleSprite.setBehavior(this.titleAnchor);
        this.titleSprite.resetBehavior();
        this.menuBar.setBehavior(this.menuAnchor);
        this.menuBar.resetBehavior();
        this.hintText = Util.readResourceText("130");
        Display2.game.advanceLoading();
        // finished works as the music switch throughout this class; row 0 of the options box
        // toggles it.
        if (this.mainGame.loader.finished) {
            this.mainGame.music.play(GameConfig.trackIds[0], false);
        }
    }

    /**
     * This draws the shared scene from mainGame.
     */
    public final void paintOverlay(Graphics g) {
        this.mainGame.drawScreen(g);
    }

    /**
     * Leaves the screen. It stops the music if it is enabled, calls each sprite's no-arg update,
     * then drops every sprite, anchor, label and the mainGame reference.
     */
    public final void update() throws Exception {
        if (this.mainGame.loader.finished) {
            this.mainGame.music.stopCurrent();
        }
        // Each carousel image and its caption are handled in the same pass, so both arrays end up
        // holding only nulls.
        for (int i0 = 0; i0 < 5; i0++) {
            this.menuSprites[i0].update();
            this.menuSprites[i0] = null;
            this.menuLabels[i0] = null;
        }
        this.subtitleSprite.update();
        this.titleSprite.update();
        this.hintSprite.update();
        this.menuBar.update();
        this.frameSprite.update();
        this.helpSprite.update();
        this.cursorSprite.update();
        this.titleSprite = null;
        this.subtitleAnchor = null;
        this.hintSprite = null;
        this.subtitleSprite = null;
        this.titleAnchor = null;
        this.hintText = null;
        this.menuAnchor = null;
        this.hintAnchor = null;
        this.frameSprite = null;
        this.helpSprite = null;
        this.cursorSprite = null;
        this.menuBar = null;
        // update and the paint methods read mainGame, so none of them may run after unload.
        this.mainGame = null;
        // System.gc only suggests a collection. It comes after every reference is cleared, so the
        // images dropped above are eligible.
        System.gc();
    }

    /**
     * Runs once per frame with the elapsed milliseconds: the music timer and blink first, then the
     * intro phases, then input, and finally sprite motion. The intro runs as fade (1500 ms), then
     * flash (1000 ms), then hold (1000 ms), before the hint and subtitle receive anchors. Any key
     * during screenState -2 jumps every sprite to its resting place and opens the carousel.
     */
    public final void update(int delta) throws Exception {
        // The timer counts only while music is enabled. Switching music off in options leaves
        // idleTimer where it stood.
        if (this.musicPending && this.mainGame.loader.finished) {
            this.idleTimer += delta;
            // The swap happens once: musicPending stays false afterwards, across later toggles,
            // until load runs again.
            if (this.idleTimer >= 20000) {
                this.mainGame.music.stopCurrent();
                this.mainGame.music.play(GameConfig.trackIds[1], true);
                this.musicPending = false;
                this.idleTimer = 0;
            }
        }
        this.blinkTimer += delta;
        if (this.blinkTimer >= 500) {
            // Subtracting keeps the remainder, so a 620 ms frame from 0 toggles once and leaves
            // 120. Even a frame of 1000 ms or more toggles only once.
            this.blinkTimer -= 500;
            this.blinkOn = !this.blinkOn;
        }
        // Both sprites must have reached their anchors. Clearing introDone makes this fire only
        // once.
        if (this.introDone && this.menuBar.settled && this.titleSprite.settled) {
            this.introDone = false;
            this.fadeTimer = 0;
            this.fadingIn = true;
        }
        if (!this.introDone && this.fadingIn) {
            this.fadeTimer += delta;
        }
        // This check sits outside the fadingIn test, but fadeTimer grows only while fading. It
        // ends the fade and starts the flash with introTimer at 0.
        if (this.fadeTimer >= 1500) {
            this.fadingIn = false;
            this.fadeTimer = 0;
            this.pressShown = true;
            this.introTimer = 0;
        }
        // Hold time builds up only after the flash has ended and set moveReady.
        if (!this.introDone && this.moveReady) {
            this.holdTimer += delta;
        }
        if (this.holdTimer >= 1000) {
            this.moveReady = false;
            this.holdTimer = 0;
            // setBehavior followed by resetBehavior is the same pairing that load uses for the
            // title and the menu bar.
            this.hintSprite.setBehavior(this.hintAnchor);
            this.hintSprite.resetBehavior();
            this.subtitleSprite.setBehavior(this.subtitleAnchor);
            this.subtitleSprite.resetBehavior();
        }
        if (this.pressShown) {
            this.introTimer += delta;
            // Clamping introTimer to exactly 1000 lets paintContent test for equality and show
            // helpSprite from then on. A 1300 ms frame still leaves it at 1000.
            if (this.introTimer >= 1000) {
                this.pressShown = false;
                this.introTimer = 1000;
                this.holdTimer = 0;
                this.moveReady = true;
            }
        }
        // This works at any point of the intro. All behaviors are released, all phase flags
        // cleared, and each sprite placed at the coordinates its anchor holds, so the result
        // matches a finished intro.
        if (this.screenState == -2 && Display2.game.anyKeyHeld) {
            this.titleSprite.releaseBehavior();
            this.menuBar.releaseBehavior();
            this.pressShown = false;
            this.hintSprite.releaseBehavior();
            this.subtitleSprite.releaseBehavior();
            this.moveReady = false;
            this.menuShown = true;
            this.introDone = false;
            this.pressShown = false;
            this.introTimer = 1000;
            this.fadingIn = false;
            this.titleSprite.setPosition(0, 0);
            this
                    .subtitleSprite
                    .setPosition(Display2.screenWidth - this.subtitleSprite.imageWidth >> 1, this.subtitleY);
            this.menuBar.setPosition(Display2.screenWidth - 56, this.menuBarY);
            this
                    .hintSprite
                    .setPosition((Display2.screenWidth - this.hintSprite.imageWidth) / 2, this.hintY);
            // The input flags are cleared so the key that skipped does not also move or select in
            // the carousel on this frame.
            this.screenState = -1;
            Display2.game.selectPressed = false;
            Display2.game.xAxis = 0;
            Display2.game.yAxis = 0;
            // All ten digit flags are cleared, including 5, the second select key, and 7, the back
            // key.
            for (int i0 = 0; i0 < 10; i0++) {
                Display2.game.digitHeld[i0] = false;
            }
        }
        // Right rotates the images left and raises menuOffset, wrapping 4 to 0. Outside the
        // carousel the press is consumed without effect.
        if (Display2.game.xAxis == 1) {
            Display2.game.xAxis = 0;
            if (this.screenState == -1) {
                this.menuOffset = this.menuOffset == 4 ? 0 : this.menuOffset + 1;
                ImageObject v = this.menuSprites[0];
                for (int i1 = 0; i1 < 4; i1++) {
                    this.menuSprites[i1] = this.menuSprites[i1 + 1];
                }
                this.menuSprites[4] = v;
            }
        }
        // Left rotates the images right and lowers menuOffset, wrapping 0 to 4, so the two
        // directions undo each other.
        if (Display2.game.xAxis == -1) {
            Display2.game.xAxis = 0;
            if (this.screenState == -1) {
                this.menuOffset = this.menuOffset == 0 ? 4 : this.menuOffset - 1;
                ImageObject v = this.menuSprites[4];
                for (int i2 = 4; i2 > 0; i2--) {
                    this.menuSprites[i2] = this.menuSprites[i2 - 1];
                }
                this.menuSprites[0] = v;
            }
        }
        // Up stops at row 0 on the load list. In options it always goes to row 0, since that box
        // has two rows. Other states ignore it.
        if (Display2.game.yAxis == -1) {
            Display2.game.yAxis = 0;
            switch (this.screenState) {
                case 1: {
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    }
                    break;
                }
                case 2: {
                    this.selectedIndex = 0;
                    break;
                }
            }
        }
        // Down stops at row 2 on the load list, the last of three slots, and goes to row 1 in
        // options.
        if (Display2.game.yAxis == 1) {
            Display2.game.yAxis = 0;
            switch (this.screenState) {
                case 1: {
                    if (this.selectedIndex < 2) {
                        this.selectedIndex++;
                    }
                    break;
                }
                case 2: {
                    this.selectedIndex = 1;
                    break;
                }
            }
        }
        // Digit 5 works as select alongside selectPressed. Both are cleared before acting, so one
        // press runs once.
        if (Display2.game.selectPressed || Display2.game.digitHeld[5]) {
            Display2.game.selectPressed = false;
            Display2.game.digitHeld[5] = false;
            switch (this.screenState) {
                default: {
                    break;
                }
                case -1: {
                    switch (this.menuOffset) {
                        // A new game resets world flags, gold, position, inventory, gear and both
                        // characters' stats to starting values. It then switches to a text screen
                        // built from hintText that is given a new MapScreen.
                        case 0: {
                            for (int i3 = 0; i3 < 100; i3++) {
                                GameConfig.worldFlags[i3] = 0;
                            }
                            GameConfig.gold = 150;
                            GameConfig.mapIndex = 0;
                            GameConfig.savedCol = 15;
                            GameConfig.savedRow = 5;
                            // Items and gear a loaded slot brought are cleared first, so only the
                            // starting ones below are owned.
                            for (int i3 = 0; i3 < 10; i3++) {
                                GameConfig.itemCounts[i3] = 0;
                                GameConfig.itemOwned[i3] = false;
                            }
                            for (int i3 = 0; i3 < 5; i3++) {
                                GameConfig.sianArmorOwned[i3] = false;
                                GameConfig.linaArmorOwned[i3] = false;
                                GameConfig.sianShieldOwned[i3] = false;
                                GameConfig.linaShieldOwned[i3] = false;
                                GameConfig.sianAccessoryOwned[i3] = false;
                                GameConfig.linaAccessoryOwned[i3] = false;
                            }
                            // The weapon-owned arrays are replaced with new 3x3 arrays instead of
                            // being cleared. Any array the loader shared by reference after an
                            // earlier load is left untouched.
                            GameConfig.sianWeaponsOwned = new boolean[3][3];
                            GameConfig.linaWeaponsOwned = new boolean[3][3];
                            // The party starts with two of item 0, plus the first armour, shield
                            // and accessory for each character.
                            GameConfig.itemCounts[0] = 2;
                            GameConfig.itemOwned[0] = true;
                            GameConfig.sianNextExp = 130;
                            GameConfig.linaNextExp = 130;
                            GameConfig.sianXp = 0;
                            GameConfig.linaXp = 0;
                            GameConfig.sianLevel = 5;
                            GameConfig.sianHp = 100;
                            GameConfig.sianMp = 10;
                            GameConfig.sianMaxHp = 100;
                            GameConfig.sianMaxMp = 10;
                            GameConfig.linaLevel = 5;
                            GameConfig.linaHp = 100;
                            GameConfig.linaMp = 10;
                            GameConfig.linaMaxHp = 100;
                            GameConfig.linaMaxMp = 10;
                            GameConfig.sianWeapon[0] = 0;
                            GameConfig.sianWeapon[1] = 0;
                            GameConfig.linaWeapon[0] = 3;
                            GameConfig.linaWeapon[1] = 0;
                            GameConfig.sianGear[0] = 0;
                            GameConfig.sianGear[1] = 0;
                            GameConfig.sianGear[2] = 0;
                            GameConfig.linaGear[0] = 0;
                            GameConfig.linaGear[1] = 0;
                            GameConfig.linaGear[2] = 0;
                            GameConfig.sianArmorOwned[0] = true;
                            GameConfig.linaArmorOwned[0] = true;
                            GameConfig.sianShieldOwned[0] = true;
                            GameConfig.linaShieldOwned[0] = true;
                            GameConfig.sianAccessoryOwned[0] = true;
                            GameConfig.linaAccessoryOwned[0] = true;
                            // Attack uses the same skillTable indices, 0 and 3, as each
                            // character's first weapon entry.
                            GameConfig.sianAttack = GameData.skillTable[0][0][2];
                            GameConfig.linaAttack = GameData.skillTable[3][0][2];
                            // Defense sums the first entry of three shopPrices tables; lina gets 5
                            // less than sian.
                            GameConfig.sianDefense = GameData.shopPrices[0][0][0] + GameData.shopPrices[1][0][0] + GameData.shopPrices[2][0][0];
                            GameConfig.linaDefense = (GameData.shopPrices[0][0][0] + GameData.shopPrices[1][0][0] + GameData.shopPrices[2][0][0]) - 5;
                            GameConfig.sianWeaponsOwned[0][0] = true;
                            GameConfig.linaWeaponsOwned[0][0] = true;
                            // These loops run zero times while level is 5, leaving sianNextExp at 130.
                            // A higher starting level adds 130 per level above 5, so level 7 gives
                            // 390.
                            for (int i4 = 5; i4 < GameConfig.sianLevel; i4++) {
                                GameConfig.sianNextExp += 130;
                            }
                            for (int i5 = 5; i5 < GameConfig.linaLevel; i5++) {
                                GameConfig.linaNextExp += 130;
                            }
                            for (int i6 = 0; i6 < 6; i6++) {
                                GameConfig.saveFlags[i6] = false;
                            }
                            for (int i7 = 0; i7 < 10; i7++) {
                                GameConfig.sianSpells[i7] = false;
                                GameConfig.linaSpells[i7] = false;
                            }
                            // Copies level, experience and next-level threshold into the first
                            // three entries of the loader's stat arrays.
                            this.mainGame.loader.sianStats[0] = GameConfig.sianLevel;
                            this.mainGame.loader.linaStats[0] = GameConfig.linaLevel;
                            this.mainGame.loader.sianStats[1] = GameConfig.sianXp;
                            this.mainGame.loader.linaStats[1] = GameConfig.linaXp;
                            this.mainGame.loader.sianStats[2] = GameConfig.sianNextExp;
                            this.mainGame.loader.linaStats[2] = GameConfig.linaNextExp;
                            Display2.game.requestSet(
                                    new GameTextScreen(
                                            this.hintText,
                                            this.mainGame.textPaint,
                                            new MapScreen()
                                    )
                            );
                            break;
                        }
                        // Opens the load list with the cursor on row 0; paintContent then draws
                        // the list.
                        case 1: {
                            this
                                    .cursorSprite
                                    .setPosition(
                                            (Display2.screenWidth - 60) / 2 + 2,
                                            (Display2.screenHeight - 30) / 2 + 5
                                    );
                            this.selectedIndex = 0;
                            this.screenState = 1;
                            break;
                        }
                        // Opens the options box with the cursor on row 0.
                        case 2: {
                            this
                                    .cursorSprite
                                    .setPosition(
                                            (Display2.screenWidth - 70) / 2 + 2,
                                            (Display2.screenHeight - 48) / 2 + 7
                                    );
                            this.selectedIndex = 0;
                            this.screenState = 2;
                            break;
                        }
                        case 3: {
                            // The help text comes from resource 116. The dialog is pushed with
                            // this screen passed to it.
                            TextDialog helpDialog = new TextDialog(Util.readResourceText("116"), this.mainGame.textPaint, this);
                            Display2.game.requestPush(helpDialog);
                            break;
                        }
                        // Exit writes slot 3 before stopping the game loop.
                        case 4: {
                            this.mainGame.loader.saveSlot(3);
                            Display2.game.stopLoop();
                            break;
                        }
                    }
                    break;
                }
                // Max values are rebuilt from the saved level rather than read from the slot: max
                // HP is 100 plus 20 per level above 5, and max MP 10 plus 2. For level 12, i is 7,
                // giving 240 HP, 24 MP and a threshold of 130 + 910 = 1040.
                case 1: {
                    // Empty slots are ignored; only slots marked in slotUsed load.
                    if (!this.mainGame.loader.slotUsed[this.selectedIndex]) {
                        break;
                    }
                    this.mainGame.loader.loadSlot(this.selectedIndex);
                    this.mainGame.selectedSlot = this.selectedIndex;
                    GameConfig.sianLevel = this.mainGame.loader.sianStats[0];
                    int i = GameConfig.sianLevel - 5;
                    GameConfig.sianHp = this.mainGame.loader.sianStats[1];
                    GameConfig.sianMp = this.mainGame.loader.sianStats[2];
                    GameConfig.sianMaxHp = 100 + 20 * i;
                    GameConfig.sianMaxMp = 10 + 2 * i;
                    // The cap is reached from level 50, where 100 + 20 * 45 = 1000. Current HP is
                    // then also set to 999, replacing the loaded value.
                    if (GameConfig.sianMaxHp > 999) {
                        GameConfig.sianHp = 999;
                        GameConfig.sianMaxHp = 999;
                    }
                    // Level 50 also gives 10 + 2 * 45 = 100, so MP caps at that level, with
                    // current MP set to 99.
                    if (GameConfig.sianMaxMp > 99) {
                        GameConfig.sianMp = 99;
                        GameConfig.sianMaxMp = 99;
                    }
                    GameConfig.sianXp = this.mainGame.loader.sianStats[3];
                    GameConfig.sianNextExp = 130 + 130 * (GameConfig.sianLevel - 5);
                    GameConfig.sianAttack = this.mainGame.loader.sianStats[4];
                    GameConfig.sianDefense = this.mainGame.loader.sianStats[5];
                    GameConfig.linaLevel = this.mainGame.loader.linaStats[0];
                    i = GameConfig.linaLevel - 5;
                    GameConfig.linaHp = this.mainGame.loader.linaStats[1];
                    GameConfig.linaMp = this.mainGame.loader.linaStats[2];
                    GameConfig.linaMaxHp = 100 + 20 * i;
                    GameConfig.linaMaxMp = 10 + 2 * i;
                    if (GameConfig.linaMaxHp > 999) {
                        GameConfig.linaHp = 999;
                        GameConfig.linaMaxHp = 999;
                    }
                    if (GameConfig.linaMaxMp > 99) {
                        GameConfig.linaMp = 99;
                        GameConfig.linaMaxMp = 99;
                    }
                    GameConfig.linaXp = this.mainGame.loader.linaStats[3];
                    GameConfig.linaNextExp = 130 + 130 * (GameConfig.linaLevel - 5);
                    GameConfig.linaAttack = this.mainGame.loader.linaStats[4];
                    GameConfig.linaDefense = this.mainGame.loader.linaStats[5];
                    // arraycopy fills GameConfig's existing arrays, which must already hold at
                    // least the copied lengths.
                    System
                            .arraycopy(this.mainGame.loader.sianWeapon, 0, GameConfig.sianWeapon, 0, 2);
                    System
                            .arraycopy(this.mainGame.loader.sianGear, 0, GameConfig.sianGear, 0, 3);
                    GameConfig.sianWeaponsOwned = this.mainGame.loader.sianWeaponsOwned;
                    System
                            .arraycopy(this.mainGame.loader.sianArmorOwned, 0, GameConfig.sianArmorOwned, 0, 5);
                    System
                            .arraycopy(this.mainGame.loader.sianShieldOwned, 0, GameConfig.sianShieldOwned, 0, 5);
                    System
                            .arraycopy(this.mainGame.loader.sianAccessoryOwned, 0, GameConfig.sianAccessoryOwned, 0, 5);
                    System
                            .arraycopy(
                                    this.mainGame.loader.linaWeapon,
                                    0,
                                    GameConfig.linaWeapon,
                                    0,
                                    2
                            );
                    System
                            .arraycopy(
                                    this.mainGame.loader.linaGear,
                                    0,
                                    GameConfig.linaGear,
                                    0,
                                    3
                            );
                    // This is also shared by reference, as sianWeaponsOwned above.
                    GameConfig.linaWeaponsOwned = this.mainGame.loader.linaWeaponsOwned;
                    System
                            .arraycopy(this.mainGame.loader.linaArmorOwned, 0, GameConfig.linaArmorOwned, 0, 5);
                    System
                            .arraycopy(this.mainGame.loader.linaShieldOwned, 0, GameConfig.linaShieldOwned, 0, 5);
                    System
                            .arraycopy(this.mainGame.loader.linaAccessoryOwned, 0, GameConfig.linaAccessoryOwned, 0, 5);
                    System
                            .arraycopy(this.mainGame.loader.itemOwned, 0, GameConfig.itemOwned, 0, 10);
                    System
                            .arraycopy(this.mainGame.loader.saveFlags, 0, GameConfig.saveFlags, 0, 6);
                    System
                            .arraycopy(this.mainGame.loader.itemCounts, 0, GameConfig.itemCounts, 0, 10);
                    GameConfig.gold = this.mainGame.loader.gold;
                    System
                            .arraycopy(this.mainGame.loader.worldFlags, 0, GameConfig.worldFlags, 0, 100);
                    // position holds the map index, column and row, in that order.
                    GameConfig.mapIndex = this.mainGame.loader.position[0];
                    GameConfig.savedCol = this.mainGame.loader.position[1];
                    GameConfig.savedRow = this.mainGame.loader.position[2];
                    // Spell flags are not taken from the slot. Both characters start with none, as
                    // in a new game.
                    for (i = 0; i < 10; i++) {
                        GameConfig.sianSpells[i] = false;
                        GameConfig.linaSpells[i] = false;
                    }
                    Display2.game.requestSet(new MapScreen());
                    break;
                }
                case 2: {
                    // Row 0 toggles finished. Off stops the current track; on plays the second
                    // track with the flag true.
                    if (this.selectedIndex == 0) {
                        if (this.mainGame.loader.finished) {
                            this.mainGame.loader.finished = false;
                            this.mainGame.music.stopCurrent();
                        } else {
                            this.mainGame.loader.finished = true;
                            this.mainGame.music.play(GameConfig.trackIds[1], true);
                        }
                    }
                    if (this.selectedIndex == 1) {
                        // The about text comes from resource 0.
                        TextDialog aboutDialog = new TextDialog(Util.readResourceText("0"), this.mainGame.textPaint, this);
                        Display2.game.requestPush(aboutDialog);
                    }
                    break;
                }
            }
        }
        // Digit 7 returns to the carousel from the load list or options. In other states it is
        // cleared without effect.
        if (Display2.game.digitHeld[7]) {
            if (this.screenState == 1 || this.screenState == 2) {
                this.screenState = -1;
            }
            Display2.game.digitHeld[7] = false;
        }
        // Digits 8 and 9 are cleared so they do not stay set; no action is tied to them here.
        if (Display2.game.digitHeld[8]) {
            Display2.game.digitHeld[8] = false;
        }
        if (Display2.game.digitHeld[9]) {
            Display2.game.digitHeld[9] = false;
        }
        // Sprite motion runs after input handling, so sprites placed by the key-press skip advance
        // from their new positions on this same frame.
        this.titleSprite.update(delta);
        this.menuBar.update(delta);
        this.frameSprite.update(delta);
        this.hintSprite.update(delta);
        this.subtitleSprite.update(delta);
    }

    /**
     * Draws back to front. First come the title and menu bar, the help image, and the hint and
     * subtitle. Then the carousel, prompt, flash and the two boxes go on top. It also sets
     * menuShown when the intro ends, so the carousel appears only once a paint has seen the
     * finished intro.
     */
    public final void paintContent(Graphics g) throws Exception {
        this.drawCounter = 0;
        this.titleSprite.paint(g);
        this.menuBar.paint(g);
        // introTimer equals 1000 only after the flash or a skip, so helpSprite stays hidden during
        // the fade and the flash.
        if (this.introTimer == 1000 && !this.pressShown) {
            this
                    .helpSprite
                    .paintAt(
                            g,
                            (Display2.screenWidth - this.helpSprite.imageWidth) / 2,
                            Util.scaleY(105)
                    );
        }
        this.hintSprite.paint(g);
        this.subtitleSprite.paint(g);
        // Cleared phase flags and both sprites settled mean the intro is over. From here the
        // carousel is allowed to draw.
        if (this.hintSprite.settled && this.subtitleSprite.settled && !this.introDone && !this.pressShown && !this.fadingIn && !this.moveReady) {
            this.menuShown = true;
            this.frameSprite.paint(g);
        }
        if (this.menuShown && this.screenState == -1) {
            // Image i lands at menuX + i * (width + 2), because drawCounter adds 2 per image. With
            // menuX 16 and width 40, image 2 lands at 100.
            for (int i0 = 0; i0 < 5; i0++) {
                this
                        .menuSprites[i0]
                        .paintAt(
                                g,
                                this.menuX + this.menuSprites[i0].imageWidth * i0 + this.drawCounter,
                                this.menuY
                        );
                this.drawCounter += 2;
            }
            // This colour also fills the caption box below, since no other colour is set in
            // between.
            g.setColor(128, 128, 0);
            // The highlight blinks with blinkOn and surrounds the middle position, index 2. Two
            // outlines sit 2 px and 1 px outside the image: with menuX 16 and width 40 they span
            // 98 to 141 and 99 to 140 around an image covering 100 to 139.
            if (!this.blinkOn) {
                g
                        .drawRect(
                                (this.menuX + this.menuSprites[0].imageWidth * 2) + 2,
                                this.menuY - 2,
                                this.menuSprites[0].imageWidth + 3,
                                this.menuSprites[0].imageHeight + 3
                        );
                g
                        .drawRect(
                                (this.menuX + this.menuSprites[0].imageWidth * 2) + 3,
                                this.menuY - 1,
                                this.menuSprites[0].imageWidth + 1,
                                this.menuSprites[0].imageHeight + 1
                        );
            }
            // The 60 by 15 px caption box sits 19 px above the carousel, and the caption is
            // centred 16 px above it, inside the box.
            g
                    .fillRect(
                            (Display2.screenWidth - 60) / 2 - 1,
                            this.menuY - 19,
                            60,
                            15
                    );
            g.setColor(Util.COLOR_YELLOW);
            g
                    .drawRect(
                            (Display2.screenWidth - 60) / 2 - 1,
                            this.menuY - 19,
                            60,
                            15
                    );
            this.frameSprite.paint(g);
            this
                    .mainGame
                    .textPaint
                    .drawCentered(g, this.menuLabels[this.menuOffset], this.menuY - 16);
        }
        // The prompt blinks on the same 500 ms cycle, shown while blinkOn is false.
        if (this.screenState == -2 && !this.blinkOn) {
            this
                    .mainGame
                    .textPaint
                    .drawCentered(g, "Pressione uma tecla", Display2.screenHeight - 10);
        }
        // During the 1000 ms flash phase, the whole screen is filled white on one frame in four.
        if (this.pressShown && Display2.game.frameCount % 4L == 0L) {
            g.setColor(Util.COLOR_WHITE);
            g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        }
        // The options box is 60 by 30 px and centred, with two rows 14 px apart. An X follows the
        // sound label while finished is set.
        if (this.screenState == 2) {
            for (int i0 = 0; i0 < Display2.screenHeight; i0++) {
                g
                        .drawRect(i0 * 2, 0, Display2.screenWidth, Display2.screenHeight);
            }
            g.setColor(128, 128, 0);
            g
                    .fillRect(
                            (Display2.screenWidth - 60) / 2,
                            (Display2.screenHeight - 30) / 2,
                            60,
                            30
                    );
            g.setColor(Util.COLOR_YELLOW);
            g
                    .drawRect(
                            (Display2.screenWidth - 60) / 2,
                            (Display2.screenHeight - 30) / 2,
                            60,
                            30
                    );
            this
                    .mainGame
                    .textPaint
                    .drawString(
                            g,
                            "Som",
                            (Display2.screenWidth - 60) / 2 + 10,
                            (Display2.screenHeight - 30) / 2 + 3
                    );
            this
                    .mainGame
                    .textPaint
                    .drawString(
                            g,
                            "| |",
                            (Display2.screenWidth - 60) / 2 + 40,
                            (Display2.screenHeight - 30) / 2 + 3
                    );
            if (this.mainGame.loader.finished) {
                this
                        .mainGame
                        .textPaint
                        .drawString(
                                g,
                                "X",
                                (Display2.screenWidth - 60) / 2 + 45,
                                (Display2.screenHeight - 30) / 2 + 3
                        );
            }
            this
                    .mainGame
                    .textPaint
                    .drawString(
                            g,
                            "Sobre",
                            (Display2.screenWidth - 60) / 2 + 10,
                            (Display2.screenHeight - 30) / 2 + 17
                    );
            this
                    .mainGame
                    .textPaint
                    .drawCentered(g, "Pressione 7 para retornar", Display2.screenHeight - 10);
            // The cursor y is the box top plus 5 plus 14 per row. Row 1 sits 19 px below the top,
            // 2 px lower than the about text at 17.
            this
                    .cursorSprite
                    .paintAt(
                            g,
                            (Display2.screenWidth - 60) / 2 + 2,
                            (Display2.screenHeight - 30) / 2 + 14 * this.selectedIndex + 5
                    );
        }
        // The load list is a 70 by 48 px box, centred, with three slot rows.
        if (this.screenState == 1) {
            for (int i0 = 0; i0 < Display2.screenHeight; i0++) {
                g
                        .drawRect(i0 * 2, 0, Display2.screenWidth, Display2.screenHeight);
            }
            g.setColor(128, 128, 0);
            g
                    .fillRect(
                            (Display2.screenWidth - 70) / 2,
                            (Display2.screenHeight - 48) / 2,
                            70,
                            48
                    );
            g.setColor(Util.COLOR_YELLOW);
            g
                    .drawRect(
                            (Display2.screenWidth - 70) / 2,
                            (Display2.screenHeight - 48) / 2,
                            70,
                            48
                    );
            // There are three slot rows 15 px apart. An X marks the slots set in slotUsed, which
            // are the ones select will load.
            for (int i0 = 0; i0 < 3; i0++) {
                this
                        .mainGame
                        .textPaint
                        .drawString(
                                g,
                                "SLOT " + (i0 + 1),
                                (Display2.screenWidth - 70) / 2 + 10,
                                (Display2.screenHeight - 48) / 2 + 5 + 15 * i0
                        );
                this
                        .mainGame
                        .textPaint
                        .drawString(
                                g,
                                "| |",
                                (Display2.screenWidth - 70) / 2 + 53,
                                (Display2.screenHeight - 48) / 2 + 5 + 15 * i0
                        );
                if (!this.mainGame.loader.slotUsed[i0]) {
                    continue;
                }
                this
                        .mainGame
                        .textPaint
                        .drawString(
                                g,
                                "X",
                                (Display2.screenWidth - 70) / 2 + 58,
                                (Display2.screenHeight - 48) / 2 + 5 + 15 * i0
                        );
            }
            this
                    .mainGame
                    .textPaint
                    .drawCentered(g, "Pressione 7 para retornar", Display2.screenHeight - 10);
            // The cursor sits 2 px below each row's text: box top plus 7 plus 15 per row, so row 2
            // gives 37.
            this
                    .cursorSprite
                    .paintAt(
                            g,
                            (Display2.screenWidth - 70) / 2 + 2,
                            (Display2.screenHeight - 48) / 2 + 15 * this.selectedIndex + 7
                    );
        }
    }
}

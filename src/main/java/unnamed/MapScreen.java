/*
 * Runs one explorable map. load builds the tile map, events, encounter grid, sprites and a paged
 * message box for GameState.mapIndex. update(int) then handles each frame's input, fixed-point
 * movement, tile events, random battles and popups, and paintContent draws the map, event sprites,
 * player and any open box; the no-argument update calls update on the screen's images and sprites,
 * disposes the tile map and events, and drops the references. Each frame proposes
 * nextXFixed/nextYFixed, looks up the tile under that target, and keeps the target only if both
 * tile layers allow it and no event fired. Events are gated by onEventStart, which reads
 * GameState.worldFlags, and change the world through applyEventEffects, which writes those same
 * flags, so the flags carry state between maps and screens. Dialogue is one message box whose
 * items are indexed by stepIndex and grouped into dialogues by stepSizes, so the parsing pass in
 * load must finish before any event can open text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for one map, picked by GameState.mapIndex. It walks the player over 16-pixel tiles,
 * fires tile events, rolls random encounters and pages through the map's text. Each map change
 * builds a new instance.
 */
public final class MapScreen extends Screen
{
    /**
     * Events loaded for this map. Each is matched by tileX/tileY against the player's target tile,
     * gated by its conditions in onEventStart, and acts through actions[0] and its effects;
     * paintContent also walks this array in order to draw event sprites.
     */
    public Event[] events;
    public LevelLoader mapLoader;
    /**
     * Encounter zones from EncounterLoader. An encounterMap cell holds an index into this array,
     * and each entry supplies encounterChance plus weighted enemy entries.
     */
    public TileInfo[] spawnTables;
    public EncounterLoader encounterLoader;
    public String title;
    public String lineText;
    public String parsedLine;
    public String foundItemName;
    /**
     * Paged text built from the title resource. Its items are the pages: stepIndex selects which
     * one moveTo shows, and stepEvents and stepSizes describe the items after load has parsed
     * them.
     */
    public ProgressBar messageBox;
    /**
     * Painted next to the portrait whenever the current page has a portrait slot.
     */
    public ImageObject fadeEffect;
    /**
     * Portrait images indexed by a page's stepEvents value. Slots 0 and 1 are shared menu images
     * taken from game; slots 2 to 6 are loaded only by the maps that use them.
     */
    public ImageObject[] fadeIcons;
    /**
     * Two images chosen by a world flag for events marked drawNpc; index 0 or 1 comes from the
     * flag named by the event's first condition.
     */
    public ImageObject[] npcSprites;
    public ImageObject signImg;
    public ImageObject currentImg;
    public ImageObject overlayImg;
    /**
     * Whole-pixel position, derived from posXFixed by shifting out the 10 fractional bits; used
     * for drawing and for the camera.
     */
    public int playerX;
    /**
     * Position in 1/1024-pixel units: pixel 80 is stored as 80 << 10 = 81920.
     */
    public int posXFixed;
    public int playerY;
    public int posYFixed;
    /**
     * Proposed position for this frame. It is copied into posXFixed/posYFixed only when the target
     * tile is free and no event fired, so a blocked move leaves the player where it was.
     */
    public int nextXFixed;
    public int nextYFixed;
    /**
     * Tile under the proposed position, used for the event, encounter and collision lookups.
     */
    public int tileCol;
    public int tileRow;
    /**
     * Index into animatedSprites: 0 while yAxis is +1, 1 while yAxis is -1, 2 while xAxis is -1
     * and 3 while xAxis is +1.
     */
    public int facing;
    /**
     * Fixed-point units moved per unit of elapsed. With elapsed 20, one frame adds 20 * 45 = 900,
     * a little under one pixel (1024).
     */
    public int walkSpeed;
    /**
     * Index in events of the event that fired this frame; read only while eventTriggered holds.
     */
    public int activeEventIndex;
    /**
     * Scratch field holding the operator of the condition or effect row being applied.
     */
    public int opcode;
    /**
     * First action code of the fired event: -1 none, 0 warp, 1 dialogue, 2 battle, 3 found item or
     * sleep prompt, 7 shop or inn. The select handler and applyEventEffects read it after the
     * frame that set it.
     */
    public int actionType;
    /**
     * Count of roaming NPCs drawn so far in the current paint. It indexes npcDirections and
     * stepTriggered, and its parity picks between the two NPC sprites.
     */
    public int npcDrawIndex;
    /**
     * Message box item now shown. During a dialogue it moves from stepBase up to stepMax.
     */
    public int stepIndex;
    /**
     * Portrait slot for each message box item, -1 for none, filled from the '*' and '#' markers
     * during load.
     */
    public int[] stepEvents;
    /**
     * Item count of each dialogue, for indexes 0 to 10. A dialogue is a run of items whose first
     * line starts with '*'.
     */
    public int[] stepSizes;
    /**
     * Portrait slot carried from item to item while parsing, so an item with no marker keeps the
     * previous item's slot.
     */
    public int stepFlag;
    /**
     * Last item of the open dialogue, stepBase + its size - 1; select pages until stepIndex
     * reaches it.
     */
    public int stepMax;
    /**
     * Running item count of the dialogue being parsed in load.
     */
    public int dialoguePages;
    /**
     * Index of the dialogue being parsed. It is not bumped for item 0, so the first dialogue is
     * number 0.
     */
    public int dialogueCount;
    public int foundItemId;
    /**
     * Dialogue chosen by the last dialogue action, or 0 when story mode opens text at load.
     */
    public int dialogueIndex;
    /**
     * Index of the first item of dialogueIndex, the sum of the stepSizes entries before it.
     */
    public int stepBase;
    public int eventCount;
    /**
     * Top-left corner of the found-item, sleep and inn popups; x centres a 115-pixel box.
     */
    public int popupX;
    public int popupY;
    /**
     * Sum of stepSizes. stepIndex == totalSteps - 1 means the last item of the last dialogue is
     * open, which starts the scripted walks in update.
     */
    public int totalSteps;
    /**
     * Facing frame of each of the five roaming NPCs, changed when stepTriggered fires or when the
     * player walks into one.
     */
    public int[] npcDirections;
    /**
     * Time each roaming NPC has waited toward its interval.
     */
    public int[] npcTimers;
    /**
     * Scratch value in paintContent: the npcSprites index for drawNpc events and the candidate NPC
     * direction. The map 13 alternation reads whatever value it last held.
     */
    public int walkFrame;
    /**
     * Wait before each NPC may turn, drawn from Utils.randomRange(2000, 5000) at load and again
     * after each turn.
     */
    public int[] npcIntervals;
    /**
     * Frame of the map 10 gate sprite: 2 while worldFlags[19] is 0, else 1.
     */
    public int gateFrame;
    /**
     * Encounter zone per tile, indexed [row][col]. A negative cell allows no random battles there.
     */
    public int[][] encounterMap;
    public int startX;
    public int startY;
    public int itemSlot;
    /**
     * Grid cursor for the crowd drawn on map 24 in story mode.
     */
    public int gridCol;
    public int gridRow;
    public int gridFrame;
    public int encounterIndex;
    /**
     * Pixels walked before random battles may start; 192 is twelve 16-pixel tiles.
     */
    public int stepThreshold;
    /**
     * Fixed-point distance walked since the last battle or map load.
     */
    public int stepAccumulator;
    /**
     * stepAccumulator in whole pixels, compared against stepThreshold.
     */
    public int stepCount;
    public int randVal;
    /**
     * True while a direction is held. It decides whether the player animation advances, and the
     * animation is reset when input stops.
     */
    public boolean walking;
    /**
     * True for the frame in which an event on the target tile passed its conditions. It blocks
     * movement and routes the frame into the action switch, which then clears it.
     */
    public boolean eventTriggered;
    /**
     * Whether the message box is painted.
     */
    public boolean dialogueVisible;
    /**
     * Set while an event action holds the player. It stops movement, event tests and encounters
     * until select or a popup key clears it.
     */
    public boolean interacting;
    /**
     * Marks maps drawn into a centred 160-pixel square on a filled background.
     */
    public boolean darkMap;
    /**
     * Whether the found-item popup is painted.
     */
    public boolean showTextWindow;
    public boolean sleepPrompt;
    /**
     * Current choice in the map 3 sleep prompt; up selects yes, down selects no.
     */
    public boolean sleepYesSelected;
    /**
     * Lets the roaming NPC timers run. It is cleared while an event holds the player and restored
     * on maps 0, 13 and 24 when that ends.
     */
    public boolean npcActive;
    /**
     * Set by the timer when an NPC may turn; paintContent picks the new direction and clears it.
     */
    public boolean[] stepTriggered;
    /**
     * Set by a shop action so ShopScreen is pushed when its dialogue is closed.
     */
    public boolean openEventScreen;
    /**
     * Inn payment popup: key 1 pays, key 3 declines.
     */
    public boolean innPrompt;
    /**
     * Shown when the inn is chosen with under 250 gold; select dismisses it.
     */
    public boolean notEnoughMoney;
    /**
     * Toggles between the two NPC sprites while the map 24 crowd is drawn. It is a field, so its
     * value persists from one paint to the next.
     */
    public boolean alternateNpc;
    /**
     * One walking sprite per facing, each with four frames taken from its own row of the sheet.
     */
    public AnimatedSprite[] animatedSprites;
    public AnimatedSprite sprOuter;
    public AnimatedSprite sprTreasure;
    public AnimatedSprite sprPaladinDoor;
    public AnimatedSprite sprInner;
    public AnimatedSprite sprAltNpc;
    public AnimatedSprite sprMarker;
    public AnimatedSprite sprKeyItem;
    public AnimatedSprite sprMatriarchDoor;
    public AnimatedSprite sprEnemyParty;
    public TileMap tileMap;
    /**
     * Offsets that centre the camera on the player in scrollTo.
     */
    public final int halfScreenHeight = BaseScreen.screenHeight >> 1;
    public final int halfScreenWidth = BaseScreen.screenWidth >> 1;
    /**
     * Same object as BaseScreen.game, cast to Game to reach the map fields; the teardown update
     * nulls it.
     */
    public Game game;

    /**
     * Builds everything for the map in GameState.mapIndex and places the player at
     * savedCol/savedRow. The progress bar expects eight advanceLoading calls: one here, one after
     * the events, one after the tile map, four in the player sprite loop and one at the end.
     */
    @Override
    public final void load() throws Exception {
        // Cast once here so the rest of the screen can reach Game fields directly.
        game = (Game) BaseScreen.game;
        // worldFlags[97] == 1 puts this load into story mode: the title text comes from a fixed
        // resource, the first dialogue opens at once, and update only pages text.
        if (GameState.worldFlags[97] == 1) {
            game.storyMode = true;
        } else {
            game.storyMode = false;
        }
        BaseScreen.game.beginLoading(8);
        BaseScreen.game.advanceLoading();
        walkSpeed = 45;
        posXFixed = 0;
        posYFixed = 0;
        tileCol = 0;
        tileRow = 0;
        activeEventIndex = 0;
        opcode = 0;
        actionType = 0;
        stepIndex = 0;
        stepMax = 0;
        dialoguePages = 0;
        dialogueCount = 0;
        dialogueIndex = 0;
        stepBase = 0;
        totalSteps = 0;
        walkFrame = 2;
        itemSlot = 0;
        game.musicTrack = 0;
        // Subtraction binds before the shift: with screenWidth 176 this gives (176 - 115) >> 1 =
        // 30.
        popupX = BaseScreen.screenWidth - 115 >> 1;
        popupY = 5;
        gridFrame = 0;
        walking = false;
        showTextWindow = false;
        sleepPrompt = false;
        eventTriggered = false;
        darkMap = false;
        dialogueVisible = false;
        interacting = false;
        sleepYesSelected = false;
        npcActive = false;
        openEventScreen = false;
        innPrompt = false;
        notEnoughMoney = false;
        alternateNpc = false;
        // Tiles are 16 pixels. For col 5 and row 5 the start is (80, 88); the extra 8 on y is
        // removed again when the menu key converts y back with (y + 4) >> 4 = 92 >> 4 = 5.
        startX = 16 * GameState.savedCol;
        startY = 16 * GameState.savedRow + 8;
        playerX = startX;
        playerY = startY;
        facing = 0;
        // Fixed-point copies. next starts equal to the current position, so the first frame moves
        // nowhere unless input arrives.
        posXFixed = playerX << 10;
        posYFixed = playerY << 10;
        nextXFixed = posXFixed;
        nextYFixed = posYFixed;
        // These shared images live on game and are built only by the first MapScreen load; later
        // instances reuse them.
        if (game.labels == null) {
            game.labels = new ImageObject[3];
            game.labels[0] = new ImageObject("37");
            game.labels[1] = new ImageObject("36");
            game.labels[2] = new ImageObject("38");
            game.timeText = new ImageObject("115");
            game.titleText = new ImageObject("126");
            game.creditsText = new ImageObject("123");
            game.hintText = new ImageObject("127");
            game.smallFont = new ImageObject("122");
            game.largeFont = new ImageObject("122");
            game.homeIcon = new ImageObject("124");
            game.backIcon = new ImageObject("118");
            game.pauseText = new ImageObject("129");
            game.gameOverText = new ImageObject("128");
            game.levelText = new ImageObject("120");
            game.livesText = new ImageObject("117");
            game.nextIcon = new ImageObject("203");
            game.closeIcon = new ImageObject("202");
        }
        mapLoader = new LevelLoader();
        // Event list for this map, loaded from its data id. eventCount fixes how many entries
        // update and paintContent scan.
        events = mapLoader.loadLevels(GameData.menuImageIds[GameState.mapIndex]);
        eventCount = events.length;
        fadeEffect = new ImageObject("100");
        fadeIcons = new ImageObject[7];
        BaseScreen.game.advanceLoading();
        // Slots 0 and 1 reuse game's menu images; the teardown only unlinks them, because it calls
        // update just for slots 2 and up.
        fadeIcons[0] = game.menuTitle;
        fadeIcons[0].setPosition(0, 5);
        fadeIcons[1] = game.menuItem;
        fadeIcons[1].setPosition(0, 5);
        encounterLoader = new EncounterLoader();
        // Per-map setup: tileset image and TileMap, optional portraits and event sprites, the
        // encounter grid and the music track. A musicTrack of -1 keeps load from starting music.
        switch (GameState.mapIndex) {
            case 0: {
                tileMap = new TileMap(Utils.loadImage("234"), 15, 20);
                // Maps 0, 13 and 24 run five roaming NPCs. Each gets a random turn interval and a
                // random starting direction.
                npcActive = true;
                npcDirections = new int[5];
                npcIntervals = new int[5];
                stepTriggered = new boolean[5];
                npcTimers = new int[5];
                for (int n = 0; n < 5; n++) {
                    npcIntervals[n] = Utils.randomRange(2000, 5000);
                    stepTriggered[n] = false;
                    npcDirections[n] = Utils.nextRandom(3);
                }
                sprInner = new AnimatedSprite("217", 16, 24);
                sprInner.prepare();
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                // For maps 0 to 6 the grid sizes are written out; later maps read them from
                // tileMap.mapHeight and mapWidth.
                encounterMap = new int[20][20];
                spawnTables = encounterLoader.loadEncounterTables("149", encounterMap);
                game.musicTrack = GameState.trackIds[2];
                break;
            }
            case 1: {
                tileMap = new TileMap(Utils.loadImage("255"), 15, 20);
                encounterMap = new int[40][40];
                spawnTables = encounterLoader.loadEncounterTables("150", encounterMap);
                game.musicTrack = GameState.trackIds[3];
                break;
            }
            case 2: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                // Portrait slot 3 for this map; a '4' marker selects it, since markers '1' to '7'
                // map to slots 0 to 6.
                fadeIcons[3] = new ImageObject("103");
                fadeIcons[3].setPosition(0, 5);
                darkMap = true;
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                encounterMap = new int[10][10];
                spawnTables = encounterLoader.loadEncounterTables("161", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 3: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                fadeIcons[2] = new ImageObject("104");
                fadeIcons[2].setPosition(0, 5);
                fadeIcons[3] = new ImageObject("103");
                fadeIcons[3].setPosition(0, 5);
                darkMap = true;
                sprTreasure = new AnimatedSprite("216", 16, 24);
                sprTreasure.prepare();
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                encounterMap = new int[10][10];
                spawnTables = encounterLoader.loadEncounterTables("172", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 4: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[10][10];
                spawnTables = encounterLoader.loadEncounterTables("176", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 5: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[10][10];
                spawnTables = encounterLoader.loadEncounterTables("177", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 6: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[10][10];
                spawnTables = encounterLoader.loadEncounterTables("178", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 7: {
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                fadeIcons[2] = new ImageObject("104");
                fadeIcons[2].setPosition(0, 5);
                fadeIcons[4] = new ImageObject("108");
                fadeIcons[4].setPosition(0, 5);
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                sprTreasure = new AnimatedSprite("216", 16, 24);
                sprTreasure.prepare();
                sprMarker = new AnimatedSprite("45", 16, 24);
                sprMarker.prepare();
                // Grid sized from the tile map, rows first, to match the [tileRow][tileCol]
                // lookups in update.
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("179", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 8: {
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                overlayImg = new ImageObject("47");
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("180", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 9: {
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("181", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 10: {
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                fadeIcons[2] = new ImageObject("104");
                fadeIcons[2].setPosition(0, 5);
                fadeIcons[5] = new ImageObject("105");
                fadeIcons[5].setPosition(0, 5);
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                sprTreasure = new AnimatedSprite("216", 16, 24);
                sprTreasure.prepare();
                sprKeyItem = new AnimatedSprite("43", 16, 24);
                sprKeyItem.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("151", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 11: {
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("152", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 12: {
                tileMap = new TileMap(Utils.loadImage("255"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("153", encounterMap);
                game.musicTrack = GameState.trackIds[3];
                break;
            }
            case 13: {
                tileMap = new TileMap(Utils.loadImage("234"), 15, 20);
                npcDirections = new int[5];
                npcIntervals = new int[5];
                stepTriggered = new boolean[5];
                npcTimers = new int[5];
                for (int n = 0; n < 5; n++) {
                    npcIntervals[n] = Utils.randomRange(2000, 5000);
                    stepTriggered[n] = false;
                    npcDirections[n] = Utils.nextRandom(3);
                }
                sprInner = new AnimatedSprite("217", 16, 24);
                sprInner.prepare();
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                npcActive = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("154", encounterMap);
                game.musicTrack = GameState.trackIds[2];
                break;
            }
            case 14: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                fadeIcons[4] = new ImageObject("108");
                fadeIcons[4].setPosition(0, 5);
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                sprInner = new AnimatedSprite("217", 16, 24);
                sprInner.prepare();
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                sprMarker = new AnimatedSprite("45", 16, 24);
                sprMarker.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("155", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 15: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                currentImg = new ImageObject("42");
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("156", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 16: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("157", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 17: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("158", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 18: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("159", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 19: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("160", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 20: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                fadeIcons[3] = new ImageObject("103");
                fadeIcons[3].setPosition(0, 5);
                darkMap = true;
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("162", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 21: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("163", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 22: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                signImg = new ImageObject("44");
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("164", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 23: {
                tileMap = new TileMap(Utils.loadImage("255"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("165", encounterMap);
                game.musicTrack = GameState.trackIds[3];
                break;
            }
            case 24: {
                tileMap = new TileMap(Utils.loadImage("234"), 15, 20);
                npcDirections = new int[5];
                npcIntervals = new int[5];
                stepTriggered = new boolean[5];
                npcTimers = new int[5];
                for (int n = 0; n < 5; n++) {
                    npcIntervals[n] = Utils.randomRange(2000, 5000);
                    stepTriggered[n] = false;
                    npcDirections[n] = Utils.nextRandom(3);
                }
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                sprInner = new AnimatedSprite("217", 16, 24);
                sprInner.prepare();
                sprAltNpc = new AnimatedSprite("218", 16, 24);
                sprAltNpc.prepare();
                npcActive = true;
                fadeIcons[3] = new ImageObject("103");
                fadeIcons[3].setPosition(0, 5);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("166", encounterMap);
                game.musicTrack = GameState.trackIds[2];
                break;
            }
            case 25: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("167", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 26: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("168", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 27: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                darkMap = true;
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("169", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 28: {
                tileMap = new TileMap(Utils.loadImage("235"), 10, 10);
                fadeIcons[3] = new ImageObject("103");
                fadeIcons[3].setPosition(0, 5);
                darkMap = true;
                sprPaladinDoor = new AnimatedSprite("215", 16, 24);
                sprPaladinDoor.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("170", encounterMap);
                game.musicTrack = -1;
                break;
            }
            case 29: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("233"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("171", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 30: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("173", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 31: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("232"), 15, 20);
                // Enemy party marker: two frames from row 0, looping every 180 units of advance
                // time. update(int) advances it each frame.
                sprEnemyParty = new AnimatedSprite("220", 16, 16);
                sprEnemyParty.prepare();
                sprEnemyParty.addFrame(0, 0);
                sprEnemyParty.addFrame(1, 0);
                sprEnemyParty.frameDuration = 180;
                sprEnemyParty.setLoopStart(0);
                fadeIcons[5] = new ImageObject("105");
                fadeIcons[5].setPosition(0, 5);
                sprKeyItem = new AnimatedSprite("43", 16, 24);
                sprKeyItem.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("174", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            case 32: {
                npcSprites = new ImageObject[2];
                npcSprites[0] = new ImageObject("48");
                npcSprites[1] = new ImageObject("49");
                tileMap = new TileMap(Utils.loadImage("236"), 15, 20);
                sprEnemyParty = new AnimatedSprite("220", 16, 16);
                sprEnemyParty.prepare();
                sprEnemyParty.addFrame(0, 0);
                sprEnemyParty.addFrame(1, 0);
                sprEnemyParty.frameDuration = 180;
                sprEnemyParty.setLoopStart(0);
                fadeIcons[5] = new ImageObject("105");
                fadeIcons[5].setPosition(0, 5);
                fadeIcons[6] = new ImageObject("109");
                fadeIcons[6].setPosition(0, 5);
                sprKeyItem = new AnimatedSprite("43", 16, 24);
                sprKeyItem.prepare();
                // 32-by-32 door sprite with two frames at 280 per frame; paintContent shifts it 8
                // pixels left and 16 up so it sits over its 16-pixel tile.
                sprMatriarchDoor = new AnimatedSprite("46", 32, 32);
                sprMatriarchDoor.prepare();
                encounterMap = new int[tileMap.mapHeight][tileMap.mapWidth];
                spawnTables = encounterLoader.loadEncounterTables("175", encounterMap);
                game.musicTrack = GameState.trackIds[4];
                break;
            }
            default:
                break;
        }
        // Encounter state starts fresh for each map, so distance walked on the previous map does
        // not carry over.
        encounterIndex = -1;
        stepThreshold = 192;
        stepCount = 0;
        stepAccumulator = 0;
        randVal = 0;
        // Room for dialogues 0 to 10; every slot not filled by parsing stays 0 and adds nothing to
        // totalSteps.
        stepSizes = new int[11];
        if (game.storyMode) {
            // Text whose lines become the message box pages.
            title = Utils.readResourceText("111");
        } else {
            title = Utils.readResourceText(GameData.imageIdsE[GameState.mapIndex]);
        }
        // Tile layers and tile flags are read only now, after the switch has chosen the tileset.
        tileMap.load(GameData.mapDataIds[GameState.mapIndex]);
        // The loader is not needed once events exist; dropping the reference before gc lets it be
        // collected.
        mapLoader = null;
        System.gc();
        BaseScreen.game.advanceLoading();
        // Box width is screenWidth - 30, the same width the centring pass below starts from.
        messageBox = new ProgressBar(title, game.textPaint, BaseScreen.screenWidth - 30, Utils.rgb(0, 64, 64), Utils.rgb(0, 64, 64));
        messageBox.resizeItems(3);
        stepIndex = 0;
        // One portrait slot per message box item.
        stepEvents = new int[messageBox.itemCount];
        // Items before the first marker get no portrait.
        stepFlag = -1;
        // strip the '*' and '#' portrait markers from each line and count the pages of every dialogue
        for (int n4 = 0; n4 < messageBox.itemCount; n4++) {
            Paragraph paragraph = messageBox.items[n4];
            // Raw first line, read before the strip below rewrites it, so the '*' test still sees
            // the marker.
            lineText = paragraph.lines[0].text;
            // A '*' at the start of an item opens a new dialogue. For three items starting with
            // '*', plain text and '*', the counts come out as stepSizes {2, 1}.
            if (lineText.startsWith("*")) {
                if (n4 != 0) {
                    dialogueCount++;
                }
                dialoguePages = 1;
            } else {
                dialoguePages = dialoguePages + 1;
            }
            for (int n5 = 0; n5 < paragraph.lineCount; n5++) {
                parsedLine = paragraph.lines[n5].text;
                if (parsedLine.length() > 0) {
                    // A marker is '*' plus a digit plus two more characters: '0' clears the slot
                    // and '1' to '7' set slots 0 to 6. The loop strips four characters per marker,
                    // so stacked markers are all consumed.
                    while (parsedLine.startsWith("*")) {
                        switch (parsedLine.charAt(1)) {
                            case '0': {
                                stepFlag = -1;
                                break;
                            }
                            case '1': {
                                stepFlag = 0;
                                break;
                            }
                            case '2': {
                                stepFlag = 1;
                                break;
                            }
                            case '3': {
                                stepFlag = 2;
                                break;
                            }
                            case '4': {
                                stepFlag = 3;
                                break;
                            }
                            case '5': {
                                stepFlag = 4;
                                break;
                            }
                            case '6': {
                                stepFlag = 5;
                                break;
                            }
                            case '7': {
                                stepFlag = 6;
                                break;
                            }
                            default:
                                break;
                        }
                        // A bare two-character marker empties the line instead of being cut.
                        if (parsedLine.length() <= 2) {
                            parsedLine = "";
                            break;
                        }
                        parsedLine = parsedLine.substring(4);
                    }
                }
                // '#' markers set the slot the same way but never start a dialogue, because only
                // the first line's '*' is counted above.
                while (parsedLine.startsWith("#")) {
                    switch (parsedLine.charAt(1)) {
                        case '0': {
                            stepFlag = -1;
                            break;
                        }
                        case '1': {
                            stepFlag = 0;
                            break;
                        }
                        case '2': {
                            stepFlag = 1;
                            break;
                        }
                        case '3': {
                            stepFlag = 2;
                            break;
                        }
                        case '4': {
                            stepFlag = 3;
                            break;
                        }
                        case '5': {
                            stepFlag = 4;
                            break;
                        }
                        case '6': {
                            stepFlag = 5;
                            break;
                        }
                        case '7': {
                            stepFlag = 6;
                            break;
                        }
                        default:
                            break;
                    }
                    if (parsedLine.length() > 2) {
                        parsedLine = parsedLine.substring(4);
                    } else {
                        parsedLine = "";
                        break;
                    }
                }
                // Stripped text is written back so the box draws without markers.
                paragraph.lines[n5].text = parsedLine;
            }
            // stepSizes is rewritten on every item, so it ends holding the full page count of each
            // dialogue.
            stepEvents[n4] = stepFlag;
            stepSizes[dialogueCount] = dialoguePages;
        }
        for (int n6 = 0; n6 < messageBox.items.length; ++n6) {
            Paragraph paragraph2 = messageBox.items[n6];
            for (int n7 = 0; n7 < paragraph2.lines.length; ++n7) {
                TextLine txtLine = paragraph2.lines[n7];
                // Centring inside the box: with screenWidth 176 there are 140 pixels, so a
                // 100-pixel line gets offset (140 - 100) >> 1 = 20.
                int available = BaseScreen.screenWidth - 30 - 6;
                txtLine.width = game.textPaint.stringWidth(txtLine.text);
                txtLine.offset = available - txtLine.width >> 1;
            }
        }
        // With every page in some dialogue, this equals the item count, so totalSteps - 1 is the
        // last item.
        for (int n8 = 0; n8 < stepSizes.length; ++n8) {
            totalSteps += stepSizes[n8];
        }
        // Player sprites: animatedSprites[n] takes frames 0 to 3 from row n, one sheet row per
        // facing; sprOuter collects frame 0 of each row.
        animatedSprites = new AnimatedSprite[4];
        sprOuter = new AnimatedSprite("14", 16, 24);
        sprOuter.prepare();
        for (int n9 = 0; n9 < 4; ++n9) {
            sprOuter.addFrame(n9, 0);
            animatedSprites[n9] = new AnimatedSprite("13", 16, 24);
            animatedSprites[n9].prepare();
            for (int n10 = 0; n10 < 4; ++n10) {
                animatedSprites[n9].addFrame(n10, n9);
            }
            animatedSprites[n9].setLoopStart(0);
            animatedSprites[n9].frameDuration = 140;
            animatedSprites[n9].setPosition(playerX, playerY);
            // Four of the eight loading steps happen in this loop.
            BaseScreen.game.advanceLoading();
        }
        // Only the NPC sprites this map loaded get frames. Each gets four frames from row 0, and
        // drawFrame's last argument picks the direction.
        for (int n11 = 0; n11 < 4; ++n11) {
            if (sprTreasure != null) {
                sprTreasure.addFrame(n11, 0);
            }
            if (sprPaladinDoor != null) {
                sprPaladinDoor.addFrame(n11, 0);
            }
            if (sprInner != null) {
                sprInner.addFrame(n11, 0);
            }
            if (sprAltNpc != null) {
                sprAltNpc.addFrame(n11, 0);
            }
        }
        if (sprMarker != null) {
            sprMarker.addFrame(0, 0);
            sprMarker.addFrame(1, 0);
        }
        if (sprKeyItem != null) {
            sprKeyItem.addFrame(0, 0);
            sprKeyItem.addFrame(1, 0);
            sprKeyItem.addFrame(2, 0);
        }
        if (sprMatriarchDoor != null) {
            sprMatriarchDoor.addFrame(0, 0);
            sprMatriarchDoor.addFrame(1, 0);
            sprMatriarchDoor.frameDuration = 280;
            sprMatriarchDoor.setLoopStart(0);
        }
        // The camera is centred before the first paint.
        tileMap.scrollTo(playerX - halfScreenWidth, playerY - halfScreenHeight);
        // dialogueIndex and stepBase are still 0, so story mode opens the first dialogue.
        if (game.storyMode) {
            stepMax = stepBase + stepSizes[dialogueIndex] - 1;
            dialogueVisible = true;
        }
        BaseScreen.game.advanceLoading();
        // Music starts only once the loader has finished and the map chose a track.
        if (game.loader.finished && game.musicTrack >= 0) {
            game.music.play(game.musicTrack, true);
        }
    }

    @Override
    public final void update() throws Exception {
        // Story mode is cleared on the way out, so the next screen starts in normal play.
        game.storyMode = false;
        if (game.loader.finished) {
            game.music.stopCurrent();
        }
        // Each player sprite gets update and is then unlinked.
        for (int i = 0; i < 4; ++i) {
            animatedSprites[i].update();
            animatedSprites[i] = null;
        }
        sprOuter.update();
        // Slots below 2 belong to game and are only unlinked; slots loaded by this map get update
        // first.
        for (int j = 0; j < fadeIcons.length; ++j) {
            if (fadeIcons[j] != null) {
                if (j >= 2) {
                    fadeIcons[j].update();
                }
                fadeIcons[j] = null;
            }
        }
        // Tile map and every event are disposed before the remaining sprites are handled.
        tileMap.dispose();
        for (int k = 0; k < eventCount; ++k) {
            events[k].dispose();
            events[k] = null;
        }
        fadeEffect.update();
        if (sprTreasure != null) {
            sprTreasure.update();
        }
        if (sprPaladinDoor != null) {
            sprPaladinDoor.update();
        }
        if (sprInner != null) {
            sprInner.update();
        }
        if (sprAltNpc != null) {
            sprAltNpc.update();
        }
        if (sprMarker != null) {
            sprMarker.update();
        }
        if (sprKeyItem != null) {
            sprKeyItem.update();
        }
        if (currentImg != null) {
            currentImg.update();
        }
        if (signImg != null) {
            signImg.update();
        }
        if (sprMatriarchDoor != null) {
            sprMatriarchDoor.update();
        }
        if (sprEnemyParty != null) {
            sprEnemyParty.update();
        }
        if (overlayImg != null) {
            overlayImg.update();
        }
        // Where npcSprites is set, load fills both entries, so both can be updated here.
        if (npcSprites != null) {
            npcSprites[0].update();
            npcSprites[1].update();
        }
        // References are dropped so that gc can collect this map's data.
        title = null;
        lineText = null;
        parsedLine = null;
        messageBox = null;
        fadeEffect = null;
        sprOuter = null;
        sprTreasure = null;
        sprPaladinDoor = null;
        sprInner = null;
        sprAltNpc = null;
        tileMap = null;
        animatedSprites = null;
        game = null;
        sprMarker = null;
        sprKeyItem = null;
        currentImg = null;
        signImg = null;
        sprMatriarchDoor = null;
        sprEnemyParty = null;
        System.gc();
    }

    @Override
    public final void paintOverlay(Graphics graphics) {
        // Overlay drawing is left to game.
        game.drawScreen(graphics);
    }

    @Override
    public final void update(int elapsed) throws Exception {
        // Story mode skips movement, events and encounters; only the paging branch at the end
        // runs.
        if (!game.storyMode) {
            // Each timer keeps its remainder. With interval 3000, a timer at 2990 plus elapsed 20
            // becomes 3010, fires and restarts at 10 with a new interval.
            if (npcActive) {
                for (int i = 0; i < 5; ++i) {
                    npcTimers[i] += elapsed;
                    if (npcTimers[i] >= npcIntervals[i]) {
                        npcTimers[i] -= npcIntervals[i];
                        stepTriggered[i] = true;
                        npcIntervals[i] = Utils.randomRange(2000, 5000);
                    }
                }
            }
            // Marker sprites advance only on the maps that loaded them.
            if (sprEnemyParty != null) {
                sprEnemyParty.advance(elapsed);
            }
            if (sprMatriarchDoor != null) {
                sprMatriarchDoor.advance(elapsed);
            }
            // Each saveFlags entry latches once its world flag equals 1; nothing in this screen
            // clears it again.
            if (GameState.worldFlags[49] == 1 && !GameState.saveFlags[0]) {
                GameState.saveFlags[0] = true;
            }
            if (GameState.worldFlags[48] == 1 && !GameState.saveFlags[1]) {
                GameState.saveFlags[1] = true;
            }
            if (GameState.worldFlags[47] == 1 && !GameState.saveFlags[2]) {
                GameState.saveFlags[2] = true;
            }
            if (GameState.worldFlags[46] == 1 && !GameState.saveFlags[3]) {
                GameState.saveFlags[3] = true;
            }
            if (GameState.worldFlags[38] == 1 && !GameState.saveFlags[4]) {
                GameState.saveFlags[4] = true;
            }
            if (GameState.worldFlags[60] == 1 && !GameState.saveFlags[5]) {
                GameState.saveFlags[5] = true;
            }
            // Select is taken here only while an action holds the player and neither inn popup is
            // up; those popups read keys further down.
            if (BaseScreen.game.selectPressed && interacting && !innPrompt && !notEnoughMoney) {
                BaseScreen.game.selectPressed = false;
                // actionType 3 covers both the map 3 sleep prompt and the found-item window. With
                // sleepYesSelected false, select closes whichever is open.
                if (actionType == 3) {
                    if (sleepYesSelected) {
                        // Sleeping advances worldFlags[2] only from 4 to 5, heals both party
                        // members, then reloads the same map at column 5, row 5.
                        if (GameState.worldFlags[2] == 4) {
                            GameState.worldFlags[2]++;
                        }
                        GameState.sianHp = GameState.sianMaxHp;
                        GameState.sianMp = GameState.sianMaxMp;
                        GameState.linaHp = GameState.linaMaxHp;
                        GameState.linaMp = GameState.linaMaxMp;
                        GameState.savedCol = 5;
                        GameState.savedRow = 5;
                        BaseScreen.game.requestSet(new MapScreen());
                    } else {
                        sleepPrompt = false;
                        showTextWindow = false;
                        interacting = false;
                        if (GameState.mapIndex == 0 || GameState.mapIndex == 13 || GameState.mapIndex == 24) {
                            npcActive = true;
                        }
                    }
                } else if (stepIndex < stepMax) {
                    stepIndex++;
                    messageBox.moveTo(stepIndex);
                } else {
                    interacting = false;
                    dialogueVisible = false;
                    BaseScreen.game.yAxis = 0;
                    if (GameState.mapIndex == 0 || GameState.mapIndex == 13 || GameState.mapIndex == 24) {
                        npcActive = true;
                    }
                    // On these maps every event is re-tested so that events gated by flags the
                    // dialogue changed appear or vanish.
                    if (GameState.mapIndex == 3 || GameState.mapIndex == 7 || GameState.mapIndex == 8 || GameState.mapIndex == 10 || GameState.mapIndex == 13 || GameState.mapIndex == 14 || GameState.mapIndex == 15
                            || GameState.mapIndex == 31 || GameState.mapIndex == 32) {
                        for (int j = 0; j < eventCount; ++j) {
                            events[j].active = true;
                            onEventStart(events[j], events[j].conditionCount);
                        }
                    }
                    // A shop action left this set; the shop opens on top of this screen once its
                    // text is closed.
                    if (openEventScreen) {
                        openEventScreen = false;
                        BaseScreen.game.requestPush(new ShopScreen());
                    }
                }
            }
            // Each axis is recomputed only while the other is 0. With both held, neither target
            // changes. Example: elapsed 20 and xAxis 1 add 900 to x.
            if (BaseScreen.game.yAxis == 0) {
                nextXFixed = posXFixed + elapsed * walkSpeed * BaseScreen.game.xAxis;
            }
            if (BaseScreen.game.xAxis == 0) {
                nextYFixed = posYFixed + elapsed * walkSpeed * BaseScreen.game.yAxis;
            }
            // Once the last item of the last dialogue is open, these maps nudge the player about 4
            // pixels (4000/1024) and force yAxis to -1, so the direction blocks below run as if up
            // were held.
            if ((GameState.mapIndex == 7 || GameState.mapIndex == 8 || GameState.mapIndex == 14 || GameState.mapIndex == 24 || GameState.mapIndex == 28 || GameState.mapIndex == 29) && stepIndex == totalSteps - 1) {
                nextYFixed -= 4000;
                BaseScreen.game.yAxis = -1;
            }
            if (GameState.mapIndex == 10 && stepIndex == totalSteps - 1) {
                nextXFixed += 4000;
                BaseScreen.game.xAxis = 1;
            }
            if (GameState.mapIndex == 32 && stepIndex == totalSteps - 1) {
                nextYFixed += 4000;
                BaseScreen.game.yAxis = 1;
            }
            // pendingWarp is consumed once and pushes the player up in the same way.
            if (GameState.pendingWarp) {
                GameState.pendingWarp = false;
                nextYFixed -= 4000;
                BaseScreen.game.yAxis = -1;
            }
            // + binds before >>: the tile is (pixel + 8) / 16 across and (pixel + 20) / 16 down.
            // Position (80, 88) gives column 88 >> 4 = 5 and row 108 >> 4 = 6.
            tileCol = (nextXFixed >> 10) + 8 >> 4;
            tileRow = (nextYFixed >> 10) + 20 >> 4;
            // Up block: sets the facing, fires any event on the target tile, then rolls for an
            // encounter. The other three direction blocks repeat this pattern.
            if (BaseScreen.game.yAxis == -1 && !interacting) {
                walking = true;
                facing = 1;
                for (int k = 0; k < eventCount; ++k) {
                    // The first event whose conditions pass sets eventTriggered, which makes later
                    // events on the same tile skip. An event whose conditions fail leaves
                    // eventTriggered false, so another event on that tile can still fire.
                    if (events[k].tileX == tileCol && events[k].tileY == tileRow && !eventTriggered) {
                        // Walking up into a roaming NPC turns it to direction 0. paintContent
                        // indexes npcDirections by drawing order, so these tile-to-index pairs
                        // have to follow that order.
                        if (GameState.mapIndex == 0) {
                            if (events[k].tileX == 6 && events[k].tileY == 4) {
                                npcDirections[0] = 0;
                            }
                            if (events[k].tileX == 13 && events[k].tileY == 5) {
                                npcDirections[1] = 0;
                            }
                            if (events[k].tileX == 11 && events[k].tileY == 12) {
                                npcDirections[2] = 0;
                            }
                            if (events[k].tileX == 15 && events[k].tileY == 14) {
                                npcDirections[3] = 0;
                            }
                            if (events[k].tileX == 9 && events[k].tileY == 15) {
                                npcDirections[4] = 0;
                            }
                        }
                        if (GameState.mapIndex == 13) {
                            if (events[k].tileX == 6 && events[k].tileY == 7) {
                                npcDirections[0] = 0;
                            }
                            if (events[k].tileX == 14 && events[k].tileY == 11) {
                                npcDirections[1] = 0;
                            }
                            if (events[k].tileX == 4 && events[k].tileY == 12) {
                                npcDirections[2] = 0;
                            }
                            if (events[k].tileX == 6 && events[k].tileY == 16) {
                                npcDirections[3] = 0;
                            }
                        }
                        if (GameState.mapIndex == 24) {
                            if (events[k].tileX == 14 && events[k].tileY == 9) {
                                npcDirections[0] = 0;
                            }
                            if (events[k].tileX == 17 && events[k].tileY == 9) {
                                npcDirections[1] = 0;
                            }
                            if (events[k].tileX == 12 && events[k].tileY == 18) {
                                npcDirections[2] = 0;
                            }
                            if (events[k].tileX == 18 && events[k].tileY == 22) {
                                npcDirections[3] = 0;
                            }
                        }
                        // active is forced true first because onEventStart only clears it. Its
                        // result decides whether the event fires.
                        events[k].active = true;
                        onEventStart(events[k], events[k].conditionCount);
                        eventTriggered = events[k].active;
                        activeEventIndex = k;
                    }
                }
                // Distance builds up whenever a direction is held, even when the move is blocked.
                // At 900 units a frame, reaching 192 pixels (196608) takes 219 frames.
                stepAccumulator += elapsed * walkSpeed;
                stepCount = stepAccumulator >> 10;
                randVal = Utils.randomRange(0, 100);
                encounterIndex = encounterMap[tileRow][tileCol];
                // Past the threshold, every frame rolls again; a roll no greater than the zone's
                // encounterChance starts a battle.
                if (encounterIndex >= 0 && stepCount >= stepThreshold && randVal <= spawnTables[encounterIndex].encounterChance) {
                    randVal = Utils.randomRange(0, 100);
                    // Weighted pick: column 1 of each entry is its weight and column 0 its enemy
                    // table. Each weight that fails is subtracted from the roll. With weights 60
                    // and 40, a roll of 60 picks the first entry and a roll of 70 becomes 10 and
                    // picks the second. If the weights sum below the roll, no entry matches and
                    // battleEnemy keeps its previous value.
                    for (int n3 = 0; n3 < spawnTables[encounterIndex].entryCount; ++n3) {
                        if (randVal <= spawnTables[encounterIndex].entries[n3][1]) {
                            GameState.battleEnemy = spawnTables[encounterIndex].entries[n3][0];
                            break;
                        }
                        randVal -= spawnTables[encounterIndex].entries[n3][1];
                    }
                    // The distance restarts, so the next battle again needs 192 pixels of walking.
                    stepAccumulator = 0;
                    game.drawBackground = true;
                    // The walking sprite goes back to its first frame.
                    animatedSprites[facing].resetAnimation();
                    if (game.loader.finished) {
                        game.music.stopCurrent();
                    }
                    // Pushed, not set, so this map stays underneath the battle.
                    BaseScreen.game.requestPush(new EncounterScreen());
                }
            }
            // Down block: unlike the other three, it does not turn roaming NPCs.
            if (BaseScreen.game.yAxis == 1 && !interacting) {
                walking = true;
                facing = 0;
                for (int l = 0; l < eventCount; ++l) {
                    if (events[l].tileX == tileCol && events[l].tileY == tileRow && !eventTriggered) {
                        events[l].active = true;
                        onEventStart(events[l], events[l].conditionCount);
                        eventTriggered = events[l].active;
                        activeEventIndex = l;
                    }
                }
                stepAccumulator += elapsed * walkSpeed;
                stepCount = stepAccumulator >> 10;
                randVal = Utils.randomRange(0, 100);
                encounterIndex = encounterMap[tileRow][tileCol];
                if (encounterIndex >= 0 && stepCount >= stepThreshold && randVal <= spawnTables[encounterIndex].encounterChance) {
                    randVal = Utils.randomRange(0, 100);
                    for (int n4 = 0; n4 < spawnTables[encounterIndex].entryCount; ++n4) {
                        if (randVal <= spawnTables[encounterIndex].entries[n4][1]) {
                            GameState.battleEnemy = spawnTables[encounterIndex].entries[n4][0];
                            break;
                        }
                        randVal -= spawnTables[encounterIndex].entries[n4][1];
                    }
                    stepAccumulator = 0;
                    game.drawBackground = true;
                    animatedSprites[facing].resetAnimation();
                    if (game.loader.finished) {
                        game.music.stopCurrent();
                    }
                    BaseScreen.game.requestPush(new EncounterScreen());
                }
            }
            // Left block: NPCs walked into turn to direction 3.
            if (BaseScreen.game.xAxis == -1 && !interacting) {
                walking = true;
                facing = 2;
                for (int n5 = 0; n5 < eventCount; ++n5) {
                    if (events[n5].tileX == tileCol && events[n5].tileY == tileRow && !eventTriggered) {
                        if (GameState.mapIndex == 0) {
                            if (events[n5].tileX == 6 && events[n5].tileY == 4) {
                                npcDirections[0] = 3;
                            }
                            if (events[n5].tileX == 13 && events[n5].tileY == 5) {
                                npcDirections[1] = 3;
                            }
                            if (events[n5].tileX == 11 && events[n5].tileY == 12) {
                                npcDirections[2] = 3;
                            }
                            if (events[n5].tileX == 15 && events[n5].tileY == 14) {
                                npcDirections[3] = 3;
                            }
                            if (events[n5].tileX == 9 && events[n5].tileY == 15) {
                                npcDirections[4] = 3;
                            }
                        }
                        if (GameState.mapIndex == 13) {
                            if (events[n5].tileX == 6 && events[n5].tileY == 7) {
                                npcDirections[0] = 3;
                            }
                            if (events[n5].tileX == 14 && events[n5].tileY == 11) {
                                npcDirections[1] = 3;
                            }
                            if (events[n5].tileX == 4 && events[n5].tileY == 12) {
                                npcDirections[2] = 3;
                            }
                            if (events[n5].tileX == 6 && events[n5].tileY == 16) {
                                npcDirections[3] = 3;
                            }
                        }
                        if (GameState.mapIndex == 24) {
                            if (events[n5].tileX == 14 && events[n5].tileY == 9) {
                                npcDirections[0] = 3;
                            }
                            if (events[n5].tileX == 17 && events[n5].tileY == 9) {
                                npcDirections[1] = 3;
                            }
                            if (events[n5].tileX == 12 && events[n5].tileY == 18) {
                                npcDirections[2] = 3;
                            }
                            if (events[n5].tileX == 18 && events[n5].tileY == 22) {
                                npcDirections[3] = 3;
                            }
                        }
                        events[n5].active = true;
                        onEventStart(events[n5], events[n5].conditionCount);
                        eventTriggered = events[n5].active;
                        activeEventIndex = n5;
                    }
                }
                stepAccumulator += elapsed * walkSpeed;
                stepCount = stepAccumulator >> 10;
                randVal = Utils.randomRange(0, 100);
                encounterIndex = encounterMap[tileRow][tileCol];
                if (encounterIndex >= 0 && stepCount >= stepThreshold && randVal <= spawnTables[encounterIndex].encounterChance) {
                    randVal = Utils.randomRange(0, 100);
                    for (int n6 = 0; n6 < spawnTables[encounterIndex].entryCount; ++n6) {
                        if (randVal <= spawnTables[encounterIndex].entries[n6][1]) {
                            GameState.battleEnemy = spawnTables[encounterIndex].entries[n6][0];
                            break;
                        }
                        randVal -= spawnTables[encounterIndex].entries[n6][1];
                    }
                    stepAccumulator = 0;
                    game.drawBackground = true;
                    animatedSprites[facing].resetAnimation();
                    if (game.loader.finished) {
                        game.music.stopCurrent();
                    }
                    BaseScreen.game.requestPush(new EncounterScreen());
                }
            }
            // Right block: NPCs walked into turn to direction 2.
            if (BaseScreen.game.xAxis == 1 && !interacting) {
                walking = true;
                facing = 3;
                for (int n7 = 0; n7 < eventCount; ++n7) {
                    if (events[n7].tileX == tileCol && events[n7].tileY == tileRow && !eventTriggered) {
                        if (GameState.mapIndex == 0) {
                            if (events[n7].tileX == 6 && events[n7].tileY == 4) {
                                npcDirections[0] = 2;
                            }
                            if (events[n7].tileX == 13 && events[n7].tileY == 5) {
                                npcDirections[1] = 2;
                            }
                            if (events[n7].tileX == 11 && events[n7].tileY == 12) {
                                npcDirections[2] = 2;
                            }
                            if (events[n7].tileX == 15 && events[n7].tileY == 14) {
                                npcDirections[3] = 2;
                            }
                            if (events[n7].tileX == 9 && events[n7].tileY == 15) {
                                npcDirections[4] = 2;
                            }
                        }
                        if (GameState.mapIndex == 13) {
                            if (events[n7].tileX == 6 && events[n7].tileY == 7) {
                                npcDirections[0] = 2;
                            }
                            if (events[n7].tileX == 14 && events[n7].tileY == 11) {
                                npcDirections[1] = 2;
                            }
                            if (events[n7].tileX == 4 && events[n7].tileY == 12) {
                                npcDirections[2] = 2;
                            }
                            if (events[n7].tileX == 6 && events[n7].tileY == 16) {
                                npcDirections[3] = 2;
                            }
                        }
                        if (GameState.mapIndex == 24) {
                            if (events[n7].tileX == 14 && events[n7].tileY == 9) {
                                npcDirections[0] = 2;
                            }
                            if (events[n7].tileX == 17 && events[n7].tileY == 9) {
                                npcDirections[1] = 2;
                            }
                            if (events[n7].tileX == 12 && events[n7].tileY == 18) {
                                npcDirections[2] = 2;
                            }
                            if (events[n7].tileX == 18 && events[n7].tileY == 22) {
                                npcDirections[3] = 2;
                            }
                        }
                        events[n7].active = true;
                        onEventStart(events[n7], events[n7].conditionCount);
                        eventTriggered = events[n7].active;
                        activeEventIndex = n7;
                    }
                }
                stepAccumulator += elapsed * walkSpeed;
                stepCount = stepAccumulator >> 10;
                randVal = Utils.randomRange(0, 100);
                encounterIndex = encounterMap[tileRow][tileCol];
                if (encounterIndex >= 0 && stepCount >= stepThreshold && randVal <= spawnTables[encounterIndex].encounterChance) {
                    randVal = Utils.randomRange(0, 100);
                    for (int n8 = 0; n8 < spawnTables[encounterIndex].entryCount; ++n8) {
                        if (randVal <= spawnTables[encounterIndex].entries[n8][1]) {
                            GameState.battleEnemy = spawnTables[encounterIndex].entries[n8][0];
                            break;
                        }
                        randVal -= spawnTables[encounterIndex].entries[n8][1];
                    }
                    stepAccumulator = 0;
                    game.drawBackground = true;
                    animatedSprites[facing].resetAnimation();
                    if (game.loader.finished) {
                        game.music.stopCurrent();
                    }
                    BaseScreen.game.requestPush(new EncounterScreen());
                }
            }
            // On map 3, up and down pick the sleep answer while the prompt holds the player; yAxis
            // is zeroed so the press is not read as movement.
            if (BaseScreen.game.yAxis == -1 && interacting && GameState.mapIndex == 3) {
                BaseScreen.game.yAxis = 0;
                sleepYesSelected = true;
            }
            if (BaseScreen.game.yAxis == 1 && interacting && GameState.mapIndex == 3) {
                BaseScreen.game.yAxis = 0;
                sleepYesSelected = false;
            }
            // The move is kept only when both tile layers have flag <= 0 at the target and no
            // event fired. While interacting, the position is frozen even on a free tile.
            if (tileMap.flags[tileMap.overlayLayer[tileRow][tileCol]] <= 0 && tileMap.flags[tileMap.groundLayer[tileRow][tileCol]] <= 0 && !eventTriggered) {
                if (!interacting) {
                    posYFixed = nextYFixed;
                    posXFixed = nextXFixed;
                    playerX = posXFixed >> 10;
                    playerY = posYFixed >> 10;
                }
            } else if (eventTriggered) {
                interacting = true;
                npcActive = false;
                animatedSprites[facing].resetAnimation();
                walking = false;
                // Only the first action row is used; its column 0 is the action code.
                if (events[activeEventIndex].actionCount > 0) {
                    actionType = events[activeEventIndex].actions[0][0];
                } else {
                    actionType = -1;
                }
                switch (actionType) {
                    // An event with no action only applies its effects and releases the player.
                    case -1: {
                        interacting = false;
                        break;
                    }
                    case 0: {
                        // Warp arguments are the target mapIndex, column and row. The event's
                        // effects below still run in this frame, after the new screen has been
                        // requested.
                        GameState.mapIndex = events[activeEventIndex].actions[0][1];
                        GameState.savedCol = events[activeEventIndex].actions[0][2];
                        GameState.savedRow = events[activeEventIndex].actions[0][3];
                        BaseScreen.game.requestSet(new MapScreen());
                        break;
                    }
                    case 1: {
                        // stepBase sums the sizes before the chosen dialogue. With stepSizes {2,
                        // 3, 1}, dialogue 1 covers items 2 to 4 and dialogue 2 covers item 5
                        // alone.
                        dialogueIndex = events[activeEventIndex].actions[0][1];
                        stepBase = 0;
                        for (int n9 = 0; n9 < dialogueIndex; ++n9) {
                            stepBase += stepSizes[n9];
                        }
                        stepIndex = stepBase;
                        stepMax = stepBase + stepSizes[dialogueIndex] - 1;
                        dialogueVisible = true;
                        messageBox.moveTo(stepIndex);
                        break;
                    }
                    case 2: {
                        // The player is released at once, and applyEventEffects then re-tests
                        // every event because actionType is 2.
                        interacting = false;
                        GameState.battleEnemy = events[activeEventIndex].actions[0][1];
                        game.drawBackground = true;
                        if (game.loader.finished) {
                            game.music.stopCurrent();
                        }
                        BaseScreen.game.requestPush(new EncounterScreen());
                        break;
                    }
                    case 3: {
                        // On map 3 this action opens the sleep prompt, starting on no, instead of
                        // awarding an item.
                        if (GameState.mapIndex == 3) {
                            BaseScreen.game.yAxis = 0;
                            sleepYesSelected = false;
                            sleepPrompt = true;
                            break;
                        }
                        foundItemId = events[activeEventIndex].actions[0][1];
                        showTextWindow = true;
                        // Ids 0 to 9 are counted items: ownership is set and the count rises by
                        // one but stops at 9.
                        if (foundItemId < 10) {
                            GameState.itemOwned[foundItemId] = true;
                            if (GameState.itemCounts[foundItemId] < 9) {
                                GameState.itemCounts[foundItemId]++;
                            }
                            foundItemName = GameData.itemDescriptions[foundItemId][0];
                        }
                        // Ids 10 to 19 set one of three weapon rows by offset: 10, 14 and 17 are
                        // slot 0 of each row. Id 13 matches no case, so nothing is set and
                        // foundItemName keeps its last value.
                        if (foundItemId >= 10 && foundItemId <= 19) {
                            switch (foundItemId) {
                                case 10:
                                case 11:
                                case 12: {
                                    itemSlot = foundItemId - 10;
                                    GameState.sianWeaponsOwned[0][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[0][itemSlot];
                                    break;
                                }
                                case 14:
                                case 15:
                                case 16: {
                                    itemSlot = foundItemId - 14;
                                    GameState.sianWeaponsOwned[1][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[1][itemSlot];
                                    break;
                                }
                                case 17:
                                case 18:
                                case 19: {
                                    itemSlot = foundItemId - 17;
                                    GameState.sianWeaponsOwned[2][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[2][itemSlot];
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Ids 20 to 28 fill linaWeaponsOwned rows 0 to 2 and read names from
                        // weaponDescriptions rows 3 to 5.
                        if (foundItemId >= 20 && foundItemId <= 28) {
                            switch (foundItemId) {
                                case 20:
                                case 21:
                                case 22: {
                                    itemSlot = foundItemId - 20;
                                    GameState.linaWeaponsOwned[0][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[3][itemSlot];
                                    break;
                                }
                                case 23:
                                case 24:
                                case 25: {
                                    itemSlot = foundItemId - 23;
                                    GameState.linaWeaponsOwned[1][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[4][itemSlot];
                                    break;
                                }
                                case 26:
                                case 27:
                                case 28: {
                                    itemSlot = foundItemId - 26;
                                    GameState.linaWeaponsOwned[2][itemSlot] = true;
                                    foundItemName = GameData.weaponDescriptions[5][itemSlot];
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Ids 29 to 58 come in groups of five; subtracting the group's first id
                        // gives slot 0 to 4. For example, id 31 sets sianArmorOwned[2].
                        if (foundItemId >= 29 && foundItemId <= 33) {
                            itemSlot = foundItemId - 29;
                            GameState.sianArmorOwned[itemSlot] = true;
                            foundItemName = GameData.sianArmorNames[itemSlot];
                        }
                        if (foundItemId >= 34 && foundItemId <= 38) {
                            itemSlot = foundItemId - 34;
                            GameState.linaArmorOwned[itemSlot] = true;
                            foundItemName = GameData.accessoryNames[itemSlot];
                        }
                        if (foundItemId >= 39 && foundItemId <= 43) {
                            itemSlot = foundItemId - 39;
                            GameState.sianShieldOwned[itemSlot] = true;
                            foundItemName = GameData.sianShieldNames[itemSlot];
                        }
                        if (foundItemId >= 44 && foundItemId <= 48) {
                            itemSlot = foundItemId - 44;
                            GameState.linaShieldOwned[itemSlot] = true;
                            foundItemName = GameData.headgearNames[itemSlot];
                        }
                        if (foundItemId >= 49 && foundItemId <= 53) {
                            itemSlot = foundItemId - 49;
                            GameState.sianAccessoryOwned[itemSlot] = true;
                            foundItemName = GameData.armorNames[itemSlot];
                        }
                        if (foundItemId >= 54 && foundItemId <= 58) {
                            itemSlot = foundItemId - 54;
                            GameState.linaAccessoryOwned[itemSlot] = true;
                            foundItemName = GameData.robeNames[itemSlot];
                        }
                        // Gold is capped at 9999: 9900 plus the 200 from id 61 ends at 9999.
                        if (foundItemId == 59) {
                            GameState.gold += 50;
                            foundItemName = "$50";
                            if (GameState.gold > 9999) {
                                GameState.gold = 9999;
                            }
                        }
                        if (foundItemId == 60) {
                            GameState.gold += 100;
                            foundItemName = "$100";
                            if (GameState.gold > 9999) {
                                GameState.gold = 9999;
                            }
                        }
                        if (foundItemId == 61) {
                            GameState.gold += 200;
                            foundItemName = "$200";
                            if (GameState.gold > 9999) {
                                GameState.gold = 9999;
                            }
                        }
                        if (foundItemId == 62) {
                            GameState.gold += 500;
                            foundItemName = "$500";
                            if (GameState.gold > 9999) {
                                GameState.gold = 9999;
                            }
                        }
                        break;
                    }
                    case 7: {
                        // Outside maps 6, 21 and 27 this is a shop: item 0 of the box is shown
                        // and, since stepMax is 0, the next select ends it and pushes ShopScreen.
                        // On those three maps it opens the inn prompt.
                        if (GameState.mapIndex != 6 && GameState.mapIndex != 21 && GameState.mapIndex != 27) {
                            dialogueVisible = true;
                            stepMax = 0;
                            messageBox.moveTo(stepMax);
                            openEventScreen = true;
                            break;
                        }
                        innPrompt = true;
                        interacting = true;
                        break;
                    }
                    default:
                        break;
                }
                // Effects run after any action, including a warp requested earlier in this frame.
                if (events[activeEventIndex].effectCount != 0) {
                    applyEventEffects(events[activeEventIndex], events[activeEventIndex].effectCount);
                }
                // Cleared here so the next frame tests the tile afresh.
                eventTriggered = false;
            }
            // The camera follows the accepted position, or the old one when the move was blocked.
            tileMap.scrollTo(playerX - halfScreenWidth, playerY - halfScreenHeight);
            // Releasing the keys stops the animation on its first frame.
            if (BaseScreen.game.yAxis == 0 && BaseScreen.game.xAxis == 0 && walking) {
                animatedSprites[facing].resetAnimation();
                walking = false;
            }
            if (walking) {
                animatedSprites[facing].advance(elapsed);
            }
            // Select only dismisses the no-money popup and releases the player.
            if (BaseScreen.game.selectPressed && notEnoughMoney) {
                BaseScreen.game.selectPressed = false;
                notEnoughMoney = false;
                interacting = false;
            }
            // Key 1 pays for the inn. With 240 gold the no-money popup appears; with 300, 250 is
            // taken, both members are healed and the map reloads at column 5, row 5.
            if (BaseScreen.game.digitHeld[1] && innPrompt && !notEnoughMoney) {
                BaseScreen.game.digitHeld[1] = false;
                if (GameState.gold < 250) {
                    notEnoughMoney = true;
                    innPrompt = false;
                } else {
                    innPrompt = false;
                    interacting = false;
                    GameState.sianHp = GameState.sianMaxHp;
                    GameState.sianMp = GameState.sianMaxMp;
                    GameState.linaHp = GameState.linaMaxHp;
                    GameState.linaMp = GameState.linaMaxMp;
                    GameState.savedCol = 5;
                    GameState.savedRow = 5;
                    GameState.gold -= 250;
                    BaseScreen.game.requestSet(new MapScreen());
                }
            }
            // Key 3 declines the inn without cost.
            if (BaseScreen.game.digitHeld[3] && innPrompt && !notEnoughMoney) {
                BaseScreen.game.digitHeld[3] = false;
                innPrompt = false;
                interacting = false;
            }
            // Key 1 when idle and still opens the game menu. The row uses + 4, so y 88 maps back
            // to row 5 and reload returns the player to the same spot.
            if (BaseScreen.game.digitHeld[1] && !interacting && BaseScreen.game.xAxis == 0 && BaseScreen.game.yAxis == 0) {
                BaseScreen.game.digitHeld[1] = false;
                GameState.savedCol = (nextXFixed >> 10) + 8 >> 4;
                GameState.savedRow = (nextYFixed >> 10) + 4 >> 4;
                BaseScreen.game.requestPush(new GameMenuScreen());
            }
            // Key 3 when still is consumed on every map but opens world selection only on maps 1,
            // 12 and 23. The row uses + 20 here, so y 88 is saved as row 6.
            if (BaseScreen.game.digitHeld[3] && BaseScreen.game.xAxis == 0 && BaseScreen.game.yAxis == 0) {
                BaseScreen.game.digitHeld[3] = false;
                if (GameState.mapIndex == 1 || GameState.mapIndex == 12 || GameState.mapIndex == 23) {
                    GameState.savedCol = (nextXFixed >> 10) + 8 >> 4;
                    GameState.savedRow = (nextYFixed >> 10) + 20 >> 4;
                    BaseScreen.game.requestPush(new WorldSelectScreen());
                    return;
                }
            }
        } else {
            // Story mode pages with select or key 5. After the last page it hands over to a text
            // screen that leads into BattleScene.
            dialogueVisible = true;
            if (BaseScreen.game.selectPressed || BaseScreen.game.digitHeld[5]) {
                BaseScreen.game.selectPressed = false;
                BaseScreen.game.digitHeld[5] = false;
                if (stepIndex < stepMax) {
                    stepIndex++;
                    messageBox.moveTo(stepIndex);
                    return;
                }
                game.storyMode = false;
                lineText = Utils.readResourceText("66");
                BaseScreen.game.requestSet(new GameTextScreen(lineText, game.textPaint, new BattleScene()));
            }
        }
    }

    /**
     * Tests condition rows of {flag index, operator, value} against GameState.worldFlags: 0 ==, 1
     * !=, 2 <, 3 <=, 4 >, 5 >=. All rows must pass; once one fails, event.active stays false and
     * later rows are skipped. Rows {3,0,1} and {7,2,4} need flag 3 equal to 1 and flag 7 below 4.
     * Callers set active to true first, and an unknown operator leaves it unchanged.
     */
    private void onEventStart(final Event event, final int n) {
        for (int i = 0; i < n; ++i) {
            if (event.active) {
                opcode = event.conditions[i][1];
                switch (opcode) {
                    case 0: {
                        byte active;
                        if (GameState.worldFlags[event.conditions[i][0]] == event.conditions[i][2]) {
                            active = 1;
                        } else {
                            active = 0;
                        }
                        event.active = (active != 0);
                        break;
                    }
                    case 1: {
                        byte active2;
                        if (GameState.worldFlags[event.conditions[i][0]] != event.conditions[i][2]) {
                            active2 = 1;
                        } else {
                            active2 = 0;
                        }
                        event.active = (active2 != 0);
                        break;
                    }
                    case 2: {
                        byte active3;
                        if (GameState.worldFlags[event.conditions[i][0]] < event.conditions[i][2]) {
                            active3 = 1;
                        } else {
                            active3 = 0;
                        }
                        event.active = (active3 != 0);
                        break;
                    }
                    case 3: {
                        byte active4;
                        if (GameState.worldFlags[event.conditions[i][0]] <= event.conditions[i][2]) {
                            active4 = 1;
                        } else {
                            active4 = 0;
                        }
                        event.active = (active4 != 0);
                        break;
                    }
                    case 4: {
                        byte active5;
                        if (GameState.worldFlags[event.conditions[i][0]] > event.conditions[i][2]) {
                            active5 = 1;
                        } else {
                            active5 = 0;
                        }
                        event.active = (active5 != 0);
                        break;
                    }
                    case 5: {
                        byte active6;
                        if (GameState.worldFlags[event.conditions[i][0]] >= event.conditions[i][2]) {
                            active6 = 1;
                        } else {
                            active6 = 0;
                        }
                        event.active = (active6 != 0);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies effect rows of {flag index, operator, value} to GameState.worldFlags: 0 sets, 1
     * adds, 2 subtracts; other operators do nothing. Row {5,1,2} raises flag 5 by 2. n is the
     * event's effectCount.
     */
    private void applyEventEffects(final Event event, final int n) {
        for (int i = 0; i < n; ++i) {
            opcode = event.effects[i][1];
            switch (opcode) {
                case 0: {
                    GameState.worldFlags[event.effects[i][0]] = event.effects[i][2];
                    break;
                }
                case 1: {
                    GameState.worldFlags[event.effects[i][0]] += event.effects[i][2];
                    break;
                }
                case 2: {
                    GameState.worldFlags[event.effects[i][0]] -= event.effects[i][2];
                    break;
                }
                default:
                    break;
            }
        }
        // When mapIndex is 2, or after a battle action, every event is re-checked so events
        // gated by the flags just changed appear or vanish at once.
        if (GameState.mapIndex == 2 || actionType == 2) {
            for (int j = 0; j < eventCount; ++j) {
                events[j].active = true;
                onEventStart(events[j], events[j].conditionCount);
            }
        }
    }

    @Override
    public final void paintContent(final Graphics graphics) throws Exception {
        // Dark maps clear the screen, then shift the origin so the 160-pixel map is centred; the
        // shift is undone before the boxes are drawn.
        if (darkMap) {
            graphics.setColor(Utils.backgroundColor);
            graphics.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            graphics.translate(BaseScreen.screenWidth - 160 >> 1, BaseScreen.screenHeight - 160 >> 1);
        }
        // Draw order is tiles, then event sprites, then the player, so the player is painted over
        // the NPCs.
        tileMap.drawLayers(graphics);
        npcDrawIndex = 0;
        for (int n5 = 0; n5 < eventCount; ++n5) {
            // The first condition's flag value selects npcSprites[0] or [1], so that flag must
            // hold 0 or 1 for these events.
            if (events[n5].drawNpc && GameState.mapIndex != 3) {
                walkFrame = GameState.worldFlags[events[n5].conditions[0][0]];
                npcSprites[walkFrame].paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY);
            }
            // Per-map event sprites. Most sprites are drawn 8 pixels above their tile's top edge.
            switch (GameState.mapIndex) {
                case 0:
                case 13: {
                    // Roaming NPCs are drawn for visible, active events only; npcDrawIndex gives
                    // each one its slot in npcDirections.
                    if (events[n5].visible && events[n5].active) {
                        if (stepTriggered[npcDrawIndex]) {
                            // The new direction is rerolled until it differs from the current one,
                            // except on map 13 while worldFlags[37] is 0, where NPCs flip between
                            // frames 2 and 3.
                            if (GameState.mapIndex != 13 || GameState.worldFlags[37] != 0) {
                                do {
                                    walkFrame = Utils.nextRandom(3);
                                } while (walkFrame == npcDirections[npcDrawIndex]);
                            } else if (walkFrame == 2) {
                                walkFrame = 3;
                            } else {
                                walkFrame = 2;
                            }
                            npcDirections[npcDrawIndex] = walkFrame;
                            stepTriggered[npcDrawIndex] = false;
                        }
                        (npcDrawIndex % 2 == 0 ? sprInner : sprAltNpc).drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, npcDirections[npcDrawIndex]);
                        // Counted only when drawn, so hiding an NPC shifts the slots of the NPCs
                        // after it.
                        npcDrawIndex++;
                    }
                    break;
                }
                case 2: {
                    // The event at column 5 uses the paladin door sprite; other visible events use
                    // sprAltNpc.
                    if (events[n5].visible && events[n5].active) {
                        (events[n5].tileX == 5 ? sprPaladinDoor : sprAltNpc).drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                    }
                    break;
                }
                case 3: {
                    if (events[n5].visible && events[n5].active) {
                        // The upper chest frame shows while worldFlags[2] is below 5, so it
                        // disappears once sleeping moves that flag from 4 to 5.
                        if (GameState.worldFlags[2] < 5) {
                            sprTreasure.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                        if (GameState.worldFlags[3] == 1) {
                            sprTreasure.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 2, 0);
                        }
                        if (events[n5].tileX == 5 && events[n5].tileY == 2) {
                            sprPaladinDoor.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                    }
                    break;
                }
                case 7: {
                    if (events[n5].visible && events[n5].active) {
                        // Map 7 draws fixed sprites at fixed tiles; events elsewhere on this map
                        // get no sprite here.
                        if (events[n5].tileX == 27 && events[n5].tileY == 2) {
                            sprTreasure.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                        if (events[n5].tileX == 26 && events[n5].tileY == 5) {
                            sprMarker.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 1);
                        }
                        if (events[n5].tileX == 27 && events[n5].tileY == 5) {
                            sprMarker.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 1);
                        }
                    }
                    break;
                }
                case 8: {
                    if (events[n5].visible && events[n5].active) {
                        // Map 8 chooses a sprite by row: the overlay image on row 15, the
                        // alternate NPC on row 13.
                        if (events[n5].tileY == 15) {
                            overlayImg.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8);
                        }
                        if (events[n5].tileY == 13) {
                            sprAltNpc.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                    }
                    break;
                }
                case 10: {
                    if (events[n5].visible && events[n5].active) {
                        if (events[n5].tileX == 36 && events[n5].tileY == 2) {
                            sprTreasure.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 2);
                        }
                        // Gate at column 34 shows frame 2 until worldFlags[19] leaves 0, then
                        // frame 1.
                        if (events[n5].tileX == 34 && events[n5].tileY == 2) {
                            if (GameState.worldFlags[19] == 0) {
                                gateFrame = 2;
                            } else {
                                gateFrame = 1;
                            }
                            sprKeyItem.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, gateFrame);
                        }
                        if (events[n5].tileX == 35 && events[n5].tileY == 2) {
                            sprKeyItem.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 1);
                        }
                    }
                    break;
                }
                case 14: {
                    if (events[n5].visible && events[n5].active) {
                        // Events in columns 19, 20, 22 and 23 alternate between the two NPC
                        // sprites, always facing frame 0.
                        if (events[n5].tileX == 19 || events[n5].tileX == 20 || events[n5].tileX == 22 || events[n5].tileX == 23) {
                            (npcDrawIndex % 2 == 0 ? sprInner : sprAltNpc).drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                            npcDrawIndex++;
                        }
                        if (events[n5].tileX == 21 && events[n5].tileY == 14) {
                            sprPaladinDoor.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                        if (events[n5].tileX == 21 && (events[n5].tileY == 16 || events[n5].tileY == 17)) {
                            sprMarker.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                        }
                    }
                    break;
                }
                case 15: {
                    if (events[n5].visible && events[n5].active) {
                        // Every visible, active event on map 15 shows the same image.
                        currentImg.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8);
                    }
                    break;
                }
                case 20:
                case 28: {
                    // Only the event at column 5 gets the door sprite.
                    if (events[n5].visible && events[n5].active && events[n5].tileX == 5) {
                        sprPaladinDoor.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                    }
                    break;
                }
                case 22: {
                    if (events[n5].visible && events[n5].active) {
                        // Every visible, active event on map 22 shows the sign image.
                        signImg.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8);
                    }
                    break;
                }
                case 24: {
                    // In story mode map 24 draws a fixed scene at pixel positions instead of the
                    // event sprites.
                    if (game.storyMode) {
                        sprInner.drawFrame(graphics, 224 - tileMap.viewX, 144 - tileMap.viewY - 8, 0);
                        sprInner.drawFrame(graphics, 272 - tileMap.viewX, 144 - tileMap.viewY - 8, 0);
                        animatedSprites[0].drawFrame(graphics, 256 - tileMap.viewX, 176 - tileMap.viewY - 8, 0);
                        sprOuter.drawFrame(graphics, 272 - tileMap.viewX, 176 - tileMap.viewY - 8, 0);
                        sprPaladinDoor.drawFrame(graphics, 240 - tileMap.viewX, 176 - tileMap.viewY - 8, 0);
                        // Grid cursor starts one column left of the first figure because the loop
                        // increments before drawing.
                        gridCol = 12;
                        gridRow = 11;
                        // draws the crowd of npcs standing on the grid
                        for (int n = 0; n < 18; n++) {
                            // Rows 11 to 13 draw columns 13, 14, 17 and 18 and row 14 draws 13 to
                            // 18, giving 4 + 4 + 4 + 6 = 18 figures.
                            gridCol++;
                            if (gridCol == 15 && gridRow != 14) {
                                gridCol = 17;
                            }
                            // Row 11 faces frames 3 and 2 on either side of the gap; the rows
                            // below use frame 1.
                            if (gridRow == 11) {
                                if (gridCol < 17) {
                                    gridFrame = 3;
                                } else {
                                    gridFrame = 2;
                                }
                            } else {
                                gridFrame = 1;
                            }
                            // The sprite alternates on every column except 18, which gives 14
                            // toggles per pass. An even count leaves alternateNpc as it was, so
                            // every paint draws the same pattern. The inner sprite skips tile (17,
                            // 11).
                            if (!alternateNpc) {
                                if (gridCol != 18) {
                                    alternateNpc = true;
                                }
                                if (gridCol != 17 || gridRow != 11) {
                                    sprInner.drawFrame(graphics, gridCol * 16 - tileMap.viewX, gridRow * 16 - tileMap.viewY - 8, gridFrame);
                                }
                            } else {
                                if (gridCol != 18) {
                                    alternateNpc = false;
                                }
                                sprAltNpc.drawFrame(graphics, gridCol * 16 - tileMap.viewX, gridRow * 16 - tileMap.viewY - 8, gridFrame);
                            }
                            // Column 18 ends a row: the cursor wraps to 12 and moves down.
                            if (gridCol == 18) {
                                gridCol = 12;
                                gridRow++;
                            }
                        }
                        break;
                    }
                    // Outside story mode, column 15 is the door sprite and every other visible
                    // event is a roaming NPC.
                    if (events[n5].visible && events[n5].active) {
                        if (events[n5].tileX != 15) {
                            if (stepTriggered[npcDrawIndex]) {
                                // mapIndex is 24 in this case, so this test always passes and
                                // directions are always rerolled at random.
                                if (GameState.mapIndex != 13 || GameState.worldFlags[37] != 0) {
                                    do {
                                        walkFrame = Utils.nextRandom(3);
                                    } while (walkFrame == npcDirections[npcDrawIndex]);
                                } else if (walkFrame == 2) {
                                    walkFrame = 3;
                                } else {
                                    walkFrame = 2;
                                }
                                npcDirections[npcDrawIndex] = walkFrame;
                                stepTriggered[npcDrawIndex] = false;
                            }
                            (npcDrawIndex % 2 == 0 ? sprInner : sprAltNpc).drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, npcDirections[npcDrawIndex]);
                            npcDrawIndex++;
                        } else {
                            sprPaladinDoor.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 1);
                        }
                    }
                    break;
                }
                case 31: {
                    // The animated enemy party marks the event at tile (17, 0) whenever it is
                    // active, visible or not.
                    if (events[n5].active && events[n5].tileX == 17 && events[n5].tileY == 0) {
                        sprEnemyParty.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY);
                    }
                    if (events[n5].visible && events[n5].active) {
                        sprKeyItem.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                    }
                    break;
                }
                case 32: {
                    // Map 32 draws fixed sprites at four fixed tiles while their events are
                    // active.
                    if (events[n5].active && events[n5].tileX == 19 && events[n5].tileY == 39) {
                        sprEnemyParty.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY);
                    }
                    if (events[n5].active && events[n5].tileX == 19 && events[n5].tileY == 3) {
                        sprMatriarchDoor.paintAt(graphics, events[n5].tileX * 16 - tileMap.viewX - 8, events[n5].tileY * 16 - tileMap.viewY - 16);
                    }
                    if (events[n5].active && events[n5].tileX == 19 && events[n5].tileY == 19) {
                        sprKeyItem.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                    }
                    if (events[n5].active && events[n5].tileX == 18 && events[n5].tileY == 18) {
                        sprKeyItem.drawFrame(graphics, events[n5].tileX * 16 - tileMap.viewX, events[n5].tileY * 16 - tileMap.viewY - 8, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The player is drawn at its pixel position minus the camera offset.
        animatedSprites[facing].paintAt(graphics, playerX - tileMap.viewX, playerY - tileMap.viewY);
        // The dark-map shift is undone so the boxes below use screen coordinates.
        if (darkMap) {
            graphics.translate(-1 * (BaseScreen.screenWidth - 160 >> 1), -1 * (BaseScreen.screenHeight - 160 >> 1));
        }
        if (dialogueVisible) {
            // A page with a portrait slot draws the box 30 pixels in from the left and paints the
            // portrait there. A page without one centres the box: with screenWidth 176 and
            // imageWidth 146 it starts at x 15.
            if (stepEvents[stepIndex] >= 0) {
                graphics.setColor(0, 64, 64);
                graphics.fillRect(31, 1, BaseScreen.screenWidth - 32, 38);
                messageBox.paintAt(graphics, 30, 0);
                graphics.setColor(128, 0, 0);
                graphics.drawRect(30, 0, BaseScreen.screenWidth - 31, 39);
                fadeEffect.paint(graphics);
                fadeIcons[stepEvents[stepIndex]].paint(graphics);
            } else {
                graphics.setColor(0, 64, 64);
                graphics.fillRect(BaseScreen.screenWidth - messageBox.imageWidth >> 1, 1, messageBox.imageWidth, 38);
                messageBox.paintAt(graphics, BaseScreen.screenWidth - messageBox.imageWidth >> 1, 1);
                graphics.setColor(128, 0, 0);
                graphics.drawRect((BaseScreen.screenWidth - messageBox.imageWidth >> 1) - 1, 0, messageBox.imageWidth + 1, 39);
            }
        }
        // Found-item popup: a heading line with the item name below it.
        if (showTextWindow) {
            graphics.setColor(0, 64, 64);
            graphics.fillRect(popupX, popupY, 115, 30);
            graphics.setColor(128, 0, 0);
            graphics.drawRect(popupX, popupY, 115, 30);
            game.textPaint.drawCentered(graphics, "Voc\u00ea achou:", popupY + 2);
            game.textPaint.drawCentered(graphics, foundItemName, popupY + 17);
        }
        // Sleep prompt: the marker image sits beside the yes or no line chosen by
        // sleepYesSelected.
        if (sleepPrompt) {
            graphics.setColor(0, 64, 64);
            graphics.fillRect(popupX, popupY, 100, 40);
            graphics.setColor(128, 0, 0);
            graphics.drawRect(popupX, popupY, 100, 40);
            game.textPaint.drawCentered(graphics, "Deseja dormir?", popupY + 2);
            game.textPaint.drawCentered(graphics, "Sim", popupY + 17);
            game.textPaint.drawCentered(graphics, "N\u00e3o", popupY + 29);
            if (sleepYesSelected) {
                game.timeText.paintAt(graphics, popupX + 26, popupY + 17);
            } else {
                game.timeText.paintAt(graphics, popupX + 26, popupY + 29);
            }
        }
        // Inn prompt; the price it shows matches the 250 gold check in update.
        if (innPrompt) {
            graphics.setColor(0, 64, 64);
            graphics.fillRect(popupX, popupY, 115, 40);
            graphics.setColor(128, 0, 0);
            graphics.drawRect(popupX, popupY, 115, 40);
            game.textPaint.drawCentered(graphics, "Dormir custa $250", popupY + 2);
            game.textPaint.drawCentered(graphics, "Tecla 1- Sim", popupY + 17);
            game.textPaint.drawCentered(graphics, "Tecla 3- N\u00e3o", popupY + 29);
        }
        // No-money popup, shown until select dismisses it.
        if (notEnoughMoney) {
            graphics.setColor(0, 64, 64);
            graphics.fillRect(popupX, popupY, 115, 30);
            graphics.setColor(128, 0, 0);
            graphics.drawRect(popupX, popupY, 115, 30);
            game.textPaint.drawCentered(graphics, "Dinheiro", popupY + 2);
            game.textPaint.drawCentered(graphics, "insuficiente", popupY + 17);
        }
    }

}

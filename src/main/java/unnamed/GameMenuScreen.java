/*
 * Runs the in-game pause menu. A strip of seven section icons leads to items, special items,
 * magic, equipment, options, load and save, with sub-screens for using items, casting healing
 * spells, changing gear, toggling sound, quitting and picking one of three save slots. The integer
 * field state selects the sub-screen, and both update(int) and paintContent switch on it, so a new
 * state needs matching code in both. load() sets up layout, bar widths and unlocked spells from
 * the static GameConfig, and update(int) turns one-shot input flags on BaseScreen.game into
 * changes to this screen and to GameConfig. loadSlot and saveSlot copy the whole party record
 * between GameConfig and currentGame.loader, and update() with no argument drops the screen's
 * references, so it belongs after the last paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen extends Screen {
    /**
     * Set in load() to BaseScreen.game cast to Game, so it is the same object through which
     * update(int) reads the input flags. Images, the text painter, music and the save loader are
     * reached through this typed reference.
     */
    public Game currentGame;
    /**
     * Toggled each time animTimer passes 3000 in update(int). In states 0 and 1 paintContent shows
     * the current place name while it is false and the key help while it is true; every other
     * state shows the key help regardless.
     */
    public boolean blinkFlag;
    /**
     * Left edge of both character panels: 4 pixels past the width of currentGame.timeText, the
     * image paintContent draws as the cursor, so a cursor at x = 2 sits left of the panel.
     * Example: a 10-pixel-wide cursor gives panelX = 14.
     */
    public int panelX;
    /**
     * Top of the first (Sian) panel, 17 pixels below one fifth of the screen height. Example:
     * screenHeight 320 gives cellHeight 64 and topPanelY 81.
     */
    public int topPanelY;
    /**
     * Top of the second (Lina) panel, three fifths of the height plus 4; with screenHeight 320 it
     * is 196. load() also copies it into baseY, the first row of the list sub-screens.
     */
    public int bottomPanelY;
    /**
     * Where the cursor image is drawn. update(int) moves it in fixed pixel steps tied to the
     * layout in paintContent: 11 for item and spell rows, 12 for gear rows, 14 for yes/no lines,
     * 15 for the equipment and weapon rows and 80 between list columns, so spacing changes must be
     * made in both methods together.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Section titles indexed by itemIndex; paintContent prints the selected one followed by the
     * gold amount at the top of the screen.
     */
    public String[] labels;
    public int cellHeight;
    /**
     * Left edge of the icon strip. Subtraction binds tighter than the shift, so this is
     * (screenWidth - 152) / 2; a 240-pixel-wide screen gives 44.
     */
    public int listX;
    public int listY;
    /**
     * The same centring for a 124-pixel block. Item and special-item text starts 5 pixels left of
     * it, spell text at it, and the cursor is placed 15 or 20 pixels left of it.
     */
    public int titleX;
    /**
     * Equal to bottomPanelY. List rows, dialog lines and the upper cursor limit of the list
     * sub-screens are all measured from it.
     */
    public int baseY;
    /**
     * Icons drawn left to right in the strip. Left and right rotate this array instead of moving a
     * highlight, so the fixed frame paintContent draws around the fourth slot keeps the icon of
     * the selected section under it.
     */
    public ImageObject[] itemSlots;
    /**
     * Selected section, 0 to 6, wrapping in both directions. Select adds 2 and switches on the
     * result, so 0 items, 1 special items, 2 magic, 3 equipment, 4 options, 5 load and 6 save, the
     * same order as labels.
     */
    public int itemIndex;
    /**
     * X of the left marker in the weapon picker, drawn from the left half of closeIcon.
     */
    public int markerX;
    /**
     * X where the right half of closeIcon appears in the weapon picker, one pixel short of a full
     * icon width from the right screen edge.
     */
    public int slotX;
    /**
     * Y of both weapon-picker markers: centres closeIcon in a 70-pixel band starting 7 above
     * bottomPanelY, where the lower panel frame is drawn. Example: bottomPanelY 196 and a 20-pixel
     * icon give 189 + 25 = 214.
     */
    public int slotY;
    /**
     * Names of the equipped weapon and of gear slots 0, 1 and 2 for the character being equipped,
     * in that order. Filled on entering the equipment screen, updated by each equip action in
     * states 9 to 12, and printed by the detail panel.
     */
    public String[] detailLines;
    /**
     * Set on entering the equipment screen and cleared only when key 7 leaves it. It stays set
     * through the pickers 9 to 12, so the detail panel stays on screen while a piece is being
     * chosen.
     */
    public boolean showDetail;
    /**
     * Decides whether the cursor is drawn at the end of paintContent. Only states 0, 1, 3, 6, 7
     * and 8 assign it, so states 2, 4, 5 and 9 to 13 keep the value from the frame before, which
     * is true along the paths into them from states 1, 5 and 6.
     */
    public boolean needsRedraw;
    /**
     * Row count for the list loops in paintContent, taken from the length of the ownership array
     * being listed.
     */
    public int entryCount;
    /**
     * Current sub-screen: 0 icon strip, 1 character choice, 2 items, 3 special items, 4 spells, 5
     * equipment list, 6 options, 7 load, 8 save, 9 weapon picker, 10 to 12 pickers for gear slots
     * 0 to 2, 13 quit confirmation.
     */
    public int state;
    /**
     * Wall-clock second of an earlier frame; update(int) compares it with currentSecond to know
     * when a new second starts.
     */
    public long lastSecond;
    public long currentSecond;
    /**
     * System time of the latest frame in milliseconds; load() also derives the first lastSecond
     * from it.
     */
    public long lastMillis;
    /**
     * Holds the icon that wraps around while itemSlots rotates and is set back to null right
     * after, so outside a rotation it is normally null.
     */
    public ImageObject dragItem;
    /**
     * Chosen character: 0 for Sian and the top panel, 1 for Lina and the bottom panel. Picked in
     * state 1 and read by most later sub-screens to decide whose stats, spells and gear they show
     * and change.
     */
    public int tab;
    /**
     * Row in the equipment list: 0 weapon, 1 to 3 gear slots 0 to 2. Select adds 9 to open the
     * matching picker, and the gear pickers index sianGear, linaGear and shopPrices with
     * levelIndex - 1.
     */
    public int levelIndex;
    /**
     * Amount rolled for the last item used, between the two bounds in its GameData.spellStats row.
     */
    public int rollAmount;
    /**
     * Amount rolled for the last healing spell, including Lina's weapon bonus once applied.
     */
    public int lastAmount;
    /**
     * Accumulated elapsed time toward the next blinkFlag flip.
     */
    public int animTimer;
    /**
     * While set, a 'Não pode ser usado' box with statusMessage is drawn, cursor moves in states 2
     * and 4 are ignored, and the next select there only closes the box.
     */
    public boolean showMessage;
    public String statusMessage;
    /**
     * Weapon type column 0 to 2 in the weapon picker; on Lina's tab slotOffset is added before the
     * shared weapon tables are read.
     */
    public int columnIndex;
    /**
     * While set, a 'Jogo salvo' box is drawn and left/right input waits. Saving leaves itemIndex
     * on the save section, so the next select in state 0 reaches the save case, which clears this
     * flag instead of opening the slot list again.
     */
    public boolean savedNotice;
    public int framesThisSecond;
    /**
     * Set to 3 in load() and added to columnIndex on Lina's tab, so her weapon types read rows 3
     * to 5 of weaponDescriptions and skillTable while Sian's read rows 0 to 2, in line with the +
     * 3 used for weaponTypeNames.
     */
    public int slotOffset;
    /**
     * Line number inside the current column while the item or special-item list is drawn; reset to
     * 0 at the column break.
     */
    public int textColumn;
    public boolean hasEntry;
    /**
     * Selected entry in the item and special-item lists. Items use two columns of five (0 to 4 and
     * 5 to 9), so left/right move it by 5; special items use two columns of three and move it by
     * 3.
     */
    public int itemRow;
    public int lineHeight;
    /**
     * Offset of the current list column from titleX while drawing, raised by 80 at the column
     * break.
     */
    public int listOffsetX;
    /**
     * Cost of the spell under the cursor, read when select is pressed in state 4.
     */
    public int spellCost;
    /**
     * Largest cursorY that down may move from in states 2 to 4. Rows are 11 apart, so baseY + 44
     * allows five rows (offsets 0, 11, 22, 33, 44) and the baseY + 22 set for special items allows
     * three.
     */
    public int scrollLimit;
    /**
     * Usability of each item for Sian, indexed like itemOwned. Seeded from itemOwned in load() and
     * recomputed at every select on Sian's tab of the item list, before the use check.
     */
    public boolean[] itemEnabled;
    /**
     * Usability of each item for Lina, recomputed the same way on her tab of the item list.
     */
    public boolean[] spellEnabled;
    /**
     * Length of Sian's green HP bar, 0 to 55 pixels: HP * 55 / maxHp in integer arithmetic, so 37
     * of 120 HP gives 16. Recomputed after each HP change this screen makes.
     */
    public int hpBarWidth;
    /**
     * Length of Sian's blue MP bar, same formula with MP; the two fields below hold Lina's pair.
     */
    public int mpBarWidth;
    public int linaHpBarWidth;
    public int linaMpBarWidth;
    /**
     * Whether the gear row under the cursor is owned, recomputed by paintContent for the gear
     * pickers before the comparison arrows are drawn.
     */
    public boolean hasStat;
    /**
     * Pixel width of the number after which the main comparison arrow is drawn, measured when a
     * picker opens: the attack value in state 9, the defense value in states 10 to 12.
     */
    public int hpTextX;
    /**
     * Width of the other number: defense in state 9, attack in states 10 and 11. The arrow drawn
     * after it marks that the choice also changes that second stat.
     */
    public int mpTextX;
    /**
     * Selected spell, laid out in two columns of five like the item list.
     */
    public int spellRow;
    /**
     * Row in the weapon picker (0 to 2) or a gear picker (0 to 4); set to 0 when a picker opens.
     */
    public int rowIndex;
    /**
     * Row in the overwrite dialog: 0 for yes, 1 for no, and 1 when the dialog opens.
     */
    public int overwriteIndex;
    /**
     * Row in the quit confirmation: true on yes, false on no, which is where it starts.
     */
    public boolean confirmFlag;
    /**
     * Row in the options screen: 0 for the sound toggle, 1 for quitting the game.
     */
    public int optionRow;
    /**
     * Whether the 'Sobrescrever?' dialog is open over the save screen. While it is open the digit
     * keys and key 7 are ignored there, and select either saves or just closes it.
     */
    public boolean overwriteDialog;
    /**
     * Section to open once a character is chosen in state 1: 2 items, 4 spells or 5 equipment.
     */
    public int pendingState;
    /**
     * Steps with itemRow on up/down in both item lists and with it on left/right in the
     * special-item list, while left/right in the item list change only itemRow. It indexes
     * cannotUseReasons and, in the special-item list, saveFlags.
     */
    public int selectionIndex;
    /**
     * Line counter for the spell list, the spell counterpart of textColumn.
     */
    public int spellLine;
    /**
     * Extra gap added between strip icons while they are drawn, growing by 2 after each icon.
     */
    public int iconOffset;

    /**
     * Prepares the menu: resets every selection, popup and dialog field, fills labels and the icon
     * strip, derives layout positions from the screen size and image sizes, computes the four bar
     * widths, unlocks spells from the two levels and starts the frame clock. currentGame is set
     * first because the layout below reads its image sizes.
     */
    public final void load() throws Exception {
        this.currentGame = (Game) BaseScreen.game;
        this.setBackgroundRgb(82, 82, 82);
        this.itemIndex = 0;
        this.tab = 0;
        this.rowIndex = 0;
        this.levelIndex = 0;
        this.columnIndex = 0;
        this.entryCount = 0;
        this.slotOffset = 3;
        this.hpTextX = 0;
        this.mpTextX = 0;
        this.animTimer = 0;
        this.selectionIndex = 0;
        this.rollAmount = 0;
        this.lastAmount = 0;
        this.spellCost = 0;
        this.optionRow = 0;
        this.overwriteIndex = 0;
        this.needsRedraw = false;
        this.showDetail = false;
        this.blinkFlag = false;
        this.showMessage = false;
        this.savedNotice = false;
        this.overwriteDialog = false;
        this.hasStat = false;
        this.labels = new String[7];
        this.labels[0] = "Itens";
        this.labels[1] = "Itens Especiais";
        this.labels[2] = "Magia";
        this.labels[3] = "Equipamento";
        this.labels[4] = "Opções";
        this.labels[5] = "Carregar";
        this.labels[6] = "Salvar";
        // One fifth of the screen height; the two panel positions, and through them the list and
        // cursor positions, are built from it.
        this.cellHeight = BaseScreen.screenHeight / 5;
        this.panelX = 4 + this.currentGame.timeText.imageWidth;
        this.topPanelY = this.cellHeight + 17;
        this.bottomPanelY = this.cellHeight * 3 + 4;
        this.cursorX = 2;
        this.cursorY = this.topPanelY + 10;
        // Bars scale current to maximum over 55 pixels; 60 of 100 HP gives 60 * 55 / 100 = 33.
        this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
        this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
        this.mpBarWidth = GameConfig.sianMp * 55 / GameConfig.sianMaxMp;
        this.linaMpBarWidth = GameConfig.linaMp * 55 / GameConfig.linaMaxMp;
        this.listX = BaseScreen.screenWidth - 152 >> 1;
        this.listY = 26;
        this.titleX = BaseScreen.screenWidth - 124 >> 1;
        this.baseY = this.bottomPanelY;
        this.markerX = 5;
        this.slotX = BaseScreen.screenWidth - this.currentGame.closeIcon.imageWidth + 1;
        this.slotY = this.bottomPanelY - 7 + (70 - this.currentGame.closeIcon.imageHeight >> 1);
        // one spell is unlocked for every five levels
        int i = 0;
        // Example: sianLevel 17 passes levels 5, 10 and 15 and sets indices 0 to 2. Entries are
        // only set here, not cleared, so a spell stays unlocked until loadSlot clears the arrays.
        for (int level = 5; level <= GameConfig.sianLevel; level += 5) {
            GameConfig.sianSpells[i] = true;
            i++;
        }
        int spellIndex = 0;
        for (int level = 5; level <= GameConfig.linaLevel; level += 5) {
            GameConfig.linaSpells[spellIndex] = true;
            spellIndex++;
        }
        // Both usability arrays start as copies of item ownership; the item list recomputes them
        // whenever select is pressed there.
        this.itemEnabled = new boolean[10];
        this.spellEnabled = new boolean[10];
        System.arraycopy(GameConfig.itemOwned, 0, this.itemEnabled, 0, 10);
        System.arraycopy(GameConfig.itemOwned, 0, this.spellEnabled, 0, 10);
        this.state = 0;
        this.detailLines = new String[4];
        // The strip icons are images already held by currentGame; their starting order is the one
        // itemIndex 0 pairs with.
        this.itemSlots = new ImageObject[7];
        this.itemSlots[0] = this.currentGame.titleText;
        this.itemSlots[1] = this.currentGame.creditsText;
        this.itemSlots[2] = this.currentGame.hintText;
        this.itemSlots[3] = this.currentGame.smallFont;
        this.itemSlots[4] = this.currentGame.largeFont;
        this.itemSlots[5] = this.currentGame.homeIcon;
        this.itemSlots[6] = this.currentGame.backIcon;
        // Records the start time so the frame counter in update(int) begins in the current second.
        this.lastMillis = System.currentTimeMillis();
        this.lastSecond = this.lastMillis / 1000L;
    }

    /**
     * Releases what the screen holds: gives a pending dragged icon one last update, clears
     * detailLines, the first five labels, dragItem and itemSlots, then requests garbage
     * collection. paintContent indexes itemSlots and labels, so this has to come after the
     * screen's last paint.
     */
    public final void update() throws Exception {
        if (this.dragItem != null) {
            this.dragItem.update();
        }

        for (int i = 0; i < 3; i++) {
            this.detailLines[i] = null;
        }

        for (int i = 0; i < 5; i++) {
            this.labels[i] = null;
        }

        this.detailLines[3] = null;
        this.dragItem = null;
        this.itemSlots = null;
        System.gc();
    }

    /**
     * Handles one frame, in a fixed order: frame timing and blink, left, right, up, down, select,
     * key 7 for back, digits 1 to 3 for load and save, then key 9 to leave. Input flags are reset
     * once handled, so a press acts once, and when select and back arrive in the same frame both
     * apply, select first. elapsed is added to animTimer.
     */
    public final void update(int elapsed) throws Exception {
        this.lastMillis = System.currentTimeMillis();
        this.currentSecond = this.lastMillis / 1000L;
        // framesThisSecond counts frames within the current wall-clock second and restarts at 1
        // when the second changes.
        if (this.currentSecond != this.lastSecond) {
            this.lastSecond = this.currentSecond;
            this.framesThisSecond = 1;
        } else {
            this.framesThisSecond++;
        }

        // Subtracting 3000 instead of zeroing carries the overshoot into the next period: 2980 +
        // 50 = 3030 flips the flag and leaves 30. At 40 per frame the flag flips every 75 frames.
        this.animTimer += elapsed;
        if (this.animTimer >= 3000) {
            this.animTimer -= 3000;
            this.blinkFlag = !this.blinkFlag;
        }

        // Left press, handled only while no saved notice is shown; while it is shown the flag
        // stays set and acts once the notice closes.
        if (BaseScreen.game.xAxis == -1 && !this.savedNotice) {
            BaseScreen.game.xAxis = 0;
            switch (this.state) {
                case 0:
                    // rotate the menu icon strip to the right
                    this.itemIndex = this.itemIndex == 0 ? 6 : this.itemIndex - 1;
                    // Example: from itemIndex 0 a left press gives 6; the last icon is lifted out,
                    // the others shift one slot right, and it is put back in slot 0.
                    this.dragItem = this.itemSlots[6];

                    for (int slot = 6; slot > 0; slot--) {
                        this.itemSlots[slot] = this.itemSlots[slot - 1];
                    }

                    this.itemSlots[0] = this.dragItem;
                    this.dragItem = null;
                    break;
                case 2:
                    // Only from the second column (rows 5 to 9): the row moves back by 5 and the
                    // cursor 80 pixels left, matching the 80-pixel column offset in paintContent,
                    // so row 7 becomes row 2.
                    if (!this.showMessage && this.itemRow > 4) {
                        this.cursorX -= 80;
                        this.itemRow -= 5;
                    }
                    break;
                case 3:
                    // Special items use columns of three, so row 4 becomes row 1, and
                    // selectionIndex moves with itemRow here.
                    if (this.itemRow > 2) {
                        this.cursorX -= 80;
                        this.itemRow -= 3;
                        this.selectionIndex -= 3;
                    }
                    break;
                case 4:
                    if (!this.showMessage && this.spellRow > 4) {
                        this.cursorX -= 80;
                        this.spellRow -= 5;
                    }
                    break;
                case 9:
                    // Weapon columns run 0 to 2; left stops at 0 without wrapping.
                    if (this.columnIndex > 0) {
                        this.columnIndex--;
                    }
            }
        }

        if (BaseScreen.game.xAxis == 1 && !this.savedNotice) {
            BaseScreen.game.xAxis = 0;
            switch (this.state) {
                case 0:
                    // rotate the menu icon strip to the left
                    this.itemIndex = this.itemIndex == 6 ? 0 : this.itemIndex + 1;
                    this.dragItem = this.itemSlots[0];

                    for (int slot = 0; slot < 6; slot++) {
                        this.itemSlots[slot] = this.itemSlots[slot + 1];
                    }

                    this.itemSlots[6] = this.dragItem;
                    this.dragItem = null;
                    break;
                case 2:
                    // Only from the first column (rows 0 to 4): row 3 becomes row 8 and the cursor
                    // jumps 80 pixels right.
                    if (!this.showMessage && this.itemRow < 5) {
                        this.cursorX += 80;
                        this.itemRow += 5;
                    }
                    break;
                case 3:
                    if (this.itemRow < 3) {
                        this.cursorX += 80;
                        this.itemRow += 3;
                        this.selectionIndex += 3;
                    }
                    break;
                case 4:
                    if (!this.showMessage && this.spellRow < 5) {
                        this.cursorX += 80;
                        this.spellRow += 5;
                    }
                    break;
                case 9:
                    if (this.columnIndex < 2) {
                        this.columnIndex++;
                    }
            }
        }

        // Up press. Unlike left and right it is handled even while the saved notice is shown.
        if (BaseScreen.game.yAxis == -1) {
            BaseScreen.game.yAxis = 0;
            switch (this.state) {
                case 1:
                    // In the character choice, up and down both switch to the other panel and park
                    // the cursor at x 2, 10 pixels below that panel's top.
                    if (this.tab == 1) {
                        this.tab = 0;
                        this.cursorX = 2;
                        this.cursorY = this.topPanelY + 10;
                    } else {
                        this.tab = 1;
                        this.cursorX = 2;
                        this.cursorY = this.bottomPanelY + 10;
                    }
                    break;
                case 2:
                    // cursorY above baseY means the cursor is below its column's first row, so the
                    // top row of either column stops it; itemRow and selectionIndex step back
                    // together.
                    if (!this.showMessage && this.cursorY > this.baseY) {
                        this.itemRow--;
                        this.cursorY -= 11;
                        this.selectionIndex--;
                    }
                    break;
                case 3:
                    if (this.cursorY > this.baseY) {
                        this.itemRow--;
                        this.cursorY -= 11;
                        this.selectionIndex--;
                    }
                    break;
                case 4:
                    if (!this.showMessage && this.cursorY > this.baseY) {
                        this.spellRow--;
                        this.cursorY -= 11;
                    }
                    break;
                // Four equipment rows 15 pixels apart with wrap-around: up from row 0 goes to row
                // 3 and moves the cursor down 45 = 3 × 15.
                case 5:
                    if (this.levelIndex > 0) {
                        this.levelIndex--;
                        this.cursorY -= 15;
                    } else {
                        this.levelIndex = 3;
                        this.cursorY += 45;
                    }
                    break;
                case 6:
                    // Only two rows, so up acts only from the second.
                    if (this.optionRow == 1) {
                        this.optionRow--;
                        this.cursorY -= 15;
                    }
                    break;
                case 8:
                    // Rows exist here only while the overwrite dialog is open; no is 14 pixels
                    // below yes.
                    if (this.overwriteDialog && this.overwriteIndex == 1) {
                        this.overwriteIndex = 0;
                        this.cursorY -= 14;
                    }
                    break;
                case 9:
                    if (this.rowIndex > 0) {
                        this.rowIndex--;
                        this.cursorY -= 15;
                    }
                    break;
                // Gear pickers: five rows 12 pixels apart, no wrap-around.
                case 10:
                case 11:
                case 12:
                    if (this.rowIndex > 0) {
                        this.rowIndex--;
                        this.cursorY -= 12;
                    }
                    break;
                case 13:
                    // confirmFlag true means the upper yes line; the check keeps repeated presses
                    // from moving the cursor past it.
                    if (!this.confirmFlag) {
                        this.cursorY -= 14;
                    }

                    this.confirmFlag = true;
            }
        }

        // Down press, the mirror of the up handling with the same limits.
        if (BaseScreen.game.yAxis == 1) {
            BaseScreen.game.yAxis = 0;
            switch (this.state) {
                case 1:
                    if (this.tab == 0) {
                        this.tab = 1;
                        this.cursorX = 2;
                        this.cursorY = this.bottomPanelY + 10;
                    } else {
                        this.tab = 0;
                        this.cursorX = 2;
                        this.cursorY = this.topPanelY + 10;
                    }
                    break;
                case 2:
                    // Example: baseY 196 gives scrollLimit 240; down acts while cursorY is below
                    // 240, so the cursor visits 196, 207, 218, 229 and 240, five rows.
                    if (!this.showMessage && this.cursorY < this.scrollLimit) {
                        this.itemRow++;
                        this.cursorY += 11;
                        this.selectionIndex++;
                    }
                    break;
                case 3:
                    if (this.cursorY < this.scrollLimit) {
                        this.itemRow++;
                        this.cursorY += 11;
                        this.selectionIndex++;
                    }
                    break;
                case 4:
                    if (!this.showMessage && this.cursorY < this.scrollLimit) {
                        this.spellRow++;
                        this.cursorY += 11;
                    }
                    break;
                case 5:
                    // Down from row 3 wraps to row 0 and moves the cursor up 45.
                    if (this.levelIndex < 3) {
                        this.levelIndex++;
                        this.cursorY += 15;
                    } else {
                        this.levelIndex = 0;
                        this.cursorY -= 45;
                    }
                    break;
                case 6:
                    if (this.optionRow == 0) {
                        this.optionRow++;
                        this.cursorY += 15;
                    }
                    break;
                case 8:
                    if (this.overwriteDialog && this.overwriteIndex == 0) {
                        this.overwriteIndex = 1;
                        this.cursorY += 14;
                    }
                    break;
                case 9:
                    if (this.rowIndex < 2) {
                        this.rowIndex++;
                        this.cursorY += 15;
                    }
                    break;
                case 10:
                case 11:
                case 12:
                    if (this.rowIndex < 4) {
                        this.rowIndex++;
                        this.cursorY += 12;
                    }
                    break;
                case 13:
                    // Moving to no lowers the cursor once, from the yes line to the no line.
                    if (this.confirmFlag) {
                        this.cursorY += 14;
                    }

                    this.confirmFlag = false;
            }
        }

        // Select press: acts on the section, row or dialog line under the cursor in the current
        // state.
        if (BaseScreen.game.selectPressed) {
            BaseScreen.game.selectPressed = false;
            switch (this.state) {
                case 0:
                    // Adding 2 lines the cases up with the states they open. Items, magic and
                    // equipment go to the character choice first and remember their target in
                    // pendingState; special items, options, load and save open directly.
                    switch (this.itemIndex + 2) {
                        case 2:
                        case 4:
                        case 5:
                            this.state = 1;
                            this.tab = 0;
                            this.cursorX = 2;
                            this.cursorY = this.topPanelY + 10;
                            this.pendingState = this.itemIndex + 2;
                            break;
                        case 3:
                            // Special items open without choosing a character; all row counters
                            // restart at 0 and scrollLimit allows three rows.
                            this.state = this.itemIndex + 2;
                            this.cursorX = this.titleX - 20;
                            this.cursorY = this.baseY;
                            this.scrollLimit = this.cursorY + 22;
                            this.itemRow = 0;
                            this.spellRow = 0;
                            this.levelIndex = 0;
                            this.columnIndex = 0;
                            this.selectionIndex = 0;
                            break;
                        case 6:
                            this.state = this.itemIndex + 2;
                            // The cursor goes 15 pixels left of the option lines, which start at
                            // (screenWidth - 60) / 2.
                            this.cursorX = (BaseScreen.screenWidth - 60) / 2 - 15;
                            this.cursorY = this.baseY + 3;
                            this.itemRow = 0;
                            this.spellRow = 0;
                            this.levelIndex = 0;
                            this.columnIndex = 0;
                            this.selectionIndex = 0;
                            this.optionRow = 0;
                            break;
                        case 7:
                            this.state = 7;
                            break;
                        case 8:
                            // After a save the notice is still up and itemIndex still on save, so
                            // this select only closes the notice.
                            if (this.savedNotice) {
                                this.savedNotice = false;
                            } else {
                                this.state = 8;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    // A character at 0 HP or below cannot be chosen: select then does nothing and
                    // the menu stays on the character choice. For equipment, the cursor moves to
                    // the first detail line and the four current gear names are loaded into
                    // detailLines.
                    if (this.tab == 0 && GameConfig.sianHp > 0) {
                        this.state = this.pendingState;
                        this.cursorX = this.titleX - 15;
                        this.cursorY = this.baseY;
                        if (this.state == 5) {
                            this.cursorX = this.panelX + 30 + 5;
                            this.cursorY = this.topPanelY + 1;
                            this.showDetail = true;
                            this.detailLines[0] = GameData.weaponDescriptions[GameConfig.sianWeapon[0]][GameConfig.sianWeapon[1]];
                            this.detailLines[1] = GameData.sianArmorNames[GameConfig.sianGear[0]];
                            this.detailLines[2] = GameData.sianShieldNames[GameConfig.sianGear[1]];
                            this.detailLines[3] = GameData.armorNames[GameConfig.sianGear[2]];
                        }

                        // Resetting the row counters here makes each section open on its first
                        // entry.
                        this.scrollLimit = this.cursorY + 44;
                        this.itemRow = 0;
                        this.spellRow = 0;
                        this.levelIndex = 0;
                        this.columnIndex = 0;
                        this.selectionIndex = 0;
                    }

                    if (this.tab == 1 && GameConfig.linaHp > 0) {
                        this.state = this.pendingState;
                        this.cursorX = this.titleX - 15;
                        this.cursorY = this.baseY;
                        if (this.state == 5) {
                            this.cursorX = this.panelX + 30 + 5;
                            this.cursorY = this.topPanelY + 1;
                            this.showDetail = true;
                            this.detailLines[0] = GameData.weaponDescriptions[GameConfig.linaWeapon[0]][GameConfig.linaWeapon[1]];
                            this.detailLines[1] = GameData.accessoryNames[GameConfig.linaGear[0]];
                            this.detailLines[2] = GameData.headgearNames[GameConfig.linaGear[1]];
                            this.detailLines[3] = GameData.robeNames[GameConfig.linaGear[2]];
                        }

                        this.scrollLimit = this.cursorY + 44;
                        this.itemRow = 0;
                        this.spellRow = 0;
                        this.levelIndex = 0;
                        this.columnIndex = 0;
                        this.selectionIndex = 0;
                    }
                    break;
                case 2:
                    // Sian's tab of the item list. Usability is worked out fresh, then the item
                    // under the cursor is used if it is both owned and usable; otherwise the
                    // select opens or closes the 'cannot be used' box.
                    if (this.tab == 0) {
                        // work out which items have any effect on Sian right now
                        if (GameConfig.sianHp == GameConfig.sianMaxHp) {
                            this.itemEnabled[0] = false;
                            this.itemEnabled[5] = false;
                        } else {
                            this.itemEnabled[0] = true;
                            this.itemEnabled[5] = true;
                        }

                        if (GameConfig.sianMp == GameConfig.sianMaxMp) {
                            this.itemEnabled[1] = false;
                            this.itemEnabled[6] = false;
                        } else {
                            this.itemEnabled[1] = true;
                            this.itemEnabled[6] = true;
                        }

                        if (this.itemEnabled[0] || this.itemEnabled[1]) {
                            this.itemEnabled[4] = true;
                            this.itemEnabled[9] = true;
                        } else {
                            this.itemEnabled[4] = false;
                            this.itemEnabled[9] = false;
                        }

                        if (GameConfig.linaHp == 0) {
                            this.itemEnabled[2] = true;
                            this.itemEnabled[7] = true;
                        } else {
                            this.itemEnabled[2] = false;
                            this.itemEnabled[7] = false;
                        }

                        this.itemEnabled[3] = false;
                        this.itemEnabled[8] = false;
                        // A use rolls rollAmount between the two bounds in the item's spellStats
                        // row and takes one from its count; at 0 or below the item is no longer
                        // owned or usable and drops out of the list.
                        if (GameConfig.itemOwned[this.itemRow] && this.itemEnabled[this.itemRow]) {
                            this.rollAmount = Utils.randomRange(GameData.spellStats[this.itemRow][1], GameData.spellStats[this.itemRow][2]);
                            GameConfig.itemCounts[this.itemRow]--;
                            if (GameConfig.itemCounts[this.itemRow] <= 0) {
                                GameConfig.itemOwned[this.itemRow] = false;
                                this.itemEnabled[this.itemRow] = false;
                            }

                            // Column 0 of spellStats picks the effect: 0 adds rollAmount to HP, 1
                            // adds it to MP, 3 adds a fraction of both maxima. No case here
                            // matches other values.
                            switch (GameData.spellStats[this.itemRow][0]) {
                                case 0:
                                    GameConfig.sianHp += this.rollAmount;
                                    if (GameConfig.sianHp > GameConfig.sianMaxHp) {
                                        GameConfig.sianHp = GameConfig.sianMaxHp;
                                    }

                                    // Rows 2 and 7 also bring Lina back from 0 HP with a quarter
                                    // or a half of her maximum; starting from 0 that stays within
                                    // the maximum, e.g. 140 gives 35 or 70. Both rows are then
                                    // marked unusable since Lina is up again.
                                    if (this.itemRow == 2) {
                                        GameConfig.linaHp += GameConfig.linaMaxHp >> 2;
                                    }

                                    if (this.itemRow == 7) {
                                        GameConfig.linaHp += GameConfig.linaMaxHp >> 1;
                                    }

                                    if (this.itemRow == 2 || this.itemRow == 7) {
                                        this.itemEnabled[2] = false;
                                        this.itemEnabled[7] = false;
                                    }

                                    this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                                    this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
                                    break;
                                case 1:
                                    GameConfig.sianMp += this.rollAmount;
                                    if (GameConfig.sianMp > GameConfig.sianMaxMp) {
                                        GameConfig.sianMp = GameConfig.sianMaxMp;
                                    }

                                    this.mpBarWidth = GameConfig.sianMp * 55 / GameConfig.sianMaxMp;
                                    break;
                                case 3:
                                    // Row 4 restores a quarter of each maximum, the other row of
                                    // this type a half: with max HP 120 and max MP 30 that is
                                    // +30/+7 or +60/+15, clamped afterwards.
                                    if (this.itemRow == 4) {
                                        GameConfig.sianHp += GameConfig.sianMaxHp >> 2;
                                        GameConfig.sianMp += GameConfig.sianMaxMp >> 2;
                                    } else {
                                        GameConfig.sianHp += GameConfig.sianMaxHp >> 1;
                                        GameConfig.sianMp += GameConfig.sianMaxMp >> 1;
                                    }

                                    if (GameConfig.sianHp > GameConfig.sianMaxHp) {
                                        GameConfig.sianHp = GameConfig.sianMaxHp;
                                    }

                                    if (GameConfig.sianMp > GameConfig.sianMaxMp) {
                                        GameConfig.sianMp = GameConfig.sianMaxMp;
                                    }

                                    this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                                    this.mpBarWidth = GameConfig.sianMp * 55 / GameConfig.sianMaxMp;
                            }

                            // After a successful use the menu returns to the character choice with
                            // the cursor on the current panel.
                            this.state = 1;
                            this.cursorX = 2;
                            if (this.tab == 0) {
                                this.cursorY = this.topPanelY + 10;
                            } else {
                                this.cursorY = this.bottomPanelY + 10;
                            }
                        } else if (this.showMessage) {
                            // On a failed select the box toggles: an open box closes, otherwise it
                            // opens for an owned item with a reason chosen by selectionIndex. An
                            // unowned row does nothing.
                            this.showMessage = false;
                        } else if (GameConfig.itemOwned[this.itemRow]) {
                            this.showMessage = true;
                            this.statusMessage = GameData.cannotUseReasons[this.selectionIndex];
                        }
                    } else {
                        // work out which items have any effect on Lina right now
                        if (GameConfig.linaHp == GameConfig.linaMaxHp) {
                            this.spellEnabled[0] = false;
                            this.spellEnabled[5] = false;
                        } else {
                            this.spellEnabled[0] = true;
                            this.spellEnabled[5] = true;
                        }

                        if (GameConfig.linaMp == GameConfig.linaMaxMp) {
                            this.spellEnabled[1] = false;
                            this.spellEnabled[6] = false;
                        } else {
                            this.spellEnabled[1] = true;
                            this.spellEnabled[6] = true;
                        }

                        if (GameConfig.sianHp == 0) {
                            this.spellEnabled[2] = true;
                            this.spellEnabled[7] = true;
                        } else {
                            this.spellEnabled[2] = false;
                            this.spellEnabled[7] = false;
                        }

                        if (this.spellEnabled[0] || this.spellEnabled[1]) {
                            this.spellEnabled[4] = true;
                            this.spellEnabled[9] = true;
                        } else {
                            this.spellEnabled[4] = false;
                            this.spellEnabled[9] = false;
                        }

                        this.spellEnabled[3] = false;
                        this.spellEnabled[8] = false;
                        if (GameConfig.itemOwned[this.itemRow] && this.spellEnabled[this.itemRow]) {
                            this.rollAmount = Utils.randomRange(GameData.spellStats[this.itemRow][1], GameData.spellStats[this.itemRow][2]);
                            GameConfig.itemCounts[this.itemRow]--;
                            if (GameConfig.itemCounts[this.itemRow] <= 0) {
                                GameConfig.itemOwned[this.itemRow] = false;
                                this.spellEnabled[this.itemRow] = false;
                            }

                            switch (GameData.spellStats[this.itemRow][0]) {
                                case 0:
                                    GameConfig.linaHp += this.rollAmount;
                                    if (GameConfig.linaHp > GameConfig.linaMaxHp) {
                                        GameConfig.linaHp = GameConfig.linaMaxHp;
                                    }

                                    // Rows 2 and 7 revive Sian with a quarter or a half of Sian's
                                    // maximum HP; e.g. a maximum of 160 gives 40 or 80.
                                    if (this.itemRow == 2) {
                                        GameConfig.sianHp += GameConfig.sianMaxHp >> 2;
                                    }

                                    if (this.itemRow == 7) {
                                        GameConfig.sianHp += GameConfig.sianMaxHp >> 1;
                                    }

                                    this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                                    this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
                                    break;
                                case 1:
                                    GameConfig.linaMp += this.rollAmount;
                                    if (GameConfig.linaMp > GameConfig.linaMaxMp) {
                                        GameConfig.linaMp = GameConfig.linaMaxMp;
                                    }

                                    this.linaMpBarWidth = GameConfig.linaMp * 55 / GameConfig.linaMaxMp;
                                    break;
                                case 3:
                                    // With Lina at max HP 120 and max MP 40, row 9 adds 30 and 10
                                    // here and again below, 60 and 20 in total; the other row of
                                    // this type adds 30 and 10 once.
                                    if (this.itemRow == 9) {
                                        GameConfig.linaHp += GameConfig.linaMaxHp >> 2;
                                        GameConfig.linaMp += GameConfig.linaMaxMp >> 2;
                                    }

                                    // Adds a quarter of max HP and MP (Elixir 2 another quarter),
                                    // then clamps.
                                    GameConfig.linaHp += GameConfig.linaMaxHp >> 2;
                                    GameConfig.linaMp += GameConfig.linaMaxMp >> 2;

                                    if (GameConfig.linaHp > GameConfig.linaMaxHp) {
                                        GameConfig.linaHp = GameConfig.linaMaxHp;
                                    }

                                    if (GameConfig.linaMp > GameConfig.linaMaxMp) {
                                        GameConfig.linaMp = GameConfig.linaMaxMp;
                                    }

                                    this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
                                    this.linaMpBarWidth = GameConfig.linaMp * 55 / GameConfig.linaMaxMp;
                            }

                            this.state = 1;
                            this.cursorX = 2;
                            if (this.tab == 0) {
                                this.cursorY = this.topPanelY + 10;
                            } else {
                                this.cursorY = this.bottomPanelY + 10;
                            }
                        } else if (this.showMessage) {
                            this.showMessage = false;
                        } else if (GameConfig.itemOwned[this.itemRow]) {
                            this.showMessage = true;
                            this.statusMessage = GameData.cannotUseReasons[this.selectionIndex];
                        }
                    }
                    break;
                case 4:
                    // Sian's spells: only row 3 has an effect from the menu. Its cost and heal
                    // range come from row 3 of sianSpellStats, and it is cast when learned, MP
                    // covers the cost and someone can be healed: Sian below max, or Lina alive and
                    // below max.
                    if (this.tab == 0) {
                        this.hasEntry = GameConfig.sianSpells[this.spellRow];
                        this.spellCost = GameData.sianSpellStats[3][1];
                        if (this.spellRow == 3 && GameConfig.sianMp >= this.spellCost && (GameConfig.sianHp != GameConfig.sianMaxHp || GameConfig.linaHp != GameConfig.linaMaxHp && GameConfig.linaHp > 0) && this.hasEntry) {
                            GameConfig.sianMp -= this.spellCost;
                            this.lastAmount = Utils.randomRange(GameData.sianSpellStats[3][2], GameData.sianSpellStats[3][3]);
                            GameConfig.sianHp += this.lastAmount;
                            if (GameConfig.sianHp > GameConfig.sianMaxHp) {
                                GameConfig.sianHp = GameConfig.sianMaxHp;
                            }

                            this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                            this.mpBarWidth = GameConfig.sianMp * 55 / GameConfig.sianMaxMp;
                            // Lina receives the same amount only while her HP is above 0; this
                            // spell does not revive.
                            if (GameConfig.linaHp > 0) {
                                GameConfig.linaHp += this.lastAmount;
                                if (GameConfig.linaHp > GameConfig.linaMaxHp) {
                                    GameConfig.linaHp = GameConfig.linaMaxHp;
                                }

                                this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
                            }

                            this.state = 1;
                            this.cursorX = 2;
                            if (this.tab == 0) {
                                this.cursorY = this.topPanelY + 10;
                            } else {
                                this.cursorY = this.bottomPanelY + 10;
                            }
                        } else if (this.showMessage) {
                            this.showMessage = false;
                        } else {
                            // A learned spell that fails shows a reason: on row 3 'MP
                            // insuficiente' when MP is short and reason 0 otherwise, on other rows
                            // reason 3. Unlearned rows do nothing.
                            if (this.hasEntry) {
                                this.showMessage = true;
                                if (this.spellRow == 3) {
                                    if (GameConfig.sianMp < this.spellCost) {
                                        this.statusMessage = "MP insuficiente";
                                    } else {
                                        this.statusMessage = GameData.cannotUseReasons[0];
                                    }
                                } else {
                                    this.statusMessage = GameData.cannotUseReasons[3];
                                }
                            }
                        }
                    } else {
                        // Lina's spells: rows 0 and 5 heal both characters, row 2 revives Sian,
                        // and the remaining rows only show a reason. The cost is read from the row
                        // under the cursor.
                        this.hasEntry = GameConfig.linaSpells[this.spellRow];
                        this.spellCost = GameData.linaSpellStats[this.spellRow][1];
                        switch (this.spellRow) {
                            case 0:
                            case 5:
                                if (this.hasEntry && GameConfig.linaMp >= this.spellCost && (GameConfig.linaHp != GameConfig.linaMaxHp || GameConfig.sianHp != GameConfig.sianMaxHp && GameConfig.sianHp > 0)) {
                                    GameConfig.linaMp -= this.spellCost;
                                    this.lastAmount = Utils.randomRange(GameData.linaSpellStats[this.spellRow][2], GameData.linaSpellStats[this.spellRow][3]);
                                    // Lina's weapon type scales the heal: type 4 adds half, type 5
                                    // doubles it. A roll of 20 becomes 30 or 40, and the bonus
                                    // also applies to Sian's share.
                                    if (GameConfig.linaWeapon[0] == 4) {
                                        this.lastAmount += this.lastAmount >> 1;
                                    }

                                    if (GameConfig.linaWeapon[0] == 5) {
                                        this.lastAmount += this.lastAmount;
                                    }

                                    GameConfig.linaHp += this.lastAmount;
                                    if (GameConfig.linaHp > GameConfig.linaMaxHp) {
                                        GameConfig.linaHp = GameConfig.linaMaxHp;
                                    }

                                    this.linaHpBarWidth = GameConfig.linaHp * 55 / GameConfig.linaMaxHp;
                                    this.linaMpBarWidth = GameConfig.linaMp * 55 / GameConfig.linaMaxMp;
                                    if (GameConfig.sianHp > 0) {
                                        GameConfig.sianHp += this.lastAmount;
                                        if (GameConfig.sianHp > GameConfig.sianMaxHp) {
                                            GameConfig.sianHp = GameConfig.sianMaxHp;
                                        }

                                        this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                                    }

                                    this.state = 1;
                                    this.cursorX = 2;
                                    if (this.tab == 0) {
                                        this.cursorY = this.topPanelY + 10;
                                    } else {
                                        this.cursorY = this.bottomPanelY + 10;
                                    }
                                    // Leaves the switch so the failure handling below is skipped
                                    // after a successful cast.
                                    break;
                                }

                                if (this.showMessage) {
                                    this.showMessage = false;
                                } else if (this.hasEntry) {
                                    this.showMessage = true;
                                    if (GameConfig.linaMp < this.spellCost) {
                                        this.statusMessage = "MP insuficiente";
                                    } else {
                                        this.statusMessage = GameData.cannotUseReasons[0];
                                    }
                                }
                                break;
                            case 1:
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                if (this.showMessage) {
                                    this.showMessage = false;
                                } else if (this.hasEntry) {
                                    this.showMessage = true;
                                    this.statusMessage = GameData.cannotUseReasons[3];
                                }
                                break;
                            case 2:
                                // Revival needs the spell learned, Sian at exactly 0 HP and enough
                                // MP; Sian comes back with a quarter of max HP, e.g. 35 of 140.
                                if (this.hasEntry && GameConfig.sianHp == 0 && GameConfig.linaMp >= this.spellCost) {
                                    GameConfig.linaMp -= this.spellCost;
                                    this.linaMpBarWidth = GameConfig.linaMp * 55 / GameConfig.linaMaxMp;
                                    GameConfig.sianHp += GameConfig.sianMaxHp >> 2;
                                    this.hpBarWidth = GameConfig.sianHp * 55 / GameConfig.sianMaxHp;
                                    this.state = 1;
                                    this.cursorX = 2;
                                    if (this.tab == 0) {
                                        this.cursorY = this.topPanelY + 10;
                                    } else {
                                        this.cursorY = this.bottomPanelY + 10;
                                    }
                                } else {
                                    if (this.showMessage) {
                                        this.showMessage = false;
                                    } else if (this.hasEntry) {
                                        this.showMessage = true;
                                        if (GameConfig.linaMp < this.spellCost) {
                                            this.statusMessage = "MP insuficiente";
                                        } else {
                                            this.statusMessage = GameData.cannotUseReasons[2];
                                        }
                                    }
                                }
                        }
                    }
                    break;
                case 5:
                    // Equipment rows 0 to 3 open states 9 to 12. The widths of the shown attack
                    // and defense numbers are measured first so paintContent can place comparison
                    // arrows right after them; state 9 puts attack in hpTextX and defense in
                    // mpTextX, the gear pickers the other way round.
                    this.state = this.levelIndex + 9;
                    this.rowIndex = 0;
                    if (this.state == 9) {
                        this.cursorX = BaseScreen.screenWidth / 3 - 14;
                        this.cursorY = this.baseY + 16;
                        if (this.tab == 0) {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.sianAttack + "");
                            this.mpTextX = this.currentGame.textPaint.stringWidth(GameConfig.sianDefense + "");
                        } else {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.linaAttack + "");
                            this.mpTextX = this.currentGame.textPaint.stringWidth(GameConfig.linaDefense + "");
                        }
                    }

                    if (this.state == 10 || this.state == 11) {
                        this.cursorX = BaseScreen.screenWidth / 3 - 14;
                        this.cursorY = this.baseY - 3;
                        if (this.tab == 0) {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.sianDefense + "");
                            this.mpTextX = this.currentGame.textPaint.stringWidth(GameConfig.sianAttack + "");
                        } else {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.linaDefense + "");
                            this.mpTextX = this.currentGame.textPaint.stringWidth(GameConfig.linaAttack + "");
                        }
                    }

                    if (this.state == 12) {
                        // The accessory list starts at a quarter of the width instead of a third,
                        // so the cursor is placed to match; no attack arrow is drawn for it, so
                        // only hpTextX is set.
                        this.cursorX = (BaseScreen.screenWidth >> 2) - 14;
                        this.cursorY = this.baseY - 3;
                        if (this.tab == 0) {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.sianDefense + "");
                        } else {
                            this.hpTextX = this.currentGame.textPaint.stringWidth(GameConfig.linaDefense + "");
                        }
                    }

                    // The weapon picker opens on the first type; the gear pickers also read
                    // columnIndex when they replace a type-2 weapon, and this reset makes that
                    // read 0.
                    this.columnIndex = 0;
                    break;
                case 6:
                    switch (this.optionRow) {
                        case 0:
                            // toggle sound
                            if (this.currentGame.loader.finished) {
                                if (this.currentGame.musicTrack > 0) {
                                    this.currentGame.music.stopCurrent();
                                }

                                this.currentGame.loader.finished = false;
                            } else {
                                this.currentGame.loader.finished = true;
                                if (this.currentGame.musicTrack > 0) {
                                    this.currentGame.music.play(this.currentGame.musicTrack, true);
                                }
                            }
                            break;
                        case 1:
                            // Quit opens the confirmation with the cursor on the no line (baseY +
                            // 31) and confirmFlag false, so a second select straight away returns
                            // to options.
                            this.cursorX = (BaseScreen.screenWidth - 60) / 2;
                            this.cursorY = this.baseY + 3 + 28;
                            this.state = 13;
                            this.confirmFlag = false;
                    }
                    break;
                case 8:
                    // Yes saves into the slot number the digit handler kept in currentGame.state,
                    // returns to the strip and shows the saved notice; no closes the dialog and
                    // stays on the slot list.
                    if (this.overwriteDialog && this.overwriteIndex == 0) {
                        this.saveSlot(this.currentGame.state);
                        this.overwriteDialog = false;
                        this.state = 0;
                        this.savedNotice = true;
                    }

                    if (this.overwriteDialog && this.overwriteIndex == 1) {
                        this.overwriteDialog = false;
                    }
                    break;
                case 9:
                    // Equips the weapon under the cursor if owned: stores type and row, takes
                    // attack from the third value of its skillTable entry and updates the
                    // description. Type 2 also takes gear slot 0: that slot is set to 5 and
                    // defense changes by the difference between the first shopPrices value of
                    // entry 5 and of the old piece.
                    if (this.tab == 0 && GameConfig.sianWeaponsOwned[this.columnIndex][this.rowIndex]) {
                        GameConfig.sianWeapon[0] = this.columnIndex;
                        GameConfig.sianWeapon[1] = this.rowIndex;
                        this.detailLines[0] = GameData.weaponDescriptions[GameConfig.sianWeapon[0]][GameConfig.sianWeapon[1]];
                        GameConfig.sianAttack = GameData.skillTable[this.columnIndex][this.rowIndex][2];
                        if (this.columnIndex == 2) {
                            // Example: defense 20 with the old piece worth 6 and entry 5 worth 0
                            // becomes 20 + 0 - 6 = 14.
                            GameConfig.sianDefense = GameConfig.sianDefense + GameData.shopPrices[0][5][0] - GameData.shopPrices[0][GameConfig.sianGear[0]][0];
                            GameConfig.sianGear[0] = 5;
                            this.detailLines[1] = GameData.sianArmorNames[GameConfig.sianGear[0]];
                        }

                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        // Back to the equipment list with the cursor on the row the picker was
                        // opened from.
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }

                    // Lina's ownership is indexed by the plain column, while the type stored in
                    // linaWeapon, the description and the attack use the column plus slotOffset;
                    // her type 5 takes gear slot 0 the same way Sian's type 2 does.
                    if (this.tab == 1 && GameConfig.linaWeaponsOwned[this.columnIndex][this.rowIndex] && GameConfig.linaWeaponsOwned[this.columnIndex][this.rowIndex]) {
                        GameConfig.linaWeapon[0] = this.columnIndex + this.slotOffset;
                        GameConfig.linaWeapon[1] = this.rowIndex;
                        this.detailLines[0] = GameData.weaponDescriptions[GameConfig.linaWeapon[0]][GameConfig.linaWeapon[1]];
                        GameConfig.linaAttack = GameData.skillTable[this.columnIndex + this.slotOffset][this.rowIndex][2];
                        if (this.columnIndex + this.slotOffset == 5) {
                            GameConfig.linaDefense = GameConfig.linaDefense + GameData.shopPrices[0][5][0] - GameData.shopPrices[0][GameConfig.linaGear[0]][0];
                            GameConfig.linaGear[0] = 5;
                            this.detailLines[1] = GameData.accessoryNames[GameConfig.linaGear[0]];
                        }

                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }
                    break;
                case 10:
                    // Swaps gear slot 0 if the row is owned. Defense moves by the new piece's
                    // first shopPrices value minus the old one's, both from row levelIndex - 1 =
                    // 0; e.g. defense 25, new 9 and old 4 give 30. A type-2 weapon, which occupies
                    // this slot, is replaced by type 0 row 3.
                    if (this.tab == 0 && GameConfig.sianArmorOwned[this.rowIndex]) {
                        GameConfig.sianDefense = GameConfig.sianDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.sianGear[this.levelIndex - 1]][0];
                        GameConfig.sianGear[0] = this.rowIndex;
                        this.detailLines[1] = GameData.sianArmorNames[GameConfig.sianGear[0]];
                        if (GameConfig.sianWeapon[0] == 2) {
                            GameConfig.sianWeapon[0] = 0;
                            GameConfig.sianWeapon[1] = 3;
                            this.detailLines[0] = GameData.weaponDescriptions[GameConfig.sianWeapon[0]][GameConfig.sianWeapon[1]];
                            // columnIndex was reset to 0 when the picker opened, so this attack
                            // value belongs to entry [0][3], the weapon just set.
                            GameConfig.sianAttack = GameData.skillTable[this.columnIndex][3][2];
                        }

                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }

                    // Lina's counterpart: her type-5 weapon gives way in the same manner when gear
                    // slot 0 changes.
                    if (this.tab == 1 && GameConfig.linaArmorOwned[this.rowIndex] && GameConfig.linaArmorOwned[this.rowIndex]) {
                        GameConfig.linaDefense = GameConfig.linaDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.linaGear[this.levelIndex - 1]][0];
                        GameConfig.linaGear[0] = this.rowIndex;
                        this.detailLines[1] = GameData.accessoryNames[GameConfig.linaGear[0]];
                        if (GameConfig.linaWeapon[0] == 5) {
                            GameConfig.linaWeapon[0] = 0;
                            GameConfig.linaWeapon[1] = 3;
                            this.detailLines[0] = GameData.weaponDescriptions[GameConfig.linaWeapon[0]][GameConfig.linaWeapon[1]];
                            GameConfig.linaAttack = GameData.skillTable[this.columnIndex][3][2];
                        }

                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }
                    break;
                case 11:
                    // Gear slot 1, with the defense difference taken from row 1 of shopPrices.
                    if (this.tab == 0 && GameConfig.sianShieldOwned[this.rowIndex]) {
                        GameConfig.sianDefense = GameConfig.sianDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.sianGear[this.levelIndex - 1]][0];
                        GameConfig.sianGear[1] = this.rowIndex;
                        this.detailLines[2] = GameData.sianShieldNames[GameConfig.sianGear[1]];
                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }

                    if (this.tab == 1 && GameConfig.linaShieldOwned[this.rowIndex] && GameConfig.linaShieldOwned[this.rowIndex]) {
                        GameConfig.linaDefense = GameConfig.linaDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.linaGear[this.levelIndex - 1]][0];
                        GameConfig.linaGear[1] = this.rowIndex;
                        this.detailLines[2] = GameData.headgearNames[GameConfig.linaGear[1]];
                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }
                    break;
                case 12:
                    // Gear slot 2, with the defense difference taken from row 2 of shopPrices.
                    if (this.tab == 0 && GameConfig.sianAccessoryOwned[this.rowIndex]) {
                        GameConfig.sianDefense = GameConfig.sianDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.sianGear[this.levelIndex - 1]][0];
                        GameConfig.sianGear[2] = this.rowIndex;
                        this.detailLines[3] = GameData.armorNames[GameConfig.sianGear[2]];
                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }

                    if (this.tab == 1 && GameConfig.linaAccessoryOwned[this.rowIndex] && GameConfig.linaAccessoryOwned[this.rowIndex]) {
                        GameConfig.linaDefense = GameConfig.linaDefense + GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] - GameData.shopPrices[this.levelIndex - 1][GameConfig.linaGear[this.levelIndex - 1]][0];
                        GameConfig.linaGear[2] = this.rowIndex;
                        this.detailLines[3] = GameData.robeNames[GameConfig.linaGear[2]];
                        this.state = 5;
                        this.cursorX = this.panelX + 30 + 5;
                        this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
                    }
                    break;
                case 13:
                    // Yes leaves the game: this screen is popped and a new title screen set. No
                    // returns to options with the cursor on the quit line (baseY + 17).
                    if (this.confirmFlag) {
                        BaseScreen.game.requestPop();
                        BaseScreen.game.requestSet(new TitleScreen());
                    } else {
                        this.cursorX = (BaseScreen.screenWidth - 60) / 2 - 15;
                        this.cursorY = this.baseY + 3 + 14;
                        this.state = 6;
                    }
            }
        }

        // Key 7 goes back one level: the character choice, special items, options and load go to
        // the strip; items, spells and the equipment list go to the character choice; the pickers
        // go to the equipment list. States 0 and 13 ignore it.
        if (BaseScreen.game.digitHeld[7]) {
            BaseScreen.game.digitHeld[7] = false;
            switch (this.state) {
                case 1:
                    this.state = 0;
                    break;
                case 2:
                    this.showMessage = false;
                    this.state = 1;
                    this.cursorX = 2;
                    if (this.tab == 0) {
                        this.cursorY = this.topPanelY + 10;
                    } else {
                        this.cursorY = this.bottomPanelY + 10;
                    }
                    break;
                case 3:
                    this.showMessage = false;
                    this.state = 0;
                    break;
                case 4:
                    this.showMessage = false;
                    this.state = 1;
                    this.cursorX = 2;
                    if (this.tab == 0) {
                        this.cursorY = this.topPanelY + 10;
                    } else {
                        this.cursorY = this.bottomPanelY + 10;
                    }
                    break;
                case 5:
                    this.state = 1;
                    this.cursorX = 2;
                    this.showDetail = false;
                    if (this.tab == 0) {
                        this.cursorY = this.topPanelY + 10;
                    } else {
                        this.cursorY = this.bottomPanelY + 10;
                    }
                    break;
                case 6:
                    this.state = 0;
                    break;
                case 7:
                    this.state = 0;
                    break;
                case 8:
                    // With the overwrite dialog open the key is ignored; the dialog is answered
                    // with select.
                    if (!this.overwriteDialog) {
                        this.state = 0;
                    }
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    // The cursor returns to the equipment row the picker was opened from, 15
                    // pixels per row.
                    this.state = 5;
                    this.cursorX = this.panelX + 30 + 5;
                    this.cursorY = this.topPanelY + 1 + 15 * this.levelIndex;
            }
        }

        // Digits 1 to 3 load slots 0 to 2 on the load screen, and an empty slot ignores the key.
        // These digit flags are reset only on the load and save screens.
        if (this.state == 7 && BaseScreen.game.digitHeld[1]) {
            BaseScreen.game.digitHeld[1] = false;
            if (this.currentGame.loader.slotUsed[0]) {
                this.loadSlot(0);
            }
        }

        if (this.state == 7 && BaseScreen.game.digitHeld[2]) {
            BaseScreen.game.digitHeld[2] = false;
            if (this.currentGame.loader.slotUsed[1]) {
                this.loadSlot(1);
            }
        }

        if (this.state == 7 && BaseScreen.game.digitHeld[3]) {
            BaseScreen.game.digitHeld[3] = false;
            if (this.currentGame.loader.slotUsed[2]) {
                this.loadSlot(2);
            }
        }

        // On the save screen a free slot is written at once and the notice shown. A used slot
        // opens the overwrite dialog instead, keeps the slot number in currentGame.state for the
        // select handler, and puts the cursor on no.
        if (this.state == 8 && BaseScreen.game.digitHeld[1] && !this.overwriteDialog) {
            BaseScreen.game.digitHeld[1] = false;
            if (this.currentGame.loader.slotUsed[0]) {
                this.overwriteDialog = true;
                this.currentGame.state = 0;
                this.cursorX = (BaseScreen.screenWidth - 60) / 2;
                this.cursorY = this.baseY + 3 + 28;
                this.overwriteIndex = 1;
            } else {
                this.saveSlot(0);
                this.savedNotice = true;
                this.state = 0;
            }
        }

        if (this.state == 8 && BaseScreen.game.digitHeld[2] && !this.overwriteDialog) {
            BaseScreen.game.digitHeld[2] = false;
            if (this.currentGame.loader.slotUsed[1]) {
                this.overwriteDialog = true;
                this.currentGame.state = 1;
                this.cursorX = (BaseScreen.screenWidth - 60) / 2;
                this.cursorY = this.baseY + 3 + 28;
                this.overwriteIndex = 1;
            } else {
                this.saveSlot(1);
                this.savedNotice = true;
                this.state = 0;
            }
        }

        if (this.state == 8 && BaseScreen.game.digitHeld[3] && !this.overwriteDialog) {
            BaseScreen.game.digitHeld[3] = false;
            if (this.currentGame.loader.slotUsed[2]) {
                this.overwriteDialog = true;
                this.currentGame.state = 2;
                this.cursorX = (BaseScreen.screenWidth - 60) / 2;
                this.cursorY = this.baseY + 3 + 28;
                this.overwriteIndex = 1;
            } else {
                this.saveSlot(2);
                this.savedNotice = true;
                this.state = 0;
            }
        }

        // Key 9 leaves the menu from any state by asking the game to pop this screen.
        if (BaseScreen.game.digitHeld[9]) {
            BaseScreen.game.digitHeld[9] = false;
            BaseScreen.game.requestPop();
        }
    }

    /**
     * Restores a used slot into GameConfig and moves to the map. After loader.loadSlot(slot) the
     * loader's arrays are read; level, HP, MP, XP, attack and defense are copied, while maximum
     * HP, maximum MP and the experience target are worked out from the level.
     */
    private void loadSlot(int slot) {
        if (this.currentGame.loader.slotUsed[slot]) {
            this.currentGame.loader.loadSlot(slot);
            // Sian's values come from sianStats and Lina's from linaStats, both in the order
            // level, HP, MP, XP, attack, defense. saveSlot writes the same layout.
            GameConfig.sianLevel = this.currentGame.loader.sianStats[0];
            // Example: level 12 gives offset 7, max HP 240, max MP 24 and a target of 1040. At
            // level 50 the formulas give 1000 and 100, so both maxima are capped at 999 and 99 and
            // current HP and MP are set to the caps.
            int levelOffset = GameConfig.sianLevel - 5;
            GameConfig.sianHp = this.currentGame.loader.sianStats[1];
            GameConfig.sianMp = this.currentGame.loader.sianStats[2];
            GameConfig.sianMaxHp = 100 + 20 * levelOffset;
            GameConfig.sianMaxMp = 10 + 2 * levelOffset;
            if (GameConfig.sianMaxHp > 999) {
                GameConfig.sianHp = 999;
                GameConfig.sianMaxHp = 999;
            }

            if (GameConfig.sianMaxMp > 99) {
                GameConfig.sianMp = 99;
                GameConfig.sianMaxMp = 99;
            }

            GameConfig.sianXp = this.currentGame.loader.sianStats[3];
            GameConfig.sianNextExp = 130 + 130 * (GameConfig.sianLevel - 5);
            GameConfig.sianAttack = this.currentGame.loader.sianStats[4];
            GameConfig.sianDefense = this.currentGame.loader.sianStats[5];
            GameConfig.linaLevel = this.currentGame.loader.linaStats[0];
            levelOffset = GameConfig.linaLevel - 5;
            GameConfig.linaHp = this.currentGame.loader.linaStats[1];
            GameConfig.linaMp = this.currentGame.loader.linaStats[2];
            GameConfig.linaMaxHp = 100 + 20 * levelOffset;
            GameConfig.linaMaxMp = 10 + 2 * levelOffset;
            if (GameConfig.linaMaxHp > 999) {
                GameConfig.linaHp = 999;
                GameConfig.linaMaxHp = 999;
            }

            if (GameConfig.linaMaxMp > 99) {
                GameConfig.linaMp = 99;
                GameConfig.linaMaxMp = 99;
            }

            GameConfig.linaXp = this.currentGame.loader.linaStats[3];
            GameConfig.linaNextExp = 130 + 130 * (GameConfig.linaLevel - 5);
            GameConfig.linaAttack = this.currentGame.loader.linaStats[4];
            GameConfig.linaDefense = this.currentGame.loader.linaStats[5];
            System.arraycopy(this.currentGame.loader.sianWeapon, 0, GameConfig.sianWeapon, 0, 2);
            System.arraycopy(this.currentGame.loader.sianGear, 0, GameConfig.sianGear, 0, 3);
            // The two-dimensional weapon ownership arrays are assigned, so GameConfig and the
            // loader hold the same array objects afterwards, while the one-dimensional arrays are
            // copied element by element.
            GameConfig.sianWeaponsOwned = this.currentGame.loader.sianWeaponsOwned;
            System.arraycopy(this.currentGame.loader.sianArmorOwned, 0, GameConfig.sianArmorOwned, 0, 5);
            System.arraycopy(this.currentGame.loader.sianShieldOwned, 0, GameConfig.sianShieldOwned, 0, 5);
            System.arraycopy(this.currentGame.loader.sianAccessoryOwned, 0, GameConfig.sianAccessoryOwned, 0, 5);
            System.arraycopy(this.currentGame.loader.linaWeapon, 0, GameConfig.linaWeapon, 0, 2);
            System.arraycopy(this.currentGame.loader.linaGear, 0, GameConfig.linaGear, 0, 3);
            GameConfig.linaWeaponsOwned = this.currentGame.loader.linaWeaponsOwned;
            System.arraycopy(this.currentGame.loader.linaArmorOwned, 0, GameConfig.linaArmorOwned, 0, 5);
            System.arraycopy(this.currentGame.loader.linaShieldOwned, 0, GameConfig.linaShieldOwned, 0, 5);
            System.arraycopy(this.currentGame.loader.linaAccessoryOwned, 0, GameConfig.linaAccessoryOwned, 0, 5);
            // Item ownership is kept in loader.itemOwned and the world flags in loader.worldFlags.
            // saveSlot uses the same pairing.
            System.arraycopy(this.currentGame.loader.itemOwned, 0, GameConfig.itemOwned, 0, 10);
            System.arraycopy(this.currentGame.loader.saveFlags, 0, GameConfig.saveFlags, 0, 6);
            System.arraycopy(this.currentGame.loader.itemCounts, 0, GameConfig.itemCounts, 0, 10);
            GameConfig.gold = this.currentGame.loader.gold;
            System.arraycopy(this.currentGame.loader.worldFlags, 0, GameConfig.worldFlags, 0, 100);
            GameConfig.mapIndex = this.currentGame.loader.position[0];
            GameConfig.savedCol = this.currentGame.loader.position[1];
            GameConfig.savedRow = this.currentGame.loader.position[2];

            // All spells are cleared here; load() unlocks them again from the restored levels the
            // next time the menu is set up.
            for (int i = 0; i < 10; i++) {
                GameConfig.sianSpells[i] = false;
                GameConfig.linaSpells[i] = false;
            }

            // Removes this menu and sets a new MapScreen.
            BaseScreen.game.requestPop();
            BaseScreen.game.requestSet(new MapScreen());
        }
    }

    /**
     * Writes the party into the loader's arrays in the layout loadSlot reads, stores them under
     * slotIndex, marks the slot used and then calls saveSlot(3). The flag is set before that last
     * call so its write includes this slot. Maximum HP, MP and the experience target are not
     * written, since loadSlot derives them from the level.
     */
    private void saveSlot(int slotIndex) {
        this.currentGame.loader.sianStats[0] = GameConfig.sianLevel;
        this.currentGame.loader.sianStats[1] = GameConfig.sianHp;
        this.currentGame.loader.sianStats[2] = GameConfig.sianMp;
        this.currentGame.loader.sianStats[3] = GameConfig.sianXp;
        this.currentGame.loader.sianStats[4] = GameConfig.sianAttack;
        this.currentGame.loader.sianStats[5] = GameConfig.sianDefense;
        System.arraycopy(GameConfig.sianWeapon, 0, this.currentGame.loader.sianWeapon, 0, 2);
        System.arraycopy(GameConfig.sianGear, 0, this.currentGame.loader.sianGear, 0, 3);
        this.currentGame.loader.sianWeaponsOwned = GameConfig.sianWeaponsOwned;
        System.arraycopy(GameConfig.sianArmorOwned, 0, this.currentGame.loader.sianArmorOwned, 0, 5);
        System.arraycopy(GameConfig.sianShieldOwned, 0, this.currentGame.loader.sianShieldOwned, 0, 5);
        System.arraycopy(GameConfig.sianAccessoryOwned, 0, this.currentGame.loader.sianAccessoryOwned, 0, 5);
        this.currentGame.loader.linaStats[0] = GameConfig.linaLevel;
        this.currentGame.loader.linaStats[1] = GameConfig.linaHp;
        this.currentGame.loader.linaStats[2] = GameConfig.linaMp;
        this.currentGame.loader.linaStats[3] = GameConfig.linaXp;
        this.currentGame.loader.linaStats[4] = GameConfig.linaAttack;
        this.currentGame.loader.linaStats[5] = GameConfig.linaDefense;
        System.arraycopy(GameConfig.linaWeapon, 0, this.currentGame.loader.linaWeapon, 0, 2);
        System.arraycopy(GameConfig.linaGear, 0, this.currentGame.loader.linaGear, 0, 3);
        this.currentGame.loader.linaWeaponsOwned = GameConfig.linaWeaponsOwned;
        System.arraycopy(GameConfig.linaArmorOwned, 0, this.currentGame.loader.linaArmorOwned, 0, 5);
        System.arraycopy(GameConfig.linaShieldOwned, 0, this.currentGame.loader.linaShieldOwned, 0, 5);
        System.arraycopy(GameConfig.linaAccessoryOwned, 0, this.currentGame.loader.linaAccessoryOwned, 0, 5);
        System.arraycopy(GameConfig.itemOwned, 0, this.currentGame.loader.itemOwned, 0, 10);
        System.arraycopy(GameConfig.saveFlags, 0, this.currentGame.loader.saveFlags, 0, 6);
        System.arraycopy(GameConfig.itemCounts, 0, this.currentGame.loader.itemCounts, 0, 10);
        this.currentGame.loader.gold = GameConfig.gold;
        System.arraycopy(GameConfig.worldFlags, 0, this.currentGame.loader.worldFlags, 0, 100);
        this.currentGame.loader.position[0] = GameConfig.mapIndex;
        this.currentGame.loader.position[1] = GameConfig.savedCol;
        this.currentGame.loader.position[2] = GameConfig.savedRow;
        this.currentGame.loader.saveSlot(slotIndex);
        this.currentGame.loader.slotUsed[slotIndex] = true;
        // slot 3 holds the slot-in-use flags
        this.currentGame.loader.saveSlot(3);
    }

    /**
     * Draws one frame in layers: a state-dependent panel highlight and cursor visibility, the
     * fixed frame with icon strip, title and gold, the body of the current state, the equipment
     * detail panel, strip arrows, popups and dialogs, and finally the cursor on top. It changes
     * only helper fields used while drawing, such as needsRedraw, hasEntry, hasStat, listOffsetX
     * and iconOffset.
     */
    public final void paintContent(Graphics graphics) throws Exception {
        switch (this.state) {
            case 0:
                this.needsRedraw = false;
                break;
            case 1:
                // The chosen character's panel gets a grey band 68 pixels tall starting 7 above
                // it, the band where currentGame.labels[2] is painted.
                if (this.tab == 0) {
                    graphics.setColor(128, 128, 128);
                    graphics.fillRect(1, this.topPanelY - 7, BaseScreen.screenWidth - 2, 68);
                } else {
                    graphics.setColor(128, 128, 128);
                    graphics.fillRect(1, this.bottomPanelY - 7, BaseScreen.screenWidth - 2, 68);
                }

                this.needsRedraw = true;
                break;
            case 3:
            case 6:
                this.needsRedraw = true;
                break;
            case 7:
            case 8:
                this.needsRedraw = false;
                if (this.overwriteDialog) {
                    this.needsRedraw = true;
                }
        }

        // Fixed frame pieces come from currentGame.labels, not this screen's labels: index 0 at
        // the top and bottom, index 1 at y 19, index 2 seven pixels above each panel.
        this.currentGame.labels[0].paintAt(graphics, 0, 0);
        this.currentGame.labels[0].paintAt(graphics, 0, BaseScreen.screenHeight - 17 - 1);
        this.currentGame.labels[1].paintAt(graphics, 0, 19);
        this.currentGame.labels[2].paintAt(graphics, 0, this.topPanelY - 7);
        this.currentGame.labels[2].paintAt(graphics, 0, this.bottomPanelY - 7);
        this.iconOffset = 0;

        // Icons sit 22 pixels apart (20 plus the growing iconOffset): with listX 44 they start at
        // 44, 66, 88, 110 and so on, so the fourth, at listX + 66, falls inside the frame drawn
        // below.
        for (int i = 0; i < 7; i++) {
            this.itemSlots[i].paintAt(graphics, this.listX + 20 * i + this.iconOffset, this.listY);
            this.iconOffset += 2;
        }

        this.currentGame.textPaint.drawCentered(graphics, this.labels[this.itemIndex] + "      $" + GameConfig.gold, 4);
        graphics.setColor(Utils.highlightColor);
        // Two nested rectangles around the fourth strip icon mark the selected section.
        graphics.drawRect(this.listX + 60 + 4, this.listY - 2, 23, 23);
        graphics.drawRect(this.listX + 60 + 5, this.listY - 1, 21, 21);
        // the footer alternates between the current hint and the key help
        this.currentGame.textPaint.drawCentered(graphics, !this.blinkFlag && (this.state == 0 || this.state == 1) ? GameData.placeNames[GameConfig.mapIndex] : "7: Voltar / 9: Sair", BaseScreen.screenHeight - 17 + 3);
        switch (this.state) {
            case 0:
            case 1:
                this.currentGame.menuTitle.paintAt(graphics, this.panelX, this.topPanelY);
                // A character at 0 HP or below gets helpText drawn over their panel image.
                if (GameConfig.sianHp <= 0) {
                    this.currentGame.helpText.paintAt(graphics, this.panelX, this.topPanelY);
                }

                this.currentGame.textPaint.drawString(graphics, "Sian", this.panelX + 30 + 3, this.topPanelY + 4);
                this.currentGame.textPaint.drawString(graphics, "lv " + GameConfig.sianLevel, this.panelX + 30 + 3, this.topPanelY + 17);
                graphics.setColor(128, 0, 0);
                // Each bar is a 55-pixel dark red track with the green HP or blue MP fill drawn
                // over it at the width computed earlier.
                graphics.fillRect(this.panelX + 30 + 45, this.topPanelY, 55, 2);
                graphics.fillRect(this.panelX + 30 + 45, this.topPanelY + 18, 55, 2);
                graphics.setColor(0, 255, 0);
                graphics.fillRect(this.panelX + 30 + 45, this.topPanelY, this.hpBarWidth, 2);
                graphics.setColor(85, 170, 255);
                graphics.fillRect(this.panelX + 30 + 45, this.topPanelY + 18, this.mpBarWidth, 2);
                this.currentGame.textPaint.drawString(graphics, "hp " + GameConfig.sianHp + "/" + GameConfig.sianMaxHp, this.panelX + 30 + 45, this.topPanelY + 4);
                this.currentGame.textPaint.drawString(graphics, "mp " + GameConfig.sianMp + "/" + GameConfig.sianMaxMp, this.panelX + 30 + 45, this.topPanelY + 22);
                this.currentGame.livesText.paintAt(graphics, this.panelX, this.topPanelY + 30 + 3);
                this.currentGame.textPaint.drawString(graphics, GameConfig.sianAttack + "", this.panelX + 15, this.topPanelY + 30 + 3);
                this.currentGame.pauseText.paintAt(graphics, this.panelX, this.topPanelY + 30 + 17);
                this.currentGame.textPaint.drawString(graphics, GameConfig.sianDefense + "", this.panelX + 15, this.topPanelY + 30 + 17);
                this.currentGame.textPaint.drawString(graphics, "XP atual: " + GameConfig.sianXp, this.panelX + 55, this.topPanelY + 30 + 6);
                this.currentGame.textPaint.drawString(graphics, "Próx. Level: " + GameConfig.sianNextExp, this.panelX + 55, this.topPanelY + 30 + 18);
                this.currentGame.menuItem.paintAt(graphics, this.panelX, this.bottomPanelY);
                if (GameConfig.linaHp <= 0) {
                    this.currentGame.helpText.paintAt(graphics, this.panelX, this.bottomPanelY);
                }

                this.currentGame.textPaint.drawString(graphics, "Lina", this.panelX + 30 + 3, this.bottomPanelY + 4);
                this.currentGame.textPaint.drawString(graphics, "lv " + GameConfig.linaLevel, this.panelX + 30 + 3, this.bottomPanelY + 17);
                graphics.setColor(128, 0, 0);
                graphics.fillRect(this.panelX + 30 + 45, this.bottomPanelY, 55, 2);
                graphics.fillRect(this.panelX + 30 + 45, this.bottomPanelY + 18, 55, 2);
                graphics.setColor(0, 255, 0);
                graphics.fillRect(this.panelX + 30 + 45, this.bottomPanelY, this.linaHpBarWidth, 2);
                graphics.setColor(85, 170, 255);
                graphics.fillRect(this.panelX + 30 + 45, this.bottomPanelY + 18, this.linaMpBarWidth, 2);
                this.currentGame.textPaint.drawString(graphics, "hp " + GameConfig.linaHp + "/" + GameConfig.linaMaxHp, this.panelX + 30 + 45, this.bottomPanelY + 4);
                this.currentGame.textPaint.drawString(graphics, "mp " + GameConfig.linaMp + "/" + GameConfig.linaMaxMp, this.panelX + 30 + 45, this.bottomPanelY + 22);
                this.currentGame.livesText.paintAt(graphics, this.panelX, this.bottomPanelY + 30 + 3);
                this.currentGame.textPaint.drawString(graphics, GameConfig.linaAttack + "", this.panelX + 15, this.bottomPanelY + 30 + 3);
                this.currentGame.pauseText.paintAt(graphics, this.panelX, this.bottomPanelY + 30 + 17);
                this.currentGame.textPaint.drawString(graphics, GameConfig.linaDefense + "", this.panelX + 15, this.bottomPanelY + 30 + 17);
                this.currentGame.textPaint.drawString(graphics, "XP atual: " + GameConfig.linaXp, this.panelX + 55, this.bottomPanelY + 30 + 6);
                this.currentGame.textPaint.drawString(graphics, "Próx. Level: " + GameConfig.linaNextExp, this.panelX + 55, this.bottomPanelY + 30 + 18);
                break;
            case 2:
                // Item list: the selected item's three description lines go at the top, then owned
                // items with their counts in two columns of five, the second starting 80 pixels
                // right at entry 5. Example: entry 7 is drawn at titleX + 75, baseY + 22.
                this.hasEntry = false;
                this.listOffsetX = -5;
                this.lineHeight = 11;
                this.textColumn = 0;
                switch (this.tab) {
                    case 0:
                        if (GameConfig.itemOwned[this.itemRow]) {
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][0] + ":", this.topPanelY + 5);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][1], this.topPanelY + 20);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][2], this.topPanelY + 35);
                        }
                        break;
                    case 1:
                        if (GameConfig.itemOwned[this.itemRow]) {
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][0] + ":", this.topPanelY + 5);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][1], this.topPanelY + 20);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.itemRow][2], this.topPanelY + 35);
                        }
                }

                this.entryCount = GameConfig.itemOwned.length;

                for (int menuSelection = 0; menuSelection < this.entryCount; menuSelection++) {
                    switch (this.tab) {
                        case 0:
                            this.hasEntry = GameConfig.itemOwned[menuSelection];
                            if (menuSelection == 5) {
                                this.listOffsetX += 80;
                                this.textColumn = 0;
                            }

                            if (menuSelection != 5 && menuSelection != 0) {
                                this.textColumn++;
                            }

                            if (this.hasEntry) {
                                this.currentGame.textPaint.drawString(graphics, GameData.healItemNames[menuSelection] + " " + "(" + GameConfig.itemCounts[menuSelection] + ")", this.titleX + this.listOffsetX, this.baseY + this.lineHeight * this.textColumn);
                            }
                            break;
                        case 1:
                            this.hasEntry = GameConfig.itemOwned[menuSelection];
                            if (menuSelection == 5) {
                                this.listOffsetX += 80;
                                this.textColumn = 0;
                            }

                            if (menuSelection != 5 && menuSelection != 0) {
                                this.textColumn++;
                            }

                            if (this.hasEntry) {
                                this.currentGame.textPaint.drawString(graphics, GameData.healItemNames[menuSelection] + " " + "(" + GameConfig.itemCounts[menuSelection] + ")", this.titleX + this.listOffsetX, this.baseY + this.lineHeight * this.textColumn);
                            }
                    }
                }
                break;
            case 3:
                // Special items use saveFlags as ownership and break to the second column after
                // three entries; the description appears when the entry at selectionIndex is owned
                // and is read from row itemRow.
                this.hasEntry = false;
                this.listOffsetX = -5;
                this.lineHeight = 11;
                this.textColumn = 0;
                this.entryCount = GameConfig.saveFlags.length;
                if (GameConfig.saveFlags[this.selectionIndex]) {
                    this.currentGame.textPaint.drawCentered(graphics, GameData.specialItemInfo[this.itemRow][0] + ":", this.topPanelY + 5);
                    this.currentGame.textPaint.drawCentered(graphics, GameData.specialItemInfo[this.itemRow][1], this.topPanelY + 20);
                    this.currentGame.textPaint.drawCentered(graphics, GameData.specialItemInfo[this.itemRow][2], this.topPanelY + 35);
                }

                for (int menuSelection = 0; menuSelection < this.entryCount; menuSelection++) {
                    this.hasEntry = GameConfig.saveFlags[menuSelection];
                    if (menuSelection == 3) {
                        this.listOffsetX += 80;
                        this.textColumn = 0;
                    }

                    if (menuSelection != 3 && menuSelection != 0) {
                        this.textColumn++;
                    }

                    if (this.hasEntry) {
                        this.currentGame.textPaint.drawString(graphics, GameData.specialItemNames[menuSelection], this.titleX + this.listOffsetX, this.baseY + this.lineHeight * this.textColumn);
                    }
                }
                break;
            case 4:
                // Spell list: the same two-column layout starting at titleX, listing the learned
                // spells of the chosen character by name, with the selected spell's description at
                // the top.
                this.hasEntry = false;
                this.listOffsetX = 0;
                this.lineHeight = 11;
                this.spellLine = 0;
                switch (this.tab) {
                    case 0:
                        if (GameConfig.sianSpells[this.spellRow]) {
                            this.currentGame.textPaint.drawCentered(graphics, GameData.sianSpellInfo[this.spellRow][0], this.topPanelY + 5);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.sianSpellInfo[this.spellRow][1], this.topPanelY + 20);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.sianSpellInfo[this.spellRow][2], this.topPanelY + 35);
                        }
                        break;
                    case 1:
                        if (GameConfig.linaSpells[this.spellRow]) {
                            this.currentGame.textPaint.drawCentered(graphics, GameData.linaSpellInfo[this.spellRow][0], this.topPanelY + 5);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.linaSpellInfo[this.spellRow][1], this.topPanelY + 20);
                            this.currentGame.textPaint.drawCentered(graphics, GameData.linaSpellInfo[this.spellRow][2], this.topPanelY + 35);
                        }
                }

                this.entryCount = GameConfig.sianSpells.length;

                for (int menuSelection = 0; menuSelection < this.entryCount; menuSelection++) {
                    switch (this.tab) {
                        case 0:
                            this.hasEntry = GameConfig.sianSpells[menuSelection];
                            if (menuSelection == 5) {
                                this.listOffsetX += 80;
                                this.spellLine = 0;
                            }

                            if (menuSelection != 5 && menuSelection != 0) {
                                this.spellLine++;
                            }

                            if (this.hasEntry) {
                                this.currentGame.textPaint.drawString(graphics, GameData.sianSpellNames[menuSelection], this.titleX + this.listOffsetX, this.baseY + this.lineHeight * this.spellLine);
                            }
                            break;
                        case 1:
                            this.hasEntry = GameConfig.linaSpells[menuSelection];
                            if (menuSelection == 5) {
                                this.listOffsetX += 80;
                                this.spellLine = 0;
                            }

                            if (menuSelection != 5 && menuSelection != 0) {
                                this.spellLine++;
                            }

                            if (this.hasEntry) {
                                this.currentGame.textPaint.drawString(graphics, GameData.linaSpellNames[menuSelection], this.titleX + this.listOffsetX, this.baseY + this.lineHeight * this.spellLine);
                            }
                    }
                }
                break;
            case 6:
                // Options: help text for the highlighted row, the sound line with an X in its box
                // while sound is on, and the quit line.
                this.currentGame.textPaint.drawCentered(graphics, GameData.optionInfo[this.optionRow][0], this.topPanelY + 5);
                this.currentGame.textPaint.drawCentered(graphics, GameData.optionInfo[this.optionRow][1], this.topPanelY + 20);
                this.currentGame.textPaint.drawString(graphics, "Som", (BaseScreen.screenWidth - 60) / 2, this.baseY + 3);
                this.currentGame.textPaint.drawString(graphics, "| |", (BaseScreen.screenWidth - 60) / 2 + 30, this.baseY + 3);
                if (this.currentGame.loader.finished) {
                    this.currentGame.textPaint.drawString(graphics, "X", (BaseScreen.screenWidth - 60) / 2 + 35, this.baseY + 3);
                }

                this.currentGame.textPaint.drawString(graphics, "Sair do Jogo", (BaseScreen.screenWidth - 60) / 2, this.baseY + 17);
                break;
            case 7:
            case 8:
                // Load and save share this screen: a framed list of three slots with an X for used
                // ones, and instructions whose last line names the action.
                graphics.setColor(Utils.frameColor);
                graphics.drawRect((BaseScreen.screenWidth - 90) / 2, this.topPanelY + 3, 90, 48);
                for (int menuSelection = 0; menuSelection < 3; menuSelection++) {
                    this.currentGame.textPaint.drawString(graphics, menuSelection + 1 + ": SLOT " + (menuSelection + 1), (BaseScreen.screenWidth - 90) / 2 + 10, this.topPanelY + 8 + 15 * menuSelection);
                    this.currentGame.textPaint.drawString(graphics, "| |", (BaseScreen.screenWidth - 90) / 2 + 70, this.topPanelY + 8 + 15 * menuSelection);
                    if (this.currentGame.loader.slotUsed[menuSelection]) {
                        this.currentGame.textPaint.drawString(graphics, "X", (BaseScreen.screenWidth - 90) / 2 + 75, this.topPanelY + 8 + 15 * menuSelection);
                    }
                }

                this.currentGame.textPaint.drawCentered(graphics, "Pressione a tecla", this.bottomPanelY + 7);
                this.currentGame.textPaint.drawCentered(graphics, "correspondente ao", this.bottomPanelY + 23);
                if (this.state == 8) {
                    this.currentGame.textPaint.drawCentered(graphics, "slot para salvar.", this.bottomPanelY + 39);
                } else {
                    this.currentGame.textPaint.drawCentered(graphics, "slot para carregar.", this.bottomPanelY + 39);
                }
                break;
            case 9:
                // Weapon picker header: the type name, read three rows further on for Lina's tab.
                if (this.tab == 0) {
                    this.currentGame.textPaint.drawCentered(graphics, GameData.weaponTypeNames[this.columnIndex], this.bottomPanelY - 3);
                } else {
                    this.currentGame.textPaint.drawCentered(graphics, GameData.weaponTypeNames[this.columnIndex + 3], this.bottomPanelY - 3);
                }

                // Comparison arrows for the weapon under the cursor. nextIcon is clipped to half
                // its height: drawn at the clip top it shows its upper half, drawn half its height
                // higher it shows its lower half. The upper half follows the attack number when
                // the weapon's attack beats the equipped one, the lower half when it is lower;
                // type 2 also marks the defense line.
                if (this.tab == 0 && GameConfig.sianWeaponsOwned[this.columnIndex][this.rowIndex]) {
                    if (this.columnIndex == 2 && this.detailLines[1] != "") {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 18, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 18 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.skillTable[this.columnIndex][this.rowIndex][2] > GameData.skillTable[GameConfig.sianWeapon[0]][GameConfig.sianWeapon[1]][2]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 3, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 3);
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.skillTable[this.columnIndex][this.rowIndex][2] < GameData.skillTable[GameConfig.sianWeapon[0]][GameConfig.sianWeapon[1]][2]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 4, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 4 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }
                }

                if (this.tab == 1 && GameConfig.linaWeaponsOwned[this.columnIndex][this.rowIndex] && GameConfig.linaWeaponsOwned[this.columnIndex][this.rowIndex]) {
                    if (this.columnIndex + this.slotOffset == 5 && this.detailLines[1] != "") {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 18, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 18 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.skillTable[this.columnIndex + this.slotOffset][this.rowIndex][2] > GameData.skillTable[GameConfig.linaWeapon[0]][GameConfig.linaWeapon[1]][2]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 3, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 3);
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.skillTable[this.columnIndex + this.slotOffset][this.rowIndex][2] < GameData.skillTable[GameConfig.linaWeapon[0]][GameConfig.linaWeapon[1]][2]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 4, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 4 - this.currentGame.nextIcon.imageHeight / 2);
                        BaseScreen.game.popClip(graphics);
                    }
                }

                // Side markers come from the two halves of closeIcon: the left half at markerX
                // when a column lies to the left, the right half when one lies to the right,
                // painted half a width early so the clip starting at slotX shows it.
                if (this.columnIndex != 0) {
                    BaseScreen.game.pushClip(graphics, this.markerX, this.slotY, this.currentGame.closeIcon.imageWidth >> 1, this.currentGame.closeIcon.imageHeight);
                    this.currentGame.closeIcon.paintAt(graphics, this.markerX, this.slotY);
                    BaseScreen.game.popClip(graphics);
                }

                if (this.columnIndex != 2) {
                    BaseScreen.game.pushClip(graphics, this.slotX, this.slotY, this.currentGame.closeIcon.imageWidth >> 1, this.currentGame.closeIcon.imageHeight);
                    this.currentGame.closeIcon.paintAt(graphics, this.slotX - (this.currentGame.closeIcon.imageWidth >> 1), this.slotY);
                    BaseScreen.game.popClip(graphics);
                }

                // Owned weapons of the current column, 15 pixels apart starting at baseY + 15, the
                // rows the cursor steps through.
                for (int menuSelection = 0; menuSelection < 3; menuSelection++) {
                    if (this.tab == 0 && GameConfig.sianWeaponsOwned[this.columnIndex][menuSelection]) {
                        this.currentGame.textPaint.drawString(graphics, GameData.weaponDescriptions[this.columnIndex][menuSelection], BaseScreen.screenWidth / 3, this.baseY + 15 + 15 * menuSelection);
                    }

                    if (this.tab == 1 && GameConfig.linaWeaponsOwned[this.columnIndex][menuSelection] && GameConfig.linaWeaponsOwned[this.columnIndex][menuSelection]) {
                        this.currentGame.textPaint.drawString(graphics, GameData.weaponDescriptions[this.columnIndex + this.slotOffset][menuSelection], BaseScreen.screenWidth / 3, this.baseY + 15 + 15 * menuSelection);
                    }
                }
                break;
            case 10:
            case 11:
            case 12:
                // Gear pickers: hasStat is first set from Sian's ownership for the row and used on
                // tab 0, then from Lina's and used on tab 1. Arrows on the defense line compare
                // the row's first shopPrices value with the equipped piece; in state 10 a type-2
                // or type-5 weapon also gets a lower-half arrow on the attack line, because
                // equipping gear slot 0 removes it.
                switch (this.state - 9) {
                    case 1:
                        if (GameConfig.sianArmorOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                        break;
                    case 2:
                        if (GameConfig.sianShieldOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                        break;
                    case 3:
                        if (GameConfig.sianAccessoryOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                }

                if (this.tab == 0 && this.hasStat) {
                    if (GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] > GameData.shopPrices[this.levelIndex - 1][GameConfig.sianGear[this.levelIndex - 1]][0]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 17, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 17);
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] < GameData.shopPrices[this.levelIndex - 1][GameConfig.sianGear[this.levelIndex - 1]][0]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 18, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 18 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameConfig.sianWeapon[0] == 2 && this.state == 10) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 4, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 4 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }
                }

                switch (this.state - 9) {
                    case 1:
                        if (GameConfig.linaArmorOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                        break;
                    case 2:
                        if (GameConfig.linaShieldOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                        break;
                    case 3:
                        if (GameConfig.linaAccessoryOwned[this.rowIndex]) {
                            this.hasStat = true;
                        } else {
                            this.hasStat = false;
                        }
                }

                if (this.tab == 1 && this.hasStat) {
                    if (GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] > GameData.shopPrices[this.levelIndex - 1][GameConfig.linaGear[this.levelIndex - 1]][0]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 17, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 17);
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameData.shopPrices[this.levelIndex - 1][this.rowIndex][0] < GameData.shopPrices[this.levelIndex - 1][GameConfig.linaGear[this.levelIndex - 1]][0]) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 18, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.hpTextX, this.topPanelY + 30 + 18 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }

                    if (GameConfig.linaWeapon[0] == 5 && this.state == 10) {
                        BaseScreen.game.pushClip(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 4, this.currentGame.nextIcon.imageWidth, this.currentGame.nextIcon.imageHeight >> 1);
                        this.currentGame.nextIcon.paintAt(graphics, this.panelX + 8 + this.mpTextX, this.topPanelY + 30 + 4 - (this.currentGame.nextIcon.imageHeight >> 1));
                        BaseScreen.game.popClip(graphics);
                    }
                }

                // Owned pieces of the slot are listed 12 pixels apart from baseY - 3, the rows the
                // cursor steps through; accessories start at a quarter of the width.
                if (this.state == 10) {
                    for (int i = 0; i < 5; i++) {
                        if (this.tab == 0) {
                            if (GameConfig.sianArmorOwned[i]) {
                                this.currentGame.textPaint.drawString(graphics, GameData.sianArmorNames[i], BaseScreen.screenWidth / 3, this.baseY - 3 + 12 * i);
                            }
                        } else if (GameConfig.linaArmorOwned[i]) {
                            this.currentGame.textPaint.drawString(graphics, GameData.accessoryNames[i], BaseScreen.screenWidth / 3, this.baseY - 3 + 12 * i);
                        }
                    }
                }

                if (this.state == 11) {
                    for (int i = 0; i < 5; i++) {
                        if (this.tab == 0) {
                            if (GameConfig.sianShieldOwned[i]) {
                                this.currentGame.textPaint.drawString(graphics, GameData.sianShieldNames[i], BaseScreen.screenWidth / 3, this.baseY - 3 + 12 * i);
                            }
                        } else if (GameConfig.linaShieldOwned[i]) {
                            this.currentGame.textPaint.drawString(graphics, GameData.headgearNames[i], BaseScreen.screenWidth / 3, this.baseY - 3 + 12 * i);
                        }
                    }
                }

                if (this.state == 12) {
                    for (int i = 0; i < 5; i++) {
                        if (this.tab == 0) {
                            if (GameConfig.sianAccessoryOwned[i]) {
                                this.currentGame.textPaint.drawString(graphics, GameData.armorNames[i], BaseScreen.screenWidth >> 2, this.baseY - 3 + 12 * i);
                            }
                        } else if (GameConfig.linaAccessoryOwned[i]) {
                            this.currentGame.textPaint.drawString(graphics, GameData.robeNames[i], BaseScreen.screenWidth >> 2, this.baseY - 3 + 12 * i);
                        }
                    }
                }
                break;
            case 13:
                graphics.setColor(Utils.overlayColor);

                for (int i = 0; i < BaseScreen.screenWidth; i += 2) {
                    graphics.drawLine(i, 0, i, BaseScreen.screenHeight);
                }

                this.currentGame.textPaint.drawCentered(graphics, "Tem certeza?", this.baseY + 3);
                this.currentGame.textPaint.drawCentered(graphics, "Sim", this.baseY + 17);
                this.currentGame.textPaint.drawCentered(graphics, "Não", this.baseY + 31);
        }

        // Equipment detail panel for the chosen character, drawn in states 5 and 9 to 12: panel
        // image, attack and defense numbers, then the four detailLines at 15-pixel steps, the rows
        // the state-5 cursor follows.
        if (this.showDetail) {
            if (this.tab == 0) {
                this.currentGame.menuTitle.paintAt(graphics, this.panelX - 10, this.topPanelY);
            } else {
                this.currentGame.menuItem.paintAt(graphics, this.panelX - 10, this.topPanelY);
            }

            this.currentGame.livesText.paintAt(graphics, this.panelX - 10, this.topPanelY + 30 + 3);
            if (this.tab == 0) {
                this.currentGame.textPaint.drawString(graphics, GameConfig.sianAttack + "", this.panelX + 5, this.topPanelY + 30 + 3);
            } else {
                this.currentGame.textPaint.drawString(graphics, GameConfig.linaAttack + "", this.panelX + 5, this.topPanelY + 30 + 3);
            }

            this.currentGame.pauseText.paintAt(graphics, this.panelX - 10, this.topPanelY + 30 + 17);
            if (this.tab == 0) {
                this.currentGame.textPaint.drawString(graphics, GameConfig.sianDefense + "", this.panelX + 5, this.topPanelY + 30 + 17);
            } else {
                this.currentGame.textPaint.drawString(graphics, GameConfig.linaDefense + "", this.panelX + 5, this.topPanelY + 30 + 17);
            }

            this.currentGame.livesText.paintAt(graphics, this.panelX + 30 + 20, this.topPanelY);
            this.currentGame.textPaint.drawString(graphics, this.detailLines[0], this.panelX + 30 + 34, this.topPanelY);
            this.currentGame.pauseText.paintAt(graphics, this.panelX + 30 + 20, this.topPanelY + 15);
            this.currentGame.textPaint.drawString(graphics, this.detailLines[1], this.panelX + 30 + 34, this.topPanelY + 15);
            this.currentGame.gameOverText.paintAt(graphics, this.panelX + 30 + 20, this.topPanelY + 30);
            this.currentGame.textPaint.drawString(graphics, this.detailLines[2], this.panelX + 30 + 34, this.topPanelY + 30);
            this.currentGame.levelText.paintAt(graphics, this.panelX + 30 + 20, this.topPanelY + 45);
            this.currentGame.textPaint.drawString(graphics, this.detailLines[3], this.panelX + 30 + 34, this.topPanelY + 45);
        }

        if (this.state == 0) {
            // left and right arrows beside the icon strip
            BaseScreen.game.pushClip(graphics, this.listX - 8, 29, this.currentGame.closeIcon.imageWidth >> 1, this.currentGame.closeIcon.imageHeight);
            this.currentGame.closeIcon.paintAt(graphics, this.listX - 8, 29);
            BaseScreen.game.popClip(graphics);
            BaseScreen.game.pushClip(graphics, this.listX + 140 + 14, 29, this.currentGame.closeIcon.imageWidth >> 1, this.currentGame.closeIcon.imageHeight);
            this.currentGame.closeIcon.paintAt(graphics, this.listX + 140 + 14 - (this.currentGame.closeIcon.imageWidth >> 1), 29);
            BaseScreen.game.popClip(graphics);
        }

        if (this.showMessage) {
            // Centred 128 × 30 box; on a 240 × 320 screen it sits at 56, 145. The saved notice
            // below uses the same box.
            graphics.setColor(Utils.overlayColor);
            graphics.fillRect(BaseScreen.screenWidth - 128 >> 1, BaseScreen.screenHeight - 30 >> 1, 128, 30);
            this.currentGame.textPaint.drawCentered(graphics, "Não pode ser usado", (BaseScreen.screenHeight - 30 >> 1) + 4);
            this.currentGame.textPaint.drawCentered(graphics, this.statusMessage, (BaseScreen.screenHeight - 30 >> 1) + 16);
        }

        if (this.savedNotice) {
            graphics.setColor(Utils.overlayColor);
            graphics.fillRect(BaseScreen.screenWidth - 128 >> 1, BaseScreen.screenHeight - 30 >> 1, 128, 30);
            this.currentGame.textPaint.drawCentered(graphics, "Jogo salvo", (BaseScreen.screenHeight - 30 >> 1) + 4);
            this.currentGame.textPaint.drawCentered(graphics, "com sucesso.", (BaseScreen.screenHeight - 30 >> 1) + 16);
        }

        if (this.overwriteDialog) {
            // Overwrite dialog: the same shading as the quit confirmation plus a filled box, with
            // yes and no 14 pixels apart to match the cursor steps of state 8.
            graphics.setColor(Utils.overlayColor);

            for (int i = 0; i < BaseScreen.screenWidth; i += 2) {
                graphics.drawLine(i, 0, i, BaseScreen.screenHeight);
            }

            graphics.fillRect(BaseScreen.screenWidth - 85 >> 1, this.baseY, 85, 45);
            this.currentGame.textPaint.drawCentered(graphics, "Sobrescrever?", this.baseY + 3);
            this.currentGame.textPaint.drawCentered(graphics, "Sim", this.baseY + 17);
            this.currentGame.textPaint.drawCentered(graphics, "Não", this.baseY + 31);
        }

        if (this.needsRedraw) {
            // In the item list the cursor is drawn 5 pixels left of cursorX, so with cursorX at
            // titleX - 15 it lands 15 pixels before the text at titleX - 5, the same gap as in the
            // special-item list.
            if (this.state == 2) {
                this.currentGame.timeText.paintAt(graphics, this.cursorX - 5, this.cursorY);
            } else {
                this.currentGame.timeText.paintAt(graphics, this.cursorX, this.cursorY);
            }
        }
    }
}

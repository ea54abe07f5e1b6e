/*
 * Runs an in-game shop screen as a state machine over screenMode: 0 is a two-entry top menu, 1 a
 * two-entry category menu, 2 a weapon list, 3 a three-slot gear list and 4 a ten-entry item list.
 * load() resets the state, picks the goods for GameState.mapIndex and computes every layout
 * position from the screen and image sizes. Each frame, update(int) reads and clears the input
 * flags on base.game and applies purchases and sales straight to GameState gold and ownership
 * tables, and paintContent draws the current mode from the same fields. The top-menu row becomes
 * subState 5 or 6: 5 takes the price from gold and marks an entry owned, 6 clears ownership and
 * credits half the price, capped at 9999. The flags busy, inUse, noMoney and soldOut each open a
 * message box that the next select press in that mode dismisses, and update() drops the game
 * reference, so load() must run again before the screen is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen extends Screen {
   /**
    * Image drawn with the two-line menus of modes 0 and 1, loaded from resource "35" and centred
    * on screen by panelX and panelY.
    */
   public ImageObject panel;
   /**
    * Top-left corner that centres panel; menu text is drawn at panelX + 20 and the cursor returns
    * to panelX + 5, panelY + 5 whenever a list is left.
    */
   public int panelX;
   public int panelY;
   /**
    * Only ever 0; it is the x of both labels[2] boxes drawn in modes 2 to 4.
    */
   public int offsetX;
   /**
    * Y of the upper labels[2] box; headers, item descriptions and the stat boxes (boxY = rowY +
    * 25) are placed relative to it.
    */
   public int rowY;
   /**
    * Y of the lower labels[2] box; the buy entry, sell rows, item lists and the paging arrows are
    * placed relative to it.
    */
   public int lowerY;
   /**
    * Position of the timeText cursor. Modes 0 and 1 keep it fixed and add 11 * row when painting,
    * while modes 2 to 4 move cursorY, and cursorX in mode 4, in steps that match the row spacing
    * of each list.
    */
   public int cursorX;
   public int cursorY;
   /**
    * Left x of list and price text: screenWidth / 3 - 21, so a 176-pixel screen gives 37. The
    * cursor is drawn 15 pixels to its left.
    */
   public int priceX;
   /**
    * One ninth of the screen width; Sian's stat box sits at cellStep and Lina's at cellStep * 5,
    * for example 19 and 95 on a 176-pixel screen.
    */
   public int cellStep;
   public int boxY;
   /**
    * Positions of the left and right paging arrows beside the lower box; each shows one half of
    * closeIcon through a clip, as the end of paintContent shows.
    */
   public int arrowLeftX;
   public int arrowRightX;
   public int arrowY;
   /**
    * Horizontal offset of the current column in the mode 4 lists; paintContent sets it to -10
    * every frame and adds 80 when it reaches the sixth entry.
    */
   public int subOffsetX;
   /**
    * Pixel step between mode 4 rows, set to 11 by paintContent so rows match the 11-pixel cursor
    * step in update(int).
    */
   public int rowSpacing;
   /**
    * Message box shown while busy, inUse, noMoney or soldOut is set. Each of those flags is set
    * together with font.moveTo(3), (4), (5) or (6) respectively, and paintContent draws the box
    * centred as 128 by 40 pixels.
    */
   public ProgressBar font;
   /**
    * Text read in load() for the current map and handed to font.
    */
   public String label;
   /**
    * Pixel widths of the four stat numbers, measured once in load(); the comparison arrows are
    * placed just past these numbers. Nothing in this class assigns the four stats, so the widths
    * stay valid while the screen is open.
    */
   public int titleWidth;
   public int subtitleWidth;
   public int moneyWidth;
   public int buyWidth;
   /**
    * base.game cast once in load(); update() sets it to null, and paintContent reads it on every
    * frame.
    */
   public Game game;
   /**
    * 0 top menu, 1 category menu, 2 weapons, 3 gear, 4 items. Each value has its own branch in the
    * input handlers and in paintContent.
    */
   public int screenMode;
   /**
    * Row 0 or 1 of the top menu. On select it becomes subState as selectedIndex + 5, so row 0
    * leads to buying and row 1 to selling.
    */
   public int selectedIndex;
   /**
    * Row 0 or 1 of the category menu. On select screenMode becomes subSelection + 2, giving 2 for
    * weapons or 3 for gear.
    */
   public int subSelection;
   /**
    * Half the room left beside one labels[2] box inside a span of centerX pixels; adding it to
    * each span start centres that box vertically.
    */
   public int innerX;
   /**
    * Gear tier this shop sells, set per map in load(): 1 on map 4, 2 on map 19, 3 on map 26,
    * otherwise 0. Buying gear uses it as the index into the ownership arrays and the second index
    * of shopPrices.
    */
   public int itemIndex;
   /**
    * 0 while outside a list, 5 for buying and 6 for selling. The headers and stat boxes at the end
    * of paintContent draw only for 5 or 6.
    */
   public int subState;
   /**
    * 0 for Sian and 1 for Lina, switched by keys 1 and 3. It picks the ownership tables, equipped
    * items and name tables, and which stat box stays uncovered.
    */
   public int column;
   /**
    * In mode 3 the gear slot 0 to 2 (armor, shield and accessory tables). In mode 2 it only steers
    * the paging arrows: a move left sets 0 and reaching the last weapon type sets 2.
    */
   public int cursorColumn;
   /**
    * Weapon type in mode 2: 0 to 1 when buying and 0 to 2 when selling. Sian uses skillTable rows
    * quantity and Lina rows quantity + 3.
    */
   public int quantity;
   /**
    * Selected row 0 to 4 of the mode 3 sell list, used as the gear tier being sold.
    */
   public int tier;
   /**
    * Selected row 0 to 2 of the mode 2 sell list, used as the weapon tier being sold.
    */
   public int sellRow;
   /**
    * Mode 4 entry 0 to 9, kept equal to count + 5 * column so it indexes enabledItems, itemCounts
    * and spellStats directly. For example, row 3 of the right column gives counter 8.
    */
   public int counter;
   /**
    * Scratch pair holding the stat of the candidate entry and that of the equipped one.
    * update(int) writes both before its equipped check and paintContent before each arrow, so no
    * value is carried across frames.
    */
   public int cost;
   public int compareCost;
   /**
    * Row 0 to 4 inside the current mode 4 column, recomputed while each list is drawn.
    */
   public int rowIndex;
   /**
    * Row 0 to 4 of the mode 4 cursor within its column.
    */
   public int count;
   /**
    * Weapon tier this shop sells, set per map: 0 on map 4, 1 on map 19, 2 on map 26. Mode 3
    * compares gear at tabIndex + 1, which equals itemIndex on those maps.
    */
   public int tabIndex;
   /**
    * Computed at construction from base.screenHeight. Shift binds looser than minus, so this is
    * (screenHeight - 36) / 2: a height of 208 gives 86, and centerY is then 104. The two labels[2]
    * boxes are centred in the spans from 18 to centerY and from centerY to centerY + centerX.
    */
   public final int centerX = base.screenHeight - 36 >> 1;
   public final int centerY = 18 + this.centerX;
   /**
    * Set when the chosen entry is already owned; only a select press clears it.
    */
   public boolean busy;
   /**
    * Set when the sell target counts as equipped, so the sale is refused.
    */
   public boolean inUse;
   /**
    * Set when the price is higher than the current gold.
    */
   public boolean noMoney;
   /**
    * Set in mode 4 when the carried count of the chosen entry is already 9.
    */
   public boolean soldOut;
   /**
    * True on maps 5, 18 and 25; select in the top menu then jumps straight to mode 4.
    */
   public boolean itemShop;
   /**
    * Which of the ten mode 4 entries this shop sells, indexed like counter; only entries set here
    * can be bought or listed for purchase.
    */
   public boolean[] enabledItems;
   /**
    * Scratch holding itemOwned[i] while the mode 4 sell list is drawn.
    */
   public boolean flag;

   /**
    * Resets all navigation and message state, builds the message box from map text, chooses the
    * stock for GameState.mapIndex and then computes every layout position from screen and image
    * sizes. It must run before update(int) or paintContent, which use panel, font and game without
    * null checks.
    */
   public final void load() throws Exception {
      // The cast throws ClassCastException if base.game is not a Game.
      this.game = (Game)base.game;
      this.screenMode = 0;
      this.selectedIndex = 0;
      this.subSelection = 0;
      this.subState = 0;
      this.column = 0;
      this.cursorColumn = 0;
      this.quantity = 0;
      this.tier = 0;
      this.sellRow = 0;
      this.counter = 0;
      // Both update(int) and paintContent overwrite cost before reading it, so -1 is never
      // compared.
      this.cost = -1;
      this.compareCost = 0;
      this.itemIndex = 0;
      this.subOffsetX = 0;
      this.rowSpacing = 0;
      this.count = 0;
      this.tabIndex = 0;
      this.titleWidth = 0;
      this.subtitleWidth = 0;
      this.moneyWidth = 0;
      this.buyWidth = 0;
      this.busy = false;
      this.inUse = false;
      this.noMoney = false;
      this.itemShop = false;
      this.enabledItems = new boolean[10];
      this.flag = false;
      this.soldOut = false;
      // The message text depends on the map, looked up through GameData.imageIdsE.
      this.label = Utils.readResourceText(GameData.imageIdsE[GameState.mapIndex]);
      // 128 is the box width; paintContent centres it with (screenWidth - 128) >> 1, so the two
      // must change together.
      this.font = new ProgressBar(this.label, this.game.textPaint, 128, Utils.rgb(0, 64, 64), Utils.rgb(0, 64, 64));
      this.font.resizeItems(3);

      // All ten entries start disabled, and only the map cases below turn some on. A disabled
      // entry can be neither bought nor listed for sale here.
      for(int i = 0; i < 10; ++i) {
         this.enabledItems[i] = false;
      }

      // The map decides which goods this shop offers
      switch (GameState.mapIndex) {
         // Maps 4, 19 and 26 sell one tier each of weapons and gear; the item-shop maps leave
         // tabIndex and itemIndex at 0, and any other map keeps every default.
         case 4:
            this.tabIndex = 0;
            this.itemIndex = 1;
            break;
         case 5:
            // itemShop sends select from the top menu straight to the item list, skipping the
            // category menu.
            this.itemShop = true;
            this.enabledItems[0] = true;
            this.enabledItems[1] = true;
            this.enabledItems[2] = true;
            break;
         case 18:
            this.itemShop = true;
            this.enabledItems[0] = true;
            this.enabledItems[1] = true;
            this.enabledItems[2] = true;
            this.enabledItems[4] = true;
            this.enabledItems[5] = true;
            break;
         case 19:
            this.tabIndex = 1;
            this.itemIndex = 2;
            break;
         case 25:
            this.itemShop = true;
            this.enabledItems[0] = true;
            this.enabledItems[1] = true;
            this.enabledItems[2] = true;
            this.enabledItems[4] = true;
            this.enabledItems[5] = true;
            this.enabledItems[6] = true;
            this.enabledItems[7] = true;
            break;
         case 26:
            this.tabIndex = 2;
            this.itemIndex = 3;
      }

      // update() clears this background again.
      this.setBackgroundImage(Utils.loadImage("39"));
      this.panel = new ImageObject("35");
      // Subtraction runs before the shift, centring panel: a 176-pixel screen and a 100-pixel
      // image give x = 38.
      this.panelX = base.screenWidth - this.panel.imageWidth >> 1;
      this.panelY = base.screenHeight - this.panel.imageHeight >> 1;
      // Again (centerX - boxHeight) >> 1: with centerX 86 and a 60-pixel box this is 13, so rowY
      // becomes 31 and lowerY 117, centring each box in its 86-pixel span.
      this.innerX = this.centerX - this.game.labels[2].imageHeight >> 1;
      this.offsetX = 0;
      this.rowY = 18 + this.innerX;
      this.lowerY = this.centerY + this.innerX;
      this.cursorX = this.panelX + 5;
      this.cursorY = this.panelY + 5;
      // priceX and cellStep use integer division, so both round down on widths not divisible by 3
      // or 9.
      this.priceX = base.screenWidth / 3 - 21;
      this.cellStep = base.screenWidth / 9;
      this.boxY = this.rowY + 25;
      this.arrowLeftX = 5;
      // The right arrow's clip is half an icon wide and starts this far in, so its visible half
      // ends 5 pixels from the right edge, mirroring arrowLeftX = 5.
      this.arrowRightX = base.screenWidth - (this.game.closeIcon.imageWidth >> 1) - 5;
      // Centres closeIcon vertically on the lower box.
      this.arrowY = this.lowerY + (this.game.labels[2].imageHeight - this.game.closeIcon.imageHeight >> 1);
      // Widths of the printed numbers at the same x as the stat lines in paintContent, so an arrow
      // lands just after the number.
      this.titleWidth = this.game.textPaint.stringWidth(String.valueOf(GameState.sianAttack));
      this.subtitleWidth = this.game.textPaint.stringWidth(String.valueOf(GameState.sianDefense));
      this.moneyWidth = this.game.textPaint.stringWidth(String.valueOf(GameState.linaAttack));
      this.buyWidth = this.game.textPaint.stringWidth(String.valueOf(GameState.linaDefense));
   }

   /**
    * Releases what load() set up: clears the background image, calls update on panel and drops the
    * game reference. paintContent reads this.game, so load() must run again before this screen is
    * painted.
    */
   public final void update() throws Exception {
      this.clearBackgroundImage();
      this.panel.update();
      this.game = null;
   }

   /**
    * Handles one frame of input from flags on base.game in a fixed order: up, down, left, right,
    * select, then keys 1, 3, 7 and 9. Each handled flag is reset so a press acts once. Movement
    * and keys 1, 3 and 7 are ignored while busy, inUse or noMoney is set; select is always handled
    * and then only dismisses an open message, and key 9 calls requestPop in any state.
    */
   public final void update(int time) throws Exception {
      if (base.game.yAxis == -1 && !this.busy && !this.inUse && !this.noMoney) {
         // Resetting yAxis consumes the event so the next frame does not move again.
         base.game.yAxis = 0;
         switch (this.screenMode) {
            case 0:
               // Two-entry menus: up only moves from row 1 to row 0, and paintContent shifts the
               // cursor by 11 pixels per row.
               if (this.selectedIndex == 1) {
                  this.selectedIndex = 0;
               }
               break;
            case 1:
               if (this.subSelection == 1) {
                  this.subSelection = 0;
               }
               break;
            case 2:
               // sellRow picks one of three sell rows. The 15-pixel step matches the listing
               // at lowerY + 14 + 15 * i.
               if (this.subState == 6 && this.sellRow > 0) {
                  --this.sellRow;
                  this.cursorY -= 15;
               }
               break;
            case 3:
               // Tier step of 12 matches the gear sell rows at lowerY + 6 + 12 * i; the limit 4 in
               // the down handler gives five rows.
               if (this.subState == 6 && this.tier > 0) {
                  --this.tier;
                  this.cursorY -= 12;
               }
               break;
            case 4:
               // count and counter move together so counter stays count + 5 * column; the 11-pixel
               // step matches rowSpacing.
               if (this.count > 0) {
                  --this.count;
                  --this.counter;
                  this.cursorY -= 11;
               }
         }
      }

      // Down mirrors up with the same steps and limits: sellRow up to 2, tier up to 4 and count up
      // to 4. In mode 2 and 3 rows only move while selling, since buying shows a single entry.
      if (base.game.yAxis == 1 && !this.busy && !this.inUse && !this.noMoney) {
         base.game.yAxis = 0;
         switch (this.screenMode) {
            case 0:
               if (this.selectedIndex == 0) {
                  this.selectedIndex = 1;
               }
               break;
            case 1:
               if (this.subSelection == 0) {
                  this.subSelection = 1;
               }
               break;
            case 2:
               if (this.subState == 6 && this.sellRow < 2) {
                  ++this.sellRow;
                  this.cursorY += 15;
               }
               break;
            case 3:
               if (this.subState == 6 && this.tier < 4) {
                  ++this.tier;
                  this.cursorY += 12;
               }
               break;
            case 4:
               if (this.count < 4) {
                  ++this.count;
                  ++this.counter;
                  this.cursorY += 11;
               }
         }
      }

      if (base.game.xAxis == -1 && !this.busy && !this.inUse && !this.noMoney) {
         base.game.xAxis = 0;
         switch (this.screenMode) {
            case 2:
               // Moving left to the previous weapon type resets cursorColumn to 0, so the right
               // arrow shows again.
               if (this.quantity > 0) {
                  --this.quantity;
                  this.cursorColumn = 0;
               }
               break;
            case 3:
               if (this.cursorColumn > 0) {
                  --this.cursorColumn;
               }
               break;
            case 4:
               // counter above 4 means the cursor is in the right column; subtracting 5 keeps the
               // same row, and 80 matches the subOffsetX column step.
               if (this.counter > 4) {
                  this.counter -= 5;
                  this.cursorX -= 80;
               }
         }
      }

      if (base.game.xAxis == 1 && !this.busy && !this.inUse && !this.noMoney) {
         base.game.xAxis = 0;
         switch (this.screenMode) {
            case 2:
               // Buying offers types 0 and 1 and selling types 0 to 2; reaching the last type sets
               // cursorColumn to 2, which hides the right arrow. Example: selling at quantity 1,
               // right gives 2 and cursorColumn 2, and a further right changes nothing.
               if (this.subState == 5) {
                  if (this.quantity < 1) {
                     ++this.quantity;
                     this.cursorColumn = 2;
                  }
               } else {
                  if (this.quantity < 2) {
                     ++this.quantity;
                  }

                  if (this.quantity == 2) {
                     this.cursorColumn = 2;
                  }
               }
               break;
            case 3:
               // In mode 3 left and right step through the three gear slots without touching the
               // tier row.
               if (this.cursorColumn < 2) {
                  ++this.cursorColumn;
               }
               break;
            case 4:
               // counter below 5 means the left column; adding 5 keeps the same row in the right
               // column.
               if (this.counter < 5) {
                  this.counter += 5;
                  this.cursorX += 80;
               }
         }
      }

      // Select is not gated by the message flags; in modes 2 to 4 a press while a message is open
      // only closes it.
      if (base.game.selectPressed) {
         base.game.selectPressed = false;
         switch (this.screenMode) {
            case 0:
               // Item shops skip the category menu. The cursor starts on the first row: lowerY + 7
               // matches the first list row, and priceX - 15 plus the -10 subOffsetX used when
               // painting puts it 15 pixels left of the text at priceX - 10.
               if (this.itemShop) {
                  this.screenMode = 4;
                  this.cursorY = this.lowerY + 7;
                  this.cursorX = this.priceX - 15;
                  this.subState = this.selectedIndex + 5;
               } else {
                  this.screenMode = 1;
               }
               break;
            case 1:
               // Starts the chosen list at its first type, tier, row and slot, and puts cursorY on
               // the first row: lowerY + 14 for weapon sell rows or lowerY + 6 for gear sell rows.
               this.subState = this.selectedIndex + 5;
               this.screenMode = this.subSelection + 2;
               this.tier = 0;
               this.quantity = 0;
               this.sellRow = 0;
               this.cursorColumn = 0;
               if (this.screenMode == 2) {
                  this.cursorY = this.lowerY + 14;
               } else {
                  this.cursorY = this.lowerY + 6;
               }
               break;
            case 2:
               // Weapons use skillTable[type][tier]: entry [3] is the price and entry [2] the stat
               // compared with the equipped weapon.
               switch (this.subState) {
                  case 5:
                     // If busy or noMoney is already set, this press only closes the message.
                     if (!this.busy && !this.noMoney) {
                        if (this.column == 0) {
                           // Checks run in order already owned, too expensive, then buy, always at
                           // this shop's tier tabIndex. Example: price 120 with gold 100 sets
                           // noMoney and leaves gold unchanged.
                           if (GameState.sianWeaponsOwned[this.quantity][this.tabIndex]) {
                              this.busy = true;
                              this.font.moveTo(3);
                           } else if (GameData.skillTable[this.quantity][this.tabIndex][3] > GameState.gold) {
                              this.noMoney = true;
                              this.font.moveTo(5);
                           } else {
                              GameState.gold -= GameData.skillTable[this.quantity][this.tabIndex][3];
                              GameState.sianWeaponsOwned[this.quantity][this.tabIndex] = true;
                           }
                        } else if (GameState.linaWeaponsOwned[this.quantity][this.tabIndex]) {
                           this.busy = true;
                           this.font.moveTo(3);
                        } else if (GameData.skillTable[this.quantity + 3][this.tabIndex][3] > GameState.gold) {
                           this.noMoney = true;
                           this.font.moveTo(5);
                        } else {
                           GameState.gold -= GameData.skillTable[this.quantity + 3][this.tabIndex][3];
                           GameState.linaWeaponsOwned[this.quantity][this.tabIndex] = true;
                        }
                     } else {
                        this.busy = false;
                        this.noMoney = false;
                     }
                     break;
                  case 6:
                     if (!this.inUse) {
                        if (this.column == 0) {
                           // sianWeapon holds the equipped type and tier. A weapon counts as
                           // equipped when its [2] value equals the equipped one's; then inUse
                           // opens message 4 and nothing is sold.
                           this.cost = GameData.skillTable[this.quantity][this.sellRow][2];
                           this.compareCost = GameData.skillTable[GameState.sianWeapon[0]][GameState.sianWeapon[1]][2];
                           if (this.cost == this.compareCost) {
                              this.inUse = true;
                              this.font.moveTo(4);
                           } else if (GameState.sianWeaponsOwned[this.quantity][this.sellRow]) {
                              GameState.sianWeaponsOwned[this.quantity][this.sellRow] = false;
                              // Half price by shift drops the remainder: a price of 75 credits 37.
                              // A tier not owned changes nothing.
                              GameState.gold += GameData.skillTable[this.quantity][this.sellRow][3] >> 1;
                              if (GameState.gold > 9999) {
                                 GameState.gold = 9999;
                              }
                           }
                        } else {
                           // Lina's sale mirrors Sian's with rows quantity + 3 and linaWeapon.
                           this.cost = GameData.skillTable[this.quantity + 3][this.sellRow][2];
                           this.compareCost = GameData.skillTable[GameState.linaWeapon[0]][GameState.linaWeapon[1]][2];
                           if (this.cost == this.compareCost) {
                              this.inUse = true;
                              this.font.moveTo(4);
                           } else if (GameState.linaWeaponsOwned[this.quantity][this.sellRow]) {
                              GameState.linaWeaponsOwned[this.quantity][this.sellRow] = false;
                              GameState.gold += GameData.skillTable[this.quantity + 3][this.sellRow][3] >> 1;
                              if (GameState.gold > 9999) {
                                 GameState.gold = 9999;
                              }
                           }
                        }
                     } else {
                        this.inUse = false;
                     }
               }
               break;
            case 3:
               // Gear uses shopPrices[slot][tier]: entry [1] is the price and entry [0] the stat
               // compared with the equipped tier in sianGear or linaGear.
               switch (this.subState) {
                  case 5:
                     if (!this.busy && !this.noMoney) {
                        switch (this.cursorColumn) {
                           // cursorColumn picks the flag set: 0 the armor arrays, 1 the shield
                           // arrays and 2 the accessory arrays; inside each, column picks Sian or
                           // Lina.
                           case 0:
                              if (this.column == 0) {
                                 if (GameState.sianArmorOwned[this.itemIndex]) {
                                    this.busy = true;
                                    this.font.moveTo(3);
                                    break;
                                 }

                                 // Each break leaves the switch on the first outcome, so one press
                                 // gives at most one of already-owned, not-enough-gold or
                                 // purchase. Prices come from shopPrices[slot][itemIndex][1], and
                                 // itemIndex is set per map in load().
                                 if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                    this.noMoney = true;
                                    this.font.moveTo(5);
                                    break;
                                 }

                                 GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                                 GameState.sianArmorOwned[this.itemIndex] = true;
                                 break;
                              }

                              // Lina's branch repeats Sian's three checks on the lina arrays.
                              if (GameState.linaArmorOwned[this.itemIndex]) {
                                 this.busy = true;
                                 this.font.moveTo(3);
                                 break;
                              }

                              if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                 this.noMoney = true;
                                 this.font.moveTo(5);
                                 break;
                              }

                              GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                              GameState.linaArmorOwned[this.itemIndex] = true;
                              break;
                           case 1:
                              if (this.column == 0) {
                                 if (GameState.sianShieldOwned[this.itemIndex]) {
                                    this.busy = true;
                                    this.font.moveTo(3);
                                    break;
                                 }

                                 if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                    this.noMoney = true;
                                    this.font.moveTo(5);
                                    break;
                                 }

                                 GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                                 GameState.sianShieldOwned[this.itemIndex] = true;
                                 break;
                              }

                              if (GameState.linaShieldOwned[this.itemIndex]) {
                                 this.busy = true;
                                 this.font.moveTo(3);
                                 break;
                              }

                              if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                 this.noMoney = true;
                                 this.font.moveTo(5);
                                 break;
                              }

                              GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                              GameState.linaShieldOwned[this.itemIndex] = true;
                              break;
                           case 2:
                              if (this.column == 0) {
                                 if (GameState.sianAccessoryOwned[this.itemIndex]) {
                                    this.busy = true;
                                    this.font.moveTo(3);
                                    break;
                                 }

                                 if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                    this.noMoney = true;
                                    this.font.moveTo(5);
                                    break;
                                 }

                                 GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                                 GameState.sianAccessoryOwned[this.itemIndex] = true;
                                 break;
                              }

                              if (GameState.linaAccessoryOwned[this.itemIndex]) {
                                 this.busy = true;
                                 this.font.moveTo(3);
                                 break;
                              }

                              if (GameData.shopPrices[this.cursorColumn][this.itemIndex][1] > GameState.gold) {
                                 this.noMoney = true;
                                 this.font.moveTo(5);
                                 break;
                              }

                              GameState.gold -= GameData.shopPrices[this.cursorColumn][this.itemIndex][1];
                              GameState.linaAccessoryOwned[this.itemIndex] = true;
                        }
                     } else {
                        // Same dismissal as for weapons: this press only closes the open message.
                        this.busy = false;
                        this.noMoney = false;
                     }
                     break;
                  case 6:
                     if (!this.inUse) {
                        if (this.column == 0) {
                           // Both branches take the candidate stat from the selected tier; only
                           // the equipped tier they compare against differs.
                           this.cost = GameData.shopPrices[this.cursorColumn][this.tier][0];
                           this.compareCost = GameData.shopPrices[this.cursorColumn][GameState.sianGear[this.cursorColumn]][0];
                        } else {
                           this.cost = GameData.shopPrices[this.cursorColumn][this.tier][0];
                           this.compareCost = GameData.shopPrices[this.cursorColumn][GameState.linaGear[this.cursorColumn]][0];
                        }

                        // Equal stats count as equipped, so that sale is refused with message 4.
                        if (this.cost == this.compareCost) {
                           this.inUse = true;
                           this.font.moveTo(4);
                        } else {
                           // Only the array matching both cursorColumn and column changes; a tier
                           // not owned leaves gold as it is. Example: a price of 150 credits 75.
                           switch (this.cursorColumn) {
                              case 0:
                                 if (this.column == 0 && GameState.sianArmorOwned[this.tier]) {
                                    GameState.sianArmorOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }

                                 if (this.column == 1 && GameState.linaArmorOwned[this.tier]) {
                                    GameState.linaArmorOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }
                                 break;
                              case 1:
                                 if (this.column == 0 && GameState.sianShieldOwned[this.tier]) {
                                    GameState.sianShieldOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }

                                 if (this.column == 1 && GameState.linaShieldOwned[this.tier]) {
                                    GameState.linaShieldOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }
                                 break;
                              case 2:
                                 if (this.column == 0 && GameState.sianAccessoryOwned[this.tier]) {
                                    GameState.sianAccessoryOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }

                                 if (this.column == 1 && GameState.linaAccessoryOwned[this.tier]) {
                                    GameState.linaAccessoryOwned[this.tier] = false;
                                    GameState.gold += GameData.shopPrices[this.cursorColumn][this.tier][1] >> 1;
                                 }
                           }

                           // The cap is applied once after whichever credit happened.
                           if (GameState.gold > 9999) {
                              GameState.gold = 9999;
                           }
                        }
                     } else {
                        this.inUse = false;
                     }
               }
               break;
            case 4:
               // While soldOut or noMoney is set, this press only closes the message.
               if (!this.soldOut && !this.noMoney) {
                  switch (this.subState) {
                     case 5:
                        // Entries this shop does not sell ignore select when buying.
                        if (this.enabledItems[this.counter]) {
                           // Order is too expensive, then carried count at 9, then buy one.
                           // Example: price 30, gold 45, count 2 gives count 3 and gold 15.
                           if (GameData.spellStats[this.counter][3] > GameState.gold) {
                              this.noMoney = true;
                              this.font.moveTo(5);
                           } else if (GameState.itemCounts[this.counter] == 9) {
                              this.soldOut = true;
                              this.font.moveTo(6);
                           } else {
                              // itemOwned becomes true with the first copy and false when the last
                              // is sold, so changes made here keep it equal to itemCounts > 0.
                              if (GameState.itemCounts[this.counter] == 0) {
                                 GameState.itemOwned[this.counter] = true;
                              }

                              GameState.itemCounts[this.counter]++;
                              GameState.gold -= GameData.spellStats[this.counter][3];
                           }
                        }
                        break;
                     case 6:
                        // Selling checks ownership only, not enabledItems, so any carried item can
                        // be sold in any item shop.
                        if (GameState.itemOwned[this.counter]) {
                           GameState.itemCounts[this.counter]--;
                           if (GameState.itemCounts[this.counter] == 0) {
                              GameState.itemOwned[this.counter] = false;
                           }

                           GameState.gold += GameData.spellStats[this.counter][3] >> 1;
                           if (GameState.gold > 9999) {
                              GameState.gold = 9999;
                           }
                        }
                  }
               } else {
                  this.soldOut = false;
                  this.noMoney = false;
               }
         }
      }

      // Keys 1 and 3 switch between Sian and Lina while no message is open; the list position
      // stays where it was.
      if (base.game.digitHeld[1] && !this.busy && !this.inUse && !this.noMoney) {
         base.game.digitHeld[1] = false;
         this.column = 0;
      }

      if (base.game.digitHeld[3] && !this.busy && !this.inUse && !this.noMoney) {
         base.game.digitHeld[3] = false;
         this.column = 1;
      }

      // Key 7 goes back one level while no message is open.
      if (base.game.digitHeld[7] && !this.busy && !this.inUse && !this.noMoney) {
         base.game.digitHeld[7] = false;
         switch (this.screenMode) {
            case 1:
               this.screenMode = 0;
               break;
            // Lists return to the category menu; subState 0 stops the headers and stat boxes, and
            // the cursor goes back to the panel's first row.
            case 2:
            case 3:
               this.subState = 0;
               this.screenMode = 1;
               this.cursorY = this.panelY + 5;
               this.cursorX = this.panelX + 5;
               break;
            // Item shops return straight to the top menu, resetting the mode 4 cursor; itemIndex 0
            // is also its load() value on the item-shop maps.
            case 4:
               this.screenMode = 0;
               this.subState = 0;
               this.cursorY = this.panelY + 5;
               this.cursorX = this.panelX + 5;
               this.itemIndex = 0;
               this.subOffsetX = 0;
               this.rowSpacing = 0;
               this.count = 0;
               this.counter = 0;
         }
      }

      // Key 9 leaves the screen through requestPop at any time, even with a message open.
      if (base.game.digitHeld[9]) {
         base.game.digitHeld[9] = false;
         base.game.requestPop();
      }

   }

   /**
    * Draws the body of the current screenMode, then the shared overlay: top bar with headers, stat
    * boxes, message box and bottom bar with key hints. Headers and stat boxes only draw while
    * subState is 5 or 6, so the menus show just the bars. Besides drawing it writes cost,
    * compareCost, flag, rowSpacing, subOffsetX and rowIndex, each recomputed before use.
    */
   public final void paintContent(Graphics graphics) throws Exception {
      switch (this.screenMode) {
         case 0:
            // The cursor moves 11 pixels per row, matching the two menu lines at panelY + 5 and
            // panelY + 16.
            this.game.timeText.paintAt(graphics, this.cursorX, this.cursorY + 11 * this.selectedIndex);
            this.game.textPaint.drawString(graphics, GameData.shopMenuNames[0], this.panelX + 20, this.panelY + 5);
            this.game.textPaint.drawString(graphics, GameData.shopMenuNames[1], this.panelX + 20, this.panelY + 16);
            this.panel.paintAt(graphics, this.panelX, this.panelY);
            break;
         case 1:
            this.game.timeText.paintAt(graphics, this.cursorX, this.cursorY + 11 * this.subSelection);
            this.game.textPaint.drawString(graphics, GameData.shopMenuNames[2], this.panelX + 20, this.panelY + 5);
            this.game.textPaint.drawString(graphics, GameData.shopMenuNames[3], this.panelX + 20, this.panelY + 16);
            this.panel.paintAt(graphics, this.panelX, this.panelY);
            break;
         case 2:
            // The two labels[2] boxes at rowY and lowerY are the backdrop of modes 2 to 4.
            this.game.labels[2].paintAt(graphics, this.offsetX, this.rowY);
            this.game.labels[2].paintAt(graphics, this.offsetX, this.lowerY);
            // Buying view: the weapon type name in the lower box and one entry of this shop's tier
            // with its full price.
            if (this.subState == 5) {
               this.game.textPaint.drawCentered(graphics, GameData.weaponTypeNames[this.column == 0 ? this.quantity : this.quantity + 3], this.lowerY + 4);
               // The cursor sits beside the single entry at lowerY + 24 and does not move while
               // buying.
               this.game.timeText.paintAt(graphics, this.priceX - 15, this.lowerY + 24);
               // Only maps 4, 19 and 26 draw a description. The tier index 0, 1 or 2 used in
               // each case matches the tabIndex set in load().
               switch (GameState.mapIndex) {
                  case 4:
                     switch (this.column) {
                        case 0:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity][0] + "($" + GameData.skillTable[this.quantity][0][3] + ")", this.priceX, this.lowerY + 24);
                           break;
                        case 1:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity + 3][0] + "($" + GameData.skillTable[this.quantity + 3][0][3] + ")", this.priceX, this.lowerY + 24);
                     }
                     break;
                  case 19:
                     switch (this.column) {
                        case 0:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity][1] + "($" + GameData.skillTable[this.quantity][1][3] + ")", this.priceX, this.lowerY + 24);
                           break;
                        case 1:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity + 3][1] + "($" + GameData.skillTable[this.quantity + 3][1][3] + ")", this.priceX, this.lowerY + 24);
                     }
                     break;
                  case 26:
                     switch (this.column) {
                        case 0:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity][2] + "($" + GameData.skillTable[this.quantity][2][3] + ")", this.priceX, this.lowerY + 24);
                           break;
                        case 1:
                           this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity + 3][2] + "($" + GameData.skillTable[this.quantity + 3][2][3] + ")", this.priceX, this.lowerY + 24);
                     }
               }

               // Arrow up or down beside the stat, compared to what is equipped now
               if (this.column == 0) {
                  // Recomputed every frame from tier tabIndex. A higher stat shows the top half of
                  // nextIcon inside a half-height clip; a lower one paints the icon shifted up by
                  // half its height so its bottom half fills the same clip; equal stats show no
                  // arrow.
                  this.cost = GameData.skillTable[this.quantity][this.tabIndex][2];
                  this.compareCost = GameData.skillTable[GameState.sianWeapon[0]][GameState.sianWeapon[1]][2];
                  if (this.cost > this.compareCost) {
                     // x is one pixel past the first stat number, drawn at cellStep + 46 with
                     // width titleWidth.
                     base.game.pushClip(graphics, this.cellStep + 30 + 17 + this.titleWidth, this.boxY + 4, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 17 + this.titleWidth, this.boxY + 4);
                     base.game.popClip(graphics);
                  }

                  if (this.cost < this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 17 + this.titleWidth, this.boxY + 4, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 17 + this.titleWidth, this.boxY + 4 - (this.game.nextIcon.imageHeight >> 1));
                     base.game.popClip(graphics);
                  }
               } else {
                  // Lina's arrow is four cellSteps further right and placed after her first stat
                  // using moneyWidth.
                  this.cost = GameData.skillTable[this.quantity + 3][this.tabIndex][2];
                  this.compareCost = GameData.skillTable[GameState.linaWeapon[0]][GameState.linaWeapon[1]][2];
                  if (this.cost > this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.moneyWidth, this.boxY + 4, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.moneyWidth, this.boxY + 4);
                     base.game.popClip(graphics);
                  }

                  if (this.cost < this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.moneyWidth, this.boxY + 4, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.moneyWidth, this.boxY + 4 - (this.game.nextIcon.imageHeight >> 1));
                     base.game.popClip(graphics);
                  }
               }
            }

            if (this.subState == 6) {
               // Selling view: type name in the upper box and the cursor at cursorY, which
               // update(int) keeps on the row of sellRow.
               this.game.textPaint.drawCentered(graphics, GameData.weaponTypeNames[this.column == 0 ? this.quantity : this.quantity + 3], this.rowY + this.game.labels[2].imageHeight - 14);
               this.game.timeText.paintAt(graphics, this.priceX - 15, this.cursorY);

               // Only owned weapons are listed, but each keeps its own row, so row i matches
               // sellRow == i. The price shown is half, the amount paid on sale.
               for(int i = 0; i < 3; ++i) {
                  if (this.column == 0 && GameState.sianWeaponsOwned[this.quantity][i]) {
                     this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity][i] + "($" + (GameData.skillTable[this.quantity][i][3] >> 1) + ")", this.priceX, this.lowerY + 14 + 15 * i);
                  }

                  if (this.column == 1 && GameState.linaWeaponsOwned[this.quantity][i]) {
                     this.game.textPaint.drawString(graphics, GameData.weaponDescriptions[this.quantity + 3][i] + "($" + (GameData.skillTable[this.quantity + 3][i][3] >> 1) + ")", this.priceX, this.lowerY + 14 + 15 * i);
                  }
               }
            }
            break;
         case 3:
            this.game.labels[2].paintAt(graphics, this.offsetX, this.rowY);
            this.game.labels[2].paintAt(graphics, this.offsetX, this.lowerY);
            // Gear buying view: slot name from equipCategories[cursorColumn] and one entry of this
            // shop's tier with its full price.
            if (this.subState == 5) {
               this.game.textPaint.drawCentered(graphics, GameData.equipCategories[this.cursorColumn], this.lowerY + 4);
               this.game.timeText.paintAt(graphics, this.priceX - 15, this.lowerY + 24);
               // Tiers 1, 2 and 3 are written per map and equal itemIndex there. Sian's slots 0 to
               // 2 use sianArmorNames, sianShieldNames and armorNames, Lina's use accessoryNames,
               // headgearNames and robeNames, the same mapping as the sell list below.
               switch (GameState.mapIndex) {
                  case 4:
                     switch (this.column) {
                        case 0:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.sianArmorNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.sianShieldNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.armorNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }
                           break;
                        case 1:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.accessoryNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.headgearNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.robeNames[1] + "($" + GameData.shopPrices[this.cursorColumn][1][1] + ")", this.priceX, this.lowerY + 24);
                           }
                     }
                     break;
                  case 19:
                     switch (this.column) {
                        case 0:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.sianArmorNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.sianShieldNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.armorNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }
                           break;
                        case 1:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.accessoryNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.headgearNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.robeNames[2] + "($" + GameData.shopPrices[this.cursorColumn][2][1] + ")", this.priceX, this.lowerY + 24);
                           }
                     }
                     break;
                  case 26:
                     switch (this.column) {
                        case 0:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.sianArmorNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.sianShieldNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.armorNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }
                           break;
                        case 1:
                           if (this.cursorColumn == 0) {
                              this.game.textPaint.drawString(graphics, GameData.accessoryNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 1) {
                              this.game.textPaint.drawString(graphics, GameData.headgearNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }

                           if (this.cursorColumn == 2) {
                              this.game.textPaint.drawString(graphics, GameData.robeNames[3] + "($" + GameData.shopPrices[this.cursorColumn][3][1] + ")", this.priceX, this.lowerY + 24);
                           }
                     }
               }

               // Gear compares the candidate at tabIndex + 1 with the equipped tier of this slot,
               // and its arrow sits at boxY + 17, beside the second stat line.
               if (this.column == 0) {
                  this.cost = GameData.shopPrices[this.cursorColumn][this.tabIndex + 1][0];
                  this.compareCost = GameData.shopPrices[this.cursorColumn][GameState.sianGear[this.cursorColumn]][0];
                  if (this.cost > this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 17 + this.subtitleWidth, this.boxY + 17, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 17 + this.subtitleWidth, this.boxY + 17);
                     base.game.popClip(graphics);
                  }

                  if (this.cost < this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 17 + this.subtitleWidth, this.boxY + 17, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 17 + this.subtitleWidth, this.boxY + 17 - (this.game.nextIcon.imageHeight >> 1));
                     base.game.popClip(graphics);
                  }
               } else {
                  this.cost = GameData.shopPrices[this.cursorColumn][this.tabIndex + 1][0];
                  this.compareCost = GameData.shopPrices[this.cursorColumn][GameState.linaGear[this.cursorColumn]][0];
                  if (this.cost > this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.buyWidth, this.boxY + 17, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.buyWidth, this.boxY + 17);
                     base.game.popClip(graphics);
                  }

                  if (this.cost < this.compareCost) {
                     base.game.pushClip(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.buyWidth, this.boxY + 17, this.game.nextIcon.imageWidth, this.game.nextIcon.imageHeight >> 1);
                     this.game.nextIcon.paintAt(graphics, this.cellStep + 30 + 16 + this.cellStep * 4 + this.buyWidth, this.boxY + 17 - (this.game.nextIcon.imageHeight >> 1));
                     base.game.popClip(graphics);
                  }
               }
            }

            // Gear selling view: five tier rows for the current slot, each owned tier shown at
            // half price at lowerY + 6 + 12 * i, matching the tier cursor steps.
            if (this.subState == 6) {
               this.game.textPaint.drawCentered(graphics, GameData.equipCategories[this.cursorColumn], this.rowY + this.game.labels[2].imageHeight - 14);
               this.game.timeText.paintAt(graphics, this.priceX - 15, this.cursorY);
               int i;
               switch (this.cursorColumn) {
                  case 0:
                     for(i = 0; i < 5; ++i) {
                        if (this.column == 0) {
                           if (GameState.sianArmorOwned[i]) {
                              this.game.textPaint.drawString(graphics, GameData.sianArmorNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                           }
                        } else if (GameState.linaArmorOwned[i]) {
                           this.game.textPaint.drawString(graphics, GameData.accessoryNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                        }
                     }
                     break;
                  case 1:
                     for(i = 0; i < 5; ++i) {
                        if (this.column == 0) {
                           if (GameState.sianShieldOwned[i]) {
                              this.game.textPaint.drawString(graphics, GameData.sianShieldNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                           }
                        } else if (GameState.linaShieldOwned[i]) {
                           this.game.textPaint.drawString(graphics, GameData.headgearNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                        }
                     }
                     break;
                  case 2:
                     for(i = 0; i < 5; ++i) {
                        if (this.column == 0) {
                           if (GameState.sianAccessoryOwned[i]) {
                              this.game.textPaint.drawString(graphics, GameData.armorNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                           }
                        } else if (GameState.linaAccessoryOwned[i]) {
                           this.game.textPaint.drawString(graphics, GameData.robeNames[i] + "(" + (GameData.shopPrices[this.cursorColumn][i][1] >> 1) + ")", this.priceX, this.lowerY + 6 + 12 * i);
                        }
                     }
               }
            }
            break;
         case 4:
            // Resets the per-frame list layout; the cursor is painted with subOffsetX still -10,
            // 15 pixels left of the left-column text.
            this.flag = false;
            this.rowSpacing = 11;
            this.subOffsetX = -10;
            this.rowIndex = 0;
            this.game.labels[2].paintAt(graphics, this.offsetX, this.rowY);
            this.game.labels[2].paintAt(graphics, this.offsetX, this.lowerY);
            this.game.timeText.paintAt(graphics, this.cursorX + this.subOffsetX, this.cursorY);
            switch (this.subState) {
               case 5:
                  // Describes the entry under the cursor only if this shop sells it: three
                  // description lines and its full price.
                  if (this.enabledItems[this.counter]) {
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][0] + ":", this.rowY + 14);
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][1], this.rowY + 28);
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][2], this.rowY + 42);
                     // The price line sits 13 pixels above the bottom of the upper box.
                     this.game.textPaint.drawString(graphics, "Custo: $" + GameData.spellStats[this.counter][3], 5, this.rowY + this.game.labels[2].imageHeight - 13);
                  }

                  // Two columns of five: the sixth entry starts the second column
                  for(int i = 0; i < this.enabledItems.length; ++i) {
                     if (i == 5) {
                        this.subOffsetX += 80;
                        this.rowIndex = 0;
                     }

                     if (i != 5 && i != 0) {
                        ++this.rowIndex;
                     }

                     if (this.enabledItems[i]) {
                        this.game.textPaint.drawString(graphics, GameData.healItemNames[i], this.priceX + this.subOffsetX, this.lowerY + 7 + this.rowSpacing * this.rowIndex);
                     }
                  }
                  break;
               case 6:
                  // Describes the entry under the cursor only if it is carried, with half its
                  // price as the sale value.
                  if (GameState.itemOwned[this.counter]) {
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][0] + ":", this.rowY + 14);
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][1], this.rowY + 28);
                     this.game.textPaint.drawCentered(graphics, GameData.itemDescriptions[this.counter][2], this.rowY + 42);
                     this.game.textPaint.drawString(graphics, "Pre\u00e7o de Venda: $" + (GameData.spellStats[this.counter][3] >> 1), 5, this.rowY + this.game.labels[2].imageHeight - 13);
                  }

                  // The sell list repeats the reset before its own loop.
                  this.flag = false;
                  this.subOffsetX = -10;
                  this.rowSpacing = 11;
                  this.rowIndex = 0;

                  // Same layout trace as the buy list: entries 0 to 4 take rows 0 to 4 of the left
                  // column and 5 to 9 rows 0 to 4 of a column 80 pixels further right. Each
                  // carried entry shows its count.
                  for(int i = 0; i < GameState.itemOwned.length; ++i) {
                     this.flag = GameState.itemOwned[i];
                     if (i == 5) {
                        this.subOffsetX += 80;
                        this.rowIndex = 0;
                     }

                     if (i != 5 && i != 0) {
                        ++this.rowIndex;
                     }

                     if (this.flag) {
                        this.game.textPaint.drawString(graphics, GameData.healItemNames[i] + " " + "(" + GameState.itemCounts[i] + ")", this.priceX + this.subOffsetX, this.lowerY + 7 + this.rowSpacing * this.rowIndex);
                     }
                  }
            }
      }

      // The top bar covers anything the lists drew into the top margin; the headers are drawn on it.
      this.game.labels[0].paintAt(graphics, 0, 0);
      // The top bar was just painted over the lists, so list headers follow it: list modes show
      // shopMenuNames[subState - 5] in the upper box and the character keys in the top bar, while
      // mode 4 shows a fixed title. Gold is shown in every list.
      if (this.subState == 5 || this.subState == 6) {
         if (this.screenMode != 4) {
            this.game.textPaint.drawCentered(graphics, GameData.shopMenuNames[this.subState - 5], this.rowY + 4);
            this.game.textPaint.drawCentered(graphics, "1: Sian  /  3: Lina", 4);
            // Left arrow, the left half of closeIcon, shows unless both cursorColumn and quantity
            // are 0; the right arrow shows unless cursorColumn is 2. In mode 2 update(int) sets
            // cursorColumn from quantity's limits, so both cases follow the weapon type.
            if (this.cursorColumn != 0 || this.quantity != 0) {
               base.game.pushClip(graphics, this.arrowLeftX, this.arrowY, this.game.closeIcon.imageWidth >> 1, this.game.closeIcon.imageHeight);
               this.game.closeIcon.paintAt(graphics, this.arrowLeftX, this.arrowY);
               base.game.popClip(graphics);
            }

            if (this.cursorColumn != 2) {
               base.game.pushClip(graphics, this.arrowRightX, this.arrowY, this.game.closeIcon.imageWidth >> 1, this.game.closeIcon.imageHeight);
               // Shifting by half the width puts the icon's right half into the clip that starts
               // at arrowRightX.
               this.game.closeIcon.paintAt(graphics, this.arrowRightX - (this.game.closeIcon.imageWidth >> 1), this.arrowY);
               base.game.popClip(graphics);
            }
         } else {
            this.game.textPaint.drawCentered(graphics, "Itens", 4);
         }

         this.game.textPaint.drawString(graphics, "$" + GameState.gold, 5, this.rowY + 6);
      }

      // Buying in modes 2 and 3 shows both characters' boxes, each with its two stat numbers.
      if (this.subState == 5 && this.screenMode != 4) {
         this.game.menuTitle.paintAt(graphics, this.cellStep, this.boxY);
         this.game.pauseText.paintAt(graphics, this.cellStep + 30 + 3, this.boxY + 3);
         this.game.textPaint.drawString(graphics, String.valueOf(GameState.sianAttack), this.cellStep + 30 + 16, this.boxY + 3);
         this.game.gameOverText.paintAt(graphics, this.cellStep + 30 + 3, this.boxY + 17);
         this.game.textPaint.drawString(graphics, String.valueOf(GameState.sianDefense), this.cellStep + 30 + 16, this.boxY + 17);
         // Lina's box starts four cellSteps right of Sian's; her numbers sit one pixel further
         // left relative to her box than Sian's do.
         this.game.menuItem.paintAt(graphics, this.cellStep + this.cellStep * 4, this.boxY);
         this.game.pauseText.paintAt(graphics, this.cellStep + this.cellStep * 4 + 30 + 3, this.boxY + 3);
         this.game.textPaint.drawString(graphics, String.valueOf(GameState.linaAttack), this.cellStep + 30 + 15 + this.cellStep * 4, this.boxY + 3);
         this.game.gameOverText.paintAt(graphics, this.cellStep + this.cellStep * 4 + 30 + 3, this.boxY + 17);
         this.game.textPaint.drawString(graphics, String.valueOf(GameState.linaDefense), this.cellStep + 30 + 15 + this.cellStep * 4, this.boxY + 17);
         // Covers the portrait of the character not selected
         switch (this.column) {
            case 0:
               this.game.helpText.paintAt(graphics, this.cellStep + this.cellStep * 4, this.boxY);
               break;
            case 1:
               this.game.helpText.paintAt(graphics, this.cellStep, this.boxY);
         }
      }

      // Selling shows both portraits 10 pixels right and 4 up, with helpText over the one not
      // selected.
      if (this.subState == 6 && this.screenMode != 4) {
         this.game.menuTitle.paintAt(graphics, this.cellStep + 10, this.boxY - 4);
         this.game.menuItem.paintAt(graphics, this.cellStep + this.cellStep * 4 + 10, this.boxY - 4);
         switch (this.column) {
            case 0:
               this.game.helpText.paintAt(graphics, this.cellStep + this.cellStep * 4 + 10, this.boxY - 4);
               break;
            case 1:
               this.game.helpText.paintAt(graphics, this.cellStep + 10, this.boxY - 4);
         }
      }

      // One message box covers all four flags, centred as a 128 by 40 area.
      if (this.busy || this.inUse || this.noMoney || this.soldOut) {
         this.font.paintAt(graphics, base.screenWidth - 128 >> 1, base.screenHeight - 40 >> 1);
      }

      // The bottom bar is painted last so it covers anything drawn into the bottom margin.
      this.game.labels[0].paintAt(graphics, 0, base.screenHeight - this.game.labels[0].imageHeight);
      // The key hints sit 4 pixels below the top of the bottom bar.
      this.game.textPaint.drawCentered(graphics, "7: Voltar  /  9: Sair", base.screenHeight - this.game.labels[0].imageHeight + 4);
   }
}

/*
 * Region screen for GameState.mapIndex 1, 12 or 23: load chooses the background image, region name
 * and header position. update(timeDelta) then cycles through five captions, one per 3000 of
 * elapsed time, drawn centered near the bottom with a small square before the first four. Holding
 * digit 9 requests a pop, and update() releases what load created.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldSelectScreen extends Screen
{






	public Game mainGame;
	public String[] options;


  public int selectedIndex;





public int[] optionWidths;


  public int blinkTimer;
  public int centerX, centerY;

  public int headerX, headerY;

  public ImageObject header;

  public String regionName;
  public int cursorX, cursorY;


  public final void load() throws Exception
  {
		mainGame = (Game)(game);

    blinkTimer = 0;
    selectedIndex = 0;

    headerX = 0;
    headerY = 0;


    // Centers a 120 × 120 area: a 176 × 208 screen gives 28, 44.
    centerX = (screenWidth - 120) >> 1;
    centerY = (screenHeight - 120) >> 1;

    // Any other index sets no background and leaves the header at 0,0.
    switch (GameState.mapIndex)
    {
      case 1:
      {
        Image img = Utils.loadImage("208");
        setBackgroundImage(img);
        this.regionName = "Wildbere";

        // Wildbere and Megira scale the saved cell by 3 pixels and Taros by 4: column 10 puts the
        // header at x 58 on a 176-pixel screen.
        this.headerX = (this.centerX + (GameState.savedCol * 3));
        this.headerY = (this.centerY + (GameState.savedRow * 3));
      }
      break;

      case 12:
      {
        Image img = Utils.loadImage("209");
        setBackgroundImage(img);
        this.regionName = "Taros";

        this.headerX = (this.centerX + (GameState.savedCol << 2));
        this.headerY = (this.centerY + (GameState.savedRow << 2));
      }
      break;

      case 23:
      {
        Image img = Utils.loadImage("210");
        setBackgroundImage(img);
        this.regionName = "Megira";

        this.headerX =  (this.centerX + (GameState.savedCol * 3));
        this.headerY = ( this.centerY + (GameState.savedRow * 3));
      }
      break;
    }


    header = new ImageObject("211");




    options = new String[5];
    options[0] = "Cidade";
    options[1] = "Dungeons";
    options[2] = "Castelo";
    options[3] = "Jogador";
    options[4] = "9- Voltar";

    // Only four widths are kept, since the fifth caption never gets a cursor.
    optionWidths = new int[4];




    for (int i = 0; i < 4; i++)
    {
      optionWidths[i] = mainGame.textPaint.stringWidth(options[i]);
    }




    // The square sits 10 pixels left of the centered caption: a 40-pixel caption on a 176-pixel
    // screen puts it at x 58.
    cursorX = ((screenWidth - optionWidths[0]) >> 1) - 10;
    cursorY = screenHeight - 12;
  }

  public final void update() throws Exception
  {
    clearBackgroundImage();
    header.update();
		header = null;
    options = null;
    optionWidths = null;
    regionName = null;
    mainGame = null;
    System.gc();
  }





  public final void update(int timeDelta) throws Exception
  {
    blinkTimer += timeDelta;


    if (blinkTimer >= 3000)
    {
      // Subtracting keeps leftover time, so captions change on a steady 3000 beat even when frames
      // overshoot.
      blinkTimer -= 3000;
      selectedIndex++;
      if (selectedIndex >= 5)
      {
        selectedIndex = 0;
      }

      // the last option has no cursor
      if (selectedIndex <= 3)
      {

        cursorX = ((screenWidth - optionWidths[selectedIndex]) >> 1) - 10;
      }
    }

    if (game.digitHeld[9])
    {
      game.requestPop();
    }

  }



  public final void paintContent(Graphics g) throws Exception
  {


    header.paintAt(g, headerX, headerY);




    switch (selectedIndex)
    {
      case 0:
        g.setColor(Utils.COLOR_DARK_RED);break;
      case 1:
        g.setColor(Utils.COLOR_BLUE);break;
      case 2:
        g.setColor(Utils.COLOR_WHITE);break;
      case 3:
        g.setColor(Utils.COLOR_YELLOW);break;
      default:
        break;
    }



    mainGame.textPaint.drawCentered(g, this.regionName, 2);
    if (selectedIndex <= 3)
    {
      g.fillRect(cursorX, cursorY + 2, 6, 6);

    }

    // options[4] is drawn too, though it has no width entry or square.
    mainGame.textPaint.drawCentered(g, options[selectedIndex], cursorY);

  }




}

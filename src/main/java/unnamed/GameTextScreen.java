/*
 * Scrolling text screen for the Game. load sets a maroon background, a viewport inset 5 pixels on
 * each side and the scroll speeds before the base load, reporting two steps to the game's loading
 * progress. paintOverlay hands drawing to the game's drawScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameTextScreen extends ScrollTextScreen
{




public Game mainGame;


  public GameTextScreen(String str, TextRenderer font, Screen nextScreen)
  {
        super(str, font, nextScreen);
  } 	





  public final void load()
  {

    mainGame = (Game)(game);

    game.beginLoading(2);

    setBackgroundColor(Utils.COLOR_MAROON);
    setViewport(5, 5, screenWidth - 10, screenHeight -  10);
    game.advanceLoading();

    // By setScrollSpeeds' argument order this gives down 30, idle 15 and up 5.
    setScrollSpeeds(30, 15, 5);


    super.load();

    game.advanceLoading();
  }

  public final void update()
  {

    super.update();

    mainGame = null;
  }


  public final void paintOverlay(Graphics g)
  {
    mainGame.drawScreen(g);
  }
  public final void paintContent(Graphics g)
  {

    super.paintContent(g);

  }



}

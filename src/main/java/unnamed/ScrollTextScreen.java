/*
 * Shows a title line and a body that scrolls up through a viewport, then on a key switches to
 * nextScreen or pops back to the parent. scrollY is a pixel offset in 10-bit fixed point.
 * update(timeDelta) moves it at a speed picked from the vertical input, and paintContent turns it
 * into line positions. With a nonzero idle speed the text runs until it has left the view and
 * atEnd is set; with an idle speed of zero it is held between its two ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollTextScreen extends Screen
{




  public TextRenderer font = null;
  public Paragraph wrappedText;

  public int scrollStep, scrollY;
  public int viewHeight, viewWidth, viewX, viewY, contentHeight;
  public int lineHeight;
  public int textColor;

  public boolean centered = false;

  public int idleScrollSpeed, downScrollSpeed, upScrollSpeed;

  public Screen nextScreen;
  public boolean atEnd = false;

  public int lineSpacing = 0;
  public String title;
  public String body;
  public ScrollTextScreen(String body, TextRenderer font)
  {





	  this.font = font;
    viewX = 0;

    lineHeight = font.getHeight();
    viewY = lineHeight;

    viewWidth = screenWidth;
    viewHeight = screenHeight - viewY;

    // Speeds add to scrollY once per unit of timeDelta: idle 25 over 41 units adds 1025, just over
    // one pixel.
    idleScrollSpeed = 25;
    upScrollSpeed = 45;
    downScrollSpeed = 10;


    this.body = body;

  }


  public ScrollTextScreen(String body, TextRenderer font, Screen nextScreen)
  {
		this(body, font);
    this.nextScreen = nextScreen;
  }



  public void load()
  {
    scrollY = 0;
    atEnd = false;
    // the first paragraph holds the title, the second the scrolling text
		Paragraph[] lines = TextWrapper.wrap(body, '\n', '^', font, viewWidth);
    title = lines[0].lines[0].text;
    wrappedText = lines[1];

    contentHeight = (wrappedText.lineCount) * (lineHeight + lineSpacing);

    if (contentHeight < viewHeight)
    {
      // text fits: start centered in the view (scroll position is 10-bit fixed point)
      centered = true;
      // E.g. a view of 150 and content of 100 give scrollY -25600, which paints the text 25 pixels
      // below viewY.
      scrollY = -(((viewHeight - contentHeight) << 10)) / 2;

    }       

    // The view height is added because auto-scrolled text starts a full view below viewY, so the
    // text has left the view once scrollY passes the original content plus one view.
    contentHeight += viewHeight;




  }


  public void update()
  {

    wrappedText = null;

  }

  public final void setViewport(int x, int y, int width, int height)
  {
    viewX = x;
    viewY = y;
    viewWidth = width;
    viewHeight = height;
  }



  /**
   * The first argument sets the down speed, the second the idle speed and the third the up speed.
   */
  public final void setScrollSpeeds(int iss, int iam, int dam)
  {
    idleScrollSpeed = iam;
    upScrollSpeed = dam;
    downScrollSpeed = iss;


  }






  public void paintContent(Graphics g)
  {
    if (atEnd)
    {
			font.drawCentered(g, "Pressione uma tecla", screenHeight / 2);
      return;
    }


    int x = viewX;
    int yCursor = viewY - (scrollY >> 10);
    if (idleScrollSpeed != 0 && !centered)
    {
      // auto-scrolling text starts below the view; centered text stands still in it
      yCursor += viewHeight;
    }


    g.setColor(textColor);





    font.drawCentered(g, this.title, 0);


    game.pushClip(g, viewX, viewY, viewWidth, viewHeight);
    TextLine[] lines = wrappedText.lines;

    for (int LineCursor = 0; LineCursor <wrappedText.lineCount; LineCursor++)
    {
      if (yCursor < (screenHeight)  && yCursor > 1)
      {
			  font.drawString(g, lines[LineCursor].text, x + lines[LineCursor].offset, yCursor);
      }

      yCursor += (font.getHeight() + lineSpacing );
    }
    game.popClip(g);

  }

  public void update(int timeDelta)
  {
    if (!atEnd)
    {
      boolean scroll = false;
      if (!centered)
      {

        // All branches add to scrollY in the same direction; the axis only picks which speed
        // applies.
        if (game.yAxis == -1)
        {
          scrollStep = upScrollSpeed;
          scroll = true;
        }
        if (game.yAxis == +1)
        {
          scrollStep = downScrollSpeed;
          scroll = true;
        }

        if (game.yAxis == 0)
        {
          scrollStep = idleScrollSpeed;
          scroll = true;
        }
        // This is checked last, so any horizontal input overrides the vertical choice and halts
        // scrolling.
        if (game.xAxis != 0)
        {
          this.scrollStep = 0;
          scroll = true;
        }
      }

      scrollY += (scrollStep) * timeDelta;



      int initialChar = scrollY >> 10;

      if (initialChar > contentHeight && idleScrollSpeed != 0)
      {
        atEnd = true;
      }

     


      if (idleScrollSpeed == 0 && scroll)
      {
        // limit is the content length minus one view: with 300 pixels of text and a 100-pixel
        // view, contentHeight is 400 and limit is 200.
        int limit = contentHeight - (viewHeight * (1 + 1));

        // check upper bound scroll limit


        if (scrollY < 0)
        {
          scrollY = -1;
        }
        // check lower bound scroll limit
        else if (initialChar > limit)
        {
          scrollY = (limit + 1) << 10;
        }
      }
    }

    // Select leaves at any time; other keys only after atEnd is set.
    if (game.hasKeyEvents() && atEnd || game.selectPressed)
    {



      game.selectPressed = false;

      // nextScreen wins over returning to the parent; with neither, the screen stays.
      if (nextScreen != null)
      {
				game.requestSet(nextScreen);
        return;
      }

			if (parentScreen != null)
      {
				game.requestPop();
      }
    }
    
  }




}

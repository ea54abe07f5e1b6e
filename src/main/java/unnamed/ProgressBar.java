/*
 * Paints the current paragraph of its ItemList inside a bordered box, filled either flat or with a
 * vertical gradient between fromColor and toColor. moveTo resizes the box to each paragraph's line
 * count. The public constructor passes one fill color for both ends, so its boxes are flat.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends ItemList
{


  public int toColor;
  public int borderColor;
  public int paddingX, paddingY;

  public int fromColor;


  public ProgressBar(String text, TextRenderer font, int Width, int fillColor, int borderColor)
  { 
    this(text, font, Width, -1, fillColor, fillColor, borderColor); 
  }

  private ProgressBar(String text, TextRenderer font, int Width, int Height, int topColor, int bottomColor, int borderColor)
  { 
    super(text, font, Width, ((Height == -1 ? -1 : (Height - 6))), 3); 


    imageHeight = Height;



    this.imageWidth = Width;
    paddingX = 4;
    paddingY = 2;
    this.fromColor = topColor;
    this.toColor = bottomColor;
    this.borderColor = borderColor;
  }


  public final void paintAt(Graphics g, int x, int y)
  {
    int cursorX = x + anchorX;
    int cursorY = y + anchorY;

    int irow;
    Paragraph p = items[index];

    //total number of lines to be rendered.
    int viewNGlyphNodes = p.lineCount;
    int w = imageWidth - 1;
    int h = imageHeight - 8;

    int irounds = 0x100000;

    //vertical gradient blend, blend factor kept in 10-bit fixed point
    int iroundErr = 0, iroundInc = irounds / h;
    if (fromColor != toColor)
    {
      for (irow = 0; irow < h; irow++)
      {
        // With h 32 the step is 32768, so row 16 blends with 524288 >> 10 = 512, the midpoint of
        // the 0 to 1024 range.
        g.setColor(Utils.blendColors(fromColor, toColor, iroundErr >> 10));
        g.drawLine(cursorX, cursorY + irow, cursorX + w, cursorY + irow);
        iroundErr += iroundInc;
      }
    }
    else
    {
      g.setColor(fromColor);
      g.fillRect(cursorX, cursorY, w, h);
    }



    g.setColor(borderColor);


    g.drawRect(cursorX, cursorY, w, h);




    for (irow = 0; irow < viewNGlyphNodes; irow++)
    {

      int iy = irow * itemHeight;

      font.drawString(g, p.lines[irow].text, cursorX +
      paddingX +
      p.lines[irow].offset,
      cursorY + paddingY + iy - irow);

    }


  }



  
  public final boolean moveTo(int index)
  {


    if (index >= itemCount)
    {

      return true;
    }

    this.index = index;

    // Six pixels of frame are added: two lines of a 12-pixel font give 30.
    imageHeight = 6 + (items[this.index].lineCount * itemHeight);

    setAnchor(anchor);
    return false;

  } 


}

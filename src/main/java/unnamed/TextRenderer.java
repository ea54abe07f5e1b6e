/*
 * Base for text drawing: subclasses supply drawChar, charWidth and getHeight. The default
 * drawString and stringWidth build on them one character at a time, and drawCentered centers a
 * string across the screen width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer extends BaseScreen
{





  public int color = COLOR_WHITE;
  public int shadowColor = -1;






	public abstract void drawChar(Graphics g, char c, int x, int y);

	public void drawString(Graphics g, String s, int theX, int theY)
  {

    int len = s.length();
    int glX;
    glX = theX;

		for (int i = 0; i < len; i++)
    {
      char ch = s.charAt(i);
      drawChar(g, ch, glX, theY);
			glX += this.charWidth(ch);
    }
  }





	public abstract int getHeight();
  public final void drawCentered(Graphics g, String s, int delta)
  {
    // E.g. a 60-pixel string on a 176-pixel screen starts at x 58; delta is the y position.
    drawString(g, s, ((screenWidth - stringWidth(s)) / 2), delta);
  }



  public void setColor(int RGBColor)
  {
    this.color = RGBColor;
  }


  public final void setColorRgb(int r, int g, int b)
  {
    // Goes through setColor so a subclass override also sees colors given as components.
    setColor(rgb(r, g, b));
  }

  public void setShadowColor(int RGBColor)
  {
    this.shadowColor = RGBColor;
  }

  public final void setShadowRgb(int r, int g, int b)
  {
    setShadowColor(rgb(r, g, b));
  }

public abstract int charWidth(char ch);
	public int stringWidth(String s)
  {
		int width = 0;
    int len = s.length();
		for (int i = 0; i < len; i++) width += charWidth(s.charAt(i));
    return width;
  }

}

/*
 * TextRenderer backed by the platform's small plain system font, white by default. Measuring asks
 * the Font directly, and each draw call sets font and color on the Graphics before drawing at the
 * top-left anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SystemFont extends TextRenderer
{

  public Font font = null;

  public SystemFont()
  {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    setColor(COLOR_WHITE);
 

  }

  public final void update()
  {




  }



  public final int getHeight() { return font.getHeight(); }
	
  public final int stringWidth(String s) { return font.stringWidth(s); }

  public final int charWidth(char ch) { return font.charWidth(ch); }
  
   public final void drawChar(Graphics g, char c, int x, int y)
  {
    g.setFont(font);
    g.setColor(color);
    g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
  }
  
  /**
   * Replaces TextRenderer's character-by-character loop with a single platform call.
   */
  public final void drawString(Graphics g, String s, int theX, int theY)
  {
    g.setFont(font);
    g.setColor(color);
    g.drawString(s, theX, theY, Graphics.TOP | Graphics.LEFT);
  }



}

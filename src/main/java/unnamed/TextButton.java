package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A Slot with a label and an optional image. The first constructor passes no image.
 */
public final class TextButton extends Slot
{






  public TextButton(String id, String text)
  {
    super(id, text, null);
  }
  
  public TextButton(String id, String text, Image img)
  {
    super(id, text, img);
  }






}

/*
 * A Slot holding an id and text, with an optional image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Bundle extends Slot
{






  public Bundle(String id, String text)
  {
    super(id, text, null);
  }
  
  public Bundle(String id, String text, Image img)
  {
    super(id, text, img);
  }






}

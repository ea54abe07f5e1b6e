/*
 * Base for game screens. Subclasses provide load, paintContent and two update forms: in the
 * subclasses shown, the no-argument update releases a screen's resources and update(timeDelta)
 * advances it. This class keeps an optional background color with a centered image, a list of
 * children released through their own update, and flags for active and locked state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jbase.core.GameBase;

public abstract class Screen extends BaseScreen
{




  public long startTime;

public int frameCount = 0;
  public Image backgroundImage;

  public boolean hasBackground;
  public int backgroundColor;

  public Vector children;
  public Screen parentScreen = null;
  public boolean active = false;
  public boolean locked = false;

  


  public Screen()
  { 
    parentScreen = null;
    hasBackground = false;
  } 	



  public final void releaseChildren() throws Exception
  {


    if (children == null)
    {



      return;
    }


    int i = children.size();




    for (int c = 0; c < i; c++)
    {
      BaseScreen child = (BaseScreen) children.elementAt(c);







      child.update();



    }

    // The list is emptied only after every child is released; an exception from one child leaves
    // the list untouched.
    children.removeAllElements();

  }








  public abstract void update() throws Exception;




  public abstract void update(int timeDelta) throws Exception;





  public abstract void load() throws Exception;
  public abstract void paintContent(Graphics g) throws Exception;

  public static void clipToScreen(Graphics g)
  {
    g.setClip(0, 0, GameBase.screenWidth, GameBase.screenHeight);
  }

  public void paintOverlay(Graphics g)
  {






  }

  public final void clearBackgroundImage()
  {
    backgroundImage = null;
    System.gc();
  }




  public final void setBackgroundRgb(int r, int g, int b)
  {
    hasBackground = true;
    backgroundColor = rgb(r, g, b);
  }


  public final void setBackgroundColor(int RGBColor)
  {
    hasBackground = true;
    backgroundColor = RGBColor;
  }

  public final void setBackgroundImage(Image image)
  {
    // The previous image is dropped, with a gc request, before the new one is kept.
    clearBackgroundImage();
    hasBackground = true;
    this.backgroundImage = image;
  }





  public final void reset() throws Exception
  {
    //clean up.
    backgroundImage = null;
    active = false;
    releaseChildren();
    clearBackgroundImage();

  }







  public final void paintBackground(Graphics g)
  {
    if (!hasBackground)
    {
      return;
    }

    // Clipping is reset first so a clip left by earlier drawing cannot cut off the background.
    clipToScreen(g);


    g.setColor(backgroundColor);
    g.fillRect(0, 0, screenWidth, screenHeight);

    if (backgroundImage != null)
    {
      // Centers the image: a 120-pixel image on a 176-pixel screen lands at x 28.
      int baseX = (screenWidth - backgroundImage.getWidth()) / 2;
      int baseY = (screenHeight - backgroundImage.getHeight()) / 2;


      g.drawImage(backgroundImage, baseX, baseY, Graphics.TOP | Graphics.LEFT);

    }

  }






}

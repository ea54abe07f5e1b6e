/*
 * Holds one image with a fixed-point position, an anchor and an optional TimedAction that drives
 * it. setPosition stores pixel coordinates shifted into game units, and paint divides by
 * game.unitSize before drawing. update(int) first advances the behavior and records whether it has
 * settled. It then calls the subclass hook advance and returns that result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageObject extends BaseScreen {
   public Image image;
   public int imageHeight;
   public int imageWidth;
   public int posX;
   public int posY;
   /**
    * setBehavior points this action's target back at this object.
    */
   public TimedAction behavior = null;
   public int anchor;
   public int anchorX;
   public int anchorY;
   public int cropX;
   public int cropY;
   public boolean settled;

   public ImageObject() {
      this.setImage((Image)null);
   }

   public ImageObject(String name) {
      this.setImage(loadImage(name));
   }

   public void update() {
      this.image = null;
      this.releaseBehavior();
      this.behavior = null;
   }

   /**
    * The action's own update runs before the reference is dropped, as setBehavior also does for
    * the action it replaces.
    */
   public final void releaseBehavior() {
      if (this.behavior != null) {
         this.behavior.update();
         this.behavior = null;
      }

   }

   /**
    * The action must not be null, since its target is set at once. resetBehavior then clears its
    * fired state and marks this object unsettled.
    */
   public final void setBehavior(TimedAction action) {
      if (this.behavior != null) {
         this.behavior.update();
         this.behavior = null;
      }

      this.behavior = action;
      this.behavior.target = this;
      this.resetBehavior();
   }

   public void paint(Graphics g) {
      this.paintAt(g, this.posX / game.unitSize, this.posY / game.unitSize);
   }

   public void paintAt(Graphics g, int x, int y) {
      g.drawImage(this.image, x, y, this.anchor);
   }

   public final void resetBehavior() {
      this.behavior.clearFired();
      this.settled = false;
      this.behavior.shouldStart(1);
   }

   /**
    * The bit values match the MIDP Graphics anchors: 8 RIGHT, 4 LEFT, 1 HCENTER, 16 TOP, 32 BOTTOM
    * and 2 VCENTER. anchorX and anchorY are the offsets from the anchor point to the image's
    * top-left corner, which AnimatedSprite.drawFrame uses. An axis with no matching bit keeps
    * -2000000000.
    */
   public final void setAnchor(int anchor) {
      this.anchor = anchor;
      this.anchorY = this.anchorX = -2000000000;
      if ((anchor & 8) > 0) {
         this.anchorX = -this.imageWidth;
      } else if ((anchor & 4) > 0) {
         this.anchorX = 0;
      } else if ((anchor & 1) > 0) {
         this.anchorX = -(this.imageWidth / 2);
      }

      if ((anchor & 16) > 0) {
         this.anchorY = 0;
      } else if ((anchor & 32) > 0) {
         this.anchorY = -this.imageHeight;
      } else if ((anchor & 2) > 0) {
         this.anchorY = -(this.imageHeight / 2);
      }

   }

   public final void setPosition(int x, int y) {
      // Example: with unitShift 4, setPosition(10, 3) stores 160 and 48.
      this.posX = x << game.unitShift;
      this.posY = y << game.unitShift;
   }

   public final boolean update(int delta) {
      if (this.behavior != null) {
         this.settled = this.behavior.advance(delta);
      }

      return this.advance(delta);
   }

   /**
    * AnimatedSprite overrides this to step frames and report finished.
    */
   public boolean advance(int delta) {
      return false;
   }

   private void setImage(Image image) {
      this.imageHeight = this.imageWidth = 0;
      this.image = image;
      if (this.image != null) {
         this.imageWidth = this.image.getWidth();
         this.imageHeight = this.image.getHeight();
      }

      this.cropX = this.cropY = 0;
      // 20 is Graphics.TOP | Graphics.LEFT. settled starts true, and resetBehavior clears it.
      this.anchor = 20;
      this.anchorY = this.anchorX = 0;
      this.posY = this.posX = 0;
      this.settled = true;
   }
}

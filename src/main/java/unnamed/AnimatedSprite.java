/*
 * Plays frame animations cut from one sprite sheet, on top of ImageObject's position and behavior
 * handling. setSheet splits the sheet into a grid of equal cells, and buildFrames lists every cell
 * row by row as the default frame sequence. After prepare, addFrame can build a custom sequence.
 * advance turns elapsed time into a frame index, looping back to loopStart or stopping on the last
 * frame, and drawFrame clips to one cell to show it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends ImageObject {
   public int frameDuration = 0;
   public int currentFrame = 0;
   public int frameCount;
   public boolean finished = false;
   public int elapsed = 0;
   public int loopStart = 0;
   /**
    * Points that hold a cell's column and row. drawFrame multiplies them by the frame size to find
    * the cell's pixels in the sheet.
    */
   public Vector frames = new Vector();
   public boolean looping;
   public int columns = 0;
   public int rows = 0;

   public AnimatedSprite() {
   }

   public AnimatedSprite(String name, int frameWidth, int frameHeight) {
      this.setSheet(loadImage(name), frameWidth, frameHeight);
   }

   /**
    * Releases the sheet and the behavior through ImageObject.update, then drops the frame list.
    * After this call, addFrame, prepare and drawing throw because frames is null.
    */
   public final void update() {
      super.update();
      this.frames.removeAllElements();
      this.frames = null;
   }

   public final void addFrame(int column, int row) {
      this.frames.addElement(new Point(column, row));
      this.frameCount = this.frames.size();
   }

   public final void prepare() {
      this.frameCount = 0;
      this.frames.removeAllElements();
   }

   public final void buildFrames() {
      this.prepare();

      for(int row = 0; row < this.rows; ++row) {
         for(int column = 0; column < this.columns; ++column) {
            this.addFrame(column, row);
         }
      }

   }

   public final void paint(Graphics g) {
      this.paintAt(g, this.posX / game.unitSize, this.posY / game.unitSize);
   }

   public final void paintAt(Graphics g, int x, int y) {
      this.drawFrame(g, x, y, this.currentFrame);
   }

   /**
    * Clipping to the frame rectangle and drawing the whole sheet shifted up and left by the cell's
    * pixel offset leaves only that cell visible. Example: cell (2, 1) with 16x16 frames draws the
    * sheet at drawX - 32, drawY - 16.
    */
   public final void drawFrame(Graphics g, int x, int y, int frame) {
      int drawX = x + this.anchorX;
      int drawY = y + this.anchorY;
      Point cell = (Point)this.frames.elementAt(frame);
      this.cropX = cell.x * this.imageWidth;
      this.cropY = cell.y * this.imageHeight;
      game.pushClip(g, drawX, drawY, this.imageWidth, this.imageHeight);
      g.drawImage(this.image, drawX - this.cropX, drawY - this.cropY, 20);
      game.popClip(g);
   }

   public final void resetAnimation() {
      this.finished = false;
      this.currentFrame = 0;
   }

   /**
    * A frame at or past frameCount is ignored. setSheet turns looping off again, so this must be
    * called after setSheet.
    */
   public final void setLoopStart(int frame) {
      if (frame < this.frameCount) {
         this.looping = true;
         this.loopStart = frame;
      }

   }

   /**
    * A whole period is counted only while elapsed exceeds frameDuration, and the remainder stays
    * in elapsed for the next call. Example: frameDuration 100 and delta 250 give two steps with 50
    * left. With frameDuration 0, time builds up but the frame never moves.
    */
   public final boolean advance(int delta) {
      int frame = 0;
      this.elapsed += delta;
      if (this.frameDuration > 0) {
         for(; this.elapsed > this.frameDuration; this.elapsed -= this.frameDuration) {
            ++frame;
         }

         if ((frame += this.currentFrame) >= this.frameCount) {
            if (this.looping) {
               // With 8 frames and loopStart 3, frame 9 becomes (9 - 3) % 5 + 3 = 4.
               frame = (frame - this.loopStart) % (this.frameCount - this.loopStart) + this.loopStart;
            } else {
               frame = this.frameCount - 1;
               this.finished = true;
            }
         }

         this.currentFrame = frame;
      }

      return this.finished;
   }

   public final void setSheet(Image sheet, int frameWidth, int frameHeight) {
      this.image = sheet;
      this.frameCount = 0;
      this.looping = false;
      this.imageWidth = frameWidth;
      this.imageHeight = frameHeight;
      // Integer division drops any leftover strip at the right or bottom edge of the sheet.
      this.columns = this.image.getWidth() / frameWidth;
      this.rows = this.image.getHeight() / frameHeight;
      this.buildFrames();
   }
}

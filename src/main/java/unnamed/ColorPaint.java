/*
 * Draws text with a bitmap font, rendering each glyph on first use into a trimmed image in the
 * current colour, with an optional one-pixel outline in the shadow colour. Font data is loaded
 * once per name into a static table that all instances share. Glyph images and their offsets are
 * cached per instance, by character index counted from firstChar. Changing the colour or the
 * shadow colour empties that cache, so glyphs are rebuilt on the next draw. drawChar relies on
 * renderGlyph filling glyphX and glyphY alongside each image.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorPaint extends TextRenderer {
   public boolean outlined = false;
   public Image[] glyphImages;
   public int[] glyphY;
   public int[] glyphX;
   public PackedSheet fontData;
   /**
    * Running total of bytes allocated for glyph pixel buffers, at four per pixel before trimming.
    * clearCache does not lower it.
    */
   public int memoryUsed;
   public static Hashtable fonts;

   public ColorPaint(String name) {
      if (fonts == null) {
         fonts = new Hashtable();
      }

      fontData = (PackedSheet)fonts.get(name);
      if (this.fontData == null) {
         fontData = new PackedSheet(name);
         fonts.put(name, fontData);
      }

      glyphImages = new Image[this.fontData.charCount];
      glyphY = new int[this.fontData.charCount];
      glyphX = new int[this.fontData.charCount];
   }

   private boolean covers(char ch) {
      return ch >= fontData.firstChar && ch <= this.fontData.lastChar;
   }

   /**
    * The index is computed before the range check but is only used when the character is covered.
    */
   public final int charWidth(char ch) {
      int index = ch - fontData.firstChar;
      // Covered characters advance by their bitmap width plus one pixel of spacing. Others advance
      // by halfTileWidth and draw nothing.
      return this.covers(ch) ? fontData.charWidths[index] + 1 : fontData.halfTileWidth;
   }

   /**
    * Nulls every cached glyph and then asks the VM to collect, so the dropped bitmaps can be
    * reclaimed before glyphs are rebuilt in the new colour.
    */
   private void clearCache() {
      for(int i = 0; i < fontData.charCount; ++i) {
         this.glyphImages[i] = null;
      }

      System.gc();
   }

   public final void drawChar(Graphics g, char ch, int x, int y) {
      if (this.covers(ch)) {
         Image glyph = this.renderGlyph(ch);
         int index = ch - fontData.firstChar;
         // glyphX and glyphY shift the trimmed image back to where its first opaque pixel sat in
         // the full cell. Anchor 20 is Graphics.TOP | Graphics.LEFT.
         g.drawImage(glyph, x + glyphX[index], y + glyphY[index], 20);
      }
   }

   public final int getHeight() {
      return fontData.tileHeight;
   }

   public final void setColor(int color) {
      if (color != this.color) {
         this.color = color;
         this.clearCache();
      }
   }

   /**
    * A change turns outlining on, and no code here turns it off again. Passing the current shadow
    * colour changes nothing, outlining included.
    */
   public final void setShadowColor(int shadowColor) {
      if (shadowColor != this.shadowColor) {
         this.outlined = true;
         this.shadowColor = shadowColor;
         this.clearCache();
      }
   }

   private Image renderGlyph(char ch) {
      int index = ch - fontData.firstChar;
      if (this.glyphImages[index] == null) {
         int transparent = 16711935;
         // The outline needs one extra pixel on each side, so the buffer grows by two in each
         // direction and glyph pixels are written at offset (1, 1).
         int width = fontData.charWidths[index] + (this.outlined ? 2 : 0);
         int height = fontData.tileWidth + (this.outlined ? 2 : 0);
         int[] rgb = new int[width * height];
         this.memoryUsed += width * height * 4;
         // Each glyph's bits start tileHeight bytes after the previous glyph's in pixels.
         int bit = index * fontData.tileHeight * 8;

         int y;
         int x;
         int pixel;
         // unpack the 1-bit glyph bitmap into ARGB pixels
         for(y = 0; y < fontData.tileWidth; ++y) {
            for(x = 0; x < fontData.tileWidth; ++x) {
               int byteIndex = bit / 8;
               int packed = fontData.pixels[byteIndex];
               // Bits are taken most significant first within each byte, so stream bit 8 is the
               // top bit (mask 128) of the second byte.
               int mask = 1 << 7 - bit % 8;
               mask &= packed;
               // Columns beyond the glyph's own width still consume their bits, which keeps each
               // following row aligned, but they are not stored.
               if (x < width) {
                  if (mask > 0) {
                     rgb[x + (this.outlined ? 1 : 0) + (y + (this.outlined ? 1 : 0)) * width] = this.color;
                  } else {
                     rgb[x + (this.outlined ? 1 : 0) + (y + (this.outlined ? 1 : 0)) * width] = transparent;
                  }
               }

               ++bit;
            }
         }

         // paint the outline around every glyph pixel
         if (this.outlined) {
            for(y = 0; y < height; ++y) {
               for(x = 0; x < width; ++x) {
                  boolean touchesGlyph = false;
                  pixel = rgb[x + y * width];
                  // Only a non-glyph pixel can become outline. It turns to shadowColor when any of
                  // its eight neighbours holds the glyph colour, which is checked by value
                  // equality with color.
                  if (pixel != this.color) {
                     for(int dy = -1; dy <= 1; ++dy) {
                        for(int dx = -1; dx <= 1; ++dx) {
                           int nx = x + dx;
                           int ny = y + dy;
                           if (nx >= 0 && nx < width && ny >= 0 && ny < height) {
                              int neighbour = rgb[nx + ny * width];
                              if (neighbour == this.color) {
                                 touchesGlyph = true;
                              }
                           }
                        }
                     }

                     if (touchesGlyph) {
                        rgb[x + y * width] = this.shadowColor;
                     }
                  }
               }
            }
         }

         int minX = width;
         int maxX = 0;
         int minY = height;
         int maxY = 0;

         // find the bounds of the opaque pixels
         for(y = 0; y < height; ++y) {
            for(x = 0; x < width; ++x) {
               pixel = rgb[x + y * width];
               // A pixel counts toward the bounds when its int value is zero or negative, which is
               // the case whenever its top bit is set, as for a colour with a high alpha byte.
               if (pixel <= 0) {
                  if (x < minX) {
                     minX = x;
                  }

                  if (x > maxX) {
                     maxX = x;
                  }

                  if (y > maxY) {
                     maxY = y;
                  }

                  if (y < minY) {
                     minY = y;
                  }
               }
            }
         }

         // A glyph with no opaque pixel, such as a space, keeps its one transparent corner pixel.
         if (maxX < minX) {
            minX = maxX;
            minY = maxY;
         }

         int trimmedWidth = maxX - minX + 1;
         int trimmedHeight = maxY - minY + 1;

         // move the trimmed glyph to the start of the buffer
         for(y = 0; y < trimmedHeight; ++y) {
            // The copy can run forward in the same buffer because each target index x + y *
            // trimmedWidth is never past its source minX + x + (minY + y) * width, since
            // trimmedWidth is at most width.
            for(x = 0; x < trimmedWidth; ++x) {
               rgb[x + y * trimmedWidth] = rgb[minX + x + (minY + y) * width];
            }
         }

         // Example: a glyph whose first opaque pixel is at (1, 2) stores glyphX 1 and glyphY 2,
         // and drawChar then draws it at x + 1, y + 2.
         this.glyphY[index] = minY;
         this.glyphX[index] = minX;
         this.glyphImages[index] = createImage(rgb, trimmedWidth, trimmedHeight);
      }

      return this.glyphImages[index];
   }
}

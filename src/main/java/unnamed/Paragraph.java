/*
 * Groups a fixed array of text lines. The constructor copies the Vector, so callers can clear and
 * reuse it afterwards. update releases each line and its text.
 */
package unnamed;

import java.util.Vector;

public final class Paragraph extends BaseScreen {
   public int lineCount;
   public TextLine[] lines;

   public Paragraph(Vector lineVector) {
      this.lines = new TextLine[lineVector.size()];
      lineVector.copyInto(this.lines);
      this.lineCount = this.lines.length;
   }

   public final void update() {
      for(int i = 0; i < this.lines.length; ++i) {
         this.lines[i].text = null;
         this.lines[i] = null;
      }
   }
}

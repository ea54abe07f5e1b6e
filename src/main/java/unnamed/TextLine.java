/*
 * One wrapped line of text, with its measured width and the left offset that centres it within
 * maxWidth.
 */
package unnamed;

public final class TextLine {
   public String text;
   public int offset;
   public int width;

   public TextLine(String text, int length, int width, int maxWidth) {
      this.text = text;
      this.width = width;
      // Subtraction binds tighter than the shift: maxWidth 100 and width 60 give offset 20.
      this.offset = maxWidth - width >> 1;
   }
}

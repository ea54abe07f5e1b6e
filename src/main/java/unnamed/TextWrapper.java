/*
 * Breaks text into centred lines that fit a pixel width, and groups them into Paragraphs. wrap
 * pulls words from one shared Tokenizer, honours its line and paragraph breaks, and measures each
 * candidate line with the given TextRenderer. regroup then repacks the lines into groups of a
 * fixed line count.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper {
   private static Tokenizer tokenizer = new Tokenizer();

   /**
    * A group never spans two input paragraphs, so a paragraph's leftover lines form a shorter
    * group. Example: paragraphs of 5 and 2 lines with linesPerGroup 3 give groups of 3, 2 and 2.
    */
   public static Paragraph[] regroup(Paragraph[] paragraphs, int linesPerGroup) {
      Vector groups = new Vector();
      Vector current = new Vector();

      for(int p = 0; p < paragraphs.length; ++p) {
         for(int line = 0; line < paragraphs[p].lineCount; ++line) {
            current.addElement(paragraphs[p].lines[line]);
            if (current.size() >= linesPerGroup) {
               groups.addElement(new Paragraph(current));
               current.removeAllElements();
            }
         }

         if (current.size() > 0) {
            groups.addElement(new Paragraph(current));
            current.removeAllElements();
         }
      }

      Paragraph[] result = new Paragraph[groups.size()];
      groups.copyInto(result);
      return result;
   }

   public static Paragraph[] wrap(String text, char lineBreak, char paragraphBreak, TextRenderer renderer, int maxWidth) {
      tokenizer.reset(text, lineBreak, paragraphBreak);
      String line = "";
      String token = tokenizer.nextToken();
      Vector lines = new Vector();
      Vector paragraphs = new Vector();
      int lineWidth = 0;

      while(token != null) {
         // Each pending line break ends the current line, so a second break in a row adds an empty
         // line.
         for(int i = 0; i < tokenizer.openCount; ++i) {
            addLine(lines, line, renderer, maxWidth);
            line = "";
         }

         if (tokenizer.closeCount > 0) {
            addLine(lines, line, renderer, maxWidth);
            paragraphs.addElement(new Paragraph(lines));
            lines.removeAllElements();
            line = "";
         }

         lineWidth = renderer.stringWidth(line);
         String word = token;
         if (lineWidth != 0) {
            token = " " + token;
         }

         int tokenWidth = renderer.stringWidth(token);
         // A line breaks when the word would reach maxWidth, not only when it would pass it.
         // Example: with maxWidth 50, a line of width 30 plus " cd" of width 25 gives 55, so the
         // line is emitted and "cd" starts the next line without its space.
         if (lineWidth + tokenWidth >= maxWidth && lineWidth != 0) {
            addLine(lines, line, renderer, maxWidth);
            line = word;
         } else {
            line = line + token;
         }

         token = tokenizer.nextToken();
         // lineWidth was measured before the last word was added. When the line was empty, the
         // final word is emitted here; otherwise the check after the loop emits the line.
         if (token == null && tokenWidth != 0 && lineWidth == 0) {
            addLine(lines, word, renderer, maxWidth);
         }
      }

      if (lineWidth != 0) {
         addLine(lines, line, renderer, maxWidth);
      }

      // The last Paragraph is always added, so text that yields no tokens gives one Paragraph with
      // no lines.
      paragraphs.addElement(new Paragraph(lines));
      Paragraph[] result = new Paragraph[paragraphs.size()];
      paragraphs.copyInto(result);

      for(int i = 0; i < paragraphs.size(); ++i) {
      }

      return result;
   }

   private static void addLine(Vector lines, String line, TextRenderer renderer, int maxWidth) {
      lines.addElement(new TextLine(line, line.length(), renderer.stringWidth(line), maxWidth));
   }
}

/*
 * Base for text widgets that show one wrapped paragraph at a time. The constructor wraps the text
 * with TextWrapper and sizes itself to the tallest paragraph unless a height is given. advance
 * moves to the next paragraph through the subclass's moveTo when there is key input and the widget
 * is settled.
 */
package unnamed;

public abstract class ItemList extends ImageObject
{



  //index of the current item in items array.
  public int index;

  public int itemHeight;
  public int itemCount;
  public boolean finished;

  public Paragraph[] items;
  public int maxHeight = 0;





public TextRenderer font;

  public ItemList(String text, TextRenderer font, int Width, int Height, int padding)
  { 
    this.imageWidth = Width; 
    this.font = font;


    text.hashCode();
    // The wrap width leaves padding on each side: Width 120 with padding 3 gives 114.
    items = TextWrapper.wrap(text, '|', '^', font, Width - (padding * 2));
    itemCount = items.length;

    itemHeight = font.getHeight();

    for (int n = 0; n < itemCount; n++)
    {
      maxHeight = Math.max(maxHeight, items[n].lineCount * itemHeight);
    }
    imageHeight = maxHeight;

    // -1 keeps the height of the tallest paragraph.
    if (Height != -1)
    {
      imageHeight = Height;
    }

    finished = false;

  }





  public final void update()
	{

    for (int i = 0; i < items.length; i++)
    {
      items[i].update();
			items[i] = null;
      
		}
	}





  public final void resizeItems(int lineCount)
  {
    items = TextWrapper.regroup(items, lineCount);
    itemCount = items.length;
    imageHeight = lineCount * itemHeight;
    
    
    
  }

  public abstract boolean moveTo(int index);


  public final boolean advance(int timeDelta)
  {


    if (game.hasKeyEvents())
    {
      advance();
    }

    return finished;
  }




   public final void advance()
  {

    if (finished)
    {
      return;
    }
    if (settled)
    {
      // moveTo returns true once past the last paragraph, which marks the list finished for good.
      finished = moveTo(index + 1);

      game.resetEventCounts();
      game.resetInput();
    }
  }






}

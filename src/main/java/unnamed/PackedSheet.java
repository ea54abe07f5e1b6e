package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Font sheet read from a resource: a 16-byte header, one width byte per character, then
 * tileHeight pixel bytes per character.
 */
public final class PackedSheet
{






  public  byte  pixels[] ;
  public  byte  charWidths[] ;
  public  int   lastChar, charCount;
  public  int   tileHeight;
  public  int   firstChar;
  public  int   tileWidth, halfTileWidth;


  public PackedSheet(String filename)
  {
    InputStream is;
    DataInputStream dos;
    try
    {
      is = getClass().getResourceAsStream("/" + filename);

      dos = new DataInputStream(is);

    
      byte[] b = new byte [13];
      
      // header: first and last character code, tile width, tile height, 12 reserved bytes
      firstChar = dos.readUnsignedByte();
      lastChar = dos.readUnsignedByte();
			// The range is inclusive, so codes 32 to 127 give 96 characters.
			charCount = lastChar - firstChar + 1;

      tileWidth = dos.readUnsignedByte();
      tileHeight = dos.readUnsignedByte();

      // Skips the 12 reserved header bytes.
      dos.readFully(b, 0, 12);
      
      
      charWidths = new byte[charCount];
      // readFully reads on until every byte is in, however few bytes a single read gives.
      dos.readFully(charWidths, 0 , charCount);
      
      
      pixels = new byte [charCount * tileHeight];
      
      dos.readFully(pixels, 0, charCount * tileHeight);

    
      dos.close();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }

    // Runs even when loading throws, leaving 0 if tileWidth was never read.
    halfTileWidth = tileWidth >> 1;
  }





}

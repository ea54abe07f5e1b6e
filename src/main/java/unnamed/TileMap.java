/*
 * Two-layer map of 16×16-pixel tiles cut from one tileset image. load reads a binary resource into
 * a ground layer, an overlay layer and a block of flag bytes. scrollTo clamps a pixel camera
 * position so the view stays inside the map. drawLayers then paints the visible tiles, every
 * ground tile first and then each nonzero overlay tile over it. A tile value numbers the tileset's
 * tiles row by row.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{




  public Image tileset = null;
  public byte[] flags;
  public int flagLength;

  public int viewX, viewY;
  public int viewTilesW, viewTilesH;

   public int[][] groundLayer;
   public int[][] overlayLayer;
  
  public int mapWidth = 60;
  public int mapHeight = 50;
  public int tilesPerRow;


  public TileMap(Image tileset, int viewWidth, int viewHeight)
  {    
    this.viewTilesW = viewWidth;
    this.viewTilesH = viewHeight;

    this.tileset = tileset;

    viewX = viewY = 0;

    // tiles are 16x16 pixels
    this.tilesPerRow = this.tileset.getWidth() >> 4;


  }

  public final void load(String path)
  {
    try
    {

      InputStream is;
      DataInputStream dos;

      is = getClass().getResourceAsStream("/" + path);
      dos = new DataInputStream(is);
      int magic = dos.readInt();
      // After the leading int, the header fields are little-endian and are read by readLittleInt.
      this.mapWidth = readLittleInt(dos);
      this.mapHeight = readLittleInt(dos);
      int tileWidth = readLittleInt(dos);
      int tileHeight = readLittleInt(dos);

      // Two 32-byte blocks of the header are skipped.
      int ver = 32;
      byte[] midpPad = new byte[ver];
      dos.readFully(midpPad, 0, ver);

      dos.readFully(midpPad, 0, ver);
      int flagStart = readLittleInt(dos);

      flagLength = readLittleInt(dos);

      // cell size: 1 = 16-bit, 2 = 32-bit, anything else = 8-bit
      int cellFormat = readLittleInt(dos);

      int flagMode = readLittleInt(dos);

      int listMode = readLittleInt(dos);


      groundLayer = new int[this.mapHeight][this.mapWidth];

      overlayLayer = new int[this.mapHeight][this.mapWidth];


      // The file holds the ground layer and then the overlay layer, each row by row, followed by
      // flagLength flag bytes.
      if (cellFormat == 1)
      {
        for (int iy = 0; iy < this.mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {
            int value = (dos.readByte() & 255);
            int value2 = (dos.readByte() & 255) << 8;
            // Low byte first: bytes 52 and 1 give 52 + 256 = 308.
            groundLayer[iy][ix] = value | value2;
          }
        }


        for (int iy = 0; iy < mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {

            int value = (dos.readByte() & 255);
            int value2 = (dos.readByte() & 255) << 8;



            overlayLayer[iy][ix] = value | value2;
          }
        }
      }
      else if (cellFormat == 2)
      {
        for (int iy = 0; iy < this.mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {
            int value = (dos.readByte() & 255);
            int value2 = (dos.readByte() & 255) << 8;
            int value1 = (dos.readByte() & 255) << 16;
            int value3 = (dos.readByte() & 255) << 24;


            // A top byte of 128 or more makes the value negative.
            groundLayer[iy][ix] = value | value2 | value1 | value3;
          }
        }



        for (int iy = 0; iy < this.mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {
            int value = (dos.readByte() & 255);
            int value2 = (dos.readByte() & 255) << 8;
            int value1 = (dos.readByte() & 255) << 16;
            int value3 = (dos.readByte() & 255) << 24;



            overlayLayer[iy][ix] = value | value2 | value1 | value3;
          }
        }
      }
      else
      {
        byte value = 0;
        for (int iy = 0; iy < this.mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {
            value = dos.readByte();
            groundLayer[iy][ix] = (int) value & 255;
          }
        }

        for (int iy = 0; iy < this.mapHeight; iy++)
        {
          for (int ix = 0; ix < this.mapWidth; ix++)
          {
            value = dos.readByte();

            overlayLayer[iy][ix] = (int) value & 255;
          }
        }

      }
      flags = new byte[flagLength];
      dos.readFully(flags, 0, flagLength);
      dos.close();
      is.close();

    }
    catch (Exception e)
    {
      // Any failure, including a missing resource, is printed and swallowed, so the map keeps
      // whatever was allocated or read before it.
      System.out.println( e.getMessage() + "  abreaMapaPau!!!" );
    }

  }

  public final void drawLayers( Graphics g)
  {
    // The low 4 bits are the offset inside a tile and the rest is the tile index: viewX 37 gives
    // px 5 and mx 2, so drawing starts 5 pixels left of the screen edge.
    int px = this.viewX & 0xF;
    int py = this.viewY & 0xF;

    int mx = this.viewX >> 4;
    int my = this.viewY >> 4;

    // one extra column/row when the view is not tile aligned
    int pz1 = (int) (px > 0 ? 1 : 0);
    int pz2 = (int) (py > 0 ? 1 : 0);


    int x1 = -px;
    int y1 = -py;
    int x0 = mx;
    int y0 = my;


    // When viewX comes from scrollTo, mx + mxsize never passes mapWidth, because an unaligned view
    // is at least one tile short of the right edge; rows work the same way.
    int mxsize = this.viewTilesW + pz1;
    int mysize = this.viewTilesH + pz2;


    for (int iy = 0; iy < mysize; iy++)
    {
      for (int ix = 0; ix < mxsize; ix++)
      {
        int value = groundLayer[y0][x0];
        // With 8 tiles per row, value 19 reads column 3, row 2, at pixel 48, 32.
        int tileX = (value % this.tilesPerRow) * 16;
        int tileY = (value / this.tilesPerRow) * 16;

        // Transform 0 draws the region unrotated, and anchor 0 counts as top-left.
        g.drawRegion(this.tileset, tileX, tileY, 16, 16, 0, x1 + (ix * 16), y1 + (iy * 16), 0);

        x0++;
      }
      x0 = mx;
      y0++;
    }




    //resets the coords
    x0 = mx;
    y0 = my;
    // second layer
    for (int iy = 0; iy < mysize; iy++)
    {
      for (int ix = 0; ix < mxsize; ix++)
      {
        int value = overlayLayer[y0][x0];
        
        // Overlay value 0 means empty, so tileset tile 0 never appears on this layer.
        if (value != 0)
        {
          int tileX = (value % this.tilesPerRow) * 16;
          int tileY = (value / this.tilesPerRow) * 16;
          g.drawRegion(this.tileset, tileX, tileY, 16, 16, 0, x1 + (ix * 16), y1 + (iy * 16), 0);
        }
       
        x0++;
      }
      x0 = mx;
      y0++;
    }

  }
	
	public final void scrollTo( int x, int y )
	{
		int tx = x >> 4;
		int ty = y >> 4;
		// E.g. mapWidth 60 and 11 view tiles cap viewX at 784: x 900 gives 784, and x -5 gives 0
		// because -5 >> 4 is -1.
		this.viewX = (((tx < 0))?0:((tx >= (this.mapWidth - this.viewTilesW)))?(this.mapWidth - this.viewTilesW) << 4:x);
		this.viewY = (((ty < 0))?0:((ty >= (this.mapHeight - this.viewTilesH)))?(this.mapHeight - this.viewTilesH) << 4:y);
	}



  private static int readLittleInt(DataInputStream in) throws IOException
  {
    // The first byte read is the lowest: 60, 0, 0, 0 gives 60.
    int byte1 = in.readByte() & 255;
    int byte2 = (in.readByte() & 255) << 8;
    int byte3 = (in.readByte() & 255) << 16;
    int byte4 = (in.readByte() & 255) << 24;
    return byte1 | byte2 | byte3 | byte4;
  }

  public final void dispose()
  {
    tileset = null;
    groundLayer = null;
    overlayLayer = null;
    flags = null;
  }


}

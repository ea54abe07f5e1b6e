/*
 * Builds a sprite from 8-pixel tiles cut from a single-row strip image. The constructor loads the
 * strip, or uses the image it is given, and reads a binary map of frames, each a grid of cells
 * that hold tile indices. drawTiles paints one frame cell by cell. drawAt takes the current
 * frame's column and row from the inherited frames vector and adds the anchor offset. The Bundle
 * constructor assigns references, so the two objects share the same index array and image.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Slot extends TileSheet {

    public int cellCols;
    public int cellRows;

    /** Copy constructor */
    public Slot(Bundle other) {
        this.cellCols = other.cellCols;
        this.cellRows = other.cellRows;
        this.tileIndices = other.tileIndices;
        this.tileImage = other.tileImage;
        this.frameCols = other.frameCols;
        this.frameRows = other.frameRows;
        this.frameWidth = other.frameWidth;
        this.frameHeight = other.frameHeight;
    }

    /**
     * A null image means the strip is loaded from imagePath.
     */
    public Slot(String imagePath, String mapPath, Image image) {
        if (image == null) {
            try {
                this.tileImage = Image.createImage("/" + imagePath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            this.tileImage = image;
        }
        this.tileImage.getHeight();
        try {
            InputStream in = this.getClass().getResourceAsStream("/" + mapPath);
            byte[] buf = new byte[4];
            // Map header is four 4-byte ints: frameCols, frameRows, cellCols, cellRows. Then come
            // 2-byte cell values, then frameWidth and frameHeight. For example, 2x1 frames of 3x2
            // cells gives 12 values, 24 bytes.
            in.read(buf, 0, 4);
            this.frameCols = readInt(buf);
            in.read(buf, 0, 4);
            this.frameRows = readInt(buf);
            in.read(buf, 0, 4);
            this.cellCols = readInt(buf);
            in.read(buf, 0, 4);
            this.cellRows = readInt(buf);
            // Frame index is col + frameCols * row and cell index is r2 * cellCols + c2. drawTiles
            // relies on the same layout.
            this.tileIndices = new int[this.frameCols * this.frameRows][this.cellCols * this.cellRows];
            for (int row = 0; row < this.frameRows; row++) {
                for (int col = 0; col < this.frameCols; col++) {
                    for (int r2 = 0; r2 < this.cellRows; r2++) {
                        for (int c2 = 0; c2 < this.cellCols; c2++) {
                            in.read(buf, 0, 2);
                            this.tileIndices[col + this.frameCols * row][r2 * this.cellCols + c2] = readShort(buf);
                        }
                    }
                }
            }
            // The frame size comes after all the cell values.
            in.read(buf, 0, 4);
            this.frameWidth = readInt(buf);
            in.read(buf, 0, 4);
            this.frameHeight = readInt(buf);
            System.out.println("CHARW " + this.frameWidth + "CHARH " + this.frameHeight);
            in.close();
        } catch (Exception ex) {
            // Any failure, including a missing map resource, is only printed. Fields read so far
            // keep their values, and the rest stay at their defaults.
            System.out.println(ex.getMessage() + "  abreaMapaPau!!!");
        }
    }

    /**
     * Draws one frame as cellRows rows of cellCols cells, each 8 pixels square, starting at x, y.
     */
    public final void drawTiles(Graphics gfx, int x, int y, int frameCol, int frameRow) {
        int drawY = y;
        // This matches the constructor's layout. For example, frameCol 1 and frameRow 2 with
        // frameCols 3 give frame 7.
        int frame = frameCol + frameRow * this.frameCols;
        // cell runs row by row, which matches the index r2 * cellCols + c2 used when loading.
        int cell = 0;
        for (int row = 0; row < this.cellRows; row++) {
            int drawX = x;
            for (int col = 0; col < this.cellCols; col++) {
                int tile;
                // negative entries are empty cells
                if ((tile = this.tileIndices[frame][cell]) >= 0) {
                    // Tile n is taken from x = n * 8, y = 0 of the strip, so tile 5 covers pixels
                    // 40 to 47.
                    gfx.drawRegion(this.tileImage, tile << 3, 0, 8, 8, 0, drawX, drawY, 0);
                }
                drawX += 8;
                cell++;
            }
            drawY += 8;
        }
    }

    public final void drawAt(Graphics gfx, int x, int y) {
        int drawX = x + this.anchorX;
        int drawY = y + this.anchorY;
        // Each frames entry is a Point whose x is the frame column and whose y is the frame row.
        Point frame = (Point) this.frames.elementAt(this.currentFrame);
        this.drawTiles(gfx, drawX, drawY, frame.x, frame.y);
    }

    /**
     * After this the slot cannot be drawn until the image and indices are set again.
     */
    public final void unload() {
        this.tileImage = null;
        this.tileIndices = null;
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Slot extends TileSheet {

    public int cols;
    public int rows2;

    /** Copy constructor */
    public Slot(Bundle other) {
        this.cols = other.cols;
        this.rows2 = other.rows2;
        this.tileIndices = other.tileIndices;
        this.image2 = other.image2;
        this.frameCols = other.frameCols;
        this.frameRows = other.frameRows;
        this.frameWidth = other.frameWidth;
        this.frameHeight = other.frameHeight;
    }

    public Slot(String imagePath, String mapPath, Image image) {
        if (image == null) {
            try {
                this.image2 = Image.createImage(new StringBuffer().append("/").append(imagePath).toString());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            this.image2 = image;
        }
        this.image2.getHeight();
        try {
            InputStream in = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(mapPath).toString());
            byte[] buf = new byte[4];
            // Map header is four 4-byte ints: frameCols, frameRows, cols, rows2. Then come 2-byte
            // cell values, then frameWidth and frameHeight. For example, 2x1 frames of 3x2 cells
            // gives 12 values, 24 bytes.
            in.read(buf, 0, 4);
            this.frameCols = readInt(buf);
            in.read(buf, 0, 4);
            this.frameRows = readInt(buf);
            in.read(buf, 0, 4);
            this.cols = readInt(buf);
            in.read(buf, 0, 4);
            this.rows2 = readInt(buf);
            // Frame index is col + frameCols * row and cell index is r2 * cols + c2. drawTiles
            // relies on the same layout.
            this.tileIndices = new int[this.frameCols * this.frameRows][this.cols * this.rows2];
            for (int row = 0; row < this.frameRows; row++) {
                for (int col = 0; col < this.frameCols; col++) {
                    for (int r2 = 0; r2 < this.rows2; r2++) {
                        for (int c2 = 0; c2 < this.cols; c2++) {
                            in.read(buf, 0, 2);
                            this.tileIndices[col + this.frameCols * row][r2 * this.cols + c2] = readShort(buf);
                        }
                    }
                }
            }
            in.read(buf, 0, 4);
            this.frameWidth = readInt(buf);
            in.read(buf, 0, 4);
            this.frameHeight = readInt(buf);
            System.out.println(new StringBuffer().append("CHARW ").append(this.frameWidth).append("CHARH ").append(this.frameHeight).toString());
            in.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(ex.getMessage()).append("  abreaMapaPau!!!").toString());
        }
    }

    /**
     * Draws one frame as rows2 rows of cols cells, each 8 pixels square, starting at x, y.
     */
    public final void drawTiles(Graphics gfx, int x, int y, int frameCol, int frameRow) {
        int drawY = y;
        int frame = frameCol + frameRow * this.frameCols;
        int cell = 0;
        for (int row = 0; row < this.rows2; row++) {
            int drawX = x;
            for (int col = 0; col < this.cols; col++) {
                int tile;
                // negative entries are empty cells
                if ((tile = this.tileIndices[frame][cell]) >= 0) {
                    // The image is read as one row of 8x8 tiles, so tile 5 is the region starting
                    // at x 40, y 0.
                    gfx.drawRegion(this.image2, tile << 3, 0, 8, 8, 0, drawX, drawY, 0);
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
        // The element at frameIndex gives the frame column and row to draw.
        Point frame = (Point) this.frames.elementAt(this.currentFrame);
        this.drawTiles(gfx, drawX, drawY, frame.x, frame.y);
    }

    public final void unload() {
        this.image2 = null;
        this.tileIndices = null;
    }
}

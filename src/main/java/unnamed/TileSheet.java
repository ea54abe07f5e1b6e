/*
 * Animated sprite that also holds tile grid data, with static helpers that build little-endian
 * integers from a byte buffer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class TileSheet extends AnimatedSprite
{
	public int frameWidth;
	public int frameHeight;
	public int frameRows;
	public int frameCols;
	public int[][] tileIndices;
	public Image tileImage;
	
	// Little-endian 16-bit value, high byte keeps its sign
	public static int readShort(byte[] buffer)
	{
		// Bytes {0x34, 0xFF} give -256 | 52 = -204.
		int result = ((buffer[1] << 8) | (buffer[0] & 0xff));
		return result;
	}
	
	// Little-endian 32-bit value
	public static int readInt(byte[] buffer)
	{
		// Every byte is masked, so {1, 0, 0, 0} gives 1.
		int result = ((buffer[3] & 0xff) << 24) |
        ((buffer[2] & 0xff) << 16) |
        ((buffer[1] & 0xff) << 8) |
        (buffer[0] & 0xff);
		return result;
	}
}

/*
 * Shared helpers for colours, images, resource reading, screen scaling and random numbers. Colours
 * are opaque ARGB ints built by rgb, and blendColors mixes two of them on a 0 to 1024 scale.
 * Positions in thousandths of the screen size become pixels through scaleX and scaleY.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public abstract class Utils {

	public final static int COLOR_MAGENTA = rgb(255, 0, 255);
	public final static int COLOR_BLUE	= 	rgb(0, 0, 255);
	public final static int COLOR_YELLOW = 	rgb(255, 255, 0);
	public final static int COLOR_DARK_RED = rgb(160, 0, 0);
	public final static int COLOR_BLACK = 	rgb(0, 0, 0);
	public final static int COLOR_WHITE = 	rgb(0xff, 0xff, 0xff);
	public final static int COLOR_GREY = rgb(0xbe, 0xbe, 0xbe);
	public final static int COLOR_MAROON = rgb(80, 0, 0);	
	public final static int COLOR_ACCENT = rgb(0, 160, 0);
	/** Marks no colour: rgb() never gives 0, since its alpha is always opaque. */
	public final static int COLOR_NONE = 0;
	public final static int highlightColor = rgb(128, 128, 0);
	public final static int frameColor = COLOR_YELLOW;
	public final static int overlayColor = rgb(0, 64, 64);
	public final static int backgroundColor = COLOR_BLACK;

	public static int rgb(int r, int g, int b) {
		return 0xff<<24 | r << 16 | g << 8 | b;
	}

	public static Image createImage(int[] rgbData, 
			int width, int height) {
		return createImageAlpha(rgbData, width, height, true);
	}

	public static Image createImageAlpha(int[] rgbData,
			int width, int height, boolean processAlpha) {
		return Image.createRGBImage(rgbData, width, height, processAlpha);
	}

	public static int blendColors(int color1,
			int color2, int amount) {
		return blendColorsScaled(color1, color2, amount, 1024);
	}

	public static int blendColorsScaled(int color1,
			int color2, int amount, int scale) {
		int r1 = color1 >> 16 & 0xff;
		int g1 = color1 >> 8  & 0xff;
		int b1 = color1       & 0xff;

		int r2 = color2 >> 16 & 0xff;
		int g2 = color2 >> 8  & 0xff;
		int b2 = color2 	  & 0xff;

		// Linear mix per channel: amount 0 gives color1 and amount equal to scale gives color2;
		// e.g. black and white with amount 512 of 1024 give 512*255/1024 = 127 per channel. Input
		// alpha is dropped and the result is opaque.
		int crominv = scale - amount;

		r1 = ((crominv * r1) + (amount * r2)) / scale;
		g1 = ((crominv * g1) + (amount * g2)) / scale;
		b1 = ((crominv * b1) + (amount * b2)) / scale;

		return rgb(r1, g1, b1);
	}

	public static int getResourceSize(String name) {
		InputStream is = openResource(name);
		DataInputStream dis = new DataInputStream(is);
		int size = 0;
		boolean finished = false;
		// Counts bytes by reading one at a time until readByte throws, which DataInputStream does
		// at end of stream.
		while(!finished) {
			try { dis.readByte();
				++size;
			} catch(IOException e) {
				finished = true;
			}
		}
		try {
			dis.close();
		} catch(IOException e) {e.printStackTrace();}
		return size;
	}

	public static InputStream openResource(String name) {
		if(name.charAt(0) != '/') name = "/"+name;
		return BaseScreen.game.getClass().getResourceAsStream(name);
	}

	public static Image loadImage(String name) {
		Image image = null;
		if(name.charAt(0) != '/') name = "/"+name;
		try {
			image = Image.createImage(name);
		} catch(IOException e) {e.printStackTrace();}
		if(image == null) throw new RuntimeException("LoadImage error");
		return image;
	}

	public static String readResourceText(String name) {
		// Opens the resource twice: once to learn its length, then again to read exactly that many
		// bytes, decoded with the platform default charset.
		int size = getResourceSize("/"+name);
		byte cc[] = new byte[size];
		InputStream is = Utils.openResource("/"+name);
		try {
			new DataInputStream(is).readFully(cc, 0, size);
			is.close();
		} catch(IOException e) {e.printStackTrace();}
		String text = new String(cc);
		return text;
	}

	public static int scaleX(int x) {
		// x is in thousandths of the width; e.g. 500 on a 240-pixel screen gives 500*240/1000 =
		// 120.
		return x * BaseScreen.screenWidth / 1000;
	}

	public static int scaleY(int y) {
		return y * BaseScreen.screenHeight / 1000;
	}

	public static Random random = null;

	public static int nextRandom(int maximum) {
		// random starts as null and must be assigned first; maximum must be positive.
		return Math.abs(random.nextInt()) % maximum;
	}

	public static int randomRange(int min, int max) {
		// Both ends are included: randomRange(3, 5) calls nextRandom(3) and adds 0, 1 or 2 to 3.
		return min + nextRandom(max-min+1);
	}
}

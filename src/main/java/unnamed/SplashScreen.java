/*
 * Shows a list of images one at a time, centered on the screen. update(dt) moves to the next image
 * once the accumulated time passes delay or a key event is pending. After the last image it
 * requests the next screen. load restarts the sequence from the first image. slots hold per-image
 * background colors and start as COLOR_NONE, which leaves the background alone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jbase.core.GameBase;

public final class SplashScreen extends Screen {

    public int index;
    public String[] imagePaths;
    public Image image = null;
    public int[] slots;
    public int imageY;
    public int delay;
    public int elapsed;
    public int imageX;
    public Screen next;

    public SplashScreen(String[] _paths, int _delay, Screen _next) {
        this.imagePaths = _paths;
        this.next = _next;
        this.delay = _delay;
        this.slots = new int[_paths.length];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = COLOR_NONE;
        }
    }

    public final void load() {
        this.elapsed = 0;
        this.index = -1;
        this.loadNextImage();
    }

    public final void update() {
        this.image = null;
    }

    public final void paintContent(Graphics gfx) throws Exception {
        GameBase.setFullClip(gfx);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
        gfx.drawImage(this.image, this.imageX, this.imageY, 20);
    }

    public final void update(int dt) throws Exception {
        this.elapsed += dt;
        if (this.elapsed > this.delay || game.hasKeyEvents()) {
            // The timer restarts for each image.
            this.elapsed = 0;
            if (!this.loadNextImage()) {
                game.requestSet(this.next);
            }
        }
    }

    private boolean loadNextImage() {
        this.image = null;
        System.gc();
        // index starts at -1 in load, so the first call shows image 0. The call after the last
        // image returns false.
        if (++this.index == this.imagePaths.length) {
            return false;
        }
        if (this.slots[this.index] != COLOR_NONE) {
            setBackgroundColor(this.slots[this.index]);
        }
        this.image = loadImage(this.imagePaths[this.index]);
        // Integer centering: on a 240-wide screen a 200-wide image is drawn at x 20.
        this.imageX = (screenWidth - this.image.getWidth()) / 2;
        this.imageY = (screenHeight - this.image.getHeight()) / 2;
        return true;
    }
}

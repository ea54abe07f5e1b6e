package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jbase.core.GameBase;

/**
 * Starts unnamed.Game in MicroEmulator's headless host, in this JVM, and plays it through the
 * keys a player presses. GameBase allows one game a JVM, so each test class runs in a fork of
 * its own.
 */
public final class GameDriver {
    public static Game game;

    /** Starts the game and waits for the title screen, as a player reaches it from the start. */
    public static Game start() throws Exception {
        return start(true);
    }

    /** With skipSplash, a key skips the splash images, as a player may press one. */
    public static Game start(boolean skipSplash) throws Exception {
        if (game == null) {
            launch();
            if (skipSplash) {
                waitFor(SplashScreen.class);
                key('0');
            }
            waitFor(TitleScreen.class);
        }
        return game;
    }

    /** Starts the MIDlet in the headless host, as MicroEmulator starts it. */
    public static Game launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "unnamed.Game"});
        long end = System.currentTimeMillis() + 20000;
        while (GameBase.instance == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        game = (Game) GameBase.instance;
        return game;
    }

    /** On the title, leaves the intro and rotates the carousel to the given item. */
    public static TitleScreen carouselTo(String label) throws Exception {
        TitleScreen title = (TitleScreen) waitFor(TitleScreen.class);
        if (title.screenState == -2) {
            key('5');
        }
        for (int i = 0; i < 5 && !label.equals(title.menuLabels[title.menuOffset]); i++) {
            key('6');
        }
        return title;
    }

    /** From the title intro, Novo Jogo, past the intro text, to the first map. */
    public static MapScreen newGame() throws Exception {
        key('5');
        key('5');
        waitFor(GameTextScreen.class);
        key('5');
        return (MapScreen) waitFor(MapScreen.class);
    }

    /** A new game from the title, then the given map and tile, as a warp leads there. */
    public static MapScreen goTo(int map, int col, int row) throws Exception {
        freshGame();
        return warp(map, col, row);
    }

    /** From wherever the game is, back to the title and a new game. */
    public static MapScreen freshGame() throws Exception {
        start();
        if (!(game.currentScene instanceof TitleScreen)) {
            game.requestSet(new TitleScreen());
            waitFor(TitleScreen.class);
        }
        return newGame();
    }

    /**
     * In the game in play, the given map and tile, as a warp event puts the player there: the
     * place is set on the game's thread, where no map is painted with it before the new one loads.
     */
    public static MapScreen warp(final int map, final int col, final int row) throws Exception {
        Screen old = game.currentScene;
        game.requestSet(new Screen() {
            public void load() { }
            public void update() { }
            public void paintContent(Graphics g) { }
            public void update(int elapsed) {
                GameConfig.mapIndex = map;
                GameConfig.savedCol = col;
                GameConfig.savedRow = row;
                game.requestSet(new MapScreen());
            }
        });
        return newMap(old);
    }

    /** Waits for a map screen other than the given one. */
    public static MapScreen newMap(Screen old) throws Exception {
        Screen s = old;
        for (int i = 0; i < 200 && (s = waitFor(MapScreen.class)) == old; i++) {
            Thread.sleep(50);
        }
        if (s == old) {
            throw new AssertionError("no new map");
        }
        return (MapScreen) s;
    }

    /** Presses and releases a key: '0'-'9' or a MIDP key code. */
    public static void key(int keyCode) throws Exception {
        game.keyPressed(keyCode);
        Thread.sleep(60);
        game.keyReleased(keyCode);
        Thread.sleep(120);
    }

    public static void keys(String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
    }

    /** Holds a key down for the given time, as a player walking. */
    public static void hold(int keyCode, int ms) throws Exception {
        game.keyPressed(keyCode);
        Thread.sleep(ms);
        game.keyReleased(keyCode);
        Thread.sleep(120);
    }

    /** Waits until the current screen is of the given class and loaded. */
    public static Screen waitFor(Class screenClass) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (game != null && game.errorText != null) {
                throw new AssertionError(game.errorText);
            }
            Screen s = game == null ? null : game.currentScene;
            if (s != null && screenClass.isInstance(s) && s.active && !game.loading && game.sceneOp == 3) {
                Thread.sleep(100);
                return s;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + screenClass.getName() + ", current "
                + (game.currentScene == null ? null : game.currentScene.getClass().getName()));
    }

    /** The current frame's pixels, row by row. */
    public static int[] frame() {
        Image image = Image.createImage(GameBase.screenWidth, GameBase.screenHeight);
        synchronized (game) {
            game.paintScene(image.getGraphics());
        }
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /** Counts the pixels of the given colour in rows y0 to y1 - 1 of the current frame. */
    public static int pixels(int color, int y0, int y1) {
        int[] rgb = frame();
        int count = 0;
        for (int i = y0 * GameBase.screenWidth; i < y1 * GameBase.screenWidth; i++) {
            count += (rgb[i] & 0xFFFFFF) == color ? 1 : 0;
        }
        return count;
    }

    /** Draws the current frame into a PNG file. */
    public static void screenshot(String path) throws Exception {
        int w = GameBase.screenWidth, h = GameBase.screenHeight;
        int[] rgb = frame();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, rgb, 0, w);
        ImageIO.write(out, "png", new File(path));
    }
}

/*
 * Runs a MIDlet game: startApp builds the font, music, assets and canvas through the abstract
 * factory methods, queues the initial scene and starts a thread whose run loop drives every frame.
 * Each unpaused frame first applies at most one deferred scene change (push, pop or set), which
 * the request methods store in pendingScene and sceneOp. It then repaints synchronously through
 * the canvas, and finally updates the current scene and latches input while holding the object's
 * lock. The key handlers take the same lock and write held flags and masks, which the loop applies
 * after each update so a short tap is still seen by one update. Loading progress, a 16-level clip
 * stack and error capture that pauses the loop are shared helpers for scenes and the canvas.
 */
package jbase.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Display2;
import unnamed.MusicController;
import unnamed.Screen;
import unnamed.SystemFont;
import unnamed.Util;

/**
 * Only one instance may exist: the constructor publishes it in instance and Display2.game, and
 * throws if another was already created.
 */
public abstract class GameBase extends MIDlet implements Runnable
{
    public static GameBase instance = null;
    private boolean stopped;
    public SystemFont smallPaint;
    public MusicController musicController;
    public Screen currentScene;
    public Screen pendingScene;
    // pending scene operation: 0 push, 1 pop, 2 set, 3 none
    public int sceneOp;
    /**
     * Set by any press and cleared by any release, so with two keys down, releasing one of them
     * clears it.
     */
    public boolean anyKeyHeld;
    /**
     * Indexed by game action minus 9, so GAME_A to GAME_D use slots 0 to 3; the loop clears a slot
     * after the next update when a release sets the matching actionReleased slot to false.
     */
    public boolean[] actionHeld;
    /**
     * Indexed by key code minus 48, the '0' to '9' keys; digitReleased is a per-frame mask that a
     * release sets false and the loop restores to true.
     */
    public boolean[] digitHeld;
    public boolean[] actionReleased;
    public boolean[] digitReleased;
    /**
     * Holds -1, 0 or 1. pendingX is the AND mask the loop applies after each update: -1 keeps the
     * axis and 0 clears it. A press writes the same value to both fields.
     */
    public int xAxis;
    public int yAxis;
    public int pendingX;
    public int pendingY;
    /**
     * selectPressed, hashPressed and starPressed latch on press; selectHeld, hashReleased and
     * starReleased are their masks, and each mask is false once a release has happened in the
     * current frame.
     */
    public boolean selectPressed;
    public boolean hashPressed;
    public boolean starPressed;
    public boolean selectHeld;
    public boolean hashReleased;
    public boolean starReleased;
    public static boolean debugMode = false;
    public int eventCount;
    /**
     * Sizes the three event arrays in the constructor and bounds their counts; the arrays are not
     * resized if this changes later, so it must stay equal to their length.
     */
    public int eventCapacity = 10;
    /**
     * Raw codes of presses since the last reset; eventActions holds each press's game action at
     * the same index. A press past capacity is left out of the queue but still sets the flags.
     */
    public int[] pressedKeys;
    public int releaseCount;
    public int[] releasedKeys;
    public int[] eventActions;
    public boolean gameKeysEnabled;
    /**
     * Milliseconds from beginLoading to the latest advanceLoading call.
     */
    public int loadMs = 0;
    public boolean loading = false;
    public int loadTotal;
    public int loadedCount;
    public long loadStartMs = 0L;
    public boolean paused;
    public String errorText = null;
    /**
     * Four key codes that toGameAction maps, in slot order, to RIGHT, UP, LEFT and DOWN.
     */
    public int[] softKeyCodes;
    private int leftSoftKey = -6;
    private int rightSoftKey = -7;
    private int sentinelKey = -666;
    /**
     * When true, paintScene draws into bufferGraphics and copies bufferImage to the screen, so
     * both must be set first.
     */
    public boolean buffered = false;
    /**
     * When true, exceptions from repaint or serviceRepaints reach the caller of repaintNow; when
     * false they are discarded.
     */
    public boolean safeRepaint = true;
    public Image bufferImage = null;
    public Graphics bufferGraphics = null;
    /**
     * Set to -1 by the constructor; initialize takes the subclass values and falls back to the
     * canvas size for either one that is still -1.
     */
    public static int screenWidth;
    public static int screenHeight;
    public Canvas canvas;
    public static Runtime runtime;
    public Thread gameThread;
    public int minFps;
    public int maxFps;
    /**
     * maxFrameMs and minFrameMs come from setFrameRates and bound deltaMs in the loop.
     */
    public int minFrameMs;
    public int maxFrameMs;
    /**
     * Equals 1 << unitShift, so 1024 with the constructor's shift of 10.
     */
    public int unitSize;
    public int unitShift;
    public long nowMs;
    public long lastTickMs;
    public int deltaMs;
    public long frameCount;
    public String appName;
    /**
     * Computed only when syncSeconds is true, at each change of second, in thousandths of a frame.
     */
    public int fractionMs;
    /**
     * Four ints (x, y, width, height) per saved clip, so the 64 slots hold the 16 levels pushClip
     * allows; clipDepth counts the levels in use.
     */
    public int[] clipStack;
    public int clipDepth;
    public boolean ready;
    /**
     * When true, the loop empties both event queues after each update. When false, the scene must
     * call resetEventCounts itself, otherwise the queues stay full and new events are dropped.
     */
    public boolean autoResetEvents;
    /**
     * Applied by paintScene to the Graphics before every scene paint.
     */
    public int translateX;
    public int translateY;
    public boolean syncSeconds;
    /**
     * One-shot request to restart the frame delta; the loop clears it after use.
     */
    public boolean resetDelta;
    
    /**
     * Field initializers run before this body, so eventCapacity is already 10 when the event
     * arrays are sized at the end. The static block has already set runtime for logMemory.
     */
    public GameBase() {
        super();
        this.actionHeld = new boolean[4];
        this.digitHeld = new boolean[10];
        this.actionReleased = new boolean[4];
        this.digitReleased = new boolean[10];
        this.softKeyCodes = new int[4];
        this.syncSeconds = false;
        this.unitShift = 10;
        this.unitSize = 1 << this.unitShift;
        this.clipStack = new int[64];
        this.clipDepth = 0;
        this.autoResetEvents = true;
        // Arguments 3 and 1000 give maxFrameMs 333 and minFrameMs 1, so deltaMs stays within
        // 1..333.
        this.setFrameRates(3, 1000);
        this.gameKeysEnabled = true;
        this.resetDelta = false;
        this.pendingScene = null;
        System.out.println("Initial Free Mem");
        logMemory();
        this.getAppProperty("MIDlet-Version");
        this.appName = this.getAppProperty("MIDlet-Name");
        this.ready = true;
        // The check runs after some setup, but the exception still keeps a second instance from
        // replacing the published one.
        if (GameBase.instance != null) {
            throw new RuntimeException("BASE ALREADY CREATED");
        }
        GameBase.instance = this;
        Display2.game = this;
        this.paused = false;
        this.stopped = false;
        // The thread is created here but only started by startApp, once initialize succeeds.
        this.gameThread = new Thread(this);
        this.pressedKeys = new int[this.eventCapacity];
        this.releasedKeys = new int[this.eventCapacity];
        this.eventActions = new int[this.eventCapacity];
        Display.getDisplay(this);
        GameBase.screenHeight = -1;
        GameBase.screenWidth = -1;
    }
    
    /**
     * Counts only presses, so queued releases on their own return false.
     */
    public final boolean hasKeyEvents() {
        if (this.eventCount > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Only the counts are zeroed; stale codes stay in the arrays but lie beyond the counts.
     */
    public final void resetEventCounts() {
        this.eventCount = 0;
        this.releaseCount = 0;
    }
    
    /**
     * run checks stopped only at the top of each pass, so the current frame finishes before the
     * loop exits and notifies destruction.
     */
    public final void stopLoop() {
        if (this.musicController != null) {
            this.musicController.stopCurrent();
        }
        this.stopped = true;
    }
    
    /**
     * A return value of -1 makes initialize use the canvas height instead.
     */
    public abstract int getScreenHeight();
    
    /**
     * A return value of -1 makes initialize use the canvas width instead.
     */
    public abstract int getScreenWidth();
    
    /**
     * Called by initialize after loadAssets. The returned canvas also supplies getGameAction for
     * key mapping.
     */
    public abstract Canvas createCanvas();
    
    public abstract void loadAssets();
    
    public abstract MusicController createMusicController();
    
    /**
     * Draws the current scene through the given Graphics, or through the off-screen buffer when
     * buffered is set and then copies the buffer out.
     */
    public final void paintScene(final Graphics graphics) {
        Graphics destinationGraphics = graphics;
        if (this.buffered) {
            destinationGraphics = this.bufferGraphics;
            // Graphics.translate is cumulative, so the buffer's leftover offset is undone before
            // translateX and translateY are applied. The directly passed Graphics is not reset
            // this way.
            destinationGraphics.translate(-destinationGraphics.getTranslateX(), -destinationGraphics.getTranslateY());
        }
        destinationGraphics.translate(this.translateX, this.translateY);
        // Returning here also skips the buffer copy.
        if (this.currentScene == null) {
            return;
        }
        // While loading, only the overlay is drawn, even if the scene is not yet active.
        if (this.loading) {
            this.currentScene.paintOverlay(destinationGraphics);
        }
        else {
            if (!this.currentScene.active) {
                return;
            }
            // Once errorText is set the scene is no longer painted, but the buffer is still
            // copied.
            if (this.errorText == null) {
                this.currentScene.paintBackground(destinationGraphics);
                try {
                    this.currentScene.paintContent(destinationGraphics);
                }
                catch (Exception caughtException) {
                    this.recordError(caughtException);
                    if (this.errorText != null) {
                        this.errorText = "PAINT ERROR:." + this.errorText;
                    }
                    // Pausing stops further updates, and the error text keeps later paints from
                    // calling into the scene.
                    this.paused = true;
                }
            }
        }
        if (this.buffered) {
            graphics.drawImage(this.bufferImage, 0, 0, 20);
        }
    }
    
    /**
     * Clips to the outer box, fills a one-pixel border, then the background, then a bar inset by
     * one pixel, and finally restores the clip. Example: width 102, value 25, maxValue 100 gives a
     * fill 25 pixels wide. maxValue must be nonzero.
     */
    public final void drawProgressBar(final Graphics graphics, final int x, final int yPosition, final int width, final int height, final int value, final int maxValue, final int borderColor, final int backgroundColor, final int color1, final int color2) {
        pushClip(graphics, x - 1, yPosition - 1, width + 2, height + 2);
        final int fillWidth = (width - 2) * value / maxValue;
        graphics.setColor(borderColor);
        graphics.fillRect(x - 1, yPosition - 1, width + 2, height + 2);
        graphics.setColor(backgroundColor);
        graphics.fillRect(x, yPosition, width, height);
        // The bar colour comes from Util.blendColorsScaled, given both colours, value and
        // maxValue.
        graphics.setColor(Util.blendColorsScaled(color1, color2, value, maxValue));
        graphics.fillRect(x + 1, yPosition + 1, fillWidth, height - 2);
        popClip(graphics);
    }
    
    /**
     * A second call while loading is ignored and keeps the first total and start time. The repaint
     * is synchronous, so the overlay is drawn before loading work begins. loadTotal must be
     * positive because advanceLoading divides by it.
     */
    public final void beginLoading(final int loadTotal) {
        if (this.loading) {
            return;
        }
        this.loading = true;
        this.loadTotal = loadTotal;
        this.loadedCount = 0;
        this.loadStartMs = System.currentTimeMillis();
        repaintNow();
    }
    
    public abstract Screen createInitialScene();
    
    /**
     * The soft key slots are checked first, so a code found in softKeyCodes never reaches the
     * canvas mapping.
     */
    public final int toGameAction(final int keyCode) {
        if (keyCode == this.softKeyCodes[0]) {
            return Canvas.RIGHT;
        }
        if (keyCode == this.softKeyCodes[1]) {
            return Canvas.UP;
        }
        if (keyCode == this.softKeyCodes[2]) {
            return Canvas.LEFT;
        }
        if (keyCode == this.softKeyCodes[3]) {
            return Canvas.DOWN;
        }
        return this.canvas.getGameAction(keyCode);
    }
    
    /**
     * Call once per loaded item between beginLoading and the end of the scene's load; it does
     * nothing when not loading.
     */
    public final void advanceLoading() {
        if (this.loading) {
            ++this.loadedCount;
            // The cap keeps extra calls equal to the total, which finishLoading accepts. Example:
            // with loadTotal 12, the third call prints 25% complete (3/12).
            this.loadedCount = ((this.loadedCount > this.loadTotal) ? this.loadTotal : this.loadedCount);
            this.loadMs = (int)(System.currentTimeMillis() - this.loadStartMs);
            final int n = 100 * this.loadedCount / this.loadTotal;
            System.out.println(n + "% complete (" + this.loadedCount + "/" + this.loadTotal + ")");
            logMemory();
            this.repaintNow();
            // A positive frameCount on the current scene makes each step sleep that many
            // milliseconds after its repaint; currentScene must be set here.
            if (this.currentScene.frameCount > 0) {
                try {
                    Thread.sleep(this.currentScene.frameCount);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Queues the press, then sets the latched flags twice: first from the raw key code, then from
     * its game action. The second switch returns early for directions and fire.
     */
    public final synchronized void keyPressed(final int n) {
        int gameAction = this.toGameAction(n);
        this.anyKeyHeld = true;
        // When the queue is full the press is not recorded, but the flags below still change.
        if (this.eventCount < this.eventCapacity) {
            this.pressedKeys[this.eventCount] = n;
            this.eventActions[this.eventCount] = gameAction;
            ++this.eventCount;
        }
        // digit keys 2/4/6/8/5 double as directions and fire when game keys are enabled
        switch (n) {
            case 35: {
                this.hashPressed = true;
                break;
            }
            case 42: {
                this.starPressed = true;
                break;
            }
            case 48: {
                this.digitHeld[n - 48] = true;
                break;
            }
            case 49: {
                this.digitHeld[n - 48] = true;
                break;
            }
            case 50: {
                if (this.gameKeysEnabled) {
                    this.yAxis = -1;
                    this.pendingY = -1;
                }
                else {
                    // Zeroing the game action stops the device's own mapping of this digit from
                    // also moving or firing while game keys are off.
                    gameAction = 0;
                }
                this.digitHeld[n - 48] = true;
                break;
            }
            case 51: {
                this.digitHeld[n - 48] = true;
                break;
            }
            case 52: {
                if (this.gameKeysEnabled) {
                    this.xAxis = -1;
                    this.pendingX = -1;
                }
                else {
                    gameAction = 0;
                }
                this.digitHeld[n - 48] = true;
                break;
            }
            case 53: {
                if (this.gameKeysEnabled) {
                    this.selectPressed = true;
                }
                else {
                    gameAction = 0;
                }
                this.digitHeld[n - 48] = true;
                break;
            }
            case 54: {
                if (this.gameKeysEnabled) {
                    this.xAxis = 1;
                    this.pendingX = 1;
                }
                else {
                    gameAction = 0;
                }
                this.digitHeld[n - 48] = true;
                break;
            }
            case 55: {
                this.digitHeld[n - 48] = true;
                break;
            }
            case 56: {
                if (this.gameKeysEnabled) {
                    this.yAxis = 1;
                    this.pendingY = 1;
                }
                else {
                    gameAction = 0;
                }
                this.digitHeld[n - 48] = true;
                break;
            }
            case 57: {
                this.digitHeld[n - 48] = true;
                break;
            }
            default: {
                if (n == this.rightSoftKey) {
                }
                break;
            }
        }
        // 1 up, 2 left, 5 right, 6 down, 8 fire, 9-12 game keys A-D
        switch (gameAction) {
            case 1: {
                this.yAxis = -1;
                this.pendingY = -1;
                return;
            }
            case 2: {
                this.xAxis = -1;
                this.pendingX = -1;
                return;
            }
            case 5: {
                this.xAxis = 1;
                this.pendingX = 1;
                return;
            }
            case 6: {
                this.yAxis = 1;
                this.pendingY = 1;
                return;
            }
            case 8: {
                this.selectPressed = true;
                return;
            }
            case 9:
            case 10:
            case 11:
            case 12: {
                // GAME_A to GAME_D land in slots 0 to 3.
                this.actionHeld[gameAction - 9] = true;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * A release only writes masks (pendingX, pendingY, selectHeld and the released flags). The
     * held values are cleared by the loop after the next update, so a press and release within one
     * frame is still seen once.
     */
    public final synchronized void keyReleased(final int n) {
        int gameAction = this.toGameAction(n);
        this.anyKeyHeld = false;
        if (this.releaseCount < this.eventCapacity) {
            this.releasedKeys[this.releaseCount++] = n;
        }
        switch (n) {
            case 35: {
                this.hashReleased = false;
                break;
            }
            case 42: {
                this.starReleased = false;
                break;
            }
            case 48: {
                this.digitReleased[n - 48] = false;
                break;
            }
            case 49: {
                // Releasing 1, 3, 7 or 9 clears both axes at frame end, even though pressing them
                // sets no axis.
                if (this.gameKeysEnabled) {
                    this.pendingY = 0;
                    this.pendingX = 0;
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 50: {
                if (this.gameKeysEnabled) {
                    if (this.yAxis == -1) {
                        this.pendingY = 0;
                    }
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 51: {
                if (this.gameKeysEnabled) {
                    this.pendingY = 0;
                    this.pendingX = 0;
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 52: {
                if (this.gameKeysEnabled) {
                    // The axis is only cleared if it still points left. Example: press 4, then
                    // press 6 (xAxis becomes 1), then release 4; pendingX stays -1 and movement
                    // right continues.
                    if (this.xAxis == -1) {
                        this.pendingX = 0;
                    }
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 53: {
                if (this.gameKeysEnabled) {
                    this.selectHeld = false;
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 54: {
                if (this.gameKeysEnabled) {
                    if (this.xAxis == 1) {
                        this.pendingX = 0;
                    }
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 55: {
                if (this.gameKeysEnabled) {
                    this.pendingY = 0;
                    this.pendingX = 0;
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 56: {
                if (this.gameKeysEnabled) {
                    if (this.yAxis == 1) {
                        this.pendingY = 0;
                    }
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            case 57: {
                if (this.gameKeysEnabled) {
                    this.pendingY = 0;
                    this.pendingX = 0;
                }
                else {
                    gameAction = 0;
                }
                this.digitReleased[n - 48] = false;
                break;
            }
            default: {
                break;
            }
        }
        // The same direction check applies through the game-action mapping; for UP the switch
        // breaks instead of returning, which ends the method the same way.
        switch (gameAction) {
            case 1: {
                if (this.yAxis == -1) {
                    this.pendingY = 0;
                }
                break;
            }
            case 6: {
                if (this.yAxis == 1) {
                    this.pendingY = 0;
                    return;
                }
                break;
            }
            case 2: {
                if (this.xAxis == -1) {
                    this.pendingX = 0;
                    return;
                }
                break;
            }
            case 5: {
                if (this.xAxis == 1) {
                    this.pendingX = 0;
                    return;
                }
                break;
            }
            case 8: {
                this.selectHeld = false;
                return;
            }
            case 9:
            case 10:
            case 11:
            case 12: {
                // Writing false makes the loop drop the matching actionHeld slot after the next
                // update.
                this.actionReleased[gameAction - 9] = false;
                break;
            }
            default: {
                if (n == this.rightSoftKey) {
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Sets the clip directly without touching the clip stack, so a later popClip still restores
     * the saved clip.
     */
    public static void setFullClip(final Graphics graphics) {
        graphics.setClip(0, 0, GameBase.screenWidth, GameBase.screenHeight);
    }
    
    /**
     * Restores the clip saved by the matching pushClip; calls must pair in last-in, first-out
     * order.
     */
    public final void popClip(final Graphics graphics) {
        // The depth is decremented before the check, so an underflow leaves clipDepth at -1.
        --this.clipDepth;
        if (this.clipDepth < 0) {
            throw new RuntimeException("CLIP STACK UNDERFLOW");
        }
        final int base = this.clipDepth * 4;
        graphics.setClip(this.clipStack[base], this.clipStack[base + 1], this.clipStack[base + 2], this.clipStack[base + 3]);
    }
    
    /**
     * Saves the current clip, then replaces it. setClip does not intersect, so the new rectangle
     * may extend beyond the one it replaces.
     */
    public final void pushClip(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // 16 levels of 4 ints fill the 64-entry array.
        if (this.clipDepth == 16) {
            throw new RuntimeException("CLIP STACK OVERFLOW");
        }
        final int base = this.clipDepth * 4;
        this.clipStack[base] = graphics.getClipX();
        this.clipStack[base + 1] = graphics.getClipY();
        this.clipStack[base + 2] = graphics.getClipWidth();
        this.clipStack[base + 3] = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        ++this.clipDepth;
    }
    
    /**
     * Passes the clamped frame delta. The lock is reentrant, so the nested call inside the loop's
     * synchronized block does not block.
     */
    public final synchronized void updateScene() throws Exception {
        this.currentScene.update(this.deltaMs);
    }
    
    /**
     * Scene changes are applied before painting and updating, so a new scene is loaded and active
     * before it is drawn or updated. The 20 ms sleep follows all the frame's work.
     */
    public void run() {
        int n2 = 0;
        this.nowMs = System.currentTimeMillis();
        int n = (int)(this.nowMs >> 10);
        while (!this.stopped) {
            if (!this.paused) {
                this.lastTickMs = this.nowMs;
                this.nowMs = System.currentTimeMillis();
                this.deltaMs = (int)(this.nowMs - this.lastTickMs);
                // The clamp runs after this, so a reset delta ends up as minFrameMs, which is 1
                // with the constructor's rates.
                if (this.resetDelta) {
                    this.deltaMs = 0;
                    this.resetDelta = false;
                }
                // Example with the constructor's rates: a 2 s stall yields deltaMs 333, and a 0 ms
                // gap yields 1.
                if (this.deltaMs > this.maxFrameMs) {
                    this.deltaMs = this.maxFrameMs;
                }
                if (this.deltaMs < this.minFrameMs) {
                    this.deltaMs = this.minFrameMs;
                }
                // on each new second, recompute the frame fraction left over at the boundary
                if (this.syncSeconds) {
                    final int n3;
                    if ((n3 = (int)(this.nowMs / 1000L)) != n) {
                        // Example: lastTickMs 4990, nowMs 5010, deltaMs 20 and no carry. 10 ms lay
                        // before the boundary, so fractionMs becomes 1000*10/20 = 500, and n2
                        // becomes 25000 % 1000 = 0.
                        this.fractionMs = (int)(n3 * 1000L - this.lastTickMs);
                        this.fractionMs = (1000 * this.fractionMs / this.deltaMs + n2);
                        this.fractionMs %= 1000;
                        n2 = (1000 * this.fractionMs / this.deltaMs % 1000);
                        n = n3;
                    }
                }
                try {
                    // sceneOp 3 matches no case. Each handler sets 3 when it finishes, but an
                    // exception leaves the op unchanged.
                    switch (this.sceneOp) {
                        case 0: {
                            this.pushSceneNow();
                            break;
                        }
                        case 1: {
                            this.popScene();
                            break;
                        }
                        case 2: {
                            this.setSceneNow();
                            break;
                        }
                    }
                }
                catch (Exception caughtException) {
                    // The prefix names the failed operation. The loop then repaints once so the
                    // canvas can draw errorText, and pauses.
                    this.recordError(caughtException);
                    if (this.errorText != null) {
                        switch (this.sceneOp) {
                            case 0: {
                                this.errorText = "PUSHSCENE ERROR:." + this.errorText;
                                break;
                            }
                            case 1: {
                                this.errorText = "POPSCENE ERROR:." + this.errorText;
                                break;
                            }
                            case 2: {
                                this.errorText = "SETSCENE ERROR:." + this.errorText;
                                break;
                            }
                        }
                    }
                    this.repaintNow();
                    this.paused = true;
                }
                this.repaintNow();
                try {
                    // The key handlers run on the UI thread and hold this lock, so the update,
                    // the latch and the reset take it too: a press or release then lands wholly
                    // before or after them, and none is cleared unseen.
                    synchronized (this) {
                        this.updateScene();
                        // The pending values act as masks. Example: tapping 4 within one frame
                        // sets xAxis to -1 and then pendingX to 0; the update sees -1, and the AND
                        // then leaves 0.
                        this.xAxis &= this.pendingX;
                        this.yAxis &= this.pendingY;
                        this.hashPressed &= this.hashReleased;
                        this.starPressed &= this.starReleased;
                        this.selectPressed &= this.selectHeld;
                        // Masks are re-armed to keep everything, so only releases during the
                        // coming frame clear state.
                        this.pendingX = -1;
                        this.pendingY = -1;
                        this.hashReleased = true;
                        this.starReleased = true;
                        this.selectHeld = true;
                        for (int i = 0; i < this.digitHeld.length; ++i) {
                            this.digitHeld[i] &= this.digitReleased[i];
                            this.digitReleased[i] = true;
                        }
                        for (int j = 0; j < this.actionHeld.length; ++j) {
                            this.actionHeld[j] &= this.actionReleased[j];
                            this.actionReleased[j] = true;
                        }
                        if (this.autoResetEvents) {
                            this.resetEventCounts();
                        }
                    }
                }
                catch (Exception caughtException2) {
                    this.recordError(caughtException2);
                    if (this.errorText != null) {
                        this.errorText = "UPDATE ERROR:." + this.errorText;
                    }
                    this.repaintNow();
                    this.paused = true;
                }
                try {
                    // The fixed sleep makes each frame last at least 20 ms plus its paint and
                    // update time.
                    Thread.sleep(20L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                ++this.frameCount;
            }
        }
        // Reached only after stopLoop; the MIDlet ends itself here rather than in destroyApp.
        this.notifyDestroyed();
    }
    
    public final void showCanvas() {
        Display.getDisplay(this).setCurrent(this.canvas);
    }
    
    /**
     * Deferred like every scene request: the loop applies it at the start of the next frame, and a
     * later request in the same frame replaces it.
     */
    public final void requestPop() {
        this.pendingScene = this.currentScene.parentScreen;
        this.sceneOp = 1;
    }
    
    /**
     * Deactivates the current scene and makes its parent current without calling load again,
     * because pushing left the parent loaded and its active flag untouched.
     */
    public final void popScene() throws Exception {
        System.out.println("popScene()");
        this.deactivateCurrent();
        this.currentScene = this.pendingScene;
        System.out.println("activating (MALIGNOUS) new scene...");
        logMemory();
        this.pendingScene = null;
        this.sceneOp = 3;
    }
    
    /**
     * The parent link is cleared here and set to the then-current scene when the push runs.
     */
    public final void requestPush(final Screen pendingScene) {
        this.pendingScene = pendingScene;
        this.pendingScene.parentScreen = null;
        this.sceneOp = 0;
    }
    
    /**
     * The old scene is kept as the new one's parent instead of being deactivated, so both stay in
     * memory until a pop or set.
     */
    private void pushSceneNow() throws Exception {
        this.pendingScene.parentScreen = this.currentScene;
        System.out.println("pushScene()");
        this.activateScene(this.pendingScene);
        // A scene that called beginLoading in its load must have advanced to its total by now;
        // otherwise finishLoading throws and the push is reported as failed.
        if (this.loading) {
            this.finishLoading();
        }
        this.pendingScene = null;
        this.sceneOp = 3;
    }
    
    /**
     * A locked scene is pushed on top instead, which keeps the current scene as its parent.
     */
    public final void requestSet(final Screen pendingScene) {
        if (pendingScene.locked) {
            this.requestPush(pendingScene);
            return;
        }
        this.pendingScene = pendingScene;
        this.pendingScene.parentScreen = null;
        this.sceneOp = 2;
    }
    
    private void setSceneNow() throws Exception {
        System.out.println("setScene()");
        if (this.currentScene != null) {
            Screen parentScreen;
            // Walks the parent chain upward from the current scene and deactivates every ancestor
            // before the current scene itself.
            for (Screen scene = this.currentScene; (parentScreen = scene.parentScreen) != null; scene = parentScreen) {
                this.deactivateScene(parentScreen);
            }
        }
        this.deactivateCurrent();
        this.activateScene(this.pendingScene);
        if (this.loading) {
            this.finishLoading();
        }
        this.pendingScene = null;
        this.sceneOp = 3;
    }
    
    /**
     * Formats minutes:seconds:hundredths with two-digit padding; minutes are not wrapped. Example:
     * 75430 gives 01:15:43, and 6000000 gives 100:00:00.
     */
    public static String formatTime(final int milliseconds) {
        String string = "";
        int hundredths = milliseconds % 1000;
        int seconds = milliseconds / 1000;
        final int minutes = seconds / 60;
        seconds %= 60;
        string = ((minutes >= 10) ? string : string + "0") + minutes;
        string = string + ":";
        string = ((seconds >= 10) ? string : string + "0") + seconds;
        string = string + ":";
        hundredths /= 10;
        string = ((hundredths >= 10) ? string : string + "0") + hundredths;
        return string;
    }
    
    public void destroyApp(final boolean b) {
        this.stopLoop();
    }
    
    /**
     * Input is cleared so keys held at pause time are not seen as still down on resume.
     */
    public void pauseApp() {
        this.paused = true;
        this.resetInput();
        this.resetEventCounts();
    }
    
    /**
     * A paused app resumes here. Otherwise this is the first start, which runs initialize and
     * starts the loop thread only if initialize left no errorText.
     */
    public void startApp() {
        if (this.paused) {
            this.resetInput();
            this.resetEventCounts();
            this.showCanvas();
            this.paused = false;
            // Resetting nowMs keeps the paused interval out of the next frame's delta.
            this.nowMs = System.currentTimeMillis();
            return;
        }
        try {
            this.initialize();
            if (this.errorText == null) {
                this.gameThread.start();
            }
        }
        catch (Exception caughtException) {
            caughtException.printStackTrace();
        }
    }
    
    /**
     * Clears held flags and axes, but not the masks or pending values, which the loop re-arms
     * every frame.
     */
    public final void resetInput() {
        for (int i = 0; i < 4; ++i) {
            this.actionHeld[i] = false;
        }
        for (int j = 0; j < 10; ++j) {
            this.digitHeld[j] = false;
        }
        this.selectPressed = false;
        this.hashPressed = false;
        this.starPressed = false;
        this.xAxis = 0;
        this.yAxis = 0;
    }
    
    /**
     * Runs garbage collection first so the free figure leaves out unreachable objects as far as
     * System.gc manages.
     */
    public static void logMemory() {
        System.gc();
        System.out.println("free mem = " + GameBase.runtime.freeMemory() + " of " + GameBase.runtime.totalMemory());
    }
    
    /**
     * The first argument becomes maxFps and sets maxFrameMs, the largest delta; the second becomes
     * minFps and sets minFrameMs, the smallest. A zero argument throws on division.
     */
    public final void setFrameRates(final int n, final int n2) {
        this.minFps = n2;
        this.maxFps = n;
        this.maxFrameMs = 1000 / this.maxFps;
        this.minFrameMs = 1000 / this.minFps;
    }
    
    /**
     * Stores free memory before load in the scene's startTime for deactivateScene to compare
     * against. It then marks the scene active and clears input and queues, so presses from the
     * previous scene do not carry over.
     */
    private void activateScene(final Screen currentScene) throws Exception {
        this.currentScene = currentScene;
        System.out.println("activating new scene...");
        final long startTime = runtime.freeMemory();
        this.currentScene.startTime = startTime;
        this.currentScene.load();
        System.gc();
        System.out.println("scene uses " + (startTime - runtime.freeMemory()) + " bytes");
        logMemory();
        this.currentScene.active = true;
        this.resetInput();
        this.resetEventCounts();
    }
    
    private void deactivateCurrent() throws Exception {
        this.deactivateScene(this.currentScene);
        this.currentScene = null;
    }
    
    /**
     * Calls the scene's no-argument update and reset, runs garbage collection, and flags a leak
     * when free memory is more than 5% below its level before the scene loaded.
     */
    private void deactivateScene(final Screen menu) throws Exception {
        if (menu == null) {
            return;
        }
        System.out.println("deactivating old scene...");
        menu.update();
        menu.reset();
        System.gc();
        final long freeMemory = GameBase.runtime.freeMemory();
        // free memory now, in thousandths of the free memory before the scene loaded
        final long n = freeMemory * 1000L / menu.startTime;
        // Example: startTime 200000 with 180000 free now gives 900, which is below 950, so a leak
        // is reported. In debug mode this only sets errorText and does not throw.
        if (n < 950L) {
            if (GameBase.debugMode) {
                this.recordError(new RuntimeException("MEMORY LEAK ERROR"));
            }
            else {
                System.out.println("MEMORY LEAK WARNING");
            }
        }
        logMemory();
    }
    
    /**
     * loading is cleared before the check, so a mismatch throws with loading already off.
     */
    private void finishLoading() {
        this.loading = false;
        System.out.println("load time = " + formatTime(this.loadMs));
        if (this.loadedCount != this.loadTotal) {
            throw new RuntimeException("LoadTracker error: (" + this.loadedCount + "/" + this.loadTotal + ")");
        }
    }
    
    /**
     * Builds errorText from "Scene:.", the current scene's class name and ".Error:.". A plain
     * RuntimeException adds its message; any other class, including RuntimeException subclasses,
     * adds toString. Callers add an operation prefix, and currentScene must be non-null here.
     */
    private void recordError(final Exception ex) {
        ex.printStackTrace();
        this.errorText = "Scene:." + this.currentScene.getClass().getName() + ".";
        this.errorText = this.errorText + "Error:.";
        if (ex.getClass().getName().equals("java.lang.RuntimeException")) {
            this.errorText = this.errorText + ex.getMessage();
        }
        else {
            this.errorText = this.errorText + ex.toString();
        }
    }
    
    /**
     * Order matters here. The music controller and assets come before the canvas, and the screen
     * size falls back to the canvas only once it exists. The canvas is shown before requestSet
     * queues the initial scene, which the loop applies on its first frame.
     */
    private void initialize() {
        this.nowMs = System.currentTimeMillis();
        this.frameCount = 0L;
        this.xAxis = 0;
        this.yAxis = 0;
        this.selectPressed = false;
        this.currentScene = null;
        GameBase.screenWidth = this.getScreenWidth();
        GameBase.screenHeight = this.getScreenHeight();
        this.smallPaint = new SystemFont();
        this.smallPaint.setColorRgb(255, 255, 255);
        this.smallPaint.getHeight();
        this.musicController = this.createMusicController();
        this.loadAssets();
        this.canvas = this.createCanvas();
        if (GameBase.screenHeight == -1) {
            GameBase.screenHeight = this.canvas.getHeight();
        }
        if (GameBase.screenWidth == -1) {
            GameBase.screenWidth = this.canvas.getWidth();
        }
        this.showCanvas();
        this.requestSet(this.createInitialScene());
    }
    
    /**
     * serviceRepaints blocks until the pending paint finishes, so the frame is drawn before the
     * caller continues.
     */
    private void repaintNow() {
        if (this.safeRepaint) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
        }
        else {
            try {
                this.canvas.repaint();
                this.canvas.serviceRepaints();
            }
            catch (Exception ex) {}
        }
    }
    
    static {
        // Runs at class initialization, before any constructor, so the constructor's logMemory
        // call already has a runtime.
        GameBase.runtime = Runtime.getRuntime();
    }
}

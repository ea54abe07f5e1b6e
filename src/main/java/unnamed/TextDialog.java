/*
 * Scrolling text screen on a maroon background, inset 5 pixels from each edge, with the main
 * game's screen drawn over it as an overlay. The select key or digit 5 pops it off the screen
 * stack. load reports two loading steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDialog extends ScrollTextScreen
{

    public Game mainGame;

    public TextDialog(final String aText, final TextRenderer aFont, final Screen aNextScreen)
    {
        super(aText, aFont, aNextScreen);
    }

    public final void load()
    {
        this.mainGame = (Game) BaseScreen.game;
        // The two advanceLoading calls below match this count of 2.
        this.game.beginLoading(2);
        setBackgroundColor(COLOR_MAROON);
        this.game.advanceLoading();
        // For example, a 240x320 screen gives a 230x310 viewport at (5, 5).
        this.setViewport(5, 5, screenWidth - 10, screenHeight - 10);
        setScrollSpeeds(100, 0, -100);
        super.load();
        this.game.advanceLoading();
    }

    public final void update()
    {
        super.update();
    }

    public final void paintOverlay(Graphics gfx)
    {
        this.mainGame.drawScreen(gfx);
    }

    public final void update(int dt)
    {
        if (this.game.selectPressed || this.game.digitHeld[5])
        {
            // Both inputs are cleared before popping, so they are no longer set when later code
            // checks them.
            this.game.selectPressed = false;
            this.game.digitHeld[5] = false;
            this.game.requestPop();
        }
        super.update(dt);
    }

    public final void paintContent(Graphics gfx)
    {
        super.paintContent(gfx);
    }
}

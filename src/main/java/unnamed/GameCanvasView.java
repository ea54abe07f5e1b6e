/*
 * Full-screen MIDP canvas that forwards painting, key presses and key releases to a GameBase. At
 * construction it gives the game its drawing target: a screen-sized off-screen image when the game
 * is buffered, otherwise the canvas's own graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import jbase.core.GameBase;

public final class GameCanvasView extends GameCanvas
{


    //reference to the link between the game and this canvas.
    public GameBase game = null;




    public GameCanvasView(GameBase game)
    {
        // With false, key presses and releases are delivered to the two handlers below.
        super(false); //true=supress key events

        setFullScreenMode(true);


        this.game = game;


        if (game.buffered)
        {
            game.bufferImage = Image.createImage(GameBase.screenWidth, GameBase.screenHeight);
            game.bufferGraphics = game.bufferImage.getGraphics();
        }
        else
        {
            game.bufferGraphics = super.getGraphics();
        }



    } 	





    public final void paint(Graphics g)
    {
        game.paintScene(g);
    }




    public final void keyPressed(int keyCode)
    {
        game.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode)
    {
        game.keyReleased(keyCode);
    }



}

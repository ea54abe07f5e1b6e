/*
 * Creates a shared Random seeded from the clock if the inherited random field is still null, and
 * copies the screen size from GameBase into static fields; update does nothing.
 */
package unnamed;

import java.util.Random;

import jbase.core.GameBase;

public abstract class BaseScreen extends Utils {
    public static int screenHeight;
    public static int screenWidth;
    public static GameBase game;

    public BaseScreen() {
        if (random == null) {
            (random = new Random()).setSeed(System.currentTimeMillis());
        }
        BaseScreen.screenWidth =  GameBase.screenWidth;
        BaseScreen.screenHeight =  GameBase.screenHeight;
    }

    public void update() throws Exception {
    }
}

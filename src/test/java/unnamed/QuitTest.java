package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Sair keeps the sound setting in slot 3, where the next start reads it, and ends the game. */
public class QuitTest {

    @Test
    public void quitWritesTheSoundSettingAndEndsTheGame() throws Exception {
        Game game = GameDriver.start();
        GameDriver.carouselTo("Op\u00e7\u00f5es");
        GameDriver.keys("55");
        assertFalse(game.loader.finished);
        GameDriver.key('7');
        GameDriver.carouselTo("Sair");
        GameDriver.key('5');
        Thread.sleep(500);
        assertFalse(game.gameThread.isAlive());
        SaveData next = new SaveData();
        next.loadSlot(3);
        assertFalse(next.finished);
    }
}

/*
 * Drives the game by simulated key presses through the title screen's Opções panel (music toggle,
 * about dialog) and Ajuda panel, checking each dialog returns to the same TitleScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The title's Opções (sound, about) and Ajuda panels. */
public class TitleMenuTest {

    @Test
    public void optionsTurnTheMusicOffAndOnAndShowTheAboutText() throws Exception {
        Game game = GameDriver.start();
        TitleScreen title = GameDriver.carouselTo("Op\u00e7\u00f5es");
        // Opening Opções sets screenState 2 while the loader still reports finished.
        GameDriver.key('5');
        assertEquals(2, title.screenState);
        assertTrue(game.loader.finished);

        // Each further press toggles the music: first off (loader unfinished, track -1), then back
        // on with the second configured track.
        GameDriver.key('5');
        assertFalse(game.loader.finished);
        assertEquals(-1, game.music.currentTrack);
        GameDriver.key('5');
        assertTrue(game.loader.finished);
        assertEquals(GameConfig.trackIds[1], game.music.currentTrack);

        // Key '8' then '5' opens the about dialog, whose body must equal resource "0".
        GameDriver.key('8');
        GameDriver.key('5');
        TextDialog about = (TextDialog) GameDriver.waitFor(TextDialog.class);
        assertEquals(Utils.readResourceText("0"), about.body);
        GameDriver.key('5');
        assertSame(title, GameDriver.waitFor(TitleScreen.class));
        // Key '7' leaves the panel, resetting screenState to -1.
        GameDriver.key('7');
        assertEquals(-1, title.screenState);
    }

    @Test
    public void helpShowsTheHelpTextAndReturns() throws Exception {
        GameDriver.start();
        TitleScreen title = GameDriver.carouselTo("Ajuda");
        GameDriver.key('5');
        TextDialog help = (TextDialog) GameDriver.waitFor(TextDialog.class);
        assertEquals(Utils.readResourceText("116"), help.body);
        GameDriver.key('5');
        assertSame(title, GameDriver.waitFor(TitleScreen.class));
    }
}

/*
 * Launches the game and watches the opening: the splash images change in order, then the title
 * intro gives way to the menu carousel. The splash index moves on its own, so the test polls it.
 * The carousel is checked by reading the label at menuOffset after each key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The start as a player sees it: the splash images, the title intro, then the carousel. */
public class StartTest {

    @Test
    public void startShowsTheSplashesThenTheCarousel() throws Exception {
        Game game = GameDriver.launch();
        SplashScreen splash = (SplashScreen) GameDriver.waitFor(SplashScreen.class);
        assertEquals("225", splash.imagePaths[splash.index]);
        // Waits for the splash to move past its first image, which happens without any key press.
        while (splash.index == 0) {
            Thread.sleep(50);
        }
        assertEquals("224", splash.imagePaths[splash.index]);
        TitleScreen title = (TitleScreen) GameDriver.waitFor(TitleScreen.class);
        assertEquals(-2, title.screenState);
        GameDriver.key('5');
        assertEquals(-1, title.screenState);
        assertEquals("Novo Jogo", title.menuLabels[title.menuOffset]);
        GameDriver.key('6');
        assertEquals("Carregar", title.menuLabels[title.menuOffset]);
        // The carousel wraps: from Carregar, two presses of 4 pass Novo Jogo and reach Sair.
        GameDriver.key('4');
        GameDriver.key('4');
        assertEquals("Sair", title.menuLabels[title.menuOffset]);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start as a player sees it: splash screens, the title intro, then the carousel. */
public class StartTest {

    @Test
    public void startReachesTheCarouselAndRotatesIt() throws Exception {
        Game game = GameDriver.start();
        TitleScreen title = (TitleScreen) game.currentScene;
        assertEquals(-2, title.screenState);
        GameDriver.key('5');
        assertEquals(-1, title.screenState);
        assertEquals("Novo Jogo", title.menuLabels[title.menuOffset]);
        GameDriver.key('6');
        assertEquals(1, title.menuOffset);
        GameDriver.key('4');
        GameDriver.key('4');
        assertEquals(4, title.menuOffset);
        assertEquals("Sair", title.menuLabels[title.menuOffset]);
        assertTrue(game.errorText == null);
    }
}

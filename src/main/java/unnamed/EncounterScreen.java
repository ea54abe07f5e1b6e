package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EncounterScreen extends Screen {
    public final void load() throws Exception {
    }

    public final void update() throws Exception {
    }

    public final void update(int timeDelta) throws Exception {
        BaseScreen.game.requestPop();
    }

    public final void paintContent(Graphics g) throws Exception {
    }
}

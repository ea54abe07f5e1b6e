/*
 * Shows the menu image and, when mainGame.restart is set, a two-frame sprite near the bottom-right
 * corner; pending key events request a new TitleScreen, or with restart clear a GameTextScreen
 * built from the text of resource "62" and a TitleScreen. load must run first, since it fetches
 * mainGame and builds the images; update() with no argument drops them and clears restart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScene extends Screen {

	public Game mainGame;
	public AnimatedSprite hero;
	public ImageObject menu;
	public int heroX, heroY;

	public final void load() throws Exception {
		mainGame = (Game)BaseScreen.game;

		if(mainGame.restart) {
			menu = new ImageObject("113");
			hero = new AnimatedSprite("114", 36, 30);
			hero.prepare();
			hero.addFrame(0,0);
			hero.addFrame(1,0);
			hero.setLoopStart(0);
			hero.frameDuration = 150;
			// Keeps the sprite 5 pixels in from the right edge and 50 pixels up from the bottom.
			heroX = BaseScreen.screenWidth - hero.imageWidth - 5;
			heroY = BaseScreen.screenHeight - hero.imageHeight - 50;
		} else menu = new ImageObject("110");
	}

	public final void update() throws Exception {
		menu.update();

		if(mainGame.restart) hero.update();

		menu = null;
		hero = null;

		mainGame.restart = false;

		mainGame = null;
	}

	public final void paintOverlay(Graphics g) {
		mainGame.drawScreen(g);
	}

	public final void update(int delta) throws Exception {
		
		if(mainGame.restart) hero.advance(delta);

		if(BaseScreen.game.hasKeyEvents()) {
			BaseScreen.game.requestSet(mainGame.restart ?
				(Screen)new TitleScreen() :
				(Screen) new GameTextScreen(
					Utils.readResourceText("62"),
					mainGame.textPaint, new TitleScreen()));
		}
	}

	public final void paintContent(Graphics g) throws Exception {
		menu.paint(g);
		if(mainGame.restart) hero.paintAt(g, heroX, heroY);
	}
}

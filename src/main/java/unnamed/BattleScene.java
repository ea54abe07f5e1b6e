package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScene extends Screen {

	public Game game4;
	public AnimatedSprite hero;
	public ImageObject menu;
	public int heroX, heroY;

	public final void load() throws Exception {
		game4 = (Game)BaseScreen.game;

		// restart picks the layout: image 113 with a two-frame sprite, or image 110 alone. Later
		// methods test the same flag before touching hero.
		if(game4.restart) {
			menu = new ImageObject("113");
			hero = new AnimatedSprite("114", 36, 30);
			hero.prepare();
			hero.addFrame(0,0);
			hero.addFrame(1,0);
			hero.setLoopStart(0);
			hero.frameDuration = 150;
			heroX = BaseScreen.screenWidth - hero.imageWidth - 5;
			heroY = BaseScreen.screenHeight - hero.imageHeight - 50;
		} else menu = new ImageObject("110");
	}

	public final void update() throws Exception {
		menu.update();

		if(game4.restart) hero.update();

		// This drops every reference and clears restart. The other methods dereference these
		// fields, so none may run after this.
		menu = null;
		hero = null;

		game4.restart = false;

		game4 = null;
	}

	public final void paintOverlay(Graphics g) {
		game4.drawScreen(g);
	}

	public final void update(int delta) throws Exception {
		
		if(game4.restart) hero.advance(delta);

		if(BaseScreen.game.hasKeyEvents()) {
			// Any key leaves the scene. With restart set it goes straight to the title; otherwise
			// text 62 is shown first.
			BaseScreen.game.requestSet(game4.restart ?
				(Screen)new TitleScreen() :
				(Screen) new GameTextScreen(
					Utils.readResourceText("62"),
					game4.textPaint, new TitleScreen()));
		}
	}

	public final void paintContent(Graphics g) throws Exception {
		menu.paint(g);
		if(game4.restart) hero.paintAt(g, heroX, heroY);
	}
}

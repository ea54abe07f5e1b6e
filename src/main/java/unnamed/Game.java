/*
 * Game is the game's entry class on top of GameBase: it supplies the canvas, a MidiStopper music
 * controller, a splash scene leading to the title screen and a fixed 240 by 320 screen. drawScreen
 * paints the loading screen, either as a full-screen shade picked by loadedCount or as a status
 * label with a progress bar, percentage and optional elapsed time. loadAssets resets the state
 * flags, allocates the GameConfig ownership arrays, registers seven music tracks and builds the
 * paints that drawScreen uses. resetColumn rebuilds the three-frame animation of one left or right
 * block.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

public class Game extends GameBase
{
	public final String resourceIds[] = { "225", "224" };
	
	public ColorPaint highlightPaint;
	public ColorPaint textPaint;
	public ColorPaint shadowPaint;
	public SaveData loader;
	public MidiStopper music;

	public boolean menuAssetsPending;
	public boolean drawBackground;
	public boolean finished;
	public boolean restart;
	
	public int state;
	public int selectedSlot;
	/** The track of the map in play, -1 for silence. */
	public int musicTrack;
	/** Set while a map plays the story text of the ending. */
	public boolean storyMode;
	
	public ImageObject menuTitle;
	public ImageObject menuItem;
	public ImageObject menuCursor;
	
	public ImageObject soundToggle;
	public ImageObject musicToggle;
	public ImageObject helpText;
	
	public ImageObject scoreText; 
	public ImageObject timeText;
	public ImageObject levelText;
	public ImageObject livesText;
	public ImageObject pauseText;
	public ImageObject gameOverText;
	public ImageObject titleText;
	public ImageObject creditsText;
	public ImageObject hintText;
	
	public ImageObject smallFont;
	public ImageObject largeFont;
	
	public ImageObject homeIcon;
	public ImageObject backIcon;
	public ImageObject nextIcon;
	public ImageObject closeIcon;
	
	public ImageObject[] labels;
	public ImageObject statusLabel;
	
	public AnimatedSprite background;
	
	public Slot[] leftBlocks;
	public Slot[] rightBlocks;
	
	public Bundle scoreGauge;
	public Bundle timeGauge;
	public Bundle healthGauge;
	public Bundle energyGauge;
	
	public int barWidth;
	public int barHeight;
	public int barX;
	public int barY;
	public int percent;
	public int textHeight;
	public int textOffset;

	public Game()
	{
		// Turns off the base class's automatic event reset for this game.
		super.autoResetEvents = false;
	}

	public final void drawScreen(Graphics screen)
	{
		// With drawBackground set, the whole screen is flood-filled in a shade chosen by
		// loadedCount; otherwise the label and progress bar are drawn.
		if (this.drawBackground)
		{
			// Background shade depends on how many resources are loaded
			if (super.loadedCount == 0)
			{
				// Each count is tested in its own if, so only the matching one paints: 0 and 3
				// white, 1 and 4 light grey, 2 and 5 mid grey, 6 dark grey, above 6 black.
				screen.setColor(Util.COLOR_WHITE);
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}	

			if (super.loadedCount == 1)
			{
				screen.setColor(Util.rgb(180, 180, 180));
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}

			if (super.loadedCount == 2)
			{
				screen.setColor(Util.rgb(120, 120, 120));
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}
			
			if (super.loadedCount == 3)
			{
				screen.setColor(Util.COLOR_WHITE);
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}

			if (super.loadedCount == 4)
			{
				screen.setColor(Util.rgb(180, 180, 180));
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}

			if (super.loadedCount == 5)
			{
				screen.setColor(Util.rgb(120, 120, 120));
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}

			if (super.loadedCount == 6)
			{
				screen.setColor(Util.rgb(60, 60, 60));
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);				
			}

			if (super.loadedCount > 6)
			{
				screen.setColor(Util.COLOR_BLACK);
				screen.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);	
				return;
			}
		}
		else
		{
			// statusLabel and textPaint are only assigned in loadAssets, so this branch needs
			// loadAssets to have run; the label is drawn first so the bar and text paint over it.
			this.statusLabel.paint(screen);
			// Progress bar, centred horizontally
			this.barWidth = Util.scaleX(800);
			this.barHeight = Util.scaleY(80);
			// Shift binds looser than minus, so this is (screenWidth - barWidth) / 2; a 240-wide
			// screen and a 200-wide bar would give barX 20.
			this.barX = GameBase.screenWidth - this.barWidth >> 1;
			this.barY = Util.scaleX(900);
			this.textHeight = super.smallPaint.getHeight();
			// Vertical gap that centres the text inside the bar, with the same shift precedence as
			// barX.
			this.textOffset = this.barHeight - this.textHeight >> 1;
			// Calcular a porcentagem concluída
			this.percent = 100 * super.loadedCount / super.loadTotal;
			this.drawProgressBar(screen, this.barX, this.barY,
					this.barWidth, this.barHeight, super.loadedCount,
					super.loadTotal, Util.COLOR_BLACK, Util.COLOR_WHITE, Util.COLOR_ACCENT, Util.COLOR_ACCENT);
			// smallPaint is shared, so its colour is set before each draw: white for the caption
			// above the bar, black for the percentage inside it.
			super.smallPaint.setColor(Util.COLOR_WHITE);
			super.smallPaint.drawCentered(screen, "Carregando...", this.barY - this.textHeight - 2);
			super.smallPaint.setColor(Util.COLOR_BLACK);
			super.smallPaint.drawCentered(screen, this.percent + "%", this.barY + this.textOffset + 1);
			// The elapsed time goes below the bar only while syncSeconds is on, and loadAssets
			// clears it.
			if (super.syncSeconds)
			{				
				String time = GameBase.formatTime(super.loadMs);
				super.smallPaint.drawCentered(screen, time, this.barY + this.barHeight + this.textHeight + 4);
			}
			this.textPaint.drawCentered(screen, "Acesse:", 1);
			this.textPaint.drawCentered(screen, "www.gamestudio.example", 12);
		}
	}

	public final void loadAssets()
	{
		// Starts in the progress-bar view (drawBackground false) with the elapsed-time line
		// hidden.
		super.syncSeconds = false;
		// State variables
		this.finished = false;
		this.restart = false;
		
		this.statusLabel = new ImageObject("131");
		this.selectedSlot = 0;
		this.menuAssetsPending = true;
		this.drawBackground = false;
		
		// New arrays on every call, so running loadAssets again resets every item, spell,
		// equipment and save flag to false.
		GameConfig.itemOwned = new boolean[10];
		GameConfig.sianSpells = new boolean[10];
		GameConfig.linaSpells = new boolean[10];
		GameConfig.saveFlags = new boolean[6];
		
		GameConfig.sianArmorOwned = new boolean[5];
		GameConfig.sianShieldOwned = new boolean[5];
		GameConfig.sianAccessoryOwned = new boolean[5];
		
		GameConfig.linaArmorOwned = new boolean[5];
		GameConfig.linaShieldOwned = new boolean[5];
		GameConfig.linaAccessoryOwned = new boolean[5];
		
		GameConfig.pendingWarp = false;
		
		// Resource bundle
		this.music = (MidiStopper) super.musicController;
		
		// Static sprite resources
		GameConfig.trackIds = new int[7];
		// music is the controller built by createMusicController; trackIds keeps the ids in call
		// order, so reordering these calls changes which track each index plays.
		GameConfig.trackIds[0] = this.music.registerTrack("213");
		GameConfig.trackIds[1] = this.music.registerTrack("214");
		GameConfig.trackIds[2] = this.music.registerTrack("61");
		GameConfig.trackIds[3] = this.music.registerTrack("237");
		GameConfig.trackIds[4] = this.music.registerTrack("63");
		GameConfig.trackIds[5] = this.music.registerTrack("32");
		GameConfig.trackIds[6] = this.music.registerTrack("34");
		
		// Fontes
		this.textPaint = new ColorPaint("222");
		// All three paints load the same resource and differ only in the colours set below:
		// highlight red with a black shadow, shadow black, text white.
		this.highlightPaint = new ColorPaint("222");
		this.shadowPaint = new ColorPaint("222");
		
		this.highlightPaint.setColorRgb(255, 0, 0);
		this.highlightPaint.setShadowRgb(0, 0, 0);
		
		this.shadowPaint.setColor(Util.COLOR_BLACK);
		this.textPaint.setColor(Util.COLOR_WHITE);
	}
	
	public final void resetColumn(int side, int n)
	{
		// Side 0 selects leftBlocks and 1 rightBlocks; any other value does nothing, and n must be
		// a valid index into an allocated array.
		if (side == 0)
		{
			this.leftBlocks[n].prepare();
			for (int i = 0; i < 3; i ++)
			{
				// After prepare, addFrame is called with 0, 1 and 2 as first argument and 0 as
				// second.
				this.leftBlocks[n].addFrame(i, 0);
			}
	
			// Every frame of the block lasts 200.
			this.leftBlocks[n].frameDuration = 200;
		}
		
		if (side == 1)
		{
			this.rightBlocks[n].prepare();
			for (int i = 0; i < 3; i ++)
			{
				this.rightBlocks[n].addFrame(i, 0);
			}
	
			this.rightBlocks[n].frameDuration = 200;
		}
	}

	@Override
	public final Canvas createCanvas() {
		return new GameCanvasView(this);
	}

	@Override
	public final MusicController createMusicController() {
		return new MidiStopper();
	}

	@Override
	public final Screen createInitialScene() {
		// Shows the two resourceIds for 4000, then switches to a new TitleScreen.
		SplashScreen screen = new SplashScreen(resourceIds, 4000, new TitleScreen());
		screen.setBackgroundColor(Util.COLOR_WHITE);
		return screen;
	}

	@Override
	public final int getScreenWidth() {
		// Fixed logical size, 240 wide by 320 high.
		return 240;
	}

	@Override
	public final int getScreenHeight() {
		return 320;
	}
}

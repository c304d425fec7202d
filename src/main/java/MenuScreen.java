/*
 * Runs the main menu with three items numbered 1 to 3: start, exit and a third item that switches
 * the canvas to state 5. The constructor loads the images into static fields and cuts each sheet
 * into a plain button from row 0 and a focused one from row 19. handleKey moves selection with
 * wrap-around and acts on FIRE. paint draws the background and highlights the selected button.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 主菜单界面：负责绘制背景、按钮并处理主菜单输入。 */
public final class MenuScreen {
	public int selection;
	public int itemCount;
	public static int width;
	public static int height;
	private FatMouseCanvas canvas;
	private FatMouseMIDlet midlet;
	private static Image background;
	private static Image startSheet;
	private static Image startButton;
	private static Image startButtonFocused;
	private static Image exitSheet;
	private static Image exitButton;
	private static Image exitButtonFocused;
	private static Image generalSheet;
	private static Image generalButton;
	private static Image generalButtonFocused;

	public MenuScreen(FatMouseCanvas canvas, FatMouseMIDlet midlet) {
		this.canvas = canvas;
		this.midlet = midlet;
		this.selection = 1;
		this.itemCount = 3;
		background = FatMouseMIDlet.loadImage("/Main.png");
		startSheet = FatMouseMIDlet.loadImage("/start.png");
		startButton = FatMouseMIDlet.cropImage(startSheet, 0, 0, 60, 20);
		startButtonFocused = FatMouseMIDlet.cropImage(startSheet, 0, 19, 60, 20);
		exitSheet = FatMouseMIDlet.loadImage("/exit.png");
		exitButton = FatMouseMIDlet.cropImage(exitSheet, 0, 0, 60, 20);
		exitButtonFocused = FatMouseMIDlet.cropImage(exitSheet, 0, 19, 60, 20);
		generalSheet = FatMouseMIDlet.loadImage("/ceneral.png");
		generalButton = FatMouseMIDlet.cropImage(generalSheet, 0, 0, 110, 20);
		generalButtonFocused = FatMouseMIDlet.cropImage(generalSheet, 0, 19, 110, 20);
		// Without a background image, the static size falls back to the canvas size.
		width = canvas.width;
		height = canvas.height;
		if (background != null) {
			width = background.getWidth();
			height = background.getHeight();
		}
	}

	/**
	 * Accepts both the game-action mapping and the digit keys 2, 8 and 5 (select), for handsets
	 * whose keypad has no direction keys.
	 */
	public final void handleKey(int keyCode) {
		int action = canvas.getGameAction(keyCode);
		if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
			this.selection--;
			// Moving up from item 1 wraps to itemCount, here 3, and moving down from 3 wraps to 1.
			if (this.selection < 1) {
				this.selection = this.itemCount;
			}
		} else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
			this.selection++;
			if (this.selection > this.itemCount) {
				this.selection = 1;
			}
		} else if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
			if (this.selection == 1) {
				canvas.restart();
			} else if (this.selection == 2) {
				midlet.quit();
			} else if (this.selection == 3) {
				// The third item switches the canvas to state 5 at helpPage 1 and sets a right
				// soft key labelled Menu.
				canvas.state = 5;
				canvas.helpPage = 1;
				midlet.clearMessages();
				canvas.setRightSoft(4, "Menu");
			}
		}
	}

	public final void paint(Graphics g) {
		// The screen is cleared to black first; if background is null, it is filled white instead
		// and no buttons are drawn.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		if (background != null) {
			g.setClip(0, 0, 240, 320);
			g.drawImage(background, 0, 0, 20);
			// Button positions are fixed pixel coordinates for a 240 by 320 screen and do not
			// depend on the width and height fields.
			if (this.selection == 1) {
				g.drawImage(startButtonFocused, 77, 188, 20);
			} else {
				g.drawImage(startButton, 77, 188, 20);
			}
			if (this.selection == 2) {
				g.drawImage(exitButtonFocused, 74, 220, 20);
			} else {
				g.drawImage(exitButton, 74, 220, 20);
			}
			if (this.selection == 3) {
				g.drawImage(generalButtonFocused, 81, 252, 20);
			} else {
				g.drawImage(generalButton, 81, 252, 20);
			}
		} else {
			g.setColor(16777215);
			g.fillRect(0, 0, 240, 320);
		}
	}
}

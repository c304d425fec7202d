/*
 * Shows the briefing for level page before it starts: the level title image, the 1-based level
 * number and that level's mission text. When page is outside 0 to levelCount - 1, it shows a trial
 * notice instead. FIRE on this screen calls startLevel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 关卡任务说明界面，展示当前关卡目标。 */
public final class MissionScreen {
	public int page;
	private FatMouseCanvas canvas;
	/**
	 * Indexed by page, so it needs at least levelCount entries for every valid page to have text.
	 */
	public String[] missions = new String[] { "Score 77 to\nwarm up.", "Collect 3 different\ncheese portions.",
			"Collect 5 different\ncolor pearls.", "Collect 7 different\npuzzle pieces.",
			"Don't hit any\nmouse with a hat.\nScore another 77.", "Collect numbers\n1 to 9 in strict\nsequence.",
			"The Final Challenge:\nHit the nMouse\nKing. Don't hit\nmouse with a hat." };

	public MissionScreen(FatMouseCanvas canvas, FatMouseMIDlet midlet) {
		this.canvas = canvas;
	}

	public final void handleKey(int keyCode) {
		// FIRE starts the level.
		if (this.canvas.getGameAction(keyCode) == Canvas.FIRE) {
			this.canvas.startLevel();
		}
	}

	public final void draw(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(255, 128, 0);
		Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		graphics.setFont(boldFont);
		if (this.page >= 0 && this.page < this.canvas.levelCount) {
			// Draw the level title image
			graphics.drawImage(FatMouseCanvas.levelImage, 55, 50, 20);
			// Draw current level digits
			FatMouseCanvas.drawDigits(graphics, this.page + 1, 168, 53, 34, 36);
			// Set default font for other text
			Font defFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			graphics.setFont(defFont);
			// Text is wrapped to the canvas width minus 60 px.
			FatMouseCanvas.drawWrappedText(graphics, "Mission:", 55, 96, this.canvas.width - 60, defFont);
			FatMouseCanvas.drawWrappedText(graphics, this.missions[this.page], 53, 121, this.canvas.width - 60, defFont);
		} else {
			// The bold large font set above is kept for this notice.
			FatMouseCanvas.drawWrappedText(graphics,
					"This is a trial version.\nMore funny levels are\navailable in full version.", 10, 50,
					this.canvas.width - 10, boldFont);
		}
	}
}

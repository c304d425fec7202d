/*
 * Animates one hammer at one of nine holes, numbered 0 to 8 in three rows of three. press starts a
 * swing, update advances it by elapsed time and draw renders it: the raised frame for delay ms,
 * then the strike frame for another delay ms. checkLevelComplete is called once, when the strike
 * begins, and reset returns the hammer to idle after the second phase.
 */
import javax.microedition.lcdui.Graphics;

/** 玩家锤子按钮，负责按下状态、判定与绘制。 */
public final class Button {
	private FatMouseCanvas canvas;
	public boolean active;
	public int state;
	public int index;
	private int x;
	private int y;
	private int raisedX;
	private int raisedY;
	public long delay;
	public long startTime;

	Button(FatMouseCanvas canvas, int index) {
		this.canvas = canvas;
		this.index = index;
		this.active = false;
		this.state = 1;
		int[] spacing = { 64, 74, 84 };
		int[] rowY = { 150, 189, 237 };
		int col = index % 3;
		int row = index / 3;
		// If the canvas is 240 wide, index 4 (row 1, column 1) gives (240 - 148 - 51) / 2 + 74 + 9
		// = 103.
		this.x = (this.canvas.width - spacing[row] * 2 - 51) / 2 + col * spacing[row] + 9;
		this.y = rowY[row] - 55;
		this.raisedX = this.x + 16;
		this.raisedY = this.y - 8;
		this.delay = 160L;
		this.startTime = 0L;
	}

	public final void reset() {
		this.startTime = 0L;
		this.state = 1;
		this.active = false;
	}

	public final void update(long now) {
		if (!this.active)
			return;
		// Each phase lasts delay ms. The first phase ends by moving to the strike frame and checking
		// for a hit once. The second phase ends by resetting.
		if (now - this.startTime >= this.delay) {
			if (this.state == 1) {
				this.state = 2;
				this.startTime = now;
				this.canvas.checkLevelComplete(this.index, now);
			} else {
				this.reset();
			}
		}
	}

	public final void draw(Graphics g) {
		// 恢复为整屏裁剪区，以免后续绘制受限
		g.setClip(0, 0, 240, 320);
		if (!this.active)
			return;
		if (this.state == 1)
			g.drawImage(FatMouseCanvas.hammerFrame0, this.raisedX, this.raisedY, 20);
		else
			g.drawImage(FatMouseCanvas.hammerFrame1, this.x, this.y, 20);
	}

	public final void press(long now) {
		// A press during a swing is ignored, so repeated keys cannot restart it.
		if (this.active)
			return;
		this.active = true;
		this.state = 1;
		this.startTime = now;
	}
}

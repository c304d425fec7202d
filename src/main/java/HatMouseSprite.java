/*
 * A larger mouse that keeps MouseSprite's movement but is 48 px wide, rises 40 px in 10-px steps
 * and is drawn with the fat mouse frames. Hitting it scores like a normal mouse, gives two hammers
 * and increments mouseKingCount.
 */
import javax.microedition.lcdui.Graphics;

/** 戴帽子的地鼠，触发时会给玩家额外锤子。 */
final class HatMouseSprite extends MouseSprite {
	public final void setup(FatMouseCanvas canvas, int index) {
		super.setup(canvas, index);
		this.width = 48;
		this.height = 48;
		int[] spacing = { 64, 74, 84 };
		int[] rowY = { 150, 189, 237 };
		int col = index % 3;
		int row = index / 3;
		// x is recomputed for the 48-px width; with a 240-wide canvas, index 0 gives (240 - 128 -
		// 48) / 2 = 32.
		this.x = (this.canvas.width - 2 * spacing[row] - this.width) / 2 + col * spacing[row];
		this.step = 10;
		this.maxOffset = 40;
		this.type = 1;
	}

	public final void show(long now) {
		this.active = true;
		this.lastStepTime = now;
	}

	public final void setSpeed(int ms) {
		this.interval = ms;
	}

	public final void draw(Graphics g) {
		if (!this.active)
			return;
		g.setClip(this.x, this.y - 2 - this.height, this.width, this.height);
		if (!this.triggered) {
			g.drawImage(FatMouseCanvas.fatMouseFrame0, this.x, this.y - this.offset, 20);
		} else {
			g.drawImage(FatMouseCanvas.fatMouseFrame1, this.x, this.y - 40, 20);
		}
		if (this.canvas.bigHoles[this.index] == 1)
			g.drawImage(FatMouseCanvas.holeCutBigImage, this.x - 5, this.y - 2, 20);
		else
			g.drawImage(FatMouseCanvas.holeCutSmallImage, this.x, this.y, 20);
		g.setClip(0, 0, 240, 320);
	}

	public final void onHit(long now) {
		// This local check keeps the two-hammer bonus from being granted a second time.
		if (this.triggered)
			return;
		super.onHit(now);
		this.canvas.changeHammers(2);
		// 帽子老鼠专用计数
		this.canvas.mouseKingCount++;
	}
}

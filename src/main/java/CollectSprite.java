/*
 * Shows a bonus item in one hole and records it when hit. show starts a 2400 ms display limit.
 * onHit marks the item in one of the canvas flag arrays or advances the number streak. update then
 * stops the item and calls resetHole once timeout (240 ms) has passed since the hit, or once the
 * display limit runs out.
 */
import javax.microedition.lcdui.Graphics;

/** 宝箱/奖励类精灵，可触发收集计数或连击逻辑。 */
final class CollectSprite extends Sprite {
	public long shownTime = 0;

	public final void setup(FatMouseCanvas canvas, int index) {
		this.canvas = canvas;
		this.index = index;
		this.active = false;
		this.triggered = false;
		this.hitTime = 0L;
		this.timeout = 240L;
		this.shownTime = 0L;
		this.width = 30;
		this.height = 30;
		int[] spacing = { 64, 74, 84 };
		int[] rowY = { 150, 189, 237 };
		int col = index % 3;
		int row = index / 3;
		// With a 240-wide canvas, index 0 gives (240 - 128 - 30) / 2 = 41, which centres the 30-px
		// item over its hole.
		this.x = (this.canvas.width - 2 * spacing[row] - this.width) / 2 + col * spacing[row];
		this.y = rowY[row] - 25;
	}

	public final void stop() {
		this.active = false;
		this.triggered = false;
		this.hitTime = 0L;
		this.shownTime = 0L;
	}

	public final void update(long now) {
		if (!this.active)
			return;
		if (this.triggered && now - this.hitTime > this.timeout) {
			this.stop();
			this.canvas.resetHole(this.index);
		}
		// The 2400 ms limit counts from show, whether or not the item was hit.
		if (now - this.shownTime > 2400L) {
			this.stop();
			this.canvas.resetHole(this.index);
		}
	}

	public final void draw(Graphics g) {
		if (!this.active)
			return;
		g.setClip(this.x, this.y, this.width, this.height);
		// Each image is a horizontal strip of frames. Shifting left by item*width places frame
		// "item" inside the clip.
		if (this.type == 2)
			g.drawImage(FatMouseCanvas.cheeseImage, this.x - this.item * this.width, this.y, 20);
		else if (this.type == 3)
			g.drawImage(FatMouseCanvas.pearlImage, this.x - this.item * this.width, this.y, 20);
		else if (this.type == 4)
			g.drawImage(FatMouseCanvas.puzzleImage, this.x - this.item * this.width, this.y, 20);
		else if (this.type == 5)
			g.drawImage(FatMouseCanvas.numSmallImage, this.x - this.item * this.width, this.y, 20);
		g.setClip(0, 0, 240, 320);
	}

	public final void show(long now) {
		this.active = true;
		this.shownTime = now;
	}

	public final void onHit(long now) {
		if (this.triggered)
			return;
		this.triggered = true;
		this.hitTime = now;
		if (this.type == 2) {
			this.canvas.treasureFlags[this.item] = 1;
		} else if (this.type == 3 && this.item < 5 && this.item >= 0) {
			this.canvas.pearlFlags[this.item] = 1;
		} else if (this.type == 4) {
			this.canvas.puzzleFlags[this.item] = 1;
		} else if (this.type == 5) {
			// Numbers must be hit in order. The hit counts only if item+1 equals the current
			// streak. Any other number resets the streak to 1 and costs one hammer.
			if (this.canvas.streak == this.item + 1) {
				// For example, with streak 3, hitting number 3 (item 2) makes the streak 4, while
				// hitting item 4 instead sets it back to 1.
				++this.canvas.streak;
			} else {
				this.canvas.streak = 1;
				this.canvas.changeHammers(-1);
			}
		}
	}
}

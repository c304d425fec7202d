/*
 * Moves an ordinary mouse up and down in one hole. Every interval ms, update raises offset by step
 * until maxOffset and then lowers it; reaching 0 unhit costs a hammer and frees the hole through
 * resetHole. A hit scores one point, freezes the mouse in its hit frame for timeout ms and then
 * frees the hole. stop returns it to idle and picks the next interval from the difficulty stage.
 */
import javax.microedition.lcdui.Graphics;

/** 标准地鼠类精灵，实现上下移动与戳中得分逻辑。 */
class MouseSprite extends Sprite {
	public int step = 8;
	public int offset;
	public long interval;
	public long lastStepTime;
	public int descending;
	public int maxOffset;

	public void setup(FatMouseCanvas canvas, int index) {
		int[] spacing = { 64, 74, 84 };
		int[] rowY = { 150, 189, 237 };
		this.canvas = canvas;
		this.index = index;
		int col = index % 3;
		int row = index / 3;
		// With a 240-wide canvas and width 32, index 4 gives (240 - 148 - 32) / 2 + 74 = 104, and
		// y = 189 + 10 = 199.
		this.x = (this.canvas.width - 2 * spacing[row] - this.width) / 2 + col * spacing[row];
		this.y = rowY[row] + 10;
		this.interval = 400L;
		this.lastStepTime = 0L;
		this.offset = 0;
		this.active = false;
		this.triggered = false;
		this.timeout = 240L;
		this.descending = 0;
		this.hitTime = 0L;
		this.width = 32;
		this.height = 32;
		this.maxOffset = 32;
		this.type = 1;
	}

	public void setSpeed(int ms) {
		this.interval = ms;
	}

	public final void stop() {
		this.active = false;
		this.triggered = false;
		this.hitTime = 0L;
		this.descending = 0;
		this.lastStepTime = 0L;
		this.offset = 0;
		// 根据难度阶段略微加速：每升一级节奏提速一档
		this.interval = 400 - this.canvas.difficultyStage * 20;
		if (this.interval < 160) {
			this.interval = 160;
		}
	}

	public final void update(long now) {
		if (!this.active)
			return;
		// A hit mouse stands still and stays visible for timeout ms before its hole is released.
		if (this.triggered && now - this.hitTime > this.timeout) {
			this.stop();
			this.canvas.resetHole(this.index);
			return;
		}
		if (!this.triggered && now - this.lastStepTime > this.interval) {
			this.lastStepTime = now;
			// With step 8 and maxOffset 32, the offset runs 8, 16, 24, 32, then 24, 16, 8, 0.
			if (this.offset < this.maxOffset && this.descending == 0) {
				this.offset += this.step;
			} else {
				this.descending = 1;
				this.offset -= this.step;
				if (this.offset <= 0) {
					this.stop();
					this.canvas.changeHammers(-1);
					this.canvas.resetHole(this.index);
				}
			}
		}
	}

	public void draw(Graphics g) {
		if (!this.active)
			return;
		g.setClip(this.x, this.y - 2 - this.height, this.width, this.height);
		if (!this.triggered) {
			g.drawImage(FatMouseCanvas.mouseFrame0, this.x, this.y - this.offset, 20);
		} else {
			g.drawImage(FatMouseCanvas.mouseFrame1, this.x, this.y - 32, 20);
		}
		if (this.canvas.bigHoles[this.index] == 1)
			g.drawImage(FatMouseCanvas.holeCutBigImage, this.x - 5, this.y - 2, 20);
		else
			g.drawImage(FatMouseCanvas.holeCutSmallImage, this.x, this.y, 20);
		g.setClip(0, 0, 240, 320);
	}

	public void show(long now) {
		this.active = true;
		this.lastStepTime = now;
	}

	public void onHit(long now) {
		// The guard stops a second hit from scoring twice.
		if (this.triggered)
			return;
		this.canvas.addScore(1);
		this.triggered = true;
		this.hitTime = now;
		this.canvas.mouseCount++;
	}
}

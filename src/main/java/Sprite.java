/*
 * Holds the state shared by everything that occupies a hole: the canvas, hole index, position and
 * size, type and item, and the active and triggered flags with the hit time. The base methods do
 * nothing except onHit, which costs one hammer.
 */
import javax.microedition.lcdui.Graphics;

/** 所有地鼠/宝箱类的基类，封装通用字段与生命周期方法。 */
class Sprite {
	public FatMouseCanvas canvas;
	public boolean active;
	public boolean triggered;
	public long hitTime;
	public long timeout;
	public int x;
	public int y;
	public int width = 32;
	public int height = 32;
	public int index;
	public int type;
	public int item;

	public void setup(FatMouseCanvas canvas, int index) {
		this.canvas = canvas;
		this.type = 0;
		this.item = 0;
	}

	public void stop() {
	}

	public final void setItem(int spriteType, int item, int tag) {
		this.type = spriteType;
		this.item = item;
	}

	public void update(long now) {
	}

	public void draw(Graphics g) {
	}

	public void show(long now) {
	}

	public void onHit(long now) {
		this.canvas.changeHammers(-1);
	}

	public void setSpeed(int ms) {
	}
}

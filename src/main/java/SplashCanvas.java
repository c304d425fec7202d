/*
 * Plays an intro animation from a strip of equal-width frames, then hands control to the MIDlet.
 * The constructor starts a thread that repaints every delay ms, and each paint draws the current
 * frame and advances it. The paint after the last frame clears running, so run ends and calls
 * startApp. A key press jumps to the last frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 片头动画界面，可跳过直接进入菜单。 */
public final class SplashCanvas extends Canvas implements Runnable {
	private FatMouseMIDlet midlet;
	private boolean running = false;
	private int delay;
	private int frames;
	private Image image;
	private int frame;

	public SplashCanvas(FatMouseMIDlet midlet, String imgPath, int frames, int delay) {
		try {
			this.midlet = midlet;
			this.frames = frames;
			this.delay = delay;
			this.image = Image.createImage(imgPath);
			this.frame = 0;
			this.running = true;
			this.setFullScreenMode(true);
			new Thread(this).start();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	protected final void paint(Graphics g) {
		if (this.image == null) {
			return;
		}
		clearScreen(g);
		if (this.frame < this.frames) {
			// Frame width is image width / frames; for example, a 600-px strip of 5 frames on a
			// 240-px screen gives 120-px frames drawn at left 60.
			drawFrame(g, this.image, (this.getWidth() - this.image.getWidth() / this.frames) / 2,
					(this.getHeight() - this.image.getHeight()) / 2, this.image.getWidth() / this.frames,
					this.image.getHeight(), this.frame);
			++this.frame;
			// Once the last frame is next, each wait becomes 1500 ms, so the end of the animation
			// lingers.
			if (this.frame == this.frames - 1) {
				this.delay = 1500;
			}
		} else {
			this.running = false;
		}
	}

	private void clearScreen(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}

	private static void drawFrame(Graphics g, Image img, int left, int top, int w, int h, int index) {
		if (img == null) {
			return;
		} else if ((index + 1) * w > img.getWidth()) {
			System.out.println("error");
		} else {
			g.setClip(left, top, w, h);
			g.drawImage(img, left - index * w, top, 20);
			g.setClip(0, 0, 240, 320);
		}
	}

	public final void run() {
		while (this.running) {
			this.repaint();
			try {
				Thread.sleep(this.delay);
			} catch (Exception e) {
				System.out.println("\u9519\u8bef: " + e.getMessage());
			}
		}
		this.midlet.startApp();
	}

	protected final void keyPressed(int keyCode) {
		this.frame = this.frames - 1;
		this.delay = 1000;
	}
}

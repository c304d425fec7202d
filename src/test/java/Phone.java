import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real FatMouseMIDlet on MicroEmulator's headless 240x320 phone and presses its keys. Once
 * the menu shows, the canvas's frame loop is ended, so that the tests alone move time, through the
 * now arguments of the code the loop calls. The tests that extend it share one phone a class, and
 * begin on the menu with Start chosen.
 */
abstract class Phone {
	/**
	 * Device key codes for these keys; number keys use their character codes.
	 */
	static final int FIRE = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	static Display display;
	static FatMouseCanvas canvas;
	/**
	 * The test clock; only the tests move it forward.
	 */
	static long now = 1000000L;

	@BeforeClass
	public static void startPhone() throws Exception {
		start();
	}

	@Before
	public void toMenu() {
		// Keeps pressing the soft key that takes action 4, or else the right one, until the menu
		// is showing.
		while (canvas.state != 1) {
			canvas.keyPressed(canvas.leftSoftAction == 4 ? LEFT_SOFT : RIGHT_SOFT);
		}
		while (canvas.menu.selection != 1) {
			canvas.keyPressed(UP);
		}
		// A fixed seed makes spawns repeat, and the counts the tests assert depend on that.
		FatMouseCanvas.random.setSeed(7);
	}

	/** Starts the MIDlet as the phone does; its splash is then showing. */
	static void launch() {
		Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
				"FatMouseMIDlet" });
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	/** Waits until the splash has handed the screen to the game canvas, then ends its frame loop. */
	static FatMouseCanvas awaitGame() throws Exception {
		Field thread = FatMouseCanvas.class.getDeclaredField("thread");
		thread.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		// Also waits for the thread field, so the loop stopped below is the one already running.
		while (!(display.getCurrent() instanceof FatMouseCanvas) || thread.get(display.getCurrent()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game canvas never followed the splash");
			}
			Thread.sleep(10);
		}
		canvas = (FatMouseCanvas) display.getCurrent();
		Thread loop = (Thread) thread.get(canvas);
		canvas.stop();
		// Joining makes sure no frame runs once the tests start moving time.
		loop.join();
		return canvas;
	}

	/** Starts the MIDlet and skips its splash with a key. */
	static FatMouseCanvas start() throws Exception {
		launch();
		((SplashCanvas) display.getCurrent()).keyPressed(FIRE);
		return awaitGame();
	}

	/** Opens mission 1 from the menu with Start chosen, and starts it with Go. */
	static void play() {
		canvas.keyPressed(FIRE);
		canvas.keyPressed(RIGHT_SOFT);
	}

	/** Presses key n and lets the hammer fall on hole n and rise again. */
	static void hammer(int n) {
		canvas.keyPressed(Canvas.KEY_NUM0 + n);
		Button button = canvas.buttons[n - 1];
		// Two updates at the due time: one lets the hammer fall and one raises it again.
		button.update(button.startTime + button.delay);
		button.update(button.startTime + button.delay);
	}

	/**
	 * Runs the frame loop's spawner, emptying the holes before each turn, until a hole holds a sprite
	 * of exactly the given kind; returns that hole's key.
	 */
	static int spawn(Class kind) throws Exception {
		Method spawnMice = FatMouseCanvas.class.getDeclaredMethod("spawnMice", new Class[] { long.class });
		spawnMice.setAccessible(true);
		// Caps the search at 10000 turns, so a kind that never spawns fails instead of hanging.
		for (int turn = 0; turn < 10000; turn++) {
			for (int i = 0; i < 9; i++) {
				// Emptying every hole first means the match is newly spawned and the other holes
				// stay empty.
				canvas.holes[i].stop();
				canvas.resetHole(i);
			}
			// Just past the spawn interval, so the spawner is due.
			now += canvas.spawnInterval + 1;
			spawnMice.invoke(canvas, new Object[] { new Long(now) });
			for (int i = 0; i < 9; i++) {
				// Exact class, not instanceof, so a subclass of kind is not taken for it.
				if (canvas.holes[i].getClass() == kind) {
					return i + 1;
				}
			}
		}
		throw new AssertionError("no " + kind + " spawned");
	}

	static void hitMice(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			hammer(spawn(MouseSprite.class));
		}
	}

	static long storedBestScore() throws Exception {
		RecordStore store = RecordStore.openRecordStore("BESTSCORE", false);
		try {
			// Record 1 holds the best score as one 8-byte long.
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readLong();
		} finally {
			store.closeRecordStore();
		}
	}
}

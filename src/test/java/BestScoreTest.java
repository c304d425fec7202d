import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BestScoreTest {
	static FatMouseCanvas canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		canvas = Phone.start();
	}

	@Before
	public void toMenu() {
		Phone.toMenu(canvas);
		FatMouseCanvas.random.setSeed(7);
	}

	/** Plays a game to the given score, then leaves it with the Menu soft key. */
	private static void score(int score) throws Exception {
		Phone.play(canvas);
		Phone.hitMice(canvas, score);
		canvas.keyPressed(Phone.LEFT_SOFT);
	}

	@Test
	public void noHammersLeftEndsTheGameAndRecordsTheBestScoreAndRePlayStartsAgain() throws Exception {
		int best = (int) canvas.midlet.getBestScore() + 1;
		Phone.play(canvas);
		Phone.hitMice(canvas, best);
		for (int i = 0; i < 10; i++) {
			Phone.hammer(canvas, Phone.spawn(canvas, MouseSprite.class) % 9 + 1);
		}
		assertEquals(0, canvas.hammers);
		assertEquals(best, Phone.storedBestScore());
		assertEquals("Menu", canvas.leftSoftLabel);
		assertEquals("RePlay", canvas.rightSoftLabel);
		canvas.keyPressed('1');
		assertFalse(canvas.buttons[0].active);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.levelSelect.page);
		assertEquals("Go", canvas.rightSoftLabel);
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
		assertEquals(best, Phone.storedBestScore());
	}

	@Test
	public void menuSoftKeyInPlayRecordsTheBestScoreAndResetsTheGame() throws Exception {
		int best = (int) canvas.midlet.getBestScore() + 1;
		Phone.play(canvas);
		Phone.hitMice(canvas, best);
		Phone.hammer(canvas, Phone.spawn(canvas, MouseSprite.class) % 9 + 1);
		canvas.keyPressed(Phone.LEFT_SOFT);
		assertEquals(1, canvas.state);
		assertEquals("Select", canvas.rightSoftLabel);
		assertEquals(best, Phone.storedBestScore());
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void aTieOrALowerScoreLeavesTheBestScoreWhichTheHudShows() throws Exception {
		int best = (int) canvas.midlet.getBestScore() + 2;
		score(best);
		score(best - 1);
		assertEquals(best, Phone.storedBestScore());
		score(best);
		assertEquals(best, Phone.storedBestScore());
		Phone.play(canvas);
		int[] shown = hud();
		canvas.keyPressed(Phone.LEFT_SOFT);
		score(best + 1);
		assertEquals(best + 1, Phone.storedBestScore());
		Phone.play(canvas);
		assertFalse(Arrays.equals(shown, hud()));
	}

	/** The pixels where the HUD draws the best score. */
	private static int[] hud() {
		Image screen = Image.createImage(240, 320);
		canvas.paint(screen.getGraphics());
		int[] pixels = new int[40 * 20];
		screen.getRGB(pixels, 0, 40, 83, 32, 40, 20);
		return pixels;
	}
}

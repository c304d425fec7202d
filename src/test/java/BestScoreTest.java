/*
 * Checks that the best score, kept as a long in record 1 of the BESTSCORE record store, is
 * replaced only by a higher score, whether the game ends with no hammers left or is left with the
 * Menu soft key. Each test aims one or two above the MIDlet's current best, because every test
 * class shares one phone whose record store persists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BestScoreTest extends Phone {
	/** Plays a game to the given score, then leaves it with the Menu soft key. */
	private static void playTo(int score) throws Exception {
		play();
		hitMice(score);
		canvas.keyPressed(LEFT_SOFT);
	}

	@Test
	public void noHammersLeftEndsTheGameAndRecordsTheBestScoreAndRePlayStartsAgain() throws Exception {
		// One above the stored best, so reaching it is always a new record.
		int best = (int) canvas.midlet.getBestScore() + 1;
		play();
		hitMice(best);
		// Ten misses use up all ten hammers, since hits cost none.
		for (int i = 0; i < 10; i++) {
			hammer(spawn(MouseSprite.class) % 9 + 1);
		}
		assertEquals(0, canvas.hammers);
		assertEquals(best, storedBestScore());
		assertEquals("Menu", canvas.leftSoftLabel);
		assertEquals("RePlay", canvas.rightSoftLabel);
		// Once the game is over, number keys no longer lower a hammer.
		canvas.keyPressed('1');
		assertFalse(canvas.buttons[0].active);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.missionScreen.page);
		assertEquals("Go", canvas.rightSoftLabel);
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
		assertEquals(best, storedBestScore());
	}

	@Test
	public void menuSoftKeyInPlayRecordsTheBestScoreAndResetsTheGame() throws Exception {
		int best = (int) canvas.midlet.getBestScore() + 1;
		play();
		hitMice(best);
		hammer(spawn(MouseSprite.class) % 9 + 1);
		canvas.keyPressed(LEFT_SOFT);
		assertEquals(1, canvas.state);
		assertEquals("Select", canvas.rightSoftLabel);
		assertEquals(best, storedBestScore());
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void aTieOrALowerScoreLeavesTheBestScoreWhichTheHudShows() throws Exception {
		// Two above, so best - 1 is still a record-breaker only if played first; played second, it
		// is a lower score.
		int best = (int) canvas.midlet.getBestScore() + 2;
		playTo(best);
		playTo(best - 1);
		assertEquals(best, storedBestScore());
		playTo(best);
		assertEquals(best, storedBestScore());
		// The HUD is sampled while playing, before the record changes, to compare later.
		play();
		int[] shown = hud();
		canvas.keyPressed(LEFT_SOFT);
		playTo(best + 1);
		assertEquals(best + 1, storedBestScore());
		play();
		assertFalse(Arrays.equals(shown, hud()));
	}

	/** The pixels where the HUD draws the best score. */
	private static int[] hud() {
		// The headless phone's 240x320 screen, painted off-screen so no frame loop is needed.
		Image screen = Image.createImage(240, 320);
		canvas.paint(screen.getGraphics());
		int[] pixels = new int[40 * 20];
		screen.getRGB(pixels, 0, 40, 83, 32, 40, 20);
		return pixels;
	}
}

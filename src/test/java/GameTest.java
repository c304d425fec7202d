import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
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

	@Test
	public void startOpensMissionOneAndGoOrFireStartsItWithTenHammers() {
		Phone.play(canvas);
		assertEquals(2, canvas.state);
		assertEquals(10, canvas.hammers);
		assertEquals("Pause", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.LEFT_SOFT);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.levelSelect.page);
		assertEquals("Go", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.levelIndex);
	}

	@Test
	public void keyNHammersHoleN() throws Exception {
		Phone.play(canvas);
		int hole = Phone.spawn(canvas, MouseSprite.class);
		Phone.hammer(canvas, hole % 9 + 1);
		assertEquals(0, canvas.score);
		assertEquals(9, canvas.hammers);
		Phone.hammer(canvas, hole);
		Phone.hammer(canvas, hole);
		assertEquals(1, canvas.score);
		assertEquals(1, canvas.mouseCount);
		assertEquals(9, canvas.hammers);

		Phone.hammer(canvas, Phone.spawn(canvas, HatMouseSprite.class));
		assertEquals(2, canvas.score);
		assertEquals(11, canvas.hammers);

		hole = Phone.spawn(canvas, MouseSprite.class);
		Sprite mouse = canvas.holes[hole - 1];
		for (int step = 0; step < 20 && canvas.holes[hole - 1] == mouse; step++) {
			Phone.now += ((MouseSprite) mouse).interval + 1;
			mouse.update(Phone.now);
		}
		assertSame(canvas.emptyHole, canvas.holes[hole - 1]);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void pauseSoftKeyAndACallPauseWithResumeOffered() throws Exception {
		Phone.play(canvas);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(3, canvas.state);
		assertEquals("Resume", canvas.rightSoftLabel);
		canvas.keyPressed('5');
		assertFalse(canvas.buttons[4].active);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(2, canvas.state);
		assertEquals("Pause", canvas.rightSoftLabel);

		Phone.display.setCurrent(new Form("Incoming call"));
		long end = System.currentTimeMillis() + 5000;
		while (canvas.state != 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(3, canvas.state);
		assertEquals("Resume", canvas.rightSoftLabel);
		assertEquals("Menu", canvas.leftSoftLabel);
		Phone.display.setCurrent(canvas);
	}

	@Test
	public void levelOneIsWonAtSeventySevenMiceAndNextCarriesScoreAndHammers() throws Exception {
		Phone.play(canvas);
		Phone.hitMice(canvas, 76);
		assertEquals("Pause", canvas.rightSoftLabel);
		Phone.hitMice(canvas, 1);
		assertEquals("Next", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(1, canvas.levelSelect.page);
		assertEquals("Go", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(1, canvas.levelIndex);
		assertEquals(77, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void threeDifferentCheesesWinLevelTwoAndTheTrialThenStartsAgain() throws Exception {
		Phone.play(canvas);
		Phone.hitMice(canvas, 77);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		boolean[] hit = new boolean[3];
		int different = 0;
		while (different < 3) {
			int hole = Phone.spawn(canvas, CollectSprite.class);
			int lane = canvas.holes[hole - 1].lane;
			assertEquals("Pause", canvas.rightSoftLabel);
			Phone.hammer(canvas, hole);
			if (!hit[lane]) {
				hit[lane] = true;
				different++;
			}
		}
		assertEquals("Next", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(2, canvas.levelSelect.page);
		assertEquals("RePlay", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.levelIndex);
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void difficultyStepsUpPastScoresOf20And40And80AndANewLevelStartsAtStageZero() throws Exception {
		Phone.play(canvas);
		Phone.hitMice(canvas, 20);
		assertEquals(1120, canvas.spawnInterval);
		assertEquals(380, hitMouse());
		assertEquals(1040, canvas.spawnInterval);
		Phone.hitMice(canvas, 19);
		assertEquals(360, hitMouse());
		assertEquals(960, canvas.spawnInterval);
		Phone.hitMice(canvas, 36);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(400, ((MouseSprite) canvas.holes[Phone.spawn(canvas, MouseSprite.class) - 1]).interval);
		assertEquals(380, hitMouse());
		assertEquals(1040, canvas.spawnInterval);
		Phone.hitMice(canvas, 2);
		assertEquals(340, hitMouse());
		assertEquals(880, canvas.spawnInterval);
	}

	/** Hits a newly spawned mouse and returns its speed after the hit. */
	private static long hitMouse() throws Exception {
		int hole = Phone.spawn(canvas, MouseSprite.class);
		Phone.hammer(canvas, hole);
		return ((MouseSprite) canvas.holes[hole - 1]).interval;
	}
}

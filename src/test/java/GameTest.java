/*
 * Plays the stopped game canvas through the Phone helpers, checking hammers, scores, pausing, both
 * levels and the difficulty steps. Time moves only through Phone.now and direct update calls, so
 * each outcome is reached deterministically from the seeded random spawner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class GameTest extends Phone {
	@Test
	public void startOpensMissionOneAndGoOrFireStartsItWithTenHammers() {
		play();
		assertEquals(2, canvas.state);
		assertEquals(10, canvas.hammers);
		assertEquals("Pause", canvas.rightSoftLabel);
		// Menu leaves the game, and Fire on Start then opens mission page 0 instead of playing at
		// once.
		canvas.keyPressed(LEFT_SOFT);
		canvas.keyPressed(FIRE);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.missionScreen.page);
		assertEquals("Go", canvas.rightSoftLabel);
		canvas.keyPressed(FIRE);
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.levelIndex);
	}

	@Test
	public void keyNHammersHoleN() throws Exception {
		play();
		int hole = spawn(MouseSprite.class);
		// spawn leaves every other hole empty, the next one over too.
		hammer(hole % 9 + 1);
		// A miss scores nothing and costs one hammer: 10 becomes 9.
		assertEquals(0, canvas.score);
		assertEquals(9, canvas.hammers);
		hammer(hole);
		hammer(hole);
		// Two blows on the same mouse still score only one.
		assertEquals(1, canvas.score);
		assertEquals(1, canvas.mouseCount);
		assertEquals(9, canvas.hammers);

		int hat = spawn(HatMouseSprite.class);
		hammer(hat);
		hammer(hat);
		// A hat mouse adds two hammers: 9 becomes 11.
		assertEquals(2, canvas.score);
		assertEquals(11, canvas.hammers);

		hole = spawn(MouseSprite.class);
		Sprite mouse = canvas.holes[hole - 1];
		// Steps the mouse's clock one interval at a time until it leaves, capped at 20 steps; a
		// mouse that escapes costs a hammer, 11 becomes 10.
		for (int step = 0; step < 20 && canvas.holes[hole - 1] == mouse; step++) {
			now += ((MouseSprite) mouse).interval + 1;
			mouse.update(now);
		}
		assertSame(canvas.emptyHole, canvas.holes[hole - 1]);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void aMouseHitLowOnItsWayDownStaysUpItsHitTimeAndCostsNoHammer() throws Exception {
		play();
		int hole = spawn(MouseSprite.class);
		MouseSprite mouse = (MouseSprite) canvas.holes[hole - 1];
		// Advances until the mouse is descending and within one step of the bottom.
		while (mouse.descending == 0 || mouse.offset > mouse.step) {
			now += mouse.interval + 1;
			mouse.update(now);
		}
		hammer(hole);
		// At exactly hitTime + timeout the hit mouse is still shown; one tick later the hole is
		// empty.
		mouse.update(mouse.hitTime + mouse.timeout);
		assertSame(mouse, canvas.holes[hole - 1]);
		mouse.update(mouse.hitTime + mouse.timeout + 1);
		assertSame(canvas.emptyHole, canvas.holes[hole - 1]);
		assertEquals(1, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void pauseSoftKeyAndACallPauseWithResumeOffered() throws Exception {
		play();
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(3, canvas.state);
		assertEquals("Resume", canvas.rightSoftLabel);
		// While paused, number keys do not activate a button.
		canvas.keyPressed('5');
		assertFalse(canvas.buttons[4].active);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(2, canvas.state);
		assertEquals("Pause", canvas.rightSoftLabel);

		// Another Displayable taking the screen, as a call would, pauses the game; the change
		// arrives on another thread, so the state is polled for up to five seconds.
		display.setCurrent(new Form("Incoming call"));
		long end = System.currentTimeMillis() + 5000;
		while (canvas.state != 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(3, canvas.state);
		assertEquals("Resume", canvas.rightSoftLabel);
		assertEquals("Menu", canvas.leftSoftLabel);
		// Gives the screen back so later tests find the canvas current.
		display.setCurrent(canvas);
	}

	@Test
	public void levelOneIsWonAtSeventySevenMiceAndNextCarriesScoreAndHammers() throws Exception {
		play();
		// After 76 mice the label is still Pause; the 77th wins the level and it becomes Next.
		hitMice(76);
		assertEquals("Pause", canvas.rightSoftLabel);
		hitMice(1);
		assertEquals("Next", canvas.rightSoftLabel);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(1, canvas.missionScreen.page);
		assertEquals("Go", canvas.rightSoftLabel);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(1, canvas.levelIndex);
		assertEquals(77, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void threeDifferentCheesesWinLevelTwoAndTheTrialThenStartsAgain() throws Exception {
		play();
		hitMice(77);
		canvas.keyPressed(RIGHT_SOFT);
		canvas.keyPressed(RIGHT_SOFT);
		boolean[] hit = new boolean[3];
		int different = 0;
		while (different < 3) {
			int hole = spawn(CollectSprite.class);
			// item indexes the three cheeses, so it ranges 0 to 2.
			int item = canvas.holes[hole - 1].item;
			assertEquals("Pause", canvas.rightSoftLabel);
			hammer(hole);
			if (!hit[item]) {
				hit[item] = true;
				different++;
			}
		}
		assertEquals("Next", canvas.rightSoftLabel);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(2, canvas.missionScreen.page);
		// After the last level the mission screen offers RePlay, which resets level, score and
		// hammers.
		assertEquals("RePlay", canvas.rightSoftLabel);
		canvas.keyPressed(FIRE);
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.levelIndex);
		assertEquals(0, canvas.score);
		assertEquals(10, canvas.hammers);
	}

	@Test
	public void difficultyStepsUpPastScoresOf20And40And80AndANewLevelStartsAtStageZero() throws Exception {
		play();
		// At score 20 the spawn interval is 1120; hitting the 21st mouse leaves it at interval 380
		// and the spawner at 1040.
		hitMice(20);
		assertEquals(1120, canvas.spawnInterval);
		assertEquals(380, hitMouse());
		assertEquals(1040, canvas.spawnInterval);
		hitMice(19);
		// At score 41: mouse 360, spawner 960.
		assertEquals(360, hitMouse());
		assertEquals(960, canvas.spawnInterval);
		hitMice(36);
		canvas.keyPressed(RIGHT_SOFT);
		canvas.keyPressed(RIGHT_SOFT);
		// Score 77 carries into level two, yet a new mouse starts at 400, showing the stage reset;
		// score 78 then gives 380 and 940, and score 81 gives 340 and 780.
		assertEquals(400, ((MouseSprite) canvas.holes[spawn(MouseSprite.class) - 1]).interval);
		assertEquals(380, hitMouse());
		assertEquals(940, canvas.spawnInterval);
		hitMice(2);
		assertEquals(340, hitMouse());
		assertEquals(780, canvas.spawnInterval);
	}

	/** Hits a newly spawned mouse and returns its speed after the hit. */
	private static long hitMouse() throws Exception {
		int hole = spawn(MouseSprite.class);
		hammer(hole);
		return ((MouseSprite) canvas.holes[hole - 1]).interval;
	}
}

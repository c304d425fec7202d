import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void aKeySkipsTheSplashAndTheMenuFollowsWithSelect() throws Exception {
		Phone.launch();
		assertTrue(Phone.display.getCurrent() instanceof SplashCanvas);
		// The timing starts at the key press that skips the splash.
		long pressed = System.currentTimeMillis();
		((SplashCanvas) Phone.display.getCurrent()).keyPressed(Phone.FIRE);
		FatMouseCanvas canvas = Phone.awaitGame();
		// Unskipped, the eleven frames and the held last one take over four seconds; skipped, about two.
		assertTrue(System.currentTimeMillis() - pressed < 3200);
		// A skipped splash lands on the menu with Start chosen.
		assertEquals(1, canvas.state);
		assertEquals(1, canvas.menu.selection);
		assertEquals("Select", canvas.rightSoftLabel);
	}
}

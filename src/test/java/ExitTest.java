import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitOnTheMenuEndsTheMIDlet() throws Exception {
		final FatMouseCanvas canvas = Phone.start();
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		// DOWN moves the selection from Start to item 2, which FIRE then opens.
		canvas.keyPressed(Phone.DOWN);
		// Once the MIDlet is gone, MicroEmulator starts its launcher in the thread that ended it.
		new Thread() {
			public void run() {
				canvas.keyPressed(Phone.FIRE);
			}
		}.start();
		// Polls for up to ten seconds until another MIDlet is current.
		long end = System.currentTimeMillis() + 10000;
		while (MIDletBridge.getCurrentMIDlet() == game && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() != game);
	}
}

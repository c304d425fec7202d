/*
 * Drives the main menu and help screen, whose selection and pages start at 1. The menu wraps
 * between items 1 and 3, while help pages stop at 1 and 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Phone {
	@Test
	public void upDownAndTwoEightMoveWithWrapAroundAndFireOpensTheChosenItem() {
		// Up from item 1 wraps to 3; Down from 3 wraps back to 1.
		canvas.keyPressed(UP);
		assertEquals(3, canvas.menu.selection);
		canvas.keyPressed(DOWN);
		assertEquals(1, canvas.menu.selection);
		// 8 moves down like Down, and 2 moves up like Up.
		canvas.keyPressed('8');
		assertEquals(2, canvas.menu.selection);
		canvas.keyPressed('8');
		canvas.keyPressed('8');
		assertEquals(1, canvas.menu.selection);
		canvas.keyPressed('2');
		assertEquals(3, canvas.menu.selection);
		// Item 3 opens help, state 5.
		canvas.keyPressed(FIRE);
		assertEquals(5, canvas.state);
	}

	@Test
	public void helpTurnsPagesWithinOneToThreeAndMenuGoesBack() {
		canvas.keyPressed(UP);
		canvas.keyPressed(FIRE);
		assertEquals(5, canvas.state);
		assertEquals(1, canvas.helpPage);
		assertEquals("Menu", canvas.rightSoftLabel);
		// Help pages clamp instead of wrapping: Up on page 1 stays there, and 8 on page 3 stays on
		// 3.
		canvas.keyPressed(UP);
		assertEquals(1, canvas.helpPage);
		canvas.keyPressed(DOWN);
		canvas.keyPressed('8');
		assertEquals(3, canvas.helpPage);
		canvas.keyPressed('8');
		assertEquals(3, canvas.helpPage);
		canvas.keyPressed('2');
		assertEquals(2, canvas.helpPage);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(1, canvas.state);
		assertEquals("Select", canvas.rightSoftLabel);
	}

	@Test
	public void selectSoftKeyOpensTheChosenItem() {
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.missionScreen.page);
		assertEquals("Go", canvas.rightSoftLabel);
		// Called directly, since the @Before hook runs only once before each test.
		toMenu();
		canvas.keyPressed(UP);
		canvas.keyPressed(RIGHT_SOFT);
		assertEquals(5, canvas.state);
		assertEquals(1, canvas.helpPage);
	}
}

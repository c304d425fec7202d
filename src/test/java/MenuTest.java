import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static FatMouseCanvas canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		canvas = Phone.start();
	}

	@Before
	public void toMenu() {
		Phone.toMenu(canvas);
		while (canvas.menu.selection != 1) {
			canvas.keyPressed(Phone.UP);
		}
	}

	@Test
	public void upDownAndTwoEightMoveWithWrapAroundAndFireOpensTheChosenItem() {
		canvas.keyPressed(Phone.UP);
		assertEquals(3, canvas.menu.selection);
		canvas.keyPressed(Phone.DOWN);
		assertEquals(1, canvas.menu.selection);
		canvas.keyPressed('8');
		assertEquals(2, canvas.menu.selection);
		canvas.keyPressed('8');
		canvas.keyPressed('8');
		assertEquals(1, canvas.menu.selection);
		canvas.keyPressed('2');
		assertEquals(3, canvas.menu.selection);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(5, canvas.state);
	}

	@Test
	public void helpTurnsPagesWithinOneToThreeAndMenuGoesBack() {
		canvas.keyPressed(Phone.UP);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(5, canvas.state);
		assertEquals(1, canvas.helpPage);
		assertEquals("Menu", canvas.rightSoftLabel);
		canvas.keyPressed(Phone.UP);
		assertEquals(1, canvas.helpPage);
		canvas.keyPressed(Phone.DOWN);
		canvas.keyPressed('8');
		assertEquals(3, canvas.helpPage);
		canvas.keyPressed('8');
		assertEquals(3, canvas.helpPage);
		canvas.keyPressed('2');
		assertEquals(2, canvas.helpPage);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(1, canvas.state);
		assertEquals("Select", canvas.rightSoftLabel);
	}

	@Test
	public void selectSoftKeyOpensTheChosenItem() {
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(4, canvas.state);
		assertEquals(0, canvas.levelSelect.page);
		assertEquals("Go", canvas.rightSoftLabel);
		Phone.toMenu(canvas);
		canvas.keyPressed(Phone.UP);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals(5, canvas.state);
		assertEquals(1, canvas.helpPage);
	}
}

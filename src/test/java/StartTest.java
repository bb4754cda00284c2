/*
 * Checks that a start on the 240x320 device shows the canvas listing the two drive roots, c/ and
 * e/.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheCanvasListingTheDriveRoots() throws Exception {
		Phone.start();
		assertSame(Phone.canvas(), Phone.current());
		assertEquals(240, Phone.current().getWidth());
		assertEquals(320, Phone.current().getHeight());
		assertEquals(Arrays.asList("c/", "e/"), Phone.entries());
	}
}

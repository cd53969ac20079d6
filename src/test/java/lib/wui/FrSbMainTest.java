/*
 * Clicks each entry of the main window's entries panel and checks that exactly these five import
 * dialogs then show among the windows it owns.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import org.junit.Test;

public class FrSbMainTest extends ImportTestSupport {

	@Test
	public void entriesOpenTheirDialogs() {
		for (Component entry : main.entries.getComponents()) {
			((AbstractButton) entry).doClick();
		}
		// Sets ignore order and duplicates, so only a missing or extra showing dialog class fails.
		assertEquals(Set.of(FrSbImportBayrSchuelerdatei.class, FrSbKurs42Import.class, FrSbSchildImport.class,
				FrSbSchulKarteiImport.class, FrSbSibankImport.class),
			Stream.of(main.getOwnedWindows()).filter(Window::isShowing).map(Object::getClass).collect(Collectors.toSet()));
	}
}

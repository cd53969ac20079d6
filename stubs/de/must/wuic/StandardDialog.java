// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class StandardDialog {

	/**
	 * Shows the lines, one below the other, in a message box.
	 */
	public static void presentText(Frame owner, String[] lines, String title) {
		JOptionPane.showMessageDialog(owner, lines, title, JOptionPane.WARNING_MESSAGE);
	}
}

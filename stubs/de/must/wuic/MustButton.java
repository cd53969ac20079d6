// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import javax.swing.JButton;

public class MustButton extends JButton {
	public MustButton(String text) {
		super(text);
	}
}

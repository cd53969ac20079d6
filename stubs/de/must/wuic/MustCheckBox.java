// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import javax.swing.JCheckBox;

public class MustCheckBox extends JCheckBox {
	public MustCheckBox(String text) {
		super(text);
	}
}

// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import javax.swing.JTextField;

public class MustTextField extends JTextField {
	public MustTextField(int columns) {
		super(columns);
	}
}

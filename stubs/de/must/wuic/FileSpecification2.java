// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import java.awt.FlowLayout;
import java.io.File;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file's path with a chooser button and the charset it is read with; without extensions, a
 * folder's path.
 */
public class FileSpecification2 extends JPanel {

	private final JTextField path = new JTextField(30);
	private final JButton choose = new JButton("...");
	private final JComboBox<String> charset = new JComboBox<>(new String[] {"UTF8", "Cp1252", "Unicode"});

	public FileSpecification2(String[] extensions) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(path);
		add(choose);
		if (extensions != null) add(charset);
		choose.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(new File(getFileName()).getParentFile());
			if (extensions == null) {
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			} else {
				chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions),
					Stream.of(extensions).map(x -> x.substring(1)).toArray(String[]::new)));
			}
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				setFilePath(chooser.getSelectedFile().getPath());
			}
		});
	}

	public String getFileName() {
		return path.getText().trim();
	}

	public void setFilePath(String filePath) {
		path.setText(filePath);
	}

	public boolean isExisting() {
		return new File(getFileName()).exists();
	}

	public String getCharset() {
		return (String) charset.getSelectedItem();
	}

	public void selectAll() {
		path.selectAll();
	}

	public boolean requestFocusInWindow() {
		return path.requestFocusInWindow();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		path.setEnabled(enabled);
		choose.setEnabled(enabled);
		charset.setEnabled(enabled);
	}
}

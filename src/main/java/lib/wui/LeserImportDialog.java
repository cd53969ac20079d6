/*
 * Builds the form of a student-import dialog and remembers its inputs between runs. A subclass
 * calls newPanel() before adding fields, because every add and create method appends to
 * currentAttributeList. It calls creationEnding() last, which sets the file path, adds the message
 * line and the buttons, and sizes the dialog. File fields and check boxes created with a parameter
 * key are preset from Parameter and written back in act(). OK clears the message, asks
 * isInputAccepted(), and only then runs act().
 */
package lib.wui;

import de.must.wuic.FileSpecification2;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.MustButton;
import de.must.wuic.MustCheckBox;
import de.must.wuic.MustTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import lib.common.LeserImport;
import lib.common.Parameter;

/**
 * Common base of the student-import dialogs: labelled fields, a message line, OK and Abbrechen.
 * OK runs isInputAccepted(), then act(); the base act() keeps the field values in the Parameter
 * and closes the dialog.
 */
public abstract class LeserImportDialog extends JDialog {

	private static final ResourceBundle texts = ResourceBundle.getBundle("lib.wui.Texts");
	protected Frame ownerFrame;
	protected GenericInterruptibleThread thread;
	protected FileSpecification2 schuelerDatenFile;
	protected FileSpecification2 imageDirectory;
	protected MustCheckBox idInBarcode;
	protected MustCheckBox crossover;
	protected MustTextField auswPrefix;
	/**
	 * The panel that the add and create methods append to; it is null until newPanel() runs.
	 */
	protected AttributeList currentAttributeList;
	protected final JTextArea message = new JTextArea();
	/**
	 * Maps each parameter key to its field; act() saves every entry.
	 */
	private final Map<String, FileSpecification2> fileSpecs = new HashMap<>();
	private final Map<String, MustCheckBox> checkBoxes = new HashMap<>();

	public LeserImportDialog(Frame ownerFrame) {
		super(ownerFrame);
		this.ownerFrame = ownerFrame;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Label and component a row, or a line across both columns.
	 */
	protected class AttributeList extends JPanel {

		private final GridBagConstraints constraints = new GridBagConstraints();
		/**
		 * The label of the row appended last, which optional() extends.
		 */
		private JLabel lastLabel;

		AttributeList() {
			super(new GridBagLayout());
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 6, 2, 6);
			// Rows grow downward: each append or info line moves gridy on by one.
			constraints.gridy = 0;
		}

		public void appendTopic(String topic) {
			appendInfoLine("<html><b>" + topic + "</b></html>");
		}

		public void appendInfoLine(String line) {
			constraints.gridx = 0;
			// The line spans the label and component columns. gridwidth goes back to 1 so that
			// later rows keep two cells.
			constraints.gridwidth = 2;
			add(new JLabel(line), constraints);
			constraints.gridwidth = 1;
			constraints.gridy++;
		}

		public void append(Component component) {
			// An empty label keeps the component in the second column, in line with the other
			// fields.
			append("", component);
		}

		public void append(String label, Component component) {
			lastLabel = new JLabel(label);
			constraints.gridx = 0;
			add(lastLabel, constraints);
			constraints.gridx = 1;
			add(component, constraints);
			constraints.gridy++;
		}
	}

	protected void newPanel() {
		currentAttributeList = new AttributeList();
		// Goes into the centre of the dialog; fields added afterwards land in this panel.
		add(currentAttributeList);
	}

	protected void creationEnding() {
		// setFilePath runs before pack(), so the paths it sets are in place when the dialog is
		// sized.
		setFilePath();
		MustButton ok = new MustButton("OK");
		MustButton cancel = new MustButton("Abbrechen");
		ok.addActionListener(e -> {
			generalActionBeginnung();
			// A refused input leaves the dialog open, showing its message.
			if (isInputAccepted()) act();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		message.setEditable(false);
		message.setOpaque(false);
		JPanel south = new JPanel(new BorderLayout());
		south.add(message);
		south.add(buttons, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		// Enter triggers OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(ownerFrame);
	}

	/**
	 * A file field, preset with the value kept under the parameter key.
	 */
	protected FileSpecification2 addFileSpec(String label, String parameterKey) {
		FileSpecification2 fileSpec = new FileSpecification2(getFileExtensions());
		// A missing key presets an empty path.
		fileSpec.setFilePath(Parameter.getInstance().get(parameterKey));
		currentAttributeList.append(label, fileSpec);
		fileSpecs.put(parameterKey, fileSpec);
		return fileSpec;
	}

	/**
	 * Marks the field added last as optional.
	 */
	protected void optional() {
		// Call this right after the field it marks, because it changes whichever label was
		// appended last.
		currentAttributeList.lastLabel.setText(currentAttributeList.lastLabel.getText() + " (optional)");
	}

	protected MustCheckBox createCheckBox(String text) {
		MustCheckBox checkBox = new MustCheckBox(text);
		currentAttributeList.append(checkBox);
		return checkBox;
	}

	/**
	 * A check box, preset with the choice kept under the parameter key.
	 */
	protected MustCheckBox createCheckBox(String label, String parameterKey, String text) {
		MustCheckBox checkBox = new MustCheckBox(text);
		// An unset value, or any value other than "true", leaves the box unchecked.
		checkBox.setSelected(Parameter.getInstance().getBoolean(parameterKey));
		currentAttributeList.append(label, checkBox);
		checkBoxes.put(parameterKey, checkBox);
		return checkBox;
	}

	protected MustTextField createTextField(String label, int columns) {
		MustTextField textField = new MustTextField(columns);
		currentAttributeList.append(label, textField);
		return textField;
	}

	protected void addCommonUIElements(String prefix) {
		// The key is the prefix plus "Crossover", so each dialog keeps its own choice. This must
		// run before addCommonImportParameters reads the box.
		crossover = createCheckBox("Abgleich", prefix + "Crossover",
			"Ohne ID-Treffer nach Name, Vorname und Geburtsdatum suchen");
	}

	protected void addImageDirectory() {
		// The field has no parameter key, so the folder is not remembered between runs.
		imageDirectory = new FileSpecification2(null);
		currentAttributeList.append("Bilder-Ordner", imageDirectory);
	}

	protected void addAusweisPrefixField() {
		auswPrefix = createTextField("Ausweis-Präfix", 5);
	}

	protected void addCommonImportParameters(LeserImport leserImport) {
		// Needs addCommonUIElements to have run first, as it reads the crossover box.
		leserImport.setCrossover(crossover.isSelected());
	}

	protected void afterImport(LeserImport leserImport) {
		// Drops the charsets remembered by the checks.
		leserImport.free();
	}

	/**
	 * The reader administration's own frames are not part of this program: nothing to close.
	 */
	protected boolean closeFrames() {
		return true;
	}

	protected void setFilePath() {
		setFilePath(System.getProperty("user.home"));
	}

	protected abstract void setFilePath(String path);

	protected String[] getFileExtensions() {
		return new String[] {".txt", ".csv"};
	}

	protected abstract boolean isInputAccepted();

	protected void act() {
		// Only fields registered under a parameter key are saved. For example, a file field under
		// SchuelerImportFile stores its path under that key.
		fileSpecs.forEach((key, fileSpec) -> Parameter.getInstance().set(key, fileSpec.getFileName()));
		checkBoxes.forEach((key, checkBox) -> Parameter.getInstance().set(key, checkBox.isSelected()));
		dispose();
	}

	protected void setMessageToKeep(String text) {
		message.setText(text);
		// pack() resizes the dialog so that a message of several lines fits; the text stays until
		// the next OK clears it.
		pack();
	}

	protected void generalActionBeginnung() {
		message.setText("");
	}

	protected String getAppResStr(String key) {
		// A key with no text in lib.wui.Texts is shown as the key itself.
		return texts.containsKey(key) ? texts.getString(key) : key;
	}

	protected String getTranslation(String key) {
		return getAppResStr(key);
	}

	protected Component getFrame() {
		return this;
	}
}

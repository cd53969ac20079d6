/*
 * Opens the main window, with one button per import source and a read-only text area. Each button
 * opens that source's dialog, owned by this frame. The text area shows the status lines passed in
 * through receive(). Each click builds a new dialog, so inputs carry over only through what
 * Parameter remembers.
 */
package lib.wui;

import de.must.middle.MessageReceiver;
import de.must.wuic.MustButton;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The main window: one button an import, and the texts that the imports hand back.
 */
public final class FrSbMain extends JFrame implements MessageReceiver {

	final JTextArea messages = new JTextArea(10, 50);
	final JPanel entries = new JPanel(new GridLayout(0, 1, 4, 4));

	public FrSbMain() {
		super("Schüler-Import");
		addEntry("Bayerische Schülerdatei", FrSbImportBayrSchuelerdatei::new);
		addEntry("Kurs42", FrSbKurs42Import::new);
		addEntry("SchILD-NRW", FrSbSchildImport::new);
		addEntry("Schulkartei", FrSbSchulKarteiImport::new);
		addEntry("Sibank", FrSbSibankImport::new);
		messages.setEditable(false);
		add(entries, BorderLayout.WEST);
		add(new JScrollPane(messages));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
	}

	private void addEntry(String text, Function<Frame, JDialog> dialog) {
		MustButton button = new MustButton(text);
		// Passes this frame as owner, so the dialog is placed over it.
		button.addActionListener(e -> dialog.apply(this).setVisible(true));
		entries.add(button);
	}

	public void receive(String message) {
		// Appends, so messages pile up for the whole session.
		messages.append(message + "\n");
	}

	public static void main(String[] args) {
		// The window is built on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(() -> new FrSbMain().setVisible(true));
	}
}

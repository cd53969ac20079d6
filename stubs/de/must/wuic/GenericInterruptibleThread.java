// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.wuic;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.Logger;
import de.must.middle.CoreRunnable;
import de.must.middle.MessageReceiver;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Runs a CoreRunnable off the event thread. Its controller frame shows the status lines it
 * receives and offers cancelling; a cancelled thread is no longer alive.
 */
public class GenericInterruptibleThread {

	private final DataObjectConstructionDetails details;
	private final ControllerFrame frame;
	private volatile boolean cancelled;
	private Thread worker;

	public GenericInterruptibleThread(DataObjectConstructionDetails global, String title) {
		details = global;
		frame = new ControllerFrame(title);
	}

	public MessageReceiver getThreadControllerFrame() {
		return frame;
	}

	public boolean isAlive() {
		return !cancelled && worker != null && worker.isAlive();
	}

	public void start(CoreRunnable runnable) {
		worker = new Thread(() -> {
			try {
				runnable.runCore(details);
			} catch (Exception e) {
				Logger.getInstance().error(runnable.getClass(), e);
				frame.receive("Fehler: " + e.getMessage());
			} finally {
				EventQueue.invokeLater(() -> frame.button.setText("Schließen"));
			}
		}, frame.getTitle());
		frame.setVisible(true);
		worker.start();
	}

	private class ControllerFrame extends JFrame implements MessageReceiver {

		private final JTextArea lines = new JTextArea(10, 50);
		private final JButton button = new JButton("Abbrechen");

		ControllerFrame(String title) {
			super(title);
			lines.setEditable(false);
			add(new JScrollPane(lines));
			add(button, BorderLayout.SOUTH);
			// Cancels a running import; once it has ended, the frame is only closed.
			button.addActionListener(e -> {
				cancelled = true;
				dispose();
			});
			pack();
		}

		public void receive(String line) {
			EventQueue.invokeLater(() -> lines.append(line + "\n"));
		}
	}
}

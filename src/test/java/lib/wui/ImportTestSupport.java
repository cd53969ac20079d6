/*
 * Each test gets a new main window and a new temporary folder, but the database behind
 * Global.getInstance() is shared, so it is emptied before every test. query() joins a whole result
 * into one string, so one assertEquals can compare all of it.
 */
package lib.wui;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import lib.common.Global;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * An empty database, the main window as owner, files in a temporary folder, and OK as a user gives it.
 */
public abstract class ImportTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected final FrSbMain main = new FrSbMain();

	@Before
	public void emptyDatabase() throws SQLException {
		// Assignment rows are deleted before the Kurs and Leser rows they name.
		execute("delete from KursZuordnung", "delete from Erzieher", "delete from Kurs", "delete from Leser");
	}

	protected static void execute(String... sql) throws SQLException {
		try (Statement statement = Global.getInstance().getConnection().createStatement()) {
			for (String each : sql) statement.execute(each);
		}
	}

	/**
	 * The first column of the rows, joined by commas.
	 */
	protected static String query(String sql) throws SQLException {
		// An empty result gives the empty string. An SQL null is added as the text "null", so
		// tests wrap columns that may be null in coalesce or concat_ws.
		StringJoiner rows = new StringJoiner(",");
		try (Statement statement = Global.getInstance().getConnection().createStatement();
				ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) rows.add(result.getString(1));
		}
		return rows.toString();
	}

	protected String file(String name, String... lines) throws IOException {
		File file = new File(folder.getRoot(), name);
		// Writes UTF-8 with a line separator after each line, replacing any file of the same name.
		Files.write(file.toPath(), List.of(lines));
		return file.getPath();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object object, String name) throws ReflectiveOperationException {
		// Finds only fields declared in the object's own class, not inherited ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/**
	 * Accepts the input, runs the import and waits for its end: FrSbSchulKarteiImport keeps its
	 * thread in a field of its own, so its summary in the main window tells the end.
	 */
	protected void ok(LeserImportDialog dialog) throws Exception {
		assertTrue(dialog.message.getText(), dialog.isInputAccepted());
		String messages = main.messages.getText();
		dialog.act();
		BooleanSupplier ended = () -> dialog.thread == null ? !main.messages.getText().equals(messages) : !dialog.thread.isAlive();
		// Polls every 20 ms for at most 500 rounds, about 10 seconds.
		for (int i = 0; i < 500 && !ended.getAsBoolean(); i++) Thread.sleep(20);
		// Runs everything already queued on the event thread before the final check and the
		// caller's assertions; it must not be called from the event thread itself.
		EventQueue.invokeAndWait(() -> {});
		assertTrue(ended.getAsBoolean());
	}
}

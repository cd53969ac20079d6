/*
 * Turns the rows of student files into Leser rows, and the rows of course files into Kurs and
 * KursZuordnung rows. Callers first run check() with a charset, which records it for that file;
 * read() reuses it later, and a file that was never checked is read as UTF8. Each student row goes
 * through saveLeser, which finds the reader, adds a bare row if none is found, and then writes all
 * fields with one update. Every loop asks isAlive() on each row, so an interrupted thread ends the
 * import after the rows already saved.
 */
package lib.common;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.CSVImport;
import de.must.middle.MessageReceiver;
import de.must.wuic.GenericInterruptibleThread;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common base of the student imports: reads the files, finds, adds and updates the readers and
 * counts them.
 */
public abstract class LeserImport {

	/**
	 * Day and month take one or two digits, so "3.4.2011" becomes 2011-04-03 and "01.02.2010"
	 * becomes 2010-02-01. Other formats throw DateTimeParseException, which ends the import.
	 */
	private static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("d.M.uuuu");
	/** The class of readers whose file names none, and the year of the courses. */
	protected String jahrgang;
	/**
	 * Source of the connection for every statement; it is the Global unless the setter replaces
	 * it.
	 */
	private DataObjectConstructionDetails doConstructionDetails;
	private GenericInterruptibleThread aliveConfirmer;
	private MessageReceiver statusInfoPresenter;
	/**
	 * When set, a reader whose external id finds nobody is still looked up by name and birth date
	 * before a new one is added.
	 */
	private boolean crossover;
	/**
	 * Maps each file path to the charset it was checked with; free() empties it.
	 */
	private final Map<String, String> charsets = new HashMap<>();
	/**
	 * These counters are never reset, so getImportInformation counts all imports made with this
	 * object.
	 */
	private int added, updated;

	public LeserImport(Global global) {
		doConstructionDetails = global;
	}

	public void setDataObjectConstructionDetails(DataObjectConstructionDetails doConstructionDetails) {
		this.doConstructionDetails = doConstructionDetails;
	}

	public void setAliveConfirmer(GenericInterruptibleThread aliveConfirmer) {
		this.aliveConfirmer = aliveConfirmer;
	}

	public void setStatusInfoPresenter(MessageReceiver statusInfoPresenter) {
		this.statusInfoPresenter = statusInfoPresenter;
	}

	public void setCrossover(boolean crossover) {
		this.crossover = crossover;
	}

	public String getMessageWhatsMissing() {
		return "Die Datei enthält nicht alle nötigen Angaben.";
	}

	public String getImportInformation() {
		return added + " Leser hinzugefügt, " + updated + " Leser geändert.";
	}

	public void free() {
		charsets.clear();
	}

	/**
	 * Null when the file holds the columns, else what is missing. The import reads the file with
	 * the charset it was checked with.
	 */
	protected String check(String file, String charset, String... columns) {
		try {
			// The list is copied into an ArrayList because the list from List.of cannot be changed
			// by removeAll.
			List<String> missing = new ArrayList<>(List.of(columns));
			missing.removeAll(new CSVImport(file, charset).getColumnNames());
			// The charset is recorded even when columns are missing, but not when the file cannot
			// be read.
			charsets.put(file, charset);
			return missing.isEmpty() ? null : "Es fehlen die Spalten: " + String.join(", ", missing);
		} catch (IOException e) {
			return "Die Datei kann nicht gelesen werden: " + e.getMessage();
		}
	}

	protected List<Map<String, String>> read(String file) throws IOException, CSVImport.NoDataFoundException {
		status("Lese " + file);
		return new CSVImport(file, charsets.getOrDefault(file, "UTF8")).getRecords();
	}

	protected boolean isAlive() {
		// Without an alive confirmer, the import always runs to the end.
		return aliveConfirmer == null || aliveConfirmer.isAlive();
	}

	protected void status(String line) {
		if (statusInfoPresenter != null) statusInfoPresenter.receive(line);
	}

	/**
	 * Saves the reader of each row. The columns name the external id (null where the file has
	 * none), surname, first name, birth date and class; a reader without a class gets jahrgang.
	 * A student's photo is the file "id.jpg" in the image folder.
	 */
	protected void importLeser(String file, String[] columns, boolean idInBarcode, boolean replaceBarcode,
			String imageDirectory) throws Exception {
		List<Map<String, String>> rows = read(file);
		int done = 0;
		for (Map<String, String> row : rows) {
			if (!isAlive()) return;
			// Reports every 100th row, for example "200 von 350 Schülern"; a file of fewer than
			// 100 rows shows only the final count.
			if (++done % 100 == 0) status(done + " von " + rows.size() + " Schülern");
			String id = row.get(columns[0]);
			// Only a missing class column falls back to jahrgang; an empty cell is passed on as an
			// empty class. The id becomes the barcode only with idInBarcode.
			int leserNi = saveLeser(id, row.get(columns[1]), row.get(columns[2]), date(row.get(columns[3])),
				row.getOrDefault(columns[4], jahrgang), idInBarcode ? id : null, replaceBarcode);
			if (imageDirectory != null) {
				// The photo is named after the external id of the row: id 4711 reads 4711.jpg.
				File foto = new File(imageDirectory, id + ".jpg");
				if (foto.isFile()) execute("update Leser set Foto = ? where LeserNi = ?", Files.readAllBytes(foto.toPath()), leserNi);
			}
		}
		status(getImportInformation());
	}

	/**
	 * Finds the reader by external id, or by surname, first name and birth date where there is no
	 * id or, with crossover, where the id finds nobody; then updates or adds it. The barcode goes
	 * to a reader that has none, or with replaceBarcode replaces the one it has.
	 */
	private int saveLeser(String externId, String name, String vorname, Date geburtsdatum, String klasse,
			String barcode, boolean replaceBarcode) throws SQLException {
		// An empty id counts as no id, so it neither matches ExternId nor overwrites it.
		if ("".equals(externId)) externId = null;
		Integer leserNi = externId == null ? null : query("select LeserNi from Leser where ExternId = ?", externId);
		// Example: id "7" is unknown. Without crossover a new reader is added; with crossover, a
		// stored Abel, Anna, 2010-02-01 is reused and takes id 7.
		if (leserNi == null && (externId == null || crossover)) leserNi = findLeser(name, vorname, geburtsdatum);
		if (leserNi == null) {
			// Inserts a reader with only the name and reads back its generated LeserNi; the update
			// below fills in the rest.
			leserNi = query("select LeserNi from final table (insert into Leser (Name) values (?))", name);
			added++;
		} else {
			updated++;
		}
		// coalesce keeps the stored ExternId and class where the new value is null, while name,
		// first name and birth date are always overwritten. AusweisNr takes the barcode when
		// replaceBarcode is true or the stored number is null or empty, and a null barcode never
		// clears it. Example: with "A-7" stored and barcode "1", A-7 stays unless replaceBarcode
		// is true.
		execute("update Leser set ExternId = coalesce(?, ExternId), Name = ?, Vorname = ?, Geburtsdatum = ?,"
			+ " Klasse = coalesce(?, Klasse), AusweisNr = case when ? or coalesce(AusweisNr, '') = ''"
			+ " then coalesce(?, AusweisNr) else AusweisNr end where LeserNi = ?",
			externId, name, vorname, geburtsdatum, klasse, replaceBarcode, barcode, leserNi);
		return leserNi;
	}

	private Integer findLeser(String name, String vorname, Date geburtsdatum) throws SQLException {
		// "is not distinct from" lets a null birth date match a stored null, which = would not. If
		// several readers match, the first row returned wins.
		return query("select LeserNi from Leser where Name = ? and Vorname = ? and Geburtsdatum is not distinct from ?",
			name, vorname, geburtsdatum);
	}

	/**
	 * The reader that a row names by the columns Nachname, Vorname and Geburtsdatum, or null.
	 */
	protected Integer findLeser(Map<String, String> row) throws SQLException {
		return findLeser(row.get("Nachname"), row.get("Vorname"), date(row.get("Geburtsdatum")));
	}

	public String checkKurseFile(String file, String charset) {
		return check(file, charset, "Kurs");
	}

	public String checkKursZuordnungFile(String file, String charset) {
		return check(file, charset, "Nachname", "Vorname", "Geburtsdatum", "Kurs");
	}

	/**
	 * Adds each course of the column Kurs for jahrgang that is not stored yet.
	 */
	protected void saveKurse(String file) throws Exception {
		for (Map<String, String> row : read(file)) {
			if (!isAlive()) return;
			// The course is looked up on each row, so a course listed twice is inserted once. The
			// lookup is within jahrgang, so the same name in another year is a separate course.
			if (findKurs(row.get("Kurs")) == null) {
				execute("insert into Kurs (Bezeichnung, Jahrgang) values (?, ?)", row.get("Kurs"), jahrgang);
			}
		}
	}

	/**
	 * Links each row's reader to its course, once; rows whose reader or course is not found are
	 * counted and skipped.
	 */
	protected void saveKurszuordnungen(String file) throws Exception {
		int skipped = 0;
		for (Map<String, String> row : read(file)) {
			if (!isAlive()) return;
			Integer leserNi = findLeser(row);
			Integer kursNi = findKurs(row.get("Kurs"));
			if (leserNi == null || kursNi == null) {
				skipped++;
			} else {
				// The merge keys on (LeserNi, KursNi), so duplicate rows leave one link.
				execute("merge into KursZuordnung key (LeserNi, KursNi) values (?, ?)", leserNi, kursNi);
			}
		}
		status(skipped + " Kurs-Zuordnungen ohne bekannten Schüler oder Kurs übersprungen.");
	}

	private Integer findKurs(String bezeichnung) throws SQLException {
		// Both the lookup and the insert in saveKurse use jahrgang, so courses of different years
		// never match each other.
		return query("select KursNi from Kurs where Bezeichnung = ? and Jahrgang is not distinct from ?", bezeichnung, jahrgang);
	}

	private Integer query(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
			// Returns the first column of the first row, or null when there is no row; the result
			// and the statement are closed either way.
			return result.next() ? result.getInt(1) : null;
		}
	}

	protected void execute(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(sql, values)) {
			statement.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = doConstructionDetails.getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters count from 1. setObject takes the SQL type from the Java value, so
			// the Boolean replaceBarcode binds to "case when ?".
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	private static Date date(String text) {
		// Null or empty text gives a null date, which saveLeser stores as an unknown birth date.
		return text == null || text.isEmpty() ? null : Date.valueOf(LocalDate.parse(text, DATUM));
	}
}

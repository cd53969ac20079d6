/*
 * Imports SchILD-NRW exports into Leser, Kurs, KursZuordnung and Erzieher. Students are matched
 * only by surname, first name and birth date, because these files carry no id. ID-card numbers
 * take two steps: remindAusweisnummer reads and keeps the rows, and importAusweisnummer applies
 * them later, so the first must run before the second.
 */
package lib.common;

import java.util.List;
import java.util.Map;

/**
 * Imports students from SchILD-NRW exports, with courses, ID-card numbers and guardians. Every
 * file names its student by Nachname, Vorname and Geburtsdatum.
 */
public class SchildNRWImport extends LeserImport {

	/**
	 * Placed in front of each InterneNummer; empty unless set.
	 */
	private String ausweisPrefix = "";
	private List<Map<String, String>> ausweisnummern;

	public SchildNRWImport(Global global) {
		super(global);
	}

	public void setAusweisPrefix(String ausweisPrefix) {
		this.ausweisPrefix = ausweisPrefix;
	}

	public String checkSchuelerFile(String file, String charset) {
		return check(file, charset, "Nachname", "Vorname", "Geburtsdatum");
	}

	public String checkAusweisFile(String file, String charset) {
		return check(file, charset, "Nachname", "Vorname", "Geburtsdatum", "InterneNummer");
	}

	public String checkErzieherFile(String file, String charset) {
		return check(file, charset, "Nachname", "Vorname", "Geburtsdatum", "ErzNachname", "ErzVorname");
	}

	public void remindAusweisnummer(String file) throws Exception {
		ausweisnummern = read(file);
	}

	public void importSchueler(String file) throws Exception {
		// The null id column makes every student match by name and birth date.
		importLeser(file, new String[] {null, "Nachname", "Vorname", "Geburtsdatum", "Klasse"}, false, false, null);
	}

	/**
	 * Adds the courses, removes all existing course assignments and stores those of the file.
	 */
	public void importKurse(String kurseFile, String kursZuordnungFile) throws Exception {
		saveKurse(kurseFile);
		// Runs between saving the courses and reading the assignments. After this call only the
		// file's assignments remain, across all years.
		execute("delete from KursZuordnung");
		saveKurszuordnungen(kursZuordnungFile);
	}

	/**
	 * Gives each student of the numbers reminded the prefix plus their number as ID-card number.
	 */
	public void importAusweisnummer(String file) throws Exception {
		// Example: prefix "S" and InterneNummer "123" give AusweisNr "S123". A row whose student
		// is not found is passed over.
		for (Map<String, String> row : ausweisnummern) {
			if (!isAlive()) return;
			Integer leserNi = findLeser(row);
			if (leserNi != null) {
				execute("update Leser set AusweisNr = ? where LeserNi = ?", ausweisPrefix + row.get("InterneNummer"), leserNi);
			}
		}
	}

	public void importErzieher(String file) throws Exception {
		for (Map<String, String> row : read(file)) {
			if (!isAlive()) return;
			// Guardians of students who are not found are dropped without a message.
			Integer leserNi = findLeser(row);
			if (leserNi != null) {
				execute("merge into Erzieher key (LeserNi, Name, Vorname) values (?, ?, ?, ?, ?, ?)", leserNi,
					row.get("ErzNachname"), row.get("ErzVorname"), row.get("Strasse"), row.get("PLZ"), row.get("Ort"));
			}
		}
	}
}

/*
 * Imports a Kurs42 export: students without an id, then courses, then course assignments, all tied
 * to the year set through setJahrgang.
 */
package lib.common;

/**
 * Imports students, courses and course assignments from Kurs42. Students are found by
 * Nachname, Vorname and Geburtsdatum and get the year as their class.
 */
public class Kurs42Import extends LeserImport {

	public Kurs42Import(Global global) {
		super(global);
	}

	/**
	 * Set this before importing: it becomes the class of the students and the year under which
	 * courses are stored and looked up.
	 */
	public void setJahrgang(String jahrgang) {
		this.jahrgang = jahrgang;
	}

	public String checkSchuelerFile(String file, String charset) {
		return check(file, charset, "Nachname", "Vorname", "Geburtsdatum");
	}

	public void importSchueler(String file) throws Exception {
		// The null entries stand for columns the file lacks. With no id, every student is matched
		// by name and birth date, and the class falls back to jahrgang.
		importLeser(file, new String[] {null, "Nachname", "Vorname", "Geburtsdatum", null}, false, false, null);
	}

	public void importKurse(String file) throws Exception {
		saveKurse(file);
	}

	public void importKurszuordnung(String file) throws Exception {
		saveKurszuordnungen(file);
	}
}

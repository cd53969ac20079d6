/*
 * Tests the Kurs42 dialog end to end. Students, courses and course assignments are read from files
 * in the test folder and stored under the year typed into the dialog, and incomplete input is
 * refused.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.must.wuic.FileSpecification2;
import de.must.wuic.MustTextField;

import org.junit.Test;

public class FrSbKurs42ImportTest extends ImportTestSupport {

	private static final String ASSIGNMENTS = "Nachname;Vorname;Geburtsdatum;Kurs";

	private FrSbKurs42Import dialog(String jahrgang) throws Exception {
		FrSbKurs42Import dialog = new FrSbKurs42Import(main);
		// The file fields are preset from the test folder, where the tests write their files.
		dialog.setFilePath(folder.getRoot().getPath());
		// The year field is reached by name through field().
		this.<MustTextField>field(dialog, "jahrgang").setText(jahrgang);
		return dialog;
	}

	@Test
	public void importsStudentsCoursesAndAssignments() throws Exception {
		file("Schueler.txt", "Nachname;Vorname;Geburtsdatum", "Abel;Anna;01.02.2005", "Berg;Ben;03.04.2005");
		file("Kurse.txt", "Kurs", "D-GK1", "M-LK1");
		file("Kursbelegung.txt", ASSIGNMENTS, "Abel;Anna;01.02.2005;D-GK1", "Abel;Anna;01.02.2005;M-LK1",
			"Berg;Ben;03.04.2005;M-LK1");
		ok(dialog("Q1"));
		// Each student gets Q1 as class, and both courses are stored under Q1.
		assertEquals("Abel Q1 D-GK1 Q1,Abel Q1 M-LK1 Q1,Berg Q1 M-LK1 Q1",
			query("select concat_ws(' ', Name, Klasse, Bezeichnung, Jahrgang) from KursZuordnung join Leser using (LeserNi) join Kurs using (KursNi) order by 1"));
	}

	@Test
	public void refusesMissingYearAndMissingAssignmentFile() throws Exception {
		// A blank year is refused as missing.
		FrSbKurs42Import dialog = dialog(" ");
		assertFalse(dialog.isInputAccepted());
		assertEquals("Diese Angabe ist erforderlich.", dialog.message.getText());
		dialog = dialog("Q1");
		// With all three file fields empty, the dialog asks for a file.
		dialog.schuelerDatenFile.setFilePath("");
		this.<FileSpecification2>field(dialog, "kursDatenFile").setFilePath("");
		this.<FileSpecification2>field(dialog, "kursZuordnungsFile").setFilePath("");
		assertFalse(dialog.isInputAccepted());
		assertEquals("Die Datei muss angegeben werden.", dialog.message.getText());
	}

	@Test
	public void assignsReadersAlreadyThereOnceAndSkipsUnknownRows() throws Exception {
		// D-GK1 exists for both Q1 and Q2; only the Q1 course matches, because courses are looked
		// up within the year.
		execute("insert into Leser (Name, Vorname, Geburtsdatum) values ('Abel', 'Anna', '2005-02-01')",
			"insert into Kurs (Bezeichnung, Jahrgang) values ('D-GK1', 'Q1'), ('D-GK1', 'Q2')");
		// The second row repeats the first, Zorn is no reader and E-GK1 is no course. One link
		// results, and the two unknown rows are skipped.
		file("Kursbelegung.txt", ASSIGNMENTS, "Abel;Anna;01.02.2005;D-GK1", "Abel;Anna;01.02.2005;D-GK1",
			"Zorn;Zoe;01.02.2005;D-GK1", "Abel;Anna;01.02.2005;E-GK1");
		FrSbKurs42Import dialog = dialog("Q1");
		// With the student and course fields empty, only the assignments are imported; the count
		// of 1 shows that no reader was added.
		dialog.schuelerDatenFile.setFilePath("");
		this.<FileSpecification2>field(dialog, "kursDatenFile").setFilePath("");
		ok(dialog);
		assertEquals("Abel D-GK1 Q1", query("select concat_ws(' ', Name, Bezeichnung, Jahrgang) from KursZuordnung join Leser using (LeserNi) join Kurs using (KursNi)"));
		assertEquals("1", query("select count(*) from Leser"));
	}
}

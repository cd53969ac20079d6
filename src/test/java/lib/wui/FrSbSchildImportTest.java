/*
 * Runs the Schild import on pipe-separated files in the temporary folder, both through its dialog
 * and through SchildNRWImport directly, then reads the result back from the database. The dialog
 * is given the folder, not single files. Its options are set through private fields reached by
 * reflection, so renaming one of those fields breaks these tests only when they run.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.must.wuic.FileSpecification2;
import de.must.wuic.MustCheckBox;

import javax.swing.JRadioButton;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.SchildNRWImport;

import org.junit.Test;

public class FrSbSchildImportTest extends ImportTestSupport {

	/**
	 * Every student file starts with these three columns, and its rows repeat the same three
	 * values, so all the files name the same two students.
	 */
	private static final String STUDENT = "Nachname|Vorname|Geburtsdatum";

	private void studentFiles() throws Exception {
		file("SchuelerBasisdaten.dat", STUDENT + "|Klasse", "Abel|Anna|01.02.2010|5a", "Berg|Ben|03.04.2010|5b");
		file("Kurse.dat", "Kurs", "D", "M");
		file("SchuelerLeistungsdaten.dat", STUDENT + "|Kurs", "Abel|Anna|01.02.2010|D", "Berg|Ben|03.04.2010|M");
	}

	@Test
	public void importsStudentsCoursesNumbersAndGuardians() throws Exception {
		studentFiles();
		file("SchuelerInterneNummer.dat", STUDENT + "|InterneNummer", "Abel|Anna|01.02.2010|17", "Berg|Ben|03.04.2010|18");
		file("SchuelerErzieher.dat", STUDENT + "|ErzNachname|ErzVorname|Ort", "Abel|Anna|01.02.2010|Abel|Eva|Köln");
		// Set off first, so that the last assertion shows the guardian import switched it on.
		Parameter.getInstance().set(Parameter.ADMINISTER_GUARDIAN, false);
		FrSbSchildImport dialog = new FrSbSchildImport(main);
		dialog.setFilePath(folder.getRoot().getPath());
		this.<JRadioButton>field(dialog, "rbKurse").setSelected(true);
		this.<MustCheckBox>field(dialog, "ausweis").setSelected(true);
		this.<MustCheckBox>field(dialog, "erzieher").setSelected(true);
		// The prefix goes in front of the internal number, so 17 becomes the AusweisNr S-17.
		dialog.auswPrefix.setText("S-");
		ok(dialog);
		assertEquals("Abel 5a S-17 D,Berg 5b S-18 M",
			query("select concat_ws(' ', Name, Klasse, AusweisNr, Bezeichnung) from KursZuordnung join Leser using (LeserNi) join Kurs using (KursNi) order by 1"));
		assertEquals("Abel Eva Köln", query("select concat_ws(' ', Name, Vorname, Ort) from Erzieher"));
		assertTrue(Parameter.getInstance().getBoolean(Parameter.ADMINISTER_GUARDIAN));
	}

	@Test
	public void courseImportRemovesTheOldAssignments() throws Exception {
		String kurse = file("Kurse.dat", "Kurs", "D", "M");
		SchildNRWImport schildImport = new SchildNRWImport(Global.getInstance());
		schildImport.importSchueler(file("s.dat", STUDENT, "Abel|Anna|01.02.2010", "Berg|Ben|03.04.2010"));
		schildImport.importKurse(kurse, file("z.dat", STUDENT + "|Kurs", "Abel|Anna|01.02.2010|D", "Berg|Ben|03.04.2010|M"));
		// The second assignment file lists only Abel in M. Afterwards Abel's D and Berg's M are
		// gone, both courses remain, and reading Kurse.dat twice adds no course.
		schildImport.importKurse(kurse, file("neu.dat", STUDENT + "|Kurs", "Abel|Anna|01.02.2010|M"));
		assertEquals("Abel M", query("select concat_ws(' ', Name, Bezeichnung) from KursZuordnung join Leser using (LeserNi) join Kurs using (KursNi)"));
		assertEquals("D,M", query("select Bezeichnung from Kurs order by 1"));
	}

	@Test
	public void checksCourseFilesOnlyWhenChosen() throws Exception {
		studentFiles();
		// Replaces Kurse.dat with one that lacks the Kurs column.
		file("Kurse.dat", "Fach", "D");
		FrSbSchildImport dialog = new FrSbSchildImport(main);
		dialog.setFilePath(folder.getRoot().getPath());
		FileSpecification2 kursDatenFile = field(dialog, "kursDatenFile");
		assertFalse(kursDatenFile.isEnabled());
		// With course import off, the broken course file leaves its field disabled and does not
		// block acceptance.
		assertTrue(dialog.isInputAccepted());
		this.<JRadioButton>field(dialog, "rbKurse").setSelected(true);
		// The field is enabled as soon as setSelected returns, before any check of the input.
		assertTrue(kursDatenFile.isEnabled());
		assertFalse(dialog.isInputAccepted());
		assertTrue(dialog.message.getText().endsWith("Es fehlen die Spalten: Kurs"));
	}
}

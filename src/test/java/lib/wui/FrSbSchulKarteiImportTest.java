/*
 * Imports Schuelerdaten.csv through the SchulKartei dialog with the id put into the barcode. It
 * checks which readers are added or changed, how crossover matches a reader that has no id, and
 * that a file without an id column is refused.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FrSbSchulKarteiImportTest extends ImportTestSupport {

	/**
	 * Each call rewrites the same file, so a later import in the same test reads the new lines.
	 */
	private FrSbSchulKarteiImport dialog(boolean crossover, String... lines) throws Exception {
		FrSbSchulKarteiImport dialog = new FrSbSchulKarteiImport(main);
		dialog.schuelerDatenFile.setFilePath(file("Schuelerdaten.csv", lines));
		dialog.idInBarcode.setSelected(true);
		dialog.crossover.setSelected(crossover);
		return dialog;
	}

	@Test
	public void importsByIdAndReportsToTheMainWindow() throws Exception {
		ok(dialog(false, "id,name,vorname,geburtsdatum,klasse", "11,Abel,Anna,01.02.2010,5a", "12,Berg,Ben,03.04.2010,5b"));
		assertEquals("11 Abel 5a 11,12 Berg 5b 12", query("select concat_ws(' ', ExternId, Name, Klasse, AusweisNr) from Leser order by 1"));
		// This file uses semicolons. The reader with id 11 gets a new name and class, and the
		// reader with id 12 is left as it was.
		ok(dialog(false, "id;name;vorname;geburtsdatum;klasse", "11;Abel-Kurz;Anna;01.02.2010;6a"));
		assertEquals("11 Abel-Kurz 6a,12 Berg 5b", query("select concat_ws(' ', ExternId, Name, Klasse) from Leser order by 1"));
		assertEquals("2 Leser hinzugefügt, 0 Leser geändert.\n0 Leser hinzugefügt, 1 Leser geändert.\n", main.messages.getText());
	}

	@Test
	public void crossoverFindsReaderWithoutIdByNameAndStoresTheId() throws Exception {
		execute("insert into Leser (Name, Vorname, Geburtsdatum) values ('Abel', 'Anna', '2010-02-01')");
		String[] lines = {"id,name,vorname,geburtsdatum", "11,Abel,Anna,01.02.2010"};
		ok(dialog(true, lines));
		assertEquals("11", query("select ExternId from Leser"));
		execute("update Leser set ExternId = null");
		ok(dialog(false, lines));
		// Without crossover, the same line adds a second reader with 11 and leaves the old reader
		// at null, which coalesce turns into the empty first value.
		assertEquals(",11", query("select coalesce(ExternId, '') from Leser order by 1"));
	}

	@Test
	public void refusesFileWithoutId() throws Exception {
		FrSbSchulKarteiImport dialog = dialog(false, "name,vorname,geburtsdatum", "Abel,Anna,01.02.2010");
		assertFalse(dialog.isInputAccepted());
		assertEquals("Die Datei enthält nicht alle nötigen Angaben. \n\nEs fehlen die Spalten: id", dialog.message.getText());
	}
}

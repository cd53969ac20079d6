/*
 * Drives the Bavarian student import, both through its dialog and directly, against the database
 * of ImportTestSupport, and checks the stored Leser rows. The tests cover charset detection,
 * updating on a repeated import, refusing missing columns, empty files, an interrupted import, and
 * the barcode rules.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.must.io.CSVImport;
import de.must.wuic.GenericInterruptibleThread;

import java.nio.file.Files;
import java.nio.file.Paths;

import lib.common.BayerSchuelerDatImport;
import lib.common.Global;

import org.junit.Test;

public class FrSbImportBayrSchuelerdateiTest extends ImportTestSupport {

	private static final String HEADER = "SCHUELER_ID;FAMILIENNAME;VORNAMEN;GEBURTSDATUM;KLASSE";

	private void importFile(String... rows) throws Exception {
		String file = file("Schuelerdatei-Export.txt");
		// Written in Cp1252, so the ü is invalid UTF-8 and checkSchuelerFile has to switch to
		// Cp1252.
		Files.write(Paths.get(file), (HEADER + "\n" + String.join("\n", rows)).getBytes("Cp1252"));
		FrSbImportBayrSchuelerdatei dialog = new FrSbImportBayrSchuelerdatei(main);
		dialog.schuelerDatenFile.setFilePath(file);
		// Both boxes are cleared, so that a choice remembered in Parameter cannot change the
		// result.
		dialog.idInBarcode.setSelected(false);
		dialog.crossover.setSelected(false);
		ok(dialog);
	}

	@Test
	public void importsCp1252FileAndUpdatesOnSecondImport() throws Exception {
		// Both date forms parse: 01.02.2010 and 3.4.2011 become 2010-02-01 and 2011-04-03.
		importFile("1;Müller;Anna;01.02.2010;5a", "2;Berg;Ben;3.4.2011;6b");
		assertEquals("1 Müller Anna 2010-02-01 5a,2 Berg Ben 2011-04-03 6b",
			query("select concat_ws(' ', ExternId, Name, Vorname, Geburtsdatum, Klasse) from Leser order by ExternId"));
		// The same ids come again: the readers are found by ExternId and only their class changes,
		// with no new rows added.
		importFile("1;Müller;Anna;01.02.2010;6a", "2;Berg;Ben;3.4.2011;7b");
		assertEquals("1 6a,2 7b", query("select concat_ws(' ', ExternId, Klasse) from Leser order by ExternId"));
	}

	@Test
	public void refusesFileWithoutRequiredColumns() throws Exception {
		FrSbImportBayrSchuelerdatei dialog = new FrSbImportBayrSchuelerdatei(main);
		dialog.schuelerDatenFile.setFilePath(file("s.txt", "SCHUELER_ID;FAMILIENNAME", "1;Abel"));
		assertFalse(dialog.isInputAccepted());
		// KLASSE is not required, so only VORNAMEN and GEBURTSDATUM are listed, in the order in
		// which check() asks for them.
		assertEquals("Die Datei enthält nicht alle nötigen Angaben. \n\nEs fehlen die Spalten: VORNAMEN, GEBURTSDATUM",
			dialog.message.getText());
	}

	@Test(expected = CSVImport.NoDataFoundException.class)
	public void fileWithoutRowsHasNoData() throws Exception {
		// The file was never checked, so it is read as UTF8; a header with no rows raises
		// NoDataFoundException from read().
		new BayerSchuelerDatImport(Global.getInstance()).importFromTextFile(file("s.txt", HEADER), false, false);
	}

	@Test
	public void importStopsWhenItsThreadIsNoLongerAlive() throws Exception {
		BayerSchuelerDatImport schuelerImport = new BayerSchuelerDatImport(Global.getInstance());
		// The confirmer thread is never started. The count of 0 shows that it reports not alive,
		// so importLeser returns before saving any row.
		schuelerImport.setAliveConfirmer(new GenericInterruptibleThread(Global.getInstance(), "Schüler-Import"));
		schuelerImport.importFromTextFile(file("s.txt", HEADER, "1;Abel;Anna;01.02.2010;5a"), false, false);
		assertEquals("0", query("select count(*) from Leser"));
	}

	@Test
	public void idBecomesBarcodeOfReadersWithoutOneAndReplacesOnlyWhenAsked() throws Exception {
		// Reader 1 already holds card A-7.
		execute("insert into Leser (ExternId, Name, AusweisNr) values ('1', 'Abel', 'A-7')");
		String file = file("s.txt", HEADER, "1;Abel;Anna;01.02.2010;5a", "2;Berg;Ben;03.04.2011;6b");
		BayerSchuelerDatImport schuelerImport = new BayerSchuelerDatImport(Global.getInstance());
		schuelerImport.importFromTextFile(file, true, false);
		// Without replace, A-7 stays and the new reader 2 gets its id as card number.
		assertEquals("A-7,2", query("select AusweisNr from Leser order by ExternId"));
		schuelerImport.importFromTextFile(file, true, true);
		// With replaceBarcode, the id overwrites A-7.
		assertEquals("1,2", query("select AusweisNr from Leser order by ExternId"));
	}
}

/*
 * Checks the Sibank import dialog: readers and their photos taken from a folder, the counts it
 * reports in the main window's messages, and when crossover is preselected.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import lib.common.Parameter;

import org.junit.Test;

public class FrSbSibankImportTest extends ImportTestSupport {

	@Test
	public void importsReadersWithPhotosAndReportsToTheMainWindow() throws Exception {
		String file = file("Schuelerdaten.csv", "id;name;vorname;geburtsdatum", "11;Abel;Anna;01.02.2010", "12;Berg;Ben;03.04.2010");
		// Only id 11 has a picture, so Berg gets no Foto, and concat_ws leaves out its null
		// length, giving "12 Berg".
		Files.write(folder.newFolder("Bilder").toPath().resolve("11.jpg"), new byte[] {1, 2, 3});
		// Importing the same file twice first adds both readers, then changes both.
		for (int i = 0; i < 2; i++) {
			FrSbSibankImport dialog = new FrSbSibankImport(main);
			dialog.schuelerDatenFile.setFilePath(file);
			dialog.imageDirectory.setFilePath(folder.getRoot() + "/Bilder");
			dialog.crossover.setSelected(false);
			ok(dialog);
		}
		assertEquals("11 Abel 3,12 Berg", query("select concat_ws(' ', ExternId, Name, octet_length(Foto)) from Leser order by 1"));
		assertEquals("2 Leser hinzugefügt, 0 Leser geändert.\n0 Leser hinzugefügt, 2 Leser geändert.\n", main.messages.getText());
	}

	@Test
	public void preselectsCrossoverWhenNoReaderHasAnExternId() throws Exception {
		Parameter.getInstance().set("sibankCrossover", false);
		assertFalse(new FrSbSibankImport(main).crossover.isSelected());
		// A null, an empty and an "Import 3" ExternId all count as none, so crossover is still
		// preselected; one reader with 12 ends that.
		execute("insert into Leser (Name, ExternId) values ('Abel', null), ('Berg', ''), ('Cron', 'Import 3')");
		assertTrue(new FrSbSibankImport(main).crossover.isSelected());
		execute("insert into Leser (Name, ExternId) values ('Dorn', '12')");
		assertFalse(new FrSbSibankImport(main).crossover.isSelected());
	}
}

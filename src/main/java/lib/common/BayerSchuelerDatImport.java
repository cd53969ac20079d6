/*
 * Imports students from an export whose rows carry an external id, surname, first names, birth
 * date and class. checkSchuelerFile guesses the charset of the file and hands it to check(), which
 * records it for that file. It must therefore run before importFromTextFile, or the import reads
 * the file as UTF8.
 */
package lib.common;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Imports students from the Bavarian student file, matched by SCHUELER_ID.
 */
public class BayerSchuelerDatImport extends LeserImport {

	/**
	 * The order is the one importLeser expects: id, surname, first name, birth date, class. KLASSE
	 * is not required by the check, so a row without it falls back to jahrgang.
	 */
	private static final String[] COLUMNS = {"SCHUELER_ID", "FAMILIENNAME", "VORNAMEN", "GEBURTSDATUM", "KLASSE"};

	public BayerSchuelerDatImport(Global global) {
		super(global);
	}

	/**
	 * Checks the file in the charset it finds: Unicode where the file starts with a byte order
	 * mark, UTF8 where its bytes are valid UTF-8, else Cp1252.
	 */
	public String checkSchuelerFile(String file) {
		String charset = "UTF8";
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(file));
			// FF FE or FE FF at the start is a UTF-16 byte order mark, in either byte order.
			if (bytes.length > 1 && (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE || bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)) {
				charset = "Unicode";
			} else {
				// Decoding only serves as a test: the strict UTF-8 decoder throws
				// CharacterCodingException on invalid bytes, and that switches the charset to
				// Cp1252.
				StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
			}
		} catch (CharacterCodingException e) {
			charset = "Cp1252";
		} catch (IOException e) {
			// check() tells that the file can't be read.
		}
		return check(file, charset, "SCHUELER_ID", "FAMILIENNAME", "VORNAMEN", "GEBURTSDATUM");
	}

	public void importFromTextFile(String file, boolean idInBarcode, boolean barcodeReplace) throws Exception {
		importLeser(file, COLUMNS, idInBarcode, barcodeReplace, null);
	}
}

/*
 * Imports students whose rows carry id, name, vorname, geburtsdatum and klasse. The id is stored
 * as external id and, with idInBarcode, also as ID-card number.
 */
package lib.common;

/**
 * Imports students from a Schulkartei file, matched by the column id.
 */
public class SchulKarteiImport extends LeserImport {

	/**
	 * Package-private so that SibankImport reuses the same column layout.
	 */
	static final String[] COLUMNS = {"id", "name", "vorname", "geburtsdatum", "klasse"};

	public SchulKarteiImport(Global global) {
		super(global);
	}

	public String checkSchuelerFile(String file, String charset) {
		return check(file, charset, "id", "name", "vorname", "geburtsdatum");
	}

	public void importSchueler(String file, boolean idInBarcode) throws Exception {
		importLeser(file, COLUMNS, idInBarcode, false, null);
	}
}

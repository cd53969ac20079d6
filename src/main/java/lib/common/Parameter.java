/*
 * Keeps settings and the last inputs in parameter.properties in the data folder, so that dialogs
 * can preset their fields. The single instance loads the file once, when first requested. Every
 * set writes the whole property set back to the file. Read and write failures are only logged: the
 * program goes on with the defaults or with values that were not saved.
 */
package lib.common;

import de.must.io.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings and remembered input values, kept in the data folder.
 */
public class Parameter {

	public static final String SCHUELER_IMPORT_FILE = "SchuelerImportFile";
	public static final String SCHUELER_ID_IN_AUSWEIS_NR = "SchuelerIdInAusweisNr";
	public static final String SCHUELER_IMPORT_FILE_KURS42 = "SchuelerImportFileKurs42";
	public static final String KURSE_IMPORT_FILE_KURS42 = "KurseImportFileKurs42";
	public static final String KURSZUORDNUNG_IMPORT_FILE_KURS42 = "KurszuordnungImportFileKurs42";
	public static final String KURSE_IMPORT_FILE = "KurseImportFile";
	public static final String KURSZUORDNUNG_IMPORT_FILE = "KurszuordnungImportFile";
	public static final String AUSWEIS_IMPORT_FILE = "AusweisImportFile";
	public static final String ERZIEHER_IMPORT_FILE = "ErzieherImportFile";
	public static final String ADMINISTER_GUARDIAN = "AdministerGuardian";

	private static Parameter instance;
	/**
	 * The path is resolved once, when the singleton is built; a later change of lib.data has no
	 * effect on it.
	 */
	private final File file = new File(Global.getDataFolder(), "parameter.properties");
	private final Properties values = new Properties();

	public static synchronized Parameter getInstance() {
		if (instance == null) instance = new Parameter();
		return instance;
	}

	private Parameter() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				Logger.getInstance().error(getClass(), e);
			}
		}
	}

	public String get(String key) {
		// A missing key reads as an empty string, so getBoolean gives false for it.
		return values.getProperty(key, "");
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(get(key));
	}

	public void set(String key, boolean value) {
		set(key, String.valueOf(value));
	}

	public synchronized void set(String key, String value) {
		values.setProperty(key, value);
		// Creates the data folder on the first save, in case it does not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}
}

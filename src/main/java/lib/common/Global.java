/*
 * Gives the imports one shared Global, and through it the single H2 database connection and the
 * folders they use. The data folder comes from the system property lib.data, else the
 * Schulbibliothek folder in the home folder, and it holds the database file named lib. The
 * connection opens on first request and is kept for the process.
 */
package lib.common;

import de.must.dataobj.DataObjectConstructionDetails;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The program's database and folders. The setting lib.data names the data folder that holds the
 * database and the parameters.
 */
public class Global implements DataObjectConstructionDetails {

	protected static Global instance;
	private Connection connection;

	public static synchronized Global getInstance() {
		// instance is protected so that GlobalInWui can place its own subclass there; whichever
		// getInstance runs first decides the object.
		if (instance == null) instance = new Global();
		return instance;
	}

	public static File getDataFolder() {
		return new File(System.getProperty("lib.data", System.getProperty("user.home") + File.separator + "Schulbibliothek"));
	}

	/**
	 * The user's documents folder, or the home folder where there is none.
	 */
	public static String getEigeneDateien() {
		File documents = new File(System.getProperty("user.home"), "Documents");
		return (documents.isDirectory() ? documents : documents.getParentFile()).getPath();
	}

	/**
	 * The embedded database; its tables are created from schema.sql where they are missing.
	 */
	public synchronized Connection getConnection() throws SQLException {
		// The method is synchronized, so two first calls at the same time still open only one
		// connection.
		if (connection == null) {
			connection = DriverManager.getConnection("jdbc:h2:" + new File(getDataFolder(), "lib").getAbsolutePath()
				+ ";INIT=RUNSCRIPT FROM 'classpath:lib/common/schema.sql'");
		}
		return connection;
	}
}

// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.dataobj;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What a worker thread hands its CoreRunnable so that data objects reach the database.
 */
public interface DataObjectConstructionDetails {
	Connection getConnection() throws SQLException;
}

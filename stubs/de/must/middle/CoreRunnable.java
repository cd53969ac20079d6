// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.middle;

import de.must.dataobj.DataObjectConstructionDetails;

/**
 * The work that a GenericInterruptibleThread runs.
 */
public interface CoreRunnable {
	void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception;
}

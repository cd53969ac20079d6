// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.middle;

/**
 * Takes a text to show, such as a status line or an import's summary.
 */
public interface MessageReceiver {
	void receive(String message);
}

// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.io;

/**
 * Writes errors to the standard error stream.
 */
public class Logger {

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void error(Class<?> source, Throwable throwable) {
		System.err.println(source.getName() + ":");
		throwable.printStackTrace();
	}
}

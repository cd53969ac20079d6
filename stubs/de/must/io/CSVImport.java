// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * A text file of a header line and one row a line. Fields are separated by the first of '|',
 * ';', tab and ',' that the header line holds; columns are found by their header name.
 */
public class CSVImport {

	public static class NoDataFoundException extends Exception {
		public NoDataFoundException(String message) {
			super(message);
		}
	}

	private final String fileName;
	private final String[] lines;
	private final String separator;

	public CSVImport(String fileName, String charset) throws IOException {
		this.fileName = fileName;
		lines = new String(Files.readAllBytes(Paths.get(fileName)), charset).replace("\uFEFF", "").split("\\R");
		separator = Stream.of("|", ";", "\t", ",").filter(lines[0]::contains).findFirst().orElse(";");
	}

	public List<String> getColumnNames() {
		return List.of(split(lines[0]));
	}

	/**
	 * The rows as maps from column name to value; a column the file lacks maps to null.
	 */
	public List<Map<String, String>> getRecords() throws NoDataFoundException {
		String[] columns = split(lines[0]);
		List<Map<String, String>> records = new ArrayList<>();
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].isBlank()) continue;
			String[] values = split(lines[i]);
			Map<String, String> record = new HashMap<>();
			for (int j = 0; j < Math.min(columns.length, values.length); j++) {
				record.put(columns[j], values[j]);
			}
			records.add(record);
		}
		if (records.isEmpty()) {
			throw new NoDataFoundException("Die Datei " + fileName + " enthält keine Daten.");
		}
		return records;
	}

	private String[] split(String line) {
		return Stream.of(line.split(Pattern.quote(separator), -1))
			.map(value -> value.trim().replaceAll("^\"|\"$", "")).toArray(String[]::new);
	}
}

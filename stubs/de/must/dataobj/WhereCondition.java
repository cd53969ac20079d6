// Stand-in for the maker's de.must framework, written from this project's callers.
package de.must.dataobj;

import java.util.StringJoiner;

/**
 * An SQL condition on a data object's table: parts of column, operator and quoted value, joined
 * by " and ".
 */
public class WhereCondition {

	private final StringJoiner condition = new StringJoiner(" and ");

	public WhereCondition(Object dataObject) {
	}

	public void append(String column, String operator, String value) {
		condition.add(column + " " + operator + " '" + value.replace("'", "''") + "'");
	}

	public String toString() {
		return condition.toString();
	}
}

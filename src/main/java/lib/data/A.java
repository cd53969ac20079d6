/*
 * Holds column names as constants, so code shares one spelling.
 */
package lib.data;

/**
 * Column names.
 */
public final class A {
	public static final String EXTERN_ID = "ExternId";
}

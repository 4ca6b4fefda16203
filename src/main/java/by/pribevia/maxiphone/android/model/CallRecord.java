/*
 * Plain holder pairing an integer type code with a long id, with no behaviour of its own.
 */
package by.pribevia.maxiphone.android.model;

public class CallRecord {
	public int type;
	public long id;
}

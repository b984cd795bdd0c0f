/*
 * Supplies a fixed count through one static method and stores no state.
 */
package com.calriria.calriria.excel;

public class ExcelFieldTypeFlyweight {
	public static int count() {
		return 7;
	}
}

package com.obvivia.facturable.toolkit.excel;

/**
 * Turns one result of a report into a spreadsheet row.
 */
public interface IRow<T> {

	/**
	 * Builds the row for one report item. The implementation chooses the columns and cell types.
	 */
	Row getRow(T item);
}

package com.obvivia.facturable.reportes;

import java.util.List;
import java.util.stream.Collectors;

import org.jxls.command.GridCommand;
import org.jxls.common.CellRef;
import org.jxls.common.Context;
import org.jxls.common.Size;

/**
 * The "sumgrid" template command: a jxls grid (header row, then one row per data item with the
 * columns' java properties) followed by a row of SUM formulas under the summarized columns.
 */
public class SumGridCommand2 extends GridCommand {

	private List<Columna> columnas;
	private List<?> data;

	public void setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
		// The grid reads each item's values through these comma-joined property names, in list
		// order. The index i of a column in applyAt relies on that same order.
		setProps(columnas.stream().map(Columna::getJava).collect(Collectors.joining(",")));
	}

	public void setData(List<?> data) {
		this.data = data;
	}

	@Override
	public Size applyAt(CellRef cellRef, Context context) {
		Size size = super.applyAt(cellRef, context);
		// With no items there is nothing to total, so only the grid is written.
		if (columnas == null || data == null || data.isEmpty()) {
			return size;
		}
		// The row just under the grid: the header is at cellRef's row and the items follow. E.g. a
		// grid at row 4 with 3 items has height 4, so the totals go on row 8 and sum rows 5..7.
		int totalRow = cellRef.getRow() + size.getHeight();
		boolean any = false;
		for (int i = 0; i < columnas.size(); i++) {
			if (columnas.get(i).isSummarize()) {
				int col = cellRef.getCol() + i;
				String first = new CellRef(cellRef.getRow() + 1, col).getCellName();
				String last = new CellRef(totalRow - 1, col).getCellName();
				getTransformer().setFormula(new CellRef(cellRef.getSheetName(), totalRow, col),
						"SUM(" + first + ":" + last + ")");
				any = true;
			}
		}
		// The extra row is counted only when a formula was written, so later commands move down by
		// one row.
		return any ? new Size(size.getWidth(), size.getHeight() + 1) : size;
	}
}

package com.obvivia.facturable.reportes;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.jxls.command.GridCommand;
import org.jxls.common.CellRef;
import org.jxls.common.Context;
import org.jxls.common.Size;

/**
 * The "fview" template command: writes what a TableView shows, its visible column titles as the
 * header row and the cell values of every item below.
 */
public class TViewCommand extends GridCommand {

	private static final String HEADERS = "tviewHeaders";
	private static final String DATA = "tviewData";

	private TableView<?> table;

	public void setTable(TableView<?> table) {
		this.table = table;
	}

	@Override
	public Size applyAt(CellRef cellRef, Context context) {
		List<String> headers = new ArrayList<>();
		List<TableColumn<?, ?>> columns = new ArrayList<>();
		// Only visible leaf columns, in display order, so hidden columns and grouping parent
		// columns are not exported.
		for (TableColumn<?, ?> column : table.getVisibleLeafColumns()) {
			headers.add(column.getText());
			columns.add(column);
		}
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < table.getItems().size(); i++) {
			List<Object> row = new ArrayList<>();
			for (TableColumn<?, ?> column : columns) {
				// The value from the column's cell value factory for item i, the same value the
				// table shows in that cell.
				row.add(column.getCellData(i));
			}
			rows.add(row);
		}
		// GridCommand takes headers and data as context variable names, so the lists are put in
		// the context under fixed names.
		context.putVar(HEADERS, headers);
		context.putVar(DATA, rows);
		setHeaders(HEADERS);
		setData(DATA);
		// Each row is a list of values rather than a bean, so there are no property names to read.
		setProps(null);
		return super.applyAt(cellRef, context);
	}
}

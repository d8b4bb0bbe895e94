package com.obvivia.facturable.toolkit.excel;

/**
 * One value of a spreadsheet row: the column it goes under, its kind and the value.
 */
public class Cell {

    private String column;
    private TiposCeldas type;
    /**
     * Untyped. The value is expected to suit type, but nothing here checks it.
     */
    private Object data;

    /**
     * Leaves column, type and data null.
     */
    public Cell() {
    }

    public Cell(String column, TiposCeldas type, Object data) {
        this.column = column;
        this.type = type;
        this.data = data;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public TiposCeldas getType() {
        return type;
    }

    public void setType(TiposCeldas type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

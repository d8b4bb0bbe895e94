package com.obvivia.facturable.toolkit.excel;

import java.util.ArrayList;

/**
 * One spreadsheet row: its cells by column name.
 */
public class Row {

    /**
     * Starts empty. getCells returns this live list, so adding through it changes the row.
     */
    private ArrayList<Cell> cells = new ArrayList<>();

    public ArrayList<Cell> getCells() {
        return cells;
    }

    public void setCells(ArrayList<Cell> cells) {
        this.cells = cells;
    }
}

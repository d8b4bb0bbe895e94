package com.frame.file.utils;

/**
 * A cell range, 1-based (B11:E15 is rows 11-15, columns 2-5).
 */
public class ExcelCell {
    /**
     * Ends are inclusive: B11:E15 spans 15-11+1 = 5 rows and 5-2+1 = 4 columns. The default of 0
     * lies outside the 1-based range.
     */
    private int startRowIndex;
    private int startColumnIndex;
    private int endRowIndex;
    private int endColumnIndex;
    private String cellNames;

    public int getStartRowIndex() {
        return startRowIndex;
    }

    public void setStartRowIndex(int startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    public int getStartColumnIndex() {
        return startColumnIndex;
    }

    public void setStartColumnIndex(int startColumnIndex) {
        this.startColumnIndex = startColumnIndex;
    }

    public int getEndRowIndex() {
        return endRowIndex;
    }

    public void setEndRowIndex(int endRowIndex) {
        this.endRowIndex = endRowIndex;
    }

    public int getEndColumnIndex() {
        return endColumnIndex;
    }

    public void setEndColumnIndex(int endColumnIndex) {
        this.endColumnIndex = endColumnIndex;
    }

    public String getCellNames() {
        return cellNames;
    }

    public void setCellNames(String cellNames) {
        this.cellNames = cellNames;
    }
}

package com.frame.file.utils;

/**
 * What to read from an Excel file: sheet, header row, row and column bounds (1-based), cache minutes.
 * An unset number reads as 0.
 */
public class FileRead {
    private String filePath;
    private String sheetName;
    private String cellNames;
    /**
     * Boxed so a value missing from the request stays null. Each getter turns null into 0 instead
     * of letting unboxing throw.
     */
    private Integer headerRowIndex;
    private Integer startRowIndex;
    private Integer endRowIndex;
    private Integer startColumnIndex;
    private Integer endColumnIndex;
    private Integer cacheUpdateInterval;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getCellNames() {
        return cellNames;
    }

    public void setCellNames(String cellNames) {
        this.cellNames = cellNames;
    }

    public int getHeaderRowIndex() {
        // 0 is never a valid 1-based row, so 0 here means no header row was given.
        return headerRowIndex == null ? 0 : headerRowIndex;
    }

    public void setHeaderRowIndex(Integer headerRowIndex) {
        this.headerRowIndex = headerRowIndex;
    }

    public int getStartRowIndex() {
        return startRowIndex == null ? 0 : startRowIndex;
    }

    public void setStartRowIndex(Integer startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    public int getEndRowIndex() {
        // An end of 0 means no end was given, not a row before the first.
        return endRowIndex == null ? 0 : endRowIndex;
    }

    public void setEndRowIndex(Integer endRowIndex) {
        this.endRowIndex = endRowIndex;
    }

    public int getStartColumnIndex() {
        return startColumnIndex == null ? 0 : startColumnIndex;
    }

    public void setStartColumnIndex(Integer startColumnIndex) {
        this.startColumnIndex = startColumnIndex;
    }

    public int getEndColumnIndex() {
        return endColumnIndex == null ? 0 : endColumnIndex;
    }

    public void setEndColumnIndex(Integer endColumnIndex) {
        this.endColumnIndex = endColumnIndex;
    }

    public int getCacheUpdateInterval() {
        // The interval is in minutes and reads as 0 when unset.
        return cacheUpdateInterval == null ? 0 : cacheUpdateInterval;
    }

    public void setCacheUpdateInterval(Integer cacheUpdateInterval) {
        this.cacheUpdateInterval = cacheUpdateInterval;
    }
}

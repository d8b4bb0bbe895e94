/*
 * Lets scripts read Excel data through two readExcel overloads that differ only in how the sheet
 * is chosen: by name or by 1-based index. Each overload builds a FileRead request from its
 * arguments. The cell range comes from a name such as A1:C12 when one can be parsed; otherwise a
 * default range starts just below the header row. headerRowIndex then picks the reader: 1 or more
 * returns a list of maps built with that header row, -1 returns plain arrays, and any other value
 * returns null.
 */
package com.taldatec.visual.apiediter.func;

import com.frame.file.utils.ExcelCell;
import com.frame.file.utils.ExcelCellUtils;
import com.frame.file.utils.FileRead;
import com.frame.file.utils.FileReaderUtil;

import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.config.MagicFunction;
import org.ssssssss.script.annotation.Comment;
import org.ssssssss.script.annotation.Function;

/**
 <p>Desc: 文件读取函数
 */
@Component
public class FileFunc implements MagicFunction {


    @Function
    @Comment("读取Excel文件数据, SheetName 和 单元格范围（如：A1:C12）")
    public static Object readExcel(String filePath, String sheetName, Integer headerRowIndex, String cellNames, Integer cacheUpdateInterval) {
        // A null result means no range was taken from cellNames, and the else branch below
        // supplies a default.
        ExcelCell cell = ExcelCellUtils.getCellByName(cellNames);
        FileRead fileRead = new FileRead();
        fileRead.setSheetName(sheetName);
        fileRead.setFilePath(filePath);
        fileRead.setCacheUpdateInterval(cacheUpdateInterval);

        // In the else branch headerRowIndex is unboxed for headerRowIndex + 1, so it must not be
        // null when cellNames gives no range; a header at row 1 makes data start at row 2.
        if(null != cell){
            fileRead.setStartRowIndex(cell.getStartRowIndex());
            fileRead.setStartColumnIndex(cell.getStartColumnIndex());
            fileRead.setEndRowIndex(cell.getEndRowIndex());
            fileRead.setEndColumnIndex(cell.getEndColumnIndex());

        }else {

            // 默认 6*100行
            fileRead.setStartRowIndex(headerRowIndex+1);
            fileRead.setStartColumnIndex(1);
            // The default range stops at row 600 and sets no end column, leaving the column limit
            // to the reader.
            fileRead.setEndRowIndex(600);
        }
        fileRead.setCellNames(cellNames);

        // headerRowIndex selects the output shape; 0, null and negatives other than -1 match
        // neither branch.
        if(null!= headerRowIndex && headerRowIndex>=1){
            fileRead.setHeaderRowIndex(headerRowIndex);
            //读取Excel
            return FileReaderUtil.readExcel2ListMap(fileRead);

        }else if(null!= headerRowIndex && headerRowIndex==-1){

            fileRead.setHeaderRowIndex(headerRowIndex);
            //读取Excel
            return FileReaderUtil.readExcel2Array(fileRead);
        }



        // Reached when headerRowIndex is neither 1 or more nor -1, so no file is read.
        return null;
    }

    @Function
    @Comment("读取Excel文件数据, SheetIndex（从1开始） 和 单元格范围（如：A1:C12）")
    public static Object readExcel(String filePath, Integer sheetIndex, Integer headerRowIndex, String cellNames, Integer cacheUpdateInterval) {

        ExcelCell cell = ExcelCellUtils.getCellByName(cellNames);
        FileRead fileRead = new FileRead();
        // Turns the 1-based index into the "rId" name the reader receives, for example index 1
        // becomes "rId0"; a null sheetIndex throws on unboxing.
        fileRead.setSheetName("rId" + (sheetIndex-1));
        fileRead.setFilePath(filePath);
        fileRead.setCacheUpdateInterval(cacheUpdateInterval);

        // When no range is parsed, headerRowIndex is unboxed in the else branch, so the same
        // non-null rule as the name-based overload applies.
        if(null != cell){
            fileRead.setStartRowIndex(cell.getStartRowIndex());
            fileRead.setStartColumnIndex(cell.getStartColumnIndex());
            fileRead.setEndRowIndex(cell.getEndRowIndex());
            fileRead.setEndColumnIndex(cell.getEndColumnIndex());

        }else {

            // 默认 6*100行
            fileRead.setStartRowIndex(headerRowIndex+1);
            fileRead.setStartColumnIndex(1);
            fileRead.setEndRowIndex(600);
        }
        fileRead.setCellNames(cellNames);

        // The dispatch rules match the name-based overload: 1 or more gives maps, -1 gives arrays.
        if(null!= headerRowIndex && headerRowIndex>=1){
            fileRead.setHeaderRowIndex(headerRowIndex);
            //读取Excel
            return FileReaderUtil.readExcel2ListMap(fileRead);

        }else if(null!= headerRowIndex && headerRowIndex==-1){

            fileRead.setHeaderRowIndex(headerRowIndex);
            //读取Excel
            return FileReaderUtil.readExcel2Array(fileRead);
        }

        // Returned for any headerRowIndex other than 1 or more and -1.
        return null;
    }
}

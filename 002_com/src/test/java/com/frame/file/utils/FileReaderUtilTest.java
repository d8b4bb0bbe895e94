package com.frame.file.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReaderUtilTest {

    @Test
    void readsTheRowsAndColumnsAsked(@TempDir Path dir) {
        FileRead read = sheet(dir, 3);
        read.setStartColumnIndex(1);
        read.setEndColumnIndex(2);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) FileReaderUtil.readExcel2ListMap(read);
        assertEquals(2, rows.size());
        assertEquals("b", rows.get(1).get("name"));
        assertEquals("2.0", String.valueOf(rows.get(1).get("qty")));
        assertEquals(2, rows.get(0).size());
    }

    /** Two cached reads of one sheet with different columns each get their own columns. */
    @Test
    void cachedReadsKeepTheirRanges(@TempDir Path dir) {
        FileRead read = sheet(dir, 2);
        read.setCacheUpdateInterval(600);
        read.setStartColumnIndex(1);
        read.setEndColumnIndex(1);
        assertEquals(List.of("name"), List.copyOf(((List<Map<String, Object>>) FileReaderUtil.readExcel2ListMap(read)).get(0).keySet()));
        read.setStartColumnIndex(3);
        read.setEndColumnIndex(3);
        assertEquals(List.of("price"), List.copyOf(((List<Map<String, Object>>) FileReaderUtil.readExcel2ListMap(read)).get(0).keySet()));
    }

    /** A sheet "data" of a header and three rows, read from its second row to endRow. */
    private static FileRead sheet(Path dir, int endRow) {
        File xlsx = dir.resolve("a.xlsx").toFile();
        try (ExcelWriter w = ExcelUtil.getWriter(xlsx, "data")) {
            w.write(List.of(List.of("name", "qty", "price"), List.of("a", 1, 10), List.of("b", 2, 20), List.of("c", 3, 30)));
        }
        FileRead read = new FileRead();
        read.setFilePath(xlsx.getPath());
        read.setSheetName("data");
        read.setHeaderRowIndex(1);
        read.setStartRowIndex(2);
        read.setEndRowIndex(endRow);
        return read;
    }
}

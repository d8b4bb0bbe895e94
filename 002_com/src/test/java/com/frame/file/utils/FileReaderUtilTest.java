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
        File xlsx = dir.resolve("a.xlsx").toFile();
        try (ExcelWriter w = ExcelUtil.getWriter(xlsx, "data")) {
            w.write(List.of(List.of("name", "qty", "price"), List.of("a", 1, 10), List.of("b", 2, 20), List.of("c", 3, 30)));
        }
        FileRead read = new FileRead();
        read.setFilePath(xlsx.getPath());
        read.setSheetName("data");
        // Row and column indices are 1-based. Row 1 is the header, and rows 2 to 3 are "a" and
        // "b", so 2 rows come back with "b" second.
        read.setHeaderRowIndex(1);
        read.setStartRowIndex(2);
        read.setEndRowIndex(3);
        // Columns 1 to 2 keep only name and qty, so each row map has 2 entries.
        read.setStartColumnIndex(1);
        read.setEndColumnIndex(2);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) FileReaderUtil.readExcel2ListMap(read);
        assertEquals(2, rows.size());
        assertEquals("b", rows.get(1).get("name"));
        // Numeric cells come back as doubles, so qty 2 reads as "2.0".
        assertEquals("2.0", String.valueOf(rows.get(1).get("qty")));
        assertEquals(2, rows.get(0).size());
    }
}

/*
 * Reads the first sheet of an Excel workbook into a list, passing each row to readFunction and
 * keeping the results in row order. When skipFirst is set, both overloads skip the row numbered 0.
 * On an IOException they log at debug level and return the rows read so far, which may be none.
 */
package com.obvivia.facturable.reportes.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.OLE2NotOfficeXmlFileException;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XlsReader {

	private static final Logger logger = LoggerFactory.getLogger(XlsReader.class);

	public static <T> List<T> read(final InputStream excelFile, boolean skipFirst, Function<Row, T> readFunction) {
		List<T> list = new ArrayList<>();
		try {
			Workbook workbook;
			// The stream is buffered into bytes because it can be read only once, and the .xls
			// fallback needs the same content again after the XSSF attempt fails.
			byte[] content = IOUtils.toByteArray(excelFile);
			try {
				workbook = new XSSFWorkbook(new ByteArrayInputStream(content));
			} catch (OLE2NotOfficeXmlFileException e) {
				// Not an .xlsx file: fall back to the legacy .xls format
				workbook = new HSSFWorkbook(new ByteArrayInputStream(content));
			}
			Sheet datatypeSheet = workbook.getSheetAt(0);
			for (Row currentRow : datatypeSheet) {
				// This tests the row index, not the position, so if the sheet has no row 0 the
				// first row present is kept.
				if (skipFirst && currentRow.getRowNum() == 0) {
					continue;
				}
				list.add(readFunction.apply(currentRow));
			}
			workbook.close();
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
		return list;
	}

	public static <T> List<T> read(final File excelFile, boolean skipFirst, Function<Row, T> readFunction) {
		List<T> list = new ArrayList<>();
		try {
			// WorkbookFactory detects .xls or .xlsx by itself, so this overload needs no fallback.
			Workbook workbook = WorkbookFactory.create(excelFile);
			Sheet datatypeSheet = workbook.getSheetAt(0);
			for (Row currentRow : datatypeSheet) {
				if (skipFirst && currentRow.getRowNum() == 0) {
					continue;
				}
				list.add(readFunction.apply(currentRow));
			}
			workbook.close();
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
		return list;
	}
}

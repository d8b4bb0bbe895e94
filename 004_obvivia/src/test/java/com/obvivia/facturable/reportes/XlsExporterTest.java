package com.obvivia.facturable.reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Arrays;

import jxl.FormulaCell;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plain Excel export of a list (as the count and price-change screens download theirs): a
 * header row of the given titles, then one row per item with the named properties, into a
 * time-stamped .xls in the given folder.
 */
class XlsExporterTest {

	@TempDir
	Path carpeta;

	/**
	 * Public, with getters named after the properties that simpleExport is given.
	 */
	public static class Partida {
		private final String codigo;
		private final BigDecimal existencia;

		Partida(String codigo, String existencia) {
			this.codigo = codigo;
			this.existencia = new BigDecimal(existencia);
		}

		public String getCodigo() {
			return codigo;
		}

		public BigDecimal getExistencia() {
			return existencia;
		}
	}

	@Test
	void exportaEncabezadosYRenglones() throws Exception {
		// Titles and property names are parallel lists: column i takes title i and property i. The
		// %d in the name is replaced, as the next two assertions check.
		String archivo = XlsExporter.simpleExport("conteo%d", carpeta.toString(), Arrays.asList("Código", "Existencia"),
				Arrays.asList("codigo", "existencia"), Arrays.asList(new Partida("A-1", "12.5"), new Partida("B-2", "3")));
		assertTrue(archivo.startsWith(carpeta.resolve("conteo").toString()) && archivo.endsWith(".xls"), archivo);
		assertTrue(!archivo.contains("%d"), archivo);

		try (InputStream is = new FileInputStream(archivo); Workbook libro = new HSSFWorkbook(is)) {
			Sheet hoja = libro.getSheetAt(0);
			assertEquals("Código", hoja.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Existencia", hoja.getRow(0).getCell(1).getStringCellValue());
			assertEquals("A-1", hoja.getRow(1).getCell(0).getStringCellValue());
			// The BigDecimal is written as a numeric cell, not as text.
			assertEquals(12.5, hoja.getRow(1).getCell(1).getNumericCellValue());
			assertEquals("B-2", hoja.getRow(2).getCell(0).getStringCellValue());
			// Zero-based: the header row plus two item rows ends at index 2.
			assertEquals(2, hoja.getLastRowNum());
		}
	}

	/**
	 * A book of 30 blocks on one sheet, each with one amount: the grand total is one SUM over the
	 * 30 block subtotals.
	 */
	@Test
	void totalGeneralDeTreintaBloques() throws Exception {
		Book libro = new Book();
		libro.setNombre("Bloques");
		libro.setAutor("Administrador");
		libro.setImprimirEnUnaHoja(true);
		StringBuilder esperado = new StringBuilder("SUM(");
		for (int i = 0; i < 30; i++) {
			com.obvivia.facturable.toolkit.excel.Sheet bloque = new com.obvivia.facturable.toolkit.excel.Sheet();
			bloque.setColumnas(new String[] {"Monto"});
			Row renglon = new Row();
			renglon.getCells().add(new Cell("Monto", TiposCeldas.NUMERO, BigDecimal.ONE));
			bloque.addRow(renglon);
			libro.getSheets().add(bloque);
			// Block i has its subtotal at row 3 + 2i, so each block takes two rows; the last, i =
			// 29, is A61.
			esperado.append(i == 0 ? "" : ",").append("A").append(3 + 2 * i);
		}
		DBSessionTO session = new DBSessionTO();
		session.setFolderLocal(carpeta.toString());
		// The file goes to the TMP repository under the session's local folder, and the Excel
		// constructor writes it there.
		StorageRequest archivo = new StorageRequest(session, Repository.TMP);
		new Excel(libro, false, archivo);

		jxl.Workbook libroXls = jxl.Workbook.getWorkbook(new File(archivo.getPathForFileSystem()));
		jxl.Sheet hoja = libroXls.getSheet(0);
		// jxl's getCell takes column then row; the grand total is in the last row.
		assertEquals(esperado.append(")").toString(), ((FormulaCell) hoja.getCell(0, hoja.getRows() - 1)).getFormula());
		libroXls.close();
	}
}

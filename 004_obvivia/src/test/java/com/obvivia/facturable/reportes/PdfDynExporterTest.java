package com.obvivia.facturable.reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PDF export of an FReporte: a file that starts as a PDF, and refusal of empty data or an unknown
 * field.
 */
class PdfDynExporterTest {

	@TempDir
	Path folder;

	/**
	 * The file goes to the TMP repository under the session's folderLocal, which here is the JUnit
	 * temp folder.
	 */
	private FReporte reporte(java.util.List<?> data, Columna... columnas) {
		DBSessionTO session = new DBSessionTO();
		session.setFolderLocal(folder.toString());
		return new FReporte().setTitulo("Folios restantes").setRazonSocial("EMPRESA DE PRUEBA")
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("folios.pdf"))
				.setColumnas(Arrays.asList(columnas)).setData(data);
	}

	/**
	 * Public, with getters named after the column fields ("modulo", "folios"). A column naming a
	 * property with no getter ("noExiste") makes export throw.
	 */
	public static class Fila {
		private final String modulo;
		private final Integer folios;

		Fila(String modulo, Integer folios) {
			this.modulo = modulo;
			this.folios = folios;
		}

		public String getModulo() {
			return modulo;
		}

		public Integer getFolios() {
			return folios;
		}
	}

	private static Fila fila(String modulo, int folios) {
		return new Fila(modulo, folios);
	}

	@Test
	void exportaPdfConTotales() throws Exception {
		FReporte reporte = reporte(Arrays.asList(fila("Facturación", 120), fila("Nómina", 30)),
				new Columna("Módulo", "modulo"), new Columna("Folios", "folios", true));
		String ruta = new PdfDynExporter().export(reporte);
		byte[] pdf = Files.readAllBytes(Path.of(ruta));
		// Only the "%PDF" header is checked, not the page content.
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
	}

	@Test
	void sinDatosOCampoInexistente() {
		// An empty list is refused rather than exported as an empty report.
		assertThrows(ExportException.class, () -> new PdfDynExporter().export(reporte(Collections.emptyList(), new Columna("modulo"))));
		assertThrows(ExportException.class, () -> new PdfDynExporter().export(reporte(Arrays.asList(fila("A", 1)), new Columna("noExiste"))));
	}
}

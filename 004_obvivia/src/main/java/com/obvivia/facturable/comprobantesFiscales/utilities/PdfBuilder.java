/*
 * Generates a report from JasperReportTO data, either as a PDF through PdfExporter or as a
 * spreadsheet through ExcelExporter. The resulting stream is written to the Storage singleton at
 * the place the StorageRequest describes. Both build methods return a ResultadoWS holding the
 * stored file's file-system path, or a message for exporter and storage errors instead of
 * throwing. The fluent setters can swap the data or target between builds, since each build reads
 * the fields at call time.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfBuilder {

	private static final Logger log = LoggerFactory.getLogger(PdfBuilder.class);
	
	private JasperReportTO jasperData;
	private StorageRequest storageRequest;

	public PdfBuilder(JasperReportTO jasperData, StorageRequest storageRequest) {
		this.jasperData = jasperData;
		this.storageRequest = storageRequest;
	}

	public ResultadoWS build() {
		PdfExporter pdfExporter = new PdfExporter();

		try {

			InputStream is = pdfExporter.generaPDF(this.jasperData);

			// A null stream means the exporter produced nothing. No file is written, and a fixed
			// message is returned with 0 as the first value instead of the 1 used on success.
			if (is != null) {
				Storage.getInstance().putFile(new StoragePutRequest(storageRequest, is));

				return new ResultadoWS(1, 0, storageRequest.getPathForFileSystem());
			}

			return new ResultadoWS(0, 0, "No se pudo generar el pdf");
		} catch (ExporterException | StorageException e) {
			log.error(e.getMessage(), e);

			return new ResultadoWS(0, 0, e.getMessage());
		}
	}
	
	/**
	 * Follows the same flow as build, using the spreadsheet exporter and storing under the same
	 * StorageRequest.
	 */
	public ResultadoWS buildXls() {
		ExcelExporter excelExporter = new ExcelExporter();

		try {
			InputStream is = excelExporter.generaXLS(this.jasperData);

			if (is != null) {
				Storage.getInstance().putFile(new StoragePutRequest(storageRequest, is));

				return new ResultadoWS(1, 0, storageRequest.getPathForFileSystem());
			}

			return new ResultadoWS(0, 0, "No se pudo generar el xls");
		} catch (ExporterException | StorageException e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
		
	}

	public JasperReportTO getJasperData() {
		return jasperData;
	}

	public PdfBuilder setJasperData(JasperReportTO jasperData) {
		this.jasperData = jasperData;
		return this;
	}

	public StorageRequest getStorageRequest() {
		return storageRequest;
	}

	public PdfBuilder setStorageRequest(StorageRequest storageRequest) {
		this.storageRequest = storageRequest;
		return this;
	}

}

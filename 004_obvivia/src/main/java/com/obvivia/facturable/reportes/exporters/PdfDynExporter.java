/*
 * Renders an FReporte to PDF and stores it. The builder from preparaReporte gets shaded odd rows
 * and its natural width, is filled from the data beans and exported to PDF in memory. The result
 * is written through the Storage singleton to the report's archivo, and that file's filesystem
 * path is returned.
 */
package com.obvivia.facturable.reportes.exporters;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;

import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class PdfDynExporter extends DynExporter {

	public String export(FReporte reporte) throws ExportException {
		FastReportBuilder drb = preparaReporte(reporte);

		DynamicReport dr = drb.setPrintBackgroundOnOddRows(true).setUseFullPageWidth(false).build();
		try {
			JRDataSource ds = new JRBeanCollectionDataSource(reporte.getData());
			JasperPrint jp = DynamicJasperHelper.generateJasperPrint(dr, new FClassicLayoutManager(), ds);
			InputStream file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(jp));
			Storage storage = Storage.getInstance();
			storage.putFile(new StoragePutRequest(reporte.getArchivo(), file));
		} catch (JRException | StorageException e) {
			logger.error(e.getMessage(), e);
			throw new ExportException(e.getMessage(), e);
		}
		return reporte.getArchivo().getPathForFileSystem();
	}
}

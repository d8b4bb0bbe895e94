/*
 * Fills JasperReports templates fetched from Storage with bean collections and renders the result
 * as an XLS workbook through JRXlsExporter. Each public generaXLS either saves the workbook back
 * to Storage or returns it as a stream. The list variant fills every report against one shared
 * template and appends the pages of later reports to the first print, so sheet content follows
 * list order. Two of the three generaXLS overloads first run preparaSubReports, which writes
 * subreport entries into the passed report's own parameter map before the fill reads them.
 */
package com.obvivia.facturable.toolkit.exporters;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.SubReportTO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.log4j.Logger;

public class ExcelExporter {

	private static Logger log = Logger.getLogger(ExcelExporter.class);

	/**
	 * Merges several reports into one workbook stored at outputReq; for example reports filling to
	 * 2, 1 and 3 pages yield one six-page print. A null or empty list raises NoDataException,
	 * which is logged and rethrown unchanged, while fill, storage and any other failure is wrapped
	 * in ExporterException carrying only the cause's message.
	 */
	public void generaXLS(ArrayList<JasperReportTO> reports, StorageRequest jasperReq, StorageRequest outputReq)
			throws ExporterException, NoDataException {

		InputStream file = null;
		InputStream formato = null;
		JasperPrint jasperPrint = null;
		JasperPrint mainPrint = null;
		JRBeanCollectionDataSource jDataSource = null;

		ByteArrayOutputStream outPut = null;

		try {

			if (reports != null && reports.size() > 0) {

				// Subreport parameters must be in place before the fill, because fillReport reads
				// them from this same parameter map.
				preparaSubReports(reports.get(0));

				// The template comes from jasperReq, not from each report's own jasper entry, so
				// all reports share one layout and the first print fixes page setup for the merged
				// workbook.
				formato = Storage.getInstance().getFile(jasperReq);
				jDataSource = new JRBeanCollectionDataSource(reports.get(0).getDataSource());
				mainPrint = JasperFillManager.fillReport(formato, reports.get(0).getParametros(), jDataSource);

				for (int index = 1; index < reports.size(); index++) {
					preparaSubReports(reports.get(index));
					// A new stream is fetched for each fill, since fillReport has consumed the
					// previous one.
					formato = Storage.getInstance().getFile(jasperReq);
					jDataSource = new JRBeanCollectionDataSource(reports.get(index).getDataSource());
					jasperPrint = JasperFillManager.fillReport(formato, reports.get(index).getParametros(), jDataSource);

					@SuppressWarnings("unchecked")
					ArrayList<JRPrintPage> list = (ArrayList<JRPrintPage>) jasperPrint.getPages();

					// Pages are appended in list order; a report that fills to zero pages adds
					// nothing.
					for (int j = 0; j < list.size(); j++) {
						mainPrint.addPage(list.get(j));
					}
				}

				outPut = new ByteArrayOutputStream();
				
				JRXlsExporter xlsExporter = new JRXlsExporter();
				xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, mainPrint);
				xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, outputReq);
				xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, outPut);
				// Both IS_REMOVE_EMPTY_SPACE flags make the exporter drop blank rows and columns
				// that layout gaps would otherwise leave in the sheet.
				xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
				xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
				xlsExporter.exportReport();
				
				file = new ByteArrayInputStream(outPut.toByteArray());
				Storage.getInstance().putFile(new StoragePutRequest(outputReq, file));
			} else {
				throw new NoDataException("El reporte no contiene datos.");
			}

		} catch (JRException jre) {
			log.error("Error al generar el pdf", jre);
			throw new ExporterException(jre.getMessage());
		} catch (StorageException e) {
			log.error("Error al guardar el pdf", e);
			throw new ExporterException(e.getMessage());
		} catch (NoDataException e) {
			log.error("No se pudo generar el pdf", e);
			throw e;
		} catch (Exception e) {
			log.error("Error al cerrar el pdf", e);
			throw new ExporterException(e.getMessage());
		} finally {
			// The upload stream and the template stream held at the end are closed here; an
			// IOException on close is logged and not rethrown.
			try {
				if (file != null)
					file.close();
				if (formato != null)
					formato.close();
			} catch (IOException ex) {
				log.error("Error al cerrar el pdf", ex);
			}
		}
	}

	/**
	 * For each SubReportTO, loads the compiled subreport from storage and puts three entries into
	 * the parent's parameter map under names the item supplies: its bean data source, the loaded
	 * JasperReport and its own parameter map. A null or empty subreport list leaves the map
	 * unchanged. Storage and load errors are only logged, so the caller goes on to fill with
	 * whatever entries were put before the failure.
	 */
	private void preparaSubReports(JasperReportTO report) {
		InputStream jasper = null;
		JasperReport subReport = null;
		JRBeanCollectionDataSource jDataSource = null;

		try {
			if (report.getSubReports() != null && report.getSubReports().size() > 0) {
				for (SubReportTO item : report.getSubReports()) {
					jasper = Storage.getInstance().getFile(item.getJasper());
					subReport = (JasperReport) JRLoader.loadObject(jasper);
					jDataSource = new JRBeanCollectionDataSource(item.getDataSource());
					report.getParametros().put(item.getParametroDataSource(), jDataSource);
					report.getParametros().put(item.getParametroJasper(), subReport);
					report.getParametros().put(item.getParametroMap(), item.getParametros());
				}
			}
		} catch (StorageException se) {
			log.error(se);
		} catch (JRException jre) {
			log.error(jre);
		} finally {
			try {
				if (jasper != null)
					jasper.close();
			} catch (IOException e){
				log.error(e);
			}
		}
	}

	/**
	 * Fills report.getJasper() once and saves the workbook at outputFileName. Unlike
	 * preparaSubReports, this loop needs a non-null subreport list, turns storage and load errors
	 * into ExporterException, and puts only the data source and compiled subreport, not the
	 * subreport's parameter map.
	 */
	public void generaXLS(JasperReportTO report, StorageRequest outputFileName) throws ExporterException {

		InputStream jasper = null;
		JRBeanCollectionDataSource jDataSource = null;
		InputStream file = null;
		JasperReport subReport = null;

		ByteArrayOutputStream outPut = null;
		
		try {

			for (SubReportTO item : report.getSubReports()) {

				jasper = Storage.getInstance().getFile(item.getJasper());
				subReport = (JasperReport) JRLoader.loadObject(jasper);
				jDataSource = new JRBeanCollectionDataSource(item.getDataSource());
				report.getParametros().put(item.getParametroDataSource(), jDataSource);
				report.getParametros().put(item.getParametroJasper(), subReport);
				jasper.close();
			}

			jDataSource = new JRBeanCollectionDataSource(report.getDataSource());
			jasper = Storage.getInstance().getFile(report.getJasper());
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasper, report.getParametros(), jDataSource);
			
			outPut = new ByteArrayOutputStream();
			
			JRXlsExporter xlsExporter = new JRXlsExporter();
			xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
			xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, outputFileName);
			xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, outPut);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,
					Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS,
					Boolean.TRUE);
			xlsExporter.exportReport();
			
			
			file = new ByteArrayInputStream(outPut.toByteArray());
			Storage.getInstance().putFile(new StoragePutRequest(outputFileName, file));

		} catch (JRException jre) {
			log.error("Error al generar el pdf", jre);
			throw new ExporterException(jre.getMessage());
		} catch (StorageException e) {
			log.error("Error al guardar el pdf", e);
			throw new ExporterException(e.getMessage());
		} catch (Exception e) {
			log.error("Error al cerrar el pdf", e);
			throw new ExporterException(e.getMessage());
		}
	}

	/**
	 * Builds the workbook for one report and returns it as a stream over the in-memory bytes
	 * instead of storing it, so no output file name is set; any failure is logged under the
	 * bundle's ERROR_PDF text and wrapped in ExporterException.
	 */
	public InputStream generaXLS(JasperReportTO report) throws ExporterException {

		ByteArrayOutputStream outPut = null;

		try {
			preparaSubReports(report);
			JRBeanCollectionDataSource jDataSource = new JRBeanCollectionDataSource(report.getDataSource());
			InputStream jasper = Storage.getInstance().getFile(report.getJasper());
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasper, report.getParametros(), jDataSource);
			
			outPut = new ByteArrayOutputStream();
			
			JRXlsExporter xlsExporter = new JRXlsExporter();
			xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
			xlsExporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, outPut);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,
					Boolean.TRUE);
			xlsExporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS,
					Boolean.TRUE);
			xlsExporter.exportReport();
			
			InputStream file = new ByteArrayInputStream(outPut.toByteArray());

			if (jasper != null)
				jasper.close();

			file.close();

			return file;
		} catch (Exception e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		}
	}

}

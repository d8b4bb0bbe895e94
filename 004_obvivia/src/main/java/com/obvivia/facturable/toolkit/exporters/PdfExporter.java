/*
 * Fills JasperReports templates with bean collections, exports them to PDF through
 * JasperExportManager, and either saves the bytes to Storage or returns them as a stream.
 * Overloads take a raw bean list with a template path and parameter map, a list of JasperReportTO
 * merged into one print, or a single JasperReportTO that uses its own template. Each
 * JasperReportTO form first runs preparaSubReports, which writes subreport entries into the
 * report's parameter map that the following fill reads. Empty input raises NoDataException,
 * rethrown as is after logging with the bundle's ERROR_PDF text.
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
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Logger;

public class PdfExporter {

	private static Logger log = Logger.getLogger(PdfExporter.class);
	/**
	 * Used only for its listIsEmpty check on report and subreport lists.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Fills the template at formatoFilePath with the bean list and stores the PDF at
	 * outputFileName. The emptiness check applies only when validaDataSource is true, so passing
	 * false renders even an empty list; validaDataSource must not be null, since comparing it with
	 * true unboxes it. An IOException is logged and swallowed, and the method then returns
	 * normally.
	 */
	public void generaPDF(List<?> dataSource, StorageRequest formatoFilePath, Map<String, Object> parametros,
			StorageRequest outputFileName, Boolean validaDataSource) throws ExporterException, NoDataException {
		
		try {

			if (validaDataSource == true && (dataSource == null || dataSource.size() == 0)) {
				throw new NoDataException(Bundle.get(ConstantesBundle.REPORTE_SIN_DATOS));
			}

			// The cast only narrows the declared type; each bean's properties become the report's
			// fields.
			JRBeanCollectionDataSource jDataSource = new JRBeanCollectionDataSource((Collection<?>) dataSource);

			InputStream formato = Storage.getInstance().getFile(formatoFilePath);

			JasperPrint jasperPrint = JasperFillManager.fillReport(formato, parametros, jDataSource);

			// exportReportToPdf yields the whole document as a byte array, so the PDF is held in
			// memory before upload.
			InputStream file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(jasperPrint));

			Storage.getInstance().putFile(new StoragePutRequest(outputFileName, file));

			formato.close();
			file.close();

		} catch (JRException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (StorageException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (NoDataException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw e;
		} catch (IOException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
		}
	}

	/**
	 * Same fill as above, but the emptiness check is unconditional and the PDF is returned as an
	 * in-memory stream rather than stored. After a logged IOException the method still returns
	 * pdf, which stays null if the failure came before the export.
	 */
	public InputStream generaPDF(List<?> dataSource, StorageRequest formatoFileName, Map<String, Object> parametros)
			throws ExporterException, NoDataException {

		InputStream pdf = null;
		try {

			if (dataSource == null || dataSource.size() == 0) {
				throw new NoDataException(Bundle.get(ConstantesBundle.REPORTE_SIN_DATOS));
			}

			JRBeanCollectionDataSource jDataSource = new JRBeanCollectionDataSource((Collection<?>) dataSource);

			InputStream formato = Storage.getInstance().getFile(formatoFileName);

			JasperPrint jasperPrint = JasperFillManager.fillReport(formato, parametros, jDataSource);

			pdf = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(jasperPrint));

			formato.close();

		} catch (JRException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (StorageException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (NoDataException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw e;
		} catch (IOException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
		}
		return pdf;
	}

	/**
	 * Merges several JasperReportTO into one PDF stored at outputFileName. Every report is filled
	 * against the single template at jasperPath, so each report's own jasper entry is not used and
	 * the first print's page setup applies to all; for example reports of 3, 0 and 2 pages give a
	 * five-page document in list order. Empty input raises NoDataException; any other failure,
	 * including one in a later report, is wrapped in ExporterException.
	 */
	public void generaPDF(List<JasperReportTO> reports, StorageRequest jasperPath, StorageRequest outputFileName)
			throws ExporterException, NoDataException {

		InputStream file = null;
		InputStream formato = null;
		JasperPrint jasperPrint = null;
		JasperPrint mainPrint = null;
		JRBeanCollectionDataSource jDataSource = null;

		try {
			
			if (generalUtils.listIsEmpty(reports)) {
				throw new NoDataException(Bundle.get(ConstantesBundle.REPORTE_SIN_DATOS));
			}

			preparaSubReports(reports.get(0));

			formato = Storage.getInstance().getFile(jasperPath);
			
			jDataSource = new JRBeanCollectionDataSource(reports.get(0).getDataSource());
			
			mainPrint = JasperFillManager.fillReport(formato, reports.get(0).getParametros(), jDataSource);

			for (int index = 1; index < reports.size(); index++) {
				preparaSubReports(reports.get(index));
				// Each fill needs a fresh template stream. The earlier stream is closed before
				// reassigning, and the last is closed in the finally block.
				formato.close();
				formato = Storage.getInstance().getFile(jasperPath);
				jDataSource = new JRBeanCollectionDataSource(reports.get(index).getDataSource());
				jasperPrint = JasperFillManager.fillReport(formato, reports.get(index).getParametros(), jDataSource);
				
				@SuppressWarnings("unchecked")
				List<JRPrintPage> list = jasperPrint.getPages();
				
				for (int j = 0; j < list.size(); j++) {
					mainPrint.addPage(list.get(j));
				}
			}
			
			file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(mainPrint));
			
			Storage.getInstance().putFile(new StoragePutRequest(outputFileName, file));

		} catch (NoDataException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw e;
		} catch (Exception e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} finally {
			// This covers every exit path, including an exception thrown mid-loop; an IOException
			// on close is logged only.
			try {
				if (file != null)
					file.close();
				if (formato != null)
					formato.close();
			} catch (IOException ex) {
				log.error(Bundle.get(ConstantesBundle.ERROR_PDF), ex);
			}
		}
	}
	
	/**
	 * Same merge as the stored variant, but the PDF bytes are returned as a stream instead of
	 * being uploaded.
	 */
	public InputStream generaPDF(List<JasperReportTO> reports, StorageRequest jasperPath)
			throws ExporterException, NoDataException {

		InputStream file = null;
		InputStream formato = null;
		JasperPrint jasperPrint = null;
		JasperPrint mainPrint = null;
		JRBeanCollectionDataSource jDataSource = null;
		
		try {
			
			if (generalUtils.listIsEmpty(reports)) {
				throw new NoDataException(Bundle.get(ConstantesBundle.REPORTE_SIN_DATOS));
			}

			preparaSubReports(reports.get(0));

			formato = Storage.getInstance().getFile(jasperPath);
			
			jDataSource = new JRBeanCollectionDataSource(reports.get(0).getDataSource());
			
			mainPrint = JasperFillManager.fillReport(formato, reports.get(0).getParametros(), jDataSource);

			for (int index = 1; index < reports.size(); index++) {
				preparaSubReports(reports.get(index));
				formato.close();
				formato = Storage.getInstance().getFile(jasperPath);
				jDataSource = new JRBeanCollectionDataSource(reports.get(index).getDataSource());
				jasperPrint = JasperFillManager.fillReport(formato, reports.get(index).getParametros(), jDataSource);
				
				@SuppressWarnings("unchecked")
				List<JRPrintPage> list = jasperPrint.getPages();
				
				for (int j = 0; j < list.size(); j++) {
					mainPrint.addPage(list.get(j));
				}
			}
			
			file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(mainPrint));
			
		} catch (NoDataException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw e;
		} catch (Exception e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} finally {
			try {
				if (file != null)
					file.close();
				if (formato != null)
					formato.close();
			} catch (IOException ex) {
				log.error(Bundle.get(ConstantesBundle.ERROR_PDF), ex);
			}
		}
		return file;
	}

	/**
	 * For each SubReportTO, loads the compiled subreport and puts its data source, the
	 * JasperReport and its parameter map into the parent's parameter map under the names the item
	 * gives. A later item using the same parameter names overwrites the earlier entries. Storage
	 * and load errors are logged and not rethrown, so filling continues with the entries put so
	 * far.
	 */
	private void preparaSubReports(JasperReportTO report) {
		InputStream jasper = null;
		JasperReport subReport = null;
		JRBeanCollectionDataSource jDataSource = null;

		try {
			
			if (!generalUtils.listIsEmpty(report.getSubReports())) {
				for (SubReportTO item : report.getSubReports()) {
					// The previous item's stream is closed before the next is opened, and the
					// finally block closes the last one.
					if (jasper != null) {
						try {
							jasper.close();
						} catch (IOException e) {
							log.error(e);
						}
					}
					jasper = Storage.getInstance().getFile(item.getJasper());
					subReport = (JasperReport) JRLoader.loadObject(jasper);
					jDataSource = new JRBeanCollectionDataSource(item.getDataSource());
					report.getParametros().put(item.getParametroDataSource(), jDataSource);
					report.getParametros().put(item.getParametroJasper(), subReport);
					report.getParametros().put(item.getParametroMap(), item.getParametros());
				}
			}
		} catch (StorageException | JRException se) {
			log.error(se);
		} finally {
			try {
				if (jasper != null) {
					jasper.close();
				}
			} catch (IOException e){
				log.error(e);
			}
		}
	}

	/**
	 * Fills one report with its own template from report.getJasper() after wiring its subreports,
	 * then stores the PDF at outputFileName; every failure is logged and wrapped in
	 * ExporterException.
	 */
	public void generaPDF(JasperReportTO report, 
			StorageRequest outputFileName) throws ExporterException {

		InputStream jasper = null;
		JRBeanCollectionDataSource jDataSource = null;
		InputStream file = null;

		try {

			preparaSubReports(report);
			jDataSource = new JRBeanCollectionDataSource(report.getDataSource());
			jasper = Storage.getInstance().getFile(report.getJasper());
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasper, report.getParametros(), jDataSource);
			file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(jasperPrint));
			Storage.getInstance().putFile(new StoragePutRequest(outputFileName, file));

			if (jasper != null){
				jasper.close();
			}
			
			if (file != null){
				file.close();
			}

		} catch (JRException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (StorageException e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		} catch (Exception e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		}
	}

	/**
	 * Same as the stored single-report variant, but returns the PDF as a stream over the exported
	 * bytes.
	 */
	public InputStream generaPDF(JasperReportTO report) throws ExporterException {
		
		try { 
			
			preparaSubReports(report);
			
			JRBeanCollectionDataSource jDataSource = new JRBeanCollectionDataSource(report.getDataSource());
			
			InputStream jasper = Storage.getInstance().getFile(report.getJasper());
			
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasper, report.getParametros(), jDataSource);
			
			InputStream file = new ByteArrayInputStream(JasperExportManager.exportReportToPdf(jasperPrint));
			
			if (jasper != null){
				jasper.close();
			}
			
			file.close();

			return file;
		} catch (Exception e) {
			log.error(Bundle.get(ConstantesBundle.ERROR_PDF), e);
			throw new ExporterException(e.getMessage());
		}
	}

}

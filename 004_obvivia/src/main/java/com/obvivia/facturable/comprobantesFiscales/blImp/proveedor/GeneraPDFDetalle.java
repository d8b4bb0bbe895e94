/*
 * Renders a PDF detail report for an imported tax receipt (CfdImportacionVO). generaPDFDetalle
 * first fixes the output location, then fills a JasperReportTO with the main template, a map of
 * header fields and two subreports, and hands it to PdfExporter. One subreport is fed with the
 * validation results and the other with the concepts. The helper methods only build pieces for
 * generaPDFDetalle, except that the validation helper rewrites each validation's detail text in
 * place. Callers get a ResultadoWS with 1 and the file path, or 0 and a bundled error message.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPDFDetalle {
	
	private static final Logger logger = LoggerFactory.getLogger(GeneraPDFDetalle.class);
	
	/**
	 * The result starts at 1, and only an ExporterException raised during the export turns it into
	 * 0. An exception while building the parameters or subreports is not caught here and reaches
	 * the caller.
	 */
	public ResultadoWS generaPDFDetalle(CfdImportacionVO detalles, DBSessionTO session){		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		// The target is computed before the report is built so that the same request can be passed
		// to the exporter and its path returned on success.
		StorageRequest strArchivoPDF = getPdfFileName(detalles, session);
				
		JasperReportTO jasperReport = new JasperReportTO();
				
		// The main template is read from the session's local folder in the REPORTS repository,
		// whereas both subreports use an empty local folder with remoteOnly set.
		jasperReport.setJasper(new StorageRequest(session.getFolderLocal())
				.setRepository(Repository.REPORTS)
				.setFileName("Detalle_XML.jasper"));
		
		jasperReport.setParametros(getParametrosMap(detalles));
		// The validations are reformatted before being wrapped, so the subreport receives the
		// combined message and detail text.
		jasperReport.getSubReports().add(getSubreportValidaciones(getDataSourceValidaciones(detalles.getValidaciones()))); 
		jasperReport.getSubReports().add(getSubReportConceptos(detalles.getConceptos()));
		
		try {
			PdfExporter exporter = new PdfExporter();
			
			exporter.generaPDF(jasperReport, strArchivoPDF);
			
			// On success the message carries the file-system path of the written PDF rather than a
			// text.
			resultado.setMensaje(strArchivoPDF.getPathForFileSystem());
		} catch (ExporterException e) {
			logger.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(ConstantesBundle.ERROR_PDF));
		}
		return resultado;
	}
	
	/**
	 * Copies the receipt's header fields into the map handed to Jasper as report parameters, keyed
	 * by fixed names.
	 */
	private Map<String, Object> getParametrosMap(CfdImportacionVO vo){
		Map<String, Object> parametros = new HashMap<>();
		
		parametros.put("fecha", vo.getFecha());
		parametros.put("rfcEmisor", vo.getRfcEmisor());
		parametros.put("razonSocialEmisor", vo.getEmisor());
		parametros.put("razonSocialReceptor", vo.getReceptor());
		parametros.put("rfcReceptor", vo.getRfcReceptor());
		parametros.put("fechaEmision", vo.getFechaExpedicion());
		parametros.put("folio", vo.getFolio());
		parametros.put("version", vo.getVersion());
		parametros.put("noCertificado", vo.getNumeroCertificado());
		parametros.put("vigenciaCertificado", vo.getFechaFinalCertificado());
		// esquema holds a numeric code, which TiposComprobante.fromInt turns into the schema label
		// that is printed.
		parametros.put("esquema", TiposComprobante.fromInt(vo.getEsquema()).getEsquemaString());
		parametros.put("tipoComprobante", vo.getTipoComprobante());
		
		return parametros;
	}
	
	/**
	 * Prefixes each detail with its message and an HTML line break. For example, message "Sello"
	 * and detail "no coincide" become the detail "Sello<br>no coincide". The same objects are
	 * changed and added to the new list, so the caller's list also holds the combined text, and a
	 * second call would prefix it again.
	 */
	private ArrayList<DetalleValidacionXMLVO> getDataSourceValidaciones(ArrayList<DetalleValidacionXMLVO> validaciones){
		ArrayList<DetalleValidacionXMLVO> dataSource = new ArrayList<>();
		String mensaje = "";
		
		for (DetalleValidacionXMLVO detalle : validaciones) {
			mensaje = detalle.getMensaje() + "<br>";
			mensaje = mensaje + detalle.getDetalle();
			detalle.setDetalle(mensaje);
			dataSource.add(detalle);
		}
		return dataSource;
	}
	
	/**
	 * Registers the compiled validations.jasper under the parameter "validaciones" and its rows
	 * under "validacionesDatasource".
	 */
	private SubReportTO getSubreportValidaciones(ArrayList<?> dataSource) {
		SubReportTO subreport = new SubReportTO();
		
		subreport.setParametroJasper("validaciones");
		subreport.setJasper(new StorageRequest("")
				.setRemoteOnly(true)
				.setRepository(Repository.REPORTS)
				.setFileName("validaciones.jasper"));
		
		subreport.setParametroDataSource("validacionesDatasource");
		subreport.setDataSource(dataSource);
		
		return subreport;
	}
	
	/**
	 * Same shape as the validations subreport, using conceptosValidados.jasper, "conceptos" and
	 * "conceptosDatasource", with the concepts passed unchanged.
	 */
	private SubReportTO getSubReportConceptos(ArrayList<?> dataSource) {
		SubReportTO subreport = new SubReportTO();
		
		subreport.setParametroJasper("conceptos");
		subreport.setJasper(new StorageRequest("")
				.setRemoteOnly(true)
				.setRepository(Repository.REPORTS)
				.setFileName("conceptosValidados.jasper"));
		
		subreport.setParametroDataSource("conceptosDatasource");
		subreport.setDataSource(dataSource);
		
		return subreport;
	}
	
	/**
	 * Files the PDF under proveedores/<emisor RFC> in the FILES repository, named
	 * folio_rfcEmisor_rfcReceptor_fecha.pdf. For example, folio "A1" gives
	 * "A1_<rfcEmisor>_<rfcReceptor>_<fecha>.pdf", so the same receipt always maps to the same
	 * path. A null field is written as "null" by String.format.
	 */
	private StorageRequest getPdfFileName(CfdImportacionVO comprobante, DBSessionTO session) {
		return new StorageRequest(session , Repository.FILES)
				.setSubFolder("proveedores/" + comprobante.getRfcEmisor())
				.setFileName(String.format("%s_%s_%s_%s.pdf",
						comprobante.getFolio(),
						comprobante.getRfcEmisor(),
						comprobante.getRfcReceptor(), 
						comprobante.getFecha()));
	}
}

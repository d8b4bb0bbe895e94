/*
 * Produces the PDF for an imported CFDI carrying the payment complement. Each payment complement
 * entry is wrapped in a RecepcionPagoComplementoPdfVO to form the report rows. The company's first
 * configured report is the main format, and its second is passed as the documentosSubreporte
 * subreport. The rendered stream is written to nombrePdf through Storage. Report parameters come
 * from the inherited setParametros plus fields of the first concept, which the override below
 * adds.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes.importacion;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoPdfVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PDFPagoImportacionService extends PDFImportacionAbstract {
	
	public ResultadoWS generaPDF(CfdImportacionTO cfdCompleto, StorageRequest nombrePdf, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			EmpresaParametrosTO parametrosReporte = getEmpresaParametrosById(session);
			EmpresaReporteBL empresaReporteBl = new EmpresaReporteBLImp();

			// The list must hold at least two formats for this comprobante type: index 0 is the
			// main report and index 1 the related-documents subreport. With only one entry, get(1)
			// throws, and the method returns result 0 with the error text.
			List<EmpresaReporteTO> reportes = empresaReporteBl.getEmpresaReportes(cfdCompleto.getIdComprobante(),
					session);

			if (parametrosReporte == null) {
				throw new Exception("No existen parametros para el reporte.");
			}
			// A null payment complement list throws NullPointerException, and the catch turns it
			// into result 0 like every other failure here.
			List<RecepcionPagoComplementoPdfVO> dataSource = cfdCompleto.getRecepcionPagoComplementoVO().stream()
					.map(RecepcionPagoComplementoPdfVO::new)
					.collect(Collectors.toList());
			
			if (reportes == null || reportes.size() <= 0) {
				throw new Exception("No existen formato para el reporte: " + cfdCompleto.getIdComprobante()
						+ " para la empresa: " + session.getIdEmpresa());
			}

			StorageRequest formato = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
					.setFileName(reportes.get(0).getreporte());
			// This call runs the override in this class, so the concept fields are already in the
			// map when the null check runs.
			Map<String, Object> parametros = setParametros(cfdCompleto, parametrosReporte, reportes.get(0),session);
			if (parametros == null) {
				throw new Exception("No existen datos para el reporte.");
			}
			logger.debug(formato.toString());
			PdfExporter enginePdf = new PdfExporter();
			JasperReportTO jasper = new JasperReportTO();
			jasper.setDataSource(dataSource);
			jasper.setJasper(formato);

			SubReportTO documentosRelacionados = new SubReportTO();
			documentosRelacionados.setParametroJasper("documentosSubreporte");
			documentosRelacionados.setJasper(formato.clone().setFileName(reportes.get(1).getreporte()));
			jasper.getSubReports().add(documentosRelacionados);
			jasper.setParametros(parametros);

			// Here the exporter returns the PDF as a stream, and this method stores it itself
			// under the requested name before reporting that path.
			InputStream file = enginePdf.generaPDF(jasper);
			Storage.getInstance().putFile(new StoragePutRequest(nombrePdf, file));
			resultadoWS.setMensaje(nombrePdf.getPathForFileSystem());
			resultadoWS.setResultado(1);
		} catch (Exception e) {
			logger.error(e + "idComprobante: " + cfdCompleto.getIdComprobante() +  " idDocumento: "+ cfdCompleto.getIdDocumento(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Ocurrio un error al generar el PDF del comprobante: " + e.getMessage());
		}
		return resultadoWS;
		
	}
	
	/**
	 * Adds the first concept's quantity, unit code, product key, description, price and amount as
	 * report parameters, so the concept appears through parameters rather than as report rows. An
	 * empty concept list throws IndexOutOfBoundsException, and a null cantidad, precio or importe
	 * throws NullPointerException. generaPDF reports either as result 0.
	 */
	@Override
	protected Map<String, Object> setParametros(CfdImportacionTO cfdCompleto,EmpresaParametrosTO parametrosReporte, EmpresaReporteTO reporte, DBSessionTO session) throws Exception {
		Map<String, Object> parametros = super.setParametros(cfdCompleto, parametrosReporte, reporte,session);
		ConceptoDTO concepto = cfdCompleto.getConceptos().get(0);

		parametros.put("cantidadConcepto",concepto.getCantidad().toString());
		// The parameter named unidadConcepto takes the unit code, not the unit name.
		parametros.put("unidadConcepto", concepto.getCodigoUnidad());
		parametros.put("claveConcepto", concepto.getClaveProdServ());
		parametros.put("descripcionConcepto", concepto.getDescripcion());
		parametros.put("precioConcepto", concepto.getPrecio().toString());
		parametros.put("importeConcepto", concepto.getImporte().toString());
		return parametros;
	}

}

/*
 * Produces the PDF for an imported CFDI from a client, payroll or provider record id. It finds the
 * stored XML through the record's registration and returns the path of a same-named PDF, creating
 * that PDF first if it is absent. To create it, the XML is parsed by the importer chosen for its
 * version, and the result goes to the second generaPDF. That method loads the company's report
 * parameters and format, turns each concept into display strings through formateaConceptos, and
 * hands both to PdfExporter. Results come back in a ResultadoWS holding 1 and the PDF path, or 0
 * and an error text.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes.importacion;

import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.ComprobanteXMLImporterFactory;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.IComprobanteXMLImporter;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PDFImportacionService extends PDFImportacionAbstract  {

	/**
	 * tipoFiltro picks the lookup: the client and payroll types read the registration id through
	 * CfdClienteBL, and every other value goes through CfdProveedorBL. Only InvalidXMLException
	 * becomes a 0 result here; other exceptions from the lookups or the importer leave the method.
	 */
	public ResultadoWS generaPDF(Integer idCfd, Integer tipoFiltro, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		CfdImportacionTO data = null;
		Integer idRegistro = null;
		ResultadoRegistroVO registro = null;
		if(TipoCFD.CLIENTE.getTipo() == tipoFiltro || TipoCFD.NOMINA.getTipo() == tipoFiltro ) {
			CfdClienteBL clienteBL = new CfdClienteBLImp();
			CfdClienteTO cfd = clienteBL.getById(idCfd,session);
			idRegistro = cfd.getIdRegistro();
		}else {
			CfdProveedorBL proveedorBL = new CfdProveedorBLImp();
			CfdProveedorResultadoVO cfd = proveedorBL.getCfdProveedorByIdCfd(idCfd,session);
			idRegistro = cfd.getDetalle().getIdRegistro();
		}
		try {
			RegistroBL registroBL = new RegistroBLImp();
			registro = registroBL.getByIdRegistro(idRegistro, session);
			// The registration's validation result holds where the original XML was stored, and
			// that location is both the importer's input and the base of the PDF name.
			StorageRequest archivo = registro.getResultadoValidacionVO().getRutaArchivo();
			// The PDF sits beside the XML with the same name, e.g. A1_RFC.xml and A1_RFC.pdf.
			StorageRequest pdf = archivo.clone().setFileName(archivo.getFileName().replace(".xml", ".pdf"));
			// If the PDF already exists, its path is returned as is and nothing is regenerated;
			// only the XML-to-PDF branch below writes a new file.
			if(Storage.getInstance().exists(pdf)) {
				resultado.setResultado(1);
				resultado.setMensaje(pdf.getPathForFileSystem());
			}else {
				ComprobanteXMLImporterFactory factory = new ComprobanteXMLImporterFactory();
				// The factory reads the XML to learn its CFDI version and whether it is payroll,
				// and the importer for that version does the parsing.
				ComprobanteXMLVO version = factory.getVersion(archivo);
				IComprobanteXMLImporter importer = factory.getImporter(version.getVersion());
				data = importer.importXML(archivo,version.getEsNomina(),session);
				// The next call looks up the report format by idComprobante, so every XML imported
				// here is rendered with the provider CFDI format, whichever tipoFiltro led to it.
				data.setIdComprobante(TiposComprobante.PROVEEDOR_CFDI.getTipo());
				resultado = generaPDF(data, pdf,session);
			}
		} catch (InvalidXMLException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(),e);
		}
		return resultado;
	}
	
	
	/**
	 * Any exception, including the explicit ones for missing parameters, format, concepts or data,
	 * is logged with the document ids and returned as result 0 with its message appended. On
	 * success the message is the path of nombrePdf.
	 */
	public ResultadoWS generaPDF(CfdImportacionTO cfdCompleto, StorageRequest nombrePdf, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		ArrayList<ConceptoFormateadoPdfDTO> dataSource = null;
		Map<String, Object> parametros = null;
		try {
			EmpresaParametrosTO parametrosReporte = getEmpresaParametrosById(session);
			EmpresaReporteTO reporte = getEmpresaReporteByIdComprobante(cfdCompleto.getIdComprobante(),session);

			if (parametrosReporte == null) {
				throw new Exception("No existen parametros para el reporte.");
			}
			dataSource = formateaConceptos(cfdCompleto.getConceptos(),parametrosReporte);
			if (reporte == null) {
				throw new Exception("No existen formato para el reporte: " + cfdCompleto.getIdComprobante()
						+ " para la empresa: " + session.getIdEmpresa());
			}
			// The format file is found by the name stored in EmpresaReporteTO, inside the REPORTS
			// repository under the session's local folder.
			StorageRequest formato = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
					.setFileName(reporte.getreporte());
			parametros = setParametros(cfdCompleto, parametrosReporte, reporte,session);
			if (dataSource == null) {
				throw new Exception("No existen conceptos para el reporte.");
			}
			if (parametros == null) {
				throw new Exception("No existen datos para el reporte.");
			}
			logger.debug(formato.toString());
			PdfExporter enginePdf = new PdfExporter();
			enginePdf.generaPDF(dataSource, formato, parametros, nombrePdf, Boolean.TRUE);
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
	 * Builds one display row per concept, in the same order. A null list or a null cantidad,
	 * valorUnitario or importe throws NullPointerException, which the caller reports as result 0.
	 */
	private ArrayList<ConceptoFormateadoPdfDTO> formateaConceptos(List<ConceptoDTO> cfdConceptos,EmpresaParametrosTO empresaParametros) {
		
		// Gives two decimals with thousands separators and puts negatives in parentheses: 1234.5
		// becomes 1,234.50 and -1234.5 becomes (1,234.50). The money fields then get a " $ "
		// prefix.
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
		
		ArrayList<ConceptoFormateadoPdfDTO> formateados = new ArrayList<>();
		ConceptoFormateadoPdfDTO formateado;
		for (ConceptoDTO cfdConcepto : cfdConceptos) {
			
			formateado = new ConceptoFormateadoPdfDTO();
			// compareTo ignores scale, so 0 and 0.000 both give an empty cell. A non-zero quantity
			// keeps its plain BigDecimal text, so 2.500 stays 2.500.
			if (cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato(cfdConcepto.getCantidad().toString());
			}
			formateado.setDescripcion(cfdConcepto.getDescripcion());
			if (cfdConcepto.getValorUnitario().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setValorUnitarioFormato("");
			} else {
				String valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario());
				formateado.setValorUnitarioFormato(" $ " + valorUnitario);
			}
			if (cfdConcepto.getImporte().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setImporteFormato("");
			} else {
				String importe = decimalFormat.format(cfdConcepto.getImporte());
				formateado.setImporteFormato(" $ " + importe);
			}
			// A null or empty key leaves claveProdServ untouched on the new row.
			if (cfdConcepto.getClaveProdServ() != null && !cfdConcepto.getClaveProdServ().isEmpty()) {
				formateado.setClaveProdServ(cfdConcepto.getClaveProdServ());
			} 
			// Unit name and code join as "Pieza (H87)". A missing code still prints the
			// parentheses, as "Pieza ()", and a missing name gives an empty string even when a
			// code exists.
			if (cfdConcepto.getUnidad() != null && cfdConcepto.getUnidad().length() > 0) {
				String codigoUnidad = cfdConcepto.getCodigoUnidad() != null ? cfdConcepto.getCodigoUnidad() : "";
				formateado.setUnidad(cfdConcepto.getUnidad() + " " + "(" + codigoUnidad + ")");
			} else {
				formateado.setUnidad("");
			}
			formateados.add(formateado);
		}
		return formateados;
	}

}

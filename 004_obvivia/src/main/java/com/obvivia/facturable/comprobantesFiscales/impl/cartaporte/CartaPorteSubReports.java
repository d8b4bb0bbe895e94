/*
 * Builds the PDF parameters for a carta porte printed through a main report plus two compiled
 * subreports, one for carga and one for concepts. The subreport names are taken from the report
 * list given to the constructor. The concepts are formatted into DTOs and handed to the concepts
 * subreport as a bean data source. The optional operator name is looked up by id from the CFD's
 * extra info. The main report's data source is replaced by a single dummy row, so the subreports
 * carry all the detail.
 */
package com.obvivia.facturable.comprobantesFiscales.impl.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.bl.OperadorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CartaPorteSubReports  {
	private static final Logger logger = LoggerFactory.getLogger(CartaPorteSubReports.class);

	/**
	 * Expected order: index 0 is the main report, index 1 the carga subreport and index 2 the
	 * concepts subreport. The list is not copied, so changes made by the caller are seen here.
	 */
	private List<EmpresaReporteTO>  reports;

	public CartaPorteSubReports(List<EmpresaReporteTO> subReports){
		reports = subReports;
	}

	public void obtenParametrosCartaPorte(CfdTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session, Map<String, Object> parametros) {
		
		// Concepts are formatted before the report check, so they are built even when the
		// subreport branch is skipped.
		ArrayList<ConceptoFormateadoPdfDTO> conceptosFormateados = 
				formatCfdConceptosPDF(cfdCompleto.getConceptos(), formatoPdfTO.getEmpresaParametros(), formatoPdfTO.getMoneda());
	
		// The subreport setup runs only when there are at least three reports and the first one is
		// "CartaPorteCFDI_002_1.jasper". In any other case parametros and the data source are left
		// untouched.
		if ( (reports != null) && (reports.size() > 2) && ( reports.get(0).getreporte().equals("CartaPorteCFDI_002_1.jasper")) ) {
	
			try {

				if(cfdCompleto.getInfoExtra().containsKey(InfoExtraDocumento.OPERADOR)) {
					OperadorBL operadorBL = new OperadorBLImp();
					// The OPERADOR value must parse as an integer. A non-numeric value throws
					// NumberFormatException, which the catch below does not handle, so it reaches
					// the caller.
					Integer id = Integer.parseInt(cfdCompleto.getInfoExtra().get(InfoExtraDocumento.OPERADOR));
					OperadorTO operador = operadorBL.getById(id, session);
				
					if(operador!=null) {
						parametros.put("operador", "Operador: " + operador.getNombreCompleto());
					}
				}

				// Both files are read from the REPORTS repository under the session's local
				// folder. The file name comes from the matching entry in the report list.
				StorageRequest reportCarga = new StorageRequest(session.getFolderLocal())
						.setRepository(Repository.REPORTS)
						.setFileName(reports.get(1).getreporte());

				StorageRequest reportConceptos = new StorageRequest(session.getFolderLocal())
						.setRepository(Repository.REPORTS)
						.setFileName(reports.get(2).getreporte());


					InputStream jasperCarga = Storage.getInstance().getFile(reportCarga);
					// JRLoader.loadObject reads the serialized object from the stream, and the
					// cast requires it to be a compiled JasperReport.
					JasperReport subReportCarga = (JasperReport) JRLoader.loadObject(jasperCarga);

					InputStream jasperConceptos = Storage.getInstance().getFile(reportConceptos);
					JasperReport subReportConceptos = (JasperReport) JRLoader.loadObject(jasperConceptos);

					parametros.put("subReportCarga", subReportCarga);
					parametros.put("subReportConceptos", subReportConceptos);

					// Each subreport gets its own data source parameter. Carga uses the CFD's
					// carga list directly, and concepts use the formatted DTO list.
					parametros.put("dataSourceCarga", new JRBeanCollectionDataSource(cfdCompleto.getInfoCartaPorte().getDatosCarga()));
					parametros.put("dataSourceConceptos", new JRBeanCollectionDataSource(conceptosFormateados));


					// Un solo registro para que el reporte principal se imprima una vez
					ArrayList<Object> conceptos = new ArrayList<Object>();
					conceptos.add(new Object());

					formatoPdfTO.setDataSource(conceptos);

			} catch (StorageException | JRException e) {
				// A storage or load failure is only logged. Parameters set earlier, such as
				// "operador", remain in the map, and the original data source stays in place.
				logger.error(e.getMessage(), e);
			}

		}
	}
	
	/**
	 * Permite pasar los detalles del cfd a un formato listo para imprimir en el pdf
	 */
	protected ArrayList<ConceptoFormateadoPdfDTO> formatCfdConceptosPDF(List<ConceptoDTO> cfdConceptos, 
			EmpresaParametrosTO empresaParametros, 
			MonedaTO moneda){
		
		// Uses the same formatting rules as the single-report version: zero quantities and amounts
		// stay blank, and negatives appear as "(1,234.50)". This one returns an ArrayList so it
		// can go straight into JRBeanCollectionDataSource.
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
		ArrayList<ConceptoFormateadoPdfDTO> formateados = new ArrayList<ConceptoFormateadoPdfDTO>();
		
		for(ConceptoDTO cfdConcepto : cfdConceptos) {
			
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();

			if ( cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato("<font size='" + empresaParametros.gettamanoLetra() +"'>"
					+ cfdConcepto.getCantidad().toString() + "</font>");
			}
			
			formateado.setDescripcion("<font size='" + empresaParametros.gettamanoLetra() +"'>" 
				+ cfdConcepto.getDescripcion() 
				+ "</font>");
			
			
			if ( cfdConcepto.getValorUnitario().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setValorUnitarioFormato("");
			} else {
				String valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario());
				formateado.setValorUnitarioFormato("<font size='" + empresaParametros.gettamanoLetra() +"'>"			
						+ moneda.getsimbolo() + " " 
						+ valorUnitario
						+ "</font>");
			}

			if ( cfdConcepto.getNoIdentificacion() != null ) {
				formateado.setNoIdentificacion("<font size='" + empresaParametros.gettamanoLetra() +"'>"
						+ cfdConcepto.getNoIdentificacion()
						+ "</font>");
			}
			
			if ( cfdConcepto.getImporte().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setImporteFormato("");
			} else {
				String importe= decimalFormat.format(cfdConcepto.getImporte());				
				formateado.setImporteFormato(
						"<font size='" + empresaParametros.gettamanoLetra() +"'>" 
						+ moneda.getsimbolo() + " " 
						+ importe
						+ "</font>");
			}
			
			if ( (cfdConcepto.getUnidad() != null) && ( cfdConcepto.getUnidad().length() > 0 ) ) {
				formateado.setUnidad( "<font size='" + empresaParametros.gettamanoLetra() +"'>"
							+ cfdConcepto.getUnidad() + "</font>");
			} else {
				formateado.setUnidad("");
			}
			
			formateados.add(formateado);
			
		}

		return formateados;
	}
}

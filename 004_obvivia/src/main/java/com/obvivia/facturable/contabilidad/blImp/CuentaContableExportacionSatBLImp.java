package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.archivosSAT.CatalogoCuentas;
import com.obvivia.facturable.contabilidad.daoImp.CuentaContableExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business logic for the SAT export of accounting accounts: builds the PDF/XLS reports, the
 * catalog XML/ZIP, and repopulates the export's account rows.
 */
public class CuentaContableExportacionSatBLImp {


	private static final Logger log = LoggerFactory.getLogger(CuentaContableExportacionSatBLImp.class);
	
	private CuentaContableExportacionSatDAOImp dao= new CuentaContableExportacionSatDAOImp();
	

	/**
	 * Genera el archivo xls del reporte de las cuentas contables de una exportación sat
	 * @param idExportacion
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaXLS(Integer idExportacion, FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado= new ResultadoWS();
		JasperReportTO jasper= new JasperReportTO();
		// Rows are read once per call, before the template lookup; an empty list still produces a
		// file, since the exporter is called regardless.
		ArrayList<CuentaContableExportacionSatTO> dataSource= getReporteCuentasXML(idExportacion, session);
		
		Map<String, Object> parametros = null;
		parametros = new HashMap<String, Object>();
		// These five keys are the parameter names the Jasper template reads; renaming one here
		// leaves that field blank in the report.
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		
		EmpresaReporteBL empresaReporteBL= new EmpresaReporteBLImp();
		// The template row is looked up by report type, not by export; a null result would throw
		// here, outside the try block.
		EmpresaReporteTO empresaReporte= empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.CUENTAS_CONTABLES_SAT.getId(), session);
		// The XLS variant uses getReporteXLS, while generaPDF uses getreporte on the same row, so
		// each format has its own template file.
		String reporte= empresaReporte.getReporteXLS();
		// The template comes from the session's local folder, while the output goes to the
		// session's TMP repository.
		StorageRequest rutaJasper= new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte);
		// The output name is fixed, so two exports from the same session overwrite the same file.
		StorageRequest rutaSalida= new StorageRequest(session).setRepository(Repository.TMP).setFileName("cuentas_contables_sat.xls");

		jasper.setJasper(rutaJasper);
		jasper.setParametros(parametros);
		jasper.setDataSource(dataSource);

		ExcelExporter exporter= new ExcelExporter();

		// Only ExporterException is turned into resultado 0; any other exception propagates to the
		// caller.
		try {
			exporter.generaXLS(jasper, rutaSalida);
			resultado.setResultado(1);
			// On success the message carries the file-system path of the generated file rather
			// than a text message.
			resultado.setMensaje(rutaSalida.getPathForFileSystem());
		} catch (ExporterException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}


	/**
	 * Genera el pdf del reporte de las cuentas contables de una exportación sat
	 * @param idExportacion
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaPDF(Integer idExportacion, FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado= new ResultadoWS();
		JasperReportTO jasper= new JasperReportTO();
		// Same flow as generaXLS; only the template getter, the output extension and the exporter
		// differ.
		ArrayList<CuentaContableExportacionSatTO> dataSource= getReporteCuentasXML(idExportacion, session);
		
		Map<String, Object> parametros = null;
		parametros = new HashMap<String, Object>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		
		EmpresaReporteBL empresaReporteBL= new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte= empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.CUENTAS_CONTABLES_SAT.getId(), session);
		// Unlike generaXLS, this reads the PDF template name through getreporte.
		String reporte= empresaReporte.getreporte();
		StorageRequest rutaJasper= new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte);
		StorageRequest rutaSalida= new StorageRequest(session).setRepository(Repository.TMP).setFileName("cuentas_contables_sat.pdf");

		jasper.setJasper(rutaJasper);
		jasper.setParametros(parametros);
		jasper.setDataSource(dataSource);

		PdfExporter exporter= new PdfExporter();

		try {
			exporter.generaPDF(jasper, rutaSalida);
			resultado.setResultado(1);
			resultado.setMensaje(rutaSalida.getPathForFileSystem());
		} catch (ExporterException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}






	/**
	 * Obtiene el reporte de las cuentas contables de una exportación sat
	 * @param idExportacion
	 * @param session
	 * @return regresa un arreglo con las cuentas contables de una exportación sat.
	 */
	public ArrayList<CuentaContableExportacionSatTO> getReporteCuentasXML(Integer idExportacion, DBSessionTO session)
	{
		return dao.getReporteCuentasXML(idExportacion, session);
	}

	/**
	 * Genera el archivo del catálogo XML y posteriormente archivo comprimido (ZIP)
	 * @param idExportacion
	 * @param filtroObj filtros de la pantalla de exportación
	 * @param session
	 * @return
	 */
	public ResultadoWS generaXMLyZIP(Integer idExportacion, FiltroReportesContablesVO filtroObj, DBSessionTO session)
	{
		ResultadoWS resultadoWS= new ResultadoWS();
		// This initial value is replaced by the catalog result on the next line and only stands if
		// that assignment is removed.
		resultadoWS.setResultado(0);
		
		CatalogoCuentas catalogo= new CatalogoCuentas();
		// Ejercicio is passed as text, so a null ejercicio throws NullPointerException here; the
		// format version is fixed to "1.3".
		resultadoWS=catalogo.exportarCatalogoXML(idExportacion, filtroObj.getCuentaNivel(), filtroObj.getEmpresaRFC(), filtroObj.getEjercicio().toString(), filtroObj.getFiltroMeses(), "1.3", filtroObj.getAcumulativo(), session);
		
		return resultadoWS;
	}


	
	/**
	 * Borra las cuentas contables de la exportación y las vuelve a agregar.
	 * Si se agregaron, actualiza el rfc de clientes y proveedores.
	 * @param idExportacion
	 * @param session
	 * @return
	 */
	public ResultadoWS insertCuentasContablesMesXML(Integer idExportacion, DBSessionTO session)
	{
		// Rows are rebuilt from scratch: the delete result is ignored, so the insert runs even if
		// the delete failed.
		ResultadoWS resultado= new ResultadoWS();
		dao.delete(idExportacion, session);
		resultado= dao.insertCuentasContablesMesXML(idExportacion, session);
		
		// The RFC of clients and suppliers is filled in only after a nonzero insert result,
		// because those updates work on the freshly inserted rows.
		if(resultado.getResultado()!=0)
		{
			//actualizamos el campo rfc de las cuentas contables de la exportación
			dao.actualizaRfcClientesCuentasContables(idExportacion, session);
			// The results of both RFC updates are discarded; the caller sees only the insert
			// result.
			dao.actualizaRfcProveedoresCuentasContables(idExportacion, session);
		}
		
		return resultado;
	}

	/**
	 * borra todos los registros de cuentas contables de una exportación
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS delete(CuentaContableExportacionSatTO entity, DBSessionTO session)
	{
		// Deletes every account row of the export identified by the entity, not just the entity
		// itself.
		return dao.delete(entity.getIdExportacion(), session);
	}

}

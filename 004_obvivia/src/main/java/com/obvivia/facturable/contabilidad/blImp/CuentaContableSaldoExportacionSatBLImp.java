package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.archivosSAT.BalanzaCuentas;
import com.obvivia.facturable.contabilidad.daoImp.CuentaContableSaldoExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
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
 * Business logic for the SAT export of balances: builds the PDF/XLS balance reports, the balance
 * XML/ZIP, and repopulates the balance rows.
 */
public class CuentaContableSaldoExportacionSatBLImp {
	
	private static final Logger log = LoggerFactory.getLogger(CuentaContableSaldoExportacionSatBLImp.class);

	private CuentaContableSaldoExportacionSatDAOImp dao = new CuentaContableSaldoExportacionSatDAOImp();
	
	/**
	 * Genera el pdf del reporte de la balanza de saldos de una exportación sat
	 * @param idExportacion
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaPDF(Integer idExportacion, FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado= new ResultadoWS();
		JasperReportTO jasper= new JasperReportTO();
		// filtroMeses must hold a single month number here; an empty or multi-month value makes
		// parseInt throw before any report work is done.
		Integer mes= Integer.parseInt(filtro.getFiltroMeses());
		// Rows come from the export filtered by ejercicio id and month; an empty result still
		// produces a file.
		ArrayList<CuentaContableSaldoExportacionSatTO> dataSource= getReporteSaldosXML(idExportacion, filtro.getIdEjercicio(), mes,session);
		
		Map<String, Object> parametros = null;
		parametros = new HashMap<String, Object>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		
		EmpresaReporteBL empresaReporteBL= new EmpresaReporteBLImp();
		// The template is chosen by the BALANZA_SALDOS_SAT report type; a missing row throws
		// outside the try block.
		EmpresaReporteTO empresaReporte= empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_SALDOS_SAT.getId(), session);
		String reporte= empresaReporte.getreporte();
		StorageRequest rutaJasper= new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte);
		// The output name is fixed, so each session's TMP copy is overwritten by later calls.
		StorageRequest rutaSalida= new StorageRequest(session).setRepository(Repository.TMP).setFileName("balanza_saldos_sat.pdf");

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
	 * Genera el archivo xls del reporte de la balanza de saldos de una exportación sat
	 * @param idExportacion
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaXLS(Integer idExportacion, FiltroReportesContablesVO filtro, DBSessionTO session)
	{
		ResultadoWS resultado= new ResultadoWS();
		JasperReportTO jasper= new JasperReportTO();
		// Same single-month parsing as generaPDF.
		Integer mes= Integer.parseInt(filtro.getFiltroMeses());
		ArrayList<CuentaContableSaldoExportacionSatTO> dataSource= getReporteSaldosXML(idExportacion, filtro.getIdEjercicio(), mes,session);
		
		Map<String, Object> parametros = null;
		parametros = new HashMap<String, Object>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		
		EmpresaReporteBL empresaReporteBL= new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte= empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_SALDOS_SAT.getId(), session);
		// The XLS template comes from getReporteXLS, unlike generaPDF's getreporte.
		String reporte= empresaReporte.getReporteXLS();
		StorageRequest rutaJasper= new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte);
		StorageRequest rutaSalida= new StorageRequest(session).setRepository(Repository.TMP).setFileName("balanza_saldos_sat.xls");

		jasper.setJasper(rutaJasper);
		jasper.setParametros(parametros);
		jasper.setDataSource(dataSource);

		ExcelExporter exporter= new ExcelExporter();

		try {
			exporter.generaXLS(jasper, rutaSalida);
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
	 * Genera el archivo XML de la balanza y posteriormente archivo comprimido (ZIP)
	 * @param idExportacion
	 * @param filtroObj filtros de la pantalla de exportación
	 * @param session
	 * @return
	 */
	public ResultadoWS generaXMLyZIP(Integer idExportacion, FiltroReportesContablesVO filtroObj, DBSessionTO session)
	{
		ResultadoWS resultadoWS= new ResultadoWS();
		resultadoWS.setResultado(0);
		
		BalanzaCuentas balanza= new BalanzaCuentas();
		// Unlike the catalog export, the balance also needs idEjercicio; ejercicio is passed as
		// text, so a null one throws, and the version is fixed to "1.3".
		resultadoWS=balanza.exportarBalanzaXML(idExportacion, filtroObj.getCuentaNivel(), filtroObj.getEmpresaRFC(), filtroObj.getEjercicio().toString(), filtroObj.getFiltroMeses(), filtroObj.getIdEjercicio(), "1.3",filtroObj.getAcumulativo(), session);
		return resultadoWS;
	}

	/**
	 * Obtiene el reporte de los saldos de las cuentas contables de una exportación sat
	 * @param idExportacion
	 * @param idEjercicio
	 * @param mes
	 * @param session
	 * @return regresa un arreglo con los saldos de las cuentas contables de una exportación sat.
	 */
	public ArrayList<CuentaContableSaldoExportacionSatTO> getReporteSaldosXML(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session)
	{
		// This empty list is replaced by the DAO result on the next line.
		ArrayList<CuentaContableSaldoExportacionSatTO> resultado= new ArrayList<CuentaContableSaldoExportacionSatTO>();
		resultado= dao.getReporteSaldosXML(idExportacion, idEjercicio,mes, session);
		
		return resultado;
	}

	/**
	 * Borra los saldos de la exportación y, si se pudo, agrega los saldos de las cuentas del ejercicio y mes
	 * @param idExportacion
	 * @param idEjercicio
	 * @param mes
	 * @param session
	 * @return regresa el resultado de la acción
	 */
	public ResultadoWS insertSaldosMesXML(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session)
	{
		// Unlike the account rebuild, the insert depends on the delete succeeding; a zero result
		// returns without inserting, leaving the export with no balance rows.
		ResultadoWS resultado= dao.delete(idExportacion, session); //borramos los registros existentes
		if(resultado.getResultado()!=0)
			resultado=dao.insertSaldosMesXML(idExportacion, idEjercicio,mes, session);
		return resultado;
	}
	
	/**
	 * borra todos los registros de saldos de una exportación
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS delete(CuentaContableSaldoExportacionSatTO entity, DBSessionTO session)
	{
		// Removes every balance row of the export, not only the given entity.
		return dao.delete(entity.getIdExportacion(), session);
	}
}

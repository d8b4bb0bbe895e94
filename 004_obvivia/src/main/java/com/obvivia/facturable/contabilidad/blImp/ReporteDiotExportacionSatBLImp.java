/*
 * Builds DIOT export data for an export id and renders it as a PDF or Excel file through Jasper
 * templates. The four generate methods follow one path: they look up the company's template record
 * for the detailed or consolidated report type, point a StorageRequest at that file in the REPORTS
 * repository, fetch rows from the DAO, wrap the rows and the filter's header values with
 * preparaJasper, and hand off to generarPDF or generarExcel, which write a fixed file name in TMP.
 * insertPolizasMesReporteDIOT fills an export's rows for one fiscal year and month, then runs a
 * chain of DAO updates that total amounts per special account and policy type. A ResultadoWS with
 * resultado 0 marks failure.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ReporteDiotExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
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

public class ReporteDiotExportacionSatBLImp {
	private static final Logger log = LoggerFactory.getLogger(ReporteDiotExportacionSatBLImp.class);

	private ReporteDiotExportacionSatDAOImp dao;

	public ReporteDiotExportacionSatBLImp() {
		dao = new ReporteDiotExportacionSatDAOImp();
	}

	/**
	 * Returns whatever list the DAO produces; the empty list created first is replaced by that
	 * value.
	 */
	public ArrayList<ReporteDIotExportacionDetalladoVO> getReporteDIOTDetallado(Integer idExportacion,
			DBSessionTO session) {
		ArrayList<ReporteDIotExportacionDetalladoVO> resultado = new ArrayList<ReporteDIotExportacionDetalladoVO>();

		resultado = dao.getReporteDIOTDetallado(idExportacion, session);

		return resultado;
	}

	/**
	 * Prepara JasperReportTO con los datos de la empresa y el origen de datos
	 */
	private JasperReportTO preparaJasper(FiltroReportesContablesVO filtro, ArrayList<?> dataSource,
			DBSessionTO session) {

		// The five header values are copied from the filter unchanged, so any that the filter
		// leaves unset reach the report as null parameters.
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());

		JasperReportTO padre = new JasperReportTO();
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);

		return padre;
	}

	/**
	 * Detailed report as PDF: the template file name comes from the company's report record for
	 * REPORTE_DIOT_DETALLADO, and filtro.getIdReporte() is used as the export id for the rows. The
	 * ResultadoWS returned is generarPDF's, which carries the output path in its message on
	 * success.
	 */
	public ResultadoWS generaPDFReporteDIOTDetallado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		// REPOSITORIO DE REPORTES EN DB
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte;
		reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_DIOT_DETALLADO.getId(),
				session);
		// The template request is built from the session's local folder, while the output request
		// is built from the session object; the output name is fixed, so every call writes to the
		// same file name in TMP.
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
				.setFileName(reporte.getreporte());
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName("reporte_diot_detallado.pdf");
		ArrayList<ReporteDIotExportacionDetalladoVO> dataSource = this.getReporteDIOTDetallado(filtro.getIdReporte(),
				session);
		// Generar JasperReportTO con los datos del reporte
		JasperReportTO jasper = preparaJasper(filtro, dataSource, session);

		return generarPDF(jasper, rutaJasper, rutaSalida);
	}

	/**
	 * Uses the same template lookup and rows as the PDF variant; only the .xls name and
	 * generarExcel differ, so both formats share one template.
	 */
	public ResultadoWS generaExcelReporteDIOTDetallado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		// REPOSITORIO DE REPORTES EN DB
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte;
		reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_DIOT_DETALLADO.getId(),
				session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
				.setFileName(reporte.getreporte());
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName("reporte_diot_detallado.xls");
		ArrayList<ReporteDIotExportacionDetalladoVO> dataSource = this.getReporteDIOTDetallado(filtro.getIdReporte(),
				session);
		// Generar JasperReportTO con los datos del reporte
		JasperReportTO jasper = preparaJasper(filtro, dataSource, session);

		return generarExcel(jasper, rutaJasper, rutaSalida);

	}

	/**
	 * The consolidated variant switches to the REPORTE_DIOT_CONSOLIDADO template and to
	 * consolidated rows, and writes reporte_diot.pdf.
	 */
	public ResultadoWS generaPDFReporteDIOTConsolidado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		// REPOSITORIO DE REPORTES EN DB
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte;
		reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_DIOT_CONSOLIDADO.getId(),
				session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
				.setFileName(reporte.getreporte());
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName("reporte_diot.pdf");
		ArrayList<ReporteDiotExportacionSatTO> dataSource = this.getReporteDIOTConsolidado(filtro.getIdReporte(),
				session);
		// Generar JasperReportTO con los datos del reporte
		JasperReportTO jasper = preparaJasper(filtro, dataSource, session);

		return generarPDF(jasper, rutaJasper, rutaSalida);
	}

	/**
	 * Excel counterpart of the consolidated PDF, using the same template and writing
	 * reporte_diot.xls.
	 */
	public ResultadoWS generaExcelReporteDIOTConsolidado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		// REPOSITORIO DE REPORTES EN DB
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte;
		reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_DIOT_CONSOLIDADO.getId(),
				session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
				.setFileName(reporte.getreporte());
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName("reporte_diot.xls");
		ArrayList<ReporteDiotExportacionSatTO> dataSource = this.getReporteDIOTConsolidado(filtro.getIdReporte(),
				session);
		// Generar JasperReportTO con los datos del reporte
		JasperReportTO jasper = preparaJasper(filtro, dataSource, session);

		return generarExcel(jasper, rutaJasper, rutaSalida);
	}

	/**
	 * Attaches the template location to the JasperReportTO before exporting, because the exporter
	 * receives only that object and the output request. On success resultado stays 1 and the
	 * message holds the output file-system path. An ExporterException is logged and becomes
	 * resultado 0 with a fixed Excel error text. Other exceptions are not caught here.
	 */
	private ResultadoWS generarExcel(JasperReportTO jasper, StorageRequest rutaJasper, StorageRequest rutaSalida) {

		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		ExcelExporter engineXLS = new ExcelExporter();
		try {

			jasper.setJasper(rutaJasper);
			engineXLS.generaXLS(jasper, rutaSalida);

			resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
		} catch (ExporterException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en Excel");
		}
		return resultadoWS;

	}

	/**
	 * Mirrors generarExcel but uses PdfExporter; an ExporterException gives resultado 0 and the
	 * PDF error text instead of being thrown.
	 */
	private ResultadoWS generarPDF(JasperReportTO jasper, StorageRequest rutaJasper, StorageRequest rutaSalida) {

		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);

		PdfExporter enginePdf = new PdfExporter();
		try {

			jasper.setJasper(rutaJasper);
			enginePdf.generaPDF(jasper, rutaSalida);

			resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
		} catch (ExporterException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
		}
		return resultadoWS;

	}

	/**
	 * Returns the detailed report's totals exactly as the DAO gives them.
	 */
	public ArrayList<ReporteDIotExportacionDetalladoVO> getReporteDIOTDetalladoTotales(Integer idExportacion,
			DBSessionTO session) {
		return dao.getReporteDIOTDetalladoTotales(idExportacion,
				session);
	}

	public ArrayList<ReporteDiotExportacionSatTO> getReporteDIOTConsolidado(Integer idExportacion,
			DBSessionTO session) {
		return dao.getReporteDIOTConsolidado(idExportacion, session);
	}

	public ArrayList<ReporteDiotExportacionSatTO> getReporteDIOTConsolidadoTotales(Integer idExportacion,
			DBSessionTO session) {
		ArrayList<ReporteDiotExportacionSatTO> resultado = new ArrayList<ReporteDiotExportacionSatTO>();
		resultado = dao.getReporteDIOTConsolidadoTotales(idExportacion, session);
		return resultado;
	}

	/**
	 * Rebuilds one export's rows for the given fiscal year and month. It deletes the export's
	 * existing rows, inserts the month's policies, then runs the totaling updates. Because the
	 * delete comes first, running it again for the same export replaces the rows rather than
	 * adding duplicates.
	 */
	public ResultadoWS insertPolizasMesReporteDIOT(Integer idExportacion, Integer idEjercicio, Integer mes,
			DBSessionTO session) {
		ResultadoWS resultado;

		resultado = dao.delete(idExportacion, session);

		// The insert runs only if the delete returned a nonzero resultado; a failed delete skips
		// the insert and every update, and its result is returned.
		if (resultado.getResultado() != 0) {
			resultado = dao.insertPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, session);
		}

		if (resultado.getResultado() != 0) {

			//
			// Cuentas especiales
			//
			CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
			CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
			CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
			CuentaEspecialTO cuentaETO = null;
			CuentaContableTO provNac = null, provExt = null, AcredNac = null, AcredExt = null, ivaPagado = null,
					ivaRet = null, isrRet = null, ivaNDed = null, devoluciones = null;
			// Cuenta Proveedores Nac Exp, Cuenta Proveedores Ext Exp, Cuenta Acreedores Nac
			// Exp,
			// Cuenta Acreedores Ext Exp

			cuentaEspecialfind.setNombre("PROVEEDORES NACIONALES EXPORTACIONES");
			// Each special account is found by its fixed name and then loaded by the id it holds;
			// getByNombre's result is read without a null check, so every one of these names must
			// resolve to an object.
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			provNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session);
			// For the four provider and creditor accounts, an empty CuentaContableTO is used when
			// getById finds nothing, so the later getNoCuenta calls on them do not hit a null.
			if (provNac == null) {
				provNac = new CuentaContableTO();
				
			}

			cuentaEspecialfind.setNombre("PROVEEDORES EXTRANJEROS EXPORTACIONES");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			provExt = cuentaBL.getById(cuentaETO.getIdCuenta(), session);
			if (provExt == null) {
				provExt = new CuentaContableTO();
				
			}

			cuentaEspecialfind.setNombre("ACREEDORES NACIONALES EXPORTACIONES");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			AcredNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session);
			if (AcredNac == null) {
				AcredNac = new CuentaContableTO();
			}

			cuentaEspecialfind.setNombre("ACREEDORES EXTRANJEROS EXPORTACIONES");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			AcredExt = cuentaBL.getById(cuentaETO.getIdCuenta(), session);
			if (AcredExt == null) {
				AcredExt = new CuentaContableTO();
			}

			// The tax, withholding and returns accounts get no empty fallback. Their account
			// numbers are read directly in the updates below, except IVA NO DEDUCIBLE, which is
			// checked before its update.
			cuentaEspecialfind.setNombre("IVA ACREEDITABLE PAGADO");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			ivaPagado = cuentaBL.getById(cuentaETO.getIdCuenta(), session);

			cuentaEspecialfind.setNombre("IVA ACREDITABLE RETENIDO");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			ivaRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session);

			cuentaEspecialfind.setNombre("ISR RETENIDO");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			isrRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session);

			cuentaEspecialfind.setNombre("IVA NO DEDUCIBLE");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			ivaNDed = cuentaBL.getById(cuentaETO.getIdCuenta(), session);

			cuentaEspecialfind.setNombre("DESC Y BON S/COMPRAS");
			cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
			devoluciones = cuentaBL.getById(cuentaETO.getIdCuenta(), session);

			TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
			TipoPolizaTO tipoPolizaEgresoTO;
			TipoPolizaTO tipoPolizaDiarioTO;

			// Every update below uses the egreso policy type except the returns update, which uses
			// diario.
			tipoPolizaEgresoTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.EGRESO.getClave(), session);

			tipoPolizaDiarioTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.DIARIO.getClave(), session);

			// ACTUALIZAR IVA
			resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, provNac.getNoCuenta(),
					AcredNac.getNoCuenta(), "totalIva16", TipoDIOT.IVA16.getId(), tipoPolizaEgresoTO.getIdTipoPoliza(),
					session);

			// This update and the next two repeat the 16% call for totalIva0, totalIvaExcento and
			// totalIva8. Each uses the national provider and creditor accounts and differs only in
			// the column string and the TipoDIOT id.
			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, provNac.getNoCuenta(),
					AcredNac.getNoCuenta(), "totalIva0", TipoDIOT.IVA0.getId(), tipoPolizaEgresoTO.getIdTipoPoliza(),
					session);

			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, provNac.getNoCuenta(),
					AcredNac.getNoCuenta(), "totalIvaExcento", TipoDIOT.IVAExcento.getId(),
					tipoPolizaEgresoTO.getIdTipoPoliza(), session);

			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, provNac.getNoCuenta(),
					AcredNac.getNoCuenta(), "totalIva8", TipoDIOT.IVA8.getId(), tipoPolizaEgresoTO.getIdTipoPoliza(),
					session);

			// ACUTALIZAR MONTOS PAGADO, RETENIDO & ISR
			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, ivaPagado.getNoCuenta(),
					ivaPagado.getNoCuenta(), "totalIvaPagado", -1, tipoPolizaEgresoTO.getIdTipoPoliza(), session);

			// Paid VAT, retained VAT and retained ISR pass the same account number as both account
			// arguments and -1 in place of a TipoDIOT id.
			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, ivaRet.getNoCuenta(),
					ivaRet.getNoCuenta(), "totalRetencionIVA", -1, tipoPolizaEgresoTO.getIdTipoPoliza(), session);

			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, isrRet.getNoCuenta(),
					isrRet.getNoCuenta(), "totalRetencionISR", -1, tipoPolizaEgresoTO.getIdTipoPoliza(), session);

			// ACTUALIZAR IVA NO DEDUCIBLE
			if (resultado.getResultado() != 0 && ivaNDed != null && ivaNDed.getIdCuenta() > 0) {
				// Runs only when the non-deductible VAT account was found with a positive id;
				// otherwise the step is skipped and resultado keeps the retained-ISR step's
				// outcome, so the chain continues.
				resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, ivaNDed.getNoCuenta(),
						ivaNDed.getNoCuenta(), "totalIvaND", -1, tipoPolizaEgresoTO.getIdTipoPoliza(), session);
			}

			// ACTUALIZAR MONTOS EXTRANJERO
			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, provExt.getNoCuenta(),
					AcredExt.getNoCuenta(), "totalImportacion", 0, tipoPolizaEgresoTO.getIdTipoPoliza(), session);

			// ACTUALIZAR DEVOLUCIONES
			if (resultado.getResultado() != 0) resultado = dao.updateIvaPolizasMesReporteDIOT(idExportacion, idEjercicio, mes, devoluciones.getNoCuenta(),
					devoluciones.getNoCuenta(), "totalDevolucion", 0, tipoPolizaDiarioTO.getIdTipoPoliza(), session);
		}
		// Each update runs only while the previous step succeeded, and a failed update's result
		// is returned.
		return resultado;

	}

	/**
	 * Deletes by the entity's export id alone; the entity's other fields are not used.
	 */
	public ResultadoWS delete(ReporteDiotExportacionSatTO entity, DBSessionTO session) {
		return dao.delete(entity.getIdExportacion(), session);
	}

}

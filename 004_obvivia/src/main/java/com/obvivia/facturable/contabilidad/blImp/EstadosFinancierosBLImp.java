/*
 * Produces the program's accounting reports from a report id carried in FiltroReportesContablesVO:
 * income statements, balance sheets, trial balances, account ledgers, journal-entry listings,
 * cash-flow listings and SAT export files. Three public dispatchers map that id to a PDF builder,
 * an Excel builder or a preview list. The file builders look up the company's template names
 * through EmpresaReporteBL, assemble a JasperReportTO in a prepara method, then pass it to
 * generarPDF or generaXLS, which write to the TMP repository and return the path in ResultadoWS.
 * Several getters change the caller's filter in place. getEstadoResultados and
 * getEstadoResultadosAcumulado also store the year's result as an account balance.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.archivosSAT.AuxiliarCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.AuxiliarFolios;
import com.obvivia.facturable.contabilidad.archivosSAT.BalanzaCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.CatalogoCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.DetallePolizas;
import com.obvivia.facturable.contabilidad.archivosSAT.ReporteDIOT;
import com.obvivia.facturable.contabilidad.enums.CuentaNivel;
import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.enums.TipoCierreEjercicio;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ReporteFlujosExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.BalanceGeneralAcumuladoVO;
import com.obvivia.facturable.contabilidad.vo.BalanzaComprobacionAcumulativa;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.custom.coexsa.bl.ProyectoBl;
import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.NoDataException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

/**
 * Apart from confBl, the class keeps no state. Each method creates the BL objects it needs on
 * every call, so its output depends only on the filter, the session and the database. Many methods
 * write into the FiltroReportesContablesVO they receive: account ids, acumulativo, month, report
 * id and warning text. A caller that reuses one filter for several calls therefore sees those
 * changes.
 */
public class EstadosFinancierosBLImp {
    
    /**
     * Reads the "reporteFinancieroCfg1" configuration value. The balance-sheet builders copy it
     * into a cloned filter before they compute the income statement that comes before each balance
     * sheet.
     */
    private final ConfiguracionBLImp confBl = new ConfiguracionBLImp();
	
	/**
	 * Picks the PDF or export-file builder for the report id; an id that matches no branch returns
	 * code 0 with no message. The SAT XML, DIOT and auxiliary-XML ids use no Jasper template. They
	 * go through getUltimaExportacionEjercicioMes and then an archivosSAT exporter, and return
	 * code 2 when no export record exists for the exercise and month.
	 */
	public ResultadoWS generarEstadosFinancieros(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		ReporteContable reporteContable = ReporteContable.fromInt(filtroObj.getIdReporte());
		ResultadoWS resultadoWS = new ResultadoWS();
		// generarPDF and generaXLS use 1 for success and 0 for errors. An unknown id keeping this
		// 0 therefore reaches the caller in the same form as a failed report.
		resultadoWS.setResultado(0);
		if(reporteContable.equals(ReporteContable.ESTADO_RESULTADOS)){
			resultadoWS = generaEstadoResultados(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL)){
			resultadoWS = generaBalanceGeneral(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL_ACUMULATIVO)){
			resultadoWS = generaBalanceGeneralAcumulativo(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION)){
			resultadoWS = generaBalanzaComprobacion(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO)){
			resultadoWS = generaBalanzaComprobacionAcumulada(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.REPORTE_AUXILIAR)){
			resultadoWS = generaAuxilarMovimientos(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.LISTADO_POLIZAS)){
			resultadoWS = generaListadoPolizas(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.LISTADO_POLIZAS_DETALLADO)){
			resultadoWS = generaListadoPolizasDetallado(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.CATALOGO_CUENTAS_XML)){
			resultadoWS = generaCatalogoCuentasXML(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.LISTADO_POLIZAS_XML)){
			resultadoWS = generaListadoPolizasXML(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION_XML)){
			resultadoWS = generaBalanzaComprobacionXML(filtroObj, session);
		}else if (reporteContable.equals(ReporteContable.REPORTE_DIOT)) {
		    resultadoWS = generaReporteDIOTXML(filtroObj, session);
		}else if (reporteContable.equals(ReporteContable.CUENTAS_CONTABLES)) {
		    resultadoWS = generaCuentasContables(filtroObj, session);
		} else if (reporteContable.equals(ReporteContable.REPORTE_AUXILIAR_CUENTAS_XML)) {
		    resultadoWS = generaAuxiliarCuentasXML(filtroObj, session);
		}else if (reporteContable.equals(ReporteContable.REPORTE_AUXILIAR_FOLIOS_XML)) {
		    resultadoWS = generaAuxiliarFoliosXML(filtroObj, session);
		}else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO)) {
			resultadoWS = generaEstadoResultadosAcumulado(filtroObj, session);
		}//Flujo de efectivo
                else if(reporteContable.equals(ReporteContable.REPORTE_FLUJOS_EFECTIVO)){
                        resultadoWS = generaReporteFlujosEfectivo(filtroObj, session);                                
                }
                else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_UN)) {
			resultadoWS = generaEstadoResultadosUN(filtroObj, session);
		}
				
		return resultadoWS;
	}
	
	/**
	 * Excel counterpart of generarEstadosFinancieros. It starts from code 0 and a "not available"
	 * message, and the caller receives that result unchanged for any id without a branch that
	 * assigns a new result.
	 */
	public ResultadoWS generarExcelEstadosFinancieros(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		ReporteContable reporteContable = ReporteContable.fromInt(filtroObj.getIdReporte());
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(0);
		resultadoWS.setMensaje("Este reporte Excel no esta disponible");
		if(reporteContable.equals(ReporteContable.ESTADO_RESULTADOS)){
			resultadoWS = generaExcelEstadoResultados(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL)){
			resultadoWS = generaBalanceGeneralExcel(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION)){
			resultadoWS = generaExcelBalanzaComprobacion(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO)){
			resultadoWS = generaExcelBalanzaComprobacionAcumulada(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.REPORTE_AUXILIAR)){
			resultadoWS = generaExcelAuxiliarMovimientos(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.LISTADO_POLIZAS_DETALLADO)){
			resultadoWS = generaListadoPolizasDetalladoExcel(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.CATALOGO_CUENTAS_XML)||
				  reporteContable.equals(ReporteContable.LISTADO_POLIZAS_XML)||
				  reporteContable.equals(ReporteContable.BALANZA_COMPROBACION_XML)||
				  reporteContable.equals(ReporteContable.REPORTE_DIOT)){
		} else if(reporteContable.equals(ReporteContable.LISTADO_POLIZAS)){
			// LISTADO_POLIZAS is reached only when the id is not one of the four XML/DIOT ids
			// matched just above. That earlier branch is empty, so those ids stop the chain with
			// the default "not available" result.
			resultadoWS = generaListadoPolizasExcel(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.CUENTAS_CONTABLES)){
		    resultadoWS = generaCuentasContablesExcel(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL_ACUMULATIVO)){
			resultadoWS = generaBalanceGeneralAcumulativoExcel(filtroObj, session);
		} else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO)) {
			resultadoWS = generaExcelEstadoResultadosAcumulado(filtroObj, session);
		}//Flujo de efectivo
                else if(reporteContable.equals(ReporteContable.REPORTE_FLUJOS_EFECTIVO)){
                        resultadoWS = generaReporteFlujosEfectivoExcel(filtroObj, session);                                
                } else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_UN)) {
			resultadoWS = generaExcelEstadoResultadosUN(filtroObj, session);
		}
		return resultadoWS;
	}
	
	/**
	 * Returns the rows a preview shows; the element type depends on the report. It is
	 * ReporteFinancieroRecordVO for the income statements and the single balance sheet, and
	 * BalanceGeneralAcumuladoVO, BalanzaCuentaTO, BalanzaComprobacionAcumulativa, CuentaContableVO
	 * or AuxiliarMovimientosVO for the others. Ids without a preview branch give an empty list,
	 * not null. Previewing the plain or accumulated income statement, or either balance sheet,
	 * also rewrites the stored year's result, because those getters call getEstadoResultados or
	 * guardarResultadoEstadoDeResultados.
	 */
	public List<?> generarVistaPreviaEstadosFinancieros(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		ReporteContable reporteContable = ReporteContable.fromInt(filtroObj.getIdReporte());
		List<?> Resultado = new ArrayList<>();
		if(reporteContable.equals(ReporteContable.ESTADO_RESULTADOS)){
			Resultado = getEstadoResultados(filtroObj, session);
		} else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL)){
			Resultado = getBalanceGeneral(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANCE_GENERAL_ACUMULATIVO)){
			Resultado = getBalanceGeneralAcumulado(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION)){
			Resultado = getReporteBalanzaComprobacion(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.CUENTAS_CONTABLES)){
		    Resultado = getReporteCuentasContables(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO)){
			Resultado = getReporteBalanzaComprobacionAcumulativa(filtroObj, session);
		}else if(reporteContable.equals(ReporteContable.REPORTE_AUXILIAR)){
			Resultado = getReporteAuxiliarMovimientos(filtroObj, session);
		} else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO)) {
			Resultado = getEstadoResultadosAcumulado(filtroObj, session);
		} else if (reporteContable.equals(ReporteContable.ESTADO_RESULTADOS_UN)) {
			Resultado = getEstadoResultadosUN(filtroObj, session);
		}
		return Resultado;
	}
	
	/**
	 * Renders the chart-of-accounts listing as a PDF from the single template configured for
	 * CUENTAS_CONTABLES. The Excel variant uses the same preparaCuentasContables output, so both
	 * formats show the same rows and header parameters.
	 */
	private ResultadoWS generaCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reportes = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.CUENTAS_CONTABLES.getId(), session);
		JasperReportTO jasper = preparaCuentasContables(filtro, session);
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(reportes.getreporte())
            .setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("cuentas_contables_%d.pdf");
		return generarPDF(jasper, rutaJasper, rutaSalida);
	}
	
	/**
	 * Uses the template's XLS name with no fallback to the PDF template name. The income-statement
	 * and trial-balance Excel builders, by contrast, fall back to getreporte when getReporteXLS is
	 * null.
	 */
	private ResultadoWS generaCuentasContablesExcel(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reportes = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.CUENTAS_CONTABLES.getId(), session);
		JasperReportTO jasper = preparaCuentasContables(filtro, session);
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(reportes.getReporteXLS())
            .setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("cuentas_contables_%d.xls");
		return generaXLS(jasper, rutaJasper, rutaSalida);
	}


	
	/**
	 * Passes the account list from CuentaContableBLImp straight through as the data source. The
	 * five header keys set here (domicile, name, RFC, title and filters text) are the keys every
	 * prepara method in this class fills. generarPDF later adds "fecha" to the same map.
	 */
	private JasperReportTO preparaCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session){
                CuentaContableBLImp bl = new CuentaContableBLImp();
		ArrayList<CuentaContableVO> dataSource = bl.getListadoCuentasContables(filtro, session);
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
                parametros.put("empresaNombre", filtro.getEmpresaNombre());
                parametros.put("empresaRFC", filtro.getEmpresaRFC());
                parametros.put("tituloReporte", filtro.getTituloReporte());
                parametros.put("filtros", filtro.getFiltros());
		JasperReportTO jasper = new JasperReportTO();
		jasper.setDataSource(dataSource);
                jasper.setParametros(parametros);
                return jasper;
	}
        
        /**
         * Builds the cash-flow report from getReporteFlujoEfectivo, whose rows already carry their
         * date and amounts as formatted text. When no cash-flow export exists for the exercise and
         * month, the data source is an empty list.
         */
        private JasperReportTO preparaReporteFlujosEfectivo(FiltroReportesContablesVO filtro, DBSessionTO session){
                ArrayList<ReporteFlujosExportacionSatVO> dataSource = getReporteFlujoEfectivo(filtro,session);
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
                parametros.put("empresaNombre", filtro.getEmpresaNombre());
                parametros.put("empresaRFC", filtro.getEmpresaRFC());
                parametros.put("tituloReporte", filtro.getTituloReporte());
                parametros.put("filtros", filtro.getFiltros());
                JasperReportTO jasper = new JasperReportTO();
                jasper.setDataSource(dataSource);
                jasper.setParametros(parametros);
                return jasper;
        }
	
	/*
	 * ======================================================== BALANCE GENERAL ========================================================
	 * */
	private JasperReportTO preparaBalanceGeneralAcumulativo(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Builds a parent report with one placeholder row, one description subreport and one
		// subreport per month, from month 1 to the month in filtroMeses, each holding that month's
		// balance sheet. First it computes the income statement on a cloned filter, so
		// getEstadoResultados stores the year's result before any monthly balance is generated.
		// The BALANCE_GENERAL_ACUMULATIVO template list needs at least three entries: index 0 is
		// the parent used by the callers, index 1 the description subreport and index 2 the
		// monthly subreport.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		// Writes 0 into both account ids of the caller's filter before cloning. The clone and
		// every monthly report therefore start with them cleared, and the caller sees the change
		// after return.
		filtroObj.setIdCuenta(0);
		filtroObj.setIdCuenta2(0);
		// The clone lets the income-statement run change the report id and totals configuration
		// without touching filtroObj, which the monthly loop still reads.
		FiltroReportesContablesVO filtroObjER = filtroObj.clone();
		filtroObjER.setIdReporte(ReporteContable.ESTADO_RESULTADOS.getId());
		//configuracion default PyG
		String configTO = confBl.getConfiguracionValor("reporteFinancieroCfg1", session);
		// The configuration string is only copied into the clone's totals setting; this class
		// never reads its content.
		filtroObjER.setReporteCfgTotales(configTO);
		// The returned list is discarded. The call is made for its side effect:
		// getEstadoResultados ends by deleting and reinserting the month's balance of the
		// "RESULTADO DEL EJERCICIO" account.
		getEstadoResultados(filtroObjER, session);
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);
		
		ReporteFinancieroBLImp reporteFinBL = new ReporteFinancieroBLImp();
		// Gives the month count for the loop; for filtroMeses "3" the loop builds months 1, 2 and
		// 3. A value that is not an integer makes parseInt throw NumberFormatException, which is
		// not caught in this method.
		Integer mesFinal = Integer.parseInt(filtroObj.getFiltroMeses());
		
		/**
		 * datasource
		 */
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL_ACUMULATIVO.getId(), session);
		Map<Integer, ReporteFinancieroVO> reporte = new TreeMap<Integer, ReporteFinancieroVO>();
		FiltroReportesContablesVO filtroMes = null;
		ReporteFinancieroVO reporteMes = null;
		// filtroMes ends up as the same object as filtroObj on every pass, so the report id and
		// month are written into the caller's filter. When the loop ends, filtroObj carries the
		// BALANCE_GENERAL id and the last month. The TreeMap keeps the months in ascending order
		// for the subreport loop below.
		for(Integer mes = 1; mes <= mesFinal; mes++){
			filtroMes = new FiltroReportesContablesVO();
			filtroMes = filtroObj;
			filtroMes.setIdReporte(ReporteContable.BALANCE_GENERAL.getId());
			filtroMes.setFiltroMeses(mes.toString());
			if(reporte.get(mes) == null){				
				reporteMes = new ReporteFinancieroVO();
				reporteMes = reporteFinBL.generarReporteFinanciero(filtroMes, session);
			}
			reporte.put(mes, reporteMes);
		}
		ArrayList<ReporteFinancieroRecordVO> dataSource = new ArrayList<>();	
		StorageRequest jasperDescripcion =  new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(1).getreporte())
		.setRemoteOnly(true);
		StorageRequest jasperMes =  new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(2).getreporte())
		.setRemoteOnly(true);
		/**
		 * propiedades y atributos de arte y armado de subreportes
		 */
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
        parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
        parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		// Only the [anio] token is replaced, with the exercise year from EjercicioTO. Unlike the
		// single-month balance sheet, no [mes] or [dia] token is filled, so a title holding them
		// keeps them as written.
		parametros.put("tituloReporte", filtroObj.getTituloReporte().replace("[anio]", ejercicioTO.getEjercicio()+""));
		parametros.put("filtros", filtroObj.getFiltros());
		/**
		 * Datasource padre se hace un datasource con un solo elemento (vacio) para que se cree el reporte padre que contendra los reportes subreportes 
		 */
		JasperReportTO padre = new JasperReportTO();
		ReporteFinancieroRecordVO dummy = new ReporteFinancieroRecordVO();
		dataSource.add(dummy);
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);
		/*
		 * Insertar SubReportes
		 */
		SubReportTO descripcion = null;
		SubReportTO hijo = null;
		ArrayList<ReporteFinancieroRecordVO> activos = null;
		ArrayList<ReporteFinancieroRecordVO> pasivos = null;
		/**
		 * Asignacion de los subreportes 
		 * Obtencion de los datos necesarios para los subreposrtes
		 * Se verifica que los activos sean diferentes de nulo
		 */
		for(Integer key : reporte.keySet()){
			// For each month the second data source is appended onto the first list in place. That
			// list, owned by the month's ReporteFinancieroVO, then holds both parts in order. If
			// the first list is null nothing is appended, and that month's subreports receive
			// null.
			activos = reporte.get(key).getDatasource1();
			pasivos = reporte.get(key).getDatasource2();
			if(activos != null){
				activos.addAll(pasivos);
			}
			// The description subreport is added once, from the first key in ascending order, so
			// it reuses month 1's combined list. It is bound to the fixed names "subReport" and
			// "dataSource", which the parent template has to declare.
			if(descripcion == null){
				descripcion = new SubReportTO();
				descripcion.setJasper(jasperDescripcion);
				descripcion.setParametroJasper("subReport");
				descripcion.setDataSource(activos);
				descripcion.setParametroDataSource("dataSource");
				padre.getSubReports().add(descripcion);
			}
			// Each month gets its own subreport entry named after its key; month 3, for example,
			// binds "subReport3" and "dataSource3". All these entries share the monthly template
			// at index 2.
			hijo = new SubReportTO();
			hijo.setJasper(jasperMes);
			hijo.setParametroJasper("subReport"+key);
			hijo.setDataSource(activos);
			hijo.setParametroDataSource("dataSource"+key);
			padre.getSubReports().add(hijo);

		}
		return padre;	
	}
	
	/**
	 * Assembles the single-month balance sheet as one placeholder parent row and two subreports.
	 * Both subreports use the same template, index 1 of the BALANCE_GENERAL list, and are fed by
	 * the first and second data sources of one financial report. As in the accumulative version,
	 * the income statement runs first on a clone, so its result is stored before the balance is
	 * generated.
	 */
	private JasperReportTO preparaBalanceGeneral(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		filtroObj.setIdCuenta(0);
		filtroObj.setIdCuenta2(0);
		// acumulativo is set on the caller's filter before cloning, so both the income-statement
		// clone and the balance sheet are requested in accumulative mode.
		// validarCierreEjercicioAnterior, called inside getEstadoResultados, may still turn it off
		// on the clone.
		filtroObj.setAcumulativo(true);
		FiltroReportesContablesVO filtroObjER = filtroObj.clone();
		filtroObjER.setIdReporte(ReporteContable.ESTADO_RESULTADOS.getId());
		//configuracion default PyG
		String configTO = confBl.getConfiguracionValor("reporteFinancieroCfg1", session);
		filtroObjER.setReporteCfgTotales(configTO);
		getEstadoResultados(filtroObjER, session);
		
		/**
		 * Obtencion de fecha ultima de polizas y creacion de etiqueta
		 * Se crea etiqueta de fecha
		 */
		PolizaBLImp polizaBL =  new PolizaBLImp();
		PolizaTO filtro = new PolizaTO();
		filtro.setIdEjercicio(filtroObj.getIdEjercicio());
		filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
		// ultimoDia is the day label PolizaBLImp returns for the selected month and exercise. It
		// fills the [dia] token of the title below.
		String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtro, session);
		
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);
		// mesLargo comes from MesesBalanza for the numeric month, so filtroMeses must parse to a
		// month that enum can map.
		String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtroObj.getFiltroMeses())).getMesLargo();
		
		ReporteFinancieroBLImp reporteFinBL = new ReporteFinancieroBLImp();
		ReporteFinancieroVO resultado = reporteFinBL.generarReporteFinanciero(filtroObj, session);
		/**
		 * Se obtiene el datasource para el subreporte 
		 */
		ArrayList<ReporteFinancieroRecordVO> dataSource = new ArrayList<>();	
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL.getId(), session);
		StorageRequest subJasper = new StorageRequest(session.getFolderLocal())
				.setRepository(Repository.REPORTS)
				.setFileName(reportes.get(1).getreporte())
				.setRemoteOnly(true);
		/**
		 * se cargan los parametros para el reporte
		 */
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		// [anio] gets the exercise year, [mes] the long month name and [dia] the last day with
		// journal entries. For a title "Al [dia] de [mes]" with last day "28" and month 2, the
		// result is "Al 28 de " followed by MesesBalanza's long name for month 2.
		parametros.put("tituloReporte", filtroObj.getTituloReporte().replace("[anio]", ejercicioTO.getEjercicio()+"").replace("[mes]", mesLargo).replace("[dia]", ultimoDia));
		parametros.put("filtros", filtroObj.getFiltros());
		
		ReporteFinancieroRecordVO dummy = new ReporteFinancieroRecordVO();			
		dataSource.add(dummy);
				
		JasperReportTO padre = new JasperReportTO();
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);
				
		// Both subreports share subJasper. They differ only in their bound names
		// ("subReport1"/"dataSource1" and "subReport2"/"dataSource2") and in which list of the
		// financial report they receive.
		SubReportTO hijo = new SubReportTO();
		hijo.setJasper(subJasper);
		hijo.setParametroJasper("subReport1");
		hijo.setDataSource(resultado.getDatasource1());
		hijo.setParametroDataSource("dataSource1");
		padre.getSubReports().add(hijo);
		hijo = new SubReportTO();
		hijo.setJasper(subJasper);
		hijo.setParametroJasper("subReport2");
		hijo.setDataSource(resultado.getDatasource2());
		hijo.setParametroDataSource("dataSource2");
		padre.getSubReports().add(hijo);
		
		return padre;	
	}
	
	/**
	 * Excel output of the balance sheet. It reads index 0 of the BALANCE_GENERAL template list
	 * through getreporte, the same name the PDF path uses, and prepares the data only after
	 * building both storage requests.
	 */
	private ResultadoWS generaBalanceGeneralExcel(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL.getId(), session);
		StorageRequest jasper = new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName(reportes.get(0).getreporte())
			.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("balance_general_%d.xls");
		JasperReportTO jasperTO = preparaBalanceGeneral(filtroObj, session);

		return generaXLS(jasperTO, jasper, archivoSalida);
	}
	
	/**
	 * PDF output of the balance sheet. The template list must hold index 0 for the parent and
	 * index 1 for the subreport read by preparaBalanceGeneral.
	 */
	private ResultadoWS generaBalanceGeneral(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL.getId(), session);
		StorageRequest jasper = new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName(reportes.get(0).getreporte())
			.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("balance_general_%d.pdf");
		JasperReportTO jasperTO = preparaBalanceGeneral(filtroObj, session);	
		
		return generarPDF(jasperTO, jasper, archivoSalida);
	}
	
	/**
	 * PDF output of the month-by-month balance sheet. The parent template is index 0 of the
	 * BALANCE_GENERAL_ACUMULATIVO list, and preparaBalanceGeneralAcumulativo reads indexes 1 and 2
	 * of the same list.
	 */
	private ResultadoWS generaBalanceGeneralAcumulativo(FiltroReportesContablesVO filtro, DBSessionTO session){
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL_ACUMULATIVO.getId(), session);
		StorageRequest jasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(0).getreporte())
		.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("balance_general_acumulativo_%d.pdf");
		JasperReportTO jasperTO = preparaBalanceGeneralAcumulativo(filtro, session);
		return generarPDF(jasperTO, jasper, archivoSalida);
		
	}
	
	/**
	 * Excel variant of the month-by-month balance sheet. The parent uses the XLS name of index 0,
	 * while the subreports built by preparaBalanceGeneralAcumulativo keep the getreporte names of
	 * indexes 1 and 2.
	 */
	private ResultadoWS generaBalanceGeneralAcumulativoExcel(FiltroReportesContablesVO filtro, DBSessionTO session){
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.BALANCE_GENERAL_ACUMULATIVO.getId(), session);
		StorageRequest jasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(0).getReporteXLS())
		.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("balance_general_acumulativo_%d.xls");
		JasperReportTO jasperTO = preparaBalanceGeneralAcumulativo(filtro, session);

		return generaXLS(jasperTO, jasper, archivoSalida);
	}
	
	/*
	 * ======================================================== ESTADO DE RESULTADOS ========================================================
	 * Estos servicios se ocupan de poder crear el estado de resultados para poder imprimirlo
	 * en caso de ser necesario, esta informacion es la misma que la vistaPrevia solo que se pueden exportar los datos
	*/
	
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo si es acumulativo o no, ejercicio , etc..)
	 * @param session: conexion a BD
	 * @return Estado de resultados o lista vacia si no hay datos
	 */
	public ArrayList<ReporteFinancieroRecordVO> getEstadoResultados(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Forces accumulative mode and cleared account ids on the caller's filter, then lets
		// validarCierreEjercicioAnterior downgrade the mode. It returns only the first data source
		// of the financial report. When the report is null or that list is empty, it returns an
		// empty list. The result is still stored through guardarResultadoEstadoDeResultados, which
		// then records a zero amount.
		ArrayList<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		filtro.setIdCuenta(0);
		filtro.setIdCuenta2(0);
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		filtro.setAcumulativo(true);
		// The returned filter is the same object. It may now have acumulativo reset to false and a
		// warning in its filters text, if the previous exercise is still pending.
		filtro = validarCierreEjercicioAnterior(filtro, session);
		ReporteFinancieroVO reporte =  bl.generarReporteFinanciero(filtro, session);
		
		// Only a non-empty first data source replaces the empty list. The second data source is
		// not used by this getter, unlike getBalanceGeneral and getEstadoResultadosAcumulado.
		if(reporte != null && reporte.getDatasource1() != null && reporte.getDatasource1().size() > 0){
			resultado = reporte.getDatasource1();			
		}
		
		//guardamos el resultado del ejercicio
		guardarResultadoEstadoDeResultados(filtro, resultado, session);
		return resultado;
		
	}
	public ArrayList<ReporteFinancieroRecordVO> getEstadoResultadosAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Combines two runs of the income statement for the same month, one with acumulativo false
		// and one with acumulativo true. Each run's second data source is appended to its first.
		// Every row of the period list then takes, as its acumulado, the monto of the row at the
		// same position in the accumulated list. The caller's filter ends with the
		// ESTADO_RESULTADOS id, and with acumulativo true unless the previous-year check reset it.
		ArrayList<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		ArrayList<ReporteFinancieroRecordVO> acumulado = new ArrayList<ReporteFinancieroRecordVO>();
		filtro.setIdCuenta(0);
		filtro.setIdCuenta2(0);
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		
		filtro.setIdReporte(ReporteContable.ESTADO_RESULTADOS.getId());
		filtro.setAcumulativo(false);
		// The previous-year check runs before each run. When the previous exercise is pending it
		// forces acumulativo back to false on the second run too, so both lists are then computed
		// in the same mode.
		filtro = validarCierreEjercicioAnterior(filtro, session);
		ReporteFinancieroVO reporte =  bl.generarReporteFinanciero(filtro, session);			
		
		filtro.setAcumulativo(true);
		filtro = validarCierreEjercicioAnterior(filtro, session);
		ReporteFinancieroVO reporteAcumulado =  bl.generarReporteFinanciero(filtro, session);
		
		// Both lists must be non-empty for any merging to happen. Otherwise the method returns an
		// empty list and still stores a zero result.
		if(reporteAcumulado != null && reporteAcumulado.getDatasource1() != null && reporteAcumulado.getDatasource1().size() > 0 &&
				reporte != null && reporte.getDatasource1() != null && reporte.getDatasource1().size() > 0){			
			
			if(reporte.getDatasource2() != null){
				reporte.getDatasource1().addAll(reporte.getDatasource2());
			}
				resultado = reporte.getDatasource1();
			
			if(reporte.getDatasource2() != null){
				reporteAcumulado.getDatasource1().addAll(reporteAcumulado.getDatasource2());
			}			
				acumulado = reporteAcumulado.getDatasource1();
			
			// Pairing is by position, so both runs must return rows in the same order and the
			// accumulated list must be at least as long. For example, if the period row at index 4
			// has monto 100 and the accumulated row at index 4 has monto 350, the period row is
			// returned with monto 100 and acumulado 350.
			for(ReporteFinancieroRecordVO item : resultado){				
				int index = resultado.indexOf(item);
				item.setAcumulado(acumulado.get(index).getMonto());
			}			
		}
		
		//guardamos el resultado del ejercicio
		guardarResultadoEstadoDeResultados(filtro, resultado, session);
		return resultado;
		
	}
	
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo si es acumulativo o no y ejercicio, etc.. )
	 * @param session: conexion a la base de datps
	 * @return Estado de Resultados (en objetos para vista previa) o lista vacia si no hay datos
	 * Para Unidad de negocio
	 */
	@SuppressWarnings("ucd")
	public ArrayList<ReporteFinancieroRecordVO> getEstadoResultadosUN(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Business-unit variant. It applies the same forced settings and previous-year check as
		// getEstadoResultados, but it calls generarReporteFinanciero2 and does not store the
		// year's result. Previewing or printing it therefore leaves the stored balance untouched.
		ArrayList<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		filtro.setIdCuenta(0);
		filtro.setIdCuenta2(0);
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		filtro.setAcumulativo(true);
		filtro = validarCierreEjercicioAnterior(filtro, session);
		ReporteFinancieroVO reporte =  bl.generarReporteFinanciero2(filtro, session);
		if(reporte != null && reporte.getDatasource1() != null && reporte.getDatasource1().size() > 0){
			resultado = reporte.getDatasource1();
		}
		return resultado;
		
	}
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo si es acumulativo o no y ejercicio, etc.. )
	 * @param session: conexion a la base de datps
	 * @return Estado de Resultados consolidado por unidades y centros de costos
	 */
	@SuppressWarnings("ucd")
	public ArrayList<ReporteFinancieroProyectosRecordVO> getEstadoResultadosProyecto (FiltroReportesContablesVO filtro, DBSessionTO session){
		// Uses the non-accumulative mode and skips the previous-year check. The consolidated rows
		// from generaUnidadesCentrosCostosConsolidado, called with null as its second argument,
		// are copied into a new ArrayList.
		ArrayList<ReporteFinancieroProyectosRecordVO> resultado = new ArrayList<ReporteFinancieroProyectosRecordVO>();
		filtro.setIdCuenta(0);
		filtro.setIdCuenta2(0);
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		filtro.setAcumulativo(false);
		return new ArrayList<>(bl.generaUnidadesCentrosCostosConsolidado(filtro, null, session));
		
	}
	
	/*
	 * ======================================================== BALANCE GENERAL ========================================================
	 * Estos servicios se ocupan de poder crear el Balance General para poder imprimirlo
	 * en caso de ser necesario, esta informacion es la misma que la vistaPrevia solo que se pueden exportar los datos
	*/
	public ArrayList<ReporteFinancieroRecordVO> getBalanceGeneral(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Runs the income statement first on a validated clone so its result is stored, then
		// generates the balance sheet on the caller's filter. It returns the first data source
		// with the second appended. If the first is empty, the second goes into a fresh list; if
		// both are empty, the list is empty.
		ArrayList<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		filtro.setIdCuenta(0);
		filtro.setIdCuenta2(0);
		filtro.setAcumulativo(true);
		
		FiltroReportesContablesVO filtroObjER = filtro.clone();
		filtroObjER.setIdReporte(ReporteContable.ESTADO_RESULTADOS.getId());
		//configuracion default PyG
		String configTO = confBl.getConfiguracionValor("reporteFinancieroCfg1", session);
		filtroObjER.setReporteCfgTotales(configTO);
		// Validating the clone makes the warning text and acumulativo change land on the clone.
		// The caller's filter gets its own check before the balance sheet is generated.
		filtroObjER = validarCierreEjercicioAnterior(filtroObjER, session);
		getEstadoResultados(filtroObjER, session);
		
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		
		filtro = validarCierreEjercicioAnterior(filtro, session);
		ReporteFinancieroVO reporte =  bl.generarReporteFinanciero(filtro, session);
		
		if(reporte != null && reporte.getDatasource1() != null && reporte.getDatasource1().size() > 0){
			resultado = reporte.getDatasource1();			
		}
		
		// When the first list was non-empty, addAll writes into the financial report's own first
		// list. The returned list and that report object then share the same rows.
		if(reporte != null && reporte.getDatasource2() != null && reporte.getDatasource2().size() > 0){
			resultado.addAll(reporte.getDatasource2());			
		}
		
		return resultado;
	}
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo filtro acumulativo y ejercicio )
	 * @param session: connection a base de datos
	 * @return ArrayList de resultados del reporte
	 */
	public ArrayList<BalanceGeneralAcumuladoVO> getBalanceGeneralAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Calls getBalanceGeneral once for each month from 1 to the month in filtroMeses. Each
		// month's rows are wrapped in a BalanceGeneralAcumuladoVO whose dataField is the month
		// number as text, so filtroMeses "3" gives "1", "2" and "3". Each call also recomputes and
		// stores the income-statement result for that month. The loop writes the report id and
		// month into the caller's filter and leaves the last month there.
		ArrayList<BalanceGeneralAcumuladoVO> resultado = new ArrayList<BalanceGeneralAcumuladoVO>();
		Integer mesFinal = Integer.parseInt(filtro.getFiltroMeses());
		FiltroReportesContablesVO filtroMes = new FiltroReportesContablesVO();
		/**
		 * Arreglo Temporal para almacenar los datos a mostrar por mes
		 */
		ArrayList<ReporteFinancieroRecordVO> datosMes = null;
		/**
		 * se realiza una arbol para almacenar todos los meses con tipo de dato entero como 
		 * llave y lista de datos de reporte para lo que contendra cada lugar
		 */
		Map<Integer, ArrayList<ReporteFinancieroRecordVO>> reporte = new TreeMap<Integer, ArrayList<ReporteFinancieroRecordVO>>();
		for(Integer mes = 1; mes <= mesFinal; mes++){
			filtroMes = new FiltroReportesContablesVO();
			filtroMes = filtro;
			filtroMes.setIdReporte(ReporteContable.BALANCE_GENERAL.getId());
			filtroMes.setFiltroMeses(mes.toString());
			// The previous-year check runs here and again inside getBalanceGeneral on the same
			// object. It depends only on the exercise, so both runs reach the same acumulativo
			// outcome.
			filtroMes = validarCierreEjercicioAnterior(filtroMes, session);
			if(reporte.get(mes) == null){				
				datosMes = new ArrayList<ReporteFinancieroRecordVO>();
				datosMes =  getBalanceGeneral(filtroMes, session);	
			}
			reporte.put(mes, datosMes);
		}
		
		if(reporte.size() > 0){
			BalanceGeneralAcumuladoVO item = new BalanceGeneralAcumuladoVO();
			for(Integer key : reporte.keySet()){
				// getBalanceGeneral returns a list in every path, so each month yields exactly one
				// entry.
				if(reporte.get(key) != null){
					item = new BalanceGeneralAcumuladoVO();
					item.setDataField(key.toString());
					item.setItems(reporte.get(key));
					resultado.add(item);
				}
			}
		}
		
		return resultado;
	}
	
	
	/**
	 * Preparacion de Estado de Resultados para generar el reporte
	 * @param filtroObj: informacion para filtrar informacion para el reporte y para realizar el reporte
	 * @param session: connection a base de datos
	 * @return reporte de estado de resultados
	 */
	public JasperReportTO preparaEstadoResultados(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Prepares the income statement for PDF or Excel. The rows come from getEstadoResultados,
		// so printing also stores the year's result. The title tokens are filled as follows:
		// [anio] with the exercise year, [mes] with the long month name, [dia1] with "1" and
		// [dia2] with the last day that has journal entries in the month. For example, "Del [dia1]
		// al [dia2] de [mes]" with last day "30" becomes "Del 1 al 30 de " plus the month name.
		filtroObj.setIdCuenta(0);
		filtroObj.setIdCuenta2(0);
		
		ArrayList<ReporteFinancieroRecordVO> dataSource = getEstadoResultados(filtroObj, session);
		PolizaBLImp polizaBL =  new PolizaBLImp();
		PolizaTO filtro = new PolizaTO();
		filtro.setIdEjercicio(filtroObj.getIdEjercicio());
		filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
		// The month for the day lookup is parsed from the same filtroMeses text, which
		// getEstadoResultados leaves unchanged.
		String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtro, session);
		
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);
		
		String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtroObj.getFiltroMeses())).getMesLargo();
		
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte().replace("[anio]", ejercicioTO.getEjercicio()+"").replace("[mes]", mesLargo).replace("[dia1]", "1").replace("[dia2]", ultimoDia));
		parametros.put("filtros", filtroObj.getFiltros());
		
		JasperReportTO padre = new JasperReportTO();
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);
		
		return padre;
	}
	public JasperReportTO preparaEstadoResultadosAcumulado(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		// Same layout and title tokens as preparaEstadoResultados, but the rows come from
		// getEstadoResultadosAcumulado, so each row carries both the period amount and the
		// accumulated one. That call also sets the caller's report id to ESTADO_RESULTADOS.
		filtroObj.setIdCuenta(0);
		filtroObj.setIdCuenta2(0);

		ArrayList<ReporteFinancieroRecordVO> dataSource = getEstadoResultadosAcumulado(filtroObj, session);
		PolizaBLImp polizaBL =  new PolizaBLImp();
		PolizaTO filtro = new PolizaTO();
		filtro.setIdEjercicio(filtroObj.getIdEjercicio());
		filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
		String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtro, session);

		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);

		String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtroObj.getFiltroMeses())).getMesLargo();

		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte().replace("[anio]", ejercicioTO.getEjercicio()+"").replace("[mes]", mesLargo).replace("[dia1]", "1").replace("[dia2]", ultimoDia));
		parametros.put("filtros", filtroObj.getFiltros());

		JasperReportTO padre = new JasperReportTO();
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);

		return padre;
	}
	/**
	 * @param filtroObj: informacion para filtrar informacion para el reporte y para realizar el reporte
	 * @param session: connection a base de datos
	 * @return reporte Estado de Resultados para Unidades de Negocio
	 */
        @SuppressWarnings("ucd")
	public JasperReportTO preparaEstadoResultadosUN(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		// Same title handling as the other income-statement preparers, with rows from
		// getEstadoResultadosUN. This path does not store the year's result.
		filtroObj.setIdCuenta(0);
		filtroObj.setIdCuenta2(0);
		ArrayList<ReporteFinancieroRecordVO> dataSource = getEstadoResultadosUN(filtroObj, session);
		/**
		 * Preparacion de la fecha para poder imprimirla con etiqueta (se obtiene el ultimo dia con poliza para hacer la etiqueta)
		 */
		PolizaBLImp polizaBL =  new PolizaBLImp();
		PolizaTO filtro = new PolizaTO();
		filtro.setIdEjercicio(filtroObj.getIdEjercicio());
		filtro.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
		String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtro, session);
		
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO = ejercicioBL.getById(filtroObj.getIdEjercicio(), session);
		String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtroObj.getFiltroMeses())).getMesLargo();
		
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte().replace("[anio]", ejercicioTO.getEjercicio()+"").replace("[mes]", mesLargo).replace("[dia1]", "1").replace("[dia2]", ultimoDia));
		parametros.put("filtros", filtroObj.getFiltros());
		
		JasperReportTO padre = new JasperReportTO();
		padre.setDataSource(dataSource);
		padre.setParametros(parametros);
		return padre;
	}


	
	
	/**
	 * Generador de Reporte Estado de Resultados (PDF) 
	 * @param filtro: filtros para realizar el envio del reporte(incluyendo Ejercicio y mes) 
	 * @param session: Connection a la base de datos
	 * @return reporte generado o respuesta de error.(tipo: ResultadoWS)
	 */
	private ResultadoWS generaEstadoResultados(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// Looks up the template first. When the company has no template, nothing is computed or
		// stored, and the caller gets code 2 with the INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA
		// message.
		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS.getId(), session);	
		
		if(reporte != null){
			StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte.getreporte()).setRemoteOnly(true);
			StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_%d.pdf");	
			JasperReportTO jasper = preparaEstadoResultados(filtro, session);
			return generarPDF(jasper, rutaJasper, rutaSalida);
		}else{
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}
	/**
	 * Accumulated variant. It returns code 2 when no ESTADO_RESULTADOS_ACUMULATIVO template
	 * exists, otherwise the result of generarPDF.
	 */
	private ResultadoWS generaEstadoResultadosAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO.getId(), session);
		if(reporte != null){
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte.getreporte()).setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_acumulado_%d.pdf");

		JasperReportTO jasper = preparaEstadoResultadosAcumulado(filtro, session);
		return generarPDF(jasper, rutaJasper, rutaSalida);
		}else{
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}
        
	/**
	 * 
	 * @param filtro: encapsulado de filtros para optener datos y realizar el reporte
	 * @param session: conexion a la base de datos
	 * @return reporte o mensaje de : sin datos, no encontro reporte para ser impreso. 
	 */
	private ResultadoWS generaEstadoResultadosUN(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// Business-unit variant, with the same code-2 rule for a missing ESTADO_RESULTADOS_UN
		// template.
		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporte = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS_UN.getId(), session);
		if(reporte != null){
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(reporte.getreporte()).setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_un_%d.pdf");

		JasperReportTO jasper = preparaEstadoResultadosUN(filtro, session);
		return generarPDF(jasper, rutaJasper, rutaSalida);
		}else{
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}
	
	/*
	 * ESTADO DE RESULTADOS EXCEL
	 */
	/**
	 * 
	 * @param filtro (filtro para obtener informacion para el reporte
	 * @param session (coneccion a base de datos
	 * @return Archivo solicitado o resultado de informacion no encontrada para el reporte
	 */
	private ResultadoWS generaExcelEstadoResultados(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Chooses the XLS template name when the record has one and falls back to the PDF template
		// name otherwise. A missing template record gives code 2 before any data is prepared.
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporteTO = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS.getId(), session);
		if(reporteTO != null){
			String reporte =  reporteTO.getReporteXLS() != null ? reporteTO.getReporteXLS() : reporteTO.getreporte();
	        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
	            .setRepository(Repository.REPORTS)
	            .setFileName(reporte)
	            .setRemoteOnly(true);
			StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_%d.xls");	
			JasperReportTO jasper = preparaEstadoResultados(filtro, session);
			return generaXLS(jasper, rutaJasper, rutaSalida);
		}else{
			ResultadoWS resultado = new ResultadoWS();
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}
	/**
	 * 
	 * @param filtro (filtro para obtener informacion para el reporte
	 * @param session (coneccion a base de datos
	 * @return Archivo solicitado o resultado de informacion no encontrada para el reporte
	 */
	private ResultadoWS generaExcelEstadoResultadosAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Same XLS-or-PDF fallback, applied to the accumulated template record.
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporteTO = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO.getId(), session);
		if(reporteTO != null){
			String reporte =  reporteTO.getReporteXLS() != null ? reporteTO.getReporteXLS() : reporteTO.getreporte();
	        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
	            .setRepository(Repository.REPORTS)
	            .setFileName(reporte)
	            .setRemoteOnly(true);
			StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_acumulado_%d.xls");
			JasperReportTO jasper = preparaEstadoResultadosAcumulado(filtro, session);
			return generaXLS(jasper, rutaJasper, rutaSalida);
		}else{
			ResultadoWS resultado = new ResultadoWS();
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}
        
	/**
	 * 
	 * @param filtro: encapsulado de filtros para optener datos y realizar el reporte
	 * @param session: conexion a la base de datos
	 * @return reporte o mensaje de : sin datos, no encontro reporte para ser impreso.
	 */
	private ResultadoWS generaExcelEstadoResultadosUN(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// Same XLS-or-PDF fallback for the business-unit template. The output file name pattern is
		// the same one the plain income statement uses.
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO reporteTO = reporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.ESTADO_RESULTADOS_UN.getId(), session);
		if(reporteTO != null){
			String reporte =  reporteTO.getReporteXLS() != null ? reporteTO.getReporteXLS() : reporteTO.getreporte();
	        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
	            .setRepository(Repository.REPORTS)
	            .setFileName(reporte)
	            .setRemoteOnly(true);
			StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("estado_resultados_%d.xls");
			JasperReportTO jasper = preparaEstadoResultadosUN(filtro, session);
			return generaXLS(jasper, rutaJasper, rutaSalida);
		}else{
			ResultadoWS resultado = new ResultadoWS();
			resultado.setResultado(2);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA));
			return resultado;
		}
	}

	/*
	 * ======================================================== BALANZA DE COMPROBACION ========================================================
	 */
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo si es acumulativo o no y ejercicio, etc.. )
	 * @param session: conexion a la base de datos
	 * @return contenido de la balanza de comprobacion por mes (cargos y abonos)
	 */
	public ArrayList<BalanzaComprobacionAcumulativa> getReporteBalanzaComprobacionAcumulativa(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Returns two entries per month, "cargo"+month and "abono"+month, both pointing at the
		// same trial-balance list for that month; filtroMeses "2" yields cargo1, abono1, cargo2,
		// abono2. Each month's list ends with the totals row added by
		// getReporteBalanzaComprobacion. The loop writes the month and acumulativo true into the
		// caller's filter.
		ArrayList<BalanzaComprobacionAcumulativa> resultado = new ArrayList<BalanzaComprobacionAcumulativa>();
		Integer mesFinal = Integer.parseInt(filtro.getFiltroMeses());
		ArrayList<BalanzaCuentaTO> items = null;
		BalanzaComprobacionAcumulativa item = null;
		FiltroReportesContablesVO filtroMes = null;
		for(Integer mes = 1; mes <= mesFinal; mes++){
			filtroMes = new FiltroReportesContablesVO();
			filtroMes = filtro;
			filtroMes.setFiltroMeses(mes.toString());
			filtroMes.setAcumulativo(true);
			items = getReporteBalanzaComprobacion(filtroMes, session);
			
			item = new BalanzaComprobacionAcumulativa();
			item.setDataField("cargo"+mes.toString());
			item.setItems(items);
			resultado.add(item);
			
			item = new BalanzaComprobacionAcumulativa();
			item.setDataField("abono"+mes.toString());
			item.setItems(items);
			resultado.add(item);
		}
		return resultado;
	}
	
	/**
	 * 
	 * @param filtro: Datos para generar el reporte (Ejemplo si es acumulativo o no y ejercicio, etc.. )
	 * @param session: conexion a la base de datos
	 * @return contenido de la balanza de comprobacion con un registro final de totales
	 */
	public ArrayList<BalanzaCuentaTO> getReporteBalanzaComprobacion(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Sums initial balance, charges, credits and final balance over rows whose level equals
		// CuentaNivel.MAYOR only, then appends one totals row at the end. For example, two MAYOR
		// rows with charges 100 and 50 plus a sub-account row with charges 30 give total charges
		// 150. Only the totals row's name and four sums are set.
		ArrayList<BalanzaCuentaTO> resultado = this.getBalanzaComprobacionInfo(filtro, session);
		BigDecimal totalSaldoI = BigDecimal.ZERO;
		BigDecimal totalCargos = BigDecimal.ZERO;
		BigDecimal totalAbonos = BigDecimal.ZERO;
		BigDecimal totalSaldoF = BigDecimal.ZERO;
		for(BalanzaCuentaTO balanzaCta : resultado){
			if(balanzaCta.getNivel() == CuentaNivel.MAYOR.getId()){
				totalSaldoI =  totalSaldoI.add(balanzaCta.getSaldoInicial());
				totalCargos = totalCargos.add(balanzaCta.getCargos());
				totalAbonos = totalAbonos.add(balanzaCta.getAbonos());
				totalSaldoF  = totalSaldoF.add(balanzaCta.getSaldoFinal());			
			}
		}
		BalanzaCuentaTO totales = new BalanzaCuentaTO();
		totales.setNombreCuenta("TOTALES SALDO INICIAL,  CARGOS, ABONOS Y SALDO FINAL: " );
		totales.setSaldoInicial(totalSaldoI);
		totales.setCargos(totalCargos);
		totales.setAbonos(totalAbonos);
		totales.setSaldoFinal(totalSaldoF);
		resultado.add(totales);
		return resultado;
	}
	
	/**
	 * 
	 * @param filtroObj: informacion para filtrar informacion para el reporte y para realizar el reporte
	 * @param session: connection a base de datos
	 * @return saldos de la balanza de comprobacion
	 */
	private ArrayList<BalanzaCuentaTO> getBalanzaComprobacionInfo (FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Thin wrapper over CuentaContableSaldoBLImp.getBalanzaSaldos. The preview and the PDF and
		// Excel preparers use its list as returned.
		ArrayList<BalanzaCuentaTO> resultado = null;
		
		CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
		resultado = cuentaSaldoBL.getBalanzaSaldos(filtroObj, session);
		
		return resultado;
	}
	
	
	
	
	
	private JasperReportTO preparaBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// Builds the month-by-month trial balance as a parent with one placeholder row and a chain
		// of subreports. The chain holds a saldo-inicial subreport from month 1, one subreport per
		// month, and a saldo-final subreport from the last month. For filtroMeses "3" that is
		// subreportSaldoInicial, subreport1 to subreport3 and subreportSaldoFinal, five in all.
		// The BALANZA_COMPROBACION_ACUMULATIVO template list needs indexes 1 to 3 for these
		// subreports.
		JasperReportTO report = new JasperReportTO();
		SubReportTO subReport = null;
		JasperReportTO item = null;
		Integer mesFinal = Integer.parseInt(filtro.getFiltroMeses());
		
		Map<String, Object> parametros = new HashMap<>();
		String mesLargo = null;
		
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes = empresaReporteBL.getEmpresaReportes(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO.getId(), session);
		StorageRequest jasperSaldoInicial =  new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(1).getreporte())
		.setRemoteOnly(true);
		StorageRequest jasperMes =  new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(2).getreporte())
		.setRemoteOnly(true);
		StorageRequest jasperSaldoFinal =  new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(3).getreporte())
		.setRemoteOnly(true);
		/**
		 * propiedades y atributos de arte y armado de subreportes
		 */
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		// The header map is handed to the parent here. Later assignments of new maps to the
		// parametros variable do not change the map the parent already holds.
		report.setParametros(parametros);
		/**
		 * Datasource padre se hace un datasource con un solo elemento (vacio) para que se cree el reporte padre que contendra los reportes subreportes 
		 */
		BalanzaCuentaTO dummy = new BalanzaCuentaTO();
		ArrayList<BalanzaCuentaTO> dataSource = new ArrayList<BalanzaCuentaTO>();
		dataSource.add(dummy);
		report.setDataSource(dataSource);	
		/**
		 * Se trabaja con el fitro de balanza de comprobacion del periodo de este ejercicio
		 */
		FiltroReportesContablesVO filtroMes = filtro.clone();
		// The loop works on a clone, so it leaves the caller's month and acumulativo untouched,
		// unlike the other monthly loops in this class.
		for(Integer mes = 1; mes <= mesFinal; mes++){
			filtroMes.setFiltroMeses(mes.toString());
			filtroMes.setAcumulativo(true);
			/**
			 * Creamos la balanza de comprobacion por mes
			 */
			item = preparaBalanzaComprobacion(filtroMes, session);
			
			// mes is an Integer compared with an int literal, so it is unboxed and compared by
			// value.
			if(mes == 1){
				subReport = new SubReportTO();
				subReport.setDataSource(item.getDataSource());
				subReport.setParametroDataSource("dataSourceSaldoInicial");
				subReport.setParametroJasper("subreportSaldoInicial");
				subReport.setJasper(jasperSaldoInicial);
				parametros = new HashMap<>();
				// The saldo-inicial subreport shows month 1's rows. Its total is month 1's summed
				// initial balance of MAYOR accounts, read from the "saldoInicialDeudor" parameter
				// that preparaBalanzaComprobacion sets.
				parametros.put("totalSaldoInicial", item.getParametros().get("saldoInicialDeudor"));
				subReport.setParametroMap("parametersSaldoInicial");
				subReport.setParametros(parametros);
				report.getSubReports().add(subReport);
			}
			
			subReport = new SubReportTO();
			subReport.setDataSource(item.getDataSource());
			subReport.setParametroDataSource("dataSource"+mes);
			subReport.setParametroJasper("subreport"+mes);
			subReport.setJasper(jasperMes);
			mesLargo = MesesBalanza.mesBalanzafromInt(mes).getMesLargo();
			parametros = new HashMap<>();
			parametros.put("titulo", mesLargo);
			// Each monthly subreport gets its own parameter map, bound as "parameters"+month. The
			// map carries the long month name as its title and that month's charge and credit
			// totals.
			parametros.put("totalCargos", item.getParametros().get("totalCargos"));
			parametros.put("totalAbonos", item.getParametros().get("totalAbonos"));
			subReport.setParametroMap("parameters"+mes);
			subReport.setParametros(parametros);
			report.getSubReports().add(subReport);
			
			// Both sides are Integer objects, so == compares identity here. Both values come from
			// autoboxing, and Integer.valueOf returns cached instances for -128 to 127, so
			// month-sized values match on the last month.
			if(mes == mesFinal){
				subReport = new SubReportTO();
				subReport.setDataSource(item.getDataSource());
				subReport.setParametroDataSource("dataSourceSaldoFinal");
				subReport.setParametroJasper("subreportSaldoFinal");
				subReport.setJasper(jasperSaldoFinal);
				parametros = new HashMap<>();
				// The saldo-final subreport reuses the last month's rows and takes its total from
				// that month's "saldoFinalDeudor" sum.
				parametros.put("totalSaldoFinal", item.getParametros().get("saldoFinalDeudor"));
				subReport.setParametroMap("parametersSaldoFinal");
				subReport.setParametros(parametros);
				report.getSubReports().add(subReport);
			}
		}
		return report;
	}

	private JasperReportTO preparaBalanzaComprobacion(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// Computes the same MAYOR-only sums as getReporteBalanzaComprobacion but passes them as
		// report parameters instead of appending a totals row. The data source therefore holds the
		// account rows only.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		ArrayList<BalanzaCuentaTO> resultado = getBalanzaComprobacionInfo(filtro, session);
		BigDecimal totalSaldoI = BigDecimal.ZERO;
		BigDecimal totalCargos = BigDecimal.ZERO;
		BigDecimal totalAbonos = BigDecimal.ZERO;
		BigDecimal totalSaldoF = BigDecimal.ZERO; 
		for(BalanzaCuentaTO balanzaCta : resultado){
			if(balanzaCta.getNivel() == CuentaNivel.MAYOR.getId()){
				totalSaldoI =  totalSaldoI.add(balanzaCta.getSaldoInicial());
				totalCargos = totalCargos.add(balanzaCta.getCargos());
				totalAbonos = totalAbonos.add(balanzaCta.getAbonos());
				totalSaldoF  = totalSaldoF.add(balanzaCta.getSaldoFinal());			
			}
		}
		
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		parametros.put("tituloReporte", filtro.getTituloReporte());
		parametros.put("filtros", filtro.getFiltros());
		parametros.put("totalCargos", totalCargos);
		parametros.put("totalAbonos", totalAbonos);
		parametros.put("saldoInicialDeudor", totalSaldoI);
		parametros.put("saldoFinalDeudor", totalSaldoF);
		/**
		 * configuracion para crear datasource y creacion de reporte SOLO DATASOURCE
		 */
		JasperReportTO jasper = new JasperReportTO();
		jasper.setParametros(parametros);
		jasper.setDataSource(resultado);
		return jasper;
	}

	/**
	 * PDF trial balance for the month in the filter, built from the single BALANZA_COMPROBACION
	 * template record and preparaBalanzaComprobacion.
	 */
	private ResultadoWS generaBalanzaComprobacion(FiltroReportesContablesVO filtro, DBSessionTO session){
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_COMPROBACION.getId(), session);
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(empresaReporte.getreporte())
            .setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP).setFileName("balanza_comprobacion_%d.pdf");
        JasperReportTO jasper = preparaBalanzaComprobacion(filtro, session);
        return generarPDF(jasper, rutaJasper, rutaSalida);
    }

	/**
	 * 
	 * @param filtro Filtros para generar y filtrar la informacion del reporte
	 * @param session coneccion a la base de datos
	 * @return Reporte tipo excel Balanza de comprobacion o mensaje si no se encontro el reporte
	 */
	public ResultadoWS generaExcelBalanzaComprobacion(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Excel trial balance. It uses the XLS template name when present and the PDF name
		// otherwise.
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_COMPROBACION.getId(), session);
		String reporte =  empresaReporte.getReporteXLS() != null ? empresaReporte.getReporteXLS() : empresaReporte.getreporte();
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(reporte)
            .setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP)
            .setFileName("balanza_comprobacion_%d.xls");
        JasperReportTO jasper = preparaBalanzaComprobacion(filtro, session);
        return generaXLS(jasper, rutaJasper, rutaSalida);
	}
	/**
	 * 
	 * @param filtro Filtros para generar y filtrar la informacion del reporte
	 * @param session coneccion a la base de datos
	 * @return Reporte tipo PDF Balanza de comprobacion Acumulada o mensaje si no se encontro el reporte
	 */
	public ResultadoWS generaBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtro, DBSessionTO session){
		// PDF month-by-month trial balance. The parent template is the
		// BALANZA_COMPROBACION_ACUMULATIVO record from getEmpresaReporteByIdTipoComprobante, and
		// the subreport templates come from the list read in preparaBalanzaComprobacionAcumulada.
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO.getId(), session);
		String reporte =  empresaReporte.getreporte() != null ? empresaReporte.getreporte() : empresaReporte.getreporte();
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(reporte)
            .setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP)
            .setFileName("balanza_comprobacion_acumulado_%d.pdf");
        JasperReportTO jasper = preparaBalanzaComprobacionAcumulada(filtro, session);
        return generarPDF(jasper, rutaJasper, rutaSalida);
	}
	/**
	 * 
	 * @param filtro Filtros para generar y filtrar la informacion del reporte
	 * @param session coneccion a la base de datos
	 * @return Reporte tipo excel Balanza de comprobacion Acumulada o mensaje si no se encontro el reporte
	 */
	public ResultadoWS generaExcelBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtro, DBSessionTO session){
		// Excel variant with the XLS-or-PDF fallback for the parent template; the subreports keep
		// their getreporte names.
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO.getId(), session);
		String reporte =  empresaReporte.getReporteXLS() != null ? empresaReporte.getReporteXLS() : empresaReporte.getreporte();
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reporte)
		.setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP)
            .setFileName("balanza_comprobacion_acumulado_%d.xls");
        JasperReportTO jasper = preparaBalanzaComprobacionAcumulada(filtro, session);
        return generaXLS(jasper, rutaJasper, rutaSalida);
	}

        /*
	 * ======================================================== REPORTE DE MOVIMIENTOS AUXILIARES ========================================================
	 */
	
	private ArrayList<ArrayList<AuxiliarMovimientosVO>> procesaAuxiliarMovimientos(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Splits the ledger movements from PolizaBLImp into one list per account, starting a new
		// list each time idCuenta changes. Each movement's saldoFinal becomes a running balance:
		// the account's initial balance plus charges minus credits, movement by movement. Example:
		// account A starts at 100 with a charge of 50, then a credit of 30. Account B starts at 0
		// with a final movement charging 20. The result is [A: 150, 120] and [B: 20]. A null or
		// empty result gives an empty list of groups.
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<AuxiliarMovimientosVO> resultado = polizaBL.getAuxiliarMovimientosCuenta(filtroObj, session);		
		/**
		 * Obtencion de la informacion de movimientos auxiliares
		 */
		ArrayList<ArrayList<AuxiliarMovimientosVO>> arreglosMovsCta = new ArrayList<>();
		/**
		 * Proceso para capturar el cambio de cuenta y quitar saltos o colocar los saltos de cuentas si ya cambio de cuenta
		 */
		if(resultado!= null && resultado.size() >  0){
			// idCuenta starts at 0, so the "idCuenta > 0" part of the break test keeps the first
			// row from flushing an empty group. saldo is a double, and each saldoFinal is built
			// from it with new BigDecimal(double).
			Integer idCuenta = 0;
			double saldo =0;
			/**
			 * Obtencion del saldo inicial (tomado del primer registro desde la base de datos) para calcular saldo desde el primer movimiento
			 */
			if(resultado.size() > 0){
				saldo = resultado.get(0).getSaldoInicial().doubleValue();
			}
			/**
			 * arreglo de movimiento final con saldo ya calculado
			 */
			ArrayList<AuxiliarMovimientosVO> auxArray = new ArrayList<>();
			// The last row's movement id marks the end of the data. A row whose id equals it is
			// never added by the general step at the bottom of the loop, only by one of the two
			// branches inside the break block.
			int ultimoMovimiento =  resultado.get(resultado.size()-1).getIdMovimiento();
			/**
			 * Se realiza un proceso de tabla para generar los saltos y el calculado del saldo del movimiento que se operara
			 * Los movimientos pueden estar desordenados pero por idcuenta si lo estan ya que el procedimienot de base de datos debe de estar ordenado por idcuenta
			 */
			for(AuxiliarMovimientosVO auxRecord : resultado){
				/**
				 * Se realiza el salto de cuenta cuando cambia la cuenta o se llega al ultimo movimiento
				 */
				if(idCuenta.intValue() != auxRecord.getIdCuenta().intValue() && idCuenta > 0 || auxRecord.getIdMovimiento() == ultimoMovimiento ){
					/**
					 * Si el movimiento coincide con el ultimo en el registro y pertenece a la misma cuenta realizar la operacion
					 * el saldo saldo final se realiza con el operador de suma del saldo y el cargo menos el abono.
					 * Ingresar saldo final en el movimiento
					 */
					if(auxRecord.getIdMovimiento() == ultimoMovimiento && idCuenta.intValue() ==  auxRecord.getIdCuenta().intValue()){
						// Handles a last row in the same account as the row before it: the row is
						// added to the open group with its running balance, and the group is
						// flushed just below.
						saldo = saldo + auxRecord.getCargos().doubleValue() - auxRecord.getAbonos().doubleValue();
						auxRecord.setSaldoFinal(new BigDecimal(saldo));
						auxArray.add(auxRecord);
					}
					/*
					 * si los siguientes elementos se cumplen  se baja el total el saldo actual pasa a ser saldo final para poder agregar saldo 
					 * dar un salto y agregar saldo inicial
					 */
					arreglosMovsCta.add((ArrayList<AuxiliarMovimientosVO>) auxArray.clone());
					// The group is copied with clone before the list variable is replaced. Each
					// stored group is therefore its own list, while the movement objects are
					// shared with the input list.
					auxArray = new ArrayList<AuxiliarMovimientosVO>();
					saldo = auxRecord.getSaldoInicial().doubleValue();//al siguiente cambio de cuenta para la nueva cuenta le pasamos su saldo inicial 
					// Handles a last row in a different account: after the previous account's
					// group is flushed, the row forms a one-element group whose running balance
					// starts from its own initial balance.
					if(auxRecord.getIdMovimiento() == ultimoMovimiento && idCuenta.intValue() !=  auxRecord.getIdCuenta().intValue()){
						/**
						 * Si el movimiento coincide el ultimo en el registro y la cuenta que le sigue ya no seria del mismo tipo realizar la operacion
						 * el saldo saldo final se realiza con el operador de suma del saldo y el cargo menos el abono.
						 * Ingresar saldo final en el movimiento
						 */
						saldo = saldo + auxRecord.getCargos().doubleValue() - auxRecord.getAbonos().doubleValue();
						auxRecord.setSaldoFinal(new BigDecimal(saldo));
						auxArray.add(auxRecord);
						arreglosMovsCta.add((ArrayList<AuxiliarMovimientosVO>) auxArray.clone());
					}
				}
				// Every other row is added after the break check. The row that caused an account
				// change thus becomes the first element of the new group, with saldo already reset
				// to its own initial balance.
				if(auxRecord.getIdMovimiento() != ultimoMovimiento){
					saldo = saldo + auxRecord.getCargos().doubleValue() - auxRecord.getAbonos().doubleValue();
					auxRecord.setSaldoFinal(new BigDecimal(saldo));
					auxArray.add(auxRecord);
				}				
				// idCuenta is updated only at the end, so the next row's break test compares
				// against the current row's account.
				idCuenta = auxRecord.getIdCuenta();
			}
		}
		return arreglosMovsCta;
		
	}
	
	/**
	 * 
	 * @param filtroObj filtro para generar el reporte (Como ejemplo Ejercicio - y parametros excel, etc)
	 * @param session connection a la base de datos
	 * @return Lista de cuentas contables para realizar un reporte de registros existentes en cuentas contables
	 */
        public ArrayList<CuentaContableVO> getReporteCuentasContables(FiltroReportesContablesVO filtroObj, DBSessionTO session){
            // Returns the same list that preparaCuentasContables uses for the printed chart of
            // accounts.
            CuentaContableBLImp bl = new CuentaContableBLImp();
            return bl.getListadoCuentasContables(filtroObj, session);
        }
	/**
	 * 
	 * @param filtroObj filtro para generar el reporte (Como ejemplo Ejercicio - y parametros excel, etc)
	 * @param session connection a la base de datos
	 * @return Lista de movimientos de auxiliares para realizar un reporte de registros existentes en polizas agrupadas por cuentas contables
	 */
	public ArrayList<AuxiliarMovimientosVO> getReporteAuxiliarMovimientos(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Preview form of the ledger: each account group from procesaAuxiliarMovimientos gets a
		// header row before it and a totals row after it, and all groups are joined into one list.
		// Example: account number "101" and name "Caja" with charges 50 and 0 and credits 0 and
		// 30. The header reads "101 Caja" and the footer "Cuenta 101 TOTAL Cargos y Abonos", with
		// charges 50 and credits 30.
		ArrayList<AuxiliarMovimientosVO> resultado = new  ArrayList<AuxiliarMovimientosVO>();
		ArrayList<ArrayList<AuxiliarMovimientosVO>> arreglos = procesaAuxiliarMovimientos(filtroObj, session);
		
		for(ArrayList<AuxiliarMovimientosVO> arreglo :  arreglos){
			String cuentaNombre = "";
			BigDecimal saldoInicial = null;
			BigDecimal cargos = BigDecimal.ZERO;
			BigDecimal abonos = BigDecimal.ZERO;
			for(AuxiliarMovimientosVO mov : arreglo){
				if(cuentaNombre.isEmpty()){
					cuentaNombre = mov.getNoCuenta()  + " "+ mov.getNombreCuenta();
				}
				// The header's initial balance is taken from the first movement of the group only;
				// later movements do not change it.
				if(saldoInicial == null){
					saldoInicial = BigDecimal.ZERO;
					saldoInicial = saldoInicial.add(mov.getSaldoInicial());
				}
				cargos = cargos.add( mov.getCargos());
				abonos = abonos.add( mov.getAbonos());
			}
			AuxiliarMovimientosVO movInicial = new AuxiliarMovimientosVO();
			AuxiliarMovimientosVO movFinal = new AuxiliarMovimientosVO();
			
			movInicial.setDescripcion(cuentaNombre);
			// The header row stores the initial balance in its saldoFinal field and leaves charges
			// and credits unset.
			movInicial.setSaldoFinal(saldoInicial);
			
			// The account number is recovered by splitting the header text on spaces and taking
			// the first piece, so a number containing a space would be cut at that space.
			movFinal.setDescripcion("Cuenta " + cuentaNombre.split(" ")[0] + " TOTAL Cargos y Abonos");
			movFinal.setCargos(cargos);
			movFinal.setAbonos(abonos);
			
			// Inserting at index 0 changes the group list itself, which procesaAuxiliarMovimientos
			// builds fresh for this call.
			arreglo.add(0, movInicial);
			arreglo.add(movFinal);
			
			resultado.addAll(arreglo);
		}
		return resultado;
		
	}
	/**
	 * 
	 * @param filtroObj (filtros para buscar informacion para imprimir reporte
	 * @param session (coneccion a base de datos
	 * @return PDF o mensaje de no se encontro reporte de auxiliares
	 */
	private ResultadoWS generaAuxilarMovimientos(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// PDF of the ledger, built from preparaReporteAuxiliarMovimientos; the template name comes
		// from the REPORTE_AUXILIAR record.
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_AUXILIAR.getId(), session);
		JasperReportTO jasper = preparaReporteAuxiliarMovimientos(filtroObj, session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName(empresaReporte.getreporte()).setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("auxiliar_movimientos_%d.pdf");
		
		return generarPDF(jasper, rutaJasper, rutaSalida);
	}
	/**
	 * 
	 * @param filtro (filtros para buscar informacion para imprimir reporte
	 * @param session (coneccion a base de datos
	 * @return Excel o mensaje de no se encontro reporte de auxiliares
	 */
	public ResultadoWS generaExcelAuxiliarMovimientos(FiltroReportesContablesVO filtro, DBSessionTO session){
		EmpresaReporteBL empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte = empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.REPORTE_AUXILIAR.getId(), session);
		String reporte =  empresaReporte.getReporteXLS() != null ? empresaReporte.getReporteXLS() : empresaReporte.getreporte();
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(reporte)
            .setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP)
            .setFileName("auxiliar_movimientos_%d.xls");
        JasperReportTO jasper = preparaReporteAuxiliarMovimientos(filtro, session);
        return generaXLS(jasper, rutaJasper, rutaSalida);
	}
	/**
	 * 
	 * @param filtroObj (filtros para buscar informacion para imprimir reporte
	 * @param session (coneccion a base de datos
	 * @return datasource para reporte de auxiliares
	 */
	private JasperReportTO preparaReporteAuxiliarMovimientos(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Joins the account groups from procesaAuxiliarMovimientos in order, without the header
		// and totals rows that getReporteAuxiliarMovimientos adds for preview. Printed and Excel
		// output therefore carry only movement rows with running balances.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		ArrayList<ArrayList<AuxiliarMovimientosVO>> arreglos = procesaAuxiliarMovimientos(filtroObj, session);
		ArrayList<AuxiliarMovimientosVO> dataSource = new ArrayList<>();
		for(ArrayList<AuxiliarMovimientosVO> arreglo: arreglos){
			dataSource.addAll(arreglo);
		}
		Map<String, Object> parametros = null;
		parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte());
		parametros.put("filtros", filtroObj.getFiltros());
		JasperReportTO jasper = new JasperReportTO();
		jasper.setDataSource(dataSource);
		jasper.setParametros(parametros);
		return jasper;
	}
	
	
	
	
	
	/*
	 * ======================================================== MOTORES de REPORTES ========================================================
	 */
	private ResultadoWS generaXLS(JasperReportTO jasper, StorageRequest rutaJasper, StorageRequest rutaSalida) {
		// Wraps one report in a one-element list for the list-based exporter call. The no-data
		// branch of that method is reached only when a null or empty list is passed to it
		// directly.
		ArrayList<JasperReportTO> jaspers = new ArrayList<>();
		jaspers.add(jasper);
		return generaXLS(jaspers, rutaJasper, rutaSalida);
	}
	
	/**
	 * On success it returns code 1 with the output path from rutaSalida.getPathForFileSystem. A
	 * null or empty list gives code 0 with a fixed message. An ExporterException gives code 0 with
	 * the fixed text below, and a NoDataException gives code 0 with the exception's own message.
	 */
	private ResultadoWS generaXLS(ArrayList<JasperReportTO> reportData, StorageRequest rutaJasper, StorageRequest rutaSalida) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		ExcelExporter exporter = new ExcelExporter();
		try{
			if(reportData != null && reportData.size() > 0){
				exporter.generaXLS(reportData, rutaJasper, rutaSalida);
				resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
			}else{
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("No hay movimientos para el filtro aplicado.");
			}
		}catch (ExporterException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
        } catch (NoDataException e) {
        	resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
        }
		return resultadoWS;
	}
	
	/**
	 * Stamps a "fecha" parameter into each report's map with the current date in
	 * DateUtils.FORMAT_EEEE_dd_MMM_yyyy, then hands the whole list to PdfExporter with one
	 * template request and one output request. Every prepara method in this class sets a parameter
	 * map, so the put has a map to write into. Success returns code 1 and the output path.
	 */
	private ResultadoWS generarPDF(ArrayList<JasperReportTO> jaspers, StorageRequest rutaJasper, StorageRequest rutaSalida) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		PdfExporter enginePdf = new PdfExporter();
		try {
			GeneralUtils genUtils = new GeneralUtils();
			// Throwing here routes the empty case through the same catch handling as exporter
			// failures. Both end as code 0 with the same message.
			if(genUtils.listIsEmpty(jaspers)){
				throw new NoDataException("No hay datos para este reporte.");
			} else {
				//agregamos fecha de creacion a cada reporte
				for(JasperReportTO jasper : jaspers){
					DateUtils utils = new DateUtils();
					String fecha = utils.formatFecha(DateUtils.getFechaActual(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
					jasper.getParametros().put("fecha", fecha);
				}				
				enginePdf.generaPDF(jaspers, rutaJasper, rutaSalida);
				resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
			}
        } catch (ExporterException e) {
        	resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
        } catch (NoDataException e) {
        	resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
        }
		return resultadoWS;
	}
	
	/**
	 * Single-report wrapper, matching the one used for Excel.
	 */
	private ResultadoWS generarPDF(JasperReportTO jasper, StorageRequest rutaJasper, StorageRequest rutaSalida) {
		ArrayList<JasperReportTO> jaspers  = new ArrayList<>();
		jaspers.add(jasper);		
		return generarPDF(jaspers, rutaJasper, rutaSalida);
	}
	
	
	
	/*
	 * ======================================================== Reporte LISTADO DE POLIZAS DETALLADO ========================================================
	 */
	private JasperReportTO preparaListadoPolizasDetallado(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Builds the detailed journal-entry listing for the exercise, month and entry type in the
		// filter. Each movement of each entry becomes one row, stamped with its entry's long month
		// name, day, number, description and totals. Each row is also labelled with the business
		// unit, cost centre and project found in lookup maps loaded once per call. A movement
		// whose id is 0 or less, or missing from the map, keeps that label unset.
		PolizaDetalladaBLImp polizaDetalladaBLImp = new PolizaDetalladaBLImp();
		List<DetallePolizaTO> polizas = polizaDetalladaBLImp.getPolizasDetalladasMes(filtroObj.getIdEjercicio(), filtroObj.getFiltroMeses(), filtroObj.getIdTipoPoliza(), session);
		/**
		 * obtencion de informacion complementaria para los objetos
		 * Obteneción de mapeo de centro de costos en para legibilidad
		 */
		CentroCostoBLImp centrosBL = new CentroCostoBLImp();
		HashMap<Integer, CentroCostoTO> hmCentrosC = new  HashMap<>();
		hmCentrosC = centrosBL.getCentrosCostosMap(session); 
		/**
		 * Obtención de mapeo de proyectos para legibilidad
		 */
		ProyectoBl proyectoBl = new ProyectoBl();
		HashMap<Integer, Proyecto> hmProyectoC = new  HashMap<>();
		// All projects are loaded with an empty FiltroProyecto and keyed by id; if two share an
		// id, the later one in the list wins.
		proyectoBl.getProyectosBySearch(new FiltroProyecto(), session).stream().forEach(proyecto -> hmProyectoC.put(proyecto.getId(), proyecto));
		/**
		 * Obtención de mapeo de Unidades de Negocio
		 */
		UnidadNegocioBLImp unidadesBL =  new UnidadNegocioBLImp();
		HashMap<Integer, UnidadNegocioTO> hmUnidades = new HashMap<>();
		hmUnidades = unidadesBL.getUnidadesMap(session);
		Map<String, Object> parametros = null;
		
		ArrayList<MovimientoTO> movimientos = new ArrayList<>();
		/**
		 * Creacion de datos para tabla de polizas movimientos
		 */
		parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte());
		parametros.put("filtros", filtroObj.getFiltros());
		JasperReportTO reporte = new JasperReportTO();
		// creacion listado de movimientos con objeto Movimiento transporte TO
		for(DetallePolizaTO poliza:polizas){
			for(MovimientoPolizaTO movimientoP:poliza.getMovimientos()){
			//ingresar datos de polizas
				movimientoP.getMovimiento().setMesPoliza(MesesBalanza.mesBalanzafromInt(poliza.getMes()).getMesLargo());
				movimientoP.getMovimiento().setDiaPoliza(poliza.getDia().toString());
				movimientoP.getMovimiento().setNoPoliza(poliza.getNumero());
				movimientoP.getMovimiento().setDescripcionPoliza(poliza.getDescripcion());
				// The entry's total charge and credit are copied onto each of its movements, so
				// every row of the same entry repeats the same totals.
				movimientoP.getMovimiento().setTotalCargo(poliza.getCargo());
				movimientoP.getMovimiento().setTotalAbono(poliza.getAbono());
				
				/**
				 * Proceso Unidad de Negocio
				 */
				if(movimientoP.getMovimiento().getIdUnidad() > 0 && hmUnidades.containsKey(movimientoP.getMovimiento().getIdUnidad())){
					
					// Labels follow the pattern "[clave] descripcion"; a unit with key "N1" and
					// description "Norte" is shown as "[N1] Norte". Cost centres use the same
					// pattern, and projects put the project name in the brackets.
					movimientoP.getMovimiento().setUnidadNombre(
							String.format("[%s] %s",
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getClaveUN(), 
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getDescripcion()));
				}
				/**
				 * Proceso Centro de Costo
				 */
				if(movimientoP.getMovimiento().getIdCentro() > 0 && hmCentrosC.containsKey(movimientoP.getMovimiento().getIdCentro())){
					movimientoP.getMovimiento().setCentroNombre(
							String.format("[%s] %s",
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getClaveCC(),
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getDescripcion()));
				}
				/**
				 * Proceso Proyecto
				 */
				if(movimientoP.getMovimiento().getIdProyecto() > 0 && hmProyectoC.containsKey(movimientoP.getMovimiento().getIdProyecto())){
					movimientoP.getMovimiento().setProyectoNombre(
							String.format("[%s] %s",
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getNombre(),
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getDescripcion()));
				}
				movimientos.add(movimientoP.getMovimiento());
			}
		}
		//ingresando al reporte listado de movimientos
		reporte.setDataSource(movimientos);
		reporte.setParametros(parametros);
		return reporte;
	}
	
	/**
	 * Single-entry version used by generaReportePolizaDetallado. It loads one entry with its
	 * movements by id and flattens them like the listing. Here the month is stored as its number
	 * in text, and labels are prefixed with "UN: ", "CC: " or "Proyecto: ".
	 */
	private JasperReportTO preparaReportePolizaDetallado(FiltroReportesContablesVO filtroObj, Integer idPoliza, DBSessionTO session) {
		PolizaBLImp polizaBL =  new PolizaBLImp();
		CentroCostoBLImp centrosBL = new CentroCostoBLImp();
		/**
		 * Obteneción de mapeo de centro de costos en para legibilidad
		 */
		HashMap<Integer, CentroCostoTO> hmCentrosC = new  HashMap<>();
		hmCentrosC = centrosBL.getCentrosCostosMap(session); 
		/**
		 * Obtención de mapeo de proyectos para legibilidad
		 */
		ProyectoBl proyectoBl = new ProyectoBl();
		HashMap<Integer, Proyecto> hmProyectoC = new  HashMap<>();
		proyectoBl.getProyectosBySearch(new FiltroProyecto(), session).stream().forEach(proyecto -> hmProyectoC.put(proyecto.getId(), proyecto));
		/**
		 * Obtención de mapeo de Unidades de Negocio
		 */
		UnidadNegocioBLImp unidadesBL =  new UnidadNegocioBLImp();
		HashMap<Integer, UnidadNegocioTO> hmUnidades = new HashMap<>();
		hmUnidades = unidadesBL.getUnidadesMap(session);
		
		ArrayList<DetallePolizaTO> polizas = new ArrayList<DetallePolizaTO>();
		polizas.add(polizaBL.getPolizasMovimientosReporte(idPoliza, session));
		Map<String, Object> parametros = null;
		JasperReportTO reporte = new JasperReportTO();
		parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte());
		parametros.put("filtros", filtroObj.getFiltros());
		ArrayList<MovimientoTO> movimientos = new ArrayList<>();
		for(DetallePolizaTO poliza:polizas){
			for(MovimientoPolizaTO movimientoP:poliza.getMovimientos()){
				movimientoP.getMovimiento().setNoPoliza(poliza.getNumero());
				movimientoP.getMovimiento().setMesPoliza(poliza.getMes().toString());
				movimientoP.getMovimiento().setDescripcionPoliza(poliza.getDescripcion());
				movimientoP.getMovimiento().setDiaPoliza(poliza.getDia().toString());
				movimientoP.getMovimiento().setTotalCargo(poliza.getCargo());
				movimientoP.getMovimiento().setTotalAbono(poliza.getAbono());
				
				if(movimientoP.getMovimiento().getIdUnidad() > 0 && hmUnidades.containsKey(movimientoP.getMovimiento().getIdUnidad())){
					// The prefix already ends with a space and the format adds another. Unit key
					// "N1" with description "Norte" therefore yields "UN:  [N1] Norte", with two
					// spaces after the colon.
					movimientoP.getMovimiento().setUnidadNombre(
							String.format("%s [%s] %s",
							"UN: ",
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getClaveUN(), 
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getDescripcion()));
				}
				if(movimientoP.getMovimiento().getIdCentro() > 0 && hmCentrosC.containsKey(movimientoP.getMovimiento().getIdCentro())){
					movimientoP.getMovimiento().setCentroNombre(
							String.format("%s [%s] %s",
							"CC: ",
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getClaveCC(),
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getDescripcion()));
				}
				
				if(movimientoP.getMovimiento().getIdProyecto() > 0 && hmProyectoC.containsKey(movimientoP.getMovimiento().getIdProyecto())){
					movimientoP.getMovimiento().setProyectoNombre(
							String.format("%s [%s] %s",
							"Proyecto: ",
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getNombre(),
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getDescripcion()));
				}
				movimientos.add(movimientoP.getMovimiento());
			}
		}
		//ingresando al reporte listado de movimientos 
		reporte.setDataSource(movimientos);
		reporte.setParametros(parametros);
		return reporte;
	}
	
	/**
	 * Excel form of the detailed listing, with the same flattening and prefixed labels as the
	 * single-entry version. Its entries come from PolizaBLImp.getPolizasMes rather than
	 * PolizaDetalladaBLImp, and the month is stored as its number in text.
	 */
	private JasperReportTO preparaListadoPolizasDetalladoExcel(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		PolizaBLImp polizaBL =  new PolizaBLImp();
		
		/**
		 * Obteneción de mapeo de centro de costos en para legibilidad
		 */
		CentroCostoBLImp centrosBL = new CentroCostoBLImp();
		HashMap<Integer, CentroCostoTO> hmCentrosC = new  HashMap<>();
		hmCentrosC = centrosBL.getCentrosCostosMap(session); 
		/**
		 * Obtención de mapeo de proyectos para legibilidad
		 */
		ProyectoBl proyectoBl = new ProyectoBl();
		HashMap<Integer, Proyecto> hmProyectoC = new  HashMap<>();
		proyectoBl.getProyectosBySearch(new FiltroProyecto(), session).stream().forEach(proyecto -> hmProyectoC.put(proyecto.getId(), proyecto));
		/**
		 * Obtención de mapeo de Unidades de Negocio
		 */
		UnidadNegocioBLImp unidadesBL =  new UnidadNegocioBLImp();
		HashMap<Integer, UnidadNegocioTO> hmUnidades = new HashMap<>();
		hmUnidades = unidadesBL.getUnidadesMap(session);
		ArrayList<DetallePolizaTO> polizas =  polizaBL.getPolizasMes(filtroObj.getIdEjercicio(), filtroObj.getFiltroMeses(), filtroObj.getIdTipoPoliza(), session);
		Map<String, Object> parametros = null;
		JasperReportTO reporte = new JasperReportTO();
		parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte());
		parametros.put("filtros", filtroObj.getFiltros());
		ArrayList<MovimientoTO> movimientos = new ArrayList<>();
		for(DetallePolizaTO poliza:polizas){
			for(MovimientoPolizaTO movimientoP:poliza.getMovimientos()){
				movimientoP.getMovimiento().setNoPoliza(poliza.getNumero());
				movimientoP.getMovimiento().setMesPoliza(poliza.getMes().toString());
				movimientoP.getMovimiento().setDescripcionPoliza(poliza.getDescripcion());
				movimientoP.getMovimiento().setDiaPoliza(poliza.getDia().toString());
				movimientoP.getMovimiento().setTotalCargo(poliza.getCargo());
				movimientoP.getMovimiento().setTotalAbono(poliza.getAbono());
				
				if(movimientoP.getMovimiento().getIdUnidad() > 0 && hmUnidades.containsKey(movimientoP.getMovimiento().getIdUnidad())){
					movimientoP.getMovimiento().setUnidadNombre(
							String.format("%s [%s] %s",
							"UN: ",
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getClaveUN(), 
							hmUnidades.get(movimientoP.getMovimiento().getIdUnidad()).getDescripcion()));
				}
				if(movimientoP.getMovimiento().getIdCentro() > 0 && hmCentrosC.containsKey(movimientoP.getMovimiento().getIdCentro())){
					movimientoP.getMovimiento().setCentroNombre(
							String.format("%s [%s] %s",
							"CC: ",
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getClaveCC(),
							hmCentrosC.get(movimientoP.getMovimiento().getIdCentro()).getDescripcion()));
				}
				
				if(movimientoP.getMovimiento().getIdProyecto() > 0 && hmProyectoC.containsKey(movimientoP.getMovimiento().getIdProyecto())){
					movimientoP.getMovimiento().setProyectoNombre(
							String.format("%s [%s] %s",
							"Proyecto: ",
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getNombre(),
							hmProyectoC.get(movimientoP.getMovimiento().getIdProyecto()).getDescripcion()));
				}
				movimientos.add(movimientoP.getMovimiento());
			}
		}
		
		//ingresando al reporte listado de movimientos
		reporte.setDataSource(movimientos);
		reporte.setParametros(parametros);
		return reporte;
	}
	
	/**
	 * 
	 * @param filtroObj (filtros para obtener las informacion general para el reporte de poliza individual
	 * @param session (Coneccion a base de datos
	 * @return Reporte del listado de polizas o controlado si ocurrio alguna excepcion o no hay datos
	 */
	public ResultadoWS generaListadoPolizasExcel(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Excel listing of journal entries. The template is the XLS name of the LISTADO_POLIZAS
		// record, with no fallback to the PDF name.
		EmpresaReporteBL  empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte =  empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.LISTADO_POLIZAS.getId(), session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(empresaReporte.getReporteXLS())
		.setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("listado_polizas%d.xls");
		JasperReportTO jasper = preparaListadoPolizas(filtroObj, session);
		return generaXLS(jasper, rutaJasper, rutaSalida);
	}
	
	/**
	 * 
	 * @param filtroObj (filtros para obtener las informacion general para el reporte de poliza individual
	 * @param session (Coneccion a base de datos
	 * @return Reporte del listado de polizas o controlado si ocurrio alguna excepcion o no hay datos
	 */
	public ResultadoWS generaListadoPolizas(FiltroReportesContablesVO filtro, DBSessionTO session){
		// PDF listing of journal entries, one row per entry as returned by
		// PolizaBLImp.getListadoPolizas.
		EmpresaReporteBL  empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte =  empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.LISTADO_POLIZAS.getId(), session);
        StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(empresaReporte.getreporte())
            .setRemoteOnly(true);
        StorageRequest rutaSalida = new StorageRequest(session)
            .setRepository(Repository.TMP).setFileName("listado_polizas_%d.pdf");
        JasperReportTO jasper = preparaListadoPolizas(filtro, session);
        return generarPDF(jasper, rutaJasper, rutaSalida);
    }
	
	/**
	 * 
	 * @param filtroObj (filtros para obtener las informacion general para el reporte de poliza individual
	 * @param session (Coneccion a base de datos
	 * @return Configuracion de Reporte
	 */
	private JasperReportTO preparaListadoPolizas(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// The entries go to the report as they come, one DetallePolizaTO per row, without
		// flattening their movements.
		PolizaBLImp polizaBL =  new PolizaBLImp();
		ArrayList<DetallePolizaTO> polizas =  polizaBL.getListadoPolizas(filtroObj.getIdEjercicio(), filtroObj.getFiltroMeses(), filtroObj.getIdTipoPoliza(), session);
		Map<String, Object> parametros = null;
		parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtroObj.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtroObj.getEmpresaNombre());
		parametros.put("empresaRFC", filtroObj.getEmpresaRFC());
		parametros.put("tituloReporte", filtroObj.getTituloReporte());
		parametros.put("filtros", filtroObj.getFiltros());
		JasperReportTO reporte = new JasperReportTO();
		//Obtencion de las polizas para el reporte con  objeto: DetallePoliza
		reporte.setDataSource(polizas);
		reporte.setParametros(parametros);
		return reporte;
	}
	
	/**
	 * 
	 * @param idPoliza (id de la poliza que se imprimira el reporte
	 * @param filtroObj (filtros a obtener como por ejemplo parametros de nombres y fecha
	 * @param xls (si se requiere reporte excel
	 * @param session (coneccion a base de datos
	 * @return (resultado del reporte PDF o excel) o mensaje controlado si ocurrio algun error o no hay datos para el filtro optenido o el id 
	 */
	public ResultadoWS generaReportePolizaDetallado(Integer idPoliza, Boolean xls, FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Prints one entry as either Excel or PDF. The xls flag picks the template name, the file
		// extension and the exporter, and it is unboxed, so it must not be null. The month, day
		// and labels come from preparaReportePolizaDetallado.
		EmpresaReporteBL  empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte =  empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId(), session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(xls ? empresaReporte.getReporteXLS() : empresaReporte.getreporte())
		.setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session)
		.setRepository(Repository.TMP)
		.setFileName("listado_polizas_detallado_%d."+(xls?"xls":"pdf"));
		JasperReportTO jasper = preparaReportePolizaDetallado(filtroObj, idPoliza, session);
		if(xls){			
			return generaXLS(jasper, rutaJasper, rutaSalida);
		}
		return generarPDF(jasper, rutaJasper, rutaSalida);
	}
	/**
	 * 
	 * @param filtroObj (filtros para obtener las informacion general para el reporte de poliza individual
	 * @param session (Coneccion a base de datos
	 * @return Reporte del listado de polizas detallado Excel
	 */
	private ResultadoWS generaListadoPolizasDetalladoExcel(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// Excel detailed listing, built from preparaListadoPolizasDetalladoExcel, whose data
		// source differs from the one the PDF listing uses.
		EmpresaReporteBL  empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte =  empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId(), session);
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(empresaReporte.getReporteXLS())
		.setRemoteOnly(true);
		StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("listado_polizas_detallado_%d.xls");
		JasperReportTO jasper = preparaListadoPolizasDetalladoExcel(filtroObj, session);
		return generaXLS(jasper, rutaJasper, rutaSalida);
	}
	
	/**
	 * 
	 * @param filtroObj (filtros para obtener las informacion general para el reporte de poliza individual
	 * @param session (Coneccion a base de datos
	 * @return Reporte del listado de polizas detallado PDF
	 */
	private ResultadoWS generaListadoPolizasDetallado(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		
		// PDF detailed listing; the month in each row is the long name from MesesBalanza.
		EmpresaReporteBL  empresaReporteBL = new EmpresaReporteBLImp();
		EmpresaReporteTO empresaReporte =  empresaReporteBL.getEmpresaReporteByIdTipoComprobante(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId(), session);
          StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
            .setRepository(Repository.REPORTS)
            .setFileName(empresaReporte.getreporte())
            .setRemoteOnly(true);
          StorageRequest rutaSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("listado_polizas_detallado_%d.pdf");
          JasperReportTO jasper = preparaListadoPolizasDetallado(filtroObj, session);
          return generarPDF(jasper, rutaJasper, rutaSalida);
	}
	
	/*
	 * ======================================================== Reporte SAT DATA para colocar en SAT ========================================================
	 */
	
    private ResultadoWS generaCatalogoCuentasXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        // Exports the chart of accounts for SAT. It looks up the export record for the exercise,
        // month and XML_CUENTAS_CONTABLES type, and returns code 2 with a message when none is
        // found or its id is 0 or less. Otherwise the whole result comes from CatalogoCuentas.
        // CatalogoCuentas receives the export id, account level, RFC, exercise year as text,
        // month, the fixed "1.3" argument and the acumulativo flag.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        // The month is parsed from filtroMeses here, so a non-numeric month throws before any
        // export lookup. The exercise year text passed on later comes from getEjercicio,
        // separately from the exercise id.
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(), Integer.parseInt(filtroObj.getFiltroMeses()), TipoExportacionSAT.XML_CUENTAS_CONTABLES.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación de Catálogo no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            CatalogoCuentas catalogoCuentas = new CatalogoCuentas();
            resultadoWS = catalogoCuentas.exportarCatalogoXML(exportacion.getIdExportacion(),
                    filtroObj.getCuentaNivel(), filtroObj.getEmpresaRFC(),
                    filtroObj.getEjercicio().toString(), filtroObj.getFiltroMeses(),
                    "1.3", filtroObj.getAcumulativo(), session);
        }
        return resultadoWS;
    }

    /**
     * Same lookup pattern for the POLIZAS export type. DetallePolizas takes the RFC, exercise year
     * as text, month and exercise id, but no account level or acumulativo flag.
     */
    private ResultadoWS generaListadoPolizasXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(),
                Integer.parseInt(filtroObj.getFiltroMeses()),
                TipoExportacionSAT.POLIZAS.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación de Pólizas no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            DetallePolizas detallePoliza = new DetallePolizas();
            resultadoWS = detallePoliza.exportarCatalogoXML(exportacion.getIdExportacion(),
                    filtroObj.getEmpresaRFC(), filtroObj.getEjercicio().toString(),
                    filtroObj.getFiltroMeses(), filtroObj.getIdEjercicio(), "1.3",
                    session);
        }
        return resultadoWS;
    }

    /**
     * Same lookup pattern for XML_CUENTAS_SALDOS. BalanzaCuentas also receives the account level
     * and the acumulativo flag.
     */
    private ResultadoWS generaBalanzaComprobacionXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(),
                Integer.parseInt(filtroObj.getFiltroMeses()),
                TipoExportacionSAT.XML_CUENTAS_SALDOS.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación de Saldos no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            BalanzaCuentas balanza = new BalanzaCuentas();
            resultadoWS = balanza.exportarBalanzaXML(exportacion.getIdExportacion(), filtroObj.getCuentaNivel(), filtroObj.getEmpresaRFC(),
                    filtroObj.getEjercicio().toString(), filtroObj.getFiltroMeses(),
                    filtroObj.getIdEjercicio(), "1.3", filtroObj.getAcumulativo(), session);
        }
        return resultadoWS;
    }
    /**
     * Same lookup pattern for XML_AUXILIAR_CUENTAS. AuxiliarCuentas receives the account level but
     * no acumulativo flag.
     */
    private ResultadoWS generaAuxiliarCuentasXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(),
                Integer.parseInt(filtroObj.getFiltroMeses()), TipoExportacionSAT.XML_AUXILIAR_CUENTAS.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación de auxiliar de cuentas no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            AuxiliarCuentas auxiliarCuentas = new AuxiliarCuentas();
            resultadoWS = auxiliarCuentas.exportarAuxiliarCuentasXML(exportacion.getIdExportacion(), filtroObj.getCuentaNivel(), 
                    				filtroObj.getEmpresaRFC(), filtroObj.getEjercicio().toString(), 
                    				filtroObj.getFiltroMeses(), filtroObj.getIdEjercicio(), "1.3", session);
        }
        return resultadoWS;
    }
    /**
     * Same lookup pattern for XML_AUXILIAR_FOLIOS. AuxiliarFolios receives no account level.
     */
    private ResultadoWS generaAuxiliarFoliosXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(),
                Integer.parseInt(filtroObj.getFiltroMeses()), TipoExportacionSAT.XML_AUXILIAR_FOLIOS.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación de auxiliar de cuentas no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            AuxiliarFolios auxiliarFolios = new AuxiliarFolios();
            resultadoWS = auxiliarFolios.exportarAuxiliarFoliosXML(
                                        exportacion.getIdExportacion(), filtroObj.getEmpresaRFC(),
                    				filtroObj.getEjercicio().toString(), filtroObj.getFiltroMeses(), 
					filtroObj.getIdEjercicio(), "1.3", session);
        }
        return resultadoWS;
    }
    
    /**
     * Same lookup pattern for the DIOT export type; ReporteDIOT needs only the export id.
     */
    private ResultadoWS generaReporteDIOTXML(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(),
                Integer.parseInt(filtroObj.getFiltroMeses()), TipoExportacionSAT.DIOT.getId(), session);
        if (exportacion == null || exportacion.getIdExportacion() <= 0) {
            resultadoWS.setResultado(2);
            resultadoWS.setMensaje("Exportación para DIOT no ha sido generada para el Ejercicio y Mes Seleccionado.");
        } else {
            ReporteDIOT reporteDIOT = new ReporteDIOT();
            resultadoWS = reporteDIOT.generaReporteDIOTTXT(exportacion.getIdExportacion(), session);
        }
        return resultadoWS;
    }
    
    /**
     * Public variant for a caller that already holds an export id. It skips the status lookup and
     * calls ReporteDIOT directly, so it produces no code-2 message.
     */
    public ResultadoWS generaReporteDIOTXML(Integer idExportacion, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        ReporteDIOT reporteDIOT = new ReporteDIOT();
        resultadoWS = reporteDIOT.generaReporteDIOTTXT(idExportacion, session);
        return resultadoWS;
    }
    
        /*
	 * ======================================================== Reporte Flujo de efectivo ========================================================
	 */
        
        public ResultadoWS generaReporteFlujosEfectivo(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		// PDF cash-flow listing; the template is index 0 of the REPORTE_FLUJOS_EFECTIVO list.
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.REPORTE_FLUJOS_EFECTIVO.getId(), session);
		StorageRequest jasper = new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName(reportes.get(0).getreporte())
			.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("flujo_efectivo_%d.pdf");
		JasperReportTO jasperTO = preparaReporteFlujosEfectivo(filtroObj, session);	
		return generarPDF(jasperTO, jasper, archivoSalida);
	}
	
	/**
	 * Excel variant, using the XLS name of the same index-0 record.
	 */
	public ResultadoWS generaReporteFlujosEfectivoExcel(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		List<EmpresaReporteTO> reportes =  reporteBL.getEmpresaReportes(ReporteContable.REPORTE_FLUJOS_EFECTIVO.getId(), session);
                StorageRequest jasper = new StorageRequest(session.getFolderLocal())
		.setRepository(Repository.REPORTS)
		.setFileName(reportes.get(0).getReporteXLS())
		.setRemoteOnly(true);
		StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("flujo_efectivo_%d.xls");
		JasperReportTO jasperTO = preparaReporteFlujosEfectivo(filtroObj, session);
		return generaXLS(jasperTO, jasper, archivoSalida);
	}

        
        /**
         * Converts each cash-flow record into a VO and adds text versions of its date and five
         * amounts. The date uses DateUtils.READABLE_FORMAT and the amounts use the signed money
         * format; the VO's numeric fields remain next to the strings. No export record, or no
         * rows, gives an empty list.
         */
        public ArrayList<ReporteFlujosExportacionSatVO> getReporteFlujoEfectivo(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		
                ArrayList<ReporteFlujosExportacionSatVO> resultado = new ArrayList<>();
                ArrayList<ReporteFlujosExportacionSatTO> info = getReporteFlujoEfectivoInfo(filtroObj, session);		
		if(info != null && info.size() > 0){
			for(ReporteFlujosExportacionSatTO reporteFlujoTO : info){
				ReporteFlujosExportacionSatVO reporteFlujoVO = new ReporteFlujosExportacionSatVO(reporteFlujoTO);
                                reporteFlujoVO.setStrFecha(DateUtils.READABLE_FORMAT.format(reporteFlujoVO.getFecha()));
                                reporteFlujoVO.setStrSubtotal(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getSubtotal()));
                                reporteFlujoVO.setStrIva(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIva()));
                                reporteFlujoVO.setStrIvaRetencion(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIvaRetencion()));
                                reporteFlujoVO.setStrIsrRetencion(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIsrRetencion()));
                                reporteFlujoVO.setStrTotal(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getTotal()));
				resultado.add(reporteFlujoVO);
			}
		}
		
		return resultado;
	}
	
	/**
	 * Finds the latest REPORTE_FLUJOS_EFECTIVO export for the exercise and month and loads its
	 * rows for the session's company. Without a usable export, it returns the empty list created
	 * at the start.
	 */
	private ArrayList<ReporteFlujosExportacionSatTO> getReporteFlujoEfectivoInfo(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		
		ArrayList<ReporteFlujosExportacionSatTO> resultado = new ArrayList<>();

		ExportacionSatTO exportacion = getUltimaExportacionEjercicioMes(filtroObj.getIdEjercicio(), Integer.parseInt(filtroObj.getFiltroMeses()), TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId(), session);
		if (exportacion == null || exportacion.getIdExportacion() <= 0) {    	   
	    	}else{

				ReporteFlujosExportacionSatBLImp reporteFlujosBL = new ReporteFlujosExportacionSatBLImp();
				
				ReporteFlujosExportacionSatTO entity  = new ReporteFlujosExportacionSatTO();
				entity.setIdEmpresa(session.getIdEmpresa());
				entity.setIdExportacion(exportacion.getIdExportacion());

				resultado = reporteFlujosBL.getByEntity(entity, session);
		}
		return resultado;
		
	}

	/*
	 * ======================================================== Catalogo de Saldos Iniciales ========================================================
	 */
    /**
     * Genera la catalogo para importacion de saldos iniciales y lo almacena en la carpeta temporal del servidor
     * @param session sesión del cliente
     * @return Archivo con la información del Catálogo o un error si no encuentra las polizas
     */
    public ResultadoWS exportarCatalogoBaseSaldosIniciales(DBSessionTO session) {
        // Writes a CSV template that lists every account with zero balances, for the
        // initial-balance import. Each row has four quoted fields, with a space between the third
        // field's closing quote and its comma, e.g. "101","Caja","0" ,"0". Rows are separated by
        // CRLF, with none after the last. The file gets the fixed name saldosIniciales.csv in the
        // session's TMP repository. An empty catalogue returns code 0 with no message and writes
        // nothing.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
        ArrayList<SaldosInicialesRecordVO> saldosIniciales = cuentaBL.getCatalogoCompletoImportacion(session);
        StringBuilder out = new StringBuilder();
        int numReg = 0;
        if (saldosIniciales.size() > 0) {
            for (SaldosInicialesRecordVO saldo : saldosIniciales) {
                out.append("\"" + saldo.getNoCuenta() + "\"," //No Cuenta
                        + "\"" + saldo.getNombre() + "\"," //Nombre Cuenta
                        + "\"" + "0" + "\" ,"           //Saldo Inicial
                        + "\"" + "0" + "\"");           //Saldo Final
                // numReg counts the rows already written, so a line break follows every row except
                // the one at index size-1.
                if (numReg != saldosIniciales.size() - 1) {
                    out.append("\r\n");
                }
                numReg++;
            }
            try {
                StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("saldosIniciales.csv");
                // IOUtils.toInputStream turns the built text into a UTF-8 stream. A
                // StorageException leaves code 0 with an error message; other exceptions propagate
                // to the caller.
                Storage.getInstance().putFile(new StoragePutRequest(archivoSalida, IOUtils.toInputStream(out.toString(), "UTF-8")));
                resultadoWS.setResultado(1);
                resultadoWS.setMensaje(archivoSalida.getPathForFileSystem());
            } catch (StorageException e) {
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("Error al generar archivo Saldos Iniciales" + ".Storage Exception");
            }
        }
        return resultadoWS;
    }

    /**
     * Genera la catalogo para importacion de saldos iniciales y lo almacena en la carpeta temporal del servidor
     * @param idEjercicio Ejercicio a almacenar iniciales
     * @param session sesión del cliente
     * @return Archivo con la información del Catálogo o un error si no encuentra las polizas
     */
    public ResultadoWS exportarCatalogoSaldosInicialesEjercicio(Integer idEjercicio, DBSessionTO session) {
        // Same CSV layout and file name as the zero-balance template. Here the last two fields
        // carry each account's cargo and abono for the exercise, formatted with
        // FormatUtilities.FORMATO_DECIMAL. Both export methods write to the name
        // saldosIniciales.csv.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(0);
        CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
        ArrayList<SaldosInicialesRecordVO> saldosIniciales = cuentaSaldoBL.getSaldosMesImportacion(idEjercicio, session);
        StringBuilder out = new StringBuilder();
        int numReg = 0;
        if (saldosIniciales.size() > 0) {
            for (SaldosInicialesRecordVO saldo : saldosIniciales) {
                out.append("\"" + saldo.getNoCuenta() + "\"," //No Cuenta
                        + "\"" + saldo.getNombre() + "\"," //Nombre Cuenta
                        + "\"" + FormatUtilities.FORMATO_DECIMAL.format(saldo.getCargo()) + "\" ," //Saldo Inicial
                        + "\"" + FormatUtilities.FORMATO_DECIMAL.format(saldo.getAbono()) + "\""); //Saldo Final
                if (numReg != saldosIniciales.size() - 1) {
                    out.append("\r\n");
                }
                numReg++;
            }
            try {
                StorageRequest archivoSalida = new StorageRequest(session).setRepository(Repository.TMP).setFileName("saldosIniciales.csv");
                Storage.getInstance().putFile(new StoragePutRequest(archivoSalida, IOUtils.toInputStream(out.toString(), "UTF-8")));
                resultadoWS.setResultado(1);
                resultadoWS.setMensaje(archivoSalida.getPathForFileSystem());
            } catch (StorageException e) {
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("Error al generar archivo Saldos Iniciales" + ".Storage Exception");
            }
        }
        return resultadoWS;
    }

    /**
     * Obtiene la exportación de tipo de archivo con estatus AJUSTE, ENVIADO o BORRADOR
     * para el ejercicio y mes selecionado
     * @param idEjercicio Ejercicio de la balanza
     * @param mes Mes que se generará la balanza
     * @param idTipoExportacionSAT Tipo de exportacion
     * @param session sesión del cliente
     * @return Regresa la última exportación con estatus AJUSTE, si existe o ENVIADO, o BORRADOR
     */
    private ExportacionSatTO getUltimaExportacionEjercicioMes(Integer idEjercicio, Integer mes,Integer idTipoExportacionSAT, 
    							DBSessionTO session) {
        // Picks the export for an exercise, month and file type by status priority: AJUSTE first,
        // then ENVIADO, then BORRADOR. Within the first status that returns rows, it uses the last
        // element of the list from getByEntity. For example, with no AJUSTE record and two ENVIADO
        // records, the second ENVIADO one is returned even if BORRADOR records exist. Null means
        // no match in any of the three statuses.
        ExportacionSatTO exportacion = null;
        ExportacionSatBLImp exportacionBL = new ExportacionSatBLImp();
        ExportacionSatTO exportacionTO = new ExportacionSatTO();
        exportacionTO.setIdExportacion(0);
        exportacionTO.setIdEstatusExportacion(EstatusExportacion.AJUSTE.getId());
        exportacionTO.setIdEjercicio(idEjercicio);
        exportacionTO.setMes(mes);
        exportacionTO.setIdTipoArchivo(idTipoExportacionSAT);
        // The same TO is reused for all three queries; only its status changes between them.
        ArrayList<ExportacionSatTO> arrayExportaciones = exportacionBL.getByEntity(exportacionTO, session);
        if (arrayExportaciones.size() == 0) {
            exportacionTO.setIdEstatusExportacion(EstatusExportacion.ENVIADO.getId());
            arrayExportaciones = exportacionBL.getByEntity(exportacionTO, session);
        }
        if (arrayExportaciones.size() == 0) {
            exportacionTO.setIdEstatusExportacion(EstatusExportacion.BORRADOR.getId());
            arrayExportaciones = exportacionBL.getByEntity(exportacionTO, session);
        }
        if (arrayExportaciones != null && arrayExportaciones.size() > 0) {
            exportacion = arrayExportaciones.get(arrayExportaciones.size() - 1);
        }
        return exportacion;
    }
    
    /**
     * Stores the income-statement result as the month's balance of the account registered under
     * the special name "RESULTADO DEL EJERCICIO". The amount is the last non-zero monto found
     * scanning the rows from the end; montos 500, -200, 300, 0 give 300. A result of 0 or more is
     * written as a credit with a negative final balance: 300 becomes credits 300 and final -300. A
     * loss is written as a charge with a positive final balance: -120 becomes charges 120 and
     * final 120.
     */
    private void guardarResultadoEstadoDeResultados(FiltroReportesContablesVO filtro,ArrayList<ReporteFinancieroRecordVO> reporteData, DBSessionTO session){
		
		BigDecimal utilidadPerdida = BigDecimal.ZERO;
		//tomamos el ultimo monto distinto de cero del estado de resultados
		for(int i = reporteData.size() - 1; i >= 0; i--){
			ReporteFinancieroRecordVO item = reporteData.get(i);
			// Rows with a null monto are skipped. The absolute-value test accepts both profit and
			// loss rows as candidates.
			if(item.getMonto() != null &&  Math.abs(item.getMonto().doubleValue()) > 0.00){
				utilidadPerdida = item.getMonto();
				break;
			}
		}
		
		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("RESULTADO DEL EJERCICIO");
		CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
		// The special account is found by its exact name. When it is missing or its id is 0 or
		// less, nothing is written.
		CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);
					
		if(cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0){			
			
			CuentaContableSaldoTO cuentaSaldoTO = new CuentaContableSaldoTO();
			cuentaSaldoTO.setIdEjercicio(filtro.getIdEjercicio());
			// The month comes from filtroMeses, so the balance is stored for the month being
			// reported. In the monthly balance-sheet loops this runs once for each month.
			cuentaSaldoTO.setMes(Integer.parseInt(filtro.getFiltroMeses()));
			cuentaSaldoTO.setIdCuenta(cuentaEspTO.getIdCuenta());
			cuentaSaldoTO.setSaldoInicial(BigDecimal.ZERO);
			// Zero falls into this branch, so an empty statement is written as zero credits and a
			// zero final balance.
			if(utilidadPerdida.doubleValue() >= 0){
				cuentaSaldoTO.setCargos(BigDecimal.ZERO);
				cuentaSaldoTO.setAbonos(utilidadPerdida);
				cuentaSaldoTO.setSaldoFinal(utilidadPerdida.multiply(new BigDecimal(-1)));
			}else{
				cuentaSaldoTO.setCargos(new BigDecimal(Math.abs(utilidadPerdida.doubleValue())));
				cuentaSaldoTO.setAbonos(BigDecimal.ZERO);
				cuentaSaldoTO.setSaldoFinal(new BigDecimal(Math.abs(utilidadPerdida.doubleValue())));
			}
			
			CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
			//primero eliminamos cualquier cuenta saldo previa para el ejercicio y mes
			cuentaSaldoBL.delete(cuentaSaldoTO, session);
			//luego reinsertamos el saldo como si fuera nuevo
			cuentaSaldoBL.insert(cuentaSaldoTO, session);
		}
	}

	/**
	 * Looks up the current exercise by id and the previous one by its year minus one. If the
	 * previous exercise is pending closure, the filters text is replaced by a warning and
	 * acumulativo is set to false. If it has only a partial closure, a warning is appended to the
	 * existing filters text and acumulativo stays as it was. Any other status changes nothing. The
	 * same object is changed and returned.
	 */
	private FiltroReportesContablesVO validarCierreEjercicioAnterior(FiltroReportesContablesVO filtro, DBSessionTO session){
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioAct = ejercicioBL.getById(filtro.getIdEjercicio(), session);
		// The previous exercise is found by numeric year, not by id, so the lookup relies on
		// exercise years being consecutive values.
		EjercicioTO ejercicioAnt = ejercicioBL.getByYear(ejercicioAct.getEjercicio() - 1, session);
		// The company's first year has none before it, and so no balances of it to warn about.
		if(ejercicioAnt == null){
			return filtro;
		}
		// The pending branch overwrites the filters text, so in that case any filter description
		// the caller set no longer appears in the report header.
		if(ejercicioAnt.getIdEstatus() ==  TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId()){
			filtro.setFiltros("<b>ADVERTENCIA:</b> El ejercicio Anterior no tiene cierre PARCIAL o DEFINITIVO.<br>Los reportes no Muestran Saldos Acumulados del Ejercicio Anterior.");
			filtro.setAcumulativo(false);
		}else if(ejercicioAnt.getIdEstatus() ==  TipoCierreEjercicio.CIERRE_PARCIAL.getId()){
			filtro.setFiltros(filtro.getFiltros() + "<br><b>ADVERTENCIA:</b> El ejercicio Anterior tiene cierre PARCIAL unicamente.");
		}
		return filtro;
	}
	
}

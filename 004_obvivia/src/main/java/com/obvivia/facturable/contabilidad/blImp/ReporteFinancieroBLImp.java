/*
 * Builds financial statement reports from account balances, using a per-report configuration of
 * groups, rubros and main accounts, and stores generated rows as history detail so later requests
 * can reuse them. generarReporteFinanciero loads the report and its totals-formula setting, reuses
 * the stored detail while its history header is vigente, and otherwise rebuilds it through
 * generaReporteFinanciero, saving each row under column 1 or 2 before reading the rows back.
 * generaReporteFinanciero2 builds a group, rubro and main-account tree from business-unit and
 * cost-center balances and flattens it through desglosarReubrosReporteFinanciero. Both generators
 * add amounts into one mutable totals map keyed "G" plus a group id or "R" plus a rubro id.
 * Formula rows parsed by generarFormulasReporteFinanciero are then evaluated against that map by
 * generarTotalesReporteFinanciero; generaUnidadesCentrosCostosConsolidado separately lists one
 * project's income and cost-center spending.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.contabilidad.daoImp.ReporteFinancieroDAOImp;
import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.TipoLineaReporteFinanciero;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.DetalleReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.to.UnidadNCentroCSaldoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroGrupoVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroVO;
import com.obvivia.facturable.custom.coexsa.bl.PresupuestoBl;
import com.obvivia.facturable.custom.coexsa.bl.ProyectoBl;
import com.obvivia.facturable.custom.coexsa.dao.PresupuestoConsumoDao;
import com.obvivia.facturable.custom.coexsa.dao.ProyectoPartidaAvanceDao;
import com.obvivia.facturable.custom.coexsa.model.PresupuestoConsumo;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for ReporteFinancieroTO whose only field is a DAO; report generation creates its
 * collaborating BL and DAO objects inside each call, so no state carries over between calls except
 * what is written to the database.
 */
public class ReporteFinancieroBLImp implements GenericBL<ReporteFinancieroTO> {
	
	private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroBLImp.class);
	
	/**
	 * Single DAO instance shared by the CRUD methods of this object.
	 */
	private ReporteFinancieroDAOImp  dao = new ReporteFinancieroDAOImp();
	
	/**
	 * The CRUD methods pass straight to the DAO; only delete catches exceptions.
	 */
	@Override
	public ReporteFinancieroTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id,session);
	}

	@Override
	public ArrayList<ReporteFinancieroTO> getByEntity(ReporteFinancieroTO entity, DBSessionTO session) {
		return dao.getByEntity(entity,  session);
	}

	@Override
	public ResultadoWS insert(ReporteFinancieroTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
		
	}


	@Override
	public ResultadoWS update(ReporteFinancieroTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ReporteFinancieroTO entity, DBSessionTO session) {
		// The result starts with valor 0 so that, if the DAO throws, the caller gets valor 0 plus
		// the exception message instead of an exception.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			return dao.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

	/**
	 * Returns a report for one fiscal year, month and acumulativo flag, served from the stored
	 * history detail. The detail is rebuilt when no history header exists, when the stored one is
	 * not vigente, or when forzarRegeneracion is true; in every path that leaves a vigente header,
	 * the returned rows are read back from storage so the caller's account level and movement
	 * filters are applied there.
	 */
	public ReporteFinancieroVO generarReporteFinanciero(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		
		ReporteFinancieroVO reporteVO = new ReporteFinancieroVO();
		
		ReporteFinancieroBLImp reporteBL = new ReporteFinancieroBLImp();
		// The report definition supplies the id for the config key, the doble-column flag and,
		// inside generaReporteFinanciero, the layout and line styles.
		ReporteFinancieroTO reporte = reporteBL.getById(filtroObj.getIdReporte(), session);
		
		ConfiguracionBLImp confBl = new ConfiguracionBLImp();
		// The setting under "reporteFinancieroCfg" plus the report id holds the space-separated
		// totals formulas; it is put on the filter because generarFormulasReporteFinanciero reads
		// it from there, and the clone made below inherits it.
		String configTO = confBl.getConfiguracionValor("reporteFinancieroCfg" + reporte.getIdReporteFinanciero(),session);
		
		filtroObj.setReporteCfgTotales(configTO);
		
		HistoricoReporteFinancieroTO find = new HistoricoReporteFinancieroTO();
		find.setIdEjercicio(filtroObj.getIdEjercicio());
		find.setIdReporteFinanciero(filtroObj.getIdReporte());
		// filtroMeses must hold a single integer here; any other text makes parseInt throw
		// NumberFormatException before any history is read.
		find.setMes(Integer.parseInt(filtroObj.getFiltroMeses()));
		find.setAcumulativo(filtroObj.getAcumulativo());
		
		HistoricoReporteFinancieroBLImp historicoRepBL = new HistoricoReporteFinancieroBLImp();
		
		DetalleHistoricoReporteFinancieroBLImp detalleHistoricoRepBL = new DetalleHistoricoReporteFinancieroBLImp();
		// The history header is looked up by year, report, month and acumulativo together; when
		// several match, only the first returned row is used.
		ArrayList<HistoricoReporteFinancieroTO> arrayHistorico = historicoRepBL.getByEntity(find, session);
		
		HistoricoReporteFinancieroTO registroHistorico = null;
	
		if ((arrayHistorico != null)
			&& (arrayHistorico.size() > 0)) {
			registroHistorico = arrayHistorico.get(0);
		}

		// Forcing regeneration only clears vigente on the in-memory header; the block below then
		// rebuilds the detail and the update at its end stores the header as vigente again.
		if ((registroHistorico != null)
		    && (registroHistorico.getIdHistorico() > 0)
		    && ((filtroObj.getForzarRegeneracion() != null)
		        && (filtroObj.getForzarRegeneracion() == true))) {
			registroHistorico.setVigente(false);
		}
		
		if ( (registroHistorico == null)
			 || (registroHistorico.getIdHistorico() <= 0)
			 || (registroHistorico.getVigente() == false)			
			) {
			// A new header is inserted only when none exists or its id is 0; the insert result's
			// valor becomes the id under which all detail rows are saved.
			if ( (registroHistorico == null)
				 || (registroHistorico.getIdHistorico() == 0) ){
				ResultadoWS resultado = historicoRepBL.insert(find, session);
				find.setIdHistorico(resultado.getValor());
				registroHistorico = find;
			}			
			
			//Inicia proceso para generar reportes, en la columna uno
			FiltroReportesContablesVO filtroObj2 = filtroObj.clone();
			// The stored snapshot is built with movement filtering off and account level 3, so it
			// keeps every row down to level 3; the caller's own conMovimientos and cuentaNivel are
			// applied later when the rows are read back, and the clone leaves the caller's filter
			// untouched.
			filtroObj2.setConMovimientos(false);			
			filtroObj2.setCuentaNivel(3);
			reporteVO = generaReporteFinanciero(filtroObj2, reporte, session);
			
			// imprime Detalle en historico
			detalleHistoricoRepBL.deleteByIdHistorico(registroHistorico.getIdHistorico(), session);
			// Existing detail for this header was deleted just before, so regenerated rows replace
			// the old ones instead of being appended to them; column-1 rows are saved with column
			// number 1.
			if ( (reporteVO.getDatasource1() != null)
					 && (reporteVO.getDatasource1().size() > 0) 
					 ) {
				for (ReporteFinancieroRecordVO reporteRecord : reporteVO.getDatasource1()) {
					DetalleHistoricoReporteFinancieroTO insertDetalleRep = new DetalleHistoricoReporteFinancieroTO(registroHistorico.getIdHistorico(), 1, reporteRecord);
					detalleHistoricoRepBL.insert(insertDetalleRep, session);
				}
			}
			
			// Genera informacion de la columna dos del reportes financieros
			if ( (reporte.getDobleCol() == true) 
				&& (reporteVO.getDatasource2() != null)
				&& (reporteVO.getDatasource2().size() > 0) 
				){				
				// Column-2 rows are stored only for double-column reports, each tagged with column
				// number 2.
				for (ReporteFinancieroRecordVO reporteRecord : reporteVO.getDatasource2()) {
					DetalleHistoricoReporteFinancieroTO insertDetalleRep = new DetalleHistoricoReporteFinancieroTO(registroHistorico.getIdHistorico(), 2, reporteRecord);
					detalleHistoricoRepBL.insert(insertDetalleRep, session);
				}				
			}			
			// Saving the header as vigente lets the next request for the same year, report, month
			// and acumulativo flag skip regeneration and read these rows directly.
			registroHistorico.setVigente(true);
			historicoRepBL.update(registroHistorico, session);
		}
		// This block also runs right after regeneration and replaces the freshly generated
		// datasources with the stored rows, so both paths return data filtered the same way.
		if ((registroHistorico != null)
			&& (registroHistorico.getIdHistorico() != null)
			&& (registroHistorico.getIdHistorico() > 0) 
			&& (registroHistorico.getVigente() == true)	
			) {						
			 // Column-1 detail is read back filtered by the caller's cuentaNivel and
			 // conMovimientos, then each stored row is turned back into a record.
			 ArrayList<DetalleHistoricoReporteFinancieroTO> registrosDetalleHistorico = detalleHistoricoRepBL.getByIdHistorico(registroHistorico.getIdHistorico(), 1, filtroObj.getCuentaNivel(), filtroObj.getConMovimientos(), session);			
			 
			//Genera layout de la columna 1 del reporte
			 ArrayList<ReporteFinancieroRecordVO> reporteRecords = new ArrayList<ReporteFinancieroRecordVO>();						
			 for (DetalleHistoricoReporteFinancieroTO registroDetalleHistorico : registrosDetalleHistorico) {
				 reporteRecords.add(new ReporteFinancieroRecordVO(registroDetalleHistorico));
			 }			
			 reporteVO.setDatasource1(new ArrayList<ReporteFinancieroRecordVO>());
			 reporteVO.getDatasource1().addAll(reporteRecords);
			 
			 // Column 2 is reloaded only for double-column reports; otherwise datasource2 keeps
			 // whatever the report object already held.
			 if (reporte.getDobleCol() == true) {
				//Genera layout de la columna 2 del reporte
				 registrosDetalleHistorico = detalleHistoricoRepBL.getByIdHistorico(registroHistorico.getIdHistorico(), 2, filtroObj.getCuentaNivel(), filtroObj.getConMovimientos(), session);
				 reporteRecords = new ArrayList<ReporteFinancieroRecordVO>();						
				 for (DetalleHistoricoReporteFinancieroTO registroDetalleHistorico : registrosDetalleHistorico) {
					 reporteRecords.add(new ReporteFinancieroRecordVO(registroDetalleHistorico));
				 }			
				 reporteVO.setDatasource2(new ArrayList<ReporteFinancieroRecordVO>());
				 reporteVO.getDatasource2().addAll(reporteRecords);
			 }
		}
		
		return reporteVO;
	}
	
	
	/**
	 * Builds the unit and cost-center version without history storage; no formula setting is
	 * loaded here, so formula rows appear only if the caller already put reporteCfgTotales on the
	 * filter.
	 */
	public ReporteFinancieroVO generarReporteFinanciero2(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		
		ReporteFinancieroVO reporteVO = new ReporteFinancieroVO();
		
		ReporteFinancieroBLImp reporteBL = new ReporteFinancieroBLImp();
		ReporteFinancieroTO reporte = reporteBL.getById(filtroObj.getIdReporte(), session);
										
		
		// The report definition fetched by the filter's report id decides the column layout and
		// subtotal line style.
		reporteVO = generaReporteFinanciero2(filtroObj, reporte, session);
		
		return reporteVO;
	}
	
	/**
	 * Walks the report's configuration rows in the order returned, each naming a main account, a
	 * group, a rubro and an operation. acumuladorGrupo and acumuladorRubro hold the ids of the
	 * last emitted section; when a row brings a different id, the old rubro or group is closed
	 * with a separator, its total and any formula rows, and the new titles are printed. A group
	 * whose rows are not adjacent is therefore closed and reopened each time its id changes.
	 */
	public ReporteFinancieroVO generaReporteFinanciero(FiltroReportesContablesVO filtroObj, ReporteFinancieroTO reporte, DBSessionTO session){
		ReporteFinancieroVO reporteVO = new ReporteFinancieroVO();
		
		ArrayList<ReporteFinancieroRecordVO> dataset1 = new ArrayList<ReporteFinancieroRecordVO>();
		ArrayList<ReporteFinancieroRecordVO> dataset2 = new ArrayList<ReporteFinancieroRecordVO>(); 
		
		HashMap<Integer, BalanzaCuentaTO> hmSaldosMes = new HashMap<Integer, BalanzaCuentaTO>();
		HashMap<Integer, GrupoRubroTO> hmGrupos = new HashMap<Integer, GrupoRubroTO>();
		HashMap<Integer, RubroContableTO> hmRubros = new HashMap<Integer, RubroContableTO>();
		
		ObjectMapper mapper = new ObjectMapper();
		// colLayOut is a JSON array of two integer arrays: group ids in the first list go to
		// column 1 and those in the second to column 2, e.g. [[1,2],[3]] sends group 3 rows to
		// dataset2.
		ArrayList<ArrayList<Integer>> colsLayout = new ArrayList<ArrayList<Integer>>();
		
		if (reporte.getColLayOut() != null 
			&& reporte.getColLayOut().length() > 0) {
			try {
				// A layout that fails to parse leaves colsLayout empty, so every row goes to
				// column 1; with a layout present, a row whose group is in neither list is
				// dropped, and a layout with only one list requires every used group to be in it
				// because get(1) is reached otherwise.
				colsLayout = (ArrayList<ArrayList<Integer>>)mapper.readValue(reporte.getColLayOut(), ArrayList.class);
			}catch(IOException e) {}			
		}
		
		CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
		ArrayList<BalanzaCuentaTO> saldosMes  = new ArrayList<BalanzaCuentaTO>();
		// Balances are indexed by account id; presence in this map is what "has movements" means
		// throughout the method, and a later row with the same id replaces an earlier one.
		saldosMes = cuentaSaldoBL.getBalanzaSaldos(filtroObj, session);
		for (BalanzaCuentaTO cuenta : saldosMes) {
			hmSaldosMes.put(cuenta.getIdCuenta(), cuenta);
		}
		
		HashMap<String, BigDecimal> totalesGR  = null;
		RubroContableBLImp rubroBL = new RubroContableBLImp();
		// Starting totals keyed "G" plus group id and "R" plus rubro id; every group and rubro
		// named in the configuration needs a key here, because the accumulation below calls
		// doubleValue on the looked-up value.
		totalesGR = rubroBL.totalesGrupoRubro(session);
		
		HashMap<String, ArrayList<ReporteFinancieroRecordVO>> formulasReporte = null;
		// Formula rows keyed by their clave ("G" or "R" plus an id), or null when the report has
		// no formula setting; every use below checks for null.
		formulasReporte = generarFormulasReporteFinanciero(filtroObj, session);
		
		GrupoRubroBLImp grupoBL = new GrupoRubroBLImp();
		hmGrupos = grupoBL.getGruposMap(session);
		GrupoRubroTO grupo = new GrupoRubroTO();
		RubroContableTO rubro = new RubroContableTO();			
		hmRubros = rubroBL.getRubrosMap(session);
		
		DetalleReporteFinancieroBLImp reportesFinBL = new DetalleReporteFinancieroBLImp();
		// The order of these configuration rows is the order of the report's account lines.
		List<DetalleReporteFinancieroTO> configuracionReporte = reportesFinBL.getByIdReporte(filtroObj.getIdReporte(),session);
		
		// Zero means no section has been emitted yet; the checks below treat any positive id as a
		// real group or rubro.
		int acumuladorGrupo = 0;
		int acumuladorRubro = 0;
		GrupoRubroTO grupoOLD;
		RubroContableTO rubroOLD;
		ReporteFinancieroRecordVO record;
		// One-based position of the current row, compared with the list size to recognise the last
		// row, which closes the final rubro and group.
		int registroProcesandose = 1;
		for (DetalleReporteFinancieroTO configuracionRow : configuracionReporte) {			
			
			CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
			// The main account is looked up once per configuration row; its id, name, level and
			// nature feed the line below.
			CuentaContableTO cuentaMayor =  cuentaBL.getById(configuracionRow.getIdCuenta(), session);

			// skip los registros que no tuvieron  movimientos
			if ( (filtroObj.getConMovimientos() == true)
				 && (hmSaldosMes.containsKey(cuentaMayor.getIdCuenta()) == false)
				 && (registroProcesandose != configuracionReporte.size())
				
				) {
				// Rows without a balance are skipped when filtering by movement, except the last
				// row, which must reach the closing block at the end of the loop; the counter is
				// advanced here because continue bypasses the increment at the loop's end.
				registroProcesandose++;
				continue;				
			}				

			// The current group and the previous one; grupoOLD stays an empty TO until a section
			// has been emitted, and the same holds for rubro and rubroOLD.
			grupo =  hmGrupos.get(configuracionRow.getIdGrupo());
			grupoOLD = new GrupoRubroTO();
			if (acumuladorGrupo > 0) {
				grupoOLD = hmGrupos.get(acumuladorGrupo);
			}
			
			rubro =  hmRubros.get(configuracionRow.getIdRubro());
			rubroOLD = new RubroContableTO();
			if (acumuladorRubro > 0) {
				rubroOLD = hmRubros.get(acumuladorRubro);
			}
			
			// The first group's title is printed only while nothing has been accumulated, and only
			// when the title is not empty.
			if ( (acumuladorGrupo == 0)
					&& (grupo.getTituloGrupo() != null)
					&& !(grupo.getTituloGrupo().isEmpty())
					) {					
				record = new ReporteFinancieroRecordVO();
				record.setBold("true");
				record.setComentario("");						
				record.setDescripcion(grupo.getTituloGrupo());
				record.setNivel(0);
				record.setConMovimientos(true);
				// Placement rule repeated for every record: with a layout, column 1 if the group
				// is in the first list, else column 2 if in the second; without a layout, always
				// column 1.
				if (colsLayout.size() > 0) {
					if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
						dataset1.add(record);
					} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
						dataset2.add(record);
					}
				} else {
					dataset1.add(record);
				}
			}					
			// The first rubro's title follows the first group title; rubro records are placed by
			// their group's id because the layout lists groups only.
			if ( (acumuladorRubro == 0)
					&& (rubro.getTituloGrupo() != null)
					&& !(rubro.getTituloGrupo().isEmpty())
					) {					
				record = new ReporteFinancieroRecordVO();
				record.setBold("true");
				record.setComentario("");						
				record.setDescripcion(rubro.getTituloGrupo());
				record.setNivel(0);
				record.setConMovimientos(true);
				if (colsLayout.size() > 0) {
					if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
						dataset1.add(record);
					} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
						dataset2.add(record);
					}
				} else {
					dataset1.add(record);
				}
			}					
			
			
			
			// The rubro changed: close the previous rubro with a separator in the report's
			// subtotal line style, then a bold line with its description for the total and its
			// accumulated "R" total, all placed by the previous group.
			if ( (acumuladorRubro > 0)  
				 && (acumuladorRubro != configuracionRow.getIdRubro() )
				 ){
					
				if ( (rubroOLD.getDescripcionParaElTotal() != null)
					 && !(rubroOLD.getDescripcionParaElTotal().isEmpty()) ) {
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("false");
					record.setComentario("");
					record.setDescripcion("");
					if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_SIMPLE.getId()) {
						record.setLineaSimple("true");
					}
					if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_DOBLE.getId()) {
						record.setLineaDoble("true");
					}
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("true");
					record.setComentario("");						
					record.setDescripcion(rubroOLD.getDescripcionParaElTotal());
					record.setMonto(totalesGR.get("R" + rubroOLD.getIdRubroContable()));
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
				}

				// Formula rows keyed by the closed rubro are evaluated now, against totals as they
				// stand at this point, so they only see amounts already accumulated for earlier
				// rows.
				if ((acumuladorRubro > 0) && (formulasReporte != null) && formulasReporte.containsKey("R" + rubroOLD.getIdRubroContable())) {
					
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
							dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubroOLD.getIdRubroContable()), totalesGR));
						} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
							dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubroOLD.getIdRubroContable()), totalesGR));
						}
					} else {
						dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubroOLD.getIdRubroContable()), totalesGR));
					}
				}				
				
				// The new rubro's title is printed here only while the group is unchanged; when
				// the group changes too, the group block below prints it after the new group
				// title.
				if ( (rubro.getTituloGrupo() != null)
					 && !(rubro.getTituloGrupo().isEmpty())
					 && (acumuladorGrupo == configuracionRow.getIdGrupo()) ) {
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("true");
					record.setComentario("");						
					record.setDescripcion(rubro.getTituloGrupo());
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
				}
			}			
			
			// The group changed: after the rubro close above, the previous group gets an optional
			// blank line (double-line style only), a separator, its "G" total and a blank line,
			// then its formula rows, then the new group and rubro titles.
			if ((acumuladorGrupo > 0)
					&& (acumuladorGrupo != configuracionRow.getIdGrupo())
					) {
				
					
					if ((grupoOLD.getDescripcionParaElTotal() != null)
							&& !(grupoOLD.getDescripcionParaElTotal().isEmpty())) {
							
						record = new ReporteFinancieroRecordVO();
						if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_DOBLE.getId()) {	
							record.setBold("false");
							record.setComentario("");
							record.setDescripcion("");
							record.setVacio("true");
							record.setNivel(0);
							record.setConMovimientos(true);	
							if (colsLayout.size() > 0) {
								if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
									dataset1.add(record);
								} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
									dataset2.add(record);
								}
							} else {
								dataset1.add(record);
							}	
						}
								
						record = new ReporteFinancieroRecordVO();
						record.setBold("false");
						record.setComentario("");
						record.setDescripcion("");
						if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_SIMPLE.getId()) {
							record.setLineaSimple("true");
						}
						if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_DOBLE.getId()) {
							record.setLineaDoble("true");
						}
						record.setNivel(0);
						record.setConMovimientos(true);	
						if (colsLayout.size() > 0) {
							if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
								dataset1.add(record);
							} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
								dataset2.add(record);
							}
						} else {
							dataset1.add(record);
						}											
						
						record = new ReporteFinancieroRecordVO();
						record.setBold("true");
						record.setComentario("");						
						record.setDescripcion(grupoOLD.getDescripcionParaElTotal());
						record.setMonto(totalesGR.get("G" + grupoOLD.getIdGrupoRubro()));
						record.setNivel(0);
						record.setConMovimientos(true);
						if (colsLayout.size() > 0) {
							if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
								dataset1.add(record);
							} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
								dataset2.add(record);
							}
						} else {
							dataset1.add(record);
						}		
						
						record = new ReporteFinancieroRecordVO();
						record.setBold("false");
						record.setComentario("");
						record.setDescripcion("");
						record.setVacio("true");
						record.setNivel(0);
						record.setConMovimientos(true);
						if (colsLayout.size() > 0) {
							if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
								dataset1.add(record);
							} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
								dataset2.add(record);
							}
						} else {
							dataset1.add(record);
						}											
					}

					if ((acumuladorGrupo > 0) && (formulasReporte != null) && formulasReporte.containsKey("G" + grupoOLD.getIdGrupoRubro())) {					
						if (colsLayout.size() > 0) {
							if (colsLayout.get(0).contains(grupoOLD.getIdGrupoRubro())) {
								dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupoOLD.getIdGrupoRubro()), totalesGR));
							} else if (colsLayout.get(1).contains(grupoOLD.getIdGrupoRubro())) {
								dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupoOLD.getIdGrupoRubro()), totalesGR));
							}
						} else {
							dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupoOLD.getIdGrupoRubro()), totalesGR));
						}						
					}					
					if ( (grupo.getTituloGrupo() != null)
						 && !(grupo.getTituloGrupo().isEmpty())
						 ) {
						
						record = new ReporteFinancieroRecordVO();
						record.setBold("true");
						record.setComentario("");						
						record.setDescripcion(grupo.getTituloGrupo());
						record.setNivel(0);
						record.setConMovimientos(true);
						if (colsLayout.size() > 0) {
							if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
								dataset1.add(record);
							} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
								dataset2.add(record);
							}
						} else {
							dataset1.add(record);
						}
						if ( (rubro.getTituloGrupo() != null)
								 && !(rubro.getTituloGrupo().isEmpty())  ) {
								
								record = new ReporteFinancieroRecordVO();
								record.setBold("true");
								record.setComentario("");						
								record.setDescripcion(rubro.getTituloGrupo());
								record.setNivel(0);
								record.setConMovimientos(true);
								if (colsLayout.size() > 0) {
									if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
										dataset1.add(record);
									} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
										dataset2.add(record);
									}
								} else {
									dataset1.add(record);
								}
						}
					}	
			} 
			// The main account line is printed when movement filtering is off or the account has a
			// balance; this also suppresses the account line of a last row that was let through
			// without a balance.
			if (  (filtroObj.getConMovimientos() == false)
				 ||  (hmSaldosMes.containsKey(cuentaMayor.getIdCuenta())) 			 
				) {				
					
				// Non-acumulativo reports use the period's cargos minus abonos (e.g. cargos 1,000
				// and abonos 400 give 600); acumulativo reports use saldoFinal. An account with no
				// balance keeps 0.
				double cuentaMayorMonto = 0;			
				if (filtroObj.getAcumulativo() == false) {
					if (hmSaldosMes.containsKey(cuentaMayor.getIdCuenta())) {
						cuentaMayorMonto =  hmSaldosMes.get(cuentaMayor.getIdCuenta()).getCargos().doubleValue()
						        - hmSaldosMes.get(cuentaMayor.getIdCuenta()).getAbonos().doubleValue();
					}					
				} else {
					if (hmSaldosMes.containsKey(cuentaMayor.getIdCuenta())) {
						cuentaMayorMonto =  hmSaldosMes.get(cuentaMayor.getIdCuenta()).getSaldoFinal().doubleValue();
					}					
				}			
				
				// valorAbs shows a balance on its account's nature's side as positive: the amount is
				// cargos less abonos, so a credit account's is turned over. A balance against the
				// nature stays negative and lowers the totals, e.g. the loss booked as a debit in the
				// year's result account (capital), which as an absolute value raised them.
				if (reporte.getValorAbs() == true && Integer.valueOf(CuentaNaturaleza.ACREEDORA.getId()).equals(cuentaMayor.getNaturaleza())) {
					cuentaMayorMonto = -cuentaMayorMonto;
				}
				
				// Agrega cuenta mayor a reporte
				record = new ReporteFinancieroRecordVO();
				record.setBold("false");
				record.setComentario("");
				
				record.setDescripcion(cuentaMayor.getNombre());
				// new BigDecimal(double) keeps the double's exact binary value, e.g. 0.1 becomes
				// 0.1000000000000000055511151231257827..., since no rounding is applied here.
				record.setMonto(new BigDecimal(cuentaMayorMonto));
				record.setNivel(cuentaMayor.getNivel());
				// Marked with movements only when the amount is non-zero, which is what the
				// movement filter on read-back relies on.
				record.setConMovimientos(Math.abs(cuentaMayorMonto) > 0);
				if (colsLayout.size() > 0) {
					if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
						dataset1.add(record);
					} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
						dataset2.add(record);
					}
				} else {
					dataset1.add(record);
				}
				
				//Agrega cuentas auxiliares de la cuenta mayor
				if ((filtroObj.getCuentaNivel() != null)
					&& (filtroObj.getCuentaNivel() > 0)){
					// Output order of sub-account lines follows the list this call returns; their
					// amounts are printed but only the main account amount feeds the totals below.
					ArrayList<CuentaContableTO> cuentaDependencias = cuentaBL.getTodasDependencias(cuentaMayor, session);
					for (CuentaContableTO subCuenta : cuentaDependencias) {	
						
						
						if ( (subCuenta.getNivel() <=  filtroObj.getCuentaNivel())
							  && (hmSaldosMes.containsKey(subCuenta.getIdCuenta()))  ){
							double cuentaMonto = 0;
							record = new ReporteFinancieroRecordVO();
							record.setBold("false");
							record.setComentario("");
							record.setDescripcion("n: " + subCuenta.getNivel() + " " + subCuenta.getNombre());
							if (filtroObj.getAcumulativo() == false) {
								cuentaMonto = hmSaldosMes.get(subCuenta.getIdCuenta()).getCargos().doubleValue()
								              - hmSaldosMes.get(subCuenta.getIdCuenta()).getAbonos().doubleValue();
							} else {
								cuentaMonto =  hmSaldosMes.get(subCuenta.getIdCuenta()).getSaldoFinal().doubleValue();
							}							
							
							if (reporte.getValorAbs() == true && Integer.valueOf(CuentaNaturaleza.ACREEDORA.getId()).equals(subCuenta.getNaturaleza())) {
								cuentaMonto = -cuentaMonto;
							}	
							
							record.setMonto(new BigDecimal (cuentaMonto));
							record.setNivel(subCuenta.getNivel());
							record.setConMovimientos(Math.abs(record.getMonto().doubleValue()) > 0);							
							if (colsLayout.size() > 0) {
								if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
									dataset1.add(record);
								} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
									dataset2.add(record);
								}
							} else {
								dataset1.add(record);
							}
						}
					}
				}
				
				// Operacion 1 adds the main account amount to the group and rubro totals and 2
				// subtracts it. Any other value leaves the totals unchanged. The amount has
				// already been put on its nature's side when valorAbs is set.
				double pasoTotalG = totalesGR.get("G" + configuracionRow.getIdGrupo()).doubleValue();
				if (configuracionRow.getOperacion() == 1) {
					pasoTotalG = pasoTotalG + cuentaMayorMonto;
				}
				if (configuracionRow.getOperacion() == 2) {
					pasoTotalG = pasoTotalG - cuentaMayorMonto;
				}				
				// The key is rebuilt with toString(), which gives the same string as the
				// concatenation used for the lookup.
				totalesGR.put("G" + configuracionRow.getIdGrupo().toString(), new BigDecimal(pasoTotalG));
				
				double pasoTotalR =  totalesGR.get("R" + configuracionRow.getIdRubro()).doubleValue();
				if (configuracionRow.getOperacion() == 1) {
					pasoTotalR = pasoTotalR + cuentaMayorMonto;
				}
				if (configuracionRow.getOperacion() == 2) {
					pasoTotalR = pasoTotalR - cuentaMayorMonto;
				}
				totalesGR.put("R" + configuracionRow.getIdRubro() , new BigDecimal(pasoTotalR));
				
				// The section trackers move only when an account line was printed, so an account
				// skipped for lack of balance never opens or closes a section.
				acumuladorGrupo = configuracionRow.getIdGrupo(); 
				acumuladorRubro = configuracionRow.getIdRubro();
				
				
																			
			}
			
			
			
			// On the last row the current rubro and group are closed unconditionally, with a
			// single line before the rubro total and a double line before the group total whatever
			// the report's subtotal style, each followed by its formula rows.
			if (registroProcesandose == configuracionReporte.size()) {
				if ( (rubro.getDescripcionParaElTotal() != null)
					 && !(rubro.getDescripcionParaElTotal().isEmpty()) ) {
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("false");
					record.setComentario("");
					record.setDescripcion("");
					record.setLineaSimple("true");
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("true");
					record.setComentario("");						
					record.setDescripcion(rubro.getDescripcionParaElTotal());
					record.setMonto(totalesGR.get("R" + rubro.getIdRubroContable()));
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
				}
				
				if ((formulasReporte != null) && formulasReporte.containsKey("R" + rubro.getIdRubroContable())) {					
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubro.getIdRubroContable()), totalesGR));
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubro.getIdRubroContable()), totalesGR));
						}
					} else {
						dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + rubro.getIdRubroContable()), totalesGR));
					}					
				}
				
				if ( (grupo.getDescripcionParaElTotal() != null)
					 && !(grupo.getDescripcionParaElTotal().isEmpty()) 
					) {
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("false");
					record.setComentario("");
					record.setDescripcion("");
					record.setLineaDoble("true");
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
					
					record = new ReporteFinancieroRecordVO();
					record.setBold("true");
					record.setComentario("");						
					record.setDescripcion(grupo.getDescripcionParaElTotal());
					record.setMonto(totalesGR.get("G" + grupo.getIdGrupoRubro()));
					record.setNivel(0);
					record.setConMovimientos(true);
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.add(record);
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.add(record);
						}
					} else {
						dataset1.add(record);
					}
				}
				
				if ((formulasReporte != null) && formulasReporte.containsKey("G" + grupo.getIdGrupoRubro())) {
					if (colsLayout.size() > 0) {
						if (colsLayout.get(0).contains(grupo.getIdGrupoRubro())) {
							dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupoRubro()), totalesGR));
						} else if (colsLayout.get(1).contains(grupo.getIdGrupoRubro())) {
							dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupoRubro()), totalesGR));
						}
					} else {
						dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupoRubro()), totalesGR));
					}
				}
			}						
			// Advances the position for the next row; the skip branch does the same before its
			// continue.
			registroProcesandose++;
		}
		// datasource2 is set only when column 2 received rows.
		reporteVO.setDatasource1(dataset1);	
		if (dataset2.size() > 0) {
			reporteVO.setDatasource2(dataset2);
		}
		return reporteVO;		
	}
	
	/**
	 * Builds the report from balances split by business unit, cost center and project. Groups and
	 * rubros flagged as agregado for this report form a three-level tree (group, rubro, main
	 * account) whose account nodes carry one line per matching balance row; totals are accumulated
	 * while building, and the tree is then flattened in order into the two datasets.
	 */
	public ReporteFinancieroVO generaReporteFinanciero2(FiltroReportesContablesVO filtroObj, ReporteFinancieroTO reporte, DBSessionTO session){
		ReporteFinancieroVO reporteVO = new ReporteFinancieroVO();
		
		ObjectMapper mapper = new ObjectMapper();
		ArrayList<ArrayList<Integer>> colsLayout = new ArrayList<ArrayList<Integer>>();
		
		if (reporte.getColLayOut() != null 
			&& reporte.getColLayOut().length() > 0) {
			try {
				// Same layout parsing as in generaReporteFinanciero: a parse failure leaves the
				// layout empty and every row goes to column 1.
				colsLayout = (ArrayList<ArrayList<Integer>>)mapper.readValue(reporte.getColLayOut(), ArrayList.class);
			}catch(IOException e) {}			
		}
		
		ArrayList<ReporteFinancieroRecordVO> dataset1 = new ArrayList<ReporteFinancieroRecordVO>();
		ArrayList<ReporteFinancieroRecordVO> dataset2 = new ArrayList<ReporteFinancieroRecordVO>(); 
		
		HashMap<String, UnidadNCentroCSaldoTO> hmSaldosMes = new HashMap<String, UnidadNCentroCSaldoTO>();
		HashMap<Integer, GrupoRubroTO> hmGrupos = new HashMap<Integer, GrupoRubroTO>();
		HashMap<Integer, RubroContableTO> hmRubros = new HashMap<Integer, RubroContableTO>();
		HashMap<Integer, UnidadNegocioTO> hmUnidades = new HashMap<Integer, UnidadNegocioTO>();
		HashMap<Integer, CentroCostoTO> hmCentrosC = new HashMap<Integer, CentroCostoTO>();
		
		UnidadNCentroCSaldoBLImp cuentaSaldoBL = new UnidadNCentroCSaldoBLImp();
		List<UnidadNCentroCSaldoTO> saldosMes  = new ArrayList<UnidadNCentroCSaldoTO>();
		// When a unit is selected, the filter is widened to that unit and its dependents before
		// balances are loaded.
		if(filtroObj.getIdUnidad() > 0) {
			UnidadNegocioBLImp unBL = new UnidadNegocioBLImp();
			filtroObj.setFiltroUnidades(unBL.getFiltroUnidadNegocioConDependencias(filtroObj.getIdUnidad(), session));
		}
		saldosMes = cuentaSaldoBL.getSaldosMes(filtroObj, session);
		for (UnidadNCentroCSaldoTO cuenta : saldosMes) {
			hmSaldosMes.put(cuenta.getIdUnidad()+"-"+cuenta.getCuenta().getIdCuenta(), cuenta);
		}
		
		HashMap<String, BigDecimal> totalesGR  = null;
		RubroContableBLImp rubroBL = new RubroContableBLImp();
		totalesGR = rubroBL.totalesGrupoRubro(session);
		
		HashMap<String, ArrayList<ReporteFinancieroRecordVO>> formulasReporte = null;
		formulasReporte = generarFormulasReporteFinanciero(filtroObj, session);
		
		DetalleReporteFinancieroBLImp detalleRFBL = new DetalleReporteFinancieroBLImp();
		
		// Only groups and rubros marked agregado for this report are kept; each kept rubro is
		// tagged with its group id so it can be matched to the group when the tree is built.
		detalleRFBL.getGruposReporteFinanciero(reporte.getIdReporteFinanciero(), session).forEach(grupoRubroVO -> {
			if (grupoRubroVO.getAgregado()) {
				hmGrupos.put(grupoRubroVO.getIdGrupoRubro(), grupoRubroVO);
				detalleRFBL.getGrupoRubrosReporteFinanciero(reporte.getIdReporteFinanciero(),grupoRubroVO.getIdGrupoRubro(),  session).forEach(rubroContableVO -> {
					if (rubroContableVO.getAgregado()) {
						rubroContableVO.setGrupo(grupoRubroVO.getIdGrupoRubro());
						hmRubros.put(rubroContableVO.getIdRubroContable(), rubroContableVO);
					}
				});
			}
		});
		
		UnidadNegocioBLImp unidadesBL = new UnidadNegocioBLImp();
		// Unit and cost-center maps give the labels used for the balance lines.
		hmUnidades = unidadesBL.getUnidadesMap(session);
		CentroCostoBLImp centrosBL = new CentroCostoBLImp();
		hmCentrosC = centrosBL.getCentrosCostosMap(session);
				
		DetalleReporteFinancieroBLImp reportesFinBL = new DetalleReporteFinancieroBLImp();
		List<DetalleReporteFinancieroTO> configuracionReporte = reportesFinBL.getByIdReporte(filtroObj.getIdReporte(),session);
		
		int registroProcesandose = 1;
		
		ReporteFinancieroGrupoVO mainGroup = new ReporteFinancieroGrupoVO();
		//separar las lineas del reporte en agrupado de 3 niveles en dependencia de los grupos de rubros
		for(Integer idGrupo : hmGrupos.keySet()) {
			ReporteFinancieroGrupoVO grupo = new ReporteFinancieroGrupoVO(hmGrupos.get(idGrupo));
			for (Integer idRubro : hmRubros.keySet()) {
				if (idGrupo.equals(hmRubros.get(idRubro).getGrupo())) {
					ReporteFinancieroGrupoVO subGrupo = new ReporteFinancieroGrupoVO(hmRubros.get(idRubro));
					// Every configuration row is scanned for every rubro, so each main account is
					// fetched once per rubro.
					for (DetalleReporteFinancieroTO configuracionRow : configuracionReporte) {
						CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
						CuentaContableTO cuentaMayor =  cuentaBL.getById(configuracionRow.getIdCuenta(), session);
						// A configuration row belongs to this rubro by the account's own rubro,
						// while its amounts are added under the row's configured group and rubro
						// ids below.
						if (cuentaMayor.getRubro().intValue() == idRubro){
							ReporteFinancieroGrupoVO cuentaMayorGrupo = new ReporteFinancieroGrupoVO(cuentaMayor, hmGrupos.get(idGrupo));
							//agregar las dependencias para cada linea del reporte en dependencia del rubro
							for (UnidadNCentroCSaldoTO cuenta : saldosMes) {
								// Each balance row whose main account is this account becomes one
								// dependency line of the account node.
								if (cuenta.getIdCuentaMayor() == cuentaMayor.getIdCuenta()) {
									// Default label is the account number in brackets followed by
									// the account name.
									String descripcion = "[" + cuentaMayor.getNoCuenta() + "] " + cuentaMayor.getNombre();
									UnidadNegocioTO unidad = null;
									if(cuenta.getIdUnidad()>0)
										unidad = hmUnidades.get(cuenta.getIdUnidad());
									CentroCostoTO centro = null;
									if(cuenta.getIdCentro()>0)
										centro =  hmCentrosC.get(cuenta.getIdCentro());
									Proyecto proyecto = null;
									if(cuenta.getIdProyecto()>0) {
										ProyectoBl proyectoBl = new ProyectoBl();
										proyecto = proyectoBl.getProyectoById(cuenta.getIdProyecto(), session);
									}
									// For the group whose description lowercases to "ingesos" the
									// unit label is used when a unit filter is set; for other
									// groups the project name wins, then the cost center.
									// Afterwards, any row with a unit and no cost center shows the
									// unit label, even over a project name.
									if(hmGrupos.get(idGrupo).getDescripcion().toLowerCase().equals("ingesos")) {
										if (filtroObj.getIdUnidad()>0 && unidad!=null) {
											descripcion = "[" + unidad.getClaveUN() + "] " + unidad.getDescripcion();
										}
									} else {
										if(proyecto!= null) {
											descripcion = proyecto.getNombre();
										}else if (centro != null){
											descripcion = "[" + centro.getClaveCC() + "] " + centro.getDescripcion();
										}
									}
									if(centro == null && unidad!=null) {
										descripcion = "[" + unidad.getClaveUN() + "] " + unidad.getDescripcion();
									}
									ReporteFinancieroRecordVO dependencia = new ReporteFinancieroRecordVO();
									BigDecimal cuentaMayorMonto = BigDecimal.ZERO;			
									// Amount is cargos minus abonos, or saldoFinal when
									// acumulativo; unlike generaReporteFinanciero, no sign change
									// for account nature is applied here.
									if (filtroObj.getAcumulativo() == false) {
										cuentaMayorMonto =  cuenta.getCargos().subtract(cuenta.getAbonos());				
									} else {
										cuentaMayorMonto =  cuenta.getSaldoFinal();
									}
									dependencia.setBold("false");
									dependencia.setComentario("");
									dependencia.setDescripcion(descripcion);
									dependencia.setMonto(cuentaMayorMonto);
									dependencia.setNivel(cuentaMayor.getNivel());
									dependencia.setConMovimientos(Math.abs(cuentaMayorMonto.doubleValue()) > 0);
									cuentaMayorGrupo.addDependencia(dependencia);
									// Totals grow once per balance row, so an account split across
									// three units adds its three parts, which together equal the
									// account amount.
									double pasoTotalG =  totalesGR.get("G" + configuracionRow.getIdGrupo()).doubleValue();
									if (configuracionRow.getOperacion() == 1) {
										pasoTotalG = pasoTotalG + cuentaMayorMonto.doubleValue();
									}
									if (configuracionRow.getOperacion() == 2) {
										pasoTotalG = pasoTotalG - cuentaMayorMonto.doubleValue();
									}								
									totalesGR.put("G" + configuracionRow.getIdGrupo().toString(), new BigDecimal(pasoTotalG));
									
									double pasoTotalR =  totalesGR.get("R" + configuracionRow.getIdRubro()).doubleValue();
									if (configuracionRow.getOperacion() == 1) {
										pasoTotalR = pasoTotalR + cuentaMayorMonto.doubleValue();
									}
									if (configuracionRow.getOperacion() == 2) {
										pasoTotalR = pasoTotalR - cuentaMayorMonto.doubleValue();
									}
									totalesGR.put("R" + configuracionRow.getIdRubro() , new BigDecimal(pasoTotalR));
								}
							}
							// The account node is attached even when no balance row matched, so
							// its title and total lines still print.
							subGrupo.addSubgrupo(cuentaMayorGrupo);
						}
					}
					grupo.addSubgrupo(subGrupo);
				}
			}
			mainGroup.addSubgrupo(grupo);
		}
		// Each top-level group is flattened in turn, appending title, lines, subgroups, separator,
		// total and formulas.
		for (ReporteFinancieroGrupoVO grupo : mainGroup.getSubgrupos()) {
			desglosarReubrosReporteFinanciero(grupo, reporte, colsLayout, totalesGR, formulasReporte, dataset1, dataset2);
		}
		
		reporteVO.setDatasource1(dataset1);	
		if (dataset2.size() > 0) {
			reporteVO.setDatasource2(dataset2);
		}
		return reporteVO;		
	}
	
	
	/**
	 * Builds a project summary: one income line for the project's business unit, one line per
	 * budgeted cost center with lines for its descendant cost centers, a total for each side and a
	 * net total.
	 */
	public List<ReporteFinancieroProyectosRecordVO> generaUnidadesCentrosCostosConsolidado(FiltroReportesContablesVO filtroObj, ReporteFinancieroTO reporte, DBSessionTO session){
		List<ReporteFinancieroProyectosRecordVO> resultado = new ArrayList<ReporteFinancieroProyectosRecordVO>();
		
		HashMap<Integer, UnidadNegocioTO> hmUnidades = new HashMap<Integer, UnidadNegocioTO>();
		HashMap<Integer, CentroCostoTO> hmCentrosC = new HashMap<Integer, CentroCostoTO>();
		
		//llenar los arreglos con los datos necesarios para poder empezar a armar el reporte de proyectos
		UnidadNegocioBLImp unidadesBL = new UnidadNegocioBLImp();
		hmUnidades = unidadesBL.getUnidadesMap(session);
		CentroCostoBLImp centrosBL = new CentroCostoBLImp();
		hmCentrosC = centrosBL.getCentrosCostosMap(session);
		ProyectoBl proyectoBl = new ProyectoBl();
		// The project must exist, since its id and unit are read directly.
		Proyecto proyecto = proyectoBl.getProyectoById(filtroObj.getIdProyecto(), session);
		
		PresupuestoConsumoDao presupuestoDao = new PresupuestoConsumoDao();
		// Consumption totals per cost center for the project; they supply the paid amount (monto2)
		// and the descendant cost-center lines.
		List<PresupuestoConsumo> totalesCCr = presupuestoDao.getConsumosTotalesPresupuestosProyecto(proyecto.getId(), session);
		
		//agregar Ingresos a reporte de proyectos.... agregando a sus respectivas unidades
		ReporteFinancieroRecordVO dependencia = new ReporteFinancieroRecordVO();
		BigDecimal totalIngresos = BigDecimal.ZERO;
		BigDecimal totalIngresosA = BigDecimal.ZERO;
		// Only the unit matching the project's unit produces a line: monto is the project's total
		// progress and acumulado the project subtotal. With unique map keys this gives at most one
		// line, so totalIngresos is that line's amount or zero.
		for(Integer idUnidad : hmUnidades.keySet()) {
			if(proyecto.getUnidadNegocioId() == idUnidad.intValue()) {
				String descripcion = "[" + hmUnidades.get(idUnidad).getClaveUN() + "] " + hmUnidades.get(idUnidad).getDescripcion();
				dependencia = new ReporteFinancieroRecordVO();
				dependencia.setBold("false");
				dependencia.setComentario("");
				dependencia.setDescripcion(descripcion);
				dependencia.setMonto(new ProyectoPartidaAvanceDao().getTotalAvanceProyecto(filtroObj.getIdProyecto(), session));
				dependencia.setAcumulado(proyecto.getSubtotal());
				dependencia.setNivel(1);
				dependencia.setConMovimientos(false);
				resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
				totalIngresos = totalIngresos.add(dependencia.getMonto());
				totalIngresosA = totalIngresosA.add(dependencia.getAcumulado());
			}
		}
		// A single-line separator precedes the income total row.
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("");
		dependencia.setMonto(BigDecimal.ZERO);
		dependencia.setLineaSimple("true");
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("Total Ingresos");
		dependencia.setMonto(totalIngresos);
		dependencia.setAcumulado(totalIngresosA);
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
		
		//agregar Egresos a reporte de proyectos.... agregando a sus respectivos centros de costo
		PresupuestoBl presupuestoBl = new PresupuestoBl();
		// The project's budgets decide which cost centers appear; centers without a budget are
		// left out entirely.
		List<ProyectoPresupuesto> presupuestos = presupuestoBl.getPresupuestoByProyecto(filtroObj.getIdProyecto(), session);
		BigDecimal totalEgresos = BigDecimal.ZERO;
		BigDecimal totalEgresos2 = BigDecimal.ZERO;
		BigDecimal totalEgresosA = BigDecimal.ZERO;
		for(Integer idCentro : hmCentrosC.keySet()) {
			
			String descripcion = "[" + hmCentrosC.get(idCentro).getClaveCC() + "] " + hmCentrosC.get(idCentro).getDescripcion();
			
			// Only the first budget found for a cost center is used.
			ProyectoPresupuesto proyectoPresupuesto = presupuestos.stream().filter(presupuesto -> presupuesto.getCentroCostoId() == idCentro.intValue()).findFirst().orElse(null);
			if(proyectoPresupuesto!=null) {
				ReporteFinancieroProyectosRecordVO ccInfo = new ReporteFinancieroProyectosRecordVO();
				ccInfo.setBold("false");
				ccInfo.setComentario("");
				ccInfo.setDescripcion(descripcion);
				// The line shows the executed amount as monto and the budget as acumulado; monto2
				// starts at zero and takes the paid amount when consumption totals exist.
				ccInfo.setMonto(proyectoPresupuesto.getEjecutado());
				ccInfo.setMonto2(BigDecimal.ZERO);
				ccInfo.setAcumulado(proyectoPresupuesto.getPresupuesto());
				ccInfo.setNivel(1);
				ccInfo.setConMovimientos(false);
				if(totalesCCr!=null && totalesCCr.size()>0) {
					// A center without a consumption row falls back to a new PresupuestoConsumo,
					// whose pagado becomes monto2.
					ccInfo.setMonto2(totalesCCr.stream().filter(p -> p.getCentroCostoId()== idCentro.intValue()).findFirst().orElse(new PresupuestoConsumo()).getPagado());
				}
				totalEgresos = totalEgresos.add(ccInfo.getMonto());
				totalEgresos2 = totalEgresos2.add(ccInfo.getMonto2());
				totalEgresosA = totalEgresosA.add(ccInfo.getAcumulado());
				resultado.add(ccInfo);
				//obtener los hijos del centro de costo actual
				List<Integer> ccds = Arrays.stream(centrosBL.getFiltroCentroCostosConDependencias(idCentro.intValue(), session).split(",")).map(d -> new Integer(d)).collect(Collectors.toList());
				ccds.remove(0);
				// Each descendant with a consumption row gets one line with its consumed and paid
				// amounts and zero acumulado; break keeps only the first match, and these lines
				// are not added to the egress totals.
				if(totalesCCr!=null && totalesCCr.size()>0 && ccds!=null && ccds.size()>0) {
					for(Integer idCcD : ccds) {
						for(PresupuestoConsumo totalCCr : totalesCCr) {
							if(idCcD.intValue() == totalCCr.getCentroCostoId()) {
								ccInfo = new ReporteFinancieroProyectosRecordVO();
								descripcion = "[" + hmCentrosC.get(totalCCr.getCentroCostoId()).getClaveCC() + "] " + hmCentrosC.get(totalCCr.getCentroCostoId()).getDescripcion();
								ccInfo.setBold("false");
								ccInfo.setComentario("");
								ccInfo.setDescripcion(descripcion);
								ccInfo.setMonto(totalCCr.getMonto());
								ccInfo.setMonto2(totalCCr.getPagado());
								ccInfo.setAcumulado(BigDecimal.ZERO);
								ccInfo.setNivel(1);
								ccInfo.setConMovimientos(false);
								resultado.add(ccInfo);
								break;
							}
						}
					}
				}
			}
		}
		// A single-line separator precedes the egress total row.
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("");
		dependencia.setMonto(BigDecimal.ZERO);
		dependencia.setLineaSimple("true");
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("Total Egresos");
		dependencia.setMonto(totalEgresos);
		dependencia.setAcumulado(totalEgresosA);
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
		
		//mostrar totales de ingresos menos el total de egresos
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("");
		dependencia.setMonto(BigDecimal.ZERO);
		dependencia.setLineaDoble("true");
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));
		// The net row subtracts egress from income for both columns, e.g. income 10,000 and egress
		// 7,500 give 2,500.
		dependencia = new ReporteFinancieroRecordVO();
		dependencia.setBold("false");
		dependencia.setComentario("");
		dependencia.setDescripcion("Total");
		dependencia.setMonto(totalIngresos.subtract(totalEgresos));
		dependencia.setAcumulado(totalIngresosA.subtract(totalEgresosA));
		dependencia.setNivel(1);
		dependencia.setConMovimientos(true);
		resultado.add(new ReporteFinancieroProyectosRecordVO(dependencia));		
		
		return resultado;		
	}
	
	/**
	 * Recursively flattens one tree node: title, its own dependency lines, each subgroup, then a
	 * separator and a total line, then formula rows for group and rubro nodes. The node kind
	 * follows which ids are set: group only, group and rubro, or group, rubro and account. Every
	 * record is placed by the node's group id using the same column rules as elsewhere.
	 */
	private void desglosarReubrosReporteFinanciero(ReporteFinancieroGrupoVO grupo, ReporteFinancieroTO reporte, ArrayList<ArrayList<Integer>> colsLayout, HashMap<String, BigDecimal> totalesGR, HashMap<String, ArrayList<ReporteFinancieroRecordVO>> formulasReporte, ArrayList<ReporteFinancieroRecordVO> dataset1, ArrayList<ReporteFinancieroRecordVO> dataset2) {
		ReporteFinancieroRecordVO record;

		if(grupo.getTitulo()!=null && grupo.getTitulo().length()>0) {
			record = new ReporteFinancieroRecordVO();
			record.setBold("false");
			// Only rubro-level titles are bold; group and account titles stay plain.
			if(grupo.getIdGrupo()>0 && grupo.getIdRubro()>0 && grupo.getIdCuenta() == 0)
				record.setBold("true");
			record.setComentario("");						
			record.setDescripcion(grupo.getTitulo());
			record.setNivel(0);
			record.setConMovimientos(true);
			if (colsLayout.size() > 0) {
				if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
					dataset1.add(record);
				} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
					dataset2.add(record);
				}
			} else {
				dataset1.add(record);
			}
		}
			
		// Dependency lines are the per-balance lines attached while building the tree; only
		// account nodes get them there.
		if (colsLayout.size() > 0) {
			if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
				dataset1.addAll(grupo.getDependencias());
			} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
				dataset2.addAll(grupo.getDependencias());
			}
		} else {
			dataset1.addAll(grupo.getDependencias());
		}
		
		// Subgroups are emitted before this node's closing lines, so a group's total follows all
		// of its rubros and accounts.
		for(ReporteFinancieroGrupoVO subgrupo : grupo.getSubgrupos()) {
			desglosarReubrosReporteFinanciero(subgrupo, reporte, colsLayout, totalesGR, formulasReporte, dataset1, dataset2);
		}
		
		// Every node, account nodes included, ends with a separator in the report's subtotal style
		// and a total line, even when its total legend is empty.
		record = new ReporteFinancieroRecordVO();
		record.setBold("false");
		record.setComentario("");
		record.setDescripcion("");
		if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_SIMPLE.getId()) {
			record.setLineaSimple("true");
		}
		if (reporte.getTipoLineaSubTotal() == TipoLineaReporteFinanciero.LINEA_DOBLE.getId()) {
			record.setLineaDoble("true");
		}
		record.setNivel(0);
		record.setConMovimientos(true);
		if (colsLayout.size() > 0) {
			if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
				dataset1.add(record);
			} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
				dataset2.add(record);
			}
		} else {
			dataset1.add(record);
		}
		
		record = new ReporteFinancieroRecordVO();
		record.setBold("true");
		record.setComentario("");						
		record.setDescripcion(grupo.getLeyendaTotal());
		// Example: idGrupo 2 with idRubro 0 reads "G2"; idGrupo 2, idRubro 5, idCuenta 0 reads
		// "R5"; an account node uses its own acumulado.
		if(grupo.getIdGrupo()>0 && grupo.getIdRubro()==0)
			record.setMonto(totalesGR.get("G" + grupo.getIdGrupo()));
		if(grupo.getIdGrupo()>0 && grupo.getIdRubro()>0 && grupo.getIdCuenta() == 0)
			record.setMonto(totalesGR.get("R" + grupo.getIdRubro()));
		if(grupo.getIdGrupo()>0 && grupo.getIdRubro()>0 && grupo.getIdCuenta() > 0)
			record.setMonto(grupo.getAcumulado());
		record.setNivel(0);
		record.setConMovimientos(true);
		if (colsLayout.size() > 0) {
			if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
				dataset1.add(record);
			} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
				dataset2.add(record);
			}
		} else {
			dataset1.add(record);
		}
		
		// Group formulas follow a group node's total, and rubro formulas follow a rubro node's
		// total; account nodes get none.
		if(grupo.getIdGrupo()>0 && grupo.getIdRubro()==0 && grupo.getIdCuenta() == 0)
			if ((formulasReporte != null) && formulasReporte.containsKey("G" + grupo.getIdGrupo())) {					
				if (colsLayout.size() > 0) {
					if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
						dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupo()), totalesGR));
					} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
						dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupo()), totalesGR));
					}
				} else {
					dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("G" + grupo.getIdGrupo()), totalesGR));
				}					
			}
		
		if(grupo.getIdGrupo()>0 && grupo.getIdRubro()>0 && grupo.getIdCuenta() == 0)
			if ((formulasReporte != null) && formulasReporte.containsKey("R" + grupo.getIdRubro())) {
				if (colsLayout.size() > 0) {
					if (colsLayout.get(0).contains(grupo.getIdGrupo())) {
						dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + grupo.getIdRubro()), totalesGR));
					} else if (colsLayout.get(1).contains(grupo.getIdGrupo())) {
						dataset2.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + grupo.getIdRubro()), totalesGR));
					}
				} else {
					dataset1.addAll(generarTotalesReporteFinanciero(formulasReporte.get("R" + grupo.getIdRubro()), totalesGR));
				}
			}
	}
	
	/**
	 * Parses the report's formula setting into formula rows grouped by clave; returns null when
	 * the setting is null or empty. Each row keeps the operator list in comentario, the
	 * description with underscores turned into spaces (spaces separate formulas), and its format
	 * flags. Example: "G3|1,G1,2,G2|Total_neto|LS,B" adds to key "G3" a bold row "Total neto"
	 * preceded by a single line.
	 */
	public HashMap<String, ArrayList<ReporteFinancieroRecordVO>> generarFormulasReporteFinanciero(FiltroReportesContablesVO filtroObj, DBSessionTO session){
		HashMap<String, ArrayList<ReporteFinancieroRecordVO>> resultado = null;
		
		if ( (filtroObj.getReporteCfgTotales() != null)
			 && !(filtroObj.getReporteCfgTotales().isEmpty()) ) {
			
			resultado = new HashMap<String, ArrayList<ReporteFinancieroRecordVO>>();
			
			// formato de cada formula: clave|operadores|descripcion|formatos
			String[] totales = filtroObj.getReporteCfgTotales().split(" ");
			
			for(String formula : totales) {
				// Each formula needs at least four '|' fields,
				// clave|operadores|descripcion|formatos. A formula with fewer fields throws
				// ArrayIndexOutOfBoundsException. Trailing empty fields are kept, so a formula
				// with an empty last field is read as having no formats.
				String[] parametros = formula.split("\\|", -1);
				ArrayList<ReporteFinancieroRecordVO> formulas = null;
				
				// A clave seen again appends to the same list, so several formula rows can follow
				// one total, in setting order.
				if (resultado.containsKey(parametros[0])) {
					formulas =  resultado.get(parametros[0]);
				} else {
					formulas = new ArrayList<ReporteFinancieroRecordVO>();
					resultado.put(parametros[0], formulas);
				}
				
				ReporteFinancieroRecordVO formulaRow = new ReporteFinancieroRecordVO();
				formulaRow.setComentario(parametros[1]);
				formulaRow.setDescripcion(parametros[2].replace('_', ' '));
				// Format codes are comma-separated: BR adds a blank line before, LD a double line,
				// LS a single line, B makes the row bold; unknown codes are ignored.
				if (!parametros[3].isEmpty()) {
					String[] formatos = parametros[3].split(",");
					for(String formato : formatos) {
						if (formato.equals("BR")) {
							formulaRow.setVacio("true");
						}

						if (formato.equals("LD")) {
							formulaRow.setLineaDoble("true");
						}

						if (formato.equals("LS")) {
							formulaRow.setLineaSimple("true");
						}
						
						if (formato.equals("B")) {
							formulaRow.setBold("true");
						}
					}
				}
				formulas.add(formulaRow);
			}
		}
	
		
		return resultado;
	}
	
	/**
	 * Evaluates formula rows against current totals and returns them with their decoration lines:
	 * an optional blank line, an optional double line, an optional single line, the value row,
	 * then always a blank line. The vacio, lineaDoble and lineaSimple checks call equals on the
	 * flag values, so those flags must be non-null strings.
	 */
	public ArrayList<ReporteFinancieroRecordVO> generarTotalesReporteFinanciero(ArrayList<ReporteFinancieroRecordVO> formulasReporte, HashMap<String, BigDecimal> totalesGR) {
		ArrayList<ReporteFinancieroRecordVO> dataset = new ArrayList<ReporteFinancieroRecordVO>(); 
		
		for (ReporteFinancieroRecordVO total : formulasReporte) {
			ReporteFinancieroRecordVO record = new ReporteFinancieroRecordVO();
			record.setDescripcion(total.getDescripcion());
			record.setComentario("");
			// An empty operator list leaves the row without a monto.
			if (!total.getComentario().isEmpty()) {
				double monto = 0;
				double multiplicador = 1;
				// "1" suma y "2" resta los totales que le siguen
				String[] operadores = total.getComentario().split(",");
				for(String operador : operadores) {
					// Tokens naming a total add it with the current sign; "1" and "2" set the
					// sign, which persists for following tokens, and unknown tokens are ignored.
					// Example: "1,G1,2,G2" with G1 1,000 and G2 600 gives 400, while "2,G2,G3"
					// subtracts both.
					if(totalesGR.containsKey(operador)) {
						monto = monto + totalesGR.get(operador).doubleValue() * multiplicador;
					}else {
						if (operador.equals("1")) {
							multiplicador = 1;
						}
						if (operador.equals("2")) {
							multiplicador = -1;
						}						
					}
				}
				record.setMonto(new BigDecimal(monto));
			}				
			// Bold comes from the formula's B format; level 0 and with-movements keep the row
			// visible under any filter applied later.
			record.setBold(total.getBold());
			record.setNivel(0);
			record.setConMovimientos(true);
			if (total.getVacio().equals("true")){
				ReporteFinancieroRecordVO record2 = new ReporteFinancieroRecordVO();
				record2.setBold("false");
				record2.setComentario("");
				record2.setDescripcion("");
				record2.setVacio("true");
				record2.setNivel(0);
				record2.setConMovimientos(true);
				dataset.add(record2);
			}

			if ((total.getLineaDoble().equals("true"))) {
				ReporteFinancieroRecordVO record2 = new ReporteFinancieroRecordVO();
				record2.setBold("false");
				record2.setComentario("");
				record2.setDescripcion("");
				record2.setLineaDoble("true");
				record2.setNivel(0);
				record2.setConMovimientos(true);
				dataset.add(record2);
			}
			if (total.getLineaSimple().equals("true")) {
				ReporteFinancieroRecordVO record2 = new ReporteFinancieroRecordVO();
				record2.setBold("false");
				record2.setComentario("");
				record2.setDescripcion("");
				record2.setLineaSimple("true");
				record2.setNivel(0);
				record2.setConMovimientos(true);
				dataset.add(record2);
			}
			// The value row follows its decoration lines, and a blank line always closes each
			// formula.
			dataset.add(record);
			ReporteFinancieroRecordVO record2 = new ReporteFinancieroRecordVO();
			record2.setBold("false");
			record2.setComentario("");
			record2.setDescripcion("");
			record2.setVacio("true");
			record2.setNivel(0);
			record2.setConMovimientos(true);
			dataset.add(record2);				
		}		
		
		return dataset;
	}
	
}

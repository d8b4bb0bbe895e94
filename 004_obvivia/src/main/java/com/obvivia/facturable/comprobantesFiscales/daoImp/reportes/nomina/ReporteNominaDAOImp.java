/*
 * Reads payroll (nomina) report data over plain JDBC, opening and closing one connection per call.
 * Two pairs of lookup methods list the distinct concept keys and otro pago keys found on payroll
 * comprobantes: one pair works over documents tied to payroll periods, the other over client
 * comprobantes. They return the same transfer types that the two report methods read from the
 * filter's concept and otro pago lists. Each report method builds one SQL string whose columns,
 * joins and placeholders grow with those lists, so the text and the parameter binding must follow
 * the same order. Every method returns null when the query finds no rows, and logs SQL errors
 * instead of rethrowing them.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoConceptoNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no fields besides the logger, and each method obtains and closes its own connection
 * through the inherited getConnection, so calls share no state.
 */
public class ReporteNominaDAOImp extends AbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(ReporteNominaDAOImp.class);
	
	public ReporteNominaDAOImp() {
		super();
	}
	
	/**
	 * Lists each distinct concept key (idTipo, tipo, clave) used on payroll comprobantes that
	 * match the filter's user type, employee, period, periodicity and fiscal year. The displayed
	 * concept text is prefixed with its clave. Returns null when nothing matches. If a
	 * SQLException is thrown, it is logged and the list built so far is returned, which is null
	 * when no row was read.
	 */
	public ArrayList<CfdConceptoNominaTO> getConceptosNomina(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<CfdConceptoNominaTO> reportes = null;
		CfdConceptoNominaTO item = null;
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT idTipo, con.tipo, clave, concepto FROM tblcfdconceptonomina con ");
			strSQL.append("LEFT JOIN tblCfdComplemento com ON com.idComplemento = con.idComplemento ");
			strSQL.append("LEFT JOIN tblcfd c ON c.idCfd = com.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = c.idDocumento ");
			strSQL.append("JOIN tblNomina n ON n.idDocumento = d.idDocumento ");
			strSQL.append("JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			// "(?) IN (columna,0)": a parameter of 0 disables that filter
			strSQL.append("WHERE c.tipoReceptor = 2 AND (?) IN (com.tipo,0) ");
			strSQL.append("AND (?) IN (d.idReceptor,0) ");
			strSQL.append("AND (?) IN (pd.IdPeriodo,0) ");
			strSQL.append("AND (?) IN (pd.IdPeriodicidad,0) ");
			strSQL.append("AND (?) IN (pd.ejercicio,0) ");
			// Grouping collapses repeated uses of the same concept across many comprobantes into
			// one entry per key.
			strSQL.append("GROUP BY idTipo, con.tipo, clave ");

			int index = 0;
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null or non-positive user type falls back to 1, so this first placeholder never
			// receives 0 and the complemento type filter is always applied.
			pstmt.setInt(++index, (filtro.getTipoUsuario()!=null && filtro.getTipoUsuario()>0)?filtro.getTipoUsuario():1);
			// The employee id is compared with d.idReceptor, so 0 lists concepts for every
			// employee.
			pstmt.setInt(++index, filtro.getIdEmpleado());
			pstmt.setInt(++index, filtro.getIdPeriodo());
			pstmt.setInt(++index, filtro.getIdPeriodicidad());
			pstmt.setInt(++index, filtro.getEjercicio());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// isBeforeFirst is false for an empty result, so the list is only created when at
			// least one row exists, and callers get null instead of an empty list.
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<CfdConceptoNominaTO>();
			}
			while(rs.next()){
				item = new CfdConceptoNominaTO();
				item.setIdTipo(rs.getInt("idTipo"));
				item.setTipo(rs.getString("tipo"));
				item.setClave(rs.getString("clave"));
				item.setConcepto(rs.getString("concepto"));
				// With clave "001" and concepto "Sueldo" the stored concepto becomes "001 Sueldo".
				// A null clave leaves the concepto text without a prefix.
				item.setConcepto((item.getClave()!=null?item.getClave()+" ":"")+item.getConcepto());
				reportes.add(item);
			}
		}catch (SQLException e) {
			// The statement text is appended to the message so the failing query can be read from
			// the log; pstmt is null if the failure happened before the statement was prepared.
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			// Resources are released in reverse order of creation: result set, then statement,
			// then connection.
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Works like getConceptosNomina but over otros pagos, keyed by tipoOtroPago and clave, with
	 * the same five filters bound in the same order. Returns null when no row matches or when an
	 * error occurs before the first row is read.
	 */
	public ArrayList<CfdOtroPagoTO> getOtrosPagosNomina(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<CfdOtroPagoTO> reportes = null;
		CfdOtroPagoTO item = null;
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT tipoOtroPago, clave, concepto FROM tblcfdotropago con ");
			// Otros pagos link to their complemento through idCfdComplemento, not idComplemento as
			// concepts do.
			strSQL.append("LEFT JOIN tblCfdComplemento com ON com.idComplemento = con.idCfdComplemento ");
			strSQL.append("LEFT JOIN tblcfd c ON c.idCfd = com.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = c.idDocumento ");
			strSQL.append("JOIN tblNomina n ON n.idDocumento = d.idDocumento ");
			strSQL.append("JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			strSQL.append("WHERE c.tipoReceptor = 2 AND (?) IN (com.tipo,0) ");
			strSQL.append("AND (?) IN (d.idReceptor,0) ");
			strSQL.append("AND (?) IN (pd.IdPeriodo,0) ");
			strSQL.append("AND (?) IN (pd.IdPeriodicidad,0) ");
			strSQL.append("AND (?) IN (pd.ejercicio,0) ");
			// One entry per (tipoOtroPago, clave) pair, however many comprobantes use it.
			strSQL.append("GROUP BY tipoOtroPago, clave ");

			int index = 0;
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Same fallback as the concept lookup: a missing or non-positive user type becomes 1.
			pstmt.setInt(++index, (filtro.getTipoUsuario()!=null && filtro.getTipoUsuario()>0)?filtro.getTipoUsuario():1);
			pstmt.setInt(++index, filtro.getIdEmpleado());
			pstmt.setInt(++index, filtro.getIdPeriodo());
			pstmt.setInt(++index, filtro.getIdPeriodicidad());
			pstmt.setInt(++index, filtro.getEjercicio());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<CfdOtroPagoTO>();
			}
			while(rs.next()){
				item = new CfdOtroPagoTO();
				item.setTipoOtroPago(rs.getString("tipoOtroPago"));
				item.setClave(rs.getString("clave"));
				item.setConcepto(rs.getString("concepto"));
				// The otro pago label gets the same "clave concepto" form, so both kinds of
				// entries read alike when listed together.
				item.setConcepto((item.getClave()!=null?item.getClave()+" ":"")+item.getConcepto());
				reportes.add(item);
			}
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Lists distinct concept keys on client comprobantes with complemento type 2, optionally
	 * limited to a date range and to one client. Unlike getConceptosNomina it has no period,
	 * periodicity or fiscal year filters, and it does not use the filter's user type.
	 */
	public ArrayList<CfdConceptoNominaTO> getConceptosNominaContabilidad(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<CfdConceptoNominaTO> reportes = null;
		CfdConceptoNominaTO item = null;
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT idTipo, con.tipo, clave, concepto FROM tblcfdconceptonomina con ");
			strSQL.append("LEFT JOIN tblCfdComplemento com ON com.idComplemento = con.idComplemento ");
			strSQL.append("LEFT JOIN tblcfdcliente c ON c.idCfd = com.idCfd ");
			strSQL.append("WHERE com.tipo = 2 ");
			// The date column depends on the filter: emission date compares c.fecha, payment date
			// compares com.fechaPago, and any other value adds no date condition at all.
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append("AND com.fechaPago BETWEEN ? AND ? ");
			}
			// The filter's employee id is compared with c.idCliente here; 0 disables the client
			// condition.
			strSQL.append("AND (?) IN (c.idCliente,0) ");
			strSQL.append("GROUP BY idTipo, con.tipo, clave ");

			int index = 0;
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The two date placeholders are bound whenever tipoFecha is positive, while the SQL
			// only contains them for the two TipoFecha values above, so the placeholder count
			// depends on both checks agreeing.
			if(filtro.getTipoFecha() > 0) {
				pstmt.setString(++index, filtro.getFechaInicial());
				pstmt.setString(++index, filtro.getFechaFinal());
			}
			// This is the last placeholder; its position is 3 when dates were bound and 1
			// otherwise.
			pstmt.setInt(++index, filtro.getIdEmpleado());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<CfdConceptoNominaTO>();
			}
			while(rs.next()){
				item = new CfdConceptoNominaTO();
				// The concept text is read first and then rewritten with the clave prefix once the
				// clave is known.
				item.setConcepto(rs.getString("concepto"));
				item.setIdTipo(rs.getInt("idTipo"));
				item.setTipo(rs.getString("tipo"));
				item.setClave(rs.getString("clave"));
				item.setConcepto((item.getClave()!=null?item.getClave()+" ":"")+item.getConcepto());
				reportes.add(item);
			}
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Otro pago counterpart of getConceptosNominaContabilidad, with the same date and client
	 * filters over client comprobantes with complemento type 2. It groups by (tipoOtroPago, clave)
	 * and returns null on no rows.
	 */
	public ArrayList<CfdOtroPagoTO> getOtrosPagosNominaContabilidad(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<CfdOtroPagoTO> reportes = null;
		CfdOtroPagoTO item = null;
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT tipoOtroPago, clave, concepto FROM tblcfdotropago con ");
			strSQL.append("LEFT JOIN tblCfdComplemento com ON com.idComplemento = con.idCfdComplemento ");
			strSQL.append("LEFT JOIN tblcfdcliente c ON c.idCfd = com.idCfd ");
			strSQL.append("WHERE com.tipo = 2 ");
			// Same date column choice as in the concept lookup above; other tipoFecha values add
			// no date condition.
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append("AND com.fechaPago BETWEEN ? AND ? ");
			}
			strSQL.append("AND (?) IN (c.idCliente,0) ");
			strSQL.append("GROUP BY tipoOtroPago, clave ");

			int index = 0;
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Dates are bound under the tipoFecha greater-than-zero check, so positions shift the
			// same way as in getConceptosNominaContabilidad.
			if(filtro.getTipoFecha() > 0) {
				pstmt.setString(++index, filtro.getFechaInicial());
				pstmt.setString(++index, filtro.getFechaFinal());
			}
			pstmt.setInt(++index, filtro.getIdEmpleado());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<CfdOtroPagoTO>();
			}
			while(rs.next()){
				item = new CfdOtroPagoTO();
				item.setConcepto(rs.getString("concepto"));
				item.setTipoOtroPago(rs.getString("tipoOtroPago"));
				item.setClave(rs.getString("clave"));
				// Prefixes the clave exactly as the other lookups do, for example "002 Viaticos"
				// from clave "002".
				item.setConcepto((item.getClave()!=null?item.getClave()+" ":"")+item.getConcepto());
				reportes.add(item);
			}
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Builds the payroll report over client comprobantes. An inner query produces one row per
	 * comprobante with summed perceptions and deductions, which is then joined to pre-summed otros
	 * pagos, incapacidad and horas extra. One extra join is added per selected concept and per
	 * selected otro pago. The outer query then aggregates per comprobante, per client or over
	 * everything. Each result carries the fixed totals plus one ResultadoConceptoNominaVO per
	 * selected concept and per selected otro pago, in filter order.
	 */
	public ArrayList<ResultadoReporteNominaVO> getReporteNominaContabilidad(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<ResultadoReporteNominaVO> reportes = null;
		ResultadoReporteNominaVO reporteConsulta = null;
		GeneralUtils utils = new GeneralUtils();
		Integer index = 0;
		ResultadoConceptoNominaVO concepto = null;
		try{
			strSQL = new StringBuilder();
			// The outer columns re-sum the per-comprobante figures from cfdc; IFNULL turns an
			// empty sum into 0 so the fixed totals are never null.
			strSQL.append("SELECT idEmpleado, idCfd, folio, serie, nombre, puesto, total, ");
			strSQL.append("cfdc.idComplemento, idCliente, ");
			strSQL.append("IFNULL(SUM(percepcionesGravado),0) as percepcionesGravado, ");
			strSQL.append("IFNULL(SUM(percepcionesExento),0) as percepcionesExento, ");
			strSQL.append("IFNULL(SUM(percepcionesGravado + percepcionesExento),0) as percepcionesTotales, ");
			strSQL.append("IFNULL(SUM(deduccionesGravado),0) as deduccionesGravado, ");
			strSQL.append("IFNULL(SUM(deduccionesExento),0) as deduccionesExento, ");
			strSQL.append("IFNULL(SUM(deduccionesGravado + deduccionesExento),0) as deduccionesTotales, ");
			strSQL.append("IFNULL(SUM(horasExtra.importePagado),0) AS importeHoras, ");
			strSQL.append("IFNULL(SUM(incapacidad.descuento),0) AS importeIncapacidad, ");
			strSQL.append("IFNULL(SUM(otrosPagos.subsidioCausado),0) AS importeSubsidio, ");
			strSQL.append("IFNULL(SUM(otrosPagos.importe),0) as otrosPagosTotales, ");
			strSQL.append("total ");
			// For two selected concepts this adds gravado0, exento0, total0, gravado1, exento1 and
			// total1. The suffix is the concept's position in the filter list, and the result loop
			// uses that same position to read totalN.
			if(!utils.listIsEmpty(filtro.getConceptos())){
				for(index=0;index<filtro.getConceptos().size();index++){
					strSQL.append(", SUM(c"+index+".importeGravado) AS gravado"+index);
					strSQL.append(", SUM(c"+index+".importeExento) AS exento"+index);
					strSQL.append(", SUM(c"+index+".importeGravado) + SUM(c"+index+".importeExento) AS total"+index);
				}
			}
			// Each selected otro pago adds a totalOtroPagoN column, summed from the pN join with
			// the same index.
			if(!utils.listIsEmpty(filtro.getOtrosPagos())){
				for(index=0;index<filtro.getOtrosPagos().size();index++){
					strSQL.append(", SUM(p"+index+".importe) AS totalOtroPago"+index);
				}
			}
			strSQL.append(" FROM ( ");
			// The inner query, aliased cfdc, yields one row per comprobante. The employee is found
			// by matching the client id to tblEmpleado.
			strSQL.append("SELECT e.idEmpleado, c.idCfd, c.folio, c.serie, CONCAT(e.nombre,' ',e.apellidoPaterno,' ',e.ApellidoMaterno) as nombre, e.puesto, ");
			strSQL.append("c.total, com.idComplemento,c.idCliente, ");
			// Concept rows with idTipo 1 feed the perception sums and rows with idTipo 2 feed the
			// deduction sums. Other types and missing rows count as 0.
			strSQL.append("SUM(IFNULL(case when conceptos.idTIpo=1 THEN conceptos.importeGravado else 0 END,0)) as percepcionesGravado, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTIpo=1 THEN conceptos.importeExento else 0 END,0))  as percepcionesExento, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTipo=2 THEN conceptos.importeGravado else 0 END,0)) as deduccionesGravado, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTipo=2 THEN conceptos.importeExento else 0 END,0))  as deduccionesExento ");
			strSQL.append(" FROM tblcfdcliente c ");
			strSQL.append("INNER JOIN tblCfdComplemento com ON com.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblEmpleado e ON e.idEmpleado = c.idCliente ");
			strSQL.append("LEFT JOIN tblCfdConceptoNomina conceptos ON conceptos.idComplemento = com.IdComplemento ");
			// The complemento type is fixed at 2 here, whereas getReporteNomina takes it from the
			// filter's user type.
			strSQL.append("WHERE c.esquema IN (23,53) AND com.tipo = 2 ");
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append("AND com.fechaPago BETWEEN ? AND ? ");
			}
			// The filter's employee id is matched against the client id; 0 keeps every client. The
			// company always comes from the session.
			strSQL.append("AND (?) IN (c.idCliente,0) ");
			strSQL.append("AND c.idEmpresa = ? ");
			// Grouping the inner query by comprobante keeps the concept rows from repeating
			// comprobante level values such as total in the outer sums.
			strSQL.append(" GROUP by c.idCfd) cfdc ");
			strSQL.append(" LEFT JOIN (select idCfdComplemento, sum(importe) as importe, sum(subsidioCausado) as subsidioCausado FROM tblCfdOtroPago GROUP BY idCfdComplemento) as otrosPagos ON otrosPagos.idCfdComplemento = cfdc.idComplemento ");
			strSQL.append(" LEFT JOIN (select idComplemento, sum(descuento) as descuento FROM tblCfdIncapacidad GROUP BY idComplemento) as incapacidad ON incapacidad.idComplemento = cfdc.IdComplemento ");
			strSQL.append(" LEFT JOIN  (select idComplemento, sum(importePagado) as importePagado from tblCfdHorasExtra GROUP BY idComplemento) as horasExtra ON horasExtra.idComplemento = cfdc.IdComplemento ");
			// The concept and otro pago joins come after all of the inner query's placeholders in
			// the SQL text, so their parameters are bound last.
			if(filtro.getConceptos() != null){
				index = 0;
				for(index = 0;index < filtro.getConceptos().size();index++){
					strSQL.append(this.getJoinConcepto(index));
				}
			}
			if(filtro.getOtrosPagos() != null){
				index = 0;
				for(index = 0;index < filtro.getOtrosPagos().size();index++){
					strSQL.append(this.getJoinOtroPago(index));
				}
			}
			// Per-comprobante grouping wins over per-client grouping when both flags are set. With
			// neither flag the outer query has aggregates and no GROUP BY, so it returns a single
			// row summing everything that matched.
			if(filtro.isAgruparComprobante()){
				strSQL.append("GROUP BY idCfd ");
			}else if(filtro.isAgruparEmpleado()){
				strSQL.append("GROUP BY idCliente ");
			}

			// JDBC parameter positions start at 1, so index is reset here after being used as the
			// column suffix counter.
			index = 1;
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Both date types bind the same start and end strings; only the column named in the
			// SQL differs. Any other tipoFecha binds nothing, matching the SQL built above.
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}
			pstmt.setInt(index++, filtro.getIdEmpleado());
			pstmt.setInt(index++, session.getIdEmpresa());
			// Binding order must mirror getJoinConcepto's placeholders: idTipo, tipo, then clave
			// for each concept, followed by tipoOtroPago and clave for each otro pago. Example:
			// with filter dates, one concept and one otro pago, the positions are dates 1-2,
			// employee 3, company 4, concept 5-7 and otro pago 8-9.
			if(filtro.getConceptos() != null){
				for(CfdConceptoNominaTO conceptoNomina : filtro.getConceptos()){
					pstmt.setInt(index++, conceptoNomina.getIdTipo());
					pstmt.setString(index++, conceptoNomina.getTipo());
					pstmt.setString(index++, conceptoNomina.getClave());
				}
			}
			if(filtro.getOtrosPagos() != null){
				for(CfdOtroPagoTO otroPago : filtro.getOtrosPagos()){
					pstmt.setString(index++, otroPago.getTipoOtroPago());
					pstmt.setString(index++, otroPago.getClave());
				}
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// An empty result leaves the list null, which is what callers receive.
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<ResultadoReporteNominaVO>();
			}
			while(rs.next()){
				reporteConsulta = new ResultadoReporteNominaVO();
				reporteConsulta.setIdEmpleado(rs.getInt("idEmpleado"));
				reporteConsulta.setIdCfd(rs.getInt("idCfd"));
				reporteConsulta.setNombreEmpleado(rs.getString("nombre"));
				reporteConsulta.setTotal(rs.getBigDecimal("total"));
				// The folio shown is serie followed by folio, for example "A" and "123" give
				// "A123".
				reporteConsulta.setFolio(rs.getString("serie")+rs.getString("folio"));
				reporteConsulta.setImporteHorasExtra(rs.getBigDecimal("importeHoras"));
				reporteConsulta.setImporteIncapacidad(rs.getBigDecimal("importeIncapacidad"));
				reporteConsulta.setTotalPercepcionGravado(rs.getBigDecimal("percepcionesGravado"));
				reporteConsulta.setTotalPercepcionExento(rs.getBigDecimal("percepcionesExento"));
				reporteConsulta.setTotalDeduccionGravado(rs.getBigDecimal("deduccionesGravado"));
				reporteConsulta.setTotalDeduccionExento(rs.getBigDecimal("deduccionesExento"));
				reporteConsulta.setTotalOtrosPagos(rs.getBigDecimal("otrosPagosTotales"));
				reporteConsulta.setImporteSubsidio(rs.getBigDecimal("importeSubsidio"));
				reporteConsulta.setTotalPercepciones(rs.getBigDecimal("percepcionesTotales"));
				reporteConsulta.setTotalDeducciones(rs.getBigDecimal("deduccionesTotales"));
				concepto = null;
				// One entry is added per selected concept, in filter order. Its importe is read
				// from totalN and labeled with that concept's display text. When a comprobante
				// lacks the concept, the LEFT JOIN yields no match and the value read is null.
				if(filtro.getConceptos() != null) {
					for(index=0;index<filtro.getConceptos().size();index++){
						concepto = new ResultadoConceptoNominaVO();
						concepto.setImporte(rs.getBigDecimal("total"+index));
						concepto.setVariable("total"+index);
						concepto.setConcepto(filtro.getConceptos().get(index).getConcepto());
						reporteConsulta.getConceptos().add(concepto);
					}
				}
				// Otros pagos follow the concepts in the same list, read from totalOtroPagoN and
				// labeled with the otro pago's display text.
				if(filtro.getOtrosPagos() != null) {
					for(index = 0;index < filtro.getOtrosPagos().size();index++){
						concepto = new ResultadoConceptoNominaVO();
						concepto.setImporte(rs.getBigDecimal("totalOtroPago"+index));
						concepto.setVariable("totalOtroPago"+index);
						concepto.setConcepto(filtro.getOtrosPagos().get(index).getConcepto());
						reporteConsulta.getConceptos().add(concepto);
					}
				}
				reportes.add(reporteConsulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}
	
	/**
	 * Builds the payroll report over period-linked documents, with the same inner and outer query
	 * structure as getReporteNominaContabilidad. It also carries document, RFC, employee code,
	 * period identifier and fiscal year. The filters are the complemento type, document status,
	 * dates, employee, company, period, periodicity and fiscal year. It can also be grouped by
	 * period or fiscal year. Returns null on no rows.
	 */
	public ArrayList<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<ResultadoReporteNominaVO> reportes = null;
		ResultadoReporteNominaVO reporteConsulta = null;
		GeneralUtils utils = new GeneralUtils();
		Integer index = 0;
		ResultadoConceptoNominaVO concepto = null;
		try{
			strSQL = new StringBuilder();
			// Besides the comprobante fields, the outer select exposes idDocumento, codigo,
			// rfcReceptor, identificador and ejercicio so rows can be labeled by document,
			// employee code and period.
			strSQL.append("SELECT idEmpleado, idCfd, folio, serie, idDocumento, codigo, rfcReceptor, nombre, puesto, total, ");
			strSQL.append("identificador, ejercicio, cfdc.idComplemento, idReceptor, IdPeriodo, ");
			strSQL.append("IFNULL(SUM(percepcionesGravado),0) as percepcionesGravado, ");
			strSQL.append("IFNULL(SUM(percepcionesExento),0) as percepcionesExento, ");
			strSQL.append("IFNULL(SUM(percepcionesGravado + percepcionesExento),0) as percepcionesTotales, ");
			strSQL.append("IFNULL(SUM(deduccionesGravado),0) as deduccionesGravado, ");
			strSQL.append("IFNULL(SUM(deduccionesExento),0) as deduccionesExento, ");
			strSQL.append("IFNULL(SUM(deduccionesGravado + deduccionesExento),0) as deduccionesTotales, ");
			strSQL.append("IFNULL(SUM(horasExtra.importePagado),0) AS importeHoras, ");
			strSQL.append("IFNULL(SUM(incapacidad.descuento),0) AS importeIncapacidad, ");
			// importeSubsidio holds the summed subsidio causado, and otrosPagosTotales the summed
			// otros pagos importe.
			strSQL.append("IFNULL(SUM(otrosPagos.subsidioCausado),0) AS importeSubsidio, ");
			strSQL.append("IFNULL(SUM(otrosPagos.importe),0) as otrosPagosTotales, ");
			strSQL.append("total ");
			if(!utils.listIsEmpty(filtro.getConceptos())){
				for(index=0;index<filtro.getConceptos().size();index++){
					strSQL.append(", SUM(c"+index+".importeGravado) AS gravado"+index);
					strSQL.append(", SUM(c"+index+".importeExento) AS exento"+index);
					strSQL.append(", SUM(c"+index+".importeGravado) + SUM(c"+index+".importeExento) AS total"+index);
				}
			}
			if(!utils.listIsEmpty(filtro.getOtrosPagos())){
				for(index=0;index<filtro.getOtrosPagos().size();index++){
					strSQL.append(", SUM(p"+index+".importe) AS totalOtroPago"+index);
				}
			}
			strSQL.append(" FROM ( ");
			// Here the employee is found through the document's receptor, and the period data
			// comes from the nomina row linked to the document.
			strSQL.append("SELECT e.idEmpleado, c.idCfd, c.folio, c.serie, c.idDocumento, c.rfcReceptor, CONCAT(e.nombre,' ',e.apellidoPaterno,' ',e.ApellidoMaterno) as nombre, e.puesto, e.codigo, ");
			strSQL.append("c.total, com.idComplemento,d.idReceptor,pd.IdPeriodo, ");
			strSQL.append("pd.identificador, ");
			strSQL.append("pd.ejercicio, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTIpo=1 THEN conceptos.importeGravado else 0 END,0)) as percepcionesGravado, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTIpo=1 THEN conceptos.importeExento else 0 END,0))  as percepcionesExento, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTipo=2 THEN conceptos.importeGravado else 0 END,0)) as deduccionesGravado, ");
			strSQL.append("SUM(IFNULL(case when conceptos.idTipo=2 THEN conceptos.importeExento else 0 END,0))  as deduccionesExento ");
			strSQL.append(" FROM tblcfd c ");
			strSQL.append("INNER JOIN tblCfdComplemento com ON com.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = c.idDocumento ");
			strSQL.append("JOIN tblNomina n ON d.idDocumento = n.idDocumento ");
			strSQL.append("JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			strSQL.append("LEFT JOIN tblEmpleado e ON e.idEmpleado = d.idReceptor ");
			strSQL.append("LEFT JOIN tblCfdConceptoNomina conceptos ON conceptos.idComplemento = com.IdComplemento ");
			// The first placeholder is the user type. With the fallback to 1 below, the
			// complemento type condition is never disabled.
			strSQL.append("WHERE c.tipoReceptor = 2 AND (?) IN (com.tipo,0) ");
			// Documents with estatus 3, 5 or 9 are excluded from every total.
			strSQL.append(" AND d.estatus NOT IN (3,5,9) ");
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append("AND com.fechaPago BETWEEN ? AND ? ");
			}
			strSQL.append("AND (?) IN (d.idReceptor,0) ");
			strSQL.append("AND d.idEmpresa = ? ");
			// Period, periodicity and fiscal year each follow the "0 disables" pattern, so binding
			// 0 for all three reports across every period.
			strSQL.append("AND (?) IN (pd.IdPeriodo,0) AND (?) IN (pd.IdPeriodicidad,0) ");
			strSQL.append("AND (?) IN (pd.ejercicio,0) ");
			strSQL.append(" GROUP by c.idCfd) cfdc ");
			// Otros pagos, incapacidad and horas extra are first summed per complemento, so each
			// matches at most one row per comprobante. Joining them therefore does not repeat the
			// other amounts.
			strSQL.append(" LEFT JOIN (select  idCfdComplemento, sum(importe) as importe, sum(subsidioCausado) as subsidioCausado FROM tblCfdOtroPago GROUP BY idCfdComplemento) as otrosPagos ON otrosPagos.idCfdComplemento = cfdc.idComplemento ");

			strSQL.append(" LEFT JOIN (select idComplemento, sum(descuento) as descuento FROM tblCfdIncapacidad GROUP BY idComplemento) as incapacidad ON incapacidad.idComplemento = cfdc.IdComplemento ");

			strSQL.append(" LEFT JOIN  (select idComplemento, sum(importePagado) as importePagado from tblCfdHorasExtra GROUP BY idComplemento) as horasExtra ON horasExtra.idComplemento = cfdc.IdComplemento ");
			if(filtro.getConceptos() != null){
				index = 0;
				for(index = 0;index < filtro.getConceptos().size();index++){
					strSQL.append(this.getJoinConcepto(index));
				}
			}
			if(filtro.getOtrosPagos() != null){
				index = 0;
				for(index = 0;index < filtro.getOtrosPagos().size();index++){
					strSQL.append(this.getJoinOtroPago(index));
				}
			}
			// Only the first set flag applies, checked in this order: comprobante, employee
			// (idReceptor), period within fiscal year, then fiscal year. With none set, everything
			// is summed into one row.
			if(filtro.isAgruparComprobante()){
				strSQL.append("GROUP BY idCfd ");
			}else if(filtro.isAgruparEmpleado()){
				strSQL.append("GROUP BY idReceptor ");
			}else if(filtro.isAgruparPeriodo()){
				strSQL.append("GROUP BY ejercicio, idPeriodo ");
			}else if(filtro.isAgruparEjercicio()){
				strSQL.append("GROUP BY ejercicio ");
			}

			// Reset to 1 for JDBC positions after serving as the column suffix counter.
			index = 1;
			conn = this.getConnection(session); 
			pstmt = conn.prepareStatement(strSQL.toString());
			// Bound first because the complemento type condition precedes the date range in the
			// WHERE clause.
			pstmt.setInt(index++, (filtro.getTipoUsuario()!=null && filtro.getTipoUsuario()>0)?filtro.getTipoUsuario():1);
			if(filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo()) {
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}else if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()){
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}
			// Placeholder order after the dates: employee, company from the session, period,
			// periodicity, fiscal year. This follows the WHERE clause text.
			pstmt.setInt(index++, filtro.getIdEmpleado());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtro.getIdPeriodo());
			pstmt.setInt(index++, filtro.getIdPeriodicidad());
			pstmt.setInt(index++, filtro.getEjercicio());
			// The concept triples and otro pago pairs are bound last, in list order, because their
			// joins come after the inner query in the SQL text.
			if(filtro.getConceptos() != null){
				for(CfdConceptoNominaTO conceptoNomina : filtro.getConceptos()){
					pstmt.setInt(index++, conceptoNomina.getIdTipo());
					pstmt.setString(index++, conceptoNomina.getTipo());
					pstmt.setString(index++, conceptoNomina.getClave());
				}
			}
			if(filtro.getOtrosPagos() != null){
				for(CfdOtroPagoTO otroPago : filtro.getOtrosPagos()) {
					pstmt.setString(index++, otroPago.getTipoOtroPago());
					pstmt.setString(index++, otroPago.getClave());
				}
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.isBeforeFirst()){
				reportes = new ArrayList<ResultadoReporteNominaVO>();
			}
			while(rs.next()){
				reporteConsulta = new ResultadoReporteNominaVO();
				reporteConsulta.setIdEmpleado(rs.getInt("idEmpleado"));
				reporteConsulta.setIdCfd(rs.getInt("idCfd"));
				reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
				reporteConsulta.setNombreEmpleado(rs.getString("nombre"));
				reporteConsulta.setRfcEmpleado(rs.getString("rfcReceptor"));
				reporteConsulta.setCodigoEmpleado(rs.getString("codigo"));
				reporteConsulta.setPeriodo(rs.getString("identificador"));
				reporteConsulta.setEjercicio(rs.getString("ejercicio"));
				reporteConsulta.setTotal(rs.getBigDecimal("total"));
				// A null serie is replaced by an empty string, so serie null and folio "123" give
				// "123" rather than a "null" prefix.
				reporteConsulta.setFolio((rs.getString("serie")!=null?rs.getString("serie"):"")+rs.getString("folio"));
				reporteConsulta.setImporteHorasExtra(rs.getBigDecimal("importeHoras"));
				reporteConsulta.setImporteIncapacidad(rs.getBigDecimal("importeIncapacidad"));
				reporteConsulta.setImporteSubsidio(rs.getBigDecimal("importeSubsidio"));
				reporteConsulta.setTotalPercepcionGravado(rs.getBigDecimal("percepcionesGravado"));
				reporteConsulta.setTotalPercepcionExento(rs.getBigDecimal("percepcionesExento"));
				reporteConsulta.setTotalDeduccionGravado(rs.getBigDecimal("deduccionesGravado"));
				reporteConsulta.setTotalDeduccionExento(rs.getBigDecimal("deduccionesExento"));
				reporteConsulta.setTotalPercepciones(rs.getBigDecimal("percepcionesTotales"));
				reporteConsulta.setTotalDeducciones(rs.getBigDecimal("deduccionesTotales"));
				reporteConsulta.setTotalOtrosPagos(rs.getBigDecimal("otrosPagosTotales"));
				concepto = null;
				// Concept results mirror the column suffixes: list position N reads totalN and
				// takes that concept's label.
				if(filtro.getConceptos() != null) {
					for(index=0;index<filtro.getConceptos().size();index++){
						concepto = new ResultadoConceptoNominaVO();
						concepto.setImporte(rs.getBigDecimal("total"+index));
						concepto.setVariable("total"+index);
						concepto.setConcepto(filtro.getConceptos().get(index).getConcepto());
						reporteConsulta.getConceptos().add(concepto);
					}
				}
				// Otro pago results are appended after the concepts and read from totalOtroPagoN.
				if(filtro.getOtrosPagos() != null) {
					for(index = 0;index < filtro.getOtrosPagos().size();index++){
						concepto = new ResultadoConceptoNominaVO();
						concepto.setImporte(rs.getBigDecimal("totalOtroPago"+index));
						concepto.setVariable("totalOtroPago"+index);
						concepto.setConcepto(filtro.getOtrosPagos().get(index).getConcepto());
						reporteConsulta.getConceptos().add(concepto);
					}
				}
				reportes.add(reporteConsulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return reportes;
	}

	/**
	 * Returns the LEFT JOIN fragment for the concept at list position index. It uses alias
	 * c<index> and three placeholders, filled in order with idTipo, tipo and clave. The alias must
	 * match the cN references in the select list, and it requires the derived table to be named
	 * cfdc. Example: index 0 yields alias c0 joined on c0.idComplemento.
	 */
	public String getJoinConcepto(Integer index){
		StringBuilder builder = new StringBuilder();
		builder.append("LEFT JOIN tblcfdconceptonomina  c"+index+" ON c"+index+".idComplemento = cfdc.IdComplemento AND  c"+index+".idTipo = ? AND c"+index+".tipo = ? AND c"+index+".clave = ? ");
		return builder.toString();
	}

	/**
	 * Returns the LEFT JOIN fragment for the otro pago at list position index. It uses alias
	 * p<index> and two placeholders, bound with tipoOtroPago and then clave. It joins on
	 * idCfdComplemento against cfdc, and the alias must match the totalOtroPagoN column built from
	 * pN.
	 */
	public String getJoinOtroPago(Integer index){
		StringBuilder builder = new StringBuilder();
		builder.append("LEFT JOIN tblcfdotropago p"+index+" ON p"+index+".idCfdComplemento = cfdc.IdComplemento AND p"+index+".tipoOtroPago = ? AND p"+index+".clave = ? ");
		return builder.toString();
	}
}

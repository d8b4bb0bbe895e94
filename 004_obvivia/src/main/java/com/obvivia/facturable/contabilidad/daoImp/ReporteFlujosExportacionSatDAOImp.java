/*
 * Builds and maintains a cash-flow report table keyed by an export id, filling it from the
 * exported movement, policy and account tables. Rows are first inserted per month from qualifying
 * movements, then single columns are overwritten by correlated subqueries, and finally read back
 * ordered or deleted by export id. Each database method opens its own connection from the session,
 * runs one statement, closes what it opened in finally, and reports the outcome in a ResultadoWS
 * or a list instead of throwing SQLException. The company filter comes from session.getIdEmpresa()
 * in every query except delete.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.ReporteFlujosExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the logger; connections come from AbstractDAO.getConnection for each
 * call.
 */
public class ReporteFlujosExportacionSatDAOImp extends AbstractDAO implements
		GenericDAO<ReporteFlujosExportacionSatTO> {

	private static final Logger log = LoggerFactory
			.getLogger(ReporteFlujosExportacionSatDAOImp.class);

	/**
	 * Lookup by id is not offered; the method returns null without querying.
	 */
	@Override
	public ReporteFlujosExportacionSatTO getById(Integer id, DBSessionTO session)
			throws NotSupportedOperation {
		return null;
	}
	
	/**
	 * Inserts one report row per movement of the given export, year, month and policy type whose
	 * account number starts with the creditor or supplier prefix, whose tipoDIOT is positive and
	 * whose cargo plus abono is above zero.
	 */
	public ResultadoWS insertPolizasMesReporteFlujos(Integer idExportacion, Integer ejercicio, 
			Integer mes, String cuentaProveedor, String cuentaAcreedor, String tipoPolizaEgreso, DBSessionTO session){
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Success is preset, so an insert that copies zero rows still reports 1; only an exception
		// sets 0.
		resultadoWS.setResultado(1);	
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try{	
			
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblReporteFlujosExportacionSat ");
			sql.append("(idExportacion, idPoliza, idMovimiento, ejercicio, mes, "); 
			sql.append("fecha, descripcion, bancoNombre, proveedorNombre, proveedorCuenta, "); 
			sql.append("gastoCuenta, gastoNombre, polizaDiario, polizaEgreso, subtotal, "); 
			sql.append("iva, IvaRetencion, isrRetencion, ");
			sql.append("referencia, idOrigen,idEmpresa,orden) ");
			sql.append(" select ?, mov.idPoliza, mov.idMovimiento, pol.ejercicio, pol.mes,");
			// The date is assembled as text with zero padding, e.g. ejercicio 2023, mes 3, dia 7
			// gives '2023-03-07 00:00:00'.
			sql.append("concat(pol.ejercicio,'-',LPAD(pol.mes,2,'0'),'-',LPAD(pol.dia,2,'0'),' 00:00:00') as fecha, pol.descripcion, NULL, cta.nombre, cta.noCuenta, "); 
			// Bank, expense and diario columns start NULL for the later update methods to fill;
			// the subtotal column receives cargo plus abono, which getByEntity reads back as the
			// total, and the three tax columns start at 0.
			sql.append("NULL, NULL, NULL, pol.numero, (mov.cargo+mov.abono), "); 
			sql.append("0,0,0,");
			// orden is 1 when the account matches the creditor prefix and 0 otherwise; getByEntity
			// sorts by orden DESC, so creditor rows come before supplier rows within an export.
			sql.append("mov.referencia2, mov.idOrigen, pol.idEmpresa, case when cta.noCuenta like ? then 1 else 0 end as orden ");
			sql.append("from tblmovimientoexportacionsat mov ");
			// Because the WHERE clause tests pol and cta columns, movements without a matching
			// policy or account are dropped despite the outer joins.
			sql.append("LEFT outer join tblpolizaexportacionsat pol on pol.idPoliza = mov.idPoliza and pol.idExportacion = mov.idExportacion ");
			sql.append("LEFT OUTER JOIN tblCuentaContableExportacionSAT cta on pol.idEmpresa = cta.idEmpresa and mov.idCuenta = cta.idCuenta and pol.idExportacion = cta.idExportacion ");
			sql.append("where pol.idExportacion = ? and pol.idEmpresa = ? ");
			// mes in (?) receives a single bound integer, so it matches exactly one month.
			sql.append(" and pol.ejercicio = ? and pol.mes in (?) and pol.tipoPoliza = ? ");
			sql.append(" and (cta.noCuenta like ? or cta.noCuenta like ? ) "); 
			sql.append(" and mov.tipoDIOT is not null and mov.tipoDIOT > 0 and (mov.cargo+mov.abono) > 0 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// Bindings must follow placeholder order: the first two serve the SELECT list (export
			// id and the creditor pattern for orden), the remaining seven serve the WHERE clause.
			pstmt.setInt(parameterIndex ++, idExportacion);
			// Prefixes become LIKE patterns by appending %, e.g. "201" matches account "201-001";
			// a null prefix yields the pattern "null%".
			pstmt.setString(parameterIndex ++, cuentaAcreedor + "%");
			pstmt.setInt(parameterIndex ++, idExportacion);
			pstmt.setInt(parameterIndex ++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex ++, ejercicio);
			pstmt.setInt(parameterIndex ++, mes);
			pstmt.setString(parameterIndex++ , tipoPolizaEgreso);
			pstmt.setString(parameterIndex++ , cuentaAcreedor + "%");
			pstmt.setString(parameterIndex ++, cuentaProveedor + "%");
			log.info( pstmt.toString() );	
			pstmt.executeUpdate();
			
		}catch(SQLException e) {
			// If getConnection or prepareStatement failed, pstmt is null and is logged as null.
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				// Closing runs even when opening failed; a null pstmt or conn is skipped.
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
				
			} catch (Exception e) {
				// A failure while closing turns an otherwise completed insert into resultado 0
				// with the error message.
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;			
	}
	
	/**
	 * Sets column campo of every report row of the export to the sum of cargo plus abono over
	 * movements of that row's policy, filtered by year, month, session company, policy type, two
	 * account prefixes and tipoDIOT; rows with no matching movement get 0. campo is placed into
	 * the SQL text, so it must be a column name of the report table.
	 */
	public ResultadoWS updateValorPolizasMesReporteFlujos(Integer idExportacion, Integer ejercicio, 
			Integer mes, String cuenta1, String cuenta2, String campo, Integer tipoDIOT, String tipoPoliza, DBSessionTO session){
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try{	
			
			StringBuilder sql = new StringBuilder();
			sql.append("update tblReporteFlujosExportacionSat set "+campo+" = ifnull((");
			sql.append("select sum(tbMov.cargo) + sum(tbMov.abono)");
			sql.append(" from tblmovimientoexportacionsat tbMov, tblpolizaexportacionsat tbPol, tblcuentacontableexportacionsat tbCC");
			sql.append(" where tbMov.idPoliza = tbPol.idPoliza and tbMov.idExportacion = tbPol.idExportacion and tbMov.idCuenta = tbCC.idCuenta and tbCC.idExportacion = tbMov.idExportacion ");
			
			sql.append(" and tbPol.ejercicio = ? and tbPol.mes = ? and tbPol.idEmpresa = ?");
			// tipoDIOT picks the filter: positive matches that exact type, zero accepts any
			// non-null type, negative adds no DIOT filter. The binding below repeats the same
			// test, so both must change together or every later placeholder shifts by one.
			if(tipoDIOT > 0){
				sql.append(" and tbMov.tipoDIOT = ? ");
			}else if(tipoDIOT == 0){
				sql.append(" and tbMov.tipoDIOT is not null ");
			}
			sql.append(" and tbPol.tipoPoliza = ?");
			// This correlation ties the subquery to the row being updated, so each row receives
			// the total of its own policy.
			sql.append(" and tbMov.idPoliza = tblReporteFlujosExportacionSat.idPoliza");
			sql.append(" and (tbCC.noCuenta like ? or tbCC.noCuenta like ?)");
			sql.append("),0)"); 
			// The outer filter is only the export id, so every row of the export is rewritten,
			// including those whose policy matches nothing.
			sql.append(" where idExportacion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex ++, ejercicio);
			pstmt.setInt(parameterIndex ++, mes);
			pstmt.setInt(parameterIndex ++, session.getIdEmpresa());
			if(tipoDIOT > 0)
				pstmt.setInt(parameterIndex ++, tipoDIOT);
			pstmt.setString(parameterIndex ++, tipoPoliza);
			pstmt.setString(parameterIndex ++, cuenta1 + "%");
			pstmt.setString(parameterIndex ++, cuenta2 + "%");
			pstmt.setInt(parameterIndex ++, idExportacion);
			log.info( pstmt.toString() );
			// resultado carries the affected row count, so 0 can mean either no rows for the
			// export or a failure; the message tells them apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;			
	}
	
	/**
	 * True selects filter 2 (same policy, restricted to the month), false selects filter 0 (latest
	 * idOrigen of the policy, any month of the year). A null polizaEgreso throws on unboxing here,
	 * outside any catch.
	 */
	public ResultadoWS updateCampoPolizasMesReporteFlujos(Integer idExportacion, Integer idEjercicio,
			Integer mes, String cuenta1, String cuenta2, String campo, String campoDestino, Integer tipoDIOT, String tipoPoliza, Boolean polizaEgreso,
			DBSessionTO session){
		if(polizaEgreso){
			return updateCampoPolizasMesReporteFlujos(idExportacion, idEjercicio, mes, cuenta1, cuenta2, campo, campoDestino, tipoDIOT, tipoPoliza, 2, session);
		}else{
			return updateCampoPolizasMesReporteFlujos(idExportacion, idEjercicio, mes, cuenta1, cuenta2, campo, campoDestino, tipoDIOT, tipoPoliza, 0, session);
		}
	}
	
	/**
	 * Matches movements whose referencia2 equals the row's referencia, across the whole year since
	 * no month filter is added.
	 */
	public ResultadoWS updateCampoPorReferenciaPolizasMesReporteFlujos(Integer idExportacion, Integer idEjercicio,
			Integer mes, String cuenta1, String cuenta2, String campo, String campoDestino, Integer tipoDIOT, String tipoPoliza, DBSessionTO session){
		return updateCampoPolizasMesReporteFlujos(idExportacion, idEjercicio, mes, cuenta1, cuenta2, campo, campoDestino, tipoDIOT, tipoPoliza, 1, session);
	}
	
	/**
	 * Copies the value of expression campo from one matching movement, policy and account into
	 * column campoDestino; when nothing matches, the column keeps its current value. Both names
	 * are placed into the SQL text.
	 */
	private ResultadoWS updateCampoPolizasMesReporteFlujos(Integer idExportacion, Integer ejercicio, 
			Integer mes, String cuenta1, String cuenta2, String campo, String campoDestino, Integer tipoDIOT, String tipoPoliza, Integer tipoFiltro,
			DBSessionTO session){
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try{	
			StringBuilder sql = new StringBuilder();
			// campoDestino appears twice, as target and as the ifnull fallback, which is what
			// leaves unmatched rows unchanged.
			sql.append("update tblReporteFlujosExportacionSat set "+ campoDestino + " = ifnull((");
			// DISTINCT together with LIMIT 1 below keeps the scalar subquery to at most one row;
			// which value wins among several distinct ones is not fixed because there is no ORDER
			// BY.
			sql.append("select distinct "+campo+" ");
			sql.append(" from tblmovimientoexportacionsat tbMov, tblpolizaexportacionsat tbPol, tblcuentacontableexportacionsat tbCC");
			sql.append(" where tbMov.idPoliza = tbPol.idPoliza and tbMov.idExportacion = tbPol.idExportacion and tbMov.idCuenta = tbCC.idCuenta and tbCC.idExportacion = tbMov.idExportacion ");
			
			sql.append(" and tbPol.ejercicio = ? and tbPol.idEmpresa = ? ");
			// The month placeholder exists only for filter 2, and the binding below applies the
			// same condition so later indexes stay aligned.
			if(tipoFiltro == 2)
			sql.append(" and tbPol.mes = ? ");
			sql.append(" and tbPol.tipoPoliza = ?");
			if(tipoFiltro == 0){
				// Compares the highest idOrigen among the policy's movements with the row's
				// idOrigen, e.g. movements with idOrigen 5 and 9 match only rows whose idOrigen is
				// 9.
				sql.append(" and (select max(mov2.idOrigen) from tblmovimientoexportacionsat mov2 where tbPol.idPoliza = mov2.idPoliza)  = tblReporteFlujosExportacionSat.idOrigen ");
			}else if(tipoFiltro == 1){
				sql.append(" and tbMov.referencia2 = tblReporteFlujosExportacionSat.referencia ");
			}else if(tipoFiltro == 2){
				sql.append(" and tbMov.idPoliza = tblReporteFlujosExportacionSat.idPoliza ");
			}
			sql.append(" and (tbCC.noCuenta like ? or tbCC.noCuenta like ?) LIMIT 1 ");
			sql.append(")," + campoDestino + ")"); 
			sql.append(" where idExportacion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex ++, ejercicio);
			pstmt.setInt(parameterIndex ++, session.getIdEmpresa());	
			if(tipoFiltro == 2)
			pstmt.setInt(parameterIndex ++, mes);
			pstmt.setString(parameterIndex ++, tipoPoliza);
			pstmt.setString(parameterIndex ++, cuenta1 + "%");
			pstmt.setString(parameterIndex ++, cuenta2 + "%");
			pstmt.setInt(parameterIndex ++, idExportacion);
			log.info( pstmt.toString() );
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;			
	}
	
	/**
	 * Returns report rows of the session company for the entity's export id, or for all exports
	 * when that id is null or 0. A SQLException is logged and the rows read so far are returned;
	 * entity must not be null.
	 */
	@Override
	public ArrayList<ReporteFlujosExportacionSatTO> getByEntity(
			ReporteFlujosExportacionSatTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteFlujosExportacionSatTO consulta = null;
		ArrayList<ReporteFlujosExportacionSatTO> resultado = new ArrayList<ReporteFlujosExportacionSatTO>();
		int parameterIndex = 1;
		try{			
			StringBuilder sql = new StringBuilder();
			sql.append("select idExportacion, idPoliza, idMovimiento, ejercicio, mes, "); 
			sql.append("fecha, descripcion, bancoNombre, proveedorNombre, "); 
			sql.append("proveedorCuenta, gastoNombre, gastoCuenta, polizaDiario, polizaEgreso, "); 
			sql.append("subTotal, iva, ivaRetencion, isrRetencion, referencia, "); 
			sql.append("idOrigen, idEmpresa, orden "); 
			sql.append("from tblReporteFlujosExportacionSat ");
			// Binding 0 makes (0) IN (idExportacion, 0) true for every row, while binding 15 keeps
			// only rows of export 15.
			sql.append("where idEmpresa = ? and (?) IN (idExportacion,0) ");
			sql.append(" order by idExportacion, orden DESC, idPoliza ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex ++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex ++, (entity.getIdExportacion() != null)?entity.getIdExportacion():0);			
			
			log.info( pstmt.toString() );
			rs = pstmt.executeQuery();
			
			while(rs.next()){
				consulta = new ReporteFlujosExportacionSatTO();
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				// getDate keeps only the date part of fecha.
				consulta.setFecha(rs.getDate("fecha"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setBancoNombre(rs.getString("bancoNombre"));
				consulta.setProveedorNombre(rs.getString("proveedorNombre"));
				consulta.setProveedorCuenta(rs.getString("proveedorCuenta"));
				consulta.setGastoNombre(rs.getString("gastoNombre"));
				consulta.setGastoCuenta(rs.getString("gastoCuenta"));
				consulta.setPolizaDiario(rs.getString("polizaDiario"));
				consulta.setPolizaEgreso(rs.getString("polizaEgreso"));
				consulta.setIva(rs.getBigDecimal("iva"));
				consulta.setIvaRetencion(rs.getBigDecimal("ivaRetencion"));
				consulta.setIsrRetencion(rs.getBigDecimal("isrRetencion"));
				// The stored subtotal column is read as the total, and the subtotal is derived as
				// total minus iva plus both retentions, e.g. 1160 - 160 + 0 + 0 = 1000. This needs
				// the three tax columns to be non-null, which the insert ensures by starting them
				// at 0.
				consulta.setTotal(rs.getBigDecimal("subTotal"));
				consulta.setSubtotal(consulta.getTotal().subtract(consulta.getIva()).add(consulta.getIvaRetencion()).add(consulta.getIsrRetencion()));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setIdOrigen(rs.getInt("idOrigen"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setOrden(rs.getInt("orden"));
				// Replaces the idEmpresa just read with the session company; they are equal
				// because the query filters on it.
				consulta.setIdEmpresa(session.getIdEmpresa());	
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				// rs, pstmt or conn is null if the query never ran, so only what was opened is
				// closed.
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return resultado;
	}

	/**
	 * Single-entity insert is not offered and returns null; rows are created by
	 * insertPolizasMesReporteFlujos.
	 */
	@Override
	public ResultadoWS insert(ReporteFlujosExportacionSatTO entity,
			DBSessionTO session) {
		return null;
	}
	
	/**
	 * Removes every row of the export regardless of company. resultado stays 1 even on failure;
	 * only the message switches to the delete error.
	 */
	public ResultadoWS delete(Integer idExportacion, DBSessionTO session) {
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblReporteFlujosExportacionSat ");
			sql.append("WHERE idExportacion=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}

	/**
	 * Entity update is not offered and returns null; columns are changed through the update
	 * methods above.
	 */
	@Override
	public ResultadoWS update(ReporteFlujosExportacionSatTO entity,
			DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Entity delete is not offered and returns null; removal goes through delete by export id.
	 */
	@Override
	public ResultadoWS delete(ReporteFlujosExportacionSatTO entity,
			DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
	
	/**
	 * Resolves a policy type clave to its id through the business layer, returning null when no
	 * type has that clave; a null tipoPoliza throws when its clave is read.
	 */
	protected Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session){
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
		if(tipoPolizaTO != null){
			return tipoPolizaTO.getIdTipoPoliza();
		}else{
			return null;
		}
	}

}

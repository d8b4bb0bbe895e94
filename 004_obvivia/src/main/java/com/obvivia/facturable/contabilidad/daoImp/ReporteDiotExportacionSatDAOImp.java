/*
 * Builds and reads a per-company working table of DIOT export rows, one per accounting policy and
 * supplier RFC, and reports on it. insertPolizasMesReporteDIOT seeds the rows for one year and
 * month from active, processed policies whose movements hit supplier-linked accounts.
 * updateIvaPolizasMesReporteDIOT then fills one total column per call from movement amounts, so it
 * only affects rows that already exist for the export. The report methods read the totals back,
 * either per row (detailed) or grouped by RFC (consolidated), each paired with a one-row totals
 * query over the same expressions. Each database method opens its own connection through
 * getConnection(session) and closes statement and connection in its finally block.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ReporteDiotExportacionSATDAO;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteDiotExportacionSatDAOImp
	extends AbstractDAO   
	implements ReporteDiotExportacionSATDAO {

	private static final Logger log = LoggerFactory.getLogger(ReporteDiotExportacionSatDAOImp.class);
	
	@Override
	public ResultadoWS insert(ReporteDiotExportacionSatTO entity, DBSessionTO session) {
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	/**
	 * Copies one month of supplier movements into tblReporteDiotExportacionSAT under
	 * idExportacion, using a single INSERT ... SELECT so no rows pass through Java; the total
	 * columns are not listed, so they keep their column defaults until
	 * updateIvaPolizasMesReporteDIOT fills them.
	 */
	public ResultadoWS insertPolizasMesReporteDIOT(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// The result starts as success and is only switched to 0 by one of the catch blocks or by
		// a failed close.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex=1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT into tblReporteDiotExportacionSAT ");
			sql.append("(idExportacion, idPoliza, ejercicio, mes, dia, rfc, ");
			sql.append("noCuenta, referencia, referencia2, tipoDIOT, idEmpresa)");
			// The first placeholder sits in the SELECT list, so idExportacion must be bound before
			// the WHERE parameters; each inserted row carries the same export id.
			sql.append(" SELECT ?, tbMov.idPoliza, tbE.ejercicio, tbPol.mes, tbPol.dia, tbProv.rfc,  ");
			sql.append("tbCC.noCuenta, tbMov.referencia, tbMov.referencia2, tbMov.tipoDIOT, tbPol.idEmpresa ");
			sql.append(" FROM tblMovimiento tbMov, ");
			sql.append("tblPoliza tbPol, ");
			sql.append("tblproveedor tbProv, ");
			sql.append("tblEjercicio tbE, ");
			sql.append("tblCuentaContable tbCC, ");
			// tblcuentacontablerelacionada links a movement's account to a supplier: idCuenta
			// matches the movement and idPadre is the supplier id, restricted to the supplier
			// relation type below.
			sql.append("tblcuentacontablerelacionada tbCCR ");
			sql.append(" WHERE tbMov.idPoliza = tbPol.idPoliza ");
			// The relation type id is concatenated into the text rather than bound, so the
			// statement has exactly four placeholders: export, year, month and company.
			sql.append(" and tbCCR.idTipo = "+TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR.getId()+" ");
			sql.append("and tbMov.idCuenta = tbCCR.idCuenta ");
			sql.append("and tbCCR.idPadre = tbProv.idProveedor ");
			sql.append("and tbPol.idEjercicio = tbE.idEjercicio ");
			sql.append("and tbMov.idCuenta = tbCC.idCuenta ");
			sql.append(" and tbPol.idEjercicio = ? ");
			sql.append(" and tbPol.mes = ? ");
			// Only active policies and movements, processed policies flagged with aplicaDIOT, and
			// movements with a positive tipoDIOT are copied; a movement with tipoDIOT 0 or null is
			// left out.
			sql.append(" and tbPol.activo = 1 ");
			sql.append(" and tbMov.activo = 1 ");
			sql.append(" and tbPol.procesado = 1 ");
			sql.append(" and tbPol.aplicaDIOT = 1 ");
			sql.append(" and tbMov.tipoDIOT is not null ");
			sql.append(" and tbMov.tipoDIOT > 0 ");
			sql.append(" and tbPol.idEmpresa = ? ");
			// An inactive supplier drops all of its movements from the export even when the
			// account link still exists.
			sql.append(" and tbProv.Activo = 1 ");
			// Grouping by policy and RFC gives one row per supplier per policy: a policy with
			// three movements on the same supplier's accounts yields one row, while movements on
			// two suppliers yield two rows.
			sql.append(" GROUP BY tbMov.idPoliza, tbProv.rfc");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			// Binding order follows the placeholder order in the text; the setInt calls
			// auto-unbox, so a null Integer argument throws NullPointerException here.
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, idEjercicio);
			pstmt.setInt(parameterIndex++, mes);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
	    	log.error(e.getMessage()+" - "+pstmt,e);
	    	resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException npe) {
			log.error(npe.getMessage(),npe);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
	    	// If getConnection or prepareStatement failed, pstmt or conn is still null here and is
	    	// skipped; the result has already been turned into an error above.
	    	try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
	    }
		return resultadoWS;
	}
	
	@Override
	public ReporteDiotExportacionSatTO getById(Integer id, DBSessionTO session) {
		return null;
	}

	/**
	 * Returns every row of the session's company from the working table, whatever the export; the
	 * company id is bound from session, not from the entity.
	 */
	@Override
	public ArrayList<ReporteDiotExportacionSatTO> getByEntity(ReporteDiotExportacionSatTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteDiotExportacionSatTO consulta = null;
        ArrayList<ReporteDiotExportacionSatTO> resultado = new ArrayList<ReporteDiotExportacionSatTO>();
        int parameterIndex = 1;
        try {
        	StringBuilder sql = new StringBuilder();
        	sql.append("select ");
        	sql.append("idExportacion, idPoliza, ejercicio, mes, dia, ");
        	sql.append("rfc, noCuenta, referencia, referencia2, tipoDIOT, ");
        	sql.append("idEmpresa, totalIva16, totalIva0, totalIvaExcento, totalImportacion,");
			sql.append("totalDevolucion, totalIvaPagado, totalRetencionIVA, totalRetencionISR, totalIvaND, ");
			sql.append("totalIva8 ");
        	sql.append("from tblReporteDiotExportacionSAT ");
        	sql.append("where idEmpresa = ? ");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
        	pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        	log.info(pstmt.toString());
        	rs = pstmt.executeQuery();
        	// Each result row becomes one new TO; rows are added in the order the database returns
        	// them, since the query has no ORDER BY.
        	while(rs.next()) {
        		consulta = new ReporteDiotExportacionSatTO();
        		consulta.setIdExportacion(rs.getInt("idExportacion"));
        		consulta.setIdPoliza(rs.getInt("idPoliza"));
        		consulta.setEjercicio(rs.getInt("ejercicio"));
        		consulta.setMes(rs.getInt("mes"));
        		consulta.setDia(rs.getInt("dia"));
        		consulta.setRfc(rs.getString("rfc"));
        		consulta.setTotalIva16(rs.getBigDecimal("totalIva16"));
        		consulta.setTotalIva0(rs.getBigDecimal("totalIva0"));
        		consulta.setTotalIvaExcento(rs.getBigDecimal("totalIvaExcento"));
        		consulta.setTotalImportacion(rs.getBigDecimal("totalImportacion"));
				consulta.setTotalDevolucion(rs.getBigDecimal("totalDevolucion"));
				consulta.setTotalIvaPagado(rs.getBigDecimal("totalIvaPagado"));
				consulta.setTotalRetencionIVA(rs.getBigDecimal("totalRetencionIVA"));
				consulta.setTotalRetencionISR(rs.getBigDecimal("totalRetencionISR"));
				consulta.setTotalIvaND(rs.getBigDecimal("totalIvaND"));
        		// idEmpresa is copied from the session rather than read from the column; both are
        		// equal because the WHERE clause filters on it.
        		consulta.setIdEmpresa(session.getIdEmpresa());
				consulta.setTotalIva8(rs.getBigDecimal("totalIva8"));
        		resultado.add(consulta);
        	}
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
        	// Closing goes from result set to statement to connection; a failure closing one skips
        	// the remaining closes in this try.
        	try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
	        	if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
        }
		return resultado;
	}
	
	/**
	 * Lists every row of one export with its policy number and description, computing a net amount
	 * and a gross total per row in SQL.
	 */
	public ArrayList<ReporteDIotExportacionDetalladoVO> getReporteDIOTDetallado(Integer idExportacion, DBSessionTO session){
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteDIotExportacionDetalladoVO consulta = null;
        ArrayList<ReporteDIotExportacionDetalladoVO> resultado = new ArrayList<ReporteDIotExportacionDetalladoVO>();
        int parameterIndex = 1;
        try {
        	StringBuilder sql = new StringBuilder();
        	sql.append("SELECT trd.idPoliza, trd.ejercicio, trd.mes, trd.dia, noCuenta, ");
        	sql.append("tp.numero, tp.descripcion, trd.referencia, trd.referencia2, rfc, ");
        	// Importe is the sum of the rate bases minus IVA paid plus both retentions; for
        	// example totalIva16 1160, totalIvaPagado 160 and totalRetencionIVA 100 with the other
        	// columns 0 give Importe 1100, IVA 160 and Total 1160. If any of the added columns is
        	// NULL the whole expression is NULL.
        	sql.append("tipoDIOT, totalIva16+totalIva0+totalIvaExcento+totalIva8-totalIvaPagado+totalRetencionIVA+totalRetencionISR as Importe, totalIvaPagado as IVA, ");
        	sql.append("totalRetencionIVA, totalRetencionISR, totalIva16+totalIva0+totalIvaExcento+totalIva8 as Total ");
        	sql.append("FROM tblreportediotexportacionsat trd ");
        	// The left outer join keeps rows whose policy has no entry in tblPolizaExportacionSat
        	// for this export and company; numero and descripcion are then null.
        	sql.append("LEFT OUTER JOIN tblPolizaExportacionSat tp ON trd.idPoliza = tp.idPoliza AND trd.idExportacion = tp.idExportacion AND trd.idEmpresa = tp.idEmpresa ");
        	sql.append("WHERE trd.idExportacion = ? and trd.idEmpresa = ? ");
        	// Rows come back by date and then policy number, which is the order the caller
        	// receives in the list.
        	sql.append("ORDER BY trd.ejercicio, trd.mes, trd.dia, tp.numero ");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
        	pstmt.setInt(parameterIndex++, idExportacion);
        	pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        	log.info(pstmt.toString());
        	rs = pstmt.executeQuery();
        	while(rs.next()) {
        		consulta = new ReporteDIotExportacionDetalladoVO();
        		consulta.setIdExportacion(idExportacion);
        		consulta.setIdPoliza(rs.getInt("idPoliza"));
        		consulta.setEjercicio(rs.getInt("ejercicio"));
        		consulta.setMes(rs.getInt("mes"));
        		consulta.setDia(rs.getInt("dia"));
        		consulta.setNoCuenta(rs.getString("noCuenta"));
        		consulta.setNumeroPoliza(rs.getString("numero"));
        		consulta.setDescripcion(rs.getString("descripcion"));
        		consulta.setReferencia(rs.getString("referencia"));
        		consulta.setReferencia2(rs.getString("referencia2"));
        		consulta.setRfc(rs.getString("rfc"));
        		// getInt returns 0 for a SQL NULL, so a missing tipoDIOT becomes the string "0".
        		consulta.setTipoDIOT(rs.getInt("tipoDIOT")+"");
        		consulta.setImporte(rs.getBigDecimal("Importe"));
        		consulta.setIva(rs.getBigDecimal("IVA"));
        		consulta.setTotalRetencionIVA(rs.getBigDecimal("totalRetencionIVA"));
        		consulta.setTotalRetencionISR(rs.getBigDecimal("totalRetencionISR"));
        		consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setIdEmpresa(session.getIdEmpresa());
        		resultado.add(consulta);
        	}
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
        	try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
	        	if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
        }
		return resultado;
	}

	/**
	 * Sums the same Importe, IVA, retention and Total expressions as getReporteDIOTDetallado for
	 * one export; keep both expressions in step when either changes.
	 */
	public ArrayList<ReporteDIotExportacionDetalladoVO> getReporteDIOTDetalladoTotales(Integer idExportacion, DBSessionTO session){
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteDIotExportacionDetalladoVO consulta = null;
        ArrayList<ReporteDIotExportacionDetalladoVO> resultado = new ArrayList<ReporteDIotExportacionDetalladoVO>();
        int parameterIndex = 1;
        try {
        	StringBuilder sql = new StringBuilder();
			// An aggregate query without GROUP BY returns exactly one row, so the list normally
			// holds one element, and with no matching rows its sums are null.
			sql.append("select sum(Importe) as Importe, sum(IVA) as IVA, sum(totalRetencionIVA) as totalRetencionIVA, sum(totalRetencionISR) as totalRetencionISR,sum(Total) as Total ")
			.append("from (SELECT trd.idPoliza,ejercicio, trd.mes, trd.dia, noCuenta, ")
			.append("tp.numero, tp.descripcion, trd.referencia, trd.referencia2, rfc, ")
			.append("tipoDIOT, totalIva16+totalIva0+totalIvaExcento+totalIva8-totalIvaPagado+totalRetencionIVA+totalRetencionISR as Importe, totalIvaPagado as IVA, totalRetencionIVA, totalRetencionISR, ")
			.append("totalIva16+totalIva0+totalIvaExcento+totalIva8 as Total ")
			.append("FROM tblreportediotexportacionsat trd ")
			.append("left outer join tblPoliza tp on trd.idPoliza = tp.idPoliza and trd.idEmpresa = tp.idEmpresa ")
			.append("where trd.idExportacion = ? and trd.idEmpresa = ?) as a ");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
        	pstmt.setInt(parameterIndex++, idExportacion);
        	pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        	log.info(pstmt.toString());
        	rs = pstmt.executeQuery();
        	while(rs.next()) {
        		consulta = new ReporteDIotExportacionDetalladoVO();
        		consulta.setIdExportacion(idExportacion);
        		// The descriptive fields are set to 0 or empty strings so the totals row has the
        		// same shape as a detail row without pointing at any policy.
        		consulta.setIdPoliza(0);
        		consulta.setEjercicio(0);
        		consulta.setMes(0);
        		consulta.setDia(0);
        		consulta.setNoCuenta("");
        		consulta.setNumeroPoliza("");
        		consulta.setDescripcion("");
        		consulta.setReferencia("");
        		consulta.setReferencia2("");
        		consulta.setRfc("");
        		consulta.setTipoDIOT("");
        		consulta.setImporte(rs.getBigDecimal("Importe"));
        		consulta.setIva(rs.getBigDecimal("IVA"));
        		consulta.setTotalRetencionIVA(rs.getBigDecimal("totalRetencionIVA"));
        		consulta.setTotalRetencionISR(rs.getBigDecimal("totalRetencionISR"));
        		consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setIdEmpresa(session.getIdEmpresa());
        		resultado.add(consulta);
        	}
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
        	try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
	        	if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
        }
		return resultado;
	}
	
	/**
	 * Groups one export by supplier RFC and returns one TO per RFC with per-rate amounts, ordered
	 * by RFC.
	 */
	public ArrayList<ReporteDiotExportacionSatTO> getReporteDIOTConsolidado(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteDiotExportacionSatTO consulta = null;
        ArrayList<ReporteDiotExportacionSatTO> resultado = new ArrayList<ReporteDiotExportacionSatTO>();
        int parameterIndex = 1;
        try {
        	StringBuilder sql = new StringBuilder();
        	sql.append("select rfc, ");
        	// Each rate column is reported only when its summed base is positive, otherwise 0; for
        	// the 16% column IVA paid is taken out and the IVA retention added back, e.g. bases
        	// 1160 and 580 with IVA paid 160 and 80 and no retention give 1740 - 240 = 1500.
        	sql.append(" case when sum(totalIva16) > 0 then sum(totalIva16-totalIvaPagado+totalRetencionIVA) else 0 end as totalIva16, ");
        	sql.append(" case when sum(totalIva0) > 0 then sum(totalIva0+totalRetencionIVA) else 0 end as totalIva0, ");
        	sql.append(" case when sum(totalIva8) > 0 then sum(totalIva8+totalRetencionIVA) else 0 end as totalIva8, ");
        	sql.append(" case when sum(totalIvaExcento) > 0 then sum(totalIvaExcento+totalRetencionIVA) else 0 end as totalIvaExcento, ");
        	sql.append(" case when sum(totalImportacion) > 0 then sum(totalImportacion+totalRetencionIVA) else 0 end as totalImportacion, ");
        	sql.append(" sum(totalRetencionIVA) as totalRetencionIVA, ");
        	sql.append(" sum(totalRetencionISR) as totalRetencionISR, ");
        	sql.append(" sum(totalIvaND) as totalIvaND, ");
        	sql.append(" sum(totalDevolucion) as totalDevolucion, ");
        	sql.append(" sum(totalIvaPagado) as totalIvaPagado ");
        	sql.append("from tblReporteDiotExportacionSAT ");
        	sql.append("where idExportacion = ? and idEmpresa = ? ");
        	sql.append("Group by rfc ");
        	// The HAVING clause drops RFCs whose summed bases, IVA retention, refunds and IVA paid
        	// are not positive; ISR retention and non-deductible IVA do not count toward keeping
        	// an RFC.
        	sql.append("having sum(totalIva16)+sum(totalIva0)+sum(totalIvaExcento)+sum(totalIva8)+sum(totalImportacion)+sum(totalRetencionIVA)+sum(totalDevolucion)+sum(totalIvaPagado)>0 ");
        	sql.append("order by rfc");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
        	pstmt.setInt(parameterIndex++, idExportacion);
        	pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        	log.info(pstmt.toString());
        	rs = pstmt.executeQuery();
        	while(rs.next()) {
        		consulta = new ReporteDiotExportacionSatTO();
        		consulta.setIdExportacion(idExportacion);
        		// Policy and date fields are zeroed because each returned row aggregates many
        		// policies of the same RFC.
        		consulta.setIdPoliza(0);
        		consulta.setEjercicio(0);
        		consulta.setMes(0);
        		consulta.setDia(0);
        		consulta.setRfc(rs.getString("rfc"));
        		consulta.setTotalIva16(rs.getBigDecimal("totalIva16"));
        		consulta.setTotalIva0(rs.getBigDecimal("totalIva0"));
        		consulta.setTotalIva8(rs.getBigDecimal("totalIva8"));
        		consulta.setTotalIvaExcento(rs.getBigDecimal("totalIvaExcento"));
        		consulta.setTotalImportacion(rs.getBigDecimal("totalImportacion"));
				consulta.setTotalDevolucion(rs.getBigDecimal("totalDevolucion"));
				consulta.setTotalIvaPagado(rs.getBigDecimal("totalIvaPagado"));
				consulta.setTotalRetencionIVA(rs.getBigDecimal("totalRetencionIVA"));
				consulta.setTotalRetencionISR(rs.getBigDecimal("totalRetencionISR"));
				consulta.setTotalIvaND(rs.getBigDecimal("totalIvaND"));
        		consulta.setIdEmpresa(session.getIdEmpresa());
        		resultado.add(consulta);
        	}
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
        	try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
	        	if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
        }
		return resultado;
	}

	/**
	 * Returns the grand totals of getReporteDIOTConsolidado by summing its per-RFC rows in an
	 * outer query, so both methods list the same RFCs as long as the inner query text stays
	 * identical to that method's SQL.
	 */
	public ArrayList<ReporteDiotExportacionSatTO> getReporteDIOTConsolidadoTotales(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteDiotExportacionSatTO consulta = null;
        ArrayList<ReporteDiotExportacionSatTO> resultado = new ArrayList<ReporteDiotExportacionSatTO>();
        int parameterIndex = 1;
        try {
        	StringBuilder sql = new StringBuilder();
			sql.append("select ")
			.append(" sum(totalIva16) as totalIva16, ")
			.append(" sum(totalIva0) as totalIva0, ")
			.append(" sum(totalIva8) as totalIva8, ")
			.append(" sum(totalIvaExcento) as totalIvaExcento, ")
			.append(" sum(totalImportacion) as totalImportacion, ")
			.append(" sum(totalRetencionIVA) as totalRetencionIVA, ")
			.append(" sum(totalRetencionISR) as totalRetencionISR, ")
			.append(" sum(totalIvaND) as totalIvaND, ")
			.append(" sum(totalDevolucion) as totalDevolucion, ")
			.append(" sum(totalIvaPagado) as totalIvaPagado ")
			.append("from (select rfc, ")
			.append(" case when sum(totalIva16) > 0 then sum(totalIva16-totalIvaPagado+totalRetencionIVA) else 0 end as totalIva16, ")
			.append(" case when sum(totalIva0) > 0 then sum(totalIva0+totalRetencionIVA) else 0 end as totalIva0, ")
			.append(" case when sum(totalIva8) > 0 then sum(totalIva8+totalRetencionIVA) else 0 end as totalIva8, ")
			.append(" case when sum(totalIvaExcento) > 0 then sum(totalIvaExcento+totalRetencionIVA) else 0 end as totalIvaExcento, ")
			.append(" case when sum(totalImportacion) > 0 then sum(totalImportacion+totalRetencionIVA) else 0 end as totalImportacion, ")
			.append(" sum(totalRetencionIVA) as totalRetencionIVA, ")
			.append(" sum(totalRetencionISR) as totalRetencionISR, ")
			.append(" sum(totalIvaND) as totalIvaND, ")
			.append(" sum(totalDevolucion) as totalDevolucion, ")
			.append(" sum(totalIvaPagado) as totalIvaPagado ")
			.append("from tblReporteDiotExportacionSAT ")
			.append("where idExportacion = ? and idEmpresa = ? ")
			.append("Group by rfc ")
			.append("having sum(totalIva16)+sum(totalIva0)+sum(totalIva8)+sum(totalIvaExcento)+sum(totalImportacion)+sum(totalRetencionIVA)+sum(totalDevolucion)+sum(totalIvaPagado)>0) a ");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
        	pstmt.setInt(parameterIndex++, idExportacion);
        	pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        	log.info(pstmt.toString());
        	rs = pstmt.executeQuery();
        	// Like the detailed totals, the outer aggregate yields a single row, with null sums
        	// when no RFC passes the HAVING filter.
        	while(rs.next()) {
        		consulta = new ReporteDiotExportacionSatTO();
        		consulta.setIdExportacion(idExportacion);
        		consulta.setIdPoliza(0);
        		consulta.setEjercicio(0);
        		consulta.setMes(0);
        		consulta.setDia(0);
        		// RFC is set to an empty string to mark this TO as the totals line rather than a
        		// supplier.
        		consulta.setRfc("");
        		consulta.setTotalIva16(rs.getBigDecimal("totalIva16"));
        		consulta.setTotalIva0(rs.getBigDecimal("totalIva0"));
        		consulta.setTotalIva8(rs.getBigDecimal("totalIva8"));
        		consulta.setTotalIvaExcento(rs.getBigDecimal("totalIvaExcento"));
        		consulta.setTotalImportacion(rs.getBigDecimal("totalImportacion"));
				consulta.setTotalDevolucion(rs.getBigDecimal("totalDevolucion"));
				consulta.setTotalIvaPagado(rs.getBigDecimal("totalIvaPagado"));
				consulta.setTotalRetencionIVA(rs.getBigDecimal("totalRetencionIVA"));
				consulta.setTotalRetencionISR(rs.getBigDecimal("totalRetencionISR"));
				consulta.setTotalIvaND(rs.getBigDecimal("totalIvaND"));
        		consulta.setIdEmpresa(session.getIdEmpresa());
        		resultado.add(consulta);
        	}
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
        	try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
	        	if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
        }
		return resultado;
	}

	@Override
	public ResultadoWS update(ReporteDiotExportacionSatTO entity, DBSessionTO session) {
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	/**
	 * Overwrites one total column for every row of the export, with the sum of cargo plus abono
	 * from movements of the given year, month, policy type and account prefixes. A tipoDIOT above
	 * 0 filters to that exact type; 0 accepts any non-null type; a negative value applies no type
	 * filter. The result is 1 once the update ran, also for an export without rows, and 0 on failure.
	 */
	public ResultadoWS updateIvaPolizasMesReporteDIOT(Integer idExportacion, Integer idEjercicio, Integer mes, String cuentaProv1, String cuentaProv2, String campo, Integer tipoDIOT, Integer tipoPoliza, DBSessionTO session) {
		// Must run after insertPolizasMesReporteDIOT for the same export, because it only updates
		// rows that already exist; each call fills the column named by campo, which is placed into
		// the SQL text as given.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex=1;
		try {
			StringBuilder sql = new StringBuilder();
			// The value comes from a correlated subquery evaluated per row, matching movements to
			// the row through tbMov.idPoliza = tblReporteDiotExportacionSAT.idPoliza; ifnull turns
			// a policy without matching movements into 0 instead of NULL.
			sql.append("update tblReporteDiotExportacionSAT set "+campo+" = ifnull((");
			sql.append("select sum(tbMov.cargo) + sum(tbMov.abono)");
			sql.append(" from tblMovimiento tbMov, tblPoliza tbPol, tblcuentacontable tbCC");
			sql.append(" where tbMov.idPoliza = tbPol.idPoliza and tbMov.idCuenta = tbCC.idCuenta");
			sql.append(" and tbPol.idEjercicio = ? and tbPol.mes = ? and tbPol.idEmpresa = ?");
			sql.append(" and tbPol.activo = 1 and tbMov.activo=1 ");
			sql.append(" and tbPol.aplicaDIOT = 1");
			// The type filter changes the number of placeholders, so the same tipoDIOT test is
			// repeated when binding below.
			if(tipoDIOT > 0)
				sql.append(" and tbMov.tipoDIOT = ? ");
			else if(tipoDIOT == 0)
				sql.append(" and tbMov.tipoDIOT is not null ");
			// Each account prefix matches with LIKE; passing the same prefix twice is how a single
			// prefix is applied.
			sql.append(" and tbPol.idTipoPoliza = ?").append(" and tbMov.idPoliza = tblReporteDiotExportacionSAT.idPoliza and (tbCC.noCuenta like ? or tbCC.noCuenta like ?)").append("),0)");
			sql.append(" where idExportacion = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			// With tipoDIOT 3 there are nine parameters (year, month, company, 3, policy type, two
			// prefixes, export, company); with 0 or a negative value there are eight and the
			// policy type moves to position four.
			pstmt.setInt(parameterIndex++, idEjercicio);
			pstmt.setInt(parameterIndex++, mes);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			if(tipoDIOT > 0)
				pstmt.setInt(parameterIndex++, tipoDIOT);
			pstmt.setInt(parameterIndex++, tipoPoliza);
			// A percent sign is appended so each argument acts as a prefix, e.g. "118" matches
			// account "118-01"; a null argument gives the pattern "null%".
			pstmt.setString(parameterIndex++, cuentaProv1+"%");
			pstmt.setString(parameterIndex++, cuentaProv2+"%");
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			// Success is recorded only after executeUpdate returns, so an exception anywhere
			// before leaves the ResultadoWS in its failure state.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
	    	log.error(e.getMessage()+" - "+pstmt,e);
	    	resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException npe) {
			log.error(npe.getMessage(),npe);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
	    	try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
	    }
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS delete(ReporteDiotExportacionSatTO entity, DBSessionTO session) {
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	/**
	 * Removes every row of the given export in one statement; the WHERE clause has only the export
	 * id, with no company filter.
	 */
	public ResultadoWS delete(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // resultado stays 1 on every path; only the message switches between INFO_ELIMINAR and
        // ERROR_ELIMINAR, so callers must read the message to detect a failure.
        resultadoWS.setResultado(1);
        try {
        	StringBuilder sql = new StringBuilder();
        	sql.append("DELETE FROM tblReporteDiotExportacionSAT WHERE idExportacion=? ");
        	conn = getConnection(session);
        	pstmt = conn.prepareStatement(sql.toString());
        	pstmt.setInt(1, idExportacion);
        	log.info(pstmt.toString());
        	pstmt.executeUpdate();
        	resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+pstmt, e);
        	resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
        	try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
        }
        return resultadoWS;
	}

}

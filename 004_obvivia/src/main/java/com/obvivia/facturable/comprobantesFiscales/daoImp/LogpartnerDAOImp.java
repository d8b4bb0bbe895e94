/*
 * Reads and writes tblLogPartner rows. getById loads one row into a LogpartnerTO, and insert adds
 * one and returns its generated key through ResultadoWS. getArchivosFromLog and getReporte run
 * filtered listings that map each row into a LogPartnerVO, turning codes into display text through
 * TipoOperacionTimbrado and EstatusLogPartner and keeping only the file name of the stored path.
 * Each method owns its connection and closes it in finally, and SQLExceptions are logged rather
 * than thrown, so callers get null, an empty or partial list, or resultado 0.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusLogPartner;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.LogpartnerTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroLogPartnersVO;
import com.obvivia.facturable.comprobantesFiscales.vo.LogPartnerVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogpartnerDAOImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(LogpartnerDAOImp.class);

	/**
	 * Returns null when no row has this id or the query fails. id is unboxed by setInt, so a null
	 * id throws NullPointerException instead of returning null.
	 */
	public LogpartnerTO getById(Integer id) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LogpartnerTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idLog, idCliente, rfc, fecha, tipoOperacion, status, file ");
			strSQL.append("FROM tblLogPartner WHERE idLog = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new LogpartnerTO();
				consulta.setIdLog(rs.getInt("idLog"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setTipoOperacion(rs.getInt("tipoOperacion"));
				consulta.setStatus(rs.getString("status"));
				consulta.setFile(rs.getString("file"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				// rs is still null when the query fails before executeQuery, so each resource is
				// closed only if it was opened.
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
		return consulta;
	}

	public ResultadoWS insert(LogpartnerTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Advanced after each bind so the setters follow the six columns of the INSERT in order.
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblLogPartner (idCliente, rfc, fecha, tipoOperacion, status, file )");
			strSQL.append("VALUES (?,?,?,?,?,?) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(index++, entity.getIdCliente());
			pstmt.setString(index++, entity.getRfc());
			pstmt.setTimestamp(index++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setInt(index++, entity.getTipoOperacion());
			pstmt.setString(index++, entity.getStatus());
			pstmt.setString(index++, entity.getFile());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			// A missing generated key is turned into an SQLException so the catch reports
			// resultado 0 and the insert error message, although the row was already written.
			if (!rs.next()) {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			resultadoWS.setValor((int) rs.getLong(1));
		} catch (SQLException e) {
			// Unlike the listing methods, only the message is logged, without the statement text
			// or stack trace.
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Lists log rows for one client, or for every client when idCliente is null or not positive,
	 * whose rfc contains the given text and whose date falls in the given range.
	 */
	public ArrayList<LogPartnerVO> getArchivosFromLog(Integer idCliente, String rfc, String fechaInicio, String fechaFin){

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LogPartnerVO consulta = null;
		ArrayList<LogPartnerVO> resultado = new ArrayList<>();
		int index = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append("SELECT rfc, fecha, tipoOperacion, status, file ");
			sql.append("FROM tbllogpartner ");
			// "(?) IN (idCliente,0)" is true when the bound value equals the row's idCliente, or
			// always when the bound value is 0. With idCliente 5 only client 5 matches; with null
			// or -3 the value 0 is bound and all clients match. fecha is cast to DATE, so both
			// bounds include the whole day, and the date strings must be in a form the database
			// reads as dates.
			sql.append("WHERE (?) IN (idCliente,0) AND rfc LIKE (?) AND CAST(fecha AS DATE) BETWEEN (?) AND (?) ORDER BY rfc,fecha ASC");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++,(idCliente != null && idCliente > 0) ? idCliente : 0);
			// rfc is wrapped in % for a substring match; an empty rfc gives "%%", which matches
			// any non-null rfc, and a null rfc becomes the text "%null%".
			pstmt.setString(index++, "%" + rfc + "%");
			pstmt.setString(index++, fechaInicio);
			pstmt.setString(index++, fechaFin);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new LogPartnerVO();
				consulta.setRfc(rs.getString("rfc"));
				consulta.setOperacion(TipoOperacionTimbrado.fromInt(rs.getInt("tipoOperacion")).getNombre());
				consulta.setFecha(rs.getString("fecha"));
				String estatus = rs.getString("status");
				consulta.setEstatus(EstatusLogPartner.getEstatus(estatus).getDescripcion());

				String archivo = rs.getString("file");
				// Paths of 7 characters or fewer give an empty name. Longer ones keep what follows
				// the last "/", so "/docs/2/a.xml" gives "a.xml"; with no "/", lastIndexOf is -1
				// and the whole string is kept.
				if(archivo !=null  && archivo.length() >7 ) {
					consulta.setArchivo(archivo.substring(archivo.lastIndexOf("/") + 1));
				}else {
					consulta.setArchivo("");
				}

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}
	
	/**
	 * Same mapping as getArchivosFromLog, but idCliente must match exactly with no 0 wildcard, and
	 * the filter can narrow by operation and status.
	 */
	public ArrayList<LogPartnerVO> getReporte(FiltroLogPartnersVO filtro){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LogPartnerVO consulta = null;
		ArrayList<LogPartnerVO> resultado = new ArrayList<>();
		int index = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append("SELECT rfc, fecha, tipoOperacion, status, file ");
			sql.append("FROM tbllogpartner ");
			sql.append("WHERE idCliente = ? AND rfc LIKE (?) AND CAST(fecha AS DATE) BETWEEN (?) AND (?) ");
			
			// These conditions are tested again when binding below; both copies must stay
			// identical, or the number of placeholders will not match the bound values. An
			// operation of null, empty or "0" means no operation filter.
			if(filtro.getOperacion() != null && !filtro.getOperacion().isEmpty() && !filtro.getOperacion().equals("0")) {
				sql.append("AND tipoOperacion = ? ");
			}
			if(filtro.getEstatus() != null && !filtro.getEstatus().isEmpty()) {
				sql.append("AND status = ? ");
			}
			sql.append("ORDER BY rfc,fecha ASC");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++,filtro.getIdCliente());
			pstmt.setString(index++, "%" + filtro.getRfc() + "%");
			pstmt.setString(index++, filtro.getFechaInicial());
			// Binding order follows the SQL: client, rfc pattern, the two dates, then the optional
			// operation and status only when they were appended.
			pstmt.setString(index++, filtro.getFechaFinal());
			if(filtro.getOperacion() != null && !filtro.getOperacion().isEmpty() && !filtro.getOperacion().equals("0")) {
				pstmt.setString(index++, filtro.getOperacion());
			}
			if(filtro.getEstatus() != null && !filtro.getEstatus().isEmpty()) {
				pstmt.setString(index++, filtro.getEstatus());
			}
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new LogPartnerVO();
				consulta.setRfc(rs.getString("rfc"));
				consulta.setOperacion(TipoOperacionTimbrado.fromInt(rs.getInt("tipoOperacion")).getNombre());
				consulta.setFecha(rs.getString("fecha"));
				String estatus = rs.getString("status");
				consulta.setEstatus(EstatusLogPartner.getEstatus(estatus).getDescripcion());

				String archivo = rs.getString("file");
				if(archivo !=null  && archivo.length() >7 ) {
					consulta.setArchivo(archivo.substring(archivo.lastIndexOf("/") + 1));
				}else {
					consulta.setArchivo("");
				}

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	
	}

}

/*
 * Reads and writes rows of tblGastosLogisticos over JDBC, mapping each row to and from
 * GastosLogisticosTO. Every method gets its own connection from the session, builds a
 * parameterized statement, binds values in placeholder order, executes it and releases its
 * resources in a finally block, so the methods need no call order between them. The query methods
 * report SQL failures only through the log and then return null or whatever they had gathered. The
 * write methods return a ResultadoWS holding the affected row count, or 0 on failure, plus a
 * bundle message. The session supplies the company id used by insert, getByEntity and getByFiltro.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.GastosLogisticosDAO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getConnection, logError and closeResources are not defined here and come from AbstractDAO.
 */
public class GastosLogisticosDAOImp extends AbstractDAO implements GastosLogisticosDAO{

	private static final Logger log = LoggerFactory.getLogger(GastosLogisticosDAOImp.class);
	
	// ====== Element getters ===========
	@Override
	public GastosLogisticosTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// Looks up one record by primary key. It returns null when no row matches, and also when
		// the query throws SQLException, because the exception is logged and not rethrown, so
		// callers must check for null.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GastosLogisticosTO consulta = null;
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idGastosLogisticos, idProveedor, idEstatus, comentarios, fecha, referencia, idReciboMercancias ");
			sql.append("FROM tblGastosLogisticos ");
			sql.append("WHERE idGastosLogisticos = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Each row overwrites consulta, so if several rows came back the last one would win.
			// Filtering on the primary key keeps this to at most one row.
			while (rs.next()) {
				consulta = new GastosLogisticosTO();
				consulta.setIdGastosLogisticos(rs.getInt("idGastosLogisticos"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setComentarios(rs.getString("comentarios"));
				// fecha is read as a timestamp and turned back into the TO's date type through
				// InventariosUtils, the reverse of the toTimeStamp call used by insert and update.
				consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setIdReciboMercancias(rs.getInt("idReciboMercancias"));
			}
		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			// This runs on both the success and the failure paths, so the connection taken from
			// the session is released before the method returns.
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Uses the same mapping as getById but looks the record up by idReciboMercancias. Neither
	 * idEmpresa nor activo is checked. If several rows share the receipt id, the loop keeps
	 * whichever row the database returns last, and there is no ORDER BY to fix which one that is.
	 */
	public GastosLogisticosTO getByIdReciboMercancias(Integer idRegistro, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GastosLogisticosTO consulta = null;
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idGastosLogisticos, idProveedor, idEstatus, comentarios, fecha, referencia, idReciboMercancias ");
			sql.append("FROM tblGastosLogisticos ");
			sql.append("WHERE idReciboMercancias = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idRegistro);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new GastosLogisticosTO();
				consulta.setIdGastosLogisticos(rs.getInt("idGastosLogisticos"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setComentarios(rs.getString("comentarios"));
				consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setIdReciboMercancias(rs.getInt("idReciboMercancias"));
			}
		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
	
	@Override
	public ArrayList<GastosLogisticosTO> getByEntity(GastosLogisticosTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Searches by partial reference and an optional id within the session's company and
		// returns the newest ids first. It returns an empty list when nothing matches or when an
		// SQLException occurs.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GastosLogisticosTO consulta = null;
		ArrayList<GastosLogisticosTO> resultado = new ArrayList<GastosLogisticosTO>();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idGastosLogisticos, idProveedor, idEstatus, comentarios, fecha, referencia, idEmpresa, idReciboMercancias ");
			sql.append("FROM tblGastosLogisticos ");
			sql.append("WHERE referencia LIKE ? ");
			// The (?) IN (col,0) form makes the id optional. Binding 0 gives 0 IN
			// (idGastosLogisticos, 0), which is true for every row, while binding 7 reduces the
			// test to idGastosLogisticos = 7.
			sql.append("AND (?) IN (idGastosLogisticos,0) ");
			sql.append("AND idEmpresa = ? ");
			sql.append("ORDER BY idGastosLogisticos DESC ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null reference becomes "%%" and a reference of "abc" becomes "%abc%", a substring
			// match. Rows whose referencia is NULL never satisfy LIKE, so they are left out in
			// both cases.
			pstmt.setString(parameterIndex++, entity.getReferencia() != null ?  "%"+entity.getReferencia()+"%" : "%%");
			pstmt.setInt(parameterIndex++, entity.getIdGastosLogisticos());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new GastosLogisticosTO();
				consulta.setIdGastosLogisticos(rs.getInt("idGastosLogisticos"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setComentarios(rs.getString("comentarios"));
				consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setIdReciboMercancias(rs.getInt("idReciboMercancias"));
			
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	// ====== Insert methods ============
	@Override
	public ResultadoWS insert(GastosLogisticosTO entity, DBSessionTO session) {
		// Inserts a new record stamped with the session's company id. Any idGastosLogisticos on
		// the entity is ignored and the database generates the key instead.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder(); 
			sql.append("INSERT INTO tblGastosLogisticos (idProveedor, idEstatus, fecha, comentarios, referencia, idEmpresa, idReciboMercancias) ");
			sql.append("VALUES (?,?,?,?,?,?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below read the new id.
			pstmt = conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancias());
			
			log.info(pstmt.toString());
			// resultado receives the row count from executeUpdate, and the success message is set
			// before the key is read. A failure after this point replaces both values.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// The key is read as a long and narrowed to int for valor. An insert that yields no
			// key is turned into an SQLException, so it takes the same error path and ends with
			// resultado 0.
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// Closing happens in its own try block, so a close failure cannot escape. A close
			// failure still sets resultado to 0 and sets the error message, even after the insert
			// itself succeeded.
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

	// ====== Update methods ============
	@Override
	public ResultadoWS update(GastosLogisticosTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Rewrites the six editable columns of the record matching idGastosLogisticos and leaves
		// idEmpresa unchanged. resultado is the row count from executeUpdate, so it is 0 both when
		// no row has that id and when the statement fails. Only the message tells these two cases
		// apart.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE tblGastosLogisticos SET idProveedor = ?, idEstatus = ?, comentarios = ?, fecha = ?, referencia = ?, idReciboMercancias = ? ");
			sql.append(" WHERE idGastosLogisticos = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancias());
			// The key is bound last because the WHERE placeholder comes after the six SET
			// placeholders.
			pstmt.setInt(parameterIndex++, entity.getIdGastosLogisticos());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	// ====== Delete methods ============
	@Override
	public ResultadoWS delete(GastosLogisticosTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Performs a soft delete: the row stays in the table with activo = 0. getByFiltro requires
		// activo = 1 and stops returning the row, but getById, getByIdReciboMercancias and
		// getByEntity still find it.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE tblGastosLogisticos SET activo = 0 ");
			sql.append(" WHERE idGastosLogisticos = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdGastosLogisticos());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateEstatus(GastosLogisticosTO entity, DBSessionTO session) {
		// Reads only idEstatus and idGastosLogisticos from the entity and leaves every other
		// column untouched.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE tblGastosLogisticos SET idEstatus = ? ");
			sql.append(" WHERE idGastosLogisticos = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setInt(parameterIndex++, entity.getIdGastosLogisticos());
						
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Builds a dynamic query in which each optional filter appends its SQL fragment and, later on,
	 * binds its value under the same condition, which keeps placeholders and parameters aligned.
	 * Any change to one block needs the matching change to the other. The method returns null if
	 * an SQLException happens before the list is created, and otherwise a list that may be empty.
	 */
	@Override
	public ArrayList<GastosLogisticosTO> getByFiltro(FiltroGastosLogisticosVO filtro, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<GastosLogisticosTO> consulta = null;
		GastosLogisticosTO item = null;
		int parameterIndex = 1;
		GeneralUtils utils = new GeneralUtils();
		
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT g.IdGastosLogisticos, g.idProveedor, g.idEstatus, g.comentarios, g.fecha, g.referencia ");
			strSQL.append("FROM tblGastosLogisticos g ");
			
			// When idProducto is positive, each record is joined to its tblGastosLogisticos_gasto
			// rows, so one record can appear once for each matching detail row. The LIKE
			// placeholder is the first parameter and is bound with idProducto.
			if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				strSQL.append("JOIN ");
				strSQL.append("(SELECT idGastosLogisticos, concepto ");
				strSQL.append("FROM tblGastosLogisticos_gasto ");
				strSQL.append("WHERE concepto LIKE ? ");
				strSQL.append(") AS gasto ON gasto.idGastosLogisticos = g.idGastosLogisticos ");
			}
			strSQL.append("WHERE ");
			// This is the same optional-match form as in getByEntity. An idProveedor of 0 keeps
			// every supplier.
			strSQL.append("(?) IN (idProveedor,0) ");
			if(filtro.getIdReciboMercancias() != null && filtro.getIdReciboMercancias() > 0){
				strSQL.append("AND (?) IN (g.idReciboMercancias,0) ");
			}
			// Emits one placeholder per status, separated by commas. For estatus [1, 3, 4] it
			// produces idEstatus IN (?,?,?). Whether a comma follows is decided by comparing the
			// element's indexOf with the last index.
			if(!utils.listIsEmpty(filtro.getEstatus())) {
				strSQL.append("AND idEstatus IN (");
				for(Integer estatus : filtro.getEstatus()) {
					if( filtro.getEstatus().indexOf(estatus) < filtro.getEstatus().size() - 1) {
						strSQL.append("?,");
					}else {
						strSQL.append("?");
					}
				}
				strSQL.append(") ");
			}
			// The date range is applied only when both ends are set, so a single date on its own
			// is ignored. BETWEEN includes both ends.
			if(filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
				strSQL.append("AND fecha BETWEEN ? AND ? ");
			}
			strSQL.append("AND idEmpresa = ? ");
			strSQL.append("AND activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			}
			pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
			if(filtro.getIdReciboMercancias() != null && filtro.getIdReciboMercancias() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdReciboMercancias());
			}
			if(!utils.listIsEmpty(filtro.getEstatus())) {
				for(Integer estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus);
				}
			}
			if(filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			// The company id is always the final parameter. For example, with no product,
			// idProveedor 0, receipt 12, estatus [2,5] and both dates set, the parameters run as 1
			// supplier, 2 receipt, 3 and 4 statuses, 5 and 6 dates, and 7 company. The index is
			// not incremented because nothing follows, and activo = 1 is a literal.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<GastosLogisticosTO>();
			while (rs.next()) {
				item = new GastosLogisticosTO();
				// JDBC matches column labels without regard to case, so labels such as
				// IdGastosLogisticos and Comentarios still find their columns. idReciboMercancias
				// is not selected here, so these items leave it unset.
				item.setIdGastosLogisticos(rs.getInt("IdGastosLogisticos"));
				item.setIdProveedor(rs.getInt("IdProveedor"));
				item.setIdEstatus(rs.getInt("IdEstatus"));
				item.setComentarios(rs.getString("Comentarios"));
				item.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
				item.setReferencia(rs.getString("referencia"));
				consulta.add(item);
			}
		} catch (SQLException e) {
			// Only the message is logged here, without the statement that logError records
			// elsewhere, and nothing is rethrown.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
}

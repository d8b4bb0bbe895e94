/*
 * Reads and writes line items of a logistics expense in the tblGastosLogisticos_partida table
 * through JDBC, with one connection taken from AbstractDAO per call. The read methods match rows
 * by the idGastosLogisticos foreign key and copy a subset of columns into
 * GastosLogisticosPartidaTO objects. The write methods report their outcome in a ResultadoWS
 * instead of throwing: resultado holds the affected row count, or 0 on failure, and mensaje holds
 * a bundle message. Each method closes its own statement and connection before returning.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.GastosLogisticosPartidaDAO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosPartidaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class GastosLogicticosPartidaDAOImp extends AbstractDAO implements GastosLogisticosPartidaDAO {

	private static final Logger log = LoggerFactory.getLogger(GastosLogicticosPartidaDAOImp.class);

	/**
	 * Matches the given id against idGastosLogisticos, not idPartida, and maps only the first row
	 * returned; any further rows are ignored. The TO gets idPartida, idProducto, codigo,
	 * descripcion (as producto), idAlmacen and idGastoLogistico. Returns null when nothing matches
	 * or when a SQLException occurs, because the exception is only logged.
	 */
	@Override
	public GastosLogisticosPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		GastosLogisticosPartidaTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, idAlmacen, precioBase, costo, precioTotal, idGastosLogisticos ");
			strSQL.append("FROM tblGastosLogisticos_partida WHERE idGastosLogisticos = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// setInt unboxes id, so a null id throws a NullPointerException, which this method
			// does not catch.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new GastosLogisticosPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setProducto(rs.getString("descripcion"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setIdGastoLogistico(rs.getInt("idGastosLogisticos"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Returns every partida whose idGastosLogisticos equals entity.getIdGastoLogistico(), each
	 * mapped with the same columns as getById.
	 */
	@Override
	public ArrayList<GastosLogisticosPartidaTO> getByEntity(GastosLogisticosPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		GastosLogisticosPartidaTO consulta = null;
		ArrayList<GastosLogisticosPartidaTO> resultado = null;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, idAlmacen, precioBase, costo, precioTotal, idGastosLogisticos ");
			strSQL.append("FROM tblGastosLogisticos_partida WHERE idGastosLogisticos = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdGastoLogistico());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query runs, so an empty list means no rows
			// matched, while null means the SQLException path was taken.
			resultado = new ArrayList<GastosLogisticosPartidaTO>();
			while (rs.next()) {
				consulta = new GastosLogisticosPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setProducto(rs.getString("descripcion"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setIdGastoLogistico(rs.getInt("idGastosLogisticos"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Inserts one partida linking a product, a warehouse and a parent expense, and returns the new
	 * idPartida in valor.
	 */
	@Override
	public ResultadoWS insert(GastosLogisticosPartidaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;
		
        try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblgastoslogisticos_partida (idProducto, idAlmacen, idGastosLogisticos) VALUES (?,?,?) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdGastoLogistico());

			log.info(pstmt.toString());

			// The success message is set before the key is read; if no key comes back, the
			// SQLException thrown below replaces both resultado and mensaje with error values.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and cast to int, so a value above Integer.MAX_VALUE
				// would wrap.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			// Reached when entity is null or one of its Integer getters returns null and setInt
			// unboxes it. For example, if idAlmacen is null, this sets resultado to 0 and the
			// null-pointer message.
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) pstmt.close();
				// If getConnection failed, conn is still null and this call throws. The catch
				// below turns that into an insert error, overwriting whatever message the earlier
				// catch set.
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
	 * Changes only idProducto and idAlmacen of the row whose idPartida matches. The parent expense
	 * link is left as it is.
	 */
	@Override
	public ResultadoWS update(GastosLogisticosPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;
		
        try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblgastoslogisticos_partida SET idProducto = ?, idAlmacen = ? ");
			sql.append("WHERE idPartida = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdPartida());

			log.info(pstmt.toString());

			// executeUpdate returns 0 when no row has that idPartida, yet the success message is
			// still set. Callers must check resultado, not only mensaje.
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
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Performs no database work and returns null rather than a ResultadoWS, so callers must check
	 * for null.
	 */
	@Override
	public ResultadoWS delete(GastosLogisticosPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Removes all partidas of one expense in one statement, matched by getIdGastoLogistico() of
	 * the given TO. The other fields of that TO are not read.
	 */
	@Override
	public ResultadoWS deleteByIdGastosLogisticos(GastosLogisticosPartidaTO delete, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;
		
        try {
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblGastosLogisticos_partida ");
			sql.append(" WHERE idGastosLogisticos = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, delete.getIdGastoLogistico());

			log.info(pstmt.toString());

			// resultado is the number of rows deleted. For example, an expense with three partidas
			// gives 3, and one with none gives 0 with the success message.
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
			// Uses the same close sequence as insert and update, so a null conn again ends up as
			// an error result here.
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}

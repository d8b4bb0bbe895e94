/*
 * Reads and writes the line items of a goods return in the tblDevolucionMercancias_partida table
 * over JDBC, with the query and write methods taking a connection from the inherited getConnection
 * for the given session and releasing it before they return. Reads map each row onto a
 * DevolucionMercanciasPartidaTO, storing the precio, idAlmacen and costo columns in its
 * salida-named properties. Writes bind those same properties back in column order. The two queries
 * log SQLException instead of throwing it. The write methods catch database and null-pointer
 * failures and report them as a ResultadoWS whose resultado is 0 and whose mensaje is a bundle
 * error text.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.DevolucionMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.to.DevolucionMercanciasPartidaTO;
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

public class DevolucionMercanciasPartidaDAOImp extends AbstractDAO implements
		DevolucionMercanciasPartidaDAO {

	private static final Logger log = LoggerFactory
			.getLogger(DevolucionMercanciasPartidaDAOImp.class);

	/**
	 * Looks up one line item by its idPartida key and returns null when no row matches; an
	 * SQLException is logged rather than thrown.
	 */
	@Override
	public DevolucionMercanciasPartidaTO getById(Integer id, DBSessionTO session)
			throws NotSupportedOperation {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DevolucionMercanciasPartidaTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
			strSQL.append("precio, idAlmacen, idUnidadMedida, idDevolucionMercancias, costo ");
			strSQL.append("FROM tblDevolucionMercancias_partida WHERE idPartida = ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {

				consulta = new DevolucionMercanciasPartidaTO();

				// JDBC matches column labels without regard to case, so "IdPartida" reads the
				// idPartida column selected above.
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecioSalida(rs.getBigDecimal("precio"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdDevolucionMercancias(rs
						.getInt("IdDevolucionMercancias"));
				consulta.setCostoSalida(rs.getBigDecimal("costo"));
			}

		} catch (SQLException ex) {

			log.error(ex.getMessage());
		} finally {

			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Lists every line item of one return, chosen by entity.getIdDevolucionMercancias(); no other
	 * field of the argument is read.
	 */
	@Override
	public ArrayList<DevolucionMercanciasPartidaTO> getByEntity(
			DevolucionMercanciasPartidaTO entity, 
			DBSessionTO session
	) throws NotSupportedOperation {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DevolucionMercanciasPartidaTO consulta = null;
		ArrayList<DevolucionMercanciasPartidaTO> resultado = null;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
			strSQL.append("precio, idAlmacen, idUnidadMedida, idDevolucionMercancias, costo ");
			strSQL.append("FROM tblDevolucionMercancias_partida WHERE idDevolucionMercancias = ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdDevolucionMercancias());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query runs, so a failure before this point leaves
			// resultado null, while a query with no matching rows yields an empty list.
			resultado = new ArrayList<>();

			while (rs.next()) {

				consulta = new DevolucionMercanciasPartidaTO();

				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecioSalida(rs.getBigDecimal("precio"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdDevolucionMercancias(rs
						.getInt("IdDevolucionMercancias"));
				consulta.setCostoSalida(rs.getBigDecimal("costo"));

				resultado.add(consulta);
			}

		} catch (SQLException ex) {

			log.error(ex.getMessage());
		} finally {

			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Inserts one line item and ignores the TO's own idPartida; on success resultado holds the
	 * affected row count and valor holds the key the database generated for the new row.
	 */
	@Override
	public ResultadoWS insert(DevolucionMercanciasPartidaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Incremented after each bind, so the setter order below must follow the column list in
		// the SQL; for example costo is the ninth column and receives index 9.
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append("INSERT INTO tblDevolucionMercancias_partida");
			sql.append("(idProducto, codigo, descripcion, cantidad, precio, idAlmacen, idUnidadMedida, idDevolucionMercancias, costo ) ");
			sql.append("VALUES (?,?,?,?,?,?,?,?,?) ");
			sql.append("");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioSalida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setInt(parameterIndex++, entity.getIdDevolucionMercancias());
            pstmt.setBigDecimal(parameterIndex++, entity.getCostoSalida());

			log.info(pstmt.toString());

			// executeUpdate returns the number of rows written, normally 1 for this single-row
			// INSERT; the ok message is set before the key is read and is replaced if that step
			// fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {

				// Reads the first generated-key column as a long and narrows it to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {

				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

				// Throwing here sends control to the SQLException handler below, which sets
				// resultado to 0 and the insert error message even though executeUpdate has
				// already run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException ex) {

			logError(ex, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException ex) {

			// Reached, for example, when entity is null, because its getters are called while
			// binding; the caller receives resultado 0 and the null-pointer message.
			log.error(ex.getMessage(), ex);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {

			// A failure while closing also replaces a successful result with 0 and the error text,
			// so resultado is 0 whenever any step, cleanup included, throws.
			try {

				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception ex) {

				log.error(ex.getMessage(), ex);

				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Rewrites the editable columns of the line item identified by entity.getIdPartida();
	 * idDevolucionMercancias is not in the SET list, so this method cannot move an item to another
	 * return.
	 */
	@Override
	public ResultadoWS update(DevolucionMercanciasPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append("UPDATE tblDevolucionMercancias_partida SET ");
			sql.append("idProducto = ?, codigo = ?, descripcion = ?, ");
			sql.append("cantidad = ?, precio = ?, idAlmacen = ?, ");
			sql.append("IdUnidadMedida = ?, costo = ? ");
			sql.append("WHERE idPartida = ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioSalida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
            pstmt.setBigDecimal(parameterIndex++, entity.getCostoSalida());
			// The WHERE parameter is bound last, after costo, matching the placeholder order of
			// the statement; there are nine placeholders in all.
			pstmt.setInt(parameterIndex++, entity.getIdPartida());

			log.info(pstmt.toString());

			// resultado is the matched row count, so 0 here means no line item had that idPartida,
			// the same value the handlers below report on failure.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException ex) {

			logError(ex, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException ex) {
			
			log.error(ex.getMessage(), ex);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {

			try {

				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception ex) {

				log.error(ex.getMessage(), ex);

				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(DevolucionMercanciasPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {

		return null;
	}

	/**
	 * Removes all line items of one return in a single statement, reading only
	 * idDevolucionMercancias from the argument.
	 */
	@Override
	public ResultadoWS deleteByIdDevolucionMercancias(
			DevolucionMercanciasPartidaTO delete,
			DBSessionTO session
	) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append(" DELETE FROM tblDevolucionMercancias_Partida ");
			sql.append(" WHERE idDevolucionMercancias = ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, delete.getIdDevolucionMercancias());
			
			log.info(pstmt.toString());
			
			// resultado is the number of items deleted, so a return with three items yields 3 and
			// one with none yields 0 while still carrying the delete-ok message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException ex) {

			logError(ex, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			
		} catch (NullPointerException ex) {

			log.error(ex.getMessage(), ex);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			
		} finally {

			// As in insert, a failure while closing sets resultado to 0 even after the delete
			// itself succeeded.
			try {

				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (Exception ex) {

				log.error(ex.getMessage(), ex);

				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

}

/*
 * Reads, inserts and deletes rows of tblTraspaso_Partida through JDBC connections obtained from
 * the inherited getConnection for the caller's DBSessionTO. Each method opens its own connection
 * and prepared statement, binds its parameters, and releases them in its finally block, so calls
 * share no state beyond the static logger. The read methods map rows into TraspasoPartidaTO
 * objects. They differ in the key they filter on and in whether unit names, warehouse names and
 * costs are fetched, and on SQL errors they log and return null or the rows collected so far
 * instead of throwing. The write methods report their outcome in a ResultadoWS: the affected row
 * count, a bundle message and, for insert, the generated key.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.TraspasoPartidaDAO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraspasoPartidaDAOImp extends AbstractDAO implements TraspasoPartidaDAO {

	/**
	 * Static logger shared by all instances; it records each prepared statement before execution
	 * and every caught error.
	 */
	private final static Logger log = LoggerFactory.getLogger(TraspasoPartidaDAOImp.class);
	
	/**
	 * Looks up one row by its idPartida. The query joins tblunidad and joins tblAlmacen twice
	 * (aliases a and a2), so the unit name and both warehouse names come back alongside their ids.
	 * The LEFT JOINs keep the row when an id has no match, and the name is then null. Cost columns
	 * are not selected, so the returned object leaves them unset.
	 */
	@Override
	public TraspasoPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TraspasoPartidaTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append(" SELECT ");
			strSQL.append("d.idTraspaso, d.idPartida, d.idProducto, d.codigo, d.descripcion, ");
			strSQL.append("d.cantidad, d.cantidadOriginal, d.precio, d.precioSalida, d.idUnidadMedida, u.Unidad, ");
			strSQL.append("d.idAlmacenEntrada, a.nombre nombreAlmacenEntrada, d.idAlmacenSalida, a2.nombre nombreAlmacenSalida, d.idSolicitud ");
			strSQL.append("FROM tblTraspaso_Partida d ");
			strSQL.append("LEFT JOIN tblunidad u on d.idUnidadMedida = u.IdUnidad ");
			strSQL.append("LEFT JOIN tblAlmacen a on d.idAlmacenEntrada = a.idAlmacen ");
			strSQL.append("LEFT JOIN tblAlmacen a2 on d.idAlmacenSalida = a2.idAlmacen ");
			strSQL.append("WHERE d.idPartida = ? ");
			strSQL.append("ORDER BY d.idPartida ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed here, so a null id throws NullPointerException, which this method does
			// not catch.
			pstmt.setInt( 1,  id );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read. The filter is on idPartida, and the ORDER BY on that
			// same column does not change which row comes first.
			if ( rs.next() ) {
				consulta = new TraspasoPartidaTO();
				consulta.setIdPartida( rs.getInt("idPartida"));
				consulta.setIdProducto( rs.getInt("idProducto"));			
				consulta.setCodigo( rs.getString("codigo"));
				consulta.setDescripcion( rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadOriginal( rs.getBigDecimal("cantidadOriginal"));
				consulta.setPrecioEntrada( rs.getBigDecimal("precio"));
				consulta.setPrecioSalida( rs.getBigDecimal("precioSalida"));
				consulta.setIdUnidadMedida( rs.getInt("idUnidadMedida"));
				// JDBC column labels are case-insensitive, so "unidad" reads the selected u.Unidad
				// column.
				consulta.setUnidadMedida( rs.getString("unidad"));
				// getInt returns 0 when the database value is NULL, so a missing warehouse, unit
				// or request id arrives as 0 rather than null.
				consulta.setIdAlmacenSalida( rs.getInt("idAlmacenSalida"));
				consulta.setNombreAlmacenSalida( rs.getString("nombreAlmacenSalida")); 
				consulta.setIdAlmacenEntrada( rs.getInt("idAlmacenEntrada"));
				consulta.setNombreAlmacenEntrada( rs.getString("nombreAlmacenEntrada"));
				consulta.setIdTraspaso(rs.getInt("idTraspaso"));
				consulta.setIdSolicitud( rs.getInt("idSolicitud"));
			}
			
		} catch (SQLException e) {
			// The exception is only logged. The caller gets null, which looks the same as no row
			// found, or a partly filled object if the failure came while reading columns.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Filters on entity.getIdPartida() only, and every other field of the entity is ignored.
	 * Unlike getById, it selects no joined names and no costs, so unidadMedida and both warehouse
	 * names stay unset on each result.
	 */
	@Override
	public ArrayList<TraspasoPartidaTO> getByEntity(TraspasoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TraspasoPartidaTO consulta = null;
		ArrayList<TraspasoPartidaTO> resultado = new ArrayList<TraspasoPartidaTO>();

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append(" SELECT ");
			strSQL.append("d.idTraspaso, d.idPartida, d.idProducto, d.codigo, d.descripcion, ");
			strSQL.append("d.cantidad, d.cantidadOriginal, d.precio, d.precioSalida, d.idUnidadMedida, ");
			strSQL.append("d.idAlmacenEntrada, d.idAlmacenSalida, d.idSolicitud ");
			strSQL.append("FROM tblTraspaso_Partida d ");
			strSQL.append("WHERE d.idPartida = ? ");
			strSQL.append("ORDER BY d.idPartida ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt( 1, entity.getIdPartida() );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Each row gets a fresh TraspasoPartidaTO; reusing one instance would make every list
			// entry the same object.
			while ( rs.next() ) {
				consulta = new TraspasoPartidaTO();
				consulta.setIdPartida( rs.getInt("idPartida"));
				consulta.setIdProducto( rs.getInt("idProducto"));			
				consulta.setCodigo( rs.getString("codigo"));
				consulta.setDescripcion( rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadOriginal( rs.getBigDecimal("cantidadOriginal"));
				consulta.setPrecioEntrada( rs.getBigDecimal("precio"));
				consulta.setPrecioSalida( rs.getBigDecimal("precioSalida"));
				consulta.setIdUnidadMedida( rs.getInt("idUnidadMedida"));
				consulta.setIdAlmacenSalida( rs.getInt("idAlmacenSalida"));
				consulta.setIdAlmacenEntrada( rs.getInt("idAlmacenEntrada"));
				consulta.setIdTraspaso(rs.getInt("idTraspaso"));
				consulta.setIdSolicitud( rs.getInt("idSolicitud"));
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			// On a SQL error, the returned list holds whatever rows were added before the failure,
			// possibly none.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * Returns all rows whose idTraspaso matches, ordered by idPartida. This is the only read that
	 * maps costoEntrada and costoSalida together with the joined unit and warehouse names. It
	 * leaves idTraspaso unset on each result, so callers that need it must use the value they
	 * passed in.
	 */
	@Override
	public ArrayList<TraspasoPartidaTO> getBySearch(Integer idTraspaso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TraspasoPartidaTO partidaTO = null;
		ArrayList<TraspasoPartidaTO> resultado = new ArrayList<TraspasoPartidaTO>();

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append(" SELECT ");
			strSQL.append("d.idPartida, d.idProducto, d.codigo, d.descripcion, d.cantidad, ");
			strSQL.append("d.cantidadOriginal, d.precio, d.precioSalida, d.costoEntrada, d.costoSalida, ");
			strSQL.append(" d.idUnidadMedida, u.Unidad, d.idAlmacenEntrada, a.nombre nombreAlmacenEntrada, ");
			strSQL.append(" d.idAlmacenSalida, a2.nombre nombreAlmacenSalida, d.idSolicitud ");
			strSQL.append("FROM tblTraspaso_Partida d ");
			strSQL.append("LEFT JOIN tblunidad u on d.idUnidadMedida = u.IdUnidad ");
			strSQL.append("LEFT JOIN tblAlmacen a on d.idAlmacenEntrada = a.idAlmacen   ");
			strSQL.append("LEFT JOIN tblAlmacen a2 on d.idAlmacenSalida = a2.idAlmacen ");
			strSQL.append("WHERE d.idTraspaso = ? ");
			strSQL.append("ORDER BY d.idPartida ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null idTraspaso throws NullPointerException here, and it escapes the method.
			pstmt.setInt( 1, idTraspaso );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) 
				{
					partidaTO = new TraspasoPartidaTO();
					partidaTO.setIdPartida( rs.getInt("idPartida"));
					partidaTO.setIdProducto( rs.getInt("idProducto"));			
					partidaTO.setCodigo( rs.getString("codigo"));
					partidaTO.setDescripcion( rs.getString("descripcion"));
					partidaTO.setCantidad( rs.getBigDecimal("cantidad") );
					partidaTO.setCantidadOriginal( rs.getBigDecimal("cantidadOriginal") );
					partidaTO.setPrecioEntrada( rs.getBigDecimal("precio") );
					partidaTO.setPrecioSalida(rs.getBigDecimal("precioSalida") );
					partidaTO.setCostoEntrada( rs.getBigDecimal("costoEntrada") );
					partidaTO.setCostoSalida(rs.getBigDecimal("costoSalida") );
					partidaTO.setIdUnidadMedida( rs.getInt("idUnidadMedida"));
					partidaTO.setUnidadMedida( rs.getString("unidad"));
					partidaTO.setIdAlmacenSalida(rs.getInt("idAlmacenSalida"));
					partidaTO.setNombreAlmacenSalida(rs.getString("nombreAlmacenSalida"));
					partidaTO.setIdAlmacenEntrada(rs.getInt("idAlmacenEntrada"));
					partidaTO.setNombreAlmacenEntrada(rs.getString("nombreAlmacenEntrada"));
					partidaTO.setIdSolicitud( rs.getInt("idSolicitud"));
					resultado.add(partidaTO);
				}
			
		} catch (SQLException e) {
			// An empty list means either no matching rows or a failed query; only the log tells
			// them apart.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Inserts one row and returns its generated key in the ResultadoWS valor. Fourteen
	 * placeholders are bound in column order through parameterIndex, so adding or reordering a
	 * column means changing the SQL and the set calls together. Traced positions: idProducto is 1,
	 * idUnidadMedida is 8, costoSalida is 13 and idSolicitud is 14.
	 */
	@Override
	public ResultadoWS insert(TraspasoPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1; // Contador de parametros

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblTraspaso_Partida ");
			sql.append("(idProducto, codigo, descripcion, cantidad, cantidadOriginal, precio, precioSalida, ");
			sql.append("idUnidadMedida, idAlmacenSalida, idAlmacenEntrada, idTraspaso, costoEntrada, costoSalida, idSolicitud) ");
			sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?,?)");

			// Obtenermos la conexion a la base de datos
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new row's
			// id.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			// Integer getters are unboxed for setInt. A null idProducto, idAlmacenSalida,
			// idAlmacenEntrada or idTraspaso therefore raises NullPointerException, which the
			// second catch reports with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadOriginal());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioSalida());
			// A null or 0 unit id is stored as SQL NULL rather than 0. Both branches advance
			// parameterIndex, so later columns keep their positions: with idUnidadMedida 0, NULL
			// is bound at 8 and idAlmacenSalida still goes to 9.
			if (entity.getIdUnidadMedida() == null || entity.getIdUnidadMedida() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			pstmt.setInt(parameterIndex++, entity.getIdTraspaso());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoEntrada());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoSalida());
			// Same null-or-zero rule for idSolicitud; as the last parameter (14), it needs no
			// increment.
			if (entity.getIdSolicitud() == null || entity.getIdSolicitud() ==0)
				pstmt.setNull(parameterIndex, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex, entity.getIdSolicitud());
			
			log.info(pstmt.toString());
			// The row count and success message are set before the key is read; if the key step
			// fails, the catch overwrites both with 0 and the insert error message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			// Si la llave generada esta vacía
			if (!rs.next()) {

				// Insertamos el mensaje en el logs y lanzamos una excepcion
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends a missing key through the same SQLException handler, so the
				// caller sees resultado 0 even though the row may already be inserted.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));

			}

			// Seteamos la llave generada que se acaba de agregar
			resultadoWS.setValor((int) rs.getLong(1));

		} catch (SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also forces resultado to 0 and the insert error message,
			// even after a successful insert.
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
	public ResultadoWS update(TraspasoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Deletes the row whose idPartida matches the entity. resultado carries the number of rows
	 * removed, which is 0 both when nothing matched and on error; only the message separates the
	 * two.
	 */
	@Override
	public ResultadoWS delete(TraspasoPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1; // Contador de parametros
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tbltraspaso_partida ");
			sql.append(" WHERE idPartida = ? ");

			// Obtenermos la conexion a la base de datos
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			// A null idPartida fails on unboxing and is reported with the null-pointer message and
			// resultado 0.
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
			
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
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}


	/**
	 * Deletes every row whose idTraspaso equals the parameter. resultado is the count removed,
	 * which is 0 when no row has that idTraspaso.
	 */
	@Override
	public ResultadoWS deleteByIdSolicitud(Integer idTraspaso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1; // Contador de parametros
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tbltraspaso_partida ");
			sql.append(" WHERE idTraspaso = ? ");

			// Obtenermos la conexion a la base de datos
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			// A null idTraspaso fails on unboxing and yields the null-pointer message with
			// resultado 0.
			pstmt.setInt(parameterIndex++, idTraspaso);
			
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
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}

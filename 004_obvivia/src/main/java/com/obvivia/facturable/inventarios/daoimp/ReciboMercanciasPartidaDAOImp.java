/*
 * Provides JDBC reads and writes for the line items of a goods receipt, stored in
 * tblReciboMercancias_partida, converting between rows and ReciboMercanciasPartidaTO objects. Each
 * method opens its own connection from the caller's DBSessionTO, builds a PreparedStatement, logs
 * the statement text, and closes the statement and connection before returning. The two reads
 * return null or the rows found, logging any SQLException. The writes report through a ResultadoWS
 * object that holds the affected-row count, a bundle message and, for insert, the generated id.
 * Failures are turned into a result of 0 with an error message instead of being thrown.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.ReciboMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReciboMercanciasPartidaDAOImp extends AbstractDAO implements ReciboMercanciasPartidaDAO {

	/**
	 * Shared by all methods; every statement's text is written at info level just before it runs,
	 * and errors at error level.
	 */
	private final static Logger log = LoggerFactory.getLogger(ReciboMercanciasPartidaDAOImp.class);
	
	/**
	 * Reads one line by its primary key. If no row matches, or a SQLException is raised, the
	 * result is null and the exception message is only logged. Gastos, warehouse name, unit name
	 * and order folio are not selected here, so those fields stay unset, unlike in getByEntity.
	 */
	@Override
	public ReciboMercanciasPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null unless a row is found, which is how callers tell "not found" from a hit.
		ReciboMercanciasPartidaTO consulta = null;
		
		try {
		
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, cantidadPendiente, ");
			strSQL.append("precio, idAlmacen, idUnidadMedida, idOrdenCompra, idReciboMercancias, costo, descuento, motivoDescuento ");
			strSQL.append("FROM tblReciboMercancias_partida WHERE idPartida = ? ");
						
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			
			// idPartida is the key, so at most one row is read; a second row would be ignored.
			if (rs.next()) {
				consulta = new ReciboMercanciasPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setPrecioEntrada(rs.getBigDecimal("precio"));
				// JDBC getInt returns 0 for SQL NULL, so missing ids reach the object as 0 rather
				// than null.
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdOrdenCompra(rs.getInt("IdOrdenCompra"));
				consulta.setIdReciboMercancia(rs.getInt("IdReciboMercancias"));
				consulta.setCostoEntrada(rs.getBigDecimal("costo"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				consulta.setMotivoDescuento(rs.getString("motivoDescuento"));
				// Customs info is never loaded here; an empty list is set so callers can iterate
				// it without a null check.
				consulta.setInfoAduanera(new ArrayList<>());
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Lists every line of the receipt whose id is taken from entity; all other fields of entity
	 * are ignored. LEFT JOINs add the warehouse name, unit name and purchase-order folio, which
	 * are null when the referenced row is missing or the id is NULL.
	 */
	@Override
	public ArrayList<ReciboMercanciasPartidaTO> getByEntity(ReciboMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReciboMercanciasPartidaTO consulta = null;
		ArrayList<ReciboMercanciasPartidaTO> resultado = null;
		
		try {
		
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPartida, d.idProducto, d.codigo, d.descripcion, cantidad, ");
			strSQL.append("cantidadPendiente, d.precio, d.idAlmacen, d.idUnidadMedida, d.idOrdenCompra, ");
			strSQL.append("idReciboMercancias, d.costo, d.gastos, d.descuento, d.motivoDescuento, ");
			// Aliases give the joined names distinct labels so they don't collide with columns of
			// the line table.
			strSQL.append("al.nombre as nombreAlmacen, um.unidad as unidadMedida, oc.folio as ordenCompraFolio ");
			strSQL.append("FROM tblReciboMercancias_partida d ");
			strSQL.append("LEFT JOIN tblUnidad um ON d.idUnidadMedida = um.idUnidad ");
			strSQL.append("LEFT JOIN tblAlmacen al ON d.idAlmacen = al.idAlmacen ");
			strSQL.append("LEFT JOIN tblOrdenCompra oc ON d.idOrdenCompra = oc.idOrdenCompra ");
			strSQL.append("WHERE idReciboMercancias = ? ");		
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null entity or a null receipt id throws NullPointerException here, which this
			// method does not catch.
			pstmt.setInt(1, entity.getIdReciboMercancia());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Created only after the query succeeds. An earlier SQLException therefore returns
			// null, no rows give an empty list, and an error while iterating returns the rows
			// already read.
			resultado = new ArrayList<ReciboMercanciasPartidaTO>();
			
			while (rs.next()) {
				consulta = new ReciboMercanciasPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				// The column label is requested with the table alias, unlike the other columns in
				// this loop.
				consulta.setCodigo(rs.getString("d.codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setPrecioEntrada(rs.getBigDecimal("precio"));
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacen"));
				consulta.setNombreAlmacen(rs.getString("nombreAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setUnidadMedida(rs.getString("unidadMedida"));
				consulta.setIdOrdenCompra(rs.getInt("IdOrdenCompra"));
				consulta.setOrdenCompraFolio(rs.getString("ordenCompraFolio"));
				consulta.setIdReciboMercancia(rs.getInt("IdReciboMercancias"));
				consulta.setCostoEntrada(rs.getBigDecimal("costo"));
				// Only this read fills gastos; getById leaves it unset.
				consulta.setGastos(rs.getBigDecimal("gastos"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				consulta.setMotivoDescuento(rs.getString("motivoDescuento"));
				consulta.setInfoAduanera(new ArrayList<>());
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
	 * Inserts one line and returns the row count in resultado and the new idPartida in valor. On
	 * any SQLException or NullPointerException, resultado becomes 0 and the message is replaced
	 * with an error text.
	 */
	@Override
	public ResultadoWS insert(ReciboMercanciasPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Each setter uses parameterIndex++, so the order of the set calls below must match the
		// column list exactly; adding a column means inserting its setter at the same position.
		int parameterIndex = 1;
		
		try {			
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblReciboMercancias_partida ");
			sql.append("(idProducto, codigo, descripcion, cantidad, cantidadPendiente, ");
			sql.append("precio, gastos, idAlmacen, idUnidadMedida, idOrdenCompra, ");
			sql.append("idReciboMercancias, costo, descuento, motivoDescuento) ");
			// Fourteen placeholders, one for each listed column in order.
			sql.append("VALUES (?,?,?,?,? ,?,?,?,?,?, ?,?,?,?) ");
			
			conn = this.getConnection(session);
					
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// If a value passed to setInt is a null Integer, unboxing throws NullPointerException,
			// which is reported with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());
			pstmt.setBigDecimal(parameterIndex++, entity.getGastos());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			
			// A unit or purchase-order id of null or 0 is written as SQL NULL instead of 0.
			if (entity.getIdUnidadMedida() == null || entity.getIdUnidadMedida() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			
			if (entity.getIdOrdenCompra() == null || entity.getIdOrdenCompra() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
			
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancia());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoEntrada());
			
			// Only a null discount becomes SQL NULL here; zero is stored as given, whereas update
			// also writes zero or negative discounts as NULL.
			if (entity.getDescuento() == null)
				pstmt.setNull(parameterIndex++, Types.DECIMAL);
			else
				pstmt.setBigDecimal(parameterIndex++, entity.getDescuento());
			
			// An empty reason string is stored as SQL NULL; any other value is passed to setString
			// unchanged.
			if (entity.getMotivoDescuento() != null && entity.getMotivoDescuento().length() <= 0)
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			else 
				pstmt.setString(parameterIndex++, entity.getMotivoDescuento());

			log.info(pstmt.toString());
			
			// Set before the key is read, so a later failure overwrites this count with 0.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as long and cast to int; values above Integer.MAX_VALUE would
				// wrap.
				resultadoWS.setValor((int) rs.getLong(1));
				
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown into this method's own catch, so a missing key yields resultado 0 and the
				// insert error message even though executeUpdate already ran.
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
			// The generated-keys result set is not closed here. A null statement or connection is
			// skipped; if closing throws, the broad catch overwrites any earlier message with the
			// insert error.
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

	/**
	 * Overwrites the editable columns of the line identified by idPartida. cantidadPendiente and
	 * idReciboMercancias are not in the SET list and keep their stored values. resultado is the
	 * number of rows changed, so an unknown idPartida gives 0 with the success message.
	 */
	@Override
	public ResultadoWS update(ReciboMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {			
			StringBuilder sql = new StringBuilder();
			// Thirteen placeholders: twelve SET values in this order, then idPartida for the WHERE
			// clause.
			sql.append("UPDATE tblReciboMercancias_partida SET idProducto = ?, codigo = ?, descripcion = ?, cantidad = ?, precio = ?, idAlmacen = ?, ");
			sql.append("IdUnidadMedida = ?, idOrdenCompra = ?, gastos = ?, costo = ?,");
			sql.append("descuento = ?, motivoDescuento = ? ");
			sql.append(" WHERE idPartida = ? ");
			
			conn = this.getConnection(session);
			
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			// As in insert, a unit or order id of null or 0 is written as SQL NULL.
			if (entity.getIdUnidadMedida() == null || entity.getIdUnidadMedida() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			if (entity.getIdOrdenCompra() == null || entity.getIdOrdenCompra() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
			pstmt.setBigDecimal(parameterIndex++, entity.getGastos());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoEntrada());
			
			// A null, zero or negative discount is written as SQL NULL. For example, a discount of
			// 0.00 compares to ZERO as 0 and is stored as NULL.
			if (entity.getDescuento() == null || entity.getDescuento().compareTo(BigDecimal.ZERO) <= 0)
				pstmt.setNull(parameterIndex++, Types.DECIMAL);
			else
				pstmt.setBigDecimal(parameterIndex++, entity.getDescuento());
			
			// A null or empty reason is stored as SQL NULL.
			if (entity.getMotivoDescuento() == null || entity.getMotivoDescuento().length() <= 0)
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			else 
				pstmt.setString(parameterIndex++, entity.getMotivoDescuento());
			
			// Bound last because the WHERE placeholder follows all SET placeholders.
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
						
			log.info(pstmt.toString());
			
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
			// Se cierra y desasigna el recurso utilizado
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
	 * Runs no SQL and always returns null, so callers must not dereference the result.
	 */
	@Override
	public ResultadoWS delete(ReciboMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Removes every line belonging to the receipt id in the argument; the other fields of the
	 * argument are not used. resultado holds the number of rows removed, and 0 when the receipt
	 * had no lines.
	 */
	@Override
	public ResultadoWS deleteByIdReciboMercancia(ReciboMercanciasPartidaTO delete, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {			
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblReciboMercancias_Partida ");
			sql.append(" WHERE idReciboMercancias = ? ");
									
			conn = this.getConnection(session);
					
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// A null argument or a null receipt id throws NullPointerException here, which is
			// caught and reported with the null-pointer message.
			pstmt.setInt(parameterIndex++, delete.getIdReciboMercancia());
									
			log.info(pstmt.toString());
			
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
			// Se cierra y desasigna el recurso utilizado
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

/*
 * Reads and writes the line items of a stock transfer request in table
 * tblSolicitudTraspaso_Partida over JDBC. Each method takes its own connection from the session
 * through the inherited getConnection and closes it before returning. The lookups map each row
 * into a SolicitudTraspasoPartidaTO and compute costo as cantidad times precio, and getBySearch
 * also joins unit and warehouse names. The write methods report through a ResultadoWS whose
 * resultado holds the affected row count, or 0 after a caught failure, with a message from the
 * bundle. getSolicitudTraspasoEstatus sums the quantities over all lines of a request to choose a
 * document status.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.dao.SolicitudTraspasoPartidaDAO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolicitudTraspasoPartidaDAOImp extends AbstractDAO implements SolicitudTraspasoPartidaDAO{

	/**
	 * Every method logs its statement at info level through pstmt.toString() before running it;
	 * how much of the bound values that string shows depends on the JDBC driver.
	 */
	private static final Logger log = LoggerFactory.getLogger(SolicitudTraspasoPartidaDAOImp.class);
	
	/**
	 * Returns the line whose idPartida equals id, or null when no row matches or a SQLException
	 * was caught and logged, so callers must check for null before using the result.
	 */
	@Override
	public SolicitudTraspasoPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SolicitudTraspasoPartidaTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, cantidadPendiente, ");
			strSQL.append("precio, idAlmacenEntrada, idAlmacenSalida, ");
			strSQL.append("idUnidadMedida, idSolicitud ");
			strSQL.append("FROM tblsolicitudtraspaso_partida WHERE idPartida = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new SolicitudTraspasoPartidaTO();
				// JDBC matches column labels case-insensitively, so "IdPartida" and "IdProducto"
				// read the idPartida and idProducto columns of the select list.
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				// costo is not a column but is derived on each read: cantidad 3 and precio 12.50
				// give 37.50, and BigDecimal.multiply adds the scales, so 3.000 times 12.50 gives
				// 37.50000.
				consulta.setCosto(rs.getBigDecimal("cantidad").multiply(rs.getBigDecimal("precio")));
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacenEntrada"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacenSalida"));
				// getInt returns 0 for SQL NULL, so a line stored without a unit comes back with
				// idUnidadMedida 0, the same value insert and update turn back into NULL.
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setIdSolicitud(rs.getInt("idSolicitud"));
				
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Finds the line of one product within one request; with no ORDER BY, if several rows match,
	 * only the first one the database returns is mapped. A miss or a caught SQLException gives
	 * null.
	 */
	public SolicitudTraspasoPartidaTO getByIdSolicitudIdProducto(Integer idSolicitud, Integer idProducto, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SolicitudTraspasoPartidaTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, cantidadPendiente, ");
			strSQL.append("precio, idAlmacenEntrada, idAlmacenSalida, ");
			strSQL.append("idUnidadMedida, idSolicitud ");
			strSQL.append("FROM tblsolicitudtraspaso_partida WHERE idSolicitud = ? AND idProducto = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idSolicitud);
			pstmt.setInt(2, idProducto);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new SolicitudTraspasoPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setCosto(rs.getBigDecimal("cantidad").multiply(rs.getBigDecimal("precio")));
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacenEntrada"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacenSalida"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setIdSolicitud(rs.getInt("idSolicitud"));
				
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
	
	/**
	 * Only entity.getIdSolicitud() is used as a filter, and every other field of the entity is
	 * ignored. The list is empty when nothing matches; if a SQLException is caught midway, the
	 * rows read so far are still returned.
	 */
	@Override
	public ArrayList<SolicitudTraspasoPartidaTO> getByEntity(SolicitudTraspasoPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SolicitudTraspasoPartidaTO consulta = null;
		ArrayList<SolicitudTraspasoPartidaTO> resultado = new ArrayList<>();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, cantidadPendiente, ");
			strSQL.append("precio, idAlmacenEntrada, idAlmacenSalida, ");
			strSQL.append("idUnidadMedida, idSolicitud ");
			strSQL.append("FROM tblsolicitudtraspaso_partida WHERE idSolicitud = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdSolicitud());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A new object is created on each pass, so every list element is a distinct
				// instance even though consulta is declared outside the loop.
				consulta = new SolicitudTraspasoPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));				
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setCosto(rs.getBigDecimal("cantidad").multiply(rs.getBigDecimal("precio")));
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacenEntrada"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacenSalida"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setIdSolicitud(rs.getInt("idSolicitud"));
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
	 * Same rows as getByEntity, plus the unit name and both warehouse names. Any SQLException is
	 * logged and whatever was collected is returned.
	 */
	@Override
	public ArrayList<SolicitudTraspasoPartidaTO> getBySearch(Integer idSolicitud, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SolicitudTraspasoPartidaTO consulta = null;
		ArrayList<SolicitudTraspasoPartidaTO> resultado = new ArrayList<>();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT  ");
			strSQL.append("     d.idSolicitud, d.idPartida, d.idProducto, d.codigo, d.descripcion, d.cantidad, d.cantidadPendiente, d.precio ");
			// tblAlmacen is joined twice, so the aliases nombreAlmacenEntrada and
			// nombreAlmacenSalida keep the two names apart; the mapping below reads them by these
			// labels.
			strSQL.append("    , d.idUnidadMedida, u.Unidad, d.idAlmacenEntrada, a.nombre nombreAlmacenEntrada ");
			strSQL.append("    , d.idAlmacenSalida, a2.nombre nombreAlmacenSalida ");
			strSQL.append(" FROM tblSolicitudTraspaso_Partida d ");
			// LEFT JOINs keep lines whose unit or warehouse has no matching row, and the
			// corresponding name is then null rather than the line being dropped.
			strSQL.append(" LEFT JOIN tblunidad u on d.idUnidadMedida = u.IdUnidad ");
			strSQL.append(" LEFT JOIN tblAlmacen a on d.idAlmacenEntrada = a.idAlmacen   ");
			strSQL.append(" LEFT JOIN tblAlmacen a2 on d.idAlmacenSalida = a2.idAlmacen ");
			strSQL.append(" WHERE d.idSolicitud = ? ");
			strSQL.append(" ORDER BY d.idSolicitud ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idSolicitud);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new SolicitudTraspasoPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));				
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setCosto(rs.getBigDecimal("cantidad").multiply(rs.getBigDecimal("precio")));
				consulta.setIdAlmacenEntrada(rs.getInt("idAlmacenEntrada"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacenSalida"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setIdSolicitud(rs.getInt("idSolicitud"));
				
				consulta.setNombreAlmacenEntrada(rs.getString("nombreAlmacenEntrada"));
				consulta.setNombreAlmacenSalida(rs.getString("nombreAlmacenSalida"));
				// Unidad comes from the tblunidad join; it is null when idUnidadMedida is NULL or
				// matches no unit.
				consulta.setUnidadMedida(rs.getString("Unidad"));
				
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
	 * On success, resultado holds the inserted row count and valor holds the generated idPartida,
	 * which the caller needs in order to address this line later.
	 */
	@Override
	public ResultadoWS insert(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblSolicitudTraspaso_Partida ");
			sql.append("(idProducto, codigo, descripcion, cantidad, cantidadPendiente, precio, ");
			sql.append("idUnidadMedida, idAlmacenSalida, idAlmacenEntrada, idSolicitud) ").append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required here; without it getGeneratedKeys below would not
			// yield the new idPartida.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// Each setInt unboxes an Integer getter, so a null product, warehouse or request id
			// throws NullPointerException, which the second catch turns into resultado 0 and the
			// null pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());			
			// The precio column is filled from precioEntrada, while the lookups load the same
			// column into the precio field.
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());
			
			// A unit id that is null or 0 is stored as SQL NULL, so an unset unit never reaches
			// the database as the id 0.
			if (entity.getIdUnidadMedida() != null && entity.getIdUnidadMedida() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			
			// Parameters follow the column list, which puts idAlmacenSalida before
			// idAlmacenEntrada; binding them in another order would swap the two warehouses.
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			pstmt.setInt(parameterIndex++, entity.getIdSolicitud());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so an id above Integer.MAX_VALUE
				// would wrap.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is thrown inside the try block, so the SQLException catch handles
				// it and sets resultado to 0 even though executeUpdate has already run.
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
			// A failure while closing overwrites the outcome with resultado 0 and the insert error
			// message, even after a successful insert.
			try {
				// The ResultSet from getGeneratedKeys is not closed here. If getConnection failed,
				// pstmt is null and is skipped.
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
	 * Rewrites every column of the line identified by entity.getIdPartida(), applying the same
	 * null-or-zero rule for the unit as insert. resultado is the row count, so 0 means no line had
	 * that id or a failure was caught.
	 */
	@Override
	public ResultadoWS update(SolicitudTraspasoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE tblSolicitudTraspaso_Partida SET ");
			sql.append("idProducto = ?, codigo = ?, descripcion = ?, cantidad = ?, cantidadPendiente = ?, precio = ?, ");
			sql.append("idUnidadMedida = ?, idAlmacenSalida = ?, idAlmacenEntrada = ?, idSolicitud = ? ");
			sql.append(" WHERE idPartida = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());			
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());
			
			if (entity.getIdUnidadMedida() != null && entity.getIdUnidadMedida() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			pstmt.setInt(parameterIndex++, entity.getIdSolicitud());
			
			// idPartida is bound last, as parameter 11, because the WHERE clause comes after the
			// ten SET columns.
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
	 * Only entity.getIdPartida() is read. resultado is 1 when the line existed and 0 when it did
	 * not or when a failure was caught; the message tells the two apart.
	 */
	@Override
	public ResultadoWS delete(SolicitudTraspasoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblsolicitudtraspaso_partida ");
			sql.append(" WHERE idPartida = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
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
	 * Removes every line of one request. resultado is the number of lines deleted, so 0 can mean
	 * the request had no lines as well as a caught failure, which differs only in the message.
	 */
	@Override
	public ResultadoWS deleteByIdSolicitud(Integer idSolicitud, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblsolicitudtraspaso_partida ");
			sql.append(" WHERE idSolicitud = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, idSolicitud);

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
	 * Changes only cantidadPendiente for the line with entity.getIdPartida(), leaving every other
	 * column as stored; the entity needs just those two fields set.
	 */
	public ResultadoWS updateCantidadPendiente(SolicitudTraspasoPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE tblSolicitudTraspaso_Partida SET ");
			sql.append("cantidadPendiente = ? ");
			sql.append(" WHERE idPartida = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());
			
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
	 * Classifies the request from the totals of all its lines. Pending above zero and different
	 * from the ordered total gives PARCIAL_ASIGNADA, pending equal to zero gives CERRADO, and
	 * anything else gives AFECTADO. For example, 10 ordered with 4 pending is partial, 10 with 0
	 * is closed, and 10 with 10 is AFECTADO. A request with no lines gives CERRADO.
	 */
	public EstatusDocumentoAdmin getSolicitudTraspasoEstatus(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			// An aggregate with no GROUP BY always returns exactly one row, so rs.next() is true
			// even for a request with no lines, and both sums are then NULL.
			strSQL.append("SELECT sum(cantidad) as cantidad, sum(cantidadPendiente) as cantidadPendiente ");
			strSQL.append("FROM tblSolicitudTraspaso_partida WHERE idSolicitud = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// Both sums are read as BigDecimal, so fractional quantities are compared exactly.
				// A NULL sum is treated as zero.
				BigDecimal cantidad = rs.getBigDecimal("cantidad");
				BigDecimal cantidadPendiente = rs.getBigDecimal("cantidadPendiente");
				// Worked case outside the documented ones: a pending sum of -2 is neither above
				// zero nor zero, so neither branch returns and the method falls through to
				// AFECTADO. A NULL ordered sum with a positive pending sum counts as partial.
				if(cantidadPendiente != null && cantidadPendiente.signum() > 0 && (cantidad == null || cantidad.compareTo(cantidadPendiente) != 0) ) {
					return EstatusDocumentoAdmin.PARCIAL_ASIGNADA;
				}else if(cantidadPendiente == null || cantidadPendiente.signum() == 0) {
					return EstatusDocumentoAdmin.CERRADO;
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		// Reached when the pending sum equals a positive ordered total, when the pending sum is
		// negative, or after a caught SQLException.
		return EstatusDocumentoAdmin.AFECTADO;
	}
}

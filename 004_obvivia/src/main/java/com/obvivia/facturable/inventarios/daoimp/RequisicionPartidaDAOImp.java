/*
 * Reads and writes requisition line items in tblRequisicion_partida over JDBC, using a connection
 * that AbstractDAO's getConnection supplies for each call from the given session. The read methods
 * map each row to a RequisicionPartidaTO holding a nested ProductoInventarioVO and, in some
 * queries, a TipoProductoTO; the two summary methods take a list of requisition ids and build an
 * IN clause with one placeholder per id. updateRequisicionEstatus does not write anything: it
 * derives a document status from summed quantities. The write methods report the affected row
 * count and a bundle message in a ResultadoWS, setting 0 on failure instead of throwing. Each
 * method closes its statement and connection before it returns.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method builds its SQL text, binds parameters positionally and logs the prepared statement
 * at info level before it executes it.
 */
public class RequisicionPartidaDAOImp extends AbstractDAO {

	private final static Logger log = LoggerFactory.getLogger(RequisicionPartidaDAOImp.class);
	
	
	/**
	 * Returns null when no line has this idPartida, and also when the query fails, because the
	 * SQLException is logged and swallowed. The outer joins keep a line even when its product or
	 * product type row is missing. In that case getInt returns 0 and getString returns null for
	 * the joined columns.
	 */
	public RequisicionPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RequisicionPartidaTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			// codigo and descripcion are qualified with rp, so they come from the copy stored on
			// the line and not from tblProducto. The unqualified columns must not be ambiguous
			// across the three joined tables.
			strSQL.append("SELECT idPartida, rp.idProducto, rp.codigo, rp.descripcion, cantidad, ");
			strSQL.append("cantidadPendiente, cantidadOriginal, cantidadOrdenada, idUnidadMedida, ");
			strSQL.append("idRequisicion, tp.idTipoProducto, tp.tipoProducto, p.codigoBarras ");
			strSQL.append("FROM tblRequisicion_partida rp ");
			strSQL.append(" LEFT OUTER JOIN tblProducto p on rp.idProducto = p.idProducto ");
			strSQL.append(" LEFT OUTER JOIN tblTipoProducto tp on p.idTipoProducto = tp.idTipoProducto  ");
			
			strSQL.append("WHERE idPartida = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed here, so a null id throws NullPointerException, and this method does
			// not catch that exception.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new RequisicionPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));

				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setCantidadOriginal(rs.getBigDecimal("cantidadOriginal"));
				consulta.setCantidadOrdenada(rs.getBigDecimal("cantidadOrdenada"));
				
				ProductoInventarioVO pv = new ProductoInventarioVO();
				pv.setIdProducto(rs.getInt("idProducto"));
				pv.setCodigo(rs.getString("codigo"));
				pv.setDescripcion(rs.getString("descripcion"));
				pv.setCodigoBarras(rs.getString("codigoBarras"));
				pv.setTipoProducto(new TipoProductoTO());
				pv.getTipoProducto().setidTipoProducto(rs.getInt("idTipoProducto"));
				pv.getTipoProducto().settipoProducto(rs.getString("tipoProducto"));
				
				consulta.setProductoVO(pv);
				
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setIdRequisicion(rs.getInt("idRequisicion"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}


	/**
	 * Only reads the sums for one requisition and returns a status; the caller must persist it.
	 * The branches are checked in order. Examples: surtido false with ordenada 10 and pendiente 10
	 * gives ASIGNADA; surtido false with ordenada 4 and pendiente 10 gives PARCIAL_ASIGNADA;
	 * surtido true with cantidad 10 and pendiente 10 gives CERRADO; surtido true with cantidad 3
	 * and pendiente 10 gives PARCIAL.
	 */
	public EstatusDocumentoAdmin updateRequisicionEstatus(Integer id, boolean surtido, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT sum(cantidad) as cantidad, sum(cantidadPendiente) as cantidadPendiente, sum(cantidadOrdenada) as cantidadOrdenada ");
			strSQL.append("FROM tblRequisicion_partida WHERE idRequisicion = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// An aggregate with no WHERE match still returns one row of nulls, which are read
			// as 0; with surtido false that gives 0 == 0 and ASIGNADA.
			if (rs.next()) {
				// The sums are read as decimals and compared with compareTo, so fractional
				// totals keep their full value.
				BigDecimal cantidad = rs.getBigDecimal("cantidad") == null ? BigDecimal.ZERO : rs.getBigDecimal("cantidad");
				BigDecimal pendiente = rs.getBigDecimal("cantidadPendiente") == null ? BigDecimal.ZERO : rs.getBigDecimal("cantidadPendiente");
				BigDecimal ordenada = rs.getBigDecimal("cantidadOrdenada") == null ? BigDecimal.ZERO : rs.getBigDecimal("cantidadOrdenada");
				// The equality test comes before the partial test, so equal sums always give
				// ASIGNADA, even when both are zero.
				if (surtido == false && ordenada.compareTo(pendiente) == 0) { 
					return EstatusDocumentoAdmin.ASIGNADA;
				} else if (surtido == false && ordenada.signum() > 0 && pendiente.signum() > 0) {
					return EstatusDocumentoAdmin.PARCIAL_ASIGNADA;
				} else if (surtido == true && cantidad.compareTo(pendiente) == 0) {
					return EstatusDocumentoAdmin.CERRADO;
				} else if (surtido == true && cantidad.signum() > 0 ) {
					return EstatusDocumentoAdmin.PARCIAL;
				}
				//ninguna opcion regreso afectado
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		// AFECTADO is returned both when no branch matched and when the query threw an
		// SQLException, so callers cannot tell the two apart.
		return EstatusDocumentoAdmin.AFECTADO;
	}


	/**
	 * Filters only by entity.getIdRequisicion(); every other field of entity is ignored. Returns
	 * an empty list when the requisition has no lines. Returns null if the query fails before
	 * execution, and the rows read so far if the failure occurs while iterating.
	 */
	public ArrayList<RequisicionPartidaTO> getByEntity(RequisicionPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RequisicionPartidaTO consulta = null;
		ArrayList<RequisicionPartidaTO> resultado = null;
		
		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT reqp.idPartida, reqp.idProducto, reqp.codigo, reqp.descripcion, reqp.cantidad, ");
			strSQL.append("reqp.cantidadPendiente, reqp.cantidadOriginal, reqp.cantidadOrdenada, reqp.idUnidadMedida, ");
			// Unlike getById, this selects the product name (producto) and does not select
			// codigoBarras, so the returned ProductoInventarioVO has no barcode.
			strSQL.append("reqp.idRequisicion, prd.producto, prd.idTipoProducto, tprd.tipoProducto ");
			strSQL.append("FROM tblRequisicion_partida reqp ");
			strSQL.append("LEFT JOIN tblProducto prd on reqp.idProducto = prd.idProducto ");
			strSQL.append("LEFT OUTER JOIN tblTipoProducto tprd on prd.idTipoProducto = tprd.idTipoProducto ");
			strSQL.append("WHERE idRequisicion = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null idRequisicion fails here with NullPointerException when it is unboxed, and
			// the method does not catch it.
			pstmt.setInt(1, entity.getIdRequisicion());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new RequisicionPartidaTO();
				// JDBC looks up column labels case-insensitively, so "IdPartida" matches the
				// selected idPartida.
				consulta.setIdPartida(rs.getInt("IdPartida"));

				ProductoInventarioVO pv = new ProductoInventarioVO();
				pv.setIdProducto(rs.getInt("idProducto"));
				pv.setCodigo(rs.getString("codigo"));
				pv.setDescripcion(rs.getString("descripcion"));
				pv.setProducto(rs.getString("producto"));
				consulta.setProductoVO(pv);
				consulta.getProductoVO().setTipoProducto(new TipoProductoTO());
				consulta.getProductoVO().getTipoProducto().setidTipoProducto(rs.getInt("idTipoProducto"));
				consulta.getProductoVO().getTipoProducto().settipoProducto(rs.getString("tipoProducto"));
				
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setCantidadOriginal(rs.getBigDecimal("cantidadOriginal"));
				consulta.setCantidadOrdenada(rs.getBigDecimal("cantidadOrdenada"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdRequisicion(rs.getInt("idRequisicion"));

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
	 * Returns the raw lines of the listed requisitions, ordered by requisition and then by line. A
	 * null or empty list adds no filter, so every line in the table is returned. These rows carry
	 * no product type or product name.
	 */
	public ArrayList<RequisicionPartidaTO> getPartidasResumenProductos(List<Integer> requisiciones, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RequisicionPartidaTO consulta = null;
		ArrayList<RequisicionPartidaTO> resultado = null;
		
		// Placeholders start at 1 and advance once per id, in the same order as the loop that
		// built the IN clause.
		int parameterIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
			strSQL.append("cantidadPendiente, cantidadOriginal, cantidadOrdenada, idUnidadMedida, ");
			strSQL.append("idRequisicion ");
			strSQL.append("FROM tblRequisicion_partida WHERE 1=1 ");
			
			// The WHERE 1=1 prefix lets the optional filter always start with AND.
			if (requisiciones != null && requisiciones.size() > 0) {
				strSQL.append("AND idRequisicion in (");
				String comma = "";
				
				for (Integer idRequisicion : requisiciones) {
					// The first pass appends " ? " with no separator, and later passes prefix a
					// comma. For ids [5, 7] the clause becomes "in ( ? , ? )".
					strSQL.append(comma + " ? ");
					if (comma.equals("")) {
						comma = ",";
					}
				}
				
				strSQL.append(")");
			}
			strSQL.append("ORDER BY idRequisicion, idPartida ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The bind loop must walk the same list in the same order as the placeholder loop,
			// otherwise the parameter count or positions would not match. Each element is unboxed,
			// so a null id throws NullPointerException.
			if (requisiciones != null && requisiciones.size() > 0) {
				for (Integer idRequisicion : requisiciones) {
					pstmt.setInt(parameterIndex++, idRequisicion);
				}
			}
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new RequisicionPartidaTO();
				consulta.setIdPartida(rs.getInt("IdPartida"));

				ProductoInventarioVO pv = new ProductoInventarioVO();
				pv.setIdProducto(rs.getInt("idProducto"));
				pv.setCodigo(rs.getString("codigo"));
				pv.setDescripcion(rs.getString("descripcion"));
				consulta.setProductoVO(pv);
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setCantidadOriginal(rs.getBigDecimal("cantidadOriginal"));
				consulta.setCantidadOrdenada(rs.getBigDecimal("cantidadOrdenada"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdRequisicion(rs.getInt("idRequisicion"));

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
	 * Produces one row per distinct idProducto, codigo and descripcion, summing cantidadOriginal
	 * across the selected requisitions. For example, two lines of product 3 with 2 and 5 give one
	 * row with cantidad 7. Lines of the same product whose stored code or description differ stay
	 * in separate rows. A null or empty list summarizes every requisition.
	 */
	public ArrayList<RequisicionAsignacionVO> getResumenProductos(List<Integer> requisiciones, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RequisicionAsignacionVO consulta = null;
		ArrayList<RequisicionAsignacionVO> resultado = null;
		
		int parameterIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idProducto, codigo, descripcion, sum(cantidadOriginal) as cantidad ");
			strSQL.append("FROM tblRequisicion_partida WHERE 1=1 ");
			
			if (requisiciones != null && requisiciones.size() > 0) {
				strSQL.append("AND idRequisicion in (");
				String comma = "";
				
				for (Integer idRequisicion : requisiciones) {
					strSQL.append(comma + " ? ");
					if (comma.equals("")) {
						comma = ",";
					}
				}
				
				strSQL.append(")");
			}
			
			strSQL.append("GROUP BY idProducto, codigo, descripcion ");
			strSQL.append("ORDER BY idProducto, codigo, descripcion ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			if (requisiciones != null && requisiciones.size() > 0) {
				for (Integer idRequisicion : requisiciones) {
					pstmt.setInt(parameterIndex++, idRequisicion);
				}
			}
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new RequisicionAsignacionVO();
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				// The line's stored description goes into the producto field of the result.
				consulta.setProducto(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));

				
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
	 * Creates a line with cantidad and cantidadOrdenada set to 0, and with both cantidadPendiente
	 * and cantidadOriginal set to entity.getCantidad(). For example, an entity with cantidad 12 is
	 * stored as 0, 12, 12, 0. On success the generated key is returned in valor.
	 */
	public ResultadoWS insert(RequisicionPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblRequisicion_partida");
			sql.append("(idProducto, idUnidadMedida, codigo, descripcion, cantidad,");
			sql.append("cantidadPendiente, cantidadOriginal, cantidadOrdenada, idRequisicion) ");
			sql.append("VALUES (?,?,?,?,?, ?,?,?,?) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// Requires entity.getProductoVO() and the boxed id fields to be non-null. Otherwise
			// the NullPointerException handler below sets result 0 and the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getProductoVO().getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setString(parameterIndex++, entity.getProductoVO().getCodigo());
			pstmt.setString(parameterIndex++, entity.getProductoVO().getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, BigDecimal.ZERO);
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());  //indica que no se ha surtido nada
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, BigDecimal.ZERO);
			pstmt.setInt(parameterIndex++, entity.getIdRequisicion());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			} else  {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key is turned into an SQLException, so the handler below
				// replaces the row count already set with 0 and the insert error message.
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
			// A failure while closing overwrites the result with 0 and an error message, even when
			// the insert itself succeeded.
			try {
				if (pstmt != null) pstmt.close();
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
	 * Overwrites product, unit, code, description, cantidad, cantidadPendiente and
	 * cantidadOrdenada of the line with this idPartida. cantidadOriginal and idRequisicion are
	 * left unchanged. A missing idPartida yields result 0, the same number as a failure; only the
	 * message tells the two apart.
	 */
	public ResultadoWS update(RequisicionPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblRequisicion_partida ");
			sql.append("SET idProducto = ?, idUnidadMedida=?, codigo = ?, descripcion = ?, cantidad = ?, ");
			sql.append("cantidadPendiente = ?, cantidadOrdenada = ? ");
			sql.append("WHERE idPartida = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getProductoVO().getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setString(parameterIndex++, entity.getProductoVO().getCodigo());
			pstmt.setString(parameterIndex++, entity.getProductoVO().getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente()); 
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadOrdenada());
			// idPartida is the last placeholder because it belongs to the WHERE clause, after the
			// seven SET values.
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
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
	 * Changes only the three quantity columns of one line and leaves the product data and
	 * cantidadOriginal as they are. The result is the number of rows updated, so it is 0 when the
	 * idPartida does not exist.
	 */
	public ResultadoWS updateCantidadPendienteSurtida(RequisicionPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblRequisicion_partida ");
			sql.append("SET ");
			sql.append("cantidadPendiente = ?, cantidadOrdenada = ?, cantidad = ? ");
			sql.append("WHERE idPartida = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// The bind order pendiente, ordenada, cantidad follows the SET clause; it is not the
			// column order used elsewhere in this class.
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente()); 
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadOrdenada());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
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
				conn.close();			
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		} 
		
		return resultadoWS;
	}

	public ResultadoWS delete(RequisicionPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Metodo no soportado
		return null;
	}
	
	/**
	 * Removes every line of the given requisition in one statement. The result is the number of
	 * rows deleted, which is 0 when the requisition had no lines. Only getIdRequisicion() is read
	 * from the argument.
	 */
	public ResultadoWS deleteByIdRequisicion(RequisicionPartidaTO delete, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblRequisicion_Partida ");
			sql.append(" WHERE idRequisicion = ? ");
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, delete.getIdRequisicion());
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

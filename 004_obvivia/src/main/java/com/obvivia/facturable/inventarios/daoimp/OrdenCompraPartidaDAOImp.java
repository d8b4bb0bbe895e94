/*
 * Reads and writes rows of tblOrdenCompra_partida, each keyed by idPartida and grouped under an
 * idOrdenCompra. Every method takes a connection from getConnection(session), runs a single
 * prepared statement and closes the statement and connection before returning, so no state is
 * shared beyond the logger. getByEntity returns a list of transfer objects built from a joined
 * query. The write methods never throw: each returns a ResultadoWS with the affected row count (or
 * 0 on failure) and a bundle message, and insert also carries the generated key.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class OrdenCompraPartidaDAOImp extends AbstractDAO {

	private final static Logger log = LoggerFactory.getLogger(OrdenCompraPartidaDAOImp.class);

	/**
	 * Loads every row of one order, joined with product, product type, warehouse and unit. The
	 * left outer joins keep rows whose product, warehouse or unit is missing; for those, getInt
	 * yields 0 and getString yields null. The result is null if the SQLException occurs before the
	 * query returns, and a partial list if it occurs while reading rows.
	 */
	public ArrayList<OrdenCompraPartidaTO> getByEntity(int ordenCompraId, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OrdenCompraPartidaTO consulta = null;
		ArrayList<OrdenCompraPartidaTO> resultado = null;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append(
					"ocp.idPartida, ocp.idProducto, ocp.codigo, ocp.descripcion, ocp.cantidad, ocp.cantidadPendiente, ");
			strSQL.append(
					"ocp.cantidadOriginal, ocp.precio, ocp.idAlmacen, ocp.idUnidadMedida, ocp.idOrdenCompra, ocp.importe, ");
			strSQL.append(
					"ocp.descuento, ocp.descuentoPolitica, prd.producto, prd.codigo, prd.paraInventario, ");
			strSQL.append("prd.idTipoProducto, tprd.tipoProducto, ta.nombre as almacenNombre, tu.unidad as unidadNombre ");
			strSQL.append("FROM tblOrdenCompra_partida ocp ");
			strSQL.append("LEFT OUTER JOIN tblProducto prd on ocp.idProducto = prd.idProducto ");
			strSQL.append("LEFT OUTER JOIN tblTipoProducto tprd on prd.idTipoProducto = tprd.idTipoProducto ");
			strSQL.append("LEFT OUTER JOIN tblAlmacen ta on ta.idAlmacen = ocp.idAlmacen ");
			strSQL.append("LEFT OUTER JOIN tblUnidad tu on tu.idUnidad = ocp.idUnidadMedida ");
			strSQL.append("WHERE idOrdenCompra = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, ordenCompraId);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			resultado = new ArrayList<OrdenCompraPartidaTO>();
			while (rs.next()) {
				consulta = new OrdenCompraPartidaTO();

				consulta.setIdPartida(rs.getInt("IdPartida"));

				consulta.setDescripcion(rs.getString("descripcion"));

				// The line-item codigo is kept as the alternate code only when it differs from the
				// product's own codigo. For example, product "A1" with item "A1" gives "", while
				// item "B7" gives "B7". Objects.equals also treats two nulls as equal, which gives
				// "".
				ProductoCompra pc = new ProductoCompra();
				pc.setProductoId(rs.getInt("idProducto"));
				pc.setCodigo(rs.getString("prd.codigo"));
				if (!java.util.Objects.equals(pc.getCodigo(), rs.getString("ocp.codigo")))// SI NO
																										// SON
																										// IGUALES
																										// GUARDO
					pc.setCodigoAlterno(rs.getNString("ocp.codigo"));
				else
					pc.setCodigoAlterno("");
				// The single precio column feeds costoBase, precioEquivalencia and, further down,
				// the item's own precio.
				pc.setCostoBase(rs.getBigDecimal("precio"));
				pc.setPrecioEquivalencia(pc.getCostoBase());
				pc.setProducto(rs.getString("producto"));

				consulta.setProducto(pc);

				// Product type and unit objects are created fresh for each row before their id and
				// name are copied in.
				consulta.getProducto().setTipoProducto(new TipoProductoTO());
				consulta.getProducto().getTipoProducto().setidTipoProducto(rs.getInt("idTipoProducto"));
				consulta.getProducto().getTipoProducto().settipoProducto(rs.getString("tipoProducto"));
				consulta.getProducto().setUnidadCompra(new UnidadTO());
				consulta.getProducto().getUnidad().setunidad(rs.getString("unidadNombre"));
				consulta.getProducto().getUnidad().setidUnidad(rs.getInt("IdUnidadMedida"));
				// getBoolean returns false for SQL NULL, so an item with no joined product reads
				// as non-inventory.
				consulta.setProdInventariable(rs.getBoolean("prd.paraInventario"));

				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
				consulta.setCantidadOriginal(rs.getBigDecimal("cantidadOriginal"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
				consulta.setIdAlmacen(rs.getInt("IdAlmacen"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				consulta.setDescuentoPolitica(rs.getBigDecimal("descuentoPolitica"));
				consulta.setUnidadMedida(rs.getString("unidadNombre"));
				consulta.setNombreAlmacen(rs.getString("almacenNombre"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			this.closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * The 13 placeholders are bound in the same order as the column list through parameterIndex,
	 * so adding a column means changing the SQL and the binding sequence together. codigo receives
	 * the product's alternate code, which is the reverse of the mapping in getByEntity.
	 */
	public ResultadoWS insert(OrdenCompraPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblOrdenCompra_partida");
			sql.append("(idProducto, idUnidadMedida, codigo, descripcion, cantidad,");
			sql.append("cantidadPendiente, cantidadOriginal, precio, idAlmacen, idOrdenCompra, ");
			sql.append("importe, descuento, descuentoPolitica) ");
			sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?) ");

			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is requested so that the new row's key can be read back after
			// executeUpdate.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getProducto().getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setString(parameterIndex++, entity.getProducto().getCodigoAlterno());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// A new row starts with cantidad at zero, and both cantidadPendiente and
			// cantidadOriginal take the entity's cantidad. An entity with cantidad 10 is stored as
			// 0, 10 and 10.
			pstmt.setBigDecimal(parameterIndex++, BigDecimal.ZERO);
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecio());
			// A null or non-positive warehouse id is stored as SQL NULL rather than as 0.
			if (entity.getIdAlmacen() != null && entity.getIdAlmacen() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			else
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
			// importe comes from getMonto and descuento from getDescuentoManual.
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());
			pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoManual());
			pstmt.setBigDecimal(parameterIndex, entity.getDescuentoPolitica());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// If no key comes back, the thrown SQLException is caught below. That overwrites the
			// row count already set with 0 and replaces the success message with the insert-error
			// message.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				String msg = Bundle.get(DaosBundle.INSERT_ERROR_GENERIC);
				log.error(msg);
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// Any failure while closing also forces resultado to 0 and an error message, even
			// after a successful statement.
			try {
				pstmt.close();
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
	 * Overwrites every editable column of the row matching idPartida, including cantidadPendiente
	 * taken directly from the entity. resultado is the number of rows changed, so 0 means either
	 * no matching idPartida or a failure.
	 */
	public ResultadoWS update(OrdenCompraPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblOrdenCompra_partida ");
			sql.append("SET idProducto = ?, idUnidadMedida=?, codigo = ?, descripcion = ?, cantidad = ?, ");
			// IdUnidadMedida appears a second time here, bound to the same getIdUnidadMedida value
			// as the second placeholder.
			sql.append("cantidadPendiente = ?, precio = ?, idAlmacen = ?, IdUnidadMedida = ?, idOrdenCompra = ?, ");
			sql.append("descuento=?, descuentoPolitica=?, importe=? ");
			sql.append("WHERE idPartida = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// The 14 bindings follow the SET order above, which differs from insert: descuento,
			// descuentoPolitica and importe come last, followed by idPartida for the WHERE clause.
			pstmt.setInt(parameterIndex++, entity.getProducto().getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setString(parameterIndex++, entity.getProducto().getCodigoAlterno());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecio());
			// Unlike insert, the warehouse id is bound with setInt directly, so a null value is
			// not turned into SQL NULL. Unboxing it throws NullPointerException, which is reported
			// with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
			pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoManual());
			pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoPolitica());
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());
			pstmt.setInt(parameterIndex, entity.getIdPartida());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	// ACTUALIZAR LA CANTIDAD PENDIENTE Y LA CANTIDAD COMPRADA
	public ResultadoWS updateCantidadPendienteSurtida(OrdenCompraPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		// Changes only cantidadPendiente and cantidad on the row matching idPartida and leaves
		// every other column, cantidadOriginal included, as it was. Both values must already be
		// computed by the caller. For example, an item with cantidad 0 and pendiente 10 that
		// receives 4 would be passed as pendiente 6 and cantidad 4.
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblOrdenCompra_partida ");
			sql.append("SET ");
			sql.append("cantidadPendiente = ?, cantidad = ? ");
			sql.append("WHERE idPartida = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadPendiente());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	// ELIMINA LAS PARTIDAS RELACIONADAS A UNA ORDEN DE COMPRA
	public ResultadoWS deleteByIdOrdenCompra(OrdenCompraPartidaTO delete, DBSessionTO session) {
		// Only getIdOrdenCompra of the argument is used, and every row of that order is removed in
		// one statement. resultado holds the number of rows deleted, so 0 is returned both when
		// the order had no rows and when the delete fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblOrdenCompra_Partida ");
			sql.append(" WHERE idOrdenCompra = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, delete.getIdOrdenCompra());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// Close failures here are reported with the update-error message rather than a delete
			// message.
			try {
				pstmt.close();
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

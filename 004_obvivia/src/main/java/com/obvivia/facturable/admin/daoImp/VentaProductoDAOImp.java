/*
 * Reads and writes rows of tblVentaProductos, which tie a sale (IdVenta) to a product (IdProducto)
 * with a price and facturado and activo flags. It can look up one row id, list a sale's rows
 * joined with product data, insert a row, set facturado, and mark a row inactive. Each method
 * takes its own connection from the inherited getConnection, runs one prepared statement and
 * closes its resources in finally, so calls need no set order. Reads return null or partial data
 * on SQLException, while writes report through ResultadoWS, whose resultado holds the affected row
 * count and whose mensaje holds the outcome text.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.VentaProductoDAO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VentaProductoDAOImp extends FAdminAbstractDAO implements VentaProductoDAO {

	/**
	 * Output from this class is logged under the VentaDAOImp category.
	 */
	private final static Logger logger = LoggerFactory.getLogger(VentaDAOImp.class);
	
	
	/**
	 * Returns the IdVentaProductos of a row matching both ids, or null when nothing matches or an
	 * SQLException occurs; activo is not filtered, so inactive rows still match. A null argument
	 * throws NullPointerException when unboxed in setInt, which the catch does not handle.
	 */
	public Integer getIdVentaProducto(Integer idVenta, Integer idProducto) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idVentaProducto = null;		
		
		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT vp.IdVentaProductos, vp.IdVenta, p.nombre, vp.IdProducto, p.idTipoUnidadProducto, vp.Precio, vp.facturado, p.cantidad, p.tipo, vp.activo ")
					.append("FROM tblVentaProductos vp ").append("LEFT JOIN tblproducto p ").append("ON vp.idProducto = p.idProducto ")
					.append("WHERE vp.idVenta = ? AND vp.idProducto = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idVenta);
			pstmt.setInt(2, idProducto);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The query has no ORDER BY, so if several rows match, which one comes first is not
			// fixed.
			if (rs.next()) {
				idVentaProducto = rs.getInt("IdVentaProductos");
			} 

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + pstmt, e);
		} finally {

			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + pstmt, e);
			}

		}

		return idVentaProducto;
	}
	
	
	/**
	 * LEFT JOIN keeps rows whose product is missing: nombre and codigo then come back null and the
	 * numeric product fields come back 0. Inactive rows are included, and activo is selected but
	 * not copied into the result.
	 */
	@Override
	public ArrayList<ProductoAdminTO> getVentaProductosByIdVenta(Integer idVenta) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ProductoAdminTO> ventas = null;		
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT vp.idVentaProductos, vp.IdVenta, p.nombre, p.codigo, vp.IdProducto, p.idTipoUnidadProducto, vp.Precio, vp.facturado, p.cantidad, p.tipo, vp.activo ");
			strSQL.append("FROM tblVentaProductos vp ");
			strSQL.append("LEFT JOIN tblproducto p ON vp.idProducto = p.idProducto ");
			strSQL.append("WHERE vp.idVenta = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idVenta);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query runs. A failure while preparing or
			// executing returns null, but a failure mid-loop returns the rows read so far.
			ventas = new ArrayList<ProductoAdminTO>();
			while (rs.next()) {
				ProductoAdminTO ventaConsulta = new ProductoAdminTO();
				ventaConsulta.setIdVentaProducto(rs.getInt("idVentaProductos"));
				ventaConsulta.setIdVenta(rs.getInt("IdVenta"));
				ventaConsulta.setNombre(rs.getString("Nombre"));
				ventaConsulta.setCodigo(rs.getString("codigo"));
				ventaConsulta.setIdProducto(rs.getInt("IdProducto"));
				ventaConsulta.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
				ventaConsulta.setPrecio(rs.getDouble("Precio"));
				// Cantidad is read from tblproducto, not from the sale row.
				ventaConsulta.setCantidad(rs.getInt("Cantidad"));
				ventaConsulta.setFacturado(rs.getBoolean("facturado"));
				ventaConsulta.setTipo(rs.getInt("tipo"));
				ventas.add(ventaConsulta); 
			} 

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + pstmt, e);
		} finally {

			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + pstmt, e);
			}

		}

		return ventas;
	}
	
	
	/**
	 * Always inserts with facturado false and activo 1, whatever the flags in producto. On
	 * success, resultado is the executeUpdate count (1 for one row) and valor is the generated
	 * IdVentaProductos.
	 */
	@Override
	public ResultadoWS insertVentaProducto(ProductoAdminTO producto) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		ResultSet rs = null;	
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblVentaProductos (IdVenta, IdProducto, Precio, facturado, activo ) ")
					.append("VALUES (?,?,?,?,1)");
					
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, producto.getIdVenta());
			pstmt.setInt(parameterIndex++, producto.getIdProducto());
			pstmt.setDouble(parameterIndex++, producto.getPrecio());
			pstmt.setBoolean(parameterIndex++, false);

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is fetched, so a later failure must
			// overwrite it.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1)); 
			}else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// The catch below replaces mensaje with the insert error text, so this message
				// text reaches only the log; resultado keeps the count already set.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {

			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				// Even after executeUpdate succeeded, a close failure turns mensaje into the
				// insert error while resultado keeps its count.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));				
			}

		}

		return resultadoWS;
	}
	
	
	/**
	 * Sets facturado on every row of the sale and product pair. When no row matches, resultado is
	 * 0 but the success message is still returned.
	 */
	public ResultadoWS updateVentaProductoFacturado(ProductoAdminTO producto) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;		
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblVentaProductos SET facturado = ? WHERE idVenta = ? AND idProducto = ? ");
					
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setBoolean(parameterIndex++, producto.isFacturado());
			pstmt.setInt(parameterIndex++, producto.getIdVenta());
			pstmt.setInt(parameterIndex++, producto.getIdProducto());
			
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualizó correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion.");
		} finally {

			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion.");
			}

		}

		return resultadoWS;
	}
	
	
	/**
	 * Deletes softly by setting activo to 0, leaving the row for getIdVentaProducto and
	 * getVentaProductosByIdVenta to return, since neither filters on activo. Zero matching rows
	 * still yield the success message, with resultado 0.
	 */
	public ResultadoWS deleteVentaProducto(Integer idVenta, Integer idProducto) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;		
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblVentaProductos SET activo = 0 WHERE idProducto = ? AND IdVenta = ? ");
					
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding order follows the WHERE clause: idProducto first, then IdVenta.
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex++, idVenta);
			
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La venta ha sido eliminada exitosamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: La venta no ha podido ser eliminada.");
		} finally {

			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: La venta no ha podido ser eliminada.");								
			}

		}

		return resultadoWS;
	}
	
	
}

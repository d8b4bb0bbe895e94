/*
 * Reads and writes sale rows in tblVenta and adjusts counters in tblDespacho over JDBC. Each
 * method is self-contained: it obtains its own connection from the inherited getConnection, binds
 * parameters into a prepared statement, logs it, runs it, and closes what it opened in a finally
 * block. Nothing is shared between calls except the static logger, so calls can come in any order.
 * SQL failures are caught and logged rather than thrown: write methods report them through
 * ResultadoWS (row count in resultado, text in mensaje), and reads return null, a partial list or
 * false.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.VentaDAO;
import com.obvivia.facturable.admin.to.VentaTO;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VentaDAOImp extends FAdminAbstractDAO	implements VentaDAO {
	
	private static final Logger log = LoggerFactory.getLogger(VentaDAOImp.class);
	
	@Override
	public ArrayList<VentaTO> getVentasByCliente(Integer idCliente) {
		
		// Declared outside the try so the finally block can close whichever resources were
		// actually opened.
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultSet rs = null;
		// Stays null if the connection, prepare or query fails, so callers can get null, an empty
		// list when no active sale exists, or a partial list if reading rows fails midway.
		ArrayList<VentaTO> ventas = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT v.idVenta, v.idCliente, v.Fecha, v.Activo ")
				.append("FROM tblVenta v ")
				.append("WHERE IdCliente = ? AND v.Activo = 1");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding 0 for a null id avoids a NullPointerException from unboxing inside setInt.
			pstmt.setInt(1, idCliente!=null?idCliente:0);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only rows with Activo = 1 reach this loop, so soft-deleted sales from deleteVenta
			// are excluded.
			ventas = new ArrayList<>();
			VentaTO ventaConsulta;
			while(rs.next()){
				ventaConsulta = new VentaTO();
				ventaConsulta.setIdVenta(rs.getInt("idVenta"));
				ventaConsulta.setIdCliente(rs.getInt("idCliente"));
				ventaConsulta.setFecha(rs.getTimestamp("Fecha"));
				ventaConsulta.setActivo(rs.getInt("Activo"));
				ventas.add(ventaConsulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return ventas;
	}
	
	@Override
	public ResultadoWS insertVenta(VentaTO venta) {
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		// Post-increment binds positions 1, 2, 3 in the order of the column list, so reordering
		// columns means reordering the set calls.
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
				.append("INSERT INTO tblVenta (IdCliente, Fecha, Activo) ")
				.append("VALUES (?,?,?)");
			
			conn = getConnection();
			// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new idVenta.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, venta.getIdCliente());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(venta.getFecha().getTime()));
			pstmt.setInt(parameterIndex++, venta.getActivo());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read; if no key comes back, the thrown
			// SQLException is caught below and the message is replaced, while resultado keeps the
			// row count, e.g. 1.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The generated key is read as long and narrowed, so it is assumed to fit in an
				// int.
				resultadoWS.setValor((int)rs.getLong(1));
			} else{
				log.error(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));			
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));				
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateFoliosDisponiblesVenta(VentaTO venta) {
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblVenta SET Activo=? WHERE idVenta=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, venta.getActivo());
			pstmt.setInt(parameterIndex++, venta.getIdVenta());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agregó correctamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteVenta(Integer idVenta) {
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblVenta SET Activo=0 WHERE idVenta=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, idVenta);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La venta ha sido eliminada exitosamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: La venta no ha podido ser eliminada.");			
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: La venta no ha podido ser eliminada.");			
			}
		}
		return resultadoWS;
	}

	/**
	 * The increment happens inside the SQL statement rather than as a read then write in Java, so
	 * concurrent calls do not overwrite each other; with numeroContadores 5 and cantidad 3 the row
	 * becomes 8, and a negative cantidad decrements.
	 */
	public ResultadoWS updateContadoresDespacho(Integer idDespacho, Integer cantidad) {
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblDespacho SET numeroContadores = numeroContadores+? ")
				.append("WHERE idDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cantidad);
			pstmt.setInt(2, idDespacho);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
		} catch (Exception e) {
			log.error(e.getMessage());
			// Forcing resultado to 0 lets callers test a single field for failure regardless of
			// where it happened.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				// A close failure also reports 0 and the error message, even if executeUpdate had
				// already run.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
			}
		}
		return resultadoWS;
	}

	/**
	 * Same pattern as updateContadoresDespacho, applied to numeroEmpresas; for example 2 plus a
	 * cantidad of 1 gives 3.
	 */
	public ResultadoWS updateEmpresasDespacho(Integer idDespacho, Integer cantidad) {
		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblDespacho SET numeroEmpresas = numeroEmpresas+? ")
				.append("WHERE idDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cantidad);
			pstmt.setInt(2, idDespacho);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Counts through inner joins with tblVentaProductos and tblProducto, so an active sale with no
	 * product lines, or whose lines point to no existing product, does not count as a sale here.
	 */
	public boolean tieneVentasCliente(Integer idCliente){

		Connection conn = null;
		PreparedStatement pstmt= null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT count(*) as numReg ");
			strSQL.append("FROM tblVenta v, tblVentaProductos vp, tblProducto p ");
			strSQL.append("WHERE v.idVenta = vp.idVenta and vp.idProducto = p.idProducto ");
			strSQL.append("and IdCliente = ? AND v.Activo = 1");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// A null id is bound as 0, as in getVentasByCliente.
			pstmt.setInt(1, idCliente!=null?idCliente:0);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// count(*) always yields one row; the count decides
			return rs.next() && rs.getInt("numReg") > 0;
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			// A database error returns false, which callers cannot tell apart from a client with
			// no sales.
			return false;
		} finally{
			try {
				// The finally block still runs after the return in the try, closing resources in
				// reverse order of opening.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
	}
}

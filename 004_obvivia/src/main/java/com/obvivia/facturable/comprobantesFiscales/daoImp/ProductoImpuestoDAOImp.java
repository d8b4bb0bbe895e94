/*
 * Reads and writes the links between products and their taxes in tblProductoImpuesto. Each method
 * opens its own connection from the session through getConnection and closes statement and
 * connection in a finally block. The lookup joins each link with its tax and tax type rows and
 * builds a ProductoImpuestoTO holding a nested ImpuestoTO. The insert, update and delete methods
 * report their outcome through ResultadoWS with bundle messages, while the batch method truncates
 * the table and refills it with rows carrying their given ids. SQL errors are logged and not
 * thrown, so callers see failure only in the returned value.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ProductoImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoImpuestoDAOImp extends AbstractDAO implements ProductoImpuestoDAO {

	private static final Logger log = LoggerFactory.getLogger(ProductoImpuestoDAOImp.class);

	@Override
	public ArrayList<ProductoImpuestoTO> getProductoImpuestosById(ProductoImpuestoTO productoImpuesto,
			DBSessionTO session) {
		// Declared outside the try so the finally block can close whichever of them were opened;
		// each stays null until assigned.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Stays null if getting the connection, preparing or querying fails, so callers get null
		// on error and an empty list when no rows match.
		ArrayList<ProductoImpuestoTO> productoImpuestos = null;
		ProductoImpuestoTO productoImpuestoConsulta;

		try {

			StringBuilder strSQL = new StringBuilder();
			// Inner joins drop any link whose tax row or tax type row is missing, so such links
			// never reach the result.
			strSQL.append(
					"SELECT pi.idProductoImpuesto, pi.idProducto, pi.idTipoImpuesto, pi.idImpuesto, " + "tm.TipoImpuesto, im.Impuesto,  im.Descripcion, im.Tasa, im.afectaBase, "
							+ "im.idTipoImpuestoSAT, im.idTipoFactor, im.tasaSAT, im.idRangoFijo "
							 + "FROM tblProductoImpuesto pi INNER JOIN tblImpuesto im ON pi.IdImpuesto = im.IdImpuesto ");
			strSQL.append("INNER JOIN tblTipoImpuesto tm on pi.IdTipoImpuesto = tm.IdTipoImpuesto ");
			// Each filter matches either its column or the literal 0, so passing 0 turns it off:
			// idProductoImpuesto=0 with idProducto=5 returns every tax link of product 5, and both
			// 0 returns the whole table.
			strSQL.append("WHERE (?) IN (pi.idProductoImpuesto, 0) ");
			strSQL.append("AND (?) IN (pi.idProducto, 0) ");
	
			strSQL.append("ORDER BY pi.idProducto ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, productoImpuesto.getidProductoImpuesto());
			pstmt.setInt(2, productoImpuesto.getidProducto());
	

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			productoImpuestos = new ArrayList<>();
			while (rs.next()) {
				productoImpuestoConsulta = new ProductoImpuestoTO();
				productoImpuestoConsulta.setidProductoImpuesto(rs.getInt("idProductoImpuesto"));
				productoImpuestoConsulta.setidProducto(rs.getInt("idProducto"));
				// Numeric ids become enums through getById; what comes back for an id the enum
				// does not know depends on that enum.
				productoImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getById(rs.getInt("idTipoImpuesto")));
				productoImpuestoConsulta.setidImpuesto(rs.getInt("idImpuesto"));
				
				
				// Tax details come from the joined tblImpuesto columns of the same row, so every
				// link gets its own ImpuestoTO even when several links share one tax.
				ImpuestoTO imp = new ImpuestoTO();
				imp.setIdImpuesto(productoImpuestoConsulta.getidImpuesto());
				imp.setImpuesto(rs.getString("Impuesto"));
				imp.setDescripcion(rs.getString("Descripcion"));
				imp.setTasa(rs.getBigDecimal("Tasa"));
				
				imp.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				imp.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				imp.setTasaSAT(rs.getBigDecimal("tasaSAT"));

				imp.setIdRangoFijo(rs.getInt("idRangoFijo"));
				imp.setAfectaBase(rs.getBoolean("afectaBase"));
				// Tax type name from the joined tblTipoImpuesto, read by column label and kept as
				// text beside the enum set on the link.
				imp.setTipoImpuesto(rs.getString("tipoImpuesto"));

				productoImpuestoConsulta.setImpuesto(imp);
				
				
				productoImpuestos.add(productoImpuestoConsulta);
			}

		} catch (SQLException e) {
			// Only logs; the method then returns the list built so far, or null if it was never
			// created.
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}

		return productoImpuestos;
	}

	@Override
	public ResultadoWS insertProductoImpuesto(ProductoImpuestoTO productoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Advanced after each bind so the three placeholders are filled in column order.
		int parameterIndex = 1;
		ResultSet rs = null;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblProductoImpuesto (idProducto, idTipoImpuesto, idImpuesto ) ")
					.append("VALUES (?,?,?) ");

			conn = getConnection(session);
			// Asks the driver for generated keys so the new idProductoImpuesto can be handed back
			// in valor.
			pstmt = conn.prepareStatement(strSQL.toString(),
			        Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, productoImpuesto.getidProducto());
			// The tax type is stored by its numeric code from getTipo; a null tax type throws
			// NullPointerException, which the SQLException handler does not catch.
			pstmt.setInt(parameterIndex++, productoImpuesto.getTipoImpuesto().getTipo());
			pstmt.setInt(parameterIndex++, productoImpuesto.getidImpuesto());

			log.info(pstmt.toString());

			// resultado holds the affected row count, 1 when the single row is inserted.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// get the generated key for the id
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as long and narrowed to int before being stored in valor.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown so the shared catch block logs it; resultado and mensaje already set
				// above stay in the returned object.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS updateProductoImpuesto(ProductoImpuestoTO productoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblProductoImpuesto SET idProducto=?, idTipoImpuesto=?, idImpuesto=? WHERE idProductoImpuesto=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, productoImpuesto.getidProducto());
			pstmt.setInt(2, productoImpuesto.getTipoImpuesto().getTipo());
			pstmt.setInt(3, productoImpuesto.getidImpuesto());

			// The row id fills the fourth placeholder, the WHERE key; if no row has that id,
			// resultado is 0 and the success message is still set.
			pstmt.setInt(4, productoImpuesto.getidProductoImpuesto());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			// On failure the message becomes the error text and resultado keeps whatever value it
			// had.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteProductoImpuesto(Integer idProducto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {

			// Deletes by product id, so every tax link of that product goes at once; resultado
			// reports how many rows were removed.
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblProductoImpuesto WHERE idProducto=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idProducto);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	public boolean insertBatch(List<ProductoImpuestoTO> impuestos, DBSessionTO session) {

		// A null or empty list returns true before truncating, so the existing rows are left as
		// they are.
		if (impuestos==null || impuestos.size()==0)
			return true;
		
		// Truncating first makes the batch a full replacement of the table; if truncating fails,
		// nothing is inserted and false is returned.
		if (!truncate("tblProductoImpuesto", session)) {
			log.error("Error al truncar la tabla tblProductoImpuesto");
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;


		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"INSERT INTO tblProductoImpuesto (idProductoImpuesto,idProducto, idTipoImpuesto, idImpuesto ) ")
					.append("VALUES (?,?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			int parameterIndex = 1;
			
			for (ProductoImpuestoTO productoImpuesto : impuestos) {

				// Ids are written explicitly, so the rows keep the idProductoImpuesto values of
				// the given list.
				pstmt.setInt(parameterIndex++, productoImpuesto.getidProductoImpuesto());
				pstmt.setInt(parameterIndex++, productoImpuesto.getidProducto());
				pstmt.setInt(parameterIndex++, productoImpuesto.getTipoImpuesto().getTipo());
				pstmt.setInt(parameterIndex++, productoImpuesto.getidImpuesto());
			
				pstmt.addBatch();
				// Reset so the next row binds placeholders 1 to 4 again; without it the second row
				// would try to bind 5 to 8.
				parameterIndex = 1;
			}
			// All rows go in one batch; if it throws, the table has already been truncated and the
			// method returns false.
			pstmt.executeBatch();

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}

		// Reached only when the batch ran without an SQLException.
		return true;

	}
}

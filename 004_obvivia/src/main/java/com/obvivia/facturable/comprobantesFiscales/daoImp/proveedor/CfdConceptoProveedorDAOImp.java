/*
 * Reads, inserts and updates supplier CFD concept rows in tblCfdConceptosProveedor over plain
 * JDBC, mapping each row to and from CfdConceptoProveedorTO. Each method opens its own connection
 * from the session through getConnection, runs one prepared statement and closes everything in
 * finally, so no connection or statement is shared between calls; only the static logger is. SQL
 * errors never propagate: reads log them and return null or what was mapped so far, writes log
 * them and report failure through a ResultadoWS with resultado 0 and an error message. Delete and
 * search by example always throw NotSupportedOperation.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdConceptoProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoProveedorDAOImp extends AbstractDAO implements CfdConceptoProveedorDAO {

	private static final Logger	logger	= LoggerFactory.getLogger(CfdConceptoProveedorDAOImp.class);

	
	/**
	 * Returns every concept of the CFD with IdCfd equal to id, or an empty list when none match.
	 * The id must be non-null, because setInt unboxes it and a NullPointerException is not caught
	 * here. If an SQLException occurs before the list is created (for example while getting the
	 * connection), the result is null; if it occurs while iterating, the rows mapped so far are
	 * returned.
	 */
	@Override
	public List<CfdConceptoProveedorTO> getByIdCfd(Integer id, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<CfdConceptoProveedorTO> consulta = null;
		CfdConceptoProveedorTO concepto;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdConcepto, IdCfd, Cantidad, Unidad, NoIdentificacion, Descripcion, ValorUnitario, Importe, IdCuentaContable, claveProdServ, descuento,producto_id, objeto_impuestos ");
			strSQL.append("FROM tblCfdConceptosProveedor WHERE IdCfd = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			consulta = new ArrayList<CfdConceptoProveedorTO>();

			while (rs.next()) {
				concepto = new CfdConceptoProveedorTO();

				concepto.setIdConcepto(rs.getInt("IdConcepto"));
				concepto.setIdCfd(rs.getInt("IdCfd"));
				concepto.setCantidad(rs.getBigDecimal("Cantidad"));
				concepto.setUnidad(rs.getString("Unidad"));
				concepto.setNoIdentificacion(rs.getString("NoIdentificacion"));
				concepto.setDescripcion(rs.getString("Descripcion"));
				concepto.setValorUnitario(rs.getBigDecimal("ValorUnitario"));
				concepto.setImporte(rs.getBigDecimal("Importe"));
				// getInt yields 0 for SQL NULL, so a missing account or product id arrives in the
				// TO as 0, which insert turns back into NULL.
				concepto.setIdCuentaContable(rs.getInt("idCuentaContable"));
				concepto.setClaveProdServ(rs.getString("claveProdServ"));
				concepto.setDescuento(rs.getBigDecimal("descuento"));
				concepto.setProductoId(rs.getInt("producto_id"));
				concepto.setObjetoImpuesto(ObjetoDeImpuesto.fromString(rs.getString("objeto_impuestos")));
				consulta.add(concepto);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// These closes are null-checked, since the connection, statement or result set may
			// never have been created.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

	/**
	 * On success resultado holds the affected row count (1) and valor the generated IdConcepto; on
	 * any SQLException resultado is 0 and the message is the generic insert error.
	 */
	@Override
	public ResultadoWS insert(CfdConceptoProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdConceptosProveedor (IdCfd, Cantidad, Unidad, NoIdentificacion, Descripcion, ValorUnitario, Importe, idCuentaContable, ");
			strSQL.append("claveProdServ, descuento, producto_id, objeto_impuestos) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?)");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new
			// IdConcepto.
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, entity.getIdCfd());
			pstmt.setBigDecimal(2, entity.getCantidad());
			pstmt.setString(3, entity.getUnidad());
			pstmt.setString(4, entity.getNoIdentificacion());
			pstmt.setString(5, entity.getDescripcion());
			pstmt.setBigDecimal(6, entity.getValorUnitario());
			pstmt.setBigDecimal(7, entity.getImporte());
			// A null or 0 account id is stored as SQL NULL rather than 0, so the column holds
			// either a real account or nothing.
			if(entity.getIdCuentaContable() == null || entity.getIdCuentaContable() == 0 ){
				pstmt.setNull(8,Types.NULL);
			}else {
				pstmt.setInt(8, entity.getIdCuentaContable());
			}
			
			pstmt.setString(9, entity.getClaveProdServ());
			pstmt.setBigDecimal(10, entity.getDescuento());
			// Same rule as the account id: a null or 0 product id becomes NULL.
			if(entity.getProductoId() == null || entity.getProductoId() == 0 ) {
				pstmt.setNull(11, Types.NULL);
			}else {
				pstmt.setInt(11, entity.getProductoId());
			}
			// The tax-object enum is stored by its clave string, and a missing value becomes NULL.
			if(entity.getObjetoImpuesto() ==null) {
				pstmt.setNull(12, Types.NULL);
			}else {
				pstmt.setString(12, entity.getObjetoImpuesto().getClave());
			}
			

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// This read happens after executeUpdate, so the row count and OK message are already
			// set when a key lookup fails.
			rs = pstmt.getGeneratedKeys();

			// When no key comes back, the SQLException thrown below lands in this method's own
			// catch, which resets resultado to 0 and replaces the OK message even though the
			// INSERT statement already ran.
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so ids above Integer.MAX_VALUE
				// would wrap.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(CfdConceptoProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// The running index keeps the eleven placeholders in statement order: the ten SET values
		// take 1 to 10, leaving 11 for IdConcepto in the WHERE clause.
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdConceptosProveedor SET IdCfd=?, Cantidad=?, Unidad=?, NoIdentificacion=?, Descripcion=?, ValorUnitario=?, Importe=?, IdCuentaContable=?, producto_id=?, objeto_impuestos=? ");
			strSQL.append("WHERE IdConcepto=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdCfd());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setString(parameterIndex++, entity.getUnidad());
			pstmt.setString(parameterIndex++, entity.getNoIdentificacion());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getValorUnitario());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());

			// Unlike insert, the account id is written as given: 0 is stored as 0, not NULL, and a
			// null value makes unboxing throw before the statement runs.
			pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			
			if (entity.getProductoId() == null || entity.getProductoId() == 0) {
				pstmt.setNull(parameterIndex++, Types.NULL);
			} else {
				pstmt.setInt(parameterIndex++, entity.getProductoId());
			}
			if (entity.getObjetoImpuesto() == null) {
				pstmt.setNull(parameterIndex++, Types.NULL);
			} else {
				pstmt.setString(parameterIndex++, entity.getObjetoImpuesto().getClave());
			}
			
			pstmt.setInt(parameterIndex++, entity.getIdConcepto());
			
			logger.info(pstmt.toString());

			// resultado is the number of rows changed, so an IdConcepto that matches nothing also
			// gives 0, the same value used for errors; only the message tells the two apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Concepts can never be deleted through this DAO; every call throws.
	 */
	@Override
	public ResultadoWS delete(CfdConceptoProveedorTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.CFD_NO_DELETE));

	}

	/**
	 * Returns the concept with the given IdConcepto, or null when no row matches or an
	 * SQLException occurs. If several rows matched, the loop would keep only the last one.
	 */
	@Override
	public CfdConceptoProveedorTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		CfdConceptoProveedorTO concepto = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdConcepto, IdCfd, Cantidad, Unidad, NoIdentificacion, Descripcion, ValorUnitario, Importe, idCuentaContable, claveProdServ, descuento, producto_id, objeto_impuestos ");
			strSQL.append("FROM tblCfdConceptosProveedor WHERE IdConcepto = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				concepto = new CfdConceptoProveedorTO();

				concepto.setIdConcepto(rs.getInt("IdConcepto"));
				concepto.setIdCfd(rs.getInt("IdCfd"));
				concepto.setCantidad(rs.getBigDecimal("Cantidad"));
				concepto.setUnidad(rs.getString("Unidad"));
				concepto.setNoIdentificacion(rs.getString("NoIdentificacion"));
				concepto.setDescripcion(rs.getString("Descripcion"));
				concepto.setValorUnitario(rs.getBigDecimal("ValorUnitario"));
				concepto.setImporte(rs.getBigDecimal("Importe"));
				concepto.setIdCuentaContable(rs.getInt("IdCuentaContable"));
				concepto.setClaveProdServ(rs.getString("claveProdServ"));
				concepto.setDescuento(rs.getBigDecimal("descuento"));
				concepto.setProductoId(rs.getInt("producto_id"));
				concepto.setObjetoImpuesto(ObjetoDeImpuesto.fromString(rs.getString("objeto_impuestos")));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return concepto;
	}

	

	/**
	 * Search by example is not offered here; every call throws NotSupportedOperation.
	 */
	@Override
	public List<CfdConceptoProveedorTO> getByEntity(CfdConceptoProveedorTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NO_BUSQUEDA_ENTITY));
	}

	

}

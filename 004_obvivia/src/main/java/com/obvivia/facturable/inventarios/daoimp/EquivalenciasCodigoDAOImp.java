/*
 * Reads and writes rows of tblequivalenciascodigo, each linking a product to a supplier with an
 * alternate code, quantity, price, unit of measure and a default flag, and every query is limited
 * to the company id held in the session. Read methods open a connection through the inherited
 * getConnection, bind a prepared statement, map each row into a transfer or view object, and close
 * the result set, statement and connection in a finally block. Write methods report the affected
 * row count and a bundle message in a ResultadoWS, setting the count to 0 on failure instead of
 * throwing. The two narrow updates pass their SQL and a parameter-binding lambda to the inherited
 * update helper.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.EquivalenciasCodigoDAO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.vo.EquivalenciasCodigoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquivalenciasCodigoDAOImp extends AbstractDAO implements EquivalenciasCodigoDAO  {

	/**
	 * Shared by every method, which logs the fully bound statement at info level before executing
	 * it and logs exceptions at error level.
	 */
	public static Logger log = LoggerFactory.getLogger(EquivalenciasCodigoDAOImp.class);

	/**
	 * Returns the equivalence with this id in the session's company, or null when no row matches
	 * or an SQLException is caught. The exception is only logged, so a caller cannot tell "not
	 * found" from a database failure.
	 */
	@Override
	public EquivalenciasCodigoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EquivalenciasCodigoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEquivalencia, idProveedor, idProducto, codigoAlterno, cantidad, precio, idUnidadMedida,pdefault ");
			strSQL.append(" FROM tblequivalenciascodigo ");
			// The company condition means an id that exists only under another company yields
			// null.
			strSQL.append(" WHERE idEquivalencia = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is mapped. getInt returns 0 for SQL NULL, so a missing supplier
			// or unit shows up as 0 in the result, not null.
			if(rs.next()) {
				consulta = new EquivalenciasCodigoTO();
				consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setCodigoDefault(rs.getBoolean("pdefault"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Finds the equivalence for a supplier and product pair in the session's company, or null when
	 * none exists or on SQL error. If several rows share the pair, the one returned depends on the
	 * database, since the query has no ORDER BY.
	 */
	public EquivalenciasCodigoTO getByIdsProductoProveedor(Integer idProd, Integer idProv ,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EquivalenciasCodigoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEquivalencia, idProveedor, idProducto, codigoAlterno, cantidad, precio, idUnidadMedida,pdefault ");
			strSQL.append(" FROM tblequivalenciascodigo ");
			strSQL.append(" WHERE idProveedor = ? and idProducto = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding follows the WHERE clause, so the supplier goes first even though the method
			// takes the product first.
			pstmt.setInt(1, idProv);
			pstmt.setInt(2, idProd);
			pstmt.setInt(3, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				consulta = new EquivalenciasCodigoTO();
				consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setCodigoDefault(rs.getBoolean("pdefault"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Lists active equivalences of the session's company, each optional field of entity acting as
	 * a filter. A null field means no filtering on it. Rows come ordered by alternate code, and an
	 * empty list is returned on no match or on an SQL error.
	 */
	@Override
	public ArrayList<EquivalenciasCodigoTO> getByEntity(EquivalenciasCodigoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EquivalenciasCodigoTO consulta = null;
		ArrayList<EquivalenciasCodigoTO> resultado = new ArrayList<>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ec.idEquivalencia, ec.idProveedor, ec.idProducto, ec.codigoAlterno, ec.cantidad, ec.precio, ec.idUnidadMedida, prov.razonSocial,ec.pdefault ");
			sql.append("FROM tblequivalenciascodigo ec ");
			// The outer join keeps equivalences whose supplier row is absent; razonSocial is then
			// null in the result.
			sql.append("left outer join tblProveedor prov on ec.idProveedor = prov.idProveedor and ec.idEmpresa = prov.idEmpresa ");
			// The "(?) in (column, 0)" form is true when the parameter equals the column or when
			// the parameter is 0. For example, idProducto 15 keeps only rows with idProducto 15,
			// while a null idProducto is bound as 0 and keeps every row.
			sql.append("WHERE ec.activo =1 and (?) in (ec.idProducto, 0) AND ec.codigoAlterno like ? and (?) in (ec.idProveedor, 0) ");
			sql.append("AND ec.idEmpresa = ? ");
			sql.append(" ORDER BY ec.codigoAlterno ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdProducto() != null ? entity.getIdProducto() : 0);
			// The code is wrapped for a substring match: "AB" becomes "%AB%" and matches "XAB1". A
			// null code becomes "%%", which matches every non-null alternate code. Any % or _
			// typed by the user still acts as a wildcard.
			pstmt.setString(index++, (entity.getCodigoAlterno() != null )? "%"+ entity.getCodigoAlterno() +"%": "%%");
			pstmt.setInt(index++, entity.getIdProveedor() != null ? entity.getIdProveedor() : 0);
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
					consulta = new EquivalenciasCodigoTO();
					consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
					consulta.setIdProveedor(rs.getInt("idProveedor"));
					consulta.setIdProducto(rs.getInt("idProducto"));
					consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
					consulta.setCantidad(rs.getBigDecimal("cantidad"));
					consulta.setPrecio(rs.getBigDecimal("precio"));
					consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
					consulta.setRazonSocial(rs.getString("razonSocial"));
					consulta.setCodigoDefault(rs.getBoolean("pdefault"));
					resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}
	/**
	 * Starts from active products with a non-empty code and outer-joins their active equivalences
	 * and suppliers, so one row is produced per product and equivalence pair. A product with no
	 * equivalence appears once with the equivalence columns null. When an alternate-code filter is
	 * given, only products with a matching equivalence remain.
	 */
	@Override
	public ArrayList<EquivalenciasCodigoVO> getBySearch(EquivalenciasCodigoVO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EquivalenciasCodigoVO consulta = null;
		ArrayList<EquivalenciasCodigoVO> resultado = new ArrayList<>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ec.idEquivalencia, prov.idProveedor, prod.idProducto, prod.codigo, prod.producto, ec.codigoAlterno, ec.cantidad, ec.precio, ec.idUnidadMedida, prov.razonSocial ");
			sql.append("FROM tblProducto prod ");
			// Putting activo = 1 in the join condition rather than in WHERE keeps the product row
			// when all of its equivalences are inactive.
			sql.append("left outer join tblequivalenciascodigo ec on ec.idProducto = prod.idProducto and ec.idEmpresa = prod.idEmpresa and ec.activo = 1 ");
			sql.append("left outer join tblProveedor prov on ec.idProveedor = prov.idProveedor and ec.idEmpresa = prov.idEmpresa ");
			sql.append("WHERE prod.activo = 1 and prod.codigo is not null and length(prod.codigo) > 0 and prod.idEmpresa = ? ");
			sql.append("AND (?) in (prod.idProducto, 0) ");
			sql.append("AND prod.codigo like ? ");
			// The alternate-code condition is added only for a non-empty filter. The binding below
			// uses the same test, and both must stay in step or the later placeholders shift: with
			// a code filter the supplier id is parameter 5, without it parameter 4.
			if(entity.getCodigoAlterno() != null && entity.getCodigoAlterno().length() > 0) {
				sql.append("AND ec.codigoAlterno like ? ");
			}
			// With a supplier id of 0 this is true even for products without a supplier, because 0
			// = 0 holds regardless of the joined value.
			sql.append("AND (?) in (prov.idProveedor, 0) ");

			sql.append(" ORDER BY ec.codigoAlterno desc, prod.producto ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdProducto() != null ? entity.getIdProducto() : 0);
			pstmt.setString(index++, (entity.getProductoCodigo() != null )? "%"+ entity.getProductoCodigo() +"%": "%%");
			if(entity.getCodigoAlterno() != null && entity.getCodigoAlterno().length() > 0) {
				pstmt.setString(index++, "%"+ entity.getCodigoAlterno() +"%");
			}
			pstmt.setInt(index++, entity.getIdProveedor() != null ? entity.getIdProveedor() : 0);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
					consulta = new EquivalenciasCodigoVO();
					// For a product without an equivalence, getInt turns the NULL columns into 0
					// and getString returns null, so idEquivalencia 0 marks such rows.
					consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
					consulta.setIdProveedor(rs.getInt("idProveedor"));
					consulta.setIdProducto(rs.getInt("idProducto"));
					consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
					consulta.setCantidad(rs.getBigDecimal("cantidad"));
					consulta.setPrecio(rs.getBigDecimal("precio"));
					consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
					consulta.setRazonSocial(rs.getString("razonSocial"));
					consulta.setProductoDescripcion(rs.getString("producto"));
					consulta.setProductoCodigo(rs.getString("codigo"));
					resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;		
	}
	/**
	 * Lists active products with a non-empty code, filtered by optional id, code and description,
	 * without looking at equivalences at all. Fixed literals fill the equivalence columns so the
	 * same VO mapping used by getBySearch applies.
	 */
	@Deprecated
	@Override
	public ArrayList<EquivalenciasCodigoVO> getProductosDefault(EquivalenciasCodigoVO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EquivalenciasCodigoVO consulta = null;
		ArrayList<EquivalenciasCodigoVO> resultado = new ArrayList<>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			// The literal aliases must match the column labels read below, or the mapping calls
			// fail with an SQLException.
			sql.append("SELECT 0 as idEquivalencia, 0 as idProveedor, prod.idProducto, prod.codigo, prod.producto, '' as codigoAlterno, 0 as cantidad,  0 as precio, 0 as idUnidadMedida, '' as razonSocial ");
			sql.append("FROM tblProducto prod ");
			sql.append("WHERE prod.activo = 1 and prod.codigo is not null and length(prod.codigo) > 0 and prod.idEmpresa = ? ");
			sql.append("AND (?) in (prod.idProducto, 0) ");
			sql.append("AND prod.codigo like ? ");
			sql.append("AND prod.producto like ? ");

			sql.append(" ORDER BY prod.codigo ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdProducto() != null ? entity.getIdProducto() : 0);
			// Like the other searches, a null code or description becomes "%%", and a value
			// becomes a substring pattern such as "%tor%".
			pstmt.setString(index++, (entity.getProductoCodigo() != null )? "%"+ entity.getProductoCodigo() +"%": "%%");
			pstmt.setString(index++, (entity.getProductoDescripcion() != null )? "%"+ entity.getProductoDescripcion() +"%": "%%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
					consulta = new EquivalenciasCodigoVO();
					consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
					consulta.setIdProveedor(rs.getInt("idProveedor"));
					consulta.setIdProducto(rs.getInt("idProducto"));
					consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
					consulta.setCantidad(rs.getBigDecimal("cantidad"));
					consulta.setPrecio(rs.getBigDecimal("precio"));
					consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
					consulta.setRazonSocial(rs.getString("razonSocial"));
					consulta.setProductoDescripcion(rs.getString("producto"));
					consulta.setProductoCodigo(rs.getString("codigo"));
					resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;	
	}

	/**
	 * Inserts a new active equivalence for the session's company and puts the generated key in
	 * valor. resultado holds the executeUpdate count, normally 1, or 0 after an SQLException or a
	 * NullPointerException, each with its own bundle message.
	 */
	@Override
	public ResultadoWS insert(EquivalenciasCodigoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblequivalenciascodigo ");
			sql.append(
					"(idProveedor, idProducto, codigoAlterno, cantidad, precio, idUnidadMedida, idEmpresa,activo,pdefault) ");
			sql.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new
			// idEquivalencia.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			// setInt unboxes the Integer getters, so a null id field throws a
			// NullPointerException, which is reported through the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigoAlterno());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecio());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			// New rows are always stored as active. No method in this class changes activo
			// afterwards, and getByEntity reads only rows with activo = 1.
			pstmt.setBoolean(parameterIndex++, true);
			pstmt.setBoolean(parameterIndex, entity.isCodigoDefault());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// A missing generated key is raised as an SQLException so the shared catch below
			// reports failure with resultado 0.
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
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
			// A failure while closing also sets resultado to 0 and the error message, replacing an
			// earlier success report.
			try {
				if (pstmt != null)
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
	 * Overwrites every editable column of one equivalence, chosen by id within the session's
	 * company; activo and idEmpresa are left as they are. Any Exception, including a
	 * NullPointerException from a null Integer field, yields resultado 0. resultado is also 0 when
	 * no row matched.
	 */
	@Override
	public ResultadoWS update(EquivalenciasCodigoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblequivalenciascodigo SET ");
			strSQL.append(
					"idProducto = ?, idProveedor = ?, codigoAlterno = ?, cantidad = ?, precio = ?, ");
			strSQL.append("idUnidadMedida = ?, pdefault=? ");
			strSQL.append("WHERE idEquivalencia = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// SET values are bound in the listed column order, then the id and the company for the
			// WHERE clause.
			pstmt.setInt(index++, entity.getIdProducto());
			pstmt.setInt(index++, entity.getIdProveedor());
			pstmt.setString(index++, entity.getCodigoAlterno());
			pstmt.setBigDecimal(index++, entity.getCantidad());
			pstmt.setBigDecimal(index++, entity.getPrecio());
			pstmt.setInt(index++, entity.getIdUnidadMedida());
			pstmt.setBoolean(index++, entity.isCodigoDefault());
			pstmt.setInt(index++, entity.getIdEquivalencia());
			pstmt.setInt(index, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null)
					pstmt.close();

				conn.close();

			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}
		return resultadoWS;
	}

	/**
	 * Stamps ultimaCompra with the JVM's current local date and time on every row for the supplier
	 * and product pair in the session's company, which may touch several rows or none. Binding
	 * happens in the lambda passed to the inherited update helper. setObject with a LocalDateTime
	 * depends on a JDBC 4.2 capable driver.
	 */
	public ResultadoWS updateUltimaCompra(EquivalenciasCodigoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblequivalenciascodigo SET ultimaCompra = ? WHERE idProveedor = ? and idProducto = ? and idEmpresa = ? ");
		
		return update(strSQL.toString(), getConnection(session), stmt -> {
			stmt.setObject(1, LocalDateTime.now());			
			stmt.setInt(2, entity.getIdProveedor());
			stmt.setInt(3, entity.getIdProducto());
			stmt.setInt(4, session.getIdEmpresa());
		});
	}
	
	/**
	 * Sets precio from entity on every row for the supplier and product pair in the session's
	 * company. Other fields of entity are ignored, and a null precio is bound as is.
	 */
	public ResultadoWS updateCosto(EquivalenciasCodigoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblequivalenciascodigo SET precio = ? WHERE idProveedor = ? and idProducto = ? and idEmpresa = ? ");
		
		return update(strSQL.toString(), getConnection(session), stmt -> {
			stmt.setBigDecimal(1, entity.getPrecio());
			stmt.setInt(2, entity.getIdProveedor());
			stmt.setInt(3, entity.getIdProducto());
			stmt.setInt(4, session.getIdEmpresa());
		});
	}

	/**
	 * Removes the row by id within the session's company instead of clearing activo. resultado is
	 * the number of deleted rows, so it is 0 when the id is not in that company or when an
	 * Exception is caught.
	 */
	@Override
	public ResultadoWS delete(EquivalenciasCodigoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblequivalenciascodigo WHERE idEquivalencia = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdEquivalencia());
			pstmt.setInt(index, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}

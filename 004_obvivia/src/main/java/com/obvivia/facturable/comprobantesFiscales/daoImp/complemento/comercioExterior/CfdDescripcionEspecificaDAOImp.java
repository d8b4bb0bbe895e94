/*
 * JDBC data access for rows of tblCfdDescripcionesEspecificas, each holding a brand, model,
 * submodel and serial number tied to an IdMercancia. Every method gets its own connection from the
 * session through getConnection, runs one prepared statement, maps columns to or from a
 * CfdDescripcionEspecificaTO and closes its resources in a finally block. The read methods return
 * null when nothing matches or an SQLException occurs. The write methods report through a
 * ResultadoWS (row count in resultado, bundle message in mensaje, generated key in valor). In
 * every method SQL errors are logged rather than thrown to the caller.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdDescripcionEspecificaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Descripciones especificas de mercancias DAO Implementation
*/
public class CfdDescripcionEspecificaDAOImp extends AbstractDAO implements CfdDescripcionEspecificaDAO {

	/* Bitacora */
	private static final Logger logger = LoggerFactory.getLogger(CfdDescripcionEspecificaDAOImp.class);

	@Override
	public CfdDescripcionEspecificaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdDescripcionEspecificaTO consulta = null;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDescripcion, IdMercancia, marca, modelo, submodelo, numeroSerie ");
			strSQL.append("FROM tblCfdDescripcionesEspecificas WHERE IdDescripcion = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// id must not be null, because unboxing it throws a NullPointerException that this
			// method does not catch.
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// At most one row is read. consulta stays null when the id has no row or the query
			// fails.
			if (rs.next()) {
				consulta = new CfdDescripcionEspecificaTO();
				consulta.setIdDescripcion(rs.getInt("IdDescripcion"));
				consulta.setIdMercancia(rs.getInt("IdMercancia"));
				consulta.setMarca(rs.getString("marca"));
				consulta.setModelo(rs.getString("modelo"));
				consulta.setSubmodelo(rs.getString("subModelo"));
				consulta.setNumeroSerie(rs.getString("numeroSerie"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// The result set, statement and connection are closed in this order. Any of them
				// that was never opened is null and is skipped.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<CfdDescripcionEspecificaTO> getByEntity(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdDescripcionEspecificaTO consulta = null;
		ArrayList<CfdDescripcionEspecificaTO> resultado = null;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDescripcion, IdMercancia, marca, modelo, submodelo, numeroSerie ");
			// Each parameter matches its column or, when it is 0, matches every row. For example,
			// IdDescripcion 0 and IdMercancia 7 return all descriptions of merchandise 7, and 0
			// and 0 return the whole table.
			strSQL.append("FROM tblCfdDescripcionesEspecificas WHERE (?) IN (IdDescripcion,0) AND (?) IN (IdMercancia,0) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdDescripcion());
			pstmt.setInt(2, entity.getIdMercancia());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when at least one row came back. An empty result
			// therefore leaves resultado null instead of an empty list, and the list always exists
			// before the loop adds to it.
			if (rs.isBeforeFirst()) {
				resultado = new ArrayList<CfdDescripcionEspecificaTO>();
			}

			while (rs.next()) {
				consulta = new CfdDescripcionEspecificaTO();
				consulta.setIdDescripcion(rs.getInt("IdDescripcion"));
				consulta.setIdMercancia(rs.getInt("IdMercancia"));
				consulta.setMarca(rs.getString("marca"));
				consulta.setModelo(rs.getString("modelo"));
				consulta.setSubmodelo(rs.getString("submodelo"));
				consulta.setNumeroSerie(rs.getString("numeroSerie"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		// Null means either no matching rows or an SQLException. Callers cannot tell the two apart
		// from the return value.
		return resultado;
	}

	@Override
	public ResultadoWS insert(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Each set call advances parameterIndex, so the order of the calls below must follow the
		// column order of the INSERT.
		int parameterIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdDescripcionesEspecificas (IdMercancia, marca, modelo, submodelo, numeroSerie) VALUES (?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS asks the driver for the key the database creates for the new
			// row, since the INSERT supplies no IdDescripcion.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdMercancia());			
			pstmt.setString(parameterIndex++, entity.getMarca());
			pstmt.setString(parameterIndex++, entity.getModelo());
			pstmt.setString(parameterIndex++, entity.getSubmodelo());
			pstmt.setString(parameterIndex++, entity.getNumeroSerie());
			logger.info(pstmt.toString());

			// resultado and the success message are set before the key is read. A later failure
			// overwrites both.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
				// would wrap.
				int id = (int) rs.getLong(1);
				resultadoWS.setValor(id);
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here routes to the catch below, which resets resultado to 0 and
				// replaces the success message with the insert error.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} 
		catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally {
			try {
				// The statement is closed before its connection. If either was never opened, the
				// null dereference is caught below and the result is marked as failed with
				// resultado 0.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * A generated key, when one comes back from the update, is stored in valor. The update is
	 * reported as failed only when no key comes back and no row was changed.
	 */
	@Override
	public ResultadoWS update(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdDescripcionesEspecificas SET IdMercancia = ?, marca = ?, modelo = ?, submodelo = ?, numeroSerie = ? ");
			// Every column except the key is overwritten, so fields left null in the entity are
			// written as NULL.
			strSQL.append("WHERE idDescripcion = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdMercancia());			
			pstmt.setString(parameterIndex++, entity.getMarca());
			pstmt.setString(parameterIndex++, entity.getModelo());
			pstmt.setString(parameterIndex++, entity.getSubmodelo());
			pstmt.setString(parameterIndex++, entity.getNumeroSerie());
			// The last placeholder is the WHERE key, so it is set after the five SET values.
			pstmt.setInt(parameterIndex++, entity.getIdDescripcion());
			logger.info(pstmt.toString());

			// filas counts the rows matched by idDescripcion. For example, an idDescripcion with
			// no row gives 0, no generated key comes back, and the branch below turns the call
			// into a failure.
			int filas = pstmt.executeUpdate();
			resultadoWS.setResultado(filas);
			// Updates report success with the same bundle message as inserts.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				int id = (int) rs.getLong(1);
				resultadoWS.setValor(id);
			} else if (filas == 0) {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} 
		catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally {
			try {
				// As in insert, a never-opened statement or connection is caught as an exception
				// and marks the update as failed.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Does not touch the database and always returns null, so callers must not expect a
	 * ResultadoWS from a delete.
	 */
	@Override
	public ResultadoWS delete(CfdDescripcionEspecificaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
}

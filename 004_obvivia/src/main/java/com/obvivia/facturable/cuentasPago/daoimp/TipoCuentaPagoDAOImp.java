/*
 * Reads and maintains rows of tblTipoCuentaPago for the company held in the session: every query
 * and statement here filters on, or writes, session.getIdEmpresa(), so results are limited to that
 * company's rows. Each method opens its own connection through getConnection and closes it in
 * finally. Errors are logged and not thrown: reads return null or a partial list, writes return a
 * ResultadoWS with resultado 0 and a bundle message. Deleting only clears the Activo flag and
 * leaves the row in the table.
 */
package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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
 * Modulo del CRUD de la tabla tblTipoCuentaPago
 * 
 */
public class TipoCuentaPagoDAOImp extends AbstractDAO implements GenericDAO<TipoCuentaPagoTO> {

	private static final Logger log = LoggerFactory.getLogger(TipoCuentaPagoDAOImp.class);

	/**
	 * Returns null when no row has this id for the session's company, and also when the query
	 * fails.
	 */
	@Override
	public TipoCuentaPagoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoCuentaPagoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoCuentaPago, nombre, idCuentaContableEsp, idEmpresa ");
			strSQL.append("FROM tblTipoCuentaPago WHERE idTipoCuentaPago = ? AND idEmpresa=? ");
			
			//Conectamos a la base de datos y ejecutamos la consulta
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new TipoCuentaPagoTO();
				consulta.setIdTipoCuentaPago(rs.getInt("idTipoCuentaPago"));
				consulta.setNombre(rs.getString("nombre"));
				// A NULL idCuentaContableEsp comes back as 0, since ResultSet.getInt maps SQL NULL
				// to 0.
				consulta.setIdCuentaContableEsp(rs.getInt("idCuentaContableEsp"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
			}
		} 
		catch (SQLException e) {
			log.error(e.getMessage(), e);
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
		return consulta;
	}

	/**
	 * Lists the company's types, narrowed by the entity's idCuentaContableEsp and
	 * idTipoCuentaPago; returns an empty list when nothing matches and null when the query fails
	 * before running.
	 */
	@Override
	public ArrayList<TipoCuentaPagoTO> getByEntity(TipoCuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoCuentaPagoTO> resultado = null;
		TipoCuentaPagoTO consulta = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoCuentaPago, nombre, idCuentaContableEsp, idEmpresa ");
			strSQL.append("FROM tblTipoCuentaPago ");
			// Keeps rows whose idCuentaContableEsp equals the bound value, or every row when the
			// bound value is 0: with 0, "0 IN (7,0)" is true; with 7, "7 IN (9,0)" is false.
			strSQL.append("WHERE (?) IN (idCuentaContableEsp,0) ");
			strSQL.append("AND idEmpresa= ").append(session.getIdEmpresa()).append(" ");
			
			// Filtramos por tipo de cuenta si se indico uno
			if (entity.getIdTipoCuentaPago() != null && entity.getIdTipoCuentaPago() != 0) {
				// The TODAS_EMPRESA code expands to the four types EMPRESA, FINANCIAMIENTO,
				// CAJA_GENERAL and CAJA_CHICA; any other value filters on that single type, e.g. 3
				// appends " AND idTipoCuentaPago=3".
				if (TipoCuentaPago.TODAS_EMPRESA.getTipo() == entity.getIdTipoCuentaPago()) {
					strSQL.append(
							" AND idTipoCuentaPago IN (" + TipoCuentaPago.EMPRESA.getTipo() + "," 
							+ TipoCuentaPago.FINANCIAMIENTO.getTipo() + ","
							+ TipoCuentaPago.CAJA_GENERAL.getTipo() + ", "
							+ TipoCuentaPago.CAJA_CHICA.getTipo() + ") ");
				} 
				else {
					strSQL.append(" AND idTipoCuentaPago=" + entity.getIdTipoCuentaPago());
				}
			}
			
			//Conectamos a la base de datos y ejecutamos la consulta
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The query's only placeholder; a null idCuentaContableEsp is bound as 0, which by the
			// WHERE clause above disables that filter.
			pstmt.setInt(parameterIndex ++, entity.getIdCuentaContableEsp() != null ? entity.getIdCuentaContableEsp() : 0);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new TipoCuentaPagoTO();
				consulta.setIdTipoCuentaPago(rs.getInt("idTipoCuentaPago"));
				consulta.setIdCuentaContableEsp(rs.getInt("idCuentaContableEsp"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.add(consulta);
			}
		} 
		catch (SQLException e) {
			log.error(e.getMessage());
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Inserts a type for the session's company and returns the affected row count in resultado and
	 * the generated key in valor.
	 */
	@Override
	public ResultadoWS insert(TipoCuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblTipoCuentaPago (nombre, idCuentaContableEsp,idEmpresa) ");
			strSQL.append("VALUES (?,?,?) ");
			
			//Conectamos a la base de datos y ejecutamos la consulta
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setString(index++, entity.getNombre());
			
			// A null idCuentaContableEsp is stored as 0 rather than SQL NULL.
			if (entity.getIdCuentaContableEsp() != null) {
				pstmt.setInt(index++, entity.getIdCuentaContableEsp());
			} 
			else {
				pstmt.setInt(index++, 0);
			}
			
			// The company always comes from the session; any idEmpresa on the entity is not used.
			pstmt.setInt(index++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// obtenemos el valor del ID generado en la base de datos
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Caught by the SQLException handler below, so the caller gets resultado 0 and the
				// insert-error message even though the row was written.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} 
		catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} 
		catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} 
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites nombre and idCuentaContableEsp of the row with this id within the session's
	 * company; resultado is the affected row count, so 0 means no such row for this company or a
	 * failure.
	 */
	@Override
	public ResultadoWS update(TipoCuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoCuentaPago SET nombre = ?, idCuentaContableEsp = ? ");
			strSQL.append("WHERE idTipoCuentaPago = ? AND idEmpresa=? ");
			
			//Conectamos a la BD
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(index++, entity.getNombre());
			// Unlike insert, a null idCuentaContableEsp is not defaulted here; unboxing it throws,
			// and the generic Exception catch reports it as an update error.
			pstmt.setInt(index++, entity.getIdCuentaContableEsp());
			pstmt.setInt(index++, entity.getIdTipoCuentaPago());
			pstmt.setInt(index++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} 
		catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} 
		catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} 
		finally {
			// A close failure overwrites an otherwise successful result with 0 and the
			// update-error message.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
		
	/**
	 * Soft delete: sets Activo to 0 instead of removing the row, and reports with the update
	 * messages; resultado is the number of rows deactivated.
	 */
	@Override
	public ResultadoWS delete(TipoCuentaPagoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoCuentaPago SET Activo = 0 ");
			strSQL.append("WHERE idTipoCuentaPago = ? AND idEmpresa=? ");
			
			// Conectamos a la BD
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, entity.getIdTipoCuentaPago());
			pstmt.setInt(index++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} 
		catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} 
		catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} 
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
}

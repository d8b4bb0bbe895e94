/*
 * Stores and reads history rows in tblhistorialbancaelectronica, each tying a stored file
 * (directory and name) to a banking record, a file type and a user. Each method opens its own
 * connection from the caller's DBSessionTO, runs one prepared statement, and closes the result
 * set, statement and connection in its finally block. Writes report success or failure in a
 * ResultadoWS rather than throwing. Reads return the mapped rows, joined to the user table of the
 * admin database for the user name. The company id on insert and list always comes from the
 * session.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.HistorialBancaElectronicaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistorialBancaElectronicaDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(HistorialBancaElectronicaDAOImp.class);

	/**
	 * Inserts one row and returns a ResultadoWS whose resultado is the affected row count, 1 on
	 * success, and whose valor is the generated key narrowed to int. The timestamp is taken from
	 * the server clock at call time, not from the entity. If the driver returns no key, the
	 * SQLException thrown here lands in the catch below, so the caller sees resultado 0 and the
	 * generic insert error.
	 */
	public ResultadoWS insertHistorialBancaElectronica(HistorialBancaElectronicaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblhistorialbancaelectronica (idBancaElectronicaEmpresa, idEmpresa, tipoArchivo, idUsuario, directorio, archivo, fecha) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?) ");

			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to yield the new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdBancaElectronicaEmpresa());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getTipoArchivo());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setString(parameterIndex++, entity.getDirectorio());
			pstmt.setString(parameterIndex++, entity.getArchivo());
			pstmt.setTimestamp(parameterIndex++, new java.sql.Timestamp(new Date().getTime()));

			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				long genericId = rs.getLong(1);
				resultado.setValor((int) genericId);
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Lists history rows for the session's company, newest first. A null or non-positive id or
	 * type is bound as 0, which turns that filter off. For example, tipoArchivo null with
	 * idBancaElectronicaEmpresa 5 gives every file type for record 5. Returns an empty list when
	 * nothing matches, but null if the query fails, because the list is created only after
	 * executeQuery succeeds.
	 */
	public ArrayList<HistorialBancaElectronicaTO> getHistorialByBancaElectronica(Integer idBancaElectronicaEmpresa, Integer tipoArchivo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HistorialBancaElectronicaTO consulta = null;
		ArrayList<HistorialBancaElectronicaTO> resultado = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT h.idHistorialBancaElectronica, h.idBancaElectronicaEmpresa, h.idEmpresa, h.tipoArchivo, h.idUsuario, h.directorio, h.archivo, h.fecha, u.usuario ");
			sql.append("FROM tblhistorialbancaelectronica h ");
			// LEFT JOIN keeps history rows whose user has no match in the admin table; usuario is
			// then null.
			sql.append("LEFT JOIN ").append(FacturableProperties.INSTANCE.DB_NAME_ADMIN).append(".tblusuario u ON u.idUsuario = h.idUsuario ");
			// "? IN (col, 0)" is true for every row when the parameter is 0, and otherwise only
			// where col equals the parameter.
			sql.append("WHERE (?) IN (h.idBancaElectronicaEmpresa,0) ");
			sql.append(" AND h.idEmpresa=? ");
			sql.append(" AND (?) IN (h.tipoArchivo,0) ");
			sql.append(" ORDER BY h.fecha DESC");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, (idBancaElectronicaEmpresa != null && idBancaElectronicaEmpresa > 0) ? idBancaElectronicaEmpresa : 0);
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, (tipoArchivo != null && tipoArchivo > 0) ? tipoArchivo : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new HistorialBancaElectronicaTO();
				consulta.setIdHistorialBancaElectronica(rs.getInt("idHistorialBancaElectronica"));
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setTipoArchivo(rs.getInt("tipoArchivo"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setDirectorio(rs.getString("directorio"));
				consulta.setArchivo(rs.getString("archivo"));
				// The timestamp becomes a string in DateUtils.DB_FORMAT_24 before it reaches the
				// transfer object.
				consulta.setFecha(DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fecha")));
				consulta.setUsuario(rs.getString("usuario"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	/**
	 * Fetches a single row by its primary key and returns null when no row matches or the query
	 * fails. The session is used here only to obtain the connection.
	 */
	public HistorialBancaElectronicaTO getHistorialBancaElectronica(Integer idHistorialBancaElectronica, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HistorialBancaElectronicaTO consulta = null;
		int param = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT h.idHistorialBancaElectronica, h.idBancaElectronicaEmpresa, h.idEmpresa, h.tipoArchivo, h.idUsuario, h.directorio, h.archivo, h.fecha, u.usuario ");
			sql.append("FROM tblhistorialbancaelectronica h ");
			sql.append("LEFT JOIN ").append(FacturableProperties.INSTANCE.DB_NAME_ADMIN).append(".tblusuario u ON u.idUsuario = h.idUsuario ");
			sql.append("WHERE idHistorialBancaElectronica=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// The Integer is unboxed here, so a null id throws a NullPointerException, which this
			// method does not catch.
			pstmt.setInt(param++, idHistorialBancaElectronica);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new HistorialBancaElectronicaTO();
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdHistorialBancaElectronica(rs.getInt("idHistorialBancaElectronica"));
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setTipoArchivo(rs.getInt("tipoArchivo"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setDirectorio(rs.getString("directorio"));
				consulta.setArchivo(rs.getString("archivo"));
				consulta.setFecha(DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fecha")));
				consulta.setUsuario(rs.getString("usuario"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

	/**
	 * Deletes by primary key. resultado holds the affected row count, so 0 means no row had that
	 * id. valor is set only if the driver happens to return a key.
	 */
	public ResultadoWS delete(Integer idHistorialBancaElectronica, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblhistorialbancaelectronica ");
			strSQL.append("WHERE idHistorialBancaElectronica = ?");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, idHistorialBancaElectronica);

			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				long genericId = rs.getLong(1);
				resultado.setValor((int) genericId);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(com.obvivia.facturable.resouceBundle.Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}
}

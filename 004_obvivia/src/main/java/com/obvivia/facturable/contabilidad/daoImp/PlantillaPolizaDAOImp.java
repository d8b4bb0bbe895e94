/*
 * Reads and writes poliza template rows in tblPlantillaPoliza through JDBC: insert, lookup by id,
 * filtered listing, update and a soft delete that clears the activo flag. Each method opens its
 * own connection from getConnection(session), binds parameters in the order of the placeholders,
 * logs the statement and closes what it opened in finally, so calls share no state and can run in
 * any order. The write methods report their outcome in a ResultadoWS (affected row count in
 * resultado, a Bundle message, and for insert the generated id in valor). Read methods log SQL
 * errors and return what they have. Both read queries keep only rows with activo=1, so rows
 * cleared by delete disappear from them.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.PlantillaPolizaDAO;
import com.obvivia.facturable.contabilidad.to.PlantillaPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class PlantillaPolizaDAOImp extends AbstractDAO implements PlantillaPolizaDAO {

	private static final Logger log = LoggerFactory.getLogger(PlantillaPolizaDAOImp.class);

	@Override
	public ResultadoWS insert(PlantillaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblPlantillaPoliza ").append("(clave,nombrePlantilla,tipoPoliza,encabezadoDePoliza,activo) ");
			sql.append("VALUES (?,?,?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getNombrePlantilla());
			pstmt.setInt(parameterIndex++, entity.getTipoPoliza());
			pstmt.setString(parameterIndex++, entity.getEncabezadoDePoliza());
			// New templates are always stored as active, which is what the activo=1 filter in the
			// read queries requires.
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());

			// executeUpdate returns the affected row count, so 1 means the row was written.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown into the catch below, which replaces the OK message and resets resultado
				// to 0 even though the row was already inserted.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also marks the result as failed, even after a successful
			// insert.
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public PlantillaPolizaTO getById(Integer id, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PlantillaPolizaTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPlantilla, clave, nombrePlantilla, tipoPoliza, encabezadoDePoliza ")
			.append("FROM tblPlantillaPoliza WHERE (?) IN (idPlantilla,0) AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// The Integer is unboxed here, and a null id raises an exception that the SQLException
			// handler does not catch.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is read, so an id of 0 returns whichever active row the database
			// yields first.
			if (rs.next()) {
				consulta = new PlantillaPolizaTO();
				consulta.setIdPlantilla(rs.getInt("idPlantilla"));
				consulta.setClave(rs.getString("clave"));
				consulta.setNombrePlantilla(rs.getString("nombrePlantilla"));
				consulta.setTipoPoliza(rs.getInt("tipoPoliza"));
				consulta.setEncabezadoDePoliza(rs.getString("encabezadoDePoliza"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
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
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<PlantillaPolizaTO> getByEntity(PlantillaPolizaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PlantillaPolizaTO consulta = null;
		ArrayList<PlantillaPolizaTO> resultado = new ArrayList<>();
		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPlantilla, clave, nombrePlantilla, tipoPoliza, encabezadoDePoliza ")
			.append("FROM tblPlantillaPoliza WHERE (?) IN (idPlantilla,0) AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Only idPlantilla from the entity filters the query. A null id is sent as 0, which
			// the wildcard clause turns into every active template.
			pstmt.setInt(index++, entity.getIdPlantilla() != null ? entity.getIdPlantilla() : 0);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PlantillaPolizaTO();
				consulta.setIdPlantilla(rs.getInt("idPlantilla"));
				consulta.setClave(rs.getString("clave"));
				consulta.setNombrePlantilla(rs.getString("nombrePlantilla"));
				consulta.setTipoPoliza(rs.getInt("tipoPoliza"));
				consulta.setEncabezadoDePoliza(rs.getString("encabezadoDePoliza"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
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
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(PlantillaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			// activo is neither set nor checked, so an inactive template can still be updated by
			// id.
			sql.append("UPDATE tblPlantillaPoliza SET clave=?, nombrePlantilla=?, tipoPoliza=?, encabezadoDePoliza=? ");
			sql.append("WHERE idPlantilla=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getNombrePlantilla());
			pstmt.setInt(parameterIndex++, entity.getTipoPoliza());
			pstmt.setString(parameterIndex++, entity.getEncabezadoDePoliza());
			// A null idPlantilla fails to unbox here, and the generic Exception handler turns that
			// into an update error result.
			pstmt.setInt(parameterIndex++, entity.getIdPlantilla());

			log.info(pstmt.toString());

			// A missing id updates 0 rows but still gets the OK message, so callers must check
			// resultado.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(PlantillaPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		// valor is fixed at 0 because a delete produces no new id.
		resultadoWS.setValor(0);

		try {
			StringBuilder sql = new StringBuilder();
			// Soft delete keeps the row and only clears activo, which hides it from getById and
			// getByEntity.
			sql.append("UPDATE tblPlantillaPoliza SET activo=0 WHERE idPlantilla=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdPlantilla());

			log.info(pstmt.toString());

			// resultado is 0 when no row has that id, while the message still reports success.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}
}

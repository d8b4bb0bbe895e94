/*
 * Reads periodicity rows from tblPeriodicidad over JDBC and maps each row into a PeriodicidadTO.
 * Every method follows the same sequence. It builds the SQL text, takes a connection for the
 * session from the inherited getConnection, binds parameters in placeholder order, maps the result
 * set, and closes the result set, statement and connection in finally. SQL errors are logged and
 * not rethrown, so a caller gets null, or a list that is null or partly filled, instead of an
 * exception. getById and getByEntity only see version 2, getByVersion lets the entity choose the
 * version, and getByClave takes it as an argument.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.PeriodicidadDAO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodicidadDAOImp extends AbstractDAO implements PeriodicidadDAO {

	private static final Logger log = LoggerFactory.getLogger(PeriodicidadDAOImp.class);

	/**
	 * Description: Retorna un objeto PeriodicidadTO <br>
	 * 
	 * @param id
	 *            {@link Integer}
	 * @param session
	 *            {@link DBSessionTO}
	 * 
	 * @return PeriodicidadTO
	 */
	@Override
	public PeriodicidadTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodicidadTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdPeriodicidad, Nombre, Descripcion, tipoPeriodicidad ");
			strSQL.append("FROM tblPeriodicidad ");
			// Only version-2 rows are visible here, so an id that exists only in another version
			// yields null.
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND IdPeriodicidad = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed to int, so it must not be null.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// At most the first row is mapped; when no row matches, consulta stays null and null
			// is returned.
			if (rs.next()) {
				consulta = new PeriodicidadTO();
				consulta.setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setTipoPeriodicidad(rs.getInt("tipoPeriodicidad"));

			}
		} catch (SQLException e) {
			// The error is only logged, and the method goes on to return consulta, which is still
			// null.
			log.error(e.getMessage());
		} finally {
			try {
				// If getConnection or prepareStatement fails, rs is still null, so each resource
				// is closed only when it was opened.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Description: Retorna una lista de objetos {@link PeriodicidadTO}<br>
	 * 
	 * @param {@link PeriodicidadTO}
	 * @param {@link DBSessionTO}
	 * 
	 * @return lista de objetos {@link PeriodicidadTO}
	 */
	@Override
	public ArrayList<PeriodicidadTO> getByEntity(PeriodicidadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodicidadTO consulta = null;
		ArrayList<PeriodicidadTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdPeriodicidad, Nombre, Descripcion, tipoPeriodicidad ");
			strSQL.append("FROM tblPeriodicidad ");
			strSQL.append("WHERE version=2 ");
			// A bound value of 0 makes this 0 IN (IdPeriodicidad, 0), which is true for every row,
			// so 0 means no id filter; binding 5 keeps only the row whose IdPeriodicidad is 5.
			strSQL.append("AND (?) IN (IdPeriodicidad,0) ");
			strSQL.append("AND Nombre LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");
			strSQL.append("AND (?) IN (tipoPeriodicidad,0) ");
			// Unlike getById, rows whose activo is not 1 are left out.
			strSQL.append("AND activo=1");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// index advances with each bind, so the four values fill the four placeholders in SQL
			// order; a null or non-positive id becomes 0, meaning no id filter.
			pstmt.setInt(index++, entity.getIdPeriodicidad() != null && entity.getIdPeriodicidad() > 0 ? entity.getIdPeriodicidad() : 0);
			// A null name becomes '%%', which matches any non-null Nombre; a name such as 'Sem'
			// becomes '%Sem%' and matches it anywhere in the column. Rows whose Nombre is NULL
			// never satisfy LIKE.
			pstmt.setString(index++, "%" + (entity.getNombre() != null ? entity.getNombre() : "") + "%");
			pstmt.setString(index++, "%" + (entity.getDescripcion() != null ? entity.getDescripcion() : "") + "%");
			// Only null is turned into 0 here; a negative type is bound as it is and matches only
			// rows with that exact type.
			pstmt.setInt(index++, entity.getTipoPeriodicidad() != null ? entity.getTipoPeriodicidad() : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs. An SQLException before this point
			// returns null, one during iteration returns the rows read so far, and no matching
			// rows give an empty list.
			resultado = new ArrayList<PeriodicidadTO>();
			while (rs.next()) {
				consulta = new PeriodicidadTO();
				consulta.setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setTipoPeriodicidad(rs.getInt("tipoPeriodicidad"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Description: Retorna una lista de objetos {@link PeriodicidadTO}<br>
	 * 
	 * @param {@link PeriodicidadTO}
	 * @param {@link DBSessionTO}
	 * 
	 * @return lista de objetos {@link PeriodicidadTO}
	 */
	@Override
	public ArrayList<PeriodicidadTO> getByVersion(PeriodicidadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodicidadTO consulta = null;
		ArrayList<PeriodicidadTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdPeriodicidad, Nombre, Descripcion, tipoPeriodicidad, version ");
			strSQL.append("FROM tblPeriodicidad ");
			// Version is a filter here too: 0 matches every version, while binding 2 limits the
			// result to version-2 rows as the other queries do.
			strSQL.append("WHERE (?) IN (version,0) ");
			strSQL.append("AND (?) IN (IdPeriodicidad,0) ");
			strSQL.append("AND Nombre LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");
			strSQL.append("AND (?) IN (tipoPeriodicidad,0) ");
			strSQL.append("AND activo=1");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Five placeholders are bound in SQL order; version and id fall back to 0, meaning no
			// filter, when they are null or not positive.
			pstmt.setInt(index++, entity.getVersion() != null && entity.getVersion() > 0 ? entity.getVersion() : 0);
			pstmt.setInt(index++, entity.getIdPeriodicidad() != null && entity.getIdPeriodicidad() > 0 ? entity.getIdPeriodicidad() : 0);
			pstmt.setString(index++, "%" + (entity.getNombre() != null ? entity.getNombre() : "") + "%");
			pstmt.setString(index++, "%" + (entity.getDescripcion() != null ? entity.getDescripcion() : "") + "%");
			pstmt.setInt(index++, entity.getTipoPeriodicidad() != null ? entity.getTipoPeriodicidad() : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<PeriodicidadTO>();
			while (rs.next()) {
				consulta = new PeriodicidadTO();
				// Only this query selects version, so only these results carry it.
				consulta.setVersion(rs.getInt("version"));
				consulta.setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setTipoPeriodicidad(rs.getInt("tipoPeriodicidad"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Description: Retorna un objeto PeriodicidadTO desde una consulta por clave <br>
	 * 
	 * @param {@link String}
	 * @param {@link Integer}
	 * @param {@link DBSessionTO}
	 * 
	 * @return objeto {@link PeriodicidadTO}
	 */
	@Override
	public PeriodicidadTO getByClave(String nombre, Integer version, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodicidadTO consulta = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdPeriodicidad, Nombre, Descripcion, tipoPeriodicidad ");
			strSQL.append("FROM tblPeriodicidad ");
			// Version and name are both exact matches, and unlike the list queries activo is not
			// checked.
			strSQL.append("WHERE version= ? ");
			strSQL.append("AND Nombre = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// version is unboxed and must not be null; a null nombre binds SQL NULL, and Nombre =
			// NULL matches no row, so null is returned.
			pstmt.setInt(index++, version);
			pstmt.setString(index++, nombre);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Each row overwrites consulta, so when several rows share the name and version, the
			// last one read is returned.
			while (rs.next()) {
				consulta = new PeriodicidadTO();
				consulta.setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setTipoPeriodicidad(rs.getInt("tipoPeriodicidad"));

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

}

/*
 * Reads employee regime rows from tblRegimenEmpleado over JDBC and maps them into
 * RegimenEmpleadoTO objects, implementing ReadOnlyGenericDAO and adding a lookup by clave. Each
 * method takes a connection for the session from the inherited getConnection, binds its
 * parameters, maps the rows, and closes the result set, statement and connection in finally. All
 * three queries are limited to version 2. SQL errors are logged and not rethrown, so callers
 * receive null or a partial list instead.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.ReadOnlyGenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegimenEmpleadoDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<RegimenEmpleadoTO> {

	private static final Logger log = LoggerFactory.getLogger(RegimenEmpleadoDAOImp.class);

	/**
	 * Description: retorna {@link RegimenEmpleadoTO}<br>
	 * 
	 * @param id
	 *            {@link Integer}
	 * @param session
	 *            {@link DBSessionTO}
	 * @return {@link RegimenEmpleadoTO}
	 */
	@Override
	public RegimenEmpleadoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegimenEmpleadoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdRegimen, Clave, Descripcion ");
			strSQL.append("FROM tblRegimenEmpleado ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND IdRegimen = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed to int and must not be null; only the first matching version-2 row is
			// mapped.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new RegimenEmpleadoTO();
				consulta.setIdRegimen(rs.getInt("IdRegimen"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));

			}
		} catch (SQLException e) {
			// The error is only logged, so the caller gets null.
			log.error(e.getMessage());
		} finally {
			try {
				// rs and pstmt are null when the connection or statement could not be created, so
				// each is checked before it is closed.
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
	 * Description: Obtiene le listado de {@link RegimenEmpleadoTO}</br>
	 * 
	 * @param entity
	 *            {@link RegimenEmpleadoTO}
	 * @param session
	 *            {@link DBSessionTO}
	 * @return {@link ArrayList<RegimenEmpleadoTO>}
	 */
	@Override
	public ArrayList<RegimenEmpleadoTO> getByEntity(RegimenEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegimenEmpleadoTO consulta = null;
		ArrayList<RegimenEmpleadoTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdRegimen, Clave, Descripcion ");
			strSQL.append("FROM tblRegimenEmpleado ");
			strSQL.append("WHERE version=2 ");
			// Binding 0 makes 0 IN (IdRegimen, 0) true for every row, so 0 turns off the id
			// filter; binding 3 keeps only IdRegimen 3.
			strSQL.append("AND (?) IN (IdRegimen,0) ");
			strSQL.append("AND Clave LIKE ? ");
			// No activo condition is applied, so the rows are not filtered by it.
			strSQL.append("AND Descripcion LIKE ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Null or non-positive ids become 0. A null or empty clave or descripcion becomes
			// '%%', which matches any non-null value, while a clave of '02' becomes '%02%' and
			// also matches longer keys that contain it.
			pstmt.setInt(index++, entity.getIdRegimen() != null && entity.getIdRegimen() > 0 ? entity.getIdRegimen() : 0);
			pstmt.setString(index++, "%" + (entity.getClave() != null && !entity.getClave().isEmpty() ? entity.getClave() : "") + "%");
			pstmt.setString(index++, "%" + (entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() ? entity.getDescripcion() : "") + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created after executeQuery. An SQLException before this point returns
			// null, and one during iteration returns the rows read so far.
			resultado = new ArrayList<RegimenEmpleadoTO>();
			while (rs.next()) {
				consulta = new RegimenEmpleadoTO();
				consulta.setIdRegimen(rs.getInt("IdRegimen"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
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
	 * Description: Obtiene un objeo {@link RegimenEmpleadoTO} por clave</br>
	 * 
	 * @param {@link String}
	 * @param session
	 *            {@link DBSessionTO}
	 * 
	 * @return objeto {@link RegimenEmpleadoTO}
	 */
	public RegimenEmpleadoTO getRegimenEmpleadoByClave(String clave, DBSessionTO session) {
		RegimenEmpleadoTO regimen = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idRegimen, clave, descripcion ");
			sql.append("FROM tblregimenempleado  ");
			// clave must match exactly within version 2; a null clave binds SQL NULL and finds no
			// row.
			sql.append("WHERE clave = ? ");
			sql.append(" AND version=2 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, clave);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// When several version-2 rows share the clave, each one overwrites regimen, and the
			// last one read is returned.
			while (rs.next()) {
				regimen = new RegimenEmpleadoTO();
				regimen.setIdRegimen(rs.getInt("idRegimen"));
				regimen.setClave(rs.getString("clave"));
				regimen.setDescripcion(rs.getString("descripcion"));
			}
		} catch (SQLException e) {
			// The error is only logged; regimen stays null unless a row was already mapped.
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
		return regimen;

	}

}

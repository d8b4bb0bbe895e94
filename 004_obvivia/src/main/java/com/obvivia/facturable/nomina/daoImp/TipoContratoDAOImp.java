/*
 * Looks up contract types in tblTiposContrato. Every query is limited to rows with version 2 and
 * uses a connection chosen from the DBSessionTO passed to each call. getById and
 * getTipoContratoByClave return a single TipoContratoTO or null, found by numeric id or by exact
 * nombre. getByEntity returns a list filtered by an optional id and by partial nombre and
 * descripcion. Each method maps columns by name, closes the result set, statement and connection
 * in finally, and logs SQL errors instead of throwing them.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoContratoTO;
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

public class TipoContratoDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<TipoContratoTO> {

	private static final Logger log = LoggerFactory.getLogger(TipoContratoDAOImp.class);

	@Override
	public TipoContratoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoContratoTO consulta = null;

		try {

			final StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdContrato, Nombre, Descripcion ");
			strSQL.append("FROM tblTiposContrato ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND IdContrato = ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// setInt unboxes id, so a null id throws NullPointerException, which the SQLException
			// handler does not catch.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is read. With no match, consulta stays null and null is returned.
			if (rs.next()) {
				consulta = new TipoContratoTO();
				consulta.setIdContrato(rs.getInt("IdContrato"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setDescripcion(rs.getString("Descripcion"));
			}

		} catch (SQLException e) {
			// On an SQL error the method returns null, the same as when no row is found.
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

	@Override
	public ArrayList<TipoContratoTO> getByEntity(TipoContratoTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoContratoTO consulta = null;
		ArrayList<TipoContratoTO> resultado = null;

		int index = 1;

		try {

			final StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdContrato, Nombre, Descripcion ");
			strSQL.append("FROM tblTiposContrato ");
			strSQL.append("WHERE version=2 ");
			// An id of 0 disables this filter, because (0) IN (IdContrato,0) holds for every row.
			strSQL.append("AND (?) IN (IdContrato,0) ");
			strSQL.append("AND Nombre LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Null, zero and negative ids are all bound as 0, so each of them matches every
			// contract type.
			pstmt.setInt(index++, entity.getIdContrato() != null && entity.getIdContrato() > 0 ? entity.getIdContrato() : 0);
			// The text is wrapped in % for a substring match. For example, nombre "Base" becomes
			// %Base%, and an empty or null nombre becomes %%, which matches any non-null Nombre.
			pstmt.setString(index++, "%" + (entity.getNombre() != null && !entity.getNombre().isEmpty() ? entity.getNombre() : "") + "%" );
			pstmt.setString(index++, "%" + (entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() ? entity.getDescripcion() : "") + "%" );
			
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs. A failure before that point returns
			// null, while a failure during iteration returns the rows read so far.
			resultado = new ArrayList<TipoContratoTO>();
			while (rs.next()) {
				consulta = new TipoContratoTO();
				consulta.setIdContrato(rs.getInt("IdContrato"));
				consulta.setNombre(rs.getString("Nombre"));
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

	public TipoContratoTO getTipoContratoByClave(String clave, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoContratoTO contrato = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idContrato, nombre, descripcion ");
			sql.append("FROM tbltiposcontrato  "); //Modificar version de ser necesario
			sql.append("WHERE nombre = ? ");
			sql.append(" AND version=2 ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1,clave);
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The loop keeps overwriting contrato, so if several rows share the nombre, the last
			// row read is returned. With no match, the result is null.
			while (rs.next()) {
				contrato = new TipoContratoTO();

				contrato.setIdContrato(rs.getInt("idContrato"));
				contrato.setNombre(rs.getString("nombre"));
				contrato.setDescripcion((rs.getString("descripcion")));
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

		return contrato;
	}

}

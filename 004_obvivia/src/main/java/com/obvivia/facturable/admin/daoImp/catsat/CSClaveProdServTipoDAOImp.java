package com.obvivia.facturable.admin.daoImp.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top level (tipo) of the SAT product/service key catalogue; an entity with an idTipo filters to
 * that tipo, otherwise all are listed.
 */
public class CSClaveProdServTipoDAOImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(CSClaveProdServTipoDAOImp.class);

	/**
	 * Requires a non-null entity, since getIdTipo() is called on it directly. On SQLException the
	 * error is only logged and the rows read so far are returned, so an empty list may also mean
	 * the query failed.
	 */
	public ArrayList<CSClaveProdServTipoVO> getByEntity(CSClaveProdServTipoVO entity) {
		ArrayList<CSClaveProdServTipoVO> resultado = new ArrayList<>();
		// Binding 0 makes the condition true for every row, because 0 is always in (idTipo, 0).
		// Any other value N keeps only rows whose idTipo is N.
		String sql = "SELECT idTipo, clave, descripcion FROM tblcsclaveprodservtipo WHERE (?) IN (idTipo, 0) "
				+ "ORDER BY descripcion ASC";
		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			// A null idTipo is bound as 0, the list-all case, because setInt cannot take null.
			pstmt.setInt(1, entity.getIdTipo() == null ? 0 : entity.getIdTipo());
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					CSClaveProdServTipoVO consulta = new CSClaveProdServTipoVO();
					consulta.setIdTipo(rs.getInt("idTipo"));
					consulta.setClave(rs.getString("clave"));
					consulta.setDescripcion(rs.getString("descripcion"));
					resultado.add(consulta);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
}

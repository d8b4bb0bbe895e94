package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remaining folios (tblfolio) and module validity (tblrenta) of an entity, per module.
 */
public class VencimientosDaoImp extends FAdminAbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(VencimientosDaoImp.class);

	/**
	 * Remaining folios per module name over unexpired packages, as originales minus consumidos.
	 * The list is empty when nothing matches or the query fails.
	 */
	public List<FoliosRestantesVO> getFoliosRestantes(int entidadId, TipoEntidad tipo) {
		List<FoliosRestantesVO> resultado = new ArrayList<>();
		// The LEFT JOIN keeps folios whose module is missing from tblModulo2; they group under a
		// null name. Modules sharing a name are summed together.
		String sql = "SELECT m.Nombre AS modulo, SUM(f.originales - f.consumidos) AS folios FROM tblfolio f "
				+ "LEFT JOIN tblModulo2 m ON m.idModulo = f.idModulo "
				+ "WHERE f.id = ? AND f.tipo = ? AND f.vencido = 0 GROUP BY m.Nombre ORDER BY m.Nombre";
		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setInt(1, entidadId);
			pstmt.setInt(2, tipo.getTipo());
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					FoliosRestantesVO vo = new FoliosRestantesVO();
					vo.setModulo(rs.getString("modulo"));
					vo.setFolios(rs.getInt("folios"));
					resultado.add(vo);
				}
			}
		} catch (SQLException e) {
			// Rows read before an error are still returned.
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * One row per module with its latest rental end date.
	 */
	public List<ModulosVigentesVO> getVigencias(int entidadId, TipoEntidad tipo) {
		List<ModulosVigentesVO> resultado = new ArrayList<>();
		// Groups by name, so two module ids with the same name give one row with the later end
		// date.
		String sql = "SELECT m.Nombre AS modulo, MAX(r.fechaFinal) AS fechaFinal FROM tblrenta r "
				+ "LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo "
				+ "WHERE r.id = ? AND r.tipo = ? GROUP BY m.Nombre ORDER BY m.Nombre";
		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setInt(1, entidadId);
			pstmt.setInt(2, tipo.getTipo());
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					ModulosVigentesVO vo = new ModulosVigentesVO();
					vo.setModulo(rs.getString("modulo"));
					// java.sql.Date keeps only the date part of fechaFinal; a NULL maximum stays
					// null.
					Date fecha = rs.getDate("fechaFinal");
					vo.setFecha(fecha == null ? null : fecha.toLocalDate());
					resultado.add(vo);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}
}

package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SAT catalogue of CFDI uses (tblUsoCfdi): code, description, whether individuals (física) and
 * companies (moral) may use it, and the receiver tax regimes it applies to (codes joined by
 * commas). On SQLException it logs and returns what was read.
 */
public class UsoCfdDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(UsoCfdDAOImp.class);

	private static final String COLUMNAS = "SELECT usoCFDI, descripcion, fisica, moral, regimenesReceptor FROM tblUsoCfdi ";

	/**
	 * Uses allowed for the filter: a true física or moral flag keeps only the uses with that flag,
	 * and a receiver regime keeps only the uses listing it.
	 */
	public List<UsoCfdTO> getByFiltro(UsoCfdTO filtro, DBSessionTO session) {
		List<UsoCfdTO> resultado = new ArrayList<>();
		// A null regime becomes "" so the third condition below turns off, and every regime
		// matches.
		String regimen = filtro.getRegimenesReceptor() == null ? "" : filtro.getRegimenesReceptor();
		// A false flag binds as 0, which makes its clause true and skips that filter. FIND_IN_SET
		// matches whole comma-separated items, e.g. "601" in "601,603" gives 1, so "60" does not
		// match "601". The regime is bound twice because JDBC placeholders are positional and
		// cannot be reused.
		String sql = COLUMNAS + "WHERE (? = 0 OR fisica = 1) AND (? = 0 OR moral = 1) "
				+ "AND (? = '' OR FIND_IN_SET(?, regimenesReceptor) > 0) ORDER BY usoCFDI";
		try (Connection conn = getConnection(session); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setBoolean(1, filtro.getFisica());
			pstmt.setBoolean(2, filtro.isMoral());
			pstmt.setString(3, regimen);
			pstmt.setString(4, regimen);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					resultado.add(lee(rs));
				}
			}
		} catch (SQLException e) {
			// The error is logged, not rethrown. Callers get the rows read so far, possibly none,
			// and cannot tell a failure from an empty result.
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/** The use with this code, or null. */
	public UsoCfdTO getByCodigo(String codigo, DBSessionTO session) {
		// Only the first row is read. The result is null when there is no match and also after an
		// SQLException.
		try (Connection conn = getConnection(session); PreparedStatement pstmt = conn.prepareStatement(COLUMNAS + "WHERE usoCFDI = ?")) {
			pstmt.setString(1, codigo);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					return lee(rs);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	private UsoCfdTO lee(ResultSet rs) throws SQLException {
		UsoCfdTO to = new UsoCfdTO();
		to.setUsoCFDI(rs.getString("usoCFDI"));
		to.setDescripcion(rs.getString("descripcion"));
		to.setFisica(rs.getBoolean("fisica"));
		to.setMoral(rs.getBoolean("moral"));
		to.setRegimenesReceptor(rs.getString("regimenesReceptor"));
		return to;
	}
}

/*
 * Loads the whole tblIncoterm catalogue into IncotermTO objects with one unfiltered query, using a
 * fresh connection that is closed in finally. The list is created only when the result set has
 * rows. An empty table, or an SQL error before any row is read, therefore returns null instead of
 * an empty list.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncotermDAOImp extends FAdminAbstractDAO {

	private static final Logger logger = LoggerFactory.getLogger(IncotermDAOImp.class);
	
	public ArrayList<IncotermTO> getIncoterms() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ArrayList<IncotermTO> resultado = null;
		IncotermTO item = null;
		
		try {
			strSQL = new StringBuilder();
			
			strSQL.append("SELECT idIncoterm, incoterm, descripcion FROM tblIncoterm");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when at least one row exists, which is why the list is
			// allocated here rather than up front.
			if(rs.isBeforeFirst())
				resultado = new ArrayList<>();

			while (rs.next()) {

				item = new IncotermTO();
				
				item.setIdIncoterm(rs.getInt("idIncoterm"));
				item.setIncoterm(rs.getString("incoterm"));
				item.setDescripcion(rs.getString("descripcion"));
				
				resultado.add(item);
			}

		} catch (SQLException e) {
			
			logger.error(e.getMessage(), e);
			
		} finally {
			try {
				// Each resource is closed only if it was opened.
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				
				logger.error(e.getMessage(), e);
			}
		}
		return resultado;
	}
}

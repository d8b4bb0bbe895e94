/*
 * Fetches the folio ranges recorded for one RFC in tblfoliosaprobadossat and turns each row into a
 * FolioSATTO holding the approval year and number, the series, and the first and last folio. The
 * class is marked deprecated. A failure before the query returns gives null, and no rows give an
 * empty list.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.FoliosSATDAO;
import com.obvivia.facturable.admin.to.FolioSATTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class FoliosSATDAOImp extends FAdminAbstractDAO implements FoliosSATDAO {
	private static final Logger logger = LoggerFactory.getLogger(FoliosSATDAOImp.class);

	/**
	 * The RFC must match exactly, and with no ORDER BY the list follows the database's row order.
	 */
	@Override
	public ArrayList<FolioSATTO> getFoliosSAT(String rfc) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<FolioSATTO> folios = null;
        // The variable is declared once but given a new object for each row, so each list entry is
        // a distinct FolioSATTO.
        FolioSATTO item = null;
        try {
        	StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT AnoAprobacion, FolioFinal, FolioInicial, NoAprobacion, Serie ");
			strSQL.append("FROM tblfoliosaprobadossat ");
			strSQL.append("WHERE RFC = ? ");
			conn = super.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, rfc);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            folios = new ArrayList<FolioSATTO>();
            while(rs.next()) {
            	item = new FolioSATTO();
            	item.setAnoAprobacion(rs.getString("AnoAprobacion"));
            	item.setFolioFinal(rs.getInt("FolioFinal"));
            	item.setFolioInicial(rs.getInt("FolioInicial"));
            	item.setNoAprobacion(rs.getString("NoAprobacion"));
            	item.setSerie(rs.getString("Serie"));
            	folios.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
            	// Each resource is closed only if it was obtained before the query ended.
            	if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	logger.error(e.getMessage());
            }
        }
        return folios;
	}
}

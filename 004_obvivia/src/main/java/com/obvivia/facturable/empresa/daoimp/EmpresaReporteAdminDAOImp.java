/*
 * Loads report header definitions from tblEmpresaReporte for one catalog version. A row matches
 * when its regime is one of the given codes or the generic regime 0, or when it has regime 0 and
 * scheme 3, 4, 5 or 0. The SQL text and the parameter binding both branch on the same listIsEmpty
 * check, so the number of placeholders always matches the number of bound values. The connection
 * comes from the inherited no-argument getConnection. Resources are closed in a finally block. A
 * SQLException is only logged and makes the method return null.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.to.EmpresaReporteAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.VersionCatalogo;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaReporteAdminDAOImp extends FAdminAbstractDAO {
	
	private static Logger log = LoggerFactory.getLogger(EmpresaReporteAdminDAOImp.class);
	/**
	 * Used only for the listIsEmpty checks that keep the SQL and the bindings in step.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	
	public ArrayList<EmpresaReporteAdminTO> getEmpresaReporteById(List<String> regimenes, VersionCatalogo version, String versionCFDI){
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ArrayList<EmpresaReporteAdminTO> empresasReportes = null;
        ResultSet rs = null;
          
        
        strSQL = new StringBuilder();
		strSQL.append("SELECT IdEmpresaReporte, IdComprobante, Encabezado, IdEsquema, IdRegimen, versionCFDI ");
		strSQL.append("FROM tblEmpresaReporte ");
		// The version is written into the SQL text rather than bound, so the placeholders start at
		// index 1 with the regimes.
		strSQL.append("WHERE version=").append(version.getVersion()).append(" ");
		strSQL.append("AND (idRegimen IN (");
		
		// One placeholder per regimen, plus the generic regimen 0
		if(!generalUtils.listIsEmpty(regimenes)) {
			// For regimenes ["601","612"] this yields "idRegimen IN (?,?,0)".
			strSQL.append(String.join(",", Collections.nCopies(regimenes.size(), "?")));
			strSQL.append(",0");
		} else {
			// An empty list still produces a valid "IN (0)" clause, so only generic-regime rows
			// match this branch.
			strSQL.append("0");
		}
		
		strSQL.append(")");

        // Closes the outer parenthesis so the OR stays inside the AND after the version test, e.g.
        // "version=X AND (idRegimen IN (0) OR (IdEsquema IN (3,4,5,0) AND idRegimen = 0))".
        strSQL.append(" OR (IdEsquema IN (3,4,5,0) AND idRegimen = 0))");    
                
        try {
        	conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // Repeats the same check used while building the SQL; binding without placeholders, or
            // leaving placeholders unbound, would make execution fail.
            if(!generalUtils.listIsEmpty(regimenes)) {
            	int regimenIndex = 1;
            	for (String regimen : regimenes) {
            		// Bound as strings in list order, matching the "?" sequence built above.
            		pstmt.setString(regimenIndex++, regimen);
            	}
            }
              
            log.info(pstmt.toString());
              
            rs = pstmt.executeQuery();
              
            empresasReportes = new ArrayList<>();
              
            while(rs.next()){
            	EmpresaReporteAdminTO empresaReporteConsulta = new EmpresaReporteAdminTO();
            	empresaReporteConsulta.setIdEmpresaReporte(rs.getInt("IdEmpresaReporte"));
            	empresaReporteConsulta.setIdComprobante(rs.getInt("IdComprobante"));
                empresaReporteConsulta.setEncabezado(rs.getString("Encabezado"));
                empresaReporteConsulta.setIdEsquema(rs.getInt("IdEsquema"));
                empresaReporteConsulta.setIdRegimen(rs.getInt("IdRegimen"));
                empresaReporteConsulta.setVersionCFDI(rs.getString("versionCFDI"));
                empresasReportes.add(empresaReporteConsulta);

            }
        } catch (SQLException e) {
        	// Only the message is logged, and the list is still null when the failure comes before
        	// the query runs.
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
        
        return empresasReportes;
	}
}

/*
 * Loads the full country-code catalog from tblCodigoPais into CodigoPaisTO objects holding id,
 * code and name. It extends FAdminAbstractDAO for its connection but implements no DAO interface
 * here.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.CodigoPaisTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodigoPaisDAOImp extends FAdminAbstractDAO{
	
	private static final Logger logger = LoggerFactory.getLogger(CodigoPaisDAOImp.class);
	
	public ArrayList<CodigoPaisTO> getCodigoPaises(){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CodigoPaisTO> paises = null;
		CodigoPaisTO pais = null;
			
		try{
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idPais, codigo, pais FROM tblCodigoPais;");
							
			conn = getConnection();								
			pstmt = conn.prepareStatement(strSQL.toString());				
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// isBeforeFirst is true only when the result set has rows, so the list exists only
			// then; an empty table or an SQLException returns null rather than an empty list. The
			// loop below cannot reach a null list, because it runs only when rows exist.
			if(rs.isBeforeFirst()){
				paises = new ArrayList<CodigoPaisTO>();				
			}
			
			while(rs.next()){
				pais = new CodigoPaisTO();
				pais.setIdPais(rs.getInt("idPais"));
				pais.setCodigo(rs.getString("codigo"));
				pais.setPais(rs.getString("pais"));
				paises.add(pais);
			}			
		}catch(SQLException e){
			logger.error(e.getMessage(),e);
		}finally{
			try{
				// Each resource is null-checked before closing, so a failure before the query ran
				// leaves the logged SQLException as the reported error.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage(),e);
			}
		}//finally
		return paises;
	}
}

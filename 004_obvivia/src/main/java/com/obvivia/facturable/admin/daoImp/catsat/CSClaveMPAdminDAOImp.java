/*
 * Searches the active rows of tblcsclaveMaterialPeligroso for a text fragment that may appear in
 * either clave or descripcion. It returns the matches as clave/descripcion pairs held in
 * CSClaveProdServVO objects. Each call opens its own connection through the inherited
 * getConnection and closes it in finally.
 */
package com.obvivia.facturable.admin.daoImp.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSClaveMPAdminDAOImp extends FAdminAbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(CSClaveMPAdminDAOImp.class);

	/**
	 * Returns every active row whose descripcion or clave contains find. An empty list means
	 * nothing matched, while null means a SQLException was logged.
	 */
	public ArrayList<CSClaveProdServVO> getByClave(String find){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CSClaveProdServVO> resultado = null;
		CSClaveProdServVO consulta = null;
		StringBuilder sql = null;
		Integer parameterIndex = 1;
		try{
			sql = new StringBuilder();
			sql.append("SELECT clave, descripcion ");
			sql.append("FROM tblcsclaveMaterialPeligroso ");
			sql.append("WHERE (descripcion LIKE ? ");
			sql.append("OR clave like ?) ");
			sql.append("AND activo = 1 ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// A null find becomes "%%", which matches any non-null value, so null or "" lists
			// every active row with a non-null clave or descripcion. A find of "12" becomes
			// "%12%".
			pstmt.setString(parameterIndex++, "%"+(find != null ? find : "")+"%");
			// The same pattern is bound a second time because the OR needs one placeholder for
			// each column.
			pstmt.setString(parameterIndex++, "%"+(find != null ? find : "")+"%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new CSClaveProdServVO();
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				resultado.add(consulta);
			}
		}
		catch(SQLException e){
			log.error(e.getMessage());
		}
		finally{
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
	
}

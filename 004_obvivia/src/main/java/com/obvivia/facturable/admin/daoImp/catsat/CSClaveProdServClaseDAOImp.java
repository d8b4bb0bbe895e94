/*
 * Lists the rows of tblcsclaveprodservclase that belong to one idTipo/idDivision/idGrupo
 * combination, ordered by descripcion, with all six columns copied into CSClaveProdServClaseVO.
 * Connection handling follows the other DAOs here: a connection is opened per call, resources are
 * closed in finally, and null is returned after a logged SQLException.
 */
package com.obvivia.facturable.admin.daoImp.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSClaveProdServClaseDAOImp extends FAdminAbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(CSClaveProdServClaseDAOImp.class);
	
	/**
	 * All three ids are exact matches with no 0 wildcard, unlike the IN (column,0) test in
	 * getByEntityMap. The method returns an empty list when nothing matches.
	 */
	public ArrayList<CSClaveProdServClaseVO> getByEntity(CSClaveProdServClaseVO entity){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CSClaveProdServClaseVO> resultado = null;
		CSClaveProdServClaseVO consulta = null;
		StringBuilder sql = null;
		Integer parameterIndex = 1;
		try{
			sql = new StringBuilder();
			sql.append("SELECT idClase, idGrupo, idDivision, idTipo, clave, descripcion ");
			sql.append("FROM tblcsclaveprodservclase ");
			sql.append("WHERE idTipo = ? ");
			sql.append("AND idDivision = ? ");
			sql.append("AND idGrupo = ? ");
			sql.append("ORDER BY descripcion ASC ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// The binding order must stay idTipo, idDivision, idGrupo to line up with the appended
			// conditions.
			pstmt.setInt(parameterIndex++, entity.getIdTipo());
			pstmt.setInt(parameterIndex++, entity.getIdDivision());
			pstmt.setInt(parameterIndex++, entity.getIdGrupo());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after executeQuery succeeds, so an earlier failure leaves
			// resultado null.
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new CSClaveProdServClaseVO();
				consulta.setIdClase(rs.getInt("idClase"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdDivision(rs.getInt("IdDivision"));
				consulta.setIdTipo(rs.getInt("idTipo"));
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
				// If getConnection, prepareStatement or executeQuery throws, some of these are still
				// null here, so each is closed only when it was set.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
	
}

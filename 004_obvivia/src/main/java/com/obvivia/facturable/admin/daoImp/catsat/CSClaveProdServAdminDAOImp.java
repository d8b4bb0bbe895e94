/*
 * Reads tblcsclaveprodserv in three ways: an exact lookup by clave that also fills the four
 * classification ids, a substring search on descripcion and clave that returns a list, and a
 * filtered search that returns a map keyed by clave. The filtered search can also restrict by
 * idTipo, idDivision, idGrupo and idClase. Each method opens a connection through the inherited
 * getConnection and binds its parameters in the order the placeholders were appended. It then
 * closes the result set, statement and connection in finally. On SQLException the message is
 * logged and the method returns null instead of throwing.
 */
package com.obvivia.facturable.admin.daoImp.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSClaveProdServAdminDAOImp extends FAdminAbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(CSClaveProdServAdminDAOImp.class);
	
	/**
	 * Returns null both when no row has this clave and when the query fails. If several rows
	 * match, only the first is read.
	 */
	public CSClaveProdServVO getByClave(String clave){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CSClaveProdServVO consulta = null;
		StringBuilder sql = null;
		try{
			sql = new StringBuilder();
			sql.append("SELECT clave, descripcion, idTipo, idDivision, idGrupo, idClase, activo ");
			sql.append("FROM tblcsclaveprodserv ");
			// This is an exact match with no activo condition, so inactive keys are returned too.
			sql.append("WHERE clave = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, clave);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new CSClaveProdServVO();
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				// getInt yields 0 for a SQL NULL, so a missing id comes back as 0, not null.
				consulta.setIdTipo(rs.getInt("idTipo"));
				consulta.setIdDivision(rs.getInt("idDivision"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdClase(rs.getInt("idClase"));
			}
		}
		catch(SQLException e){
			log.error(e.getMessage());
		}
		finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}
	
	/**
	 * Both patterns must hold (AND), so a row must contain the descripcion text and the clave
	 * text. entity must be non-null, but any of its fields may be null.
	 */
	public ArrayList<CSClaveProdServVO> getByEntity(CSClaveProdServVO entity){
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
			sql.append("FROM tblcsclaveprodserv ");
			sql.append("WHERE descripcion LIKE ? ");
			sql.append("AND clave like ? ");
			sql.append("AND activo = 1 ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// A null field turns into the pattern "%%" and does not narrow the result. For
			// example, descripcion "abc" with clave null binds "%abc%" and "%%".
			pstmt.setString(parameterIndex++, "%"+(entity.getDescripcion() != null ? entity.getDescripcion() : "")+"%");
			pstmt.setString(parameterIndex++, "%"+(entity.getClave() != null ? entity.getClave() : "")+"%");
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
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
	
	/**
	 * One condition is appended for each non-null id, and the values are later bound in that same
	 * order. The two if-sequences must stay aligned, or a value lands in the wrong placeholder.
	 */
	public TreeMap<String, CSClaveProdServVO> getByEntityMap(CSClaveProdServVO entity){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TreeMap<String, CSClaveProdServVO> resultado = null;
		CSClaveProdServVO consulta = null;
		StringBuilder sql = null;
		Integer parameterIndex = 1;
		try{
			sql = new StringBuilder();
			sql.append("SELECT clave, descripcion ");
			sql.append("FROM tblcsclaveprodserv ");
			sql.append("WHERE descripcion LIKE ? ");
			sql.append("AND clave LIKE ? ");
			if(entity.getIdTipo() != null){
				// The test passes when the row's column equals the bound value or the bound value
				// is 0. An idTipo of 0 therefore matches every row, while 5 matches only rows
				// whose idTipo is 5.
				sql.append("AND (?) IN (idTipo,0) ");
			}
			if(entity.getIdDivision() != null){
				sql.append("AND (?) IN (idDivision,0) ");
			}
			if(entity.getIdGrupo() != null){
				sql.append("AND (?) IN (idGrupo,0) ");
			}
			if(entity.getIdClase() != null){
				sql.append("AND (?) IN (idClase,0) ");
			}
			sql.append("AND activo = 1 ");
			sql.append("ORDER BY descripcion ASC ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, "%"+(entity.getDescripcion() != null ? entity.getDescripcion() : "")+"%");
			pstmt.setString(parameterIndex++, "%"+(entity.getClave() != null ? entity.getClave() : "")+"%");
			// The parameter index continues after the two LIKE patterns. With only idGrupo set, it
			// is bound at index 3.
			if(entity.getIdTipo() != null){
				pstmt.setInt(parameterIndex++, entity.getIdTipo());
			}
			if(entity.getIdDivision() != null){
				pstmt.setInt(parameterIndex++, entity.getIdDivision());
			}
			if(entity.getIdGrupo() != null){
				pstmt.setInt(parameterIndex++, entity.getIdGrupo());
			}
			if(entity.getIdClase() != null){
				pstmt.setInt(parameterIndex++, entity.getIdClase());
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Keys are clave, so iteration follows clave order rather than the descripcion ORDER
			// BY, and a repeated clave keeps the last row read.
			resultado = new TreeMap<>();
			while(rs.next()){
				consulta = new CSClaveProdServVO();
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				resultado.put(consulta.getClave(), consulta);
			}
		}
		catch(SQLException e){
			log.error(e.getMessage());
		}
		finally{
			try {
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

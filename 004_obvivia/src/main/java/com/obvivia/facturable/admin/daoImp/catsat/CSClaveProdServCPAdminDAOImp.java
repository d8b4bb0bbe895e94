/*
 * Reads tblcsclaveprodservCP with the same three access shapes used for tblcsclaveprodserv: an
 * exact lookup by clave, a list search and a map search on substrings of descripcion and clave.
 * Here each row carries materialPeligroso instead of the classification ids. That column is stored
 * in the VO's idTipo field, so callers read it through getIdTipo. Each method uses its own
 * connection, closes its resources in finally, and returns null after logging any SQLException.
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

public class CSClaveProdServCPAdminDAOImp extends FAdminAbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(CSClaveProdServCPAdminDAOImp.class);
	
	/**
	 * Returns null when no row has this clave or the query fails. There is no activo condition, so
	 * inactive keys are found as well.
	 */
	public CSClaveProdServVO getByClave(String clave){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CSClaveProdServVO consulta = null;
		StringBuilder sql = null;
		try{
			sql = new StringBuilder();
			sql.append("SELECT clave, descripcion, materialPeligroso, activo ");
			sql.append("FROM tblcsclaveprodservCP ");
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
				// materialPeligroso is written into idTipo, and a SQL NULL there reads as 0.
				consulta.setIdTipo(rs.getInt("materialPeligroso"));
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
	 * A row must match both substring patterns. A null descripcion or clave in entity becomes "%%"
	 * and does not narrow the result. For example, clave "01" alone binds "%%" and "%01%".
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
			sql.append("SELECT clave, descripcion,materialPeligroso ");
			sql.append("FROM tblcsclaveprodservCP ");
			sql.append("WHERE descripcion LIKE ? ");
			sql.append("AND clave like ? ");
			sql.append("AND activo = 1 ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, "%"+(entity.getDescripcion() != null ? entity.getDescripcion() : "")+"%");
			pstmt.setString(parameterIndex++, "%"+(entity.getClave() != null ? entity.getClave() : "")+"%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new CSClaveProdServVO();
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdTipo(rs.getInt("materialPeligroso"));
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
	 * Applies the same two LIKE filters as getByEntity with no id conditions, so any ids set on
	 * entity are ignored here.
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
			sql.append("SELECT clave, descripcion, materialPeligroso ");
			sql.append("FROM tblcsclaveprodservCP ");
			sql.append("WHERE descripcion LIKE ? ");
			sql.append("AND clave LIKE ? ");
			sql.append("AND activo = 1 ");
			sql.append("ORDER BY descripcion ASC ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, "%"+(entity.getDescripcion() != null ? entity.getDescripcion() : "")+"%");
			pstmt.setString(parameterIndex++, "%"+(entity.getClave() != null ? entity.getClave() : "")+"%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The map is keyed by clave, so it iterates in clave order rather than by descripcion,
			// and a duplicate clave keeps the last row read.
			resultado = new TreeMap<>();
			while(rs.next()){
				consulta = new CSClaveProdServVO();
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdTipo(rs.getInt("materialPeligroso"));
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

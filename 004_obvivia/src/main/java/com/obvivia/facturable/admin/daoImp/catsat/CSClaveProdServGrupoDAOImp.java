/*
 * Loads the product/service groups that match both a type and a division from
 * tblcsclaveprodservgrupo, sorted by description, as value objects. getByEntity binds idTipo and
 * idDivision from the given entity and maps each row. It closes the result set, statement and
 * connection in finally, whatever the outcome.
 */
package com.obvivia.facturable.admin.daoImp.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSClaveProdServGrupoDAOImp extends FAdminAbstractDAO
{
	private static final Logger log = LoggerFactory.getLogger(CSClaveProdServGrupoDAOImp.class);
	
	public ArrayList<CSClaveProdServGrupoVO> getByEntity(CSClaveProdServGrupoVO entity) 
	{
		ArrayList<CSClaveProdServGrupoVO> resultado = null;
		CSClaveProdServGrupoVO consulta = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		// Each setInt takes the current index and then advances it, so the binding order must
		// follow the order of the ? marks.
		Integer parameterIndex = 1;
		
		try 
		{
		    StringBuilder sql = new StringBuilder();
			sql.append("SELECT idGrupo, idDivision, idTipo, clave, descripcion ");
			sql.append("FROM tblcsclaveprodservgrupo ");
			sql.append("WHERE idTipo = ? ");
			sql.append("AND idDivision = ? ");
			sql.append("ORDER BY descripcion ASC ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			// idTipo is bound first and idDivision second, matching "idTipo = ?" before
			// "idDivision = ?" in the WHERE clause; swapping these lines would silently query the
			// wrong pair.
			pstmt.setInt(parameterIndex++, entity.getIdTipo());
			pstmt.setInt(parameterIndex++, entity.getIdDivision());

			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
            // The list exists only once the query has run. An SQLException before this point makes
            // the method return null, and one during row reading returns a partial list.
            resultado = new ArrayList<CSClaveProdServGrupoVO>();

			while (rs.next()) 
			{
				consulta = new CSClaveProdServGrupoVO();
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdDivision(rs.getInt("IdDivision"));
				consulta.setIdTipo(rs.getInt("idTipo"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
                resultado.add(consulta);
			}
		} 
		catch (SQLException e) 
		{
			log.error(e.getMessage());
		} 
		finally 
		{
			try 
			{
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				// conn is still null if the failure happened before or inside getConnection, and
				// the check stops finally from throwing there.
				if (conn != null)
					conn.close();
			} 
			catch (SQLException e) 
			{
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
}

/*
 * Loads the configuration parameters of one configuration type from tblparametroconfiguracion,
 * mapping each row to a ParametroConfiguracionTO. It takes no DBSessionTO and gets its connection
 * from the no-argument getConnection inherited from FAdminAbstractDAO.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.ParametroConfiguracionDAO;
import com.obvivia.facturable.nomina.to.ParametroConfiguracionTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParametroConfiguracionDAOImp extends FAdminAbstractDAO implements ParametroConfiguracionDAO{
	
	private static final Logger log = LoggerFactory.getLogger(ParametroConfiguracionDAOImp.class);

	/**
	 * Returns every row of the given type, active or not, because the query has no activo filter.
	 * An empty list comes back when none match or when a SQLException is logged. As with the
	 * standard ResultSet getters, SQL NULL maps to 0 in the int fields and to false in activo.
	 */
	@Override
	public ArrayList<ParametroConfiguracionTO> getParametroConfiguracionPorTipoConfiguracion(Integer idTipoConfiguracion) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ParametroConfiguracionTO consulta=null;
		ArrayList<ParametroConfiguracionTO> resultado = new ArrayList<ParametroConfiguracionTO>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idParametroConfiguracion, idTipoConfiguracion, parametro, valor, activo ");
			sql.append("FROM tblparametroconfiguracion ");
			sql.append("WHERE idTipoConfiguracion = ?");
		
			conn = getConnection();					
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idTipoConfiguracion);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {					
			    consulta = new ParametroConfiguracionTO(); 
				consulta.setIdParametroConfiguracion(rs.getInt("idParametroConfiguracion"));
				consulta.setIdTipoConfiguracion(rs.getInt("idTipoConfiguracion"));
				// parametro is read as an int, while valor stays a string.
				consulta.setParametro(rs.getInt("parametro"));
				consulta.setValor(rs.getString("valor"));	
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();											
				if (conn != null) conn.close();						
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+ pstmt, e);
			} 		
		}		

		return resultado;
	}

}

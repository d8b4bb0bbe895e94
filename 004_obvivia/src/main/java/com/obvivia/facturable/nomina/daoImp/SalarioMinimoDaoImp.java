/*
 * Looks up the tblsalariominimo row for an idZona and ejercicio pair and maps its id, zone,
 * ejercicio, cantidad and fechaPublicacion onto a SalarioMinimoTO. Unlike the session-based DAOs,
 * it gets its connection from the inherited no-argument getConnection.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.SalarioMinimoDAO;
import com.obvivia.facturable.nomina.to.SalarioMinimoTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalarioMinimoDaoImp extends FAdminAbstractDAO implements SalarioMinimoDAO {


	private static final Logger log = LoggerFactory.getLogger(SalarioMinimoDaoImp.class);

	@Override
	public SalarioMinimoTO getSalarioMinimoPorZonaYEjercicio(int idZona, int ejercicio) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SalarioMinimoTO consulta = null;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idSalarioMinimo,idZona,ejercicio,cantidad,fechaPublicacion ");
			sql.append("FROM tblsalariominimo ");
			sql.append("WHERE idZona=? AND ejercicio=?");

			conn = getConnection();

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1,idZona);
			pstmt.setInt(2,ejercicio);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if(rs.next()){

				consulta = new SalarioMinimoTO();

				consulta.setIdSalarioMinimo(rs.getInt("idSalarioMinimo"));
				consulta.setIdZona(rs.getInt("idZona"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setFechaPublicacion(rs.getDate("fechaPublicacion"));
			}

		} catch (SQLException e) {
			// String.valueOf prints null instead of throwing when the failure came before pstmt
			// was assigned.
			log.error(e.getMessage()+" - "+String.valueOf(pstmt),e);
		}finally{
			// Each resource is closed in its own try, so a failure closing one still lets the
			// others close. Such failures are only logged.
			try{
				if(rs != null) rs.close();
			}catch(SQLException e)
			{
				log.error(e.getMessage()+" - "+String.valueOf(pstmt),e);
			}
			try{
				if(pstmt != null) pstmt.close();
			}catch(SQLException e)
			{
				log.error(e.getMessage()+" - "+String.valueOf(pstmt),e);
			}
			try{
				if(conn != null) conn.close();
			}catch(SQLException e)
			{
				log.error(e.getMessage()+" - "+String.valueOf(pstmt),e);
			}
		}

		return consulta;
	}

}

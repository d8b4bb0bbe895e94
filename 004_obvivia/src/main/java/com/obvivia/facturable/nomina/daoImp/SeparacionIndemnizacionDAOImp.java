/*
 * Inserts one row into tblsepindem, tied to a payroll concept by idCfdConceptoNomina, and reports
 * the outcome through a ResultadoWS. On success it holds the row count, the OK message and the
 * generated id in valor. On failure it holds 0 and an error message. The connection comes from the
 * DBSessionTO passed in and is closed before the method returns.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeparacionIndemnizacionDAOImp extends AbstractDAO {


	private static final Logger log = LoggerFactory.getLogger(SeparacionIndemnizacionDAOImp.class);
	
	/**
	 * Binds the six values in the order the columns are listed in the INSERT, with index advancing
	 * after each set call. A new column therefore needs a column name, a ? and a set call at the
	 * matching position.
	 */
	public ResultadoWS insert(SeparacionIndemnizacionTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();

		Integer index = 1;

		try {

			// Create SQL
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblsepindem ");
			sql.append("(idCfdConceptoNomina,totalPagado,numAniosServicio,ultimoSueldoMensOrd,ingresoAcumulable,ingresoNoAcumulable) ");
			sql.append("VALUES (?,?,?,?,?,?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(index++,entity.getIdCfdConceptoNomina());
			pstmt.setBigDecimal(index++, entity.getTotalPagado());
			pstmt.setInt(index++, entity.getAniosServicio());
			pstmt.setBigDecimal(index++,entity.getUltimoSueldoMensualOrdinario());
			pstmt.setBigDecimal(index++,entity.getIngresoAcumulable());
			pstmt.setBigDecimal(index++,entity.getIngresoNoAcumulable());

			log.info(pstmt.toString());

			// Obtengo resultado
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();


			// Obtengo id del insert
			if(rs.next()){
				resultado.setValor((int) rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			// pstmt is checked because the failure may come from getConnection or prepareStatement
			// before pstmt is assigned.
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// Closes the result set, statement and connection in the reverse of the order they
			// were opened. Any exception while closing turns the result into the insert error,
			// even after a successful insert.
			try {
				if(rs!=null)
					rs.close();

				if(pstmt!=null)
					pstmt.close();

				if(conn!=null)
					conn.close();

			} catch (Exception e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultado;
	}
}

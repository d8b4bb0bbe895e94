/*
 * Reads and writes rows of tblRiesgoPuesto through JDBC, mapping each row's IdRiesgoPuesto, Clave
 * and Descripcion onto a RiesgoPuestoTO. Each method opens its own connection from the DBSessionTO
 * via getConnection, runs one prepared statement and closes what it opened before returning, so
 * calls share no state and need no particular order. Read methods log SQL errors and return
 * whatever they had built. Write methods report through a ResultadoWS whose resultado is the
 * affected row count, forced to 0 with an error message on a caught failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.RiesgoPuestoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RiesgoPuestoDAOImp extends AbstractDAO implements GenericDAO<RiesgoPuestoTO> {

	private static final Logger logger = LoggerFactory.getLogger(RiesgoPuestoDAOImp.class);

	
	@Override
	public RiesgoPuestoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RiesgoPuestoTO consulta = null;

		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdRiesgoPuesto, Clave, Descripcion ")
				  .append("FROM tblRiesgoPuesto ")
				  .append("WHERE IdRiesgoPuesto = ? ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++, id);

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is mapped; any further matches are ignored.
			if(rs.next()){
				
				consulta = new RiesgoPuestoTO();

				consulta.setIdRiesgo(rs.getInt("IdRiesgoPuesto"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
			}

		} catch (SQLException e) {

			logger.error(e.getMessage());
		}finally {
			// The nested try/finally lets the statement and connection still be closed when an
			// earlier close throws; a close error is only logged and does not change the returned
			// value.
			try{
				try{
					if(rs != null) rs.close();
				}finally{
					try{
						if(pstmt != null) pstmt.close();
					}finally{
						if(conn != null) conn.close();
					}
				}
			} catch (SQLException e) {

				logger.error(e.getMessage());
			}
		}

		return consulta;	
	}

	@Override
	public ArrayList<RiesgoPuestoTO> getByEntity(RiesgoPuestoTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RiesgoPuestoTO consulta = null;
		ArrayList<RiesgoPuestoTO> resultado = null;

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdRiesgoPuesto, Clave, Descripcion ")
				  .append("FROM tblRiesgoPuesto ")
				  .append("WHERE (?) IN (IdRiesgoPuesto,0) ")
				  .append("AND Clave LIKE ? ")
				  .append("AND Descripcion LIKE ? ");


			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++,entity.getIdRiesgo());
			pstmt.setString(index++,( entity.getClave() != null && entity.getClave().length() > 0)?"%"+entity.getClave()+"%":"%%");
			pstmt.setString(index++,( entity.getDescripcion() != null && entity.getDescripcion().length() > 0)?"%"+entity.getDescripcion()+"%":"%%");


			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query has run. A failure while connecting,
			// preparing or executing therefore returns null, while an empty list means the query
			// ran and matched nothing.
			resultado = new ArrayList<RiesgoPuestoTO>();

			while(rs.next()){
				
				consulta = new RiesgoPuestoTO();

				consulta.setIdRiesgo(rs.getInt("IdRiesgoPuesto"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {

			logger.error(e.getMessage());
		}finally {
			try{
				try{
					if(rs != null) rs.close();
				}finally{
					try{
						if(pstmt != null) pstmt.close();
					}finally{
						if(conn != null) conn.close();
					}
				}
			} catch (SQLException e) {

				logger.error(e.getMessage());
			}
		}
		return resultado;

	}

	@Override
	public ResultadoWS insert(RiesgoPuestoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblRiesgoPuesto (Clave, Descripcion) ")
				  .append("VALUES (?,?) ");

			conn = getConnection(session);
			
			// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(index++, entity.getClave());
			pstmt.setString(index++, entity.getDescripcion());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			// When no key comes back the row has already been inserted, yet the thrown
			// SQLException makes the result report 0 and the insert error message.
			if(rs.next()){
				resultadoWS.setValor((int) rs.getLong(1));
			}else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}


		} catch (SQLException e) {

			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){

			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// An exception while closing also turns the result into the insert error, even after a
			// successful insert.
			try {
				if(pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;	
	}

	@Override
	public ResultadoWS update(RiesgoPuestoTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblRiesgoPuesto SET Clave=?, Descripcion=? ")
			      .append("WHERE IdRiesgoPuesto = ? ");
			
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(index++, entity.getClave());
			pstmt.setString(index++, entity.getDescripcion());
			pstmt.setInt(index++, entity.getIdRiesgo());
			
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
		
	}

	@Override
	public ResultadoWS delete(RiesgoPuestoTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
	

}

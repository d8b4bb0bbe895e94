/*
 * Reads and writes tblPredio rows through JDBC. Each method opens its own connection from the
 * session, binds a prepared statement, logs it and closes its resources before returning. Reads,
 * updates and deletes keep only rows where the session's company id equals the row's idEmpresa, or
 * where the session's company id is 0, which then matches every row. Read methods return null when
 * SQL fails. Write methods report through a ResultadoWS holding the affected row count, or 0 and
 * an error message. Deleting only clears the activo flag, and the list query returns active rows
 * only.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class PredioDAOImp extends AbstractDAO implements GenericDAO<PredioTO> {
	private static final Logger log = LoggerFactory.getLogger(PredioDAOImp.class);
	
	@Override
	public PredioTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		PredioTO consulta = null;
		StringBuilder strSQL;
		
		try {
			// Unlike getByEntity, this query does not filter on activo, so a logically deleted row
			// can still be fetched by id.
			strSQL = new StringBuilder()
			.append("SELECT idEmpresa, numeroPredial, descripcion, activo ")
			.append("FROM tblPredio WHERE idPredio=? AND (?) IN (idEmpresa,0) ");

			conn = getConnection(session);
			
			pstmt= conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			
			rs=pstmt.executeQuery();

			// Only the first matching row is read. If nothing matches or the query throws,
			// consulta stays null and null is returned.
			if(rs.next()){
				consulta = new PredioTO();
				// The id comes from the argument, not the result set. idEmpresa is selected but
				// never copied into the result.
				consulta.setIdPredio(id);
				consulta.setNumeroPredial(rs.getString("numeroPredial"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally{
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
	
	@Override
	public ArrayList<PredioTO> getByEntity(PredioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PredioTO> resultado = null;
		PredioTO consulta = null;
		StringBuilder strSQL;
		int idx;
		
		try {
			strSQL = new StringBuilder()
			.append("SELECT idPredio, idEmpresa, numeroPredial, descripcion, activo ")
			.append("FROM tblPredio WHERE (?) IN (idEmpresa,0) AND activo=1 ");
			
			// Each optional filter appends its placeholder here and is bound below in the same
			// order. For example, numeroPredial "12" with a null descripcion gives two
			// placeholders: the company id at 1 and "%12%" at 2.
			if(entity.getNumeroPredial()!=null)strSQL.append("AND numeroPredial LIKE ? ");
			if(entity.getDescripcion()!=null)strSQL.append("AND descripcion LIKE ? ");
			
			conn = getConnection(session);
			
			pstmt= conn.prepareStatement(strSQL.toString());
			idx=1;
			pstmt.setInt(idx++ , session.getIdEmpresa());
			if(entity.getNumeroPredial()!=null)pstmt.setString(idx++, "%" + entity.getNumeroPredial() + "%");
			// idx is not incremented because this is always the last placeholder.
			if(entity.getDescripcion()!=null)pstmt.setString(idx, "%" + entity.getDescripcion() + "%");
			log.info(pstmt.toString());
			
			rs=pstmt.executeQuery();
			// The list is created only after the query succeeds. A search with no matches returns
			// an empty list, while an SQL error returns null.
			resultado = new ArrayList<PredioTO>();

			while(rs.next()){
				consulta = new PredioTO();
				consulta.setIdPredio(rs.getInt("idPredio"));
				consulta.setNumeroPredial(rs.getString("numeroPredial"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));
				
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally{
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(PredioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			strSQL = new StringBuilder();
			
			strSQL.append("INSERT INTO tblPredio (idEmpresa, numeroPredial, descripcion, activo) VALUES (?,?,?,?)");
			
			conn = getConnection(session);

			// The generated-keys flag is required for getGeneratedKeys below to return the new
			// idPredio.
			pstmt=conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, entity.getNumeroPredial());
			pstmt.setString(3, entity.getDescripcion());
			// New rows are always stored as active and under the session's company, whatever the
			// entity holds.
			pstmt.setBoolean(4, true);
			
			log.info(pstmt.toString());
			
			// The success count and message are set before the key is read. If no key comes back,
			// the thrown SQLException is caught below and overwrites both with 0 and the insert
			// error message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs=pstmt.getGeneratedKeys();
			
			if(rs.next()){
				// The generated key is read as a long and narrowed to int for the result value.
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally{
			try{
				if(pstmt!=null)pstmt.close();
				if(conn!=null)conn.close();
			}catch(Exception e){
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS update(PredioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			strSQL = new StringBuilder()
			.append("UPDATE tblPredio SET numeroPredial=?, descripcion=? WHERE idPredio=? AND (?) IN (idEmpresa,0)");
			
			conn = getConnection(session);

			pstmt=conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, entity.getNumeroPredial());
			pstmt.setString(2, entity.getDescripcion());
			pstmt.setInt(3, entity.getIdPredio());
			pstmt.setInt(4, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			// A count of 0 means no row matched both the id and the company filter. The success
			// message is still set in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{
			// If closing fails, the result is overwritten as failed, even when the update itself
			// succeeded.
			try{
				if(pstmt!=null)pstmt.close();
				if(conn!=null)conn.close();
			}catch(Exception e){
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS delete(PredioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			strSQL = new StringBuilder()
			.append("UPDATE tblPredio SET activo=0 WHERE idPredio=? AND (?) IN (idEmpresa,0)");
			
			conn = getConnection(session);

			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdPredio());
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			// Deleting an already inactive row still counts as affected if it matches the id and
			// company filter.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally{
			// As in the other write methods, a failure while closing resets resultado to 0 after a
			// successful statement.
			try{
				if(pstmt!=null)pstmt.close();
				if(conn!=null)conn.close();
			}catch(Exception e){
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	
}

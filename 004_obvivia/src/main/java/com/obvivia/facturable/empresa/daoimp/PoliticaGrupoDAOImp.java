/*
 * Stores and reads policy-group rows in tblPoliticaGrupo. Each method gets its own connection from
 * the session, runs one prepared statement, logs it and closes it. Reads return only rows with
 * activo = 1. Deleting clears that flag and keeps the row. SQL errors are logged and swallowed,
 * not thrown: reads return null and writes report the failure through the ResultadoWS message.
 * insertBatch is the one method that runs inside an explicit transaction.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.PoliticaGrupoDAO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementacion del DAO para la entidad politicaGrupo
 */
public class PoliticaGrupoDAOImp extends AbstractDAO implements PoliticaGrupoDAO {

	/**
	 * Shared by all instances; every statement is logged at info level before it runs, and again
	 * with its error on failure.
	 */
	private static Logger log= LoggerFactory.getLogger(PoliticaGrupoDAOImp.class);
		
	/**
	 * metodo que consultar una politica por su id
	 * @param idPoliticaGrupo id a consultar
	 * @param session
	 * @return objeto politicaGrupoTO o null si no lo encontro o error
	 */
	@Override
	public PoliticaGrupoTO getById_2(Integer idPoliticaGrupo, DBSessionTO session) {
	
		// Declared outside the try so the finally block can release whatever was opened, even when
		// getConnection or prepareStatement fails part way.
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		Integer paramIndex=1;
		PoliticaGrupoTO consulta=null;
		
		try {
			
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("SELECT idPoliticaGrupo,idTipoPoliticaGrupo, nombre, descripcion, idTipoAcumulador, activo ");
			strSQL.append("FROM tblPoliticaGrupo ");
			strSQL.append("WHERE idPoliticaGrupo=? ");
			strSQL.append(" AND activo = 1 ");
			
			conn=getConnection(session);
			
			pstmt=conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(paramIndex++, idPoliticaGrupo);
			
			log.info(pstmt.toString());
			
			rs=pstmt.executeQuery();
			
			// The loop replaces the result on each row, so if more than one active row matched,
			// the last one read would be returned. With no match, or on an SQLException, the
			// method returns null.
			while(rs.next()) {
				consulta=new PoliticaGrupoTO();
				consulta.setIdPoliticaGrupo(rs.getInt("idPoliticaGrupo"));
				consulta.setIdTipoPoliticaGrupo(rs.getInt("idTipoPoliticaGrupo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdTipoAcumulador(rs.getInt("idTipoAcumulador"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}


	@Override
	public ArrayList<PoliticaGrupoTO> getByEntity(PoliticaGrupoTO politicaGrupo, DBSessionTO session) {
		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		ArrayList<PoliticaGrupoTO> resultado=null;
		PoliticaGrupoTO consulta=null;
		Integer paramIndex=1;
		
		
		try {
			
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("SELECT idPoliticaGrupo, idTipoPoliticaGrupo, nombre, descripcion, idTipoAcumulador, activo ");
			strSQL.append("FROM tblPoliticaGrupo ");
			// Each "(?) IN (column, 0)" filter is switched off by binding 0, because 0 IN (x, 0)
			// is true for every row. With id 5 bound, only rows whose idPoliticaGrupo is 5 match.
			strSQL.append("WHERE (?) IN (idPoliticaGrupo, 0) ");
			strSQL.append("AND nombre like ? ");
			strSQL.append("AND descripcion like ? ");
			strSQL.append("AND (?) IN (idTipoAcumulador, 0) ");
			strSQL.append("AND (?) IN (idTipoPoliticaGrupo, 0) ");
			strSQL.append("AND activo = 1 ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// Values of zero or below are sent as 0, so they mean "any" rather than matching that
			// value.
			pstmt.setInt(paramIndex++, (politicaGrupo.getIdPoliticaGrupo()>0? politicaGrupo.getIdPoliticaGrupo():0));
			// A null or empty name becomes "%%", which matches any non-null nombre. A row with a
			// NULL nombre fails LIKE and is left out even then. A given name is wrapped as
			// "%name%", so it matches as a substring.
			pstmt.setString(paramIndex++, (politicaGrupo.getNombre()!=null && politicaGrupo.getNombre().length()>0?"%"+politicaGrupo.getNombre()+"%":"%%"));
			pstmt.setString(paramIndex++, (politicaGrupo.getDescripcion()!=null && politicaGrupo.getDescripcion().length()>0?"%"+politicaGrupo.getDescripcion()+"%":"%%"));
			pstmt.setInt(paramIndex++, (politicaGrupo.getIdTipoAcumulador()>0? politicaGrupo.getIdTipoAcumulador():0));
			pstmt.setInt(paramIndex++, (politicaGrupo.getIdTipoPoliticaGrupo()>0? politicaGrupo.getIdTipoPoliticaGrupo():0));
			
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			
			// The list is created only after the query runs. An exception before this point
			// returns null, no match returns an empty list, and a failure while reading rows
			// returns the rows read so far.
			resultado = new ArrayList<PoliticaGrupoTO>();
			while(rs.next()) {
				consulta=new PoliticaGrupoTO();
				consulta.setIdPoliticaGrupo(rs.getInt("idPoliticaGrupo"));
				consulta.setIdTipoPoliticaGrupo(rs.getInt("idTipoPoliticaGrupo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdTipoAcumulador(rs.getInt("idTipoAcumulador"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}


	@Override
	public ResultadoWS insertPolticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session) {
		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		
		ResultadoWS resultadoWS=new ResultadoWS();
		
		Integer paramIndex=1;
		
		try {
			
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("INSERT INTO tblPoliticaGrupo "); 
			strSQL.append("(idTipoPoliticaGrupo, nombre, descripcion, idTipoAcumulador, activo)  ");
			// activo is fixed to 1, so a new row is active whatever the given object holds, and
			// the key is left for the database to generate.
			strSQL.append("VALUES (?,?,?,?,1) ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(paramIndex++, politicaGrupo.getIdTipoPoliticaGrupo());
			pstmt.setString(paramIndex++, politicaGrupo.getNombre());
			pstmt.setString(paramIndex++, politicaGrupo.getDescripcion());
			pstmt.setInt(paramIndex++, politicaGrupo.getIdTipoAcumulador());
			
			log.info(pstmt.toString());
			
			// setResultado receives the count of inserted rows. It is set before the key is read,
			// so it stays set even if reading the key then fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			//recuperar el id 
			rs = pstmt.getGeneratedKeys();
			
			if(rs.next()){
				// The generated key is read as a long and cast to int. A key above
				// Integer.MAX_VALUE would wrap to a negative value.
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown so that the catch below replaces the success message with the insert
				// error message, even though the row was already written.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}finally {
		    try{
		    	if(pstmt!=null) pstmt.close();
		        if(conn!=null) conn.close();
		    }catch(SQLException e){
		    	log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		    }
		}
		
		return resultadoWS;
		
	}


	@Override
	public ResultadoWS updatePoliticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session) {
		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		Integer paramIndex=1;
		
		try {
			
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("UPDATE tblPoliticaGrupo SET "); 
			// Only name, description and accumulator type change. idTipoPoliticaGrupo and activo
			// are left as stored, and inactive rows are updated too.
			strSQL.append("nombre=?, descripcion=?, idTipoAcumulador=? ");
			strSQL.append("WHERE idPoliticaGrupo=? ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setString(paramIndex++, politicaGrupo.getNombre());
			pstmt.setString(paramIndex++, politicaGrupo.getDescripcion());
			pstmt.setInt(paramIndex++,politicaGrupo.getIdTipoAcumulador());
			pstmt.setInt(paramIndex++,politicaGrupo.getIdPoliticaGrupo());
			
			log.info(pstmt.toString());
			
			// Holds the number of rows changed. With an unknown id it is 0 and the message still
			// reads as success, so callers must check the count.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
		    try{
		    	if(pstmt!=null) pstmt.close();
		        if(conn!=null) conn.close();
		    }catch(SQLException e){
		    	log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		    }
		}
		
		return resultadoWS;
		
	}


	@Override
	public ResultadoWS deletePoliticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session) {
		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		
		Integer paramIndex=1;
		
		try {
			
			StringBuilder strSQL=new StringBuilder();
			// A logical delete: the row stays in the table with activo = 0, which hides it from
			// getById_2 and getByEntity. It reports through the same update messages as
			// updatePoliticaGrupo.
			strSQL.append("UPDATE tblPoliticaGrupo SET ");
			strSQL.append("activo=0 ");
			strSQL.append("WHERE idPoliticaGrupo=? ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(paramIndex++, politicaGrupo.getIdPoliticaGrupo());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
		    try{
		    	if(pstmt!=null) pstmt.close();
		        if(conn!=null) conn.close();
		    }catch(SQLException e){
		    	log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		    }
		}
		
		return resultadoWS;
		
	}
	
	public boolean insertBatch(List<PoliticaGrupoTO> politicaGrupos, DBSessionTO session){
		// A null or empty list returns true without touching the table, so existing rows survive.
		if(politicaGrupos == null || politicaGrupos.size()==0)
			return true;
		// The table is emptied before inserting, so the list replaces all rows, inactive ones
		// included. The delete and the batch run in one transaction, so a failed batch keeps the
		// old rows.
		Connection conn=null;
		PreparedStatement pstmt=null;
		Integer paramIndex=1;
		try {
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("INSERT INTO tblPoliticaGrupo "); 
			// Unlike insertPolticaGrupo, the ids come from the list, so rows keep the identifiers
			// they were given.
			strSQL.append("(idPoliticaGrupo,idTipoPoliticaGrupo, nombre, descripcion, idTipoAcumulador, activo)  ");
			strSQL.append("VALUES (?,?,?,?,?,1) ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// Auto-commit is turned off before any change, so the DELETE and the batch only take
			// effect together at commit.
			conn.setAutoCommit(false);
			for(PoliticaGrupoTO politicaGrupo : politicaGrupos){
				pstmt.setInt(paramIndex++, politicaGrupo.getIdPoliticaGrupo());
				pstmt.setInt(paramIndex++, politicaGrupo.getIdTipoPoliticaGrupo());
				pstmt.setString(paramIndex++, politicaGrupo.getNombre());
				pstmt.setString(paramIndex++, politicaGrupo.getDescripcion());
				pstmt.setInt(paramIndex++, politicaGrupo.getIdTipoAcumulador());
				pstmt.addBatch();
				// The index is reset so that each row binds parameters 1 to 5 again. Without it,
				// the second row would start at parameter 6.
				paramIndex=1;
			}
			// The delete runs after every row is bound but before the batch runs, so the inserted
			// ids do not clash with the old rows.
			try (PreparedStatement borrar = conn.prepareStatement("DELETE FROM tblPoliticaGrupo")) {
				borrar.executeUpdate();
			}
			pstmt.executeBatch();
			conn.commit();
			return true;
		}catch(SQLException e) {
			log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
			try {
				// Undoes the DELETE as well when the batch or the commit fails, then the method
				// returns false.
				if (conn != null) conn.rollback();
			} catch (SQLException ex) {
				log.error(ex.getMessage(), ex);
			}
			return false;
		}finally {
		    try{
		    	if(pstmt!=null) pstmt.close();
		        // Auto-commit is restored because the other methods here never call commit and
		        // depend on it being on.
		        if(conn!=null) conn.setAutoCommit(true);
		        if(conn!=null) conn.close();
		    }catch(SQLException e){
		    	log.error(e.getMessage()+" - " +String.valueOf(pstmt), e);
		    }
		}
	}
	
}

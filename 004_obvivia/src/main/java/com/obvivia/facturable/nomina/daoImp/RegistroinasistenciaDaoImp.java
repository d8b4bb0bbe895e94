/*
 * Reads and writes absence records in the tblregistroinasistencia table through JDBC, offering
 * lookup by id, a filtered search, insert, update and delete. Each method opens its own connection
 * from the given session with getConnection, runs a single prepared statement and closes what it
 * opened before returning; the class keeps no fields besides the logger. The read methods log SQL
 * failures and return null or an empty list instead of throwing. The write methods never throw SQL
 * errors either: they report through ResultadoWS, with the affected-row count in resultado (0 on
 * any failure) and a bundle message in mensaje.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.RegistroInasistenciaDAO;
import com.obvivia.facturable.nomina.enums.TipoInasistencia;
import com.obvivia.facturable.nomina.to.RegistroInasistenciaTO;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistroinasistenciaDaoImp extends AbstractDAO implements RegistroInasistenciaDAO{

	private static final Logger log = LoggerFactory.getLogger(RegistroinasistenciaDaoImp.class);

	
	/**
	 * Returns the single matching record, or null both when no row has that id and when the query
	 * fails, so callers cannot tell the two apart. id is unboxed by setInt, so a null id throws
	 * outside the catch.
	 */
	@Override
	public RegistroInasistenciaTO getById(Integer id, DBSessionTO session) {

		Connection			conn							= null;
		PreparedStatement	pstmt							= null;
		ResultSet			rs								= null;
		RegistroInasistenciaTO			    consulta 					= null;
		StringBuilder 		strSQL							= null;
		try {
			strSQL = new StringBuilder();
			
			strSQL.append("SELECT idRegistroInasistencia, idEmpleado, idTipoInasistencia, fecha ");
			strSQL.append("FROM tblregistroinasistencia WHERE idRegistroInasistencia = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new RegistroInasistenciaTO();
				consulta.setIdRegistroInasistencia(rs.getInt("idRegistroInasistencia"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado") );
				consulta.setIdTipoInasistencia(rs.getInt("idTipoInasistencia"));
				consulta.setFecha(rs.getTimestamp("fecha"));			
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage(), e);
		}finally {
			try {
				// Resources are closed in reverse order of opening; the null checks cover a
				// failure before each one was assigned.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
		
		return consulta;
	}

	/**
	 * Builds a search whose filters come from the non-null fields of entity, returning every
	 * matching row, or an empty list on no match or SQL failure.
	 */
	@Override
	@SuppressWarnings("resource")
	public ArrayList<RegistroInasistenciaTO> getByEntity(RegistroInasistenciaTO entity, DBSessionTO session) {
		StringBuilder 		sql 							= null;
		Connection			conn							= null;
		PreparedStatement	pstmt							= null;
		ResultSet			rs								= null;
		RegistroInasistenciaTO			    consulta 					= null;
		// index advances with each bound value so parameter positions stay aligned with the
		// placeholders appended above, which vary with the type filter.
		int					index							= 1;
		// Set only when the type filter needs a bound placeholder; it stays null for the
		// fixed-list cases, which bind nothing.
		Integer				tipo							= null;
		ArrayList<RegistroInasistenciaTO> 	resultado					= new ArrayList<RegistroInasistenciaTO>();
		
		try {
			sql = new StringBuilder();
			sql.append("SELECT idRegistroInasistencia, idEmpleado, idTipoInasistencia, fecha ");
			sql.append("FROM tblregistroinasistencia ");
			// A parameter value of 0 matches any row for that column
			sql.append("WHERE (?) IN (idRegistroInasistencia,0) AND (?) IN (idEmpleado,0) ");
			
			// A null type adds no type clause, so records of every type are returned.
			if(entity.getIdTipoInasistencia() != null){
				sql.append(" AND idTipoInasistencia IN (");
				// Grouped types expand to fixed id lists instead of a bound value: an entity whose
				// type equals INCAPACIDAD's id yields "AND idTipoInasistencia IN (2,3,4,5)" and
				// binds only two parameters, while any other non-grouped type, say 6, yields "IN
				// (?)" and binds 6 as the third.
				if(TipoInasistencia.INCAPACIDAD.getIdTipoInasistencia() == entity.getIdTipoInasistencia()){
					sql.append("2,3,4,5)");
				}else if(TipoInasistencia.PERMISO.getIdTipoInasistencia() == entity.getIdTipoInasistencia()){
					sql.append("7,8)");
				}else{
					sql.append("?)");
					tipo = entity.getIdTipoInasistencia();
				}
			}
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Null ids are bound as 0 so the IN (column, 0) test matches every row; e.g. only
			// idEmpleado = 12 set binds 0 and 12, returning all records of employee 12.
			pstmt.setInt(index++, entity.getIdRegistroInasistencia() != null ? entity.getIdRegistroInasistencia() : 0);
			pstmt.setInt(index++, entity.getIdEmpleado() != null ? entity.getIdEmpleado() : 0);
			if(tipo != null){
				pstmt.setInt(index++, tipo);
			}
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
				
			while(rs.next()){
				consulta = new RegistroInasistenciaTO();
				consulta.setIdRegistroInasistencia(rs.getInt("idRegistroInasistencia"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdTipoInasistencia(rs.getInt("idTipoInasistencia"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				resultado.add(consulta);				
			}
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			// All three resources go to the inherited closeResources helper rather than being
			// closed inline as in getById.
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

	/**
	 * Inserts a new record and puts the database-generated id in valor. idEmpleado,
	 * idTipoInasistencia and fecha must be non-null; a null one raises a NullPointerException that
	 * is caught and reported with resultado 0 and the null-pointer message.
	 */
	@Override
	public ResultadoWS insert(RegistroInasistenciaTO entity, DBSessionTO session) {

		Connection		conn			= null;
		PreparedStatement	pstmt			= null;
		ResultSet			rs				= null;
		ResultadoWS			resultadoWS 	= new ResultadoWS();
		int					index			= 1;
		StringBuilder strSQL					= null;
		try{
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblregistroinasistencia (idEmpleado, idTipoInasistencia, fecha) ");
			strSQL.append("VALUES (?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(index++, entity.getIdEmpleado());
			pstmt.setInt(index++, entity.getIdTipoInasistencia());
			// The date is rebuilt as a Timestamp from its epoch milliseconds, so the time of day
			// is stored along with the date.
			pstmt.setTimestamp(index++, new java.sql.Timestamp( entity.getFecha().getTime() ));
		
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Missing keys are turned into an SQLException so the catch below resets resultado
				// to 0, overwriting the row count already set even though the row was inserted.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			// A failure while closing also forces resultado to 0 and the error message, even after
			// a successful insert.
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC));
				
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Overwrites employee, type and date of the record with the entity's id; all four fields must
	 * be non-null. resultado is the row count, so 0 means either no record had that id or an
	 * error, and only mensaje tells them apart.
	 */
	@Override
	public ResultadoWS update(RegistroInasistenciaTO entity, DBSessionTO session) {

		Connection 					conn 		= null;
		PreparedStatement 			pstmt 		= null;
		ResultadoWS					resultadoWS	= new ResultadoWS();
		int							index 		= 1;
		StringBuilder strSQL					= null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroinasistencia SET idEmpleado = ?, idTipoInasistencia = ?, fecha = ? ");
			strSQL.append("WHERE idRegistroInasistencia = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, entity.getIdEmpleado());
			pstmt.setInt(index++, entity.getIdTipoInasistencia());
			pstmt.setTimestamp(index++, new java.sql.Timestamp( entity.getFecha().getTime() ));
			pstmt.setInt(index++, entity.getIdRegistroInasistencia());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Removes the record whose id is in entity, ignoring its other fields; resultado is 1 when a
	 * row was deleted and 0 when none matched or on error. Its messages come from the UPDATE
	 * bundle keys.
	 */
	@Override
	public ResultadoWS delete(RegistroInasistenciaTO entity, DBSessionTO session) {
		Connection 					conn 		= null;
		PreparedStatement 			pstmt 		= null;
		ResultadoWS					resultadoWS	= new ResultadoWS();
		int							index 		= 1;
		StringBuilder strSQL					= null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblregistroinasistencia ");
			strSQL.append("WHERE idRegistroInasistencia = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, entity.getIdRegistroInasistencia());

			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}

/*
 * Reads and writes per-employee parameter/value settings in tblConfiguracionEmpleado through JDBC.
 * Each method gets its own connection from the session via getConnection, binds parameters to one
 * prepared statement and closes resources in finally, so no state is shared between calls except
 * the logger. Lookups return transfer objects: null or an empty list when nothing matches or a SQL
 * error is logged. Writes report through ResultadoWS: the affected-row count in resultado, a
 * bundle message, and for insert the generated key in valor. Deletion is logical: it clears
 * activo, so getById stops seeing the row while getByEntity still returns it.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.ConfiguracionEmpleadoDAO;
import com.obvivia.facturable.nomina.to.ConfiguracionEmpleadoTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Methods are independent and can be called in any order: each takes a connection for the given
 * session, runs one statement and attempts to close the statement and connection before returning.
 */
public class ConfiguracionEmpleadoDAOImp extends AbstractDAO implements ConfiguracionEmpleadoDAO{
	private static final Logger log = LoggerFactory.getLogger(ConfiguracionEmpleadoDAOImp.class);

	@Override
	public ConfiguracionEmpleadoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionEmpleadoTO consulta = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracionEmpleado, idEmpleado, parametro, valor, activo ");
			// A bound id of 0 makes "0 IN (x,0)" true for every row, so 0 acts as a wildcard
			// returning whichever active row the database yields first; any other id matches only
			// that row, and inactive rows are never returned.
			sql.append("FROM tblConfiguracionEmpleado WHERE (?) IN (idConfiguracionEmpleado,0) AND activo=1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			// id is unboxed here, so a null id throws NullPointerException, which the SQLException
			// handler does not catch.
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// Only the first row is read; if none matches, or a SQLException is logged, the method
			// returns null.
			if(rs.next()) {
				consulta = new ConfiguracionEmpleadoTO();
				consulta.setIdConfiguracionEmpleado(rs.getInt("idConfiguracionEmpleado"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
		} catch(SQLException e) {
			log.error(e.getMessage()+" - " + pstmt,e);
		}finally{
			// Resources are closed in reverse order of opening; one that was never obtained is
			// skipped.
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - " + pstmt,e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<ConfiguracionEmpleadoTO> getByEntity(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionEmpleadoTO consulta = null;
		ArrayList<ConfiguracionEmpleadoTO> resultado = new ArrayList<ConfiguracionEmpleadoTO>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracionEmpleado, idEmpleado, parametro, valor, activo ");
			sql.append("FROM tblConfiguracionEmpleado ");
			// Same wildcard as getById on both ids: a missing id is bound as 0 and matches all
			// rows. Unlike getById there is no activo filter, so logically deleted rows are
			// included.
			sql.append("WHERE (?) IN (idConfiguracionEmpleado,0) AND (?) IN (idEmpleado,0) ");
			sql.append("AND parametro LIKE ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			// Example: idEmpleado=7 with the other fields null binds 0, 7 and "%%", returning
			// every setting of employee 7, active or not.
			pstmt.setInt(index++,(entity.getIdConfiguracionEmpleado()!= null)?entity.getIdConfiguracionEmpleado():0);
			pstmt.setInt(index++,(entity.getIdEmpleado()!= null)?entity.getIdEmpleado():0);
			// The value is wrapped in % so it matches as a substring; a null parameter becomes
			// "%%", which matches any non-null parametro.
			pstmt.setString(index++,(entity.getParametro()!= null)?"%"+entity.getParametro()+"%":"%%");
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			while(rs.next()) {
				consulta = new ConfiguracionEmpleadoTO();
				consulta.setIdConfiguracionEmpleado(rs.getInt("idConfiguracionEmpleado"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		} catch(SQLException e) {
			log.error(e.getMessage()+" - " + pstmt,e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - " + pstmt,e);
			}
		}
		// An empty list means either no match or a logged SQL error; callers cannot tell them
		// apart.
		return resultado;
	}

	@Override
	public ResultadoWS insert(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1; // Hay que inicializar en 1 por que es el primer parametro que va ligado a la consulta
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblConfiguracionEmpleado (idEmpleado, parametro, valor, activo) VALUES (?,?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// idEmpleado is unboxed; a null value throws NullPointerException, reported with the
			// NULL_POINTER_ERROR_GENERIC message and resultado 0.
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setString(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			// New rows are always created active, whatever getActivo holds.
			pstmt.setBoolean(parameterIndex++, true);
			
			log.info(pstmt.toString());
			
			// The row count and success message are set before the key is read, so a missing key
			// later replaces both with the error values even though the row was written.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The generated key is read as long and narrowed to int into valor, the id callers
				// need for a later update or delete.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw (new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC)));
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - " + pstmt,e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If getConnection failed, pstmt and conn are still null; the resulting exception
				// lands in the catch below and marks the result as failed.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultadoWS resultadoWS = new ResultadoWS();
			int parameterIndex = 1; // Hay que inicializar en 1 por que es el primer parametro que va ligado a la consulta
			try {
				StringBuilder sql = new StringBuilder();
				// Every column is overwritten, including activo, so the entity must carry the full
				// current state; passing activo=true reactivates a logically deleted row.
				sql.append("UPDATE tblConfiguracionEmpleado SET idEmpleado=?, parametro=?, valor=?, activo=? ");
				sql.append("WHERE idConfiguracionEmpleado=? ");
				conn = getConnection(session);
				pstmt = conn.prepareStatement(sql.toString());
				
				// Null Integer or Boolean fields throw on unboxing here and below, and are caught
				// by the generic Exception handler with resultado 0.
				pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
				pstmt.setString(parameterIndex++, entity.getParametro());
				pstmt.setString(parameterIndex++, entity.getValor());
				pstmt.setBoolean(parameterIndex++, entity.getActivo());
				pstmt.setInt(parameterIndex++, entity.getIdConfiguracionEmpleado());
				
				log.info(pstmt.toString());
				
				// resultado is the affected-row count, so 0 also means no row has this
				// idConfiguracionEmpleado.
				resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			} catch (SQLException e) {
				log.error(e.getMessage()+" - " + pstmt,e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					conn.close();
				} catch (Exception e) {
					log.error(e.getMessage(),e);
					resultadoWS.setResultado(0);
					resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
				}
			}
			
			return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor is fixed at 0 because this statement produces no key.
		resultadoWS.setValor(0);
		
		try {
			StringBuilder sql = new StringBuilder();
			// Logical delete: the row stays with activo=0, so getById no longer finds it while
			// getByEntity still does and update can restore it.
			sql.append("UPDATE tblConfiguracionEmpleado SET activo=0 WHERE idConfiguracionEmpleado=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, entity.getIdConfiguracionEmpleado());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
			
		} catch(SQLException e) {
			log.error(e.getMessage()+" - " + pstmt,e);
			// Only the message is set on failure; resultado is not assigned on this path.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage(),e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}	
		}
		
		return resultadoWS;
	}

}

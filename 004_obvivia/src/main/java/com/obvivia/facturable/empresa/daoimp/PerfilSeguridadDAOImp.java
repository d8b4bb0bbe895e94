/*
 * Reads and writes rows of tblPerfilSeguridad, each identified by a profile id and a module id and
 * holding a permisos string and an activo flag. Every method opens its own connection through the
 * inherited getConnection, binds parameters by position, logs the bound statement and closes its
 * resources in finally, so no connection is held between calls. Reads return transfer objects and
 * swallow SQL errors after logging them. Writes report through ResultadoWS: the affected row count
 * plus a bundle message, or 0 plus an error message. Deletion only clears activo, and both reads
 * filter on activo = 1, so deleted rows vanish from reads while update can still reach them.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.PerfilSeguridadDAO;
import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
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

public class PerfilSeguridadDAOImp extends FAdminAbstractDAO implements PerfilSeguridadDAO {
	
	private static Logger log = LoggerFactory.getLogger(PerfilSeguridadDAOImp.class);

	@Override
	public PerfilSeguridadTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// A row is identified by the profile and module pair, so a single id cannot select it;
		// callers use the three-argument overload below.
		throw new NotSupportedOperation("Metodo no Implementado");
	}
	
	/*
	 * @param idPerfil ID del perfil
	 * @param idModulo ID del modulo
	 * @param session 
	 */
	public PerfilSeguridadTO getById(Integer idPerfil, Integer idModulo, DBSessionTO session) {
		// Returns null both when no active row matches and when a SQLException occurs, because the
		// exception is logged and not rethrown. The activo column is selected but never copied
		// into the result.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PerfilSeguridadTO consulta = null;
		
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT idPerfil, idModulo, permisos, activo ");
			strSQL.append("from tblPerfilSeguridad ");
			strSQL.append("where idPerfil = ? and idModulo = ? and activo = 1 ");
						
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Both ids are unboxed here, so a null id throws NullPointerException, which this
			// method does not catch; the finally block still closes the connection before it
			// propagates.
			pstmt.setInt(index++, idPerfil);
			pstmt.setInt(index++, idModulo);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read; any further active rows for the same pair are
			// ignored.
			if(rs.next()) {
				consulta = new PerfilSeguridadTO();
				consulta.setIdPerfil ( rs.getInt     ( "idPerfil"   ) );
				consulta.setIdModulo ( rs.getInt     ( "idModulo" ) );
				consulta.setPermisos ( rs.getString  ( "permisos"   ) );
			}
		
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);			
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return consulta;
	}

	@Override
	public ArrayList<PerfilSeguridadTO> getByEntity(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PerfilSeguridadTO consulta = null;
		// Stays null if the connection or the query fails, so callers can receive null on error
		// and an empty list when nothing matches.
		ArrayList<PerfilSeguridadTO> resultado = null;
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT idPerfil, idModulo, permisos, activo ");
			strSQL.append("from tblPerfilSeguridad ");
			// a parameter of 0 matches any value of the column
			strSQL.append("where (?) IN (idPerfil,0) and (?) IN (idModulo,0) and activo = 1 ");
						
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			
			// A null or non-positive id is bound as 0, the wildcard. Example: idPerfil 5 and
			// idModulo null bind 5 and 0, returning every active row of profile 5 across all
			// modules. A null entity throws NullPointerException here.
			pstmt.setInt(index++, (entity.getIdPerfil()!=null && entity.getIdPerfil()>0)?entity.getIdPerfil():0);
			pstmt.setInt(index++, (entity.getIdModulo()!=null && entity.getIdModulo()>0)?entity.getIdModulo():0);
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery ();
			
			// The list is created only after the query succeeds, which is what separates the empty
			// result from the null error result.
			resultado = new ArrayList<PerfilSeguridadTO>();
			
			while(rs.next()) {
				consulta = new PerfilSeguridadTO();
				consulta.setIdPerfil ( rs.getInt     ( "idPerfil"   ) );
				consulta.setIdModulo ( rs.getInt     ( "idModulo" ) );
				consulta.setPermisos ( rs.getString  ( "permisos"   ) );
				
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(PerfilSeguridadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("INSERT INTO tblPerfilSeguridad ");
			strSQL.append("(idPerfil, idModulo, permisos, activo) ");
			strSQL.append("VALUES (?,?,?,?) ");
			
			conn = getConnection();
			// Generated keys are requested so that the new row's key can be read back after
			// executeUpdate.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// A null id or entity throws NullPointerException here, which is caught below and
			// reported with the null-pointer message.
			pstmt.setInt(parameterIndex++, 	entity.getIdPerfil());
			pstmt.setInt(parameterIndex++, 	entity.getIdModulo());
			pstmt.setString(parameterIndex++, 	entity.getPermisos());
			// New rows are always stored as active, so they show up in both reads at once.
			pstmt.setBoolean(parameterIndex++, true);
			
			log.info ( pstmt.toString ());
			
			// The row count is stored before the generated key is read. If the key is missing, the
			// row count is kept and no valor is set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys ();
			if (rs.next ()){
				// The key is read as a long and narrowed to int for ResultadoWS.
				resultadoWS.setValor ((int)rs.getLong (1));
			}else{
				log.info(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			
			// This also overwrites a row count already set by executeUpdate, so an error while
			// reading the generated key reports 0 even though the row was inserted.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			
		}finally{
			try {
				// If the statement or connection was never created, these calls throw and the
				// handler below replaces any earlier message with the insert-error message.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
				
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Only permisos changes. There is no activo filter, so logically deleted rows are
			// updated too.
			strSQL.append("UPDATE tblPerfilSeguridad SET permisos=? ");
			strSQL.append("WHERE idPerfil = ? AND idModulo = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(parameterIndex++, entity.getPermisos());
			pstmt.setInt(parameterIndex++, 	entity.getIdPerfil());
			pstmt.setInt(parameterIndex++, 	entity.getIdModulo());
			log.info(pstmt.toString());
			
			// A pair with no row yields 0 here but still gets the success message; callers must
			// check the count to tell the difference.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			
		} catch (Exception e) {
			log.error(e.getMessage());
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
				
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/*
	 * Logical delete: marks the record as inactive.
	 */
	@Override
	public ResultadoWS delete(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Rows are marked inactive, not removed, so the reads stop returning them.
			strSQL.append("UPDATE tblPerfilSeguridad SET activo=0 ");
			strSQL.append("WHERE idPerfil = ? AND idModulo = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, 	entity.getIdPerfil());
			pstmt.setInt(parameterIndex++, 	entity.getIdModulo());
			log.info(pstmt.toString());
			
			// The count is the number of rows the database reports for the pair; 0 means no such
			// pair and still carries the success message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
				
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}

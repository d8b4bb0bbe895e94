/*
 * Reads and writes permission rows in tblPermiso, together with menu and module lookups, over JDBC
 * on a connection obtained per call from getConnection(session). Each method builds its SQL, binds
 * fields of a PermisoTO or plain ids as int parameters, logs the statement, runs it and closes the
 * statement and connection in finally. Queries copy each row into a new PermisoTO and return the
 * list. Writes report back through an affected-row count or a ResultadoWS holding that count and a
 * message. SQLExceptions are logged and turned into a null list or an error message rather than
 * thrown to the caller.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.PermisoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermisoDAOImp extends AbstractDAO implements PermisoDAO {
	
	private static final Logger log = LoggerFactory.getLogger(PermisoDAOImp.class);

	/**
	 * Each filter has the form (?) IN (column, 0), which is true when the bound value equals the
	 * column or is itself 0, so 0 works as a wildcard. For example, idPermiso=0, idTipoUsuario=3,
	 * idModulo=0 returns every permission of user type 3 across all modules, and all three set to
	 * 0 returns the whole table.
	 */
	@Override
	public ArrayList<PermisoTO> getPermisosById(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PermisoTO> permisos = null;
		
		try{

			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("SELECT IdPermiso, IdTipoUsuario, mo.IdModulo, Consultar, Agregar, Modificar, Eliminar FROM tblPermiso pe ")
		    		.append("INNER JOIN tblModulo mo ON mo.IdModulo = pe.IdModulo ")
		    		.append("WHERE (?) IN (IdPermiso,0) ")
		    		.append("AND (?) IN (IdTipoUsuario,0) ")
		    		.append("AND (?) IN (pe.IdModulo, 0) ");
		    // Each method opens its own connection from the session and closes it before
		    // returning, so no connection is held between calls.
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, permiso.getidPermiso());
			pstmt.setInt(2, permiso.getidTipoUsuario());
			pstmt.setInt(3, permiso.getidModulo());
			
			// The same statement text is logged again on failure, so the failing query can be
			// matched to this entry.
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure before this point
			// returns null, while a failure during the loop returns the rows already read.
			permisos = new ArrayList<PermisoTO>();
			while(rs.next()){
				PermisoTO permisoConsulta = new PermisoTO();
				// JDBC matches column labels without regard to case, so idPermiso finds the
				// selected IdPermiso. The join exposes IdModulo through the mo alias.
				permisoConsulta.setidPermiso(rs.getInt("idPermiso"));
				permisoConsulta.setidTipoUsuario(rs.getInt("idTipoUsuario"));
				permisoConsulta.setidModulo(rs.getInt("idModulo"));
				// The four permission flags are kept as ints exactly as stored; the module name
				// and parameter are not selected here and stay unset.
				permisoConsulta.setconsultar(rs.getInt("Consultar"));
				permisoConsulta.setagregar(rs.getInt("Agregar"));
				permisoConsulta.setmodificar(rs.getInt("Modificar"));
				permisoConsulta.seteliminar(rs.getInt("Eliminar"));
				permisos.add(permisoConsulta);
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally{
			// closeResources from AbstractDAO releases the result set, statement and connection on
			// both the success and the error path.
			closeResources(rs,pstmt,conn);
		}

		return permisos;	
	}

	/**
	 * Unlike getPermisosById, this is an exact match on the user type, with no 0 wildcard. The
	 * join adds the module name and Parametro, and ordering by Modulo returns the list sorted by
	 * module name. A type with no permission rows gives an empty list.
	 */
	@Override
	public ArrayList<PermisoTO> getPermisosByTipoUsuario(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PermisoTO> permisos = null;
		
		try{
			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("SELECT IdPermiso, IdTipoUsuario, tm.IdModulo, Modulo, Parametro, Consultar, Agregar, Modificar, Eliminar ")
		    		.append("FROM tblModulo tm INNER JOIN tblPermiso tp ON tp.IdModulo=tm.IdModulo ")
		    		.append("WHERE IdTipoUsuario = ? ")
		    		.append("ORDER BY Modulo ");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, permiso.getidTipoUsuario());
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			permisos = new ArrayList<PermisoTO>();
			while(rs.next()){
				PermisoTO permisoConsulta = new PermisoTO();
				permisoConsulta.setidPermiso(rs.getInt("idPermiso"));
				permisoConsulta.setidTipoUsuario(rs.getInt("idTipoUsuario"));
				permisoConsulta.setidModulo(rs.getInt("idModulo"));
				permisoConsulta.setmodulo(rs.getString("Modulo"));
				permisoConsulta.setparametro(rs.getString("Parametro"));
				permisoConsulta.setconsultar(rs.getInt("Consultar"));
				permisoConsulta.setagregar(rs.getInt("Agregar"));
				permisoConsulta.setmodificar(rs.getInt("Modificar"));
				permisoConsulta.seteliminar(rs.getInt("Eliminar"));
				permisos.add(permisoConsulta);
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally{
			closeResources(rs,pstmt,conn);
		}

		return permisos;	
	}

	/**
	 * Returns only active menus (Activo = 1) directly under the given parent for the given user
	 * type, in OrdenMenu order. Each result fills only IdMenu, Menu and Padre.
	 */
	@Override
	public ArrayList<PermisoTO> getMenusByPadre(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PermisoTO> permisos = null;
			
		try{
			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("SELECT IdMenu, Menu, Padre ")
		    		.append("FROM tblMenu ")
		    		.append("WHERE Activo = 1 ")
		    		.append("AND Padre = ? ")
		    		.append("AND IdTipoUsuario = ? ")
		    		.append("ORDER BY OrdenMenu");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, permiso.getpadre());
			pstmt.setInt(2, permiso.getidTipoUsuario());
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			permisos = new ArrayList<PermisoTO>();
			while(rs.next()){
				PermisoTO permisoConsulta = new PermisoTO();
				permisoConsulta.setidMenu(rs.getInt("IdMenu"));
				permisoConsulta.setmenu(rs.getString("Menu"));
				permisoConsulta.setpadre(rs.getInt("Padre"));
				permisos.add(permisoConsulta);
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally{
			// Resources are closed by hand here. The null and isClosed check is there because the
			// result set is unassigned if the query failed before executing.
			try{
				if(rs != null && !rs.isClosed())
					rs.close();
				pstmt.close();
				conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}

		return permisos;	
	}

	/**
	 * Returns the active modules of one menu for one user type, in OrdenModulo order. Only Modulo
	 * and Parametro are filled in each element.
	 */
	@Override
	public ArrayList<PermisoTO> getModulosByMenu(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PermisoTO> modulos = null;
			
		try{
			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("SELECT Modulo, Parametro ")
				.append("FROM tblModulo ")
				.append("WHERE Activo = 1 ")
				.append("AND idMenu = ? ")
				.append("AND IdTipoUsuario = ? ")
				.append("ORDER BY OrdenModulo");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, permiso.getidMenu());
			pstmt.setInt(2, permiso.getidTipoUsuario());
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			modulos = new ArrayList<PermisoTO>();
			while(rs.next()){
				PermisoTO permisoConsulta = new PermisoTO();
				permisoConsulta.setmodulo(rs.getString("Modulo"));
				permisoConsulta.setparametro(rs.getString("Parametro"));
				modulos.add(permisoConsulta);
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally{
			closeResources(rs,pstmt,conn);
		}

		return modulos;	
	}

	/**
	 * Returns the count from executeUpdate, which is 1 when this single-row insert succeeds and
	 * stays 0 when the statement fails before executing.
	 */
	@Override
	public Integer insertPermiso(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer valor = 0;
		// The index advances after each bind, so the order of the setInt calls must follow the
		// column order in the INSERT list.
		Integer parameterIndex = 1;
		
		try{
			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("INSERT INTO tblPermiso (IdPermiso, IdModulo, Consultar, Agregar, Modificar, Eliminar )")
		         .append("VALUES (?,?,?,?,?,?) ");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
		    pstmt.setInt(parameterIndex++, permiso.getidPermiso());
		    pstmt.setInt(parameterIndex++, permiso.getidModulo());
		    pstmt.setInt(parameterIndex++, permiso.getconsultar());
		    pstmt.setInt(parameterIndex++, permiso.getagregar());
		    pstmt.setInt(parameterIndex++, permiso.getmodificar());
		    pstmt.setInt(parameterIndex++, permiso.geteliminar());
		    
		    log.info(pstmt.toString());
		    
		    valor=pstmt.executeUpdate();
		    
		    /*Retrieve the auto generated key(s)*/
		    rs= pstmt.getGeneratedKeys();
		    if(rs.next()) {
				// The key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
		    } else {
		    	log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		        throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
		    }		
		}catch(SQLException e){
			log.error(e.getMessage() + " - "+ pstmt.toString(),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
			try{
				pstmt.close();
				conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - "+ pstmt.toString(),e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return valor;
	}

	/**
	 * Only idModulo is in the WHERE clause, so every permission row of that module is rewritten
	 * whatever its user type. For example, a module with permission rows for three user types
	 * yields a resultado of 3.
	 */
	@Override
	public ResultadoWS updatePermiso(PermisoTO permiso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder();
		    strSQL.append("UPDATE tblPermiso SET Consultar=?, Agregar=?, Modificar=?, Eliminar=? ")
				.append("WHERE idModulo=?");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, permiso.getconsultar());
			pstmt.setInt(2, permiso.getagregar());
			pstmt.setInt(3, permiso.getmodificar());
			pstmt.setInt(4, permiso.geteliminar());
			pstmt.setInt(5, permiso.getidModulo());
			
			log.info(pstmt.toString());

			// The success message is set only after executeUpdate returns. On an SQLException it
			// is replaced by the error text in the catch.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
		}catch(SQLException e){
			log.error(e.getMessage() + " - "+ pstmt.toString(),e);
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		}finally{
			try{
				pstmt.close();
				conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - "+ pstmt.toString(),e);
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS deletePermiso(Integer idTipoUsuario, Integer idModulo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try{
			StringBuilder strSQL = new StringBuilder();
		    // The delete is filtered by idModulo and by the user type of that module; 0 matches
		    // every module (TipoUsuarioBLImp) or every type (ModuloBLImp.deleteModulo).
		    strSQL.append("DELETE FROM tblPermiso WHERE (?) IN (idModulo,0) AND idModulo IN (SELECT IdModulo FROM tblModulo WHERE (?) IN (IdTipoUsuario,0))");
		    conn = getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
			// Parameters are bound opposite to the signature order: idModulo fills the first
			// placeholder and idTipoUsuario the second. For example, idTipoUsuario=2 with
			// idModulo=0 deletes the permissions of every module whose tblModulo row has
			// IdTipoUsuario 2.
			pstmt.setInt(1, idModulo);
			pstmt.setInt(2, idTipoUsuario);
			
			log.info(pstmt.toString());

			// resultado holds the number of deleted rows, which is 0 when nothing matched. The
			// message is still the generic success text in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				pstmt.close();
				conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
				// A failure while closing overwrites any earlier message with this fixed error
				// text, even after a successful delete.
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
			}
		}

		return resultadoWS;
	}
}

package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO para consultar los roles y permisos de los usuarios
 */
public class UsuarioRolesPermisosDAOImp extends AbstractDAO{	
	private static final Logger log = LoggerFactory.getLogger(UsuarioRolesPermisosDAOImp.class);
	
	/**
	 * Método que sirve para obtener los roles activos para un usuario específico
	 * 
	 * @param usuarioId el id de usuario para el cual se quieren consultar los roles
	 * @param session los datos para conectarse a la base de datos
	 * 
	 * @return nombres de los roles activos del usuario
	 */
	public Set<String> getRolesUsuario(int usuarioId, DBSessionTO session){
		// LinkedHashSet keeps the order the rows come back in and drops duplicate role names.
		Set<String> resultado=new LinkedHashSet<String>();
		Connection conn				= null;
		PreparedStatement pstmt		= null;
		ResultSet rs				= null;
		try{			
			//Cadena SQL a ejecutar
			StringBuilder strSQL= new StringBuilder();
			
			strSQL.append("SELECT r.nombre ");
			strSQL.append("FROM roles r, roles_usuario ru ");
			strSQL.append("WHERE r.id=ru.rol_id ");
			strSQL.append("AND ru.usuario_id=? AND r.activo=true ");
			
			conn = getConnection(session); 
			pstmt= conn.prepareStatement(strSQL.toString());
			int parameterIndex=1;
			pstmt.setInt(parameterIndex++, usuarioId);
			
			log.info(pstmt.toString());
			rs= pstmt.executeQuery();
			
			while(rs.next()){	
				resultado.add(rs.getString("nombre"));
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			// Closes in reverse order of opening; a failure closing rs skips closing pstmt and
			// conn, since all three share one try.
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}			
		}
		return resultado;
	}

	/**
	 * Método que sirve para obtener los roles activos de todos los usuarios
	 * 
	 * @param session los datos para conectarse a la base de datos
	 * 
	 * @return mapa de usuario_id -> roles[]
	 */
	public Map<Integer, Set<String>> getRolesUsuario(DBSessionTO session){
		// The HashMap gives no order over users, while each user's set keeps row order.
		Map<Integer, Set<String>> resultado=new HashMap<Integer, Set<String>>();
		Connection conn				= null;
		PreparedStatement pstmt		= null;
		ResultSet rs				= null;
		try{			
			//Cadena SQL a ejecutar
			StringBuilder strSQL= new StringBuilder();			
			strSQL.append("SELECT ru.usuario_id,r.nombre ");
			strSQL.append("FROM roles r, roles_usuario ru ");
			strSQL.append("WHERE r.id=ru.rol_id ");
			strSQL.append("AND r.activo=true ");
			
			conn = getConnection(session); 
			pstmt= conn.prepareStatement(strSQL.toString());
			
			log.info(pstmt.toString());
			rs= pstmt.executeQuery();			
			while(rs.next()){
				int usuarioId = rs.getInt("usuario_id");
				// Creates the set on the first row seen for each user; users with no active roles
				// never appear as keys in the map.
				if(!resultado.containsKey(usuarioId)){
					resultado.put(usuarioId, new LinkedHashSet<String>());
				}
				resultado.get(usuarioId).add(rs.getString("nombre"));
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}			
		}
		return resultado;
	}

	/**
	 * Método que sirve para obtener los permisos para un rol específico
	 * 
	 * @param rol rol para el cual se quieren consultar los permisos
	 * @param session los datos para conectarse a la base de datos
	 * 
	 * @return permisos del rol
	 */
	public Set<String> getPermisosRol(String rol, DBSessionTO session){
		Set<String> resultado=new LinkedHashSet<String>();
		Connection conn				= null;
		PreparedStatement pstmt		= null;
		ResultSet rs				= null;
		try{	
			//Cadena SQL a ejecutar
			StringBuilder strSQL= new StringBuilder();
			
			// A role that is inactive or unknown yields an empty set, the same as a role without
			// permissions.
			strSQL.append("SELECT permiso FROM permisos_rol p,roles r WHERE p.rol_id=r.id and r.nombre = ? and r.activo=true ");
			
			conn = getConnection(session); 
			pstmt= conn.prepareStatement(strSQL.toString());
			int parameterIndex=1;
			pstmt.setString(parameterIndex++, rol);
			
			log.info(pstmt.toString());
			rs= pstmt.executeQuery();			
			while(rs.next()){
				resultado.add(rs.getString("permiso"));
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}			
		}
		return resultado;
	}

	/**
	 * Método que sirve para obtener los permisos de una lista de roles
	 * 
	 * @param roles roles para los cuales se quieren consultar los permisos
	 * @param session los datos para conectarse a la base de datos
	 * 
	 * @return permisos de los roles
	 */
	public Set<String> getPermisosRol(List<String> roles, DBSessionTO session){
		Set<String> resultado=new LinkedHashSet<String>();
		// An empty or null list returns an empty set without touching the database; an empty "( )"
		// clause would be invalid SQL.
		if(roles==null || roles.size()==0){
			return resultado;
		}
		
		Connection conn				= null;
		PreparedStatement pstmt		= null;
		ResultSet rs				= null;
		
		try{	
			//Cadena SQL a ejecutar
			StringBuilder strSQL= new StringBuilder();
			strSQL.append("SELECT permiso FROM permisos_rol p,roles r WHERE p.rol_id=r.id AND r.activo=true AND (");
			// Builds one "?" placeholder per role, so the number of placeholders always equals
			// roles.size() and the binding loop below must walk the list in the same order.
			for(String rol:roles){
				strSQL.append(" r.nombre = ? OR ");	
			}
			// quita el último "OR "
			strSQL.setLength(strSQL.length()-3);
			strSQL.append(" ) ");
			
			conn = getConnection(session); 
			pstmt= conn.prepareStatement(strSQL.toString());
			int parameterIndex=1;
			for(String rol:roles){
				pstmt.setString(parameterIndex++, rol);	
			}			
			
			log.info(pstmt.toString());
			rs= pstmt.executeQuery();			
			while(rs.next()){
				// Duplicate permissions shared by several roles collapse into one entry.
				resultado.add(rs.getString("permiso"));
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}			
		}
		return resultado;
	}	
}

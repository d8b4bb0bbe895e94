/*
 * Holds the connection parameters for one client (server, context, client folder, and the database
 * address, name, user and password) and turns them into a DBSessionTO. The two getDBSession
 * overloads copy the same fields, and the one taking idEmpresa also sets that value on the
 * session. idParametrosConexion and idTipoUsuario are kept alongside but are never copied into a
 * session.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.Serializable;

public class ParametrosConexionTO implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer idParametrosConexion;
	private String servidor;
	private String contexto;
	/**
	 * getDBSession passes this value to setFolderRemoto, so the session holds it under a different
	 * name than it has here.
	 */
	private String folderCliente;
	private String dbDireccion;
	private String dbNombre;
	private String dbUsuario;
	private String dbPassword;
	private Integer idCliente;
	/**
	 * Only stored here and printed by toString; neither getDBSession overload hands it to the
	 * session.
	 */
	private Integer idTipoUsuario;

	/**
	 * Builds a new DBSessionTO on every call from the current field values, so a later setter call
	 * here does not reach a session already returned. Null fields are passed on as null, and
	 * idEmpresa is not set by this overload.
	 */
	public DBSessionTO getDBSession()
	{
		DBSessionTO dbs = new DBSessionTO();
		dbs.setServidor(this.servidor);
		dbs.setContexto(this.contexto);
		dbs.setFolderRemoto(this.folderCliente);
		dbs.setDbDireccion(this.dbDireccion);
		dbs.setDbNombre(this.dbNombre);
		dbs.setDbUsuario(this.dbUsuario);
		dbs.setDbPassword(this.dbPassword);
		dbs.setidCliente(this.idCliente);
		return dbs;
	}

	/**
	 * Repeats the no-argument copy and then adds idEmpresa. If a field is added to the session
	 * copy, both overloads must be edited together, or their sessions will differ in more than the
	 * company id.
	 */
	public DBSessionTO getDBSession(Integer idEmpresa)
	{
		DBSessionTO dbs = new DBSessionTO();
		dbs.setServidor(this.servidor);
		dbs.setContexto(this.contexto);
		dbs.setFolderRemoto(this.folderCliente);
		dbs.setDbDireccion(this.dbDireccion);
		dbs.setDbNombre(this.dbNombre);
		dbs.setDbUsuario(this.dbUsuario);
		dbs.setDbPassword(this.dbPassword);
		dbs.setidCliente(this.idCliente);
		dbs.setIdEmpresa(idEmpresa);
		return dbs;
	}

	public Integer getIdParametrosConexion()
	{
		return idParametrosConexion;
	}

	public void setIdParametrosConexion(Integer idParametrosConexion)
	{
		this.idParametrosConexion = idParametrosConexion;
	}

	public Integer getidCliente()
	{
		return idCliente;
	}

	public void setidCliente(Integer idCliente)
	{
		this.idCliente = idCliente;
	}

	public void setServidor(String servidor)
	{
		this.servidor = servidor;
	}

	public String getServidor()
	{
		return this.servidor;
	}

	public void setContexto(String contexto)
	{
		this.contexto = contexto;
	}

	public String getContexto()
	{
		return this.contexto;
	}

	public void setFolderCliente(String folderCliente)
	{
		this.folderCliente = folderCliente;
	}

	public String getFolderCliente()
	{
		return this.folderCliente;
	}

	public void setDbDireccion(String direccion)
	{
		this.dbDireccion = direccion;
	}

	public String getDbDireccion()
	{
		return this.dbDireccion;
	}

	public void setDbNombre(String nombre)
	{
		this.dbNombre = nombre;
	}

	public String getDbNombre()
	{
		return this.dbNombre;
	}

	public void setDbUsuario(String usuario)
	{
		this.dbUsuario = usuario;
	}

	public String getDbUsuario()
	{
		return this.dbUsuario;
	}

	public void setDbPassword(String password)
	{
		this.dbPassword = password;
	}

	public String getDbPassword()
	{
		return this.dbPassword;
	}

	public Integer getidTipoUsuario()
	{
		return idTipoUsuario;
	}

	public void setidTipoUsuario(Integer idTipoUsuario)
	{
		this.idTipoUsuario = idTipoUsuario;
	}

	@Override
	public String toString()
	{
		return "ParametrosConexionTO [idParametrosConexion=" + idParametrosConexion + ", servidor=" + servidor
				+ ", contexto=" + contexto + ", folderCliente=" + folderCliente + ", dbDireccion=" + dbDireccion
				+ ", dbNombre=" + dbNombre + ", dbUsuario=" + dbUsuario + ", dbPassword=" + dbPassword + ", idCliente="
				+ idCliente + ", idTipoUsuario=" + idTipoUsuario + "]";
	}
	
	
}

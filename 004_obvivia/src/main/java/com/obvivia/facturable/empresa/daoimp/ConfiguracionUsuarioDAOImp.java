/*
 * Stores and reads per-user settings in tblConfiguracionUsuario, keyed by the parameter's config
 * string plus the user id. Each method builds its SQL, takes a connection from the session through
 * the inherited getConnection, and hands AbstractDAO a lambda that binds the placeholders. Both
 * read methods share getBinder to map rows, and they see only rows with activo = 1. Update and
 * delete match on parametro and idUsuario alone, so they also reach inactive rows.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ConfiguracionUsuarioDAOImp extends AbstractDAO {
	
	
	/**
	 * The enum is bound through getConfig(), the same string that fromValue turns back into the
	 * enum when a row is read.
	 */
	public ConfiguracionUsuarioTO getConfiguracion(ConfiguracionUsuario parametro, int usuarioId, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append( "SELECT  id, parametro, valor, idTipoCaptura, opciones, idModulo, interno, label " );
		strSQL.append( "FROM tblConfiguracionUsuario WHERE parametro = ? " );
		strSQL.append( "AND idUsuario = ? AND activo = 1" );		
		
		return get(strSQL.toString(), getConnection(session), 
				pstmt -> { pstmt.setString(1, parametro.getConfig()); 
					       pstmt.setInt(2, usuarioId); }, getBinder() );
	}
	
	/**
	 * Convierte un registro de tblConfiguracionUsuario en un {@link ConfiguracionUsuarioTO}.
	 */
	private QueryBinder<ConfiguracionUsuarioTO> getBinder(){
		
		// The SELECT lists have no idUsuario column, so objects built here keep the default user
		// id. Callers must set it before passing them to update or delete.
		return rs -> { 
						ConfiguracionUsuarioTO configuracion = new ConfiguracionUsuarioTO();
						configuracion.setIdConfiguracion( rs.getInt("id") );
						configuracion.setParametro(ConfiguracionUsuario.fromValue( rs.getString("parametro") ) );
						configuracion.setValor(rs.getString("valor"));
						configuracion.setOpciones(rs.getString("opciones"));
						configuracion.setIdModulo(rs.getInt("idModulo"));
						// idTipoCaptura is stored as an int; fromInt maps it back to the enum that
						// insert writes through getTipo().
						configuracion.setTipoCaptura(TipoCapturaInformacion.fromInt(rs.getInt("idTipoCaptura")));
						configuracion.setInterno(rs.getBoolean("interno"));
						configuracion.setLabel(rs.getString("label"));
		return configuracion; };
	}
	
	/**
	 * Returns every active setting of the user, each row mapped by the same binder as the single
	 * lookup.
	 */
	public List<ConfiguracionUsuarioTO> getConfiguraciones(int usuarioId, DBSessionTO session ) {
		
		StringBuilder strSQL = new StringBuilder();
		 
		strSQL.append( "SELECT id, parametro, valor, idTipoCaptura, opciones, idModulo, interno, label " );
		strSQL.append( "FROM tblConfiguracionUsuario WHERE idUsuario = ? AND activo = 1" );
		
		return getList(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, usuarioId), getBinder() );		
	}	
	
	public ResultadoWS insertConfiguracion( ConfiguracionUsuarioTO configuracion, DBSessionTO session ) {

		StringBuilder strSQL = new StringBuilder();

		strSQL.append( "INSERT INTO tblConfiguracionUsuario " );
		strSQL.append( "(parametro, valor, idUsuario, idTipoCaptura, opciones, " );
		strSQL.append( "idModulo, interno, label, activo) " );
		// activo is written as the literal 1, so there are eight placeholders, not nine.
		strSQL.append( "VALUES (?,?,?,?,?,?,?,?,1) " );

		return insert(strSQL.toString(), getConnection(session), 
				pstmt -> { int parameterIndex = 1;		
		
				// The index runs from 1 to 8 in the column order above; a null parametro or
				// tipoCaptura throws NullPointerException here.
				pstmt.setString( parameterIndex++, configuracion.getParametro().getConfig() );
				pstmt.setString( parameterIndex++, configuracion.getValor() );
				pstmt.setInt( parameterIndex++, configuracion.getIdUsuario());
				pstmt.setInt( parameterIndex++, configuracion.getTipoCaptura().getTipo() );
				pstmt.setString( parameterIndex++, configuracion.getOpciones() );
				pstmt.setInt(parameterIndex++, configuracion.getIdModulo() );
				pstmt.setBoolean( parameterIndex++, configuracion.isInterno() );
				// The last parameter uses the index without incrementing it, since no placeholder
				// follows.
				pstmt.setString(parameterIndex, configuracion.getLabel() );});
	}	
	
	public ResultadoWS updateConfiguracion( ConfiguracionUsuarioTO configuracion, DBSessionTO session ) {

		StringBuilder strSQL = new StringBuilder();

		strSQL.append("UPDATE tblConfiguracionUsuario ");
		strSQL.append("SET valor = ? ");
		// Only valor changes; tipo, opciones, label and the other columns keep their stored
		// values.
		strSQL.append(" WHERE parametro = ? ");
		strSQL.append("AND idUsuario = ?");
		
		return update( strSQL.toString(), getConnection(session), 
				pstmt -> { pstmt.setString( 1, configuracion.getValor() );
						   pstmt.setString( 2, configuracion.getParametro().getConfig() );
						   pstmt.setInt( 3, configuracion.getIdUsuario() ); } );
	}

	public ResultadoWS deleteConfiguracion(ConfiguracionUsuarioTO configuracion, DBSessionTO session ) {

		// Removes the matching rows outright instead of clearing activo, and runs through the same
		// update helper.
		String sql = "DELETE FROM tblConfiguracionUsuario where parametro = ? and idUsuario = ?";
		
		return update(sql, getConnection(session), 
				pstmt -> { pstmt.setString(1, configuracion.getParametro().getConfig());
						   pstmt.setInt(2, configuracion.getIdUsuario()); } );
	}
}

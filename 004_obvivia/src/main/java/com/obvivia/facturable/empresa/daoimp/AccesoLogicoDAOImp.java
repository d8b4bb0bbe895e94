/*
 * Reads, inserts and deletes rows of accesos_logicos, each linking a user id, an
 * EntidadAccesoLogico type and an entity id. Each method builds its SQL and hands AbstractDAO
 * helpers a lambda that binds the placeholders in order; reads also pass a lambda that turns a row
 * into a value.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.to.AccesoLogico;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class AccesoLogicoDAOImp extends AbstractDAO{

	private static final String SELECT = "SELECT usuario_id,tipo,entidad_id ";
	
	/**
	 * Returns the entidad_id of every row for this user and the type's numeric id, or an empty
	 * list when none match.
	 */
	public List<Integer> getByUsuario(int usuarioId, EntidadAccesoLogico tipo, DBSessionTO session) {
		String strSQL =  SELECT +
						"FROM accesos_logicos "+
						"WHERE usuario_id=? AND tipo=?  ";
		return getList(strSQL, getConnection(session), pstmt ->{
			pstmt.setInt(1, usuarioId);
			pstmt.setInt(2, tipo.getId());
		}, rs ->{
			try {
				return rs.getInt("entidad_id");
			}catch(Throwable e){throw rethrow(e);}
		});
	}
	
	public ResultadoWS insert(AccesoLogico to, DBSessionTO session) {
		String strSQL = "INSERT INTO accesos_logicos (usuario_id,tipo,entidad_id) VALUES (?,?,?) ";
		QueryParametrizer parametrizer = pstmt ->{
			pstmt.setInt(1, to.getUsuarioId());
			pstmt.setInt(2, to.getTipo().getId());
			pstmt.setInt(3, to.getEntidadId());
		};
		return insertSinId(strSQL, getConnection(session), parametrizer);
	}
	
	/**
	 * Removes every row for the user and type at once, whatever its entidad_id.
	 */
	public ResultadoWS delete(int usuarioId, EntidadAccesoLogico tipo, DBSessionTO session) {
		 String strSQL = "DELETE FROM accesos_logicos WHERE usuario_id =? AND tipo=? ";
		 QueryParametrizer parametrizer = pstmt ->{
			 pstmt.setInt(1, usuarioId);
			 pstmt.setInt(2, tipo.getId());
		 };
		 
		 return update(strSQL, getConnection(session), parametrizer);
	}
	
	/**
	 * Maps a full row, with the columns named in SELECT, to an AccesoLogico, turning the stored
	 * type number back into the enum through fromInt.
	 */
	private QueryBinder<AccesoLogico> getBinder(){
		return rs->{
			try {
				AccesoLogico consulta = new AccesoLogico();
				consulta.setUsuarioId(rs.getInt("usuario_id"));
				consulta.setTipo(EntidadAccesoLogico.fromInt(rs.getInt("tipo")));
				consulta.setEntidadId(rs.getInt("entidad_id"));
				return consulta;
			}catch (Throwable e) {throw rethrow(e);}
		};
	}
	
	/**
	 * Throws any Throwable unchanged, checked ones included, because the cast to T is erased at
	 * runtime; this is how the row lambdas pass a SQLException out without declaring it. The
	 * RuntimeException return type only lets callers write throw rethrow(e), since the method
	 * never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
		throw (T) thrown;
	}
}

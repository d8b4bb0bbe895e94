/*
 * Reads and writes client types in tblTipoCliente, with every query limited to the session's
 * company, and walks their parent-child tree through idPadre. All reads map rows with the shared
 * getBinder mapper, so every SELECT here lists the same six columns. A padreId of zero or less
 * means no parent: insert and update store NULL, and reading a NULL back through getInt yields 0
 * again. delete only clears activo, and of the reads only getTipoClientesBySearch filters on it.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class TipoClienteDAOImp extends AbstractDAO {
	
	/**
	 * Builds the filter only from the criteria that are set: a null nombre or clave and a padreId
	 * or listaPrecioId of zero or less are ignored. The leading (?) IN (id, 0) matches any id when
	 * tipo.getId() is 0 and exactly that id otherwise.
	 */
	public List<TipoClienteTO> getTipoClientesBySearch(TipoClienteTO tipo,DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder()
			.append("SELECT id, nombre, idPadre, activo, clave,lista_precio_id FROM tblTipoCliente WHERE (?) IN (id, 0) AND Activo = 1 ");
		if(tipo.getNombre() != null)
			strSQL.append("AND nombre LIKE (?) ");
		if(tipo.getClave() != null)
			strSQL.append("AND clave LIKE (?) ");
		if(tipo.getPadreId() > 0)
			strSQL.append("AND idPadre=? ");
		
		if(tipo.getListaPrecioId() > 0)
			strSQL.append("AND lista_precio_id=? ");
		
		strSQL.append("AND IdEmpresa = ? ");
	
		// Binds in the same conditional order the clauses were appended. For nombre "may" and
		// padreId 3 the values are id, "%may%", 3 and the company.
		QueryParametrizer parametrizer = pstmt -> {			
			int idx = 1;
			pstmt.setLong(idx++, tipo.getId());
			if(tipo.getNombre() != null)
				pstmt.setString(idx++, "%"+tipo.getNombre() + "%");

			if(tipo.getClave() != null)
				pstmt.setString(idx++, "%"+tipo.getClave() + "%");
			if(tipo.getPadreId() > 0)
				pstmt.setInt(idx++, tipo.getPadreId());
			
			if(tipo.getListaPrecioId() > 0)
				pstmt.setInt(idx++, tipo.getListaPrecioId());

			pstmt.setInt(idx, session.getIdEmpresa());
		};
			
		return getList(strSQL.toString(),getConnection(session),parametrizer,getBinder());
			
	}

	
	/**
	 * New types always start active. listaPrecioId is stored as given, including 0.
	 */
	public ResultadoWS insert(TipoClienteTO tipo,DBSessionTO session) {
		String strSQL = "INSERT INTO tblTipoCliente (IdEmpresa, nombre, idPadre, activo,clave,lista_precio_id) VALUES (?,?,?,1,?,?) ";
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, tipo.getNombre());
			
			if(tipo.getPadreId() > 0)
				pstmt.setInt(3, tipo.getPadreId());
			else 
				pstmt.setNull(3,0);

			pstmt.setString(4, tipo.getClave());
			pstmt.setInt(5, tipo.getListaPrecioId());
		};	
		return insert(strSQL,getConnection(session),parametrizer);
		
	}
	
	/**
	 * Rows of another company stay unchanged because IdEmpresa is part of the WHERE clause, and
	 * activo is not touched here.
	 */
	public ResultadoWS update(TipoClienteTO tipo, DBSessionTO session) {
		String strSQL = "UPDATE tblTipoCliente SET nombre=?, idPadre=?, clave=?,lista_precio_id=? WHERE id=? AND IdEmpresa = ?";
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setString(1, tipo.getNombre());
			
			if(tipo.getPadreId() > 0)
				pstmt.setInt(2, tipo.getPadreId());
			else
				pstmt.setNull(2,0);
			
			pstmt.setString(3, tipo.getClave());
			pstmt.setInt(4, tipo.getListaPrecioId());
			pstmt.setLong(5, tipo.getId());
			pstmt.setInt(6, session.getIdEmpresa());
		};
		
		return update(strSQL,getConnection(session),parametrizer);
	}
	
	public ResultadoWS delete(int id,DBSessionTO session) {
		// borrado lógico
		String strSQL = "UPDATE tblTipoCliente SET activo=0 WHERE id=? AND IdEmpresa = ?";
        QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
        };
		return update(strSQL,getConnection(session),parametrizer);
	}
	
	/**
	 * Returns the type even when it is deactivated, because activo is not filtered.
	 */
	public TipoClienteTO getById(int id,DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		String strSQL = "SELECT id, nombre, idPadre, activo,clave,lista_precio_id FROM tblTipoCliente WHERE id = ? AND IdEmpresa = ? ";	
		return get(strSQL,getConnection(session),parametrizer,getBinder());
	}

	public List<TipoClienteTO> getByListaPrecioId(int listaId,DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, listaId);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		String strSQL = "SELECT id, nombre, idPadre, activo,clave,lista_precio_id FROM tblTipoCliente WHERE lista_precio_id = ? AND IdEmpresa = ? ";	
		return getList(strSQL,getConnection(session),parametrizer,getBinder());
	}

	private QueryBinder<TipoClienteTO> getBinder(){
		return rs -> {
			TipoClienteTO consulta = new TipoClienteTO();
			consulta.setId(rs.getInt("id"));
			consulta.setNombre(rs.getString("nombre"));
			consulta.setPadreId(rs.getInt("idPadre"));
			consulta.setActivo(rs.getBoolean("activo"));
			consulta.setClave(rs.getString("clave")); 
			consulta.setListaPrecioId(rs.getInt("lista_precio_id"));
		    return consulta;			
		};
	}
	
	// Agrega recursivamente el tipo de cliente y sus tipos hijos a resultado
	public List<Integer> getTipoClienteConDependencias(Integer idTipoCliente,List<Integer> resultado,DBSessionTO session){
		
		// Fills the same resultado list in place and returns it, depth first. For type 1 with
		// children 2 and 3, where 2 has child 4, the list ends as [1,2,4,3]. The contains checks
		// keep each id once and stop a cycle in idPadre from recursing forever.
		if(!resultado.contains(idTipoCliente))
			resultado.add(idTipoCliente);

		// Runs one query per visited type, and inactive children are included because that query
		// ignores activo.
		List<TipoClienteTO> dependencias = getTipoClienteDependencias(idTipoCliente,session);
		
		for (TipoClienteTO dependencia: dependencias) {
			// An already listed child is skipped, and later siblings are still visited.
			if(resultado.contains( (int)dependencia.getId()) )
				continue;
			resultado.add((int)dependencia.getId());
			List<Integer> subdependencias = getTipoClienteConDependencias((int)dependencia.getId(),resultado,session);
			for(Integer subDep : subdependencias) {
				if(! resultado.contains(subDep))
					resultado.add(subDep);
				else
					break;
			}
		}
		return resultado; 
	}
	
	/**
	 * Finds direct children only, matched by idPadre within the company.
	 */
	private List<TipoClienteTO> getTipoClienteDependencias(Integer idTipoCliente,DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, idTipoCliente);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		
		String strSQL = "SELECT id, nombre, idPadre, activo,clave,lista_precio_id FROM tblTipoCliente WHERE idPadre = ? AND IdEmpresa = ? ";	
		
		return getList(strSQL,getConnection(session),parametrizer,getBinder());
	}

}

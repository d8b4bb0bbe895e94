/*
 * Manages cost centers in tblCentroCosto: filtered search, lookup by id, insert, update, soft
 * delete, and walks down to descendants or up to ancestors through idCentroPadre. Each query goes
 * through the inherited get/getList/insert/update helpers with a QueryParametrizer lambda that
 * binds placeholders in SQL order, and reads share the getBinder mapper. Search and insert scope
 * rows to the session's idEmpresa.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.List;

public class CentroCostoDAOImp extends AbstractDAO {


	public List<CentroCostoTO> getCentroCostoBySearch(CentroCostoTO tipo, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder()
			.append("SELECT idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa FROM tblCentroCosto WHERE (?) IN (idCentro, 0) AND (?) IN (idUnidad,0) AND Activo = 1 ");
			
		// Optional filters are appended here and bound in the same order in the parametrizer; both
		// places must agree, or every later placeholder shifts.
		if(tipo.getClaveCC()!=null)
			strSQL.append("AND claveCC LIKE (?) ");
		if(tipo.getDescripcion()!=null)
			strSQL.append("AND descripcion LIKE (?) ");
		if(tipo.getIdCentroPadre() > 0)
			strSQL.append("AND idCentroPadre=? ");
		
		strSQL.append("AND IdEmpresa = ? order by claveCC ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int idx = 1;
			
			pstmt.setInt(idx++, tipo.getIdCentro());
			pstmt.setInt(idx++, tipo.getIdUnidad());
			
			// Wraps the text in % so LIKE matches it anywhere in the column; a % or _ typed by the
			// user keeps its wildcard meaning.
			if(tipo.getClaveCC()!=null)
				pstmt.setString(idx++, "%" + tipo.getClaveCC() + "%");
			
			if(tipo.getDescripcion()!=null)
				pstmt.setString(idx++, "%" + tipo.getDescripcion() + "%");
			
			if(tipo.getIdCentroPadre() > 0)
				pstmt.setInt(idx++, tipo.getIdCentroPadre());
			 
			pstmt.setInt(idx, session.getIdEmpresa());
		};
		 
		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}	
	
	public CentroCostoTO getById(int id, DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, id);
		// There is no activo filter here, so a center soft-deleted by delete is still returned.
		String strSQL = "SELECT idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa FROM tblCentroCosto WHERE idCentro = ? ";
		return get(strSQL, getConnection(session), parametrizer, getBinder());
	}
	
	/**
	 * Maps one row to a CentroCostoTO; a NULL idCentroPadre or idUnidad reads as 0 through getInt,
	 * matching how insert and update store non-positive ids.
	 */
	private QueryBinder<CentroCostoTO> getBinder(){
		QueryBinder<CentroCostoTO> binder = rs -> {
			try {
				CentroCostoTO consulta = new CentroCostoTO();
				consulta.setIdCentro(rs.getInt("idCentro"));
				consulta.setClaveCC(rs.getString("claveCC"));
				consulta.setIdCentroPadre(rs.getInt("idCentroPadre"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdUnidad(rs.getInt("idUnidad"));
			return consulta;
			} catch (SQLException e) {
				throw sneakyThrow(e);
			}
		}; 
		return binder;
	}

	public ResultadoWS insert(CentroCostoTO entidad, DBSessionTO session) {
		// activo is fixed at 1 in the SQL and idEmpresa comes from the session, not the entity;
		// idCentro must be supplied by the caller.
		String strSQL = "INSERT INTO tblCentroCosto (idCentro, claveCC, descripcion,idCentroPadre,activo,idUnidad,idEmpresa) VALUES (?,?,?,?,1,?,?) ";
			
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, entidad.getIdCentro());
			pstmt.setString(2, entidad.getClaveCC());
			pstmt.setString(3, entidad.getDescripcion());

			// A parent or unit id of 0 or less is stored as SQL NULL; update applies the same
			// mapping.
			if(entidad.getIdCentroPadre() > 0)
				pstmt.setInt(4, entidad.getIdCentroPadre());
			else
				pstmt.setNull(4, 0);
			
			if(entidad.getIdUnidad() > 0)
				pstmt.setInt(5, entidad.getIdUnidad());
			else
				pstmt.setNull(5, 0);
			
			pstmt.setInt(6, session.getIdEmpresa());
		};
	
		return this.insert(strSQL, getConnection(session), parametrizer);
	}
	
	public ResultadoWS update(CentroCostoTO entidad,  DBSessionTO session) {
		String strSQL = "UPDATE tblCentroCosto SET claveCC=?, descripcion=?, idCentroPadre=?, idUnidad = ? WHERE idCentro=?";	
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setString(1, entidad.getClaveCC());
			pstmt.setString(2, entidad.getDescripcion());
			
			if(entidad.getIdCentroPadre() > 0)
				pstmt.setInt(3, entidad.getIdCentroPadre());
			else
				pstmt.setNull(3, 0);
			
			if(entidad.getIdUnidad() > 0)
				pstmt.setInt(4, entidad.getIdUnidad());
			else
				pstmt.setNull(4, 0);
			
			pstmt.setInt(5, entidad.getIdCentro());
		};
		
		return this.update(strSQL, getConnection(session), parametrizer);
	}
	
	public ResultadoWS delete(int id, DBSessionTO session) {		
		// Soft delete: activo=0 hides the row from getCentroCostoBySearch, which requires Activo =
		// 1, while getById and both hierarchy walks still see it.
		String strSQL = "UPDATE tblCentroCosto SET activo=0 WHERE idCentro=?";	
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
		};
		return this.update(strSQL, getConnection(session), parametrizer);
	}
	
	/**
	 * Collects idCentro and its descendants depth-first into resultado and returns that same list.
	 * With center 1 having children 2 and 3, and 2 having child 4, the result is [1, 2, 4, 3].
	 */
	public List<Integer> getCentrosCostosConDependencias(Integer idCentro, List<Integer> resultado, DBSessionTO session) {
		if(!resultado.contains(idCentro))
			resultado.add(idCentro);
				
		List<CentroCostoTO> dependencias = getCentrosCostosConDependencias(idCentro, session);	
    	for(CentroCostoTO dependencia : dependencias) {
    		
    		// Si ya hemos accedido al Centro de Costo Padre en esta sesión, entonces ya hemos recorrido sus dependencias y no las debemos considerar
    		if(resultado.contains(dependencia.getIdCentro()))
    			break;
    		
    		resultado.add(dependencia.getIdCentro());
    		
    		// Consideramos las dependencias de este centro de costo en caso de que tenga subdependencias
    		List<Integer> subdependencias = getCentrosCostosConDependencias(dependencia.getIdCentro(), resultado, session);
    		// The recursive call returns resultado itself, so every element it yields is already
    		// present and this loop ends at its first element.
    		for(Integer subDep:subdependencias) {
        		if(!resultado.contains(subDep))
    				resultado.add(subDep);
        		else
        			break;
        	}
	    }
		
		return resultado;
    }
	
	/**
	 * Walks upward, adding the row for idCentro itself and then each ancestor reached through
	 * idCentroPadre. Starting at 4, whose parent is 2 and whose grandparent 1 has a NULL parent,
	 * rows 4, 2 and 1 are added; the walk stops once a lookup returns no rows, such as for parent
	 * id 0.
	 */
	public List<CentroCostoTO> getCentrosCostosPadres(Integer idCentro, List<CentroCostoTO> resultado, DBSessionTO session) {
				
		List<CentroCostoTO> dependencias = getCentrosCostosPadres(idCentro, session);	
    	for(CentroCostoTO dependencia : dependencias) {
    		
    		// Si ya hemos accedido al Centro de Costo Padre en esta sesión, entonces ya hemos recorrido sus dependencias y no las debemos considerar
    		if(contieneCentro(resultado, dependencia.getIdCentro()))
    			break;
    		
    		resultado.add(dependencia);
    		
    		// Recorremos los centros padre de este centro de costo
    		List<CentroCostoTO> subdependencias = getCentrosCostosPadres(dependencia.getIdCentroPadre(), resultado, session);
    		// As in the descendant walk, the recursive call hands back resultado itself, so this
    		// loop meets an element already present at once.
    		for(CentroCostoTO subDep:subdependencias) {
        		if(!resultado.contains(subDep))
    				resultado.add(subDep);
        		else
        			break;
        	}
	    }
		
		return resultado;
    }
	
	/**
	 * Matches by idCentro rather than equals, because each lookup builds fresh CentroCostoTO
	 * objects; null entries are skipped.
	 */
	private static boolean contieneCentro(List<CentroCostoTO> centros, int idCentro) {
		for(CentroCostoTO c : centros)
			if(c != null && c.getIdCentro() == idCentro)
				return true;
		return false;
	}
	
	private List<CentroCostoTO> getCentrosCostosConDependencias(Integer idCentro, DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCentro);
		// Selects only direct children, by idCentroPadre, with no activo or company filter.
		String strSQL = "SELECT idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa FROM tblCentroCosto WHERE idCentroPadre = ? ";
		return getList(strSQL, getConnection(session), parametrizer, getBinder());
    }
	
	/**
	 * Looks up the row whose own idCentro equals the value.
	 */
	private List<CentroCostoTO> getCentrosCostosPadres(Integer idCentro, DBSessionTO session) {
		QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCentro);
		String strSQL = "SELECT idCentro, claveCC, descripcion, idCentroPadre, activo, idUnidad, idEmpresa FROM tblCentroCosto WHERE idCentro = ? ";
		return getList(strSQL, getConnection(session), parametrizer, getBinder());
    }

	// Relanza la excepción verificada sin declararla
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so nothing is checked at run time and the
		// original exception is thrown; the RuntimeException return type lets callers write throw
		// sneakyThrow(e), so the compiler sees that the path ends.
		throw (T) thrown;
	}

}

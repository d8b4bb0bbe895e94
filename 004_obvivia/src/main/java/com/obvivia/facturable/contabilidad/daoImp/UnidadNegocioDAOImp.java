/*
 * Reads and writes business units in tblUnidadNegocio, and every query is scoped to the company id
 * carried by the DBSessionTO. Each method builds its SQL text and a QueryParametrizer lambda that
 * fills the placeholders in order. Reads also pass the shared row binder. These are handed, with a
 * session connection, to the AbstractDAO helpers get, getList, insert or update. Deletion only
 * clears activo. Two recursive walks collect the subtree below a unit and the chain of parents
 * above it into a list the caller supplies.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class UnidadNegocioDAOImp extends AbstractDAO {

	public UnidadNegocioDAOImp() {
		super();
	}
	
	/**
	 * Searches active units of the session's company. The first condition binds the unit id
	 * against (idUnidad, 0), so an id of 0 matches every row and any other id matches only that
	 * unit. Optional filters are appended only for a non-null clave or descripcion, or a parent id
	 * above 0.
	 */
	public List<UnidadNegocioTO> getUnidadesNegocioBySearch(UnidadNegocioTO entidad, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder()
		.append("SELECT idUnidad, claveUN, descripcion, idUnidadPadre, activo, idEmpresa FROM tblUnidadNegocio WHERE (?) IN (idUNidad, 0) AND Activo = 1 ");
		if(entidad.getClaveUN()!=null) {
			strSQL.append("AND claveUN LIKE (?) ");
		}
		if(entidad.getDescripcion()!=null) {
			strSQL.append("AND descripcion LIKE (?) ");
		}
		if(entidad.getIdUnidadPadre()>0) {
			strSQL.append("AND idUnidadPadre=? ");
		}
		strSQL.append("AND IdEmpresa = ? ");

		// Must test the same conditions in the same order as the SQL builder so idx stays on the
		// matching placeholder. Example: clave set, descripcion null and parent 0 give 1 id, 2
		// clave, 3 company.
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			int idx=1;
			pstmt.setInt(idx++, entidad.getIdunidad());
			if(entidad.getClaveUN()!=null) {
				// Wrapping as %text% lets LIKE match the text anywhere in the column.
				pstmt.setString(idx++, '%'+entidad.getClaveUN()+'%');
			}
			if(entidad.getDescripcion()!=null) {
				pstmt.setString(idx++, '%'+entidad.getDescripcion()+'%');
			}
			if(entidad.getIdUnidadPadre()>0){
				pstmt.setInt(idx++, entidad.getIdUnidadPadre());
			}
			pstmt.setInt(idx, session.getIdEmpresa());
		};
		
		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}
	
	/**
	 * Unlike the search, this does not filter on activo, so units removed by delete are still
	 * found.
	 */
	public UnidadNegocioTO getById(int id, DBSessionTO session) {
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			};
			String strSQL = "SELECT idUnidad, claveUN, descripcion, idUnidadPadre, activo, idEmpresa FROM tblUnidadNegocio WHERE idUnidad = ? AND idEmpresa = ? ";
			return get(strSQL, getConnection(session), parametrizer, getBinder());
	}
	
	
	private QueryBinder<UnidadNegocioTO> getBinder() {
		return (ResultSet rs)->{	
			// the binder cannot declare SQLException, so it is passed on unchecked
			try {
				UnidadNegocioTO consulta=new UnidadNegocioTO();
				consulta.setIdunidad(rs.getInt("idUnidad"));
				consulta.setClaveUN(rs.getString("claveUN"));
				consulta.setIdUnidadPadre(rs.getInt("idUnidadPadre"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				return consulta;
			} catch (Throwable e) {
				// Writing throw tells the compiler the lambda cannot fall through; rethrow itself
				// never returns.
				throw rethrow(e);
			}
		};
	}
	
	/**
	 * activo is fixed at 1 in the SQL, and idUnidad comes from the caller. A parent id of 0 or
	 * less is stored as NULL.
	 */
	public ResultadoWS insert(UnidadNegocioTO entidad, DBSessionTO session){
	
		String strSQL ="INSERT INTO tblUnidadNegocio (idUnidad, claveUN, descripcion, idUnidadPadre,activo,idEmpresa) VALUES (?,?,?,?,1,?) ";
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			pstmt.setInt(1, entidad.getIdunidad());
			pstmt.setString(2, entidad.getClaveUN());
			pstmt.setString(3, entidad.getDescripcion());
			if(entidad.getIdUnidadPadre()>0) {
				pstmt.setInt(4, entidad.getIdUnidadPadre());
			}else {
				pstmt.setNull(4,java.sql.Types.NULL);
			}
			pstmt.setInt(5, session.getIdEmpresa());
		};
		return insert(strSQL,getConnection(session), parametrizer);
	}
	
	/**
	 * As in insert, a parent id of 0 or less writes NULL; activo is left unchanged.
	 */
	public ResultadoWS update (UnidadNegocioTO entidad,DBSessionTO session) {
		 String strSQL = "UPDATE tblUnidadNegocio SET claveUN=?, descripcion=?, idUnidadPadre=? WHERE idUnidad=? AND idEmpresa=?";
		  QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			  pstmt.setString(1,entidad.getClaveUN());
			  pstmt.setString(2,entidad.getDescripcion());
			  if(entidad.getIdUnidadPadre()>0) {
				  pstmt.setInt(3,entidad.getIdUnidadPadre());
			  }else {
				  pstmt.setNull(3, java.sql.Types.NULL);
			  }
			  pstmt.setLong(4, entidad.getIdunidad());
			  pstmt.setInt(5, session.getIdEmpresa());
			  
		  };
		  return update(strSQL,getConnection(session),parametrizer);
	}
	
	/**
	 * The row stays with activo set to 0, which hides it from the search but not from getById or
	 * the hierarchy queries.
	 */
	public ResultadoWS delete (int id,DBSessionTO session) {
		String strSQL = "UPDATE tblUnidadNegocio SET activo=0 WHERE idUnidad=? AND idEmpresa=?";
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			pstmt.setInt(1,id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return update(strSQL,getConnection(session),parametrizer);
	}
	
	/**
	 * Collects, depth-first, the ids of idUnidad and every unit beneath it into resultado, which
	 * is changed in place and returned. Example: unit 1 with children 2 and 3, and 2 with child 4,
	 * called with an empty list gives [1, 2, 4, 3].
	 */
	public List<Integer> getUnidadesNegociosConDependencias(Integer idUnidad,List<Integer>resultado,DBSessionTO session) {
		if(!resultado.contains(idUnidad)) {
			resultado.add(idUnidad);
		}
		List<UnidadNegocioTO> dependencias=getUnidadesNegociosDependencias(idUnidad,session);
		for(UnidadNegocioTO dependencia:dependencias) {
			// An id already collected ends the loop over the remaining children, so a cycle of
			// parent links cannot recurse forever.
			if(resultado.contains(dependencia.getIdunidad())) {
				break;
			}
			// Recorded before recursing, so the contains check at the start of the recursive call
			// skips a second add.
			resultado.add(dependencia.getIdunidad());
			List<Integer> subdependencias = getUnidadesNegociosConDependencias(dependencia.getIdunidad(), resultado, session);
			for (Integer subDep : subdependencias) {
				if (!resultado.contains(subDep)) {
					resultado.add(subDep);
				} else {
					break;
				}
			}
		}
			return resultado;
	}
	
	/**
	 * Walks upward from idUnidad through idUnidadPadre links, adding each unit to resultado. The
	 * stop check in the loop compares unit ids, and a parent id of 0 or less ends the walk.
	 */
	public List<UnidadNegocioTO> getUnidadesNegociosPadres(Integer idUnidad,List<UnidadNegocioTO>resultado,DBSessionTO session) {
		UnidadNegocioTO unidad = getById(idUnidad,session);
		if(!resultado.contains(unidad)) {
			resultado.add(unidad);
		}
		// The two-argument private overload matches on idUnidad, so this list holds the unit's own
		// row, from which its parent id is read.
		List<UnidadNegocioTO> dependencias=getUnidadesNegociosPadres(idUnidad,session);
		for(UnidadNegocioTO dependencia:dependencias) {
			// Stops at a unit with parent 0 or less, or at a parent already collected, compared by
			// id. Example: unit 5 with parent 3, and 3 with parent 0, yields [5, 3].
			if(dependencia.getIdUnidadPadre()<=0 || contieneUnidad(resultado, dependencia.getIdUnidadPadre())) {
				break;
			}
			List<UnidadNegocioTO> subdependencias = getUnidadesNegociosPadres(dependencia.getIdUnidadPadre(), resultado, session);
			for (UnidadNegocioTO subDep : subdependencias) {
				if (!resultado.contains(subDep)) {
					resultado.add(subDep);
				} else {
					break;
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Direct children of idUnidad in the company, whether active or not.
	 */
	private List<UnidadNegocioTO> getUnidadesNegociosDependencias(Integer idUnidad,DBSessionTO session)
	{
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			pstmt.setInt(1, idUnidad);
			pstmt.setInt(2, session.getIdEmpresa());
			};
			String strSQL = "SELECT idUnidad, claveUN, descripcion, idUnidadPadre, activo, idEmpresa FROM tblUnidadNegocio WHERE idUnidadPadre = ? AND idEmpresa = ? ";
			return getList(strSQL, getConnection(session), parametrizer, getBinder());
	}
	
	/**
	 * Matches on idUnidad, so it returns the row of the given unit itself.
	 */
	private List<UnidadNegocioTO> getUnidadesNegociosPadres(Integer idUnidadPadre,DBSessionTO session)
	{
		QueryParametrizer parametrizer = (PreparedStatement pstmt)->{
			pstmt.setInt(1, idUnidadPadre);
			pstmt.setInt(2, session.getIdEmpresa());
			};
			String strSQL = "SELECT idUnidad, claveUN, descripcion, idUnidadPadre, activo, idEmpresa FROM tblUnidadNegocio WHERE idUnidad = ? AND idEmpresa = ? ";
			return getList(strSQL, getConnection(session), parametrizer, getBinder());
	}
	
	/**
	 * Compares by unit id rather than object equality, skipping null entries.
	 */
	private static boolean contieneUnidad(List<UnidadNegocioTO> lista, int id) {
		for (UnidadNegocioTO unidad : lista) {
			if (unidad != null && unidad.getIdunidad() == id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The cast to T is erased and never fails at runtime. At the call site T is inferred as
	 * RuntimeException, so a checked exception passes without a throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Reads and maintains sales zones in tblZonaV through the inherited get, getList, insert and
 * update helpers. Each method passes a parameter-binding lambda; the reads also pass the shared
 * getBinder row mapper. Deleting only sets activo to 0, and neither getById nor getByEntity checks
 * activo, so deactivated zones still appear in both.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
* Esta clase implementa el acceso a la información de Zonas de vendedores
*/
public class ZonaDAOImp extends AbstractDAO implements GenericDAO<ZonaTO>{

	@Override
	public ZonaTO getById(Integer id, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idZona,nombre,descripcion ");
		sql.append("FROM tblZonaV ");
		sql.append("WHERE idZona=?");
		return get(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, id),
				getBinder());
	}

	private QueryBinder<ZonaTO> getBinder(){
		return rs -> {
			try {
				ZonaTO consulta = new ZonaTO();
				consulta.setIdZona(rs.getInt("idZona"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				return consulta;
			} catch (Throwable ex) {
				throw rethrow(ex);
			}
		};
	}

	@Override
	public List<ZonaTO> getByEntity(ZonaTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idZona,nombre,descripcion ");
		sql.append("FROM tblZonaV ");
		// The always-true condition lets the optional name filter start with AND.
		sql.append("WHERE 1>0 ");
		// The name is matched as a substring. No trailing space is needed because this is the last
		// clause.
		if(to.getNombre()!=null)sql.append("AND nombre like ?");
		return getList(sql.toString(), getConnection(dbSessionTO), 
				pstmt -> {
					// With nombre null, the query has no placeholder and nothing is bound.
					// Otherwise, "Norte" is bound as "%Norte%" at index 1.
					if(to.getNombre()!=null)pstmt.setString(1, "%"+to.getNombre()+"%");
				},getBinder());
	}
	@Override
	public ResultadoWS insert(ZonaTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblZonaV(nombre,descripcion,activo) ");
		sql.append("VALUES (?,?,1) ");
		return insert(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setString(index++, to.getNombre());
					pstmt.setString(index, to.getDescripcion());
				});
	}

	@Override
	public ResultadoWS update(ZonaTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tblZonaV SET  nombre=?,descripcion=? ");
		sql.append("WHERE idZona = ? ");
		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setString(index++, to.getNombre());
					pstmt.setString(index++, to.getDescripcion());
					// idZona is bound third to match the WHERE placeholder that follows the two
					// SET values.
					pstmt.setInt(index, to.getIdZona());
				});
	}

	@Override
	public ResultadoWS delete(ZonaTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		// The row is kept; only the activo flag changes.
		sql.append("UPDATE tblZonaV SET  activo = 0 ");
		sql.append("WHERE idZona = ? ");
		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, to.getIdZona()));
	}

	/**
	 * Relanza cualquier excepcion sin declararla
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and T is inferred as RuntimeException at each call site, so
		// SQLException leaves the binder lambda undeclared. No value is ever returned.
		throw (T) thrown;
	}

}

/*
 * Reads and writes seller types in tblTipoVendedor through the inherited get, getList, insert and
 * update helpers. Each method passes SQL text, a connection taken from the session and a lambda
 * that binds the parameters; the reads also pass the shared row binder. Deleting only sets activo
 * to 0, which the list query checks but getById does not.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.util.List;

/**
* Esta clase implementa el acceso a la información de Tipos de vendedor
*/
public class TipoVendedorDAOImp extends AbstractDAO implements GenericDAO<TipoVendedorTO>{

	@Override
	public TipoVendedorTO getById(Integer id, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idTipo,nombre,idEsquema ");
		sql.append("FROM tblTipoVendedor ");
		sql.append("WHERE idTipo=?");
		// There is no activo condition, so a type deactivated by delete is still found by its id.
		return get(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, id),
				getBinder());
	}

	private QueryBinder<TipoVendedorTO> getBinder(){
		return rs -> {
			try {
				TipoVendedorTO consulta = new TipoVendedorTO();
				// JDBC getInt returns 0 for SQL NULL, so a type stored without a scheme is read
				// back with idEsquema 0.
				consulta.setIdTipo(rs.getInt("idTipo"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setIdEsquema(rs.getInt("idEsquema"));
				return consulta;
			} catch (Throwable ex) {
				throw rethrow(ex);
			}
		};
	}

	@Override
	public List<TipoVendedorTO> getByEntity(TipoVendedorTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idTipo,nombre,idEsquema ");
		sql.append("FROM tblTipoVendedor ");
		// The parameter matches when it equals idEsquema or equals 0. With idEsquema 5, only
		// active types of scheme 5 are returned. With 0, every active type is returned, including
		// those whose idEsquema is NULL.
		sql.append("WHERE (?) IN (idEsquema,0) AND activo = 1 ");
		return getList(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, to.getIdEsquema()),
				getBinder());
	}

	@Override
	public ResultadoWS insert(TipoVendedorTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblTipoVendedor(nombre,idEsquema,activo) ");
		sql.append("VALUES (?,?,1) ");
		return insert(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setString(index++, to.getNombre());
					// A scheme id of 0 or below is stored as NULL rather than as a number.
					if(to.getIdEsquema()>0)
						pstmt.setInt(index, to.getIdEsquema());
					else
						pstmt.setNull(index, Types.NULL);
				});
	}

	@Override
	public ResultadoWS update(TipoVendedorTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tblTipoVendedor SET  nombre=?,idEsquema=? ");
		sql.append("WHERE idTipo = ? ");
		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setString(index++, to.getNombre());
					// Unlike insert, the scheme id is bound as given, so 0 is written as 0.
					pstmt.setInt(index++, to.getIdEsquema());
					pstmt.setInt(index, to.getIdTipo());
				});
	}

	@Override
	public ResultadoWS delete(TipoVendedorTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		// The row is kept; only the activo flag changes.
		sql.append("UPDATE tblTipoVendedor SET  activo = 0 ");
		sql.append("WHERE idTipo = ? ");
		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, to.getIdTipo()));
	}

	/**
	 * Relanza cualquier excepcion sin declararla
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and T is inferred as RuntimeException at each call site, so
		// checked exceptions such as SQLException leave the binder lambda without a throws clause.
		// The return type only lets callers write throw rethrow(ex); no value is ever returned.
		throw (T) thrown;
	}

}

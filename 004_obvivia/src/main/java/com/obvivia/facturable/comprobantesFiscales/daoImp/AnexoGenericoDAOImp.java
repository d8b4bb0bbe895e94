/*
 * Reads and writes rows of the anexos table, each mapped to an AnexoGenericoTO, through the query
 * helpers inherited from AbstractDAO. Every method builds its SQL in a StringBuilder and binds
 * parameters by position in a lambda. It then hands both to get, getList, insert or update, along
 * with a connection taken from the DBSessionTO. The two record queries share the column list in
 * SELECT_QUERY and the row mapper from getBinder, so a column added to one must be added to the
 * other. Removal is a soft delete that clears activo, and getByEntity and getXML only return rows
 * where activo is 1.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnexoGenericoDAOImp extends AbstractDAO{

	/**
	 * Ends with a space so the FROM clause can be appended directly. getBinder reads every column
	 * listed here except empresa_id.
	 */
	private String SELECT_QUERY = "id, fecha, empresa_id, tipo_anexo, padre_id, tipo_padre, activo, ruta, usuario_id, comentario ";
	private static final Logger log = LoggerFactory.getLogger(AnexoGenericoDAOImp.class);
	
	/**
	 * Looks up one row by primary key without filtering on activo, so a soft-deleted anexo is
	 * still returned here.
	 */
	public AnexoGenericoTO getById_2(Integer id, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT " + SELECT_QUERY);
		strSQL.append("FROM anexos WHERE id=? ");
		return get(
				strSQL.toString(), 
				getConnection(session),
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, id);
				}, 
				getBinder());
	}
	
	/**
	 * Query by example. Each filter is written as (?) IN (column,0), so binding 0 makes that
	 * condition true for every row and acts as a wildcard. For instance, id 0, idPadre 15, a null
	 * tipoPadre and ruta "xml" bind 0, 15, 0 and "%xml%". That returns the active anexos of parent
	 * 15, of any parent type, whose path contains xml, ordered by tipo_anexo and then fecha.
	 */
	public List<AnexoGenericoTO> getByEntity(AnexoGenericoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT " + SELECT_QUERY);
		strSQL.append("FROM anexos ");
		strSQL.append("WHERE (?) IN (id,0) ");
		strSQL.append("AND (?) IN (padre_id,0) ");
		strSQL.append("AND (?) IN (tipo_padre,0) ");
		strSQL.append("AND ruta LIKE ? ");
		strSQL.append("AND Activo = 1 ");
		strSQL.append("ORDER BY tipo_anexo ASC, fecha ");
		return getList(
				strSQL.toString(), 
				getConnection(session),
				pstmt -> {
					int parameterIndex = 1;
					// Zero and negative values are both bound as 0, the wildcard.
					pstmt.setInt(parameterIndex++, entity.getId() > 0 ? entity.getId(): 0);
					pstmt.setInt(parameterIndex++, entity.getIdPadre() > 0 ? entity.getIdPadre(): 0);
					pstmt.setInt(parameterIndex++, entity.getTipoPadre() != null && entity.getTipoPadre().getTipo() > 0 ? entity.getTipoPadre().getTipo(): 0);
					// A null ruta binds %%, which matches any non-null path. A given ruta is
					// matched as a substring anywhere in the path.
					pstmt.setString(parameterIndex++, entity.getRuta() != null ? "%"+entity.getRuta()+"%": "%%");
				}, 
				getBinder());	
	}
	
	/**
	 * Row mapper shared by getById_2 and getByEntity. Numeric type codes are turned back into
	 * enums with fromInt, and fecha is read straight as a LocalDate.
	 */
	public QueryBinder<AnexoGenericoTO> getBinder() {
		return rs ->{
			try {
				AnexoGenericoTO to = new AnexoGenericoTO();
				to.setId(rs.getInt("id"));
				to.setIdPadre(rs.getInt("padre_id"));
				to.setTipoPadre(TipoPadreAnexoGenerico.fromInt(rs.getInt("tipo_padre")));
				to.setTipoAnexo(TipoAnexoGenerico.fromInt(rs.getInt("tipo_anexo")));
				to.setRuta(rs.getString("ruta"));
				to.setComentario(rs.getString("comentario"));
				to.setFecha(rs.getObject("fecha", LocalDate.class));
				to.setIdUsuario(rs.getInt("usuario_id"));
				to.setActivo(rs.getBoolean("Activo"));
				return to;
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		};
	}
	
	/**
	 * Returns the ruta of the active anexo with tipo_anexo 1 attached to the given parent id and
	 * parent type. The result lambda maps only that one column.
	 */
	public String getXML(Integer id, Integer tipoPadre, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ruta ");
		strSQL.append("FROM anexos ");
		strSQL.append("WHERE padre_id = ? ");
		strSQL.append("AND tipo_padre = ? ");
		strSQL.append("AND tipo_anexo = 1 ");
		strSQL.append("AND activo = 1 ");
		return get(
				strSQL.toString(), 
				getConnection(session),
				pstmt -> {
					pstmt.setInt(1, id);
					pstmt.setInt(2, tipoPadre);
				}, 
				rs -> {
					try {
						return rs.getString("ruta");
					} catch (Throwable thrown) {
						throw rethrow(thrown);
					}
				});
	}
	

	/**
	 * Always creates the row as active through the literal true. empresa_id comes from the
	 * session, not the entity, and id is not in the column list. getTipoAnexo and getTipoPadre
	 * must be non-null because getTipo is called on them.
	 */
	public ResultadoWS insert(AnexoGenericoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO anexos ");
		strSQL.append("(padre_id, fecha, tipo_anexo, empresa_id, tipo_padre, ");
		strSQL.append("activo, ruta, usuario_id, comentario) ");
		strSQL.append("VALUES (?,?,?,?,? ,true,?,?,?) ");
		return insert(
				strSQL.toString(), 
				getConnection(session),
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, entity.getIdPadre());
					pstmt.setObject(parameterIndex++, entity.getFecha());
					pstmt.setInt(parameterIndex++, entity.getTipoAnexo().getTipo());
					pstmt.setInt(parameterIndex++, session.getIdEmpresa());
					pstmt.setInt(parameterIndex++, entity.getTipoPadre().getTipo());
					pstmt.setString(parameterIndex++, entity.getRuta());
					pstmt.setInt(parameterIndex++, entity.getIdUsuario());
					pstmt.setString(parameterIndex++, entity.getComentario());
				});
	}
	
	/**
	 * Overwrites every editable column of the row with the given id. empresa_id and activo are not
	 * touched, so an update cannot bring back a soft-deleted anexo.
	 */
	public ResultadoWS update(AnexoGenericoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE anexos SET ");
		strSQL.append("padre_id=?, ");
		strSQL.append("tipo_anexo=?, ");
		strSQL.append("tipo_padre=?, ");
		strSQL.append("ruta=?, ");
		strSQL.append("usuario_id=?, ");
		strSQL.append("comentario=?, ");
		strSQL.append("Fecha=? ");
		strSQL.append("WHERE id = ? ");
		return update(
				strSQL.toString(), 
				getConnection(session), 
				pstmt ->{
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, entity.getIdPadre());
					pstmt.setInt(parameterIndex++, entity.getTipoAnexo().getTipo());
					pstmt.setInt(parameterIndex++, entity.getTipoPadre().getTipo());
					pstmt.setString(parameterIndex++, entity.getRuta());
					pstmt.setInt(parameterIndex++, entity.getIdUsuario());
					pstmt.setString(parameterIndex++, entity.getComentario());
					pstmt.setObject(parameterIndex++, entity.getFecha());
					pstmt.setInt(parameterIndex++, entity.getId());
				});
	}
	
	/**
	 * Soft delete that only clears activo. The row stays and can still be fetched by getById_2.
	 */
	public ResultadoWS delete(AnexoGenericoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(
				"UPDATE anexos SET activo = 0 WHERE id = ?"
				);
		return update(
				strSQL.toString(), 
				getConnection(session), 
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, entity.getId());
				});
	}
	
	/**
	 * Soft-deletes all anexos of one parent id and parent type. A tipoAnexo above 0 narrows this
	 * to that kind, otherwise every kind is cleared. tipoAnexo is unboxed for the comparison, so
	 * it must not be null.
	 */
	public ResultadoWS deleteAnexos(Integer id,Integer tipoPadre,Integer tipoAnexo, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(
				"UPDATE anexos SET activo = 0 WHERE padre_id = ? and tipo_padre =? ");
		if(tipoAnexo > 0) {
			strSQL.append("AND tipo_anexo = ?");
		}
		
		return update(
				strSQL.toString(), 
				getConnection(session), 
				pstmt -> {
					pstmt.setInt(1, id);
					pstmt.setInt(2,tipoPadre);	
					// Repeats the tipoAnexo > 0 test used when building the SQL, so the third
					// parameter is bound exactly when its placeholder exists.
					if(tipoAnexo > 0) {
						pstmt.setInt(3, tipoAnexo);
						}
				});
	}

	// Rethrows checked exceptions from binder lambdas without wrapping them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable is thrown as it is.
		// The RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}

/*
 * Reads and writes rows of the ubicaciones table, where each location belongs to a warehouse
 * through almacen_id and may point to a parent location through ubicacion_padre_id. Every method
 * builds its SQL text, binds parameters in a lambda, and passes both with the session connection
 * to an inherited get, getList, insert or update helper. The reads share one column list and,
 * except for the VO query, one row binder, so a column added to one must be added to the other.
 * Removal is a soft delete that flags rows inactive, and only the list queries filter on that
 * flag.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.util.List;

public class UbicacionDAOImp extends AbstractDAO {

	/**
	 * Column list shared by the SELECT queries; its trailing space keeps the appended FROM from
	 * running into the last column.
	 */
	private String SELECT_QUERY = "id, nombre, almacen_id, ubicacion_padre_id, activo ";
	
	/**
	 * Looks a location up by key without checking activo, so a soft-deleted row is still returned.
	 */
	public UbicacionTO getByIdUbicacion(int idUbicacion, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones ");
		strSQL.append("WHERE id = ? ");

		return this.<UbicacionTO>get(strSQL.toString(), getConnection(session), (pstmt) -> {

			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idUbicacion);

		}, getBinder());
	}
	
	/**
	 * Exact-name lookup, also done regardless of activo.
	 */
	public UbicacionTO getByNombreUbicacion(String nombre, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones ");
		strSQL.append("WHERE nombre = ? ");

		return this.<UbicacionTO>get(strSQL.toString(), getConnection(session), (pstmt) -> {

			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, nombre);

		}, getBinder());
	}

	public List<UbicacionTO> getAllUbicaciones(DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones ");
		strSQL.append("WHERE activo=1 ");
				
		return this.<UbicacionTO>getList(strSQL.toString(), getConnection(session), (preparedStatement) -> {
			// Do nothing because we only have to bind entity values
		}, getBinder());
	}
	
	public List<UbicacionVO> getAllUbicacionesVO(DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();
		// The replace calls qualify the columns the two tables have in common, giving "id,
		// u.nombre, almacen_id, ubicacion_padre_id, u.activo"; a.nombre is aliased as almacen so
		// the binder below can read both names.
		strSQL.append(String.format("SELECT a.codigo, a.nombre as almacen,  %s", SELECT_QUERY.toString().replace("activo", "u.activo").replace("nombre", "u.nombre")));
		strSQL.append("FROM ubicaciones u, tblAlmacen a  ");
		strSQL.append("WHERE u.almacen_id = a.idAlmacen AND u.activo=1 ");
		
		return this.<UbicacionVO>getList(strSQL.toString(), getConnection(session), (preparedStatement) -> {
			// Do nothing because we only have to bind entity values
		}, rs -> {
			UbicacionVO to = new UbicacionVO();
			to.setIdUbicacion(rs.getInt("id"));
			to.setNombreUbicacion(rs.getString("nombre"));
			to.setIdAlmacen(rs.getInt("almacen_id"));
			to.setIdUbicacionPadre(rs.getInt("ubicacion_padre_id"));
			to.setActivo(rs.getBoolean("activo"));
			// Display name combines the warehouse code and name, e.g. code A1 and name Central
			// give "[A1] Central".
			to.setNombreAlmacen(String.format("[%s] %s", rs.getString("codigo"), rs.getString("almacen")));
			return to;
		});
	}
	
	public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones ");
		// Matches when almacen_id equals the argument or the argument is 0, so idAlmacen 0 lists
		// every active location and 3 lists only those in warehouse 3.
		strSQL.append("WHERE (?) IN (almacen_id,0) AND activo=1 ");
				
		return this.<UbicacionTO>getList(strSQL.toString(), getConnection(session), (pstmt) -> {
			int index = 1;
			pstmt.setInt(index++, idAlmacen);
		}, getBinder());
	}

	public ResultadoWS insertUbicacion(UbicacionTO entidad, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("INSERT INTO ubicaciones ");
		strSQL.append("(nombre, almacen_id, ubicacion_padre_id, activo) ");
		// New rows always start active; activo is not taken from the entity.
		strSQL.append("VALUES (?,?,?,1) ");
		
		return this.insert(strSQL.toString(), getConnection(session), (pstmt) -> {

			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entidad.getNombreUbicacion());
			pstmt.setInt(parameterIndex++, entidad.getIdAlmacen());
			// A parent id of 0 or less means no parent and is stored as SQL NULL, e.g. 5 binds 5
			// and 0 binds NULL.
			if (entidad.getIdUbicacionPadre() > 0) {
				pstmt.setInt(parameterIndex++, entidad.getIdUbicacionPadre());
			} else {
				 pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
		});
	}

	public ResultadoWS updateUbicacion(UbicacionTO entidad, DBSessionTO session) {
		final String strSQL = "UPDATE ubicaciones SET nombre=?, almacen_id=?, ubicacion_padre_id=? WHERE id=?";

		return this.update(strSQL.toString(), getConnection(session), (pstmt) -> {

			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entidad.getNombreUbicacion());
			pstmt.setInt(parameterIndex++, entidad.getIdAlmacen());
			if (entidad.getIdUbicacionPadre() > 0) {
				pstmt.setInt(parameterIndex++, entidad.getIdUbicacionPadre());
			} else {
				 pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			// The location id binds last to fill the WHERE placeholder.
			pstmt.setInt(parameterIndex++, entidad.getIdUbicacion());
		});
	}

	public ResultadoWS deleteUbicacion(int idUbicacion, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		// The row stays in the table, so getByIdUbicacion still finds it after this call.
		strSQL.append("UPDATE ubicaciones SET activo = 0 ");
		strSQL.append("WHERE id = ?");
		
		return update(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idUbicacion);
		});
	}

	public QueryBinder<UbicacionTO> getBinder() {
		return rs -> {
			UbicacionTO to = new UbicacionTO();

			to.setIdUbicacion(rs.getInt("id"));
			to.setNombreUbicacion(rs.getString("nombre"));
			to.setIdAlmacen(rs.getInt("almacen_id"));
			// getInt returns 0 for SQL NULL, so a location saved without a parent reads back as 0,
			// the same value insert and update turn into NULL.
			to.setIdUbicacionPadre(rs.getInt("ubicacion_padre_id"));
			to.setActivo(rs.getBoolean("activo"));

			return to;
		};
	}
}

/*
 * Manages ubicaciones_productos rows, each linking a product to a location inside a warehouse, and
 * builds a text label from a product's location chain. The CRUD methods follow one pattern: SQL
 * text, a parameter-binding lambda, and an inherited get, getList, insertSinId or update call on
 * the session connection. Deletes here remove rows outright rather than flagging them, and the
 * binder marks every row it reads as active because the selected columns include no activo value.
 * getUbicacionesLabels walks from the product's location up through its parents in the ubicaciones
 * table.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class UbicacionProductoDAOImp extends AbstractDAO {

	private String SELECT_QUERY = "id, ubicacion_id, almacen_id, producto_id ";
	
	public UbicacionProductoTO getByIdUbicacionProducto(int idUbicacionProducto, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones_productos ");
		strSQL.append("WHERE id = ? ");

		return this.<UbicacionProductoTO>get(strSQL.toString(), getConnection(session), (pstmt) -> {

			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idUbicacionProducto);

		}, getBinder());
	}

	public List<UbicacionProductoTO> getAllByIdProducto(int idProducto, int idAlmacen, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM ubicaciones_productos ");
		// Passing idAlmacen 0 returns the product's links in every warehouse; any other value
		// keeps only the rows in that warehouse.
		strSQL.append("WHERE producto_id = ? and (?) in (0,almacen_id) ");
		
		return this.<UbicacionProductoTO>getList(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idProducto);
			// Product binds first and warehouse second, the order of the two placeholders.
			pstmt.setInt(parameterIndex++, idAlmacen);
		}, getBinder());
	}

	public ResultadoWS insertUbicacionProducto(UbicacionProductoTO entidad, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("INSERT INTO ubicaciones_productos ");
		strSQL.append("(ubicacion_id, almacen_id, producto_id ) ");
		strSQL.append("VALUES (?,?,?) ");
		
		return this.insertSinId(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getIdUbicacion());
			pstmt.setInt(parameterIndex++, entidad.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entidad.getIdProducto());
		});
	}

	public ResultadoWS updateUbicacionProducto(UbicacionProductoTO entidad, DBSessionTO session) {
		final String strSQL = "UPDATE ubicaciones_productos SET ubicacion_id=?, almacen_id=?, producto_id=? WHERE id=?";

		return this.update(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getIdUbicacion());
			pstmt.setInt(parameterIndex++, entidad.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entidad.getIdProducto());
			// The link id binds last to fill the WHERE placeholder.
			pstmt.setInt(parameterIndex++, entidad.getIdUbicacionProducto());
		});
	}

	public ResultadoWS deleteUbicacionProducto(int idUbicacionProducto, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("DELETE FROM ubicaciones_productos ");
		strSQL.append("WHERE id = ?");
		
		// The DELETE runs through the same update helper as the UPDATE statements.
		return this.update(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idUbicacionProducto);
		});
	}
	
	public ResultadoWS deleteAllUbicacionProducto(int idProducto, DBSessionTO session) {
		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("DELETE FROM ubicaciones_productos ");
		// Removes the product's location links in every warehouse at once.
		strSQL.append("WHERE producto_id = ?");
		
		return this.update(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idProducto);
		});
	}

	public QueryBinder<UbicacionProductoTO> getBinder() {
		return rs -> {
			UbicacionProductoTO to = new UbicacionProductoTO();

			to.setIdUbicacionProducto(rs.getInt("id"));
			to.setIdUbicacion(rs.getInt("ubicacion_id"));
			to.setIdAlmacen(rs.getInt("almacen_id"));
			to.setIdProducto(rs.getInt("producto_id"));
			// Set to true because there is no stored activo value to read.
			to.setActivo(true);
			return to;
		};
	}
	
	/**
	 * Obtiene la etiqueta con los nombres de la ubicacion de un producto en un almacen y de sus ubicaciones padre.
	 */
    public String getUbicacionesLabels(int idProducto, int idAlmacen, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		// Anchor rows are the locations linked to the product in the given warehouse, numbered 10;
		// each recursive step joins the previous row's parent id to a location id, moving one
		// level up and numbering it one lower. The walk stops when a parent id is NULL or matches
		// no location, because the join then yields nothing.
		strSQL.append("WITH RECURSIVE generation AS (");
		strSQL.append("SELECT u.id, u.nombre, u.ubicacion_padre_id,10 AS generation_number "
				+ "FROM ubicaciones u, ubicaciones_productos up "
				+ "WHERE u.almacen_id = ? and u.almacen_id = up.almacen_id and u.id = up.ubicacion_id and up.producto_id = ? "
				+ " UNION ALL   "
				+ " SELECT child.id,child.nombre, "
				+ "       child.ubicacion_padre_id, "
				+ "       generation_number-1 AS generation_number "
				+ "   FROM ubicaciones child "
				+ "   JOIN generation g "
				+ "     ON g.ubicacion_padre_id = child.id) ");
		// group_concat joins every collected name with a space into one string, e.g. shelf E3
		// under aisle P1 yields both names in one label; with no GROUP BY the query returns a
		// single row.
		strSQL.append(" SELECT id, group_concat(nombre,' ') as labelUbicacion from generation;");

		return this.<String>get(strSQL.toString(), getConnection(session), (pstmt) -> {
			int parameterIndex = 1;
			// Warehouse binds first and product second, matching the placeholder order in the
			// anchor WHERE clause.
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
		}, (rs) -> {
			// Only the label column is read; the selected id is not used.
			return rs.getString("labelUbicacion");
		});
	}
}

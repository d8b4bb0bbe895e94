/*
 * Reads, adds and removes the extra charges tied to a lease in arrendamiento_extras. Reads return
 * only rows with activo=1. Removal works per lease and clears the activo flag on all of that
 * lease's extras rather than deleting the rows.
 */
package com.obvivia.facturable.ventas.arrendamiento.dao;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoExtra;

import java.util.List;

public class ArrendamientoExtraDaoImp extends AbstractDAO {

	
	private static final String SELECT="id,arrendamiento_id,moneda_id,importe,producto_id,moneda_facturacion_id,comentarios ";
	
	public List<ArrendamientoExtra> getByArrendamiento(int arrendamientoId, DBSessionTO session){
		String sql="SELECT "+SELECT+" from arrendamiento_extras where arrendamiento_id=? and activo=1 ";
		return getList(sql, getConnection(session), ps->ps.setInt(1, arrendamientoId), rs->{
			ArrendamientoExtra to=new ArrendamientoExtra();
			to.setId(rs.getInt("id"));
			to.setArrendamientoId(rs.getInt("arrendamiento_id"));
			// The table column moneda_id is stored in the object's monedaBaseId field, and
			// insert() writes that field back to moneda_id.
			to.setMonedaBaseId(rs.getInt("moneda_id"));
			to.setImporte(rs.getBigDecimal("importe"));
			to.setProductoId(rs.getInt("producto_id"));
			to.setMonedaFacturacionId(rs.getInt("moneda_facturacion_id"));
			to.setComentarios(rs.getString("comentarios"));
			return to;
		});
	}
	
	/**
	 * New extras are always stored as active, with activo set by the literal 1.
	 */
	public ResultadoWS insert(ArrendamientoExtra to, DBSessionTO session) {
		String sql="INSERT INTO arrendamiento_extras (arrendamiento_id,moneda_id,importe,producto_id,moneda_facturacion_id,comentarios,activo) "+
				"VALUES (?,?,?,?,?,?,1) ";
		return insert(sql, getConnection(session), pstmt->{
			int idx=1;
			pstmt.setInt(idx++, to.getArrendamientoId());
			pstmt.setInt(idx++, to.getMonedaBaseId());
			pstmt.setBigDecimal(idx++, to.getImporte());
			pstmt.setInt(idx++, to.getProductoId());
			pstmt.setInt(idx++, to.getMonedaFacturacionId());
			// The last parameter uses idx without incrementing, since comentarios is the sixth and
			// final placeholder.
			pstmt.setString(idx, to.getComentarios());
		});
	}
	
	/**
	 * Marks every extra of the lease as inactive in one statement, which lets a caller clear a
	 * lease's extras and then insert a new set.
	 */
	public ResultadoWS deleteByArrendamiento(int arrendamientoId,DBSessionTO session) {
		String sql="UPDATE arrendamiento_extras set activo=0 where arrendamiento_id=? ";
		return update(sql, getConnection(session), ps-> ps.setInt(1, arrendamientoId));
	}
}

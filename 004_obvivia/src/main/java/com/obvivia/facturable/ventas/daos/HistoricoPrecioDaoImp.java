/*
 * Writes price-change records to historico_precios and searches them by optional filters, adding
 * product and price-list names through joins. searchCambios runs the same filter tests twice, once
 * to append conditions and once to bind their values, so the two must stay in the same order.
 */
package com.obvivia.facturable.ventas.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.HistoricoPrecio;
import com.obvivia.facturable.ventas.TipoCambioPrecio;
import com.obvivia.facturable.ventas.vo.FiltroHistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;

import java.time.LocalDateTime;
import java.util.List;

public class HistoricoPrecioDaoImp extends AbstractDAO{
	
	public ResultadoWS insert(HistoricoPrecio to, DBSessionTO session) {
		String sql = "INSERT INTO historico_precios (producto_id,lista_precio_id,fecha,precio_anterior,precio_nuevo,usuario_id,tipo_operacion) VALUES (?,?,?,?,?,?,?) ";
		return insert(sql,getConnection(session), pstmt->{			
			int idx = 1;
			pstmt.setInt(idx++, to.getProductoId());
			pstmt.setInt(idx++, to.getListaPrecioId());
			pstmt.setObject(idx++, to.getFecha());
			pstmt.setBigDecimal(idx++, to.getPrecioAnterior());
			pstmt.setBigDecimal(idx++, to.getPrecioNuevo());
			pstmt.setInt(idx++, to.getUsuarioId());
			// The change type is stored as its numeric id and turned back into a TipoCambioPrecio
			// with fromInt when read.
			pstmt.setInt(idx, to.getTipoCambio().getId());
		});				
	}
	
	public List<HistoricoPrecioVO> searchCambios(FiltroHistoricoPrecioVO filtro, DBSessionTO session){
		// WHERE 1>0 is always true, so every optional condition can begin with AND; the INNER
		// JOINs drop history rows whose product or price list has no matching row.
		String sql="SELECT h.producto_id,p.producto,p.codigo,h.lista_precio_id, lp.nombre, h.fecha,precio_anterior,precio_nuevo,usuario_id,h.tipo_operacion "
				+ "FROM historico_precios h INNER JOIN tblProducto p ON h.producto_id=p.idProducto"
				+ " INNER JOIN tblListaPrecio lp ON h.lista_precio_id=lp.idListaPrecio WHERE 1>0 ";
		
		if(filtro.getFecha()!= null)
			sql+= "AND h.fecha BETWEEN ? AND ? ";
		// An id of 0 or less means no filter. For example, productoId 5 with every other filter
		// empty appends only the producto_id condition, and 5 is bound at index 1.
		if(filtro.getProductoId() > 0)
			sql+= "AND h.producto_id=? ";
		if(filtro.getListaPrecioId() > 0)
			sql+= "AND h.lista_precio_id=? ";
		if(filtro.getUsuarioId() > 0)
			sql+="AND h.usuario_id=? ";
		if(filtro.getTipoCambio() != null)
			sql+="AND h.tipo_operacion=? ";
		
		
		return getList(sql, getConnection(session),pstmt->{
			int idx = 1;
			
			if(filtro.getFecha() != null) {
				pstmt.setObject(idx++, filtro.getFecha().getFechaInicial());
				pstmt.setObject(idx++, filtro.getFecha().getFechaFinal());
			}
			if(filtro.getProductoId() > 0)
				pstmt.setInt(idx++, filtro.getProductoId());
			if(filtro.getListaPrecioId() > 0)
				pstmt.setInt(idx++, filtro.getListaPrecioId());
			if(filtro.getUsuarioId() > 0)
				pstmt.setInt(idx++, filtro.getUsuarioId());
			if(filtro.getTipoCambio() != null)
				pstmt.setInt(idx, filtro.getTipoCambio().getId());
		}, 
		rs ->{
			HistoricoPrecioVO h = new HistoricoPrecioVO();
			h.setProductoId(rs.getInt("producto_id"));
			h.setProducto(rs.getString("producto"));
			h.setCodigo(rs.getString("codigo"));
			h.setListaPrecioId(rs.getInt("lista_precio_id"));
			h.setLista(rs.getString("nombre"));
			h.setFecha(rs.getObject("fecha", LocalDateTime.class));
			h.setPrecioAnterior(rs.getBigDecimal("precio_anterior"));
			h.setPrecioNuevo(rs.getBigDecimal("precio_nuevo"));
			h.setUsuarioId(rs.getInt("usuario_id"));
			h.setTipoCambio(TipoCambioPrecio.fromInt(rs.getInt("tipo_operacion")));
			return h;
		});
	}

}

/*
 * Loads products that a supplier sells, joined with product type, sale unit, sale and purchase
 * currencies, supplier name and delivery days, limited to active products of the session's
 * company. The two binders turn each row into a ProductoCompra. When completo is true they also
 * fetch the product's taxes and its purchase equivalences, which adds queries per row, each on a
 * duplicated session. setEquivalencias picks one equivalence as the primary purchase code, unit,
 * quantity and price, and keeps the rest as alternates. The search method adds warehouse stock and
 * text filters but skips the per-row loading.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoEquivalecia;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.List;

public class ProductoCompraDAOImp extends AbstractDAO {
	/**
	 * Returns one product for one supplier with taxes and equivalences loaded. The inner join
	 * means the product must be linked to the supplier, and filtering on pr.idProveedor drops rows
	 * whose left join found no supplier.
	 */
	public ProductoCompra getProductoCompra(int productoId, int proveedorId, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		
        sql.append("select p.IdProducto,p.producto,p.codigo,p.codigoBarras,p.IdTipoProducto, tp.TipoProducto, ");
        sql.append("p.IdUnidad,u.codigo as ucodigo,u.Unidad, ");
        sql.append("p.idMonedaVenta,mv.moneda as mvmoneda, mv.descripcion as mvdescripcion, mv.sufijo as mvsufijo, mv.decimales as mvdecimales, mv.simbolo as mvsimbolo, ");
        sql.append("p.idMonedaCompra,mc.moneda as mcmoneda, mc.descripcion as mcdescripcion, mc.sufijo as mcsufijo, mc.decimales as mcdecimales, mc.simbolo as mcsimbolo, ");
        sql.append("p.costoBase,pr.idProveedor,pr.razonSocial,pp.diasEntrega ");
        sql.append("from tblproducto p ");
        sql.append("left join tbltipoproducto tp on p.IdTipoProducto=tp.IdTipoProducto ");
        sql.append("inner join tblProveedorProducto pp on p.IdProducto = pp.idProducto ");
        sql.append("left join tblProveedor pr on pp.idProveedor=pr.idProveedor ");
        sql.append("left join tblUnidad u on p.IdUnidad = u.IdUnidad ");
        sql.append("left join tblMoneda mv ON p.idMonedaVenta = mv.idMoneda ");
        sql.append("left join tblMoneda mc ON p.idMonedaCompra = mc.idMoneda ");
        // The company id is taken from the session, not from a caller parameter.
        sql.append("where p.IdProducto=? and pr.idProveedor=? and p.activo=1 and p.IdEmpresa = ? ");

        return get(sql.toString(), getConnection(session), st -> {
			st.setInt(1, productoId);
			st.setInt(2, proveedorId);
			st.setInt(3, session.getIdEmpresa());
        }, getBinder(true, session));
	}
	
	/**
	 * One ProductoImpuestoBLImp is created per binder and shared by every row it maps.
	 */
	private QueryBinder<ProductoCompra> getBinder(boolean completo, DBSessionTO session){
		ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
		return rs -> {
			ProductoCompra to=new ProductoCompra();
			to.setProductoId(rs.getInt("IdProducto"));
			to.setProducto(rs.getString("producto"));
			to.setCodigo(rs.getString("codigo"));
			to.setCodigoBarras(rs.getString("codigoBarras"));
			
			// getInt returns 0 when the left join finds no type, so a missing type leaves the
			// field null.
			if(rs.getInt("IdTipoProducto")>0)
				to.setTipoProducto(new TipoProductoTO(rs.getInt("IdTipoProducto"), rs.getString("TipoProducto")));			
			
			if(rs.getInt("idUnidad")>0)
				to.setUnidadVenta(new UnidadTO(rs.getInt("idUnidad"),		                                 
				                               rs.getString("unidad"),
				                               rs.getString("ucodigo")));
			// The two joins to tblMoneda need separate aliases; mv columns fill the sale currency.
			if(rs.getInt("idMonedaVenta")>0){
				MonedaTO monedaTO=new MonedaTO();
				monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
				monedaTO.setmoneda(rs.getString("mvmoneda"));
				monedaTO.setdescripcion(rs.getString("mvdescripcion"));
				monedaTO.setSufijo(rs.getString("mvsufijo"));
				monedaTO.setDecimales(rs.getInt("mvdecimales"));
				monedaTO.setsimbolo(rs.getString("mvsimbolo"));
			
				to.setMonedaVenta(monedaTO);
			}
			
			// The mc columns fill the purchase currency in the same way.
			if(rs.getInt("idMonedaCompra")>0){
				MonedaTO monedaTO=new MonedaTO();
				monedaTO.setidMoneda(rs.getInt("idMonedaCompra"));
				monedaTO.setmoneda(rs.getString("mcmoneda"));
				monedaTO.setdescripcion(rs.getString("mcdescripcion"));
				monedaTO.setSufijo(rs.getString("mcsufijo"));
				monedaTO.setDecimales(rs.getInt("mcdecimales"));
				monedaTO.setsimbolo(rs.getString("mcsimbolo"));
			
				to.setMonedaCompra(monedaTO);
			}
			
			// costoBase can be null, since getBigDecimal returns null for SQL NULL.
			to.setCostoBase(rs.getBigDecimal("costoBase"));
			to.setProveedorId(rs.getInt("idProveedor"));
			to.setProveedor(rs.getString("razonSocial"));
			to.setDiasEntrega(rs.getInt("diasEntrega"));
			
			// Taxes and equivalences run on duplicates of the session rather than the one whose
			// connection is reading the outer result set.
			if(completo) {
				to.setImpuestos(productoImpuestoBL.getProductoImpuestosById(to.getProductoId(), DBSessionTO.duplicate(session)));
				setEquivalencias(to, session);
			}
							
			return to;
		};
	}
	
	/**
	 * Loads the active equivalences for the product and supplier and copies one of them onto the
	 * product as its purchase code, unit, quantity and price.
	 */
	private void setEquivalencias(ProductoCompra pc, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		
        sql.append("select codigoAlterno, cantidad, precio, pdefault, IdUnidadMedida, ");
        sql.append("u.codigo as ucodigo,u.Unidad ");
        sql.append("from tblequivalenciascodigo eq ");
        sql.append("left join tblunidad u on eq.IdUnidadMedida = u.IdUnidad ");
        sql.append("where eq.activo=1 and IdProducto=? and idProveedor=? ");
        // Sorting pdefault descending puts a default equivalence first, which the check on the
        // first element below relies on; idEquivalencia makes the order stable.
        sql.append("order by pdefault desc,idEquivalencia ");
        
        List<ProductoEquivalecia> equivalecias = getList(
        		sql.toString(), 
        		getConnection(DBSessionTO.duplicate(session)), 
        		st -> {
	        		st.setInt(1, pc.getIdProducto());
	        		st.setInt(2, pc.getProveedorId());
	        	}, 
        		rs -> {
        			// Each equivalence carries the product and supplier ids it was queried with.
        			ProductoEquivalecia eq = new ProductoEquivalecia(pc.getIdProducto(), pc.getProveedorId());
        			eq.setCodigoAlterno(rs.getString("codigoAlterno"));
        			eq.setCantidad(rs.getBigDecimal("cantidad"));
        			eq.setPrecio(rs.getBigDecimal("precio"));
        			eq.setPdefault(rs.getBoolean("pdefault"));
        			
        			if(rs.getInt("IdUnidadMedida") > 0)
        				eq.setUnidad(new UnidadTO(rs.getInt("IdUnidadMedida"), rs.getString("unidad"), rs.getString("ucodigo")));
        			
        			return eq;
        		});
				
        // Example: no default, [A in boxes, B in pieces], and the sale unit is pieces; B becomes
        // the primary and A is the only alternate. With no sale-unit match, A would be taken.
        if(equivalecias.size()>0){
			if(equivalecias.get(0).isPdefault()){
				pc.setCodigoAlterno(equivalecias.get(0).getCodigoAlterno());
				pc.setUnidadCompra(equivalecias.get(0).getUnidad());
				pc.setCantidadEquivalencia(equivalecias.get(0).getCantidad());
				pc.setPrecioEquivalencia(equivalecias.get(0).getPrecio());
				// The primary is removed so the list keeps only the alternates.
				equivalecias.remove(0);
			}else{
				// Without a default, prefer the equivalence in the sale unit, otherwise the first one
				ProductoEquivalecia e=equivalecias.stream().filter(x->x.getUnidad() != null && pc.getUnidadVenta() != null && x.getUnidad().getidUnidad() == pc.getUnidadVenta().getidUnidad()).findFirst().orElse(equivalecias.get(0));
					
				pc.setCodigoAlterno(e.getCodigoAlterno());
				pc.setUnidadCompra(e.getUnidad());
				pc.setCantidadEquivalencia(e.getCantidad());
				pc.setPrecioEquivalencia(e.getPrecio());
				// The chosen element comes from the list itself, so removing it by value takes out
				// that entry.
				equivalecias.remove(e);
			}
			
			// Alternates are set only when some remain; otherwise the field is left untouched.
			if(equivalecias.size()>0){
				pc.setOtrasEquivalencias(equivalecias);
			}
		}else{
			// With no equivalence, the product is bought as sold: its own code, the sale unit,
			// quantity 1 and costoBase as price.
			pc.setCodigoAlterno(pc.getCodigo());
			pc.setUnidadCompra(pc.getUnidadVenta());
			pc.setCantidadEquivalencia(BigDecimal.ONE);
			pc.setPrecioEquivalencia(pc.getCostoBase());
		}
	}
	
	/**
	 * Lists every active product of the supplier for the session's company, each with its taxes
	 * and equivalences.
	 */
	public List<ProductoCompra> getProductosCompra(int proveedorId, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		
        sql.append("select p.IdProducto,p.producto,p.codigo,p.codigoBarras,p.IdTipoProducto, tp.TipoProducto, ");
        sql.append("p.IdUnidad,u.codigo as ucodigo,u.Unidad, ");
        sql.append("p.idMonedaVenta,mv.moneda as mvmoneda, mv.descripcion as mvdescripcion, mv.sufijo as mvsufijo, mv.decimales as mvdecimales, mv.simbolo as mvsimbolo, ");
        sql.append("p.idMonedaCompra,mc.moneda as mcmoneda, mc.descripcion as mcdescripcion, mc.sufijo as mcsufijo, mc.decimales as mcdecimales, mc.simbolo as mcsimbolo, ");
        sql.append("p.costoBase,pr.idProveedor,pr.razonSocial,pp.diasEntrega ");
        sql.append("from tblproducto p ");
        sql.append("left join tbltipoproducto tp on p.IdTipoProducto=tp.IdTipoProducto ");
        sql.append("inner join tblProveedorProducto pp on p.IdProducto = pp.idProducto ");
        sql.append("left join tblProveedor pr on pp.idProveedor=pr.idProveedor ");
        sql.append("left join tblUnidad u on p.IdUnidad = u.IdUnidad ");
        sql.append("left join tblMoneda mv ON p.idMonedaVenta = mv.idMoneda ");
        sql.append("left join tblMoneda mc ON p.idMonedaCompra = mc.idMoneda ");
        sql.append("where pr.idProveedor=? and p.activo=1 and p.IdEmpresa = ? ");

        return getList(sql.toString(), getConnection(session), st -> {
        	st.setInt(1, proveedorId);
        	st.setInt(2, session.getIdEmpresa());
        }, getBinder(true, session));
	}
	
	/**
	 * Searches the supplier's products with stock for one warehouse. Binding uses completo false,
	 * so no taxes or equivalences are loaded.
	 */
	public List<ProductoCompra> searchProductosCompra(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
        strSQL.append("select p.IdProducto,p.producto,p.codigo,p.codigoBarras,p.IdTipoProducto, tp.TipoProducto, ");
        strSQL.append("p.IdUnidad,u.codigo as ucodigo,u.Unidad, ");
        strSQL.append("p.idMonedaVenta,mv.moneda as mvmoneda, mv.descripcion as mvdescripcion, mv.sufijo as mvsufijo, mv.decimales as mvdecimales, mv.simbolo as mvsimbolo, ");
        strSQL.append("p.idMonedaCompra,mc.moneda as mcmoneda, mc.descripcion as mcdescripcion, mc.sufijo as mcsufijo, mc.decimales as mcdecimales, mc.simbolo as mcsimbolo, ");
        strSQL.append("p.costoBase,pr.idProveedor,pr.razonSocial,pp.diasEntrega, ");
        // Stock is the kit figure when positive. Otherwise a child product takes its parent's
        // stock times factorConversion, for example 10 × 12 = 120, and any other product takes its
        // own stock.
        strSQL.append("case when exk.existencia > 0 then exk.existencia else case when p.idProductoPadre > 0 then exp.existencia * p.factorConversion else ex.existencia end end as existencia  ");
        strSQL.append("from tblproducto p ");
        strSQL.append("left join tbltipoproducto tp on p.IdTipoProducto=tp.IdTipoProducto ");
        strSQL.append("inner join tblProveedorProducto pp on p.IdProducto = pp.idProducto ");
        strSQL.append("left join tblProveedor pr on pp.idProveedor=pr.idProveedor ");
        strSQL.append("left join tblUnidad u on p.IdUnidad = u.IdUnidad ");
        strSQL.append("left join tblMoneda mv ON p.idMonedaVenta = mv.idMoneda ");
        strSQL.append("left join tblMoneda mc ON p.idMonedaCompra = mc.idMoneda ");
        // Stock per product summed over the warehouse, keeping only positive totals; ex is the
        // product's own stock and exp its parent's.
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) exp on p.idProductoPadre = exp.idProducto and p.idEmpresa = exp.idEmpresa ");
        // Kit stock is the smallest ratio of component stock to the quantity needed. Components
        // with 10 and 3 in stock needing 2 and 1 give min(5, 3) = 3. A component without stock
        // counts as 0, which makes the kit 0 and sends the CASE to the other branches.
        strSQL.append("left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on p.idProducto = exk.idProducto ");
        // "1>0" is always true, so each optional filter can start with AND.
        strSQL.append("where 1>0 and pr.idProveedor=? and p.activo=1 and p.IdEmpresa = ? ");
        
        if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto().intValue() > 0) {
			// TiposHelper supplies the list of type ids that goes inside the IN.
			strSQL.append("AND p.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
		}
        // Terms are split on '+'. Each term must match name, code or barcode, and all terms must
        // match. "tornillo+3/8" gives two groups and six placeholders.
        if(filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0){
			String busquedaCompuesta = filtro.getBusquedaCompuesta();
			if(busquedaCompuesta.endsWith("+"))
				busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length()-1);
			String[] tokens = busquedaCompuesta.split("\\+");
			
			strSQL.append("AND (");
			for(int i=0; i<tokens.length; i++){					
				strSQL.append("(LOWER(p.Producto) LIKE LOWER(?)");
				strSQL.append(" OR ");
				strSQL.append("LOWER(p.codigo) LIKE LOWER(?)");
				strSQL.append(" OR p.codigoBarras LIKE (?)) ");
				
				if(i < (tokens.length - 1))
						strSQL.append(" AND ");
			}
			strSQL.append(") ");
		}

        // The setter repeats the same tokenizing so it binds exactly 2 + 3 × tokens parameters, in
        // the order they appear in the SQL.
        return getList(strSQL.toString(), getConnection(session), st -> {
        	int idx = 1;
        	st.setInt(idx++, filtro.getIdProvedor());
        	st.setInt(idx++, session.getIdEmpresa());
        	if(filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0){
    			String busquedaCompuesta = filtro.getBusquedaCompuesta();
    			if(busquedaCompuesta.endsWith("+"))
    				busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length()-1);
    			String[] tokens = busquedaCompuesta.split("\\+");
    			
    			for(int i=0; i<tokens.length; i++){
    				// "%%%s%%" gives %term%, a substring match; name and code compare lowercased,
    				// and barcode compares as given.
    				st.setString(idx++, String.format("%%%s%%", tokens[i]));
    				st.setString(idx++, String.format("%%%s%%", tokens[i]));
    				st.setString(idx++, String.format("%%%s%%", tokens[i]));
    			}
    		}
        	
        }, getBinderConExistencias(false, session));
	}
	
	/**
	 * Same mapping as getBinder, plus the computed existencia column.
	 */
	private QueryBinder<ProductoCompra> getBinderConExistencias(boolean completo, DBSessionTO session){
		ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
		return rs -> {
			ProductoCompra to=new ProductoCompra();
			to.setProductoId(rs.getInt("IdProducto"));
			to.setProducto(rs.getString("producto"));
			to.setCodigo(rs.getString("codigo"));
			to.setCodigoBarras(rs.getString("codigoBarras"));
			
			if(rs.getInt("IdTipoProducto")>0)
				to.setTipoProducto(new TipoProductoTO(rs.getInt("IdTipoProducto"), rs.getString("TipoProducto")));			
			
			if(rs.getInt("idUnidad")>0)
				to.setUnidadVenta(new UnidadTO(rs.getInt("idUnidad"),		                                 
				                               rs.getString("unidad"),
				                               rs.getString("ucodigo")));
			if(rs.getInt("idMonedaVenta")>0){
				MonedaTO monedaTO=new MonedaTO();
				monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
				monedaTO.setmoneda(rs.getString("mvmoneda"));
				monedaTO.setdescripcion(rs.getString("mvdescripcion"));
				monedaTO.setSufijo(rs.getString("mvsufijo"));
				monedaTO.setDecimales(rs.getInt("mvdecimales"));
				monedaTO.setsimbolo(rs.getString("mvsimbolo"));
			
				to.setMonedaVenta(monedaTO);
			}
			
			if(rs.getInt("idMonedaCompra")>0){
				MonedaTO monedaTO=new MonedaTO();
				monedaTO.setidMoneda(rs.getInt("idMonedaCompra"));
				monedaTO.setmoneda(rs.getString("mcmoneda"));
				monedaTO.setdescripcion(rs.getString("mcdescripcion"));
				monedaTO.setSufijo(rs.getString("mcsufijo"));
				monedaTO.setDecimales(rs.getInt("mcdecimales"));
				monedaTO.setsimbolo(rs.getString("mcsimbolo"));
			
				to.setMonedaCompra(monedaTO);
			}
			
			to.setCostoBase(rs.getBigDecimal("costoBase"));
			to.setProveedorId(rs.getInt("idProveedor"));
			to.setProveedor(rs.getString("razonSocial"));
			to.setDiasEntrega(rs.getInt("diasEntrega"));
			
			// Products with no stock in any branch get zero rather than null.
			if(rs.getBigDecimal("existencia") != null)
				to.setExistencia(rs.getBigDecimal("existencia"));
			else
				to.setExistencia(BigDecimal.ZERO);
			
			if(completo) {
				to.setImpuestos(productoImpuestoBL.getProductoImpuestosById(to.getProductoId(), DBSessionTO.duplicate(session)));
				setEquivalencias(to, session);
			}
				
			return to;
		};
	}
		
}

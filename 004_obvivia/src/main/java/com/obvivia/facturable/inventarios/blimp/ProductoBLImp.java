/*
 * Guards and carries out the removal and the reclassification of an inventory product, and also
 * looks up purchase data for products. deleteProducto refuses while the product has positive
 * stock, stock in the field, open requisitions or open purchase orders; otherwise it deletes the
 * product and its supplier links. reclasificarProducto runs several steps in one transaction: it
 * copies the product under the new product type, moves the old product's stock to the copy through
 * a goods-out and a goods-in document, deletes the old product and gives its code to the copy. The
 * three purchase lookups delegate straight to ProductoCompraDAOImp.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProductoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.inventarios.daoimp.ProductoCompraDAOImp;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProductoBLImp extends AbstractBL {
	/**
	 * Returns a ResultadoWS built as (0,0,message) at the first check that blocks deletion, so
	 * later checks and the deletes run only when every earlier check has passed. The method opens
	 * no transaction of its own; reclasificarProducto calls it inside the one it starts.
	 */
	public ResultadoWS deleteProducto(int productoId, DBSessionTO session) {
		ProductoDAOImp productoDAO = new ProductoDAOImp();
		GeneralUtils utils = new GeneralUtils();
		ExistenciaBLImp bl = new ExistenciaBLImp();
		FiltroExistenciasVO filtroEx = new FiltroExistenciasVO();
		filtroEx.setIdProducto(productoId);
		filtroEx.setIdAlmacen(0);
		// Only a row with stock above zero blocks deletion, and its quantity goes into the
		// message. For rows of 0 and 5 units, the 0 row is passed over and the message reports 5.
		List<ResultadoReporteExistenciasVO> existencia = bl.getExistenciasByFiltro(filtroEx, session);
		// Every row of the stock report is checked, with almacen 0 passed as the
		// warehouse filter.
		if (!utils.listIsEmpty(existencia))
			for (ResultadoReporteExistenciasVO ex : existencia)
				if (ex.getStock().compareTo(BigDecimal.ZERO) > 0)
					return new ResultadoWS(0,0, "Este producto no puede ser eliminado, hay " + ex.getStock() + " en existencias");
		TrasporteExistenciaBlImp tebl = new TrasporteExistenciaBlImp();
		// Any TrasporteExistencia record for the product blocks deletion; a null list counts as
		// none.
		List<TrasporteExistencia> enRuta = tebl.getByProducto(productoId, session);
		if (enRuta != null && enRuta.size() > 0)
			return new ResultadoWS(0,0, "Este producto no puede ser eliminado, hay existencia en campo");
		RequisicionBLImp rbl = new RequisicionBLImp();
		// Open requisitions and open purchase orders are counted, not listed, and any count above
		// zero blocks deletion.
		if (rbl.requisicionesActivasByProducto(productoId, session) > 0)
			return new ResultadoWS(0,0, "Este producto no puede ser eliminado, hay requisiciones abiertas relacionadas");
		OrdenCompraBLImp obl = new OrdenCompraBLImp();
		if (obl.ordenesActivasByProducto(productoId, session) > 0)
			return new ResultadoWS(0,0, "Este producto no puede ser eliminado, hay ordenes de compra abiertas relacionadas");
		// deleteProductoByPadre runs before the product row itself is deleted; only the result of
		// deleteProductoById is kept in rw.
		productoDAO.deleteProductoByPadre(productoId, null, session);
		ResultadoWS rw = productoDAO.deleteProductoById(productoId, session);
		// Supplier links, matched on the product id alone, are removed only after the product row
		// is deleted successfully, and their result does not change rw.
		if (rw.isSuccess()) {
			ProductoProveedorBLImp ppbl = new ProductoProveedorBLImp();
			ProductoProveedorTO pp = new ProductoProveedorTO();
			pp.setIdProducto(productoId);
			ppbl.delete(pp, session);
		}
		return rw;
	}
	
	/**
	 * Returns the result of the last step that ran: a blocking check, the copy, the stock move, or
	 * the delete of the original. Any exception becomes a ResultadoWS carrying the exception
	 * message and triggers a rollback.
	 */
	public ResultadoWS reclasificarProducto(int productoId, int nuevoTipoProductoId, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// The two early returns below roll back the transaction started here.
			iniciarTransaccion(session);
			// The requisition and order checks run before anything is copied, so a blocked product
			// ends with nothing written.
			RequisicionBLImp rbl = new RequisicionBLImp();
			if (rbl.requisicionesActivasByProducto(productoId, session) > 0) {
				resultado = new ResultadoWS(0,0, "Este producto no puede ser reclasificado, hay requisiciones abiertas relacionadas");
				rollback(resultado.getMensaje());
				return resultado;
			}
			OrdenCompraBLImp obl = new OrdenCompraBLImp();
			if (obl.ordenesActivasByProducto(productoId, session) > 0) {
				resultado = new ResultadoWS(0,0, "Este producto no puede ser reclasificado, hay ordenes de compra abiertas relacionadas");
				rollback(resultado.getMensaje());
				return resultado;
			}
			
			com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp pbl = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
			ProductoTO original = pbl.getProductoById(productoId, session);
			// duplicarProductoCompleto resets fields of the object it receives, so after this call
			// original no longer holds the stored id, type or code.
			resultado = duplicarProductoCompleto(original,nuevoTipoProductoId,session);
			if (resultado.isSuccess()) {
				// On success, resultado.getValor() holds the id of the inserted copy.
				ProductoTO duplicado = pbl.getProductoById(resultado.getValor(), session);
				// The original is read again because the copy step overwrote its id, type and code
				// in memory, and moverExistencias and deleteProducto need the stored values.
				original = pbl.getProductoById(productoId, session);
				resultado = moverExistencias(original, duplicado, session);
				if (resultado.isSuccess()) {
					// At this point the old product's stock has been written to a goods-out
					// document, and deleteProducto's stock check runs against that state; its
					// requisition and order checks repeat the ones above.
					resultado = deleteProducto(original.getidProducto(), session);
					if (resultado.isSuccess()) {
						// The copy was inserted with a null code and receives the original's code
						// only after the original has been deleted.
						duplicado.setcodigo(original.getcodigo());
						pbl.updateProductoSinTransaccion(duplicado, session);						
					}

				}
			}
			// The commit depends on the last step that ran, so a failure at any stage rolls back
			// everything done since iniciarTransaccion.
			if (resultado.isSuccess())
				commit();
			else
				rollback(resultado.getMensaje());
		} catch (Exception e) {
			resultado = new ResultadoWS(0,0, e.getMessage());
			rollback(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Builds and inserts a copy of producto under the new type and returns the insert result,
	 * whose valor is the new id. It changes producto and its child collections in place. Warehouse
	 * assignments, extra info and code equivalences are read with the old id before any id is
	 * reset.
	 */
	private ResultadoWS duplicarProductoCompleto(ProductoTO producto, Integer nuevoTipoProductoId, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ProductoAlmacenBLImp paBl = new ProductoAlmacenBLImp();
		ProductoAlmacenTO pa = new ProductoAlmacenTO();
		pa.setIdProducto(producto.getidProducto());
		List<ProductoAlmacenTO> almacenes = paBl.getByEntity(pa, session);
		InfoExtraProductoBLImp ieBl = new InfoExtraProductoBLImp();
		Map<String, InfoExtraProductoTO> extras = ieBl.getMapInfoExtraById(producto.getidProducto(), session);
		EquivalenciasCodigoBLImp eqBl = new EquivalenciasCodigoBLImp();
		EquivalenciasCodigoTO eq = new EquivalenciasCodigoTO();
		eq.setIdProducto(producto.getidProducto());
		List<EquivalenciasCodigoTO> equivs = eqBl.getByEntity(eq, session);
		// Zeroing the id, plus the product id on every tax, description, component, presentation
		// and price-list entry, detaches the copy and its child entries from the old product
		// before the insert; the code is cleared so the copy starts without one.
		producto.setidProducto(0);
		producto.setidTipoProducto(nuevoTipoProductoId);
		producto.setcodigo(null);
		if (producto.getImpuestos() != null && producto.getImpuestos().size() > 0)
			for (ProductoImpuestoTO i : producto.getImpuestos())
				i.setidProducto(0);
		if (producto.getDescripciones() != null && producto.getDescripciones().size() > 0)
			for (DescripcionEspecificaTO d : producto.getDescripciones())
				d.setIdProducto(0);
		if (producto.getComponentes() != null && producto.getComponentes().size() > 0)
			for (ProductoRelacionadoVO pr : producto.getComponentes())
				pr.setIdProductoPadre(0);
		if (producto.getPresentaciones() != null && producto.getPresentaciones().size() > 0)
			for (ProductoTO p : producto.getPresentaciones())
				p.setIdProductoPadre(0);
		if (producto.getProductoPrecios() != null && producto.getProductoPrecios().size() > 0)
			for (ListaPrecioProductoVO pp : producto.getProductoPrecios())
				pp.setProductoId(0);
		com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp pbl = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
		resultado = pbl.insertSinTransaccion(producto, session);
		if (resultado.isSuccess()) {
			// The new id from the insert is stamped on each group of related rows read earlier,
			// and a group is inserted only when it holds at least one entry.
			producto.setidProducto(resultado.getValor());
			if (almacenes != null && almacenes.size() > 0) {
				for (ProductoAlmacenTO a : almacenes)
					a.setIdProducto(producto.getidProducto());
				paBl.insertAll(almacenes, session);
			}
			if (extras != null && !extras.isEmpty()){
				for (InfoExtraProductoTO ifp : extras.values())
					ifp.setIdProducto(producto.getidProducto());
				// The extras come from a map keyed by String, so only its values are collected
				// into a list and inserted.
				ieBl.insertAll(extras.values().stream().collect(Collectors.toList()), session);
			}
			if (equivs != null && equivs.size() > 0) {
				for (EquivalenciasCodigoTO e : equivs)
					e.setIdProducto(producto.getidProducto());
				eqBl.insertAllProducto(equivs, session);
			}
		} else
			return resultado;
		return resultado;
	}
	
	/**
	 * Moves every stock row of the original to the copy. It writes one goods-out document for the
	 * original with a line per row, then one goods-in document for the copy with matching lines;
	 * both are marked AFECTADO and dated now. With no stock rows nothing is written and the preset
	 * success result is returned.
	 */
	private ResultadoWS moverExistencias(ProductoTO original, ProductoTO duplicado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "Existencias actualizadas.");
		ExistenciaBLImp bl = new ExistenciaBLImp();
		FiltroExistenciasVO filtroEx = new FiltroExistenciasVO();
		filtroEx.setIdProducto(original.getidProducto());
		filtroEx.setIdAlmacen(0);
		List<ResultadoReporteExistenciasVO> existencias = bl.getExistenciasByFiltro(filtroEx, session);
		if (existencias != null && existencias.size() > 0) {
			SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
			SalidaMercanciasTO salidaTO = new SalidaMercanciasTO();
			salidaTO.setFecha(LocalDateTime.now());
			// Both documents share this reason text naming the code and both types; the goods-out
			// references the original type and the goods-in the new one.
			salidaTO.setMotivo("Reclasificacion producto:" + original.getcodigo() + " Tipo Producto Original: " + original.gettipoProducto() + " nuevo: "+duplicado.gettipoProducto());
			salidaTO.setReferencia(original.gettipoProducto());
			salidaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
			ArrayList<SalidaMercanciasPartidaTO> partidasS = new ArrayList<SalidaMercanciasPartidaTO>();
			for (ResultadoReporteExistenciasVO existencia : existencias) {
				SalidaMercanciasPartidaTO partidaSalida = new SalidaMercanciasPartidaTO();
				partidaSalida.setIdProducto(original.getidProducto());
				partidaSalida.setCodigo(original.getcodigo());
				partidaSalida.setDescripcion(original.getproducto());
				partidaSalida.setIdUnidadMedida(original.getIdUnidad());
				// Each line carries the row's stock as its quantity and the row's cost as both
				// price and cost. For rows of 10 units in warehouse 1 and 3 units in warehouse 2,
				// the goods-out gets lines of 10 and 3 leaving those warehouses, and the goods-in
				// gets lines of 10 and 3 entering them.
				partidaSalida.setCantidad(existencia.getStock());
				partidaSalida.setIdAlmacenSalida(existencia.getIdAlmacen());
				partidaSalida.setPrecioSalida(existencia.getCosto());
				partidaSalida.setCostoSalida(existencia.getCosto());
				partidasS.add(partidaSalida);
			}
			salidaTO.setPartidas(partidasS);
			resultado = salidaBL.insert(salidaTO, session);
			// If the goods-out insert fails, the goods-in document is never written and the
			// failure is returned.
			if (!resultado.isSuccess())
				return resultado;
			EntradaMercanciasBLImp entradaBL = new EntradaMercanciasBLImp();
			EntradaMercanciasTO entradaTO = new EntradaMercanciasTO();
			entradaTO.setFecha(LocalDateTime.now());
			entradaTO.setMotivo("Reclasificacion producto:" + original.getcodigo() + " Tipo Producto Original: " + original.gettipoProducto() +" nuevo: "+ duplicado.gettipoProducto());
			entradaTO.setReferencia(duplicado.gettipoProducto());
			entradaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
			ArrayList<EntradaMercanciasPartidaTO> partidasE = new ArrayList<EntradaMercanciasPartidaTO>();
			for (ResultadoReporteExistenciasVO existencia : existencias) {
				EntradaMercanciasPartidaTO partidaEntrada = new EntradaMercanciasPartidaTO();
				partidaEntrada.setIdProducto(duplicado.getidProducto());
				partidaEntrada.setCodigo(duplicado.getcodigo());
				partidaEntrada.setDescripcion(duplicado.getproducto());
				partidaEntrada.setIdUnidadMedida(duplicado.getIdUnidad());
				partidaEntrada.setCantidad(existencia.getStock());
				partidaEntrada.setIdAlmacenEntrada(existencia.getIdAlmacen());
				partidaEntrada.setPrecioEntrada(existencia.getCosto());
				partidaEntrada.setCostoEntrada(existencia.getCosto());
				partidasE.add(partidaEntrada);
			}
			entradaTO.setPartidas(partidasE);
			resultado = entradaBL.insert(entradaTO, false, session);
		}
		return resultado;
	}
	
	/**
	 * Each of the three purchase lookups creates a new ProductoCompraDAOImp and returns its result
	 * unchanged.
	 */
	public ProductoCompra getProductoCompra(int productoId, int proveedorId, DBSessionTO session) {
		ProductoCompraDAOImp dao = new ProductoCompraDAOImp();
		return dao.getProductoCompra(productoId, proveedorId, session);
	}
	
	public List<ProductoCompra> getProductosCompra(int proveedorId, DBSessionTO session) {
		ProductoCompraDAOImp dao = new ProductoCompraDAOImp();
		return dao.getProductosCompra(proveedorId, session);
	}
	
	public List<ProductoCompra> searchProductosCompra(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		ProductoCompraDAOImp dao = new ProductoCompraDAOImp();
		return dao.searchProductosCompra(filtro, session);
	}
}

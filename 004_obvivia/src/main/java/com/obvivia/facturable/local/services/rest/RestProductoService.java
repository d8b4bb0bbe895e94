/*
 * Forwards every product-related operation as an HTTP request to a remote REST API and returns the
 * decoded response. Each method builds a path by appending segments to the shared url prefix and
 * passes it to an inherited helper. Reads use get, getList or getMap; writes and searches that
 * send a request body use post or postList; removals use delete. Beyond the final url field this
 * class keeps no state, so its methods need no particular call order. Generic results are typed
 * through anonymous ParameterizedTypeReference subclasses so that list and map element types
 * survive erasure.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fservices.domain.productos.ProductosBorrado;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.FiltroHistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.ParameterizedTypeReference;

/**
 * Path segments are built from argument values by plain Java string concatenation, and nothing in
 * this class encodes them. A value containing a slash, question mark or space therefore changes
 * the path or query that is sent. A null Integer argument is written as the text null.
 */
public class RestProductoService extends AbstractRestService implements IProductoService {

	/**
	 * This initializer runs after the superclass constructor, so it captures whatever value
	 * baseUrl has at construction; later changes to baseUrl are not seen here. With baseUrl equal
	 * to X the prefix becomes X/productos/. Because the prefix ends in a slash, later segments are
	 * appended without a leading one.
	 */
	private final String url = String.format("%s/productos/", baseUrl);

	@Override
	public List<ImpuestoTO> getRetenciones() {
		// The anonymous ParameterizedTypeReference subclass carries the full List<ImpuestoTO>
		// type, which lets the helper deserialize each element as ImpuestoTO rather than as a
		// generic map.
		return getList(
				url + "retenciones", new ParameterizedTypeReference<List<ImpuestoTO>>() {});
	}

	@Override
	public List<ImpuestoTO> getTraslados() {
		return getList(
				url + "traslados", new ParameterizedTypeReference<List<ImpuestoTO>>() {});
	}

	@Override
	public ImpuestoTO getImpuestoById(int impuestoId) {
		return get(url + "impuestos/" + impuestoId, ImpuestoTO.class);
	}

	@Override
	public ImpuestoTO getImpuestoByTasa(TipoImpuesto tipoImpuesto, String impuesto, BigDecimal tasa) {
		// Each argument becomes one path segment through its toString form. BigDecimal keeps its
		// scale, so a tasa of 0.160000 is sent as 0.160000, not 0.16; two rates with equal value
		// but different scale produce different paths.
		return get(url + "impuestos/" + tipoImpuesto + "/" + impuesto + "/" + tasa, ImpuestoTO.class);
	}

	@Override
	public List<ImpuestoTO> searchImpuestosLocales(ImpuestoTO impuestoTO) {
		return postList(url + "impuestos-locales/search", impuestoTO, new ParameterizedTypeReference<List<ImpuestoTO>>() {});
	}

	@Override
	public ResultadoWS saveImpuestoLocal(ImpuestoTO impuestoTO) {
		return post(url + "impuestos-locales", impuestoTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS saveImpuesto(ImpuestoTO impuestoTO) {
		return post(url + "impuestos", impuestoTO, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteImpuestoLocal(int id) {
		// The id travels in the path, so no body is needed and null is passed in its place.
		return delete(url + "impuestos-locales/" + id, null, ResultadoWS.class);
	}

	@Override
	public List<ListaPrecioTO> getListasPrecio() {
		return getList(
				url + "listas-precio", new ParameterizedTypeReference<List<ListaPrecioTO>>() {});
	}
	
	/**
	 * Unlike the no-argument overload, this one narrows the result by inserting the string form of
	 * the margin type after tipo/.
	 */
	public List<ListaPrecioTO> getListasPrecio(TipoMargenPrecio tipoMargen) {
		return getList(
				url + "listas-precio/tipo/" + tipoMargen, new ParameterizedTypeReference<List<ListaPrecioTO>>() {});
	}
	
	public ListaPrecioTO getListaPrecioById(int listaId){
		return get( url + "listas-precio/" + listaId, ListaPrecioTO.class);
	}

	@Override
	public ResultadoWS saveListaPrecio(ListaPrecioTO lista) {
		return post(url + "listas-precio", lista, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecioTO) {
		// The listaPrecioTO argument is sent as the request body, which tells the server which list
		// to delete.
		return delete(url + "listas-precio", listaPrecioTO, ResultadoWS.class);
	}

	@Override
	public List<UnidadTO> getUnidadesMedida() {
		return getList(
				url + "unidades-medida", new ParameterizedTypeReference<List<UnidadTO>>() {});
	}
	
	public UnidadTO getUnidadMedidaById(int unidadId){
		return get(url + "unidades-medida/" + unidadId, UnidadTO.class);
	}

	@Override
	public UnidadTO getUnidadMedidaByClave(String clave, boolean agregarSiNoExiste) {
		// The flag goes into a query parameter written as the literal true or false. For clave KG
		// and false the path is unidades-medida-clave/KG?agregar=false.
		return get(url + "unidades-medida-clave/" + clave + "?agregar=" + agregarSiNoExiste, UnidadTO.class);
	}

	@Override
	public TipoProductoTO getCategoriaByNombre(String cat, boolean crearSiNoExiste) {
		// Mirrors the unit lookup above. The crear query parameter carries the flag, and the
		// category name is placed in the path unencoded.
		return get(url + "categorias-nombre/" + cat + "?crear=" + crearSiNoExiste, TipoProductoTO.class);
	}

	@Override
	public List<TipoProductoTO> getCategorias() {
		return getList(
				url + "categorias", new ParameterizedTypeReference<List<TipoProductoTO>>() {});
	}

	@Override
	public ResultadoWS saveCategoria(CategoriaVO categoria) {
		return post(url + "categorias", categoria, ResultadoWS.class);
	}

	@Override
	public List<PoliticaGrupoAsignacionTO> getPoliticasCategoria(Integer idTipoProducto) {
		// idTipoProducto is a boxed Integer, so passing null produces the segment
		// categorias/null/politicas rather than failing locally.
		return getList(
				url + "categorias/" + idTipoProducto + "/politicas", new ParameterizedTypeReference<List<PoliticaGrupoAsignacionTO>>() {});
	}

	@Override
	public List<ProductoCatalogoVO> searchCatalogoProductos(FiltroBusquedaProductoVO search) {
		return postList(
				url + "search", search, new ParameterizedTypeReference<List<ProductoCatalogoVO>>() {});
	}

	@Override
	public List<ProductoExportacionVO> searchExportacionProductos(FiltroBusquedaProductoVO search, int almacenId) {
		return postList(
				url + "exportacion/" + almacenId + "/search", search,
				new ParameterizedTypeReference<List<ProductoExportacionVO>>() {
				});
	}

	@Override
	public ProductoTO getById(int productoId) {
		// The bare id is appended directly to the prefix, so id 42 yields X/productos/42. Named
		// subpaths such as base/ or venta/ sit beside it under the same prefix.
		return get(url + productoId, ProductoTO.class);
	}

	
	public ProductoBase getProductoBaseById(int id){
		return get(url + "base/" + id, ProductoBase.class);
	}
	
	@Override
	public ProductoVentaVO getProductoVentaVOById(int productoId, int almacenId, int listaId) {
		return get(url + productoId + "/venta-vo/" + almacenId + "/" + listaId,
				ProductoVentaVO.class);
	}

	public TipoProductoTO getCategoriaById(int categoriaId) {
		return get(url + "categorias/" + categoriaId, TipoProductoTO.class);
	}

	@Override
	public List<ProductoVentaVO> getVentaProductos(FiltroBusquedaProductoVO filtro, int almacenId, int listaPrecioId) {
		// Warehouse and price list go into the path, and the filter is sent as the JSON body. For
		// almacenId 3 and listaPrecioId 1 the path is venta/3/search/1.
		return postList(url + "venta/" + almacenId + "/search/" + listaPrecioId, filtro,
				new ParameterizedTypeReference<List<ProductoVentaVO>>() {
				});
	}

	@Override
	public ProductoVentaVO getVentaProducto(int idProducto, int idAlmacen) {
		return get(url + "venta/" + idProducto + "/" + idAlmacen, ProductoVentaVO.class);
	}

	@Override
	public List<ProductoVentaVO> getProductosVentaByIds(List<Integer> ids, Integer almacenId, Integer listaId) {
		// The id list itself is the request body. The boxed almacenId and listaId are concatenated
		// directly, so null values appear as the text null in the path.
		return postList(url + "venta/" + almacenId + "/" + listaId + "/ids", ids,
				new ParameterizedTypeReference<List<ProductoVentaVO>>() {
				});
	}

	@Override
	public List<CSClaveProdServTO> getClavesSATCliente() {
		return getList(
				url + "claves-sat-cliente", new ParameterizedTypeReference<List<CSClaveProdServTO>>() {});
	}
	
	public List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO filtro) {
		return postList(
				url + "claves-sat/search", filtro, new ParameterizedTypeReference<List<CSClaveProdServVO>>() {});
	}

	@Override
	public ResultadoWS saveProducto(ProductoEdicion productoEdicion) {
		// Creation and update share the same endpoint: the ProductoEdicion body is posted to the
		// bare prefix.
		return post(url, productoEdicion, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteProducto(int productoId) {
		return delete(url + productoId, null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteProductos(List<Integer> ids) {
		// The ids are wrapped in a ProductosBorrado object so they are sent as a field of a JSON
		// body through post, rather than as a delete with a raw list.
		ProductosBorrado data = new ProductosBorrado();
		data.setIds(ids);
		return post(url + "/delete-multiple", data, ResultadoWS.class);
	}

	@Override
	public ResultadoWS reclasificarProducto(int productoId, int idNuevoTipoProducto) {
		// Both ids travel in the path, in the order product then new category, so the POST carries
		// no body.
		return post(url + "reclasificar/" + productoId + "/" + idNuevoTipoProducto, null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS reactivarProducto(int productoId) {
		return post(url + "reactivar/" + productoId, null, ResultadoWS.class);
	}

	@Override
	public List<ProductoValidaExistenciaVO> validaExistencia(Map<Integer, BigDecimal> productoCantidad, int almacenId) {
		// The whole map is serialized as the request body. The result is a list with one entry
		// type per validation row, decoded by postList.
		return postList(url + "valida-existencia/" + almacenId, productoCantidad,
				new ParameterizedTypeReference<List<ProductoValidaExistenciaVO>>() {
				});
	}

	@Override
	public Map<String, InfoExtraProductoTO> getExtraProducto(int productoId) {
		// Decoded by getMap into String keys mapped to InfoExtraProductoTO values, as given by the
		// type reference.
		return getMap(url + productoId + "/info-extra", new ParameterizedTypeReference<Map<String, InfoExtraProductoTO>>() {});
	}

	@Override
	public List<ProductoAlmacen> getMaxMinAlmacenByProducto(int productoId) {
		return getList(url + productoId + "/max-min", new ParameterizedTypeReference<List<ProductoAlmacen>>() {});
	}

	@Override
	public ResultadoWS recalcularMaxMin() {
		return post(url + "max-min/recalcular", null, ResultadoWS.class);
	}

	@Override
	public ResultadoWS recalcularConsumo(int dias) {
		// The day count is autoboxed to Integer and sent as the whole request body, not as a path
		// or query value.
		return post(url + "consumo/recalcular", dias, ResultadoWS.class);
	}

	public List<ProductoEquivalencia> getEquivalenciasByProducto(int productoId){
		return getList(url + productoId + "/equivalencas", new ParameterizedTypeReference<List<ProductoEquivalencia>>() {});
	}
	
	@Override
	public List<ProveedorProducto> getProveedoresRelacionadosProducto(int productoId) {
		return getList(url + productoId + "/proveedores", new ParameterizedTypeReference<List<ProveedorProducto>>() {});
	}

	@Override
	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int productoId) {
		return getList(url + productoId + "/unidades-negocio", new ParameterizedTypeReference<List<ProductoUnidadNegocioTO>>() {});
	}
	public ResultadoWS saveMarcaComercial(MarcaComercial to) {
		return post(url + "marcas", to, ResultadoWS.class);
	}

	@Override
	public List<MarcaComercial> getMarcas() {
		return getList(url + "marcas", new ParameterizedTypeReference<List<MarcaComercial>>() {});
	}

	@Override
	public List<ProductoAlmacen> getProductoMaxMins(int almacenId, int idTipoProducto, int idProducto) {
		// The three ids are placed in the path in the order almacenId, idTipoProducto, idProducto,
		// which matches the parameter order. For example 3, 0, 0 gives max-min/3/0/0.
		return getList(
				url + "max-min/" + almacenId + "/" + idTipoProducto + "/" + idProducto, new ParameterizedTypeReference<List<ProductoAlmacen>>() {});
	}

	@Override
	public List<ProductoPrecio> getProductosConPrecio(FiltroCambioPrecio filtro) {
		return postList(
				url + "con-precio", filtro,
				new ParameterizedTypeReference<List<ProductoPrecio>>() {
				});
	}

	@Override
	public List<ProductoMargen> getProductosConMargen(FiltroCambioPrecio filtro) {
		return postList(
				url + "con-margen", filtro,
				new ParameterizedTypeReference<List<ProductoMargen>>() {
				});
	}

	@Override
	public ResultadoWS guardarMaximosMinimos(int almacenId, List<ProductoAlmacen> productos) {
		return post(url + "max-min/" + almacenId, productos, ResultadoWS.class);
	}

	@Override
	public ResultadoWS cambiarPreciosFijos(int listaPrecioId, List<ProductoPrecio> productos) {
		return post(url + "precios-fijos/" + listaPrecioId, productos, ResultadoWS.class);
	}

	@Override
	public ResultadoWS cambiarPreciosVariables(int listaPrecioId, List<ProductoMargen> productos,
			TipoMargenPrecio tipoMargen) {
		// The path order differs from the parameter order: the margin type comes before the list
		// id. For list 5 the path is precios-variables/ followed by the margin type, then /5.
		return post(url + "precios-variables/" + tipoMargen + "/" + listaPrecioId, productos, ResultadoWS.class);
	}

	@Override
	public List<HistoricoPrecioVO> getHistoricoPrecio(FiltroHistoricoPrecioVO filtro) {
		return postList(
				url + "historico-precio", filtro,
				new ParameterizedTypeReference<List<HistoricoPrecioVO>>() {
				});
	}

	@Override
	public List<TipoProductoTO> searchCategoria(TipoProductoTO tipoProductoTO) {
		return postList(
				url + "categorias/search", tipoProductoTO,
				new ParameterizedTypeReference<List<TipoProductoTO>>() {
				});
	}

	@Override
	public ResultadoWS deleteCategoria(int id) {
		return delete(url + "categorias/" + id, null, ResultadoWS.class);
	}

	@Override
	public List<UnidadTO> getUnidadesMedidaCE() {
		return getList(
				url + "unidades-medida-ce/", new ParameterizedTypeReference<List<UnidadTO>>() {});
	}

	@Override
	public List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro) {
		return postList( 
				url + "productos-base", filtro,
				new ParameterizedTypeReference<List<ProductoBase>>() {
				});
	}
	
	@Override
	public List<ProductoBasePE> getProductosBasePE(FiltroBusquedaProductoVO filtro, int almacenId, int listaId) {
		return postList( 
				url + "productos-base/" + almacenId + "/" + listaId + "/pe", filtro,
				new ParameterizedTypeReference<List<ProductoBasePE>>() {
				});
	}

	@Override
	public List<CostoPrecioExistencia> getProductosCPE(FiltroBusquedaCPE vo) {
		return postList( 
				url + "productos/cpe", vo,
				new ParameterizedTypeReference<List<CostoPrecioExistencia>>() {
				});
	}

	@Override
	public boolean existeCodigo(String codigo) {
		// The helper returns a Boolean that Java auto-unboxes to the primitive return type, so a
		// null result would throw NullPointerException here.
		return get(url + "producto/existe/" + codigo, Boolean.class);
	}
	
	public List<UnidadTO> getUnidadesMedidaCP() {
		return getList(
				url + "unidades-medida-cp", new ParameterizedTypeReference<List<UnidadTO>>() {});
	}

	@Override
	public List<CSClaveProdServTO> getClavesSATClienteCP() {
		// This method and the next two differ only in the fixed segment (1, 2 or 3) placed between
		// claves-sat-cliente and cp.
		return getList(
				url + "claves-sat-cliente/1/cp", new ParameterizedTypeReference<List<CSClaveProdServTO>>() {});
	}

	@Override
	public List<CSClaveProdServTO> getClavesSATClienteCPMP() {
		return getList(
				url + "claves-sat-cliente/2/cp", new ParameterizedTypeReference<List<CSClaveProdServTO>>() {});
	}

	@Override
	public List<CSClaveProdServTO> getClavesSATClienteCPAMB() {
		return getList(
				url + "claves-sat-cliente/3/cp", new ParameterizedTypeReference<List<CSClaveProdServTO>>() {});
	}

	public ResultadoWS getExcelProductosAvanzado(FiltroBusquedaProductoVO filtroBusquedaProductoVO, int almacenId){
		// Although named as a getter, this sends the filter as a POST body with the warehouse id
		// in the path. The outcome comes back as a ResultadoWS rather than as file content.
		return post(url + "/excel-productos-avanzado/" + almacenId, filtroBusquedaProductoVO, ResultadoWS.class);
	}
	
	
	
	
public  Map<Integer, Set<Integer>> getSustitutos() {
		
		// Decoded as a map from Integer keys to Set<Integer> values, so any repeated values under
		// one key are collapsed by the set.
		return getMap(url + "sustitutos", new ParameterizedTypeReference<Map<Integer, Set<Integer>>>() {});
	}

@Override
public List<ProductoSustitucionTO> getSustitutosByProducto(int id) {
	
	return  getList(url + id + "/sustitutos", new ParameterizedTypeReference<List<ProductoSustitucionTO>>() {});
}




@Override
public List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtroBusquedaProductoVO){
	return postList(url + "rpt-productos-precios", filtroBusquedaProductoVO,
			new ParameterizedTypeReference<List<ProductoPrecios>>() {
			});
	
}

public  String getImageByProductoId(int id) {
	
	// The response body is read as a plain String.
	return get(url + id + "/imagen", String.class);
}

public Map<Integer, String> getImagenesTodosActivos() {
	
	// Decoded by getMap as Integer keys mapped to String values, the same value type returned by
	// the single-product image call above.
	return getMap(url + "imagenes-todos", new ParameterizedTypeReference<Map<Integer, String>>() {});
}


	
	
	
}

/*
 * Declares product catalog operations over taxes, price lists, UnidadTO units, categories,
 * MarcaComercial, SAT product keys, products, stock max/min values, prices and images; being an
 * interface, it holds no state and fixes no call order. Reads return TOs or VOs, often as lists
 * filtered by FiltroBusquedaProductoVO, and every save, delete, reclassify, reactivate,
 * recalculate and bulk change method returns a ResultadoWS. Write and read types can differ:
 * categories are read as TipoProductoTO but saved as CategoriaVO, and products are read as
 * ProductoTO but saved as ProductoEdicion.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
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

public interface IProductoService {

    List<ImpuestoTO> getRetenciones();

    List<ImpuestoTO> getTraslados();

    ImpuestoTO getImpuestoById(int id);

    /**
     * The rate is a BigDecimal, so a decimal tax rate reaches the lookup without binary
     * floating-point rounding; it is passed together with the TipoImpuesto and the clave string.
     */
    ImpuestoTO getImpuestoByTasa(TipoImpuesto tipo, String clave, BigDecimal tasa);

    List<ImpuestoTO> searchImpuestosLocales(ImpuestoTO filtro);

    /**
     * Both save methods take the same ImpuestoTO; only local taxes have a delete method here, and
     * it takes an int id rather than the object.
     */
    ResultadoWS saveImpuestoLocal(ImpuestoTO impuestoTO);

    ResultadoWS saveImpuesto(ImpuestoTO impuestoTO);

    ResultadoWS deleteImpuestoLocal(int id);

    List<ListaPrecioTO> getListasPrecio();

    /**
     * Overload of the no-argument getListasPrecio that adds a TipoMargenPrecio argument; the same
     * enum is passed to cambiarPreciosVariables.
     */
    List<ListaPrecioTO> getListasPrecio(TipoMargenPrecio tipoMargen);

    ListaPrecioTO getListaPrecioById(int id);

    ResultadoWS saveListaPrecio(ListaPrecioTO lista);

    /**
     * Deletion here takes the whole ListaPrecioTO, unlike the category, local tax and product
     * deletes, which take int ids.
     */
    ResultadoWS deleteListaPrecio(ListaPrecioTO lista);

    List<UnidadTO> getUnidadesMedida();

    UnidadTO getUnidadMedidaByClave(String clave, boolean like);

    List<UnidadTO> getUnidadesMedidaCE();

    List<UnidadTO> getUnidadesMedidaCP();

    UnidadTO getUnidadMedidaById(int id);

    List<TipoProductoTO> getCategorias();

    TipoProductoTO getCategoriaByNombre(String nombre, boolean like);

    ResultadoWS saveCategoria(CategoriaVO categoria);

    List<TipoProductoTO> searchCategoria(TipoProductoTO filtro);

    ResultadoWS deleteCategoria(int id);

    List<PoliticaGrupoAsignacionTO> getPoliticasCategoria(Integer idTipoProducto);

    List<ProductoCatalogoVO> searchCatalogoProductos(FiltroBusquedaProductoVO filtro);

    List<ProductoExportacionVO> searchExportacionProductos(FiltroBusquedaProductoVO filtros, int tipoFormatoExportacion);

    ProductoTO getById(int id);

    ProductoBase getProductoBaseById(int id);

    /**
     * Both single-product sale lookups take an int warehouse id; this one also takes a price list
     * id, which getVentaProducto does not.
     */
    ProductoVentaVO getProductoVentaVOById(int idProducto, int idAlmacen, int idListaPrecio);

    ProductoVentaVO getVentaProducto(int idProducto, int idAlmacen);

    /**
     * Batch form of the sale lookup: warehouse and price list are boxed Integer here, so null is a
     * legal argument, while the single-product forms use int.
     */
    List<ProductoVentaVO> getProductosVentaByIds(List<Integer> idsProducto, Integer idAlmacen, Integer idListaPrecio);

    TipoProductoTO getCategoriaById(int id);

    List<ProductoVentaVO> getVentaProductos(FiltroBusquedaProductoVO filtro, int idAlmacen, int idListaPrecio);

    List<CSClaveProdServTO> getClavesSATCliente();

    List<CSClaveProdServTO> getClavesSATClienteCP();
    
    List<CSClaveProdServTO> getClavesSATClienteCPMP();

    List<CSClaveProdServTO> getClavesSATClienteCPAMB();

    /**
     * Unlike the argument-free client key reads, which return CSClaveProdServTO, this one takes a
     * CSClaveProdServVO as filter and returns lists of that same VO type.
     */
    List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO filtros);

    ResultadoWS saveProducto(ProductoEdicion producto);

    ResultadoWS deleteProducto(int id);

    /**
     * Batch delete by a list of ids that returns one ResultadoWS for the whole list, where
     * deleteProducto returns one per id.
     */
    ResultadoWS deleteProductos(List<Integer> ids);

    ResultadoWS reclasificarProducto(int productoId, int idNuevoTipoProducto);

    ResultadoWS reactivarProducto(int id);

    /**
     * The key of productoCantidad is a product id and the value is the quantity to check, tested
     * against the destination warehouse. A Map allows only one quantity per product.
     */
    List<ProductoValidaExistenciaVO> validaExistencia(Map<Integer, BigDecimal> productoCantidad, int idAlmacenDestino);

    Map<String, InfoExtraProductoTO> getExtraProducto(int productoId);

    List<ProductoAlmacen> getMaxMinAlmacenByProducto(int idProducto);

    ResultadoWS recalcularMaxMin();
    
    ResultadoWS recalcularConsumo(int idProducto);

    List<ProductoEquivalencia> getEquivalenciasByProducto(int idProducto);

    List<ProveedorProducto> getProveedoresRelacionadosProducto(int idProducto);

    List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto);

    ResultadoWS saveMarcaComercial(MarcaComercial marca);

    List<MarcaComercial> getMarcas();
    
    List<ProductoAlmacen> getProductoMaxMins(int almacenId, int idTipoProducto, int idProducto);

    /**
     * Price and margin reads share FiltroCambioPrecio; their element types, ProductoPrecio and
     * ProductoMargen, are the list types that cambiarPreciosFijos and cambiarPreciosVariables
     * take, so a fetched list can be edited and passed back.
     */
    List<ProductoPrecio> getProductosConPrecio(FiltroCambioPrecio filtro);

    List<ProductoMargen> getProductosConMargen(FiltroCambioPrecio filtro);

    /**
     * A single almacenId accompanies the whole ProductoAlmacen list, the same element type that
     * getProductoMaxMins and getMaxMinAlmacenByProducto return.
     */
    ResultadoWS guardarMaximosMinimos(int almacenId, List<ProductoAlmacen> productos);

    ResultadoWS cambiarPreciosFijos(int listaPrecioId, List<ProductoPrecio> productos);
    /**
     * Unlike the fixed-price change, the variable change also takes a TipoMargenPrecio alongside
     * the price list id.
     */
    ResultadoWS cambiarPreciosVariables(int listaPrecioId, List<ProductoMargen> productos, TipoMargenPrecio tipoMargenPrecio);

    List<HistoricoPrecioVO> getHistoricoPrecio(FiltroHistoricoPrecioVO filtro);

    List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro);

    List<ProductoBasePE> getProductosBasePE(FiltroBusquedaProductoVO filtro, int tipoPrecio, int tipoExistencia);
    
    List<CostoPrecioExistencia> getProductosCPE(FiltroBusquedaCPE filtro);

    ResultadoWS getExcelProductosAvanzado(FiltroBusquedaProductoVO filtro, int tipo);

    boolean existeCodigo(String codigo);

    /**
     * Each Integer key maps to a Set, so one substitute id appears at most once under a given key;
     * getSustitutosByProducto instead returns ProductoSustitucionTO objects for a single id.
     */
    Map<Integer, Set<Integer>> getSustitutos();

    List<ProductoSustitucionTO> getSustitutosByProducto(int idProducto);

    List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtro);

    String getImageByProductoId(int idProducto);
    
    Map<Integer, String> getImagenesTodosActivos();
    
}

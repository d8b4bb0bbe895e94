/*
 * Forwards product-catalog operations to one ProductoService instance, so callers can use the
 * IProductoService contract without dealing with database sessions. The catalog covers taxes,
 * price lists, units, categories, products, stock limits, price changes, substitutes and images.
 * Each method passes its arguments to the ProductoService method of the same name, unchanged and
 * in the same order. It adds the session from SessionHelper.getDbSession() as the last argument
 * and returns the service's result untouched. The only state is the shared service field, so this
 * class needs no order of calls.
 */
package com.obvivia.facturable.local.services;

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
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fx.utils.SessionHelper;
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

/**
 * Nothing is cached between calls besides the service object. Any per-connection context comes
 * from SessionHelper each time a method runs, so one instance can serve calls made under different
 * sessions.
 */
public class LocalProductoService implements IProductoService {

    /**
     * The field is final and built once per instance, so every method of this object talks to the
     * same ProductoService. Two LocalProductoService instances get two separate ProductoService
     * objects.
     */
    private final ProductoService service = new ProductoService();

    @Override
    public List<ImpuestoTO> getRetenciones() {
        // The session is fetched on every call rather than kept in a field. Each call therefore
        // uses whatever SessionHelper.getDbSession() returns at that moment.
        return service.getRetenciones(SessionHelper.getDbSession());
    }

    @Override
    public List<ImpuestoTO> getTraslados() {
        return service.getTraslados(SessionHelper.getDbSession());
    }

    @Override
    public ImpuestoTO getImpuestoById(int impuestoId) {
        // There is no range check on impuestoId here. Zero, negative or unknown ids go straight to
        // ProductoService, which decides what comes back.
        return service.getImpuestoById(impuestoId, SessionHelper.getDbSession());
    }

    @Override
    public ImpuestoTO getImpuestoByTasa(TipoImpuesto tipoImpuesto, String impuesto, BigDecimal tasa) {
        // All three keys are forwarded as received, including nulls, with no rounding or scale
        // change. A tasa of 0.16 and one of 0.160 reach ProductoService with their different
        // BigDecimal scales intact.
        return service.getImpuestoByTasa(tipoImpuesto, impuesto, tasa, SessionHelper.getDbSession());
    }

    @Override
    public List<ImpuestoTO> searchImpuestosLocales(ImpuestoTO impuestoTO) {
        return service.searchImpuestosLocales(impuestoTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveImpuestoLocal(ImpuestoTO impuestoTO) {
        // saveImpuestoLocal and saveImpuesto both take an ImpuestoTO but call different
        // ProductoService methods. Routing one to the other would run a different service routine
        // on the same object.
        return service.saveImpuestoLocal(impuestoTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveImpuesto(ImpuestoTO impuestoTO) {
        return service.saveImpuesto(impuestoTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteImpuestoLocal(int id) {
        // The ResultadoWS is returned as produced. This class does not inspect it or catch
        // exceptions, so a failed delete reaches the caller either inside the result or as a
        // thrown exception.
        return service.deleteImpuestoLocal(id, SessionHelper.getDbSession());
    }

    @Override
    public List<ListaPrecioTO> getListasPrecio() {
        return service.getListasPrecio(SessionHelper.getDbSession());
    }

    public List<ListaPrecioTO> getListasPrecio(TipoMargenPrecio tipoMargen) {
        return service.getListasPrecio(tipoMargen, SessionHelper.getDbSession());
    }

    public ListaPrecioTO getListaPrecioById(int listaId) {
        return service.getListaPrecioById(listaId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveListaPrecio(ListaPrecioTO lista) {
        return service.saveListaPrecio(lista, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecioTO) {
        // Unlike deleteImpuestoLocal, which takes an id, this forwards the whole ListaPrecioTO
        // object. The caller must fill whatever fields ProductoService reads from it.
        return service.deleteListaPrecio(listaPrecioTO, SessionHelper.getDbSession());
    }

    @Override
    public List<UnidadTO> getUnidadesMedida() {
        return service.getUnidadesMedida(SessionHelper.getDbSession());
    }

    @Override
    public List<UnidadTO> getUnidadesMedidaCE() {
        return service.getUnidadesMedidaCE(SessionHelper.getDbSession());
    }

    public UnidadTO getUnidadMedidaById(int unidadId) {
        return service.getUnidadMedidaById(unidadId, SessionHelper.getDbSession());
    }

    @Override
    public UnidadTO getUnidadMedidaByClave(String clave, boolean agregarSiNoExiste) {
        // agregarSiNoExiste is passed through unchanged. Whether a missing clave leads to a new
        // unit is decided by ProductoService, not here.
        return service.getUnidadMedidaByClave(clave, agregarSiNoExiste, SessionHelper.getDbSession());
    }

    @Override
    public TipoProductoTO getCategoriaByNombre(String cat, boolean crearSiNoExiste) {
        // crearSiNoExiste is forwarded as-is, so creating a category for an unknown name happens,
        // if at all, inside ProductoService.
        return service.getCategoriaByNombre(cat, crearSiNoExiste, SessionHelper.getDbSession());
    }

    @Override
    public List<TipoProductoTO> getCategorias() {
        return service.getCategorias(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveCategoria(CategoriaVO categoria) {
        return service.saveCategoria(categoria, SessionHelper.getDbSession());
    }

    @Override
    public List<PoliticaGrupoAsignacionTO> getPoliticasCategoria(Integer idTipoProducto) {
        return service.getPoliticasCategoria(idTipoProducto, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoCatalogoVO> searchCatalogoProductos(FiltroBusquedaProductoVO search) {
        return service.searchCatalogoProductos(search, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoExportacionVO> searchExportacionProductos(FiltroBusquedaProductoVO search, int almacenId) {
        // almacenId follows the filter in the same position it has here. Neither value is
        // validated before the call.
        return service.searchExportacionProductos(search, almacenId, SessionHelper.getDbSession());
    }

    @Override
    public ProductoTO getById(int productoId) {
        return service.getById(productoId, SessionHelper.getDbSession());
    }

    public ProductoBase getProductoBaseById(int id) {
        return service.getProductoBaseById(id, SessionHelper.getDbSession());
    }

    @Override
    public ProductoVentaVO getProductoVentaVOById(int productoId, int almacenId, int listaId) {
        // The three int ids keep the order productoId, almacenId, listaId. Because they share a
        // type, swapping two of them would still compile, so this line and its callers must agree
        // on the order.
        return service.getProductoVentaVOById(productoId, almacenId, listaId, SessionHelper.getDbSession());
    }

    public TipoProductoTO getCategoriaById(int categoriaId) {
        return service.getCategoriaById(categoriaId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoVentaVO> getVentaProductos(FiltroBusquedaProductoVO filtro, int almacenId, int listaPrecioId) {
        // The filter is passed by reference and is not copied in this method. Any change
        // ProductoService makes to it would be visible to the caller.
        return service.getVentaProductos(filtro, almacenId, listaPrecioId, SessionHelper.getDbSession());
    }

    @Override
    public ProductoVentaVO getVentaProducto(int idProducto, int idAlmacen) {
        // Only product and warehouse ids are sent here, with no price-list id. This is unlike
        // getProductoVentaVOById and getVentaProductos, which also pass a list id.
        return service.getVentaProducto(idProducto, idAlmacen, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoVentaVO> getProductosVentaByIds(List<Integer> ids, Integer almacenId, Integer listaId) {
        // almacenId and listaId are boxed Integer values, unlike the int ids of
        // getProductoVentaVOById. Nulls are therefore accepted by this signature and reach the
        // service call without any check here. The ids list is the caller's own reference.
        return service.getProductosVentaByIds(ids, almacenId, listaId, SessionHelper.getDbSession());
    }

    @Override
    public List<CSClaveProdServTO> getClavesSATCliente() {
        return service.getClavesSATCliente(SessionHelper.getDbSession());
    }

    public List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO filtro) {
        return service.getClavesAdmin(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveProducto(ProductoEdicion productoEdicion) {
        // The edit object goes to ProductoService in one call. The ResultadoWS is returned without
        // inspection, so any success flag or message in it is read only by the caller.
        return service.saveProducto(productoEdicion, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteProducto(int productoId) {
        return service.deleteProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS reclasificarProducto(int idProducto, int idNuevoTipoProducto) {
        // Both arguments are int: idProducto comes first and idNuevoTipoProducto second. Reversing
        // them at either end would compile and act on the wrong records.
        return service.reclasificarProducto(idProducto, idNuevoTipoProducto, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS reactivarProducto(int productoId) {
        return service.reactivarProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoValidaExistenciaVO> validaExistencia(Map<Integer, BigDecimal> productoCantidad, int almacenId) {
        // Each map entry pairs a product id with a BigDecimal quantity. The map is forwarded as
        // the same reference, and no empty or null check happens here, so an empty map goes to
        // ProductoService as is.
        return service.validaExistencia(productoCantidad, almacenId, SessionHelper.getDbSession());
    }

    @Override
    public Map<String, InfoExtraProductoTO> getExtraProducto(int productoId) {
        return service.getExtraProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoAlmacen> getMaxMinAlmacenByProducto(int productoId) {
        return service.getMaxMinAlmacenByProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS recalcularMaxMin() {
        return service.recalcularMaxMin(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS recalcularConsumo(int dias) {
        // dias is forwarded without a lower bound. Zero or negative values are left to
        // ProductoService to accept or reject.
        return service.recalcularConsumo(dias, SessionHelper.getDbSession());
    }

    public List<ProductoEquivalencia> getEquivalenciasByProducto(int productoId) {
        // This method has no @Override, unlike most in this class, so its signature is not
        // compiler-checked against IProductoService.
        return service.getEquivalenciasByProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProveedorProducto> getProveedoresRelacionadosProducto(int productoId) {
        return service.getProveedoresRelacionadosProducto(productoId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int productoId) {
        return service.getUnidadesNegocioProducto(productoId, SessionHelper.getDbSession());
    }

    public ResultadoWS saveMarcaComercial(MarcaComercial to) {
        return service.saveMarcaComercial(to, SessionHelper.getDbSession());
    }

    @Override
    public List<MarcaComercial> getMarcas() {
        return service.getMarcas(SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoAlmacen> getProductoMaxMins(int almacenId, int idTipoProducto, int idProducto) {
        return service.getProductoMaxMins(almacenId, idTipoProducto, idProducto, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoPrecio> getProductosConPrecio(FiltroCambioPrecio filtro) {
        return service.getProductosConPrecio(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoMargen> getProductosConMargen(FiltroCambioPrecio filtro) {
        return service.getProductosConMargen(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS guardarMaximosMinimos(int almacenId, List<ProductoAlmacen> productos) {
        // The almacenId applies to the whole productos list in one call. The list is not split,
        // filtered or copied before it is sent.
        return service.guardarMaximosMinimos(almacenId, productos, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cambiarPreciosFijos(int listaPrecioId, List<ProductoPrecio> productos) {
        return service.cambiarPreciosFijos(listaPrecioId, productos, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cambiarPreciosVariables(int listaPrecioId, List<ProductoMargen> productos, TipoMargenPrecio tipoMargen) {
        // Fixed and variable price changes take separate paths. cambiarPreciosFijos sends
        // ProductoPrecio rows, while this method sends ProductoMargen rows plus a tipoMargen,
        // keeping the list id first in both.
        return service.cambiarPreciosVariables(listaPrecioId, productos, tipoMargen, SessionHelper.getDbSession());
    }

    @Override
    public List<HistoricoPrecioVO> getHistoricoPrecio(FiltroHistoricoPrecioVO filtro) {
        return service.getHistoricoPrecio(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<TipoProductoTO> searchCategoria(final TipoProductoTO tipoProductoTO) {
        return service.searchCategoria(tipoProductoTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteCategoria(final int id) {
        return service.deleteCategoria(id, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro) {
        return service.getProductosBase(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoBasePE> getProductosBasePE(FiltroBusquedaProductoVO filtroBusquedaProductoVO, int almacenId, int listaId) {
        return service.getProductosBasePE(filtroBusquedaProductoVO, almacenId, listaId, SessionHelper.getDbSession());
    }

    @Override
    public List<CostoPrecioExistencia> getProductosCPE(FiltroBusquedaCPE vo) {
        return service.getProductosCPE(vo, SessionHelper.getDbSession());
    }

    @Override
    public boolean existeCodigo(String codigo) {
        // codigo is sent exactly as given, with no trimming or case change. Whether "A1" and "a1"
        // count as the same code depends only on ProductoService.
        return service.existeCodigo(codigo, SessionHelper.getDbSession());
    }

    public List<UnidadTO> getUnidadesMedidaCP() {
        return service.getUnidadesMedidaCP(SessionHelper.getDbSession());
    }

    @Override
    public List<CSClaveProdServTO> getClavesSATClienteCP() {
        return service.getClavesSATClienteCP(SessionHelper.getDbSession());
    }

    @Override
    public List<CSClaveProdServTO> getClavesSATClienteCPMP() {
        return service.getClavesSATClienteCPMP(SessionHelper.getDbSession());
    }

    @Override
    public List<CSClaveProdServTO> getClavesSATClienteCPAMB() {
        return service.getClavesSATClienteCPAMB(SessionHelper.getDbSession());
    }

    public ResultadoWS getExcelProductosAvanzado(FiltroBusquedaProductoVO filtroBusquedaProductoVO, int almacenId) {
        // Returns a ResultadoWS rather than a list. The export content, or any error, is whatever
        // ProductoService places in that result.
        return service.getExcelProductosAvanzado(filtroBusquedaProductoVO, almacenId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteProductos(List<Integer> ids) {
        // The whole id list goes in one service call, not one deleteProducto call per id. How a
        // partial failure is reported therefore depends on the single ResultadoWS returned.
        return service.deleteProductos(ids, SessionHelper.getDbSession());
    }

    public Map<Integer, Set<Integer>> getSustitutos() {
        // The map is returned as ProductoService built it, with no defensive copy here. Changes a
        // caller makes to it act on that same object.
        return service.getSustitutos(SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoSustitucionTO> getSustitutosByProducto(int id) {
        return service.getSustitutosByProducto(id, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtro) {
        return service.reporteProductosConPrecios(filtro, SessionHelper.getDbSession());
    }

    public String getImageByProductoId(int id) {
        return service.getImageByProductoId(id, SessionHelper.getDbSession());
    }

    public Map<Integer, String> getImagenesTodosActivos() {
        // Like getImageByProductoId, this passes only the session plus any id. The String values
        // come back as ProductoService produces them, without decoding or checks here.
        return service.getImagenesTodosActivos(SessionHelper.getDbSession());
    }

}

/*
 * Turns each purchasing and inventory operation of IComprasService into an HTTP request under the
 * compras/ section of a remote service, using the helpers inherited from AbstractRestService.
 * Lookups by id put the id in the path and GET one typed object. Searches POST a filter object and
 * read back a typed list. Saves and workflow actions POST the transfer object and return a
 * ResultadoWS, and removals go through delete. Apart from the fixed path prefix the class holds no
 * state, so its methods keep nothing between calls and need no particular order.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fservices.domain.wrapers.CCProveevedorWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Each method builds its path from the url field and hands the request to the inherited get,
 * getList, post, postList or delete helper. Calls that return a generic list pass an anonymous
 * ParameterizedTypeReference subclass, so the element type survives erasure and the list elements
 * can be typed.
 */
public class RestComprasService extends AbstractRestService implements IComprasService {

    /**
     * Prefix shared by every endpoint. It ends with a slash, so methods append segments such as
     * proveedores/12 directly. As an instance field initializer it is evaluated once, after the
     * superclass constructor has run, so it captures whatever baseUrl holds at construction. A
     * later change to baseUrl never reaches this prefix.
     */
    private final String url = String.format("%s/compras/", baseUrl);

    /**
     * Sends the whole ProveedorCompleto as the body of a POST to the proveedores collection. The
     * outcome comes back as a ResultadoWS, not as the stored entity.
     */
    @Override
    public ResultadoWS saveProveedor(ProveedorCompleto entidad) {
        return post(url + "proveedores", entidad, ResultadoWS.class);
    }

    /**
     * The filter is itself a ProveedorVO, posted as the body to proveedores/search. Results are
     * read as List<ProveedorVO> through the type reference.
     */
    @Override
    public List<ProveedorVO> searchProveedor(ProveedorVO filtro) {
        return postList(url + "proveedores/search", filtro, new ParameterizedTypeReference<List<ProveedorVO>>() {
        });
    }

    /**
     * The id is appended as a path segment, so proveedorId 12 gives proveedores/12. The second
     * argument to delete is null.
     */
    @Override
    public ResultadoWS deleteProveedor(int proveedorId) {
        return delete(url + "proveedores/" + proveedorId, null, ResultadoWS.class);
    }

    /**
     * Takes the same ProveedorVO filter type as searchProveedor but posts it to proveedores/excel,
     * and returns a ResultadoWS instead of a list.
     */
    @Override
    public ResultadoWS reporteProveedor(ProveedorVO filtro) {
        return post(url + "proveedores/excel", filtro, ResultadoWS.class);
    }

    @Override
    public List<ProveedorVO> getProveedoresActivos() {
        return getList(url + "proveedores/activos", new ParameterizedTypeReference<List<ProveedorVO>>() {
        });
    }

    @Override
    public List<ProveedorVO> getProveedoresTodosActivos() {
        return getList(url + "proveedores/todos", new ParameterizedTypeReference<List<ProveedorVO>>() {
        });
    }

    /**
     * The int parameter means the path always carries a number, unlike the Integer-based lookups
     * such as findRecibo.
     */
    @Override
    public ProveedorVO getProveedorById(int id) {
        return get(url + "proveedores/" + id, ProveedorVO.class);
    }

    /**
     * productoID is an Integer concatenated into the path. Null becomes the literal segment null,
     * giving proveedores/producto/null, and no local failure occurs.
     */
    @Override
    public List<ProveedorProductoEquivalenciaVO> getProveedoresProducto(Integer productoID) {
        return getList(url + "proveedores/producto/" + productoID,
                new ParameterizedTypeReference<List<ProveedorProductoEquivalenciaVO>>() {
                });
    }

    /**
     * Unlike the other lookups, this one sends both ids as query parameters. For provider 5 and
     * product 9 the request goes to proveedores/equivalencias?proveedorId=5&productoId=9.
     * fromHttpUrl throws IllegalArgumentException when url is not an http or https URL, so this
     * method needs baseUrl to carry such a scheme.
     */
    public List<ProveedorEquivalencia> getEquivalenciasByProveedor(int idProveedor, int idProducto) {
        // replaceQueryParam drops any value already present under the same name, so each parameter
        // appears exactly once.
        UriComponentsBuilder builder = UriComponentsBuilder
                .fromHttpUrl(url + "proveedores/equivalencias")
                .replaceQueryParam("proveedorId", idProveedor)
                .replaceQueryParam("productoId", idProducto);

        return getList(builder.toUriString(), new ParameterizedTypeReference<List<ProveedorEquivalencia>>() {
        });
    }

    /**
     * A nested resource under one provider: for provider 7 the path is
     * proveedores/7/productos-relacionados.
     */
    @Override
    public List<ProductoProveedor> getProductosRelacionadosProveedor(int idProveedor) {
        return getList(url + "proveedores/" + idProveedor + "/productos-relacionados",
                new ParameterizedTypeReference<List<ProductoProveedor>>() {
                });
    }

    /**
     * idProveedor is boxed, so a null produces the path proveedores/null/politicas.
     */
    @Override
    public List<PoliticaGrupoAsignacionTO> getPoliticasRelacionadasProveedor(Integer idProveedor) {
        return getList(url + "proveedores/" + idProveedor + "/politicas",
                new ParameterizedTypeReference<List<PoliticaGrupoAsignacionTO>>() {
                });
    }

    @Override
    public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor) {
        return getList(url + "proveedores/" + idProveedor + "/ccs",
                new ParameterizedTypeReference<List<ProveedorCentroCostoTO>>() {
                });
    }

    /**
     * Keyed by cfd id rather than provider id. It reads the CfdProveedorCentroCostoTO list under
     * cfds/{id}/ccs, the same element type that agregarCentrosCostosCfdProveedor sends.
     */
    @Override
    public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(Integer idCfd) {
        return getList(url + "cfds/" + idCfd + "/ccs",
                new ParameterizedTypeReference<List<CfdProveedorCentroCostoTO>>() {
                });
    }

    /**
     * The whole list goes as one request body. The cfd id travels only in the path, so cfdId 40
     * posts to cfds/40/agrega-cc.
     */
    @Override
    public ResultadoWS agregarCentrosCostosCfdProveedor(int cfdId, List<CfdProveedorCentroCostoTO> list) {
        return post(url + "cfds/" + cfdId + "/agrega-cc", list, ResultadoWS.class);
    }

    /**
     * Even a list of plain strings needs a ParameterizedTypeReference, because List<String> is
     * generic.
     */
    @Override
    public List<String> getEmailProveedor(int idProveedor) {
        return getList(url + "proveedores/" + idProveedor + "/emails", new ParameterizedTypeReference<List<String>>() {
        });
    }

    @Override
    public ResultadoWS saveReciboMercancias(ReciboMercanciasTO entidad) {
        return post(url + "recibos", entidad, ResultadoWS.class);
    }

    /**
     * Here the id is a receipt line (partida) id. getInfoAduanaByReciboMercancia uses the same
     * recibos-aduana prefix but with a receipt id and the searchByRecibo suffix.
     */
    public List<ReciboMercanciasAduanaTO> searchReciboMercanciasAduanaByPartida(int idReciboMercanciasPartida) {
        return getList(url + "recibos-aduana/" + idReciboMercanciasPartida + "/search",
                new ParameterizedTypeReference<List<ReciboMercanciasAduanaTO>>() {
                });
    }

    /**
     * A GET despite the search in the path. The product id is the only criterion, and it sits in
     * the path.
     */
    @Override
    public List<ProductoAduanaTO> searchProductoAduanaByProducto(int productoId) {
        return getList(url + "producto-aduana/" + productoId + "/search",
                new ParameterizedTypeReference<List<ProductoAduanaTO>>() {
                });
    }

    @Override
    public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancia(int idRecibo) {
        return getList(url + "recibos-aduana/" + idRecibo + "/searchByRecibo",
                new ParameterizedTypeReference<List<ReciboMercanciasAduanaTO>>() {
                });
    }

    /**
     * id is an Integer, so null yields recibos/null instead of failing locally.
     */
    @Override
    public ReciboMercanciasTO findRecibo(Integer id) {
        return get(url + "recibos/" + id, ReciboMercanciasTO.class);
    }

    @Override
    public List<ReciboMercanciasVO> searchReciboMercancias(FiltroReciboMercaciasVO filtro) {
        return postList(url + "recibos/search", filtro, new ParameterizedTypeReference<List<ReciboMercanciasVO>>() {
        });
    }

    /**
     * Reads the single GastosLogisticosTO tied to one receipt, with the receipt id under
     * recibos/gastos/.
     */
    @Override
    public GastosLogisticosTO getGastoReciboMercancias(int idRecibo) {
        return get(url + "recibos/gastos/" + idRecibo, GastosLogisticosTO.class);
    }

    /**
     * Posts a whole OrdenCompraTO and reads back ReciboMercanciasPartidaTO lines. It returns those
     * lines rather than a ResultadoWS, so nothing in this call reports a stored receipt.
     */
    @Override
    public List<ReciboMercanciasPartidaTO> agregarOrdenCompraPartidasRecibo(OrdenCompraTO orden) {
        return postList(url + "recibos/agregar-oc", orden,
                new ParameterizedTypeReference<List<ReciboMercanciasPartidaTO>>() {
                });
    }

    @Override
    public ResultadoWS saveRequisicion(RequisicionTO entidad) {
        return post(url + "requisiciones", entidad, ResultadoWS.class);
    }

    /**
     * The id goes to delete as its second argument and the path stays at the collection.
     * deleteProveedor and deleteSolicitudTraspasos instead put the id in the path and pass null.
     */
    @Override
    public ResultadoWS deleteRequisicion(int requisicionId) {
        return delete(url + "requisiciones", requisicionId, ResultadoWS.class);
    }

    @Override
    public List<RequisicionTO> searchRequisiciones(FiltroRequisicionVO filtro) {
        return postList(url + "requisiciones/search", filtro, new ParameterizedTypeReference<List<RequisicionTO>>() {
        });
    }

    /**
     * Takes a list of requisitions rather than a filter and posts it whole. The
     * RequisicionAsignacionVO list it returns is the type that generarOrdenesBaseRequisiciones
     * accepts.
     */
    @Override
    public List<RequisicionAsignacionVO> getRequisicionResumenAsignacionData(List<RequisicionTO> filtro) {
        return postList(url + "requisiciones/asignaciones", filtro,
                new ParameterizedTypeReference<List<RequisicionAsignacionVO>>() {
                });
    }

    @Override
    public List<ProductoInventarioVO> getProductosRequisiciones(FiltroBusquedaProductoVO filtro) {
        return postList(url + "requisiciones/productos", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public RequisicionTO findRequisicion(Integer id) {
        return get(url + "requisiciones/" + id, RequisicionTO.class);
    }

    /**
     * Both this and finalizarRequisicion post the whole requisition. Only the path suffix, pdf or
     * finalizar, tells the two actions apart.
     */
    @Override
    public ResultadoWS regeneraRequisicionPdf(RequisicionTO requisicionTO) {
        return post(url + "requisiciones/pdf", requisicionTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS finalizarRequisicion(RequisicionTO requisicion) {
        return post(url + "requisiciones/finalizar", requisicion, ResultadoWS.class);
    }

    /**
     * Packs the three arguments into one CCProveevedorWO, because a POST carries a single body.
     * cuentaId is stored as the wrapper's idTipo and the currency as monedaRel.
     */
    @Override
    public ResultadoWS regeneraCuentaContableProveedor(ProveedorVO proveedorVO, int cuentaId, MonedaTO monedaTO) {
        CCProveevedorWO wo = new CCProveevedorWO();
        wo.setProveedorVO(proveedorVO);
        wo.setIdTipo(cuentaId);
        wo.setMonedaRel(monedaTO);
        return post(url + "/proveedores/cuenta-contable/regenerar", wo, ResultadoWS.class);
    }

    /**
     * A per-provider list under proveedores/{id}/descuentos. A null idProveedor becomes the
     * segment null.
     */
    @Override
    public List<DescuentoProveedorTO> getDescuentosProntoPagoProveedor(Integer idProveedor) {
        return getList(url + "proveedores/" + idProveedor + "/descuentos",
                new ParameterizedTypeReference<List<DescuentoProveedorTO>>() {
                });

    }

    /**
     * Posts the FiltroPagoMultipleVO to pagos/search and reads BusquedaPagoMultipleVO rows.
     */
    @Override
    public List<BusquedaPagoMultipleVO> getPagos(FiltroPagoMultipleVO filtro) {
        return postList(url + "pagos/search", filtro, new ParameterizedTypeReference<List<BusquedaPagoMultipleVO>>() {
        });
    }

    /**
     * A parameterless GET, so its result depends on no provider.
     */
    @Override
    public List<CuentaContableRelacionTO> getColumnasExcelProveedoresCuentasRelacionadas() {
        return getList(url + "proveedores/columnas-excel",
                new ParameterizedTypeReference<List<CuentaContableRelacionTO>>() {
                });

    }

    @Override
    public List<OrdenCompraTO> searchOrdenesCompra(FiltroOrdenCompraVO filtro) {
        return postList(url + "ordenes-compra/search", filtro, new ParameterizedTypeReference<List<OrdenCompraTO>>() {
        });
    }

    @Override
    public ResultadoWS saveOrdenCompra(OrdenCompraTO entidad) {
        return post(url + "ordenes-compra", entidad, ResultadoWS.class);
    }

    @Override
    public List<ProductoCompra> getProductosOrdenesCompra(FiltroBusquedaProductoVO filtro) {
        return postList(url + "ordenes-compra/productos", filtro, new ParameterizedTypeReference<List<ProductoCompra>>() {
        });
    }

    /**
     * Builds a throwaway ProductoCompra with only productoId and proveedorId set, and posts it as
     * the query. The lookup key therefore travels in the body rather than the path, and the reply
     * is read as a ProductoCompra.
     */
    @Override
    public ProductoCompra getProductoOrdenCompra(int idProducto, int idProveedor) {
        ProductoCompra filtro = new ProductoCompra();
        filtro.setProductoId(idProducto);
        filtro.setProveedorId(idProveedor);
        return post(url + "ordenes-compra/producto", filtro, ProductoCompra.class);
    }

    /**
     * Accepts the assignment list produced by getRequisicionResumenAsignacionData and posts it in
     * one request.
     */
    @Override
    public ResultadoWS generarOrdenesBaseRequisiciones(List<RequisicionAsignacionVO> filtro) {
        return post(url + "ordenes-compra/generar-base-requisicion", filtro, ResultadoWS.class);
    }

    @Override
    public OrdenCompraTO findOrden(Integer id) {
        return get(url + "ordenes-compra/" + id, OrdenCompraTO.class);
    }

    /**
     * Posts no body and asks for Void, so the method returns nothing and any failure shows only
     * through what the inherited post raises. Order 15 posts to ordenes-compra/15/aprovar.
     */
    @Override
    public void aprovarOC(int id) {
        post(url + "ordenes-compra/" + id + "/aprovar", null, Void.class);
    }

    /**
     * Mirrors aprovarOC with the rechazar suffix, so order 15 gives ordenes-compra/15/rechazar.
     */
    @Override
    public void rechazarOC(int id) {
        post(url + "ordenes-compra/" + id + "/rechazar", null, Void.class);
    }

    @Override
    public ResultadoWS regeneraOrdenCompraPdf(OrdenCompraTO requisicionTO) {
        return post(url + "ordenes-compra/pdf", requisicionTO, ResultadoWS.class);
    }

    /**
     * Three receipt PDF calls share the singular recibo-mercancia prefix, not the recibos
     * collection used for saving and searching. This one posts the whole receipt,
     * getReciboMercanciaPdf GETs by id, and regeneraReciboMercanciaPdf posts to pdf-regenerar.
     */
    public ResultadoWS getReciboMercanciasPdf(ReciboMercanciasTO reciboMercanciasTO) {
        return post(url + "recibo-mercancia/pdf", reciboMercanciasTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getReciboMercanciaPdf(int reciboMercanciaId) {
        return get(url + "recibo-mercancia/pdf/" + reciboMercanciaId, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraReciboMercanciaPdf(ReciboMercanciasTO reciboMercanciasTO) {
        return post(url + "recibo-mercancia/pdf-regenerar", reciboMercanciasTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS finalizarOrdenCompra(OrdenCompraTO ordenCompra) {
        return post(url + "ordenes-compra/finalizar", ordenCompra, ResultadoWS.class);
    }

    /**
     * Only getIdOrdenCompra of the passed order is used, to build ordenes-compra/{id}. A null
     * order throws NullPointerException before any request is made.
     */
    @Override
    public ResultadoWS eliminarOrdenCompra(OrdenCompraTO filtro) {
        return delete(url + "ordenes-compra/" + filtro.getIdOrdenCompra(), null, ResultadoWS.class);
    }

    /**
     * tipoProductoId goes in the path, so type 3 reads productos/comprables/3.
     */
    @Override
    public List<ProductoBase> getProductosComprables(int tipoProductoId) {
        return getList(url + "productos/comprables/" + tipoProductoId,
                new ParameterizedTypeReference<List<ProductoBase>>() {
                });
    }

    /**
     * Posts the filter to gastos-logisticos/search. saveGastosLogisticos posts single entries to
     * the collection path.
     */
    public List<GastosLogisticosTO> searchGastosLogistico(FiltroGastosLogisticosVO filtro) {
        return postList(url + "gastos-logisticos/search", filtro,
                new ParameterizedTypeReference<List<GastosLogisticosTO>>() {
                });
    }

    @Override
    public ResultadoWS saveGastosLogisticos(GastosLogisticosTO entidad) {
        return post(url + "gastos-logisticos", entidad, ResultadoWS.class);
    }

    @Override
    public ResultadoWS saveTraspasos(TraspasoTO entidad) {
        return post(url + "traspasos", entidad, ResultadoWS.class);
    }

    @Override
    public List<TraspasoTO> searchTraspasos(FiltroSolicitudTraspasoVO filtro) {
        return postList(url + "traspasos/search", filtro,
                new ParameterizedTypeReference<List<TraspasoTO>>() {
                });
    }

    /**
     * Posts a transfer request and reads back TraspasoPartidaTO lines. It is the transfer
     * counterpart of agregarOrdenCompraPartidasRecibo and likewise returns lines rather than a
     * ResultadoWS.
     */
    @Override
    public List<TraspasoPartidaTO> agregarSolicitudTraspasoPartidasTraspaso(SolicitudTraspasoTO solicitud) {
        return postList(url + "traspasos/agregar-solicitud", solicitud,
                new ParameterizedTypeReference<List<TraspasoPartidaTO>>() {
                });
    }

    @Override
    public TraspasoTO findTraspaso(Integer id) {
        return get(url + "traspasos/" + id, TraspasoTO.class);
    }

    @Override
    public ResultadoWS saveSolicitudTraspasos(SolicitudTraspasoTO entidad) {
        return post(url + "solicitudes-traspaso", entidad, ResultadoWS.class);
    }

    /**
     * The id goes in the path with a null second argument, the same shape as deleteProveedor.
     */
    @Override
    public ResultadoWS deleteSolicitudTraspasos(int requisicionId) {
        return delete(url + "solicitudes-traspaso/" + requisicionId, null, ResultadoWS.class);
    }

    @Override
    public List<SolicitudTraspasoTO> searchSolicitudTraspasos(FiltroSolicitudTraspasoVO filtro) {
        return postList(url + "solicitudes-traspaso/search", filtro,
                new ParameterizedTypeReference<List<SolicitudTraspasoTO>>() {
                });
    }

    @Override
    public SolicitudTraspasoTO findSolicitudTraspaso(Integer id) {
        return get(url + "solicitudes-traspaso/" + id, SolicitudTraspasoTO.class);
    }

    @Override
    public ResultadoWS saveConteo(ConteoTO entidad) {
        return post(url + "conteos", entidad, ResultadoWS.class);
    }

    /**
     * Posts a whole ConteoTO to conteos/afectar. saveConteo posts to conteos, so the suffix alone
     * separates the two actions.
     */
    @Override
    public ResultadoWS afectarConteo(ConteoTO filtro) {
        return post(url + "conteos/afectar", filtro, ResultadoWS.class);
    }

    @Override
    public List<ConteoTO> searchConteos(FiltroConteoVO filtro) {
        return postList(url + "conteos/search", filtro,
                new ParameterizedTypeReference<List<ConteoTO>>() {
                });
    }

    @Override
    public ConteoTO findConteo(Integer id) {
        return get(url + "conteos/" + id, ConteoTO.class);
    }

    /**
     * The reevaluaciones calls follow the collection pattern: search POSTs a filter, save POSTs
     * the entity, and find GETs by id.
     */
    @Override
    public List<ReevaluacionTO> searchReevaluaciones(FiltroReevaluacionVO filtro) {
        return postList(url + "reevaluaciones/search", filtro,
                new ParameterizedTypeReference<List<ReevaluacionTO>>() {
                });
    }

    @Override
    public ResultadoWS saveReevaluacion(ReevaluacionTO entidad) {
        return post(url + "reevaluaciones", entidad, ResultadoWS.class);
    }

    @Override
    public ReevaluacionTO findReevaluacion(Integer id) {
        return get(url + "reevaluaciones/" + id, ReevaluacionTO.class);
    }

    /**
     * The three cobranza queries that follow all take the same FiltroCfdProveedorPorPagar. They
     * differ only in path (pendientes-pago, pendientes-pago-vencidos, vencimientos) and in the
     * element type read back.
     */
    @Override
    public List<CfdProveedorResultadoVO> getComprobantesPendientesDePago(FiltroCfdProveedorPorPagar filtro) {
        return postList(url + "cobranza/pendientes-pago", filtro, new ParameterizedTypeReference<List<CfdProveedorResultadoVO>>() {
        });
    }

    @Override
    public List<CfdProveedorResultadoVO> getComprobantesPendientesDePagoVencidos(FiltroCfdProveedorPorPagar filtro) {
        return postList(url + "cobranza/pendientes-pago-vencidos", filtro, new ParameterizedTypeReference<List<CfdProveedorResultadoVO>>() {
        });

    }

    @Override
    public List<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro) {
        return postList(url + "cobranza/vencimientos", filtro, new ParameterizedTypeReference<List<ResumenVencimientoProveedorVO>>() {
        });
    }

    /**
     * Posts the PagoMultipleVO to cobranza/pagar. The outcome arrives as a ResultadoWS.
     */
    @Override
    public ResultadoWS pagar(PagoMultipleVO cobro) {
        return post(url + "cobranza/pagar", cobro, ResultadoWS.class);
    }

    /**
     * Shares the FiltroReporteProveedoresVO filter type with getRptEstadoDeCuenta. Only the path
     * and the result type differ.
     */
    @Override
    public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteProveedoresVO filtro) {
        return postList(url + "cobranza/antiguedad-saldos", filtro, new ParameterizedTypeReference<List<ResultadoAntiguedadDeSaldos>>() {
        });
    }

    /**
     * A parameterless GET of cobranza/periodos-antiguedad that reads AntiguedadSaldosPeriodosTO
     * rows.
     */
    public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos() {
        return getList(url + "cobranza/periodos-antiguedad", new ParameterizedTypeReference<List<AntiguedadSaldosPeriodosTO>>() {
        });
    }

    @Override
    public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteProveedoresVO filtro) {
        return postList(url + "cobranza/estado-cuenta", filtro, new ParameterizedTypeReference<List<ResultadoEstadoDeCuentaVO>>() {
        });
    }

    /**
     * The GET here and the POST in saveTipoProveedor share the tipos-proveedor path. The HTTP
     * method alone selects listing or saving.
     */
    @Override
    public List<TipoProveedorTO> getTiposProveedor() {
        return getList(url + "tipos-proveedor", new ParameterizedTypeReference<List<TipoProveedorTO>>() {
        });
    }

    @Override
    public ResultadoWS saveTipoProveedor(TipoProveedorTO tipo) {
        return post(url + "tipos-proveedor", tipo, ResultadoWS.class);
    }

    public List<TipoProveedorTO> searchTiposProveedor(TipoProveedorTO filtro) {
        return postList(url + "tipos-proveedor/search", filtro, new ParameterizedTypeReference<List<TipoProveedorTO>>() {
        });
    }

    public ResultadoWS deleteTipoProveedor(TipoProveedorTO tipoProveedor) {
        return post(url + "tipos-proveedor", tipoProveedor, ResultadoWS.class);
    }

    /**
     * A parameterless GET whose body is read as PoliticasCompraParams.
     */
    public PoliticasCompraParams getParamsPoliticas() {
        return get(url + "politicas/params", PoliticasCompraParams.class);
    }

    /**
     * Posts the whole request to solicitudes-traspaso/pdf. regeneraTraspasoPdf below does the same
     * for a transfer under traspasos/pdf.
     */
    @Override
    public ResultadoWS regeneraSolicitudTraspasoPdf(SolicitudTraspasoTO solicitudTraspasoTO) {
        return post(url + "solicitudes-traspaso/pdf", solicitudTraspasoTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraTraspasoPdf(TraspasoTO traspasoTO) {
        return post(url + "traspasos/pdf", traspasoTO, ResultadoWS.class);
    }

    /**
     * The id here belongs to a multiple payment, even though the path sits under
     * proveedores/pagos-relacionados/.
     */
    @Override
    public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer id) {
        return getList(url + "proveedores/pagos-relacionados/" + id,
                new ParameterizedTypeReference<List<InformacionPagoProveedorVO>>() {
                });

    }

    /**
     * The parent id goes in the path and the TipoOrigenSalida enum is the request body, so the
     * same id can be sent with different origin kinds.
     */
    @Override
    public SalidaMercanciasTO getSalidaMercanciaByIdVenta(Integer idPadre, TipoOrigenSalida tipoOrigenSalida) {
        return post(url + "salida-by-venta/" + idPadre, tipoOrigenSalida, SalidaMercanciasTO.class);
    }

    /**
     * Same shape as getSalidaMercanciaByIdVenta with a different path: idPadre 30 posts the enum
     * to salida-by-auditoria/30.
     */
    public SalidaMercanciasTO getSalidaMercanciaByAuditoria(Integer idPadre, TipoOrigenSalida tipoOrigenSalida) {
        return post(url + "salida-by-auditoria/" + idPadre, tipoOrigenSalida, SalidaMercanciasTO.class);
    }
}

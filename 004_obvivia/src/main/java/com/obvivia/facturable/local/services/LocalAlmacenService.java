/*
 * Adapts the warehouse service API for local use: each method forwards its arguments to one
 * AlmacenesService instance, adds the database session from SessionHelper.getDbSession() as the
 * last argument, and returns that call's result as is. The session is looked up on every call and
 * never stored, so whatever session SessionHelper holds at call time is used. Apart from
 * saveAlmacen, which unpacks its argument, no method validates, caches or catches anything, so
 * nulls, empty results and exceptions pass straight between caller and AlmacenesService.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.AlmacenesService;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;

import java.util.List;

public class LocalAlmacenService implements IAlmacenesService {

    private AlmacenesService service;

    /**
     * One AlmacenesService is created per adapter and shared by all of its calls.
     */
    public LocalAlmacenService() {
        this.service = new AlmacenesService();
    }

    /**
     * Takes no filter, so the backing service alone decides which products come back for the
     * current session.
     */
    public List<ProductoTO> getMaterialesProducto() {
        return this.service.getMaterialesProducto(SessionHelper.getDbSession());
    }

    /**
     * The product lookups for entradas, salidas, conteo, traspaso and reevaluacion each map to
     * their own backing method; the filter is forwarded unchanged, so a null or empty filter is
     * interpreted by AlmacenesService.
     */
    @Override
    public List<ProductoInventarioVO> getProductosEntradas(FiltroBusquedaProductoVO filtro) {
        return this.service.getProductosEntradas(filtro, SessionHelper.getDbSession());
    }

    /**
     * Unlike its neighbours this lookup takes no filter.
     */
    @Override
    public List<ProductoInventarioVO> getProductosSalidas() {
        return this.service.getProductosSalidas(SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoInventarioVO> getProductosConteo(FiltroBusquedaProductoVO filtro) {
        return this.service.getProductosConteo(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoInventarioVO> getProductosTraspaso(FiltroBusquedaProductoVO filtro) {
        return this.service.getProductosTraspaso(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoInventarioVO> getProductosReevaluacion(FiltroBusquedaProductoVO filtro) {
        return this.service.getProductosReevaluacion(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoReporteExistenciasVO> getExistencias(FiltroExistenciasVO search) {
        return this.service.getExistencias(search, SessionHelper.getDbSession());
    }

    /**
     * Takes the same filter type as getExistencias but returns a ResultadoWS from the Excel
     * variant of the backing call instead of a list.
     */
    public ResultadoWS getExcelExistencias(FiltroExistenciasVO filtroExistenciasVO) {
        return service.getExcelExistencias(filtroExistenciasVO, SessionHelper.getDbSession());
    }

    @Override
    public List<HistoricoExistenciasTO> getRptEntradasSalidas(FiltroReporteVO filtro) {
        return this.service.getRptEntradasSalidas(filtro, SessionHelper.getDbSession());
    }

    /**
     * Excel counterpart of getRptEntradasSalidas, taking the same filter type.
     */
    public ResultadoWS getExcelRptEntradasSalidas(FiltroReporteVO filtroReporteVO) {
        return this.service.getExcelRptEntradasSalidas(filtroReporteVO, SessionHelper.getDbSession());
    }

    @Override
    public List<Reorden> generaReporteReordenes(FiltroReorden filtro) {
        return this.service.generaReporteReordenes(filtro, SessionHelper.getDbSession());
    }

    /**
     * Takes a list of Reorden such as the one generaReporteReordenes returns; this method passes
     * the reference on without copying or checking it.
     */
    @Override
    public ResultadoWS generaReOrdenesDeCompra(List<Reorden> reordenes) {
        return this.service.generaReOrdenesDeCompra(reordenes, SessionHelper.getDbSession());
    }

    /**
     * The id is passed as given; what an unknown id yields depends on AlmacenesService.
     */
    public CuentaContableTO getCuentasContableById(int cuentaContableId) {
        return service.getCuentasContableById(cuentaContableId,SessionHelper.getDbSession());
    }

    @Override
    public List<AlmacenTO> getAlmacenesEmpresa() {
        return service.getAlmacenesEmpresa(SessionHelper.getDbSession());
    }

    /**
     * getAlmacenesEmpresa, getAlmacenesPermitidos and getAlmacenes each map to a different backing
     * query and all take only the session.
     */
    @Override
    public List<AlmacenTO> getAlmacenesPermitidos() {
        return service.getAlmacenesPermitidos(SessionHelper.getDbSession());
    }

    @Override
    public List<AlmacenTO> getAlmacenes() {
        return service.getAlmacenes(SessionHelper.getDbSession());
    }

    /**
     * Unlike getAlmacenesPermitidos, the user is named explicitly here instead of coming only from
     * the session.
     */
    @Override
    public List<AlmacenTO> getAlmacenesPermitidosPorUsuario(int usuarioId) {
        return service.getAlmacenesPermitidosPorUsuario(usuarioId,SessionHelper.getDbSession());
    }

    @Override
    public AlmacenTO getAlmacenById(int almacenId) {
        return service.getAlmacenById(almacenId,SessionHelper.getDbSession());
    }

    /**
     * Looks up the warehouse related to almacenId for the given TipoAlmacen; both values go to the
     * backing service unchanged.
     */
    @Override
    public AlmacenTO getAlmacenRelacionadoByTipo(int almacenId, TipoAlmacen tipo) {
        return service.getAlmacenRelacionadoByTipo(almacenId,tipo,SessionHelper.getDbSession());
    }





    public List<AlmacenTO> getAlmacenesBySucursal(int sucursalId) {
        return service.getAlmacenesBySucursal(sucursalId,SessionHelper.getDbSession());
    }

    /**
     * The only method that reshapes its input: the ConjuntoAlmacen is split into its almacen,
     * almacenTraspaso, almacenTaller, almacenProduccion and cuentasCC, passed in that order as
     * separate arguments. A null argument therefore fails here with a NullPointerException before
     * AlmacenesService is reached.
     */
    @Override
    public ResultadoWS saveAlmacen(ConjuntoAlmacen almacen) {
        return service.saveAlmacen(almacen.getAlmacen(),almacen.getAlmacenTraspaso(),almacen.getAlmacenTaller(),almacen.getAlmacenProduccion(),almacen.getCuentasCC(),SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteAlmacen(AlmacenTO almacen) {
        return service.deleteAlmacen(almacen,SessionHelper.getDbSession());
    }

    @Override
    public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro) {
        return service.searchAlmacenes(filtro,SessionHelper.getDbSession());
    }

    /**
     * Asks the backing service to create the related warehouse of the given tipo for the principal
     * warehouse id.
     */
    @Override
    public ResultadoWS generaAlmacenRelacionado(int almacenPrincipalId, TipoAlmacen tipo) {
        return service.generaAlmacenRelacionado(almacenPrincipalId, tipo,SessionHelper.getDbSession());
    }

    /**
     * The id is a boxed Integer, so a null id reaches the backing service unchanged.
     */
    @Override
    public EntradaMercanciasTO findEntrada(Integer idEntrada) {
        return service.findEntrada(idEntrada,SessionHelper.getDbSession());
    }

    /**
     * Creation, cancellation and deletion of an entrada are three separate backing calls, each
     * receiving the whole EntradaMercanciasTO.
     */
    @Override
    public ResultadoWS altaEntradaMercancia(EntradaMercanciasTO alta) {
        return service.altaEntradaMercancia(alta,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cancelarEntradaMercancia(EntradaMercanciasTO entradaMercanciasTO) {
        return service.cancelarEntradaMercancia(entradaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public List<EntradaMercanciasTO> searchEntradas(FiltroEntradaMercanciasVO search) {
        return service.searchEntradas(search,SessionHelper.getDbSession());
    }

    public ResultadoWS deleteEntradaMercancia(EntradaMercanciasTO entradaMercanciasTO) {
        return service.deleteEntradaMercancia(entradaMercanciasTO,SessionHelper.getDbSession());
    }

    /**
     * As with findEntrada, the boxed id is forwarded without a null check.
     */
    @Override
    public SalidaMercanciasTO findSalida(Integer idSalida) {
        return service.findSalida(idSalida,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS altaSalidaMercancia(SalidaMercanciasTO salida) {
        return service.altaSalidaMercancia(salida,SessionHelper.getDbSession());
    }

    /**
     * Masiva variant of altaSalidaMercancia, taking the same transfer object type but routed to
     * its own backing method.
     */
    @Override
    public ResultadoWS altaSalidaMercanciaMasiva(SalidaMercanciasTO salidaMercanciasTO) {
        return service.altaSalidaMercanciaMasiva(salidaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cancelarSalidaMercancia(SalidaMercanciasTO salidaMercanciasTO) {
        return service.cancelarSalidaMercancia(salidaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public List<SalidaMercanciasTO> searchSalidas(FiltroSalidaMercanciasVO search) {
        return service.searchSalidas(search,SessionHelper.getDbSession());
    }

    /**
     * Mirrors deleteEntradaMercancia for salidas.
     */
    public ResultadoWS deleteSalidaMercancia(SalidaMercanciasTO salidaMercanciasTO) {
        return service.deleteSalidaMercancia(salidaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoEntrada> getProductosEntradaMasiva(FiltroBusquedaProductoVO filtro) {
        return service.getProductosEntradaMasiva(filtro,SessionHelper.getDbSession());
    }

    /**
     * Overload of getProductosConteo chosen by three int arguments instead of a filter; it returns
     * ProductoConteo items rather than ProductoInventarioVO.
     */
    @Override
    public List<ProductoConteo> getProductosConteo(int almacenId, int categoriaId, int conteoId) {
        return service.getProductosConteo(almacenId,categoriaId, conteoId,SessionHelper.getDbSession());
    }




    /**
     * The carga and its salida go to the backing service in the same call, so both are handled by
     * one request.
     */
    @Override
    public ResultadoWS altaCargaTrasporte(CargaTrasporte to, SalidaMercanciasTO salida) {
        return service.altaCargaTrasporte(to,salida,SessionHelper.getDbSession());
    }

    @Override
    public List<CargaTrasporte> searchCargas(FiltroCargaTrasporteVO to) {
        return service.searchCargas(to,SessionHelper.getDbSession());
    }

    /**
     * Keyed by trasporte id, like getExistenciaTrasporte and preparaInspeccion.
     */
    @Override
    public List<CargaTrasportePartidaVO> getPartidasEntrega(int trasporteId) {
        return service.getPartidasEntrega(trasporteId,SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoInventarioVO> getProductosCarga(FiltroBusquedaProductoVO filtro) {
        return service.getProductosCarga(filtro,SessionHelper.getDbSession());
    }

    @Override
    public List<ProductoInventarioVO> getProductosTrasporte(FiltroBusquedaProductoVO filtroBusquedaProductoVO) {
        return service.getProductosTrasporte(filtroBusquedaProductoVO,SessionHelper.getDbSession());
    }

    @Override
    public List<UbicacionTO> getAllUbicaciones() {
        return service.getAllUbicaciones(SessionHelper.getDbSession());
    }

    /**
     * Same lookup as getAllUbicaciones but returning UbicacionVO objects from a separate backing
     * method.
     */
    public List<UbicacionVO> getAllUbicacionesVO() {
        return service.getAllUbicacionesVO(SessionHelper.getDbSession());
    }

    public UbicacionTO getUbicacionById(int idUbicacion) {
        return service.getUbicacionById(idUbicacion,SessionHelper.getDbSession());
    }

    @Override
    public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen) {
        return service.getUbicacionesByIdAlmacen(idAlmacen,SessionHelper.getDbSession());
    }

    /**
     * Ubicaciones are deleted by id but saved from a full UbicacionTO.
     */
    @Override
    public ResultadoWS deleteUbicacion(int idUbicacion) {
        return service.deleteUbicacion(idUbicacion,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveUbicacion(UbicacionTO ubicacionTO) {
        return service.saveUbicacion(ubicacionTO,SessionHelper.getDbSession());
    }

    @Override
    public List<UbicacionProductoTO> getUbicacionesByProducto(int idProducto) {
        return service.getUbicacionesByProducto(idProducto,SessionHelper.getDbSession());
    }

    /**
     * Inspecciones of a trasporte are searched with the same filter type used by searchCargas.
     */
    @Override
    public ResultadoWS altaInspeccionTrasporte(InspeccionTrasporte inspeccionTrasporte) {
        return service.altaInspeccionTrasporte(inspeccionTrasporte,SessionHelper.getDbSession());
    }

    @Override
    public List<InspeccionTrasporte> searchInspecciones(FiltroCargaTrasporteVO filtroCargaTrasporteVO) {
        return service.searchInspecciones(filtroCargaTrasporteVO,SessionHelper.getDbSession());
    }

    @Override
    public InspeccionTrasporte getInspeccionById(int inspeccionId) {
        return service.getInspeccionById(inspeccionId,SessionHelper.getDbSession());
    }

    /**
     * The incluirZeros flag is forwarded unchanged, so any filtering of zero stock happens in
     * AlmacenesService.
     */
    @Override
    public List<TrasporteExistencia> getExistenciaTrasporte(int trasporteId, boolean incluirZeros) {
        return service.getExistenciaTrasporte(trasporteId,incluirZeros,SessionHelper.getDbSession());
    }

    /**
     * Excel counterpart of getExistenciaTrasporte, taking the same id and flag.
     */
    public ResultadoWS getExcelExistenciasTransporte(int transporteId, boolean inculuirZeros) {
        return service.getExcelExistenciasTransporte(transporteId,inculuirZeros,SessionHelper.getDbSession());
    }

    @Override
    public List<InspeccionPartida> preparaInspeccion(int trasporteId) {
        return service.preparaInspeccion(trasporteId,SessionHelper.getDbSession());
    }


    /**
     * Overload that takes the full EntradaMercanciasTO instead of an id; the two getEntradaPdf
     * forms call different backing overloads.
     */
    public ResultadoWS getEntradaPdf(EntradaMercanciasTO entradaMercanciasTO) {
        return service.getEntradaPdf(entradaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS getEntradaPdf(int entradaId) {
        return service.getEntradaPdf(entradaId,SessionHelper.getDbSession());
    }

    /**
     * Sends the entrada document identified by docId to every address in the list; the list is
     * passed through as given.
     */
    @Override
    public ResultadoWS enviaEntradaEmail(List<String> email, int docId) {
        return service.enviaEntradaEmail(email,docId,SessionHelper.getDbSession());
    }

    /**
     * Object-based overload of getSalidaPdf, paired with the id-based form below.
     */
    public ResultadoWS getSalidaPdf(SalidaMercanciasTO salidaMercanciasTO) {
        return service.getSalidaPdf(salidaMercanciasTO,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS getSalidaPdf(int salidaId) {
        return service.getSalidaPdf(salidaId,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS enviaSalidaEmail(List<String> email, int docId) {
        return service.enviaSalidaEmail(email,docId,SessionHelper.getDbSession());
    }

    /**
     * Takes an EntradaMercanciasTO rather than an id, so a vista previa can be requested for an
     * entrada given as an object.
     */
    public ResultadoWS generavistaPrevia(EntradaMercanciasTO entradaMercanciasTO) {
        return service.generavistaPrevia(entradaMercanciasTO,SessionHelper.getDbSession());
    }

    /**
     * regeneraPdfEntrada and regeneraPdfSalida take only the document id, unlike the object-based
     * getEntradaPdf and getSalidaPdf overloads.
     */
    @Override
    public ResultadoWS regeneraPdfEntrada(int entradaId) {
        return service.regeneraPdfEntrada(entradaId,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS regeneraPdfSalida(int salidaId) {
        return service.regeneraPdfSalida(salidaId,SessionHelper.getDbSession());
    }

    /**
     * Counterpart of altaCargaTrasporte: here the carga is paired with an EntradaMercanciasTO
     * instead of a salida.
     */
    @Override
    public ResultadoWS altaDevolucionTrasporte(CargaTrasporte to, EntradaMercanciasTO entrada) {
        return service.altaDevolucionTrasporte(to,entrada,SessionHelper.getDbSession());
    }

    /**
     * The FiltroReorden type is shared with generaReporteReordenes, but this call returns
     * ProductoAlmacenVO2 items.
     */
    @Override
    public List<ProductoAlmacenVO2> getProducosConMaximos(FiltroReorden filtroReorden) {
        return service.getProducosConMaximos(filtroReorden,SessionHelper.getDbSession());
    }


}

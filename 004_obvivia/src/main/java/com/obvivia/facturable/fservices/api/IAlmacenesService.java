/*
 * Declares the inventory operations a caller uses to work with warehouses. It covers product lists
 * prepared for each kind of stock movement, storage locations and warehouses, and the recording,
 * cancelling and deleting of goods receipts and issues. It also covers transport loads, returns
 * and inspections, and stock, history and reorder reports. Queries hand back transfer or view
 * objects directly, while operations that change data or build a file (Excel, PDF, email) report
 * their outcome through a ResultadoWS that the caller has to inspect.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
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

public interface IAlmacenesService {

	/**
	 * Obtiene los productos para ser mostrados en una entrada de material.
	 */
	public List<ProductoTO> getMaterialesProducto();
        
        /**
         * Unlike getMaterialesProducto and getProductosSalidas, this lookup and the ones below
         * take a FiltroBusquedaProductoVO and return ProductoInventarioVO rows, with one method
         * for each movement type: entry, count, transfer, revaluation and transport.
         */
        public List<ProductoInventarioVO> getProductosEntradas(FiltroBusquedaProductoVO filtro);

    /**
     * Obtiene los productos para ser mostrados en una salida de mercancia.
     */
    public List<ProductoInventarioVO> getProductosSalidas();
    /**
     * Obtiene los productos para ser mostrados en una carga de traspaso.
     * @param filtro
     */
    public List<ProductoInventarioVO> getProductosCarga(FiltroBusquedaProductoVO filtro);
    
    public List<ProductoInventarioVO> getProductosConteo(FiltroBusquedaProductoVO filtro);
    
    public List<ProductoInventarioVO> getProductosTraspaso(FiltroBusquedaProductoVO filtro);
    
    public List<ProductoInventarioVO> getProductosReevaluacion(FiltroBusquedaProductoVO filtro);
    
    public List<ProductoInventarioVO> getProductosTrasporte(FiltroBusquedaProductoVO filtro);
    
    //UBICACION
    public List<UbicacionTO> getAllUbicaciones();
    
    /**
     * Returns UbicacionVO view objects rather than the UbicacionTO objects of getAllUbicaciones,
     * so callers can choose which shape they need.
     */
    public List<UbicacionVO> getAllUbicacionesVO();
	
	public UbicacionTO getUbicacionById(int idUbicacion);
    
    public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen);
    
    /**
     * Deleting and saving a location both report their outcome through a ResultadoWS, so callers
     * must read it to learn whether the change went through.
     */
    public ResultadoWS deleteUbicacion(int idUbicacion);
    
    public ResultadoWS saveUbicacion(UbicacionTO nuevaUbicacion);
    
    /**
     * Keyed by product, the inverse of getUbicacionesByIdAlmacen, which is keyed by warehouse.
     */
    public List<UbicacionProductoTO> getUbicacionesByProducto(int idProducto);
    
    /*********** EXISTENCIAS ********************/
    public List<ResultadoReporteExistenciasVO> getExistencias(FiltroExistenciasVO filtro);
    
    /**
     * Takes the same FiltroExistenciasVO as getExistencias, so a screen can pass the filter it
     * already used for the on-screen list, and the generated workbook comes back inside a
     * ResultadoWS.
     */
    public ResultadoWS getExcelExistencias(FiltroExistenciasVO filtro);
    
    /******** Historico Existencias ***************/
    public List<HistoricoExistenciasTO> getRptEntradasSalidas(FiltroReporteVO filtro);
    
    /**
     * Excel counterpart of getRptEntradasSalidas, sharing its FiltroReporteVO.
     */
    public ResultadoWS getExcelRptEntradasSalidas(FiltroReporteVO filtro);
    
    /*****ORDENES DE COMPRA ****************/
    public List<Reorden> generaReporteReordenes(FiltroReorden filter);
    
    /**
     * Takes a list of Reorden rows of the type generaReporteReordenes returns, so a caller can
     * review or trim the report before passing it here.
     */
    public ResultadoWS generaReOrdenesDeCompra(List<Reorden> ordenes);
    
    /**CUENTAS CONTABLES**/
    public CuentaContableTO getCuentasContableById( int idCuenta );
    
    //ALMACEN
    public List<AlmacenTO> getAlmacenesEmpresa();
    
    /**
     * Devuelve los almacenes que el usuario logeado puede ver
     */
    public List<AlmacenTO> getAlmacenesPermitidos();
    
    public List<AlmacenTO> getAlmacenes();
    
    /**
     * Takes an explicit user id, whereas getAlmacenesPermitidos works for the logged-in user.
     */
    public List<AlmacenTO> getAlmacenesPermitidosPorUsuario(int idUsuario);
    
    public AlmacenTO getAlmacenById(int idAlmacen);
    
    /**
     * Looks up a warehouse related to idAlmacen by TipoAlmacen; generaAlmacenRelacionado takes the
     * same pair of arguments.
     */
    public AlmacenTO getAlmacenRelacionadoByTipo(int idAlmacen, TipoAlmacen tipo);
    
    public List<AlmacenTO> getAlmacenesBySucursal(int idSucursal);
    
    /**
     * Saves a ConjuntoAlmacen rather than a single AlmacenTO, so one call can carry more than one
     * warehouse, while deleteAlmacen takes a single AlmacenTO.
     */
    public ResultadoWS saveAlmacen(ConjuntoAlmacen almacenes);
    
    public ResultadoWS deleteAlmacen(AlmacenTO nuevoAlmacen);
    
    public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro);
    
    public ResultadoWS generaAlmacenRelacionado(int idAlmacen, TipoAlmacen tipoAlmacen);
    
    public EntradaMercanciasTO findEntrada( Integer id );
    
    /**
     * Receipts have separate alta, cancelar and delete operations, each taking the whole
     * EntradaMercanciasTO rather than an id; findEntrada fetches one by its Integer id.
     */
    public ResultadoWS altaEntradaMercancia( EntradaMercanciasTO entrada );
        
    public ResultadoWS cancelarEntradaMercancia( EntradaMercanciasTO entrada );
    
    public List<EntradaMercanciasTO> searchEntradas(FiltroEntradaMercanciasVO filtro);
    
    public  ResultadoWS deleteEntradaMercancia( EntradaMercanciasTO entrada);
    
    public SalidaMercanciasTO findSalida( Integer id );
    
    public ResultadoWS altaSalidaMercancia( SalidaMercanciasTO salida );
    
    /**
     * Variant of altaSalidaMercancia taking the same SalidaMercanciasTO type.
     */
    public ResultadoWS altaSalidaMercanciaMasiva(SalidaMercanciasTO salida);
    
    public  ResultadoWS cancelarSalidaMercancia( SalidaMercanciasTO salida);
    
    public List<SalidaMercanciasTO> searchSalidas(FiltroSalidaMercanciasVO filtro);
    
    public  ResultadoWS deleteSalidaMercancia( SalidaMercanciasTO salida);
    
    public List<ProductoEntrada> getProductosEntradaMasiva(FiltroBusquedaProductoVO filtro);
    
    /**
     * Count products for one warehouse, category and count; an overload above takes a search filter
     * instead.
     */
    public List<ProductoConteo> getProductosConteo( int idAlmacen,
                                                    int categoriaId,
                                                    int conteoId );
    
    /**
     * A transport load is registered together with a SalidaMercanciasTO, and a return is
     * registered together with an EntradaMercanciasTO, so each transport movement is paired with a
     * warehouse issue or receipt.
     */
    public ResultadoWS altaCargaTrasporte(CargaTrasporte cargaTrasporte, SalidaMercanciasTO salidaAlmacen);
    
    public ResultadoWS altaDevolucionTrasporte(CargaTrasporte cargaTrasporte, EntradaMercanciasTO entradaMercancias); 
    
    public List<CargaTrasporte> searchCargas( FiltroCargaTrasporteVO filtro );
    
    public List<CargaTrasportePartidaVO> getPartidasEntrega(int idCargaTrasporte);
    
    public ResultadoWS altaInspeccionTrasporte(InspeccionTrasporte inspeccionTrasporte);
    
    public List<InspeccionTrasporte> searchInspecciones(FiltroCargaTrasporteVO filtro);
    
    public InspeccionTrasporte getInspeccionById(int idInspeccionTrasporte);
    
    /**
     * Both this query and getExcelExistenciasTransporte take an isExel flag alongside the numeric
     * id.
     */
    public List<TrasporteExistencia> getExistenciaTrasporte(int trasporteId, boolean isExel);
    
    public ResultadoWS getExcelExistenciasTransporte(int idAlmacen, boolean isExel);
    
    /**
     * Builds the inspection lines for the given transport id.
     */
    public List<InspeccionPartida> preparaInspeccion(int trasporteId);
    
    /**
     * Receipt PDFs can be built from an in-memory EntradaMercanciasTO or from a stored id, and the
     * same pair of overloads exists for issues below.
     */
    public ResultadoWS getEntradaPdf( EntradaMercanciasTO entrada );
    
    public ResultadoWS getEntradaPdf( int idEntrada );
    
    /**
     * Sends the receipt identified by idEntrada to the destinatarios list, reporting the outcome
     * in a ResultadoWS.
     */
    public ResultadoWS enviaEntradaEmail( List<String> destinatarios , 
                                          int idEntrada );
    
    public ResultadoWS getSalidaPdf( SalidaMercanciasTO salida );
    
    public ResultadoWS getSalidaPdf( int idSalida );
    
    public ResultadoWS enviaSalidaEmail(List<String> destinatarios, int idSalida);
    
    /**Genera vista previa**/
    public ResultadoWS generavistaPrevia( EntradaMercanciasTO entrada );
    
    /**
     * Rebuilds the PDF of a stored receipt from its id, and regeneraPdfSalida does the same for an
     * issue.
     */
    public ResultadoWS regeneraPdfEntrada( int idEntrada );
    
    public ResultadoWS regeneraPdfSalida( int idSalida );
    
    /**
     * Returns ProductoAlmacenVO2 rows selected with the same FiltroReorden type used by
     * generaReporteReordenes.
     */
    public List<ProductoAlmacenVO2> getProducosConMaximos( FiltroReorden filtro );
}

/*
 * A single shared instance links the point-of-sale screens to the remote POS, product and sales
 * services, which it gets through BeanUtil. It reads rounding settings and cash-withdrawal alert
 * settings from the session configuration when it is built and again on reloadConfigs. New sales
 * use these settings, and so does the handling after a finished sale is saved. Saving a sale, cash
 * movements and cash closings all call the remote service first, and they print or update the
 * session cash drawer only when the result reports success. Product searches filter the local
 * catalogue cache, while stock and cost-price lookups go remote with the session warehouse and
 * price list.
 */
package com.obvivia.facturable.local.extra.pos.services;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.pos.PosVentaFull;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.local.extra.pos.domain.VendedorVenta;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PosService {

  /**
   * Created eagerly when the class loads, so BeanUtil beans and the session configuration must be
   * ready before the first getInstance call.
   */
  private static final PosService ourInstance = new PosService();

  public static PosService getInstance() {
    return ourInstance;
  }
  private final IPosService posService;
  private final IProductoService productoService;
  private final IVentasService ventasService;
  /**
   * These four settings are written only by init.
   */
  private boolean redondear;
  private BigDecimal redondeoA;
  private boolean alertaRetiro;
  private BigDecimal montoAlertaRetiro;

  private PosService() {
    this.posService = BeanUtil.getBean(IPosService.class);
    this.productoService = BeanUtil.getBean(IProductoService.class);
    this.ventasService = BeanUtil.getBean(IVentasService.class);
    init();
  }

  public void reloadConfigs() {
    init();
  }

  private void init() {
    // The locals start at zero, so an absent or non-numeric setting such as "abc" leaves zero: the
    // NumberFormatException is swallowed. Each field is assigned once, after its parsing.
    BigDecimal montoAlertaRetiro = BigDecimal.ZERO;
    BigDecimal redondeoA = BigDecimal.ZERO;
    this.redondear = SessionHelper.getConfiguracionAsBool("pos.redondear");
    String redA = SessionHelper.getConfiguracion("pos.redondear.a");
    if (redA != null) {
      try {
        redondeoA = new BigDecimal(redA);
      } catch (NumberFormatException e) {

      }
    }
    this.redondeoA = redondeoA;
    this.alertaRetiro = SessionHelper.getConfiguracionAsBool("pos.alerta_retiro");
    String montoAlertaTmp = SessionHelper.getConfiguracion("pos.monto_alerta_retiro");
    if (montoAlertaTmp != null) {
      try {
        montoAlertaRetiro = new BigDecimal(montoAlertaTmp);
      } catch (NumberFormatException e) {

      }
    }
    this.montoAlertaRetiro = montoAlertaRetiro;
  }

  /**
   * Builds the full sale with the session warehouse and sends it. Nothing is returned, so a
   * failure reaches the user only through the error dialog.
   */
  public void guardarVenta(PosVentaVO venta, ClienteBase cliente, boolean facturar, boolean adjuntarToken) {
    PosVentaFull vf = new PosVentaFull();
    vf.setVenta(venta);
    vf.setCliente(cliente);
    vf.setFacturar(facturar);
    vf.setAlmacenId(SessionHelper.getSucursal().getIdAlmacen());
    ResultadoWS rw = posService.guardarVenta(vf);
    if (rw.isSuccess()) {
      if (venta.getEstatus().equals(EstatusVenta.TERMINADA)) {
        PrintService.getInstance().printVenta(new VendedorVenta(ventasService.getVendedorById(venta.getCapturaUserId()), venta, cliente, adjuntarToken));
        // Adds to the drawer only payments whose method is "efectivo", ignoring case. For example,
        // 100 in cash plus 50 by card adds 100, and a sale with no cash payment adds zero.
        SessionHelper.getCaja().addEfectivo(venta.getFormasPago().stream()
                .filter(x -> x.getFormaPago().getMetodoDePago().equalsIgnoreCase("efectivo"))
                .map(PosVentaFormaPagoVO::getMonto).reduce(BigDecimal.ZERO, BigDecimal::add));
        // With the default threshold of zero the alert never fires. The balance must exceed the
        // threshold strictly, so a balance equal to it does not alert.
        if (this.alertaRetiro && this.montoAlertaRetiro.compareTo(BigDecimal.ZERO) > 0) {
          if (SessionHelper.getCaja().getSaldo().compareTo(this.montoAlertaRetiro) > 0) {
            DialogHelper.showInfoDialog("Alerta de retiro", "Considera hacer un retiro de efectivo", null);
          }
        }
      } else {
        // Drafts print a pre-sale ticket only when POS_IMPRIMIR_PREVENTA is enabled. Other
        // statuses do nothing after saving.
        if (venta.getEstatus().equals(EstatusVenta.BORRADOR)) {
          if (SessionHelper.getConfiguracionAsBool(Configuracion.POS_IMPRIMIR_PREVENTA.getConfiguracion())) {
            PrintService.getInstance().printPreVenta(venta.getFolio());
          }
        }
      }
    } else {
      DialogHelper.showErrorDialog("Punto de venta", "Error de guardado", rw.getMensaje());
    }
  }

  /**
   * Returns null for a sale with no lines. Otherwise it returns a set, possibly empty, of products
   * whose total requested quantity exceeds warehouse stock.
   */
  public Set<ProductoVentaVO> validaExistencia(PosVentaVO venta) {
    if (venta.getPartidas().isEmpty()) {
      return null;
    }
    Set<ProductoVentaVO> noHay = new HashSet<>();
    Map<Integer, BigDecimal> cantidades = new HashMap<>();
    for (VentaPartidaVO vp : venta.getPartidas()) {
      // Only inventoried products, or those with a parent id above zero, are counted. Quantities
      // are summed per product id, so lines of 2 and 3 for product 7 are checked as 5.
      if (vp.getProducto().isInventariable() || vp.getProducto().getIdProductoPadre() > 0) {
        if (cantidades.containsKey(vp.getProductoId())) {
          cantidades.put(vp.getProductoId(), cantidades.get(vp.getProductoId()).add(vp.getCantidad()));
        } else {
          cantidades.put(vp.getProductoId(), vp.getCantidad());
        }
      } else {
        // No importa hay existencia infinita
      }
    }
    if (!cantidades.isEmpty()) {
      // Stock is requested only when at least one line was counted.
      Map<Integer, ExistenciaTO> existencia = posService.obtenExistencia(new ArrayList<>(cantidades.keySet()), SessionHelper.getSucursal().getIdAlmacen());
      for (VentaPartidaVO p : venta.getPartidas()) {
        // Lines whose product is missing from the returned stock map, including non-inventoried
        // ones, are never reported.
        if (existencia.containsKey(p.getProductoId())) {
          ExistenciaTO e = existencia.get(p.getProductoId());
          // A shortage exists only when stock is strictly below the summed quantity. For example,
          // stock 5 against 5 requested passes.
          if (e.getStock().compareTo(cantidades.get(p.getProductoId())) < 0) {
            noHay.add(p.getProducto());
          }
        }
      }
    }
    return noHay;
  }

  /**
   * Matches the code or the barcode exactly, ignoring case. Products with a null barcode match
   * only by code.
   */
  public List<ProductoBase> searchProductos(String search) {
    return CacheProductos.INSTANCE.getProductosBaseParaVenta().stream()
            .filter(x -> x.getCodigo().equalsIgnoreCase(search)
            || (x.getCodigoBarras() != null && x.getCodigoBarras().equalsIgnoreCase(search)))
            .collect(Collectors.toList());
  }

  public ProductoVentaVO getProductoVentaById(int productoId) {
    return productoService.getProductoVentaVOById(productoId, SessionHelper.getSucursal().getIdAlmacen(), SessionHelper.getListaPrecioPos().getIdListaPrecio());
  }

  /**
   * Also matches any product whose name contains the search text, ignoring case.
   */
  public List<ProductoBase> searchProductosByNombre(String search) {
    return CacheProductos.INSTANCE.getProductosBaseParaVenta().stream()
            .filter(x -> x.getCodigo().equalsIgnoreCase(search)
            || x.getProducto().toLowerCase().contains(search.toLowerCase())
            || (x.getCodigoBarras() != null && x.getCodigoBarras().equalsIgnoreCase(search)))
            .collect(Collectors.toList());
  }

  public boolean isRedondear() {
    return redondear;
  }

  public PosVentaVO initPosVentaVO() {
    // A new sale takes the rounding settings current at this call, so reloadConfigs affects only
    // sales created afterwards.
    PosVentaVO vo = new PosVentaVO(redondear, redondeoA);
    vo.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
    return vo;
  }

  public ResultadoWS registraMovimientoEfectivo(MovimientoCaja mov) {
    ResultadoWS rw = posService.registraMovimientoEfectivo(mov);
    if (rw.isSuccess()) {
      // The id from the result is stored before printing, so the ticket shows it.
      mov.setId(rw.getValor());
      PrintService.getInstance().printMovCaja(mov);
    }
    return rw;
  }

  public ResultadoWS corteCaja(CorteCaja corte) {
    // Computed before the remote call: an id of zero means a new closing, and only then is the
    // returned id stored.
    boolean nuevo = corte.getId() == 0;
    ResultadoWS rw = posService.corteCaja(corte);
    if (rw.isSuccess()) {
      if (nuevo) {
        corte.setId(rw.getValor());
      }
      PrintService.getInstance().printCorte(corte);
    }
    return rw;
  }

  public List<ProductoBasePE> getProductosPE(String busqueda, List<ProductoBase> prods) {
    FiltroBusquedaCPE search = new FiltroBusquedaCPE();
    search.setIdAlmacen(SessionHelper.getSucursal().getIdAlmacen());
    search.setIdListaPrecio(SessionHelper.getListaPrecioPos().getIdListaPrecio());
    search.setBusquedaCompuesta(busqueda);
    search.setPoliticasCompraParams(SessionHelper.getPoliticasComprasParams());
    // Searches always use currency 1 with an exchange rate of one.
    search.setMoneda(1);
    search.setTipoCambio(BigDecimal.ONE);
    List<CostoPrecioExistencia> cpes = productoService.getProductosCPE(search);
    // Collectors.toMap throws IllegalStateException if the remote list holds the same product id
    // twice.
    Map<Integer, CostoPrecioExistencia> located = cpes.stream().collect(Collectors.toMap(CostoPrecioExistencia::getProductoId, Function.identity()));
    List<ProductoBasePE> res = new ArrayList<>();
    // The result keeps the order of prods and drops products the remote search did not return.
    for (ProductoBase prod : prods) {
      if (located.containsKey(prod.getIdProducto())) {
        res.add(new ProductoBasePE(prod, located.get(prod.getIdProducto())));
      }
    }
    return res;
  }
}

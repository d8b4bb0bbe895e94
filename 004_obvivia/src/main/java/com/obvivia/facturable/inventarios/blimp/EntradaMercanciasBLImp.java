/*
 * Manages goods-receipt documents for inventory: reading, inserting, updating, cancelling,
 * generating automatic return receipts from earlier goods exits, and producing PDFs and emails.
 * Insertion first normalises the lines: presentation units become the base unit, kits become their
 * inventory components, and supplier codes become internal products. It then checks warehouse
 * locks, assigns a folio when the document is AFECTADO, stores the header and hands the lines to
 * insertarProcesaPartidasEntradaMercancias. For AFECTADO documents that step also updates stock,
 * monthly stock, stock history and optionally the product base cost; afterwards an accounting
 * entry is created and, for return and cancellation origins, audit links are saved. Transactions
 * are opened and closed through the AbstractBL session methods, and nested work passes
 * conTransaccion false so one outer commit or rollback covers everything.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.EntradaMercanciasBL;
import com.obvivia.facturable.inventarios.bl.ExistenciaMensualBL;
import com.obvivia.facturable.inventarios.blimp.poliza.PolizaEntradaBLImp;
import com.obvivia.facturable.inventarios.blimp.reportes.HistoricoExistenciasBLImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.JasperReportBuilder;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the DAO and stock helpers held in fields, each call builds the other business objects
 * it needs locally.
 */
public class EntradaMercanciasBLImp extends AbstractBL implements EntradaMercanciasBL {

  private static final int MAX_DEC_MONEDA = 4;

  /**
   * Rounding used by every four-decimal division in this class: the quantity after presentation
   * conversion, and the unit price after presentation or supplier-equivalence conversion.
   */
  private final RoundingMode RM = RoundingMode.HALF_UP;
  private static final Logger logger = LoggerFactory.getLogger(EntradaMercanciasBLImp.class);

  /**
   * Shared by all methods of the instance; the stock and monthly-stock helpers are fields too
   * because insertarProcesaPartidasEntradaMercancias calls them once per line.
   */
  private final EntradaMercanciasDAOImp entradaDAO = new EntradaMercanciasDAOImp();
  private final ExistenciaBLImp existenciaBL = new ExistenciaBLImp();
  private final ExistenciaMensualBL existenciaMensualBL = new ExistenciaMensualBLImp();

  @Override
  public EntradaMercanciasTO getById(Integer id, DBSessionTO session) {
    // The header is loaded first, then its lines by entry id are attached, so callers such as
    // generaPdf(int, ...) get a complete document.
    EntradaMercanciasTO entradaTO = entradaDAO.getById(id, session);
    EntradaMercanciasPartidaBLImp entradaPartidaBL = new EntradaMercanciasPartidaBLImp();
    entradaTO.setPartidas(entradaPartidaBL.getBySearch(id, session));
    return entradaTO;
  }

  @Override
  public List<EntradaMercanciasTO> getByEntity(EntradaMercanciasTO entity, DBSessionTO session) {
    return entradaDAO.getByEntity(entity, session);
  }

  @Override
  public List<EntradaMercanciasTO> getBySearch(FiltroEntradaMercanciasVO entity, DBSessionTO session) {
    return entradaDAO.getBySearch(entity, session);
  }

  @Override
  public ResultadoWS insert(EntradaMercanciasTO entity, DBSessionTO session) {
    // This public entry point always runs in its own transaction; generarDevolucion uses the
    // three-argument overload with false to reuse its outer transaction.
    return insert(entity, true, session);
  }

  public ResultadoWS insert(EntradaMercanciasTO entity, boolean conTransaccion, DBSessionTO session) {
    ResultadoWS resultado;
    // The transaction is opened only when this call owns it; when false, commit and rollback are
    // left to the caller, and a result with resultado 0 is the signal to roll back.
    if (conTransaccion) iniciarTransaccion(session);
    // Order matters: presentation conversion sees the lines as submitted, then
    // conviertePartidasEntrada may replace kit lines with component lines and map supplier codes,
    // so all later steps work on internal products. The first loop requires getPartidas to be
    // non-null.
    conviertePartidasPresentaciones(entity, session);
    conviertePartidasEntrada(entity, session);
    try {
      // Only AFECTADO documents are checked for locked warehouses; a draft can be saved against a
      // locked warehouse.
      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
        resultado = validaExistencias(entity.getPartidas(), session);
        if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
      }

      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
        FolioHelper fh = new FolioHelper();
        //throws FolioException
        try {
          // A folio is consumed only when affecting; drafts are stored with folio "0", which
          // update later uses to detect that no folio has been assigned yet.
          entity.setFolio(fh.obtenFolio(TipoFolio.ENTRADA_MERCANCIAS, session));
        } catch (FolioException e) {
          return new ResultadoWS(0, 0, e.getMessage());
        }
      }else{ entity.setFolio("0"); }
      resultado = entradaDAO.insert(entity, session);
      if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
      // The generated key must be set before processing lines, because each line is stamped with
      // this id and stock movements reference it.
      entity.setIdEntrada(resultado.getValor());
      ResultadoWS resultadoPartidas = insertarProcesaPartidasEntradaMercancias(entity, session);
      if (resultadoPartidas.getResultado() == 0) throw new Exception(resultadoPartidas.getMensaje());
      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
        // The accounting entry is created after lines are stored and stock is updated, so it sees
        // the converted lines and their costs.
        PolizaEntradaBLImp poliza = new PolizaEntradaBLImp();
        poliza.crearPoliza(entity,session);
      }

      // Only these four origins get audit links; any other origin, or a null origin, skips
      // auditing.
      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && entity.getOrigenEntrada() != null &&
        (entity.getOrigenEntrada().equals(TipoOrigenEntrada.DEVOLUCION_FACTURA) ||
          entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_FACTURA) ||
          entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_REMISION) ||
            entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_ORDEN_SERVICIO))) {

        // Every document type declared by the origin is looked up, so one entry can be linked to
        // several source documents that share idOrigen.
        guardaAuditoriaProceso(entity.getIdEntrada(), entity.getFolio(), entity.getEstatus().getNombre(),
            Arrays.stream(entity.getOrigenEntrada().getTiposDocumento())
                    .collect(Collectors.toList()),
                entity.getIdOrigen(), session);
      }

      if (conTransaccion) {
        try {
          commit();
        } catch (SQLException sqle) {
          logger.error(sqle.getMessage(), sqle);
          // A failed commit downgrades the already-successful DAO result in place, so its valor
          // still carries the new entry id while resultado becomes 0.
          resultado.setMensaje(sqle.getMessage());
          resultado.setResultado(0);
        }
      }
    } catch (Exception e) {
      if (conTransaccion) {
        // Any failure above, including a failing line, undoes header, lines, stock and accounting
        // entry together when this call owns the transaction.
        rollback("rollback al insertar una entrada");
      }
      logger.error(e.getMessage(), e);
      resultado = new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }

  /**
   * Converts lines whose unit is one of the parent product's presentations into the parent's unit.
   * Example: cantidad 10 with factorConversion 5 becomes 2.0000, costoEntrada becomes costoBase ×
   * 2, and precioEntrada 100 becomes 100 / 2 = 50.0000. Lines for which obtenProductoPadre returns
   * null, or whose unit matches no presentation, are left untouched.
   */
  public void conviertePartidasPresentaciones(EntradaMercanciasTO entity, DBSessionTO session) {
    ProductoBLImp productoBLImp = new ProductoBLImp();
    for(EntradaMercanciasPartidaTO partida : entity.getPartidas()){
      ProductoTO original = productoBLImp.obtenProductoPadre(partida.getIdProducto(), session);
      if (original != null) {
        // The first presentation whose unit equals the line's unit wins; later matches are
        // ignored.
        ProductoTO presentacion =
          original.getPresentaciones().stream().filter(x -> partida.getIdUnidadMedida().equals(x.getIdUnidad())).findFirst().orElse(null);
        if(presentacion != null){
          partida.setIdProducto(original.getidProducto());
          partida.setIdUnidadMedida(original.getIdUnidad());
          partida.setCantidad(partida.getCantidad().divide(presentacion.getFactorConversion(), 4, RM));
          partida.setCostoEntrada(original.getCostoBase().multiply( partida.getCantidad() ));
          // Divides by the already-converted quantity, not the submitted one; a converted quantity
          // of zero makes this division throw ArithmeticException.
          partida.setPrecioEntrada(partida.getPrecioEntrada().divide(partida.getCantidad(), 4, RM));
        }
      }
    }
  }

  /**
   * Rebuilds the line list: kit products expand to component lines, lines with a supplier id go
   * through code equivalence, and the rest are copied as is. A null or empty list ends up as a new
   * empty list, so later code can iterate without a null check.
   */
  public void conviertePartidasEntrada(EntradaMercanciasTO entity, DBSessionTO session) {
    ProductoBLImp prodBl = new ProductoBLImp();
    List<EntradaMercanciasPartidaTO> comp = new ArrayList<>();
    if (entity.getPartidas() != null && entity.getPartidas().size() > 0) {
      for(EntradaMercanciasPartidaTO partida : entity.getPartidas()){
        ProductoTO producto = prodBl.getProductoById(partida.getIdProducto(), session);
        // The kit check comes first, so a kit line with a supplier still expands into components
        // and never goes through supplier equivalence.
        if(producto.getComponentes() != null && producto.getComponentes().size() > 0){
          comp.addAll(conviertePartidasKit(partida, producto, session));
        } else if(partida.getIdProveedor() != null && partida.getIdProveedor() > 0 ){
          comp.add(convierteCodigoEquivalenteProveedor(partida, session));
        }else {
          comp.add(partida);
        }
      }
    }
    entity.setPartidas(comp);
  }

  /**
   * Produces one line per component marked paraInventario; the kit line itself is dropped and
   * components not for inventory are skipped. Example: component factor 2 and kit quantity 3 give
   * quantity 6, costoEntrada costoBase × 6 and precioEntrada costoBase. The warehouse is inherited
   * from the kit line.
   */
  private List<EntradaMercanciasPartidaTO> conviertePartidasKit(EntradaMercanciasPartidaTO partida, ProductoTO kit,DBSessionTO session) {
    ProductoBLImp prodBl = new ProductoBLImp();
    List<EntradaMercanciasPartidaTO> comp = new ArrayList<>();
    for(ProductoRelacionadoVO componente : kit.getComponentes()){
      ProductoTO producto = prodBl.getProductoById(componente.getProducto().getidProducto(), session);
      if (producto.getParaInventario()) {
        EntradaMercanciasPartidaTO partidaNueva = new EntradaMercanciasPartidaTO();
        partidaNueva.setIdAlmacenEntrada(partida.getIdAlmacenEntrada());
        partidaNueva.setNombreAlmacen(partida.getNombreAlmacen());
        partidaNueva.setIdProducto(componente.getProducto().getidProducto());
        partidaNueva.setDescripcion(producto.getDescripcion());
        partidaNueva.setCodigo(producto.getcodigo());
        partidaNueva.setIdUnidadMedida(producto.getIdUnidad());
        partidaNueva.setCantidad(componente.getFactor().multiply(partida.getCantidad()));
        partidaNueva.setCostoEntrada(producto.getCostoBase().multiply(partidaNueva.getCantidad()));
        partidaNueva.setPrecioEntrada(producto.getCostoBase());
        comp.add(partidaNueva);
      }
    }
    return comp;
  }

  /**
   * Maps a supplier's alternate code to the internal product, looking up by the line's code,
   * product and supplier. Only the first match is used, and only if its id is positive; otherwise
   * the line is returned unchanged. Example: 2 boxes at 120 with equivalence cantidad 12 give
   * costoEntrada 240, quantity 24 and precioEntrada 10.0000, so the total cost is preserved.
   */
  private EntradaMercanciasPartidaTO convierteCodigoEquivalenteProveedor(EntradaMercanciasPartidaTO partidaEntrada, DBSessionTO session){
    EquivalenciasCodigoBLImp equivalenciaBL = new EquivalenciasCodigoBLImp();
    EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
    find.setCodigoAlterno(partidaEntrada.getCodigo());
    find.setIdProducto(partidaEntrada.getIdProducto());
    find.setIdProveedor(partidaEntrada.getIdProveedor());
    List<EquivalenciasCodigoTO> equivalencias = equivalenciaBL.getByEntity(find, session);
    if( equivalencias != null && equivalencias.size() > 0 && equivalencias.get(0).getIdEquivalencia() > 0 ) {
      ProductoTO producto = (new ProductoBLImp()).getProductoById(equivalencias.get(0).getIdProducto(), session);
      partidaEntrada.setIdProducto(equivalencias.get(0).getIdProducto());
      partidaEntrada.setIdUnidadMedida(producto.getIdUnidad());
      partidaEntrada.setCodigo(producto.getcodigo());
      partidaEntrada.setDescripcion(producto.getproducto());
      // The equivalence id is kept on the line so actualizaPrecioBaseProducto can later find the
      // same equivalence to update its price.
      partidaEntrada.setIdEquivalencia(equivalencias.get(0).getIdEquivalencia());
      // Cost must be computed before quantity and price are rescaled, because it uses the
      // supplier-unit values.
      partidaEntrada.setCostoEntrada(partidaEntrada.getCantidad().multiply(partidaEntrada.getPrecioEntrada()));
      partidaEntrada.setCantidad(partidaEntrada.getCantidad().multiply(equivalencias.get(0).getCantidad()));
      partidaEntrada.setPrecioEntrada(partidaEntrada.getPrecioEntrada().divide(equivalencias.get(0).getCantidad(), 4, RM));
    }
    return partidaEntrada;
  }

  @Override
  public ResultadoWS update(EntradaMercanciasTO entity, DBSessionTO session) {
    ResultadoWS resultado = null;
    iniciarTransaccion(session);

    try {
      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
        resultado = validaExistencias(entity.getPartidas(), session);
        if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
      }

      // A folio is drawn only if the document becomes AFECTADO and still carries the draft folio
      // "0".
      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && entity.getFolio().equals("0")) {
        FolioHelper fh = new FolioHelper();
        //throws FolioException
        try {
          entity.setFolio(fh.obtenFolio(TipoFolio.ENTRADA_MERCANCIAS, session));
        } catch (FolioException e) {
          return new ResultadoWS(0, 0, e.getMessage());
        }
      }

      EntradaMercanciasTO entradaDB = entradaDAO.getById(entity.getIdEntrada(), session);
      // The stored status, not the incoming one, decides: documents already AFECTADO or CANCELADO
      // in the database are rejected, so their stock is not applied a second time.
      boolean continuar = entradaDB.getEstatus() != EstatusDocumentoAdmin.AFECTADO && entradaDB.getEstatus() != EstatusDocumentoAdmin.CANCELADO;
      if (!continuar) {
        throw new Exception("La entrada ya fue afectada o cancelada y no puede modificarse.");
      }
      if (continuar) {
        resultado = entradaDAO.update(entity, session);
        if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
        // Lines are deleted and reinserted rather than compared, so partida ids change on each
        // update.
        ResultadoWS resultadoPartidas = insertarProcesaPartidasEntradaMercancias(entity, session);
        if (resultadoPartidas.getResultado() == 0) throw new Exception(resultadoPartidas.getMensaje());
        if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO ) {
          PolizaEntradaBLImp poliza = new PolizaEntradaBLImp();
          poliza.crearPoliza(entity,session);
        }
      }

      if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO && entity.getOrigenEntrada() != null &&
        (entity.getOrigenEntrada().equals(TipoOrigenEntrada.DEVOLUCION_FACTURA) ||
          entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_FACTURA) ||
          entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_REMISION) ||
          entity.getOrigenEntrada().equals(TipoOrigenEntrada.CANCELACION_ORDEN_SERVICIO))) {

        // The folio goes through String.format here, while insert passes it directly.
        guardaAuditoriaProceso(entity.getIdEntrada(), String.format("%s", entity.getFolio() ), entity.getEstatus().getNombre(),
          Arrays.stream(entity.getOrigenEntrada().getTiposDocumento())
            .collect(Collectors.toList()),
          entity.getIdOrigen(), session);
      }

      try {
        commit();
      } catch (SQLException sqle) {
        logger.error(sqle.getMessage(), sqle);
        resultado = new ResultadoWS(0, 0, sqle.getMessage());
      }
    } catch (Exception e) {
      rollback("rollback al actualizar una entrada");
      logger.error(e.getMessage(), e);
      resultado = new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }

  /**
   * Loads the entry and writes only the status CANCELADO through updateEstatus, without opening a
   * transaction; lines and stock are not touched by this method.
   */
  public ResultadoWS cancelarEntradaMercancia(Integer id,DBSessionTO session){
    EntradaMercanciasTO entradaDB = entradaDAO.getById(id, session);
    entradaDB.setEstatus(EstatusDocumentoAdmin.CANCELADO);
    return entradaDAO.updateEstatus(entradaDB, session);
  }

  /**
   * Replaces all stored lines of the entry with the ones in entity. When the document is AFECTADO,
   * each line also updates stock, optionally the product base cost, monthly stock and stock
   * history, in that order. Errors are caught and returned as resultado 0 rather than thrown, and
   * the caller rolls back. With an empty list the method only deletes and returns success.
   */
  private ResultadoWS insertarProcesaPartidasEntradaMercancias(EntradaMercanciasTO entity, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS(1,0,"");
    EntradaMercanciasPartidaBLImp entradaPartidaBL = new EntradaMercanciasPartidaBLImp();
    ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();
    GeneralUtils utils = new GeneralUtils();
    try{
      //eliminar partidas
      ResultadoWS borrado = entradaPartidaBL.deleteByIdEntrada(entity.getIdEntrada(), session);
      // The delete counts as successful only if its message equals the generic delete-ok bundle
      // text exactly; any other message aborts before inserting.
      if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());

      //insertar partidas
      if (!utils.listIsEmpty(entity.getPartidas())) {
        for (EntradaMercanciasPartidaTO partida : entity.getPartidas()) {
          partida.setIdEntrada(entity.getIdEntrada());
          resultado = entradaPartidaBL.insert(partida, session);
          // The new partida id is stored on the line before the success check, so it is available
          // to the stock and history calls below.
          partida.setIdPartida(resultado.getValor());

          if (!resultado.isSuccess()) throw new Exception(resultado.getMensaje());

          //ajustar existencia
          if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
            resultado = existenciaBL.actualizar(entity.getIdEntrada(), entity.getFecha(), partida, session);
            if (!resultado.isSuccess()) throw new Exception(resultado.getMensaje());

            // The stock update returns a HashMap in its transport object; the keys read here are
            // "nuevoCosto" and "nuevoAnterior".
            BigDecimal costoNuevo = (BigDecimal) ((HashMap) resultado.getTransportObject()).get("nuevoCosto");
            BigDecimal costoAnterior = (BigDecimal) ((HashMap) resultado.getTransportObject()).get("nuevoAnterior");
            // A zero cost from the stock update falls back to the line's entry price for the
            // history record.
            if (costoNuevo.compareTo(BigDecimal.ZERO) == 0) costoNuevo = partida.getPrecioEntrada();
            // The base-cost update is switched by the actualizar.costoBase.inventario
            // configuration flag.
            if (configuracionBl.getConfiguracionBool("actualizar.costoBase.inventario", session)) {
              actualizaPrecioBaseProducto(partida, session);
            }

            //guardar existencia mensual
            resultado = generarExistenciaMensual(entity.getFecha(), partida, session);
            if (!resultado.isSuccess()) throw new Exception(resultado.getMensaje());

            //guardar histórico
            HistoricoExistenciasBLImp historicoBL = new HistoricoExistenciasBLImp();
            // The history timestamp is the current time, while the monthly stock row uses the
            // document date.
            resultado = historicoBL.insertMovimientoEntradaMercancias(entity.getIdEntrada(), LocalDateTime.now(), entity.getReferencia(), entity.getMotivo(), partida, costoNuevo, costoAnterior, session);
            if (!resultado.isSuccess()) throw new Exception(resultado.getMensaje());
          }
        }
      }
    }catch(Exception e){
      resultado = new ResultadoWS(0,0,e.getMessage());
      logger.error(e.getMessage(), e);
    }
    return resultado;
  }

  /**
   * Builds the key for the monthly stock row from the entry date's year and month plus the line's
   * warehouse and product; a document dated in March gives mes 3. No quantities are set here, only
   * the key passed to insertExistenciasMensuales.
   */
  private ResultadoWS generarExistenciaMensual(LocalDateTime fechaExistencia, EntradaMercanciasPartidaTO partida, DBSessionTO session) throws Exception {
    ResultadoWS resultado = new ResultadoWS();

    ExistenciaMensualTO partidaMensual = new ExistenciaMensualTO();
    partidaMensual.setAnio(fechaExistencia.getYear());
    partidaMensual.setMes(fechaExistencia.getMonthValue());
    partidaMensual.setIdAlmacen(partida.getIdAlmacenEntrada());
    partidaMensual.setIdProducto(partida.getIdProducto());
    resultado = existenciaMensualBL.insertExistenciasMensuales(partidaMensual, session);

    return resultado;
  }


  /**
   * Finds the goods exit linked to a sale of the given origin; when there is none, or its id is
   * not positive, returns success without creating anything.
   */
  public ResultadoWS generarDevolucion(int idRegistro, TipoOrigenSalida tipoOrigenSalida, TipoOrigenEntrada tipoOrigenEntrada, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS(1,0,"");

    SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
    SalidaMercanciasTO salidaTO = salidaBL.getByIdVenta(idRegistro, tipoOrigenSalida, session);

    if (salidaTO != null && salidaTO.getIdSalida() > 0) {
      return generarDevolucion(salidaTO, tipoOrigenEntrada, session);
    } else return resultado;
  }

  /**
   * Creates an AFECTADO return entry mirroring the consumption records of a goods exit, one line
   * per record. Example: a record with stock 3 and costoCalculado 15 gives quantity 3,
   * precioEntrada 15 and costoEntrada 45. The inner insert runs with conTransaccion false, so this
   * method's commit or rollback covers the entry, its stock and its accounting entry together.
   */
  public ResultadoWS generarDevolucion(SalidaMercanciasTO salidaTO, TipoOrigenEntrada tipoOrigenEntrada, DBSessionTO session) {
    ProductoBLImp pBL = new ProductoBLImp();
    ResultadoWS resultado = new ResultadoWS(1,0,"");
    try {
      iniciarTransaccion(session);

      if (salidaTO != null && salidaTO.getIdSalida() > 0) {
        EntradaMercanciasTO entrada = new EntradaMercanciasTO();
        entrada.setFecha(LocalDateTime.now());
        entrada.setEstatus(EstatusDocumentoAdmin.AFECTADO);
        entrada.setMotivo(String.format("Entrada Automatica Devolución id:%s", salidaTO.getReferencia()));
        entrada.setReferencia(salidaTO.getReferencia());
        entrada.setTipoEntrada(TipoEntrada.DEVOLUCION);
        entrada.setOrigenEntrada(tipoOrigenEntrada);
        entrada.setIdOrigen(salidaTO.getIdOrigen());
        entrada.setUsuarioId(session.getIdUsuario());
        entrada.setPartidas(new ArrayList<>());

        SalidaMercanciasConsumoBLImp consumoBL = new SalidaMercanciasConsumoBLImp();
        ArrayList<ExistenciaTO> consumosSalida = consumoBL.getByIdSalida(salidaTO.getIdSalida(), session);
        if (consumosSalida != null && consumosSalida.size() > 0) {
          for (ExistenciaTO consumo : consumosSalida) {
            EntradaMercanciasPartidaTO partidaEntradaTO = new EntradaMercanciasPartidaTO();
            // Only the first product returned is used for code, description and unit; an empty
            // result throws and rolls the whole return back.
            ProductoVentaVO prodVO = pBL.getProductosVentaByIds(Collections.singletonList(consumo.getIdProducto()), consumo.getIdAlmacen(), session).get(0);

            partidaEntradaTO.setCantidad(consumo.getStock());
            partidaEntradaTO.setIdAlmacenEntrada(consumo.getIdAlmacen());
            partidaEntradaTO.setIdProducto(consumo.getIdProducto());
            partidaEntradaTO.setPrecioEntrada(consumo.getCostoCalculado());
            partidaEntradaTO.setCostoEntrada(consumo.getStock().multiply(consumo.getCostoCalculado()));

            partidaEntradaTO.setCodigo(prodVO.getCodigo());
            partidaEntradaTO.setDescripcion(prodVO.getProducto());
            partidaEntradaTO.setIdUnidadMedida(prodVO.getUnidad().getidUnidad());
            partidaEntradaTO.setUnidadMedida(prodVO.getUnidad().getunidad());

            entrada.getPartidas().add(partidaEntradaTO);
          }
        }

        // With no consumption records no entry is inserted, the result stays successful, and the
        // transaction is still committed.
        if (entrada.getPartidas().size() > 0) resultado = insert(entrada, false, session);
        if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
      }

      commit();
    } catch (Exception e) {
      resultado = new ResultadoWS();
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
      rollback(e.getMessage());
    }
    return resultado;
  }

  @Override
  public ResultadoWS delete(EntradaMercanciasTO entity, DBSessionTO session) {
    return entradaDAO.delete(entity, session);
  }

  /**
   * For each line, the line's warehouse is matched against the warehouses assigned to the session
   * user, and the first locked one aborts with a message naming the warehouse and the line.
   * Warehouses not in the user's list are not checked here.
   */
  private ResultadoWS validaExistencias(List<EntradaMercanciasPartidaTO> partidas, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS(1,0,"");
    AlmacenBLImp almacenBL = new AlmacenBLImp();
    List<AlmacenTO> almacenes = almacenBL.getAlmacenesByUsuario(session.getIdUsuario(), session);
    new ExistenciaBLImp();
    for (EntradaMercanciasPartidaTO partida : partidas) {
      for (AlmacenTO almacen : almacenes) {
        // Compares int ids; getIdAlmacenEntrada must be non-null for intValue.
        if (almacen.getIdAlmacen() == partida.getIdAlmacenEntrada().intValue() && almacen.isBloqueado()) {
          resultado.setResultado(0);
          resultado.setMensaje("Almacen " + almacen.getNombre() + " actualmente esta bloqueado. " + partida.getDescripcion() + " no puede ser ingresado.");
          return resultado;
        }
      }
    }
    return resultado;
  }

  public List<ProductoEntrada> getProductosEntrada(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
    return entradaDAO.getProductosEntrada(filtro, session);
  }

  /**
   * Proporciona una lista de {@link ProductoInventarioVO} de acuerdo a los parámetros de búsqueda especificados.
   * @param filtro parámetros de búsqueda
   * @param session {@link DBSessionTO}
   */
  public List<ProductoInventarioVO> getProductosEntradaMercancias(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
    // Overwrites these two flags on the caller's filter object, so the caller sees the changed
    // values afterwards.
    filtro.setConExistencias(false);
    filtro.setParaInventario(true);				//solo traer productos DE inventario
    return entradaDAO.getProductos(filtro, session);
  }

  /**
   * Sets the product base cost to the line's entry price. If the line has a supplier, the first
   * equivalence matching product, supplier and equivalence id gets its price set back in supplier
   * units, for example precioEntrada 10 × cantidad 12 = 120.
   */
  private void actualizaPrecioBaseProducto(EntradaMercanciasPartidaTO partida, DBSessionTO session){
    EquivalenciasCodigoBLImp equivalenciaBL = new EquivalenciasCodigoBLImp();

    new ProductoBLImp().updateCostoBase(partida.getIdProducto(), partida.getPrecioEntrada(), session);

    if(partida.getIdProveedor() != null && partida.getIdProveedor() > 0 ){
      EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
      find.setIdProducto(partida.getIdProducto());
      find.setIdProveedor(partida.getIdProveedor());
      find.setIdEquivalencia(partida.getIdEquivalencia());
      List<EquivalenciasCodigoTO> equivalencias = equivalenciaBL.getByEntity(find, session);
      if(equivalencias != null && equivalencias.size() > 0 ){
        equivalencias.get(0).setPrecio(partida.getPrecioEntrada().multiply(equivalencias.get(0).getCantidad()));
        equivalenciaBL.update(equivalencias.get(0), session);
      }
    }
  }

  /**
   * Final PDFs get a name built from the entry date and folio; previews go to the temporary
   * repository under a random UUID name that is not tied to the folio.
   */
  public StorageRequest getPdfName(EntradaMercanciasTO entrada, boolean vistaPrevia, DBSessionTO session) {
    if (!vistaPrevia) {
      return FilenameComprobanteUtils.getGenericFileName(entrada.getFecha(), String.format("%s", entrada.getFolio()), Extension.PDF, session);
    } else {
      return new StorageRequest(session)
              .setRepository(Repository.TMP)
              .setFileName(UUID.randomUUID().toString() + ".pdf");
    }
  }

  public ResultadoWS generaPdf(EntradaMercanciasTO entrada, DBSessionTO session) {
    StorageRequest sr = getPdfName(entrada, false, session);
    return generaPdf(entrada, sr, session);
  }

  public ResultadoWS generaVistaPrevia(EntradaMercanciasTO entrada, DBSessionTO session) {
    StorageRequest sr = getPdfName(entrada, true, session);
    return generaPdf(entrada, sr, session);
  }

  public ResultadoWS generaPdf(EntradaMercanciasTO entrada, StorageRequest sr, DBSessionTO session) {
    JasperReportBuilder jrBuilder = new JasperReportBuilder();
    // The warehouse printed in the header is taken from the first line, so the document needs at
    // least one line.
    AlmacenTO almacen = new AlmacenBLImp().getById(entrada.getPartidas().get(0).getIdAlmacenEntrada(), session);
    try {
      jrBuilder.setFormato(TiposComprobante.ENTRADA_MERCANCIAS, 0, session)
              .addParametro("comprobante", TiposComprobante.ENTRADA_MERCANCIAS.getEsquemaString() )
              .addParametro("folio", entrada.getFolio())
              .addParametro("almacen", String.format("[%s] %s", almacen.getCodigo(), almacen.getNombre()))
              .addParametro("fecha", DateUtils.FECHA_PDFTER.format(entrada.getFecha()))
              .addParametro("motivo", entrada.getMotivo())
              .addParametro("usuario", new UsuarioBLImp().getUsuarioById(entrada.getUsuarioId()).getNombre())
              .addParametro("referencia", entrada.getReferencia())
              .addParametro("tipo", entrada.getTipoEntrada().name())
              .addParametro("estatus", entrada.getEstatus().getNombre())
              .addParametro("observaciones", entrada.getMotivo())
              .addParametrosEmpresa(session);
      jrBuilder.addDataSourcePartidas(entrada.getPartidas(), session);

      // Any exception from the report or PDF builder becomes a resultado 0 carrying its message.
      return new PdfBuilder(jrBuilder.build(), sr).build();
    } catch (Exception e) {
      return new ResultadoWS(0,0,e.getMessage());
    }
  }

  public ResultadoWS generaPdf(int id, StorageRequest sr, DBSessionTO session) {
    // Reloads header and lines from the database, so changes that were not saved are not printed.
    return generaPdf(getById(id, session), sr, session);
  }

  public ResultadoWS enviaEmail(List<String> emails, EntradaMercanciasTO entrada, DBSessionTO session) {
    Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
    // The email folio is prefixed with "EM"; the total is the sum of costoEntrada over all lines,
    // so lines of 240 and 45 give 285 before money formatting.
    params.put(FormatosEmail.FormatoParametro.FOLIO, "EM" + entrada.getFolio());
    params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(entrada.getPartidas().stream().map(EntradaMercanciasPartidaTO::getCostoEntrada).reduce(BigDecimal.ZERO, BigDecimal::add)));
    params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(entrada.getFecha()));
    // The client field of the email template is filled with the name of the user who registered
    // the entry.
    params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, new UsuarioBLImp().getUsuarioById(entrada.getUsuarioId()).getNombre());

    FoliadoHelper helper = new FoliadoHelper();
    return helper.enviaEmail(entrada, FormatosEmail.ENTRADA_MERCANCIA, emails, params, session);
  }

  /**
   * Método que guarda una relación entre el proceso auditable de la entrada de mercancias y los identificadores
   * relacionados de los documentos origen, como lo son: facturas, remisiones u ordenes de servicio.
   *
   * @param idEntrada identificador de la entrada de mercancias.
   * @param folio de la entrada de mercancias.
   * @param estatus de la entrada de mercancias.
   * @param tiposOrigen tipos de documento del documento origen.
   * @param idOrigen identificador del documento origen.
   * @param session informacion del sistema.
   * @return {@link ResultadoWS}
   */
  private ResultadoWS guardaAuditoriaProceso(int idEntrada, String folio, String estatus, List<TiposComprobante> tiposOrigen, int idOrigen, DBSessionTO session) {
    // One audit row is written per related identifier found across all origin document types,
    // reusing the same ProcesoAuditoria with only its identifier changed. The result is that of
    // the last insert, or the initial "exito" result when nothing was related; results of earlier
    // inserts are not checked.
    ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
    ProcesoAuditoria pa = new ProcesoAuditoria();

    pa.setTipoDocumento(TiposComprobante.ENTRADA_MERCANCIAS);
    pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.ENTRADA_MERCANCIAS));
    pa.setDocumentoId(idEntrada);
    pa.setFolio(folio);
    pa.setFecha(LocalDateTime.now());
    pa.setEstatus(estatus);

    List<UUID> relacionados = new ArrayList<>();
    if (tiposOrigen != null && !tiposOrigen.isEmpty()) {
      tiposOrigen.forEach(tipoOrigen -> relacionados.addAll(pabl.getIdentificadoresRelacionados(tipoOrigen, idOrigen, session)));
    }

    ResultadoWS rw = new ResultadoWS(1,0 , "exito");
    for (UUID id : relacionados){
      pa.setIdentificador(id);
      rw = pabl.insert(pa, session);
    }

    return rw;
  }

}

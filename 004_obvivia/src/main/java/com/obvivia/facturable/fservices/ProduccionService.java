/*
 * Service layer for service orders: lookups, searches, reports, saving, status and date changes,
 * delivery notes, PDFs, email and cancellation, each call using a new OrdenServicioBlImp. Two
 * flows also move inventory through ProduccionHelper, and both do so only after the business-layer
 * call reports success: remisionarOrden, when the integrarInventarioAFacturacion setting is true,
 * and cancelarOrdenServicio. The class holds no fields, so calls share no state.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.fservices.helpers.ProduccionHelper;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.CancelacionOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.time.LocalDateTime;
import java.util.List;

public class ProduccionService {

  public List<OrdenServicio> getOrdenesServicio(OrdenServicio filtro, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.getOrdenesServicio(filtro, session);
  }

  /**
   * Whatever the parameter name says, the value goes straight to getById as the order's id; the
   * same holds for the VO lookup below.
   */
  public OrdenServicio getOrdenServicioById(int idTipoServicio, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.getById(idTipoServicio, session);
  }

  public OrdenServicioVO getOrdenServicioVOById(int idTipoServicio, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.getByVOId(idTipoServicio, session);
  }

  public List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO to,
      DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.searchOrdenesServicio(to, session);
  }

  public List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO to,
      DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.reporteOrdenesServicio(to, session);
  }

  /**
   * An id of 0 inserts a new order; any other id updates the existing one.
   */
  public ResultadoWS saveOrdenServicio(OrdenServicio to, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    if (to.getId() == 0)
      return bl.insert(to, session);
    else
      return bl.update(to, session);
  }

  /**
   * Creates the delivery note for an order, then optionally moves inventory. The inventory steps
   * run only when the note creation succeeded.
   */
  public ResultadoWS remisionarOrden(OrdenServicioVO orden, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    ResultadoWS rw = new ResultadoWS();
    rw = bl.remisionarOrdenProduccion(orden, session);

    ConfiguracionBLImp confBl = new ConfiguracionBLImp();

    // The setting is read as text; Boolean.parseBoolean gives true only for "true" in any letter
    // case, so a null or any other value skips the inventory steps.
    String aplicaInv =
        confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
    if (rw.isSuccess() && Boolean.parseBoolean(aplicaInv)) {
      // Reloads the full order by id, narrowed to int, because the helpers take an OrdenServicio
      // rather than the VO; the bonus transfer runs before the stock decrement.
      OrdenServicio to = bl.getById((int) orden.getId(), session);
      new ProduccionHelper().traspasoBonificacionInventario(to, session);
      new ProduccionHelper().descuentaInventario(to, session);
    }
    // The message is rewritten whatever the outcome, e.g. a returned message R becomes
    // "Remisionado correctamente. " followed by a line break, "Folio Remision: " and R.
    rw.setMensaje(String.format("Remisionado correctamente. %s %s",
        "\nFolio Remision:", rw.getMensaje()));
    rw.setValor(rw.getValor());
    return rw;
  }

  public ResultadoWS deleteOrdenServicio(int idServicio, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.delete(idServicio, session);
  }

  public ResultadoWS updateEstatusOrdenServicio(int idServicio, EstatusDocumentoAdmin estatus,
      DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.updateEstatus(idServicio, estatus, session);
  }

  public ResultadoWS updateFechaOrdenServicio(int idServicio, TipoFechaOrden tipoFecha,
      LocalDateTime fecha, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.updateFecha(idServicio, tipoFecha, fecha, session);
  }

  public ResultadoWS updateEstatusPartidaOrdenServicio(int idServicio,
      EstatusOrdenServicio estatus, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.updateEstatusPartida(idServicio, estatus, session);
  }

  public ResultadoWS updateFechaPartidaOrdenServicio(int idServicio, TipoFechaOrden tipoFecha,
      LocalDateTime fecha, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.updateFechaPartida(idServicio, tipoFecha, fecha, session);
  }

  /**
   * Loads the order by id and delegates to the overload below, which builds the storage request
   * for its PDF.
   */
  public StorageRequest getOrdenServicioPdf(int id, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    OrdenServicio to = bl.getById(id, session);

    return this.getOrdenServicioPdf(to, session);
  }

  public StorageRequest getOrdenServicioPdf(OrdenServicio servicio, DBSessionTO session) {
    return FilenameComprobanteUtils.getGenericFileName(servicio, Extension.PDF, session);
  }

  public ResultadoWS regeneraPdfOrdenServicio(OrdenServicio servicio, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.generaPdf(servicio, session);
  }

  /**
   * Loads the order by id before emailing it, because enviaEmail takes the full OrdenServicio.
   */
  public ResultadoWS enviaOrdenServicioEmail(int docId, DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    OrdenServicio to = bl.getById(docId, session);
    return bl.enviaEmail(to, session);
  }

  public List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO filtro,
      DBSessionTO session) {
    OrdenServicioBlImp bl = new OrdenServicioBlImp();
    return bl.getOrdenesServicioAFacturar(filtro, session);
  }
  
  /**
   * On a successful cancellation the order is reloaded and only the bonus inventory transfer runs;
   * unlike remisionarOrden, no configuration check is made and no stock decrement follows.
   */
  public ResultadoWS cancelarOrdenServicio(CancelacionOrdenServicioVO data, DBSessionTO session) {
	OrdenServicioBlImp bl = new OrdenServicioBlImp();
	ResultadoWS resultado = bl.cancelarOrdenServicio(data, session);
    if(resultado.isSuccess()) {
      new ProduccionHelper().traspasoBonificacionInventario(bl.getById(data.getOrdenId(), session), session);
    }
    return resultado;

  }

}

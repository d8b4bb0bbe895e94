/*
 * Business logic for stock transfers between warehouses: it reads, creates, updates and prints
 * transfer documents along with their lines. Creating or updating a closed transfer runs one
 * database transaction. That transaction checks stock, assigns a folio, saves the header and
 * lines, and moves stock into a transit warehouse found under the first line's outgoing warehouse.
 * It then lowers pending quantities on linked transfer requests, writes outgoing and incoming
 * history movements and records audit rows. Drafts get folio "0" and skip the stock steps. PDF
 * output fills a Jasper report from the header, the first line's warehouses and one data row per
 * line.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.TraspasoBL;
import com.obvivia.facturable.inventarios.blimp.reportes.HistoricoExistenciasBLImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.daoimp.TraspasoDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends AbstractBL, whose iniciarTransaccion, commit and rollback frame the insert and update
 * flows; the other public methods call the DAO or builders without opening a transaction.
 */
public class TraspasoBLImp extends AbstractBL implements TraspasoBL {
    private static final Logger log = LoggerFactory.getLogger(TraspasoBLImp.class);
    /**
     * The DAO and the stock service are held per instance and reused across calls; every other
     * collaborator is created anew inside the method that needs it.
     */
    private final TraspasoDAOImp traspasoDAO = new TraspasoDAOImp();
    private final ExistenciaBLImp existenciaBL = new ExistenciaBLImp();

    /**
     * Loads the header through the DAO and then attaches its lines, fetched by the same id, so
     * callers such as the PDF overload taking an id receive a complete transfer.
     */
    @Override
    public TraspasoTO getById(Integer id, DBSessionTO session) {
        TraspasoTO traspasoTO = null;
        traspasoTO = traspasoDAO.getById(id, session);
        TraspasoPartidaBLImp traspasoPartidasBL = new TraspasoPartidaBLImp();
        traspasoTO.setPartidas(traspasoPartidasBL.getBySearch(id, session));
        return traspasoTO;
    }

    @Override
    public List<TraspasoTO> getByEntity(TraspasoTO entity, DBSessionTO session) {
        return traspasoDAO.getByEntity(entity, session);
    }

    @Override
    public List<TraspasoTO> getBySearch(FiltroSolicitudTraspasoVO entity, DBSessionTO session) {
        return traspasoDAO.getBySearch(entity, session);
    }

    /**
     * Creates a transfer inside one transaction. A closed transfer is first checked for stock and
     * given a real folio. The header is then saved, its generated id is copied to the entity and
     * the lines are saved under it. The result returned is the last one assigned: the stock
     * update's when closed lines were processed, otherwise the DAO insert's, which carries the new
     * id in getValor. Any failure, including a failed audit, rolls everything back and returns
     * ResultadoWS(0, 0, message).
     */
    public ResultadoWS insert(TraspasoTO entity,TipoAlmacen tipoAlmacen, ReferenciaFacturacion referencias, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        iniciarTransaccion(session);
        try {
            // The stock check runs before any write, so a shortage throws with the validation
            // message and nothing reaches the database; on success its result is simply
            // overwritten by the insert result.
            if (entity.getEstatus() == EstatusDocumentoAdmin.CERRADO) {
                resultado = validaExistencias(entity.getPartidas(),tipoAlmacen, session);
                if(resultado.getResultado()==0){
                    throw new Exception(resultado.getMensaje());
                }
            }
            // Only closed transfers consume a number from the TRASPASO folio sequence; drafts
            // store the folio "0".
            if (entity.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)) {
                FolioHelper helper = new FolioHelper();
                entity.setFolio(helper.obtenFolio(TipoFolio.TRASPASO, session));
            } else {
                entity.setFolio("0");
            }
            resultado = traspasoDAO.insert(entity, session);
            if (!resultado.isSuccess()) {
                throw new Exception(resultado.getMensaje());
            }
            int idTraspaso = resultado.getValor();
            entity.setIdTraspaso(idTraspaso);
            TraspasoPartidaBLImp traspasoPartidaBL = new TraspasoPartidaBLImp();
            traspasoPartidaBL.insert(idTraspaso, entity.getPartidas(), session);
            if (!resultado.isSuccess()) {
                throw new Exception(resultado.getMensaje());
            }
            if (entity.getEstatus() == EstatusDocumentoAdmin.CERRADO) {
                // Stock side effects happen only for closed transfers with at least one line; a
                // closed transfer with no lines is saved, audited and committed without touching
                // stock.
                if(entity.getPartidas() != null && entity.getPartidas().size() > 0) {
                    // The transit warehouse is resolved once, as the child of the first line's
                    // outgoing warehouse for the given warehouse type, and is then written into
                    // every line's outgoing warehouse. This happens after validaExistencias, which
                    // resolved the same kind of child per line from the original ids, so the lines
                    // passed on to the stock update and the history already point at the transit
                    // warehouse.
                    AlmacenTO almacenTransito = new AlmacenBLImp().getAlmacenByPadre(entity.getPartidas().get(0).getIdAlmacenSalida() ,tipoAlmacen, session);
                    for(TraspasoPartidaTO partida: entity.getPartidas()) {
                        partida.setIdAlmacenSalida(almacenTransito.getIdAlmacen());
                    }
                    resultado = existenciaBL.actualizar(entity.getIdTraspaso(), entity.getFecha(),
                            entity.getPartidas(), session);
                    // The stock update returns a HashMap holding "nuevoCosto" and
                    // "nuevoAnterior"; one pair of costs is then applied to every line's entry
                    // history.
                    BigDecimal costoNuevo = (BigDecimal)((HashMap) resultado.getTransportObject()).get("nuevoCosto");
                    BigDecimal costoAnterior = (BigDecimal)((HashMap) resultado.getTransportObject()).get("nuevoAnterior");
                    // Each line tied to a request lowers that request line's pending quantity for
                    // the same product by the quantity moved; for example, pending 10 and moved 4
                    // leaves 6. Lines without a positive request id, or whose request line is not
                    // found, are skipped.
                    SolicitudTraspasoPartidaBLImp solicitudBL = new SolicitudTraspasoPartidaBLImp();
                    for(TraspasoPartidaTO partida : entity.getPartidas()) {
                        if(partida.getIdSolicitud() != null && partida.getIdSolicitud() > 0) {
                            SolicitudTraspasoPartidaTO partidaSolicitud = solicitudBL.getByIdSolicitudIdProducto(partida.getIdSolicitud(), partida.getIdProducto(), session);
                            if(partidaSolicitud != null) {
                                partidaSolicitud.setCantidadPendiente(partidaSolicitud.getCantidadPendiente().subtract(partida.getCantidad()));

                                solicitudBL.updateCantidadPendiente(partidaSolicitud,session);
                            }
                        }
                    }
                    SolicitudTraspasoBLImp stbl = new SolicitudTraspasoBLImp();
                    // Only the first line's request is re-evaluated: its status is recomputed by
                    // getSolicitudTraspasoEstatus and saved, which must stay after the
                    // pending-quantity loop above so the new quantities are seen.
                    if(entity.getPartidas().get(0).getIdSolicitud() != null && entity.getPartidas().get(0).getIdSolicitud() > 0) {
                        SolicitudTraspasoTO solicitud = stbl.getById( entity.getPartidas().get(0).getIdSolicitud(),session );
                        solicitud.setEstatus(solicitudBL.getSolicitudTraspasoEstatus(solicitud.getIdSolicitud(), session));
                        stbl.updateEstatus(solicitud, session);
                    }
                    // Each line gets two history movements, outgoing then incoming, both labelled
                    // with the reference and " Folio: " plus the folio. Each call takes its own
                    // LocalDateTime.now(), and the incoming one receives the same cost pair for
                    // every line.
                    HistoricoExistenciasBLImp historico = new HistoricoExistenciasBLImp();
                    for(TraspasoPartidaTO partida : entity.getPartidas()) {
                        historico.insertMovimientoSalidaTraspaso(LocalDateTime.now(), entity.getReferencia(), " Folio: "+entity.getFolio(), partida, session);
                        historico.insertMovimientoEntradaTraspaso(LocalDateTime.now(), entity.getReferencia(), " Folio: "+entity.getFolio(), partida, costoNuevo, costoAnterior, session);
                    }
                }
            }
            // Audit rows are written inside the same transaction using the entity's status name,
            // so a failed audit insert aborts and rolls back the whole transfer.
            ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdTraspaso(),entity.getFolio(),entity.getEstatus().getNombre(),referencias,session);
            if(!rwp.isSuccess()) {
                throw new Exception(rwp.getMensaje());
            }
            // A failed commit goes to the catch below, so the transfer is rolled back and reported
            // as failed.
            commit();
            return resultado;
        } catch (Exception e) {
            rollback("Rollback al generar un traspaso");
            log.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }

    }

    /**
     * Convenience entry point that uses the standard transfer warehouse type and no billing
     * references, so audit-related identifiers are looked up with null references.
     */
    @Override
    public ResultadoWS insert(TraspasoTO entity, DBSessionTO session) {
        return insert(entity,TipoAlmacen.ALMACEN_TRASPASO,null,session);
    }

    /**
     * Same flow as insert, but on an existing transfer id. The stored record is read first; if it
     * is already closed, every step is skipped except the audit and the commit, so a closed
     * transfer is not changed or moved again. In that case resultado is never assigned and null is
     * returned. Otherwise validation, folio assignment, the header update, saving the lines and
     * the stock steps follow the insert flow.
     */
    public ResultadoWS update(TraspasoTO entity, TipoAlmacen tipoAlmacen, ReferenciaFacturacion referencias, DBSessionTO session) {
        ResultadoWS resultado = null;
        iniciarTransaccion(session);
        try {
            TraspasoTO traspasoDB = traspasoDAO.getById(entity.getIdTraspaso(), session);
            boolean continuar = traspasoDB.getEstatus() != EstatusDocumentoAdmin.CERRADO;
            if(continuar) {
                if (entity.getEstatus() == EstatusDocumentoAdmin.CERRADO) {
                    resultado = validaExistencias(entity.getPartidas(),tipoAlmacen, session);
                    if(resultado.getResultado()==0){
                        throw new Exception(resultado.getMensaje());
                    }
                }
                if (entity.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)) {
                    FolioHelper helper = new FolioHelper();
                    entity.setFolio(helper.obtenFolio(TipoFolio.TRASPASO, session));
                } else {
                    entity.setFolio("0");
                }
                resultado = traspasoDAO.update(entity, session);
                if (!resultado.isSuccess()) {
                    throw new Exception(resultado.getMensaje());
                }
                // Lines are saved through the same insert call used for new transfers, keyed by
                // the existing transfer id.
                TraspasoPartidaBLImp traspasoPartidaBL = new TraspasoPartidaBLImp();
                traspasoPartidaBL.insert(entity.getIdTraspaso(), entity.getPartidas(), session);
                if (!resultado.isSuccess()) {
                    throw new Exception(resultado.getMensaje());
                }
                if (entity.getEstatus() == EstatusDocumentoAdmin.CERRADO) {
                    if(entity.getPartidas() != null && entity.getPartidas().size() > 0) {
                        AlmacenTO almacenTransito = new AlmacenBLImp().getAlmacenByPadre(entity.getPartidas().get(0).getIdAlmacenSalida() ,tipoAlmacen, session);
                        for(TraspasoPartidaTO partida: entity.getPartidas()) {
                            partida.setIdAlmacenSalida(almacenTransito.getIdAlmacen());
                        }
                        resultado = existenciaBL.actualizar(entity.getIdTraspaso(), entity.getFecha(),
                                entity.getPartidas(), session);
                        BigDecimal costoNuevo = (BigDecimal)((HashMap) resultado.getTransportObject()).get("nuevoCosto");
                        BigDecimal costoAnterior = (BigDecimal)((HashMap) resultado.getTransportObject()).get("nuevoAnterior");
                        SolicitudTraspasoPartidaBLImp solicitudBL = new SolicitudTraspasoPartidaBLImp();
                        for(TraspasoPartidaTO partida : entity.getPartidas()) {
                            if(partida.getIdSolicitud() != null && partida.getIdSolicitud() > 0) {
                                SolicitudTraspasoPartidaTO partidaSolicitud = solicitudBL.getByIdSolicitudIdProducto(partida.getIdSolicitud(), partida.getIdProducto(), session);
                                if(partidaSolicitud != null) {
                                    partidaSolicitud.setCantidadPendiente(partidaSolicitud.getCantidadPendiente().subtract(partida.getCantidad()));

                                    solicitudBL.updateCantidadPendiente(partidaSolicitud,session);
                                }
                            }
                        }
                        // The request is not read back here: a new SolicitudTraspasoTO carrying
                        // only the id and the recomputed status is handed to updateEstatus.
                        if(entity.getPartidas().get(0).getIdSolicitud() != null && entity.getPartidas().get(0).getIdSolicitud() > 0) {
                            SolicitudTraspasoTO solicitud= new SolicitudTraspasoTO();
                            solicitud.setIdSolicitud(entity.getPartidas().get(0).getIdSolicitud());
                            solicitud.setEstatus(solicitudBL.getSolicitudTraspasoEstatus(solicitud.getIdSolicitud(), session));
                            new SolicitudTraspasoBLImp().updateEstatus(solicitud, session);
                        }
                        HistoricoExistenciasBLImp historico = new HistoricoExistenciasBLImp();
                        for(TraspasoPartidaTO partida : entity.getPartidas()) {
                            historico.insertMovimientoSalidaTraspaso(LocalDateTime.now(), entity.getReferencia(), " Folio: "+entity.getFolio(), partida, session);
                            historico.insertMovimientoEntradaTraspaso(LocalDateTime.now(), entity.getReferencia(), " Folio: "+entity.getFolio(), partida, costoNuevo, costoAnterior, session);
                        }
                    }
                }
            }
            // This audit runs even when the stored transfer was already closed, so every call that
            // reaches it leaves an audit row.
            ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdTraspaso(),entity.getFolio(),entity.getEstatus().getNombre(),referencias,session);
            if(!rwp.isSuccess()) {
                throw new Exception(rwp.getMensaje());
            }
            commit();
            return resultado;
        } catch (Exception ex) {
            rollback("Rollback al actualizar un traspaso");
            log.error(ex.getMessage(), ex);
            return new ResultadoWS(0, 0, ex.getMessage());
        }
    }

    @Override
    public ResultadoWS update(TraspasoTO entity, DBSessionTO session) {
        return update(entity,TipoAlmacen.ALMACEN_TRASPASO,null,session);
    }

    /**
     * Passes straight to the DAO, with no transaction, stock reversal or audit.
     */
    @Override
    public ResultadoWS delete(TraspasoTO entity, DBSessionTO session) {
        return traspasoDAO.delete(entity, session);
    }

    /**
     * Changes only the status through the DAO, outside any transaction. A DAO exception becomes a
     * failed result instead of propagating. The audit row is written regardless of that outcome;
     * if the audit fails, its result is returned in place of the status update's.
     */
    public ResultadoWS updateEstatus(TraspasoTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = traspasoDAO.updateEstatus(entity, session);
        } catch (Exception e) {
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdTraspaso(),entity.getFolio(),entity.getEstatus().getNombre(),null,session);
        if(!rwp.isSuccess()) {
            return rwp;
        }
        return resultado;
    }
    /**
     * Returns resultado 1 when every line can be served, else 0 with a message for the first
     * offending line. For each line it first rejects a locked outgoing warehouse among those
     * assigned to the session user, returning at once; a warehouse not in that list is not checked
     * for a lock. It then reads the product's total stock in the child warehouse of the line's
     * outgoing warehouse for the given type.
     */
    private  ResultadoWS validaExistencias(List<TraspasoPartidaTO> partidas, TipoAlmacen tipoAlmacen, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "existencias suficientes para traspaso.");
        AlmacenBLImp almacenBL = new AlmacenBLImp();
        List<AlmacenTO> almacenes = almacenBL.getAlmacenesByUsuario(session.getIdUsuario(),session);
        ExistenciaBLImp bl = new ExistenciaBLImp();
        for (TraspasoPartidaTO partida : partidas) {
            for(AlmacenTO almacen:almacenes) {
                if(almacen.getIdAlmacen() == partida.getIdAlmacenSalida() && almacen.isBloqueado()) {
                    resultado.setResultado(0);
                    resultado.setMensaje("Almacen " + almacen.getNombre() + " actualmente esta bloqueado. "
                            + partida.getDescripcion() + " no puede ser surtida.");
                    return resultado;
                }
            }
            ExistenciaTO existencia = bl.getExistenciaTotalByIdProductoAndIdAlmacen(partida.getIdProducto(),
                    ((new AlmacenBLImp().getAlmacenByPadre(partida.getIdAlmacenSalida(),tipoAlmacen, session)).getIdAlmacen()), session);

            // Missing stock counts as none. Equal quantities pass: requested 5 against stock 5
            // gives compareTo 0, while requested 5 against stock 3 gives 1, sets the message and
            // stops the loop.
            if (existencia.getStock() == null || partida.getCantidad().compareTo(existencia.getStock()) > 0) {
                resultado.setResultado(0);
                resultado.setMensaje("No hay suficientes existencias para " + partida.getDescripcion()
                        + "cantidad ingresada: " + partida.getCantidad() + "cantidad en stock:"
                        + existencia.getStock());
                break;
            }
        }
        return resultado;
    }

    /**
     * Builds one audit record typed as TRASPASO_ENTRADA and inserts it once per identifier related
     * to the transfer, changing only the identifier between inserts. It returns the last insert's
     * result, so only that insert decides success. With no related identifiers nothing is written
     * and the initial success result is returned.
     */
    private ResultadoWS guardaAuditoriaProceso(int idTraspaso,String folio, String estatus, ReferenciaFacturacion referencias, DBSessionTO session) {
        ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
        ProcesoAuditoria pa = new ProcesoAuditoria();
        pa.setTipoDocumento(TiposComprobante.TRASPASO_ENTRADA);
        pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.TRASPASO_ENTRADA));
        pa.setDocumentoId(idTraspaso);
        pa.setFolio(folio);
        pa.setFecha(LocalDateTime.now());
        pa.setEstatus(estatus);
        ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
        Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.TRASPASO_ENTRADA,idTraspaso,referencias,session);
        ResultadoWS rw = new ResultadoWS(1,0,"exito");
        for(UUID id : relacionados) {
            pa.setIdentificador(id);
            rw = pabl.insert(pa,session);
        }
        return rw;
    }

    /**
     * Forces the caller's own filter object to products with stock, then reuses the goods receipt
     * DAO's product query.
     */
    public List<ProductoInventarioVO> getProductosTraspasoMercancias(FiltroBusquedaProductoVO filtro,DBSessionTO session){
        filtro.setConExistencias(true);
        EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
        return dao.getProductos(filtro, session);
    }
    /**
     * Derives the PDF storage request from the transfer and the session, then renders through the
     * overload below.
     */
    public ResultadoWS generaPdf(TraspasoTO orden,DBSessionTO session){
        StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(orden, Extension.PDF, session);
        return generaPdf(orden, sr, session);
    }
    /**
     * Builds the report with the TRASPASO_SALIDA format and a "Traslado Entrada" title, fills the
     * header parameters and one row per line, and hands the built report and the storage request
     * to PdfBuilder. Any exception thrown while building ends as ResultadoWS(0, 0, message).
     */
    public ResultadoWS generaPdf(TraspasoTO orden, StorageRequest sr, DBSessionTO session){
        JasperReportBuilder jrBuilder = new JasperReportBuilder();
        try {
            jrBuilder.setFormato(TiposComprobante.TRASPASO_SALIDA, 0, session)
                    .addParametro("comprobante", "Traslado Entrada")
                    .addParametro("folio", orden.getFolio())
                    .addParametro("fecha", DateUtils.PDF_FORMATTER.format(orden.getFecha()))
                    .addParametro("motivo", "")
                    .addParametro("referencia", orden.getReferencia() != null? orden.getReferencia():"")
                    .addParametro("estatus", orden.getEstatus() != null? orden.getEstatus().getNombre() : "")
                    .addParametro("usuarioCaptura", (new UsuarioBLImp().getUsuarioById(orden.getUsuarioId())).getNombre())
                    .addParametrosEmpresa(session);
            // Origin and destination on the report both come from the first line only; lines with
            // other warehouses are not reflected in the header.
            if (orden.getPartidas()!= null && orden.getPartidas().size() > 0) {
                AlmacenTO almacenOrigen = new AlmacenBLImp()
                        .getById(orden.getPartidas().get(0).getIdAlmacenSalida(), session);
                AlmacenTO almacenDestino = new AlmacenBLImp()
                        .getById(orden.getPartidas().get(0).getIdAlmacenEntrada(), session);
                jrBuilder.addParametro("almacenOrigen", String.format("[%s] %s", almacenOrigen.getCodigo(), almacenOrigen.getNombre()));
                jrBuilder.addParametro("almacenDestino", String.format("[%s] %s", almacenDestino.getCodigo(), almacenDestino.getNombre()));
            }
            List<HashMap> data = null;
            // The product catalog of the first line's incoming warehouse is loaded once to supply
            // barcode and location text. This reads the first line without the check above, so a
            // transfer without lines throws and ends in the catch as a failed result.
            List<ProductoExportacionVO> productos = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp().getProductosExportacion(new FiltroBusquedaProductoVO(), orden.getPartidas().get(0).getIdAlmacenEntrada(),
                    session);
            data = new ArrayList();
            for (TraspasoPartidaTO objeto: orden.getPartidas()) {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("noIdentificacion", objeto.getCodigo());
                row.put("descripcion", objeto.getDescripcion());
                // A line whose product is absent from that catalog gets an empty barcode and
                // location.
                ProductoExportacionVO producto = productos.stream().filter(x -> x.getIdProducto() == objeto.getIdProducto()).findFirst().orElse(null);
                row.put("coodigoBarras", producto != null && producto.getCodigoBarras() != null? producto.getCodigoBarras() : "");
                row.put("ubicacion", producto != null && producto.getListaUbicacionesString() != null ? producto.getListaUbicacionesString() : "");
                //Suponiendo campo clave de producto o servicio
                row.put("claveProdServ", "");
                row.put("cantidadFormato", objeto.getCantidad().toString());
                row.put("cantidadOriginalFormato", objeto.getCantidadOriginal() != null? objeto.getCantidadOriginal().toString() : "");
                // Entry price wins over exit price, and entry cost wins over exit cost; when both
                // values of a pair are null, that key is left out of the row.
                if(objeto.getPrecioEntrada() != null){
                    row.put("valorUnitarioNetoFormato", "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getPrecioEntrada()));
                }else if(objeto.getPrecioSalida() != null){
                    row.put("valorUnitarioNetoFormato", "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getPrecioSalida()));
                }
                if(objeto.getCostoEntrada() != null){
                    row.put("importeImpuesto", "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getCostoEntrada()));
                }else if(objeto.getCostoSalida() != null){
                    row.put("importeImpuesto", "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getCostoSalida()));
                }

                // Unit fields are looked up per line when a positive unit id is set; otherwise
                // only an empty "unidad" is written and the code and description keys are absent.
                if (objeto.getIdUnidadMedida() != null && objeto.getIdUnidadMedida() > 0) {
                    UnidadTO unidad = new UnidadBLImp().getUnidadById(objeto.getIdUnidadMedida(), session);
                    row.put("unidad", "(" + unidad.getCodigo() + ") " + unidad.getunidad());
                    row.put("claveUnidad", unidad.getCodigo());
                    row.put("descUnidad", unidad.getunidad());
                } else {
                    row.put("unidad", "");
                }
                data.add(row);
            }
            jrBuilder.addDataSource(data);
            return new PdfBuilder(jrBuilder.build(),sr).build();
        } catch (Exception e) {
            return new ResultadoWS(0,0,e.getMessage());
        }
    }

    /**
     * Loads the transfer with its lines by id, then renders it to the given storage request.
     */
    public ResultadoWS generaPdf(int idTraspaso,StorageRequest sr, DBSessionTO session){
        return generaPdf(getById(idTraspaso,session),sr,session);
    }
}

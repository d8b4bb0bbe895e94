/*
 * Manages stock transfer requests: a header row kept through SolicitudTraspasoDAOImp and its line
 * items kept through SolicitudTraspasoPartidaBLImp. Insert and update run inside one transaction
 * started with iniciarTransaccion and ended by commit or rollback, and they turn any failure into
 * a ResultadoWS with result 0. Only when the request's status is ASIGNADA do they check source
 * stock, take a folio, point every line at a warehouse derived from the first line's source
 * warehouse, move stock and write exit and entry history. Each insert and update, and each status
 * change that reaches the DAO without an exception, also writes process-audit rows. A PDF of a
 * request can be rendered from its header, its lines and product export data.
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
import com.obvivia.facturable.inventarios.bl.SolicitudTraspasoBL;
import com.obvivia.facturable.inventarios.blimp.reportes.HistoricoExistenciasBLImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.daoimp.SolicitudTraspasoDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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
 * Business layer for transfer requests; collaborators other than the two fields are created fresh
 * inside each method, so no state is shared between calls apart from the DAO and stock helper.
 */
public class SolicitudTraspasoBLImp extends AbstractBL implements SolicitudTraspasoBL {

    private static final Logger log = LoggerFactory.getLogger(SolicitudTraspasoBLImp.class);

    /**
     * Shared by every read and write method; the header DAO is created once per instance.
     */
    private final SolicitudTraspasoDAOImp dao = new SolicitudTraspasoDAOImp();

    /**
     * Used by insert and update to apply stock movements; validaExistencias builds its own
     * ExistenciaBLImp for the stock query.
     */
    private final ExistenciaBLImp existenciaBL = new ExistenciaBLImp();

    @Override
    public SolicitudTraspasoTO getById(final Integer id, final DBSessionTO session) {
        SolicitudTraspasoTO solicitudTO = null;
        try {
            solicitudTO = this.dao.getById(id, session);
            // obtenemos las partidas
            final SolicitudTraspasoPartidaBLImp solicitudPartidaBL = new SolicitudTraspasoPartidaBLImp();
            // Lines are fetched separately because the header DAO returns the request without
            // them.
            solicitudTO.setPartidas(solicitudPartidaBL.getBySearch(id, session));
        } catch (final NotSupportedOperation e) {
        }
        return solicitudTO;
    }

    @Override
    public List<SolicitudTraspasoTO> getByEntity(final SolicitudTraspasoTO entity, final DBSessionTO session) {
        // On any exception the error is discarded and null is returned, so callers must treat null
        // as "lookup failed".
        List<SolicitudTraspasoTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (final Exception e) {
        }
        return resultado;
    }

    @Override
    public List<SolicitudTraspasoTO> getBySearch(final FiltroSolicitudTraspasoVO entity, final DBSessionTO session) {
        // Like getByEntity, but the exception trace is printed before null is returned.
        List<SolicitudTraspasoTO> resultado = null;
        try {
            resultado = this.dao.getBySearch(entity, session);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Creates a request and, for ASIGNADA, applies its stock effect; every step must succeed or
     * the whole transaction is rolled back. The returned result is the one from the stock update
     * when the stock branch runs, otherwise the one from the line insert; the audit result is only
     * checked, never returned.
     */
    public ResultadoWS insert(SolicitudTraspasoTO entity, TipoAlmacen tipoAlmacen, ReferenciaFacturacion referencia, final DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        this.iniciarTransaccion(session);
        try {
            // Stock is validated before a folio is consumed, so a request that fails the check
            // does not use up a folio number.
            if (entity.getEstatus() == EstatusDocumentoAdmin.ASIGNADA) {
                resultado = this.validaExistencias(entity.getPartidas(), session);
                if (resultado.getResultado() == 0) {
                    throw new Exception(resultado.getMensaje());
                }
            }
            // confirmaria la solicitud carga el folio
            if (entity.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)) {
                final FolioHelper helper = new FolioHelper();
                entity.setFolio(helper.obtenFolio(TipoFolio.SOLICITUD_TRASPASO, session));
            } else {
                entity.setFolio("0"); // sin folio
            }
            // insertamos la solicitud
            resultado = this.dao.insert(entity, session);

            // A failed header insert is rethrown so the catch block rolls back and reports the
            // DAO's message.
            if (!resultado.isSuccess()) {
                throw new Exception(resultado.getMensaje());
            }
            // The header insert returns the new id in getValor; it is copied onto the entity
            // because the lines, the stock update and the audit all key on it.
            final int idSolTraspaso = resultado.getValor();
            entity.setIdSolicitud(idSolTraspaso);

            // partidas
            final SolicitudTraspasoPartidaBLImp solicitudPartidaBL = new SolicitudTraspasoPartidaBLImp();
            // Lines are written only after the header so they can reference its new id.
            resultado = solicitudPartidaBL.insert(idSolTraspaso, entity.getPartidas(), session);
            if (!resultado.isSuccess()) {
                throw new Exception(resultado.getMensaje());
            }
            // actualizamos existencias
            if (entity.getEstatus() == EstatusDocumentoAdmin.ASIGNADA && entity.getPartidas() != null
                    && entity.getPartidas().size() > 0) {

                // The lookup uses only the first line's source warehouse together with
                // tipoAlmacen, so every line receives the same destination.
                final AlmacenTO almacenTransito = new AlmacenBLImp()
                        .getAlmacenByPadre(entity.getPartidas().get(0).getIdAlmacenSalida(), tipoAlmacen, session);

                // se reemplaza el almacen de entrada a almacen en transito con el mismo padre y codifgo
                for (final SolicitudTraspasoPartidaTO partida : entity.getPartidas()) {
                    // The destination is overwritten on the caller's line objects before the stock
                    // update, so both the stock movement and the history rows see the derived
                    // warehouse instead of the requested one.
                    partida.setIdAlmacenEntrada(almacenTransito.getIdAlmacen());
                }
                // Moves stock for all lines under the request id and date; its result replaces the
                // earlier line-insert result.
                resultado = this.existenciaBL.actualizar(entity.getIdSolicitud(), entity.getFecha(), entity.getPartidas(),
                        session);
                // The transport object must be a HashMap holding "nuevoCosto" and "nuevoAnterior";
                // if it is null or of another type the exception lands in the catch and the
                // transaction rolls back.
                final BigDecimal costoNuevo = (BigDecimal) ((HashMap) resultado.getTransportObject()).get("nuevoCosto");
                final BigDecimal costoAnterior = (BigDecimal) ((HashMap) resultado.getTransportObject()).get("nuevoAnterior");
                // guardamos historico de movimientos de salida und entrada
                final HistoricoExistenciasBLImp historico = new HistoricoExistenciasBLImp();
                // Each line writes one exit then one entry, both stamped with the current time and
                // the text " Folio: " plus the folio, and all lines share the same new and
                // previous cost.
                for (final SolicitudTraspasoPartidaTO partida : entity.getPartidas()) {
                    // a almacen salida y entrada
                    historico.insertMovimientoSalidaTraspaso(LocalDateTime.now(), entity.getReferencia(),
                            " Folio: " + entity.getFolio(), partida, session);
                    historico.insertMovimientoEntradaTraspaso(LocalDateTime.now(), entity.getReferencia(),
                            " Folio: " + entity.getFolio(), partida, costoNuevo, costoAnterior, session);
                }
            }

            // The audit runs for every status, drafts included; a draft's audit row carries folio
            // "0".
            ResultadoWS rwp = this.guardaAuditoriaProceso(entity.getIdSolicitud(), entity.getFolio(), entity.getEstatus().getNombre(), referencia, session);
            if (!rwp.isSuccess()) {
                throw new Exception(rwp.getMensaje());
            }

            // Commit happens only after the header, lines, stock, history and audit have all
            // succeeded.
            this.commit();

        } catch (final Exception e) {
            // Any exception, including those raised from failed results above, undoes all writes
            // and is reported as result 0 with the exception message.
            this.rollback("Rollback al generar una sol. traspaso");
            log.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(SolicitudTraspasoTO entity, DBSessionTO session) {
        // Default overload: uses the ALMACEN_TRASPASO warehouse type and no billing reference for
        // the audit.
        return insert(entity, TipoAlmacen.ALMACEN_TRASPASO, null, session);
    }

    /**
     * Rewrites a request that is not yet assigned, following the same steps as insert but keeping
     * the existing id. If the stored request is already ASIGNADA, nothing is changed, the audit is
     * still written and committed, and null is returned.
     */
    public ResultadoWS update(SolicitudTraspasoTO entity, TipoAlmacen tipoAlmacen, ReferenciaFacturacion referencias, final DBSessionTO session) {
        ResultadoWS resultado = null;
        this.iniciarTransaccion(session);
        try {
            // obtenemos el entity de la db
            final SolicitudTraspasoTO solicitudDB = this.dao.getById(entity.getIdSolicitud(), session);
            // solo se actualiza si la solicitud guardada no estaba asignada
            Boolean continuar = solicitudDB.getEstatus().getId() != EstatusDocumentoAdmin.ASIGNADA.getId();
            // Statuses are compared by id against the copy read from the database, not against the
            // incoming entity, so an assigned request cannot be reassigned and its stock cannot be
            // moved twice.
            if (continuar) {
                if (entity.getEstatus() == EstatusDocumentoAdmin.ASIGNADA) {
                    resultado = this.validaExistencias(entity.getPartidas(), session);
                    if (resultado.getResultado() == 0) {
                        throw new Exception(resultado.getMensaje());
                    }
                }
                // confirmaria la solicitud carga el folio
                if (entity.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)) {
                    final FolioHelper helper = new FolioHelper();
                    entity.setFolio(helper.obtenFolio(TipoFolio.SOLICITUD_TRASPASO, session));
                } else {
                    entity.setFolio("0"); // sin folio
                }
                // The folio chosen above is written with the header; a request moving back to
                // draft has its folio set to "0".
                resultado = this.dao.update(entity, session);

                // validamos la actualizacion de la solicitud
                if (!resultado.isSuccess()) {
                    throw new Exception(resultado.getMensaje());
                }

                // partidas
                final SolicitudTraspasoPartidaBLImp solicitudPartidaBL = new SolicitudTraspasoPartidaBLImp();
                // The lines are passed to the same insert used on creation, keyed by the existing
                // request id.
                resultado = solicitudPartidaBL.insert(entity.getIdSolicitud(), entity.getPartidas(), session);
                if (!resultado.isSuccess()) {
                    throw new Exception(resultado.getMensaje());
                }
                // actualizamos existencias
                if (entity.getEstatus() == EstatusDocumentoAdmin.ASIGNADA && entity.getPartidas() != null
                        && entity.getPartidas().size() > 0) {

                    // As in insert, only the first line's source warehouse decides the destination
                    // for all lines.
                    final AlmacenTO almacenTransito = new AlmacenBLImp()
                            .getAlmacenByPadre(entity.getPartidas().get(0).getIdAlmacenSalida(), tipoAlmacen, session);

                    // se reemplaza el almacen de entrada a almacen en transito con el mismo padre y codifgo
                    for (final SolicitudTraspasoPartidaTO partida : entity.getPartidas()) {
                        partida.setIdAlmacenEntrada(almacenTransito.getIdAlmacen());
                    }
                    resultado = this.existenciaBL.actualizar(entity.getIdSolicitud(), entity.getFecha(), entity.getPartidas(),
                            session);

                    final BigDecimal costoNuevo = (BigDecimal) ((HashMap) resultado.getTransportObject()).get("nuevoCosto");
                    final BigDecimal costoAnterior = (BigDecimal) ((HashMap) resultado.getTransportObject())
                            .get("nuevoAnterior");
                    // guardamos historico de movimientos de salida und entrada
                    final HistoricoExistenciasBLImp historico = new HistoricoExistenciasBLImp();
                    for (final SolicitudTraspasoPartidaTO partida : entity.getPartidas()) {
                        // a almacen salida y entrada
                        historico.insertMovimientoSalidaTraspaso(LocalDateTime.now(), entity.getReferencia(),
                                " Folio: " + entity.getFolio(), partida, session);
                        historico.insertMovimientoEntradaTraspaso(LocalDateTime.now(), entity.getReferencia(),
                                " Folio: " + entity.getFolio(), partida, costoNuevo, costoAnterior, session);
                    }
                }
            }
            // Runs even when continuar is false, so an update attempt on an assigned request still
            // leaves an audit row.
            ResultadoWS rwp = this.guardaAuditoriaProceso(entity.getIdSolicitud(), entity.getFolio(), entity.getEstatus().getNombre(), referencias, session);
            if (!rwp.isSuccess()) {
                throw new Exception(rwp.getMensaje());
            }
            this.commit();
        } catch (final Exception e) {
            this.rollback("Rollback al actualizar una sol. traspaso");
            log.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }
        // Null when the stored request was already assigned, because resultado is never set on
        // that path.
        return resultado;
    }

    @Override
    public ResultadoWS update(SolicitudTraspasoTO entity, DBSessionTO session) {
        return update(entity, TipoAlmacen.ALMACEN_TRASPASO, null, session);
    }

    @Override
    public ResultadoWS delete(final SolicitudTraspasoTO entity, final DBSessionTO session) {
        ResultadoWS resultado = null;
        try {
            // A NotSupportedOperation is printed and null returned instead of a failure result.
            resultado = this.dao.delete(entity, session);
        } catch (final NotSupportedOperation e) {
            e.printStackTrace();
        }
        return resultado;
    }

    @Override
    public ResultadoWS updateEstatus(final SolicitudTraspasoTO entity, final DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            // Unlike insert and update, this runs without iniciarTransaccion, commit or rollback.
            resultado = this.dao.updateEstatus(entity, session);
        } catch (final Exception e) {
            log.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }
        // If the status update throws, its error is returned and no audit entry is written. An
        // audit failure takes precedence over the status result.
        ResultadoWS rwp = this.guardaAuditoriaProceso(entity.getIdSolicitud(), entity.getFolio(), entity.getEstatus().getNombre(), null, session);
            if (!rwp.isSuccess()) {
                return rwp;
            }
        return resultado;
    }

    private ResultadoWS validaExistencias(List<SolicitudTraspasoPartidaTO> partidas, DBSessionTO session) {
        // Starts as success (1) and is downgraded at the first failing line, so an empty list
        // passes.
        ResultadoWS resultado = new ResultadoWS(1, 0, "existencias suficientes para traspaso.");
        AlmacenBLImp almacenBL = new AlmacenBLImp();
        // Only warehouses assigned to the session user are examined for the blocked flag; a source
        // warehouse outside that list is never rejected as blocked.
        List<AlmacenTO> almacenes = almacenBL.getAlmacenesByUsuario(session.getIdUsuario(), session);

        ExistenciaBLImp bl = new ExistenciaBLImp();

        for (SolicitudTraspasoPartidaTO partida : partidas) {
            for (AlmacenTO almacen : almacenes) {
                // A blocked source warehouse ends the check at once for that line, before its
                // stock is read.
                if (almacen.getIdAlmacen() == partida.getIdAlmacenSalida() && almacen.isBloqueado()) {
                    resultado.setResultado(0);
                    resultado.setMensaje(
                            "Almacen " + almacen.getNombre() + " actualmente esta bloqueado. " + partida.getDescripcion()
                            + " no puede ser surtida.");
                    return resultado;
                }
            }
            ExistenciaTO existencia = bl.getExistenciaTotalByIdProductoAndIdAlmacen(
                    partida.getIdProducto(), partida.getIdAlmacenSalida(), session);
            // Missing stock counts as insufficient; otherwise the line fails only when the
            // quantity exceeds stock. For example, 5 requested against 3 in stock gives compareTo
            // 1 and fails, while 3 against 3 gives 0 and passes.
            if (existencia.getStock() == null
                    || partida.getCantidad().compareTo(existencia.getStock()) > 0) {
                resultado.setResultado(0);
                resultado.setMensaje("No hay suficientes existencias para " + partida.getDescripcion()
                        + "cantidad ingresada: " + partida.getCantidad() + "cantidad en stock:" + existencia.getStock());
                // The loop stops at the first line without enough stock, so the message names only
                // that line.
                break;
            }
        }
        return resultado;
    }

    /**
     * Writes one audit row per related identifier. A single ProcesoAuditoria is reused, only its
     * identifier changing between inserts, and the result of the last insert is returned, so an
     * earlier failure is overwritten by a later success. With no related identifiers nothing is
     * inserted and the initial success is returned.
     */
    private ResultadoWS guardaAuditoriaProceso(int idTraspaso, String folio, String estatus,
            ReferenciaFacturacion referencias, DBSessionTO session) {
        ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
        ProcesoAuditoria pa = new ProcesoAuditoria();
        // The document type is always TRASPASO_SALIDA, whatever the request's status.
        pa.setTipoDocumento(TiposComprobante.TRASPASO_SALIDA);
        pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.TRASPASO_SALIDA));
        pa.setDocumentoId(idTraspaso);
        pa.setFolio(folio);
        pa.setFecha(LocalDateTime.now());
        pa.setEstatus(estatus);
        ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
        // The related identifiers come from the transfer id plus the billing reference, which is
        // null when the caller supplied none.
        Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(
                TiposComprobante.TRASPASO_SALIDA, idTraspaso, referencias, session);

        ResultadoWS rw = new ResultadoWS(1, 0, "exito");
        for (UUID id : relacionados) {
            pa.setIdentificador(id);
            rw = pabl.insert(pa, session);
        }
        return rw;
    }

    public List<ProductoInventarioVO> getProductosSolicitudTraspasoMercancias(
            final FiltroBusquedaProductoVO filtro, final DBSessionTO session) {
        // Forces the stock filter on the caller's object, which stays changed after the call,
        // before querying products through the goods-receipt DAO.
        filtro.setConExistencias(true);
        EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
        return dao.getProductos(filtro, session);
    }

    public ResultadoWS generaPdf(SolicitudTraspasoTO orden, DBSessionTO session) {
        // Derives the storage target from the request's generic file name with a PDF extension.
        StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(orden, Extension.PDF, session);
        return generaPdf(orden, sr, session);
    }

    /**
     * Fills a Jasper report from the header and one data row per line, then writes the PDF to the
     * storage request. Any exception, including null lines or a null request, is returned as
     * result 0 with its message and is not logged.
     */
    public ResultadoWS generaPdf(SolicitudTraspasoTO orden, StorageRequest sr, DBSessionTO session) {
        JasperReportBuilder jrBuilder = new JasperReportBuilder();
        try {
            // The report layout is chosen with TRASPASO_ENTRADA while the "comprobante" label says
            // "Traslado Salida"; null motive, reference and status become empty strings.
            jrBuilder.setFormato(TiposComprobante.TRASPASO_ENTRADA, 0, session)
                    .addParametro("comprobante", "Traslado Salida")
                    .addParametro("folio", orden.getFolio())
                    .addParametro("fecha", DateUtils.PDF_FORMATTER.format(orden.getFecha()))
                    .addParametro("motivo", orden.getMotivo() != null ? orden.getMotivo() : "")
                    .addParametro("referencia", orden.getReferencia() != null ? orden.getReferencia() : "")
                    .addParametro("estatus", orden.getEstatus() != null ? orden.getEstatus().getNombre() : "")
                    .addParametro("usuarioCaptura", new UsuarioBLImp().getUsuarioById(orden.getUsuarioId()).getNombre())
                    .addParametrosEmpresa(session);

            // Origin and destination come from the first line only and are shown as "[code] name".
            if (orden.getPartidas() != null && orden.getPartidas().size() > 0) {
                AlmacenTO almacenOrigen = new AlmacenBLImp().getById(orden.getPartidas().get(0).getIdAlmacenSalida(), session);
                AlmacenTO almacenDestino = new AlmacenBLImp().getById(orden.getPartidas().get(0).getIdAlmacenEntrada(), session);

                jrBuilder.addParametro("almacenOrigen", String.format("[%s] %s", almacenOrigen.getCodigo(), almacenOrigen.getNombre()));
                jrBuilder.addParametro("almacenDestino", String.format("[%s] %s", almacenDestino.getCodigo(), almacenDestino.getNombre()));
            }

            // Export data is loaded for the first line's destination warehouse and supplies
            // barcode and location; with no lines, get(0) throws and the catch reports result 0.
            List<ProductoExportacionVO> productos = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp()
                    .getProductosExportacion(new FiltroBusquedaProductoVO(),
                            orden.getPartidas().get(0).getIdAlmacenEntrada(), session);

            List<HashMap> data = new ArrayList();
            for (SolicitudTraspasoPartidaTO objeto : orden.getPartidas()) {
                HashMap<String, String> row = new HashMap<>();
                row.put("noIdentificacion", objeto.getCodigo());
                row.put("descripcion", objeto.getDescripcion());

                // Matches by product id and takes the first hit; an unmatched product leaves
                // barcode and location empty.
                ProductoExportacionVO producto = productos.stream()
                        .filter(x -> x.getIdProducto().intValue() == objeto.getIdProducto()).findFirst()
                        .orElse(null);
                row.put("coodigoBarras", producto != null && producto.getCodigoBarras() != null ?
                        producto.getCodigoBarras() : "");
                row.put("ubicacion", producto != null && producto.getListaUbicacionesString() != null ?
                        producto.getListaUbicacionesString() : "");
                row.put("claveProdServ", "");

                // Quantity is required here because toString is called on it; a null pending
                // quantity becomes an empty string.
                row.put("cantidadFormato", objeto.getCantidad().toString());
                row.put("cantidadPendienteFormato", objeto.getCantidadPendiente() != null ?
                        objeto.getCantidadPendiente().toString() : "");
                // The entry price takes priority over the exit price; when both are null the key
                // is left out of the row.
                if (objeto.getPrecioEntrada() != null) {
                    row.put("valorUnitarioNetoFormato",
                            "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getPrecioEntrada()));

                } else if (objeto.getPrecioSalida() != null) {
                    row.put("valorUnitarioNetoFormato",
                            "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getPrecioSalida()));
                }
                // Costs follow the same entry-then-exit priority and are placed under
                // "importeImpuesto".
                if (objeto.getCostoEntrada() != null) {
                    row.put("importeImpuesto",
                            "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getCostoEntrada()));

                } else if (objeto.getCostoSalida() != null) {
                    row.put("importeImpuesto",
                            "$ " + FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(objeto.getCostoSalida()));
                }
                // A unit is looked up only for a positive unit id; otherwise only "unidad" is set,
                // to empty, and the code and description keys are absent.
                if (objeto.getIdUnidadMedida() != null && objeto.getIdUnidadMedida() > 0) {
                    UnidadTO unidad = new UnidadBLImp().getUnidadById(objeto.getIdUnidadMedida(), session);
                    // Formats the unit as "(code) name", for example "(KG) Kilogramo".
                    row.put("unidad", "(" + unidad.getCodigo() + ") " + unidad.getunidad());
                    row.put("claveUnidad", unidad.getCodigo());
                    row.put("descUnidad", unidad.getunidad());
                } else {
                    row.put("unidad", "");
                }
                data.add(row);
            }
            jrBuilder.addDataSource(data);
            return new PdfBuilder(jrBuilder.build(), sr).build();
        } catch (Exception e) {
            return new ResultadoWS(0, 0, e.getMessage());
        }
    }

    public ResultadoWS generaPdf(int idTraspaso, StorageRequest sr, DBSessionTO session) {
        // Loads the request with its lines before rendering; a null from getById triggers a
        // NullPointerException in the overload, which its catch turns into a result 0.
        return this.generaPdf(getById(idTraspaso, session), sr, session);
    }

}

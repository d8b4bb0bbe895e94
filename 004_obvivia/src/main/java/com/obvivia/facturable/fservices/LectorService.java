/*
 * Serves supplier and client CFDI records. It loads uploaded or downloaded XML files into import
 * processing, either in the calling thread or by starting an asynchronous workflow. It searches,
 * deletes, cancels and finalizes records, imports supplier invoices with budget consumption and
 * automatic goods entries, runs SAT downloads, and produces PDF, Excel and zip outputs. Each
 * method builds the business-logic objects it needs for that call and passes the DBSessionTO
 * along, so the class keeps no state besides its static logger and date formatter. Many methods
 * hand the importer the same loader callback, which picks the 4.0 reader when the version string
 * is exactly "4.0" and LectorCfdi otherwise. Results return as ResultadoWS, and the code here
 * treats a result of 0 as failure.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ValidacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportadorClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportadorProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.GeneraPDFDetalle;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClientePagoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.lector.ReporteExcelImportador;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.contabilidad.blImp.CfdProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.custom.coexsa.bl.PresupuestoBl;
import com.obvivia.facturable.custom.coexsa.model.PresupuestoConsumo;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.fservices.domain.WorklowsAsincronos;
import com.obvivia.facturable.fservices.domain.tesoreria.CobranzaProveedorVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FacturaProveedorDetailVO;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.inventarios.blimp.EntradaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.EquivalenciasCodigoBLImp;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.io.validacion.RequestImportacion;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.sat.DescargaBlImp;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.sat.SolicitudSolicita;
import com.obvivia.facturable.sat.run.ProcesoDescarga;
import com.obvivia.facturable.sat.run.ProcesoReintentar;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.remote.WorkflowClient;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.blImp.RevalidaService;

import java.math.BigDecimal;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LectorService {

    private static final Logger logger = LoggerFactory.getLogger(LectorService.class);
    /**
     * Only zipFacturas uses this formatter, to stamp the archive name with today's date as eight
     * digits: year, month, day.
     */
    public static final DateTimeFormatter FORMATO_FECHA = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * Processes one uploaded file in the calling thread. It uses a fixed entity type
     * CLIENTE_FACTURABLE, origin CLIENTE and CFD type PROVEEDOR. The file is read from the TMP
     * repository under the "lector" subfolder, and the importacionCompleta flag comes from the
     * caller.
     */
    public void registraArchivosValidador(String archivo, Integer sucursalId, boolean importacionCompleta, String usuario, DBSessionTO session) {
        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdUsuario(session.getIdUsuario());
        request.setUser(usuario);
        request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        request.setIdSucursal(sucursalId);
        request.setTipoOrigen(TipoOrigenDocumento.CLIENTE);
        request.setTipoCFD(TipoCFD.PROVEEDOR);
        request.setImportacionCompleta(importacionCompleta);
        request.setFiles(new ArrayList<>());
        // The file list holds exactly one StorageRequest, so each call handles a single file.
        // Collections.singletonList is immutable, so nothing downstream can append to this list.
        request.setFiles(Collections.singletonList(new StorageRequest(session, Repository.TMP).setSubFolder("lector").setFileName(archivo)));
        com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService();
        // preparaImportacion calls this loader with each request it builds. Only the exact string
        // "4.0" selects LectorCfdi40, and any other version goes to LectorCfdi. A LectorException
        // is logged and the loader returns null, so a parse failure does not propagate out of this
        // method.
        bl.preparaImportacion(request, (reqVal) -> {
            try {
                if (reqVal.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(reqVal);
                } else {
                    return LectorCfdi.getInstance().carga(reqVal);
                }
            } catch (LectorException e) {
                logger.error(e.getMessage(), e);
            }
            return null;
        }, session);
    }

    /**
     * Workflow variant of registraArchivosValidador. It fills the same file and type fields and
     * then only starts the REGISTRA_LECTOR workflow, so the call returns once the start is
     * requested and not when processing ends. The entity type is derived from the user's role
     * instead of being fixed, and idCuentaPago is set to 0.
     */
    public void registraArchivosValidadorWF(String archivo, Integer sucursalId, boolean importacionCompleta, String usuario, DBSessionTO session) {
        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdCuentaPago(0);
        request.setIdSucursal(sucursalId);
        request.setFiles(new ArrayList<>());
        request.setFiles(Collections.singletonList(new StorageRequest(session, Repository.TMP).setSubFolder("lector").setFileName(archivo)));
        request.setTipoCFD(TipoCFD.PROVEEDOR);
        request.setTipoOrigen(TipoOrigenDocumento.CLIENTE);
        request.setUser(usuario);
        request.setIdUsuario(session.getIdUsuario());
        request.setImportacionCompleta(importacionCompleta);
        UsuarioBLImp usuarioBl = new UsuarioBLImp();
        // The user is loaded by the session's user id so that the entity type follows that user's
        // admin type.
        UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById(session.getIdUsuario());
        TipoEntidad tipoEntidad = TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuarioTO.getIdTipoUsuario()));
        request.setTipoEntidad(tipoEntidad);
        WorkflowClient<RequestImportacion> client = new WorkflowClient<>(session);
        client.startWorkFlow(WorklowsAsincronos.REGISTRA_LECTOR.getArn(), request);
    }

    /**
     * Synchronous lector import with origin LECTOR_XML, a CFD type chosen by the caller, and
     * importacionCompleta always true. The entity type depends on whether the session user is an
     * accountant.
     */
    public void registraArchivosLector(String archivo, Integer sucursalId, TipoCFD tipo, String usuario, DBSessionTO session) {
        UsuarioBLImp usuarioBl = new UsuarioBLImp();
        UsuarioAdminTO user = usuarioBl.getUsuarioById(session.getIdUsuario());
        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdUsuario(session.getIdUsuario());
        request.setUser(usuario);
        // The ids are compared with equals, so boxed Integers are compared by value. A CONTADOR
        // user maps to DESPACHO, and every other user type maps to CLIENTE_FACTURABLE.
        if (user.getIdTipoUsuario().equals(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario())) {
            request.setTipoEntidad(TipoEntidad.DESPACHO);
        } else {
            request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        }
        request.setIdSucursal(sucursalId);
        request.setTipoOrigen(TipoOrigenDocumento.LECTOR_XML);
        request.setTipoCFD(tipo);
        request.setImportacionCompleta(true);
        request.setFiles(new ArrayList<>());
        request.setFiles(Collections.singletonList(new StorageRequest(session, Repository.TMP).setSubFolder("lector").setFileName(archivo)));
        com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService();
        // Uses the same version-based loader as the other import entry points. A reader failure
        // yields null after logging.
        bl.preparaImportacion(request, (reqVal) -> {
            try {
                if (reqVal.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(reqVal);
                } else {
                    return LectorCfdi.getInstance().carga(reqVal);
                }
            } catch (LectorException e) {
                logger.error(e.getMessage(), e);
            }
            return null;
        }, session);
    }

    /**
     * Workflow counterpart of registraArchivosLector, with the same role rule, origin, type and
     * full-import flag. The work happens asynchronously in the REGISTRA_LECTOR workflow, and
     * nothing is returned to the caller.
     */
    public void registraArchivosLectorWF(String archivo, Integer sucursalId, TipoCFD tipo, String usuario, DBSessionTO session) {
        UsuarioBLImp usuarioBl = new UsuarioBLImp();
        UsuarioAdminTO user = usuarioBl.getUsuarioById(session.getIdUsuario());
        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdUsuario(session.getIdUsuario());
        request.setFiles(Collections.singletonList(new StorageRequest(session, Repository.TMP).setSubFolder("lector").setFileName(archivo)));
        request.setUser(usuario);
        if (user.getIdTipoUsuario().equals(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario())) {
            request.setTipoEntidad(TipoEntidad.DESPACHO);
        } else {
            request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        }
        request.setIdSucursal(sucursalId);
        request.setTipoOrigen(TipoOrigenDocumento.LECTOR_XML);
        request.setTipoCFD(tipo);
        request.setImportacionCompleta(true);
        WorkflowClient<RequestImportacion> client = new WorkflowClient<>(session);
        client.startWorkFlow(WorklowsAsincronos.REGISTRA_LECTOR.getArn(), request);
    }

    /**
     * Attaches an uploaded XML to an existing manual supplier-invoice registro given by
     * idRegistro. The company, branch and user go into a nested RequestRegistraGlobal that
     * registraXmlFacturaManual reads as the original request.
     */
    public void registraArchivoXmlFacturaProveedorManual(String archivo, int idRegistro, int sucursalId, DBSessionTO session) {
        RequestValidacion33 request = new RequestValidacion33();
        request.setIdRegistro(idRegistro);
        request.setRutaArchivo(new StorageRequest(session, Repository.TMP).setSubFolder("lector").setFileName(archivo));
        // The request is tagged "3.3", but the callback below still branches on the version of
        // whatever request object it receives.
        request.setVersion("3.3");
        request.setOriginal(new RequestRegistraGlobal());
        request.getOriginal().setIdEmpresa(session.getIdEmpresa());
        request.getOriginal().setIdSucursal(sucursalId);
        request.getOriginal().setIdUsuario(session.getIdUsuario());
        com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService();
        bl.registraXmlFacturaManual(request, (req) -> {
                    try {
                        if (req.getVersion().equals("4.0")) {
                            return LectorCfdi40.getInstance().carga(req);
                        } else {
                            return LectorCfdi.getInstance().carga(req);
                        }
                    } catch (LectorException e) {
                        logger.error(e.getMessage(), e);
                    }
                    return null;
                }
                , session);
    }

    /**
     * Delegates directly to RegistroBLImp, which applies the filter for the session's company.
     */
    public List<ResultadoRegistroVO> searchRegistrosValidador(FiltrosRegistroVO filtro, DBSessionTO session) {
        RegistroBLImp bl = new RegistroBLImp();
        return bl.getByFiltro(filtro, session);
    }

    /**
     * First resolves the provider id from the issuer RFC, then looks up that provider's
     * cost-center rows. Returns true only when at least one row exists.
     */
    public boolean validarCentrosCostoProveedor(String rfcEmisor, DBSessionTO session) {
        ProveedorBL proveedorBL = new ProveedorBLImp();
        Integer idProveedor = proveedorBL.getByRFC(rfcEmisor, session);
        ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
        ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
        find.setIdProveedor(idProveedor);
        return bl.getCentrosCostosProveedor(find, session).size() > 0;
    }

    /**
     * Same RFC-to-provider lookup as validarCentrosCostoProveedor, but returns the full list of
     * cost centers instead of just whether any exist.
     */
    public List<ProveedorCentroCostoTO> getCentrosCostoProveedor(String rfcEmisor, DBSessionTO session) {
        ProveedorBL proveedorBL = new ProveedorBLImp();
        Integer idProveedor = proveedorBL.getByRFC(rfcEmisor, session);
        ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
        ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
        find.setIdProveedor(idProveedor);
        return bl.getCentrosCostosProveedor(find, session);
    }

    /**
     * Search over lector import records, delegated to ImportacionBLImp.
     */
    public List<CfdImportacionResultadoVO> searchRegistrosLector(FiltroImportacionVO filtro, DBSessionTO session) {
        ImportacionBLImp bl = new ImportacionBLImp();
        return bl.getByFiltro(filtro, session);
    }

    /**
     * searchCfdProveedor and searchCfdProveedorManual below both call getCfdsProveedorByFiltro
     * with the filter unchanged, so any difference between them has to come from the filter the
     * caller builds.
     */
    public List<CfdProveedorResultadoVO> searchCfdProveedor(CfdProveedorFiltroVO filtro, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        return bl.getCfdsProveedorByFiltro(filtro, session);
    }

    public List<CfdProveedorResultadoVO> searchCfdProveedorManual(CfdProveedorFiltroVO filtro, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        return bl.getCfdsProveedorByFiltro(filtro, session);
    }

    /**
     * Returns exactly what searchCfdProveedor returns for the same filter. The initial empty list
     * is replaced and never returned.
     */
    public List<CfdProveedorResultadoVO> getCfdProveedorNotaCredito(CfdProveedorFiltroVO filtro, DBSessionTO session) {
        List<CfdProveedorResultadoVO> resultado = new ArrayList<>();
        resultado = searchCfdProveedor(filtro, session);
        return resultado;
    }

    /**
     * Removes one registro. Success or failure is reported through the ResultadoWS from
     * RegistroBLImp.delete.
     */
    public ResultadoWS deleteRegistro(Integer idRegistro, DBSessionTO session) {
        RegistroBLImp bl = new RegistroBLImp();
        return bl.delete(idRegistro, session);
    }

    /**
     * Deletes the ids in list order, one call each. Only the last delete's result is returned, so
     * earlier outcomes are replaced. For an empty list, a new default ResultadoWS comes back
     * without any delete.
     */
    public ResultadoWS deleteRegistros(RegistrosDeleteWO registros, DBSessionTO session) {
        RegistroBLImp bl = new RegistroBLImp();
        ResultadoWS resultadoWS = new ResultadoWS();
        for (Integer registro : registros.getRegistros()) {
            resultadoWS = bl.delete(registro, session);
        }
        return resultadoWS;
    }

    /**
     * Cancels the supplier comprobante with the flag set to true. The budget consumption tied to
     * this cfd is reversed only when that cancellation reports success, so a failed cancel leaves
     * the budget untouched.
     */
    public ResultadoWS deleteComprobanteProveedor(Integer idCfd, String usuario, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        resultado = bl.cancelaComprobanteProveedor(idCfd, true, usuario, session);
        if (resultado.isSuccess()) {
            //Encontrar consumo relacionado y realizar los movimientos para regresar el presupuesto
            PresupuestoBl presupuestoBl = new PresupuestoBl();
            presupuestoBl.eliminarConsumoRelacionadoCfdProveedor(idCfd, session);
        }
        return resultado;
    }

    /**
     * Runs in this order: mark the registro CANCELADO, resolve the document id from the cfd,
     * optionally delete the cfd's payments, then set the document to CANCELADA. The document id is
     * looked up before any payment is deleted.
     */
    public ResultadoWS deleteComprobanteLector(Integer idRegistro, Integer idCfd, boolean depurarPagos, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        RegistroBLImp bl = new RegistroBLImp();
        RegistroTO registroTO = new RegistroTO();
        registroTO.setIdRegistro(idRegistro);
        registroTO.setEstatus(com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro.CANCELADO.getEstatus());
        resultado = bl.updateEstatus(registroTO, session);
        registroTO = bl.getById(idRegistro, session);
        ComprobanteGetter getter = new ComprobanteGetter();
        Integer idDocumento = getter.getIdDocumentoByIdCfd(idCfd, session);
        if (depurarPagos) {
            PagoBLImp pagoBL = new PagoBLImp();
            // Only runs when depurarPagos is true. Every payment found for this cfd as the payment
            // cfd is deleted individually.
            List<PagoTO> pagos = pagoBL.getPagosByIdCfdPago(idCfd, session);
            for (PagoTO pago : pagos) {
                pagoBL.deletePago(pago, false, false, session);
            }
        }
        DocumentoBLImp docBL = new DocumentoBLImp();
        // The returned value is this document status result. The registro update result from
        // earlier is overwritten and not reported.
        resultado = docBL.setEstatus(idDocumento, EstatusDocumento.CANCELADA, session);

        return resultado;
    }

    /**
     * Marks the registro IMPORTADO, loads the cfd without complements through its document id, and
     * records an immediate payment for it.
     */
    public ResultadoWS finalizarComprobanteLector(Integer idRegistro, Integer idCfd, String usuario, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        RegistroBLImp bl = new RegistroBLImp();
        RegistroTO registroTO = new RegistroTO();
        registroTO.setIdRegistro(idRegistro);
        registroTO.setEstatus(com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro.IMPORTADO.getEstatus());
        resultado = bl.updateEstatus(registroTO, session);
        ComprobanteGetter getter = new ComprobanteGetter();
        Integer idDocumento = getter.getIdDocumentoByIdCfd(idCfd, session);
        CfdTO cfd = null;
        // If loading the cfd throws, a failure carrying the exception message is returned. The
        // registro keeps the IMPORTADO status already written above.
        try {
            cfd = getter.getCfdSinComplementos(idDocumento, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }
        PagoBLImp pagoBL = new PagoBLImp();
        // The result of insertPagoInmediato is not checked. The method returns the registro status
        // update result.
        pagoBL.insertPagoInmediato(cfd, null, null, usuario, session);
        return resultado;
    }

    /**
     * Rebuilds the import TO for the registro and lets ClienteSaver apply its compensations. The
     * saver's result is returned as is.
     */
    public ResultadoWS aplicarCompensacionesNCLector(Integer idRegistro, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ClienteSaver saver = new ClienteSaver();
        resultado = saver.aplicarCompensaciones(getCfdImportacionTO(idRegistro, session), session);
        return resultado;
    }

    /**
     * Same TO lookup as aplicarCompensacionesNCLector, but it saves the client payments described
     * by that import record.
     */
    public ResultadoWS aplicarPagosComprobanteLector(Integer idRegistro, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ClientePagoSaver saver = new ClientePagoSaver();
        resultado = saver.saveCfdClientePagos(getCfdImportacionTO(idRegistro, session), session);

        return resultado;
    }

    /**
     * Shared loader for the two saver methods above. It returns the import TO for a registro id.
     */
    public CfdImportacionTO getCfdImportacionTO(Integer idRegistro, DBSessionTO session) {
        RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
        return registroImpBL.getCfdImportacionTO(idRegistro, session);
    }

    /**
     * Writes the new due date for the supplier cfd through CfdProveedorBLImp.
     */
    public ResultadoWS updateVencimiento(int idCfd, LocalDate vencimiento, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        return bl.updateFechasVencimiento(idCfd, vencimiento, session);
    }

    /**
     * Two steps in a fixed order: updateRutaArchivo with only the id set, then the status
     * CAPTURA_MANUAL_CFDI. If the first step returns 0, the method stops and the status stays
     * unchanged. The preset error message is replaced by whatever the first call returns.
     */
    public ResultadoWS updateFacturaManualProveedorRechazado(int idRegistro, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(0, 0, "Error al marcar factura proveedor manual como rechazado");
        RegistroBLImp bl = new RegistroBLImp();
        RegistroTO registro = new RegistroTO();
        registro.setIdRegistro(idRegistro);
        resultado = bl.updateRutaArchivo(registro, session);
        if (resultado.getResultado() == 0) return resultado;
        registro.setEstatus(EstatusRegistro.CAPTURA_MANUAL_CFDI.getEstatus());
        resultado = bl.updateEstatus(registro, session);

        return resultado;
    }

    /**
     * A single status update to IMPORTADO. Its result replaces the preset error message, so the
     * caller sees the real outcome.
     */
    public ResultadoWS updateFacturaManualProveedorAceptado(int idRegistro, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(0, 0, "Error al marcar factura proveedor manual como aceptado");
        RegistroBLImp bl = new RegistroBLImp();
        RegistroTO registro = new RegistroTO();
        registro.setIdRegistro(idRegistro);
        registro.setEstatus(com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro.IMPORTADO.getEstatus());
        resultado = bl.updateEstatus(registro, session);
        return resultado;
    }

    /**
     * Turns only the selected rows into CompensacionVO, each with the row's cfd id as document and
     * its pagar amount as importe. For example, three rows with two selected produce two
     * compensations.
     */
    public ResultadoWS insertCompensacionesNotaCredito(Integer idCfdProveedor, List<CobranzaProveedorVO> compensaciones, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        List<CompensacionVO> resultado = new ArrayList<>();
        for (CobranzaProveedorVO compensacion : compensaciones) {
            if (compensacion.isSelected()) {
                CompensacionVO item = new CompensacionVO();
                item.setIdDocumento(compensacion.getCfd().getIdCfd());
                item.setImporte(compensacion.getPagar());
                resultado.add(item);
            }
        }
        // When nothing is selected, a failure result is returned and CfdProveedorBLImp is not
        // called.
        if (resultado.size() > 0) {
            return bl.insertCompensacionesByNotaCredito(idCfdProveedor, resultado, session);
        }

        return new ResultadoWS(0, 0, "No hay compensaciones seleccionadas");
    }

    /**
     * Saves the manual supplier cfd first. Cost centers and budget consumption are handled only
     * when importacionVO has at least one center and the save succeeded, and in that case the
     * result's valor is taken as the new cfd id.
     */
    public ResultadoWS guardaCfdProveedorManual(CfdProveedorTO vo, ImportacionAvanzada importacionVO, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        resultado = bl.guardaCfdProveedor(vo, session);
        if (importacionVO != null
                && importacionVO.getCentros() != null
                && importacionVO.getCentros().size() > 0
                && resultado.isSuccess()) {
            new CfdProveedorBLImp();
            PresupuestoBl presupuestoBl = new PresupuestoBl();
            // The id has to be on vo before the mapping below, because every
            // CfdProveedorCentroCostoTO reads vo.getIdCfd().
            vo.setIdCfd(resultado.getValor());
            //Asociar centros
            CfdProveedorCentroCostoBLImp cfdProvCCBL = new CfdProveedorCentroCostoBLImp();
            List<CfdProveedorCentroCostoTO> centros = importacionVO.getCentros().stream().map(x -> {
                CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
                to.setIdCentro(x.getIdCentro());
                to.setIdCfd(vo.getIdCfd());
                to.setIdProyecto(x.getIdProyecto());
                to.setPorcentaje(x.getPorcentaje());
                return to;
            }).collect(Collectors.toList());
            cfdProvCCBL.insertAll(vo.getIdCfd(), centros, session);
            //Acumular consumo
            PresupuestoConsumo consumo = new PresupuestoConsumo();
            consumo.setCfdId(resultado.getValor());
            consumo.setFecha(LocalDateTime.now());
            for (ProveedorCentroCostoTO cc : importacionVO.getCentros()) {
                consumo.setCentroCostoId(cc.getIdCentro());
                consumo.setProyectoId(cc.getIdProyecto());
                // The amount is subtotal × porcentaje / 100. For example, subtotal 1000 and
                // porcentaje 25 give 0.25 and then 250. Dividing by 100 always terminates, so
                // BigDecimal.divide without a MathContext cannot throw here.
                consumo.setMonto(vo.getSubtotal().multiply(cc.getPorcentaje().divide(new BigDecimal(100))));
                presupuestoBl.acumularConsumo(consumo, session);
            }
        }
        return resultado;
    }

    /**
     * Lector-side Excel report. The validator report below uses a different class with the same
     * simple name, from the proveedores package.
     */
    public ResultadoWS generaExcelRegistrosLector(FiltroImportacionVO filtro, DBSessionTO session) {
        ReporteExcelImportador excel = new ReporteExcelImportador();
        return excel.generaExcel(filtro, session);
    }

    public ResultadoWS generaExcelRegistrosValidador(FiltrosRegistroVO filtro, DBSessionTO session) {
        com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores.ReporteExcelImportador excel = new com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores.ReporteExcelImportador();
        return excel.generaExcel(filtro, session);
    }

    /**
     * Loads the detail view of one registro by id.
     */
    public ResultadoRegistroVO getDetalleRegistro(Integer idRegistro, DBSessionTO session) {
        RegistroBLImp bl = new RegistroBLImp();
        return bl.getByIdRegistro(idRegistro, session);
    }

    /**
     * Changes the passed entity in place by filling its validation list, and returns that same
     * object instead of a copy.
     */
    public ResultadoRegistroVO getDetalleValidaciones(ResultadoRegistroVO entidad, DBSessionTO session) {
        ResultadoValidadorBLImp bl = new ResultadoValidadorBLImp();
        entidad.getResultadoValidacionVO().setValidaciones(bl.getByIdRegistroProveedorForDetalle(entidad.getIdRegistro(), session));
        return entidad;
    }

    /**
     * Client cfds linked to the given external process id, read through getByIdPoliza with a
     * second argument of 0.
     */
    public List<ResultadoCfdClienteVO> getComprobantesRelacionadosNomina(Integer idProcesoExterno, DBSessionTO session) {
        CfdClienteBLImp bl = new CfdClienteBLImp();
        return bl.getByIdPoliza(idProcesoExterno, 0, session);
    }

    /**
     * Builds the detail view of a manual supplier invoice. The import record is an empty
     * CfdImportacionTO. The provider is loaded after the cfd because its id comes from the loaded
     * cfd.
     */
    public FacturaProveedorDetailVO getFacturaManualDetailInfo(CfdProveedorResultadoVO registro, DBSessionTO session) {
        FacturaProveedorDetailVO resultado = new FacturaProveedorDetailVO();
        CfdProveedorBLImp cfdBl = new CfdProveedorBLImp();
        RegistroImportacionBLImp importacionBl = new RegistroImportacionBLImp();
        ProveedorBL proveedorBL = new ProveedorBLImp();
        resultado.setValidaciones(getDetalleValidaciones(registro.getDetalle(), session));
        resultado.setRegistroImportacion(new CfdImportacionTO());
        resultado.setCfdProveedor(cfdBl.getCfdProveedorByIdCfd(registro.getIdCfd(), session));
        resultado.setProveedor(proveedorBL.getById(resultado.getCfdProveedor().getIdProveedor(), session));
        return resultado;
    }

    /**
     * Revalidates the file and then reloads the registro from storage, so the caller gets the
     * persisted state and not the object it passed in.
     */
    public ResultadoRegistroVO revalidaRegistro(ResultadoRegistroVO registro, TipoOrigenDocumento tipoUsuario, DBSessionTO session) {
        RevalidaService bl = new RevalidaService();
        bl.revalidarArchivo(registro, tipoUsuario, session);
        return getDetalleRegistro(registro.getIdRegistro(), session);
    }

    /**
     * Same reload pattern as revalidaRegistro, but only the validity check is rerun.
     */
    public ResultadoRegistroVO revalidaVigenciaRegistro(ResultadoRegistroVO registro, TipoOrigenDocumento tipoUsuario, DBSessionTO session) {
        RevalidaService bl = new RevalidaService();
        bl.revalidaVigenciaArchivo(registro, tipoUsuario, session);
        return getDetalleRegistro(registro.getIdRegistro(), session);
    }

    /**
     * Writes the registro PDF to the FILES repository under "proveedores", using the file name
     * given by the caller.
     */
    public ResultadoWS generaPdfRegistro(Integer idRegistro, String ruta, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        StorageRequest request = new StorageRequest(session);
        request.setFileName(ruta);
        request.setRepository(Repository.FILES);
        request.setSubFolder("proveedores");
        return bl.generaPDF(idRegistro, request, session);
    }

    /**
     * Sends the invalid-comprobante notice for the registro to the given address.
     */
    public ResultadoWS notificacionRegistro(String email, Integer idRegistro, DBSessionTO session) {
        RegistroBLImp bl = new RegistroBLImp();
        return bl.enviarNotificacionComprobanteInvalido(email, idRegistro, session);
    }

    /**
     * Imports each registro separately from its validated file path, using the version-based
     * loader. Only the last import's result is returned, and an empty list returns a default
     * ResultadoWS.
     */
    public ResultadoWS importacionSimpleRegistro(List<ResultadoRegistroVO> registros, TipoOrigenDocumento tipoUsuario, String usuario, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
        for (ResultadoRegistroVO registro : registros) {
            resultado = bl.importacionSimple(registro.getResultadoValidacionVO().getRutaArchivo(), usuario, tipoUsuario, (carga) -> {
                try {
                    if (carga.getVersion().equals("4.0")) {
                        return LectorCfdi40.getInstance().carga(carga);
                    } else {
                        return LectorCfdi.getInstance().carga(carga);
                    }
                } catch (LectorException e) {
                    logger.error(e.getMessage(), e);
                    return null;
                }
            }, session);
        }

        return resultado;
    }

    /**
     * Prepares the data for an advanced import of one registro, keyed by the issuer RFC.
     */
    public ImportacionAvanzada preparaImportacionAvanzada(int idRegistro, String rfcEmisor, DBSessionTO session) {
        ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
        return bl.prepraraImportacionAvanzada(idRegistro, rfcEmisor, session);
    }

    /**
     * Runs the advanced import first, and on failure returns a new result that carries only the
     * message. On success it records budget consumption when there are cost centers, and then
     * always tries to build a goods entry.
     */
    public ResultadoWS importacionAvanzada(ImportacionAvanzada ia, DBSessionTO session) {
        ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
        CfdProveedorBLImp cfdBL = new CfdProveedorBLImp();
        ProductoBLImp productoBLImp = new ProductoBLImp();
        ResultadoWS resultado = bl.importacionAvanzada(ia, session);
        if (!resultado.isSuccess()) {
            return new ResultadoWS(0, 0, resultado.getMensaje());
        } else if (ia.getCentros() != null && ia.getCentros().size() > 0) {
            CfdProveedorTO cfdProveedorTO = cfdBL.getById(resultado.getValor(), session);
            PresupuestoBl presupuestoBl = new PresupuestoBl();
            // Consumption is recorded only if the stored cfd is found with a positive id. The
            // amount uses that cfd's stored subtotal times porcentaje / 100, like
            // guardaCfdProveedorManual.
            if (cfdProveedorTO != null && cfdProveedorTO.getIdCfd() > 0) {
                PresupuestoConsumo consumo = new PresupuestoConsumo();
                consumo.setCfdId(resultado.getValor());
                consumo.setFecha(LocalDateTime.now());
                for (ProveedorCentroCostoTO cc : ia.getCentros()) {
                    consumo.setCentroCostoId(cc.getIdCentro());
                    consumo.setProyectoId(cc.getIdProyecto());
                    consumo.setMonto(cfdProveedorTO.getSubtotal().multiply(cc.getPorcentaje().divide(new BigDecimal(100))));
                    presupuestoBl.acumularConsumo(consumo, session);
                }
            }
        }
        //Generar Entrada si corresponde
        CfdProveedorTO cfdProveedorTO = cfdBL.getById(resultado.getValor(), session);
        // Every line goes into the warehouse configured for the import's branch.
        int idAlmacen = new SucursalBLImp().getById(ia.getIdSucursal(), session).getIdAlmacen();
        EntradaMercanciasBLImp entradaBL = new EntradaMercanciasBLImp();
        EntradaMercanciasTO entrada = new EntradaMercanciasTO();
        entrada.setFecha(LocalDateTime.now());
        entrada.setEstatus(EstatusDocumentoAdmin.AFECTADO);
        entrada.setMotivo(String.format("Entrada Automatica cfd proveedor: %s", String.valueOf(cfdProveedorTO.getIdCfd())));
        entrada.setReferencia(String.valueOf(cfdProveedorTO.getIdCfd()));
        entrada.setTipoEntrada(TipoEntrada.CAPTURA_MANUAL);
        entrada.setPartidas(new ArrayList<>());
        // A concept becomes an entry line only if it has a product id above 0, that product exists
        // with paraInventario set, and its quantity is above 0. For example, three concepts, one
        // with no product, one non-inventory product and one inventory product with quantity 5,
        // give one line.
        for (ConceptoDTO concepto : ia.getCfd().getConceptos()) {
            if (concepto.getIdProducto() != null
                    && concepto.getIdProducto() > 0) {
                ProductoTO productoTO = productoBLImp.getProductoById(concepto.getIdProducto(), session);
                if (productoTO != null && productoTO.getParaInventario()) {
                    EntradaMercanciasPartidaTO partida = new EntradaMercanciasPartidaTO();
                    partida.setCantidad(concepto.getCantidad());
                    partida.setIdAlmacenEntrada(idAlmacen);
                    partida.setIdProducto(concepto.getIdProducto());
                    // The unit price goes into precioEntrada and the line importe into
                    // costoEntrada. The codigo field is filled from the concept's
                    // getMotivoDescuento value.
                    partida.setPrecioEntrada(concepto.getPrecio());
                    partida.setCostoEntrada(concepto.getImporte());
                    partida.setDescripcion(concepto.getDescripcion());
                    partida.setCodigo(concepto.getMotivoDescuento());
                    partida.setIdProveedor(cfdProveedorTO.getIdProveedor());
                    partida.setIdUnidadMedida(concepto.getIdUnidad());
                    // When the concept has an identification number, the code equivalence is
                    // looked up by provider, alternate code and product. The first match's id is
                    // used, and with no match the line simply has no equivalence.
                    if (concepto.getNoIdentificacion() != null && concepto.getNoIdentificacion().length() > 0) {
                        EquivalenciasCodigoTO filtro = new EquivalenciasCodigoTO();
                        filtro.setIdProveedor(cfdProveedorTO.getIdProveedor());
                        filtro.setCodigoAlterno(concepto.getNoIdentificacion());
                        filtro.setIdProducto(concepto.getIdProducto());
                        List<EquivalenciasCodigoTO> equivsTO = new EquivalenciasCodigoBLImp().getByEntity(filtro, session);
                        if (equivsTO != null && !equivsTO.isEmpty()) {
                            partida.setIdEquivalencia(equivsTO.get(0).getIdEquivalencia());
                        }
                    }
                    // This drops lines whose quantity is null, zero or negative. The product id
                    // check repeats the one above.
                    if (partida.getCantidad() != null
                            && partida.getCantidad().compareTo(BigDecimal.ZERO) > 0
                            && partida.getIdProducto() > 0) {
                        entrada.getPartidas().add(partida);
                    }
                }
            }
        }
        // An entry is inserted only when at least one line qualifies. The insert's own result is
        // not returned, so the caller always receives the import result.
        if (!entrada.getPartidas().isEmpty()) {
            entradaBL.insert(entrada, session);
        }
        return resultado;
    }

    /**
     * Client-side counterpart of importacionSimpleRegistro, using ImportadorClienteBLImp. As
     * there, only the last registro's result is returned.
     */
    public ResultadoWS importacionSimpleRegistroLector(List<ResultadoRegistroVO> registros, TipoOrigenDocumento tipoUsuario, String usuario, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        ImportadorClienteBLImp bl = new ImportadorClienteBLImp();
        for (ResultadoRegistroVO registro : registros) {
            resultado = bl.importacionSimple(registro.getResultadoValidacionVO().getRutaArchivo(), usuario, tipoUsuario, (carga) -> {
                try {
                    if (carga.getVersion().equals("4.0")) {
                        return LectorCfdi40.getInstance().carga(carga);
                    } else {
                        return LectorCfdi.getInstance().carga(carga);
                    }
                } catch (LectorException e) {
                    logger.error(e.getMessage(), e);
                    return null;
                }
            }, session);
        }

        return resultado;
    }

    /**
     * Imports one credit note from the registro's file together with the caller's compensations.
     * The loader logs and returns null on a reader failure.
     */
    public ResultadoWS importacionNotaCredito(ResultadoRegistroVO registro, String usuario, List<CompensacionVO> compensaciones, TipoOrigenDocumento tipoUsuario, DBSessionTO session) {
        ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
        return bl.importarNotaCreditoConComprobantesRelacionados(registro.getResultadoValidacionVO().getRutaArchivo(), usuario, tipoUsuario, compensaciones, (carga) -> {
            try {
                if (carga.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(carga);
                } else {
                    return LectorCfdi.getInstance().carga(carga);
                }
            } catch (LectorException e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }, session);
    }

    /**
     * Copies registro details into a CfdImportacionVO and hands it to GeneraPDFDetalle for the
     * validation report PDF. The UUID goes into the folio field.
     */
    public ResultadoWS imprimirRegistroValidaciones(ResultadoRegistroVO registro, DBSessionTO session) {
        CfdImportacionVO cfd = new CfdImportacionVO();
        cfd.setEmisor(registro.getDetalleRegistroVO().getRazonSocialEmisor());
        cfd.setRfcReceptor(registro.getDetalleRegistroVO().getRfcReceptor());
        cfd.setReceptor(registro.getDetalleRegistroVO().getRazonSocialReceptor());
        cfd.setRfcEmisor(registro.getResultadoValidacionVO().getRfcEmisor());
        cfd.setMoneda(registro.getDetalleRegistroVO().getMoneda());
        cfd.setFolio(registro.getDetalleRegistroVO().getUuid());
        cfd.setNumeroCertificado(registro.getDetalleRegistroVO().getNoCertificado());
        // The numeric comprobante type is mapped through TiposComprobante to its schema string.
        cfd.setTipoComprobante(com.obvivia.facturable.empresa.enums.TiposComprobante.fromInt(registro.getDetalleRegistroVO().getIdTipoComprobante()).getEsquemaString());
        // Each date is optional, and a null date leaves the matching field unset. The expedition
        // date fills both fecha and fechaExpedicion.
        if (registro.getDetalleRegistroVO().getFechaTimbrado() != null)
            cfd.setFechaCertificacion(DateUtils.READABLE_FORMATTER.format(registro.getDetalleRegistroVO().getFechaTimbrado()));
        if (registro.getDetalleRegistroVO().getFechaInicioVigenciaCertificado() != null)
            cfd.setFechaInicialCertificado(DateUtils.READABLE_FORMATTER.format(registro.getDetalleRegistroVO().getFechaInicioVigenciaCertificado()));
        if (registro.getDetalleRegistroVO().getFechaFinVigenciaCertificado() != null)
            cfd.setFechaFinalCertificado(DateUtils.READABLE_FORMATTER.format(registro.getDetalleRegistroVO().getFechaFinVigenciaCertificado()));
        if (registro.getDetalleRegistroVO().getFechaExpedicionComprobante() != null) {
            cfd.setFecha(DateUtils.READABLE_FORMATTER.format(registro.getDetalleRegistroVO().getFechaExpedicionComprobante()));
            cfd.setFechaExpedicion(DateUtils.READABLE_FORMATTER.format(registro.getDetalleRegistroVO().getFechaExpedicionComprobante()));
        }
        cfd.setEsquema(5);

        // Wrapping in a new ArrayList means the report's list is a separate list from the
        // registro's, though its elements are shared.
        cfd.setValidaciones(new ArrayList<>(registro.getResultadoValidacionVO().getValidaciones()));
        cfd.setConceptos(new ArrayList<>());
        // Concepts come as comma-separated "clave-valor" items. For example, "01-Servicio,02-"
        // gives (01, Servicio) and (02, empty), because limit -1 keeps trailing empty parts. Only
        // parts 0 and 1 are read, so each item needs a hyphen, and any text after a second hyphen
        // is dropped.
        if (registro.getDetalleRegistroVO().getConceptos() != null && registro.getDetalleRegistroVO().getConceptos().length() > 0) {
            String[] tuplas = registro.getDetalleRegistroVO().getConceptos().split(",");
            for (String string : tuplas) {
                Tupla tupla = new Tupla();
                tupla.setClave(string.split("-", -1)[0]);
                tupla.setValor(string.split("-", -1)[1]);
                cfd.getConceptos().add(tupla);
            }
        }
        GeneraPDFDetalle bl = new GeneraPDFDetalle();
        return bl.generaPDFDetalle(cfd, session);
    }

    /**
     * Downloads from SAT using the configured FIEL certificate, then imports the downloaded files
     * as supplier cfds with origin SAT and a partial import.
     */
    @Deprecated
    public ResultadoWS descargaFacturasSAT(SolicitudSolicita solicitud, int sucursalId, String usuario, DBSessionTO session) {
        ProcesoDescarga runner;
        try {
            // Without a configured FIEL certificate, the constructor throws CertificadoException,
            // which is turned into a fixed failure message.
            runner = new ProcesoDescarga(new StorageRequest(session, Repository.TRASH), session);
        } catch (CertificadoException e) {
            return new ResultadoWS(0, 0, "El certificado de FIEL no esta configurado");
        }

        ResultadoWS rw = runner.procesaDescargaCompleta(solicitud);

        // Stops and returns the download result when the download failed or produced no file list.
        if (!rw.isSuccess() || rw.getTransportObject() == null) return rw;

        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdUsuario(session.getIdUsuario());
        request.setUser(usuario);
        request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        request.setIdSucursal(sucursalId);
        request.setTipoOrigen(TipoOrigenDocumento.SAT);
        request.setTipoCFD(TipoCFD.PROVEEDOR);
        request.setImportacionCompleta(false);
        request.setFiles(new ArrayList<>());
        // The file list is taken directly from the download result's transport object.
        request.setFiles((List<StorageRequest>) rw.getTransportObject());
        com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService();
        bl.preparaImportacion(request, (req) -> {
            try {
                if (req.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(req);
                } else {
                    return LectorCfdi.getInstance().carga(req);
                }
            } catch (LectorException e) {
                logger.error(e.getMessage(), e);
            }
            return null;
        }, session);
        // Success is reported once preparaImportacion returns, whatever happened to individual
        // files, because the loader only logs reader failures.
        return new ResultadoWS(1, 0, "Archivos descargados");
    }

    /**
     * Imports zips already present in the TRASH repository, looked up by name. A null or empty
     * list returns result 1 with a message and does no work.
     */
    public ResultadoWS importaFacturasSAT(List<String> zips, int sucursalId, String usuario, DBSessionTO session) {
        if (zips == null || zips.size() == 0) return new ResultadoWS(1, 0, "Sin archivos a importar");

        RequestImportacion request = new RequestImportacion();
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdUsuario(session.getIdUsuario());
        request.setUser(usuario);
        request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        request.setIdSucursal(sucursalId);
        request.setTipoOrigen(TipoOrigenDocumento.SAT);
        request.setTipoCFD(TipoCFD.PROVEEDOR);
        request.setImportacionCompleta(false);
        request.setFiles(zips.stream().map(x -> new StorageRequest(session).setRepository(Repository.TRASH).setFileName(x)).collect(Collectors.toList()));
        com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService();
        bl.preparaImportacion(request, (req) -> {
            try {
                if (req.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(req);
                } else {
                    return LectorCfdi.getInstance().carga(req);
                }
            } catch (LectorException e) {
                logger.error(e.getMessage(), e);
            }
            return null;
        }, session);
        // As in descargaFacturasSAT, success is reported after processing regardless of per-file
        // reader failures.
        return new ResultadoWS(1, 0, "Archivos descargados");
    }

    /**
     * Resumes an earlier SAT request by its id. The certificate check and its failure message
     * match descargaFacturasSAT.
     */
    public ResultadoWS reintentaDescargaSAT(String solicitud, DBSessionTO session) {
        ProcesoReintentar runner;
        try {
            runner = new ProcesoReintentar(new StorageRequest(session, Repository.TRASH), session);
        } catch (CertificadoException ce) {
            return new ResultadoWS(0, 0, "El certificado de FIEL no esta configurado");
        }

        return runner.terminarDescarga(solicitud);
    }

    /**
     * Lists the SAT requests stored for the requesting RFC.
     */
    public List<SolicitudEnviada> getSolicitudes(String rfcSolicitante, DBSessionTO session) {
        DescargaBlImp bl = new DescargaBlImp();
        return bl.getSolicitudes(rfcSolicitante, session);
    }

    /**
     * Id-based overload of saveCfdClientePagos, unlike aplicarPagosComprobanteLector, which first
     * loads the import TO.
     */
    public ResultadoWS procesaPagosComprobante(int idRegistro, int idCfd, DBSessionTO session) {

        ClientePagoSaver bl = new ClientePagoSaver();
        return bl.saveCfdClientePagos(idRegistro, idCfd, session);
    }

    public List<ValidacionTO> getTiposValidaciones(DBSessionTO session) {
        ValidacionBLImp bl = new ValidacionBLImp();
        ValidacionTO find = new ValidacionTO();
        find.setDescripcion("");
        find.setNombre("");
        find.setIdValidacion(0);
        return bl.getByEntity(find, session);
    }

    /**
     * Generates the PDF from the cfd id plus the RFC and the stored XML name.
     */
    public ResultadoWS generaPdfProveedor(CfdProveedorResultadoVO vo, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        return bl.generaPDFFromNombreXML(vo.getIdCfd(), vo.getRfc(), vo.getNombre(), session);
    }

    /**
     * Collects the XML, and the PDF when its name is not empty, for each invoice from FILES under
     * "proveedores/<directorio>". It then zips them into TMP as
     * facturas_proveedores_<yyyyMMdd>.zip. On success the message carries the zip file name.
     */
    public ResultadoWS zipFacturas(List<CfdProveedorResultadoVO> facturas, DBSessionTO session) {
        List<StorageRequest> files = new ArrayList<>();
        for (CfdProveedorResultadoVO vo : facturas) {
            String subFolder = "proveedores/" + vo.getDirectorio();
            // Three checks per invoice: the directory must stay inside "proveedores", and the XML
            // and PDF names must stay inside that invoice's folder. A single failing invoice
            // rejects the whole request before anything is zipped.
            if (!rutaDentroDe("proveedores", vo.getDirectorio())
                    || !rutaDentroDe(subFolder, vo.getNombre())
                    || !rutaDentroDe(subFolder, vo.getPdf())) {
                return new ResultadoWS(0, 0, "Ruta de archivo no valida");
            }
            StorageRequest srX = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores/" + vo.getDirectorio()).setFileName(vo.getNombre());
            files.add(srX);
            if (vo.getPdf() != null && vo.getPdf().length() > 0) {
                StorageRequest srP = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores/" + vo.getDirectorio()).setFileName(vo.getPdf());
                files.add(srP);
            }
        }
        ZipRequest request = new ZipRequest();
        StorageRequest srZ = new StorageRequest(session, Repository.TMP).setFileName(String.format("facturas_proveedores_%s.zip", FORMATO_FECHA.format(LocalDate.now())));

        request.setFileNames(files).setZipName(srZ);
        try {
            // A StorageException from zipping becomes a failure result with its message.
            StorageHelper.zip(request);
            return new ResultadoWS(1, 0, srZ.getFileName());
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }
    }

    public CfdProveedorTO getCfdProveedorById(Integer id, DBSessionTO session) {
        CfdProveedorBLImp bl = new CfdProveedorBLImp();
        return bl.getById(id, session);
    }

    /**
     * Decides whether parte, resolved against base, stays inside base after "." and ".." are
     * normalized away. For example, base "proveedores/abc" with parte "../x.xml" normalizes to
     * "proveedores/x.xml", which is outside, so the result is false.
     */
    private static boolean rutaDentroDe(String base, String parte) {
        // A null part counts as inside, since no path is built from it.
        if (parte == null) return true;
        try {
            Path raiz = Paths.get(base).normalize();
            // Path.startsWith compares whole name elements, not characters, so "proveedores/abcd"
            // is not treated as inside "proveedores/abc".
            return Paths.get(base, parte).normalize().startsWith(raiz);
        } catch (InvalidPathException e) {
            return false;
        }
    }
}

/*
 * Exposes the ILectorService operations by handing each call to one LectorService object that this
 * class creates itself. Every method passes its arguments straight through and adds the database
 * session read from SessionHelper at the moment of the call. Operations that create, import,
 * finalize or delete records for a user also pass the current user from SessionHelper. The class
 * keeps no state of its own besides the delegate, so callers need no particular call order. The
 * session is looked up again on every call rather than stored, so a change of session is picked up
 * on the next call.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.fservices.LectorService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.domain.lector.ImportacionNotaCredito;
import com.obvivia.facturable.fservices.domain.tesoreria.CobranzaProveedorVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FacturaProveedorDetailVO;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

public class LocalLectorService implements ILectorService {

    /**
     * The single delegate that receives every call; it is final and is set only in the
     * constructor.
     */
    private final LectorService service;

    /**
     * Builds the delegate directly with its no-argument constructor, so each LocalLectorService
     * instance has its own LectorService.
     */
    public LocalLectorService() {
        service = new LectorService();
    }

    @Override
    public void registraArchivosValidador(String archivo, Integer sucursalId, boolean importacionCompleta) {
        // Besides the file and branch, the user from SessionHelper is passed so the delegate
        // receives who registered the files.
        service.registraArchivosValidador(archivo, sucursalId, importacionCompleta, SessionHelper.getUsuario(),
                SessionHelper.getDbSession());
    }

    @Override
    public void registraArchivosLector(String archivo, Integer sucursalId, TipoCFD tipo) {
        // Same pattern as the validator registration, with the CFD type in place of the
        // full-import flag.
        service.registraArchivosLector(archivo, sucursalId, tipo, SessionHelper.getUsuario(),
                SessionHelper.getDbSession());
    }

    @Override
    public void registraArchivoXmlFacturaProveedorManual(String archivo, int idRegistro, int sucursalId) {
        // Unlike the other registration methods, this one passes no user, only the database
        // session; its ids are primitive ints, so null cannot be passed.
        service.registraArchivoXmlFacturaProveedorManual(archivo, idRegistro, sucursalId, SessionHelper
                .getDbSession());
    }

    @Override
    public List<ResultadoRegistroVO> searchRegistrosValidador(FiltrosRegistroVO filtro) {
        return service.searchRegistrosValidador(filtro, SessionHelper.getDbSession());
    }

    @Override
    public boolean validarCentrosCostoProveedor(String rfcEmisor) {
        return service.validarCentrosCostoProveedor(rfcEmisor, SessionHelper.getDbSession());
    }

    @Override
    public List<CfdImportacionResultadoVO> searchRegistrosLector(FiltroImportacionVO filtro) {
        return service.searchRegistrosLector(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<CfdProveedorResultadoVO> searchCfdProveedor(CfdProveedorFiltroVO filtro) {
        return service.searchCfdProveedor(filtro, SessionHelper.getDbSession());
    }

    /**
     * Manual-entry variant of the supplier CFD search; it delegates with the same filter type as
     * searchCfdProveedor.
     */
    public List<CfdProveedorResultadoVO> searchCfdProveedorManual(CfdProveedorFiltroVO filtro) {
        return service.searchCfdProveedorManual(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<CfdProveedorResultadoVO> getCfdProveedorNotaCredito(CfdProveedorFiltroVO filtro) {
        return service.getCfdProveedorNotaCredito(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteRegistro(Integer idRegistro) {
        return service.deleteRegistro(idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteRegistros(RegistrosDeleteWO registrosDeleteWO) {
        return service.deleteRegistros(registrosDeleteWO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteComprobanteProveedor(Integer idCfd) {
        // The user is passed along with the id, unlike deleteRegistro and deleteRegistros, which
        // pass only the session.
        return service.deleteComprobanteProveedor(idCfd, SessionHelper.getUsuario(), SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteComprobanteLector(Integer idRegistro, boolean depurarPagos, Integer idCfd) {
        // The delegate takes idCfd before depurarPagos, so the last two arguments are swapped
        // here. Because one is Integer and the other boolean, passing them in the interface order
        // would not compile.
        return service.deleteComprobanteLector(idRegistro, idCfd, depurarPagos, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS finalizarComprobanteLector(Integer idRegistro, Integer idCfd) {
        // Passes the current user as well as both ids, like the other finalize and import
        // operations.
        return service.finalizarComprobanteLector(idRegistro, idCfd, SessionHelper.getUsuario(), SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS aplicarCompensacionesNCLector(Integer idRegistro) {
        return service.aplicarCompensacionesNCLector(idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS aplicarPagosComprobanteLector(Integer idRegistro) {
        return service.aplicarPagosComprobanteLector(idRegistro, SessionHelper.getDbSession());
    }

    public CfdImportacionTO getCfdImportacionTO(Integer idRegistro) {
        // Returns the import transfer object for one record id, with no @Override, so it is
        // reachable only through this class type.
        return service.getCfdImportacionTO(idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS updateVencimiento(int idCfd, LocalDate vencimiento) {
        // idCfd is a primitive int, so a null id cannot reach the delegate through this method.
        return service.updateVencimiento(idCfd, vencimiento, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS updateFacturaManualProveedorRechazado(int idRegistro) {
        return service.updateFacturaManualProveedorRechazado(idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS updateFacturaManualProveedorAceptado(int idRegistro) {
        return service.updateFacturaManualProveedorAceptado(idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS insertCompensacionesNotaCredito(Integer idCfdProveedor,
            List<CobranzaProveedorVO> compensaciones) {
        // The compensation list is passed as given, without a copy, so later changes the caller
        // makes to it are visible to the delegate.
        return service.insertCompensacionesNotaCredito(idCfdProveedor, compensaciones, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS guardaCfdProveedorManual(CfdProveedorTO vo, ImportacionAvanzada importacionVO) {
        // Passes both the manually entered supplier CFD and the advanced-import data in a single
        // call.
        return service.guardaCfdProveedorManual(vo, importacionVO, SessionHelper.getDbSession());
    }

    public ResultadoWS generaExcelRegistrosLector(FiltroImportacionVO filtro) {
        // Excel export for lector records, the counterpart of generaExcelRegistrosValidador but
        // using FiltroImportacionVO.
        return service.generaExcelRegistrosLector(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaExcelRegistrosValidador(FiltrosRegistroVO filtro) {
        return service.generaExcelRegistrosValidador(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoRegistroVO getDetalleRegistro(Integer idRegistro) {
        return service.getDetalleRegistro(idRegistro, SessionHelper.getDbSession());
    }

    public ResultadoRegistroVO getDetalleValidaciones(ResultadoRegistroVO entidad) {
        // Takes an already-loaded record and returns a ResultadoRegistroVO from the delegate with
        // its validation detail.
        return service.getDetalleValidaciones(entidad, SessionHelper.getDbSession());
    }

    @Override
    public FacturaProveedorDetailVO getFacturaManualDetailInfo(CfdProveedorResultadoVO registro) {
        return service.getFacturaManualDetailInfo(registro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoRegistroVO revalidaRegistro(ResultadoRegistroVO registro, TipoOrigenDocumento tipoUsuario) {
        return service.revalidaRegistro(registro, tipoUsuario, SessionHelper.getDbSession());
    }

    public ResultadoWS generaPdfRegistro(Integer idRegistro, String ruta) {
        // The output path ruta is passed unchanged to the delegate together with the record id.
        return service.generaPdfRegistro(idRegistro, ruta, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS notificacionRegistro(String email, Integer idRegistro) {
        return service.notificacionRegistro(email, idRegistro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS importacionSimpleRegistro(List<ResultadoRegistroVO> registros, TipoOrigenDocumento tipoUsuario) {
        // The user comes from SessionHelper here, not from the records themselves.
        return service.importacionSimpleRegistro(registros, tipoUsuario, SessionHelper.getUsuario(),
                SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS importacionAvanzadaRegistro(ImportacionAvanzada importacionAvanzada) {
        // The interface method name differs from the delegate's: it is forwarded to
        // importacionAvanzada.
        return service.importacionAvanzada(importacionAvanzada, SessionHelper.getDbSession());
    }

    @Override
    public ImportacionAvanzada preparaImportacionAvanzada(int idRegistro, String rfcEmisor) {
        return service.preparaImportacionAvanzada(idRegistro, rfcEmisor, SessionHelper.getDbSession());
    }

    public ResultadoWS importacionNotaCredito(ImportacionNotaCredito importacionNotaCredito) {
        // Unpacks the wrapper into separate arguments. The user comes from the wrapper, not from
        // SessionHelper as elsewhere, and a null wrapper throws NullPointerException at
        // getRegistro.
        return service.importacionNotaCredito(importacionNotaCredito.getRegistro(), importacionNotaCredito.getUsuario(),
                importacionNotaCredito.getCompensaciones(), importacionNotaCredito.getTipoOrigenDocumento(),
                SessionHelper.getDbSession());
    }

    public ResultadoWS importacionSimpleRegistroLector(List<ResultadoRegistroVO> registros,
            TipoOrigenDocumento tipoUsuario) {
        // Lector variant of importacionSimpleRegistro, with the same arguments, including the user
        // from SessionHelper.
        return service.importacionSimpleRegistroLector(registros, tipoUsuario, SessionHelper.getUsuario(),
                SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS imprimirRegistroValidaciones(ResultadoRegistroVO registro) {
        return service.imprimirRegistroValidaciones(registro, SessionHelper.getDbSession());
    }

    public ResultadoWS reintentaDescargaSAT(String solicitud) {
        // Takes the solicitud as a plain string and forwards it with only the session.
        return service.reintentaDescargaSAT(solicitud, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS importaFacturasSAT(List<String> zips, int sucursalId) {
        // The list of zip entries and the branch id are forwarded with the current user and the
        // session.
        return service.importaFacturasSAT(zips, sucursalId, SessionHelper.getUsuario(),
                SessionHelper.getDbSession());
    }

    @Override
    public List<SolicitudEnviada> getSolicitudes(String rfc) {
        // Returns the delegate's list of sent requests for the given RFC.
        return service.getSolicitudes(rfc, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS procesaPagosComprobante(int idRegistro, int idCfd) {
        // Both ids are primitive ints and are passed in the same order the delegate takes them.
        return service.procesaPagosComprobante(idRegistro, idCfd, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoCfdClienteVO> getComprobantesRelacionadosNomina(Integer idProcesoExterno) {
        return service.getComprobantesRelacionadosNomina(idProcesoExterno, SessionHelper.getDbSession());
    }

    @Override
    public List<ValidacionTO> getTiposValidaciones() {
        // The only method here with no arguments of its own; just the session is supplied.
        return service.getTiposValidaciones(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaPdfProveedor(CfdProveedorResultadoVO vo) {
        return service.generaPdfProveedor(vo, SessionHelper.getDbSession());
    }

    public CfdProveedorTO getCfdProveedorById(Integer id) {
        // Looks up a supplier CFD by its Integer id, passing the id through to the delegate
        // unchecked.
        return service.getCfdProveedorById(id, SessionHelper.getDbSession());
    }
}

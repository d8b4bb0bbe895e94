/*
 * Gives callers of ICatalogosService direct access to an in-process CatalogosService for catalogs,
 * company and branch settings, users, roles, policies, folio series, print and email formats,
 * audits, and reports. Nearly every method is a one-line pass-through that forwards its arguments
 * unchanged. Most also append the database session that SessionHelper.getDbSession() returns at
 * the moment of the call. A smaller group forwards without any session, so the active session
 * never reaches those calls. The only cached data is the currency list that getMonedas keeps in
 * the session.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroAuditoriaVO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.empresa.vo.FiltroPoliticaVO;
import com.obvivia.facturable.empresa.vo.Politica;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.CatalogosService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;
import com.obvivia.facturable.fservices.domain.empresa.SucursalSave;
import com.obvivia.facturable.fservices.domain.empresa.UsuarioSave;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The session is fetched on every call instead of being held in a field. If the session in
 * SessionHelper changes, the next call on the same instance already uses the new one.
 */
public class LocalCatalogosService implements ICatalogosService {

    /**
     * One delegate per adapter, created when this object is constructed and never replaced. Every
     * method below routes through it, so whatever state CatalogosService keeps lives as long as
     * this instance.
     */
    private final CatalogosService service = new CatalogosService();

    /**
     * Tries the session first: a non-null value from SessionHelper.getMonedas() is returned
     * without touching the delegate, and an empty list also counts as a hit. Only a null triggers
     * a query through the delegate. The query result is stored under the key "monedas" and
     * returned even when it is null, so a null lookup on a later call queries again.
     */
    @Override
    public List<MonedaTO> getMonedas() {
        List<MonedaTO> mon = SessionHelper.getMonedas();
        if (mon != null) {
            return mon;
        }
        mon = service.getMonedas(SessionHelper.getDbSession());
        // The save comes before the return so the list is already in the session for the next
        // caller. No other method here writes or clears this key, and saveMoneda, deleteMoneda and
        // getMonedasAdmin do not touch it.
        SessionHelper.save("monedas", mon);
        return mon;
    }

    /**
     * Unlike getMonedas, the bank list is not cached here. Each call goes to the delegate with the
     * current session.
     */
    @Override
    public List<BancoTO> getBancos() {
        return service.getBancos(SessionHelper.getDbSession());
    }

    public BancoTO getBancoById(int bancoId) {
        return service.getBancoById(bancoId, SessionHelper.getDbSession());
    }

    /**
     * The default currency comes straight from the delegate, not from the list that getMonedas
     * stores. The two results are obtained independently of each other.
     */
    @Override
    public MonedaTO getMonedaDefault() {
        return service.getMonedaDefault(SessionHelper.getDbSession());
    }

    public MonedaTO getMonedaById(int monedaId) {
        return service.getMonedaById(monedaId, SessionHelper.getDbSession());
    }

    /**
     * This fixed lookup and getCredito below take no key from the caller. Which payment method
     * each returns is decided by the delegate from the session alone.
     */
    @Override
    public MetodoDePagoTO getEfectivo() {
        return service.getEfectivo(SessionHelper.getDbSession());
    }

    @Override
    public MetodoDePagoTO getCredito() {
        return service.getCredito(SessionHelper.getDbSession());
    }

    @Override
    public List<MetodoDePagoTO> getMetodosPago() {
        return service.getMetodosPago(SessionHelper.getDbSession());
    }

    @Override
    public List<FormaDePagoTO> getFormasPago() {
        return service.getFormasPago(SessionHelper.getDbSession());
    }

    /**
     * The name is forwarded with no trimming or null check here. Matching rules such as case
     * sensitivity belong to the delegate; getMetodoById below is the numeric alternative.
     */
    public MetodoDePagoTO getMetodo(String nombre) {
        return service.getMetodo(nombre, SessionHelper.getDbSession());
    }

    public MetodoDePagoTO getMetodoById(int id) {
        return service.getMetodoById(id, SessionHelper.getDbSession());
    }

    /**
     * The admin variant is called with no session, so the active session has no part in its
     * result. getPaises below passes one.
     */
    @Override
    public List<PaisTO> getPaisesAdmin() {
        return service.getPaisesAdmin();
    }

    @Override
    public List<PaisTO> getPaises() {
        return service.getPaises(SessionHelper.getDbSession());
    }

    @Override
    public PaisTO getPaisById(int id) {
        return service.getPaisById(id, SessionHelper.getDbSession());

    }

    @Override
    public EstadoTO getEstadoById(int id) {
        return service.getEstadoById(id, SessionHelper.getDbSession());
    }

    /**
     * Takes the country as a string and no session, while getEstados below takes a numeric country
     * id plus the session. The two keys are not interchangeable.
     */
    @Override
    public List<EstadoTO> getEstadosAdmin(String pais) {
        return service.getEstadosAdmin(pais);
    }

    @Override
    public List<EstadoTO> getEstados(int paisId) {
        return service.getEstados(paisId, SessionHelper.getDbSession());
    }

    /**
     * The two ids are forwarded in the order country then state. Both are int, so swapping them
     * still compiles and silently sends the wrong pair.
     */
    @Override
    public List<MunicipioTO> getMunicipios(int paisId, int estadoId) {
        return service.getMunicipios(paisId, estadoId, SessionHelper.getDbSession());
    }

    @Override
    public MunicipioTO getMunicipioById(int id) {
        return service.getMunicipioById(id, SessionHelper.getDbSession());
    }

    @Override
    public List<PoliticaTO> getPoliticasActivas() {
        return service.getPoliticasActivas(SessionHelper.getDbSession());
    }

    /**
     * The postal code travels as text, so leading zeros are preserved. This lookup passes the
     * session, whereas getColonias takes the same kind of code without one.
     */
    @Override
    public MunicipioTO searchMunicipioByCodigoPostal(String codigo) {
        return service.searchMunicipioByCodigoPostal(codigo, SessionHelper.getDbSession());
    }

    /**
     * No session is passed. The postal code string alone reaches the delegate.
     */
    @Override
    public List<ColoniaTO> getColonias(String codigoPostal) {
        return service.getColonias(codigoPostal);
    }

    /**
     * Receives the whole EstadoTO rather than an id and passes no session. Which fields of the
     * state object matter is up to the delegate.
     */
    @Override
    public List<LocalidadTO> getLocalidades(EstadoTO estado) {
        return service.getLocalidades(estado);
    }

    /**
     * This overload omits a branch, so only the type, the ddefault string and the session reach
     * the delegate. The overload below adds an explicit branch id in second position.
     */
    public String generaFolio(TipoFolio tipo, String ddefault) {
        return service.generaFolio(tipo, ddefault, SessionHelper.getDbSession());
    }

    public String generaFolio(TipoFolio tipo, int idSucursal, String ddefault) {
        return service.generaFolio(tipo, idSucursal, ddefault, SessionHelper.getDbSession());
    }

    @Override
    public List<ConfiguracionTO> getConfiguraciones(int moduloId) {
        return service.getConfiguraciones(moduloId, SessionHelper.getDbSession());
    }

    /**
     * Writes report their outcome through the ResultadoWS the delegate returns. Nothing in this
     * adapter inspects it or throws on failure, so callers must check it themselves. The same
     * holds for every save, delete, insert and update method below.
     */
    @Override
    public ResultadoWS saveConfiguracion(ConfiguracionTO configuracion) {
        return service.saveConfiguracion(configuracion, SessionHelper.getDbSession());
    }

    @Override
    public List<CuentaPagoTO> getCuentasBanco() {
        return service.getCuentasBanco(SessionHelper.getDbSession());
    }

    @Override
    public List<CuentaPagoTO> getCuentasCajaChica() {
        return service.getCuentasCajaChica(SessionHelper.getDbSession());
    }

    @Override
    public List<CuentaPagoVO> getCuentasTesoreria() {
        return service.getCuentasTesoreria(SessionHelper.getDbSession());
    }

    /**
     * The branch id is boxed and forwarded as is. A null is not rejected here and reaches the
     * delegate unchanged; the same applies to getCentrosCostoSucursal below.
     */
    @Override
    public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(Integer idSucursal) {
        return service.getUnidadesNegocioSucursal(idSucursal, SessionHelper.getDbSession());
    }

    @Override
    public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal) {
        return service.getCentrosCostoSucursal(idSucursal, SessionHelper.getDbSession());
    }

    /**
     * Pairs with savelogotipoEmpresa below, which writes the same EmpresaParametrosTO type back
     * through the delegate. getLogo near the end is a separate read that returns a StorageRequest
     * instead.
     */
    @Override
    public EmpresaParametrosTO getlogotipoEmpresa() {
        return service.getlogotipoEmpresa(SessionHelper.getDbSession());
    }

    public ResultadoWS savelogotipoEmpresa(EmpresaParametrosTO empresaParametro) {
        return service.savelogotipoEmpresa(empresaParametro, SessionHelper.getDbSession());
    }

    /**
     * The whole regime list goes to the delegate in one call, with a single ResultadoWS for the
     * batch.
     */
    public ResultadoWS actualizarComplementos(List<RegimenFiscalTO> regimenes) {
        return service.actualizarComplementos(regimenes, SessionHelper.getDbSession());
    }

    /**
     * Arguments keep the order branch then currency. Both are int, so transposing them compiles
     * without complaint.
     */
    @Override
    public CuentaPagoTO getCuentaBancoDefault(int sucursalId, int idMoneda) {
        return service.getCuentaBancoDefault(sucursalId, idMoneda, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveCertificado(CertificadoTO to) {
        return service.saveCertificado(to, SessionHelper.getDbSession());
    }

    @Override
    public List<CertificadoTO> getCertificadosConVigencia() {
        return service.getCertificadosConVigencia(SessionHelper.getDbSession());
    }

    /**
     * getEmpresaConfiguracion and getEmpresaEdicion read through two separate delegate methods
     * with different return types. Saving goes through saveEmpresaConfiguracion with an
     * EmpresaSave.
     */
    @Override
    public EmpresaTO getEmpresaConfiguracion() {
        return service.getEmpresaConfiguracion(SessionHelper.getDbSession());
    }

    public EmpresaEdicionVO getEmpresaEdicion() {
        return service.getEmpresaEdicion(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveEmpresaConfiguracion(EmpresaSave entidad) {
        return service.saveEmpresaConfiguracion(entidad, SessionHelper.getDbSession());
    }

    /**
     * solo guarda configuraciones
     */
    public ResultadoWS saveEmpresaConfiguracionesOnly(EmpresaSave empresa) {
        // Receives the same EmpresaSave type as saveEmpresaConfiguracion but calls a separate
        // delegate method. Which parts of the object are written is decided there, not here.
        return service.saveEmpresaConfiguracionesOnly(empresa, SessionHelper.getDbSession());
    }

    /**
     * No session is passed. The filter string is the only input that narrows the result.
     */
    public List<EmpresaTO> getEmpresasSuperUsuario(String filtro) {
        return service.getEmpresasSuperUsuario(filtro);
    }

    @Override
    public List<RegimenFiscalTO> getRegimenes() {
        return service.getRegimenes(SessionHelper.getDbSession());
    }

    /**
     * The boolean is forwarded unchanged. Both values go to the delegate, and nothing is defaulted
     * here.
     */
    @Override
    public List<RegimenFiscalTO> getRegimenesByTipoPersona(boolean isFisica) {
        return service.getRegimenesByTipoPersona(isFisica, SessionHelper.getDbSession());
    }

    @Override
    public List<ContactoTO> getContactosEmpresa() {
        return service.getContactosEmpresa(SessionHelper.getDbSession());
    }

    /**
     * The contact type and the owning entity id are forwarded together. The same entityId may
     * match different records under different TipoContacto values.
     */
    @Override
    public List<ContactoTO> getContactosByTipo(TipoContacto tipoContacto, int entidadId) {
        return service.getContactosByTipo(tipoContacto, entidadId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveContacto(ContactoTO contactoTO) {
        return service.saveContacto(contactoTO, SessionHelper.getDbSession());
    }

    public List<ComplementoVO> getComplementos() {
        return service.getComplementos(SessionHelper.getDbSession());
    }

    public List<ComplementoVO> getComplementosEmpresa() {
        return service.getComplementosEmpresa(SessionHelper.getDbSession());
    }

    /**
     * The SucursalTO argument acts as a search filter rather than a record to save.
     * saveSucursalEmpresa and deleteSucursalEmpresa both take a SucursalSave instead.
     */
    @Override
    public List<SucursalTO> searchSucursales(SucursalTO entidad) {
        return service.searchSucursales(entidad, SessionHelper.getDbSession());
    }

    @Override
    public List<SucursalTO> getSucursalesEmpresa() {
        return service.getSucursalesEmpresa(SessionHelper.getDbSession());
    }

    /**
     * The allowed branches are resolved from the session alone. The overload below names the user
     * explicitly while still passing the session.
     */
    @Override
    public List<SucursalTO> getSucursalesPermitidas() {
        return service.getSucursalesPermitidas(SessionHelper.getDbSession());
    }

    @Override
    public List<SucursalTO> getSucursalesPermitidasPorUsurio(int usuarioId) {
        return service.getSucursalesPermitidasPorUsurio(usuarioId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveSucursalEmpresa(SucursalSave sucursal) {
        return service.saveSucursalEmpresa(sucursal, SessionHelper.getDbSession());
    }

    /**
     * Each level of the product and service key hierarchy below, from type through division, group
     * and class to code, takes a filter of its own VO type. None of these reads receives a
     * session. The save, delete and client-code methods that follow do pass one.
     */
    @Override
    public List<CSClaveProdServTipoVO> getTiposClaveProdServ() {
        return service.getTiposClaveProdServ();
    }

    @Override
    public List<CSClaveProdServDivisionVO> getDivisionesClaveProdServ(CSClaveProdServDivisionVO filtro) {
        return service.getDivisionesClaveProdServ(filtro);
    }

    @Override
    public List<CSClaveProdServGrupoVO> getGrupoClaveProdServ(CSClaveProdServGrupoVO filtro) {
        return service.getGrupoClaveProdServ(filtro);
    }

    @Override
    public List<CSClaveProdServClaseVO> getClaseClaveProdServ(CSClaveProdServClaseVO filtro) {
        return service.getClaseClaveProdServ(filtro);
    }

    @Override
    public List<CSClaveProdServVO> getCodigosClaveProdServ(CSClaveProdServVO filtro) {
        return service.getCodigosClaveProdServ(filtro);
    }

    @Override
    public ResultadoWS saveCodigosClaveProdServ(List<CSClaveProdServVO> codigos) {
        return service.saveCodigosClaveProdServ(codigos, SessionHelper.getDbSession());
    }

    /**
     * Two overloads. This one sends only the session, while the next adds a CSClaveProdServTO
     * filter alongside it.
     */
    @Override
    public List<CSClaveProdServVO> getCodigosClaveProdServCliente() {
        return service.getCodigosClaveProdServCliente(SessionHelper.getDbSession());
    }

    public List<CSClaveProdServVO> getCodigosClaveProdServCliente(CSClaveProdServTO csClaveProdServTO) {
        return service.getCodigosClaveProdServCliente(csClaveProdServTO, SessionHelper.getDbSession());
    }

    /**
     * The list is removed in a single delegate call with one shared result. It is the same element
     * type that saveCodigosClaveProdServ accepts.
     */
    @Override
    public ResultadoWS deleteCodigosClaveProdServ(List<CSClaveProdServVO> codigos) {
        return service.deleteCodigosClaveProdServ(codigos, SessionHelper.getDbSession());
    }

    /**
     * Obtiene el catalogo de unidades del Sat
     */
    @Override
    public List<UnidadTO> getUnidadesSAT() {
        // Unlike insertUnidades below, this read does not receive the session.
        return service.getUnidadesSAT();
    }

    /**
     * Ingresa las unidades a la base de datos
     */
    @Override
    public ResultadoWS insertUnidades(List<UnidadTO> unidades) {
        return service.insertUnidades(unidades, SessionHelper.getDbSession());
    }

    /**
     * saveSerie and getSerieById work with FolioVO, while deleteSerie and searchSeries work with
     * FolioTO. Callers must convert between the two when chaining these calls.
     */
    @Override
    public ResultadoWS saveSerie(FolioVO entidad) {
        return service.saveSerie(entidad, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteSerie(FolioTO folioTO) {
        return service.deleteSerie(folioTO, SessionHelper.getDbSession());

    }

    @Override
    public List<FolioTO> searchSeries(FiltroFolioTO filtro) {
        return service.searchSeries(filtro, SessionHelper.getDbSession());

    }

    @Override
    public FolioVO getSerieById(int folioId) {
        return service.getSerieById(folioId, SessionHelper.getDbSession());

    }

    /**
     * The whole policy list goes over in one call. The misspelled name must be kept as is because
     * it matches the delegate method it calls.
     */
    @Override
    public ResultadoWS insertMasivoPolitcas(List<Politica> politicas) {
        return service.insertMasivoPolitcas(politicas, SessionHelper.getDbSession());
    }

    /**
     * Delete, enable and disable each identify the policy only by its int id and pass the session.
     * None of them checks here whether the id exists.
     */
    @Override
    public ResultadoWS borrarPolitica(int politicaId) {
        return service.borrarPolitica(politicaId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS habilitarPolitica(int politicaId) {
        return service.habilitarPolitica(politicaId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deshabilitarPolitica(int politicaId) {
        return service.deshabilitarPolitica(politicaId, SessionHelper.getDbSession());
    }

    @Override
    public List<PoliticaTO> searchPoliticas(FiltroPoliticaVO filtro) {
        return service.searchPoliticas(filtro, SessionHelper.getDbSession());
    }

    /**
     * Returns the group assignments of one policy by its id. The result is the
     * PoliticaGrupoAsignacionTO list, not the policies themselves.
     */
    @Override
    public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica(int politicaId) {
        return service.getRelacionsByPolitica(politicaId, SessionHelper.getDbSession());
    }

    /**
     * This user read passes no session. The same is true of insertaUsuarioSimple, actualizaNombre,
     * actualizaPassword, actualizaClaveCorta, searchUsuarios, mandarEmailUsuario,
     * resetPasswordByIdUsuario, actualizarPermisosUsuario and the module queries. By contrast,
     * getUsuariosActivos, getUsuariosTodos, saveUsuario and deleteUsuario do pass the session.
     */
    @Override
    public UsuarioAdminTO getUsuarioById(int id) {
        return service.getUsuarioById(id);
    }

    @Override
    public List<CuentaPagoTO> getCuentasPagoByFiltro(CuentaPagoTO filtro) {
        return service.getCuentasPagoByFiltro(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<UsuarioAdminTO> getUsuariosActivos() {
        return service.getUsuariosActivos(SessionHelper.getDbSession());
    }

    /**
     * Returns the users as a map keyed by Integer, built by the delegate.
     */
    @Override
    public Map<Integer, UsuarioAdminTO> getUsuariosTodos() {
        return service.getUsuariosTodos(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS insertaUsuarioSimple(UsuarioAdminTO usuarioAdminTO) {
        return service.insertaUsuarioSimple(usuarioAdminTO);
    }

    /**
     * Splits the UsuarioSave into user, roles, branches and warehouses and passes them as four
     * separate arguments, followed by the session. A null argument throws NullPointerException
     * here, before the delegate is reached.
     */
    @Override
    public ResultadoWS saveUsuario(UsuarioSave usuario) {
        return service.saveUsuario(usuario.getUsuario(), usuario.getRoles(), usuario.getSucursales(), usuario.getAlmacenes(), SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS actualizaNombre(UsuarioAdminTO usuario) {
        return service.actualizaNombre(usuario);
    }

    @Override
    public ResultadoWS actualizaPassword(UsuarioAdminTO usuario) {
        return service.actualizaPassword(usuario);
    }

    @Override
    public ResultadoWS actualizaClaveCorta(UsuarioAdminTO usuarioAdminTO) {
        return service.actualizaClaveCorta(usuarioAdminTO);
    }

    /**
     * Removal is keyed by id and passes the session. Creating a user through insertaUsuarioSimple
     * does not pass one.
     */
    @Override
    public ResultadoWS deleteUsuario(int usuarioId) {
        return service.deleteUsuario(usuarioId, SessionHelper.getDbSession());
    }

    @Override
    public List<UsuarioAdminTO> searchUsuarios(UsuarioAdminTO filtro) {
        return service.searchUsuarios(filtro);
    }

    @Override
    public List<RolTO> getRoles() {
        return service.getRoles(SessionHelper.getDbSession());
    }

    @Override
    public List<RolTO> getRolesByUsuario(int usuarioId) {
        return service.getRolesByUsuario(usuarioId, SessionHelper.getDbSession());
    }

    public List<Rol> getRolesFull() {
        return service.getRolesFull(SessionHelper.getDbSession());
    }

    /**
     * Each Integer key maps to a Set of strings, so duplicates within one entry collapse. The map
     * is whatever the delegate builds.
     */
    public Map<Integer, Set<String>> getRolesUsuarios() {
        return service.getRolesUsuarios(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS insertWorkflowSchema(ApprovalSchema schema) {
        return service.insertWorkflowSchema(schema, SessionHelper.getDbSession());
    }

    /**
     * Schemas are deleted by a long id, while searchSchemas filters by an int type. The two values
     * are different kinds of key.
     */
    @Override
    public ResultadoWS deleteWorkflowSchema(long schema) {
        return service.deleteWorkflowSchema(schema, SessionHelper.getDbSession());
    }

    @Override
    public List<ApprovalSchema> searchSchemas(int tipo) {
        return service.searchSchemas(tipo, SessionHelper.getDbSession());
    }

    @Override
    public List<ZonaTO> getZonas() {
        return service.getZonas(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveZona(ZonaTO tipo) {
        return service.saveZona(tipo, SessionHelper.getDbSession());
    }

    @Override
    public List<GiroComercial> getGiros() {
        return service.getGiros(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveGiro(GiroComercial to) {
        return service.saveGiro(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveMarca(MarcaComercial to) {
        return service.saveMarca(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveGrupoVendedor(GrupoVendedor to) {
        return service.saveGrupoVendedor(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveTipoVendedor(TipoVendedorTO to) {
        return service.saveTipoVendedor(to, SessionHelper.getDbSession());
    }

    /**
     * Corporate accounts come back as ClienteBase, not ClienteTO, so only the base client fields
     * are typed here.
     */
    @Override
    public List<ClienteBase> getCorporativos() {
        return service.getCorporativos(SessionHelper.getDbSession());
    }

    /**
     * Print formats have four different lookups. getFormatoImpresion(int) and
     * getFormatoImpresionById(int) call different delegate methods despite taking the same
     * argument type. Likewise getFormatoImpresion(TipoFormatoImpresion) and
     * getFormatoImpresionByTipo both key on the type.
     */
    @Override
    public ResultadoWS saveFormatoImpresion(FormatoImpresion to) {
        return service.saveFormatoImpresion(to, SessionHelper.getDbSession());
    }

    @Override
    public List<FormatoImpresion> getFormatosImpresion() {
        return service.getFormatosImpresion(SessionHelper.getDbSession());
    }

    public FormatoImpresion getFormatoImpresion(int id) {
        return service.getFormatoImpresion(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteFormatoImpresion(int id) {
        return service.deleteFormatoImpresion(id, SessionHelper.getDbSession());
    }

    public FormatosEmailComprobanteTO getFormatoEmailById(int id) {
        return service.getFormatoEmailById(id, SessionHelper.getDbSession());
    }

    /**
     * Looks an email format up by enum. getFormatoEmailById above does the same by numeric id;
     * both return FormatosEmailComprobanteTO.
     */
    @Override
    public FormatosEmailComprobanteTO getFormatoEmailByTipo(FormatosEmail tipo) {
        return service.getFormatoEmailByTipo(tipo, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveFormatoEmail(FormatosEmailComprobanteTO to) {
        return service.saveFormatoEmail(to, SessionHelper.getDbSession());
    }

    /**
     * getReportes returns Reporte objects, while getCatalogoReportes and
     * getCatalogoReportesPersonalizados further down return ReporteTO. They come from separate
     * delegate calls.
     */
    @Override
    public List<Reporte> getReportes() {
        return service.getReportes(SessionHelper.getDbSession());
    }

    /**
     * Three audit reads exist: a general filter here, one keyed by document type and id, and one
     * keyed by a string identifier. The last two return ProcesoAuditoria instead of AuditoriaTO.
     */
    @Override
    public List<AuditoriaTO> getAuditorias(FiltroAuditoriaVO filtro) {
        return service.getAuditorias(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<Rol> searchRoles(String nombre) {
        return service.searchRoles(nombre, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveRol(Rol rol) {
        return service.saveRol(rol, SessionHelper.getDbSession());
    }

    /**
     * Deletion receives the whole Rol rather than an id. Which field identifies the role is up to
     * the delegate.
     */
    @Override
    public ResultadoWS deleteRol(Rol rol) {
        return service.deleteRol(rol, SessionHelper.getDbSession());
    }

    @Override
    public List<ProcesoAuditoria> getAuditoriaDocumento(TiposComprobante tipoDocumento, int documentoId) {
        return service.getAuditoriaDocumento(tipoDocumento, documentoId, SessionHelper.getDbSession());
    }

    @Override
    public List<ProcesoAuditoria> getAuditoriaPorIdentificador(String identificador) {
        return service.getAuditoriaPorIdentificador(identificador, SessionHelper.getDbSession());
    }

    /**
     * User settings come back as a map keyed by the ConfiguracionUsuario enum, so each enum
     * constant holds at most one string value.
     */
    @Override
    public Map<ConfiguracionUsuario, String> getConfiguracionesUsuario() {
        return service.getConfiguracionesUsuario(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveConfiguracionUsuario(ConfiguracionUsuarioTO to) {
        return service.saveConfiguracionUsuario(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteConfiguracionUsuario(ConfiguracionUsuarioTO to) {
        return service.deleteConfiguracionUsuario(to, SessionHelper.getDbSession());
    }

    /**
     * Deletion takes the same SucursalSave type used for saving a branch, not a bare id.
     */
    @Override
    public ResultadoWS deleteSucursalEmpresa(SucursalSave entidad) {
        return service.deleteSucursalEmpresa(entidad, SessionHelper.getDbSession());
    }

    /**
     * These currency admin methods bypass the "monedas" cache that getMonedas uses; they neither
     * read it nor refresh it.
     */
    public List<MonedaTO> getMonedasAdmin() {
        return service.getMonedasAdmin(SessionHelper.getDbSession());
    }

    public ResultadoWS saveMoneda(MonedaTO monedaTO) {
        return service.saveMoneda(monedaTO, SessionHelper.getDbSession());
    }

    public List<MonedaTO> searchMonedas(MonedaTO monedaTO) {
        return service.searchMonedas(monedaTO, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteMoneda(int id) {
        return service.deleteMoneda(id, SessionHelper.getDbSession());
    }

    public FormatoImpresion getFormatoImpresion(TipoFormatoImpresion tipoFormatoImpresion) {
        return service.getFormatoImpresion(tipoFormatoImpresion, SessionHelper.getDbSession());
    }

    /**
     * The five month-list variants here and getListaMesLargoPeriodosAjuste further down each call
     * their own delegate method with the session. The differences between the lists are defined
     * there.
     */
    public List<MesReporte> getListaMesCortoSimple() {
        return service.getListaMesCortoSimple(SessionHelper.getDbSession());
    }

    public List<MesReporte> getListaMesLargoSimple() {
        return service.getListaMesLargoSimple(SessionHelper.getDbSession());
    }

    public List<MesReporte> getListaMesCortoReporte() {
        return service.getListaMesCortoReporte(SessionHelper.getDbSession());
    }

    public List<MesReporte> getListaMesLargoReporte() {
        return service.getListaMesLargoReporte(SessionHelper.getDbSession());
    }

    public List<MesReporte> getListaMesLargoFull() {
        return service.getListaMesLargoFull(SessionHelper.getDbSession());
    }

    public List<CertificadoTO> searchCertificados(CertificadoTO certificadoTO) {
        return service.searchCertificados(certificadoTO, SessionHelper.getDbSession());
    }

    /**
     * The id is a boxed Integer, so a null is forwarded instead of failing here. deletePais,
     * deleteEstado and deleteMunicipio below follow the same pattern.
     */
    public ResultadoWS deleteCertificado(Integer id) {
        return service.deleteCertificado(id, SessionHelper.getDbSession());
    }

    public ResultadoWS generaCertificadosCancelacion(CertificadoTO certificadoTO) {
        return service.generaCertificadosCancelacion(certificadoTO, SessionHelper.getDbSession());
    }

    /**
     * Country, state and municipality each pair an overriding save that takes the transfer object
     * with a delete keyed by a boxed Integer id. Every one of them passes the session.
     */
    @Override
    public ResultadoWS savePais(PaisTO to) {
        return service.savePais(to, SessionHelper.getDbSession());
    }

    public ResultadoWS deletePais(Integer id) {
        return service.deletePais(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveEstado(EstadoTO to) {
        return service.saveEstado(to, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteEstado(Integer id) {
        return service.deleteEstado(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveMunicipio(MunicipioTO to) {
        return service.saveMunicipio(to, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteMunicipio(Integer id) {
        return service.deleteMunicipio(id, SessionHelper.getDbSession());
    }

    @Override
    public List<ClienteExportacionVO> getClientesExportacion(ClienteTO clienteTO) {
        return service.getClientesExportacion(clienteTO, SessionHelper.getDbSession());
    }

    @Override
    public List<CodigoPostalVO> getCodigosPostales(CodigoPostalVO filtro) {
        return service.getCodigosPostales(filtro, SessionHelper.getDbSession());
    }

    /**
     * The address list is forwarded as given with no session, so any filtering or deduplication of
     * the addresses happens in the delegate.
     */
    public ResultadoWS mandarEmailUsuario(Integer idUsuario, List<String> direcciones) {
        return service.mandarEmailUsuario(idUsuario, direcciones);
    }

    public ResultadoWS resetPasswordByIdUsuario(Integer idUsuario) {
        return service.resetPasswordByIdUsuario(idUsuario);
    }

    /**
     * The company id is passed explicitly rather than taken from the session; the two module
     * queries below do the same.
     */
    public ResultadoWS actualizarPermisosUsuario(Integer idEmpresa, UsuarioAdminTO usuario) {
        return service.actualizarPermisosUsuario(idEmpresa, usuario);
    }

    public List<ModuloTO> getModulosVigentesUsuario(int idEmpresa, int idUsuario) {
        return service.getModulosVigentesUsuario(idEmpresa, idUsuario);
    }

    public List<ModuloTO> getModulosVigentesEmpresa(int idEmpresa) {
        return service.getModulosVigentesEmpresa(idEmpresa);
    }

    public List<MesReporte> getListaMesLargoPeriodosAjuste() {
        return service.getListaMesLargoPeriodosAjuste(SessionHelper.getDbSession());
    }

    /**
     * getObjetoDeImpuestos and getExportaciones return generic Tupla lists and pass no session.
     */
    public List<Tupla> getObjetoDeImpuestos() {
        return service.getObjetoDeImpuestos();
    }

    @Override
    public List<UsoCfdTO> getUsosTodos() {
        return service.getUsosTodos(SessionHelper.getDbSession());
    }

    public List<Tupla> getExportaciones() {
        return service.getExportaciones();
    }

    public FormatoImpresion getFormatoImpresionById(int id) {
        return service.getFormatoImpresionById(id, SessionHelper.getDbSession());
    }

    public FormatoImpresion getFormatoImpresionByTipo(TipoFormatoImpresion tipo) {
        return service.getFormatoImpresionByTipo(tipo, SessionHelper.getDbSession());
    }

    /**
     * Annexes are keyed by parent id then parent type, both boxed Integers forwarded as is.
     * saveAnexo and deleteAnexo take the full AnexoGenericoTO.
     */
    @Override
    public List<AnexoGenericoTO> getAnexos(Integer idPadre, Integer tipoPadre) {
        return service.getAnexos(idPadre, tipoPadre, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveAnexo(AnexoGenericoTO anexoGenericoTO) {
        return service.saveAnexo(anexoGenericoTO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteAnexo(AnexoGenericoTO anexoGenericoTO) {
        return service.deleteAnexo(anexoGenericoTO, SessionHelper.getDbSession());
    }

    @Override
    public List<ReporteTO> getCatalogoReportes() {
        return service.getCatalogoReportes(SessionHelper.getDbSession());
    }

    public List<ReporteTO> getCatalogoReportesPersonalizados() {
        return service.getCatalogoReportesPersonalizados(SessionHelper.getDbSession());
    }

    @Override
    public List<ReporteRelacionTO> getReportesRelacionadosByTipoYPadre(TipoReporteRelacion tipo, int idPadre) {
        return service.getReportesRelacionadosByTipoYPadre(tipo, idPadre, SessionHelper.getDbSession());
    }

    /**
     * The relation list is saved under the pair of type and parent id, matching the key that
     * getReportesRelacionadosByTipoYPadre reads with.
     */
    @Override
    public ResultadoWS saveReportesRelacionados(TipoReporteRelacion tipo, int idPadre, List<ReporteRelacionTO> relaciones) {
        return service.saveReportesRelacionados(tipo, idPadre, relaciones, SessionHelper.getDbSession());
    }

    public List<FuenteComercial> getFuentes() {
        return service.getFuentes(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveFuente(FuenteComercial fuenteComercial) {
        return service.saveFuente(fuenteComercial, SessionHelper.getDbSession());
    }

    /**
     * Returns a StorageRequest for the logo, unlike getlogotipoEmpresa, which returns
     * EmpresaParametrosTO.
     */
    public StorageRequest getLogo() {
        return service.getLogo(SessionHelper.getDbSession());
    }

    /**
     * Takes the series and the branch id separately, and the branch id goes second to the
     * delegate.
     */
    public ResultadoWS generarSerieServiciosSucursal(FolioTO folioTO, int sucursalId) {
        return service.generarSerieServiciosSucursal(folioTO, sucursalId, SessionHelper.getDbSession());
    }
}

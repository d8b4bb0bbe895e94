/*
 * Declares the catalog service contract for currencies, banks, payment methods, geography,
 * certificates, company and branch data, users, roles, policies, folio series, print and email
 * formats, reports and attachments, with only signatures and no behaviour. Reads return transfer
 * objects, lists or maps. Most writes report their outcome through a ResultadoWS; the two
 * generaFolio overloads return a String and getLogo returns a StorageRequest. Many reads take no
 * company, branch or user argument, so any scoping of those results to a current context has to
 * come from state the implementation holds.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;
import com.obvivia.facturable.fservices.domain.empresa.SucursalSave;
import com.obvivia.facturable.fservices.domain.empresa.UsuarioSave;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface members are implicitly public and abstract, so the explicit public modifiers change
 * nothing; an implementing class must provide every declared method, including both members of
 * each overload pair.
 */
public interface ICatalogosService {
    
    public List<MonedaTO> getMonedas();
    public List<MonedaTO> getMonedasAdmin();
    public List<BancoTO> getBancos();
    /**
     * The id is a primitive int, so a caller holding a nullable Integer must unbox it first, and
     * unboxing null throws NullPointerException before the call is made.
     */
    public BancoTO getBancoById(int id);
    public MonedaTO getMonedaDefault();
    public MonedaTO getMonedaById(int id);
    
    public MetodoDePagoTO getEfectivo();
    public MetodoDePagoTO getCredito();
    public List<MetodoDePagoTO> getMetodosPago();
    public List<FormaDePagoTO> getFormasPago();
    /**
     * Two lookups return the same MetodoDePagoTO: this one is keyed by a String code and the next
     * by a numeric id, so the caller chooses by whichever key it holds.
     */
    public MetodoDePagoTO getMetodo(String clave);
    public MetodoDePagoTO getMetodoById(int id);
    
    public List<PaisTO> getPaisesAdmin();
    public List<PaisTO> getPaises();
    public PaisTO getPaisById(int id);
    public ResultadoWS savePais(PaisTO pais);
    /**
     * Unlike the int lookups above, delete takes a boxed Integer, so a null id compiles and
     * reaches the implementation, which alone decides what happens with it.
     */
    public ResultadoWS deletePais(Integer paisId);
    
    /**
     * The admin variant narrows by a free-text String while getEstados narrows by an int country
     * id. A final modifier on a parameter in an interface does not bind implementing classes.
     */
    public List<EstadoTO> getEstadosAdmin(String filtro);
    public List<EstadoTO> getEstados(final int paisId);
    public EstadoTO getEstadoById(int id);
    public ResultadoWS saveEstado(EstadoTO estado);
    public ResultadoWS deleteEstado(Integer estadoId);
    
    /**
     * Both ids are int and adjacent, so swapping country and state compiles without warning; the
     * country id comes first.
     */
    public List<MunicipioTO> getMunicipios(int paisId, int estadoId);
    public MunicipioTO getMunicipioById(int municipioId);
    public ResultadoWS saveMunicipio(MunicipioTO municipio);
    public ResultadoWS deleteMunicipio(Integer municipioId);
    
    public List<PoliticaTO> getPoliticasActivas();
    
    /**
     * One postal-code lookup maps a code string to a single MunicipioTO, while getCodigosPostales
     * takes a CodigoPostalVO as the query and returns a list.
     */
    public MunicipioTO searchMunicipioByCodigoPostal(final String codigoPostal);
    public List<CodigoPostalVO> getCodigosPostales(final CodigoPostalVO codigo);
    
    public List<ColoniaTO> getColonias(final String codigoPostal);
    public List<LocalidadTO> getLocalidades(EstadoTO estadoTO);
    
    /**
     * Overload resolution picks this two-argument form when no document id is passed. The
     * three-argument form below inserts an int documentoId between the folio type and the series.
     */
    public String generaFolio(TipoFolio tipoFolio, String serie);
    public String generaFolio(TipoFolio tipoFolio, int documentoId, String serie);
    
    public List<ConfiguracionTO> getConfiguraciones(final int moduloId);
    public ResultadoWS saveConfiguracion(ConfiguracionTO configuracionTO);
    
    public List<CuentaPagoTO> getCuentasBanco();
    public List<CuentaPagoTO> getCuentasCajaChica();
    public List<CuentaPagoVO> getCuentasTesoreria();
    
    /**
     * The branch id is boxed here, so null is accepted by the compiler, unlike the int branch ids
     * taken elsewhere in this interface.
     */
    public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(Integer sucursalId);
    public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer sucursalId);
    
    /**
     * The read returns an EmpresaParametrosTO and savelogotipoEmpresa takes the same type back, so
     * a caller can edit the returned object and pass it to the save. getLogo further down returns
     * a StorageRequest instead.
     */
    public EmpresaParametrosTO getlogotipoEmpresa();
    public ResultadoWS savelogotipoEmpresa(EmpresaParametrosTO parametroLogotipo);
    
    public ResultadoWS actualizarComplementos(List<RegimenFiscalTO> regimenes);
    
    /**
     * Both ids are primitive ints, so callers must supply concrete values for branch and currency.
     */
    public CuentaPagoTO getCuentaBancoDefault(final int sucursalId, final int idMoneda);
    
    /**
     * Several search methods here take an instance of their result type as the criteria, for
     * example SucursalTO, UsuarioAdminTO and MonedaTO, so one transfer object type serves as both
     * the query and each returned element.
     */
    public List<CertificadoTO> searchCertificados(CertificadoTO certificado);
    public List<CertificadoTO> getCertificadosConVigencia();
    public ResultadoWS saveCertificado(CertificadoTO certificadoTO);
    public ResultadoWS deleteCertificado(Integer certificadoId);
    /**
     * Takes one certificate and answers only with a ResultadoWS, so no generated certificate
     * object comes back through the return type.
     */
    public ResultadoWS generaCertificadosCancelacion(CertificadoTO vigente);
    
    /**
     * Reads return EmpresaTO or EmpresaEdicionVO, while both saves take an EmpresaSave, so a
     * caller must build an EmpresaSave rather than pass back what it read.
     */
    public EmpresaTO getEmpresaConfiguracion();
    public EmpresaEdicionVO getEmpresaEdicion();
    public ResultadoWS saveEmpresaConfiguracion(EmpresaSave empresaTO);
    public ResultadoWS saveEmpresaConfiguracionesOnly(EmpresaSave empresaSave);
    
    public List<EmpresaTO> getEmpresasSuperUsuario(String nombre);
    public List<RegimenFiscalTO> getRegimenes();
    /**
     * The boolean allows exactly two selections, true or false, and offers no value for an
     * unfiltered list.
     */
    public List<RegimenFiscalTO> getRegimenesByTipoPersona(boolean isPersonaMoral);
    public List<ContactoTO> getContactosEmpresa();
    /**
     * The contact type and entidadId together select the owner of the contacts.
     */
    public List<ContactoTO> getContactosByTipo(TipoContacto tipoContacto, int entidadId);
    public ResultadoWS saveContacto(ContactoTO contactoTO);
    
    public List<ComplementoVO> getComplementos();
    public List<ComplementoVO> getComplementosEmpresa();
    
    /**
     * Branches are saved and deleted through SucursalSave, while the searches and lists return
     * SucursalTO, so a returned branch is not directly the argument those writes take.
     */
    public List<SucursalTO> searchSucursales(SucursalTO sucursalTO);
    public List<SucursalTO> getSucursalesEmpresa();
    public List<SucursalTO> getSucursalesPermitidas();
    /**
     * Unlike the parameterless getSucursalesPermitidas, this variant names the user explicitly by
     * an int id.
     */
    public List<SucursalTO> getSucursalesPermitidasPorUsurio(int usuarioId);
    public ResultadoWS saveSucursalEmpresa(SucursalSave sucursalTO);
    
    
    /**
     * The first level takes no argument. Each following level takes a VO of its own result type as
     * the query, so a caller fills a query object at each step to reach the next level.
     */
    public List<CSClaveProdServTipoVO> getTiposClaveProdServ();
    public List<CSClaveProdServDivisionVO> getDivisionesClaveProdServ(CSClaveProdServDivisionVO csClaveProdServDivisionVO);
    public List<CSClaveProdServGrupoVO> getGrupoClaveProdServ(CSClaveProdServGrupoVO csClaveProdServGrupoVO);
    public List<CSClaveProdServClaseVO> getClaseClaveProdServ(CSClaveProdServClaseVO csClaveProdServClaseVO);
    public List<CSClaveProdServVO> getCodigosClaveProdServ(CSClaveProdServVO csClaveProdServVO);
    
    /**
     * Save and delete both work on whole lists of CSClaveProdServVO.
     * getCodigosClaveProdServCliente is overloaded, with and without a CSClaveProdServTO
     * criterion.
     */
    public ResultadoWS saveCodigosClaveProdServ(List<CSClaveProdServVO> servicios);
    public List<CSClaveProdServVO> getCodigosClaveProdServCliente();
    public List<CSClaveProdServVO> getCodigosClaveProdServCliente(CSClaveProdServTO clave);
    public ResultadoWS deleteCodigosClaveProdServ(List<CSClaveProdServVO> servicios);
    
    public List<UnidadTO> getUnidadesSAT();
    public ResultadoWS insertUnidades(List<UnidadTO> unidades);
    
    /**
     * saveSerie and getSerieById use FolioVO, while deleteSerie and searchSeries use FolioTO, so a
     * search result is a FolioTO and not the FolioVO that saveSerie takes.
     */
    public ResultadoWS saveSerie(FolioVO folio);
    public ResultadoWS deleteSerie(FolioTO folio);
    public List<FolioTO> searchSeries( FiltroFolioTO filtroFolioTO);
    public FolioVO getSerieById(int id);
    
    /**
     * The bulk insert takes Politica objects, while searchPoliticas and getPoliticasActivas return
     * PoliticaTO. Delete, enable and disable each need only an int policy id.
     */
    public ResultadoWS insertMasivoPolitcas(List<Politica> politicas);
    public ResultadoWS borrarPolitica(int politicaId);
    public ResultadoWS  habilitarPolitica(int politicaId);
    public ResultadoWS deshabilitarPolitica(int politicaId);
    public List<PoliticaTO> searchPoliticas( FiltroPoliticaVO filtroPoliticaVO);
    public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica(int politicaVigenteId);
    
    
    public UsuarioAdminTO getUsuarioById(int usuarioId);
    public List<CuentaPagoTO> getCuentasPagoByFiltro(CuentaPagoTO cuentaPagoVO);
    public List<UsuarioAdminTO> getUsuariosActivos();
    /**
     * Returns a map keyed by Integer rather than a list, so callers can resolve entries by key
     * without scanning.
     */
    public Map<Integer, UsuarioAdminTO> getUsuariosTodos();
    public ResultadoWS insertaUsuarioSimple(UsuarioAdminTO usuario);
    public ResultadoWS saveUsuario(UsuarioSave usuarioSave);
    public ResultadoWS actualizaNombre(UsuarioAdminTO usuario);
    public ResultadoWS actualizaPassword(UsuarioAdminTO usuario);
    public ResultadoWS actualizaClaveCorta(UsuarioAdminTO usuario);
    /**
     * The user id is boxed and the extra addresses come as a List<String>; an empty list is a
     * valid argument at the type level.
     */
    public ResultadoWS mandarEmailUsuario(Integer usuarioId, List<String> correosAdicionales);
    public ResultadoWS resetPasswordByIdUsuario(Integer usuarioId);
    /**
     * Takes the company id and a UsuarioAdminTO carrying the new permissions. The id is boxed
     * and may be null.
     */
    public ResultadoWS actualizarPermisosUsuario(Integer idEmpresa, UsuarioAdminTO usuarioNuevo);
    public ResultadoWS deleteUsuario(final int usuarioId);
    public List<UsuarioAdminTO> searchUsuarios(UsuarioAdminTO usuarioAdminTO);
    /**
     * Both ids are int and adjacent, so the order matters: user first, company second.
     * getModulosVigentesEmpresa takes only the company id.
     */
    public List<ModuloTO> getModulosVigentesUsuario(final int usuarioId, final int empresaId);
    public List<ModuloTO> getModulosVigentesEmpresa( final int empresaId);
    
    public List<RolTO> getRoles();
    public List<Rol> getRolesFull();
    /**
     * Each Integer key maps to a Set<String>, so duplicate strings under one key collapse into a
     * single entry.
     */
    public Map<Integer, Set<String>> getRolesUsuarios();
    public List<RolTO> getRolesByUsuario(int usuarioId);
    
    public ResultadoWS insertWorkflowSchema(ApprovalSchema approvalSchema);
    /**
     * Workflow schemas are deleted by a long id, while searchSchemas narrows by an int type id.
     */
    public ResultadoWS deleteWorkflowSchema(long schemaId);
    
    public List<ApprovalSchema> searchSchemas(int tipoId);
    
    public List<ZonaTO> getZonas();
    public ResultadoWS saveZona(ZonaTO zonaTO);
    
    public List<GiroComercial> getGiros();
    public ResultadoWS saveGiro(GiroComercial giroTO);
    
    public List<FuenteComercial> getFuentes();
    public ResultadoWS saveFuente(FuenteComercial fuenteComercial);
    public ResultadoWS saveMarca(MarcaComercial marcaComercial);
    public ResultadoWS saveGrupoVendedor(GrupoVendedor grupoVendedor);
    public ResultadoWS saveTipoVendedor(TipoVendedorTO tipoTV);
    
    
    public List<ClienteBase> getCorporativos();
    
    /**
     * Print formats can be looked up by int id or by TipoFormatoImpresion through this overload
     * pair. getFormatoImpresionById and getFormatoImpresionByTipo below declare the same parameter
     * and return types under separate names.
     */
    public ResultadoWS saveFormatoImpresion(FormatoImpresion formatoImpresion);
    public List<FormatoImpresion> getFormatosImpresion();
    public FormatoImpresion getFormatoImpresion(int formatoImpresionId);
    public FormatoImpresion getFormatoImpresion(TipoFormatoImpresion tipo);
    public ResultadoWS deleteFormatoImpresion(int formatoImpresionId);
    public FormatosEmailComprobanteTO getFormatoEmailById(int formatoEmailId);
    public FormatosEmailComprobanteTO getFormatoEmailByTipo(FormatosEmail formato);
    public ResultadoWS saveFormatoEmail(final FormatosEmailComprobanteTO formatosEmailComprobanteTO);
    
    
    /**
     * getReportes returns Reporte objects, whereas getCatalogoReportes further down returns
     * ReporteTO.
     */
    public List<Reporte> getReportes();
    
    public List<AuditoriaTO> getAuditorias(final FiltroAuditoriaVO filtroAuditoriaVO);
    
    /**
     * Roles are searched by a name String and saved or deleted as Rol objects, matching
     * getRolesFull, while getRoles and getRolesByUsuario return RolTO.
     */
    public List<Rol> searchRoles(final String nombre);
    public ResultadoWS saveRol(final Rol rolTO);
    public ResultadoWS deleteRol(final Rol rolTO);
    
    public List<ProcesoAuditoria> getAuditoriaDocumento(TiposComprobante tiposComprobante, int documentoId);
    public List<ProcesoAuditoria> getAuditoriaPorIdentificador(String identificador);
    
    /**
     * Returns one String per ConfiguracionUsuario key and takes no user argument. The save and
     * delete below each take a single ConfiguracionUsuarioTO.
     */
    public Map<ConfiguracionUsuario, String> getConfiguracionesUsuario();
    public ResultadoWS saveConfiguracionUsuario(final ConfiguracionUsuarioTO configuracionUsuarioTO);
    public ResultadoWS deleteConfiguracionUsuario(final ConfiguracionUsuarioTO configuracionUsuarioTO);
    public ResultadoWS deleteSucursalEmpresa(SucursalSave sucursalSave);    
    
    public ResultadoWS saveMoneda(MonedaTO monedaTO);
    public List<MonedaTO> searchMonedas(final MonedaTO monedaTO);
    public ResultadoWS deleteMoneda(int monedaId);
    
    /**
     * Six parameterless variants all return List<MesReporte>; only the method chosen distinguishes
     * them.
     */
    public List<MesReporte> getListaMesCortoSimple();
    public List<MesReporte> getListaMesLargoSimple();
    public List<MesReporte> getListaMesCortoReporte();
    public List<MesReporte> getListaMesLargoReporte();
    public List<MesReporte> getListaMesLargoFull();
    public List<MesReporte> getListaMesLargoPeriodosAjuste();
    
    public List<ClienteExportacionVO> getClientesExportacion(final ClienteTO clienteTO);
    public List<Tupla> getObjetoDeImpuestos();
    public List<UsoCfdTO> getUsosTodos();
    public List<Tupla> getExportaciones();
    public FormatoImpresion getFormatoImpresionById(int formatoId);
    public FormatoImpresion getFormatoImpresionByTipo(TipoFormatoImpresion tipoFormato);
    
    
    /**
     * Both parent ids are boxed Integers of the same type, so swapping them compiles without
     * warning and either may be null.
     */
    public List<AnexoGenericoTO> getAnexos(Integer idPadre, Integer tipoPadre);
    public ResultadoWS saveAnexo(AnexoGenericoTO anexoGenericoTO);
    public ResultadoWS deleteAnexo(AnexoGenericoTO anexoGenericoTO);
    
    public List<ReporteTO> getCatalogoReportes();
    public List<ReporteTO> getCatalogoReportesPersonalizados();
    public List<ReporteRelacionTO> getReportesRelacionadosByTipoYPadre(TipoReporteRelacion tipoReporteRelacion, int idPadre);
    /**
     * Takes the relation type, the parent id and the complete list for that parent in one call.
     */
    public ResultadoWS saveReportesRelacionados(TipoReporteRelacion tipoRelacion,  int idPadre, List<ReporteRelacionTO> nuevosConfigurados);

    public StorageRequest getLogo();
    
    /**
     * The series comes as a FolioTO and the branch as a primitive int, so a branch id is always
     * required.
     */
    public ResultadoWS generarSerieServiciosSucursal(final FolioTO serie, final int sucursalId);

}

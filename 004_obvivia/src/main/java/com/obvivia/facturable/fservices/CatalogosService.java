/*
 * Collects catalog lookups and company-configuration saves behind one facade with no fields. Most
 * public methods create a fresh business-logic or DAO object, sometimes fill a filter object with
 * ids taken from the DBSessionTO, and return that delegate's list, entity or ResultadoWS. Many
 * save methods choose insert or update by whether the entity id is zero. A few methods run several
 * steps in a fixed order: the company save updates the company and then rewrites bank accounts,
 * contacts, regimes, complements and report headers; the user save replaces roles and branch or
 * warehouse access; the attachment save inserts a row, moves the file into permanent storage and
 * then updates the stored path. Because nothing is kept between calls, any shared state lives in
 * what the delegates persist.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.blImp.PaisSatBLImp;
import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.utilities.EmailUsuario;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.bls.ApprovalSchemaBlImp;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.FuenteComercialBLImp;
import com.obvivia.facturable.cliente.daoImp.GiroComercialDaoImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteExportacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.AnexoGenericoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoRegimenFiscalBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormatosEmailComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReporteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.RegimenFiscalComplementoBlImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MarcaComercialDaoImp;
import com.obvivia.facturable.comprobantesFiscales.enums.ComplementosActivos;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoElementoCFDI;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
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
import com.obvivia.facturable.contabilidad.blImp.SucursalCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.SucursalUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.AccesoLogicoBlImp;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionUsuarioBLImp;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteAdminBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.FormatoImpresionBlImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.ReporteAgregadosBLImp;
import com.obvivia.facturable.empresa.blimp.ReporteRelacionBLImp;
import com.obvivia.facturable.empresa.blimp.RolBlImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioRolesPermisosBLImp;
import com.obvivia.facturable.empresa.blimp.ZonaBlImp;
import com.obvivia.facturable.empresa.blimp.vendedores.TipoVendedorBLImp;
import com.obvivia.facturable.empresa.daoimp.vendedores.GrupoVendedorDaoImp;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.AccesoLogico;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteAdminTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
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
import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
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
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;
import com.obvivia.facturable.fservices.domain.empresa.SucursalSave;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.reportes.blImp.ReporteBlImp;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.VersionCatalogo;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.remote.FWrapper;
import com.obvivia.facturable.toolkit.remote.FWrapperBuilder;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CatalogosService {

    /**
     * Nothing to set up because the class has no fields; every method builds the delegates it
     * needs on each call.
     */
    public CatalogosService(){

    }

    /**
     * The session is handed straight to MonedaBL, which decides how it scopes the currency list.
     */
    public List<MonedaTO> getMonedas( DBSessionTO session ){
        MonedaBL monedaBL = new MonedaBLImp();
        return monedaBL.getMonedas(session);
    }

    public List<MonedaTO> getMonedasAdmin( DBSessionTO session ){
        MonedaBL monedaBL = new MonedaBLImp();
        return monedaBL.getMonedasAdmin();
    }


    public List<BancoTO> getBancos( DBSessionTO session ) {
        BancoBLImp bl = new BancoBLImp();
        return bl.getBancos(session);
    }

    public BancoTO getBancoById(int bancoId, DBSessionTO session ) {
        BancoBLImp bl = new BancoBLImp();
        return bl.getById(bancoId, session);
    }

    /**
     * Resolves the default currency in two lookups: first the configuration value stored under the
     * key "monedaDefault", then the currency with that numeric id.
     */
    public MonedaTO getMonedaDefault(DBSessionTO session){
        MonedaBL monedaBL = new MonedaBLImp();
        ConfiguracionBLImp confbl = new ConfiguracionBLImp();
        String to = confbl.getConfiguracionValor("monedaDefault",session);
        // With no stored configuration value this returns null rather than a currency, so callers
        // must handle null.
        if(to!=null){
            // The stored text must be a plain integer; for example "2" resolves to currency id 2,
            // while a value such as "MXN" makes Integer.parseInt throw NumberFormatException to
            // the caller.
            return monedaBL.getMonedaById(Integer.parseInt(to), session);
        }

        return null;
    }

    public MonedaTO getMonedaById( int monedaId, DBSessionTO session ){
        MonedaBL monedaBL = new MonedaBLImp();
        return monedaBL.getMonedaById( monedaId, session );
    }

    /**
     * Matches the payment method by its name text "Efectivo", so the result depends on a record
     * with exactly that name existing.
     */
    public MetodoDePagoTO getEfectivo(DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getMetodoDePagoByMetodo("Efectivo", session);
    }

    /**
     * Unlike getEfectivo, this matches by the clave field instead of by name.
     */
    public MetodoDePagoTO getCredito(DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getMetodoDePagoByClave("99", session);
    }

    public List<MetodoDePagoTO> getMetodosPago(DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getPosMetodoDePagos(session);
    }

    /**
     * The filter carries only idFormaDePago 0; getFormaDePagosBySearch decides what a zero id
     * selects.
     */
    public List<FormaDePagoTO> getFormasPago(DBSessionTO session) {
        FormaDePagoBLImp bl = new FormaDePagoBLImp();
        FormaDePagoTO find = new FormaDePagoTO();
        find.setIdFormaDePago(0);
        return bl.getFormaDePagosBySearch(find, session);
    }

    public MetodoDePagoTO getMetodo(String nombre, DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getMetodoDePagoByMetodo(nombre, session);
    }

    public MetodoDePagoTO getMetodoById(int id, DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getMetodoDePagoById(id,session);
    }

    /**
     * The search filter is a PaisTO whose only value set here is idPais 0; the delegate's handling
     * of that filter decides which countries come back.
     */
    public List<PaisTO> getPaises(DBSessionTO session){
        PaisBLImp blImp  = new PaisBLImp();
        PaisTO to = new PaisTO();
        to.setidPais(0);
        return blImp.getPaisesBySearch(to, session);
    }

    public PaisTO getPaisById(int idPais, DBSessionTO session){
        PaisBLImp blImp  = new PaisBLImp();
        return blImp.getPaisById(idPais,session);
    }

    /**
     * Reads the SAT country catalog through a delegate that takes no session, with the same
     * zero-id filter shape as getPaises.
     */
    public List<PaisTO> getPaisesAdmin(){
        PaisSatBLImp blImp  = new PaisSatBLImp();
        PaisTO to = new PaisTO();
        to.setidPais(0);
        return blImp.getByEntity(to);
    }

    /**
     * An id of exactly 0 is treated as a new country and inserted; every other id, including a
     * negative one, is sent to updatePais.
     */
    public ResultadoWS savePais(PaisTO entidad, DBSessionTO session) {
        PaisBLImp bl = new PaisBLImp();
        if (entidad.getidPais()==0 ) {
            return bl.insertPais(entidad,session);
        } else {
            return bl.updatePais(entidad,session);
        }
    }

    /**
     * The delete call receives a TO that carries only the id; no other field is filled in.
     */
    public ResultadoWS deletePais(Integer idPais, DBSessionTO session) {
        PaisBLImp bl = new PaisBLImp();
        PaisTO entidad = new PaisTO();
        entidad.setidPais(idPais);
        return bl.deletePais(entidad,session);
    }

    /**
     * States are filtered by placing paisId in an otherwise default EstadoTO.
     */
    public List<EstadoTO> getEstados(int paisId, DBSessionTO session){
        EstadoBLImp blImp  = new EstadoBLImp();
        EstadoTO to = new EstadoTO();
        to.setidPais(paisId);
        return blImp.getEstadosBySearch(to, session);
    }

    public EstadoTO getEstadoById(int estadoId, DBSessionTO session){
        EstadoBLImp blImp  = new EstadoBLImp();
        return blImp.getEstadoById( estadoId, session );
    }

    /**
     * The country is matched through the filter's codigo field, as a code string, not through a
     * numeric id, and no session is used by the SAT delegate.
     */
    public List<EstadoTO> getEstadosAdmin(String pais){
        EstadoSatBLImp blImp  = new EstadoSatBLImp();
        EstadoTO to = new EstadoTO();

        to.setCodigo(pais);
        return blImp.getByEntity(to);
    }

    /**
     * Same insert-or-update rule as savePais: id 0 inserts, any other id updates.
     */
    public ResultadoWS saveEstado(EstadoTO entidad, DBSessionTO session) {
        EstadoBLImp bl = new EstadoBLImp();
        if (entidad.getidEstado()==0 ) {
            return bl.insertEstado(entidad,session);
        } else {
            return bl.updateEstado(entidad,session);
        }
    }

    /**
     * Only the id is set on the TO passed to deleteEstado.
     */
    public ResultadoWS deleteEstado(Integer idEstado, DBSessionTO session) {
        EstadoBLImp bl = new EstadoBLImp();
        EstadoTO entidad = new EstadoTO();
        entidad.setidEstado(idEstado);
        return bl.deleteEstado(entidad,session);
    }

    /**
     * Both the country and the state id go into one filter, so the delegate can narrow
     * municipalities by both.
     */
    public List<MunicipioTO> getMunicipios(int paisId, int estadoId, DBSessionTO session){
        MunicipioBLImp blImp  = new MunicipioBLImp();
        MunicipioTO to = new MunicipioTO();
        to.setidPais(paisId);
        to.setidEstado(estadoId);
        return blImp.getMunicipiosBySearch(to, session);
    }

    public MunicipioTO getMunicipioById(int municipioId, DBSessionTO session){
        MunicipioBLImp blImp  = new MunicipioBLImp();
        return blImp.getMunicipioById(municipioId, session);

    }

    /**
     * Id 0 inserts a new municipality; any other id updates the existing one.
     */
    public ResultadoWS saveMunicipio(MunicipioTO entidad, DBSessionTO session) {
        MunicipioBLImp bl = new MunicipioBLImp();
        if (entidad.getidMunicipio()==0 ) {
            return bl.insertMunicipio(entidad,session);
        } else {
            return bl.updateMunicipio(entidad,session);
        }
    }

    /**
     * Builds a TO holding only the municipality id for the delete.
     */
    public ResultadoWS deleteMunicipio(Integer idMunicipio, DBSessionTO session) {
        MunicipioBLImp bl = new MunicipioBLImp();
        MunicipioTO entidad = new MunicipioTO();
        entidad.setidMunicipio(idMunicipio);
        return bl.deleteMunicipio(entidad,session);
    }

    /**
     * The filter sets only suspendido to false, which is how this method asks for policies that
     * are not suspended.
     */
    public List<PoliticaTO> getPoliticasActivas(DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        PoliticaTO find = new PoliticaTO();
        find.setSuspendido(false);
        return bl.getListaPoliticasBySearch(find, session);
    }

    /**
     * Resolves a postal code string to its municipality through the postal-code delegate.
     */
    public MunicipioTO searchMunicipioByCodigoPostal( String codigo, DBSessionTO session) {
        CodigoPostalBLImp bl = new CodigoPostalBLImp();
        return bl.getMunicipioByCodigoPostal(codigo, session);
    }

    public List<MonedaTO> searchMonedas(MonedaTO entity, DBSessionTO session) {
        MonedaBLImp bl = new MonedaBLImp();
        return bl.getMonedasBySearch(entity, session);
    }

    /**
     * The postal codes are searched by the address data held in the VO; the delegate call receives
     * only that VO.
     */
    public List<CodigoPostalVO> getCodigosPostales(CodigoPostalVO vo, DBSessionTO session){
        CodigoPostalBLImp bl = new CodigoPostalBLImp();
        return bl.getCodigosPostalesByDatosDireccion(vo);
    }

    /**
     * Neighborhoods are filtered only by the postal code placed in the filter.
     */
    public List<ColoniaTO> getColonias( String codigoPostal  ) {
        ColoniaBLImp bl = new ColoniaBLImp();
        ColoniaTO filtro = new ColoniaTO();
        filtro.setCodigoPostal( codigoPostal );
        return bl.getColonias( filtro );
    }

    /**
     * Localities are looked up by the state's codigo, so the EstadoTO passed in must be non-null
     * and carry that code.
     */
    public List<LocalidadTO> getLocalidades(EstadoTO estado){
        LocalidadBLImp bl = new LocalidadBLImp();
        LocalidadTO to = new LocalidadTO();
        to.setEstado(estado.getCodigo());
        return bl.getLocalidades(to);
    }

    /**
     * Any FolioException from FolioHelper is turned into the caller's fallback, so a caller
     * passing "SIN-FOLIO" gets exactly that string back when no folio can be obtained; other
     * exceptions still propagate.
     */
    public String generaFolio( TipoFolio tipo, String ddefault, DBSessionTO session ) {
        FolioHelper helper = new FolioHelper();
        try {
            return helper.obtenFolio( tipo, session );
        } catch( FolioException e ){
            return ddefault;
        }
    }
    
    /**
     * Branch-scoped variant: the folio is requested for sucursal_id, with the same fallback to
     * ddefault on FolioException.
     */
    public String generaFolio( TipoFolio tipo, int sucursal_id, String ddefault, DBSessionTO session ){
        FolioHelper helper = new FolioHelper();
        try {
            return helper.obtenFolio( tipo, sucursal_id, session);
        } catch( FolioException e ){
            return ddefault;
        }
    }

    /**
     * Lists configurations for one module; the boolean passed as false is a fixed argument of
     * getConfiguracionesModulo.
     */
    public List<ConfiguracionTO> getConfiguraciones(int moduloId, DBSessionTO session ) {
        ConfiguracionBLImp bl = new ConfiguracionBLImp();
        return bl.getConfiguracionesModulo(moduloId, false, session);
    }

    /**
     * Saving a configuration always goes through update; there is no insert path here.
     */
    public ResultadoWS saveConfiguracion(ConfiguracionTO configuracion, DBSessionTO session) {
        ConfiguracionBLImp bl = new ConfiguracionBLImp();
        return bl.update(configuracion, session);
    }

    /**
     * Company bank accounts: the filter id is the session's company id and the type is EMPRESA, so
     * the caller cannot ask for another company's accounts through this method.
     */
    public List<CuentaPagoTO> getCuentasBanco(DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        CuentaPagoTO to = new CuentaPagoTO();
        to.setId(session.getIdEmpresa());
        to.setTipo(TipoCuentaPago.EMPRESA);
        return bl.getByEntity(to, session);
    }

    /**
     * Same company-id filter as getCuentasBanco but with type TODAS_EMPRESA_TESORERIA, and the
     * delegate returns VOs instead of TOs.
     */
    public List<CuentaPagoVO> getCuentasTesoreria(DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        CuentaPagoTO to = new CuentaPagoTO();
        to.setId(session.getIdEmpresa());
        to.setTipo(TipoCuentaPago.TODAS_EMPRESA_TESORERIA);
        return bl.getCuentasVO(to,session);
    }

    /**
     * Same company-id filter with the CAJA_CHICA account type.
     */
    public List<CuentaPagoTO> getCuentasCajaChica(DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        CuentaPagoTO to = new CuentaPagoTO();
        to.setId(session.getIdEmpresa());
        to.setTipo(TipoCuentaPago.CAJA_CHICA);
        return bl.getByEntity(to, session);
    }

    public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(Integer idSucursal, DBSessionTO session) {
        SucursalUnidadNegocioBLImp bl = new SucursalUnidadNegocioBLImp();
        return bl.getUnidadesNegocioSucursal(idSucursal, session);
    }

    /**
     * Cost centers are filtered by branch id placed in a SucursalCentroCostoTO, while business
     * units are fetched by passing the branch id directly.
     */
    public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal, DBSessionTO session) {
        SucursalCentroCostoBLImp bl = new SucursalCentroCostoBLImp();
        SucursalCentroCostoTO find = new SucursalCentroCostoTO();
        find.setIdSucursal(idSucursal);
        return bl.getCentrosCostoSucursal(find,session);
    }

    /**
     * Each account is given the session's company id and the company account type before
     * conversion, so any id sent by the caller is replaced. The input objects are changed in place.
     */
    private ResultadoWS saveCuentasBanco(List<CuentaPagoTO> cuentas, DBSessionTO session ){
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        List<CuentaPagoVO> cuentasVO = cuentas.stream().map( cuentaPagoTO -> {
            cuentaPagoTO.setId(session.getIdEmpresa());
            cuentaPagoTO.setTipo(TipoCuentaPago.EMPRESA);
            return new CuentaPagoVO(cuentaPagoTO);
        }).collect(Collectors.toList());
        // All converted accounts are handed to insert in a single call and its result is returned;
        // the two company-save methods below do not read it.
        return bl.insert(cuentasVO, session);
    }

    /**
     * Contacts are stored against the session's company id with type EMPRESA, whatever ids the
     * contact objects hold.
     */
    private ResultadoWS saveContactosEmpresa(List<ContactoTO> contactos, DBSessionTO session) {
        ContactoBL bl = new ContactoBLImp();
        return bl.insertContactos( session.getIdEmpresa(), TipoContacto.EMPRESA, contactos, session);
    }

    /**
     * Copies only the company id, employer registration and RFC into a PatronTO and updates by
     * company; saveEmpresaConfiguracion calls this only when the registration is non-empty.
     */
    private ResultadoWS saveRegistroPatronalEmpresa(EmpresaTO entidad, DBSessionTO session) {
        PatronBLImp bl = new PatronBLImp();
        PatronTO patron = new PatronTO();
        patron.setIdEmpresa( entidad.getIdEmpresa() );
        patron.setRegistroPatronal( entidad.getRegistroPatronal() );
        patron.setRfc( entidad.getRfc() );
        return bl.updateByEmpresa( patron, session);
    }

    /**
     * Rewrites the company's regimes: delete all first, then insert one row per regime. If the
     * delete fails its result is returned and nothing is inserted. Inserts stop at the first
     * failure, e.g. with regimes 601, 612 and 626 where 612 fails, 601 stays inserted, 626 is
     * never tried and the failed result is returned. An empty list leaves the company with no
     * regimes and returns the delete result.
     */
    private ResultadoWS saveRegimenesEmpresa(List<RegimenFiscalTO> regimenes, DBSessionTO session) {
        RegimenFiscalBLImp bl = new RegimenFiscalBLImp();
        ResultadoWS rw = bl.delete( session.getIdEmpresa(), session );
        if ( rw.isSuccess() ){
            for( RegimenFiscalTO regimen: regimenes ){
                rw = bl.insert(regimen.getIdRegimen(), session.getIdEmpresa(), session);
                if( ! rw.isSuccess() ){
                    return rw;
                }
            }
        }
        return rw;
    }

    //para obtener el logotipo
    public EmpresaParametrosTO getlogotipoEmpresa(DBSessionTO session){
        EmpresaParametrosBLImp bl = new EmpresaParametrosBLImp();
        EmpresaParametrosTO empresaParametro = new EmpresaParametrosTO();
        // Takes the first element of the returned list; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return bl.getEmpresaParametrosById(empresaParametro,session).get(0);

    }

    //para actualizar el logotipo 

    public ResultadoWS savelogotipoEmpresa(EmpresaParametrosTO empresaParametro, DBSessionTO session ){
        // The parameters are passed straight to updateEmpresaParametro; saveEmpresaConfiguracion
        // calls this only when the save request carries parameters.
        EmpresaParametrosBLImp bl = new EmpresaParametrosBLImp();
        return bl.updateEmpresaParametro(empresaParametro, session);
    }







    /**
     * Runs the complement update once per regime in list order; the returned result is fixed as
     * success and does not depend on what the loop does.
     */
    public ResultadoWS actualizarComplementos(List<RegimenFiscalTO> regimenes, DBSessionTO session ){
        EmpresaFullBlImp bl = new EmpresaFullBlImp();
        for ( RegimenFiscalTO regimen: regimenes ){
            bl.actualizarComplementos(regimen, session);
        }
        return new ResultadoWS(1,0,"Complementos actualizados");
    }

    /**
     * The default account is resolved for the session's company with type EMPRESA, narrowed by
     * branch and currency.
     */
    public CuentaPagoTO getCuentaBancoDefault(int sucursalId, int idMoneda, DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        return bl.getCuentaPredeterminada(session.getIdEmpresa(), TipoCuentaPago.EMPRESA, sucursalId, idMoneda, session);
    }

    public List<CertificadoTO> searchCertificados(CertificadoTO entidad, DBSessionTO session) {
        CertificadoBLImp bl = new CertificadoBLImp();
        return bl.getCertificadosBySearch(entidad, session);
    }

    /**
     * Uses a filter whose only set value is certificate id 0 and asks for the company's
     * certificates.
     */
    public List<CertificadoTO> getCertificadosConVigencia(DBSessionTO session) {
        CertificadoBLImp bl = new CertificadoBLImp();
        CertificadoTO filtro = new CertificadoTO();
        filtro.setIdCertificado(0);
        return bl.getCertificadosByEmpresa(filtro, session);
    }

    public ResultadoWS saveCertificado( CertificadoTO to, DBSessionTO session ){
        CertificadoBLImp bl = new CertificadoBLImp();
        return bl.insertCertificado( to, session );
    }

    /**
     * Deleting maps to desactivarCertificadoById, so the certificate is deactivated through that
     * call.
     */
    public ResultadoWS deleteCertificado( Integer idCertificado, DBSessionTO session ){
        CertificadoBLImp bl = new CertificadoBLImp();
        return bl.desactivarCertificadoById( idCertificado, session );
    }

    /**
     * Does not generate certificates itself: it wraps the entity and session into an FWrapper and
     * publishes it to the REGENERA_CERTIFICADOS_CANCELACION SNS topic. Success means the message
     * was sent, not that the work finished; IOException or StorageException while building or
     * sending returns resultado 0 with the exception message.
     */
    public ResultadoWS generaCertificadosCancelacion(CertificadoTO entidad, DBSessionTO session){
        Notifier notifier = new Notifier();
        FWrapperBuilder builder = new FWrapperBuilder();
        try {
            FWrapper w = builder.build(entidad, session);
            notifier.send(SnsTopics.REGENERA_CERTIFICADOS_CANCELACION.getArn(), w);
            return new ResultadoWS(1,0,"Proceso de generación de certificados de cancelación iniciado");
        } catch (IOException | StorageException e) {
            return new ResultadoWS(0,0, e.getMessage());
        }
    }

    /**
     * Loads the company by the session's company id; the delegate call takes no session.
     */
    public EmpresaTO getEmpresaConfiguracion(DBSessionTO session ){
        EmpresaBLImp bl = new EmpresaBLImp();
        return bl.getEmpresaById(session.getIdEmpresa() );
    }

    public EmpresaEdicionVO getEmpresaEdicion(DBSessionTO session ){
        EmpresaFullBlImp bl = new EmpresaFullBlImp();
        return bl.getEmpresa(session);
    }

    /**
     * Updates the company record first and runs the dependent saves only when that update returns
     * resultado 1. The returned value is the company update's result; the results of the later
     * steps are not read, so one of them can fail while the caller still sees success.
     */
    public ResultadoWS saveEmpresaConfiguracion( EmpresaSave entidad, DBSessionTO session ){
        EmpresaBLImp bl = new EmpresaBLImp();

        ResultadoWS rw = bl.updateEmpresa( entidad.getEntidad() );


        if( rw.getResultado() == 1 ){
            saveCuentasBanco(entidad.getCuentas(), session );
            saveContactosEmpresa( entidad.getContactos(), session );
            // The employer registration is saved only when it is non-null and has at least one
            // character; an empty string skips the patron update.
            if( entidad.getEntidad().getRegistroPatronal() != null && entidad.getEntidad().getRegistroPatronal().length() > 0 ){
                saveRegistroPatronalEmpresa( entidad.getEntidad(), session);
            }
            if(entidad.getEmpresaParametro() !=null){
                savelogotipoEmpresa(entidad.getEmpresaParametro(), session);
            }

            // Regimes, complements and report headers are all driven from the same regime list, in
            // this order.
            saveRegimenesEmpresa( entidad.getRegimenes(), session);
            actualizarComplementos( entidad.getRegimenes(), session );
            actualizaFormatosReportes( entidad.getRegimenes(), session);
        }
        
        return rw;
    }

    /**
     * Runs the same dependent saves as saveEmpresaConfiguracion but never updates the company
     * record itself and never saves the employer registration. The result is set before any step
     * runs, so it reports success whatever the steps return.
     */
    public ResultadoWS saveEmpresaConfiguracionesOnly(EmpresaSave entidad, DBSessionTO session) {
    	ResultadoWS rw = new ResultadoWS(1, 0, "Configuraciones guardadas exitosamente");
    	EmpresaBLImp bl = new EmpresaBLImp();
    	
    	saveCuentasBanco(entidad.getCuentas(), session);
    	saveContactosEmpresa(entidad.getContactos(), session);
    	if (entidad.getEmpresaParametro() != null)
    		savelogotipoEmpresa(entidad.getEmpresaParametro(), session);
    	saveRegimenesEmpresa(entidad.getRegimenes(), session);
    	actualizarComplementos(entidad.getRegimenes(), session);
    	actualizaFormatosReportes(entidad.getRegimenes(), session);

    	return rw;
    }

    public List<EmpresaTO> getEmpresasSuperUsuario(String busqueda){
        EmpresaBLImp bl = new EmpresaBLImp();
        return bl.getEmpresasSuperUsuario(busqueda);
    }

    /**
     * Copies report headers from the admin catalog into the company: it asks for headers matching
     * the regime ids as strings, catalog version V_1_0 and "3.3", turns each into an
     * EmpresaReporteTO and inserts the whole list.
     */
    private ResultadoWS actualizaFormatosReportes(List<RegimenFiscalTO> regimenes, DBSessionTO session) {
        EmpresaReporteAdminBLImp empresaReporteAdminBL = new EmpresaReporteAdminBLImp();
        EmpresaReporteBLImp empresaReporteBL = new EmpresaReporteBLImp();
        // Each regime id is converted with toString, so a regime whose id is null makes this throw
        // NullPointerException.
        List<EmpresaReporteAdminTO> encabezados = empresaReporteAdminBL.getEmpresaReporte(regimenes.stream().map( x -> x.getIdRegimen().toString()).collect(Collectors.toList()), VersionCatalogo.V_1_0, "3.3");
        List<EmpresaReporteTO> encabezadosCliente = new ArrayList<>();
        // A null header list is treated like an empty one, so insertEmpresaReportes still runs
        // with an empty list.
        if( encabezados != null ) {
            for (EmpresaReporteAdminTO encabezado : encabezados) {
                EmpresaReporteTO to = new EmpresaReporteTO(encabezado);
                encabezadosCliente.add(to);
            }
        }
        return empresaReporteBL.insertEmpresaReportes(encabezadosCliente, session);
    }

    public List<RegimenFiscalTO> getRegimenes(DBSessionTO session){
        CatalogoRegimenFiscalBLImp bl = new CatalogoRegimenFiscalBLImp();
        return bl.getRegimenesFiscales(session);
    }

    /**
     * The boolean selects the regimes for natural persons when true; the filtering itself is done
     * by getByTipoPersona.
     */
    public List<RegimenFiscalTO> getRegimenesByTipoPersona(boolean isFisica, DBSessionTO session){
        CatalogoRegimenFiscalBLImp bl = new CatalogoRegimenFiscalBLImp();
        return bl.getByTipoPersona(isFisica, session);
    }

    /**
     * Contacts are read with the session's company id and type EMPRESA, the same pair used when
     * they are saved.
     */
    public List<ContactoTO> getContactosEmpresa( DBSessionTO session ){
        ContactoBLImp bl = new ContactoBLImp();
        ContactoTO contacto = new ContactoTO();
        contacto.setId( session.getIdEmpresa() );
        contacto.setTipo( TipoContacto.EMPRESA );
        return bl.getContactosById( contacto,  session);
    }

    /**
     * Generic form of getContactosEmpresa: the caller supplies both the contact type and the
     * owning entity id.
     */
    public List<ContactoTO> getContactosByTipo(TipoContacto tipo, int entidadId, DBSessionTO session ){
        ContactoBLImp bl = new ContactoBLImp();
        ContactoTO contacto = new ContactoTO();
        contacto.setId(entidadId);
        contacto.setTipo(tipo);
        return bl.getContactosById( contacto, session );
    }

    /**
     * A null or non-positive contact id inserts; only an id greater than 0 updates.
     */
    public ResultadoWS saveContacto( ContactoTO contacto, DBSessionTO session ){
        ContactoBLImp bl = new ContactoBLImp();
        return ( contacto.getIdContacto() != null && contacto.getIdContacto() > 0 ) ? bl.updateContacto(contacto, session) : bl.insertContacto(contacto, session);
    }

    /**
     * Builds one placeholder per ComplementosActivos constant, in enum declaration order, without
     * reading any stored data.
     */
    public List<ComplementoVO> getComplementos(DBSessionTO session) {
        ArrayList<ComplementoVO> complementos = new ArrayList<>();
        for( ComplementosActivos complementoEnum : ComplementosActivos.values() ){
            complementos.add( armaComplementos( complementoEnum.getIdComplemento() ));
        }
        return complementos;
    }

    /**
     * Only active complement rows of the session's company with the COMPLEMENTO element type are
     * read; one VO is produced per row, so repeated complement ids stay repeated.
     */
    public List<ComplementoVO> getComplementosEmpresa(DBSessionTO session) {

        ArrayList<ComplementoVO> complementos = new ArrayList<>();

        RegimenFiscalComplementoBlImp bl = new RegimenFiscalComplementoBlImp();
        RegimenFiscalComplementoTO filtro = new RegimenFiscalComplementoTO();
        filtro.setActivo(true);
        filtro.setIdEmpresa( session.getIdEmpresa() );
        filtro.setTipo( TipoElementoCFDI.COMPLEMENTO.getTipo() );
        ArrayList<RegimenFiscalComplementoTO> crfcTOal = bl.getByEntity(filtro,session);

        for(RegimenFiscalComplementoTO crfcTO : crfcTOal){
            complementos.add( armaComplementos(crfcTO.getIdComplemento()));
        }

        return complementos;
    }

    /**
     * Every VO produced has regimen 0 and activo false; only the complement id varies.
     */
    private ComplementoVO armaComplementos(int complementoId){
        ComplementoVO complemento = new ComplementoVO();
        complemento.setIdComplemento( complementoId );
        complemento.setIdRegimen( 0 );
        complemento.setActivo( false );
        return complemento;
    }

    /**
     * Passes the caller's filter straight to the branch search.
     */
    public List<SucursalTO> searchSucursales(SucursalTO entidad, DBSessionTO session) {
        SucursalBLImp bl = new SucursalBLImp();
        return bl.getSucursalesBySearch(entidad, session);
    }

    public List<SucursalTO> getSucursalesEmpresa(DBSessionTO session){
        SucursalBLImp bl = new SucursalBLImp();
        return bl.getSucursales(session);
    }

    /**
     * Branches the session's user may use, as decided by getSucursalesPermitidas.
     */
    public List<SucursalTO> getSucursalesPermitidas( DBSessionTO session ){
        SucursalBLImp bl = new SucursalBLImp();
        return bl.getSucursalesPermitidas( session );
    }

    /**
     * Same permission lookup for an explicit user id instead of the session's user.
     */
    public List<SucursalTO> getSucursalesPermitidasPorUsurio(int usuarioId, DBSessionTO session){
        SucursalBLImp bl = new SucursalBLImp();
        return bl.getSucursalesPermitidas( usuarioId, session );
    }

    /**
     * A null or 0 branch id inserts a new branch; any other id updates it. Business units and cost
     * centers are saved after the branch in both paths.
     */
    public ResultadoWS saveSucursalEmpresa(SucursalSave entidad, DBSessionTO session ){
        SucursalBLImp bl = new SucursalBLImp();

        if( entidad.getEntidad().getIdSucursal() == null || entidad.getEntidad().getIdSucursal() == 0 ){
            ResultadoWS rw = bl.insertSucursal( entidad.getEntidad(), session );
            if( rw.getResultado() == 1 ){
                // The value carried by the insert result is used as the new branch id for the
                // child rows, and child rows are written only when resultado is 1.
                saveUnidadesNegocio( rw.getValor(), entidad.getUnidades(), session );
                saveCentrosCostos( rw.getValor(), entidad.getCentros(), session );
            }
            return rw;
        }
        else{
            // On update the child rows are saved even if the update fails, and the update's result
            // is returned.
            ResultadoWS rw = bl.updateSucursal( entidad.getEntidad(), session );
            saveUnidadesNegocio(entidad.getEntidad().getIdSucursal(), entidad.getUnidades(), session);
            saveCentrosCostos(entidad.getEntidad().getIdSucursal(), entidad.getCentros(), session);
            return rw;
        }

    }
    
    /**
     * Only the branch entity inside the save request is sent to the delete.
     */
    public ResultadoWS deleteSucursalEmpresa(SucursalSave entidad, DBSessionTO session) {
    	SucursalBLImp bl = new SucursalBLImp();
    	return bl.deleteSucursal(entidad.getEntidad(), session);
    }
    
    /**
     * A null or empty list skips insertAll, so nothing is sent for that branch.
     */
    private void saveUnidadesNegocio(int sucursalId, List<SucursalUnidadNegocioTO> unidades, DBSessionTO session){
        SucursalUnidadNegocioBLImp bl = new SucursalUnidadNegocioBLImp();
        if( unidades != null && unidades.size() > 0) {
            bl.insertAll(sucursalId, unidades, session);
        }
    }

    /**
     * Same null-or-empty guard as saveUnidadesNegocio.
     */
    private void saveCentrosCostos(int sucursalId, List<SucursalCentroCostoTO> centros, DBSessionTO session){
        SucursalCentroCostoBLImp bl = new SucursalCentroCostoBLImp();
        if( centros != null && centros.size() > 0) {
            bl.insertAll(sucursalId, centros, session);
        }
    }

    /**
     * Top level of the product/service key hierarchy, read with an empty filter.
     */
    public List<CSClaveProdServTipoVO> getTiposClaveProdServ() {
        CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
        return bl.getTiposClaveByEntity(new CSClaveProdServTipoVO());
    }

    /**
     * Divisions, groups and classes are each read with a caller-built filter, so the caller
     * narrows each level with the value picked at the level above.
     */
    public List<CSClaveProdServDivisionVO> getDivisionesClaveProdServ(CSClaveProdServDivisionVO filtro) {
        CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
        return bl.getDivisionesClaveByEntity(filtro);
    }

    public List<CSClaveProdServGrupoVO> getGrupoClaveProdServ(CSClaveProdServGrupoVO filtro) {
        CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
        return bl.getGruposClaveByEntity(filtro);
    }

    public List<CSClaveProdServClaseVO> getClaseClaveProdServ(CSClaveProdServClaseVO filtro) {
        CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
        return bl.getClasesClaveByEntity(filtro);
    }

    /**
     * Returns the values of the map built by getByEntityMap, in that map's entry-set iteration
     * order; the keys are dropped.
     */
    public List<CSClaveProdServVO> getCodigosClaveProdServ(CSClaveProdServVO filtro) {

        ArrayList<CSClaveProdServVO> resultado = new ArrayList<>();

        CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
        Map<String, CSClaveProdServVO> map = bl.getByEntityMap(filtro);

        for( Map.Entry<String, CSClaveProdServVO> entry : map.entrySet() ){
            resultado.add( entry.getValue() );
        }

        return resultado;
    }
    
    /**
     * Marks every code as selected before the insert call; the input objects are changed in place.
     */
    public ResultadoWS saveCodigosClaveProdServ(List<CSClaveProdServVO> codigos, DBSessionTO session) {
    	CSClaveProdServBLImp bl = new CSClaveProdServBLImp();
    	
    	for(CSClaveProdServVO codigo : codigos) {
    		codigo.setSelected(true);
    	}
    	return bl.insert(codigos, session);
    }
    
    /**
     * Converts the company's stored keys into VOs holding only clave, descripcion and selected
     * true, so the client can treat all of them as chosen.
     */
    public List<CSClaveProdServVO> getCodigosClaveProdServCliente(DBSessionTO session) {
    	
    	ArrayList<CSClaveProdServVO> resultado = new ArrayList<>();
    	
    	CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
    	List<CSClaveProdServTO> codigos = claveProdServBL.getByEntity(new CSClaveProdServTO(), session);
    	for( CSClaveProdServTO codigo : codigos ) {
    		CSClaveProdServVO codigoVO = new CSClaveProdServVO();
    		codigoVO.setClave(codigo.getClave());
    		codigoVO.setDescripcion(codigo.getDescripcion());
    		codigoVO.setSelected(true);
    		resultado.add(codigoVO);
    	}
    	
    	return resultado;
    }
    
    /**
     * Same conversion as the no-filter overload, but the stored keys are narrowed by the caller's
     * filter.
     */
    public List<CSClaveProdServVO> getCodigosClaveProdServCliente(CSClaveProdServTO filtro, DBSessionTO session) {
    	
    	ArrayList<CSClaveProdServVO> resultado = new ArrayList<>();
    	
    	CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
    	List<CSClaveProdServTO> codigos = claveProdServBL.getByEntity(filtro, session);
    	for( CSClaveProdServTO codigo : codigos ) {
    		CSClaveProdServVO codigoVO = new CSClaveProdServVO();
    		codigoVO.setClave(codigo.getClave());
    		codigoVO.setDescripcion(codigo.getDescripcion());
    		codigoVO.setSelected(true);
    		resultado.add(codigoVO);
    	}
    	
    	return resultado;
    }

    /**
     * Removal goes through the same insert call as saving, with every code marked unselected
     * first; the input objects are changed in place.
     */
    public ResultadoWS deleteCodigosClaveProdServ(List<CSClaveProdServVO> codigos, DBSessionTO session) {
        CSClaveProdServBLImp bl = new CSClaveProdServBLImp();
    	for(CSClaveProdServVO codigo : codigos) {
    		codigo.setSelected(false);
    	}
        return bl.insert(codigos, session);
    }

    public ResultadoWS deleteMoneda(int idMoneda, DBSessionTO session){
        MonedaBLImp bl = new MonedaBLImp();
        return bl.deleteMoneda(idMoneda, session);
    }
    
    /**
     * Reads the SAT unit catalog with an empty filter and no session.
     */
    public List<UnidadTO> getUnidadesSAT(){
        UnidadSatBLImp bl = new UnidadSatBLImp();
        UnidadTO to = new UnidadTO();
        return bl.getByEntity( to );
    }
    
    public ResultadoWS insertUnidades(List<UnidadTO> unidades, DBSessionTO session) {
        UnidadBLImp bl = new UnidadBLImp();
        return bl.insertUnidades(unidades, session);
    }
    
    /**
     * A folio id of 0 inserts a new series; any other id updates it.
     */
    public ResultadoWS saveSerie(FolioVO entidad, DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        if( entidad.getIdFolio() == 0 ){
            return bl.insertFolio(entidad, session);
        }
        else{
            return bl.updateFolio(entidad, session);
        }
    }

    public List<FolioTO> searchSeries(FiltroFolioTO filtro, DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        return bl.getFoliosBySearch(filtro,session);
    }

    public FolioVO getSerieById(int folioId, DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        return bl.getFoliosById(folioId, session);
    }

    public ResultadoWS deleteSerie(FolioTO entidad, DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        return bl.deleteFolio(entidad, session);
    }

    /**
     * Passes the whole list to insertMasivo in one call.
     */
    public ResultadoWS insertMasivoPolitcas(List<Politica> politicas, DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        return bl.insertMasivo(politicas,session);
    }

    public ResultadoWS borrarPolitica(int politicaId, DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        return bl.deletePolitica(politicaId, session);
    }

    public ResultadoWS habilitarPolitica(int politicaId, DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        return bl.habilitarPolitica(politicaId, session);
    }

    /**
     * Disabling maps to suspenderPolitica, the counterpart of habilitarPolitica.
     */
    public ResultadoWS deshabilitarPolitica(int politicaId, DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        return bl.suspenderPolitica(politicaId, session);
    }

    public List<PoliticaTO> searchPoliticas(FiltroPoliticaVO filtro, DBSessionTO session) {
        PoliticaBLImp bl = new PoliticaBLImp();
        return bl.getListaPoliticasByFiltro(filtro,session);
    }

    public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica( int politicaId,DBSessionTO session ) {
        PoliticaGrupoRelacionBLImp bl = new PoliticaGrupoRelacionBLImp();
        return bl.getRelacionsByPolitica( politicaId, session );
    }

    public UsuarioAdminTO getUsuarioById( int id ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.getUsuarioById(id);
    }

    public List<CuentaPagoTO> getCuentasPagoByFiltro( CuentaPagoTO filtro , DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        return bl.getByEntity(filtro, session);
    }

    /**
     * Active users of the session's company; the delegate receives only the company id.
     */
    public List<UsuarioAdminTO> getUsuariosActivos( DBSessionTO session ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.getUsuariosActivos(session.getIdEmpresa());
    }

    /**
     * Indexes active and inactive users by id.
     */
    public Map<Integer,UsuarioAdminTO> getUsuariosTodos( DBSessionTO session ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        // Collectors.toMap throws IllegalStateException if two users share an id and
        // NullPointerException if a user's id is null.
        return ubl.getUsuariosActivosYInactivos(session.getIdEmpresa()).stream().collect(Collectors.toMap(UsuarioAdminTO::getIdUsuario, Function.identity() ));
    }

    public ResultadoWS insertaUsuarioSimple(UsuarioAdminTO usuario ) {
        UsuarioBLImp usuarioBLImp = new UsuarioBLImp();
        return usuarioBLImp.insertUsuario( usuario );
    }

    /**
     * Handles both create and edit. An id greater than 0 edits: old roles and branch and warehouse
     * access are deleted and rebuilt from the lists, then the user row is updated. Otherwise the
     * user is inserted, the lists are attached to the new id and a welcome email is sent. Results
     * of role and access calls are not checked.
     */
    public ResultadoWS saveUsuario(UsuarioAdminTO usuario, List<RolTO> roles, List<SucursalTO> sucursales, List<AlmacenTO> almacenes, DBSessionTO session ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        AccesoLogicoBlImp albl = new AccesoLogicoBlImp();
        RolBlImp rbl = new RolBlImp();

        if( usuario.getIdUsuario() != null && usuario.getIdUsuario().compareTo(Integer.valueOf(0)) > 0 ) {
            // Deleting before inserting makes the lists replace the previous assignments; an empty
            // list leaves the user with none of that kind.
            rbl.deleteRolesByUsuario(usuario.getUsuario(), usuario.getIdUsuario(), session );

            albl.delete(usuario.getIdUsuario(), EntidadAccesoLogico.SUCURSAL, session );
            albl.delete(usuario.getIdUsuario(), EntidadAccesoLogico.ALMACEN, session );



            // Role ids are cast from the role's id to int before insertion.
            for( RolTO rol: roles ){
                rbl.insertUsuarioRol(usuario.getUsuario(), usuario.getIdUsuario(), (int) rol.getId(), session);
            }

            for( SucursalTO suc: sucursales ){
                albl.insert(new AccesoLogico(usuario.getIdUsuario(), EntidadAccesoLogico.SUCURSAL, suc.getIdSucursal()), session);
            }

            for( AlmacenTO suc: almacenes ){
                albl.insert(new AccesoLogico(usuario.getIdUsuario(), EntidadAccesoLogico.ALMACEN, suc.getIdAlmacen()), session);
            }

            // On edit the returned result is the user update's; the preceding deletes and inserts
            // are not reflected in it.
            return ubl.updateUsuario( usuario );
        }

        ResultadoWS rw = ubl.insertUsuario( usuario );

        // Roles, access and the email are handled only when the insert succeeded, using the value
        // carried by the insert result as the new user id.
        if( rw.isSuccess() ){

            for( RolTO rol: roles ){
                rbl.insertUsuarioRol(usuario.getUsuario(), rw.getValor(), (int) rol.getId(), session);
            }

            for( SucursalTO suc: sucursales ){
                albl.insert(new AccesoLogico(rw.getValor(), EntidadAccesoLogico.SUCURSAL, suc.getIdSucursal()), session);
            }

            for( AlmacenTO suc: almacenes ){
                albl.insert(new AccesoLogico(rw.getValor(), EntidadAccesoLogico.ALMACEN, suc.getIdAlmacen()), session);
            }

            // The user is reloaded from the store so the email is built from the saved record; the
            // login from the request object is passed alongside it.
            UsuarioAdminTO usuarioDb = ubl.getUsuarioById(rw.getValor());

            EmailUsuario eu = new EmailUsuario();
            eu.sendNewUsuarioByEmail( usuarioDb, usuario.getUsuario(), null );
        }

        return rw;
    }

    public ResultadoWS actualizaNombre( UsuarioAdminTO usuario ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.updateNombre( usuario );
    }

    public ResultadoWS actualizaPassword( UsuarioAdminTO usuario ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.updatePassword( usuario );
    }

    public ResultadoWS actualizaClaveCorta(UsuarioAdminTO usuario) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.updateClaveCorta( usuario );
    }

    /**
     * Chooses up to two addresses for a password-reset email. An empty list becomes [login]; a
     * one-element list gets a null second entry. For example [] becomes [login, null], ["a"]
     * becomes ["a", null], and for ["a", "b", "c"] only "a" and "b" are used. The caller's list is
     * changed in place, so it must be mutable.
     */
    public ResultadoWS mandarEmailUsuario( Integer idUsuario, List<String> direcciones ){
        UsuarioBLImp ubl = new UsuarioBLImp();
        EmailUsuario eu = new EmailUsuario();
        UsuarioAdminTO usuario = ubl.getUsuarioById(idUsuario);

        // The user's login, from getUsuario, is used as the fallback address.
        if( direcciones.size() == 0 ) direcciones.add( usuario.getUsuario());

        if( direcciones.size() == 1 ) direcciones.add( (String) null );

        return eu.sendResetPasswordByEmail( usuario, direcciones.get(0), direcciones.get(1) );
    }

    public ResultadoWS resetPasswordByIdUsuario(Integer idUsuario) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.resetPasswordByIdUsuario(idUsuario);
    }

    public ResultadoWS deleteUsuario(int usuarioId, DBSessionTO session) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.deleteUsuario(usuarioId, session.getIdEmpresa());
    }

    public List<UsuarioAdminTO> searchUsuarios( UsuarioAdminTO filtro ) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.getUsuariosBySearch(filtro);
    }

    /**
     * Maps each module in use for the user under TipoEntidad.CLIENTE_FACTURABLE to a ModuloTO
     * holding only its numeric id and name.
     */
    public List<ModuloTO> getModulosVigentesUsuario( int idEmpresa, int idUsuario ) {
        RentaBLImp rentaBLImp = new RentaBLImp();
        return rentaBLImp
                .getSetModulosVigentesByUsuario( idEmpresa, idUsuario, TipoEntidad.CLIENTE_FACTURABLE)
                .stream()
                .map( m ->{
                        ModuloTO modulo = new ModuloTO();
                        modulo.setidModulo( m.getInt());
                        modulo.setmodulo( m.getNombre() );
                        return modulo;
                })
                .collect( Collectors.toList() );
    }

    /**
     * Same conversion as getModulosVigentesUsuario, but fed from the company's module list.
     */
    public List<ModuloTO> getModulosVigentesEmpresa(int idEmpresa) {

        ModuloEmpresaBLImp moduloBl = new ModuloEmpresaBLImp();

        return moduloBl
                .getModulosEmpresa(idEmpresa)
                .stream()
                .map( m ->{
                    ModuloTO modulo = new ModuloTO();
                    modulo.setidModulo( m.getInt());
                    modulo.setmodulo( m.getNombre() );
                    return modulo;
                })
                .collect( Collectors.toList() );
    }

    /**
     * Wraps the single user in a one-element list so it can go through the batch permissions
     * update.
     */
    public ResultadoWS actualizarPermisosUsuario(Integer idEmpresa, UsuarioAdminTO usuario) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        return ubl.actualizarPermisosUsuarioNORMAL( idEmpresa, Arrays.asList( usuario ) );
    }

    public List<RolTO> getRoles(DBSessionTO session) {
        RolBlImp bl = new RolBlImp();
        return bl.getActivos(session);
    }

    public List<Rol> getRolesFull(DBSessionTO session) {
        RolBlImp bl = new RolBlImp();
        return bl.getActivosFull(session);
    }

    public List<RolTO> getRolesByUsuario( int usuarioId, DBSessionTO session ) {
        RolBlImp bl = new RolBlImp();
        return bl.getRolesByUsuario( usuarioId, session );
    }

    /**
     * Returns, per user id, the set of role strings reported by getRolesUsuario.
     */
    public Map<Integer,Set<String>> getRolesUsuarios(DBSessionTO session) {
        UsuarioRolesPermisosBLImp bl = new UsuarioRolesPermisosBLImp();
        return bl.getRolesUsuario(session);
    }

    public ResultadoWS insertWorkflowSchema(ApprovalSchema schema, DBSessionTO session) {
        // The approval-schema delegate is built with Flujos.class in each of the three schema
        // methods here.
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp( Flujos.class );
        return bl.insert(schema, session);
    }

    public ResultadoWS deleteWorkflowSchema(long schema, DBSessionTO session) {
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp( Flujos.class );
        return bl.delete( schema, session);
    }

    public List<ApprovalSchema> searchSchemas(int tipo, DBSessionTO session) {
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp( Flujos.class );
        return bl.getSchemas(tipo, session);
    }

    public List<ZonaTO> getZonas(DBSessionTO session) {
        ZonaBlImp blImp = new ZonaBlImp();
        return blImp.getZonas(session);
    }

    /**
     * Id 0 inserts a new zone; any other id updates it.
     */
    public ResultadoWS saveZona(ZonaTO tipo, DBSessionTO session) {
        ZonaBlImp bl = new ZonaBlImp();
        ResultadoWS rw;
        if( tipo.getIdZona() == 0) {
            rw = bl.insert(tipo, session );
        }
        else{
            rw = bl.update(tipo, session);
        }
        return rw;
    }

    /**
     * Reads active commercial activities straight from the DAO, with no business-logic layer in
     * between.
     */
    public List<GiroComercial> getGiros(DBSessionTO session ) {
        GiroComercialDaoImp dao = new GiroComercialDaoImp();
        return dao.getActivos(session);
    }

    /**
     * Id 0 inserts and any other id updates; the same rule is applied in the save methods for
     * sources, brands, seller groups, seller types, print formats and currencies.
     */
    public ResultadoWS saveGiro(GiroComercial to, DBSessionTO session) {
        GiroComercialDaoImp dao = new GiroComercialDaoImp();
        ResultadoWS rw;
        if( to.getId() == 0 ){
            rw = dao.insert(to, session);
        }
        else{
            rw = dao.update(to, session);
        }
        return rw;
    }

    public List<FuenteComercial> getFuentes( DBSessionTO session ){
        FuenteComercialBLImp dao = new FuenteComercialBLImp();
        return dao.getActivos(session);
    }

    public ResultadoWS saveFuente( FuenteComercial to, DBSessionTO session ) {
        FuenteComercialBLImp dao = new FuenteComercialBLImp();
        ResultadoWS rw;
        if( to.getId() == 0 ){
            rw = dao.insert(to, session);
        }
        else{
            rw = dao.update(to, session);
        }
        return rw;
    }

    public ResultadoWS saveMarca(MarcaComercial to, DBSessionTO session) {
        MarcaComercialDaoImp dao = new MarcaComercialDaoImp();
        ResultadoWS rw;
        if( to.getId() == 0 ){
            rw = dao.insert(to, session);
        }
        else{
            rw = dao.update(to, session);
        }
        return rw;
    }

    public ResultadoWS saveGrupoVendedor(GrupoVendedor to, DBSessionTO session) {
        GrupoVendedorDaoImp dao = new GrupoVendedorDaoImp();
        ResultadoWS rw;
        if( to.getId() == 0 ){
            rw = dao.insert(to, session);
        }
        else{
            rw = dao.update(to, session);
        }
        return rw;
    }

    /**
     * For seller types the decision uses getIdTipo instead of getId.
     */
    public ResultadoWS saveTipoVendedor(TipoVendedorTO to, DBSessionTO session) {
        TipoVendedorBLImp dao = new TipoVendedorBLImp();
        ResultadoWS rw;
        if( to.getIdTipo() == 0 ){
            rw = dao.insert(to, session);
        }
        else{
            rw = dao.update(to, session);
        }
        return rw;
    }

    public List<ClienteBase> getCorporativos(DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getCorporativos(session);
    }

    public ResultadoWS saveFormatoImpresion(FormatoImpresion to, DBSessionTO session) {
        FormatoImpresionBlImp bl = new FormatoImpresionBlImp();
        ResultadoWS rw;
        if( to.getId() == 0 ){
            rw = bl.insert(to, session);
        }
        else{
            rw = bl.update(to, session);
        }
        return rw;
    }

    public ResultadoWS saveMoneda(MonedaTO to, DBSessionTO session) {
        MonedaBLImp bl = new MonedaBLImp();
        ResultadoWS rw;
        if( to.getidMoneda() == 0 ){
            rw = bl.insertMoneda(to, session);
        }
        else{
            rw = bl.updateMoneda(to, session);
        }
        return rw;
    }

    public List<FormatoImpresion> getFormatosImpresion(DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.getActivos(session);
    }

    public FormatoImpresion getFormatoImpresion(int id, DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.getById( id,session);
    }

    public FormatoImpresion getFormatoImpresion(TipoFormatoImpresion tipo, DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.getByTipo(tipo, session);
    }

    public ResultadoWS deleteFormatoImpresion(int id, DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.delete(id, session);
    }

    public FormatosEmailComprobanteTO getFormatoEmailById(int id, DBSessionTO session) {
        FormatosEmailComprobanteBLImp bl = new FormatosEmailComprobanteBLImp();
        return bl.getById(id, session);
    }

    public FormatosEmailComprobanteTO getFormatoEmailByTipo(FormatosEmail tipo, DBSessionTO session) {
        FormatosEmailComprobanteBLImp bl = new FormatosEmailComprobanteBLImp();
        return bl.getFormatoByIdTipoComprobante(tipo.getId(), session);
    }

    /**
     * Email formats are saved through update only; there is no insert path.
     */
    public ResultadoWS saveFormatoEmail(FormatosEmailComprobanteTO to, DBSessionTO session) {
        FormatosEmailComprobanteBLImp bl = new FormatosEmailComprobanteBLImp();
        return bl.update(to, session);
    }

    public List<Reporte> getReportes(DBSessionTO session) {
        ReporteBlImp bl = new ReporteBlImp();
        return bl.getReportesActivos(session);
    }

    public List<AuditoriaTO> getAuditorias(FiltroAuditoriaVO filtro, DBSessionTO session) {
        AuditoriaBLImp bl = new AuditoriaBLImp();
        return bl.getByFiltro(filtro, session);
    }

    public List<Rol> searchRoles(String nombre, DBSessionTO session) {
        RolBlImp bl = new RolBlImp();
        return bl.getByNombre(nombre, session);
    }

    /**
     * Any id at or below 0 inserts a new role; only a positive id updates.
     */
    public ResultadoWS saveRol(Rol rol, DBSessionTO session) {
        RolBlImp bl = new RolBlImp();
        if( rol.getTo().getId() <= 0 ){
            return bl.insertRol( rol, session );
        }
        return bl.updateRol( rol, session );
    }

    /**
     * Only the role's inner TO is handed to the delete.
     */
    public ResultadoWS deleteRol(Rol rol, DBSessionTO session ) {
        RolBlImp bl = new RolBlImp();
        return bl.deleteRol(rol.getTo(), session);
    }

    public List<ProcesoAuditoria> getAuditoriaDocumento(TiposComprobante tipoDocumento, int documentoId, DBSessionTO session) {
        ProcesoAuditoriaBlImp bl = new ProcesoAuditoriaBlImp();
        return bl.getByDocumento(tipoDocumento, documentoId, session);
    }

    public List<ProcesoAuditoria> getAuditoriaPorIdentificador(String identificador, DBSessionTO session) {
        ProcesoAuditoriaBlImp bl = new ProcesoAuditoriaBlImp();
        return bl.getByIdentificador(identificador, session);
    }

    public Map<ConfiguracionUsuario,String> getConfiguracionesUsuario(DBSessionTO session) {
        ConfiguracionUsuarioBLImp bl = new ConfiguracionUsuarioBLImp();
        return bl.getConfiguracionesMap(session.getIdUsuario(), session);
    }

    /**
     * Before saving, the user, module, interno flag and capture type are overwritten, so a caller
     * cannot store a setting for another user or module through this method.
     */
    public ResultadoWS saveConfiguracionUsuario(ConfiguracionUsuarioTO to, DBSessionTO session) {
        ConfiguracionUsuarioBLImp bl = new ConfiguracionUsuarioBLImp();
        to.setIdUsuario(session.getIdUsuario());
        to.setIdModulo( Modulo.DEFAULT.getInt() );
        to.setInterno(true);
        to.setTipoCaptura( TipoCapturaInformacion.DROPDOWN );
        return bl.save(to, session);
    }

    public ResultadoWS deleteConfiguracionUsuario(ConfiguracionUsuarioTO to, DBSessionTO session) {
        ConfiguracionUsuarioBLImp bl = new ConfiguracionUsuarioBLImp();
        return bl.deleteConfiguracion(to, session);
    }

    /**
     * Each month-list method selects a MesReporteOpcion constant and applies its generator
     * function to the session.
     */
    public List<MesReporte> getListaMesCortoSimple(DBSessionTO session) {
        return MesReporteOpcion.SIMPLE_MES_CORTO.getGenerador().apply(session);
    }

    public List<MesReporte> getListaMesLargoSimple(DBSessionTO session) {
        return MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(session);
    }

    public List<MesReporte> getListaMesCortoReporte(DBSessionTO session) {
        return MesReporteOpcion.REPORTES_MES_CORTO.getGenerador().apply(session);
    }

    public List<MesReporte> getListaMesLargoReporte(DBSessionTO session) {
        return MesReporteOpcion.REPORTES_MES_LARGO.getGenerador().apply(session);
    }

    public List<MesReporte> getListaMesLargoPeriodosAjuste(DBSessionTO session) {
        return MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(session);
    }

    public List<MesReporte> getListaMesLargoFull(DBSessionTO session) {
        return MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador().apply(session);
    }

    /**
     * Checks the tariff code through the delegate's existe, which receives only the code string.
     */
    public FraccionArancelariaTO existeFraccionArancelaria(String fraccionArancelaria, DBSessionTO session) {
        FraccionArancelariaBLImp bl = new FraccionArancelariaBLImp();
        return bl.existe(fraccionArancelaria);
    }

    public List<ClienteExportacionVO> getClientesExportacion(ClienteTO search, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClientesExportacion(search, session);
    }

    /**
     * Returns the enum's prepared list of tuples for the client, with no data access.
     */
    public List<Tupla> getObjetoDeImpuestos() {
        return ObjetoDeImpuesto.getListaAngular();
    }

    /**
     * Uses an empty UsoCfdTO filter, so the delegate receives no regime to narrow by.
     */
    public List<UsoCfdTO> getUsosTodos(DBSessionTO session) {
        UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
        UsoCfdTO find = new UsoCfdTO();
        return usoCfdBL.getUsoCfdByRegimen(find, session);
    }

    public List<Tupla> getExportaciones() {
        return Exportacion.getListaAngular();
    }

    public FormatoImpresion getFormatoImpresionById(int id, DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.getById(id,session);
    }

    public FormatoImpresion getFormatoImpresionByTipo(TipoFormatoImpresion tipo, DBSessionTO session) {
        FormatoImpresionBlImp  bl = new FormatoImpresionBlImp();
        return bl.getByTipo(tipo,session);
    }

    /**
     * The parent type arrives as an int and is converted with TipoPadreAnexoGenerico.fromInt
     * before being used in the filter.
     */
    public List<AnexoGenericoTO> getAnexos( Integer id, Integer tipoPadre, DBSessionTO session){

        AnexoGenericoBLImp bl = new AnexoGenericoBLImp();
        AnexoGenericoTO entity = new AnexoGenericoTO();
        entity.setIdPadre(id);
        entity.setTipoPadre(TipoPadreAnexoGenerico.fromInt(tipoPadre));

        return bl.getByEntity(entity, session);

    }

    /**
     * Three ordered steps: insert the row to obtain its id, move the uploaded file from the TMP
     * repository to FILES under a name that includes that id, then update the row with the new
     * path. If the insert fails its result is returned and no file is moved.
     */
    public ResultadoWS saveAnexo(AnexoGenericoTO entidad, DBSessionTO session){

        AnexoGenericoBLImp bl = new AnexoGenericoBLImp();
        // The source request points at the temporary repository using the path as the caller sent
        // it, before the path is replaced below.
        StorageRequest srO = new StorageRequest( session ).setRepository( Repository.TMP )
                .setFileName( entidad.getRuta() );

        ResultadoWS rsInsert = bl.insertAnexo(entidad, session);

        if( rsInsert.isSuccess() ){
            // The id must be known before building the file name, which is why the insert comes
            // first.
            entidad.setId(rsInsert.getValor());
            // Builds the target name as id_parentType_parentId_originalName inside
            // anexos/<attachment type>, stored by year; for example id 15, parent type 2, parent
            // id 40 and "f.pdf" give "15_2_40_f.pdf".
            StorageRequest srN = new StorageRequest(session)
                    .setRepository( Repository.FILES )
                    .setSubFolder( "anexos/" + entidad.getTipoAnexo().getTipo() )
                    .setFileName( String.format("%s_%s_%s_%s", entidad.getId(), entidad.getTipoPadre().getTipo(), entidad.getIdPadre(), entidad.getRuta() ) )
                    .setRemoteOnly( true )
                    .setStoreByYear( true );

            StorageMoveRequest smr = new StorageMoveRequest(srO, srN);
            // The move request is flagged to send the file to S3.
            smr.setSendToS3(true);

            try {
                StorageHelper.moveFile(smr);
                entidad.setRuta(String.format("/%s/%s/%s", srN.getYear(), srN.getSubFolder(), srN.getFileName()));
            } catch (StorageException e) {
                // A failed move returns this error while the inserted row keeps its original path.
                return new ResultadoWS( 0,  0, "Error al guardar el archivo Anexo.");
            }
            // The final result is that of the update that stores the new path.
            return bl.update( entidad,session );
        }
        return rsInsert;
    }


    public ResultadoWS deleteAnexo( AnexoGenericoTO entidad, DBSessionTO session) {
        AnexoGenericoBLImp bl = new AnexoGenericoBLImp();
        return bl.delete( entidad,session );
    }

    public List<ReporteTO> getCatalogoReportes( DBSessionTO session ) {
        ReporteBLImp bl = new ReporteBLImp();
        return bl.getALLReporte(session);
    }

    public List<ReporteTO> getCatalogoReportesPersonalizados( DBSessionTO session ){
        ReporteBLImp bl = new ReporteBLImp();
        return bl.getALLReportePersonalizados(session);
    }

    public List<ReporteRelacionTO> getReportesRelacionadosByTipoYPadre( TipoReporteRelacion tipo, int idPadre, DBSessionTO session ){
        ReporteRelacionBLImp bl = new ReporteRelacionBLImp();
        return bl.getRelacionesByPadre( tipo, idPadre, session );
    }

    /**
     * Inserts all relations first, then updates custom report names. For each relation whose
     * aggregate has an id above 0, the first stored aggregate matching it gets the new valor and
     * is updated. Any failed update replaces the result with an error, and later successful
     * updates do not restore it; otherwise the insertAll result is returned.
     */
    public ResultadoWS saveReportesRelacionados( TipoReporteRelacion tipo, int idPadre, List<ReporteRelacionTO> relaciones, DBSessionTO session ) {
        ReporteRelacionBLImp bl = new ReporteRelacionBLImp();
        ReporteAgregadosBLImp blAgregados = new ReporteAgregadosBLImp();

        ResultadoWS resultado = bl.insertAll( tipo, idPadre, relaciones, session );

        for( ReporteRelacionTO relacion: relaciones ){
            // Relations without an aggregate, or with an aggregate id of 0 or less, skip the name
            // update.
            if( relacion.getReporteAgregado() != null && relacion.getReporteAgregado().getIdReporte() > 0 ) {
                List<ReporteAgregadosTO> agregados = blAgregados.getByEntity(relacion.getReporteAgregado(), session);
                if( agregados != null && agregados.size() > 0 ){
                    // Only the first match is changed when the lookup returns several.
                    agregados.get(0).setValor( relacion.getReporteAgregado().getValor() );
                    ResultadoWS updRw = blAgregados.update( agregados.get(0), session );
                    if( ! updRw.isSuccess() ){
                        resultado = new ResultadoWS( 0, 0, "Error al actualizar Nombres personalizados" );
                    }
                }
            }
        }

        return resultado;
    }

    public StorageRequest getLogo( DBSessionTO session ){
        return LogoHelper.getLogoEmpresa(session);
    }
    
    /**
     * Creates a branch-specific workshop series by copying the first TALLER folio's format,
     * regime, reset type, folio type and mask, taking the series and current folio from the given
     * folio and setting the branch id.
     */
    public ResultadoWS generarSerieServiciosSucursal(FolioTO folio, int idSucursal, DBSessionTO session) {
    	FolioBLImp bl = new FolioBLImp();
    	
    	FiltroFolioTO find = new FiltroFolioTO();
    	// The filter's folio-type list gets only the TALLER type, so the template is taken from
    	// workshop series.
    	find.getIdTipoFolio().add(TipoFolio.TALLER.getTipo());
    	
    	List<FolioTO> folios = bl.getFoliosBySearch(find, session);
    	if (folios != null && folios.size() > 0) {
    		FolioTO folioBase = folios.get(0);
    		
    		FolioVO nuevoFolio = new FolioVO();
    		// Id 0 makes this a new folio for insertFolio.
    		nuevoFolio.setIdFolio(0);
    		nuevoFolio.setIdFormatoFolio(TipoFormatoSerie.fromInt(folioBase.getIdFormatoFolio()));
        	nuevoFolio.setIdRegimen(folioBase.getIdRegimen());
        	nuevoFolio.setIdTipoReinicio(TipoReinicioSerie.fromInt(folioBase.getIdTipoReinicio()));
        	nuevoFolio.setTipoFolio(TipoFolio.fromInt(folioBase.getIdTipoFolio()));
        	nuevoFolio.setMascaraFolio(folioBase.getMascaraFolio());
        	nuevoFolio.setSerie(folio.getserie());
        	nuevoFolio.setFolioActual(folio.getfolioActual());
        	nuevoFolio.setIdSucursal(idSucursal);
        	
        	return bl.insertFolio(nuevoFolio, session);
    	}
    	// When no workshop series exists there is nothing to copy, and this error result is
    	// returned without inserting.
    	return new ResultadoWS(0, 0, "Error al generar la serie para la sucursal.");
    }
    
    
}

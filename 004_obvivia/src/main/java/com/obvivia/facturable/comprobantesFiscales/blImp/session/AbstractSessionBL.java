/*
 * Builds the data stored in a user's SessionTO after login. Subclasses set the dbSession field and
 * then call three methods. getSession refreshes the active company and its tax regimes.
 * getModulosSession works out which rented modules the user may use and builds the menu and folio
 * summary from them. getConfiguracionesSession then loads the catalogs those modules need, but
 * only once session.getModulos() holds a non-empty list, so it has to run after getModulosSession.
 * Most small helpers create a new business-logic object on each call and query through the shared
 * dbSession, and actualizaLogsSession records the login at the end.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.bl.RentaBL;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.blimp.MenuBLImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.to.MenuItem;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.IncotermBLImp;
import com.obvivia.facturable.admin.blImp.LogAccesoBlImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioExtraRentaBLImp;
import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteAddendaBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.FormaDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.TipoProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.AclaracionEstatusBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConceptosCartaPorteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ContadorMenuBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.UsuarioProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.comprobantesFiscales.to.AclaracionEstatusTO;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.UsuarioProveedorVO;
import com.obvivia.facturable.contabilidad.bl.PeriodoAjusteBL;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.PeriodoAjusteBLImp;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.bl.TipoCuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.TipoCuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.despacho.blImp.ContadorEmpresaBLImp;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.blImp.EmpresaDespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.bl.VendedorBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.blimp.PerfilSeguridadBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioSeguridadBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TipoPerfilSeguridad;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.VersionCatalogoVO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.EstatusVigencia;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.DetalleConsumoVO;
import com.obvivia.facturable.nomina.bl.CalculoBL;
import com.obvivia.facturable.nomina.bl.ConfiguracionPatronBL;
import com.obvivia.facturable.nomina.bl.NominaCatBL;
import com.obvivia.facturable.nomina.bl.PerdedSATBL;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.CalculoBLImp;
import com.obvivia.facturable.nomina.blImp.ConfiguracionPatronBLImp;
import com.obvivia.facturable.nomina.blImp.NominaCatBLImp;
import com.obvivia.facturable.nomina.blImp.PerdedSATBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.RegimenEmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoContratoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.TipoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base whose protected helpers are called by subclasses; it declares no abstract methods.
 * Most helpers read the dbSession field, which nothing in this class assigns, so a subclass has to
 * set it before calling them.
 */
@Deprecated
public abstract class AbstractSessionBL {
	
	/**
	 * Shared helper used for the null-or-empty list checks throughout the class; agruparConsumo
	 * creates its own local instance instead.
	 */
	protected GeneralUtils generalUtils = new GeneralUtils();
    /**
     * Connection and identity data for the current login: company, user, server and folders. The
     * catalog helpers pass it to their business-logic calls, and getSession and getModulosSession
     * read ids and paths from it.
     */
    protected DBSessionTO dbSession;
    protected ArrayList<VersionCatalogoVO> versiones = new ArrayList<VersionCatalogoVO>();
    
    /**
     * Asks ImpuestoBL for the taxes of one type, with the tax id set to 0 in the filter.
     * getConfiguracionesSession calls it once with the retention type and once with the transfer
     * type.
     */
    protected List<ImpuestoTO> getImpuestos(int idTipoImpuesto) {
        ImpuestoBL impuestoBL = new ImpuestoBLImp();
        ImpuestoTO impuesto = new ImpuestoTO();
        impuesto.setIdImpuesto(0);
        impuesto.setIdTipoImpuesto(idTipoImpuesto);
        return impuestoBL.getImpuestosByTipo(impuesto, this.dbSession);
    }
    
    /**
     * Same query as getImpuestos, except that the filter also carries the tax kind "LOCAL".
     * getConfiguracionesSession stores the results as the local transfer and retention lists.
     */
    protected List<ImpuestoTO> getImpuestosLocales(int idTipoImpuesto) {
        ImpuestoBL impuestoBL = new ImpuestoBLImp();
        ImpuestoTO impuesto = new ImpuestoTO();
        impuesto.setIdImpuesto(0);
        impuesto.setTipoImpuesto("LOCAL");
        impuesto.setIdTipoImpuesto(idTipoImpuesto);
        return impuestoBL.getImpuestosByTipo(impuesto, this.dbSession);
    }
    
    /**
     * Series of the current company, loaded by getConfiguracionesSession only when the billing
     * module is present.
     */
    protected List<FolioTO> getAllSeries() {
        FolioBL folioBL = new FolioBLImp();
        return folioBL.getAllSeries(this.dbSession);
    }
    
    /**
     * getConfiguracionesSession passes the active company's schema id here, and it goes to the
     * folio BL's per-user lookup.
     */
    protected List<DetalleConsumoVO> getFoliosByEsquema(int idEsquema) {
    	FolioBL folioBL = new FolioBLImp();
        return folioBL.getFoliosByUsuario(idEsquema, this.dbSession);
    }
    
    protected List<ClienteBase> getClientes() {
        ClienteBLImp clienteBL = new ClienteBLImp();
        return clienteBL.getClientes(this.dbSession);
    }
    
    protected List<MetodoDePagoTO> getMetodosDePago() {
        MetodoDePagoBL metodoDePagoBL = new MetodoDePagoBLImp();
        return metodoDePagoBL.getAllMetodoDePagos(this.dbSession);
    }
    
    protected List<FormaDePagoTO> getFormasDePago() {
        FormaDePagoBL formaDePagoBL = new FormaDePagoBLImp();
        return formaDePagoBL.getFormaDePagosById(this.dbSession);
    }
    
    /**
     * The filter has both the product id and the product type id set to 0.
     */
    protected List<ProductoTO> getProductos() {
        ProductoBL productoBL = new ProductoBLImp();
        ProductoTO producto = new ProductoTO();
        producto.setidProducto(0);
        producto.setidTipoProducto(0);
        return productoBL.getProductosById(producto, this.dbSession);
    }
    
    /**
     * Reads product types through the BL's cached lookup rather than through a by-entity query.
     */
    protected List<TipoProductoTO> getTiposProducto() {
        TipoProductoBL tipoTipoProductoBL = new TipoProductoBLImp();
        return tipoTipoProductoBL.getTipoProductosCache(this.dbSession);
    }
    
    /**
     * The filter has unit id 0 and activo true. getConfiguracionesSession later splits the result
     * into billing units and foreign-trade units according to each unit's tipo.
     */
    protected List<UnidadTO> getUnidades() {
        UnidadBL unidadBL = new UnidadBLImp();
        UnidadTO unidad = new UnidadTO();
        unidad.setidUnidad(0);
        unidad.setactivo(true);
        return unidadBL.getUnidadesById(unidad, this.dbSession);
    }
    
    protected List<VendedorTO> getVendedores() {
        VendedorBL vendedorBL = new VendedorBLImp();
        return vendedorBL.getVendedoresActivos(this.dbSession);
    }
    
    /**
     * A new, empty PaisTO is passed as the search filter.
     */
    protected List<PaisTO> getPaises() {
        PaisBL paisBL = new PaisBLImp();
        return paisBL.getPaisesBySearch(new PaisTO(), this.dbSession);
    }
    
    /**
     * Builds a filter with both ids set to 0, an empty name and activo 1, and returns what
     * getByEntity gives for it. It is loaded for the XML admin, supplier portal and accounting
     * modules.
     */
    protected List<TipoComprobanteTO> getTiposComprobante() {
    	TipoComprobanteBLImp bl = new TipoComprobanteBLImp();
    	TipoComprobanteTO entity = new TipoComprobanteTO();
    	
    	entity.setIdComprobante(0);
    	entity.setIdTipoComprobante(0);
    	entity.setNombre("");
    	entity.setActivo(1);
    	
    	List<TipoComprobanteTO> resultado = null;
    	resultado = bl.getByEntity(entity, this.dbSession);
    	
    	return resultado;
    }
    
    protected List<MonedaTO> getMonedas() {
        MonedaBL monedaBL = new MonedaBLImp();
        return monedaBL.getMonedas(this.dbSession);
    }
    
    /**
     * Currency list for foreign trade, kept separate from getMonedas; nothing in this class stores
     * it in the session.
     */
    protected List<MonedaTO> getMonedasComercioExterior() {
        MonedaBL monedaBL = new MonedaBLImp();
        return monedaBL.getMonedasComercioExterior(this.dbSession);
    }
    
    /**
     * Loaded into the session only when the carta porte module is rented.
     */
    protected List<ConceptoCartaPorteTO> getConceptosCartaPorte() {
    	ConceptosCartaPorteBLImp bl = new ConceptosCartaPorteBLImp();
        return bl.getConceptosCartaPorte(this.dbSession);
    }
    
    /**
     * Loaded into the session for the XML admin or supplier portal modules, and also for
     * accounting when the list is still null.
     */
    protected List<AclaracionEstatusTO> getEstatusAclaracion() {
    	AclaracionEstatusBLImp bl = new AclaracionEstatusBLImp();
        return bl.getAclaracionEstatus(this.dbSession);
    }

    /**
     * Passes the number 10 to the counter lookup together with the session.
     */
    protected List<ContadorMenuTO> getContadores() {
    	ContadorMenuBLImp bl = new ContadorMenuBLImp();
    	return bl.getContadores(10, this.dbSession);
    }
    
    /**
     * Filters patron configurations only by the given patron id. getConfiguracionesSession passes
     * the active company's idPatron when advanced payroll is rented.
     */
    protected List<ConfiguracionPatronTO> getConfiguracionesGeneralesNomina(int idPatron) {
    	ConfiguracionPatronBL configuracionPatronBl = new ConfiguracionPatronBLImp();
    	ConfiguracionPatronTO configuracionPatronFiltro = new ConfiguracionPatronTO();
    	configuracionPatronFiltro.setIdPatron(idPatron);
    	return configuracionPatronBl.getByEntity(configuracionPatronFiltro, this.dbSession);
    }
    
    /**
     * Turns each certificate into a DetalleConsumoVO measured in days. The total is the span from
     * start to end, remaining and used days are counted from now, and porcentaje is the remaining
     * share. Example: a certificate spanning 365 days with 73 days elapsed gives 292 remaining, 73
     * used and (292/365)*100 = 80 percent.
     */
    protected List<DetalleConsumoVO> getCertificados(){
    	CertificadoBLImp bl = new CertificadoBLImp();

    	CertificadoTO filtro = new CertificadoTO();
    	filtro.setIdCertificado(0);
    	List<CertificadoTO> certificados = bl.getCertificadosBySearch(filtro, this.dbSession);
    	
    	List<DetalleConsumoVO> contenedores = new ArrayList<DetalleConsumoVO>();
    	DetalleConsumoVO contenedor = null;
    	
    	// These three counters live outside the loop and are reassigned for each certificate
    	// rather than declared fresh.
    	long diasTotales = 0;
    	long diasRestantes = 0;
    	long diasUsados = 0;
    	
    	for (CertificadoTO certificado : certificados) {
    		
    		// A certificate that lacks either bound is passed to updateCertificado before its days
    		// are computed.
    		if( certificado.getFechaInicial() == null || certificado.getFechaFinal() == null) {
    			bl.updateCertificado(certificado, this.dbSession);
    		}
    		
    		contenedor = new DetalleConsumoVO();
    		contenedor.setNombre("Certificado");
    		
    		// ChronoUnit.DAYS.between counts whole days and drops any partial day.
    		diasTotales = ChronoUnit.DAYS.between( certificado.getFechaInicial() , certificado.getFechaFinal() );
    		// Once the end date has passed, no days remain. Used days are only recomputed while
    		// the certificate is still running.
    		if( LocalDateTime.now().isBefore( certificado.getFechaFinal() ) ) {
    			diasRestantes = ChronoUnit.DAYS.between( LocalDateTime.now(), certificado.getFechaFinal() );
    			diasUsados = ChronoUnit.DAYS.between( certificado.getFechaInicial() , LocalDateTime.now());
    		}else {
    			diasRestantes = 0;
    		}
    		
    		contenedor.setUnidadesDisponibles((int) diasRestantes);
    		contenedor.setUnidadesUsadas((int) diasUsados);
    		contenedor.setUnidadesTotales((int) diasTotales);
    		
    		// Vencimiento is the end timestamp formatted with DateUtils.READABLE_FORMATTER.
    		// Estatus comes from getEstatusVigencia, measured from now to that end.
    		String vencimiento = DateUtils.READABLE_FORMATTER.format(certificado.getFechaFinal());
    		contenedor.setVencimiento(vencimiento);
    		contenedor.setEstatus(getEstatusVigencia(LocalDateTime.now(), certificado.getFechaFinal()).getEstatus());
    		
    		// The cast to double before dividing keeps the fraction. Dividing the two longs
    		// directly would give 0 for any span shorter than the full one.
    		double factor = (double) diasRestantes/diasTotales;
    		contenedor.setPorcentaje((int) (factor* 100) );
    		
    		contenedores.add(contenedor);
    		
		}
    	
    	return contenedores;
    }
    
    /**
     * Builds the folio consumption summary for the session. Each module id gets its own list of
     * folios, filled from the company's folios and, when a despacho id above 0 is given, from the
     * despacho's folios. agruparConsumo then collapses each list into one entry.
     */
    protected List<DetalleConsumoVO> getFoliosFacturable(List<Integer> modulosEmpresa, 
    		List<Integer> modulosDespacho, 
    		Integer idDespacho) {
		FolioAdminBl folioBl = new FolioAdminBlImp();
    	Map<Integer, ArrayList<FolioAdminTO>> map = new HashMap<Integer, ArrayList<FolioAdminTO>>();
    	List<FolioAdminTO> foliosFacturable = new ArrayList<FolioAdminTO>();
    	FolioAdminTO filtro = new FolioAdminTO();
    	
    	if(!generalUtils.listIsEmpty(modulosEmpresa)) {
    		//si tiene nómina o carta porte sin facturación, se agrega facturación para sus folios
    		Boolean tieneNominaOCartaPorteSinFacturacion = false;
        	// When payroll or carta porte is rented without billing, billing is added to the list
        	// passed in, and the flag records that it was added rather than rented. Because the
        	// caller's list is modified, getModulosSession passes in fresh copies.
        	if( (modulosEmpresa.contains( Modulo.NOMINA.getInt() ) || modulosEmpresa.contains( Modulo.CARTA_PORTE.getInt() )) && !modulosEmpresa.contains( Modulo.FACTURACION.getInt() ) ) {
        		modulosEmpresa.add( Modulo.FACTURACION.getInt() );
        		tieneNominaOCartaPorteSinFacturacion = true;
        	}
        	
    		// Each module id becomes a map key with an empty list. A folio is kept later only if
    		// its module id is one of these keys.
    		for (Integer idModulo : modulosEmpresa) {
    			if(!map.containsKey(idModulo))
    				map.put(idModulo, new ArrayList<FolioAdminTO>());
    		}
    		//Folios Empresa Vigentes
    		filtro.setId(dbSession.getIdEmpresa());
    		// The same filter object is reused for the despacho query below, which overwrites the
    		// id. The module id in the filter is 0, and the results are then sorted by each
    		// folio's own module id.
    		filtro.setIdModulo(0);
    		ArrayList<FolioAdminTO> ffs = folioBl.getByEntity(filtro);
    		
    		// Billing folios are relabelled with a combined name from getNombreModulo. The billing
    		// name is left out of that label when billing was only added on behalf of payroll or
    		// carta porte.
    		for (FolioAdminTO folio : ffs) {
    			if(Modulo.FACTURACION.getInt() == folio.getIdModulo() ) {
    				folio.setNombreModulo( getNombreModulo(modulosEmpresa, !tieneNominaOCartaPorteSinFacturacion ));    			
    			}
        	}
    		
    		foliosFacturable.addAll(ffs);
    	}
    	// Despacho modules also become map keys even when no despacho id is given. In that case
    	// their lists stay empty and agruparConsumo skips them.
    	if(!generalUtils.listIsEmpty(modulosDespacho)) {
    		for (Integer idModulo : modulosDespacho) {
    			if(!map.containsKey(idModulo))
    				map.put(idModulo, new ArrayList<FolioAdminTO>());
    		}
    		if(idDespacho != null && idDespacho > 0) {
    			//Folio Despacho
    			filtro.setId(idDespacho);
        		filtro.setIdModulo(0);
        		ArrayList<FolioAdminTO> ffs = folioBl.getByEntity(filtro);
        		foliosFacturable.addAll(ffs);
    		}
		}
    	// Places each folio in its module's list; a folio whose module has no key is dropped.
    	for (FolioAdminTO folio : foliosFacturable) {
    		//Acomodando los folios en su lugar
    		if(map.containsKey(folio.getIdModulo())){
    			// The only folios filtered out are XML reader folios whose tipo is
    			// CLIENTE_FACTURABLE, and only when a despacho id above 0 was given, so the
    			// despacho's XML reader folios take their place. Without a despacho the company's
    			// XML reader folios are kept.
    			if(!(Modulo.LECTOR_XML.getInt()==folio.getIdModulo() && TipoEntidad.CLIENTE_FACTURABLE.getTipo()==folio.getTipo()) || // Despacho lector
    	    		(idDespacho == null || idDespacho <= 0) ) {// SI no tiene despacho
    				map.get(folio.getIdModulo()).add(folio);  				
    			}
    		}
        }
    	// The map is a HashMap, so the summaries come back in its iteration order rather than in
    	// module order.
    	return agruparConsumo(map);
    }
    
    /**
     * Joins the display names of billing (when tieneFacturacion is true) and payroll (when present
     * in modulos) with " y ". With both it gives "<billing name> y <payroll name>", with one it
     * gives that name alone, and with neither the loop does not run and the result is empty. The
     * general branch would join three or more names as "a, b y c".
     */
    private String getNombreModulo(List<Integer> modulos, Boolean tieneFacturacion) {
    	String nombre = "";
    	
    	List<String> contenidos = new ArrayList<String>();
    	
    	if( tieneFacturacion ) {
    		contenidos.add( Modulo.FACTURACION.getNombre() );
    	}    	
    	if( modulos.contains( Modulo.NOMINA.getInt() ) ) {
    		contenidos.add( Modulo.NOMINA.getNombre() );
    	}
    	
    	if( contenidos.size() == 1) {
    		nombre = contenidos.get(0);
    	} else if( contenidos.size() == 2 ) {
    		nombre += contenidos.get(0) + " y " + contenidos.get(1);
    	} else {
    		for (int i = 0; i < contenidos.size(); i++) {
				
    			if( i == contenidos.size()-2 ) {
    				nombre += contenidos.get(i) + " y ";
    			}else if( i == contenidos.size()-1 ) {
					nombre += contenidos.get(i);
				}else {
					nombre += contenidos.get(i) + ", ";
				}
			}
    		
    	}
    	
    	return nombre;
    }
    
    /**
     * Builds one entry per rental of the given entity and user. Each entry carries the module id,
     * the module name from Modulo.fromInt, the end date formatted with DateUtils.PDF_FORMATTER and
     * the estatus from getEstatusVigencia. Rentals whose status is DESCARTADO, meaning they ended
     * a month or more ago, are left out.
     */
    protected List<DetalleConsumoVO> getRentas(Integer id, Integer idUsuario, TipoEntidad tipo) {
    	List<DetalleConsumoVO> detalles = new ArrayList<DetalleConsumoVO>();
    	
    	RentaBL rentaBL = new RentaBLImp();
    	List<RentaTO> rentas = rentaBL.getAllRentasByUsuario(id, tipo, idUsuario);
    	new DateUtils();
    	DetalleConsumoVO detalle = null;
    	
    	for (RentaTO renta : rentas) {
			
    		EstatusVigencia estatus = getEstatusVigencia(LocalDateTime.now(), renta.getFechaFinal());
    		
    		if( estatus != EstatusVigencia.DESCARTADO) {
	    		detalle = new DetalleConsumoVO();
	    		detalle.setIdModulo(renta.getIdModulo());
	    		detalle.setNombre( Modulo.fromInt( renta.getIdModulo() ).getNombre() );
	    		detalle.setVencimiento( DateUtils.PDF_FORMATTER.format( renta.getFechaFinal()) );
	    		detalle.setEstatus( estatus.getEstatus() );
	    		
	    		detalles.add(detalle);
    		}
		}
    	
    	return detalles;
    }
    
    /**
     * Classifies the span from fechaInicial to fechaFinal; callers pass now as the start. The
     * checks overwrite one another in order. More than 3 whole months ahead is VIGENTE, and
     * otherwise a positive day count is POR_VENCER. Any span under 30 days then becomes VENCIDO,
     * and an end at least one month in the past becomes DESCARTADO. Examples: 5 months ahead is
     * VIGENTE, 60 days ahead is POR_VENCER, 10 days ahead or 10 days past is VENCIDO, and 40 days
     * past is DESCARTADO.
     */
    private EstatusVigencia getEstatusVigencia(LocalDateTime fechaInicial, LocalDateTime fechaFinal) {
    	EstatusVigencia estatus = null;
		
    	// Both counts use whole units, so a span of 3 months and 20 days still counts as 3 months
    	// and falls in POR_VENCER.
    	long meses = ChronoUnit.MONTHS.between( fechaInicial , fechaFinal );
    	long dias = ChronoUnit.DAYS.between( fechaInicial , fechaFinal );
    	if( dias > 0 && meses <= 3 ) {
			estatus = EstatusVigencia.POR_VENCER;
		}else if( meses > 3 ) {
			estatus = EstatusVigencia.VIGENTE ;
		}
		
		if( dias < 30) {
			estatus = EstatusVigencia.VENCIDO;
		}
		
		// For an end in the past, months are measured from end to start so that the count comes
		// out positive.
		if( dias <= 0) {
			long mv = ChronoUnit.MONTHS.between( fechaFinal , fechaInicial );
			if( mv >= 1 )
				estatus = EstatusVigencia.DESCARTADO;
		}
	
    	return estatus;
    }
    
    /**
     * Copies a folio's name, module and counts into a DetalleConsumoVO. Available units are
     * originales minus consumidos, and porcentaje is the available share: 100 original with 25
     * consumed gives 75 available and 75 percent. If either count is null, both the available
     * units and porcentaje are set to 0.
     */
    private DetalleConsumoVO createDetalle(FolioAdminTO folio) {
		DetalleConsumoVO detalle = new DetalleConsumoVO();
		detalle.setNombre(folio.getNombreModulo());
		detalle.setIdModulo(folio.getIdModulo());
        detalle.setUnidadesTotales(folio.getOriginales());
        detalle.setUnidadesUsadas(folio.getConsumidos());
        if(folio.getOriginales() != null && folio.getConsumidos() != null) {
        	detalle.setUnidadesDisponibles(folio.getOriginales() - folio.getConsumidos());
        	// The Double division keeps the fraction until the result is scaled by 100; the int
        	// cast then drops any decimals.
        	detalle.setPorcentaje((int)((new Double(detalle.getUnidadesDisponibles())/new Double(folio.getOriginales())) * 100));
        }else {
        	detalle.setUnidadesDisponibles(0);
        	detalle.setPorcentaje(0);
        }
		return detalle;
	}
	/**
	 * For each module with folios, builds one current total and a history. The history holds one
	 * detail per folio. The total adds the first folio in the list plus every folio that still has
	 * unconsumed units. Example: folios (100 original, 100 consumed), (50, 10) and (20, 20) give a
	 * total of 150 original and 110 consumed, with three history entries. Modules with empty lists
	 * produce nothing.
	 */
	private ArrayList<DetalleConsumoVO> agruparConsumo(Map<Integer, ArrayList<FolioAdminTO>> map) {
		ArrayList<DetalleConsumoVO> resultado = new ArrayList<DetalleConsumoVO>();
		FolioAdminTO vigente=null;
		ArrayList<DetalleConsumoVO> historial=null;
		GeneralUtils generalUtils = new GeneralUtils();
		for (Map.Entry<Integer, ArrayList<FolioAdminTO>> entry : map.entrySet() ) {
			if( ! generalUtils.listIsEmpty(entry.getValue())) {
				vigente = new FolioAdminTO();
				vigente.setConsumidos(0);
				vigente.setOriginales(0);
				historial = new ArrayList<DetalleConsumoVO>();
				
				// The first folio always counts toward the total, even when fully consumed, so a
				// module whose folios are all used up still shows a total.
				for (FolioAdminTO detalle : entry.getValue()) {
					//Se suman el primero y los que aún tienen folios sin consumir
					if( entry.getValue().indexOf(detalle) == 0 ||
							detalle.getConsumidos() < detalle.getOriginales() ) {
						// Name, id and module are overwritten by each folio that qualifies, so the
						// total ends up carrying those of the last one counted.
						vigente.setNombreModulo(detalle.getNombreModulo());
						vigente.setId(detalle.getId());
						vigente.setIdModulo(detalle.getIdModulo());
						vigente.setConsumidos(vigente.getConsumidos() + detalle.getConsumidos() );
						vigente.setOriginales(vigente.getOriginales() + detalle.getOriginales() );
					}
					//Todos los folios se insertan en el historial
					historial.add(createDetalle(detalle));
				}
				
				DetalleConsumoVO consumo = createDetalle(vigente);
				consumo.setHistorial(historial);
				resultado.add(consumo);
			}
		}
		return resultado;
	}	
	
    
    /**
     * Converts the cached client addendas into AddendaTO entries marked active. If the cache
     * lookup gives null, this method returns null rather than an empty list.
     */
    protected List<AddendaTO> getAddendaAdmin() {
    	
    	ClienteAddendaBLImp bl = new ClienteAddendaBLImp();
    	List<ClienteAddendaTO> addendas = bl.getCacheAddendas(this.dbSession);
    	ArrayList<AddendaTO> resultado = null;
    	AddendaTO item = null;
    	
    	if(addendas != null) {
    		resultado = new ArrayList<AddendaTO>();
    		
    		for(ClienteAddendaTO addenda : addendas) {
    			item = new AddendaTO();
        		item.setIdAdenda(addenda.getIdAdenda());
        		item.setNombre(addenda.getNombre());
        		item.setPlantilla(addenda.getPlantilla());
        		item.setActivo(true);
        		
        		resultado.add(item);
    		}
    	}
    	
    	return resultado;
	}
    
    protected List<EjercicioTO> getEjercicios() {
    	EjercicioBLImp bl = new EjercicioBLImp();
		return bl.getByEntity(new EjercicioTO(), this.dbSession);
	}
    
    /**
     * The only catalog in this class fetched without passing dbSession.
     */
    protected ArrayList<IncotermTO> getIncoterms(){
    	IncotermBLImp bl = new IncotermBLImp();
    	return bl.getIncoterms();
    }
    
    /**
     * Returns module permission records for the given user type. Normal and principal users get
     * their own stored records for the current company and user. External users get the
     * consultation profile of the external portal, and supplier portal users get the consultation
     * profile of the supplier portal. Any other type, such as super or contador, gets the
     * administrator profile with no module filter set. Profile-based entries are built as active
     * records carrying the profile's module and permission string.
     */
    protected ArrayList<UsuarioSeguridadTO> getUsuarioPermisos(Integer idTipoUsuario){
    	
    	ArrayList<UsuarioSeguridadTO> resultado = new ArrayList<UsuarioSeguridadTO>();
    	UsuarioSeguridadBLImp bl = new UsuarioSeguridadBLImp();

    	if( TipoUsuarioAdmin.NORMAL.getIdTipoUsuario() == idTipoUsuario || 
    			TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == idTipoUsuario) {
    		UsuarioSeguridadTO filtro = new UsuarioSeguridadTO();
    		filtro.setIdEmpresa(dbSession.getIdEmpresa());
    		filtro.setIdUsuario( dbSession.getIdUsuario() );
    		resultado = bl.getByEntity(filtro, this.dbSession);
    	}else if( TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == idTipoUsuario ) {
    		
    		PerfilSeguridadBLImp perfilBL = new PerfilSeguridadBLImp();
    		PerfilSeguridadTO findPerfil = new PerfilSeguridadTO();
    		
    		findPerfil.setIdPerfil(TipoPerfilSeguridad.CONSULTA.getTipo());
    		findPerfil.setIdModulo(Modulo.PORTAL_EXTERNO.getInt());
    		
    		// The profile lookup is called with a null session in this branch and the two below
    		// it.
    		ArrayList<PerfilSeguridadTO> perfilesAdminModulos = perfilBL.getByEntity(findPerfil, null);
    		
    		for(PerfilSeguridadTO perfilModulo : perfilesAdminModulos) {
    			UsuarioSeguridadTO seguridadUsuario = new UsuarioSeguridadTO();
    			seguridadUsuario.setActivo(true);
    			seguridadUsuario.setIdModulo(perfilModulo.getIdModulo());
    			seguridadUsuario.setPermisos(perfilModulo.getPermisos());
    			
    			resultado.add(seguridadUsuario);
    		}
    		
    	}else if(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario() == idTipoUsuario ) {
    		
    		PerfilSeguridadBLImp perfilBL = new PerfilSeguridadBLImp();
    		PerfilSeguridadTO findPerfil = new PerfilSeguridadTO();
    		
    		findPerfil.setIdPerfil(TipoPerfilSeguridad.CONSULTA.getTipo());
    		findPerfil.setIdModulo(Modulo.PORTAL_PROVEEDORES.getInt());
    		
    		ArrayList<PerfilSeguridadTO> perfilesAdminModulos = perfilBL.getByEntity(findPerfil, null);
    		
    		for(PerfilSeguridadTO perfilModulo : perfilesAdminModulos) {
    			UsuarioSeguridadTO seguridadUsuario = new UsuarioSeguridadTO();
    			seguridadUsuario.setActivo(true);
    			seguridadUsuario.setIdModulo(perfilModulo.getIdModulo());
    			seguridadUsuario.setPermisos(perfilModulo.getPermisos());
    			
    			resultado.add(seguridadUsuario);
    		}
    		
        }else {
    		
    		PerfilSeguridadBLImp perfilBL = new PerfilSeguridadBLImp();
    		PerfilSeguridadTO findPerfil = new PerfilSeguridadTO();
    		
    		findPerfil.setIdPerfil(TipoPerfilSeguridad.ADMINISTRADOR.getTipo());
    		
    		ArrayList<PerfilSeguridadTO> perfilesAdminModulos = perfilBL.getByEntity(findPerfil, null);
    		
    		for(PerfilSeguridadTO perfilModulo : perfilesAdminModulos) {
    			UsuarioSeguridadTO seguridadUsuario = new UsuarioSeguridadTO();
    			seguridadUsuario.setActivo(true);
    			seguridadUsuario.setIdModulo(perfilModulo.getIdModulo());
    			seguridadUsuario.setPermisos(perfilModulo.getPermisos());
    			
    			resultado.add(seguridadUsuario);
    		}
    	}
    	
    	return resultado;
    }
    
    /**
     * Converts each permission string from getUsuarioPermisos into four 0/1 flags. The string is
     * split into single characters and the first character is skipped. Characters 1 to 4 map to
     * agregar, eliminar, modificar and consultar, and each flag is 1 only when its character is
     * "1". Example: "11010" gives agregar 1, eliminar 0, modificar 1, consultar 0. A string of one
     * character or none gives all zeros, and a shorter string leaves the missing flags at 0.
     */
    protected ArrayList<PermisoTO> getPermisosBasicosModulos(Integer idTipoUsuario) {
    	
    	ArrayList<PermisoTO> resultado = new ArrayList<PermisoTO>();
    	
    	ArrayList<UsuarioSeguridadTO> permisos = getUsuarioPermisos(idTipoUsuario);
    	
    	for(UsuarioSeguridadTO permiso: permisos) {
    		PermisoTO permisoModulo = new PermisoTO();
    		permisoModulo.setidModulo(permiso.getIdModulo());
    		
    		String[] permisosAcciones = permiso.getPermisos().split("");
    		
    		if(permisosAcciones.length <= 1) {
    			permisoModulo.setagregar(0);
    			permisoModulo.seteliminar(0);
    			permisoModulo.setmodificar(0);
    			permisoModulo.setconsultar(0);  			
    		}else {
    			permisoModulo.setagregar(permisosAcciones.length > 1 && permisosAcciones[1].equals("1")? 1:0);
    			permisoModulo.seteliminar(permisosAcciones.length > 2 && permisosAcciones[2].equals("1")? 1:0);
    			permisoModulo.setmodificar(permisosAcciones.length > 3 && permisosAcciones[3].equals("1")? 1:0);
    			permisoModulo.setconsultar(permisosAcciones.length > 4 && permisosAcciones[4].equals("1")? 1:0);       			
    		}
    		
    		resultado.add(permisoModulo);
    	}
    	return resultado;
    }
    
	/**
	 * Walks a menu tree and removes invoice entries that belong to the other CFDI version. Items
	 * whose action is "Menu" and that have children are filtered recursively first, and their XML
	 * children are then rebuilt from what remains. Leaf items whose action mentions
	 * Facturacion.swf and whose parameters contain "#" carry a comprobante id after the "#", cut
	 * at any "*"; for example, parameters "x#12*y" give id 12. Version "3.2" drops the ids that
	 * TiposComprobante treats as 3.3, and "3.3" drops those it treats as 3.2.
	 */
	protected void setMenusByVersion(String version, ArrayList<MenuItem> items) {
		MenuBLImp menuBL = new MenuBLImp();
		// Removal goes through the Iterator so that the list can shrink while it is being walked.
		Iterator<MenuItem> iterator = items.iterator();
		MenuItem child;
		while (iterator.hasNext()) {
			child = iterator.next();
			if(child.getAction().equals("Menu") && !generalUtils.listIsEmpty(child.getChildren())){
				setMenusByVersion( version, child.getChildren() );
				child.setXmlChildren(menuBL.createMenu( child.getChildren() ));
			}else if(child.getParameters().contains("#") && child.getAction().indexOf("Facturacion.swf") > -1) {
				String idComprobante = child.getParameters().substring(child.getParameters().indexOf("#")+1);
				if(idComprobante.contains("*"))
					idComprobante = idComprobante.substring( 0, idComprobante.indexOf("*"));
				
				// The text between "#" and "*" has to be a plain integer, or Integer.valueOf
				// throws NumberFormatException.
				if("3.2".equals(version) && TiposComprobante.isV33(Integer.valueOf(idComprobante))){
					iterator.remove();
				}
				if("3.3".equals(version) && TiposComprobante.isV32(Integer.valueOf(idComprobante)) ){
					iterator.remove();
				}
			}
		}
			
	}
    
    /**
     * Unlike getImpuestos, this and getImpuestosTrasladados go through getImpuestosLocalesByTipo.
     * Both are used only by the accounting block.
     */
    protected ArrayList<ImpuestoTO> getImpuestosRetenidos() {
    	ImpuestoBL impuestoBl = new ImpuestoBLImp();
    	
    	return impuestoBl.getImpuestosLocalesByTipo( TipoImpuesto.RETENCION.getTipo(), dbSession);
    }
    
    protected ArrayList<ImpuestoTO> getImpuestosTrasladados() {
    	ImpuestoBL impuestoBl = new ImpuestoBLImp();
    	
    	return impuestoBl.getImpuestosLocalesByTipo( TipoImpuesto.TRASLADO.getTipo(), dbSession);
    }
    
    /**
     * Queried with an empty filter. The result is stored alongside the version-1 list from
     * getPeriodicidadesByVersion.
     */
    protected ArrayList<PeriodicidadTO> getPeriodicidadesParaNominas(){
    	PeriodicidadBL bl = new PeriodicidadBLImp();
    	ArrayList<PeriodicidadTO> periodicidades = new ArrayList<PeriodicidadTO>();
    	PeriodicidadTO entity = new PeriodicidadTO();
    	
    	periodicidades = bl.getByEntity(entity, dbSession);
    	
    	return periodicidades;
    }
    
    protected ArrayList<PeriodicidadTO> getPeriodicidadesByVersion(Integer version){
    	PeriodicidadBL bl = new PeriodicidadBLImp();
    	ArrayList<PeriodicidadTO> periodicidades = new ArrayList<PeriodicidadTO>();
    	PeriodicidadTO entity = new PeriodicidadTO();
    	entity.setVersion(version);
    	periodicidades = bl.getByVersion(entity, dbSession);
    	
    	return periodicidades;
    }
    
    
    
    /**
     * Perception, deduction and other-payment types are each queried with an empty filter.
     * getConfiguracionesSession calls these only while the matching session list is still empty.
     */
    protected ArrayList<TipoPercepcionTO> getTiposPercepcionNomina(){
    	
    	TipoPercepcionBLImp bl = new TipoPercepcionBLImp();
    	TipoPercepcionTO filtro = new TipoPercepcionTO();
    	
    	return bl.getByEntity(filtro, dbSession);
    }
    
    protected ArrayList<TipoDeduccionTO> getTiposDeduccionesNomina(){
    	
    	TipoDeduccionBLImp bl = new TipoDeduccionBLImp();
    	TipoDeduccionTO filtro = new TipoDeduccionTO();
    	
    	return bl.getByEntity(filtro, dbSession);
    }
    
    protected ArrayList<TipoOtroPagoTO> getTiposOtrosPagosNomina(){
    	
    	TipoOtroPagoBLImp tipoOtroPagoBl = new TipoOtroPagoBLImp();
    	TipoOtroPagoTO filtro = new TipoOtroPagoTO();
    	
    	return tipoOtroPagoBl.getByEntity(filtro, dbSession);
    }
    
    protected ArrayList<RegimenEmpleadoTO> getRegimenesEmpleado(){
    	
    	RegimenEmpleadoBLImp bl = new RegimenEmpleadoBLImp();
    	RegimenEmpleadoTO filtro = new RegimenEmpleadoTO();
    	
    	return bl.getByEntity(filtro, dbSession);
    }
    
    protected ArrayList<TipoContratoTO> getTiposContrato(){
    	
    	TipoContratoBLImp bl = new TipoContratoBLImp();
    	TipoContratoTO filtro = new TipoContratoTO();
    	
    	return bl.getByEntity(filtro, dbSession);
    }
    
    protected List<TipoCuentaPagoTO> getTiposCuentas(){
    	
    	TipoCuentaPagoBL tipoCuentaBl = new TipoCuentaPagoBLImp();
    	TipoCuentaPagoTO filtro = new TipoCuentaPagoTO();
    	
    	return tipoCuentaBl.getByEntity(filtro, dbSession);
    }
    
    /**
     * Looks up the years the contador of the given session may see for its company and loads one
     * EjercicioTO per year, in the order the lookup returns them.
     */
    protected List<EjercicioTO> getEjerciciosPermitidosContador(DBSessionTO session){
    	ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
    	ArrayList<EjercicioTO> ejercicios = new ArrayList<EjercicioTO>();
    	ArrayList<Integer> ejerciciosContador = contadorEmpresaBl.getEjerciciosByEmpresaAndContador( session.getIdEmpresa(), session.getIdUsuario() );
    	EjercicioBLImp ejercicioBl = new EjercicioBLImp();
				
	    	for( Integer e : ejerciciosContador) {
	    		ejercicios.add( ejercicioBl.getByYear(e, session) );
			}
    	
    	return ejercicios;
    }
    
    /**
     * Parses a comma-separated list of years and keeps only those whose EjercicioTO exists with an
     * id above 0 and whose mesesConsulta contains at least one "1". A non-numeric entry makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected List<EjercicioTO> getEjerciciosPermitidosExterno(String strEjercicios,DBSessionTO session){
    	ArrayList<EjercicioTO> ejercicios = new ArrayList<EjercicioTO>();
    	EjercicioBLImp ejercicioBl = new EjercicioBLImp();
    	String[] arrEjercicios = strEjercicios.split(",");
    	
		for( String e : arrEjercicios) {
			EjercicioTO ejercicioTO = ejercicioBl.getByYear(Integer.parseInt(e), session);
			if( ejercicioTO != null && ejercicioTO.getIdEjercicio() > 0 ){
				if( ejercicioTO.getMesesConsulta().contains("1") ) {
					ejercicios.add( ejercicioTO );
				}
			}
		}
	    	
    	return ejercicios;
    }
    
    /**
     * Returns the active adjustment periods already serialized as JSON by the accounting BL.
     */
    protected String getPeriodosAjusteJSON(DBSessionTO session){
		PeriodoAjusteBL periodoAjusteBl = new PeriodoAjusteBLImp();

		return periodoAjusteBl.getPeriodosAjusteActivosJSON(session);
    }
    
    /**
     * Builds a DBSessionTO for a given client's database, filled from that client's connection
     * parameters plus the three ids. When idCliente is 0 or less, the result is a blank
     * DBSessionTO.
     */
    protected DBSessionTO getDbSessionEmpresa(Integer idCliente, Integer idEmpresa, Integer idUsuario){
    	DBSessionTO resultado = new DBSessionTO();
		ParametrosConexionBL parametrosBL = new ParametrosConexionBLImp();
		
		if(idCliente > 0) {
            ParametrosConexionTO parametros = parametrosBL.getParametrosConexionByCliente(idCliente);
            // Server, context, remote folder and database credentials are copied from the client's
            // parameters; the local folder is not set here.
            resultado.setServidor(parametros.getServidor());
            resultado.setContexto(parametros.getContexto());
            resultado.setFolderRemoto(parametros.getFolderCliente());
            resultado.setDbNombre(parametros.getDbNombre());
            resultado.setDbDireccion(parametros.getDbDireccion());
            resultado.setDbUsuario(parametros.getDbUsuario());
            resultado.setDbPassword(parametros.getDbPassword());
            resultado.setidCliente(idCliente);
            resultado.setIdEmpresa(idEmpresa);
            resultado.setIdUsuario(idUsuario);
        } 
		
		return resultado;
    }
    
    /**
     * Turns the logged-in user into a super user of the active company, taking the company's user
     * id, the SUPER type and the company's client id as parent. Afterwards getModulosSession
     * follows its SUPER branch, and getUsuarioPermisos gives the administrator profile.
     */
    protected void makeSessionSuperUsuario(SessionTO session) {
    	session.getUsuario().setIdUsuario( session.getEmpresaActiva().getIdUsuario() );
    	session.getUsuario().setIdTipoUsuario( TipoUsuarioAdmin.SUPER.getIdTipoUsuario() );
    	session.getUsuario().setIdPadre( session.getEmpresaActiva().getIdCliente() );
    }
    
    
    /**
     * Refreshes company data in the session. Folder and server are taken from dbSession, expired
     * extra-user rentals of the client are closed, and the active company is replaced with freshly
     * loaded data. Regimes for both person types are stored, and the company RFC decides which of
     * the two lists becomes regimenesPorPersona.
     */
    protected void getSession(SessionTO session) {
		EmpresaFullBL empresaFullBl = new EmpresaFullBlImp();
		new ConfiguracionBLImp();
		EmpresaBL empresaBl = new EmpresaBLImp();
		
		session.setFolder(dbSession.getFolderLocal());
	    session.setServidor(dbSession.getServidor());
	    
	    UsuarioExtraRentaBLImp usuarioExtraRentaBL = new UsuarioExtraRentaBLImp();
	    UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();
	    usuario.setIdCliente(session.getEmpresaActiva().getIdCliente());
	    usuarioExtraRentaBL.vencerRentaUsuarioExtra(usuario);
	    
	    EmpresaVO empresaInfo = empresaFullBl.getInfoEmpresaVO(dbSession);
	    //Conservando datos originales
	    empresaInfo.setIdCliente(session.getEmpresaActiva().getIdCliente());
	    // The fresh EmpresaVO is loaded through dbSession, so the client, company, schema,
	    // despacho and despacho-user ids of the previous active company are copied onto it.
	    // getModulosSession and the rental and folio queries read these ids later.
	    empresaInfo.setIdEmpresa(session.getEmpresaActiva().getIdEmpresa());
	    empresaInfo.setIdEsquema(session.getEmpresaActiva().getIdEsquema());	    
	    empresaInfo.setIdDespacho(session.getEmpresaActiva().getIdDespacho());
	    empresaInfo.setIdUsuarioDespacho(session.getEmpresaActiva().getIdUsuarioDespacho());
	    
	    session.setEmpresaActiva( empresaInfo );
	    session.setRegimenesPF(empresaFullBl.getRegimenesEmpresaByTipoPersonaConComplementos(true, dbSession));
        session.setRegimenesPM(empresaFullBl.getRegimenesEmpresaByTipoPersonaConComplementos(false, dbSession));

        String rfcEmpresa = empresaBl.getRFCEmpresa( dbSession.getIdEmpresa() );
        // With no RFC, regimenesPorPersona keeps whatever it held before. Otherwise
        // RFCUtil.isPersonaFisica chooses between the individual and company lists.
        if(rfcEmpresa != null && ! rfcEmpresa.isEmpty() ) {
        	if( RFCUtil.isPersonaFisica( rfcEmpresa ) ) {
        		session.setRegimenesPorPersona( session.getRegimenesPF() );
        	}else {
        		session.setRegimenesPorPersona( session.getRegimenesPM() );
        	}
        }	

    }
    
    /**
     * Decides the modules the user may use and builds the menu and folio summary from them. Each
     * user type fills two ordered sets, company modules and despacho modules, from rental lookups
     * plus type-specific removals. The union of the two, company modules first, becomes
     * session.modulos. idDespacho is set only for principal users with a despacho and for
     * contadores, and it controls whether getFoliosFacturable reads despacho folios.
     */
    protected void getModulosSession(SessionTO session) {
    	RentaBL rentaBL = new RentaBLImp();
		EmpresaDespachoBLImp empresaDespachoBL = new EmpresaDespachoBLImp();
    	MenuBLImp menuBL = new MenuBLImp();
		Integer idEmpresa = session.getEmpresaActiva().getIdEmpresa();	
		Integer idDespacho = null;	
		// LinkedHashSet drops duplicates but keeps insertion order, so a module rented by both the
		// company and the despacho appears once, in its company position.
		Set<Integer> modulosNoRepetidos = new LinkedHashSet<Integer>();
	    Set<Integer> modulosEmpresa = new LinkedHashSet<Integer>();
	    Set<Integer> modulosDespacho = new LinkedHashSet<Integer>();
	    
	    if( TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ){
	    	//Despacho
	        
	        //Z si es usuario principal, se checa a que despacho esta asignado y se le pasan sus privilegios
	        
	    	modulosEmpresa.addAll( rentaBL.getModulosVigentesByUsuario(idEmpresa, session.getUsuario().getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE) );
	    	
	        DespachoBLImp despachoBl = new DespachoBLImp();
	        DespachoTO despacho = despachoBl.getDespachoByIdCliente( session.getUsuario().getIdPadre() );
	        
	        if(despacho != null) {
	        	
	        	EmpresaDespachoTO despachoEmpresa = empresaDespachoBL.getRelacionUnicaActiva( idEmpresa );
	        	idDespacho = despacho.getIdDespacho();
	            // Despacho modules are read for the despacho id with the same user id.
	            // PORTAL_EXTERNO is then removed from both sets and put back in the despacho set
	            // only when the company's active relation allows the external module.
	            modulosDespacho.addAll( rentaBL.getModulosVigentesByUsuario( despacho.getIdDespacho(), session.getUsuario().getIdUsuario(), TipoEntidad.DESPACHO) );
	            
	            //removiendo modulos de despacho
	            modulosEmpresa.remove( new Integer(Modulo.PORTAL_EXTERNO.getInt()) );
	            modulosDespacho.remove( new Integer(Modulo.PORTAL_EXTERNO.getInt()) );
	            
	            //validando si el despacho permite el acceso al portal externo
	            if(despachoEmpresa != null && despachoEmpresa.getAccesaModuloExterno()) {

	            	modulosDespacho.add( new Integer( Modulo.PORTAL_EXTERNO.getInt() ) );
	            }
	            
	            //si empresa no puede acceder al repositorio de contabilidad en el despacho, pero no es la principal, no podrá entrar
	            EmpresaBL empresaBL = new EmpresaBLImp();
	            EmpresaTO empresaPrincipal = empresaBL.getEmpresaPrincipalCliente( session.getEmpresaActiva().getIdCliente() );
	            // The principal company keeps the repository module even when its relation denies
	            // repository access. intValue compares the numbers rather than the Integer
	            // objects.
	            if(despachoEmpresa != null && !despachoEmpresa.getAccesaRepositorio() &&
	            		despachoEmpresa.getIdEmpresa().intValue() != empresaPrincipal.getIdEmpresa().intValue()) {
	            	modulosDespacho.remove( new Integer( Modulo.REPOSITORIO_CONTABILIDAD.getInt() ) );
	            }
	            
	        }
	        
	    }else if( TipoUsuarioAdmin.NORMAL.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
	    	
	    	// Normal users get only the company modules rented for them.
	    	modulosEmpresa.addAll( rentaBL.getModulosVigentesByUsuario(idEmpresa, session.getUsuario().getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE) );
	    	
		}else if( TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
			
			ProveedorBL proveedorBL = new ProveedorBLImp();
			//Z si es usuario proveedor, se obtienen los módulos mediante la renta del proveedor
			UsuarioBL usuarioBl = new UsuarioBLImp();

			// Supplier users take their modules from the supplier rental synchronized for the
			// client's principal user, not for the supplier user.
			UsuarioAdminTO usuarioPrincipalCliente = usuarioBl.getUsuarioPrincipalByIdCliente( session.getEmpresaActiva().getIdCliente() );
			UsuarioProveedorBLImp usuarioProveedorBL = new UsuarioProveedorBLImp();
			UsuarioProveedorVO filtro = new UsuarioProveedorVO();
			filtro.setIdEmpresa(idEmpresa);
			filtro.setIdUsuario(session.getUsuario().getIdUsuario());
			// The supplier is taken from the first record linking this company and user. If the
			// lookup gives null, no modules are added and the session gets no supplier.
			ArrayList<UsuarioProveedorVO> existe = usuarioProveedorBL.getByEntity(filtro, dbSession);
			Integer idProveedor = 0;
			if(existe != null) {
				idProveedor = existe.get(0).getIdProveedor();
				
				ProveedorVO proveedor = (ProveedorVO)proveedorBL.getById(idProveedor, dbSession);
				session.setProveedor(proveedor);
			
				// sincronizaRentaProveedor returns the module ids added here for the company and
				// the principal user's id.
				modulosEmpresa.addAll( rentaBL.sincronizaRentaProveedor(idEmpresa, usuarioPrincipalCliente.getIdUsuario() ) );
				
			}
		}
		else if( TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
			
			DespachoBLImp despachoBl = new DespachoBLImp();
			
			// A contador whose despacho id is not above 0 gets no modules, although the permitted
			// years are still loaded below.
			idDespacho = despachoBl.getIdDespachoByIdUsuario( session.getUsuario().getIdUsuario() );
            if(idDespacho != null && idDespacho > 0) {
            	//Se agregan los módulos del despacho, pero se remueve el módulo de administración de despacho
            	modulosDespacho.addAll(rentaBL.getModulosVigentesByUsuario( idDespacho , session.getUsuario().getIdUsuario(), TipoEntidad.DESPACHO) );
            	modulosDespacho.remove( new Integer( Modulo.ADMIN_DESPACHO.getInt() ) );
            	
            	//si tiene relación activa con la empresa, se checa si pueden acessar a los módulos administrativos de la empresa que usa facturables
            	EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
            	// Company modules are added only when the despacho has administrative modules
            	// enabled for this company. They are read as the client's principal user and
            	// exclude ADMINISTRADOR_FACTURABLE.
            	if( empresaDespachoBl.modulosAdministrativosHabilitados( idDespacho, idEmpresa ) ) {
            		
            		UsuarioBL usuarioBl = new UsuarioBLImp();

        			UsuarioAdminTO usuarioPrincipalCliente = usuarioBl.getUsuarioPrincipalByIdCliente( session.getEmpresaActiva().getIdCliente() );
            		
            		modulosEmpresa.addAll(rentaBL.getModulosVigentesByUsuario( idEmpresa, usuarioPrincipalCliente.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE) );
            		modulosEmpresa.remove( new Integer( Modulo.ADMINISTRADOR_FACTURABLE.getInt() ) );
            	}
    		}
            // Runs for every contador, using the company and user ids held in this.dbSession.
            session.setEjerciciosPermitidosContador( getEjerciciosPermitidosContador( this.dbSession ) );
		}
	    else if( TipoUsuarioAdmin.SUPER.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
	    	// Super users get the company modules minus PORTAL_EXTERNO. They also get the despacho
	    	// modules of the active company's despacho, read with that despacho's user id rather
	    	// than the super user's.
	    	modulosEmpresa.addAll( rentaBL.getModulosVigentesByUsuario(idEmpresa, session.getUsuario().getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE ) );
	    	
	    	//Se excluye el portal externo
	    	modulosEmpresa.remove( new Integer( Modulo.PORTAL_EXTERNO.getInt() ) );
	    	
	    	if(session.getEmpresaActiva().getIdDespacho() != null && session.getEmpresaActiva().getIdDespacho() > 0 ) {
	    		modulosDespacho.addAll( rentaBL.getModulosVigentesByUsuario(session.getEmpresaActiva().getIdDespacho(), 
	    				session.getEmpresaActiva().getIdUsuarioDespacho(), 
	    				TipoEntidad.DESPACHO) );
	    		modulosDespacho.remove( new Integer( Modulo.PORTAL_EXTERNO.getInt() ) );
	    	}
	    	
		}else if( TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
	        //Se cargan los módulos de la empresa principal y los ejercicios permitidos
			EmpresaBL empresaBL = new EmpresaBLImp();
			UsuarioBL usuarioBL = new UsuarioBLImp();
			
	        // External users see the principal company's modules, read as its principal user, and
	        // only when the active company's relation allows the external module. The relation's
	        // ejercicios string then limits which years they see.
	        EmpresaTO empresaPrincipal = empresaBL.getEmpresaPrincipalCliente( session.getEmpresaActiva().getIdCliente() );
	        UsuarioAdminTO usuarioPrincipal = usuarioBL.getUsuarioPrincipalByIdCliente( empresaPrincipal.getIdCliente() );
	        
	        //validando si el despacho permite el acceso al portal externo
	        EmpresaDespachoTO despachoEmpresa = empresaDespachoBL.getRelacionUnicaActiva( idEmpresa );
	        if(despachoEmpresa != null && despachoEmpresa.getAccesaModuloExterno()) {

	        	modulosEmpresa.addAll( rentaBL.getModulosVigentesByUsuario( empresaPrincipal.getIdEmpresa(), usuarioPrincipal.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE) );
	            
	        	session.setEjerciciosPermitidosContador( getEjerciciosPermitidosExterno( despachoEmpresa.getEjercicios(), this.dbSession ) );        		
	        }
	        
		}
	    
	    // Company modules go in first, so they lead the merged list.
	    modulosNoRepetidos.addAll( modulosEmpresa );
	    modulosNoRepetidos.addAll( modulosDespacho );
	    
	    ArrayList<Integer> modulos = new ArrayList<Integer>(modulosNoRepetidos);
	    
	    // For any user type with modules, folios are also summarised from copies of the two sets,
	    // because getFoliosFacturable may add the billing module to the list it receives.
	    if(!generalUtils.listIsEmpty(modulos)) {
        	session.setModulos(modulos);
        	// The menu calls receive a shallow copy, so nothing they do to their list changes
        	// session.modulos.
        	ArrayList<Integer> modulosMenu = (ArrayList<Integer>) modulos.clone();
        	// Supplier users get the supplier menu, and external users get only the external
        	// portal menu plus adjustment periods. Everyone else gets the schema menu, filtered to
        	// CFDI version 3.3 by setMenusByVersion.
        	if( TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
            	session.setMenuItems( menuBL.getMenuXMLArrayProveedor(session.getEmpresaActiva().getIdEsquema(), modulosMenu) );
                session.setMenu( menuBL.createMenu(session.getMenuItems()) );
        	}else if( TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ) {
        		// An external user whose modules lack PORTAL_EXTERNO gets no menu from this
        		// method.
        		if( modulosMenu.contains( Modulo.PORTAL_EXTERNO.getInt() ) ){
        			ArrayList<Integer> moduloPortalExterno = new ArrayList<Integer>();
        			moduloPortalExterno.add( Modulo.PORTAL_EXTERNO.getInt() );
        			session.setMenuItems( menuBL.getMenuXMLArray(session.getUsuario().getIdTipoUsuario(), moduloPortalExterno) );
                    session.setMenu( menuBL.createMenu(session.getMenuItems()) );
                    session.setPeriodosAjusteJSON( getPeriodosAjusteJSON( this.dbSession ) );
        		}
        	}else{
        		ArrayList<MenuItem> items = menuBL.getMenuByTipoUsuario(session.getEmpresaActiva().getIdEsquema(), modulosMenu);
        		setMenusByVersion("3.3", items);
        		session.setMenuItems(items);
                session.setMenu( menuBL.createMenu(session.getMenuItems()) );
        	}
            
            //Z también se cargan los folios
            session.setFoliosFacturable( getFoliosFacturable(new ArrayList<Integer>(modulosEmpresa), new ArrayList<Integer>(modulosDespacho), idDespacho) );
           
        }else {
        	// With no modules, neither the menu nor the folio summary is rebuilt here.
        	session.setModulos(null);
        }
		
	}

    
    /**
     * Loads into the session the catalogs each rented module needs, reading through the dbSession
     * field. General catalogs, certificates, permissions and rentals are loaded whenever modules
     * exist, and each module block then adds its own. Several shared lists are fetched only while
     * still empty or null, so blocks that share them query once: ejercicios, payroll perception,
     * deduction and other-payment types, comprobante types, aclaración statuses and the adjustment
     * periods JSON.
     */
    protected void getConfiguracionesSession(SessionTO session, DBSessionTO dbsession) {
    	if(!generalUtils.listIsEmpty(session.getModulos())) {
	    	//Z ponemos contadores
	    	session.setContadores( getContadores() );
	    	
	    	//Z Catálogos de uso general
	        session.setMetodosDePago(getMetodosDePago());
	        session.setFormasDePago(getFormasDePago());
	        
	        session.setMonedas(getMonedas());
	        // Federal and local taxes are loaded separately, each for both retention and transfer.
	        session.setRetenciones(getImpuestos(TipoImpuesto.RETENCION.getTipo()));
	        session.setTraslados(getImpuestos(TipoImpuesto.TRASLADO.getTipo()));
	        session.setTrasladosLocales(getImpuestosLocales(TipoImpuesto.TRASLADO.getTipo()));
	        session.setRetencionesLocales(getImpuestosLocales(TipoImpuesto.RETENCION.getTipo()));
	        session.setPaises(getPaises());
	        
	        session.setTiposCuentas(getTiposCuentas());
	        
	        //Z Certificados
	        session.setCertificados(getCertificados());
	
	        // The detailed module permissions and the 0/1 flags derived from them each call
	        // getUsuarioPermisos, so the permission query runs twice.
	        session.setPermisosModulosUsuario( getUsuarioPermisos(session.getUsuario().getIdTipoUsuario()) );
	        session.setPermisos( getPermisosBasicosModulos(session.getUsuario().getIdTipoUsuario()) );
	    	
	    	//Z rentas
	        session.setRentas( getRentas( session.getEmpresaActiva().getIdEmpresa(), dbSession.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE) );
	    	
	    	//Z Nomina
	    	if( session.getModulos().contains( new Integer(Modulo.NOMINA.getInt()) ) 
	    			|| session.getModulos().contains( new Integer(Modulo.NOMINA_AVANZADA.getInt()) ) ){
	        	//Z ejercicios
	           	if(generalUtils.listIsEmpty( session.getEjercicios() )) {	        		
	           		// Years loaded here are reused by the accounting and repository blocks, which
	           		// fetch them only if the list is still empty.
	           		session.setEjercicios(getEjercicios());
	           	}
	            
	            //Z Periodicidades para nominas
	            session.setPeriodicidades(getPeriodicidadesParaNominas());
	            // Besides the full periodicity list, a second list is stored for version 1.
	            session.setPeriodicidades11(getPeriodicidadesByVersion(1));
	            
	            //Z Percepciones
	            if( generalUtils.listIsEmpty(session.getTiposPercepcion()) ) {	            	
	            	session.setTiposPercepcion( getTiposPercepcionNomina() );
	            }
	            
	            //Z Deducciones
	            if( generalUtils.listIsEmpty(session.getTiposDeduccion()) ) {
	            	session.setTiposDeduccion( getTiposDeduccionesNomina() );
	            }
	            
	            //Z Otros pagos
	            if( generalUtils.listIsEmpty(session.getTiposOtrosPagos()) ) {	            	
	            	session.setTiposOtrosPagos( getTiposOtrosPagosNomina() );
	            }
	            
	            //Z Tipos de Contrato
	            session.setTiposContrato( getTiposContrato() );
	            
	            //Z Regimen empleado
	            session.setRegimenesEmpleado( getRegimenesEmpleado() );
	    	}
	    	
	    	//Z FACTURACION
	        //Z Series
	        if( session.getModulos().contains( new Integer(Modulo.FACTURACION.getInt()) )) {
	        	//Para facturación se necesitan las series de la empresa
		        session.setSeries(getAllSeries());
		        //Z folios del esquema de la empresa
		        session.setFoliosCliente(getFoliosByEsquema(session.getEmpresaActiva().getIdEsquema()));
		        // Series, schema folios, product types, units, sellers, addendas and incoterms are
		        // loaded only with billing.
		        session.setTipoProducto(getTiposProducto());
		        List<UnidadTO> unidades = getUnidades();
		        
		        ArrayList<UnidadTO> unidadesFacturacion = new ArrayList<UnidadTO>();
		        ArrayList<UnidadTO> unidadesAduana = new ArrayList<UnidadTO>();
		        
		        // Units whose tipo is neither CFDI nor COMERCIO_EXTERIOR are left out of both
		        // lists.
		        for(UnidadTO unidad : unidades) {
		        	if( TipoUnidadCFDI.CFDI.getTipo() == unidad.getTipo() ) {
		        		unidadesFacturacion.add( unidad );
		        	}else if( TipoUnidadCFDI.COMERCIO_EXTERIOR.getTipo() == unidad.getTipo() ) {
		        		unidadesAduana.add( unidad );
		        	}
		        }	        
		        
		        session.setUnidades(unidadesFacturacion);		        
		        session.setUnidadesAduana(unidadesAduana);
		        
		        session.setVendedores(getVendedores());

		        session.setAddendas( getAddendaAdmin() );
		        session.setIncoterms( getIncoterms() );
	        }
	        
	        //Z ADMIN. XML
	        if( session.getModulos().contains( new Integer(Modulo.ADMINISTRADOR_XML.getInt()) ) || 
	        		session.getModulos().contains( new Integer(Modulo.PORTAL_PROVEEDORES.getInt()) ) ){
	        	// Comprobante types and aclaración statuses are shared with the accounting block,
	        	// which loads them only if they are still null.
	        	session.setTiposComprobante( getTiposComprobante() );
	        	session.setEstatusAclaracion( getEstatusAclaracion() );
	        }
	        
	        
			// PARA CARTA PORTE 
			if( session.getModulos().contains( new Integer( Modulo.CARTA_PORTE.getInt() ) ) ) {    			
				session.setConceptosCartaPorte(getConceptosCartaPorte());
			}
			
			if (session.getModulos().contains(new Integer(Modulo.NOMINA_AVANZADA.getInt()))) {
				NominaCatBL nominaCatalogoBl = new NominaCatBLImp();
				CalculoBL calculoBl = new CalculoBLImp();
				PerdedSATBL perdedSATBl = new PerdedSATBLImp();
				
				// Advanced payroll also loads the active company's patron configurations, the
				// payroll catalogs, the calculations and the PerdedSAT list.
				session.setConfiguracionesNominaGeneralesDefault(getConfiguracionesGeneralesNomina(session.getEmpresaActiva().getIdPatron()));
				session.setNominas(nominaCatalogoBl.getByEntity(new NominaCatTO(), dbSession));
				session.setCalculos(calculoBl.getByEntity(new CalculoTO(), dbSession));
				session.setPerdeds(perdedSATBl.getPerdedList(dbSession));
			}

	        if( session.getModulos().contains( new Integer(Modulo.CONTABILIDAD.getInt()) ) ){
	        	//se validan los que ya estaban antes, para evitar multiples consultas
	        	
	        	//primero los que pueden ser nulos
	        	if( session.getTiposComprobante() == null ) {
	        		session.setTiposComprobante( getTiposComprobante() );
	        	}
	        	if( session.getEstatusAclaracion() == null ) {
	        		session.setEstatusAclaracion( getEstatusAclaracion() );
	        	}
	        	
	        	//CONTABILIDAD
	            session.setImpuestosRetenidos(getImpuestosRetenidos());
	            session.setImpuestosTrasladados(getImpuestosTrasladados());
	            
	            if( generalUtils.listIsEmpty(session.getEjercicios()) ) {	            
	            	//Z ejercicios
	            	session.setEjercicios( getEjercicios() );
            	}
	            // The JSON is fetched only when it is null or empty, so an external user who
	            // already received it in getModulosSession does not trigger another query.
	            if( session.getPeriodosAjusteJSON() == null || session.getPeriodosAjusteJSON().length() <= 0 ) {
	            	//Z json de periodos de ajuste
	            	session.setPeriodosAjusteJSON( getPeriodosAjusteJSON( this.dbSession ) );
	            }
	            
	            //Z Percepciones
	            if( generalUtils.listIsEmpty(session.getTiposPercepcion()) ) {	            	
	            	session.setTiposPercepcion( getTiposPercepcionNomina() );
	            }
	            
	            //Z Deducciones
	            if( generalUtils.listIsEmpty(session.getTiposDeduccion()) ) {
	            	session.setTiposDeduccion( getTiposDeduccionesNomina() );
	            }
	            
	            //Z Otros pagos
	            if( generalUtils.listIsEmpty(session.getTiposOtrosPagos()) ) {	            	
	            	session.setTiposOtrosPagos( getTiposOtrosPagosNomina() );
	            }
	            
	        }
	        
	        // The repository module needs the same years and adjustment periods as accounting.
	        // They are fetched only if neither an earlier block nor getModulosSession already
	        // loaded them.
	        if( session.getModulos().contains( new Integer(Modulo.REPOSITORIO_CONTABILIDAD.getInt()) ) ){
	        	//REPOSITORIO
	        	if( generalUtils.listIsEmpty(session.getEjercicios()) ) {
	        		//Z ejercicios
	        		session.setEjercicios( getEjercicios() );
	        	}
                if( session.getPeriodosAjusteJSON() == null || session.getPeriodosAjusteJSON().length() <= 0 ) {
                	//Z json de periodos de ajuste
                	session.setPeriodosAjusteJSON( getPeriodosAjusteJSON( this.dbSession ) );
                }
	        }	        
    	}
	}
    
    /**
     * Records a login. It first updates the last-login mark of the entity's rentals for the given
     * modules, then writes an access log entry for the user with an empty text field. Both integer
     * type codes are converted to enums through their lookup methods.
     */
    protected void actualizaLogsSession(Integer id, Integer tipoEntidad, Integer idUsuario, Integer tipoAcceso, List<Integer> modulos) {
    	RentaBLImp rentaBL = new RentaBLImp();
    	rentaBL.updateUltimoLogin(id, TipoEntidad.getEntidadByTipo( tipoEntidad ), modulos);
    	LogAccesoBlImp logAccesoBL = new LogAccesoBlImp();
    	logAccesoBL.logguearAcceso(idUsuario, id, "", TipoAcceso.getByidTipo(tipoAcceso));
    }
    
    
}

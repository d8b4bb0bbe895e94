/*
 * Holds a large set of references as one mutable bean: a user, a company and employer object, two
 * exchange rates, a fiscal year and month, and dozens of catalog and permission lists. Every field
 * is read and written only through a plain getter and setter, with no validation, defaults or
 * checks across fields. Each field stays null until some caller sets it, except the double
 * percentage, which starts at 0.0. clone() makes a shallow copy that shares every list and object
 * with the original, and toString() prints a large subset of the fields. No call order is
 * enforced, so readers must handle fields that were never set.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.autenticacion.to.MenuItem;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.vo.ClienteInfoUltimaFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.DetalleConsumoVO;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * clone() below builds its copy with a constructor and never calls super.clone(). Serializable
 * means Java serialization writes every non-transient field here, so each referenced object and
 * list element must itself be serializable, or writing fails with NotSerializableException.
 */
public class SessionTO implements Serializable, Cloneable {

	/**
	 * Serial de la clase
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned by reference, and clone() hands the same object to the copy.
	 */
	private UsuarioTO usuario;

	/**
	 * Kept apart from menuItems; setting one never updates the other.
	 */
	private String menu;

	private EmpresaVO empresaActiva;

	/**
	 * Not copied by clone(), so a clone has null here even when this instance has an employer set.
	 */
	private PatronTO patron;

	/**
	 * Null until set. Arithmetic by callers goes through BigDecimal methods, so a null here throws
	 * NullPointerException on the first such call. clone() copies this rate but not
	 * tipoDeCambioAnterior.
	 */
	private BigDecimal tipoDeCambio;

	/**
	 * Independent of tipoDeCambio: nothing here moves the current rate into this field when that
	 * rate changes. clone() skips it and toString() does not print it.
	 */
	private BigDecimal tipoDeCambioAnterior;

	/**
	 * A primitive double, so it reads 0.0 before any set and can never be null, unlike the
	 * BigDecimal rates above.
	 */
	private double procentajeCertificado;

	private EjercicioTO ejercicioFiscal;

	/**
	 * A boxed Integer: null until set, and auto-unboxing it to an int while it is null throws
	 * NullPointerException.
	 */
	private Integer mesFiscal;

	private ConfiguracionEmpresaDespachoVO configuracionEmpresaDespacho;

	/**
	 * Printed by toString() but not copied by clone(), so a clone starts with a null token.
	 */
	private String tokenUUID;

	/**
	 * Like folder and proveedor below, not copied by clone() and not printed by toString().
	 */
	private Integer idCliente;

	private String servidor;

	private String folder;
	private ProveedorVO proveedor;
	
	/**
	 * "Lmbda" is part of the field and accessor names as they stand, so renaming it changes the
	 * public getter and setter that callers use.
	 */
	private String rutaDescargaArchivosLmbda;
	
	private String rutaDescargaCertsLambda;

	/*
	 * Logica de negocio
	 */
	private List<MenuItem> menuItems;

	/**
	 * A list of configuration entries with no lookup helper here; callers search it themselves.
	 */
	private List<ConfiguracionTO> configuracion;

	private List<EmpresaVO> empresas;

	private List<ParametrosConexionTO> parametrosConexion;

	/**
	 * A list of boxed Integers. contains() compares with equals, so a check such as contains(5)
	 * works whatever the list's Integer instances are.
	 */
	private List<Integer> modulos;

	/**
	 * Separate from permisosModulosUsuario further down; nothing here keeps the two lists
	 * consistent.
	 */
	private List<PermisoTO> permisos;

	/**
	 * retenciones, traslados, their "Locales" variants and impuestosRetenidos/impuestosTrasladados
	 * are six separate lists of the same ImpuestoTO type. Each has its own setter, and none is
	 * derived from another.
	 */
	private List<ImpuestoTO> retenciones;

	private List<ImpuestoTO> traslados;
	
	private List<ImpuestoTO> retencionesLocales;
	
	private List<ImpuestoTO> trasladosLocales;

	private List<FolioTO> series;

	/**
	 * foliosFacturable, foliosCliente, certificados and rentas all hold DetalleConsumoVO and are
	 * set independently. clone() copies all four, while toString() leaves out rentas.
	 */
	private List<DetalleConsumoVO> foliosFacturable;
	
	private List<DetalleConsumoVO> foliosCliente;
	
	private List<DetalleConsumoVO> certificados;

	private List<DetalleConsumoVO> rentas;
	
	/*
	 * Listas en memoria del SessionTO para sostenimiento de la logica de negocio
	 */
	private List<ClienteInfoUltimaFacturaVO> clientes;

	/**
	 * Copied into clones by reference, so a clone's catalog is the same list object as this one.
	 */
	private List<MetodoDePagoTO> metodosDePago;

	private List<FormaDePagoTO> formasDePago;
	
	private List<ProductoTO> productos;

	private List<TipoProductoTO> tipoProducto;

	private List<VendedorTO> vendedores;

	private List<PaisTO> paises;

	private List<TipoComprobanteTO> tiposComprobante;

	private List<MonedaTO> monedas;

	private List<ConceptoCartaPorteTO> conceptosCartaPorte;

	private List<AclaracionEstatusTO> estatusAclaracion;

	private List<ContadorMenuTO> contadores;

	/*
	 * Catalogos Nomina
	 */
	private List<ConfiguracionPatronTO> configuracionesNominaGeneralesDefault;

	/**
	 * The payroll lists from here down are copied into clones, except periodicidades11,
	 * regimenesEmpleado and tiposContrato.
	 */
	private List<NominaCatTO> nominas;

	private List<CalculoTO> calculos;

	private List<PerdedSATTO> perdeds;

	private List<PeriodicidadTO> periodicidades;
	
	/**
	 * Same element type as periodicidades but a distinct list. clone() copies periodicidades and
	 * leaves this one null in the copy.
	 */
	private List<PeriodicidadTO> periodicidades11;
	
	private List<TipoPercepcionTO> tiposPercepcion;
	
	private List<TipoDeduccionTO> tiposDeduccion;
	
	private List<TipoOtroPagoTO> tiposOtrosPagos;
	
	/**
	 * Not copied by clone() and not printed by toString(), and the same holds for tiposContrato
	 * below.
	 */
	private List<RegimenEmpleadoTO> regimenesEmpleado;

	private List<TipoContratoTO> tiposContrato;

	private List<TipoCuentaPagoTO> tiposCuentas;
	
	private List<ImpuestoTO> impuestosRetenidos;
	
	private List<ImpuestoTO> impuestosTrasladados;
	
	/**
	 * Kept apart from ejercicioFiscal and the ejercicios list; no code here checks that the active
	 * year appears in either list.
	 */
	private List<EjercicioTO> ejerciciosPermitidosContador;
	
	private List<AddendaTO> addendas;
	
	private List<EjercicioTO> ejercicios;
	
	private List<IncotermTO> incoterms;
	
	private List<UnidadTO> unidades;
	
	/**
	 * Same UnidadTO type as unidades but a separate list. Both are copied by clone(), but only
	 * unidades is printed by toString().
	 */
	private List<UnidadTO> unidadesAduana;
	
	/**
	 * Raw text: nothing in this class parses or checks it, so malformed content only surfaces in
	 * whoever reads it.
	 */
	private String periodosAjusteJSON;
	
	private List<UsuarioSeguridadTO> permisosModulosUsuario;
	
	/**
	 * regimenesPF, regimenesPM and regimenesPorPersona are three independent lists of
	 * RegimenFiscalTO. clone() copies all three, and toString() prints none of them.
	 */
	private List<RegimenFiscalTO> regimenesPF;
	
	private List<RegimenFiscalTO> regimenesPM;
	
	private List<RegimenFiscalTO> regimenesPorPersona;
	
	/**
	 * @return the rutaDescargaArchivosLmbda
	 */
	public String getRutaDescargaArchivosLmbda() {
		return rutaDescargaArchivosLmbda;
	}

	/**
	 * @param rutaDescargaArchivosLmbda the rutaDescargaArchivosLmbda to set
	 */
	public void setRutaDescargaArchivosLmbda(String rutaDescargaArchivosLmbda) {
		this.rutaDescargaArchivosLmbda = rutaDescargaArchivosLmbda;
	}

	/**
	 * Like every accessor here, the getter returns the stored reference and the setter keeps the
	 * argument without copying it. A caller that changes a returned list changes this object's
	 * list, and a caller that keeps a list it passed in can still change it afterwards.
	 */
	public UsuarioTO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioTO usuario) {
		this.usuario = usuario;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	/**
	 * Returns null until setMenuItems has been called, so callers that iterate must check for null
	 * first.
	 */
	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public EmpresaVO getEmpresaActiva() {
		return empresaActiva;
	}

	public void setEmpresaActiva(EmpresaVO empresaActiva) {
		this.empresaActiva = empresaActiva;
	}

	public PatronTO getPatron() {
		return patron;
	}

	public void setPatron(PatronTO patron) {
		this.patron = patron;
	}

	public BigDecimal getTipoDeCambio() {
		return tipoDeCambio;
	}

	/**
	 * Accepts any value, including null, with no check on scale or sign.
	 */
	public void setTipoDeCambio(BigDecimal tipoDeCambio) {
		this.tipoDeCambio = tipoDeCambio;
	}

	/**
	 * The getter and setter keep the field's spelling "Procentaje", so callers must use these
	 * exact names.
	 */
	public double getProcentajeCertificado() {
		return procentajeCertificado;
	}

	public void setProcentajeCertificado(double procentajeCertificado) {
		this.procentajeCertificado = procentajeCertificado;
	}

	public List<ConfiguracionTO> getConfiguracion() {
		return configuracion;
	}

	public void setConfiguracion(List<ConfiguracionTO> configuracion) {
		this.configuracion = configuracion;
	}

	public List<EmpresaVO> getEmpresas() {
		return empresas;
	}

	public void setEmpresas(List<EmpresaVO> empresas) {
		this.empresas = empresas;
	}

	public List<ParametrosConexionTO> getParametrosConexion() {
		return parametrosConexion;
	}

	public void setParametrosConexion(List<ParametrosConexionTO> parametrosConexion) {
		this.parametrosConexion = parametrosConexion;
	}

	/**
	 * Returns the live list, so adding or removing module ids through it changes what any clone
	 * sharing the list sees as well.
	 */
	public List<Integer> getModulos() {
		return modulos;
	}

	public void setModulos(List<Integer> modulos) {
		this.modulos = modulos;
	}

	public List<PermisoTO> getPermisos() {
		return permisos;
	}

	public void setPermisos(List<PermisoTO> permisos) {
		this.permisos = permisos;
	}

	public List<ImpuestoTO> getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(List<ImpuestoTO> retenciones) {
		this.retenciones = retenciones;
	}

	public List<ImpuestoTO> getTraslados() {
		return traslados;
	}

	public void setTraslados(List<ImpuestoTO> traslados) {
		this.traslados = traslados;
	}

	public List<FolioTO> getSeries() {
		return series;
	}

	public void setSeries(List<FolioTO> series) {
		this.series = series;
	}

	public List<DetalleConsumoVO> getFoliosFacturable() {
		return foliosFacturable;
	}

	public void setFoliosFacturable(List<DetalleConsumoVO> foliosFacturable) {
		this.foliosFacturable = foliosFacturable;
	}

	public List<DetalleConsumoVO> getFoliosCliente() {
		return foliosCliente;
	}

	public void setFoliosCliente(List<DetalleConsumoVO> foliosCliente) {
		this.foliosCliente = foliosCliente;
	}

	public List<DetalleConsumoVO> getCertificados() {
		return certificados;
	}

	public void setCertificados(List<DetalleConsumoVO> certificados) {
		this.certificados = certificados;
	}

	/**
	 * The same list object is shared with every clone, so a client appended through any clone
	 * appears in this instance too.
	 */
	public List<ClienteInfoUltimaFacturaVO> getClientes() {
		return clientes;
	}

	public void setClientes(List<ClienteInfoUltimaFacturaVO> clientes) {
		this.clientes = clientes;
	}

	public List<MetodoDePagoTO> getMetodosDePago() {
		return metodosDePago;
	}

	public void setMetodosDePago(List<MetodoDePagoTO> metodosDePago) {
		this.metodosDePago = metodosDePago;
	}

	public List<FormaDePagoTO> getFormasDePago() {
		return formasDePago;
	}

	public void setFormasDePago(List<FormaDePagoTO> formasDePago) {
		this.formasDePago = formasDePago;
	}

	public List<ProductoTO> getProductos() {
		return productos;
	}

	public void setProductos(List<ProductoTO> productos) {
		this.productos = productos;
	}

	public List<TipoProductoTO> getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(List<TipoProductoTO> tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public List<UnidadTO> getUnidades() {
		return unidades;
	}

	public void setUnidades(List<UnidadTO> unidades) {
		this.unidades = unidades;
	}

	public List<VendedorTO> getVendedores() {
		return vendedores;
	}

	public void setVendedores(List<VendedorTO> vendedores) {
		this.vendedores = vendedores;
	}

	public List<PaisTO> getPaises() {
		return paises;
	}

	public void setPaises(List<PaisTO> paises) {
		this.paises = paises;
	}

	public List<TipoComprobanteTO> getTiposComprobante() {
		return tiposComprobante;
	}

	public void setTiposComprobante(List<TipoComprobanteTO> tiposComprobante) {
		this.tiposComprobante = tiposComprobante;
	}

	public List<MonedaTO> getMonedas() {
		return monedas;
	}

	public void setMonedas(List<MonedaTO> monedas) {
		this.monedas = monedas;
	}

	public List<ConceptoCartaPorteTO> getConceptosCartaPorte() {
		return conceptosCartaPorte;
	}

	public void setConceptosCartaPorte(List<ConceptoCartaPorteTO> conceptosCartaPorte) {
		this.conceptosCartaPorte = conceptosCartaPorte;
	}

	public List<AclaracionEstatusTO> getEstatusAclaracion() {
		return estatusAclaracion;
	}

	public void setEstatusAclaracion(List<AclaracionEstatusTO> estatusAclaracion) {
		this.estatusAclaracion = estatusAclaracion;
	}

	public List<ContadorMenuTO> getContadores() {
		return contadores;
	}

	public void setContadores(List<ContadorMenuTO> contadores) {
		this.contadores = contadores;
	}

	public List<ConfiguracionPatronTO> getConfiguracionesNominaGeneralesDefault() {
		return configuracionesNominaGeneralesDefault;
	}

	public void setConfiguracionesNominaGeneralesDefault(
			List<ConfiguracionPatronTO> configuracionesNominaGeneralesDefault) {
		this.configuracionesNominaGeneralesDefault = configuracionesNominaGeneralesDefault;
	}

	public List<NominaCatTO> getNominas() {
		return nominas;
	}

	public void setNominas(List<NominaCatTO> nominas) {
		this.nominas = nominas;
	}

	public List<CalculoTO> getCalculos() {
		return calculos;
	}

	public void setCalculos(List<CalculoTO> calculos) {
		this.calculos = calculos;
	}

	public List<PerdedSATTO> getPerdeds() {
		return perdeds;
	}

	public void setPerdeds(List<PerdedSATTO> perdeds) {
		this.perdeds = perdeds;
	}

	public List<PeriodicidadTO> getPeriodicidades() {
		return periodicidades;
	}

	public void setPeriodicidades(List<PeriodicidadTO> periodicidades) {
		this.periodicidades = periodicidades;
	}

	/**
	 * Read and written independently of mesFiscal; nothing here keeps the year and month in step.
	 */
	public EjercicioTO getEjercicioFiscal() {
		return ejercicioFiscal;
	}

	public void setEjercicioFiscal(EjercicioTO ejercicioFiscal) {
		this.ejercicioFiscal = ejercicioFiscal;
	}

	public Integer getMesFiscal() {
		return mesFiscal;
	}

	/**
	 * Stores any Integer as given, including null, zero or negative values.
	 */
	public void setMesFiscal(Integer mesFiscal) {
		this.mesFiscal = mesFiscal;
	}

	public ConfiguracionEmpresaDespachoVO getConfiguracionEmpresaDespacho() {
		return configuracionEmpresaDespacho;
	}

	public void setConfiguracionEmpresaDespacho(ConfiguracionEmpresaDespachoVO configuracionEmpresaDespacho) {
		this.configuracionEmpresaDespacho = configuracionEmpresaDespacho;
	}

	public List<TipoCuentaPagoTO> getTiposCuentas() {
		return tiposCuentas;
	}

	public void setTiposCuentas(List<TipoCuentaPagoTO> tiposCuentas) {
		this.tiposCuentas = tiposCuentas;
	}

	public List<ImpuestoTO> getImpuestosRetenidos() {
		return impuestosRetenidos;
	}

	public void setImpuestosRetenidos(List<ImpuestoTO> impuestosRetenidos) {
		this.impuestosRetenidos = impuestosRetenidos;
	}

	public List<ImpuestoTO> getImpuestosTrasladados() {
		return impuestosTrasladados;
	}

	public void setImpuestosTrasladados(List<ImpuestoTO> impuestosTrasladados) {
		this.impuestosTrasladados = impuestosTrasladados;
	}

	public List<EjercicioTO> getEjerciciosPermitidosContador() {
		return ejerciciosPermitidosContador;
	}

	public void setEjerciciosPermitidosContador(List<EjercicioTO> ejerciciosPermitidosContador) {
		this.ejerciciosPermitidosContador = ejerciciosPermitidosContador;
	}

	public String getTokenUUID() {
		return tokenUUID;
	}

	public void setTokenUUID(String tokenUUID) {
		this.tokenUUID = tokenUUID;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	/**
	 * Stores the argument as given; clone() does not carry it to copies.
	 */
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public List<AddendaTO> getAddendas() {
		return addendas;
	}

	public void setAddendas(List<AddendaTO> addendas) {
		this.addendas = addendas;
	}

	public List<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public void setEjercicios(List<EjercicioTO> ejercicios) {
		this.ejercicios = ejercicios;
	}

	public BigDecimal getTipoDeCambioAnterior() {
		return tipoDeCambioAnterior;
	}

	public void setTipoDeCambioAnterior(BigDecimal tipoDeCambioAnterior) {
		this.tipoDeCambioAnterior = tipoDeCambioAnterior;
	}

	public String getPeriodosAjusteJSON() {
		return periodosAjusteJSON;
	}

	/**
	 * Stored verbatim with no parsing, so an empty or malformed string is kept the same as valid
	 * text.
	 */
	public void setPeriodosAjusteJSON(String periodosAjusteJSON) {
		this.periodosAjusteJSON = periodosAjusteJSON;
	}

	public ProveedorVO getProveedor() {
		return proveedor;
	}

	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor = proveedor;
	}

	public List<IncotermTO> getIncoterms() {
		return incoterms;
	}

	public void setIncoterms(List<IncotermTO> incoterms) {
		this.incoterms = incoterms;
	}

	public List<UsuarioSeguridadTO> getPermisosModulosUsuario() {
		return permisosModulosUsuario;
	}

	public void setPermisosModulosUsuario(List<UsuarioSeguridadTO> permisosModulosUsuario) {
		this.permisosModulosUsuario = permisosModulosUsuario;
	}

	/**
	 * Copied by clone() but not printed by toString().
	 */
	public List<DetalleConsumoVO> getRentas() {
		return rentas;
	}

	public void setRentas(List<DetalleConsumoVO> rentas) {
		this.rentas = rentas;
	}

	public List<TipoPercepcionTO> getTiposPercepcion() {
		return tiposPercepcion;
	}

	public void setTiposPercepcion(List<TipoPercepcionTO> tiposPercepcion) {
		this.tiposPercepcion = tiposPercepcion;
	}

	public List<TipoDeduccionTO> getTiposDeduccion() {
		return tiposDeduccion;
	}

	public void setTiposDeduccion(List<TipoDeduccionTO> tiposDeduccion) {
		this.tiposDeduccion = tiposDeduccion;
	}

	public List<TipoOtroPagoTO> getTiposOtrosPagos() {
		return tiposOtrosPagos;
	}

	public void setTiposOtrosPagos(List<TipoOtroPagoTO> tiposOtrosPagos) {
		this.tiposOtrosPagos = tiposOtrosPagos;
	}

	/**
	 * A clone returns null here even when this instance holds a list.
	 */
	public List<PeriodicidadTO> getPeriodicidades11() {
		return periodicidades11;
	}

	public void setPeriodicidades11(List<PeriodicidadTO> periodicidades11) {
		this.periodicidades11 = periodicidades11;
	}

	public List<TipoContratoTO> getTiposContrato() {
		return tiposContrato;
	}

	public void setTiposContrato(List<TipoContratoTO> tiposContrato) {
		this.tiposContrato = tiposContrato;
	}

	public List<RegimenEmpleadoTO> getRegimenesEmpleado() {
		return regimenesEmpleado;
	}

	public void setRegimenesEmpleado(List<RegimenEmpleadoTO> regimenesEmpleado) {
		this.regimenesEmpleado = regimenesEmpleado;
	}

	/**
	 * @return the rutaDescargaCertsLambda
	 */
	public String getRutaDescargaCertsLambda() {
		// Like rutaDescargaArchivosLmbda, copied into clones and printed by toString().
		return rutaDescargaCertsLambda;
	}

	/**
	 * @param rutaDescargaCertsLambda the rutaDescargaCertsLambda to set
	 */
	public void setRutaDescargaCertsLambda(String rutaDescargaCertsLambda) {
		this.rutaDescargaCertsLambda = rutaDescargaCertsLambda;
	}

	/**
	 * @return the retencionesLocales
	 */
	public List<ImpuestoTO> getRetencionesLocales() {
		return retencionesLocales;
	}

	/**
	 * @param retencionesLocales the retencionesLocales to set
	 */
	public void setRetencionesLocales(List<ImpuestoTO> retencionesLocales) {
		this.retencionesLocales = retencionesLocales;
	}

	/**
	 * @return the trasladosLocales
	 */
	public List<ImpuestoTO> getTrasladosLocales() {
		return trasladosLocales;
	}

	/**
	 * @param trasladosLocales the trasladosLocales to set
	 */
	public void setTrasladosLocales(List<ImpuestoTO> trasladosLocales) {
		this.trasladosLocales = trasladosLocales;
	}

	/**
	 * Replacing this list does not touch unidades, and the reverse also holds.
	 */
	public List<UnidadTO> getUnidadesAduana() {
		return unidadesAduana;
	}

	public void setUnidadesAduana(List<UnidadTO> unidadesAduana) {
		this.unidadesAduana = unidadesAduana;
	}

	/**
	 * @return the regimenesPF
	 */
	public List<RegimenFiscalTO> getRegimenesPF() {
		return regimenesPF;
	}

	/**
	 * @param regimenesPF the regimenesPF to set
	 */
	public void setRegimenesPF(List<RegimenFiscalTO> regimenesPF) {
		this.regimenesPF = regimenesPF;
	}

	/**
	 * @return the regimenesPM
	 */
	public List<RegimenFiscalTO> getRegimenesPM() {
		return regimenesPM;
	}

	/**
	 * @param regimenesPM the regimenesPM to set
	 */
	public void setRegimenesPM(List<RegimenFiscalTO> regimenesPM) {
		this.regimenesPM = regimenesPM;
	}

	/**
	 * Not derived from regimenesPF or regimenesPM; whatever list the caller sets is returned.
	 */
	public List<RegimenFiscalTO> getRegimenesPorPersona() {
		return regimenesPorPersona;
	}

	public void setRegimenesPorPersona(List<RegimenFiscalTO> regimenesPorPersona) {
		this.regimenesPorPersona = regimenesPorPersona;
	}

	/**
	 * Produces a shallow copy: the new instance receives the same references, so every list and
	 * object is shared. Adding an element through either instance shows in both, while a setter
	 * call on one replaces the field in that one only. The return type is Object, so callers cast
	 * the result to SessionTO.
	 */
	@Override
	public Object clone() {
		// Built with the constructor rather than super.clone(), so the result is always exactly a
		// SessionTO and no CloneNotSupportedException can arise.
		SessionTO obj = new SessionTO();
		// Fields without a line in this method keep their default null in the copy: tokenUUID,
		// idCliente, folder, proveedor, patron, tipoDeCambioAnterior, periodicidades11,
		// tiposContrato and regimenesEmpleado. A new field reaches clones only if it gets its own
		// setter call here.
		obj.setUsuario(this.usuario);
		obj.setMenu(this.menu);
		obj.setEmpresaActiva(this.empresaActiva);
		
		obj.setTipoDeCambio(tipoDeCambio);
		// The only primitive field, so it is copied by value, and later changes to either
		// instance's percentage stay separate.
		obj.setProcentajeCertificado(procentajeCertificado);
		obj.setEjercicioFiscal(ejercicioFiscal);
		obj.setMesFiscal(mesFiscal);	
		obj.setConfiguracionEmpresaDespacho(configuracionEmpresaDespacho);
		
		// logica de negocio
		obj.setMenuItems(menuItems);
		obj.setConfiguracion(configuracion);
		obj.setEmpresas(empresas);
		obj.setParametrosConexion(parametrosConexion);
		obj.setModulos(modulos);
		obj.setPermisos(permisos);
		obj.setRetenciones(retenciones);
		obj.setTraslados(traslados);
		obj.setSeries(series);
		obj.setFoliosFacturable(foliosFacturable);
		obj.setFoliosCliente(foliosCliente);
		obj.setCertificados(certificados);
		
		// catalogos
		obj.setClientes(clientes);
		obj.setMetodosDePago(metodosDePago);
		obj.setFormasDePago(formasDePago);
		obj.setProductos(productos);
		obj.setTipoProducto(tipoProducto);
		obj.setUnidades(unidades);
		obj.setUnidadesAduana(unidadesAduana);
		obj.setVendedores(vendedores);
		obj.setPaises(paises);
		obj.setTiposComprobante(tiposComprobante);
		obj.setMonedas(monedas);
		obj.setConceptosCartaPorte(conceptosCartaPorte);
		obj.setEstatusAclaracion(estatusAclaracion);
		obj.setContadores(contadores);
		obj.setConfiguracionesNominaGeneralesDefault(configuracionesNominaGeneralesDefault);
		obj.setNominas(nominas);
		obj.setCalculos(calculos);
		obj.setPerdeds(perdeds);
		obj.setPeriodicidades(periodicidades);
		obj.setTiposPercepcion(tiposPercepcion);
		obj.setTiposDeduccion(tiposDeduccion);
		obj.setTiposOtrosPagos(tiposOtrosPagos);
		obj.setTiposCuentas(tiposCuentas);
		obj.setImpuestosRetenidos(impuestosRetenidos);
		obj.setImpuestosTrasladados(impuestosTrasladados);
		obj.setEjerciciosPermitidosContador(ejerciciosPermitidosContador);
		obj.setAddendas(addendas);
		obj.setEjercicios(ejercicios);
		obj.setIncoterms(incoterms);
		obj.setPeriodosAjusteJSON(periodosAjusteJSON);
		obj.setPermisosModulosUsuario(permisosModulosUsuario);
		obj.setRentas(rentas);
		// servidor is carried over here next to the download paths, while folder is not.
		obj.setServidor(servidor);
		obj.setRutaDescargaArchivosLmbda(rutaDescargaArchivosLmbda);
		obj.setRutaDescargaCertsLambda(rutaDescargaCertsLambda);
		obj.setTrasladosLocales(trasladosLocales);
		obj.setRetencionesLocales(retencionesLocales);
		obj.setRegimenesPF(regimenesPF);
		obj.setRegimenesPM(regimenesPM);
		obj.setRegimenesPorPersona(regimenesPorPersona);
		// The copy is independent only at the top level; its lists and objects are the same
		// instances the original holds.
		return obj;
	}	
	
	
	/**
	 * Concatenation uses String.valueOf on each field, so unset fields print as "null". Lists
	 * print through their own toString(), which calls each element's toString(), so with large
	 * catalogs loaded the result can be very long.
	 */
	@Override
	public String toString() {
		// Prints only part of the state. patron, tipoDeCambioAnterior,
		// configuracionEmpresaDespacho, idCliente, servidor, folder, proveedor, rentas, addendas,
		// ejercicios, incoterms, unidadesAduana, periodicidades11, the percepción, deducción and
		// otros-pagos types, tiposContrato, regimenesEmpleado and the three RegimenFiscalTO lists
		// do not appear.
		return "SessionTO [usuario=" + usuario + ", tokenUUID=" + tokenUUID + ", menu=" + menu + ", empresaActiva="
				+ empresaActiva + ", tipoDeCambio=" + tipoDeCambio + ", procentajeCertificado=" + procentajeCertificado
				+ ", ejercicioFiscal=" + ejercicioFiscal + ", mesFiscal=" + mesFiscal + ", menuItems=" + menuItems
				+ ", configuracion=" + configuracion + ", empresas=" + empresas + ", parametrosConexion="
				+ parametrosConexion + ", modulos=" + modulos + ", permisos=" + permisos + ", retenciones="
				+ retenciones + ", traslados=" + traslados + ", series=" + series + ", foliosFacturable="
				+ foliosFacturable + ", foliosCliente=" + foliosCliente + ", certificados=" + certificados
				+ ", clientes=" + clientes + ", metodosDePago=" + metodosDePago + ", formasDePago=" + formasDePago
				+ ", productos=" + productos + ", tipoProducto=" + tipoProducto + ", unidades=" + unidades
				+ ", vendedores=" + vendedores + ", paises=" + paises + ", tiposComprobante=" + tiposComprobante
				+ ", monedas=" + monedas + ", conceptosCartaPorte=" + conceptosCartaPorte + ", estatusAclaracion="
				+ estatusAclaracion + ", contadores=" + contadores + ", configuracionesNominaGeneralesDefault="
				+ configuracionesNominaGeneralesDefault + ", nominas=" + nominas + ", calculos=" + calculos
				+ ", perdeds=" + perdeds + ", periodicidades=" + periodicidades + ", tiposCuentas=" + tiposCuentas
				+ ", impuestosRetenidos=" + impuestosRetenidos + ", impuestosTrasladados=" + impuestosTrasladados
				+ ", ejerciciosPermitidosContador=" + ejerciciosPermitidosContador + ", periodosAjusteJSON="
				+ periodosAjusteJSON + ", permisosModulosUsuario=" + permisosModulosUsuario
				+ ", rutaDescargaArchivosLmbda=" + rutaDescargaArchivosLmbda + ", rutaDescargaCertsLambda="
				+ rutaDescargaCertsLambda + ",trasladosLocales =" + trasladosLocales + ", retencionesLocales = "
				+ retencionesLocales + "]";
	}

}

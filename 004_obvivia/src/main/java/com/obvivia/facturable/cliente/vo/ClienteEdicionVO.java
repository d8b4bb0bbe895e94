/*
 * Holds the full editable set of client attributes as a mutable serializable bean: identity,
 * fiscal data, credit terms, account ids, addresses, contacts, payment accounts, alerts,
 * schedules, blocking state, coordinates and loyalty data. The no-argument constructor pre-fills
 * every list, the address, the defaults object and the blocking state, so callers can add to
 * collections without null checks. All other fields keep Java defaults. Getters and setters hand
 * out and store references directly, so lists are shared with whoever passes or reads them.
 * toClienteBase copies a small subset of fields into a new ClienteBase.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteTO;
import com.obvivia.facturable.cliente.dto.ClienteDefaults;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ClienteEdicionVO implements Serializable {
	
    /**
     * Identifies the serialized form; changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1319048937499588745L;
    /**
     * The primitive ids (idCliente, idTipoCliente, zonaId, vendedorAlterno, corporativoId, giroId,
     * esquemaLealtadId, listaPrecioId) read 0 when never set. idCuenta, idCuentaC, idCuentaV and
     * idAddenda are Integer and read null instead.
     */
    private int idCliente;
    private String razonSocial;
    private String rfc;
    private DireccionDTO direccion;
    /**
     * Can hold null: getLimiteCredito reports that as zero, but toString reads the field directly
     * and prints null.
     */
    private BigDecimal limiteCredito;
    private int diasCredito;
    private String codigo;
    private String cuentaContable;
    private Integer idCuenta;
    private Integer idCuentaC;
    private Integer idCuentaV;
    /**
     * Defaults to false, so a new object reports inactive until setActivo(true) is called.
     */
    private boolean activo;
    private String clienteCodigo;
    private String curp;
    private String numRegIdTrib;
    private String nombreComercial;
    private List<DestinatarioTO> destinatarios;
    private List<ContactoTO> contactos;
    private List<DireccionCargaTO> direcciones;
    private String medioTransporte;
    private List<CuentaPagoVO> cuentasPago;
    private List<AlertaClienteTO> alertas;
    private Integer idAddenda;
    private List<PoliticaGrupoAsignacionTO> clientePoliticas;
    private int idTipoCliente;
    private ClienteDefaults defaults;
    private int zonaId;
    /**
     * The constructor does not initialize either frequency, so both are null until their setters
     * run.
     */
    private FrecuenciaSemanal frecuenciaVisitas;
    private FrecuenciaSemanal frecuenciaEntregas;
    private int vendedorAlterno;
    private int corporativoId;
    private int giroId;
    /**
     * Both dates, and alta, stay null until set; no default date is supplied.
     */
    private LocalDate ultimaVenta;
    private LocalDate ultimoPago;
    /**
     * The constructor sets this to SIN_BLOQUEO, so a new object never reports null here unless a
     * caller passes null to the setter.
     */
    private TipoBloqueo bloqueado;
    private int diasBloqueo;
    private boolean corporativo;
    /**
     * Primitive doubles default to 0.0, so an unset location cannot be told apart from the
     * coordinate pair 0, 0.
     */
    private double longitud;
    private double latitud;
    private LocalDate alta;
    private boolean permitirCambioUbicacion;
    private List<CuentaContableRelacionTO> cuentasRelacionadas;
    private List<RegimenFiscalTO> regimenesCliente;
    private int esquemaLealtadId;
    private String codigoLealtad;
    private int listaPrecioId;

	/**
	 * Each collection starts as its own empty ArrayList, so code such as getContactos().add(c) on
	 * a fresh object works without calling a setter first. No field's value depends on another, so
	 * the order of these assignments does not matter.
	 */
	public ClienteEdicionVO()
    {
		this.destinatarios = new ArrayList<DestinatarioTO>();
		this.direccion = new DireccionDTO();
		this.contactos = new ArrayList<ContactoTO>();
		this.direcciones = new ArrayList<DireccionCargaTO>();
		this.cuentasPago = new ArrayList<CuentaPagoVO>();
		this.alertas = new ArrayList<AlertaClienteTO>();
		this.clientePoliticas = new ArrayList<>();
		this.cuentasRelacionadas = new ArrayList<>();
		this.defaults = new ClienteDefaults();
		this.regimenesCliente = new ArrayList<>();
		// Without this line bloqueado would start null, and toClienteBase would pass null on to
		// ClienteBase.
		this.bloqueado = TipoBloqueo.SIN_BLOQUEO;
    }

    public int getIdCliente()
    {
        return this.idCliente;
    }

    /**
     * Unlike the other setters it returns this, so new ClienteEdicionVO().setIdCliente(5) yields
     * the new object with idCliente 5 in one expression. The chain cannot continue through the
     * void setters.
     */
    public ClienteEdicionVO setIdCliente(int idCliente)
    {
        this.idCliente = idCliente;
        return this;
    }

    public String getRazonSocial()
    {
        return this.razonSocial;
    }

    public void setRazonSocial(String razonSocial)
    {
        this.razonSocial = razonSocial;
    }

    public String getRfc()
    {
        return this.rfc;
    }

    public void setRfc(String rfc)
    {
        this.rfc = rfc;
    }

    public DireccionDTO getDireccion()
    {
        return this.direccion;
    }

    /**
     * Stores the argument as is; passing null replaces the empty DireccionDTO created by the
     * constructor, and getDireccion then returns null.
     */
    public void setDireccion(DireccionDTO direccion)
    {
        this.direccion = direccion;
    }

    public BigDecimal getLimiteCredito()
    {
    	// Null-to-zero fallback: if the limit was never set or was set to null, this returns
    	// BigDecimal.ZERO, so a call like getLimiteCredito().compareTo(x) does not throw. The
    	// field itself keeps null.
    	if (limiteCredito == null) {
    		return BigDecimal.ZERO;
    	}
    	
        return this.limiteCredito;
    }

    /**
     * Accepts null; the getter then reports zero.
     */
    public void setLimiteCredito(BigDecimal limiteCredito)
    {
        this.limiteCredito = limiteCredito;
    }

    public int getDiasCredito()
    {
        return this.diasCredito;
    }

    public void setDiasCredito(int diasCredito)
    {
        this.diasCredito = diasCredito;
    }

    public String getCodigo()
    {
        return this.codigo;
    }

    public void setCodigo(String codigo)
    {
        this.codigo = codigo;
    }

    public String getCuentaContable()
    {
        return this.cuentaContable;
    }

    public void setCuentaContable(String cuentaContable)
    {
        this.cuentaContable = cuentaContable;
    }

    public boolean isActivo()
    {
        return this.activo;
    }

    public void setActivo(boolean activo)
    {
        this.activo = activo;
    }

    /**
     * Returns the internal list itself, so adding to or removing from the result changes this
     * object.
     */
    public List<DireccionCargaTO> getDirecciones()
    {
        return this.direcciones;
    }

    /**
     * Like every list setter here, this keeps the caller's list reference, so later changes by
     * either side are seen by both. Passing null replaces the constructor's empty list, and the
     * getter then returns null.
     */
    public void setDirecciones(List<DireccionCargaTO> direcciones)
    {
        this.direcciones = direcciones;
    }

    public String getClienteCodigo()
    {
        return this.clienteCodigo;
    }

    public void setClienteCodigo(String clienteCodigo)
    {
        this.clienteCodigo = clienteCodigo;
    }

    public List<ContactoTO> getContactos()
    {
        return this.contactos;
    }

    public void setContactos(List<ContactoTO> contactos)
    {
        this.contactos = contactos;
    }

    public String getMedioTransporte()
    {
        return this.medioTransporte;
    }

    public void setMedioTransporte(String medioTransporte)
    {
        this.medioTransporte = medioTransporte;
    }

    public List<CuentaPagoVO> getCuentasPago()
    {
        return this.cuentasPago;
    }

    public void setCuentasPago(List<CuentaPagoVO> cuentasPago)
    {
        this.cuentasPago = cuentasPago;
    }

    public List<AlertaClienteTO> getAlertas()
    {
        return this.alertas;
    }

    public void setAlertas(List<AlertaClienteTO> alertas)
    {
        this.alertas = alertas;
    }

    public String getNombreComercial()
    {
        return this.nombreComercial;
    }

    public void setNombreComercial(String nombreComercial)
    {
        this.nombreComercial = nombreComercial;
    }

    public Integer getIdCuenta()
    {
        return this.idCuenta;
    }

    public void setIdCuenta(Integer idCuenta)
    {
        this.idCuenta = idCuenta;
    }

    public Integer getIdCuentaC()
    {
        return this.idCuentaC;
    }

    public void setIdCuentaC(Integer idCuentaC)
    {
        this.idCuentaC = idCuentaC;
    }

    public Integer getIdCuentaV()
    {
        return this.idCuentaV;
    }

    public void setIdCuentaV(Integer idCuentaV)
    {
        this.idCuentaV = idCuentaV;
    }

    public int getIdTipoCliente()
    {
        return this.idTipoCliente;
    }

    public void setIdTipoCliente(int idTipoCliente)
    {
        this.idTipoCliente = idTipoCliente;
    }

    public ClienteDefaults getDefaults()
    {
        return this.defaults;
    }

    /**
     * Passing null discards the ClienteDefaults instance created by the constructor, and
     * getDefaults then returns null.
     */
    public void setDefaults(ClienteDefaults defaults)
    {
        this.defaults = defaults;
    }

    public double getLongitud()
    {
        return this.longitud;
    }

    public void setLongitud(double longitud)
    {
        this.longitud = longitud;
    }

    public double getLatitud()
    {
        return this.latitud;
    }

    public void setLatitud(double latitud)
    {
        this.latitud = latitud;
    }

    /**
     * Prints only fourteen fields, idCliente through cuentasPago; curp, regimes, blocking state,
     * coordinates and the rest do not appear. limiteCredito is read directly, so an unset limit
     * prints as null rather than 0. Lists print through their own toString.
     */
    @Override
    public String toString()
    {
        return "ClienteEdicionVO [idCliente=" + this.idCliente + ", razonSocial=" + this.razonSocial + ", rfc=" + this.rfc + ", direccion=" + this.direccion + ", limiteCredito=" + this.limiteCredito + ", diasCredito=" + this.diasCredito + ", codigo=" + this.codigo + ", cuentaContable=" + this.cuentaContable + ", activo=" + this.activo + ", clienteCodigo=" + this.clienteCodigo + ", contactos=" + this.contactos + ", direcciones=" + this.direcciones + ", medioTransporte=" + this.medioTransporte + ", cuentasPago=" + this.cuentasPago + "]";
    }

    public Integer getIdAddenda()
    {
        return this.idAddenda;
    }

    public void setIdAddenda(Integer idAddenda)
    {
        this.idAddenda = idAddenda;
    }

    public String getCurp()
    {
        return this.curp;
    }

    public void setCurp(String curp)
    {
        this.curp = curp;
    }

    public String getNumRegIdTrib()
    {
        return this.numRegIdTrib;
    }

    public void setNumRegIdTrib(String numRegIdTrib)
    {
        this.numRegIdTrib = numRegIdTrib;
    }

    public List<DestinatarioTO> getDestinatarios()
    {
        return this.destinatarios;
    }

    public void setDestinatarios(List<DestinatarioTO> destinatarios)
    {
        this.destinatarios = destinatarios;
    }

    public List<PoliticaGrupoAsignacionTO> getClientePoliticas()
    {
        return this.clientePoliticas;
    }

    public void setClientePoliticas(List<PoliticaGrupoAsignacionTO> clientePoliticas)
    {
        this.clientePoliticas = clientePoliticas;
    }

    public int getZonaId()
    {
        return this.zonaId;
    }

    public void setZonaId(int zonaId)
    {
        this.zonaId = zonaId;
    }

    public FrecuenciaSemanal getFrecuenciaVisitas()
    {
        return this.frecuenciaVisitas;
    }

    public void setFrecuenciaVisitas(FrecuenciaSemanal frecuenciaVisitas)
    {
        this.frecuenciaVisitas = frecuenciaVisitas;
    }

    public FrecuenciaSemanal getFrecuenciaEntregas()
    {
        return this.frecuenciaEntregas;
    }

    public void setFrecuenciaEntregas(FrecuenciaSemanal frecuenciaEntregas)
    {
        this.frecuenciaEntregas = frecuenciaEntregas;
    }

    public int getVendedorAlterno()
    {
        return this.vendedorAlterno;
    }

    public void setVendedorAlterno(int vendedorAlterno)
    {
        this.vendedorAlterno = vendedorAlterno;
    }

    /**
     * Stored independently of corporativoId; nothing in this class keeps the flag and the id in
     * step.
     */
    public boolean isCorporativo()
    {
        return this.corporativo;
    }

    public void setCorporativo(boolean corporativo)
    {
        this.corporativo = corporativo;
    }

    public int getCorporativoId()
    {
        return this.corporativoId;
    }

    public void setCorporativoId(int corporativoId)
    {
        this.corporativoId = corporativoId;
    }

    public int getGiroId()
    {
        return this.giroId;
    }

    public void setGiroId(int giroId)
    {
        this.giroId = giroId;
    }

    public LocalDate getUltimaVenta()
    {
        return this.ultimaVenta;
    }

    public void setUltimaVenta(LocalDate ultimaVenta)
    {
        this.ultimaVenta = ultimaVenta;
    }

    public LocalDate getUltimoPago()
    {
        return this.ultimoPago;
    }

    public void setUltimoPago(LocalDate ultimoPago)
    {
        this.ultimoPago = ultimoPago;
    }

    public TipoBloqueo getBloqueado()
    {
        return this.bloqueado;
    }

    /**
     * Accepts null, which overrides the SIN_BLOQUEO value set by the constructor.
     */
    public void setBloqueado(TipoBloqueo bloqueado)
    {
        this.bloqueado = bloqueado;
    }

    public int getDiasBloqueo()
    {
        return this.diasBloqueo;
    }

    public void setDiasBloqueo(int diasBloqueo)
    {
        this.diasBloqueo = diasBloqueo;
    }

    public LocalDate getAlta()
    {
        return this.alta;
    }

    public void setAlta(LocalDate alta)
    {
        this.alta = alta;
    }

    public boolean isPermitirCambioUbicacion()
    {
        return this.permitirCambioUbicacion;
    }

    public void setPermitirCambioUbicacion(boolean permitirCambioUbicacion)
    {
        this.permitirCambioUbicacion = permitirCambioUbicacion;
    }

    public List<CuentaContableRelacionTO> getCuentasRelacionadas()
    {
        return this.cuentasRelacionadas;
    }

    public void setCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasRelacionadas)
    {
        this.cuentasRelacionadas = cuentasRelacionadas;
    }

    public List<RegimenFiscalTO> getRegimenesCliente()
    {
        return this.regimenesCliente;
    }

    public void setRegimenesCliente(List<RegimenFiscalTO> regimenesCliente)
    {
        this.regimenesCliente = regimenesCliente;
    }

    public int getEsquemaLealtadId()
    {
        return this.esquemaLealtadId;
    }

    public void setEsquemaLealtadId(int esquemaLealtadId)
    {
        this.esquemaLealtadId = esquemaLealtadId;
    }

    public String getCodigoLealtad()
    {
        return this.codigoLealtad;
    }

    public void setCodigoLealtad(String codigoLealtad)
    {
        this.codigoLealtad = codigoLealtad;
    }

    public int getListaPrecioId()
    {
        return this.listaPrecioId;
    }

    public void setListaPrecioId(int listaPrecioId)
    {
        this.listaPrecioId = listaPrecioId;
    }
    
    /**
     * Each call creates a new ClienteBase and copies six fields into it: idCliente, razonSocial,
     * rfc, codigo, bloqueado and listaPrecioId. Lists, address, credit data and the other fields
     * are not carried over.
     */
    public ClienteBase toClienteBase() {
    	ClienteBase base = new ClienteBase();
    	base.setIdCliente(idCliente);
    	base.setRazonSocial(razonSocial);
    	base.setRfc(rfc);
    	base.setCodigo(codigo);
    	base.setBloqueado(bloqueado);
    	base.setListaPrecioId(listaPrecioId);
    	
    	return base;
    }
}

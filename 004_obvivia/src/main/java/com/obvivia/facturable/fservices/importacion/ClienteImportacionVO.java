/*
 * Holds one customer record's data during import as plain mutable fields, with a getter and setter
 * pair for each field. No method validates, converts or copies anything: each setter stores the
 * argument exactly as given, null included, and each getter returns that stored value. Fields that
 * are never set keep Java defaults, which is null for references and 0 for the two int fields.
 */
package com.obvivia.facturable.fservices.importacion;

import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.Locacion;

import java.time.LocalDate;
import java.util.List;

/**
 * Value object for importing customers.
 *
 */
public class ClienteImportacionVO {

    /**
     * Being a primitive int, this reads 0 until setClienteId is called, so an unset id and an
     * explicit id of 0 look the same to callers.
     */
    private int clienteId;
    private TipoClienteTO tipo;
    private String razonSocial;
    private String rfc;
    private String codigo;
    private String nombreComercial;
    private GiroComercial giro;
    private DireccionDTO direccion;
    private ZonaTO zona;
    private Locacion locacion;
    private FrecuenciaSemanal visitas;
    /**
     * Also a primitive int that defaults to 0; its setter accepts any int, negatives included,
     * with no range check.
     */
    private int orderVisita;
    /**
     * LocalDate is immutable, so sharing the stored instance between this object and the caller
     * cannot let either side change the other's date.
     */
    private LocalDate alta;
    private VendedorTO vendedor;
    private String usoCfdi;
    /**
     * The list reference is stored and returned as is, so a caller that later adds or removes
     * entries on its own list also changes what getRegimenesCliente returns.
     */
    private List<RegimenFiscalTO> regimenesCliente;

    /**
     * Getters and setters
     */
    public TipoClienteTO getTipo() {
        return tipo;
    }

    public void setTipo(TipoClienteTO tipo) {
        this.tipo = tipo;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public GiroComercial getGiro() {
        return giro;
    }

    public void setGiro(GiroComercial giro) {
        this.giro = giro;
    }

    public ZonaTO getZona() {
        return zona;
    }

    public void setZona(ZonaTO zona) {
        this.zona = zona;
    }

    public DireccionDTO getDireccion() {
        return direccion;
    }

    public void setDireccion(DireccionDTO direccion) {
        this.direccion = direccion;
    }

    public Locacion getLocacion() {
        return locacion;
    }

    public void setLocacion(Locacion locacion) {
        this.locacion = locacion;
    }

    public FrecuenciaSemanal getVisitas() {
        return visitas;
    }

    public void setVisitas(FrecuenciaSemanal visitas) {
        this.visitas = visitas;
    }

    public int getOrderVisita() {
        return orderVisita;
    }

    public void setOrderVisita(int orderVisita) {
        this.orderVisita = orderVisita;
    }

    public LocalDate getAlta() {
        return alta;
    }

    public void setAlta(LocalDate alta) {
        this.alta = alta;
    }

    public VendedorTO getVendedor() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor = vendedor;
    }

    public String getUsoCfdi() {
        return usoCfdi;
    }

    public void setUsoCfdi(String usoCfdi) {
        this.usoCfdi = usoCfdi;
    }

    public List<RegimenFiscalTO> getRegimenesCliente() {
        return regimenesCliente;
    }

    /**
     * A null argument is stored as null, so callers of getRegimenesCliente must allow for a null
     * list as well as an empty one.
     */
    public void setRegimenesCliente(List<RegimenFiscalTO> regimenesCliente) {
        this.regimenesCliente = regimenesCliente;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }
}

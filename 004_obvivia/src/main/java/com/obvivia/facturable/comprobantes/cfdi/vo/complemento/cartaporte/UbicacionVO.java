package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * An origin or destination of the carta porte complement.
 */
public class UbicacionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One class serves both origins and destinations. Within this class only tipoDireccionCarga,
     * which is null until set, tells them apart.
     */
    private TipoDireccionCarga tipoDireccionCarga;
    private String codigo;
    private String razonSocial;
    private String rfc;
    private String numRegIdTrib;
    private String residenciaFiscal;
    /**
     * LocalDateTime has no zone or offset, so the value is a wall-clock time with no zone
     * attached.
     */
    private LocalDateTime fechaHora;
    /**
     * Null until set. BigDecimal keeps its scale, so 12.5 and 12.50 are unequal under equals but
     * equal under compareTo.
     */
    private BigDecimal distanciaRecorrida;
    private String calle;
    private String numExterior;
    private String numInterior;
    /**
     * Both the name and the code are kept for colonia and for localidad; nothing here keeps each
     * pair consistent.
     */
    private String colonia;
    private String codigoColonia;
    private String localidad;
    private String codigoLocalidad;
    private String referencia;
    /**
     * The setter stores the MunicipioTO, EstadoTO and PaisTO passed in, not a copy. Each must be
     * Serializable, or serializing this location while it is set throws NotSerializableException.
     */
    private MunicipioTO municipio;
    private EstadoTO estado;
    private PaisTO pais;
    private String codigoPostal;

    public TipoDireccionCarga getTipoDireccionCarga() {
        return tipoDireccionCarga;
    }

    public void setTipoDireccionCarga(TipoDireccionCarga tipoDireccionCarga) {
        this.tipoDireccionCarga = tipoDireccionCarga;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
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

    public String getNumRegIdTrib() {
        return numRegIdTrib;
    }

    public void setNumRegIdTrib(String numRegIdTrib) {
        this.numRegIdTrib = numRegIdTrib;
    }

    public String getResidenciaFiscal() {
        return residenciaFiscal;
    }

    public void setResidenciaFiscal(String residenciaFiscal) {
        this.residenciaFiscal = residenciaFiscal;
    }

    public LocalDateTime getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(LocalDateTime fechaHora) {
        this.fechaHora = fechaHora;
    }

    public BigDecimal getDistanciaRecorrida() {
        return distanciaRecorrida;
    }

    public void setDistanciaRecorrida(BigDecimal distanciaRecorrida) {
        this.distanciaRecorrida = distanciaRecorrida;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getNumExterior() {
        return numExterior;
    }

    public void setNumExterior(String numExterior) {
        this.numExterior = numExterior;
    }

    public String getNumInterior() {
        return numInterior;
    }

    public void setNumInterior(String numInterior) {
        this.numInterior = numInterior;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getCodigoColonia() {
        return codigoColonia;
    }

    public void setCodigoColonia(String codigoColonia) {
        this.codigoColonia = codigoColonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getCodigoLocalidad() {
        return codigoLocalidad;
    }

    public void setCodigoLocalidad(String codigoLocalidad) {
        this.codigoLocalidad = codigoLocalidad;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public MunicipioTO getMunicipio() {
        return municipio;
    }

    public void setMunicipio(MunicipioTO municipio) {
        this.municipio = municipio;
    }

    public EstadoTO getEstado() {
        return estado;
    }

    public void setEstado(EstadoTO estado) {
        this.estado = estado;
    }

    public PaisTO getPais() {
        return pais;
    }

    public void setPais(PaisTO pais) {
        this.pais = pais;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }
}

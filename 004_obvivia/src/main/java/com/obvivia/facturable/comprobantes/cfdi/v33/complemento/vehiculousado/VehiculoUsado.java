package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"informacionAduanera"})
@XmlRootElement(name = "VehiculoUsado")
public class VehiculoUsado {

    // There is no wrapper element: each list entry is written as its own InformacionAduanera
    // element, in list order.
    @XmlElement(name = "InformacionAduanera")
    protected List<TInformacionAduanera> informacionAduanera;
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    // Amounts print in plain decimal form with their scale, so 100.5 and 100.50 produce different
    // text.
    @XmlAttribute(name = "MontoAdquisicion", required = true)
    protected BigDecimal montoAdquisicion;
    @XmlAttribute(name = "MontoEnajenacion", required = true)
    protected BigDecimal montoEnajenacion;
    @XmlAttribute(name = "ClaveVehicular", required = true)
    protected String claveVehicular;
    @XmlAttribute(name = "Marca", required = true)
    protected String marca;
    @XmlAttribute(name = "Tipo", required = true)
    protected String tipo;
    @XmlAttribute(name = "Modelo", required = true)
    protected String modelo;
    @XmlAttribute(name = "NumeroMotor")
    protected String numeroMotor;
    @XmlAttribute(name = "NumeroSerie")
    protected String numeroSerie;
    // NIV is required, while NumeroMotor and NumeroSerie may be left null and are then omitted.
    @XmlAttribute(name = "NIV", required = true)
    protected String niv;
    @XmlAttribute(name = "Valor", required = true)
    protected BigDecimal valor;

    // Returns the live list, created on first call. Without a setter, callers add to it directly.
    // A null list and an empty list both write no elements.
    public List<TInformacionAduanera> getInformacionAduanera() {
        if (informacionAduanera == null) {
            informacionAduanera = new ArrayList<>();
        }
        return this.informacionAduanera;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public BigDecimal getMontoAdquisicion() {
        return montoAdquisicion;
    }

    public void setMontoAdquisicion(BigDecimal value) {
        this.montoAdquisicion = value;
    }

    public BigDecimal getMontoEnajenacion() {
        return montoEnajenacion;
    }

    public void setMontoEnajenacion(BigDecimal value) {
        this.montoEnajenacion = value;
    }

    public String getClaveVehicular() {
        return claveVehicular;
    }

    public void setClaveVehicular(String value) {
        this.claveVehicular = value;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String value) {
        this.marca = value;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public String getNumeroMotor() {
        return numeroMotor;
    }

    public void setNumeroMotor(String value) {
        this.numeroMotor = value;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String value) {
        this.numeroSerie = value;
    }

    public String getNIV() {
        return niv;
    }

    public void setNIV(String value) {
        this.niv = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}

package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A good carried under the carta porte complement.
 */
public class MercanciaVO implements Serializable {

    /**
     * The cartaporte20 and cartaporte30 MercanciaVO classes inherit every field here, so a change
     * to this class changes both.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unselected type stays null instead of reading as 0.
     */
    private Integer idTipoBienesTransp;
    private String bienesTransp;
    private String descripcion;
    // zero until the load dialog sets it: the transfer screens drop a carga whose cantidad is not positive
    private BigDecimal cantidad = BigDecimal.ZERO;
    private String claveUnidad;
    private String unidad;
    private String materialPeligroso;
    private String cveMaterialPeligroso;
    private String embalaje;
    private String descripEmbalaje;
    private BigDecimal pesoEnKg;
    private String fraccionArancelaria;
    private String uuidComercioExt;
    /**
     * The three lists start empty rather than null, so callers can iterate or add without a null
     * check.
     */
    private List<String> pedimentos = new ArrayList<>();
    private List<GuiaVO> guiasIdentificacion = new ArrayList<>();
    private List<CantidadTransportaVO> cantidadTransporta = new ArrayList<>();

    public Integer getIdTipoBienesTransp() {
        return idTipoBienesTransp;
    }

    public void setIdTipoBienesTransp(Integer idTipoBienesTransp) {
        this.idTipoBienesTransp = idTipoBienesTransp;
    }

    public String getBienesTransp() {
        return bienesTransp;
    }

    public void setBienesTransp(String bienesTransp) {
        this.bienesTransp = bienesTransp;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    /**
     * Accepts null or a non-positive amount and overwrites the zero default; nothing here enforces
     * a positive cantidad.
     */
    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getClaveUnidad() {
        return claveUnidad;
    }

    public void setClaveUnidad(String claveUnidad) {
        this.claveUnidad = claveUnidad;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getMaterialPeligroso() {
        return materialPeligroso;
    }

    public void setMaterialPeligroso(String materialPeligroso) {
        this.materialPeligroso = materialPeligroso;
    }

    public String getCveMaterialPeligroso() {
        return cveMaterialPeligroso;
    }

    public void setCveMaterialPeligroso(String cveMaterialPeligroso) {
        this.cveMaterialPeligroso = cveMaterialPeligroso;
    }

    public String getEmbalaje() {
        return embalaje;
    }

    public void setEmbalaje(String embalaje) {
        this.embalaje = embalaje;
    }

    public String getDescripEmbalaje() {
        return descripEmbalaje;
    }

    public void setDescripEmbalaje(String descripEmbalaje) {
        this.descripEmbalaje = descripEmbalaje;
    }

    public BigDecimal getPesoEnKg() {
        return pesoEnKg;
    }

    public void setPesoEnKg(BigDecimal pesoEnKg) {
        this.pesoEnKg = pesoEnKg;
    }

    public String getFraccionArancelaria() {
        return fraccionArancelaria;
    }

    public void setFraccionArancelaria(String fraccionArancelaria) {
        this.fraccionArancelaria = fraccionArancelaria;
    }

    public String getUuidComercioExt() {
        return uuidComercioExt;
    }

    public void setUuidComercioExt(String uuidComercioExt) {
        this.uuidComercioExt = uuidComercioExt;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this good.
     */
    public List<String> getPedimentos() {
        return pedimentos;
    }

    /**
     * Stores the given list itself, so later changes by the caller show here, and passing null
     * replaces the empty default.
     */
    public void setPedimentos(List<String> pedimentos) {
        this.pedimentos = pedimentos;
    }

    public List<GuiaVO> getGuiasIdentificacion() {
        return guiasIdentificacion;
    }

    public void setGuiasIdentificacion(List<GuiaVO> guiasIdentificacion) {
        this.guiasIdentificacion = guiasIdentificacion;
    }

    public List<CantidadTransportaVO> getCantidadTransporta() {
        return cantidadTransporta;
    }

    public void setCantidadTransporta(List<CantidadTransportaVO> cantidadTransporta) {
        this.cantidadTransporta = cantidadTransporta;
    }
}

package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * One fuel load of the account statement, with its transferred taxes.
 */
public class ConceptoEstadoDeCuentaCombustibleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identificador;
    /**
     * Holds the date and time of the load with no zone or offset.
     */
    private LocalDateTime fecha;
    private String rfc;
    private String claveEstacion;
    private BigDecimal cantidad;
    private String unidad;
    private String nombreCombustible;
    private String folioOperacion;
    private BigDecimal valorUnitario;
    /**
     * Stored, not derived from cantidad times valorUnitario. For example, 40.5 units at 22.10
     * would give 895.05, but nothing here enforces that.
     */
    private BigDecimal importe;
    /**
     * Starts as an empty mutable list so taxes can be added without a null check. The setter
     * replaces the list, and a null passed in stays null.
     */
    private List<ImpuestoConceptoDTO> traslados = new ArrayList<>();

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getClaveEstacion() {
        return claveEstacion;
    }

    public void setClaveEstacion(String claveEstacion) {
        this.claveEstacion = claveEstacion;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getNombreCombustible() {
        return nombreCombustible;
    }

    public void setNombreCombustible(String nombreCombustible) {
        this.nombreCombustible = nombreCombustible;
    }

    public String getFolioOperacion() {
        return folioOperacion;
    }

    public void setFolioOperacion(String folioOperacion) {
        this.folioOperacion = folioOperacion;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    /**
     * Returns the held list rather than a copy, so adding to it changes this concept.
     */
    public List<ImpuestoConceptoDTO> getTraslados() {
        return traslados;
    }

    public void setTraslados(List<ImpuestoConceptoDTO> traslados) {
        this.traslados = traslados;
    }
}

package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Data of the donee complement: authorization number and date, and the legend.
 */
public class DonatariaComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String noAutorizacion;
    /**
     * A LocalDate with no time part, unlike the payment dates kept as LocalDateTime.
     */
    private LocalDate fechaAutorizacion;
    private String leyenda;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNoAutorizacion() {
        return noAutorizacion;
    }

    public void setNoAutorizacion(String noAutorizacion) {
        this.noAutorizacion = noAutorizacion;
    }

    public LocalDate getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    public void setFechaAutorizacion(LocalDate fechaAutorizacion) {
        this.fechaAutorizacion = fechaAutorizacion;
    }

    public String getLeyenda() {
        return leyenda;
    }

    public void setLeyenda(String leyenda) {
        this.leyenda = leyenda;
    }

    /**
     * Complete requires a non-empty authorization number, a date and a non-empty legend. Version
     * is not checked, and whitespace-only text passes because only isEmpty is tested.
     */
    public boolean isCompleto() {
        return noAutorizacion != null && !noAutorizacion.isEmpty() && fechaAutorizacion != null && leyenda != null
                && !leyenda.isEmpty();
    }
}

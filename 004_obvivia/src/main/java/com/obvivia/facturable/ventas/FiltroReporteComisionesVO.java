/*
 * Holds the filter choices for a commissions report on top of the general report filter: service
 * date type, commission sale type, seller type, scheme type and base, paid state and grouping
 * mode. Each choice is a plain getter/setter pair with no validation, and every field starts null.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.ventas.enums.TipoAgrupamientoComisionesVenta;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;

public class FiltroReporteComisionesVO extends FiltroReporteVO {
    
    private TipoFechaServicio tipoFechaServicio;
    private TipoVentaComision tipoVentaComision;
    /**
     * The field is named tipoComision but holds a TipoVendedor, and its accessors keep the
     * tipoComision name.
     */
    private TipoVendedor tipoComision;
    private TipoEsquema tipoEsquema;
    private BaseEsquema baseEsquema;
    /**
     * A boxed Boolean allows three states: true, false and null. getPagado can return null, and
     * unboxing that null to a boolean throws NullPointerException.
     */
    private Boolean pagado;
    private TipoAgrupamientoComisionesVenta tipoAgrupamiento;
    
    
    /**
     * Only calls the parent constructor, so every field here starts null until a setter runs.
     */
    public FiltroReporteComisionesVO() {
        super();
    }

    public TipoFechaServicio getTipoFechaServicio() {
        return tipoFechaServicio;
    }

    public void setTipoFechaServicio(TipoFechaServicio tipoFechaServicio) {
        this.tipoFechaServicio = tipoFechaServicio;
    }

    public TipoVentaComision getTipoVentaComision() {
        return tipoVentaComision;
    }

    public void setTipoVentaComision(TipoVentaComision tipoVentaComision) {
        this.tipoVentaComision = tipoVentaComision;
    }

    public TipoVendedor getTipoComision() {
        return tipoComision;
    }

    public void setTipoComision(TipoVendedor tipoComision) {
        this.tipoComision = tipoComision;
    }

    public TipoEsquema getTipoEsquema() {
        return tipoEsquema;
    }

    public void setTipoEsquema(TipoEsquema tipoEsquema) {
        this.tipoEsquema = tipoEsquema;
    }

    public BaseEsquema getBaseEsquema() {
        return baseEsquema;
    }

    public void setBaseEsquema(BaseEsquema baseEsquema) {
        this.baseEsquema = baseEsquema;
    }

    public Boolean getPagado() {
        return pagado;
    }

    public void setPagado(Boolean pagado) {
        this.pagado = pagado;
    }

    public TipoAgrupamientoComisionesVenta getTipoAgrupamiento() {
        return tipoAgrupamiento;
    }

    public void setTipoAgrupamiento(TipoAgrupamientoComisionesVenta tipoAgrupamiento) {
        this.tipoAgrupamiento = tipoAgrupamiento;
    }
    
    
    

    
}

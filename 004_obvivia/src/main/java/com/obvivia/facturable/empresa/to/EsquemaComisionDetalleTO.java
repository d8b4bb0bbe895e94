package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;

import java.math.BigDecimal;

/**
 * Representa una regla (fila) dentro de un esquema. Según el {@linkplain EsquemaComisionTO#getTipo() tipo}
 * del esquema, el {@linkplain #getTipoEntidad() tipo de entidad} puede ser una VERTICAL, un PRODUCTO o una
 * SERIE.
 *
 */
public class EsquemaComisionDetalleTO {
    /**
     * Plain ints default to 0, so an unsaved rule has idDetalle 0.
     */
    private int idDetalle;
    private int idEsquema;
    private int idEntidad;
    private TipoEntidadProducto tipoEntidad;
    // Porcentajes
    private BigDecimal comisionBase = BigDecimal.ZERO;
    private BigDecimal comisionPromo = BigDecimal.ZERO;
    private BigDecimal comisionBaseVC = BigDecimal.ZERO;
    private BigDecimal comisionPromoVC = BigDecimal.ZERO;

    public int getIdDetalle() {
        return idDetalle;
    }

    public void setIdDetalle(int idDetalle) {
        this.idDetalle = idDetalle;
    }

    public int getIdEsquema() {
        return idEsquema;
    }

    public void setIdEsquema(int idEsquema) {
        this.idEsquema = idEsquema;
    }

    public int getIdEntidad() {
        return idEntidad;
    }

    public void setIdEntidad(int idEntidad) {
        this.idEntidad = idEntidad;
    }

    public TipoEntidadProducto getTipoEntidad() {
        return tipoEntidad;
    }

    public void setTipoEntidad(TipoEntidadProducto tipoEntidad) {
        this.tipoEntidad = tipoEntidad;
    }

    /**
     * El porcentaje de comisión estándar sin promoción.
     * @return un decimal
     */
    public BigDecimal getComisionBase() {
        return comisionBase;
    }

    /**
     * A null rate is accepted here and replaces the zero default.
     */
    public void setComisionBase(BigDecimal comisionBase) {
        this.comisionBase = comisionBase;
    }

    /**
     * El porcentaje de comisión cuando hay promoción.
     * @return un decimal
     */
    public BigDecimal getComisionPromo() {
        return comisionPromo;
    }

    public void setComisionPromo(BigDecimal comisionPromo) {
        this.comisionPromo = comisionPromo;
    }

    /**
     * El porcentaje de comisión cuando hay venta por socio.
     * @return un decimal
     */
    public BigDecimal getComisionBaseVC() {
        return comisionBaseVC;
    }

    public void setComisionBaseVC(BigDecimal comisionBaseVC) {
        this.comisionBaseVC = comisionBaseVC;
    }

    /**
     * El porcentaje de comisión cuando hay venta por socio y promoción.
     * @return un decimal
     */
    public BigDecimal getComisionPromoVC() {
        return comisionPromoVC;
    }

    public void setComisionPromoVC(BigDecimal comisionPromoVC) {
        this.comisionPromoVC = comisionPromoVC;
    }
}

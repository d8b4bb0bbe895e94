/*
 * Declares the product view that IVPartida lines are bound to: mostly read-only accessors, with
 * costoBase as the only value callers can change through it.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;
import java.util.List;

public interface IProducto {
    public int getIdProducto();
    public String getProducto();
    public String getCodigo();
    public TipoProductoTO getTipoProducto();
    public MonedaTO getMoneda();
    public UnidadTO getUnidad();
    public BigDecimal getCostoBase();
    public List<ProductoImpuestoTO> getImpuestos();
    public void setCostoBase(BigDecimal costo);
}

/*
 * Declares a document line generic over its product type T, so getProducto returns the
 * implementer's own IProducto subtype without casts. It exposes price, quantity, amount and three
 * discount kinds, plus two recalculation methods that differ only in whether a DBSessionTO is
 * passed.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;

public interface IVPartida<T extends IProducto> {
    public long getId();
    public int getProductoId();
    public T getProducto();
    public BigDecimal getPrecio();
    public BigDecimal getCantidad();
    public BigDecimal getMonto(); // Monto bruto
    public BigDecimal getDescuentoPolitica();
    public BigDecimal getDescuentoManual();
    public BigDecimal getDescuentoOriginal();
    public TipoVenta getTipoVenta();
    public String getDescripcion();
    public void setDescuentoPolitica(BigDecimal descuento);
    public void setDescuentoOriginal(BigDecimal descuento);
    public void setPrecio(BigDecimal precio);
    public void recalcularPrecioPartida(MonedaTO moneda,BigDecimal tipo_cambio, DBSessionTO dbSession);    
    public void recalcularPartida(MonedaTO moneda,BigDecimal tipo_cambio);
    public boolean restarProducto(BigDecimal valor);
    /**
     * precioManual has a setter alongside its getter, while getDescuentoManual has no setter in
     * this interface.
     */
    public BigDecimal getPrecioManual();
    public void setPrecioManual(BigDecimal precioManual);
}

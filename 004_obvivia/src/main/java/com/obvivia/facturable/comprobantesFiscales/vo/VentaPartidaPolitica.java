/*
 * Holds one sale line whose unit price and per-unit policy discount can be restated in another
 * currency, with the line amount monto kept in step. Every setter for precio, cantidad,
 * descuentoPolitica or descuentoManual ends by recomputing monto. setProducto, setPrecioManual,
 * setDescuentoOriginal and setTipoVenta do not, so the order of setter calls matters.
 * recalcularPartida builds a factor from the document currency and the product currency. It then
 * rebuilds precio from precioManual or the product price, and descuentoPolitica from
 * descuentoOriginal, both scaled by that factor.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.utils.RedondeoUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class VentaPartidaPolitica implements IVPartida<ProductoVentaVO> {

    private long id;
    private int productoId;
    private ProductoVentaVO producto;
    private BigDecimal precio;
    /**
     * Zero means no manual price, and recalcularPartida then falls back to the product's own
     * price.
     */
    private BigDecimal precioManual;
    private BigDecimal cantidad;
    private BigDecimal descuentoPolitica;
    private BigDecimal descuentoManual;
    private BigDecimal monto;
    private TipoVenta tipoVenta;
    /**
     * Per-unit discount before scaling; recalcularPartida multiplies it by the exchange factor to
     * produce descuentoPolitica, so it must stay non-null.
     */
    private BigDecimal descuentoOriginal;
    private List<ImpuestoConceptoDTO> impuestos;

    /**
     * Starts every amount at zero so calculaMonto can run from the first setter without null
     * checks.
     */
    public VentaPartidaPolitica() {
        this.tipoVenta = TipoVenta.VENTA_PRODUCTO;
        this.descuentoPolitica = BigDecimal.ZERO;
        this.descuentoManual = BigDecimal.ZERO;
        this.cantidad = BigDecimal.ZERO;
        this.precio = BigDecimal.ZERO;
        this.precioManual = BigDecimal.ZERO;
        this.monto = BigDecimal.ZERO;
        this.descuentoOriginal = BigDecimal.ZERO;
        this.impuestos = new ArrayList<>();
    }
    
    public VentaPartidaPolitica(IVPartida<ProductoVentaVO> partida) {
        // Copies precio explicitly after the product. This way the source line's price wins over
        // the product's price. precioManual is not copied.
        this();
        this.setProducto(partida.getProducto());
        this.setPrecio(partida.getPrecio());
        this.setCantidad(partida.getCantidad());
        this.setDescuentoManual(partida.getDescuentoManual());
        this.setDescuentoPolitica(partida.getDescuentoPolitica());
        if (partida.getDescuentoOriginal() != null)
            this.setDescuentoOriginal(partida.getDescuentoOriginal());
        this.setTipoVenta(partida.getTipoVenta());
    }

    @Override
    public long getId() {
        return id;
    }

    public VentaPartidaPolitica setId(long id) {
        this.id = id;
        return this;
    }

    @Override
    public int getProductoId() {
        return productoId;
    }

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	@Override
    public ProductoVentaVO getProducto() {
        return producto;
    }

    /**
     * The product's price is taken only when present and positive, so a zero or missing product
     * price keeps the line's current precio. A null product is accepted and leaves productoId
     * unchanged. monto is not recomputed here, so an amount setter must follow.
     */
    public VentaPartidaPolitica setProducto(ProductoVentaVO producto) {
        this.producto = producto;
        if (producto != null) {
            this.productoId = producto.getIdProducto();
            if (producto.getPrecio() != null) {
                if (producto.getPrecio().doubleValue() > 0) 
                    this.precio = producto.getPrecio();
            }
        }
        return this;
    }

    @Override
    public BigDecimal getPrecio() {
        return precio;
    }

    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    public VentaPartidaPolitica setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
        calculaMonto();
        return this;
    }

    @Override
    public BigDecimal getDescuentoPolitica() {
        return this.descuentoPolitica;
    }

    @Override
    public void setDescuentoPolitica(BigDecimal descuento) {
        if (descuento != null) {
            this.descuentoPolitica = descuento;
            calculaMonto();
        }
    }

    @Override
    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
        calculaMonto();
    }

    @Override
    public BigDecimal getMonto() {
        return monto;
    }

    @Override
    public TipoVenta getTipoVenta() {
        return tipoVenta;
    }

	public void setTipoVenta(TipoVenta tipoVenta) {
		this.tipoVenta = tipoVenta;
	}

	@Override
    public BigDecimal getDescuentoManual() {
        return this.descuentoManual;
    }

	public void setDescuentoManual(BigDecimal descuentoManual) {
    	if (descuentoManual != null) {
            this.descuentoManual = descuentoManual;
            calculaMonto();
    	}
	}

	@Override
    public String getDescripcion() {
        // Requires producto to be set, since there is no null check here, unlike setProducto.
        return this.producto.getProducto();
    }

    /**
     * Accepts a raw IVPartida and casts its product to ProductoVentaVO. The setPrecio after
     * setProducto makes the source line's price win. The policy discount, tipoVenta and
     * descuentoOriginal are not copied and keep their defaults.
     */
    public static VentaPartidaPolitica create(IVPartida partida) {
        VentaPartidaPolitica ventaProducto = new VentaPartidaPolitica();
        ventaProducto.setProducto((ProductoVentaVO) partida.getProducto());
        ventaProducto.setPrecio(partida.getPrecio());
        ventaProducto.setDescuentoManual(partida.getDescuentoManual());
        ventaProducto.setCantidad(partida.getCantidad());
        return ventaProducto;
    }

    /**
     * The line amount is quantity times the discounted unit price, minus the manual discount once
     * for the whole line. Example: cantidad 3, precio 100, descuentoPolitica 10, descuentoManual 5
     * gives 3 × 90 − 5 = 265.
     */
    private void calculaMonto() {
        monto = this.cantidad.multiply(precio.subtract(this.descuentoPolitica)).subtract(this.descuentoManual);
    }

    /**
     * Starts from costoBase when it is positive, otherwise zero, then lets the first price entry's
     * margin type override it. A null margin is written back into that entry as zero. Percentage
     * margins are divided by 100 exactly. For cost 80 and margin 25, MARGEN_PCT gives 80 + 80 ×
     * 0.25 = 100, and MARGEN_PCT_REDONDEADO passes that 100 through RedondeoUtil.redondear with
     * 0.50.
     */
    private void asignarPrecioDefault(ProductoTO producto) {
        if (producto.getCostoBase() != null) {
            if (producto.getCostoBase().doubleValue() > 0) 
                this.precio = producto.getCostoBase();
            else
                this.precio = BigDecimal.ZERO;
        } else {
            this.precio = BigDecimal.ZERO;
        }
        
        if (producto.getProductoPrecios() != null) {
            if (producto.getProductoPrecios().size() > 0) {
                // Only the first price-list entry decides the margin rule.
                TipoMargenPrecio tipoMargen = producto.getProductoPrecios().get(0).getTipoMargen();
                if (tipoMargen != null) {
                    if (this.precio == null) {
                        this.precio = BigDecimal.ZERO;
                    }
                    if (producto.getProductoPrecios().get(0).getMargen() == null)
                        producto.getProductoPrecios().get(0).setMargen(BigDecimal.ZERO);
                    if (tipoMargen.equals(TipoMargenPrecio.FIJO)) {
                        this.precio = producto.getProductoPrecios().get(0).getMargen();
                    } else if (tipoMargen.equals(TipoMargenPrecio.MARGEN_MONTO)) {
                        this.precio = producto.getCostoBase().add(producto.getProductoPrecios().get(0).getMargen());
                    } else if (tipoMargen.equals(TipoMargenPrecio.MARGEN_PCT)) {
                        // A margin of zero or less yields the fixed price 99999999 instead of a
                        // cost-based one.
                        if (producto.getProductoPrecios().get(0).getMargen().doubleValue() > 0) 
                            this.precio = producto.getCostoBase().add(producto.getCostoBase().multiply(producto.getProductoPrecios().get(0).getMargen().divide(BigDecimal.TEN.multiply(BigDecimal.TEN))));
                        else
                            this.precio = new BigDecimal(99999999);
                    } else if (tipoMargen.equals(TipoMargenPrecio.MARGEN_PCT_REDONDEADO)) {
                        if (producto.getProductoPrecios().get(0).getMargen().doubleValue() > 0) 
                        		this.precio = RedondeoUtil.redondear(
                        				producto.getCostoBase().add(producto.getCostoBase().multiply(producto.getProductoPrecios().get(0).getMargen().divide(BigDecimal.TEN.multiply(BigDecimal.TEN)))),
                        				BigDecimal.valueOf(0.50));
                        else
                            this.precio = new BigDecimal(99999999);
                    }
                }
            }
        }
    }

    @Override
    public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {
        if (this.producto != null) {
            this.producto.calcularPrecio(session);
            recalcularPartida(moneda, tipoCambio);
        }
    }

    @Override
    public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {
        BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda,
                this.producto.getMoneda(), tipoCambio, LocalDate.now());
        // Se recalcula el precio de la partida
        BigDecimal p = this.precioManual;
        // compareTo is used so that a value such as 0.00 also counts as no manual price.
        if (p.compareTo(BigDecimal.ZERO) == 0) p = this.producto.getPrecio();
        this.setPrecio( p.multiply(tcCalculado));
        //Se recalcula el precio del descuento
        this.setDescuentoPolitica(descuentoOriginal.multiply(tcCalculado));
    }

    /**
     * Prints the full producto through its toString, whereas toString uses shortString.
     */
    public String longString() {
        return "VentaPartidaVO{" +
                "id=" + id +
                ", productoId=" + productoId +
                ", producto=" + producto +
                ", precio=" + precio +
                ", cantidad=" + cantidad +
                ", descuentoPolitica=" + descuentoPolitica +
                ", descuento=" + descuentoManual +
                ", monto=" + monto +
                ", tipoVenta=" + tipoVenta +
                '}';
    }

    @Override
    public String toString() {
        return "VentaPartidaPolitica{" +
                "id=" + id +
                ", producto=" + ((producto != null) ? producto.shortString() : "[]") +
                ", precio=" + precio +
                ", cantidad=" + cantidad +
                ", descuentoPolitica=" + descuentoPolitica +
                ", descuento=" + descuentoManual +
                ", monto=" + monto +
                '}';
    }

	public void setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
		this.impuestos = impuestos;
	}
	
    @Override
    public boolean restarProducto(BigDecimal restar) {
        if (this.getCantidad().compareTo(restar) > 0) {
            this.setCantidad(this.getCantidad().subtract(restar));
            return true;
        } else {
            return false;
        }
    }

    @JsonIgnore
    public BigDecimal getDescuentoTotal(){
        return descuentoManual.add(descuentoPolitica.multiply(cantidad));
    }

    @Override
    public BigDecimal getPrecioManual() {
        return this.precioManual;
    }

    @Override
    public void setPrecioManual(BigDecimal precioManual) {
        // Does not touch precio or monto; the value takes effect only at the next
        // recalcularPartida.
        this.precioManual = precioManual;
    }

    @Override
    public BigDecimal getDescuentoOriginal() {
        return descuentoOriginal;
    }

    @Override
    public void setDescuentoOriginal(BigDecimal descuentoOriginal) {
        this.descuentoOriginal = descuentoOriginal;
    }
}

/*
 * Represents one sale line that also serves as a fiscal document concept, exposing price, amount,
 * unit, tax list and product codes through IDocPartida. Setters for precio, cantidad,
 * descuentoPolitica and descuentoManual each recompute monto. setProducto, setPrecioManual and
 * setDescuentoOriginal only store values, so cantidad or another amount must be set after the
 * product. recalcularPartida converts the unit price and the per-unit policy discount with a
 * factor built from the document and product currencies, leaving the manual discount as is.
 * getUnidadTO, getClaveSat, getObjetoImpuesto and getTipoProductoId tolerate a missing product,
 * while getDescripcion and getNoIdentificacion need one.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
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

public class VentaPartidaVO implements IVPartida<ProductoVentaVO>, IDocPartida {

    private long id;
    private int productoId;
    private ProductoVentaVO producto;
    private BigDecimal precio;
    /**
     * Zero stands for no manual price, and recalcularPartida then uses the product price.
     */
    private BigDecimal precioManual;
    private BigDecimal cantidad;
    private BigDecimal descuentoPolitica;
    private BigDecimal descuentoManual;
    /**
     * Per-unit discount before currency conversion, which recalcularPartida scales into
     * descuentoPolitica.
     */
    private BigDecimal descuentoOriginal;
    private BigDecimal monto;
    private TipoVenta tipoVenta;
    private List<ImpuestoConceptoDTO> impuestos;
    
    public VentaPartidaVO() {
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

    /**
     * Copies the product, quantity, both discounts and sale type, but not precio, precioManual or
     * descuentoOriginal. The price therefore comes only from a positive product price and
     * otherwise stays zero. setProducto runs first so the later setters rebuild monto. The source
     * must carry a product, because setProducto dereferences it.
     */
    public VentaPartidaVO(IVPartida<ProductoVentaVO> partida) {
        this();
        this.setProducto(partida.getProducto());
        this.setCantidad(partida.getCantidad());
        this.setDescuentoManual(partida.getDescuentoManual());
        this.setDescuentoPolitica(partida.getDescuentoPolitica());
        this.setTipoVenta(partida.getTipoVenta());
    }

    /**
     * Builds a line without a product. Each setter recomputes monto, so precio 12 then cantidad 2
     * leaves monto at 24.
     */
    public VentaPartidaVO(long id, BigDecimal precio, BigDecimal cantidad) {
        this();
        this.setId(id);
        this.setPrecio(precio);
        this.setCantidad(cantidad);
    }

    @Override
    public long getId() {
        return id;
    }

    public VentaPartidaVO setId(long id) {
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
     * The product must not be null, since its id is read unconditionally. Its price replaces
     * precio only when positive, and monto is not recomputed here.
     */
    public VentaPartidaVO setProducto(ProductoVentaVO producto) {
        this.producto = producto;
        this.productoId = producto.getIdProducto();
        if (producto.getPrecio() != null) {
            if (producto.getPrecio().doubleValue() > 0) 
                this.precio = producto.getPrecio();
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

    public VentaPartidaVO setCantidad(BigDecimal cantidad) {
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
        // Requires a product; a line built with the id, price and quantity constructor has none.
        return this.producto.getProducto();
    }

    /**
     * Sets the product before the quantity so that the quantity setter computes monto with the
     * product's price. A non-positive product price leaves both precio and monto at zero.
     */
    public static VentaPartidaVO create(ProductoVentaVO producto, BigDecimal qty) {
        VentaPartidaVO ventaProducto = new VentaPartidaVO();
        ventaProducto.setProducto(producto);
        ventaProducto.setCantidad(qty);
        return ventaProducto;
    }

    /**
     * monto is quantity times the unit price less the per-unit policy discount, then minus the
     * manual discount once. Example: cantidad 4, precio 25, descuentoPolitica 5, descuentoManual
     * 10 gives 4 × 20 − 10 = 70.
     */
    private void calculaMonto() {
        monto = this.cantidad.multiply(precio.subtract(this.descuentoPolitica)).subtract(this.descuentoManual);
    }

    /**
     * Picks a default price from costoBase when positive, otherwise zero, and then the first price
     * entry's margin type, if any, replaces it. A null margin is stored back into that entry as
     * zero. For cost 200 and margin 10, MARGEN_MONTO gives 210, MARGEN_PCT gives 200 + 200 ×
     * 10/100 = 220, and FIJO uses the margin itself as the price.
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
                        if (producto.getProductoPrecios().get(0).getMargen().doubleValue() > 0) 
                            this.precio = producto.getCostoBase().add(producto.getCostoBase().multiply(producto.getProductoPrecios().get(0).getMargen().divide(BigDecimal.TEN.multiply(BigDecimal.TEN))));
                        else
                            this.precio = new BigDecimal(99999999);
                    } else if (tipoMargen.equals(TipoMargenPrecio.MARGEN_PCT_REDONDEADO)) {
                        // Computes the same percentage price as MARGEN_PCT, passed through
                        // RedondeoUtil.redondear with 0.50. A non-positive margin gives 99999999.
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
        //Se recalcula el precio de la partida
        BigDecimal p = this.precioManual;
        if (p.compareTo(BigDecimal.ZERO) == 0) p = this.producto.getPrecio();
        this.setPrecio(p.multiply(tcCalculado));
        //Se recalcula el precio del descuento
        this.setDescuentoPolitica(descuentoOriginal.multiply(tcCalculado));
    }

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
        return "VentaPartidaVO{" +
                "id=" + id +
                ", producto=" + ((producto != null) ? producto.shortString(): "[]") +
                ", precio=" + precio +
                ", cantidad=" + cantidad +
                ", descuentoPolitica=" + descuentoPolitica +
                ", descuento=" + descuentoManual +
                ", monto=" + monto +
                '}';
    }

    @Override
    public BigDecimal getValorUnitario() {
        return this.getPrecio();
    }

    @Override
    public BigDecimal getImporte() {
        return this.getMonto();
    }
    
    @Override
	public UnidadTO getUnidadTO() {
		if (getProducto()!=null) {
			return getProducto().getUnidad();
		}
		return null;
	}

	@Override
    public List<ImpuestoConceptoDTO> getImpuestos() {
	    return impuestos;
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

    @Override
    public String getClaveSat() {
        if (this.producto != null) {
            return this.producto.getClaveProdServ();
        } 
        return null;
    }

    @Override
    public ObjetoDeImpuesto getObjetoImpuesto() {
	    if (this.producto != null) {
		    return this.producto.getObjetoDeImpuesto();
        }
	    return null;
    }

    @Override
    public String getNoIdentificacion() {
        // Requires a product, unlike getClaveSat and getObjetoImpuesto, which return null without
        // one.
        return this.producto.getCodigo();
    }

    @Override
    public int getTipoProductoId() {
        if (this.producto != null && this.producto.getTipoProducto() != null) {
            return this.producto.getTipoProducto().getidTipoProducto();
        }
        return 0;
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
        this.precioManual = precioManual;
    }

    @Override
    public BigDecimal getDescuentoOriginal() {
        return this.descuentoOriginal;
    }

    @Override
    public void setDescuentoOriginal(BigDecimal descuentoOriginal) {
        this.descuentoOriginal = descuentoOriginal;
    }
}

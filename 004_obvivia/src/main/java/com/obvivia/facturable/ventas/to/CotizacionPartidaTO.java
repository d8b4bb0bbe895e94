/*
 * Holds one line item of a quote: product, quantity, unit price, manual and policy discounts, and
 * the line amount, exposed through the sale-line and document-line interfaces. Setting a product
 * copies its non-null price into precio. Setting the policy discount recomputes monto from
 * quantity, price and both discounts. recalcularPartida converts the manual price (or the product
 * price when the manual price is zero) and descuentoOriginal by an exchange rate. Its final
 * setDescuentoPolitica call refreshes monto. Most product-derived values fall back to null, 0 or
 * an empty list when no product is set.
 */
package com.obvivia.facturable.ventas.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CotizacionPartidaTO implements IVPartida<ProductoVentaVO>, IDocPartida {
    private int idPartida;
    private ProductoVentaVO producto;
    private String codigo;
    private String descripcion;
    private BigDecimal cantidad; //QTY DE LA COTIZACION
    /**
     * Starts at zero, not null, so calcularMonto and getValorUnitario can run before a product
     * with a price is assigned.
     */
    private BigDecimal precio = BigDecimal.ZERO;
    private BigDecimal precioManual;
    private BigDecimal monto;
    private BigDecimal descuentoManual;
    private BigDecimal descuentoPolitica;
    private int idUnidad;
    private int idCotizacion;
    private BigDecimal descuentoOriginal;

    /**
     * Zeroes every remaining BigDecimal so calcularMonto and getDescuentoTotal never meet null; a
     * zero precioManual also makes recalcularPartida fall back to the product price.
     */
    public CotizacionPartidaTO() {
        this.cantidad = BigDecimal.ZERO;
        this.monto = BigDecimal.ZERO;
        this.descuentoManual = BigDecimal.ZERO;
        this.descuentoPolitica = BigDecimal.ZERO;
        descuentoOriginal = BigDecimal.ZERO;
        precioManual = BigDecimal.ZERO;
    }

    /**
     * The source line must have a product, because setProducto reads its price. precio comes from
     * that product, not from the source line. setDescuentoPolitica runs last, so monto is computed
     * from the copied quantity and manual discount.
     */
    public CotizacionPartidaTO(IVPartida<ProductoVentaVO> partida) {
        this();
        setProducto(partida.getProducto());
        setDescripcion(partida.getDescripcion());
        setCantidad(partida.getCantidad());
        setDescuentoManual(partida.getDescuentoManual());
        setDescuentoPolitica(partida.getDescuentoPolitica());
    }

    @Override
    @JsonIgnore
    public long getId() {
        return this.idPartida;
    }

    @Override
    public int getProductoId() {
        if (producto != null) {
            return producto.getIdProducto();
        }

        return 0;
    }

    public int getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(int idPartida) {
        this.idPartida = idPartida;
    }

    @Override
    public ProductoVentaVO getProducto() {
        return producto;
    }


    /**
     * Does not recompute monto; a product whose price is null leaves the current precio in place.
     */
    public void setProducto(ProductoVentaVO producto) {

        this.producto = producto;
        if (producto.getPrecio() != null) {
            this.precio = producto.getPrecio();
        }
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    /**
     * Quantity changes do not refresh monto; only setDescuentoPolitica, directly or through
     * recalcularPartida, does.
     */
    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public BigDecimal getPrecio() {
        return precio;
    }

    @Override
    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    @Override
    public BigDecimal getMonto() {
        return monto;
    }

    @Override
    public BigDecimal getDescuentoPolitica() {
        return descuentoPolitica;
    }

    @Override
    public void setDescuentoPolitica(BigDecimal descuentoPolitica) {
        this.descuentoPolitica = descuentoPolitica;
        calcularMonto();
    }

    @Override
    public BigDecimal getDescuentoManual() {
        return descuentoManual;
    }

    /**
     * Like setCantidad, this leaves monto stale until the policy discount is set again.
     */
    public void setDescuentoManual(BigDecimal descuentoManual) {
        this.descuentoManual = descuentoManual;
    }

    @Override
    public TipoVenta getTipoVenta() {
        return null;
    }
    /**
     * Discounts are per-unit amounts subtracted from the price, e.g. cantidad 3, precio 100,
     * manual 5, política 10 gives 3 × 85 = 255.
     */
    private void calcularMonto() {
        this.monto = this.cantidad.multiply(precio.subtract(descuentoManual).subtract(descuentoPolitica));
    }
    @Override
    public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {

            if (producto != null) {
            producto.calcularPrecio(session);
                recalcularPartida(moneda, tipoCambio);

        }

    }
    /**
     * Requires a product. The factor comes from the quote currency, the product currency, the
     * given rate and today's date. Example: precioManual 0, product price 10, factor 20 gives
     * precio 200; descuentoOriginal 1 becomes descuentoPolitica 20. descuentoManual is not
     * converted.
     */
    @Override
    public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {

        BigDecimal tc_calculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, producto.getMoneda(), tipoCambio, LocalDate.now());
        BigDecimal p = precioManual;
        // Sin precio manual se usa el precio del producto
        if (p.compareTo(BigDecimal.ZERO) == 0) {
            p = producto.getPrecio();
        }
        setPrecio(p.multiply(tc_calculado));
        // Must follow setPrecio, because this setter also recomputes monto with the new price.
        setDescuentoPolitica(descuentoOriginal.multiply(tc_calculado));
    }

    public int getIdCotizacion() {
        return idCotizacion;
    }

    public void setIdCotizacion(int idCotizacion) {
        this.idCotizacion = idCotizacion;
    }

    @Override
    public BigDecimal getValorUnitario() {
        return getPrecio();
    }

    @Override
    public BigDecimal getImporte() {
        return getMonto();
    }

    @Override
    public UnidadTO getUnidadTO() {
        if (this.getProducto() != null) {
            return this.getProducto().getUnidad();
        }
        return null;
    }

    public int getIdUnidad() {
        return idUnidad;
    }

    public void setIdUnidad(int idUnidad) {
        this.idUnidad = idUnidad;
    }

    /**
     * Produces one entry per product tax that has a SAT rate, using monto as the base; taxes
     * without a rate are skipped.
     */
    @Override
    public List<ImpuestoConceptoDTO> getImpuestos() {
        List<ImpuestoConceptoDTO> impuesto = new ArrayList<>();
        if (this.getProducto() != null) {
            for (ProductoImpuestoTO pi : this.getProducto().getImpuestos()) {
                if (pi.getImpuesto().getTasaSAT() != null) {
                    impuesto.add(ImpuestoConceptoDTO.create(pi, getMonto()));
                }
            }
        }

        return impuesto;
    }

    /**
     * Subtracts only when the current quantity is strictly greater. For example, 5 minus 3 leaves
     * 2 and returns true, while 5 minus 5 returns false and keeps 5. monto is not refreshed.
     */
    @Override
    public boolean restarProducto(BigDecimal restar) {
        if (getCantidad().compareTo(restar) > 0) {
            setCantidad(getCantidad().subtract(restar));
            return true;
        }
        return false;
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

        if (this.producto != null) {

            return this.producto.getCodigo();
        }
        return null;
    }

    /**
     * Returns 0 when either the product or its product type is missing.
     */
    @Override
    public int getTipoProductoId() {
        if (this.producto != null) {
            if (this.producto.getTipoProducto() != null) {
                return this.producto.getTipoProducto().getidTipoProducto();
            }
        }
        return 0;
    }

    /**
     * monto stays zero here until setDescuentoPolitica or recalcularPartida runs.
     */
    public static CotizacionPartidaTO create(ProductoVentaVO producto, BigDecimal qty) {
        CotizacionPartidaTO cotizacionesProducto = new CotizacionPartidaTO();
        cotizacionesProducto.setProducto(producto);
        cotizacionesProducto.setCantidad(qty);

        return cotizacionesProducto;
    }
    public void setMonto(BigDecimal monto) {
        this.monto = monto;
    }

    @JsonIgnore
    public BigDecimal getDescuentoTotal() {
        return descuentoManual.add(descuentoPolitica).multiply(cantidad);
    }

    @Override
    public BigDecimal getPrecioManual() {
        return precioManual;
    }

    @Override
    public void setPrecioManual(BigDecimal precioManual) {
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

    @Override
    public String toString() {
        return "CotizacionesPartidaTO{" +
                "idPartida=" + idPartida +
                ", producto=" + producto +
                ", codigo='" + codigo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", cantidad=" + cantidad +
                ", precio=" + precio +
                ", idCotizacion=" + idCotizacion +
                '}';
    }
}

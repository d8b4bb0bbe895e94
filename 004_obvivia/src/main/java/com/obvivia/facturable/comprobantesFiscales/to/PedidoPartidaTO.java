/*
 * Holds one order line: a product, its quantity, unit price, per-unit manual and policy discounts
 * and the resulting amount, and exposes them through the IVPartida and IDocPartida views used by
 * sales and fiscal documents. The amount is cantidad × (precio − descuentoManual −
 * descuentoPolitica), but only setPrecio, setCantidadOriginal and setDescuentoPolitica recompute
 * it, so the order of setter calls decides whether monto is current. recalcularPrecioPartida and
 * recalcularPartida convert the price and policy discount into the document currency and then
 * recompute. Unit, SAT key, tax and product-code getters read through the product and return null,
 * 0 or an empty list when there is none.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class PedidoPartidaTO implements IVPartida<ProductoVentaVO>, IDocPartida {

    private int idPartida;
    private ProductoVentaVO producto;
    private String descripcion;
    /**
     * Returned by getCantidad and multiplied by calcularMonto; restarProducto reduces it.
     */
    private BigDecimal cantidadOriginal;
    private BigDecimal cantidadPendiente;
    private BigDecimal cantidadSurtida;
    private BigDecimal precio;
    /**
     * When non-zero, recalcularPartida uses this instead of the product's price; zero means the
     * product price is used.
     */
    private BigDecimal precioManual;
    private BigDecimal monto;
    private BigDecimal descuentoManual;
    private BigDecimal descuentoPolitica;
    /**
     * The policy discount before currency conversion; recalcularPartida multiplies it by the
     * exchange rate to set descuentoPolitica.
     */
    private BigDecimal descuentoOriginal;

    /**
     * Defaults to a product sale; the copy constructor replaces it with the source line's type.
     */
    private TipoVenta tipoVenta = TipoVenta.VENTA_PRODUCTO;
    private int idPedido;


    /*****ORDERN SERVICIO */
    private int idOrdenServicio;

    /**
     * Stored only through its setter; nothing in this class reads it for pricing or taxes.
     */
    private PartidaOrdenServicioVO partidaordenServicio;

    /**
     * Amounts start at zero rather than null so calcularMonto can run from any recomputing setter
     * before the other values are set.
     */
    public PedidoPartidaTO() {
        this.precio = BigDecimal.ZERO;
        this.precioManual = BigDecimal.ZERO;
        this.monto = BigDecimal.ZERO;
        this.cantidadSurtida = BigDecimal.ZERO;
        this.cantidadPendiente = BigDecimal.ZERO;
        this.cantidadOriginal = BigDecimal.ZERO;
        this.descuentoManual = BigDecimal.ZERO;
        this.descuentoPolitica = BigDecimal.ZERO;
        this.descuentoOriginal = BigDecimal.ZERO;
    }

    /**
     * The source line's product must be non-null because setProducto reads its price. precio comes
     * from that product, and the closing setDescuentoPolitica computes monto with the quantity and
     * both discounts already set.
     */
    public PedidoPartidaTO(IVPartida<ProductoVentaVO> partida) {
        this();
        setProducto(partida.getProducto());
        setDescripcion(partida.getDescripcion());
        setCantidad(partida.getCantidad());
        setDescuentoManual(partida.getDescuentoManual());
        setDescuentoPolitica(partida.getDescuentoPolitica());
        this.tipoVenta = partida.getTipoVenta();
    }

    /**
     * setPrecio overrides the price setProducto took from the product. The taxes are reloaded by
     * product id through the session and stored on the same ProductoVentaVO object the VO holds.
     * The manual discount is set before the policy discount because only the latter recomputes
     * monto, so the final amount includes both.
     */
    public static PedidoPartidaTO fromConceptoCaptura(ConceptoCapturaVO vo, DBSessionTO session) {
        PedidoPartidaTO ped = new PedidoPartidaTO();
        ped.setProducto(vo.getProducto());
        ped.setDescripcion(vo.getDescripcion());
        ped.setCantidad(vo.getCantidad());
        ped.setPrecio(vo.getPrecio());
        ped.setPrecioManual(vo.getPrecioManual());
        ped.getProducto().setImpuestos(new ProductoImpuestoBLImp().getProductoImpuestosById(vo.getProducto().getIdProducto(), session));
        ped.setDescuentoManual(vo.getDescuentoManual());
        ped.setDescuentoPolitica(vo.getDescuentoPolitica());
        return ped;
    }


    @Override
    @JsonIgnore
    public long getId() {
        return idPartida;
    }

    /**
     * 0 stands for a line without a product.
     */
    @Override
    @JsonIgnore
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
     * Requires a non-null product. The product price is copied only when it has one, and monto is
     * not recomputed here.
     */
    public void setProducto(ProductoVentaVO producto) {
        this.producto = producto;
        if (producto.getPrecio() != null) {
            this.precio = producto.getPrecio();
        }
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
        return cantidadOriginal;
    }

    /**
     * Unlike setCantidadOriginal this does not recompute monto; it returns this so calls can be
     * chained.
     */
    public PedidoPartidaTO setCantidad(BigDecimal cantidad) {
        this.cantidadOriginal = cantidad;
        return this;
    }

    public BigDecimal getCantidadPendiente() {
        return cantidadPendiente;
    }

    public void setCantidadPendiente(BigDecimal cantidadPendiente) {
        this.cantidadPendiente = cantidadPendiente;
    }

    @Override
    public BigDecimal getPrecio() {
        return precio;
    }

    @Override
    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
        calcularMonto();
    }

    public BigDecimal getCantidadOriginal() {
        return cantidadOriginal;
    }

    public void setCantidadOriginal(BigDecimal cantidadOriginal) {
        this.cantidadOriginal = cantidadOriginal;
        calcularMonto();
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
     * Does not recompute monto; the value counts from the next setPrecio, setCantidadOriginal or
     * setDescuentoPolitica.
     */
    public void setDescuentoManual(BigDecimal descuentoManual) {
        this.descuentoManual = descuentoManual;
    }

    @Override
    public TipoVenta getTipoVenta() {
        return tipoVenta;
    }

    public void setTipoVenta(TipoVenta tipoVenta) {
        this.tipoVenta = tipoVenta;
    }

    /**
     * Discounts are per unit: quantity 3, price 100, manual 10 and policy 5 give 3 × (100 − 10 −
     * 5) = 255. All four values must be non-null.
     */
    private void calcularMonto() {
        this.monto = this.cantidadOriginal.multiply(this.precio.subtract(this.descuentoManual).subtract(this.descuentoPolitica));
    }



    
    /**
     * Does nothing without a product; otherwise the product first refreshes its own price from the
     * session so recalcularPartida converts the current price.
     */
    @Override
    @JsonIgnore
    public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {
        if (this.producto != null) {
            this.producto.calcularPrecio(session);
            recalcularPartida(moneda, tipoCambio);
        }
    }


    /**
     * Requires a product. The rate comes from TipoCambioUtil for the document currency, the
     * product currency and the given rate as of today. A manual price equal to zero by value (0.00
     * too) falls back to the product price. Example: product price 50, rate 20 and
     * descuentoOriginal 2 give precio 1000 and descuentoPolitica 40; the manual discount is not
     * converted.
     */
    @Override
    @JsonIgnore
    public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {
        BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, this.producto.getMoneda(), tipoCambio,
                LocalDate.now());
        BigDecimal p = this.precioManual;
        if (p.compareTo(BigDecimal.ZERO) == 0) {
            p = this.producto.getPrecio();
        }
        this.setPrecio(p.multiply(tcCalculado));
        this.setDescuentoPolitica(this.descuentoOriginal.multiply(tcCalculado));
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public BigDecimal getCantidadSurtida() {
        return cantidadSurtida;
    }

    public void setCantidadSurtida(BigDecimal cantidadSurtida) {
        this.cantidadSurtida = cantidadSurtida;
    }

    /**
     * Both discounts are per unit, as in calcularMonto: manual 10, policy 5, quantity 3 gives
     * (10 + 5) × 3 = 45.
     */
    @JsonIgnore
    public BigDecimal getDescuentoTotal() {
        return descuentoManual.add(descuentoPolitica).multiply(cantidadOriginal);
    }


    /**
     * Prints the manual discount under the label descuento; precioManual, descuentoOriginal and
     * the service-order fields are left out.
     */
    @Override
    public String toString() {
        return "PedidoPartidaTO{" +
                "idPartida=" + idPartida +
                ", producto=" + producto +
                ", descripcion='" + descripcion + '\'' +
                ", cantidadOriginal=" + cantidadOriginal +
                ", cantidadPendiente=" + cantidadPendiente +
                ", cantidadSurtida=" + cantidadSurtida +
                ", precio=" + precio +
                ", monto=" + monto +
                ", descuento=" + descuentoManual +
                ", descuentoPolitica=" + descuentoPolitica +
                ", tipoVenta=" + tipoVenta +
                ", idPedido=" + idPedido +
                '}';
    }

    /**
     * For the document view the unit value and the importe are the current precio and monto.
     */
    @Override
    @JsonIgnore
    public BigDecimal getValorUnitario() {
        return getPrecio();
    }

    @Override
    @JsonIgnore
    public BigDecimal getImporte() {
        return getMonto();
    }

    @Override
    @JsonIgnore
    public UnidadTO getUnidadTO() {
        if (getProducto() != null) {
            return getProducto().getUnidad();
        }
        return null;
    }
    
    /**
     * Builds a new list on each call and skips taxes whose impuesto has no tasaSAT; each entry is
     * created with monto as its base. Returns an empty list when there is no product or it has no
     * taxes.
     */
    @Override
    @JsonIgnore
    public List<ImpuestoConceptoDTO> getImpuestos(){
        List<ImpuestoConceptoDTO> impuestos = new ArrayList<>();
        if( getProducto() != null && getProducto().getImpuestos() != null ){
            for(ProductoImpuestoTO pi : getProducto().getImpuestos()){
                if( pi.getImpuesto().getTasaSAT() != null){
                    impuestos.add(ImpuestoConceptoDTO.create(pi, getMonto()));
                }
            }
        }
        return impuestos;
    }

    /**
     * Subtracts only when the quantity is strictly larger: quantity 5 with restar 2 leaves 3 and
     * returns true, while restar 5 returns false and leaves 5, so this never brings a line to
     * zero. The change goes through setCantidad, so monto is not recomputed.
     */
    @Override
    @JsonIgnore
    public boolean restarProducto(BigDecimal restar) {
        if (getCantidad().compareTo(restar) > 0) {
            this.setCantidad(getCantidad().subtract(restar));
            return true;
        }
        return false;
    }

    @Override
    @JsonIgnore
    public String getClaveSat() {
        if (this.producto != null) {
            return this.producto.getClaveProdServ();
        }
        return null;
    }

    @Override
    @JsonIgnore
    public ObjetoDeImpuesto getObjetoImpuesto() {
        if (this.producto != null) {
            return this.producto.getObjetoDeImpuesto();
        }
        return null;
    }

    @Override
    @JsonIgnore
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
    @JsonIgnore
    public int getTipoProductoId() {
        if (this.producto != null && this.producto.getTipoProducto() != null) {
            return this.producto.getTipoProducto().getidTipoProducto();
        }
        return 0;
    }

    /**
     * Neither setProducto nor setCantidad recomputes monto, so the amount stays zero until a
     * recomputing setter or a recalculation runs.
     */
    public static PedidoPartidaTO create(ProductoVentaVO producto, BigDecimal qty) {
        PedidoPartidaTO ventaProducto = new PedidoPartidaTO();
        ventaProducto.setProducto(producto);
        ventaProducto.setCantidad(qty);
        return ventaProducto;
    }

    @Override
    public BigDecimal getPrecioManual() {
        return precioManual;
    }

    /**
     * Changes neither precio nor monto; it only counts at the next recalcularPartida.
     */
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
    
    //Orden SERVICIO

    public int getIdOrdenServicio() {
        return idOrdenServicio;
    }

    public void setIdOrdenServicio(int idOrdenServicio) {
        this.idOrdenServicio = idOrdenServicio;
    }

    public PartidaOrdenServicioVO getPartidaordenServicio() {
        return partidaordenServicio;
    }

    public void setPartidaordenServicio(PartidaOrdenServicioVO partidaordenServicio) {
        this.partidaordenServicio = partidaordenServicio;
    }


}

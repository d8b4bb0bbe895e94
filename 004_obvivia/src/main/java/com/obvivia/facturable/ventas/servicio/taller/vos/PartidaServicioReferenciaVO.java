/*
 * Presents a referenced service line as an IDocPartida, with data only in product id, description,
 * quantity, unit value, amount and discount. Every other interface getter returns a fixed value.
 * These are null for the policy discount, SAT key, tax object, identification number, unit and tax
 * list, and 0 for the product type id.
 */
package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;

import java.math.BigDecimal;
import java.util.List;

public class PartidaServicioReferenciaVO implements IDocPartida {

    private int productoId;
    private String descripcion;
    private BigDecimal cantidad;
    /**
     * This field is read and written through getValorUnitario and setValorUnitario; it has no
     * accessor under its own name.
     */
    private BigDecimal precioUnitario;
    /**
     * The amount is stored as set; nothing here derives it from cantidad and precioUnitario.
     */
    private BigDecimal importe;
    private BigDecimal descuento;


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

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public BigDecimal getValorUnitario() {
        return precioUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.precioUnitario = valorUnitario;
    }

    @Override
    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    /**
     * getDescuentoManual and getDescuento return the same field, so a single setDescuento call
     * feeds both.
     */
    @Override
    public BigDecimal getDescuentoManual() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) { this.descuento = descuento; }


    public BigDecimal getDescuento() {
        return descuento;
    }

    @Override
    public BigDecimal getDescuentoPolitica() {
        return null;
    }

    @Override
    public String getClaveSat() {
        return null;
    }

    @Override
    public ObjetoDeImpuesto getObjetoImpuesto() {
        return null;
    }

    @Override
    public String getNoIdentificacion() {
        return null;
    }

    @Override
    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    @Override
    public int getTipoProductoId() { return 0;
    }

    @Override
    public UnidadTO getUnidadTO() { return null; }

    @Override
    public List<ImpuestoConceptoDTO> getImpuestos() { return null; }
}

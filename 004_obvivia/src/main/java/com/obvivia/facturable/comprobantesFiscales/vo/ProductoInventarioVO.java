/*
 * Carries one product row for inventory documents. It pairs the product's own code, unit, quantity
 * and price with the supplier's code, unit, quantity and price, plus a record type and a search
 * field. It is a plain holder: every setter stores its value as given, with no checks and no link
 * between related fields. The class is marked deprecated, so the compiler warns wherever it is
 * still used. toString lists every field except impuestosInteger.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Clase con la informacion de los productos para comprobantes de tipo Inventario,
 * con un identificador de registro y un campo de busqueda
 */
@Deprecated
public class ProductoInventarioVO implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; this class gives no meaning to its values and checks no range.
     */
    private java.lang.Integer tipoRegistro;

    private java.lang.Integer idProducto;
    private java.lang.String producto; //Tiene la descripcion del producto
    private java.lang.String codigoInterno; //Es la clave interna del producto
    private java.lang.String tipoProducto;
    /**
     * Store-side price and quantity. The supplier-side figures further down are kept separately,
     * and nothing here converts between the two.
     */
    private java.math.BigDecimal precio;
    private java.math.BigDecimal cantidad;

    /**
     * The unit's id and its name are separate fields, so setting one does not update the other;
     * callers must set both to keep them consistent.
     */
    private java.lang.Integer idUnidadMedidaAlmacen;
    private java.lang.String unidadMedidaAlmacen;

    /**
     * Supplier-side unit, code, quantity and price, held apart from the store-side values above.
     */
    private java.lang.Integer idUnidadMedidaProveedor;
    private java.lang.String unidadMedidaProveedor;
    private java.lang.String codigoProveedor;
    private java.math.BigDecimal cantidadProveedor;
    private java.math.BigDecimal precioProveedor;

    /**
     * Identifies the supplier that the supplier-side fields belong to; nullable like every wrapper
     * field here.
     */
    private java.lang.Integer idProveedor;

    /**
     * Free-text field carried with the row; nothing in this class fills it from the other fields.
     */
    private java.lang.String campoBusqueda;
    /**
     * Tax ids for the row; left out of toString, so logged rows do not show them.
     */
    private List<Integer> impuestosInteger;

    public ProductoInventarioVO() {
    }

    public java.lang.Integer getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(java.lang.Integer tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public java.lang.Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(java.lang.Integer idProducto) {
        this.idProducto = idProducto;
    }

    public java.lang.String getProducto() {
        return producto;
    }

    public void setProducto(java.lang.String producto) {
        this.producto = producto;
    }

    public java.lang.String getCodigoInterno() {
        return codigoInterno;
    }

    public void setCodigoInterno(java.lang.String codigoInterno) {
        this.codigoInterno = codigoInterno;
    }

    public java.lang.String getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(java.lang.String tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

    public java.math.BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(java.math.BigDecimal precio) {
        this.precio = precio;
    }

    public java.math.BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(java.math.BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public java.lang.Integer getIdUnidadMedidaAlmacen() {
        return idUnidadMedidaAlmacen;
    }

    public void setIdUnidadMedidaAlmacen(java.lang.Integer idUnidadMedidaAlmacen) {
        this.idUnidadMedidaAlmacen = idUnidadMedidaAlmacen;
    }

    public java.lang.String getUnidadMedidaAlmacen() {
        return unidadMedidaAlmacen;
    }

    public void setUnidadMedidaAlmacen(java.lang.String unidadMedidaAlmacen) {
        this.unidadMedidaAlmacen = unidadMedidaAlmacen;
    }

    public java.lang.Integer getIdUnidadMedidaProveedor() {
        return idUnidadMedidaProveedor;
    }

    public void setIdUnidadMedidaProveedor(java.lang.Integer idUnidadMedidaProveedor) {
        this.idUnidadMedidaProveedor = idUnidadMedidaProveedor;
    }

    public java.lang.String getUnidadMedidaProveedor() {
        return unidadMedidaProveedor;
    }

    public void setUnidadMedidaProveedor(java.lang.String unidadMedidaProveedor) {
        this.unidadMedidaProveedor = unidadMedidaProveedor;
    }

    public java.lang.String getCodigoProveedor() {
        return codigoProveedor;
    }

    public void setCodigoProveedor(java.lang.String codigoProveedor) {
        this.codigoProveedor = codigoProveedor;
    }

    public java.math.BigDecimal getCantidadProveedor() {
        return cantidadProveedor;
    }

    public void setCantidadProveedor(java.math.BigDecimal cantidadProveedor) {
        this.cantidadProveedor = cantidadProveedor;
    }

    public java.math.BigDecimal getPrecioProveedor() {
        return precioProveedor;
    }

    public void setPrecioProveedor(java.math.BigDecimal precioProveedor) {
        this.precioProveedor = precioProveedor;
    }

    public java.lang.Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(java.lang.Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public java.lang.String getCampoBusqueda() {
        return campoBusqueda;
    }

    public void setCampoBusqueda(java.lang.String campoBusqueda) {
        this.campoBusqueda = campoBusqueda;
    }

    /**
     * Builds one line of text with each field as name=value. codigoInterno is printed after
     * tipoProducto, not in declaration order, and null fields print as "null". For example, a row
     * with only idProducto 7 set starts "ProductoInventarioVO [tipoRegistro=null, idProducto=7,
     * ...".
     */
    @Override
    public String toString() {
        return "ProductoInventarioVO [tipoRegistro=" + tipoRegistro + ", idProducto=" + idProducto + ", producto="
                + producto + ", tipoProducto=" + tipoProducto + ", codigoInterno=" + codigoInterno + ", precio="
                + precio + ", cantidad=" + cantidad + ", idUnidadMedidaAlmacen=" + idUnidadMedidaAlmacen
                + ", unidadMedidaAlmacen=" + unidadMedidaAlmacen + ", idUnidadMedidaProveedor="
                + idUnidadMedidaProveedor + ", unidadMedidaProveedor=" + unidadMedidaProveedor + ", codigoProveedor="
                + codigoProveedor + ", cantidadProveedor=" + cantidadProveedor + ", precioProveedor=" + precioProveedor
                + ", idProveedor=" + idProveedor + ", campoBusqueda=" + campoBusqueda + "]";
    }

    public List<Integer> getImpuestosInteger() {
        return impuestosInteger;
    }

    /**
     * Stores the list reference as given, so later changes made through that same list are seen by
     * getImpuestosInteger.
     */
    public void setImpuestosInteger(List<Integer> impuestosInteger) {
        this.impuestosInteger = impuestosInteger;
    }
}

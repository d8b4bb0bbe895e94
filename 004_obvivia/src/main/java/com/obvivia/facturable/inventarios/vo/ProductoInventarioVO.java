package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Java serialization of this object also writes impuestos, tipoProducto and unidad. When they are
 * not null, their classes and the list implementation must be Serializable, or writeObject throws
 * NotSerializableException.
 */
public class ProductoInventarioVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String almacen;
    private int almacenId;
    /**
     * cantidad and costo are BigDecimal and read null until set. Compare them with compareTo, as
     * equals treats 5.00 and 5 as different.
     */
    private BigDecimal cantidad;
    private String claveProdServ;
    private String codigo;
    private String codigoAlterno;
    private String codigoBarras;
    private BigDecimal costo;
    private String descripcion;
    /**
     * equivalencia defaults to false, and almacenId and idProducto read 0 when never set.
     */
    private boolean equivalencia;
    private int idProducto;
    /**
     * The getter and setter share the caller's list reference, so changes made outside after
     * setImpuestos show up here. impuestos is null until set.
     */
    private List<ProductoImpuestoTO> impuestos;
    private String producto;
    private TipoProductoTO tipoProducto;
    private UnidadTO unidad;

    public String getAlmacen() {
        return almacen;
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getClaveProdServ() {
        return claveProdServ;
    }

    public void setClaveProdServ(String claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoAlterno() {
        return codigoAlterno;
    }

    public void setCodigoAlterno(String codigoAlterno) {
        this.codigoAlterno = codigoAlterno;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public boolean isEquivalencia() {
        return equivalencia;
    }

    public void setEquivalencia(boolean equivalencia) {
        this.equivalencia = equivalencia;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public List<ProductoImpuestoTO> getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(List<ProductoImpuestoTO> impuestos) {
        this.impuestos = impuestos;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public TipoProductoTO getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(TipoProductoTO tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

    public UnidadTO getUnidad() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad = unidad;
    }
}

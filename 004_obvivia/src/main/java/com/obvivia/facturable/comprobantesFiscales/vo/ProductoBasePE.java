/*
 * Carries a product's base data together with its cost, stock, price and location. The
 * two-argument constructor copies nine fields from a ProductoBase through the inherited setters,
 * then the four extra ones from a CostoPrecioExistencia. calcularPrecio then replaces precio. It
 * uses ProductoBasePrecioHelper when a price list is given and the base cost otherwise. getPrecio
 * therefore reflects whichever of the constructor, setPrecio or calcularPrecio ran last.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.helpers.ProductoBasePrecioHelper;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;

import java.io.Serializable;

/**
 * clase que extienda ProductoBase con informacion adicional de costo, precio y existencia
 */
public class ProductoBasePE extends ProductoBase implements Serializable{
    private static final long serialVersionUID = 1L;

    private java.math.BigDecimal costoBase;
    private java.math.BigDecimal existencia;
    private java.math.BigDecimal precio;
    private String ubicacion;

    public ProductoBasePE() {
    }

    //usado para pe
    public ProductoBasePE(ProductoBase pb, CostoPrecioExistencia cpe) {
        // Both arguments are dereferenced without checks. A null pb throws NullPointerException
        // here, and a null cpe throws only after the base fields have been copied.
        this.setIdProducto(pb.getIdProducto());
        this.setProducto(pb.getProducto());
        this.setCodigo(pb.getCodigo());
        this.setCodigoBarras(pb.getCodigoBarras());
        this.setIdTipoProducto(pb.getIdTipoProducto());
        this.setTipoProducto(pb.getTipoProducto());
        this.setUnidad(pb.getUnidad());
        this.setTieneSustitutos(pb.isTieneSustitutos());
        this.setTieneImagen(pb.isTieneImagen());


        //Campos agregado para PE
        this.setCostoBase(cpe.getCostoBase());
        this.setExistencia(cpe.getExistencia());
        this.setPrecio(cpe.getPrecio());
        this.setUbicacion(cpe.getUbicacion());
    }








    /**
     * Writes the result into precio as well as returning it. With lp null, precio becomes
     * costoBase unchanged, so a null cost gives a null price.
     */
    public java.math.BigDecimal calcularPrecio(ListaPrecioProductoTO lp){
        if(lp!=null){
           precio = ProductoBasePrecioHelper.calcularPrecioProductoBasePE(costoBase,lp);             
        }
        else {
            precio = costoBase;
        }
        return precio;
    }
    
    public java.math.BigDecimal getCostoBase() {
        return costoBase;
    }

    public void setCostoBase(java.math.BigDecimal costoBase) {
        this.costoBase = costoBase;
    }

    public java.math.BigDecimal getExistencia() {
        return existencia;
    }

    public void setExistencia(java.math.BigDecimal existencia) {
        this.existencia = existencia;
    }

    public java.math.BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(java.math.BigDecimal precio) {
        this.precio = precio;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }
}

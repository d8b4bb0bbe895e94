/*
 * Gathers a ProductoTO and every collection that goes with it (ProductoAlmacen relations, extras,
 * equivalencias, ubicaciones, unidades, proveedores, sustitutos and aduana info) into one object.
 * It can be built empty and filled through setters, or built with all nine parts at once through
 * the full constructor. Every accessor returns the same reference it received, with no copying or
 * validation, so changes made through a getter's result show up in this object.
 */
package com.obvivia.facturable.fservices.domain.productos;

import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductoEdicion {

    private ProductoTO producto;
    private List<ProductoAlmacen> relaciones;
    /**
     * Keyed by String, but no key format is enforced here, and a null map is stored as is.
     */
    private Map<String, InfoExtraProductoTO> extras;
    private List<ProductoEquivalencia> equivalencias;
    private List<UbicacionProductoTO> ubicaciones;
    private List<ProductoUnidadNegocioTO> unidades;
    private List<ProductoProveedorTO> proveedores;
    /**
     * Declared as HashMap rather than Map, so the constructor, getter and setter all require that
     * concrete class; a TreeMap or a Map.of(...) result will not compile as an argument.
     */
    private HashMap<String, List<Integer>> sustitutos;
    private List<ProductoAduanaTO> infoAduanas;

    /**
     * Leaves all nine fields null, so every getter returns null until the matching setter has run.
     */
    public ProductoEdicion() {
    }

    /**
     * Stores each argument in field order with no null checks or defensive copies; swapping two
     * list arguments fails at compile time only because their element types differ.
     */
    public ProductoEdicion(ProductoTO producto, List<ProductoAlmacen> relaciones, Map<String, InfoExtraProductoTO> extras,
                           List<ProductoEquivalencia> equivalencias, List<UbicacionProductoTO> ubicaciones, List<ProductoUnidadNegocioTO> unidades,
                           List<ProductoProveedorTO> proveedores, HashMap<String, List<Integer>> sustitutos, List<ProductoAduanaTO> infoAduanas) {
        this.producto = producto;
        this.relaciones = relaciones;
        this.extras = extras;
        this.equivalencias = equivalencias;
        this.ubicaciones = ubicaciones;
        this.unidades = unidades;
        this.proveedores = proveedores;
        this.sustitutos = sustitutos;
        this.infoAduanas = infoAduanas;
    }

    public ProductoTO getProducto() {
        return producto;
    }

    public void setProducto(ProductoTO producto) {
        this.producto = producto;
    }

    public List<ProductoAlmacen> getRelaciones() {
        return relaciones;
    }

    public void setRelaciones(List<ProductoAlmacen> relaciones) {
        this.relaciones = relaciones;
    }

    public Map<String, InfoExtraProductoTO> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, InfoExtraProductoTO> extras) {
        this.extras = extras;
    }

    public List<ProductoEquivalencia> getEquivalencias() {
        return equivalencias;
    }

    public void setEquivalencias(List<ProductoEquivalencia> equivalencias) {
        this.equivalencias = equivalencias;
    }

    public List<UbicacionProductoTO> getUbicaciones() {
        return ubicaciones;
    }

    public void setUbicaciones(List<UbicacionProductoTO> ubicaciones) {
        this.ubicaciones = ubicaciones;
    }

    public List<ProductoUnidadNegocioTO> getUnidades() {
        return unidades;
    }

    public void setUnidades(List<ProductoUnidadNegocioTO> unidades) {
        this.unidades = unidades;
    }

    public List<ProductoProveedorTO> getProveedores() {
        return proveedores;
    }

    public void setProveedores(List<ProductoProveedorTO> proveedores) {
        this.proveedores = proveedores;
    }

    /**
     * Returns the live map, so adding a key through it changes this instance.
     */
    public HashMap<String, List<Integer>> getSustitutos() {
        return sustitutos;
    }

    public void setSustitutos(HashMap<String, List<Integer>> sustitutos) {
        this.sustitutos = sustitutos;
    }

    public List<ProductoAduanaTO> getInfoAduanas() {
        return infoAduanas;
    }

    public void setInfoAduanas(List<ProductoAduanaTO> infoAduanas) {
        this.infoAduanas = infoAduanas;
    }

}

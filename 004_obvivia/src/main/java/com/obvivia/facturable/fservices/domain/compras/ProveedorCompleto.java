/*
 * Aggregate that gathers what is held for one ProveedorVO: ContactoTO contacts,
 * ProveedorEquivalencia entries, ProductoProveedorTO products, ProveedorCentroCostoTO entries,
 * DescuentoProveedorTO discounts and TipoProductoTO categories. It can be filled at once through
 * the seven-argument constructor, or field by field after the no-argument one. No field is copied
 * or checked for null, so each list held here is the same object the caller passed in.
 */
package com.obvivia.facturable.fservices.domain.compras;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;

import java.util.List;

public class ProveedorCompleto {

    private ProveedorVO proveedor;
    private List<ContactoTO> contactos;
    private List<ProveedorEquivalencia> equivalencias;
    private List<ProductoProveedorTO> productos;
    private List<ProveedorCentroCostoTO> centros;
    /**
     * Filled from the constructor's descuentos parameter; the getter and setter use the
     * descuentosPP name.
     */
    private List<DescuentoProveedorTO> descuentosPP;

    private List<TipoProductoTO> categorias; // categorias de productos para el proveedor

    /**
     * Leaves every field null, so each getter returns null until the matching setter runs.
     */
    public ProveedorCompleto() {

    }

    /**
     * Assigns the arguments in order to proveedor, contactos, equivalencias, productos, centros,
     * descuentosPP and categorias. Every list parameter has a distinct element type, so passing
     * two of them in swapped positions fails to compile. A null is still accepted in any position.
     */
    public ProveedorCompleto(ProveedorVO proveedor, List<ContactoTO> contactos, List<ProveedorEquivalencia> equivalencias, List<ProductoProveedorTO> productos, List<ProveedorCentroCostoTO> centros, List<DescuentoProveedorTO> descuentos, List<TipoProductoTO> categorias) {
        this.proveedor = proveedor;
        this.contactos = contactos;
        this.equivalencias = equivalencias;
        this.productos = productos;
        this.centros = centros;
        this.descuentosPP = descuentos;
        this.categorias = categorias;

    }

    public ProveedorVO getProveedor() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor = proveedor;
    }

    public List<ContactoTO> getContactos() {
        return contactos;
    }

    public void setContactos(List<ContactoTO> contactos) {
        this.contactos = contactos;
    }

    public List<ProveedorEquivalencia> getEquivalencias() {
        return equivalencias;
    }

    public void setEquivalencias(List<ProveedorEquivalencia> equivalencias) {
        this.equivalencias = equivalencias;
    }

    public List<ProductoProveedorTO> getProductos() {
        return productos;
    }

    public void setProductos(List<ProductoProveedorTO> productos) {
        this.productos = productos;
    }

    public List<ProveedorCentroCostoTO> getCentros() {
        return centros;
    }

    public void setCentros(List<ProveedorCentroCostoTO> centros) {
        this.centros = centros;
    }

    public List<DescuentoProveedorTO> getDescuentosPP() {
        return descuentosPP;
    }

    public void setDescuentosPP(List<DescuentoProveedorTO> descuentosPP) {
        this.descuentosPP = descuentosPP;
    }

    public List<TipoProductoTO> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<TipoProductoTO> categorias) {
        this.categorias = categorias;
    }
}

/*
 * Carries one product's catalog data between layers as a mutable bean. It holds identifiers,
 * names, tax data, units, codes, sale, purchase and inventory flags, currencies, cost, weight and
 * several related lists. The no-argument constructor sets the type to NORMAL and gives the tax,
 * policy and price lists empty instances, while the description, component and presentation lists
 * stay null until set. The two weight setters keep their fields non-null. getId exposes the
 * product id to the Syncronizable contract but is hidden from JSON, and two text views are
 * offered, a long toString and a short liteToString.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.toolkit.to.Syncronizable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance also writes every non-transient
 * field, including each list's elements, which must themselves be serializable for it to succeed.
 */
public class ProductoTO implements Serializable, Syncronizable {

    private static final long serialVersionUID = 1L;

    private int idProducto;
    private int idTipoProducto;

    private String producto;
    private String tipoProducto;

    private boolean activo;

    /**
     * Wrapper ids, null until set; this field and the three tax fields after it are reached only
     * through the deprecated accessors below, and toString still prints them.
     */
    private Integer idTipoImpuesto;

    private Integer idImpuesto;
    private String tipoImpuesto;

    private String impuesto;

    /**
     * Integer rather than int, so it stays null until set, whereas idUnidad starts at 0.
     */
    private Integer idUnidadAduana;

    private String unidad;
    private String codigo;
    private String fraccionArancelaria;

    /**
     * The constructor gives this list an empty instance, unlike descripciones, which stays null
     * until setDescripciones is called.
     */
    private List<ProductoImpuestoTO> impuestos;
    private List<DescripcionEspecificaTO> descripciones;

    private boolean paraVenta;
    private boolean paraCompra;
    private boolean paraInventario;

    private int idUnidad;

    private String claveProdServ;

    private String codigoBarras;

    /**
     * componentes and presentaciones both start null; presentaciones holds further ProductoTO
     * instances, but toString does not print it, so printing never walks into nested products.
     */
    private List<ProductoRelacionadoVO> componentes;

    private List<ProductoTO> presentaciones;

    private List<ListaPrecioProductoVO> productoPrecios;

    private List<PoliticaGrupoAsignacionTO> politicas;

    private String descripcion;
    private Moneda monedaCompra;
    private Moneda monedaVenta;
    private BigDecimal costoBase;

    /**
     * The constructor defaults this to TipoProducto.NORMAL; setTipo accepts null and stores it as
     * is.
     */
    private TipoProducto tipo;
    private BigDecimal factorConversion;
    private int idProductoPadre;
    private boolean fraccionado;

    private String imagen;

    /**
     * Both weight fields start at a neutral value, 0 for peso and 1 for factorPeso, and their
     * setters replace null with that same value, so the getters never return null.
     */
    private BigDecimal peso = BigDecimal.ZERO;
    private BigDecimal factorPeso = BigDecimal.ONE;

    private int marcaId;

    private boolean paraCampo;
    private boolean paraProduccion;

    private ObjetoDeImpuesto objetoDeImpuesto;

    /**
     * Only impuestos, politicas and productoPrecios get list instances here; their setters can
     * later replace them with any list, including null.
     */
    public ProductoTO() {

        this.tipo = TipoProducto.NORMAL;

        this.impuestos = new ArrayList<ProductoImpuestoTO>();
        this.politicas = new ArrayList<PoliticaGrupoAsignacionTO>();
        this.productoPrecios = new ArrayList<ListaPrecioProductoVO>();

    }

    public int getIdUnidad() {
        return idUnidad;
    }

    public void setIdUnidad(int idUnidad) {
        this.idUnidad = idUnidad;
    }

    @Deprecated
    public String gettipoImpuesto() {
        return tipoImpuesto;
    }

    @Deprecated
    public void settipoImpuesto(String tipoImpuesto) {
        this.tipoImpuesto = tipoImpuesto;
    }

    @Deprecated
    public String getimpuesto() {
        return impuesto;
    }

    @Deprecated
    public void setimpuesto(String impuesto) {
        this.impuesto = impuesto;
    }

    public int getidProducto() {
        return idProducto;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * ProductoTO().setidProducto(5).setidTipoProducto(2); only this setter, setidTipoProducto and
     * setIdProductoPadre return the instance, and the rest return void.
     */
    public ProductoTO setidProducto(int idProducto) {

        this.idProducto = idProducto;
        return this;
    }

    public int getidTipoProducto() {
        return idTipoProducto;
    }

    public ProductoTO setidTipoProducto(int idTipoProducto) {
        this.idTipoProducto = idTipoProducto;

        return this;
    }

    public String getproducto() {
        return producto;
    }

    public void setproducto(String producto) {
        this.producto = producto;
    }

    public String gettipoProducto() {
        return tipoProducto;
    }

    public void settipoProducto(String tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    @Deprecated
    public Integer getidTipoImpuesto() {
        return idTipoImpuesto;
    }

    @Deprecated
    public void setidTipoImpuesto(Integer idTipoImpuesto) {
        this.idTipoImpuesto = idTipoImpuesto;
    }

    @Deprecated
    public Integer getidImpuesto() {
        return idImpuesto;
    }

    @Deprecated
    public void setidImpuesto(Integer idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public String getunidad() {
        return unidad;
    }

    public void setunidad(String unidad) {
        this.unidad = unidad;
    }

    public String getcodigo() {
        return codigo;
    }

    public void setcodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this object's list.
     */
    public List<ProductoImpuestoTO> getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(List<ProductoImpuestoTO> impuestos) {
        this.impuestos = impuestos;
    }

    public String getFraccionArancelaria() {
        return fraccionArancelaria;
    }

    public void setFraccionArancelaria(String fraccionArancelaria) {
        this.fraccionArancelaria = fraccionArancelaria;
    }

    public List<DescripcionEspecificaTO> getDescripciones() {
        return descripciones;
    }

    public void setDescripciones(List<DescripcionEspecificaTO> descripciones) {
        this.descripciones = descripciones;
    }

    /**
     * These three boolean getters use the get prefix, while activo, fraccionado, paraCampo and
     * paraProduccion use is.
     */
    public boolean getParaVenta() {
        return paraVenta;
    }

    public void setParaVenta(boolean paraVenta) {
        this.paraVenta = paraVenta;
    }

    public boolean getParaCompra() {
        return paraCompra;
    }

    public void setParaCompra(boolean paraCompra) {
        this.paraCompra = paraCompra;
    }

    public boolean getParaInventario() {
        return paraInventario;
    }

    public void setParaInventario(boolean paraInventario) {
        this.paraInventario = paraInventario;
    }

    public Integer getIdUnidadAduana() {
        return idUnidadAduana;
    }

    public void setIdUnidadAduana(Integer idUnidadAduana) {
        this.idUnidadAduana = idUnidadAduana;
    }

    public String getClaveProdServ() {
        return claveProdServ;
    }

    public void setClaveProdServ(String claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    public List<ProductoRelacionadoVO> getComponentes() {
        return componentes;
    }

    public void setComponentes(List<ProductoRelacionadoVO> componentes) {
        this.componentes = componentes;
    }

    public List<ProductoTO> getPresentaciones() {
        return presentaciones;
    }

    public void setPresentaciones(List<ProductoTO> presentaciones) {
        this.presentaciones = presentaciones;
    }

    public List<ListaPrecioProductoVO> getProductoPrecios() {
        return productoPrecios;
    }

    public void setProductoPrecios(List<ListaPrecioProductoVO> productoPrecios) {
        this.productoPrecios = productoPrecios;
    }

    public List<PoliticaGrupoAsignacionTO> getPoliticas() {
        return politicas;
    }

    public void setPoliticas(List<PoliticaGrupoAsignacionTO> politicas) {
        this.politicas = politicas;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Moneda getMonedaCompra() {
        return monedaCompra;
    }

    public void setMonedaCompra(Moneda monedaCompra) {
        this.monedaCompra = monedaCompra;
    }

    public Moneda getMonedaVenta() {
        return monedaVenta;
    }

    public void setMonedaVenta(Moneda monedaVenta) {
        this.monedaVenta = monedaVenta;
    }

    public BigDecimal getCostoBase() {
        return costoBase;
    }

    public void setCostoBase(BigDecimal costoBase) {
        this.costoBase = costoBase;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public TipoProducto getTipo() {
        return tipo;
    }

    public void setTipo(TipoProducto tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getFactorConversion() {
        return factorConversion;
    }

    public void setFactorConversion(BigDecimal factorConversion) {
        this.factorConversion = factorConversion;
    }

    public int getIdProductoPadre() {
        return idProductoPadre;
    }

    public ProductoTO setIdProductoPadre(int idProductoPadre) {
        this.idProductoPadre = idProductoPadre;
        return this;
    }

    public boolean isFraccionado() {
        return fraccionado;
    }

    public void setFraccionado(boolean fraccionado) {
        this.fraccionado = fraccionado;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * Example: setPeso(null) stores BigDecimal.ZERO, so getPeso() then returns 0 rather than null;
     * any non-null value, including a negative one, is stored unchanged.
     */
    public void setPeso(BigDecimal peso) {
        if (peso == null) {
            peso = BigDecimal.ZERO;
        }

        this.peso = peso;
    }

    public BigDecimal getFactorPeso() {
        return factorPeso;
    }

    /**
     * Follows the same pattern as setPeso with 1 as the fallback, so setFactorPeso(null) leaves
     * getFactorPeso() at BigDecimal.ONE.
     */
    public void setFactorPeso(BigDecimal factorPeso) {
        if (factorPeso == null) {
            factorPeso = BigDecimal.ONE;
        }

        this.factorPeso = factorPeso;
    }

    public int getMarcaId() {
        return marcaId;
    }

    public void setMarcaId(int marcaId) {
        this.marcaId = marcaId;
    }

    public boolean isParaCampo() {
        return paraCampo;
    }

    public void setParaCampo(boolean paraCampo) {
        this.paraCampo = paraCampo;
    }

    public boolean isParaProduccion() {
        return paraProduccion;
    }

    public void setParaProduccion(boolean paraProduccion) {
        this.paraProduccion = paraProduccion;
    }

    public ObjetoDeImpuesto getObjetoDeImpuesto() {
        return objetoDeImpuesto;
    }

    public void setObjetoDeImpuesto(ObjetoDeImpuesto objetoDeImpuesto) {
        this.objetoDeImpuesto = objetoDeImpuesto;
    }

    @Override
    public String toString() {
        // Null componentes, productoPrecios and politicas print as an empty string, while other
        // null fields print as null. componentes appears under the label subProductos and the
        // currencies under idMoneda labels. idUnidadAduana, presentaciones, tipo,
        // factorConversion, idProductoPadre, fraccionado, imagen, peso, factorPeso, marcaId,
        // paraCampo, paraProduccion and objetoDeImpuesto are not printed.
        return "ProductoTO [idProducto=" + idProducto + ", idTipoProducto=" + idTipoProducto + ", producto="
            + producto + ", tipoProducto=" + tipoProducto + ", activo=" + activo + ", idTipoImpuesto="
            + idTipoImpuesto + ", idImpuesto=" + idImpuesto + ", tipoImpuesto=" + tipoImpuesto + ", impuesto="
            + impuesto + ", idUnidad=" + idUnidad + ", unidad=" + unidad + ", codigo=" + codigo
            + ", fraccionArancelaria=" + fraccionArancelaria + ", impuestos=" + impuestos + ", descripciones="
            + descripciones + ", paraVenta=" + paraVenta + ", paraCompra=" + paraCompra + ", paraInventario="
            + paraInventario
            + ", claveProdServ=" + claveProdServ + ", codigoBarras=" + codigoBarras + ", subProductos="
            + (componentes != null ? componentes : "") + ", productoPrecios=" + (productoPrecios != null ? productoPrecios : "") + ", politicas="
            + (politicas != null ? politicas.toString() : "") + ", descripcion="
            + descripcion + ", idMonedaCOmpra=" + monedaCompra + ", idMonedaVenta=" + monedaVenta + ", costoBase="
            + costoBase + "]";
    }

    /**
     * Prints only the id, type id, name and type name, leaving out every list and the remaining
     * fields.
     */
    public String liteToString() {
        return "ProductoTO [idProducto=" + idProducto + ", idTipoProducto=" + idTipoProducto + ", producto="
            + producto + ", tipoProducto=" + tipoProducto + "]";
    }

    @Override
    @JsonIgnore
    public int getId() {
        return idProducto;
    }

}

/*
 * Holds a product's data for export, keeping most values both in their typed form and as text.
 * Each boolean flag setter also rewrites a matching "1"/"0" string field, so those strings stay in
 * step as long as the flags change through their setters. The comma-joined tax and price-list
 * strings and the density string are not kept up to date. They are computed from impuestosInteger,
 * listaPrecioInteger and infoExtraProducto only when the no-argument setImpuestosString,
 * setListasPreciosString and setDensidadString are called, so those lists must be filled first.
 * Substitute and location strings are only ever set directly.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.io.Serializable;
import java.util.List;

/**
 * Clase con la informacion exportada de los productos,
 * con sus valores tambien en forma de String
 */
public class ProductoExportacionVO implements Serializable{
    private static final long serialVersionUID = 1L;
    private java.lang.Integer idProducto;
    private java.lang.String producto;
    private java.lang.String codigo;
    private java.lang.String descripcion;
    private java.lang.String claveProdServ;
    private java.lang.String codigoBarras;
    private java.math.BigDecimal costoBase;
    private java.math.BigDecimal precio;

    
    /**
     * Each flag is paired with a text field below. A flag that is never set through its setter
     * leaves that text field null rather than "0".
     */
    private boolean paraCompra;
    private boolean paraVenta;
    private boolean paraInventario;
    private boolean paraProduccion;
    private boolean paraCampo;
    private boolean fraccionado;

    private TipoProductoTO tipoProducto;

    private MonedaTO monedaVenta;
    private MonedaTO monedaCompra;

    //Unidad Medida Inventario
    private UnidadTO umInvetario;

    //impuestos
    private List<Integer> impuestosInteger;
    /**
     * Source for listasPreciosString; changes made to this list are not seen in that string until
     * setListasPreciosString() runs again.
     */
    private List<Integer> listaPrecioInteger;
    /**
     * Scanned by setDensidadString() for the entry whose parametro is "densidad".
     */
    private List<InfoExtraProductoTO> infoExtraProducto;

    private List<String> listaSustitutoCodigo;
    /**
     * Kept next to listaSustitutoCodigo; nothing in this class derives one list from the other or
     * checks that their sizes match.
     */
    private List<Integer> listaSustitutosId;
    
    /**
     * Written only by the set*String helpers, which the boolean setters call; each holds "1" for
     * true and "0" for false.
     */
    private String paraCompraString;
    private String paraVentaString;
    private String paraInventarioString;
    private String paraProduccionString;
    private String paraCampoString;
    private String paraFraccionString;
    /**
     * Holds the valor of the density entry from infoExtraProducto. It is "" once
     * setDensidadString() has run without finding one, and null before that call.
     */
    private String densidad;
    /**
     * Comma-joined copy of impuestosInteger, for example "2,5" for [2, 5], built by
     * setImpuestosString() or stored verbatim by its String overload.
     */
    private String impuestosString;
    private String listasPreciosString;
    /**
     * Set only through its setter, not built from the substitute lists.
     */
    private String listasSustitutosString;
    private String objetoImpuesto;

    private String imagen;

    private List<UbicacionProductoTO> ubicaciones;
    /**
     * Set only through its setter; no method here builds it from ubicaciones.
     */
    private String listaUbicacionesString;

    public ProductoExportacionVO(){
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

    public java.lang.String getCodigo() {
        return codigo;
    }

    public void setCodigo(java.lang.String codigo) {
        this.codigo = codigo;
    }

    public java.lang.String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(java.lang.String descripcion) {
        this.descripcion = descripcion;
    }

    public java.lang.String getClaveProdServ() {
        return claveProdServ;
    }

    public void setClaveProdServ(java.lang.String claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    
    public java.lang.String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(java.lang.String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public java.math.BigDecimal getCostoBase() {
        return costoBase;
    }

    public void setCostoBase(java.math.BigDecimal costoBase) {
        this.costoBase = costoBase;
    }

    public java.math.BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(java.math.BigDecimal precio) {
        this.precio = precio;
    }

  

   

  

    public boolean getParaCompra() {
        return paraCompra;
    }

    public void setParaCompra(boolean paraCompra) {
        this.paraCompra = paraCompra;
        // Refreshes paraCompraString right after the flag changes, so the text form never lags
        // behind it; the other flag setters follow the same order.
        this.setParaCompraString();
    }

    public boolean getParaVenta() {
        return paraVenta;
    }

    public void setParaVenta(boolean paraVenta) {
        this.paraVenta = paraVenta;
        this.setParaVentaString();
    }

    public boolean getParaInventario() {
        return paraInventario;
    }

    public void setParaInventario(boolean paraInventario) {
        this.paraInventario = paraInventario;
        this.setParaInventariotring();
    }

    public boolean getParaProduccion() {
        return paraProduccion;
    }

    public void setParaProduccion(boolean paraProduccion) {
        this.paraProduccion = paraProduccion;
       this.setParaProducciontring();
    }

  

    public boolean getParaCampo() {
        return paraCampo;
    }

    public void setParaCampo(boolean paraCampo) {
        this.paraCampo = paraCampo;
        this.setParaCampoString();
    }

   

   

    public TipoProductoTO getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(TipoProductoTO tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

  

    public MonedaTO getMonedaVenta() {
        return monedaVenta;
    }

    public void setMonedaVenta(MonedaTO monedaVenta) {
        this.monedaVenta = monedaVenta;
    }

    public MonedaTO getMonedaCompra() {
        return monedaCompra;
    }

    public void setMonedaCompra(MonedaTO monedaCompra) {
        this.monedaCompra = monedaCompra;
    }

    public UnidadTO getUmInvetario() {
        return umInvetario;
    }

    public void setUmInvetario(UnidadTO umInvetario) {
        this.umInvetario = umInvetario;
    }



    public List<Integer> getImpuestosInteger() {
        return impuestosInteger;
    }

    public void setImpuestosInteger(List<Integer> impuestosInteger) {
        this.impuestosInteger = impuestosInteger;
    }

    public List<Integer> getListaPrecioInteger() {
        return listaPrecioInteger;
    }

    public void setListaPrecioInteger(List<Integer> listaPrecioInteger) {
        this.listaPrecioInteger = listaPrecioInteger;
    }

    public List<InfoExtraProductoTO> getInfoExtraProducto() {
        return infoExtraProducto;
    }

    public void setInfoExtraProducto(List<InfoExtraProductoTO> infoExtraProducto) {
        this.infoExtraProducto = infoExtraProducto;
    }


    public List<String> getListaSustitutoCodigo() {
        return listaSustitutoCodigo;
    }

    public void setListaSustitutoCodigo(List<String> listaSustitutoCodigo) {
        this.listaSustitutoCodigo = listaSustitutoCodigo;
    }

    public List<Integer> getListaSustitutosId() {
        return listaSustitutosId;
    }

    public void setListaSustitutosId(List<Integer> listaSustitutosId) {
        this.listaSustitutosId = listaSustitutosId;
    }

    /**
     * Joins impuestosInteger in list order, putting a comma before every element but the first and
     * no spaces: [1, 16, 3] gives "1,16,3". A null or empty list gives "", not null. A null
     * element is appended by StringBuilder as the text "null".
     */
    public void setImpuestosString(){
        StringBuilder resultado = new StringBuilder();
        if(impuestosInteger!=null && impuestosInteger.size()>0){
            for(int i=0;i<impuestosInteger.size();i++){
                if(i>0){
                    resultado.append(",");
                }
                resultado.append(impuestosInteger.get(i));
            }
        }
        this.impuestosString=resultado.toString();
    }

    /**
     * Stores value as given, overwriting any string built from impuestosInteger. The list itself
     * is left unchanged, so the two can disagree until the no-argument overload runs again.
     */
    public void setImpuestosString(String value){
        this.impuestosString=value;
    }


    /**
     * Builds listasPreciosString from listaPrecioInteger the same way setImpuestosString() does:
     * [4, 9] gives "4,9", and a null or empty list gives "".
     */
    public void setListasPreciosString(){
        StringBuilder resultado = new StringBuilder();
        if(listaPrecioInteger!=null && listaPrecioInteger.size()>0){
            for(int i=0;i<listaPrecioInteger.size();i++){
                if(i>0){
                    resultado.append(",");
                }
                resultado.append(listaPrecioInteger.get(i));
            }
        }
        this.listasPreciosString=resultado.toString();
    }

    /**
     * Replaces the derived string without touching listaPrecioInteger.
     */
    public void setListasPreciosString(String value){
        this.listasPreciosString=value;
    }

    public String getListasSustitutosString() {
        return listasSustitutosString;
    }

    public void setListasSustitutosString(String listasSustitutosString) {
        this.listasSustitutosString = listasSustitutosString;
    }

    
    /**
     * Maps the current paraCompra to "1" or "0". The boolean setter already calls this, so a
     * direct call is only needed to rebuild the text.
     */
    public void setParaCompraString(){
        this.paraCompraString=this.paraCompra?"1":"0";
    }

    public void setParaVentaString(){
        this.paraVentaString=this.paraVenta?"1":"0";
    }

    public void setParaInventariotring(){
        this.paraInventarioString=this.paraInventario?"1":"0";
    }

    public void setParaProducciontring(){
        this.paraProduccionString=this.paraProduccion?"1":"0";
    }

    public void setParaCampoString(){
        this.paraCampoString=this.paraCampo?"1":"0";
    }

    /**
     * Derives paraFraccionString from the fraccionado flag; setFraccionado calls it after each
     * change.
     */
    public void setParaFraccionString(){
        this.paraFraccionString=this.fraccionado?"1":"0";
    }

    /**
     * Resets densidad to "" first, so a product with no density entry never keeps an earlier
     * value. The comparison lowercases parametro, so "Densidad" and "DENSIDAD" both match. The
     * loop does not stop at a match, so when several entries match, the valor of the last one in
     * list order wins.
     */
    public void setDensidadString(){
        this.densidad="";
        if(this.infoExtraProducto!=null && this.infoExtraProducto.size()>0){
            for(InfoExtraProductoTO iep:this.infoExtraProducto){
                if(iep.getParametro().toLowerCase().equals("densidad")){
                    this.densidad=iep.getValor();
                }
            }
        }
    }


    public String getParaCompraString() {
        return paraCompraString;
    }

    public String getParaVentaString() {
        return paraVentaString;
    }

    public String getParaInventarioString() {
        return paraInventarioString;
    }

    public String getParaProduccionString() {
        return paraProduccionString;
    }

    public String getParaCampoString() {
        return paraCampoString;
    }

    public String getParaFraccionString() {
        return paraFraccionString;
    }

    public String getDensidad() {
        return densidad;
    }

    public String getImpuestosString() {
        return impuestosString;
    }

    public String getListasPreciosString() {
        return listasPreciosString;
    }

    public boolean isFraccionado() {
        return fraccionado;
    }

    public void setFraccionado(boolean fraccionado) {
        this.fraccionado = fraccionado;
        // Keeps paraFraccionString in step with fraccionado, as the other flag setters do for
        // their fields.
        this.setParaFraccionString();
    }

    public String getObjetoImpuesto() {
        return objetoImpuesto;
    }

    public void setObjetoImpuesto(String objetoImpuesto) {
        this.objetoImpuesto = objetoImpuesto;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public List<UbicacionProductoTO> getUbicaciones() {
        return ubicaciones;
    }

    public void setUbicaciones(List<UbicacionProductoTO> ubicaciones) {
        this.ubicaciones = ubicaciones;
    }

    public String getListaUbicacionesString() {
        return listaUbicacionesString;
    }

    public void setListaUbicacionesString(String listaUbicacionesString) {
        this.listaUbicacionesString = listaUbicacionesString;
    }


}

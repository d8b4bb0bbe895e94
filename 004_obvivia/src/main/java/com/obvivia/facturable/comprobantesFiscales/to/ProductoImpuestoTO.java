/*
 * Links a product to one tax: the product id, the tax type, the tax id and, when loaded, the full
 * ImpuestoTO. PedidoPartidaTO.getImpuestos walks these entries and calls
 * getImpuesto().getTasaSAT(), so the object must be set on any entry that reaches it.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;

public class ProductoImpuestoTO {

	private Integer idProductoImpuesto;
	private Integer idProducto;
        private TipoImpuesto tipoImpuesto;
        /**
         * Set independently of impuesto; nothing here keeps this id equal to that object's id.
         */
        private Integer idImpuesto;
        private ImpuestoTO impuesto;
        

    public Integer getidProductoImpuesto() {
        return idProductoImpuesto;
    }

    public void setidProductoImpuesto(Integer idProductoImpuesto) {
        this.idProductoImpuesto = idProductoImpuesto;
    }

    public Integer getidProducto() {
        return idProducto;
    }

    public void setidProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getidImpuesto() {
        return idImpuesto;
    }

    public void setidImpuesto(Integer idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public TipoImpuesto getTipoImpuesto() {
        return tipoImpuesto;
    }

    public void setTipoImpuesto(TipoImpuesto tipoImpuesto) {
        this.tipoImpuesto = tipoImpuesto;
    }

    public ImpuestoTO getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(ImpuestoTO impuesto) {
        this.impuesto = impuesto;
    }

    /**
     * Includes the nested ImpuestoTO through its own toString.
     */
    @Override
    public String toString() {
        return "ProductoImpuestoTO{" +
                "idProductoImpuesto=" + idProductoImpuesto +
                ", idProducto=" + idProducto +
                ", tipoImpuesto=" + tipoImpuesto +
                ", idImpuesto=" + idImpuesto +
                ", impuesto=" + impuesto +
                '}';
    }
}

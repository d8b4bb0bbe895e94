/*
 * Adds a product type id to the sales report parameters it inherits, and adds no other behavior.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

public class ParametrosReporteVentasDepartamentoVO extends ParametrosReporteVentasVO {
    private static final long serialVersionUID = 1146770219834661285L;

    private Integer idTipoProducto;

    public Integer getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setIdTipoProducto(Integer idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }
}

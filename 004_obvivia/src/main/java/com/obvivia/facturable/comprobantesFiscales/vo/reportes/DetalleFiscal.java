/*
 * Contract for one row of a fiscal detail report: the date as text, series and folio, the amount
 * and the net as BigDecimal, and the list of tax results for that row.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.math.BigDecimal;
import java.util.ArrayList;

public interface DetalleFiscal {

    public String getFecha();

    public void setFecha(String fecha);

    public String getSerie();

    public void setSerie(String serie);

    public String getFolio();

    public void setFolio(String folio);

    public BigDecimal getImporte();

    public void setImporte(BigDecimal importe);

    public BigDecimal getNeto();

    public void setNeto(BigDecimal neto);

    public void setImpuestos(ArrayList<ResultadoImpuestoVO> impuestos);

    public ArrayList<ResultadoImpuestoVO> getImpuestos();

}

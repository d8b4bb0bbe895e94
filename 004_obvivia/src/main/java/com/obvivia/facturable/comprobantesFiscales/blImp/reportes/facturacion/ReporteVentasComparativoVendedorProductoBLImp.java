/*
 * Produces the comparative sales report by seller and product, either as the DAO's tabular value
 * or as an Excel result. The Excel method runs the same query through the plain method first, then
 * generates a workbook only if the report has columns.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasComparativoVendedorProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.export.GeneraReporteExcel;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class ReporteVentasComparativoVendedorProductoBLImp {

    private ReporteVentasComparativoVendedorProductoDAOImp dao = new ReporteVentasComparativoVendedorProductoDAOImp();

    public ReporteVentasComparativoVendedorProductoBLImp() {
    }

    public ReporteExcelVO getReporteVentasComparativoVendedorProducto(FiltroReporteVO filtro, DBSessionTO session) {
        return dao.getReporteVentasComparativoVendedorProducto(filtro, session);
    }

    public ResultadoWS getReporteVentasComparativoVendedorProductoExcel(FiltroReporteVO filtro, DBSessionTO session) {
        GeneraReporteExcel generador = new GeneraReporteExcel();
        ReporteExcelVO reporte = getReporteVentasComparativoVendedorProducto(filtro, session);

        // A report with null or empty columns is treated as empty. The method returns a
        // ResultadoWS with codes 0 and 0 and the message "Reporte sin información." instead of
        // calling the generator.
        if(reporte.getColumnas() != null && reporte.getColumnas().size() > 0)
            return generador.generaReporteExcel(reporte, session);
        else
            return new ResultadoWS(0, 0,"Reporte sin información.");
    }
}

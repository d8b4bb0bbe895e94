/*
 * Produces the comparative sales report in two forms: the tabular value built by the DAO, or an
 * Excel result. The Excel path first fetches the same report through the plain method. It builds a
 * workbook only when that report has columns.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasComparativoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.export.GeneraReporteExcel;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class ReporteVentasComparativoBLImp {

    private ReporteVentasComparativoDAOImp dao = new ReporteVentasComparativoDAOImp();

    public ReporteVentasComparativoBLImp() {
    }

    public ReporteExcelVO getReporteVentasComparativo(FiltroReporteVO filtro, DBSessionTO session) {
        return dao.getReporteVentasComparativo(filtro, session);
    }

    public ResultadoWS getReporteVentasComparativoExcel(FiltroReporteVO filtro, DBSessionTO session) {
        GeneraReporteExcel generador = new GeneraReporteExcel();
        ReporteExcelVO reporte = getReporteVentasComparativo(filtro, session);

        // A null or empty column list means there is no data. The method then returns a
        // ResultadoWS with codes 0 and 0 and the message "Reporte sin información." and generates
        // no workbook.
        if(reporte.getColumnas() != null && reporte.getColumnas().size() > 0)
            return generador.generaReporteExcel(reporte, session);
        else
            return new ResultadoWS(0, 0,"Reporte sin información.");
    }
}

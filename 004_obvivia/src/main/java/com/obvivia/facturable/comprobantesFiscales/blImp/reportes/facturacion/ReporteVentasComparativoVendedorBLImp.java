/*
 * Produces the comparative sales-by-seller report, either as the DAO's tabular value or as an
 * Excel result. The Excel method reuses the plain query and hands the report to the Excel
 * generator only when it has at least one column.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasComparativoVendedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.export.GeneraReporteExcel;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class ReporteVentasComparativoVendedorBLImp {

    private ReporteVentasComparativoVendedorDAOImp dao = new ReporteVentasComparativoVendedorDAOImp();

    public ReporteVentasComparativoVendedorBLImp() {
    }

    public ReporteExcelVO getReporteVentasComparativoVendedor(FiltroReporteVO filtro, DBSessionTO session) {
        return dao.getReporteVentasComparativoVendedor(filtro, session);
    }

    public ResultadoWS getReporteVentasComparativoVendedorExcel(FiltroReporteVO filtro, DBSessionTO session) {
        GeneraReporteExcel generador = new GeneraReporteExcel();
        ReporteExcelVO reporte = getReporteVentasComparativoVendedor(filtro, session);

        // When there are no columns, the method returns a ResultadoWS with codes 0 and 0 and the
        // message "Reporte sin información." No workbook is generated.
        if(reporte.getColumnas() != null && reporte.getColumnas().size() > 0)
            return generador.generaReporteExcel(reporte, session);
        else
            return new ResultadoWS(0, 0,"Reporte sin información.");
    }
}

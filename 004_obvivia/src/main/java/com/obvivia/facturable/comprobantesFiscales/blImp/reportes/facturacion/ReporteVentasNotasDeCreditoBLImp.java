/*
 * Loads the credit-note report by period after preparing the shared filter in a fixed order. First
 * the currencies are filled in when none were chosen. Next the emitted tax list is set. Only then
 * is the DAO queried, with the filter holding both.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasNotaDeCreditoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class ReporteVentasNotasDeCreditoBLImp {
    private GeneralUtils generalUtils;

    public ReporteVentasNotasDeCreditoBLImp() {
        generalUtils = new GeneralUtils();
    }

    public ArrayList<ResultadoNotaDeCredito> getNotasDeCredito(FiltroReporteVO filtro,   DBSessionTO session){
        CfdImpuestoBLImp bl  = new CfdImpuestoBLImp();
        MonedaEmitidaBLImp monedaBL=null;


        // The currency lookup gets the filter before its currencies are replaced. Afterwards the
        // filter holds whatever the lookup returned.
        if (generalUtils.listIsEmpty(filtro.getMonedas())){
            monedaBL =  new MonedaEmitidaBLImp();
            filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro, session));
        }

        // The filter's tax list is always overwritten with the lookup result, whatever it held
        // before. The lookup runs after the currencies are filled.
        filtro.setCfdImpuestos(bl.getCfdImpuestosEmitidos(filtro, session));
        ReporteVentasNotaDeCreditoDAOImp dao = new ReporteVentasNotaDeCreditoDAOImp();
        ArrayList<ResultadoNotaDeCredito> consulta = dao.getReportesNotasCreditoByPeriodo(filtro, session);

        return consulta;
    }
}

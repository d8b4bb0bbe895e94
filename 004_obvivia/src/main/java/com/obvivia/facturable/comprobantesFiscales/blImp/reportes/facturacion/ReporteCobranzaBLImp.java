/*
 * Provides the collections reports: pending invoices and remissions per client, invoices due soon,
 * invoices marked paid without payments, and client balance summaries. Most methods hand the
 * filter straight to ReporteCobranzaDAOImp. getFacturasPendientesByCliente first fills in missing
 * currencies and sets the emitted taxes on the filter, and getMapFacturasPendientesByCliente
 * builds on it by grouping the result by company name. Client balances are delegated to
 * ReporteEstadoDeCuentaBLImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.bl.ReporteCobranzaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.ReporteCobranzaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCobranzaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReporteCobranzaBLImp implements ReporteCobranzaBL {

    /**
     * Used only to test whether the filter's currency list is empty.
     */
    private GeneralUtils generalUtils = new GeneralUtils();

    @Override
    public List<FacturasPendientesVO> getFacturasPendientesByCliente(FiltroReporteVO filtro, DBSessionTO session){

        CfdImpuestoBLImp    bl = new CfdImpuestoBLImp();
        MonedaEmitidaBLImp monedaBL = null;

        if (generalUtils.listIsEmpty(filtro.getMonedas())){
            monedaBL = new MonedaEmitidaBLImp();
            filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro, session));
        }

        // On every call the filter receives the emitted taxes, replacing whatever the caller had
        // set, before the DAO query runs.
        filtro.setCfdImpuestos(bl.getCfdImpuestosEmitidos(filtro, session));
        ReporteCobranzaDAOImp reporteCobranzaDAO = new ReporteCobranzaDAOImp();
        ArrayList<FacturasPendientesVO> resultado = reporteCobranzaDAO.getFacturasPendientesByCliente(filtro, session);

        return resultado;
    }

    /**
     * Unlike getFacturasPendientesByCliente, no currency or tax defaulting happens here; the
     * filter goes to the DAO as given.
     */
    public List<FacturasPendientesVO> getFacturasProximosVencimientosByCliente(FiltroReporteVO filtro, DBSessionTO session){
        ReporteCobranzaDAO reporteCobranzaDAO = new ReporteCobranzaDAOImp();
        ArrayList<FacturasPendientesVO> resultado = reporteCobranzaDAO.getFacturasProximosVencimientosByCliente(filtro, session);

        return resultado;
    }

    @Override
    public Map<String, List<FacturasPendientesVO>> getMapFacturasPendientesByCliente(FiltroReporteVO reporte, DBSessionTO session){
        List<FacturasPendientesVO> registros = this.getFacturasPendientesByCliente(reporte, session);
        Map<String,    List<FacturasPendientesVO>> map = new TreeMap<>();
        List<FacturasPendientesVO>                 items;

        for (FacturasPendientesVO registro : registros) {
            items = map.get(registro.getRazonSocial());
            if (items == null){
                items = new ArrayList<>();
                map.put(registro.getRazonSocial(), items);
            }
            map.get(registro.getRazonSocial()).add(registro);
        }

        return map;
    }

    @Override
    public List<FacturasPendientesVO> getRemisionesPendientesByCliente(FiltroReporteVO reporte, DBSessionTO session) {
        ReporteCobranzaDAO reporteCobranzaDAO = new ReporteCobranzaDAOImp();
        return reporteCobranzaDAO.getRemisionesPendientesByCliente(reporte, session);
    }

    @Override
    public List<FacturasPendientesVO> getFacturasPagadasSinPago(DBSessionTO session){

        ReporteCobranzaDAO dao = new ReporteCobranzaDAOImp();
        ArrayList<FacturasPendientesVO>     resultado  = null;
        ArrayList<Integer>                  documentos = dao.getFacturasEnproblemadas(session);

        // The second query runs only when the first found document ids; with none, the method
        // returns null rather than an empty list.
        if (documentos.size() > 0){
            resultado = dao.getFacturasPagadasSinPagos(documentos, session);
        }
        return resultado;
    }

    @Override
    public List<ResultadoBalanzaDeSaldos> getSaldosByCliente(FiltroReporteVO filtro, DBSessionTO session) {
        ReporteEstadoDeCuentaBLImp saldoIni = new ReporteEstadoDeCuentaBLImp();
        return saldoIni.getBalanzaDeSaldosPorCliente(filtro, session);
    }
}

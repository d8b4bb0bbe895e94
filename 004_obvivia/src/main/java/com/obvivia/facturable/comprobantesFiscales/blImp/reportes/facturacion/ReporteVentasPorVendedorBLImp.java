/*
 * Loads the sales-by-seller report and can regroup it by seller number. The plain query first
 * prepares the filter: it fills in all emitted currencies when none were chosen, then sets the
 * emitted tax list, and the DAO reads both. The map variant runs that query and groups its rows
 * into a TreeMap keyed by seller number, keeping query order inside each group.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasPorVendedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReporteVentasPorVendedorBLImp {
    private final GeneralUtils generalUtils;

    public ReporteVentasPorVendedorBLImp() {
        generalUtils = new GeneralUtils();
    }

    public List<ResultadoVentasPorVendedor> getVentasPorVendedor(FiltroReporteVO filtro, DBSessionTO session) {
        ReporteVentasPorVendedorDAOImp dao = new ReporteVentasPorVendedorDAOImp();
        CfdImpuestoBLImp bl = new CfdImpuestoBLImp();
        // Currencies are filled in first, so the tax lookup and the DAO query receive the filter
        // already holding them.
        if ( generalUtils.listIsEmpty(filtro.getMonedas())) {
            MonedaEmitidaBLImp monedaBL = new MonedaEmitidaBLImp();
            filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro, session));
        }
        filtro.setCfdImpuestos(bl.getCfdImpuestosEmitidos(filtro, session));

        return dao.getVentasPorVendedor(filtro, session);
    }

    /***
     * Se regresa un objeto Map con la informacion requerida para el reporte
     * Se obtiene la lista resultante de la consulta y se inserta en un mapa ordenado por el numero del vendedor

     * @param filtro FiltroReporteVO
     * @param session DBSessionTO
     * @return TreeMap
     */
    public Map<String, List<ResultadoVentasPorVendedor> > getMapVentasPorVendedor(FiltroReporteVO filtro, DBSessionTO session) {
        List<ResultadoVentasPorVendedor> consulta = getVentasPorVendedor(filtro, session);
        List<ResultadoVentasPorVendedor> subLista = null;

        // Keys are Strings, so TreeMap orders them character by character. Seller numbers "10",
        // "2" and "9" come out in that order, not in numeric order.
        Map<String, List<ResultadoVentasPorVendedor> > map = new TreeMap<>();
        for (ResultadoVentasPorVendedor item : consulta) {
            // A missing key starts a new list, and each row is then added to its seller's list. So
            // rows for seller "2" at query positions 1 and 4 share one list, in that order.
            if (map.get(item.getNumeroVendedor()) == null) {
                subLista = new ArrayList<>();
                map.put(item.getNumeroVendedor(), subLista);
            }
            map.get(item.getNumeroVendedor()).add(item);
        }
        return map;
    }
}

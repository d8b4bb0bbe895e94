/*
 * Serves the aging and forecast-of-balances reports and several company-level historical totals,
 * each by delegating to a fresh ReporteAntiguedadPronosticosDAOImp. The two client-balance queries
 * first fill in the filter's currencies from the emitted-currency logic when the caller gave none.
 * The map method groups the current-balance rows by company name. The company-level methods read a
 * map of aging buckets keyed by bucket name, from which the pending-invoice total is summed.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.bl.MonedaEmitidaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAntiguedadPronosticosDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReporteAntiguedadPronosticosBLImp {
    public ReporteAntiguedadPronosticosBLImp(){}

    /**
     * When the filter's currency list is empty, it is replaced on the caller's filter by the
     * currencies found through MonedaEmitidaBLImp, so the DAO queries with the emitted currencies
     * and the filter keeps them afterwards.
     */
    public ArrayList<ResultadoAntiguedadDeSaldos> getCobranzaSaldosCliente(FiltroReporteVO filtro, DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        ArrayList<MonedaTO> monedas = null;
        GeneralUtils        utils   = new GeneralUtils();

        if (utils.listIsEmpty(filtro.getMonedas())){
            MonedaEmitidaBL monedaBL = new MonedaEmitidaBLImp();
            monedas = monedaBL.getMonedasEmitidas(filtro, session);
            filtro.setMonedas(monedas);
        }

        ArrayList<ResultadoAntiguedadDeSaldos> resultado = dao.getAntiguedadPronosticosDeSaldos(filtro, session);

        return resultado;
    }

    /**
     * Same currency defaulting as getCobranzaSaldosCliente, but reads the historical variant of
     * the aging query.
     */
    public ArrayList<ResultadoAntiguedadDeSaldos> getCobranzaSaldosClienteHistorico(FiltroReporteVO filtro, DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        ArrayList<MonedaTO> monedas = null;
        GeneralUtils        utils   = new GeneralUtils();

        if (utils.listIsEmpty(filtro.getMonedas())){
            MonedaEmitidaBL monedaBL = new MonedaEmitidaBLImp();
            monedas = monedaBL.getMonedasEmitidas(filtro, session);
            filtro.setMonedas(monedas);
        }

        ArrayList<ResultadoAntiguedadDeSaldos> resultado = dao.getAntiguedadPronosticosDeSaldosHistorico(filtro, session);

        return resultado;
    }

    /**
     * Groups rows by razón social in a TreeMap, so keys come out in ascending string order while
     * rows under each key keep the DAO's order; for example, rows for B, A, B give A with one row
     * and B with two.
     */
    public Map<String, ArrayList<ResultadoAntiguedadDeSaldos>> getMapAntiguedadSaldosCliente(FiltroReporteVO filtro, DBSessionTO session){
        ArrayList<ResultadoAntiguedadDeSaldos>   consulta = getCobranzaSaldosCliente(filtro, session);
        Map<String, ArrayList<ResultadoAntiguedadDeSaldos>>          map      = new TreeMap<>();
        ArrayList<ResultadoAntiguedadDeSaldos>   values   = null;

        for (ResultadoAntiguedadDeSaldos item : consulta){
            if (map.get(item.getRazonSocial()) == null){
                values = new ArrayList<ResultadoAntiguedadDeSaldos>();
                map.put(item.getRazonSocial(), values);
            }
            map.get(item.getRazonSocial()).add(item);
        }

        return map;
    }

    /**
     * completo is passed unchanged to the DAO, and the returned LinkedHashMap keeps the DAO's
     * bucket order.
     */
    public LinkedHashMap<String, BigDecimal> getMapAntiguedadSaldosEmpresa(boolean completo, DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        return dao.getAntiguedadDeSaldosEmpresaHistorico(completo, session);
    }

    /**
     * Sums only the vigente and vencido buckets of the complete historical aging, and a missing
     * bucket adds nothing; for example, vigente 1200 and vencido 300 give 1500, and a map with
     * neither key gives zero.
     */
    public BigDecimal getTotalFacturasPendientesHistorico(DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        LinkedHashMap<String, BigDecimal>  antiguedad = dao.getAntiguedadDeSaldosEmpresaHistorico(true, session);

        BigDecimal resultado = BigDecimal.ZERO;
        if (antiguedad.containsKey("vigente")){
            resultado = resultado.add(antiguedad.get("vigente"));
        }
        if (antiguedad.containsKey("vencido")){
            resultado = resultado.add(antiguedad.get("vencido"));
        }
        return resultado;
    }

    /**
     * The list of movement types is forwarded unchanged with the date to the DAO's daily
     * historical query.
     */
    public BigDecimal getMontoDiaHistoricoPorTipo(LocalDate fecha, List<TipoMovimientoHistoricoReportes> tipos, DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        return dao.getFacturacionDiaHistorico(fecha, tipos, session);
    }

    /**
     * Daily invoicing is the per-type daily amount restricted to FACTURA movements.
     */
    public BigDecimal getFacturacionDiaHistorico(LocalDate fecha, DBSessionTO session){
        ReporteAntiguedadPronosticosDAOImp dao = new ReporteAntiguedadPronosticosDAOImp();
        return getMontoDiaHistoricoPorTipo(fecha, Collections.singletonList(TipoMovimientoHistoricoReportes.FACTURA), session);
    }
}

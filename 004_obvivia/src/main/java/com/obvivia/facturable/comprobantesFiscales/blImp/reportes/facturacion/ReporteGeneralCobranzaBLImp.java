package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.bl.MonedaEmitidaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteCobranzaGeneralDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta clase es la BL del reporte de Cobranza General.
 */
public class ReporteGeneralCobranzaBLImp {

    private GeneralUtils generalUtils;
    private static final Logger logger = LoggerFactory.getLogger(ReporteGeneralCobranzaBLImp.class);

    public ReporteGeneralCobranzaBLImp() {
        generalUtils = new GeneralUtils();
    }

    /**
     * Este metodo regresa el objeto consulta del reporte de Cobranza general.
     *
     * Se integra el concepto de compensaciones del reporte: a cada comprobante
     * con compensaciones se le asignan las notas de credito relacionadas.
     *
     * @param filtro FiltroReporteVO con los filtros de la consulta.
     * @param session DBSessionTO con la información de conexión.
     * @return ArrayList<ResultadoCobranzaGeneral> con el resultado consultado.
     */
    public ArrayList<ResultadoCobranzaGeneral> getReporteCobranzaGeneral(FiltroReporteVO filtro, DBSessionTO session){
        CfdImpuestoBLImp bl  = new CfdImpuestoBLImp();
        CompensacionBLImp comBL = new CompensacionBLImp();
        MonedaEmitidaBL monedaBL=null;
        ArrayList<ResultadoCobranzaGeneral> resultado = null;
        ArrayList<MonedaTO> monedas = null;
        ArrayList<CfdImpuestoTO> impuestos = null;
        ArrayList<HistoricoCompensacionesVO> notas = null;

        try {

            // When the filter names no currencies, every currency issued in the period is loaded,
            // so the DAO never receives an empty currency list. The filter passed in is changed
            // and the caller sees the change.
            if (generalUtils.listIsEmpty(filtro.getMonedas())) {
                monedaBL = new MonedaEmitidaBLImp();
                monedas = monedaBL.getMonedasEmitidas(filtro, session);
                // A null lookup leaves the filter's currencies as they were instead of setting
                // them to null.
                if (monedas != null) {
                    filtro.setMonedas(monedas);
                }
            }

            impuestos = bl.getCfdImpuestosEmitidos(filtro, session);

            // The emitted taxes are set on the filter before the query, and the DAO reads them
            // from it.
            if(impuestos != null) {
                filtro.setCfdImpuestos(impuestos);
            }

            ReporteCobranzaGeneralDAOImp dao = new ReporteCobranzaGeneralDAOImp();
            resultado = dao.getCobranzaByPeriodo(filtro, session);

            // Credit notes are looked up only for documents with a compensation total above zero,
            // so a zero or negative total makes no extra query.
            if(resultado != null && resultado.size() > 0){
                for(ResultadoCobranzaGeneral item : resultado){
                    if(item.getTotalCompensacion().compareTo(BigDecimal.ZERO)>0){
                        notas = comBL.getHistoricoByComprobante(item.getIdDocumento(), session);
                        // The credit note identifiers are joined with a space after each one. For
                        // example, notes A1 and B2 give "A1 B2 " with a trailing space.
                        String notasCredito = "";
                        for(HistoricoCompensacionesVO nota : notas){
                            notasCredito = notasCredito.concat(nota.getNotaCredito());
                            notasCredito = notasCredito.concat(" ");
                        }
                        item.setNotaCredito(notasCredito);
                    }
                }
            }
        } catch ( Exception e){
            logger.error(e.getMessage(), e);
        }

        return resultado;
    }

    /**
     * Este metodo regresa el objeto consulta del reporte de Cobranza general.
     *
     * Esta es la version 2 para que se obtenga la informacion correspondiente al reporte de Coabranza General.
     *
     * @param filtro FiltroReporteVO con los filtros de la consulta.
     * @param session DBSessionTO con la información de conexión.
     * @return ArrayList<ResultadoCobranzaGeneral> con el resultado consultado.
     *
     */
    public ArrayList<ResultadoCobranzaGeneral> getReporteCobranzaGeneral2(FiltroReporteVO filtro, DBSessionTO session){
        CfdImpuestoBLImp bl  = new CfdImpuestoBLImp();
        CompensacionBLImp comBL = new CompensacionBLImp();
        MonedaEmitidaBL monedaBL=null;
        ArrayList<ResultadoCobranzaGeneral> resultado = null;
        ArrayList<MonedaTO> monedas = null;
        ArrayList<CfdImpuestoTO> impuestos = null;
        ArrayList<HistoricoCompensacionesVO> notas = null;

        try {


            // Unlike the first version, this one never fills in default currencies and never
            // attaches credit notes. Only the emitted taxes are added to the filter.
            impuestos = bl.getCfdImpuestosEmitidos(filtro, session);

            if(impuestos != null) {
                filtro.setCfdImpuestos(impuestos);
            }

            ReporteCobranzaGeneralDAOImp dao = new ReporteCobranzaGeneralDAOImp();
            resultado = dao.getCobranzaByPeriodo2(filtro, session);

        } catch ( Exception e){
            logger.error(e.getMessage(), e);
        }

        return resultado;
    }

    /**
     * This passes straight to the DAO with no currency or tax defaults, and any exception reaches
     * the caller.
     */
    public ArrayList<ResultadoCobranzaGeneral> getReporteRemisionesCobranzaGeneral(FiltroReporteVO filtro, DBSessionTO session) {
        ReporteCobranzaGeneralDAOImp dao = new ReporteCobranzaGeneralDAOImp();
        return dao.getCobranzaRemisionesByPeriodo(filtro, session);
    }

    /**
     * Se devuelve un objeto TreeMap con la informacion del reporte por periodo
     * @param filtro FiltroReporteVO
     * @param session DBSessionTO
     * @return TreeMap
     */
    public Map<String, ArrayList<ResultadoCobranzaGeneral> > getMapReporteCobranzaGeneral(FiltroReporteVO filtro, DBSessionTO session) {
        // The query method can return null after a logged error; null is returned then, and the
        // caller reports the failure.
        ArrayList<ResultadoCobranzaGeneral> consulta = getReporteCobranzaGeneral(filtro, session);
        if (consulta == null) {
            return null;
        }

        // TreeMap keeps the groups sorted by company name in natural String order, and items keep
        // their query order within each group.
        Map<String, ArrayList<ResultadoCobranzaGeneral> > map = new TreeMap<>();
        ArrayList<ResultadoCobranzaGeneral> items = null;
        for (ResultadoCobranzaGeneral item : consulta) {
            // The first item seen for a company creates its list, and later items with the same
            // name go into that list.
            if (map.get(item.getRazonSocial()) == null) {
                items = new ArrayList<>();
                map.put(item.getRazonSocial(), items);
            }
            map.get(item.getRazonSocial()).add(item);
        }
        return map;
    }
}

/*
 * Manages the second form of financial-report history, where records are retired rather than
 * removed. Both delete and invalidarHistoricos set vigente to false and save through the DAO's
 * update. invalidarHistoricos first asks the DAO which records for an exercise and month should be
 * retired, then updates each one in turn.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.HistoricoReporteFinanciero2DAOImp;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO2;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoReporteFinanciero2BLImp {

    private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroBLImp.class);
    private HistoricoReporteFinanciero2DAOImp dao;

    public HistoricoReporteFinanciero2BLImp() {
        dao = new HistoricoReporteFinanciero2DAOImp();
    }

    public List<HistoricoReporteFinancieroTO2> getByEntity(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    public List<HistoricoReporteFinancieroTO2> getHistoricosParaInvalidar(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
        return dao.getHistoricosParaInvalidar(entity, session);
    }

    public ResultadoWS insert(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    public ResultadoWS update(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    /**
     * This is a soft delete: the caller's entity is changed to vigente = false and saved with
     * update, so the row remains stored.
     */
    public ResultadoWS delete(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        // The flag is set before the try, so the caller's object stays changed even if the update
        // throws.
        entity.setVigente(false);

        try {
            return dao.update(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
            return resultado;
        }
    }

    /**
     * The returned result is built before any work is done and does not change, whatever each
     * update returns.
     */
    public ResultadoWS invalidarHistoricos(Integer idEjercicio, Integer mes, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "Depurados Existosamente.");
        HistoricoReporteFinancieroTO2 find = new HistoricoReporteFinancieroTO2();
        find.setIdEjercicio(idEjercicio);
        find.setMes(mes);

        // Only idEjercicio and mes are set on the search entity, so the DAO's selection rests on
        // those two values.
        List<HistoricoReporteFinancieroTO2> arrayHistorico = dao.getHistoricosParaInvalidar(find, session);

        if (arrayHistorico != null && arrayHistorico.size() > 0) {
            for (HistoricoReporteFinancieroTO2 registroHistorico : arrayHistorico) {
                registroHistorico.setVigente(false);
                // Each record is updated on its own. A failure partway through leaves the earlier
                // records already retired.
                dao.update(registroHistorico, session);
            }
        }

        return resultado;
    }
}

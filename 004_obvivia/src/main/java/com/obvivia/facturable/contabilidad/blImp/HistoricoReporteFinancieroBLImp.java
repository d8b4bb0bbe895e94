/*
 * Reads, writes and retires history records of financial reports through its DAO. Unlike the
 * second history class, delete here calls the DAO's delete. invalidarHistoricos queries the
 * records for an exercise and month and marks each one no longer current through update.
 * desactivarHistoricos and historicosActivos pass straight through to DAO operations of the same
 * name.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.HistoricoReporteFinancieroDAOImp;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoReporteFinancieroBLImp implements GenericBL<HistoricoReporteFinancieroTO> {

    private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroBLImp.class);
    private HistoricoReporteFinancieroDAOImp dao;

    public HistoricoReporteFinancieroBLImp() {
        dao = new HistoricoReporteFinancieroDAOImp();
    }

    @Override
    public HistoricoReporteFinancieroTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<HistoricoReporteFinancieroTO> getByEntity(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    public ArrayList<HistoricoReporteFinancieroTO> getHistoricosParaInvalidar(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        return dao.getHistoricosParaInvalidar(entity, session);
    }

    @Override
    public ResultadoWS insert(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);

        try {
            return dao.delete(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
            return resultado;
        }
    }

    public ResultadoWS invalidarHistoricos(Integer idEjercicio, Integer mes, DBSessionTO session) {
        // This fixed result is returned even when no records match or some updates fail, because
        // the update results are not checked.
        ResultadoWS resultado = new ResultadoWS(1, 0, "Depurados Existosamente.");

        //consulta de los registros para invalidarlos
        HistoricoReporteFinancieroTO find = new HistoricoReporteFinancieroTO();
        find.setIdEjercicio(idEjercicio);
        find.setMes(mes);
        ArrayList<HistoricoReporteFinancieroTO> arrayHistorico = dao.getHistoricosParaInvalidar(find, session);

        //actualizacion a no vigentes de los registros consultados
        if (arrayHistorico != null && arrayHistorico.size() > 0) {
            for (HistoricoReporteFinancieroTO registroHistorico : arrayHistorico) {
                registroHistorico.setVigente(false);
                // Records are saved one at a time without a shared check, so the earlier ones stay
                // retired if a later update fails.
                dao.update(registroHistorico, session);
            }
        }

        return resultado;
    }

    /**
     * Package-private, so it can only be called from classes in this package. The entity decides
     * which records the DAO deactivates.
     */
    ResultadoWS desactivarHistoricos(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
        return dao.desactivarHistoricos(entity, session);
    }

    /**
     * The caller can use this to check whether any current history exists for an exercise and
     * month before recording or invalidating more.
     */
    public boolean historicosActivos(int idEjercicio, int mes, DBSessionTO session) {
        return dao.historicosActivos(idEjercicio, mes, session);
    }
}

/*
 * Business-layer access to payroll log records through one DAO instance held for the life of the
 * object. Most methods delegate unchanged. insert first fills in the insured person's name when it
 * is null or empty, looking it up by idAsegurado, and only then saves the record.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.LogNominaDAOImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.nomina.to.LogNominaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class LogNominaBLImp implements GenericBL<LogNominaTO> {

    /**
     * This single DAO is shared by every call made on this instance.
     */
    private LogNominaDAOImp dao = new LogNominaDAOImp();

    @Override
    public LogNominaTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<LogNominaTO> getByEntity(LogNominaTO obj, DBSessionTO session) {
        return dao.getByEntity(obj, session);
    }

    @Override
    public ResultadoWS insert(LogNominaTO logNominaTO, DBSessionTO session) {
        // A name that is already present is kept as is. Only a null or empty name triggers the
        // lookup.
        if (logNominaTO.getNombreAsegurado() == null || logNominaTO.getNombreAsegurado().isEmpty()) {
            AseguradoBLImp blimp = new AseguradoBLImp();
            String nombre = blimp.getNombreAsegurado(logNominaTO.getIdAsegurado(), session);
            // This mutates the caller's TO, so the caller sees the filled-in name after insert
            // returns.
            logNominaTO.setNombreAsegurado(nombre);
        }
        return dao.insert(logNominaTO, session);
    }

    @Override
    public ResultadoWS update(LogNominaTO logNominaTO, DBSessionTO session) {
        return dao.update(logNominaTO, session);
    }

    @Override
    public ResultadoWS delete(LogNominaTO logNominaTO, DBSessionTO session) {
        return dao.delete(logNominaTO, session);
    }

    public ResultadoWS deleteByTipoAseguradoPeriodo(LogNominaTO logNominaTO, DBSessionTO session) {
        return dao.deleteByTipoAseguradoPeriodo(logNominaTO, session);
    }

    public LogNominaTO getLogNominaByIdCfd(Integer idCfd, DBSessionTO session) {
        return dao.getLogNominaByIdCfd(idCfd, session);
    }

    /**
     * Both ids go straight to the DAO, which chooses which log matches the insured person and
     * period.
     */
    public LogNominaTO getLogBuenoByIdAseguradoAndIdPeriodo(Integer idAsegurado, Integer idPeriodo, DBSessionTO session) {
        return dao.getLogBuenoByIdAseguradoAndIdPeriodo(idAsegurado, idPeriodo, session);
    }

    public ResultadoWS updateMensaje(Integer idDocumento, String mensaje, LogNomina tipoLog, DBSessionTO session) {
        // tipoLog is passed through unchanged to select which kind of log the message update
        // targets.
        return dao.updateMensaje(idDocumento, mensaje, tipoLog, session);
    }
}

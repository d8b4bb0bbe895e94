/*
 * Business-layer access to an employee's subcontracting records, delegating to a new DAO per call.
 * The batch insert replaces an employee's records: it first deletes their existing
 * subcontrataciones, then inserts each given item, stopping at the first insert whose resultado is
 * 0. getByEntity turns any exception into a logged error and a null result.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.EmpleadoSubcontratanteDAOImp;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpleadoSubcontratanteBlImp {

    private static final Logger log = LoggerFactory.getLogger(EmpleadoSubcontratanteBlImp.class);

    /**
     * Busca emplados subcontratantes por entidad EmpleadoSubcontratanteTO
     *
     * @param entity EmpleadoSubcontratanteTO a filtrar
     * @param session DBSessionTO
     * @return ArrayList de EmpleadoSubcontratantes encontrados
     */
    public ArrayList<EmpleadoSubcontratanteTO> getByEntity(EmpleadoSubcontratanteTO entity, DBSessionTO session) {
        // This stays null if the DAO throws, so callers get null rather than an empty list on
        // failure.
        ArrayList<EmpleadoSubcontratanteTO> resultado = null;
        try {
            EmpleadoSubcontratanteDAOImp dao = new EmpleadoSubcontratanteDAOImp();
            resultado = dao.getByEntity(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS insert(EmpleadoSubcontratanteTO entity, DBSessionTO session) {
        EmpleadoSubcontratanteDAOImp dao = new EmpleadoSubcontratanteDAOImp();
        return dao.insert(entity, session);
    }

    public ResultadoWS insert(Integer idEmpleado, ArrayList<EmpleadoSubcontratanteTO> subcontratantes, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // Existing rows are removed before inserting. The delete result is not checked, so inserts
        // proceed even if the delete reported failure.
        deleteSubcontrataciones(idEmpleado, session);
        try {
            for (EmpleadoSubcontratanteTO item : subcontratantes) {
                // Each item's idEmpleadoSubcontratante is overwritten with idEmpleado before it is
                // inserted.
                item.setIdEmpleadoSubcontratante(idEmpleado);
                resultado = insert(item, session);
                if (resultado.getResultado() == 0) {
                    // The failing insert stops the loop. Earlier inserts are not undone, and the
                    // returned resultado is that failing result.
                    throw new Exception(resultado.getMensaje());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // With an empty list, this returns a fresh ResultadoWS even though the delete still ran.
        return resultado;
    }

    public ResultadoWS deleteSubcontrataciones(Integer idEmpleado, DBSessionTO session) {
        EmpleadoSubcontratanteDAOImp dao = new EmpleadoSubcontratanteDAOImp();
        return dao.deleteSubcontrataciones(idEmpleado, session);
    }
}

/*
 * Business layer for employer regimes that forwards reads and writes to a RegimenPatronDAOImp held
 * in a field. A NotSupportedOperation from getByEntity or delete becomes a null list or a
 * ResultadoWS instead of propagating.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.RegimenPatronDAOImp;
import com.obvivia.facturable.nomina.to.RegimenPatronTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegimenPatronBLImp implements GenericBL<RegimenPatronTO> {

    private static final Logger log = LoggerFactory.getLogger(RegimenPatronBLImp.class);

    private RegimenPatronDAOImp dao = new RegimenPatronDAOImp();

    @Override
    public RegimenPatronTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<RegimenPatronTO> getByEntity(RegimenPatronTO entity, DBSessionTO session) {
        ArrayList<RegimenPatronTO> resultado = null;
        // A NotSupportedOperation is swallowed without logging, so the method returns null, and
        // callers cannot tell this from a DAO that returned null.
        try {
            resultado = dao.getByEntity(entity, session);
        } catch (NotSupportedOperation operation) {

        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(RegimenPatronTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(RegimenPatronTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(RegimenPatronTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // With valor preset to 0, a NotSupportedOperation produces a logged error and a
        // ResultadoWS with valor 0 and the exception message; otherwise the DAO result is returned
        // as is.
        resultado.setValor(0);
        try {
            return dao.delete(entity, session);

        } catch (NotSupportedOperation e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

}

/*
 * Reads PerdedSAT catalog rows through a PerdedSATDAOImp created for each call, and merges the
 * PERCEPCION and DEDUCCION entries into a single list.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.PerdedSATBL;
import com.obvivia.facturable.nomina.dao.PerdedSATDAO;
import com.obvivia.facturable.nomina.daoImp.PerdedSATDAOImp;
import com.obvivia.facturable.nomina.enums.TipoAfectacion;
import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class PerdedSATBLImp implements PerdedSATBL {

    @Override
    public PerdedSATTO getById(Integer id, DBSessionTO session) {
        PerdedSATDAO dao = new PerdedSATDAOImp();
        return dao.getById_2(id, session);
    }

    @Override
    public ArrayList<PerdedSATTO> getPerdedSATPorTipoAfectacion(int idTipoAfectacion, DBSessionTO session) {
        PerdedSATDAO dao = new PerdedSATDAOImp();
        return dao.getPerdedSATPorTipoAfectacion(idTipoAfectacion, session);
    }

    /**
     * Runs two queries by TipoAfectacion and appends the deducciones to the list returned for
     * percepciones. That list is modified and returned, with all PERCEPCION rows first and all
     * DEDUCCION rows after.
     */
    @Override
    public ArrayList<PerdedSATTO> getPerdedList(DBSessionTO session) {
        ArrayList<PerdedSATTO> percepcionesList = this.getPerdedSATPorTipoAfectacion(TipoAfectacion.PERCEPCION.getId(), session);
        ArrayList<PerdedSATTO> deduccionesList = this.getPerdedSATPorTipoAfectacion(TipoAfectacion.DEDUCCION.getId(), session);
        percepcionesList.addAll(deduccionesList);
        return percepcionesList;
    }

}

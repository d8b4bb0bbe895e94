/*
 * Passes visit searches and inserts straight to its own VisitasDao, without checking or changing
 * the filter or the Visita.
 */
package com.obvivia.facturable.movil.bls;

import com.obvivia.facturable.movil.daos.VisitasDao;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class VisitasBl {
    private final VisitasDao dao = new VisitasDao();

    public List<Visita> search(FiltroVisita filtro, DBSessionTO session) {
        return dao.search(filtro, session);
    }

    public ResultadoWS insert(Visita to, DBSessionTO session) {
        return dao.insert(to, session);
    }

}

/*
 * Gives callers read and write access to table areas by passing every call, unchanged, to one
 * AreaMesasDao, along with the caller's DBSessionTO so the DAO works in that session.
 */
package com.obvivia.facturable.extra.pos.bls.mesas;

import com.obvivia.facturable.extra.pos.daos.mesas.AreaMesasDao;
import com.obvivia.facturable.extra.pos.domain.mesas.AreaMesas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class AreaMesasBl {

    /**
     * Built once per AreaMesasBl, so all its methods share one DAO instance.
     */
    private final AreaMesasDao dao = new AreaMesasDao();

    public List<AreaMesas> getAreasBySucursal(int sucursalId, DBSessionTO session) {
        return dao.getAreasBySucursal(sucursalId, session);
    }

    public AreaMesas getAreaById(int id, DBSessionTO session) {
        return dao.getAreaById(id, session);
    }

    /**
     * Write results come back as the DAO's ResultadoWS, with no checks or changes here.
     */
    public ResultadoWS insertArea(AreaMesas area, DBSessionTO session) {
        return dao.insertArea(area, session);
    }

    public ResultadoWS updateArea(AreaMesas area, DBSessionTO session) {
        return dao.updateArea(area, session);
    }

    public ResultadoWS deleteArea(AreaMesas area, DBSessionTO session) {
        return dao.deleteArea(area, session);
    }
}

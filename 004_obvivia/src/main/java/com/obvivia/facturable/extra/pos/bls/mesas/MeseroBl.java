/*
 * Handles waiters: reads by branch or id, plus insert, update and delete. Each call goes unchanged
 * to one MeseroDao along with the caller's DBSessionTO, and its result is returned as is.
 */
package com.obvivia.facturable.extra.pos.bls.mesas;

import com.obvivia.facturable.extra.pos.daos.mesas.MeseroDao;
import com.obvivia.facturable.extra.pos.domain.mesas.Mesero;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class MeseroBl {

    /**
     * Created with each MeseroBl and shared by its five methods, so they all use one DAO.
     */
    private final MeseroDao dao = new MeseroDao();

    public List<Mesero> getMeserosBySucursal(int sucursalId, DBSessionTO session) {
        return dao.getMeserosBySucursal(sucursalId, session);
    }

    public Mesero getMeseroById(int id, DBSessionTO session) {
        return dao.getMeseroById(id, session);
    }

    public ResultadoWS insertMesero(Mesero mesero, DBSessionTO session) {
        return dao.insertMesero(mesero, session);
    }

    public ResultadoWS updateMesero(Mesero mesero, DBSessionTO session) {
        return dao.updateMesero(mesero, session);
    }

    public ResultadoWS deleteMesero(Mesero mesero, DBSessionTO session) {
        return dao.deleteMesero(mesero, session);
    }
}

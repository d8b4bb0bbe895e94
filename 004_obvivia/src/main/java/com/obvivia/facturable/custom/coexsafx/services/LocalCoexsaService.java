/*
 * Implements the project service interface by handing each call to one in-process CoexsaService,
 * adding the database session that SessionHelper returns at that moment. The session is looked up
 * again on every call and never stored here, so each operation runs on whatever session is current
 * when it is invoked. Entities, lists and ResultadoWS outcomes from the delegate are returned to
 * the caller unchanged.
 */
package com.obvivia.facturable.custom.coexsafx.services;

import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.service.CoexsaService;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LocalCoexsaService implements ICoexsaService {

    /**
     * Single delegate created with this instance and shared by every method; it holds no session
     * of its own and receives one as an argument on each call.
     */
    private final CoexsaService service = new CoexsaService();

    @Override
    public Proyecto getById(int proyectoId) {
        // The session is passed as the last argument of each delegate call, so the session is
        // fetched per request rather than kept for the life of this object.
        return service.getById(proyectoId, SessionHelper.getDbSession());
    }

    public List<Proyecto> getProyectosActivos() {
        return service.getProyectosActivos(SessionHelper.getDbSession());
    }


    @Override
    public List<Proyecto> getProyectosBySearch(FiltroProyecto filtroProyecto) {
        return service.getProyectosBySearch(filtroProyecto, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveProyecto(Proyecto to) {
        return service.saveProyecto(to, SessionHelper.getDbSession());
    }

    public ResultadoWS setProyectoAprobado(Proyecto to) {
        return service.setProyectoAprobado(to, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS setProyectoCancelado(Proyecto to) {
        return service.setProyectoCancelado(to, SessionHelper.getDbSession());
    }

    @Override
    public ProyectoAvanceVO getProyectoAvanceById(int id) {
        return service.getProyectoAvanceById(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS registrarAvance(ProyectoAvanceVO vo, boolean facturar) {
        // The facturar flag is forwarded as is; whether progress also triggers invoicing is
        // decided inside the delegate.
        return service.registrarAvance(vo, facturar, SessionHelper.getDbSession());
    }

    @Override
    public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId) {
        return service.getAvanceByPartida(partidaId, SessionHelper.getDbSession());
    }
}

/*
 * Implements the same project service interface over HTTP, turning each method into a request
 * under a "proyectos/" root derived from the inherited baseUrl. Reads go through the inherited get
 * and getList helpers, while writes and the filtered search go through post and postList with the
 * argument as request body. Responses are converted to the requested class or, for lists, to the
 * generic type captured in a ParameterizedTypeReference.
 */
package com.obvivia.facturable.custom.coexsafx.services;

import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestCoexsaService extends AbstractRestService implements ICoexsaService {

    /**
     * Field initializers run after the superclass constructor, so baseUrl must already be set by
     * then. The trailing slash lets each method append a bare segment; for example, proyectoId 7
     * gives "<baseUrl>/proyectos/7".
     */
    private final String url = String.format("%s/proyectos/", baseUrl);

    @Override
    public Proyecto getById(int proyectoId) {
        return get(url + proyectoId, Proyecto.class);
    }

    public List<Proyecto> getProyectosActivos() {

        // The anonymous subclass keeps the full List<Proyecto> type available at runtime, so the
        // helper can build Proyecto elements despite erasure.
        return getList(url + "activos", new ParameterizedTypeReference<List<Proyecto>>() {
        });
    }

    @Override
    public List<Proyecto> getProyectosBySearch(FiltroProyecto filtroProyecto) {
        // Search uses POST so the whole FiltroProyecto travels in the body instead of the query
        // string.
        return postList(url + "search", filtroProyecto, new ParameterizedTypeReference<List<Proyecto>>() {
        });
    }

    @Override
    public ResultadoWS saveProyecto(Proyecto to) {
        // Saving posts to the bare root, while approval and cancellation post the same entity to
        // their own sub-paths.
        return post(url, to, ResultadoWS.class);
    }

    public ResultadoWS setProyectoAprobado(Proyecto to) {
        return post(url + "aprobado", to, ResultadoWS.class);
    }

    @Override
    public ResultadoWS setProyectoCancelado(Proyecto to) {
        return post(url + "cancelado", to, ResultadoWS.class);
    }

    @Override
    public ProyectoAvanceVO getProyectoAvanceById(int id) {
        return get(url + id + "/avance", ProyectoAvanceVO.class);
    }

    @Override
    public ResultadoWS registrarAvance(ProyectoAvanceVO vo, boolean facturar) {
        // The flag becomes a query parameter, producing "registrar-avance?facturar=true" or
        // "?facturar=false", with the progress object as body.
        return post(url + "registrar-avance?facturar=" + facturar, vo, ResultadoWS.class);
    }

    @Override
    public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId) {
        return getList(url + "partidas/" + partidaId + "/avance", new ParameterizedTypeReference<List<ProyectoPartidaAvance>>() {
        });
    }
}

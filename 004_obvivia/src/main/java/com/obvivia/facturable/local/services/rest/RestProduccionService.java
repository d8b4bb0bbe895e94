/*
 * Client for the production service's service orders, sending each call as an HTTP request under
 * the inherited baseUrl plus "/produccion/". Most paths put the order or line id straight into the
 * URL, e.g. id 42 becomes "orden-servicio/42/pdf". Whole orders and filters travel as POST bodies,
 * while whole-order reads, the PDF-by-id fetch and the email trigger use GET. Responses are
 * deserialized into orders, view objects, storage requests or ResultadoWS values by the inherited
 * helpers. Partida calls target a separate "orden-servicio-partida" resource but follow the same
 * shape as the order-level status and date updates.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.CancelacionOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestProduccionService extends AbstractRestService implements IProduccionService {
    private final String url;

    public RestProduccionService() {
        super();
        // The root ends with a slash, so every path below is appended without a leading one.
        url = String.format("%s/produccion/", baseUrl);
    }

    public List<OrdenServicio> getOrdenesServicio(OrdenServicio ordenServicio) {
        // Posts the whole order to the "relacionadas" path; the server derives the related orders
        // from that body and returns them as a typed list.
        return postList(url + "orden-servicio/relacionadas", ordenServicio, new ParameterizedTypeReference<List<OrdenServicio>>(){});
    }

    @Override
    public OrdenServicio getOrdenServicioById(int id) {
        // The id goes straight into the path; this returns the raw OrdenServicio, while the "/vo"
        // variant below returns the view object.
        return get(url + "orden-servicio/" + id, OrdenServicio.class);
    }

    @Override
    public OrdenServicioVO getOrdenServicioVOById(int id) {
        return get(url + "orden-servicio/" + id + "/vo", OrdenServicioVO.class);
    }

    @Override
    public List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        // Posts the filter and returns view objects, whereas getOrdenesServicioAFacturar posts the
        // same filter type and returns raw orders.
        return postList(url + "orden-servicio/search", filtroOrdenServicioVO, new ParameterizedTypeReference<List<OrdenServicioVO>>(){});
    }

    public List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        // Same filter type as the search, sent to the report path and read back as
        // ReporteServiciosVO rows.
        return postList(url + "orden-servicio/reporte", filtroOrdenServicioVO, new ParameterizedTypeReference<List<ReporteServiciosVO>>(){});
    }

    @Override
    public ResultadoWS saveOrdenServicio(OrdenServicio ordenServicio) {
        return post(url + "orden-servicio", ordenServicio, ResultadoWS.class);
    }

    @Override
    public ResultadoWS remisionarOrden(OrdenServicioVO ordenServicioVO) {
        return post(url + "orden-servicio/remision", ordenServicioVO, ResultadoWS.class);
    }

    public ResultadoWS deleteOrdenServicio(int id) {
        // DELETE to the order's "cancelar" path with a null body, so the id in the URL alone
        // identifies the order; cancelarOrdenServicio instead posts a cancellation object.
        return delete(url + "orden-servicio/" + id + "/cancelar", null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS updateEstatusOrdenServicio(int id, EstatusDocumentoAdmin estatusDocumentoAdmin) {
        // The new status enum is posted as the request body, while the order id travels in the
        // path.
        return post(url + "orden-servicio/" + id + "/estatus", estatusDocumentoAdmin, ResultadoWS.class);
    }

    @Override
    public ResultadoWS updateFechaOrdenServicio(int id, TipoFechaOrden tipoFechaOrden, LocalDateTime localDateTime) {
        // The date kind is concatenated into the path through its string form, and the timestamp
        // is posted as body, so the server must parse both.
        return post(url + "orden-servicio/" + id + "/" + tipoFechaOrden + "/fecha", localDateTime, ResultadoWS.class);
    }

    public ResultadoWS updateEstatusPartidaOrdenServicio(int id, EstatusOrdenServicio estatus) {
        // Mirrors the order-level status update but targets a single order line (partida) and
        // takes the line's own status enum.
        return post(url + "orden-servicio-partida/" + id + "/estatus", estatus, ResultadoWS.class);
    }

    public ResultadoWS updateFechaPartidaOrdenServicio(int id, TipoFechaOrden tipoFechaOrden, LocalDateTime localDateTime) {
        // Same path shape as updateFechaOrdenServicio, on the partida resource, with the date kind
        // in the URL and the LocalDateTime as body.
        return post(url + "orden-servicio-partida/" + id + "/" + tipoFechaOrden + "/fecha", localDateTime, ResultadoWS.class);
    }

    @Override
    public StorageRequest getOrdenServicioPdf(int id) {
        // Fetches the stored PDF for a saved order by id and returns a StorageRequest rather than
        // the file bytes.
        return get(url + "orden-servicio/" + id + "/pdf", StorageRequest.class);
    }

    @Override
    public StorageRequest getOrdenServicioPdf(OrdenServicio ordenServicio) {
        // Overload that posts the whole order, so a PDF can be requested from order data sent in
        // the body.
        return post(url + "orden-servicio/pdf", ordenServicio, StorageRequest.class);
    }

    @Override
    public ResultadoWS regeneraPdfOrdenServicio(OrdenServicio ordenServicio) {
        // Posts the order to the regenerate path; unlike the PDF fetches, it returns only a
        // ResultadoWS status.
        return post(url + "orden-servicio/regenera/pdf", ordenServicio, ResultadoWS.class);
    }

    @Override
    public ResultadoWS enviaOrdenServicioEmail(int id) {
        // Sends the email through a GET, so the request carries no body and the id in the path
        // selects the order.
        return get(url + "orden-servicio/" + id + "/email", ResultadoWS.class);
    }

    @Override
    public List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        return postList(url + "orden-servicio/a-facturar", filtroOrdenServicioVO, new ParameterizedTypeReference<List<OrdenServicio>>(){});
    }

    @Override
    public ResultadoWS cancelarOrdenServicio(CancelacionOrdenServicioVO cancelacionOrdenServicioVO) {
        // Cancels through a POST carrying a CancelacionOrdenServicioVO, so any data that object
        // holds reaches the server in the body.
        return post(url + "orden-servicio/cancelar", cancelacionOrdenServicioVO, ResultadoWS.class);
    }
}

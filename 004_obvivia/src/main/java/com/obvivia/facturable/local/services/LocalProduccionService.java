/*
 * Implements IProduccionService for in-process use by handing each service-order operation to one
 * ProduccionService field and adding the database session read from SessionHelper at call time.
 * Reads, searches, saves, status and date updates, PDF retrieval and regeneration, e-mail sending
 * and cancellation all follow this path. The class keeps no state besides the service field.
 * Entities, VOs, StorageRequests and ResultadoWS outcomes come back exactly as ProduccionService
 * returns them.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fservices.ProduccionService;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fx.utils.SessionHelper;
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

public class LocalProduccionService implements IProduccionService {
    /**
     * Created once with the adapter and final. The session is fetched again on each call instead
     * of being stored.
     */
    private final ProduccionService service=new ProduccionService();

    /**
     * Criteria arrive as an OrdenServicio entity, whereas searchOrdenesServicio takes a
     * FiltroOrdenServicioVO and returns VOs.
     */
    public List<OrdenServicio> getOrdenesServicio(OrdenServicio ordenServicio) {
        return service.getOrdenesServicio(ordenServicio, SessionHelper.getDbSession());
    }

    @Override
    public OrdenServicio getOrdenServicioById(int idOrden) {
        return service.getOrdenServicioById(idOrden, SessionHelper.getDbSession());
    }

    /**
     * This uses the same id lookup as getOrdenServicioById but returns the OrdenServicioVO form
     * instead of the entity.
     */
    @Override
    public OrdenServicioVO getOrdenServicioVOById(int idOrden) {
        return service.getOrdenServicioVOById(idOrden, SessionHelper.getDbSession());
    }

    @Override
    public List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        return service.searchOrdenesServicio(filtroOrdenServicioVO, SessionHelper.getDbSession());
    }

    public List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        return service.reporteOrdenesServicio(filtroOrdenServicioVO,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveOrdenServicio(OrdenServicio ordenServicio) {
        return service.saveOrdenServicio(ordenServicio, SessionHelper.getDbSession());
    }

    /**
     * Takes the VO form of the order, not the OrdenServicio entity used by saveOrdenServicio.
     */
    @Override
    public ResultadoWS remisionarOrden(OrdenServicioVO ordenServicio) {
        return service.remisionarOrden(ordenServicio, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteOrdenServicio(int idOrden) {
        return service.deleteOrdenServicio(idOrden, SessionHelper.getDbSession());
    }

    /**
     * The order-level status uses EstatusDocumentoAdmin. The partida-level update below uses
     * EstatusOrdenServicio instead.
     */
    @Override
    public ResultadoWS updateEstatusOrdenServicio(int idOrden, EstatusDocumentoAdmin estatus) {
        return service.updateEstatusOrdenServicio(idOrden, estatus, SessionHelper.getDbSession());
    }

    /**
     * The TipoFechaOrden selects which date the LocalDateTime is applied to. Both are forwarded as
     * given, with no conversion here.
     */
    @Override
    public ResultadoWS updateFechaOrdenServicio(int idOrden, TipoFechaOrden tipoFechaOrden, LocalDateTime fecha) {
        return service.updateFechaOrdenServicio(idOrden, tipoFechaOrden, fecha, SessionHelper.getDbSession());
    }

    public ResultadoWS updateEstatusPartidaOrdenServicio(int idOrden, EstatusOrdenServicio estatusOrdenServicio) {
        return service.updateEstatusPartidaOrdenServicio(idOrden, estatusOrdenServicio, SessionHelper.getDbSession());
    }

    /**
     * This mirrors updateFechaOrdenServicio but calls the partida variant. The same TipoFechaOrden
     * and LocalDateTime are passed through.
     */
    public ResultadoWS updateFechaPartidaOrdenServicio(int idOrden, TipoFechaOrden tipoFechaOrden, LocalDateTime fecha) {
        return service.updateFechaPartidaOrdenServicio(idOrden, tipoFechaOrden, fecha, SessionHelper.getDbSession());
    }

    /**
     * One of two getOrdenServicioPdf overloads. This one passes only the id, and the other passes
     * a loaded OrdenServicio.
     */
    @Override
    public StorageRequest getOrdenServicioPdf(int idOrden) {
        return service.getOrdenServicioPdf(idOrden,SessionHelper.getDbSession());
    }

    @Override
    public StorageRequest getOrdenServicioPdf(OrdenServicio ordenServicio) {
        return service.getOrdenServicioPdf(ordenServicio,SessionHelper.getDbSession());
    }

    /**
     * Regeneration takes the entity itself, and its outcome is reported in the ResultadoWS.
     */
    @Override
    public ResultadoWS regeneraPdfOrdenServicio(OrdenServicio ordenServicio) {
        return service.regeneraPdfOrdenServicio(ordenServicio,SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS enviaOrdenServicioEmail(int idOrden) {
        return service.enviaOrdenServicioEmail(idOrden,SessionHelper.getDbSession());
    }

    /**
     * Despite the parameter name, this takes a FiltroOrdenServicioVO filter and returns
     * OrdenServicio entities rather than VOs.
     */
    @Override
    public List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO ordenServicio) {
        return service.getOrdenesServicioAFacturar(ordenServicio,SessionHelper.getDbSession());
    }

    /**
     * All cancellation data travels in the single CancelacionOrdenServicioVO, and
     * ProduccionService reports the result in a ResultadoWS.
     */
    @Override
    public ResultadoWS cancelarOrdenServicio(CancelacionOrdenServicioVO cancelacionOrdenServicioVO) {
        return service.cancelarOrdenServicio(cancelacionOrdenServicioVO,SessionHelper.getDbSession());
    }
}

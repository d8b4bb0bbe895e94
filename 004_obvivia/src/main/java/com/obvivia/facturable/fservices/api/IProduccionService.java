/*
 * Declares the service-order contract: lookups and searches, reports, save, remission, delete,
 * status and date changes at order and line level, PDF retrieval, email sending, orders pending
 * invoicing, and cancellation. Order and line ids are primitive int. PDFs come back as
 * StorageRequest, while other writes return ResultadoWS.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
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

public interface IProduccionService {

	List<OrdenServicio> getOrdenesServicio(OrdenServicio filtro);

	/**
	 * Same int id as the next method; this one returns OrdenServicio, the next OrdenServicioVO.
	 */
	OrdenServicio getOrdenServicioById(int idOrdenServicio);

	OrdenServicioVO getOrdenServicioVOById(int idOrdenServicio);

	List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO filtro);

	List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO filtro);

	ResultadoWS saveOrdenServicio(OrdenServicio ordenServicio);

	ResultadoWS remisionarOrden(OrdenServicioVO ordenServicioVO);

	ResultadoWS deleteOrdenServicio(int idOrdenServicio);

	/**
	 * Order status uses EstatusDocumentoAdmin, while line status below uses EstatusOrdenServicio.
	 */
	ResultadoWS updateEstatusOrdenServicio(int idOrdenServicio, EstatusDocumentoAdmin estatus);

	/**
	 * Order and line date updates share the shape id, TipoFechaOrden and LocalDateTime.
	 */
	ResultadoWS updateFechaOrdenServicio(int idOrdenServicio, TipoFechaOrden tipoFecha, LocalDateTime fecha);

	ResultadoWS updateEstatusPartidaOrdenServicio(int idPartidaOrden, EstatusOrdenServicio status);

	ResultadoWS updateFechaPartidaOrdenServicio(int idPartidaOrden, TipoFechaOrden tipoFecha, LocalDateTime fecha);

	/**
	 * Overloaded by int id or whole order, both returning a StorageRequest rather than a
	 * ResultadoWS.
	 */
	StorageRequest getOrdenServicioPdf(int idOrdenServicio);

	StorageRequest getOrdenServicioPdf(OrdenServicio orden);

	ResultadoWS regeneraPdfOrdenServicio(OrdenServicio ordenServicio);

	ResultadoWS enviaOrdenServicioEmail(int idOrdenServicio);

	List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO filtro);

	ResultadoWS cancelarOrdenServicio(CancelacionOrdenServicioVO cancelacion);

}

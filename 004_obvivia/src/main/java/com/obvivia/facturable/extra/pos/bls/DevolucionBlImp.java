/*
 * Handles merchandise returns: reads and writes them through a DevolucionDao, writes audit records
 * when a return is saved as AFECTADO or cancelled, and builds the PDF for a point-of-sale return.
 * insert, update and cancelarDevolucion each pick the origin document type from the return type
 * (TICKETS for DEVOLUCION_POS, CFDI_33 for DEVOLUCION_FACTURA) and pass it to
 * guardaAuditoriaProceso, which writes one audit record per identifier linked to the originating
 * sale. For the PDF, descargaPdf derives a storage name from the return's id and date and returns
 * that name if the file already exists. Otherwise generaPdf loads the sale, turns the returned
 * products into report rows, fills a Jasper report and stores it under that same name.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.daos.DevolucionDao;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DevolucionBlImp {
	/**
	 * Every read and write here goes through this one DAO, always with the caller's session.
	 */
	private final DevolucionDao dao = new DevolucionDao();

	/**
	 * Auditing happens only when the save succeeds and the status is AFECTADO; any other status is
	 * saved without an audit record, and a return type matched by neither case also writes none.
	 */
	public ResultadoWS insert(Devolucion entrega, DBSessionTO session) {
		ResultadoWS resultado = dao.insert(entrega, session);
		if ( resultado.isSuccess() && entrega.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ) {
			// The generated key from the DAO result is copied onto the entity first, because the
			// audit uses getId() as both document id and folio.
			entrega.setId(resultado.getValor());
			switch ( entrega.getTipoDevolucion() ) {
				case DEVOLUCION_POS:
					guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(),
							TiposComprobante.TICKETS, (int) entrega.getVentaId(), session);
				break;
				case DEVOLUCION_FACTURA:
					guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(),
							TiposComprobante.CFDI_33, (int) entrega.getVentaId(), session);
				break;
			}
		}
		return resultado;
	}

	/**
	 * Works like insert, except the entity already carries its id, so nothing is copied back from
	 * the result.
	 */
	public ResultadoWS update(Devolucion entrega, DBSessionTO session) {
		ResultadoWS resultado = dao.update(entrega, session);
		if ( resultado.isSuccess() && entrega.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ) {
			switch ( entrega.getTipoDevolucion() ) {
				case DEVOLUCION_POS:
					guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(),
							TiposComprobante.TICKETS, (int) entrega.getVentaId(), session);
				break;
				case DEVOLUCION_FACTURA:
					guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(),
							TiposComprobante.CFDI_33, (int) entrega.getVentaId(), session);
				break;
			}
		}
		return resultado;
	}

	/**
	 * Sets status CANCELADO by id, then writes the audit whatever the DAO returned; the audit's
	 * estatus text is whatever status the passed entity carries.
	 */
	public ResultadoWS cancelarDevolucion(Devolucion entrega, DBSessionTO session) {
		ResultadoWS resultado = dao.updateEstatus(entrega.getId(), EstatusDocumentoAdmin.CANCELADO.getId(), session);
		switch ( entrega.getTipoDevolucion() ) {
			case DEVOLUCION_POS:
				guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(), TiposComprobante.TICKETS,
						(int) entrega.getVentaId(), session);
			break;
			case DEVOLUCION_FACTURA:
				guardaAuditoriaProceso(entrega.getId(), entrega.getEstatus().getNombre(), TiposComprobante.CFDI_33,
						(int) entrega.getVentaId(), session);
			break;
		}
		return resultado;
	}

	public Devolucion getByVentaId(long ventaId, TipoDevolucion tipo, DBSessionTO session) {
		return dao.getByVentaId(ventaId, tipo, session);
	}

	public List<Devolucion> getAllByVentaId(long ventaId, TipoDevolucion tipo, DBSessionTO session) {
		return dao.getAllByVentaId(ventaId, tipo, session);
	}

	public Devolucion getById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	public List<DevolucionSearchResult> search(PosVentaSearchRequest filtro, DBSessionTO session) {
		return dao.search(filtro, session);
	}

	/**
	 * Looks up the POS return linked to the sale, then derives the name from that return.
	 */
	public StorageRequest getPdfName(long ventaId, DBSessionTO session) {
		Devolucion devolucion = dao.getByVentaId(ventaId, TipoDevolucion.DEVOLUCION_POS, session);
		return getPdfName(devolucion, session);
	}

	/**
	 * The name is "DV_", the id zero-padded to four digits, "_", the return date in
	 * XML_FILE_FORMATTER, then the PDF extension. For example, id 7 gives "DV_0007_" plus the
	 * date; id 12345 stays "12345", because %04d only pads.
	 */
	public StorageRequest getPdfName(Devolucion devolucion, DBSessionTO session) {
		return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(
						String.format("DV_%s_%s%s", String.format("%04d", devolucion.getId()), DateUtils.XML_FILE_FORMATTER.format(devolucion.getFecha()), Extension.PDF.getExtension()));
	}

	public ResultadoWS descargaPdf(long ventaId, DBSessionTO session) {
		VentaPosBlImp vBL = new VentaPosBlImp();
		Devolucion devolucion = dao.getByVentaId(ventaId, TipoDevolucion.DEVOLUCION_POS, session);
		StorageRequest sr = getPdfName(devolucion, session);

		// An existing file yields a success result whose message is the file name, so the PDF is
		// generated only once per return.
		return ( Storage.getInstance().exists(sr) ) ? new ResultadoWS(1, 0, sr.getFileName()) : generaPdf(devolucion, session);
	}

	public ResultadoWS generaPdf(long ventaId, DBSessionTO session) {

		Devolucion devolucion = dao.getByVentaId(ventaId, TipoDevolucion.DEVOLUCION_POS, session);

		return generaPdf(devolucion, session);
	}

	/**
	 * Works from the sale's lines rather than the return's own data, so a product the sale doesn't
	 * contain never reaches the PDF.
	 */
	public ResultadoWS generaPdf(Devolucion devolucion, DBSessionTO session) {
		VentaPosBlImp vBL = new VentaPosBlImp();
		PosVentaVO venta = vBL.getById(devolucion.getVentaId(), session);
		List<VentaPartidaVO> partidasDevolucion=new ArrayList<>();

		// For each returned line, the first sale line with the same product id is changed in
		// place: its quantity becomes the returned quantity and its price becomes zero. If a sale
		// has two lines for one product, only the first is used.
		for(DevolucionPartida partida:devolucion.getPartidas()){
			VentaPartidaVO vp=venta.getPartidas().stream().filter(x->x.getProductoId() == partida.getProductoId()).findFirst().orElse(null);
			if(vp!=null){
				vp.setCantidad(partida.getCantidad());
				vp.setPrecio(BigDecimal.ZERO);
				partidasDevolucion.add(vp);
			}
		}
		// Totals are recomputed from the sale's lines after the edits above and before
		// addParametrosTotales reads the sale.
		venta.recalcularTotalesBasePartidas();


		String fechaFormateada = DateUtils.XML_FILE_FORMATTER.format(devolucion.getFecha());
		// Built with the same pattern as getPdfName, so descargaPdf finds this file on its next
		// call.
		StorageRequest sr = new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setFileName(
						String.format("DV_%s_%s%s", String.format("%04d", devolucion.getId()), fechaFormateada, Extension.PDF.getExtension()));

		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		SucursalBLImp sucBL = new SucursalBLImp();

		try {
			// Uses the PEDIDO layout with index 0; the folio is the padded return id, but the date
			// printed is the sale's date, not the return's.
			jrBuilder.setFormato(TiposComprobante.PEDIDO, 0, session)
					.addParametro("folio",String.format("%04d", devolucion.getId()))
					.addParametro("fecha", DateUtils.FECHA_PDFTER.format(venta.getFecha()))
					.addParametro("observaciones", devolucion.getMotivo())
					.addParametro("comprobante", "Devolución de Mercancias")
					.addParametrosSucursal(sucBL.getById(venta.getSucursalId(), session))
					.addParametrosEmpresa(session);


			jrBuilder.addParametrosCliente(venta.getClienteId(), session)
					.addParametrosTotales(venta, session)
					.addDataSourceRaw(addDataSourcePartidas(partidasDevolucion));

			// The seller name is added only when the capturing user id is positive and the seller
			// is found.
			if (venta.getCapturaUserId() > 0) {
				VendedorBLImp vendedorBLImp = new VendedorBLImp();
				VendedorTO vendedor = vendedorBLImp.getVendedorById(venta.getCapturaUserId(), session);
				if (vendedor != null) {
					jrBuilder.addParametro("vendedor", vendedor.getNombreCompleto());
				}
			}
			return new PdfBuilder(jrBuilder.build(), sr).build();

		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * Turns sale lines into formatted rows for the report's data source, one row per line and in
	 * the same order.
	 */
	private List<ConceptoFormateadoPdfDTO> addDataSourcePartidas(List<VentaPartidaVO> partidas) {
		// Declared outside the loop, so a product without a currency reuses the symbol of the last
		// earlier product that had one, or "" if none has yet.
		String simboloMoneda = "";
		List<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();
		for (VentaPartidaVO partida : partidas) {
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();
			if (partida.getProducto().getMoneda() != null) {
				simboloMoneda = partida.getProducto().getMoneda().getsimbolo();
			}
			formateado.setDescripcion(partida.getDescripcion());
			// A zero quantity prints as blank instead of "0".
			if (partida.getCantidad().compareTo(BigDecimal.ZERO) == 0){
				formateado.setCantidadFormato("");
			}else{
				formateado.setCantidadFormato(partida.getCantidad().toString());
			}


			if(partida.getProducto()!=null && partida.getProducto().getClaveProdServ()!=null && !partida.getProducto().getClaveProdServ().isEmpty()){
				formateado.setClaveProdServ(partida.getProducto().getClaveProdServ());
			}

			// Returned lines have price zero here, so the unit value shows as the symbol, a space
			// and the formatted zero.
			if (partida.getPrecio() != null) {
				String valorUnitario = FormatUtilities.FORMATO_DECIMAL.format(partida.getPrecio());
				formateado.setValorUnitarioFormato(simboloMoneda + " " + valorUnitario);
			}

			if (partida.getProducto().getCodigo() != null) {
				formateado.setNoIdentificacion(partida.getProducto().getCodigo());
			}

			if (partida.getMonto() != null) {
				String importe = FormatUtilities.FORMATO_DECIMAL.format(partida.getMonto());
				formateado.setImporteFormato(simboloMoneda + " " +importe);
			}

			// A non-empty unit name prints as "(code) name"; otherwise the unit column is blank.
			if (partida.getProducto().getUnidad() != null && !partida.getProducto().getUnidad().getunidad().isEmpty()) {
				formateado.setUnidad(
						"(" + partida.getProducto().getUnidad().getCodigo() + ") " + partida.getProducto().getUnidad().getunidad());
				formateado.setUnidad(
						"(" + partida.getProducto().getUnidad().getCodigo() + ") " + partida.getProducto().getUnidad().getunidad());
				formateado.setClaveUnidad(partida.getProducto().getUnidad().getCodigo());
				formateado.setDescUnidad(partida.getProducto().getUnidad().getunidad());
			}else{
				formateado.setUnidad("");
			}
			dataSource.add(formateado);
		}
		return dataSource;
	}

	/**
	 * Delegates the consolidated product report straight to the DAO.
	 */
	public List<RptVentasProductoConsolidadoResult> searchReporteConsolidado(RptVentasProductoRequest filtro, DBSessionTO session) {
		return dao.searchReporteConsolidado(filtro, session);
	}

	/**
	 * One audit object is reused and only its identifier changes on each insert. The result
	 * returned is the last insert's, so an earlier failure can be hidden by a later success; with
	 * no related identifiers, the result is the initial "exito".
	 */
	private ResultadoWS guardaAuditoriaProceso(int idDevolucion, String estatus, TiposComprobante tipoOrigen, int idOrigen, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.DEVOLUCION_MERCANCIA);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.DEVOLUCION_MERCANCIA));

		pa.setDocumentoId(idDevolucion);
		pa.setFolio(String.format("%04d", idDevolucion));
		// The audit time is the moment of this call, not the return's own date.
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);

		List<UUID> relacionados = pabl.getIdentificadoresRelacionados(tipoOrigen, idOrigen, session);
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		return rw;
	}
}

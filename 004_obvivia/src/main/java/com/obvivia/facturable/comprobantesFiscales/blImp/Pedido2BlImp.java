/*
 * Business logic for sales orders: loading them with their lines, rendering their PDF, recording
 * what has been supplied, cancelling, and saving them with a folio, audit records and an optional
 * email. The only shared state is the DAO field; every other collaborator is created anew inside
 * each call. Most writes go through insert or update. These assign a folio when the order is
 * AFECTADO, store the header, then the lines, and then regenerate the PDF. surtirPedido loads the
 * stored order, checks the supplied quantities against it, saves it through update, and can then
 * create a remission from the request.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.daoImp.Pedido2DAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.bls.CotizacionBLImp;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Pedido2BlImp implements GenericBL<Pedido2TO> {

	/**
	 * The only collaborator kept across calls; every method that reads or writes the order header
	 * goes through it.
	 */
	private final Pedido2DAOImp dao = new Pedido2DAOImp();

	@Override
	public Pedido2TO getById(Integer id, DBSessionTO dbSessionTO) {
		// A null result from the DAO is returned unchanged, with no lines attached.
		Pedido2TO to = this.dao.getById(id, dbSessionTO);
		if (to != null) {
			PedidoPartidaBlImp pbl = new PedidoPartidaBlImp();
			List<PedidoPartidaTO> partidas = pbl.getByPedido(to.getIdPedido(), dbSessionTO);
			OrdenServicio os = null;
			// Only the first line that has a service-order id decides which service order is
			// loaded. Every line carrying an id is then matched against that one order by product
			// id.
			if (partidas.stream().filter(partida -> partida.getIdOrdenServicio() > 0).findFirst()
					.orElse(new PedidoPartidaTO()).getIdOrdenServicio() > 0) {
				os = new OrdenServicioBlImp().getById(partidas.stream()
						.filter(partida -> partida.getIdOrdenServicio() > 0).findFirst()
						.orElse(new PedidoPartidaTO()).getIdOrdenServicio(), dbSessionTO);
			}
			to.setOrdenServicio(os);
			// Copied into an effectively final local so the lambda can use it. It is non-null
			// whenever some line has an order id, because the check above loads the order in
			// exactly that case.
			OrdenServicio finalOs = os;
			partidas.forEach(x -> {
				x.getProducto().setMoneda(to.getMoneda());
				if (x.getIdOrdenServicio() > 0) {
					// Takes the first service-order line with the same product id, or null if none
					// matches.
					x.setPartidaordenServicio(finalOs.getPartidas().stream()
							.filter(partida -> partida.getProductoId() == x.getProductoId())
							.findFirst().orElse(null));
				}
			});
			// When the order excludes taxes, each line's tax list is cleared before attaching, so
			// totals computed from these lines carry no taxes.
			if (!to.isIncluirImpuestos()) {
				to.addPartidasSinAplicarPoliticas(partidas.stream().map(pp -> {
					pp.getProducto().getImpuestos().clear();
					return pp;
				}).collect(Collectors.toList()));
			} else {
				to.addPartidasSinAplicarPoliticas(partidas);
			}
		}
		return to;
	}

	@Override
	public List<Pedido2TO> getByEntity(Pedido2TO pedido, DBSessionTO dbSessionTO) {
		return obtenPartidas(this.dao.getByEntity(pedido, dbSessionTO), dbSessionTO);
	}

	/**
	 * Returns the DAO's search rows directly; no lines are loaded for them.
	 */
	public List<ResultadoBusquedaPedidoVO> getByFiltro(FiltroBusquedaPedido filtro, DBSessionTO dbSessionTO) {
		return this.dao.getByFiltro(filtro, dbSessionTO);
	}

	/**
	 * Shared loader for list queries. A null list is returned as null, and an empty list yields an
	 * empty result.
	 */
	private List<Pedido2TO> obtenPartidas(List<Pedido2TO> tos, DBSessionTO dbSessionTO) {
		if (tos != null) {
			PedidoPartidaBlImp pbl = new PedidoPartidaBlImp();
			ProductoBLImp prodBl = new ProductoBLImp();
			for (Pedido2TO to : tos) {
				List<PedidoPartidaTO> partidas = pbl.getByPedido(to.getIdPedido(), dbSessionTO);
				// Draft orders reload each product from the catalog, using the stock location of
				// the order's branch, so drafts show current product data. Other statuses keep the
				// stored product and only take the order's currency.
				if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
					partidas.forEach(x -> x.setProducto(prodBl.getProductoVentaById(x.getProductoId(),
							to.getSucursal().getIdAlmacen().intValue(), dbSessionTO)));
				} else {
					partidas.forEach(x -> x.getProducto().setMoneda(to.getMoneda()));
				}
				if (!to.isIncluirImpuestos()) {
					// The same tax stripping as in getById. Here peek is used, so the list still
					// holds the original line objects, now without their taxes.
					to.addPartidasSinAplicarPoliticas(partidas.stream()
							.peek(pp -> pp.getProducto().getImpuestos().clear())
							.collect(Collectors.toList()));
				} else {
					to.addPartidasSinAplicarPoliticas(partidas);
				}
			}
		}
		return tos;
	}

	/**
	 * Stores the PDF under the generic file name derived from the order itself.
	 */
	public ResultadoWS generaPdf(Pedido2TO pedido, DBSessionTO session) {
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(pedido, Extension.PDF, session);
		return generaPdf(pedido, sr, session);
	}

	/**
	 * A preview always goes to the temporary repository under a fresh random name, so it never
	 * overwrites the stored document.
	 */
	public ResultadoWS generaVistaPrevia(Pedido2TO pedido,
			DBSessionTO session) {
		StorageRequest sr = getPdfName(pedido, true, session);
		return generaPdf(pedido, sr, session);
	}

	public StorageRequest getPdfName(Pedido2TO pedido, boolean vistaPrevia, DBSessionTO
			session) {
		if (!vistaPrevia) {
			// Orders dated after the fixed cutoff use the name built from date and folio. Earlier
			// ones use the name that also includes the series and both RFCs, looked up from the
			// company and the customer.
			if (pedido.getFecha().isAfter(LocalDateTime.of(2021, 1, 1, 0, 0, 1))) {
				return FilenameComprobanteUtils.getGenericFileName(pedido.getFecha(), pedido.getFolio(), Extension.PDF, session);
			}
			EmpresaFullBlImp ef = new EmpresaFullBlImp();
			String rfc = ef.getRFCEmpresa(session.getIdEmpresa());
			ClienteBLImp clienteBLImp = new ClienteBLImp();
			String rfcReceptor = clienteBLImp.getRfc(pedido.getIdCliente(), session);
			return FilenameComprobanteUtils.getXMLPDFGenericFileName(pedido.getFecha(), pedido.getSerie(),
					pedido.getFolio(), rfc, rfcReceptor, Extension.PDF, session);
		} else {
			return new StorageRequest(session).setRepository(
					Repository.TMP).setFileName(UUID.randomUUID().toString() + ".pdf");
		}
	}

	public ResultadoWS generaPdf(Pedido2TO pedido, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		try {
			// The date is printed with a Spanish locale, for example "05 mar 2024 14:30". Newlines
			// in the comments become <br> so the template shows them as line breaks.
			jrBuilder.setFormato(TiposComprobante.PEDIDO, 0, session)
					.addParametro("folio", pedido.getFolio())
					.addParametro("fecha", DateTimeFormatter
							.ofPattern("dd MMM yyyy HH:mm", new Locale("es"))
							.format(pedido.getFecha()))
					.addParametro("observaciones", pedido.getComentarios() != null ? pedido
							.getComentarios().replaceAll("\n", "<br>") : "")
					.addParametro("comprobante", "Pedido")
					.addParametrosEmpresa(session)
					.addParametrosSucursal(pedido.getSucursal());
			// Both seller parameters are set to empty strings first, so the template gets the keys
			// even when no seller is assigned (id 0 or less).
			jrBuilder.addParametro("vendedor1", "");
			jrBuilder.addParametro("vendedorCodigo1", "");
			if (pedido.getIdVendedor() > 0) {
				VendedorTO vendedor = new VendedorBLImp().getVendedorById(pedido.getIdVendedor(), session);
				jrBuilder.addParametro("vendedor1", vendedor.getNombre());
				jrBuilder.addParametro("vendedorCodigo1", vendedor.getClave());
			}
			// The second pair holds the account seller, filled the same way from
			// getIdVendedorCuenta.
			jrBuilder.addParametro("vendedor2", "");
			jrBuilder.addParametro("vendedorCodigo2", "");
			if (pedido.getIdVendedorCuenta() > 0) {
				VendedorTO vendedor = new VendedorBLImp().getVendedorById(pedido.getIdVendedorCuenta(), session);
				jrBuilder.addParametro("vendedor2", vendedor.getNombre());
				jrBuilder.addParametro("vendedorCodigo2", vendedor.getClave());
			}
			jrBuilder.addParametrosCliente(pedido.getIdCliente(), session)
					.addDataSourcePartidas(pedido.getPartidas(), pedido.getMoneda(), session)
					.addParametrosTotales(pedido, session);
			// Any exception while building parameters or the report becomes a failed ResultadoWS
			// carrying the exception message; nothing is thrown to the caller.
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * Loads the order with its lines through getById before rendering.
	 */
	public ResultadoWS generaPdf(int pedidoId,
			StorageRequest sr, DBSessionTO session) {
		return generaPdf(getById(pedidoId, session), sr, session);
	}

	/**
	 * Registers a delivery against the stored order. The pending and supplied quantities of each
	 * requested line are updated, and the status becomes ASIGNADA when nothing is left pending,
	 * otherwise PARCIAL. With remisionar set, a remission is then created from the request's
	 * lines.
	 */
	public ResultadoWS surtirPedido(Pedido2TO pedido,
			boolean remisionar, DBSessionTO session) {

		Pedido2TO actual = getById(pedido.getIdPedido(), session);
		// Keyed by line id. Collectors.toMap throws IllegalStateException if two stored lines
		// share an id, and this happens outside the try block.
		Map<Integer, PedidoPartidaTO> pactuales = actual.getPartidas().stream().collect(
				Collectors.toMap(PedidoPartidaTO::getIdPartida, Function.identity()));

		// Only AFECTADO or PARCIAL orders can be supplied; any other status returns a failure
		// naming the status.
		if (actual.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ||
				actual.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)) {
			try {
				boolean completo = true;
				for (PedidoPartidaTO partida : pedido.getPartidas()) {
					if (pactuales.containsKey(partida.getIdPartida())) {
						// The stored line is changed in place, so a line id repeated in the
						// request subtracts from the same pending total twice.
						PedidoPartidaTO work = pactuales.get(partida.getIdPartida());
						partida.getProducto().setCodigo(work.getProducto().getCodigo());
						// Example: 5 pending and 3 requested leaves 2 pending and adds 3 to
						// supplied, so the order stays PARCIAL. Requesting 6 makes it -1 and
						// throws.
						work.setCantidadPendiente(work.getCantidadPendiente().subtract(partida.getCantidad()));
						if (work.getCantidadPendiente().compareTo(BigDecimal.ZERO) < 0) {
							// These exceptions return a failure before update runs, so the
							// in-memory changes are never saved.
							throw new Exception("No es posible surtir mas producto del pendiente");
						}
						// Lines not sent in this request are checked after the loop.
						if (work.getCantidadPendiente().compareTo(BigDecimal.ZERO) > 0) {
							completo = false;
						}
						work.setCantidadSurtida(work.getCantidadSurtida().add(partida.getCantidad()));
					} else {
						// A request line whose id is not among the stored lines rejects the whole
						// request.
						throw new Exception("El producto a surtir no se encuentra en el pedido original");
					}
				}
				// ASIGNADA only when every stored line reaches zero pending, whether or not it was
				// sent in this call.
				for (PedidoPartidaTO work : pactuales.values()) {
					if (work.getCantidadPendiente().compareTo(BigDecimal.ZERO) > 0) {
						completo = false;
					}
				}
				if (completo) {
					actual.setEstatus(EstatusDocumentoAdmin.ASIGNADA);
					actual.setFechaSurtido(LocalDate.now());
				} else {
					actual.setEstatus(EstatusDocumentoAdmin.PARCIAL);
				}
			} catch (Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		} else {
			return new ResultadoWS(0, 0, "El pedido a surtir tiene un estatus invalido: "
					+ actual.getEstatus().getNombre());
		}
		// The stored order, not the request, is saved, so header fields come from the database
		// copy with only status, date and quantities changed.
		ResultadoWS rw = update(actual, session);
		if (rw.isSuccess()) {
			ResultadoWS rwp = guardaAuditoriaProceso(actual, session);
			if (!rwp.isSuccess()) return rwp;
			// The remission is built from the request object, so it reflects the quantities
			// supplied in this call.
			if (remisionar) {
				rwp = remisionarPedido(pedido, session);
				if (!rwp.isSuccess()) {
					return rwp;
				}
				// On success the remission folio is appended to the update message, and the value
				// becomes the remission result's value.
				rw.setMensaje(String.format("%s %s %s", rw.getMensaje(), "Folio Remision:", rwp.getMensaje()));
				rw.setValor(rwp.getValor());
			}
		}
		return rw;
	}

	/**
	 * Builds an AFECTADO remission for the order's customer and sellers, with a reference back to
	 * this order. Its lines come from the order's lines, consolidated or not according to the
	 * company setting.
	 */
	private ResultadoWS remisionarPedido(Pedido2TO pedido, DBSessionTO session) {
		ReferenciaFacturacion ref =
				new ReferenciaFacturacion(TipoReferenciaFacturacion.PEDIDO, pedido.getIdCliente(),
						pedido.getIdPedido());
		RemisionTO to = new RemisionTO(pedido.getSucursal());

		to.setCliente(pedido.getCliente());
		to.setIdCliente(pedido.getIdCliente());
		to.setReferencia("Pedido " + pedido.getFolio());
		to.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		to.setIdVendedor(pedido.getIdVendedor());
		to.setIdVendedorCuenta(pedido.getIdVendedorCuenta());

		final List<ConceptoCapturaVO> consolidados =
				ArmadoComprobanteHelper.armarConceptosConsolidadoPedido(pedido,
						new ConfiguracionBLImp().getConfiguracionBool(Configuracion
								.CONSOLIDAR_PARTIDAS_REMISIONAR_PEDIDO.getConfiguracion(), session),
						session);

		to.addPartidasSinAplicarPoliticas(
				consolidados.stream().map(z -> RemisionConceptoTO.fromConceptoCaptura(z,
						session)).collect(Collectors.toList()));

		to.setRelaciones(ref);

		RemisionBLImp bl = new RemisionBLImp();
		ResultadoWS rws = bl.insert(to, session);
		if (rws.isSuccess()) {
			// The message is replaced by the folio that the insert leaves on the remission, which
			// surtirPedido then shows to the user.
			rws.setMensaje(to.getFolio());
		}
		return rws;
	}

	/**
	 * Turns each order line into a capture concept that carries the line's price, unit, SAT key,
	 * taxes and manual discount. The helper then groups the concepts using the order's currency
	 * and exchange rate.
	 */
	public List<ConceptoCapturaVO> armarConceptosConsolidado(Pedido2TO pedido, DBSessionTO session) {

		final List<ConceptoCapturaVO> conceptos = new ArrayList<>();

		for (PedidoPartidaTO vo : pedido.getPartidas()) {

			final ProductoVentaVO.ProductoVentaBase producto =
					new ProductoVentaVO.ProductoVentaBase(false)
							.setIdProducto(vo.getProductoId());

			producto.setUnidad(vo.getUnidadTO());
			producto.setMoneda(pedido.getMoneda());
			producto.setPrecio(vo.getValorUnitario());
			producto.setTipoProducto(new TipoProductoTO(vo.getTipoProductoId()));
			producto.setClaveProdServ(vo.getClaveSat());

			ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
					.setProducto(producto.build(null))
					.setImpuestos(vo.getImpuestos())
					.setCantidad(vo.getCantidad())
					.setDescripcion(vo.getDescripcion())
					.setDescuentoManual(vo.getDescuentoManual(), "");

			final ConceptoCapturaVO concepto = builder.build();
			concepto.setUnidad(vo.getUnidadTO());
			// The original discount is used when it is present and above zero; otherwise the
			// policy discount is used. Example: an original of 0 and a policy of 10 gives 10.
			concepto.setDescuentoOriginal(vo.getDescuentoOriginal() != null
					&& vo.getDescuentoOriginal().compareTo(BigDecimal.ZERO) > 0
					? vo.getDescuentoOriginal() : vo.getDescuentoPolitica());

			concepto.setPrecio(vo.getValorUnitario());
			conceptos.add(concepto);
		}

		return ArmadoComprobanteHelper.agruparConceptos(conceptos, pedido.getMoneda(),
				pedido.getTipoCambio());
	}

	@Deprecated
	public ResultadoWS entregarPedido(int pedidoId, DBSessionTO session) {
		// Closes the order, stamps today as the delivery date, and saves it through update, which
		// also rewrites the lines and regenerates the PDF.
		Pedido2TO pedido = getById(pedidoId, session);
		pedido.setEstatus(EstatusDocumentoAdmin.CERRADO);
		pedido.setFechaEntrega(LocalDate.now());
		ResultadoWS rw = update(pedido, session);
		if (rw.isSuccess()) {
			ResultadoWS  rwp = guardaAuditoriaProceso(pedido, session);
			// An audit failure replaces the update result; on audit success the update result is
			// returned.
			if (rwp.getResultado() == 0) return rwp;
		}
		return rw;
	}

	/**
	 * These status and flag setters write straight through the DAO, without touching lines, PDF or
	 * audit.
	 */
	public ResultadoWS marcarFacturado(int pedidoId, DBSessionTO session) {
		return this.dao.updateFacturado(pedidoId, session);
	}

	public ResultadoWS removerFacturado(int pedidoId, DBSessionTO session) {
		return this.dao.removerFacturado(pedidoId, session);
	}

	public ResultadoWS updateEstatus(int pedidoId, EstatusDocumentoAdmin estatus, DBSessionTO session) {
		return this.dao.updateEstatus(pedidoId, estatus, session);
	}

	public ResultadoWS updateProduccionId(int pedidoId, int produccion_id, DBSessionTO session) {
		return this.dao.updateProduccionId(pedidoId, produccion_id, session);
	}

	/**
	 * Loads the orders that reference the given document, with lines prepared as in getByEntity.
	 */
	public List<Pedido2TO> getByTipoReferenciaDocReferencia(TiposComprobante tipoReferencia, Integer idDoc, DBSessionTO dbSessionTO){
		return obtenPartidas(this.dao.getByTipoReferenciaDocReferencia(tipoReferencia, idDoc, dbSessionTO), dbSessionTO);
	}

	/**
	 * Only the already-cancelled check reads the stored status; the remaining checks use the
	 * status on the given object.
	 */
	public ResultadoWS cancelarPedido(Pedido2TO pedido, DBSessionTO sessionTO) {
		if (this.dao.getEstatusById(pedido.getIdPedido(),
				sessionTO).equals(EstatusDocumentoAdmin.CANCELADO)) {
			return new ResultadoWS(0, 0, "El pedido no puede ser cancelado cuando ya esta cancelado");
		} else if (pedido.getEstatus().equals(EstatusDocumentoAdmin.CERRADO) ||
				pedido.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)) {
			return new ResultadoWS(0, 0, "El pedido no puede ser cancelado cuando esta cerrado o surtido");
		} else if (pedido.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
			// Drafts are deleted instead of cancelled.
			return this.dao.delete(pedido, sessionTO);
		} else {
			// AFECTADO becomes CANCELADO and PARCIAL becomes CERRADO. Any other status is written
			// back unchanged.
			if (pedido.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				pedido.setEstatus(EstatusDocumentoAdmin.CANCELADO);
			}
			if (pedido.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)) {
				pedido.setEstatus(EstatusDocumentoAdmin.CERRADO);
			}
			ResultadoWS rw = updateEstatus(pedido.getIdPedido(), pedido.getEstatus(), sessionTO);
			PedidoPartidaBlImp parBl = new PedidoPartidaBlImp();
			// Every line in the given order gets zero pending whatever the status update returned,
			// and the results of these calls are not checked.
			pedido.getPartidas().forEach(p -> parBl.updateCantidadPendiente(p.getIdPartida(), BigDecimal.ZERO, sessionTO));
			if (rw.isSuccess()) {
				ResultadoWS rwp = guardaAuditoriaProceso(pedido, sessionTO);
				if (rwp.getResultado() == 0) return rwp;
			}
			return rw;
		}
	}

	@Override
	public ResultadoWS insert(Pedido2TO pedido, DBSessionTO dbSessionTO) {
		FolioHelper fh = new FolioHelper();
		// Only orders created as AFECTADO take a folio here; drafts are stored without one. A
		// folio error stops the insert before anything is written.
		if (pedido.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			try {
				pedido.setFolio(fh.obtenFolio(TipoFolio.PEDIDO, dbSessionTO));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}
		ResultadoWS rw = this.dao.insert(pedido, dbSessionTO);
		if (rw.getResultado() == 0) return rw;

		// The DAO returns the new id in the value field. It must be set before the lines are
		// inserted, because they are saved through the order object.
		pedido.setIdPedido(rw.getValor());
		PedidoPartidaBlImp parBl = new PedidoPartidaBlImp();
		ResultadoWS rwp = parBl.insert(pedido, dbSessionTO);
		if (rwp.getResultado() == 0) return rwp;

		if (pedido.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			rwp = guardaAuditoriaProceso(pedido, dbSessionTO);
			if (rwp.getResultado() == 0) return rwp;
		}

		// Quotation references are written only when the order was created from quotations; each
		// source quotation is pointed at this order.
		if (pedido.getRelaciones() != null) {
			if (pedido.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.COTIZACION)) {
				CotizacionBLImp cbl = new CotizacionBLImp();
				for (Integer doc : pedido.getRelaciones().getDocumentos()) {
					cbl.setCotizacionReferencia(doc, pedido.getIdPedido(), TiposComprobante.PEDIDO, dbSessionTO);
				}
			}
		}

		// A PDF failure is returned even though the order and its lines are already stored.
		rwp = generaPdf(pedido, dbSessionTO);
		if (!rwp.isSuccess()) {
			return rwp;
		}

		// The email goes out only for AFECTADO orders when the send-on-generation setting is on;
		// its result is ignored.
		if (pedido.getEstatus() == EstatusDocumentoAdmin.AFECTADO && new ConfiguracionBLImp().getConfiguracionBool(
				com.obvivia.facturable.toolkit.enums.Configuracion.SEND_ON_GENERATION_REMISION.getConfiguracion(), dbSessionTO)) {
			enviaEmail(pedido, dbSessionTO);
		}
		// On success the result of the header insert is returned, carrying the new id.
		return rw;
	}

	/**
	 * Sends the order email to the customer's addresses, split on commas. A customer with no
	 * address yields an empty recipient list.
	 */
	private ResultadoWS enviaEmail(Pedido2TO pedido, DBSessionTO session) {
		ClienteBLImp clienteBLImp = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBLImp.getClienteById(pedido.getClienteId(), session);
		List<String> emails = new ArrayList<>();
		if (cliente.getDireccion() != null && cliente.getDireccion().getEmail() != null) {
			emails = Arrays.asList(cliente.getDireccion().getEmail().split(","));
		}
		Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, pedido.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(pedido.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(pedido.getFecha()));
		FoliadoHelper helper = new FoliadoHelper();
		return helper.enviaEmail(pedido, FormatosEmail.PEDIDO, emails, params, session);
	}

	/**
	 * Writes one audit row for each identifier related to this order and returns the result of the
	 * last insert. With no related identifiers it returns the initial success.
	 */
	private ResultadoWS guardaAuditoriaProceso(Pedido2TO pedido, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.PEDIDO);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.PEDIDO));
		pa.setDocumentoId(pedido.getIdPedido());
		pa.setFolio(pedido.getFolio());
		pa.setFecha(LocalDateTime.now());
		// The status name is taken from the order at call time, so callers set the new status
		// before calling this.
		pa.setEstatus(pedido.getEstatus().getNombre());
		ProcesoAuditoriaBlImp paBl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.PEDIDO,
				pedido.getIdPedido(), null, session);
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		return rw;
	}

	@Override
	public ResultadoWS update(Pedido2TO pedido, DBSessionTO dbSessionTO) {
		FolioHelper fh = new FolioHelper();
		// A folio is drawn only when the order is AFECTADO and still has folio "0", so a draft
		// gets its folio when it is first saved as AFECTADO.
		if (pedido.getEstatus() == EstatusDocumentoAdmin.AFECTADO && pedido.getFolio().equals("0")) {
			try {
				pedido.setFolio(fh.obtenFolio(TipoFolio.PEDIDO, dbSessionTO));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}
		ResultadoWS rw = this.dao.update(pedido, dbSessionTO);
		if (rw.getResultado() == 0) return rw;

		PedidoPartidaBlImp parBl = new PedidoPartidaBlImp();
		// The lines are written through the same insert used for new orders, from the object's
		// current lines.
		ResultadoWS rwp = parBl.insert(pedido, dbSessionTO);
		if (!rwp.isSuccess()) return rwp;
		// The PDF result is ignored here, so a rendering failure does not fail the update.
		generaPdf(pedido, dbSessionTO);
		return rw;
	}

	@Override
	public ResultadoWS delete(Pedido2TO pedido, DBSessionTO dbSessionTO) {
		return this.dao.delete(pedido, dbSessionTO);
	}

	/**
	 * Only remission, CFDI 3.3, CFDI 4.0 and service-order documents can be set as the reference;
	 * any other type fails without writing.
	 */
	public ResultadoWS setPedidoReferencia(int pedidoId, int idDocReferencia, TiposComprobante tipoReferencia, DBSessionTO session) {
		if (!tipoReferencia.equals(TiposComprobante.REMISION_33) && !tipoReferencia.equals(TiposComprobante.CFDI_33) &&
				!tipoReferencia.equals(TiposComprobante.FACTURA_CFDI_40) &&
				!tipoReferencia.equals(TiposComprobante.ORDEN_SERVICIO)) {
			return new ResultadoWS(0, 0, "El tipo de referencia no esta permitido ");
		}

		ResultadoWS resultado = this.dao.setDocumentoReferecia(pedidoId, idDocReferencia, tipoReferencia, session);

		// A CFDI 4.0 reference also marks the order as invoiced, but only the reference result is
		// returned.
		if(tipoReferencia.equals(TiposComprobante.FACTURA_CFDI_40)) {
			this.dao.updateFacturado(pedidoId, session);
		}

		return resultado;
	}

	/**
	 * Loads the order and generates the sellers' commission as an invoice sale. Any exception from
	 * the service is caught, so the method returns normally with nothing reported.
	 */
	public void generarComision(int doc, DBSessionTO session) {
		Pedido2TO pedido = getById(doc, session);
		ComisionService service = new ComisionService(session);
		try {
			service.generaComision(pedido, pedido.getIdCliente(), pedido.getIdVendedor(),
					pedido.getIdVendedorCuenta(), TipoVentaComision.FACTURA);
		} catch (Exception e) { }
	}


}

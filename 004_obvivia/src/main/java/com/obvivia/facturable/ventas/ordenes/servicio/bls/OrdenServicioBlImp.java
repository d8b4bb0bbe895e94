/*
 * Business logic for service orders, shown in reports and messages as production orders, sitting
 * between callers and the two DAOs. Each write does the same steps in order: assign a folio when
 * the order becomes AFECTADO, persist the header, rewrite its partidas, then write audit records
 * for the related sales documents. It also builds the order PDF through JasperReportBuilder,
 * emails it, turns an order into an already-affected remision, and, on cancellation, releases or
 * cancels quantities in the pedido that references the order. Every public method takes the
 * caller's DBSessionTO and passes it to every DAO and BL it uses.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.bls;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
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
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.daos.OrdenServicioDaoImp;
import com.obvivia.facturable.ventas.ordenes.servicio.daos.PartidaOrdenServicioDaoImp;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.CancelacionOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioFormateado;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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
import java.util.stream.Collectors;

public class OrdenServicioBlImp {

	/**
	 * Each instance creates and keeps its own header DAO and partida DAO, and all methods of that
	 * instance share them.
	 */
	private final OrdenServicioDaoImp dao = new OrdenServicioDaoImp();

	private final PartidaOrdenServicioDaoImp partidaDao = new PartidaOrdenServicioDaoImp();

	/**
	 * The read methods up to getByVOId pass straight to the DAO and add no validation or audit.
	 */
	public List<OrdenServicio> getOrdenesServicio(OrdenServicio filtro, final DBSessionTO session) {
		return dao.getOrdenesServicio(filtro, session);
	}

	public List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO filtro, final DBSessionTO session) {
		return dao.searchOrdenesServicio(filtro, session);
	}

	public List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO filtro, final DBSessionTO session) {
		return dao.reporteOrdenesServicio(filtro, session);
	}

	public List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO filtro, final DBSessionTO session) {
		return dao.getOrdenesServicioAFacturar(filtro, session);
	}

	public List<OrdenServicio> getByTipoReferenciaDocReferencia(TiposComprobante tipoReferencia, Integer idDoc,
			DBSessionTO dbSessionTO) {
		return dao.getByTipoReferenciaDocReferencia(tipoReferencia, idDoc, dbSessionTO);
	}

	public OrdenServicio getById(final int id, final DBSessionTO session) {
		return dao.getById(id, session);
	}

	public OrdenServicioVO getByVOId(final int id, final DBSessionTO session) {
		return dao.getVOById(id, session);
	}

	public ResultadoWS insert(OrdenServicio to, final DBSessionTO session) {
		return insert(to, null, session);
	}

	/**
	 * The referencias argument is only passed on to the audit step, where it helps find the
	 * related documents. The two-argument overload passes null.
	 */
	public ResultadoWS insert(OrdenServicio to, ReferenciaFacturacion referencias, final DBSessionTO session) {

		FolioHelper fh = new FolioHelper();

		// Only an AFECTADO order uses up a folio. A folio failure returns resultado 0 with the
		// exception message before anything is written.
		if (to.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			try {
				to.setFolio(fh.obtenFolio(TipoFolio.ORDEN_SERVICIO, session));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}

		// primero guadar padre y posteriormente recuperar el identificador y guardar
		// las partidas
		final ResultadoWS rw = dao.insert(to, session);

		// A resultado of 0 means the header was not saved, so no partidas are written. On success,
		// valor holds the generated id.
		if (rw.getResultado() == 0) {
			return rw;
		}

		// The new id is copied back onto the header and each partida, so callers and the audit
		// step see the saved identity.
		to.setId(rw.getValor());

		if (to.getPartidas() != null && !to.getPartidas().isEmpty()) {
			for (PartidaOrdenServicio modelo : to.getPartidas()) {
				modelo.setServicioId(rw.getValor());
				// Each partida is inserted on its own, and its ResultadoWS is not checked.
				partidaDao.insertPartidaServicio(modelo, session);
			}
		}

		if (to.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			// Auditing happens after the order and partidas are stored. If auditing fails, its
			// result is returned even though the order is already saved.
			ResultadoWS rwp = guardaAuditoriaProceso(to, referencias, session);
			if (rwp.getResultado() == 0) {
				return rwp;
			}
		}

		return rw;
	}

	public ResultadoWS update(OrdenServicio to, final DBSessionTO session) {

		FolioHelper fh = new FolioHelper();

		// A folio of "0" marks an order that never got a real folio, so a draft being affected
		// gets one now and an already numbered order keeps its folio. getFolio() must not be null
		// here.
		if (to.getEstatus() == EstatusDocumentoAdmin.AFECTADO && to.getFolio().equals("0")) {
			try {
				to.setFolio(fh.obtenFolio(TipoFolio.ORDEN_SERVICIO, session));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}

		final ResultadoWS rw = dao.update(to, session);

		if (rw.isSuccess()) {
			// Partidas are replaced wholesale: all stored rows for the parent are deleted and the
			// incoming list is inserted again. A partida left out of the list is therefore
			// removed.
			partidaDao.deletePartidasByIdPadre((int) to.getId(), session);

			if (to.getPartidas() != null && !to.getPartidas().isEmpty()) {
				for (PartidaOrdenServicio modelo : to.getPartidas()) {
					// Only new partidas (id 0) need the parent id. Existing ones already carry
					// their servicioId.
					if (modelo.getId() == 0L) {
						modelo.setServicioId(to.getId());
					}

					partidaDao.insertPartidaServicio(modelo, session);
				}
			}
		}

		if (to.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			ResultadoWS rwp = guardaAuditoriaProceso(to, null, session);
			if (rwp.getResultado() == 0) {
				return rwp;
			}
		}
		return rw;
	}

	public ResultadoWS cancelarOrdenServicio(CancelacionOrdenServicioVO data, final DBSessionTO sessionTO) {
		// The stored estatus is read from the database to reject a repeat cancellation, while the
		// CERRADO and BORRADOR checks use the estatus sent in the request data.
		if (dao.getEstatusServicio(data.getOrdenId(), sessionTO).equals(EstatusDocumentoAdmin.CANCELADO)) {
			return new ResultadoWS(0, 0, "La orden de producción no puede ser cancelada cuando esta ya cancelado");
		}

		if (data.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)) {
			return new ResultadoWS(0, 0, "La orden de producción no puede ser cancelado cuando esta cerrado");
		}

		// A draft is deleted outright instead of being marked CANCELADO, and no audit or pedido
		// handling takes place.
		if (data.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
			return dao.delete(data.getOrdenId(), sessionTO);
		}

		ResultadoWS rw = dao.updateEstatus(data.getOrdenId(), EstatusDocumentoAdmin.CANCELADO, sessionTO);

		// Proceso de liberar o cancelar cantidades de pedidos referenciados
		if (rw.isSuccess() && data.isRevertirPerdidos()) {
			liberarPedidosReferenciados(data.getOrdenId(), sessionTO);
		}

		if (rw.isSuccess() && data.isCancelarPerdidos()) {
			cancelarPedidosReferenciados(data.getOrdenId(), sessionTO);
		}

		if (rw.isSuccess()) {
			// The order is read again so the audit stores its state after cancellation.
			ResultadoWS rwp = guardaAuditoriaProceso(getById(data.getOrdenId(), sessionTO), null, sessionTO);
			if (rwp.getResultado() == 0) {
				return rwp;
			}
		}

		return rw;
	}

	public ResultadoWS delete(final int id, final DBSessionTO session) {
		final ResultadoWS rw = dao.delete(id, session);

		// The audit record is built from the order as read after the DAO call, not from any
		// caller-supplied object.
		OrdenServicio to = getById(id, session);
		ResultadoWS rwp = guardaAuditoriaProceso(to, null, session);
		if (rwp.getResultado() == 0) {
			return rwp;
		}

		return rw;
	}

	public ResultadoWS updateEstatus(int id, EstatusDocumentoAdmin estatus, DBSessionTO session) {
		final ResultadoWS rw = dao.updateEstatus(id, estatus, session);

		// The order is re-read after the status change so the audit records the stored estatus.
		OrdenServicio to = getById(id, session);
		ResultadoWS rwp = guardaAuditoriaProceso(to, null, session);
		if (rwp.getResultado() == 0) {
			return rwp;
		}

		return rw;
	}

	public ResultadoWS updateFacturada(int id, final DBSessionTO session) {
		return dao.updateFacturada(id, session);
	}

	public ResultadoWS updateEstatusPartida(int id, EstatusOrdenServicio estatus, DBSessionTO session) {
		// Changes the order through the DAO's updateEstatusPartioa. The audit then records the
		// partida estatus name, not the order estatus.
		final ResultadoWS rw = dao.updateEstatusPartioa(id, estatus, session);

		OrdenServicio to = getById(id, session);

		ResultadoWS rwp = guardaAuditoriaProcesoPartida(to, estatus, null, session);
		if (rwp.getResultado() == 0) {
			return rwp;
		}

		return rw;
	}

	/**
	 * Date and reference updates below go straight to the DAO and write no audit record.
	 */
	public ResultadoWS updateFecha(int id, TipoFechaOrden tipoFecha, LocalDateTime fecha, DBSessionTO session) {
		return dao.updateFecha(id, tipoFecha, fecha, session);
	}

	public ResultadoWS updateFechaPartida(int id, TipoFechaOrden tipoFecha, LocalDateTime fecha, DBSessionTO session) {
		return dao.updateFechaPartida(id, tipoFecha, fecha, session);
	}

	public ResultadoWS setReferencia(int id, int idDocReferencia, TiposComprobante tipoReferencia, DBSessionTO session) {
		return dao.setDocumentoReferecia(id, idDocReferencia, tipoReferencia, session);
	}

	public ResultadoWS generaPdf(OrdenServicio entidad, DBSessionTO session) {
		// The final PDF name comes from FilenameComprobanteUtils using the whole entity.
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(entidad, Extension.PDF, session);
		return generaPdf(entidad, sr, session);
	}

	public ResultadoWS generaVistaPrevia(OrdenServicio entidad, DBSessionTO session) {
		StorageRequest sr = getPdfName(entidad, true, session);
		return generaPdf(entidad, sr, session);
	}

	/**
	 * A preview goes to the TMP repository under a random UUID name, so each preview is a new file
	 * and never overwrites the stored PDF. A non-preview name is built from the order's fecha and
	 * folio.
	 */
	public StorageRequest getPdfName(OrdenServicio servicio, boolean vistaPrevia, DBSessionTO session) {
		if (!vistaPrevia) {
			return FilenameComprobanteUtils.getGenericFileName(servicio.getFecha(), servicio.getFolio(), Extension.PDF,
					session);
		} else {
			return new StorageRequest(session).setRepository(Repository.TMP)
					.setFileName(UUID.randomUUID().toString() + ".pdf");
		}
	}

	public ResultadoWS generaPdf(OrdenServicio servicio, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();

		try {
			// Format 0 of the ORDEN_SERVICIO template is used. The date is printed with the
			// Spanish-locale pattern day, abbreviated month, year, hour:minute. Newlines in
			// comentarios become <br> so they keep their line breaks in the report's HTML-styled
			// text. Null comentarios become an empty string.
			jrBuilder.setFormato(TiposComprobante.ORDEN_SERVICIO, 0, session)
					.addParametro("folio", servicio.getFolio())
					.addParametro("fecha", DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", new Locale("es"))
							.format(servicio.getFecha()))
					.addParametro("observaciones",
							servicio.getComentarios() != null ? servicio.getComentarios().replaceAll("\n", "<br>") : "")
					.addParametro("comprobante", "Orden Producción").addParametro("estatus", servicio.getEstatus().getNombre())
					.addParametrosEmpresa(session)
					.addParametrosSucursal(new SucursalBLImp().getById(servicio.getSucursalId(), session));

			// Empty defaults make sure the report always gets vendedor parameters. They are
			// overwritten only when a vendedor id above 0 is set.
			jrBuilder.addParametro("vendedor", "");
			jrBuilder.addParametro("vendedorCodigo", "");
			if (servicio.getVendedorId() > 0) {
				VendedorTO vendedor = new VendedorBLImp().getVendedorById(servicio.getVendedorId(), session);
				jrBuilder.addParametro("vendedor", vendedor.getNombre());
				jrBuilder.addParametro("vendedorCodigo", vendedor.getClave());
			}

			if (servicio.getContactoId() > 0) {
				ContactoTO contacto = new ContactoBLImp().getContactoById(servicio.getContactoId(), session);

				// Null name parts become empty strings, so a contact with only a first name gives
				// that name followed by two spaces. The contacto parameter is not added at all
				// when contactoId is 0 or less.
				jrBuilder.addParametro("contacto",
						String.format("%s %s %s", contacto.getNombre() != null ? contacto.getNombre() : "",
								contacto.getApellidoPaterno() != null ? contacto.getApellidoPaterno() : "",
								contacto.getApellidoMaterno() != null ? contacto.getApellidoMaterno() : ""));
			}

			// The data source holds the formatted partidas, including the extra detail rows built
			// by agregarPartidasFormateadas.
			jrBuilder.addParametrosCliente(servicio.getClienteId(), session).addDataSource(agregarPartidasFormateadas(servicio.getPartidas()));
			addParametrosTotalesOrdenServicio(jrBuilder, servicio, session);
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	public ResultadoWS generaPdf(int servicioId, StorageRequest sr, DBSessionTO session) {
		return generaPdf(getById(servicioId, session), sr, session);
	}

	public ResultadoWS remisionarOrdenProduccion(OrdenServicioVO orden, DBSessionTO session) {
		// The same ORDEN_PRODUCCION reference is used to gather the consolidated concepts and is
		// stored as the remision's relaciones, which links the two documents.
		ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.ORDEN_PRODUCCION,
				orden.getClienteId(), (int) orden.getId());
		RemisionTO to = new RemisionTO();
		to.setCliente(orden.getCliente());
		to.setIdCliente(orden.getClienteId());
		to.setComentarios("");
		to.setReferencia("Orden Produccion " + orden.getFolio());
		// The remision is created directly as AFECTADO, and the order's vendedor fills both
		// vendedor fields.
		to.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		to.setIdVendedor(orden.getVendedorId());
		to.setIdVendedorCuenta(orden.getVendedorId());
		to.setSucursal(new SucursalBLImp().getById(orden.getSucursalId(), session));

		List<ConceptoCapturaVO> consolidados = ArmadoComprobanteHelper.armarConceptoOrdenesProduccion(ref, session);
		// The consolidated concepts are converted to remision lines through
		// addPartidasSinAplicarPoliticas.
		to.addPartidasSinAplicarPoliticas(consolidados.stream()
				.map(z -> RemisionConceptoTO.fromConceptoCaptura(z, session)).collect(Collectors.toList()));

		to.setRelaciones(ref);

		RemisionBLImp bl = new RemisionBLImp();
		ResultadoWS rws = bl.insert(to, session);

		if (rws.isSuccess()) {
			// On success, the message is replaced by the remision folio that the insert set on the
			// TO, so callers can show the new document number.
			rws.setMensaje(to.getFolio());
		}

		return rws;

	}

	public ResultadoWS enviaEmail(OrdenServicio servicio, DBSessionTO session) {
		ClienteBLImp clienteBLImp = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBLImp.getClienteById(servicio.getClienteId(), session);

		List<String> emails = new ArrayList<>();
		if (cliente.getDireccion() != null && cliente.getDireccion().getEmail() != null) {
			// Recipients come from the client's address email field split on commas. Spaces after
			// a comma are kept in each entry, and with no address or email an empty list is passed
			// on.
			emails = Arrays.asList(cliente.getDireccion().getEmail().split(","));
		}

		Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, servicio.getFolio());
		// The total uses the shared money format from FormatUtilities, not the local pattern used
		// in the PDF totals.
		params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(servicio.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(servicio.getFecha()));

		FoliadoHelper helper = new FoliadoHelper();
		return helper.enviaEmail(servicio, FormatosEmail.ORDEN_SERVICIO, emails, params, session);
	}

	private void addParametrosTotalesOrdenServicio(JasperReportBuilder builder, OrdenServicio documento,
			DBSessionTO session) {

		// Builds two parallel HTML columns, one of labels and one of amounts. Each line ends in
		// <br>, so the n-th label lines up with the n-th amount.
		final String BR = "<br>";
		final String FONT_SIZE_1 = "<font size='1'>";
		// The negative subpattern puts negatives in parentheses: 1234.5 prints as 1,234.50 and
		// -1234.5 as (1,234.50).
		final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

		// Columna 1 ----------------------------------------------
		StringBuilder totalColumna1 = new StringBuilder();
		totalColumna1.append(FONT_SIZE_1);

		//Columna 2 --------------------------------------------
		StringBuilder totalColumna2 = new StringBuilder();
		totalColumna2.append(FONT_SIZE_1);

		totalColumna1.append("Comisión ").append(BR);
		// Amounts always use the peso symbol, whatever currency the order data might hold.
		totalColumna2.append(Moneda.PESO_MEXICANO.getSimbolo()).append(" ")
				.append(FORMATO_DINERO.format(documento.getComision())).append(BR);

		totalColumna1.append("Subtotal ").append(BR);
		totalColumna2.append(Moneda.PESO_MEXICANO.getSimbolo()).append(" ")
				.append(FORMATO_DINERO.format(documento.getSubtotal())).append(BR);

		totalColumna1.append("Total ").append(BR);
		totalColumna2.append(Moneda.PESO_MEXICANO.getSimbolo()).append(" ")
				.append(FORMATO_DINERO.format(documento.getTotal())).append(BR);

		builder.addParametro("totalColumna1", totalColumna1.toString());
		builder.addParametro("totalColumna2", totalColumna2.toString());

		// The total is also written out in words with the peso description and suffix, wrapped in
		// parentheses for the total_letra parameter.
		String totalLetra = "( " + UtilsOSS.convierteNumeroALetra(documento.getTotal(),
				Moneda.PESO_MEXICANO.getDescripcion(), Moneda.PESO_MEXICANO.getSufijo()) + " )";

		builder.addParametro("total_letra", totalLetra);
	}

	/**
	 * Writes one audit row for each UUID that ProcesoAuditoriaUtil returns for this order and its
	 * referencias. The same ProcesoAuditoria object is reused, and only the identificador changes
	 * between inserts.
	 */
	private ResultadoWS guardaAuditoriaProceso(OrdenServicio servicio, ReferenciaFacturacion referencias,
			DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.ORDEN_SERVICIO);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.ORDEN_SERVICIO));
		pa.setDocumentoId((int) servicio.getId());
		pa.setFolio(servicio.getFolio());
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(servicio.getEstatus().name());
		new ProcesoAuditoriaBlImp();
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.ORDEN_SERVICIO,
				(int) servicio.getId(), referencias, session);

		// Se guarda en el BL.
		ResultadoWS rw = new ResultadoWS(1, 0, "exito.");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}

		return rw;
	}

	/**
	 * Same flow as guardaAuditoriaProceso, except the estatus stored is the partida estatus that
	 * was passed in, not the order's own estatus.
	 */
	private ResultadoWS guardaAuditoriaProcesoPartida(OrdenServicio servicio, EstatusOrdenServicio estatusPartida,
			ReferenciaFacturacion referencias, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.ORDEN_SERVICIO);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.ORDEN_SERVICIO));
		pa.setDocumentoId((int) servicio.getId());
		pa.setFolio(servicio.getFolio());
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatusPartida.name());
		new ProcesoAuditoriaBlImp();
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.ORDEN_SERVICIO,
				(int) servicio.getId(), referencias, session);

		// Se guarda en el BL.
		ResultadoWS rw = new ResultadoWS(1, 0, "exito.");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}

		return rw;
	}

	/**
	 * Recibe una lista de PartidaOrdenServicio y retorna una lista de
	 * PartidaOrdenServicioFormateado. La lista resultante contiene todas las
	 * partidas originales y las partidas que contienen información relacionada a la
	 * partida original (p.e. fechas de entrega). Cuando encuentra información
	 * extra, agrega una nueva partida en la lista resultante con la infromación
	 * extra nada más.
	 * 
	 * @param partidas La colección de partidas a convertir y duplicar cuando es
	 *                 necesario.
	 * 
	 * @return La lista resultante que incluiría todas las partidas convertidas y
	 *         *posiblemente* partidas adicionales con información parcial.
	 */
	private List<PartidaOrdenServicioFormateado> agregarPartidasFormateadas(List<PartidaOrdenServicioVO> partidas) {
		List<PartidaOrdenServicioFormateado> resultado = new ArrayList<>();

		if (partidas != null && !partidas.isEmpty()) {
			partidas.forEach(partida -> {
				resultado.add(new PartidaOrdenServicioFormateado(partida));

				// An extra row is added right after its partida when it has a colaborador, a
				// delivery date or an estimated date.
				if (partida.getColaboradorId() > 0 || partida.getFechaEntrega() != null || partida.getFechaEstimada()!=null) {
					PartidaOrdenServicioFormateado adicional = new PartidaOrdenServicioFormateado();

					if (partida.getFechaEstimada() != null) {
						// The estimated date goes in the quantity and description columns, with a
						// short day/month/two-digit-year pattern.
						adicional.setCantidadFormato("Estimada:");
						adicional.setDescripcion(DateTimeFormatter.ofPattern("dd/MM/yy", new Locale("es"))
								.format(partida.getFechaEstimada()));
					}

					if (partida.getColaboradorId() > 0) {
						// The colaborador text is appended to whatever descripcion the row already
						// holds, so it follows the estimated date when both are present. The
						// format adds extra spaces around the label.
						adicional.setDescripcion(String.format("%s %s %s", adicional.getDescripcion(),
								"  Colaborador: ", partida.getColaborador()));
					}

					if (partida.getFechaEntrega() != null) {
						// The delivery date goes in the commission and unit-price columns so it
						// does not share a cell with the estimated date.
						adicional.setComisionFormato("Entrega: ");
						adicional.setPrecioUnitarioFormato(DateTimeFormatter.ofPattern("dd/MM/yy", new Locale("es"))
								.format(partida.getFechaEntrega()));
					}

					// The amount cell is blanked so the detail row shows no importe.
					adicional.setImporteFormato("");
					resultado.add(adicional);
				}
			});
		}
		return resultado;
	}

	private void liberarPedidosReferenciados(int ordenId, DBSessionTO session) {
		Pedido2BlImp pedidoBL = new Pedido2BlImp();

		List<Pedido2TO> refs = pedidoBL.getByTipoReferenciaDocReferencia(TiposComprobante.ORDEN_SERVICIO, ordenId,
				session);

		if (refs == null || refs.isEmpty()) {
			return;
		}

		// Only the first pedido that references this order is adjusted.
		Pedido2TO pedido = refs.get(0);
		OrdenServicio servicio = getById(ordenId, session);

		// Each order partida is matched to the first pedido partida with the same productoId.
		// Unmatched lines and pedido partidas with id 0 are skipped.
		servicio.getPartidas().forEach(c -> {
			PedidoPartidaTO partida = pedido.getPartidas().stream()
					.filter(pc -> pc.getProductoId() == c.getProductoId()).findFirst().orElse(null);

			if (partida != null && partida.getId() > 0) {
				// The order quantity is given back: with original 10, surtida 6 and an order line
				// of 4, surtida becomes 2 and pendiente becomes 10 - 2 = 8.
				partida.setCantidadSurtida(partida.getCantidadSurtida().subtract(c.getCantidad()));
				partida.setCantidadPendiente(partida.getCantidadOriginal().subtract(partida.getCantidadSurtida()));
			}
		});

		// The supply date is cleared. The pedido stays PARCIAL while any quantity remains supplied
		// (the sum of surtida is above 0). Otherwise it goes back to AFECTADO.
		pedido.setFechaSurtido(null);
		if (pedido.getPartidas().stream().map(c -> c.getCantidadSurtida()).reduce(BigDecimal.ZERO, BigDecimal::add)
				.compareTo(BigDecimal.ZERO) > 0) {
			pedido.setEstatus(EstatusDocumentoAdmin.PARCIAL);
		} else {
			pedido.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		}

		// The ResultadoWS of the pedido update is not checked, and the cancellation result does
		// not reflect it.
		pedidoBL.update(pedido, session);
	}

	private void cancelarPedidosReferenciados(int ordenId, DBSessionTO session) {
		Pedido2BlImp pedidoBL = new Pedido2BlImp();

		List<Pedido2TO> refs = pedidoBL.getByTipoReferenciaDocReferencia(TiposComprobante.ORDEN_SERVICIO, ordenId,
				session);

		if (refs == null || refs.isEmpty()) {
			return;
		}

		// As when releasing, only the first referencing pedido and partidas matched by productoId
		// are touched.
		Pedido2TO pedido = refs.get(0);
		OrdenServicio servicio = getById(ordenId, session);

		servicio.getPartidas().forEach(c -> {
			PedidoPartidaTO partida = pedido.getPartidas().stream()
					.filter(pc -> pc.getProductoId() == c.getProductoId()).findFirst().orElse(null);

			if (partida != null && partida.getId() > 0) {
				// Matched partidas have both supplied and pending quantities set to zero, so
				// nothing is left to supply. Unmatched partidas keep their values.
				partida.setCantidadSurtida(BigDecimal.ZERO);
				partida.setCantidadPendiente(BigDecimal.ZERO);
			}
		});

		pedido.setFechaSurtido(null);
		// The whole pedido is cancelled, even if some of its partidas matched no line of the
		// order.
		pedido.setEstatus(EstatusDocumentoAdmin.CANCELADO);

		pedidoBL.update(pedido, session);
	}
}

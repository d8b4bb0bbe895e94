/*
 * Business layer for remissions. It loads them with their line items, stores and updates them,
 * renders their PDFs and moves them through delivery, cancellation and invoicing. Header rows go
 * through the shared RemisionDAOImp field and line items through the shared RemisionConceptoBLImp
 * field; other business classes are created inside each call. Mutating methods such as insert,
 * update and entregarRemision write the core row first and return at once any ResultadoWS whose
 * resultado is 0. Audit records, CFD history entries, updates to referenced orders, the PDF and
 * the email follow only after that. An AFECTADO remission takes a folio before it is saved.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.daoImp.RemisionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionRemisionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.bls.CotizacionBLImp;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RemisionBLImp {
	/**
	 * One DAO reused by most methods; marcarFacturado, removerFacturado and searchRemisiones build
	 * their own RemisionDAOImp instead.
	 */
	private final RemisionDAOImp dao = new RemisionDAOImp();
	private final RemisionConceptoBLImp conceptoBl = new RemisionConceptoBLImp();

	/**
	 * Returns null when the DAO finds no row. Otherwise it loads the line items and gives each
	 * product the remission's currency before attaching them.
	 */
	public RemisionTO getById(Integer id, DBSessionTO dbSessionTO) {
		RemisionTO to = this.dao.getById(id, dbSessionTO);

		if (to != null) {
			List<RemisionConceptoTO> partidas = this.conceptoBl.getByRemision(to.getIdRemision(), dbSessionTO);

			// Every stored item needs a non-null product here, or this line throws.
			partidas.forEach(x -> x.getProducto().setMoneda(to.getMoneda()));
			to.addPartidasSinAplicarPoliticas(partidas);
		}

		return to;
	}

	/**
	 * Fetches matching headers from the DAO, then fills each one's items through obtenPartidas,
	 * which may reload products for drafts.
	 */
	public List<RemisionTO> getByEntity(RemisionTO remision, DBSessionTO dbSessionTO) {
		List<RemisionTO> result = this.dao.getByEntity(remision, dbSessionTO);
		return obtenPartidas(result, dbSessionTO);
	}

	/**
	 * Returns headers only; unlike getByEntity, no line items are loaded.
	 */
	public List<RemisionTO> getByClienteId(int idCliente, DBSessionTO session) {
		return this.dao.getByClienteId(idCliente, session);
	}
	
	public List<ResultadoBusquedaRemisionVO> getByFiltro(FiltroBusquedaPedido filtro, DBSessionTO dbSessionTO) {
		return this.dao.getByFiltro(filtro, dbSessionTO);
	}

	/**
	 * A null list is returned unchanged. The ventas.conceptos.historico setting is read once and
	 * applies to every remission in the list.
	 */
	private List<RemisionTO> obtenPartidas(List<RemisionTO> tos, DBSessionTO dbSessionTO) {
		if (tos != null) {
			ProductoBLImp prodBl = new ProductoBLImp();
			ConfiguracionBLImp confBl = new ConfiguracionBLImp();
			String configTO = confBl.getConfiguracionValor("ventas.conceptos.historico", dbSessionTO);
			
			
			for (RemisionTO to : tos) {
				List<RemisionConceptoTO> partidas = this.conceptoBl.getByRemision(to.getIdRemision(), dbSessionTO);
				
				// verificar si se debe conservar el concepto historico (configuraci\u00f3n bandera)
				
				if(to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR) && configTO!= null && configTO.toLowerCase().equals("false")) {
					// Reached only for a BORRADOR remission whose setting equals "false", ignoring
					// case. Each item's product is replaced by the current sale product for the
					// branch's warehouse. A missing setting (null) falls to the else branch and
					// keeps the stored products.
					partidas.forEach(x -> x.setProducto(prodBl.getProductoVentaById(x.getProductoId(),
							to.getSucursal().getIdAlmacen(), dbSessionTO)));
				} else {
					// Every other case keeps the stored product and only aligns its currency, as
					// getById does.
					partidas.forEach(x -> x.getProducto().setMoneda(to.getMoneda()));
				}
				to.addPartidasSinAplicarPoliticas(partidas);
			}
		}

		return tos;
	}
	
	/**
	 * A final PDF's name depends on the remission date. Dates after a fixed cutoff use the generic
	 * date-and-folio name; earlier ones use a name built from serie, folio and both RFCs. Previews
	 * get a random UUID name in the TMP repository, so they never collide with each other or with
	 * the stored file.
	 */
	public StorageRequest getPdfName (RemisionTO remision, boolean vistaPrevia, DBSessionTO session) {
		if (!vistaPrevia) {
			if (remision.getFecha().isAfter(LocalDateTime.of(2021, 1, 1, 0, 0, 1))) {
				return FilenameComprobanteUtils.getGenericFileName(remision.getFecha(), remision.getFolio(), Extension.PDF, session);
			}
			// The older naming needs the issuer RFC from the company and the receiver RFC from the
			// client, which takes two extra lookups.
			EmpresaFullBlImp ef = new EmpresaFullBlImp();
			String rfc = ef.getRFCEmpresa(session.getIdEmpresa());
			ClienteBLImp clienteBLImp = new ClienteBLImp();
			String rfcReceptor = clienteBLImp.getRfc(remision.getIdCliente(), session);
			return FilenameComprobanteUtils.getXMLPDFGenericFileName(remision.getFecha(), remision.getSerie(), remision.getFolio(), rfc, rfcReceptor, Extension.PDF, session);
		}
		return new StorageRequest(session)
				.setRepository(Repository.TMP)
				.setFileName(UUID.randomUUID().toString() + ".pdf");
	}
	
	/**
	 * Renders to the permanent name returned by getPdfName.
	 */
	public ResultadoWS generaPdf(RemisionTO remision, DBSessionTO session) {
		StorageRequest sr = this.getPdfName(remision, false, session);
		
		return this.generaPdf(remision, sr, session);
	}
	
	/**
	 * Same rendering, but written to a temporary random name, so the permanent file is untouched.
	 */
	public ResultadoWS generaVistaPrevia(RemisionTO remision, DBSessionTO session) {
		StorageRequest sr = this.getPdfName(remision, true, session);
		
		return this.generaPdf(remision, sr, session);
	}

	/**
	 * Fills the REMISION_33 Jasper template with folio, date, comments, branch, company, client,
	 * totals, items and custom parameters, then writes it to sr through PdfBuilder. Any exception
	 * is returned as a ResultadoWS with resultado 0 and the exception message, so callers must
	 * check the result rather than catch.
	 */
	public ResultadoWS generaPdf(RemisionTO remision, StorageRequest sr, DBSessionTO session) {
		JasperReportBuilder jrBuilder = new JasperReportBuilder();

		try {
			jrBuilder.setFormato(TiposComprobante.REMISION_33, 0, session)
					.addParametro("folio", remision.getFolio())
					.addParametro("fecha", DateUtils.FECHA_PDFTER.format(remision.getFecha()))
					.addParametro("observaciones", remision.getComentarios())
					.addParametrosSucursal(remision.getSucursal())
					.addParametrosEmpresa(session);

			jrBuilder.addParametrosCliente(remision.getIdCliente(), session)
					.addParametrosTotales(remision, session)
					.addDataSourcePartidas(remision.getPartidas(), remision.getMoneda(), session)
					.addParametrosPersonalizados(TiposComprobante.REMISION_33.getTipo(), session);

			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}
	
	/**
	 * Loads the remission with its items by id before rendering.
	 */
	public ResultadoWS generaPdf(int remisionId, StorageRequest sr, DBSessionTO session) {
		return this.generaPdf(this.getById(remisionId, session), sr, session);
	}

	/**
	 * The stored status is checked first, so a remission already CERRADO is rejected before
	 * anything is loaded.
	 */
	public ResultadoWS entregarRemision(int remisionId, LocalDateTime fechaEntrega, DBSessionTO session) {
		if (this.dao.getEstatusById(remisionId, session).equals(EstatusDocumentoAdmin.CERRADO)) {
			return new ResultadoWS(0, 0, "La remisi\u00f3n no puede ser cancelada cuando esta ya cerrado");
		}
		RemisionTO remision = this.getById(remisionId, session);
		// Setting status and date in memory matters because guardaAuditoriaProceso writes
		// remision.getEstatus() into the audit record. The DAO call below receives only the id and
		// the date.
		remision.setEstatus(EstatusDocumentoAdmin.CERRADO);
		remision.setFechaEntrega(fechaEntrega);
		
		ResultadoWS rw = this.dao.marcarEntregado(remisionId, fechaEntrega, session);	
		// Si de alguna forma la remisión se marco entregada entonces guardar el registro
		// de esto en la auditoria de procesos de la plataforma.
		if (rw.isSuccess()) {
			 ResultadoWS rwp = this.guardaAuditoriaProceso(remision, session);
	
			// An audit failure replaces the success result, though the delivery is already stored.
			if (rwp.getResultado() == 0) {
				return rwp;
			}
			
		}
		return rw;
		
	}
	
	/*
	 * Se realiza la cancelación de la remisión y otras validaciones.
	 */
	public ResultadoWS cancelarRemision(CancelacionRemisionVO data, DBSessionTO sessionTO) {
		
		// The stored status is read from the database and used for the CANCELADO, CERRADO and
		// BORRADOR checks below.
		EstatusDocumentoAdmin estatusActual = this.dao.getEstatusById(data.getRemision().getIdRemision(), sessionTO);
		// The order of checks decides the outcome: CANCELADO and CERRADO are refused, and BORRADOR
		// is deleted. Only remaining statuses reach the cancellation path.
		if (estatusActual.equals(EstatusDocumentoAdmin.CANCELADO)) {
			return new ResultadoWS(0, 0, "La remisión no puede ser cancelada cuando esta ya cancelado");
		}
		
		if (estatusActual.equals(EstatusDocumentoAdmin.CERRADO)) {
			return new ResultadoWS(0, 0, "La remisión no puede ser cancelado cuando esta cerrado");
		} else if (estatusActual.equals(EstatusDocumentoAdmin.BORRADOR)) {
			// Drafts are deleted outright. No order release, history or audit step runs for them.
			return dao.delete(data.getRemision().getIdRemision(), sessionTO);
		} 
		
		// Only the caller's object changes here, so the history and audit entries below record
		// CANCELADO. A caller status other than AFECTADO is left as it is in those entries.
		if (data.getRemision().getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
			data.getRemision().setEstatus(EstatusDocumentoAdmin.CANCELADO);
		}
		
		// The stored status becomes CANCELADO whatever the caller's object holds.
		ResultadoWS rw = this.dao.updateEstatus(data.getRemision().getIdRemision(), EstatusDocumentoAdmin.CANCELADO, sessionTO);
		
		// Both flags may be set. Release runs and saves first; then the cancellation reloads the
		// same first referenced order and zeroes the quantities release just adjusted.
		if (rw.isSuccess() && data.isRevertirPerdidos()) {
			this.liberarPedidosReferenciados(data.getRemision().getIdRemision(), sessionTO);
		} 
		
		if (rw.isSuccess() && data.isCancelarPerdidos()) {
			this.cancelarPedidosReferenciados(data.getRemision().getIdRemision(), sessionTO);
		}
		
		// The cancellation history entry is written whether or not the status update succeeded.
		HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
        hBl.insertMovimientoCancelacionRemision(data.getRemision(), sessionTO);
		
		// Si de alguna forma la remisión se marco cancelada entonces guardar el registro 
		// de esto en la auditoria de procesos de la plataforma.
		if (rw.isSuccess()) {
			 ResultadoWS rwp = this.guardaAuditoriaProceso(data.getRemision(), sessionTO);
			
			if (rwp.getResultado() == 0) {
				return rwp;
			}
		}
		return rw;
	}
	
	/*
	 * Se manden a insertar todos los registros necesarios para usar y guardar la informaci\u00f3n Remision.
	 */
	public ResultadoWS insert(RemisionTO remision, DBSessionTO dbSessionTO) {
		// Only AFECTADO remissions take a folio here; drafts keep whatever folio the caller set. A
		// folio error returns before anything is written.
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			FolioHelper fh = new FolioHelper();
			try {
				remision.setFolio(fh.obtenFolio(TipoFolio.REMISION, dbSessionTO));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}
		
		ResultadoWS rw = this.dao.insert(remision, dbSessionTO);
		if (rw.getResultado() == 0) {
			return rw;
		}

		// getValor() carries the new id. Items, audit, references and PDF all need it, so this
		// must come before them.
		remision.setIdRemision(rw.getValor());
		ResultadoWS rwp = this.conceptoBl.insert(remision, dbSessionTO);
		if (rwp.getResultado() == 0) {
			return rwp;
		}
		
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			// Audit runs only for AFECTADO, after the items exist.
			rwp = this.guardaAuditoriaProceso(remision, dbSessionTO);
			if (rwp.getResultado() == 0) {
				return rwp;
			}
		}
		
		// si trae documentos relacionados les asigna la remision como referencia
		if (remision.getRelaciones() != null && remision.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.PEDIDO)) {
			Pedido2BlImp pbl = new Pedido2BlImp();
			for (Integer doc : remision.getRelaciones().getDocumentos()) {
		        pbl.setPedidoReferencia(doc, remision.getIdRemision(), TiposComprobante.REMISION_33, dbSessionTO);		
			}
		} else if (remision.getRelaciones() != null && remision.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.COTIZACION)) {
			CotizacionBLImp cbl = new CotizacionBLImp();
			for (Integer doc : remision.getRelaciones().getDocumentos()) {
				cbl.setCotizacionReferencia(doc, remision.getIdRemision(), TiposComprobante.REMISION_33, dbSessionTO);		
			}
		} else if (remision.getRelaciones() != null && remision.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.ORDEN_PRODUCCION)) {
			OrdenServicioBlImp ordenServicioBl = new OrdenServicioBlImp();
			for (Integer doc : remision.getRelaciones().getDocumentos()) {
				ordenServicioBl.setReferencia(doc, remision.getIdRemision(), TiposComprobante.REMISION_33, dbSessionTO);		
			}
		}
		
		// A PDF failure returns here and skips the email and history steps below. The row, items,
		// audit and links already written remain.
		rwp = this.generaPdf(remision, dbSessionTO);
		if (rwp.getResultado() == 0) {
			return rwp;
		}
		
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			// Si debiera enviar el email entonces entrar en ese procesama.
			ConfiguracionBLImp confBl = new ConfiguracionBLImp();
			// The email goes out only when the SEND_ON_GENERATION_REMISION setting is true.
			if (confBl.getConfiguracionBool(Configuracion.SEND_ON_GENERATION_REMISION.getConfiguracion(), dbSessionTO)) {
				// The email result is discarded, so a failed send does not change what insert
				// returns.
				this.enviaEmail(remision, dbSessionTO);
			}
		}
		
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			// Registrar el movimiento de la remisión en el historico CFD.
			HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
	        // History is written last, after the PDF, and only for AFECTADO.
	        hBl.insertMovimientoRemision(remision, dbSessionTO);
		}
		
		return rw;
	}
	
	/**
	 * The client's email field is split on commas, and each piece is used as is. A value with one
	 * comma gives two entries, the second keeping any space after the comma. With no address or
	 * email, the list stays empty and FoliadoHelper is still called.
	 */
	private ResultadoWS enviaEmail(RemisionTO remision, DBSessionTO session) {
		ClienteBLImp clienteBLImp = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBLImp.getClienteById(remision.getClienteId(), session);
		List<String> emails = new ArrayList<>();
		
		if (cliente.getDireccion() != null && cliente.getDireccion().getEmail() != null) {
			// Arrays.asList gives a fixed-size list backed by the split array.
			emails = Arrays.asList(cliente.getDireccion().getEmail().split(","));
		}
	
		// These values fill the placeholders of the REMISION email format; total and date are
		// preformatted as text.
		Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, remision.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(remision.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(remision.getFecha()));
		
		FoliadoHelper helper = new FoliadoHelper();
		return helper.enviaEmail(remision, FormatosEmail.REMISION, emails, params, session);
	}
	
	/**
	 * Writes one audit row per related identifier, reusing a single ProcesoAuditoria and changing
	 * only its identifier each time. The result of the last insert is returned. With no
	 * identifiers, nothing is written and the preset resultado 1 result comes back.
	 */
	private ResultadoWS guardaAuditoriaProceso(RemisionTO remision, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.REMISION_33);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.REMISION_33));
		pa.setDocumentoId(remision.getIdRemision());
		pa.setFolio(remision.getFolio());
		pa.setFecha(LocalDateTime.now());
		// Records the remission's current status, so callers must set the new status before
		// calling.
		pa.setEstatus(remision.getEstatus().getNombre());
		
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.REMISION_33, remision.getIdRemision(), remision.getRelaciones(), session);
		 
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		return rw;
	}
	
	/**
	 * The date is reset to now before saving, so each update moves the remission date and the PDF
	 * name derived from it.
	 */
	public ResultadoWS update(RemisionTO remision, DBSessionTO dbSessionTO) {
		FolioHelper fh = new FolioHelper();
		remision.setFecha(LocalDateTime.now());

		// A folio is requested only when the remission is AFECTADO and its folio is the string
		// "0"; getFolio() must not be null.
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO && remision.getFolio().equals("0")) {
			try {
				remision.setFolio(fh.obtenFolio(TipoFolio.REMISION, dbSessionTO));
			} catch (FolioException e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}

		ResultadoWS rw = this.dao.update(remision, dbSessionTO);
		if (rw.getResultado() == 0) {
			return rw;
		}

		// Items are written through the same conceptoBl.insert that insert uses. Unlike insert,
		// update writes no audit, links, PDF or email.
		ResultadoWS rwp = this.conceptoBl.insert(remision, dbSessionTO);
		if (rwp.getResultado() == 0) {
			return rwp;
		}
		
		if (remision.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
			// Registrar el movimiento de la remisión en el historico CFD.
			HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
	        hBl.insertMovimientoRemision(remision, dbSessionTO);
		}
		
		return rw;
	}
	
	/**
	 * Delegates directly to the DAO, with none of the status checks that cancelarRemision applies.
	 */
	public ResultadoWS delete(int id, DBSessionTO dbSessionTO) {
		return this.dao.delete(id, dbSessionTO);
	}
	
	/**
	 * Refused when already invoiced. Otherwise it flags the remission with the CFD id and writes a
	 * history entry. Referencing orders become invoiced and ASIGNADA, and referencing service
	 * orders become invoiced and CERRADO.
	 */
	public ResultadoWS marcarFacturado(int remisionId, int cfdId, DBSessionTO session) {
		if (this.dao.getFacturadaById(remisionId, session)) {
			return new ResultadoWS(0, 0, "La remisión ya fue facturada");
		}

		RemisionDAOImp daoImp = new RemisionDAOImp();
		ResultadoWS resultado = daoImp.marcarFacturado(remisionId, cfdId, session);
		if (resultado.getResultado() == 0) {
			return resultado;
		}
		
		HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
        // The remission is reloaded after the flag is set, so the history entry sees the stored
        // row.
        hBl.insertMovimientoFacturacionRemision(this.getById(remisionId, session), session);
		
		Pedido2BlImp pedidoBL = new Pedido2BlImp();
		List<Pedido2TO> pedidos = pedidoBL.getByTipoReferenciaDocReferencia(
				TiposComprobante.REMISION_33, remisionId, session);
		if (pedidos != null && pedidos.size() > 0) {
			pedidos.forEach(pedido -> {
				pedidoBL.marcarFacturado(pedido.getIdPedido(), session);
				pedidoBL.updateEstatus(pedido.getIdPedido(), EstatusDocumentoAdmin.ASIGNADA, session);
			});
		}
		OrdenServicioBlImp ordenesBL = new OrdenServicioBlImp();
		List<OrdenServicio> ordenes = ordenesBL.getByTipoReferenciaDocReferencia(
				TiposComprobante.REMISION_33, remisionId, session);
		if (ordenes != null && ordenes.size() > 0) {
			ordenes.forEach(orden -> {
				ordenesBL.updateFacturada((int) orden.getId(), session);
				ordenesBL.updateEstatus((int) orden.getId(), EstatusDocumentoAdmin.CERRADO, session);
			});
		}

		return resultado;
	}

	/**
	 * Undoes invoicing for referencing orders only: they lose the invoiced flag and return to
	 * AFECTADO, while service orders are not touched. History and order updates run regardless of
	 * the DAO result.
	 */
	public ResultadoWS removerFacturado(int remisionId, DBSessionTO session) {
		if (!this.dao.getFacturadaById(remisionId, session)) {
			return new ResultadoWS(0, 0, "La remisión no esta facturada");
		}
		RemisionDAOImp daoImp = new RemisionDAOImp();
		ResultadoWS resultado = daoImp.removerFacturado(remisionId, session);
		
		HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
        hBl.insertMovimientoCancelacionRemision(this.getById(remisionId, session), session);
		
		Pedido2BlImp pedidoBL = new Pedido2BlImp();
		List<Pedido2TO> pedidos = pedidoBL.getByTipoReferenciaDocReferencia(
				TiposComprobante.REMISION_33, remisionId, session);
		if (pedidos != null && pedidos.size() > 0) {
			pedidos.forEach(pedido -> {
				pedidoBL.removerFacturado(pedido.getIdPedido(), session);
				pedidoBL.updateEstatus(pedido.getIdPedido(), EstatusDocumentoAdmin.AFECTADO, session);
			});
		}
		return resultado;
	}

	/**
	 * incluirTodas is passed to the DAO. incluirPartidas decides whether obtenPartidas loads
	 * items, including the draft product refresh.
	 */
	public List<RemisionTO> searchRemisiones(FiltroBasicoVO filtro, boolean incluirPartidas, boolean incluirTodas,
			DBSessionTO session) {
		RemisionDAOImp daoImp = new RemisionDAOImp();
		if (incluirPartidas) {
			return obtenPartidas(daoImp.searchRemisionesAFacturar(filtro, incluirTodas, session), session);
		} else {
			return daoImp.searchRemisionesAFacturar(filtro, incluirTodas, session);
		}
	}
	
	/**
	 * Defaults: items loaded, incluirTodas false.
	 */
	public List<RemisionTO> searchRemisiones(FiltroBasicoVO filtro, DBSessionTO session) {
		return searchRemisiones(filtro, true, false, session);
	}
	
	/**
	 * Generates a commission with sale type FACTURA for the remission's client, seller and seller
	 * account. Any exception is caught and dropped, and nothing is returned to the caller.
	 */
	public void generarComision(int doc, DBSessionTO session) {
		RemisionTO remision = this.getById(doc, session);
		ComisionService service = new ComisionService(session);
		try {
			service.generaComision(remision, remision.getIdCliente(), remision.getIdVendedor(),remision.getIdVendedorCuenta(), TipoVentaComision.FACTURA);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Este metodo revierte las cantidades surtidas del pedido referenciado hacia sus estados previos.
	 * @param idRemision
	 * @param session
	 */
	private void liberarPedidosReferenciados(int idRemision, DBSessionTO session) {
		// Only the first order referencing this remission is adjusted. Each remission item matches
		// the first order item with the same product id; unmatched items and order items with id 0
		// or less are skipped.
		Pedido2BlImp pedidoBL = new Pedido2BlImp();
		List<Pedido2TO> refs = pedidoBL.getByTipoReferenciaDocReferencia(TiposComprobante.REMISION_33, idRemision, session);

		if (refs == null || refs.isEmpty()) {
			return;
		} 
		
		Pedido2TO pedido = refs.get(0);
		RemisionTO remision = new RemisionBLImp().getById(idRemision, session);
		
		remision.getPartidas().forEach(c -> {
			PedidoPartidaTO partida = pedido.getPartidas().stream()
					.filter(pc -> pc.getProductoId() == c.getProductoId())
					.findFirst()
					.orElse(null);
			if (partida != null && partida.getId() > 0) {
				// Delivered quantity falls by the remission quantity, and pending becomes original
				// minus delivered. Example: original 10, delivered 7, remission 4 gives delivered
				// 3 and pending 7.
				partida.setCantidadSurtida(partida.getCantidadSurtida().subtract(c.getCantidad()));
				partida.setCantidadPendiente(partida.getCantidadOriginal().subtract(partida.getCantidadSurtida()));
			}
		});
		
		pedido.setFechaSurtido(null);
		
		// Status follows the delivered total across all order items. Totals of 3 and 0 sum to 3,
		// giving PARCIAL; an all-zero total gives AFECTADO.
		BigDecimal total = pedido.getPartidas().stream().map(c -> c.getCantidadSurtida()).reduce(BigDecimal.ZERO,
				BigDecimal::add);

		if (total.compareTo(BigDecimal.ZERO) > 0) {
			pedido.setEstatus(EstatusDocumentoAdmin.PARCIAL);
		} else {
			pedido.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		}
		
		pedidoBL.update(pedido, session);
	}
	
	
	/**
	 * Obtiene la referencia original y la cancela.
	 * @param idRemision
	 * @param session
	 */
	private void cancelarPedidosReferenciados(int idRemision, DBSessionTO session) {
		// Uses the same first-order, first-match rules as liberarPedidosReferenciados. Matched
		// items get zero delivered and zero pending, unmatched items keep their quantities, and
		// the whole order becomes CANCELADO.
		Pedido2BlImp pedidoBL = new Pedido2BlImp();
		List<Pedido2TO> refs = pedidoBL.getByTipoReferenciaDocReferencia(TiposComprobante.REMISION_33, idRemision, session);

		if (refs == null || refs.isEmpty()) {
			return;
		} 
		
		Pedido2TO pedido = refs.get(0);
		RemisionTO remision = new RemisionBLImp().getById(idRemision, session);
		
		remision.getPartidas().forEach(c -> {
			PedidoPartidaTO partida = pedido.getPartidas().stream()
					.filter(pc -> pc.getProductoId() == c.getProductoId())
					.findFirst()
					.orElse(null);
			if (partida != null && partida.getId() > 0) {
				partida.setCantidadSurtida(BigDecimal.ZERO);
				partida.setCantidadPendiente(BigDecimal.ZERO);
			}
		});
		
		pedido.setFechaSurtido(null);
		pedido.setEstatus(EstatusDocumentoAdmin.CANCELADO);
		
		pedidoBL.update(pedido, session);
	}
	
}

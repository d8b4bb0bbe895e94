/*
 * Business logic for quotations. Reads load each header through the DAO and attach its line items,
 * fetched per quotation through CotizacionPartidaBLImp. Writes store the header first and then the
 * items. When a quotation is saved as AFECTADO, the code then assigns a folio, moves a prospect
 * receiver into the quotation stage, writes audit records and renders a PDF. AFECTADO quotations
 * can also be converted into a remision or a pedido, after which they are marked ASIGNADA.
 * Collaborators are created per call, and the DBSessionTO passed into each method is the only
 * context they share. A failing step returns its own result at once, and earlier writes stay in
 * place.
 */
package com.obvivia.facturable.ventas.bls;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.ProspectoBLImp;
import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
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
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.dtos.MunicipioDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.daos.CotizacionDAOImp;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.vo.FiltroBusquedaCotizacion;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the GenericBL contract for CotizacionTO, adding email sending, PDF rendering,
 * conversion to remision or pedido, cancellation and linking to a reference document.
 */
public class CotizacionBLImp implements GenericBL<CotizacionTO> {
	
	/**
	 * Created once in the constructor and used for every header read, write and delete.
	 */
	private final CotizacionDAOImp dao;
	private static final Logger log = LoggerFactory.getLogger(CotizacionBLImp.class);

	public CotizacionBLImp() {
		super();
		dao = new CotizacionDAOImp();
	}

	@Override
	public CotizacionTO getById(Integer idCotizacion, DBSessionTO session) {
		// Returns null when no header is found, and then no items are loaded.
		CotizacionTO to = dao.getById_2(idCotizacion, session);
		if(to != null) {

            CotizacionPartidaBLImp cpbl = new CotizacionPartidaBLImp();
            List<CotizacionPartidaTO> partidas = cpbl.getByCotizacion(to.getIdCotizacion(), session);
			// Each item's product gets the header's currency, so the items match the currency the
			// quotation was stored in.
			partidas.forEach(x -> {
				x.getProducto().setMoneda(to.getMoneda());
			});
            to.addPartidasSinAplicarPoliticas(partidas);

		}
		
		return to;
	}

	@Override
	public List<CotizacionTO> getByEntity(CotizacionTO cotizacion, DBSessionTO session) {
		// The DAO rows are returned with their items attached by obtenPartidas.
		return obtenPartidas( dao.getByEntity(cotizacion, session), session);
	}

	public List<ResultadoBusquedaCotizacionVO> getByFiltro(FiltroBusquedaCotizacion filtroBusquedaCotizacion, DBSessionTO session){
		// Returns search rows straight from the DAO, with no items loaded.
		return dao.getByFiltro(filtroBusquedaCotizacion,session);
	}

	public List<CotizacionTO> searchCotizaciones(FiltroBasicoVO filtro, DBSessionTO session) {
		return obtenPartidas( dao.searchCotizaciones(filtro, session), session );
	}

	@Override
	public ResultadoWS insert(CotizacionTO entidad, DBSessionTO session) {
		FolioHelper fh = new FolioHelper();
		ProspectoBLImp prospectoBLImp = new ProspectoBLImp();
		
		// A folio is requested only for quotations saved as AFECTADO; other statuses keep whatever
		// folio the entity carries. A FolioException ends the call before anything is written,
		// returning a result built from the exception message.
		if(entidad.getEstatus() == EstatusDocumentoAdmin.AFECTADO){
			try {
				entidad.setFolio(fh.obtenFolio(TipoFolio.COTIZACION, session));
			} catch (FolioException e) {
				return new ResultadoWS(0,0,e.getMessage());
			}
		}
		// The date is overwritten with the current time on every insert, so any date set by the
		// caller is discarded.
		entidad.setFecha(LocalDateTime.now());
		
		ResultadoWS rs = dao.insert(entidad, session);

		if(!rs.isSuccess()){
			return rs;
		}
		
		// The generated id must be on the entity before the items, audit and PDF steps run,
		// because each of them reads it from the entity.
		entidad.setIdCotizacion(rs.getValor());
		
		ResultadoWS rwp;
		CotizacionPartidaBLImp cotizacionPartidaBLImp = new CotizacionPartidaBLImp();
		// The item insert receives the whole entity and reads the id and items from it.
		rwp = cotizacionPartidaBLImp.insert(entidad, session);
		
		if(!rwp.isSuccess()){
			return rwp;
		}else{
			if (entidad.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)){
				// Un prospecto que no este convertido ni descartado pasa a estar en cotizacion
				if(entidad.getTipoReceptor().equals(TipoReceptorCotizacion.PROSPECTO)) {
					// A prospect whose status is CONVERTIDO or DESCARTADO keeps that status; any
					// other status is changed by marcarPropectoEnCotizacion.
					EstatusProspecto estatusProspecto =  prospectoBLImp.getEstatusByProspectoId(entidad.getIdReceptor(), session);
					if (!(estatusProspecto.equals(EstatusProspecto.CONVERTIDO) || estatusProspecto.equals(EstatusProspecto.DESCARTADO))){
						prospectoBLImp.marcarPropectoEnCotizacion(entidad.getIdReceptor(), session);
					}
				}
				// The audit records are written before the PDF. If either step fails, that step's
				// result is returned, while the header and items are already stored.
				rwp = guardaAuditoriaProceso(entidad, session);
				if(!rwp.isSuccess()){
					return rwp;
				}
				rwp = generaPdf(entidad, session);
				if (!rwp.isSuccess()) {
					return rwp;
				}
			}

		}
		
		// Returns the header insert result, whose value is the new quotation id.
		return rs;
	}
	
	/**
	 * Attaches items to each quotation in the list, with one item query per quotation; a null list
	 * is returned as null. For BORRADOR quotations the product is reloaded through
	 * getProductoVentaById using the receiver id, so drafts reflect current product data for that
	 * receiver. For any other status, the stored product is kept and only the currency is set.
	 */
	private List<CotizacionTO> obtenPartidas(List<CotizacionTO> tos, DBSessionTO session){
		
		if(tos != null) {
			CotizacionPartidaBLImp cpbl = new CotizacionPartidaBLImp();
			ProductoBLImp productoBLImp = new ProductoBLImp();
			for(CotizacionTO to : tos) {
				List<CotizacionPartidaTO> partidas = cpbl.getByCotizacion(to.getIdCotizacion(), session);
				if(to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
					partidas.forEach(x -> {
						x.setProducto(productoBLImp.getProductoVentaById(x.getProductoId(), to.getIdReceptor(), session));
					});
				}else {
					partidas.forEach(x -> {
						x.getProducto().setMoneda(to.getMoneda());
					});
				}
				
	            to.addPartidasSinAplicarPoliticas(partidas);
			}
		}

		return tos;
	}
	
	/**
	 * Receivers of type CLIENTE read their data from the client record; every other receiver type
	 * is looked up as a prospect. Both branches use the FormatosEmail.PEDIDO template.
	 */
	public ResultadoWS enviaEmail(CotizacionTO cotizacion, DBSessionTO session) {
		FoliadoHelper helper = new FoliadoHelper();

		if(cotizacion.getTipoReceptor().equals(TipoReceptorCotizacion.CLIENTE)){
			ClienteBLImp cblp= new ClienteBLImp();
			ClienteEdicionVO cliente = cblp.getClienteById(cotizacion.getIdReceptor(), session);

			List<String> emails = new ArrayList<>();
			
			if(cliente.getDireccion() != null && cliente.getDireccion().getEmail() != null){
				// Addresses are split on commas without trimming, so two addresses separated by ",
				// " give a second entry that starts with a space. The list that Arrays.asList
				// returns has a fixed size.
				emails = Arrays.asList(cliente.getDireccion().getEmail().split(","));
			}

			Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
			params.put(FormatosEmail.FormatoParametro.FOLIO, cotizacion.getFolio());
			params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(cotizacion.getTotal()));
			params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(cotizacion.getFecha()));

			return helper.enviaEmail(cotizacion, FormatosEmail.PEDIDO, emails, params, session);

		}else{
			ProspectoBLImp pblm = new ProspectoBLImp();
			ProspectoTO prospecto = pblm.getById(cotizacion.getIdReceptor(), session);

			List<String> emails = new ArrayList<>();

			if(prospecto.getEmail() != null){
				emails = Arrays.asList(prospecto.getEmail().split(","));
			}

			Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
			// A prospect's nombre fills the same CLIENTE_RS slot that a client's razon social
			// fills.
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, prospecto.getNombre());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, prospecto.getRfc());
			params.put(FormatosEmail.FormatoParametro.FOLIO, cotizacion.getFolio());
			params.put(FormatosEmail.FormatoParametro.TOTAL, FormatUtilities.FORMATO_DINERO.format(cotizacion.getTotal()));
			params.put(FormatosEmail.FormatoParametro.FECHA, DateUtils.READABLE_FORMATTER.format(cotizacion.getFecha()));

			return helper.enviaEmail(cotizacion, FormatosEmail.PEDIDO, emails, params, session);

		}

	}
	
	/**
	 * Builds the storage location from the quotation and delegates to the overload that renders
	 * into a given StorageRequest.
	 */
	public ResultadoWS generaPdf(CotizacionTO cotizacion, DBSessionTO session) {
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(cotizacion, Extension.PDF, session);
		return generaPdf(cotizacion, sr, session);
	}
	



	public ResultadoWS generaPdf(CotizacionTO cotizacion, StorageRequest sr, DBSessionTO session) {
		
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		try {
			// The report format is chosen for TiposComprobante.COTIZACION. Header parameters come
			// from the quotation, and company and branch parameters come from the session and the
			// quotation's sucursal.
			jrBuilder.setFormato(TiposComprobante.COTIZACION, 0, session)
			.addParametro("folio", cotizacion.getFolio())
			.addParametro("fecha",DateUtils.FECHA_PDFTER.format(cotizacion.getFecha()))
			.addParametro("observaciones", cotizacion.getComentarios())
			.addParametro("comprobante","Cotizacion")
			.addParametro("referencia",cotizacion.getReferencia())
			
            .addParametrosEmpresa(session)
            .addParametrosSucursal(cotizacion.getSucursal());
			
			// The item data source takes the quotation's currency, and the totals parameters are
			// read from the quotation itself.
			jrBuilder
			.addDataSourcePartidas(cotizacion.getPartidas(), cotizacion.getMoneda(), session)
			.addParametrosTotales(cotizacion, session);
			
			// Client receivers use the builder's own client parameters, while prospect receivers
			// are filled by addParametrosProspecto.
			if(cotizacion.getTipoReceptor().equals(TipoReceptorCotizacion.CLIENTE)){
				jrBuilder.addParametrosCliente(cotizacion.getIdReceptor(), session);
			}else{
				addParametrosProspecto(jrBuilder, cotizacion.getIdReceptor(), session);
			}

			// Blank defaults are set first so the report still receives both seller parameters
			// when the quotation has no seller id above zero.
			jrBuilder.addParametro("vendedor1", "");
			jrBuilder.addParametro("vendedorCodigo1", "");

			if(cotizacion.getIdVendedor() > 0){
				VendedorTO vendedor = new VendedorBLImp().getVendedorById(cotizacion.getIdVendedor(), session);
				jrBuilder.addParametro("vendedor1", vendedor.getNombre());
				jrBuilder.addParametro("vendedorCodigo1", vendedor.getClave());
			}

			// The second seller comes from the receiver rather than the quotation: the client's
			// default seller, or the seller assigned to the prospect. It is used only when that id
			// is above zero, and otherwise the blanks stay.
			jrBuilder.addParametro("vendedor2", "");
			jrBuilder.addParametro("vendedorCodigo2", "");

			if(cotizacion.getTipoReceptor().equals(TipoReceptorCotizacion.CLIENTE)){
				ClienteEdicionVO cliente = new ClienteBLImp().getClienteById(cotizacion.getIdReceptor(), session);

				if(cliente.getDefaults().getVendedorId() > 0){
					VendedorTO vendedor = new VendedorBLImp().getVendedorById(cliente.getDefaults().getVendedorId(), session);
					jrBuilder.addParametro("vendedor2", vendedor.getNombre());
					jrBuilder.addParametro("vendedorCodigo2", vendedor.getClave());
				}

			}else{
				ProspectoTO prospecto = new ProspectoBLImp().getById(cotizacion.getIdReceptor(), session);

				if(prospecto.getIdVendedor() > 0){
					VendedorTO vendedor = new VendedorBLImp().getVendedorById(prospecto.getIdVendedor(), session);
					jrBuilder.addParametro("vendedor2", vendedor.getNombre());
					jrBuilder.addParametro("vendedorCodigo2", vendedor.getClave());
				}

			}


			
			// Any exception from lookups, parameter filling or rendering is caught and returned as
			// a ResultadoWS carrying the exception message.
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			return new ResultadoWS(0,0,e.getMessage());
		}

	}
	
	public ResultadoWS generaPdf(int idCotizacion, StorageRequest sr, DBSessionTO session) {
		// Loads the full quotation with its items through getById before rendering it.
		return generaPdf(getById(idCotizacion, session), sr, session);
	}

	@Override
	public ResultadoWS update(CotizacionTO cotizacion, DBSessionTO session) {
		
		FolioHelper fh = new FolioHelper();
		ProspectoBLImp prospectoBLImp = new ProspectoBLImp();
		
		// A folio is assigned only when the quotation is AFECTADO and its folio equals "0". A
		// draft promoted to AFECTADO therefore gets a folio once, and a quotation that already has
		// one keeps it.
		if(cotizacion.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) && cotizacion.getFolio().equals("0")){
			try {
				cotizacion.setFolio(fh.obtenFolio(TipoFolio.COTIZACION, session));
			} catch (FolioException e) {
				return new ResultadoWS(0,0,e.getMessage());
			}
		}
		
		ResultadoWS rw = dao.update(cotizacion, session);
		// A header update is treated as failed when getResultado() is 0; in that case the items
		// are not written.
		if(rw.getResultado()==0){
			return rw;
		}
		
		ResultadoWS rwp;
		CotizacionPartidaBLImp cpbl = new CotizacionPartidaBLImp();
		// The items are written with the same insert call that insert uses, based on the items the
		// quotation currently holds.
		rwp = cpbl.insert(cotizacion, session);
		
		if(!rwp.isSuccess()){
			return rwp;
		}else{

			// These follow-up steps run only for AFECTADO, so updates to ASIGNADA or CANCELADO
			// skip the prospect change, the audit here and the PDF.
			if(cotizacion.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				if (cotizacion.getTipoReceptor().equals(TipoReceptorCotizacion.PROSPECTO)) {
					EstatusProspecto estatusProspecto =  prospectoBLImp.getEstatusByProspectoId(cotizacion.getIdReceptor(), session);
					if (!(estatusProspecto.equals(EstatusProspecto.CONVERTIDO) || estatusProspecto.equals(EstatusProspecto.DESCARTADO))){
						prospectoBLImp.marcarPropectoEnCotizacion(cotizacion.getIdReceptor(), session);
					}
				}
				rwp = guardaAuditoriaProceso(cotizacion, session);
				if (!rwp.isSuccess()) {
					return rwp;
				}

				rwp = generaPdf(cotizacion, session);
				if (!rwp.isSuccess()) {
					return rwp;
				}
			}
			
		}
		
		
		
		// Returns the header update result, not the result of the item or follow-up steps.
		return rw;
	}

	@Override
	public ResultadoWS delete(CotizacionTO cotizacion, DBSessionTO session) {
		// Deletes by id only; no other field of the quotation is read.
		return dao.delete(cotizacion.getIdCotizacion(), session);
	}
	
	/**
	 * Builds one ProcesoAuditoria for the quotation and inserts it once for each related
	 * identifier, reusing the same object and changing only its identifier.
	 */
	private ResultadoWS guardaAuditoriaProceso(CotizacionTO cotizacion, DBSessionTO session){
		
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.COTIZACION);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.COTIZACION));
		pa.setDocumentoId(cotizacion.getIdCotizacion());
		pa.setFolio(cotizacion.getFolio());
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(cotizacion.getEstatus().getNombre());
		
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		
		// The related identifiers come from ProcesoAuditoriaUtil for the COTIZACION document type;
		// the null argument is passed as it stands.
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.COTIZACION, 
				cotizacion.getIdCotizacion(), null, session);
		// When there are no related identifiers, this initial result is returned unchanged.
		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for(UUID id : relacionados){
			pa.setIdentificador(id);
			// Each pass replaces the result, so the method returns the result of the last insert
			// only.
			rw = pabl.insert(pa, session);	
		}
		
		return rw;
	}

	public ResultadoWS convertirCotizacionARemision(CotizacionTO cotizacion, DBSessionTO session){

		// CANCELADO, CERRADO and ASIGNADA are rejected with their own messages. Only AFECTADO
		// proceeds, and any other status, such as BORRADOR, reaches the final "no procesada"
		// result.
		if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.CANCELADO)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n cancelada, no puede convertirse");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n perdida, no puede convertirse");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n ya procesada");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
			// The client name on the remision is the razon social for clients and the RFC for
			// prospects. It stays empty when the prospect is not found.
			String cliente="";
			if(cotizacion.getTipoReceptor().equals(TipoReceptorCotizacion.CLIENTE)){
				ClienteBLImp cblp= new ClienteBLImp();
				ClienteEdicionVO client = cblp.getClienteById(cotizacion.getIdReceptor(), session);
				cliente = client.getRazonSocial();
			}else{
				ProspectoBLImp pblm = new ProspectoBLImp();
				ProspectoTO prospecto = pblm.getById(cotizacion.getIdReceptor(), session);
				if (prospecto != null) {
					cliente = prospecto.getRfc();
				}
			}

			// The reference ties the new document to this quotation and its receiver. It is used
			// both to gather consolidated concepts and as the document's relation.
			ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.COTIZACION, cotizacion.getIdReceptor(), cotizacion.getIdCotizacion());

			RemisionTO to = new RemisionTO(cotizacion.getSucursal());
			to.setCliente(cliente);
			to.setIdCliente(cotizacion.getIdReceptor());
			to.setReferencia("Cotizacion "+cotizacion.getFolio());
			to.setComentarios("Pedido sobre cotizacion");
			to.setEstatus(EstatusDocumentoAdmin.AFECTADO);


			// Each quotation item is copied as quantity, product, description and price. The
			// concepts consolidated for the reference are then added to the same remision.
			for (CotizacionPartidaTO cotizaciones : cotizacion.getPartidas()){
				RemisionConceptoTO partida = new RemisionConceptoTO();
				partida.setCantidad(cotizaciones.getCantidad());
				partida.setProducto(cotizaciones.getProducto());
				partida.setDescripcion(cotizaciones.getDescripcion());
				partida.setPrecio(cotizaciones.getPrecio());					
				to.addPartida(partida);
			}						
			List<ConceptoCapturaVO> consolidados = ArmadoComprobanteHelper.armarConceptosConsolidado(ref, to.getMoneda(), to.getTipoCambio(), session);
			to.addPartidasSinAplicarPoliticas(consolidados.stream().map( z -> RemisionConceptoTO.fromConceptoCaptura(z, session)).collect(Collectors.toList()) );					
			to.setRelaciones(ref); 		
			
			RemisionBLImp bl= new RemisionBLImp();		
			ResultadoWS resultadoWS = bl.insert(to, session);
			// Only after the remision is stored is the quotation marked ASIGNADA and updated.
			// Because that status is not AFECTADO, update does not write audit records or a PDF,
			// so the audit is written here. The remision insert result is returned even when the
			// quotation update fails.
			if (resultadoWS.isSuccess()){
				CotizacionBLImp cotizacionBLImp = new CotizacionBLImp();
				cotizacion.setEstatus(EstatusDocumentoAdmin.ASIGNADA);
				ResultadoWS rw=cotizacionBLImp.update(cotizacion, session);
				if (rw.isSuccess()){
					ResultadoWS rwp = guardaAuditoriaProceso(cotizacion, session);
					if(!rwp.isSuccess()){
						return rwp;
					}
				}
			}
			return resultadoWS;
		}
		return new ResultadoWS(0,0,"Cotizacion no procesada");
	}
	
	public ResultadoWS convertirCotizacionAPedido(CotizacionTO cotizacion, DBSessionTO session){

		if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.CANCELADO)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n cancelada, no puede convertirse");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n perdida, no puede convertirse");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)){
			return new ResultadoWS(0,0,"Cotizaci\u00f3n ya procesada");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
			
			
			Pedido2BlImp pblp = new Pedido2BlImp();
			ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.COTIZACION, cotizacion.getIdReceptor(), cotizacion.getIdCotizacion());
			
			Pedido2TO pedido = new Pedido2TO(cotizacion.getSucursal());
			pedido.setIdCliente(cotizacion.getIdReceptor());
			pedido.setComentarios("Pedido de cotizacion");
			pedido.setEstatus(EstatusDocumentoAdmin.AFECTADO);
			// The estimated date is one month from today at 12:00. plusMonths clamps to the end of
			// a shorter month, so the 31st followed by a 30-day month gives the 30th.
			pedido.setFechaEstimada(LocalDate.now().plusMonths(1l).atTime(12, 0, 0));

			for (CotizacionPartidaTO partidasCot : cotizacion.getPartidas()){
				PedidoPartidaTO partida = new PedidoPartidaTO();
				// A new pedido item starts with its whole quantity pending and zero delivered.
				partida.setCantidadOriginal(partidasCot.getCantidad());
				partida.setCantidadPendiente(partidasCot.getCantidad());
				partida.setCantidadSurtida(BigDecimal.ZERO);
				partida.setProducto(partidasCot.getProducto());
				partida.setDescripcion(partidasCot.getDescripcion());
				partida.setPrecio(partidasCot.getPrecio());
				
				pedido.addPartida(partida);
			}
			
			// Consolidated concepts for the reference are added with the pedido's currency and
			// exchange rate, in addition to the copied items.
			List<ConceptoCapturaVO> consolidados = ArmadoComprobanteHelper.armarConceptosConsolidado(ref, pedido.getMoneda(), pedido.getTipoCambio(), session);
			pedido.addPartidasSinAplicarPoliticas(consolidados.stream().map( z -> PedidoPartidaTO.fromConceptoCaptura(z, session)).collect(Collectors.toList()));
			
			pedido.setRelaciones(ref);
			
			
			ResultadoWS resultadoWS = pblp.insert(pedido, session);
			// As with the remision, the quotation becomes ASIGNADA and is audited only after the
			// pedido is stored. The pedido insert result is what gets returned.
			if (resultadoWS.isSuccess()){
				CotizacionBLImp cotizacionBLImp = new CotizacionBLImp();
				cotizacion.setEstatus(EstatusDocumentoAdmin.ASIGNADA);
				ResultadoWS rw=cotizacionBLImp.update(cotizacion, session);
				if (rw.isSuccess()){
					ResultadoWS rwp = guardaAuditoriaProceso(cotizacion, session);
					if(!rwp.isSuccess()){
						return rwp;
					}
				}
			}
			return resultadoWS;
		}
		return new ResultadoWS(0,0,"Cotizacion no procesada");
	}
	public ResultadoWS cancelarCotizacion(CotizacionTO cotizacion, DBSessionTO session){

		// CERRADO quotations cannot be cancelled.
		if(cotizacion.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)) {
			return new ResultadoWS(0,0,"Una cotizacion perdida, no puede cancelarse");
		}else if (cotizacion.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
			// A draft is deleted outright instead of being marked cancelled.
			return dao.delete(cotizacion.getIdCotizacion(), session);
		}else{

			// Only AFECTADO turns into CANCELADO. Any other status that reaches the update, for
			// example CANCELADO itself, is written back unchanged.
			if(cotizacion.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				cotizacion.setEstatus(EstatusDocumentoAdmin.CANCELADO);
			}

			// ASIGNADA quotations have already been converted and are refused.
			if(cotizacion.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)) {
				return new ResultadoWS(0,0,"Cotizacion ya convertida, no puede cancelarse");
			}else{

				// The update rewrites the header and items. Since the status is no longer
				// AFECTADO, no folio is requested and no PDF is rendered.
				ResultadoWS rw = update(cotizacion, session);

				if(rw.isSuccess()) {
					ResultadoWS rwp = guardaAuditoriaProceso(cotizacion, session);
					if(rwp.getResultado()==0){
						return rwp;
					}
				}
				return rw;
			}

		}

	}
	
	public ResultadoWS setCotizacionReferencia(int cotizacionId, int idDocReferencia, TiposComprobante tipoReferencia, 
			DBSessionTO session) {
			// Only remision 3.3, CFDI 3.3, CFDI 4.0 invoice and pedido document types are accepted
			// as references; any other type is rejected before reaching the DAO.
			if (!tipoReferencia.equals(TiposComprobante.REMISION_33)
					&& !tipoReferencia.equals(TiposComprobante.CFDI_33) 
					&& !tipoReferencia.equals(TiposComprobante.FACTURA_CFDI_40)
					&& !tipoReferencia.equals(TiposComprobante.PEDIDO)) {
				return new ResultadoWS(0,0,"El tipo de referencia no esta permitido");
			}
		
		return dao.setDocumentoReferencia(cotizacionId, idDocReferencia, tipoReferencia, session);
	}
	
	private JasperReportBuilder addParametrosProspecto(JasperReportBuilder builder, int idProspecto, DBSessionTO session) {
		ProspectoBLImp bl = new ProspectoBLImp();
		ProspectoTO clienteTO = bl.getById(idProspecto, session);

        // When the prospect is not found, no receiver parameters are added, and the builder is
        // returned as received.
        if (clienteTO != null) {
            builder.addParametro("RFC_Receptor", clienteTO.getRfc());//CLIENTE
            builder.addParametro("RazonSocial_Receptor", clienteTO.getNombre());//CLIENTE
            builder.addParametro("receptorNumCliente", clienteTO.getCodigo());
            builder.addParametro("receptorCalle",clienteTO.getCalle());
            builder.addParametro("receptorNoExterior",clienteTO.getNumExterior());//EXTERIOR
            builder.addParametro("receptorNoInterior",clienteTO.getNumInterior());//INTERIOR
            builder.addParametro("receptorColonia",clienteTO.getColonia());
            builder.addParametro("receptorCodigoPostal",clienteTO.getCodigoPostal());
            builder.addParametro("receptorTelefono1",clienteTO.getTelefono());
            builder.addParametro("receptorTelefono2",clienteTO.getCelular());
            builder.addParametro("receptorEmail", clienteTO.getEmail());

            MunicipioDTO muni = null;
            // The municipality is looked up only for ids above zero. Country, municipality and
            // state parameters are added only when that lookup returns a result.
            if (clienteTO.getIdMunicipio() > 0) {
                MunicipioBLImp municipioBL =  new MunicipioBLImp();
                muni = municipioBL.getMunicipioDtoById(clienteTO.getIdMunicipio(), session);
            }
            if(muni!=null) {
				builder.addParametro("receptorPais", muni.getEstado().getPais().getPais());//PAIS
				builder.addParametro("receptorMunicipio", muni.getMunicipio());//MUNICIPIO / ALC
				
				builder.addParametro("receptorEstado", muni.getEstado().getEstado());//ESTADO
            }
        }

		return builder;
	}

}

/*
 * Business logic for purchase orders (ordenes de compra): it reads an order with its lines and
 * taxes, and saves orders together with their lines, a generated PDF, audit rows and an approval
 * instance. insert and update follow the same sequence. A folio is taken from FolioHelper only for
 * AFECTADO orders, then come the header write, the line write through OrdenCompraPartidaBLImp, the
 * PDF and the audit rows, and a failure at any step rolls back. Updating an order re-synchronizes
 * the requisition assignments tied to it. generaOrdenesBaseRequisiciones groups assignments into
 * one draft order per supplier and then refreshes requisition quantities and statuses. Data access
 * goes through the one DAO built in the constructor, and the caller's DBSessionTO is passed to the
 * DAO and to the other business-logic objects.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.approvals.ApprovalEngine;
import com.obvivia.facturable.approvals.ApprovalInstance;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.bls.ApprovalInstanceBlImp;
import com.obvivia.facturable.approvals.bls.ApprovalSchemaBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.OrdenCompraBL;
import com.obvivia.facturable.inventarios.daoimp.OrdenCompraDAOImp;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.ventas.ReferenciaCompras;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements OrdenCompraBL on top of AbstractBL, whose iniciarTransaccion, commit and rollback
 * frame the insert and update methods.
 */
public class OrdenCompraBLImp extends AbstractBL implements OrdenCompraBL {
	
	/**
	 * Money pattern with thousands separators and two decimals, with negatives wrapped in
	 * parentheses: 1234.5 prints as 1,234.50 and -3 prints as (3.00).
	 */
	private static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
	/**
	 * Instance copy of the same money pattern, open to subclasses.
	 */
	protected DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
	protected GeneralUtils generalUtils = new GeneralUtils();
	
	private static final Logger log = LoggerFactory.getLogger(OrdenCompraBLImp.class);
	
	/**
	 * Created once in the constructor; every header read and write in this class goes through it.
	 */
	private OrdenCompraDAOImp ordenDAO = null;
	
	public OrdenCompraBLImp()
	{
		ordenDAO = new OrdenCompraDAOImp();
	}

	@Override
	public OrdenCompraTO getById(Integer id, DBSessionTO session) {
		OrdenCompraPartidaBLImp partidaBL = new OrdenCompraPartidaBLImp();
		OrdenCompraTO ordenTO = null;
		ordenTO = ordenDAO.getById(id, session);
		OrdenCompraPartidaTO filtro = new OrdenCompraPartidaTO();
		filtro.setIdOrdenCompra( ordenTO.getIdOrdenCompra() );
		List<OrdenCompraPartidaTO> partidas= partidaBL.getByEntity(filtro, session );
		ProductoImpuestoBLImp piBl = new ProductoImpuestoBLImp();
		for (OrdenCompraPartidaTO partida : partidas) {
			// Each product gets its taxes reloaded by product id and takes the order's currency as
			// its purchase currency.
			partida.getProducto().setImpuestos( piBl.getProductoImpuestosById( partida.getProductoId() , session) );
			partida.getProducto().setMonedaCompra(ordenTO.getMoneda());
		}
		// Lines are attached with addPartidasSinRecalculo, while generaOrdenesBaseRequisiciones
		// builds new lines with addPartida.
		ordenTO.addPartidasSinRecalculo(partidas);
		return ordenTO;
	}

	@Override
	public List<OrdenCompraTO> getByEntity(OrdenCompraTO entity, DBSessionTO session) {
		return ordenDAO.getByEntity(entity, session);
	}
	
	@Override
	public ResultadoWS insert(OrdenCompraTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		OrdenCompraPartidaBLImp partidaBL = new OrdenCompraPartidaBLImp();
		FolioHelper fh = new FolioHelper();
		iniciarTransaccion(session);
		try {
			// Only an AFECTADO order consumes a number from the ORDEN_COMPRA folio series; every
			// other status keeps folio "0".
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO)
			{
				entity.setFolio(fh.obtenFolio(TipoFolio.ORDEN_COMPRA, session) );
			} else 
			{
				entity.setFolio("0");
			}	
			resultado = ordenDAO.insert(entity, session);
			// A resultado of 0 marks a failed DAO call. Throwing sends it to the catch, which
			// rolls back and returns the message with resultado 0.
			if ( resultado.getResultado() == 0 )
			{
				throw new Exception(resultado.getMensaje());
			}
			entity.setIdOrdenCompra( resultado.getValor() );
			ResultadoWS resultadoPartida = partidaBL.insert(entity, session);
			if ( resultadoPartida.getResultado() == 0 )
			{
				throw new Exception(resultadoPartida.getMensaje());
			}
			
			
			// PDF generation runs inside the open transaction. When it fails, the transaction is
			// rolled back and the result is returned.
			ResultadoWS rwp = generaPdf(entity, session);
			if(!rwp.isSuccess()) {
				rollback("Rollback al generar una oc");
				return rwp;
			}			
			
			// Audit rows and the approval instance are created only for AFECTADO orders, and only
			// after the PDF succeeded.
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
				rwp=guardaAuditoriaProceso(entity.getIdOrdenCompra(), entity.getFolio(), entity.getEstatus().getNombre(), null, session);
				if(!rwp.isSuccess()) {
					rollback("Rollback al generar una oc");
					return rwp;
				}
			}
			if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
				// Runs before the commit, so an exception from the approval engine is caught and
				// rolls back the whole order.
				this.applyApprovalWorkflow(entity.getIdOrdenCompra(), session);
			}
			
			// A failed commit goes to the catch below, which rolls back and reports the failure.
			commit();
			
			// Returns the header insert result, whose valor is the new order id.
			return resultado;
		}catch(Exception e) {
			rollback("Rollback al generar una oc");
			log.error(e.getMessage(),e);
			return new ResultadoWS(0, 0, e.getMessage());
		}		
	}
	
	/**
	 * Looks up the approval schemas configured for the purchase-order creation flow and starts an
	 * instance of the first one for the given order. When no schema is configured, nothing is
	 * created.
	 */
	private void applyApprovalWorkflow(int ordenCompraId, DBSessionTO session) {
		ApprovalSchemaBlImp schemaBlImp = new ApprovalSchemaBlImp(Flujos.class);
		List<ApprovalSchema> schemas = schemaBlImp.getSchemas(Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session);
		
		if ( schemas != null && schemas.size() > 0)
		{
			ApprovalEngine engine = new ApprovalEngine(Flujos.class);
			engine.createInstance(schemas.get(0).getId(), ordenCompraId, session);
			
		}
	}

	/**
	 * Finds the approval instance recorded for this order under the purchase-order creation flow
	 * and hands the approve or reject decision to ApprovalEngine. No transaction is opened here.
	 */
	public void autorizarDocumento(int ordenCompraId, boolean autorizado, DBSessionTO session)
	{
		ApprovalInstanceBlImp bl = new ApprovalInstanceBlImp(Flujos.class);
		ApprovalInstance instance = bl.getByEntityId(ordenCompraId, Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session);
		ApprovalEngine engine = new ApprovalEngine(Flujos.class);
		engine.applyApproval(instance, autorizado, session);
	}
	
	@Override
	public ResultadoWS update(OrdenCompraTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		OrdenCompraPartidaBLImp partidaBL = new OrdenCompraPartidaBLImp();
		FolioHelper fh = new FolioHelper();
		
		iniciarTransaccion(session);
		try {
			
			OrdenCompraTO checkStatus = ordenDAO.getById(entity.getIdOrdenCompra(), session);
			// For example, a stored BORRADOR order sent with status AFECTADO continues and
			// receives a new folio below.
			boolean continuar = checkStatus ==null || checkStatus.getEstatus() !=EstatusDocumentoAdmin.AFECTADO;
			
			if ( continuar )
			{
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO)
				{
					entity.setFolio(fh.obtenFolio(TipoFolio.ORDEN_COMPRA, session) );
				} else 
				{
					entity.setFolio("0");
				}
			
				// Requisition assignments are synchronized against the stored version before the
				// header is overwritten, so the comparison is made with what was saved.
				resultado = actualizarRequisicionesLigadasOrdenCompraActualizada(checkStatus, entity, session);
				if ( resultado.getResultado() == 0 ) {
					throw new Exception(resultado.getMensaje());
				}
				
				resultado = ordenDAO.update(entity, session);
				if ( resultado.getResultado() == 0 )
				{
					throw new Exception(resultado.getMensaje());
				}
				// Lines are written with partidaBL.insert, the same call used when the order is
				// created.
				resultado = partidaBL.insert(entity, session);
				if ( resultado.getResultado() == 0 )
				{
					throw new Exception(resultado.getMensaje());
				}
				
				// As in insert, a failed PDF rolls back the header and line writes already done.
				ResultadoWS rwp = generaPdf(entity, session);
				if(!rwp.isSuccess()) {
					rollback("Rollback al actualizar una oc");
					return rwp;
				}		
				
				if (entity.getEstatus() == EstatusDocumentoAdmin.AFECTADO) {
					rwp=guardaAuditoriaProceso(entity.getIdOrdenCompra(), entity.getFolio(), entity.getEstatus().getNombre(), null, session);
					if(!rwp.isSuccess()) {
						rollback("Rollback al actualizar una oc");
						return rwp;
					}
				}
				
			} else 
			{
				// A rejected update still reaches commit and returns a ResultadoWS that carries
				// only this message.
				resultado.setMensaje("Esta orden de compra ya está afectada y no se puede actualizar.");
			}
			commit();
			return resultado;
		}catch(Exception e) {
			rollback("Rollback al actualizar una oc");
			log.error(e.getMessage(),e);
			return new ResultadoWS(0, 0, e.getMessage());
		}	
	}

	/**
	 * Releases the requisition links of the order first, then deletes through the DAO; on success
	 * the DAO's result is returned.
	 */
	@Override
	public ResultadoWS delete(OrdenCompraTO entity, DBSessionTO session) {
		// No transaction is opened here. When the requisition update fails the DAO delete is
		// skipped, and any exception is returned as a failed result.
		ResultadoWS resultado = null;
		try {
			resultado = actualizarRequisicionesLigadasOrdenCompraEliminada(entity, session);
			if( resultado.getResultado() == 0 ) {
				throw new Exception(resultado.getMensaje());
			}
			resultado = ordenDAO.delete(entity, session);
		}catch(Exception e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
			log.error(e.getMessage(), e);			
		}
		return resultado;
	}

	/**
	 * Updates the status through the DAO, then writes audit rows, without opening a transaction.
	 */
	@Override
	public ResultadoWS updateEstatus(OrdenCompraTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado = ordenDAO.updateEstatus(entity, session);
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		// An entity sent without a folio is reloaded by id, so the audit row gets the stored folio
		// and status.
		if (entity.getFolio()==null) {
			entity=ordenDAO.getById(entity.getIdOrdenCompra(), session);
		}
		
		ResultadoWS rwp=guardaAuditoriaProceso(entity.getIdOrdenCompra(), entity.getFolio(), entity.getEstatus().getNombre(), null, session);
		// The audit result replaces the DAO result only when the audit fails.
		if(!rwp.isSuccess()) {
			return rwp;
		}
		return resultado;
	}

	@Override
	public List<OrdenCompraTO> getByFiltro(FiltroOrdenCompraVO filtro, DBSessionTO session) {		
		return ordenDAO.getByFiltro(filtro, session);
	}

	/**
	 * Builds the storage name from the order with a PDF extension and renders the report into it.
	 */
	public ResultadoWS generaPdf(OrdenCompraTO orden, DBSessionTO session)
	{
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(orden, Extension.PDF, session);
		return generaPdf(orden, sr, session);
	}

	/**
	 * Fills a Jasper report in the ORDEN_COMPRA format with header, company, supplier and totals
	 * parameters and one row per line, then writes it to sr through PdfBuilder. Exceptions while
	 * filling or building come back as a ResultadoWS with resultado 0.
	 */
	public ResultadoWS generaPdf(OrdenCompraTO orden, StorageRequest sr, DBSessionTO session)
	{
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		
		for (OrdenCompraPartidaTO partida :  orden.getPartidas()) {
			 // When the alternate code differs from the code, the product code is rewritten in
			 // place as "[alternate] code": alternate A1 and code X9 give "[A1] X9". This changes
			 // the product objects held by the order, not only the printed text.
			 if
			 (partida.getProducto().getCodigoAlterno()!=null&&!partida.getProducto().getCodigoAlterno().equals(partida.getProducto().getCodigo())) {

				partida.getProducto().setCodigo(String.format("[%s] %s",
						partida.getProducto().getCodigoAlterno() != null
								&& !partida.getProducto().getCodigoAlterno().isEmpty()
										? partida.getProducto().getCodigoAlterno()
										: "",
						partida.getProducto().getCodigo()));
			}
		}
		
		try
		{
			jrBuilder.setFormato(TiposComprobante.ORDEN_COMPRA, 0, session)
					.addParametro("comprobante", "Orden de Compra")
					.addParametro("folio", orden.getFolio())
					.addParametro("fecha", DateUtils.PDF_FORMATTER.format( orden.getFecha()))
					.addParametro("motivo", "")
					.addParametro("referencia", orden.getReferencia() != null ? orden.getReferencia() : "")
					.addParametro("observaciones", orden.getComentarios() != null ? orden.getComentarios() : "")
					.addParametro("estatus", (orden.getEstatus() != null ? orden.getEstatus().getNombre() : ""))
					.addParametro("moneda", orden.getMoneda() != null ? orden.getMoneda().getmoneda() : "" )
					.addParametro("tipoCambio", (orden.getTipoCambio() != null ? FormatUtilities.FORMATO_DINERO.format(orden.getTipoCambio()) : ""))
					.addParametrosEmpresa(session);
			
			// Export data (code, barcode, locations) is read for the warehouse of the first line
			// only. For an order without lines, get(0) throws, and the catch turns that into a
			// failed result.
			List<ProductoExportacionVO> productos = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp().getProductosExportacion(new FiltroBusquedaProductoVO(),orden.getPartidas().get(0).getIdAlmacen(),session);
			
			List<HashMap> data = new ArrayList();
			for (OrdenCompraPartidaTO objeto : orden.getPartidas()) {
				HashMap<String, String> row = new HashMap();
				row.put("descripcion", objeto.getDescripcion());
				
				// Matches the export row by product id; when none matches, code, barcode and
				// location print as empty strings.
				ProductoExportacionVO producto = productos.stream().filter(x->x.getIdProducto().intValue()==objeto.getProducto().getIdProducto()).findFirst().orElse(null);
				row.put("noIdentificacion",producto!=null&&producto.getCodigo()!=null?producto.getCodigo():"");
				row.put("coodigoBarras", producto!=null&&producto.getCodigoBarras()!=null?producto.getCodigoBarras(): "");
				row.put("ubicacion", producto!=null&&producto.getListaUbicacionesString()!=null?producto.getListaUbicacionesString(): "");
				row.put("claveProdServ", "");

				//Imprime cantidad:
				row.put("cantidadFormato", objeto.getCantidad().toString());
				// The unit price prints from precio and falls back to precioManual. When both are
				// null the key is left out of the row, and so are discount and amount when they
				// are null.
				if (objeto.getPrecio()!=null) {
					//Imprime costo:
					row.put("valorUnitarioNetoFormato", "$ "+FormatUtilities.FORMATO_DINERO.format(objeto.getPrecio()));
				}else if (objeto.getPrecioManual()!=null) {
					row.put("valorUnitarioNetoFormato", "$ "+FormatUtilities.FORMATO_DINERO.format(objeto.getPrecioManual()));
				}
				
				if (objeto.getDescuentoOriginal()!=null) {
					//Imprime descuento:
					row.put("descuentoTotal", "$ "+FormatUtilities.FORMATO_DINERO.format(objeto.getDescuentoOriginal()));
				}
				
				if (objeto.getMonto()!=null) {
					//Imprime Importe:
					row.put("importeFormato", "$ "+FormatUtilities.FORMATO_DINERO.format(objeto.getMonto()));
				}
				
				data.add(row);
			}



				
			// Supplier and totals parameters are added after the rows are built, and build() runs
			// only once the data source is set.
			jrBuilder.addParametrosProveedor(orden.getIdProveedor(), session)
					 .addParametrosTotales(orden, session)
					 .addDataSource(data);
			
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e ) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}
	
	/**
	 * Reloads the order through getById, so lines, taxes and currency are present before rendering
	 * to the given storage request.
	 */
	public ResultadoWS generaPdf(int pedidoId, StorageRequest sr,  DBSessionTO session)
	{
		return generaPdf(getById(pedidoId,session), sr, session);
	}
	
	/**
	 * Turns requisition assignments into draft purchase orders, one per supplier, then stores the
	 * assignments and refreshes the affected requisitions. Unlike insert, no transaction is opened
	 * here.
	 */
	public ResultadoWS generaOrdenesBaseRequisiciones(List<RequisicionAsignacionVO> asignaciones, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1,0,"Ordenes de Compra Generadas Existosamente");
		
		RequisicionAsignacionBLImp requisicionAsignacionBL = new RequisicionAsignacionBLImp();
		// The assignments are first redistributed by RequisicionAsignacionBLImp, and only the
		// returned list is used afterwards.
		asignaciones = requisicionAsignacionBL.distribuirAsignaciones(asignaciones, session);
		
		// Both maps are keyed by supplier id. ordenes holds each supplier's draft order, and
		// desgloseAsignacionesOrdenes holds the details in the same order as that draft's lines.
		HashMap<Integer,OrdenCompraTO> ordenes = new HashMap();
		HashMap<Integer,ArrayList<RequisicionAsignacionTO>> desgloseAsignacionesOrdenes = new HashMap();
		
		ArrayList <Integer> idsRequisiciones = new ArrayList<Integer>();
		for(RequisicionAsignacionVO asignacion:asignaciones) {
			for(RequisicionAsignacionTO asignacionDetalle: asignacion.getAsignaciones()) {
				asignacionDetalle.setIdProducto(asignacion.getIdProducto());
				// Every detail takes the requisition and requisition line of the first partida of
				// its group, whatever else the group holds.
				asignacionDetalle.setIdRequisicion(asignacion.getPartidas().get(0).getIdRequisicion());
				asignacionDetalle.setIdRequisicionPartida(asignacion.getPartidas().get(0).getIdPartida());
				// Collects each requisition id once, so each status is recomputed once at the end.
				if(!idsRequisiciones.contains(asignacionDetalle.getIdRequisicion())) {
					idsRequisiciones.add(asignacionDetalle.getIdRequisicion());
				}
				// Example: details for suppliers 7, 7 and 9 yield two drafts, supplier 7 with two
				// lines and supplier 9 with one, each line at the same position as its detail.
				if(ordenes.containsKey(asignacionDetalle.getIdProveedor())) {
					OrdenCompraTO ordenTO = ordenes.get(asignacionDetalle.getIdProveedor());
					ordenTO.addPartida(agregarPartida(asignacionDetalle.getCantidadOrden(), asignacion.getIdProducto(), asignacionDetalle.getIdProveedor(), asignacion.getCodigo(),asignacion.getPartidas().get(0).getIdUnidadMedida(), session));
					desgloseAsignacionesOrdenes.get(asignacionDetalle.getIdProveedor()).add(asignacionDetalle);
				}else {
					// A first-seen supplier gets a BORRADOR order dated now, with folio "0" and
					// the supplier's razon social as its name.
					ProveedorBLImp proveedorBL = new ProveedorBLImp();
					ProveedorVO proveedorTO = proveedorBL.getById(asignacionDetalle.getIdProveedor(), session);
					OrdenCompraTO ordenTO = new OrdenCompraTO();
					ordenTO.setIdProveedor(asignacionDetalle.getIdProveedor());
					ordenTO.setFecha(LocalDateTime.now());
					ordenTO.setFolio("0");
					ordenTO.setProveedor(proveedorTO.getRazonSocial());
					ordenTO.setEstatus(EstatusDocumentoAdmin.BORRADOR);
					
					ordenTO.addPartida(agregarPartida(asignacionDetalle.getCantidadOrden(), asignacion.getIdProducto(), asignacionDetalle.getIdProveedor(), asignacion.getCodigo(),asignacion.getPartidas().get(0).getIdUnidadMedida(), session));
					ordenes.put(asignacionDetalle.getIdProveedor(), ordenTO);
					desgloseAsignacionesOrdenes.put(asignacionDetalle.getIdProveedor(), new ArrayList<RequisicionAsignacionTO>());
					desgloseAsignacionesOrdenes.get(asignacionDetalle.getIdProveedor()).add(asignacionDetalle);
				}
			}
		}
		
		// se insertan todas las ordenes creadas
		OrdenCompraPartidaBLImp ordenPartidaBL = new OrdenCompraPartidaBLImp();
		for(Integer key : ordenes.keySet()) {
			OrdenCompraTO orden = ordenes.get(key);
			// A failed insert stops the generation and its result is returned. Otherwise the last
			// insert's ResultadoWS becomes the method's return value, replacing the initial success message.
			resultado = ordenDAO.insert(orden, session);
			if ( resultado.getResultado() == 0 )
			{
				return resultado;
			}
			orden.setIdOrdenCompra(resultado.getValor());
			// insertWithReturn returns the order with its saved lines, or null when they could not
			// be stored.
			orden = ordenPartidaBL.insertWithReturn(orden, session);
			if ( orden == null )
			{
				return new ResultadoWS(0, 0, "No se pudieron guardar las partidas de la orden de compra.");
			}
			
			if(desgloseAsignacionesOrdenes.containsKey(key)) {
				ArrayList<RequisicionAsignacionTO> asignacionesDestalle = desgloseAsignacionesOrdenes.get(key);
				// Order ids are copied by position, pairing line i with detail i of the same
				// supplier. This holds only while both lists keep the order in which lines were
				// added.
				for(int i = 0; i < orden.getPartidas().size(); i++) {
					asignacionesDestalle.get(i).setIdOrdenCompra(orden.getIdOrdenCompra());
				}
			}
		}
		
		RequisicionAsignacionBLImp asignacionBL = new RequisicionAsignacionBLImp();
		RequisicionPartidaBLImp requisicionPartidaBL = new RequisicionPartidaBLImp();
		
		//se insertan cada una de las asignaciones
		for(Integer key: desgloseAsignacionesOrdenes.keySet()) {
			ArrayList<RequisicionAsignacionTO> asignacionDesglose = desgloseAsignacionesOrdenes.get(key);
			
			for(RequisicionAsignacionTO asignacion: asignacionDesglose) {
				// Each assignment is stored, then its requisition line takes the assignment's
				// cantidad as the pending quantity and cantidadOrden as the ordered quantity.
				asignacionBL.insert(asignacion, session);
				RequisicionPartidaTO partidaRequisicion = requisicionPartidaBL.getById(asignacion.getIdRequisicionPartida(), session);
				
				// Requisition lines that are missing or lack a positive id are skipped.
				if(partidaRequisicion != null && partidaRequisicion.getIdPartida() != null && partidaRequisicion.getIdPartida() > 0) {
					partidaRequisicion.setCantidadPendiente(asignacion.getCantidad());
					partidaRequisicion.setCantidadOrdenada(asignacion.getCantidadOrden());
					requisicionPartidaBL.updateCantidadPendienteSurtida(partidaRequisicion, session);
				}
			}
		}
		RequisicionBLImp requisicionBL = new RequisicionBLImp();
		for(Integer idRequisicion: idsRequisiciones) {
			RequisicionTO requisicion = requisicionBL.getById_2(idRequisicion, session);
			// The status returned by updateRequisicionEstatus for this requisition is set on the
			// header and saved through updateEstatus.
			requisicion.setIdEstatus(requisicionPartidaBL.updateRequisicionEstatus(idRequisicion, false, session).getId());
			requisicionBL.updateEstatus(requisicion, session);
		}
		
		return resultado;
	}
	
	/**
	 * Builds an unsaved order line for a product bought from a given supplier. Price and
	 * description come from the purchase product data, and the code comes from the caller.
	 */
	private OrdenCompraPartidaTO agregarPartida(BigDecimal cantidad, int idProducto, int idProveedor, String codigo, Integer idUnidadMedida, DBSessionTO session) {
		OrdenCompraPartidaTO partida = new  OrdenCompraPartidaTO();
		ProductoBLImp productoBL = new ProductoBLImp();
		// Quantity starts at zero, and the requested amount goes into the original and pending
		// quantities. The taxes computed below use the original quantity times precio as base.
		partida.setCantidad(BigDecimal.ZERO);
		partida.setCantidadOriginal(cantidad);
		partida.setCantidadPendiente(cantidad);
		partida.setProducto(productoBL.getProductoCompra(idProducto, idProveedor, session));
		partida.getProducto().setCodigo(codigo);
		partida.setPrecio(partida.getProducto().getCostoBase());
		partida.setIdUnidadMedida(idUnidadMedida);
		partida.setDescripcion(partida.getProducto().getProducto());
		partida.setImpuestos(new ArrayList<>());
		// Taxes without a SAT rate are skipped. Example: cantidad 10 at costoBase 25.00 gives a
		// base of 250.00 for each remaining tax.
		for (ProductoImpuestoTO pi : partida.getProducto().getImpuestos()) {
			if (pi.getImpuesto().getTasaSAT() == null) {
				continue;
			}
			partida.getImpuestos().add(ImpuestoConceptoDTO.create(pi, partida.getCantidadOriginal().multiply(partida.getPrecio())));
		}
		
		return partida;
	}

	/**
	 * Delegates to the DAO and returns its count for the product.
	 */
	public int ordenesActivasByProducto(int productoId, DBSessionTO session) {
		return ordenDAO.ordenesActivasByProducto(productoId, session);
	}

	public List<ProductoVentaVO> getProductosOrdenCompra(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		// Each DAO row is turned into a ProductoVentaVO by its own build(session).
		return ordenDAO.getProductos(filtro, session)
				.stream()
				.map(x->x.build(session))
				.collect(Collectors.toList());
	}
	
	/**
	 * Rewrites the requisition assignments of an order whose lines changed. It acts only when the
	 * lines differ from the stored version and at least one updated line has an assignment.
	 */
	private ResultadoWS actualizarRequisicionesLigadasOrdenCompraActualizada(OrdenCompraTO ordenOriginal, OrdenCompraTO ordenActualizada, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1,0,"requisiciones actualizadas exitosamente.");
		
		RequisicionAsignacionBLImp reqAsigBL = new RequisicionAsignacionBLImp();
		
		boolean bContinuar = false;
	
		// verificar si se modifico alguna partida
		
		if( ordenOriginal.getPartidas().size() == ordenActualizada.getPartidas().size() ) {
			for( int i = 0; i < ordenActualizada.getPartidas().size(); i++) {
				if(ordenOriginal.getPartidas().get(i).getProductoId() != ordenActualizada.getPartidas().get(i).getProductoId() || ordenOriginal.getPartidas().get(i).getCantidad().doubleValue() != ordenActualizada.getPartidas().get(i).getCantidad().doubleValue() ) {
					bContinuar = true;
					break;
				}
			}
		} else {
			bContinuar = true;
		}
		
		if(bContinuar) {
			bContinuar = false;
			// Second check: an assignment is looked up for each updated line by product and order
			// id, and one hit is enough.
			for( OrdenCompraPartidaTO partida : ordenActualizada.getPartidas() ) {
				RequisicionAsignacionTO asignacion = reqAsigBL.getByIdProductoOrdenCompra(partida.getProductoId(), partida.getIdOrdenCompra(), session);
				if( asignacion != null  ) {
					bContinuar = true;
					break;
				}
			}
		}
		
		if(bContinuar) {
			
			RequisicionPartidaBLImp reqPartidaBL = new RequisicionPartidaBLImp();
			RequisicionAsignacionBLImp asignacionBL = new RequisicionAsignacionBLImp();
			RequisicionBLImp reqBL = new RequisicionBLImp();
			///Construir todas las asignaciones:
			List<RequisicionAsignacionTO> asignaciones = new ArrayList<RequisicionAsignacionTO>();
			// Assignments are read and given the new quantity and supplier before the delete,
			// because the delete below removes every assignment of the order.
			for( OrdenCompraPartidaTO partida : ordenActualizada.getPartidas() ) {
				RequisicionAsignacionTO asignacion = reqAsigBL.getByIdProductoOrdenCompra(partida.getProductoId(), partida.getIdOrdenCompra(), session);
				if(asignacion != null) {
					asignacion.setCantidad(partida.getCantidad());
					
					asignacion.setIdOrdenCompra(ordenActualizada.getIdOrdenCompra());
					asignacion.setIdProducto(partida.getProductoId());
					asignacion.setIdProveedor(ordenActualizada.getIdProveedor());
					asignaciones.add(asignacion);
				}
			}
			
			RequisicionAsignacionTO asignacion = new RequisicionAsignacionTO();
			asignacion.setIdOrdenCompra(ordenActualizada.getIdOrdenCompra());
			reqAsigBL.deleteByIdOrdenCompra(asignacion, session);
			
			// Each assignment is reinserted. Then its requisition line's pending and ordered
			// quantities are both set to the total now assigned to that line and product, and the
			// requisition status is recomputed.
			for(int i=0; i<asignaciones.size(); i++) {
				asignacionBL.insert(asignaciones.get(i), session);
				RequisicionPartidaTO partidaRequisicion = reqPartidaBL.getById(asignaciones.get(i).getIdRequisicionPartida(), session);
				RequisicionAsignacionTO pendiente = reqAsigBL.getTotalAsignadoPartida(asignaciones.get(i).getIdRequisicionPartida(), asignaciones.get(i).getIdProducto(), session);
				if(partidaRequisicion != null && pendiente != null &&  partidaRequisicion.getIdPartida() != null && partidaRequisicion.getIdPartida() > 0) {
					partidaRequisicion.setCantidadPendiente(pendiente.getCantidad());
					partidaRequisicion.setCantidadOrdenada(pendiente.getCantidad());
					reqPartidaBL.updateCantidadPendienteSurtida(partidaRequisicion, session);
				}
				
				RequisicionTO requisicion = reqBL.getById_2(asignaciones.get(i).getIdRequisicion(), session);
				requisicion.setIdEstatus(reqPartidaBL.updateRequisicionEstatus(asignaciones.get(i).getIdRequisicion(), false, session).getId());
				reqBL.updateEstatus(requisicion, session);
				
			}
			
		}
		
		return resultado;
	}
	
	/**
	 * Called by delete before the DAO delete; the ResultadoWS it returns has resultado 1 and its
	 * success message.
	 */
	private ResultadoWS actualizarRequisicionesLigadasOrdenCompraEliminada(OrdenCompraTO ordenActualizada, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1,0,"requisiciones actualizadas exitosamente.");
		
		RequisicionAsignacionBLImp reqAsigBL = new RequisicionAsignacionBLImp();
		
		boolean bContinuar = false;
		
		if(bContinuar) {
			bContinuar = false;
			for( OrdenCompraPartidaTO partida : ordenActualizada.getPartidas() ) {
				RequisicionAsignacionTO asignacion = reqAsigBL.getByIdProductoOrdenCompra(partida.getProductoId(), partida.getIdOrdenCompra(), session);
				if( asignacion != null  ) {
					bContinuar = true;
					break;
				}
			}
		}
		
		if(bContinuar) {
			
			RequisicionPartidaBLImp reqPartidaBL = new RequisicionPartidaBLImp();
			RequisicionBLImp reqBL = new RequisicionBLImp();
			///Construir todas las asignaciones:
			List<RequisicionAsignacionTO> asignaciones = new ArrayList<RequisicionAsignacionTO>();
			for( OrdenCompraPartidaTO partida : ordenActualizada.getPartidas() ) {
				RequisicionAsignacionTO asignacion = reqAsigBL.getByIdProductoOrdenCompra(partida.getProductoId(), partida.getIdOrdenCompra(), session);
				if(asignacion != null) {
					asignaciones.add(asignacion);
				}
			}
			
			RequisicionAsignacionTO asignacion = new RequisicionAsignacionTO();
			asignacion.setIdOrdenCompra(ordenActualizada.getIdOrdenCompra());
			reqAsigBL.deleteByIdOrdenCompra(asignacion, session);
			
			for(int i=0; i<asignaciones.size()-1; i++) {
				RequisicionPartidaTO partidaRequisicion = reqPartidaBL.getById(asignacion.getIdRequisicionPartida(), session);
				RequisicionAsignacionTO pendiente = reqAsigBL.getTotalAsignadoPartida(asignaciones.get(i).getIdRequisicionPartida(), asignaciones.get(i).getIdProducto(), session);
				if(partidaRequisicion != null && pendiente != null &&  partidaRequisicion.getIdPartida() != null && partidaRequisicion.getIdPartida() > 0) {
					partidaRequisicion.setCantidadPendiente(pendiente.getCantidad());
					partidaRequisicion.setCantidadOrdenada(pendiente.getCantidad());
					reqPartidaBL.updateCantidadPendienteSurtida(partidaRequisicion, session);
				}
				
				RequisicionTO requisicion = reqBL.getById_2(asignacion.getIdRequisicion(), session);
				requisicion.setIdEstatus(reqPartidaBL.updateRequisicionEstatus(asignacion.getIdRequisicion(), false, session).getId());
				reqBL.updateEstatus(requisicion, session);
				
			}
			
		}
		
		return resultado;
	}
	
	/**
	 * Writes one audit row per identifier related to the order, reusing a single ProcesoAuditoria
	 * and changing only its identifier. The result is that of the last insert, or "exito" with
	 * resultado 1 when there are no identifiers.
	 */
	private ResultadoWS guardaAuditoriaProceso (int idOrden, String folio, String estatus, ReferenciaCompras referencias,  DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.ORDEN_COMPRA);
		// The process type is derived from the same document type, so both fields describe a
		// purchase order.
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.ORDEN_COMPRA));
		pa.setDocumentoId(idOrden);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		
		ProcesoAuditoriaUtil pu=new ProcesoAuditoriaUtil();
		Set<UUID> relacionados=pu.getIndentificadoresRelacionadosCompras(TiposComprobante.ORDEN_COMPRA, idOrden,referencias, session);
		ResultadoWS rw=new ResultadoWS(1, 0, "exito");
		 for (UUID id : relacionados) {
			pa.setIdentificador(id);
			 rw=pabl.insert(pa, session);
		}
		return rw;
	}

}

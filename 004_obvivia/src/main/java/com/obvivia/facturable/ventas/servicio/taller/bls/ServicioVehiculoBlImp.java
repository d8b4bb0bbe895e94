/*
 * Runs the workshop vehicle-service records: storing them with their item rows, recording audit
 * processes on some status changes, rendering service PDFs and turning a service into a CFDI 4.0
 * invoice draft. Each write goes to ServicioVehiculoDaoImp first; item rows, folio updates and
 * audits follow only as the steps below allow. The private audit helper is shared by insert,
 * update, delete and updateEstatus, and its failure result replaces the caller's DAO result. All
 * PDF overloads end in the four-argument generaPdf, which fills report parameters, builds the item
 * data source and adds the totals block. The instance state is just the two DAOs, created with the
 * object.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.daos.PartidaServicioDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.daos.ServicioVehiculoDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ServicioVehiculoBlImp {
	
	/**
	 * Both DAOs are created once per business object and used by every method; no other instance
	 * state exists.
	 */
	private final ServicioVehiculoDaoImp dao = new  ServicioVehiculoDaoImp();
	private final PartidaServicioDaoImp partidaDao= new PartidaServicioDaoImp();
	

	public List<ServicioVehiculo> getServiciosVehiculos(ServicioVehiculo filtro, DBSessionTO session) {

		// Plain delegation, as are the other lookups and the date and invoice-id updates below.
		return dao.getServiciosVehiculos( filtro, session);
	}
	
	public List<ServicioVehiculoVO> searchServiciosVehiculos(FiltroServicioVehiculoVO filtro, DBSessionTO session) {

		return dao.searchServiciosVehiculos( filtro, session);
	}
	
	public ServicioVehiculo getById(int id, DBSessionTO session ) {
		
		return dao.getById( id, session);
	}
	
	public ResultadoWS insert(ServicioVehiculo to, DBSessionTO session) {
		
		// The DAO result carries the new service id in getValor(), which becomes the parent id of
		// each item row below.
		ResultadoWS rw = dao.insert( to, session);
		
		if( rw.isSuccess()) {
			
			if( to.getPartidas()!=null && !to.getPartidas().isEmpty() ) {
				
				for( PartidaServicio modelo:to.getPartidas()) {
					modelo.setServicioId( rw.getValor());
					partidaDao.insertPartidaServicio(modelo, session);
				}
			}
			
			try {
				// Advances the TALLER folio series of the service's branch; by this point the
				// service and its items are already stored, so a FolioException only changes the
				// returned result to a failure.
				new FolioHelper().actualizarFolio(TipoFolio.TALLER, to.getSucursalId(), session);
			}
			catch(FolioException f) {
				return new ResultadoWS( 0,0,"Error al actualizar el folio del servicio.");
			}
			
			//si se inserta con estatus descartado guarda el proceso de auditoria
			if( to.getEstatus().equals(EstatusServicio.DESCARTADO) ) {
				
				// A failed audit (resultado 0) is returned instead of the insert result; any other
				// audit outcome keeps the insert result.
				ResultadoWS rwp = guardaAuditoriaProceso( to, session);
				
				if( rwp.getResultado() == 0) {
					
					return rwp;
				}
			}
		}
		
		return rw;
	}
	

	public ResultadoWS update(ServicioVehiculo to, DBSessionTO session) {
		
		// The stored status is read before the update overwrites it, so the check further down can
		// tell whether the status actually changed.
		EstatusServicio estatusDB = dao.getEstatusServicio((int) to.getId(), session);
		ResultadoWS rw = dao.update( to, session);
		
		if( rw.isSuccess()) {
			// Once the update succeeds, every existing item is deleted and the whole list in the
			// object is inserted again, so any item left out of the list is lost.
			partidaDao.deletePartidasByIdPadre((int) to.getId(), session);
			
			if( to.getPartidas()!=null && !to.getPartidas().isEmpty() ) {
				
				for( PartidaServicio modelo:to.getPartidas()) {
					// Only new rows (id 0) are given the parent id; rows that already had an id
					// are reinserted with the servicioId they carry.
					if( modelo.getId() == 0) {
						modelo.setServicioId( to.getId() );
					}
					 
					partidaDao.insertPartidaServicio(modelo, session);
				}
			}
		}
			
		//si el servicio cambia a PENDIENTE o EN EJECUCION se agrega el proceso de auditoria
		if( ( to.getEstatus().equals(EstatusServicio.EJECUCION)  || to.getEstatus().equals(EstatusServicio.PENDIENTE ) ) &&
			!estatusDB.equals(to.getEstatus()) ) {
			
			ResultadoWS rwp = guardaAuditoriaProceso( to, session);
			
			if( rwp.getResultado() == 0) {
				
				return rwp;
			}
		}
		
		return rw;
	}
	
	public ResultadoWS delete(int id, DBSessionTO session) {
		
		// The delete runs first and the record is then read back by id to feed the audit; the
		// audit is attempted whatever the delete returned.
		ResultadoWS rw =  dao.delete( id, session);
		
		ServicioVehiculo to =  dao.getById( id, session);
		
		ResultadoWS rwp = guardaAuditoriaProceso( to, session);
		
		if( rwp.getResultado() == 0) {
			
			return rwp;
		}
		
		return rw;
	}
	
	public ResultadoWS updateEstatus(int id, EstatusServicio estatus, DBSessionTO session) {
		
		ResultadoWS rw =  dao.updateEstatus( id, estatus, session);
		
		//Obtiene el servicio y lo envia a guardar el proceso de auditoria
		if( rw.isSuccess() && ( estatus.equals(EstatusServicio.TERMINADO) || 
								estatus.equals(EstatusServicio.ENTREGADO) || 
								estatus.equals(EstatusServicio.CANCELADO))  ) {
			
			// Reloaded so the audit sees the folio and the newly written status.
			ServicioVehiculo to =  dao.getById( id, session);
			
			ResultadoWS rwp = guardaAuditoriaProceso( to, session);
			
			if( rwp.getResultado() == 0) {
				
				return rwp;
			}
		}
				
		return rw;
	}
	
	public ResultadoWS updateFecha(int id, TipoFechaServicio tipoFecha, LocalDateTime fecha, DBSessionTO session) {
		
		return  dao.updateFecha(id, tipoFecha,fecha, session);
	}
	
	
	public ResultadoWS updateFacturaId(int id, int idCfd, DBSessionTO session) {
		
		return  dao.updateFacturaId(id, idCfd, session);
	}
	

	/*------------------------------------------------------------------------------------*/
	/*----------------------------------   PDFs   ----------------------------------------*/
	/*------------------------------------------------------------------------------------*/
	
	public ResultadoWS generaPdf( int servicioId, StorageRequest  sr, DBSessionTO session ) {
		
		// Loads the service by id and renders it with prices shown into the caller's storage
		// target.
		return generaPdf(  getById( servicioId, session), sr, true, session);
	}
	
	public ResultadoWS generaPdf( ServicioVehiculo servicio, DBSessionTO session ) {
		
		// Derives the storage name from the service itself and renders the customer copy with
		// prices.
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(servicio, Extension.PDF, session);
		return generaPdf( servicio, sr, true, session);
	}
	
	public ResultadoWS generaPdfMecanico( ServicioVehiculo servicio, DBSessionTO session ) {
		
		// Mechanic copy: the file name is the folio plus "_CM" (folio 15 gives "15_CM"), and
		// prices are hidden by passing false.
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(servicio.getFecha(), servicio.getFolio()+"_CM" , Extension.PDF, session);
		return generaPdf( servicio, sr,false, session);
	}
	
	/**
	 * Any exception from the report setup, data lookups or PDF build becomes a failure ResultadoWS
	 * carrying the exception message, so callers never see a thrown error.
	 */
	public ResultadoWS generaPdf( ServicioVehiculo servicio, StorageRequest sr, boolean mostarPrecios, DBSessionTO session ) {
		
		final JasperReportBuilder jrBuilder = new JasperReportBuilder();
		
		try {
			// Each of the four dates uses FECHA_PDFTER when set and an empty string when null, so
			// missing dates print blank instead of failing.
			jrBuilder.setFormato(TiposComprobante.SERVICIO_VEHICULO, 0, session)
				.addParametro("folio", servicio.getFolio())
				.addParametro("fecha", servicio.getFecha()!=null?DateUtils.FECHA_PDFTER.format(servicio.getFecha()):"")
				.addParametro("fechaInicio", servicio.getFechaInicio()!=null?DateUtils.FECHA_PDFTER.format(servicio.getFechaInicio()):"")
				.addParametro("fechaFin", servicio.getFechaFin()!=null?DateUtils.FECHA_PDFTER.format(servicio.getFechaFin()):"")
				.addParametro("fechaEntrega", servicio.getFechaEntrega()!=null?DateUtils.FECHA_PDFTER.format(servicio.getFechaEntrega()):"")
				.addParametro("observaciones", servicio.getComentarios())
				.addParametro("comprobante", "Servicio Vehiculo")
				.addParametrosEmpresa(session)			
				.addParametrosSucursal( new SucursalBLImp().getById(servicio.getSucursalId(), session));
			
			// Client data is looked up by id; the items become the report's raw data source, with
			// prices kept or dropped according to the flag.
			jrBuilder.addParametrosCliente( servicio.getClienteId(), session)
					.addDataSourceRaw( addDataSourcePartidas(servicio.getPartidas(), mostarPrecios) );
			
			agregarTotales(jrBuilder, servicio);
			
			return new PdfBuilder(jrBuilder.build(), sr).build();
		} catch (Exception e) {
			
			return  new ResultadoWS( 0,0, e.getMessage());
		}
	}
	
	
	/**
	 * Turns each item into a PDF row where every shown field is wrapped in font size 1 markup; the
	 * type name fills the product-key column and the remisionado name fills the identification
	 * column.
	 */
	public ArrayList<ConceptoFormateadoPdfDTO> addDataSourcePartidas(List<PartidaServicio> partidas, boolean mostrarPrecios) {

		ArrayList<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();
		
		String FONT_SIZE_ABRIR = "<font size='";
		String TAG_CERRAR = "'>";
		String FONT_SIZE_CERRAR = "</font>";
		
		// The symbol is empty, so money text starts with a space after the opening tag.
		String simboloMoneda = "";
		String tamanioLetra = "1";
		
		for (PartidaServicio partida : partidas) {								
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();
			
			formateado.setClaveProdServ(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getTipo().name().toUpperCase() + FONT_SIZE_CERRAR);
			formateado.setDescripcion(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getDescripcion() + FONT_SIZE_CERRAR);
			
			// compareTo is used so that a scaled zero such as 0.00 also counts as zero; with
			// equals, 0.00 would not match ZERO. A zero quantity prints as an empty cell, while 2
			// prints as "<font size='1'>2</font>".
			if(partida.getCantidad().compareTo(BigDecimal.ZERO) == 0){
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getCantidad().toString() + FONT_SIZE_CERRAR);
			}

			// Unit price and amount are filled only when prices are shown and the value is
			// non-null; otherwise those cells stay unset.
			if (partida.getPrecioUnitario() != null && mostrarPrecios) {
				String valorUnitario = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getPrecioUnitario());
				formateado.setValorUnitarioFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + valorUnitario + FONT_SIZE_CERRAR);
			}
			
			formateado.setNoIdentificacion(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + partida.getRemisionado().name() + FONT_SIZE_CERRAR);

			if (partida.getImporte() != null && mostrarPrecios) {
				String importe = FormatUtilities.FORMATO_DINERO_DECIMAL_MAXIMO.format(partida.getImporte());
				formateado.setImporteFormato(FONT_SIZE_ABRIR + tamanioLetra + TAG_CERRAR + simboloMoneda + " " + importe + FONT_SIZE_CERRAR);
			}

			formateado.setUnidad("");
			
			dataSource.add(formateado);
		}
		
		return dataSource;
	}
	
	
	/**
	 * Builds two parallel HTML columns, labels in one and peso amounts in the other, one <br> per
	 * line, so each label lines up with its amount.
	 */
	public void agregarTotales( JasperReportBuilder  jrBuilder, ServicioVehiculo servicio) {
		
		String BR ="<br>";
		String FONT_SIZE_1 = "<font size='1'>";
		// The pattern puts negatives in parentheses: -1234.5 prints as "(1,234.50)" and 1234.5 as
		// "1,234.50".
		DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
		
		StringBuilder totalColumna1 = new StringBuilder();
			totalColumna1.append(FONT_SIZE_1);
		
		StringBuilder totalColumna2 = new StringBuilder();
			totalColumna2.append(FONT_SIZE_1);
			// The currency is always the Mexican peso here, whatever the service data holds.
			MonedaTO moneda = Moneda.PESO_MEXICANO.toMonedaTO();
			
			// With a positive discount three lines appear: subtotal 1000 and discount 100 give
			// Importe 1,000.00, Descuento 100.00 and Subtotal 900.00. A null or zero discount
			// gives a single Subtotal line.
			if( servicio.getDescuento()!=null && servicio.getDescuento().compareTo(BigDecimal.ZERO) > 0 ){
				
				totalColumna1.append("Importe ").append(BR);
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(servicio.getSubtotal())).append(BR);
				
				totalColumna1.append("Descuento ").append(BR);
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format( servicio.getDescuento())).append(BR);
				
				
				totalColumna1.append("Subtotal ").append(BR);
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format( servicio.getSubtotal().subtract(servicio.getDescuento()) )).append(BR);
			}
			else{
	
				totalColumna1.append("Subtotal ").append(BR); 
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(servicio.getSubtotal())).append(BR);
			}
			
			// The tax line appears only for a positive tax amount; the Total line always follows.
			if (servicio.getImpuestos().compareTo(BigDecimal.ZERO) > 0) {
				
				totalColumna1.append("Impuestos: <br>");
				totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(servicio.getImpuestos())).append(BR);				
			}
			
			totalColumna1.append("Total ").append(BR);
			totalColumna2.append(moneda.getsimbolo()).append(" ").append(FORMATO_DINERO.format(servicio.getTotal())).append(BR);
			
		jrBuilder.addParametro("totalColumna1", totalColumna1.toString());
		jrBuilder.addParametro("totalColumna2",totalColumna2.toString());
		
		// The total in words, using the peso description and suffix, wrapped in parentheses.
		jrBuilder.addParametro("total_letra", "( "+UtilsOSS.convierteNumeroALetra(servicio.getTotal(), moneda.getdescripcion(), moneda.getSufijo() )+" )");
	}
	
	/**
	 * Builds a pending CFDI 4.0 invoice capture from one service, stores it through
	 * DocumentoBLImp, and attaches the serialized billing reference as extra document info.
	 */
	public ResultadoWS facturarServicio(ServicioVehiculoVO servicio, DBSessionTO session) {
		SucursalBLImp sucursalBl=new SucursalBLImp();
		DocumentoBLImp documentoBL=new DocumentoBLImp();
		
		 String idFolioServicios = new ConfiguracionBLImp().getConfiguracionValor("servicio.vehiculo.serie", session);
		 // A missing or empty "servicio.vehiculo.serie" setting is treated as "0"; a non-numeric
		 // value makes parseInt throw.
		 if( idFolioServicios==null || idFolioServicios.length()<=0  ) {
			 idFolioServicios="0";
		 }
		 
		 FolioTO folio;
		 // A positive setting selects that folio directly; otherwise the first folio of type
		 // INDISTINTO or FACTURA is used, and an empty search result makes get(0) throw.
		 if( Integer.parseInt(idFolioServicios) > 0)   {
			 
			 folio = new FolioBLImp().getFoliosById(Integer.parseInt(idFolioServicios), session).toFolioTO();
			 
		 }else {
			 FiltroFolioTO filtro = new FiltroFolioTO();
				
					filtro.getIdTipoFolio().add(Integer.valueOf(TipoFolio.INDISTINTO.getTipo()));
					filtro.getIdTipoFolio().add(Integer.valueOf(TipoFolio.FACTURA.getTipo()));
					
			folio = new FolioBLImp().getFoliosBySearch(filtro, session).get(0);
		 }
		 
		
		 ClienteEdicionVO clienteVO = new ClienteBLImp().getClienteById( servicio.getClienteId(), session);
		

		 // The capture starts from the head-office branch; items are cleared and ids set to 0 so a
		 // new document is stored.
		 ComprobanteCapturaVO capturaVO=new ComprobanteCapturaVO(sucursalBl.getSucursalMatriz(session));
		
		 
		 	capturaVO.eliminarPartidas();
		    capturaVO.setIdComprobante(0);
		    capturaVO.setIdDocumento(0);
		    capturaVO.setIdFolio(folio.getidFolio());
	        capturaVO.setFolio(folio.getserie());
	        capturaVO.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
	        
	        capturaVO.setExportacion(Exportacion.NO_APLICA);
	        capturaVO.setIdCliente(servicio.getClienteId());
	        // Defaults are use code S01 and the "regimenFiscalDefault" setting; a non-empty client
	        // use code or a positive client regimen id replaces them.
	        capturaVO.setCodigoUso("S01");
	        capturaVO.setIdRegimen(Integer.parseInt(new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session)) );
	        
	        if( clienteVO.getDefaults().getCodigoUso()!=null && !clienteVO.getDefaults().getCodigoUso().isEmpty() ) {
	        	
	        	capturaVO.setCodigoUso( clienteVO.getDefaults().getCodigoUso() );
	        }
	        
	        if( clienteVO.getDefaults().getRegimenId() > 0  ) {
	        	capturaVO.setIdRegimen(clienteVO.getDefaults().getRegimenId());
	        }
	        
	        // Only the first of the client's regimes is used for its name, and any lookup error is
	        // swallowed, leaving the regime name unset.
	        if( clienteVO.getRegimenesCliente()!=null && clienteVO.getRegimenesCliente().size() > 0) {
	        	
	        	try {
	        		RegimenFiscalTO regimenCliente = new RegimenFiscalBLImp().getById( clienteVO.getRegimenesCliente().get(0).getIdRegimen(), session);
	        		capturaVO.setRegimenCliente( regimenCliente.getNombre() );
	        	}
	        	catch( Exception e) {
	        		// el regimen del cliente es opcional
	        	}
	        }
	        
	        // The invoice is fixed to cash payment, MXN, the PUE payment form, exchange rate 1 and
	        // pending status.
	        capturaVO.setTipoPago(TipoPago.CONTADO.getString());  
	        capturaVO.setMoneda(new MonedaBLImp().getMonedaByCodigo("MXN", session));
	        capturaVO.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PUE", session).getIdFormaDePago());
	        capturaVO.setMetodosDePago(new ArrayList<>());
	        capturaVO.setTipoCambio( BigDecimal.ONE );
	        capturaVO.setEstatus(EstatusDocumento.PENDIENTE);
	        capturaVO.setEstatusDocumento(EstatusDocumento.PENDIENTE);
	        capturaVO.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
	        capturaVO.setIdUsuario(session.getIdUsuario());
	        capturaVO.setPagada(false);
	        capturaVO.setIdVendedor(servicio.getVendedorId());
	        capturaVO.setObservaciones(servicio.getComentarios()!=null?servicio.getComentarios():"");
	        // With marca "Nissan", modelo "Versa" and placas "ABC123" this gives "Vehículo: Nissan
	        // Versa ABC123"; a null part prints as "null".
	        capturaVO.setDescripcion( String.format("Vehículo: %s %s %s", servicio.getMarca(), servicio.getModelo(), servicio.getPlacas()) );
	        
	        // The billing reference lists this service id as its only document; the consolidated
	        // concepts are built from that reference.
	        ReferenciaFacturacion venta = new ReferenciaFacturacion();
	        venta.setClienteId(servicio.getClienteId());
	        venta.setTipo( TipoReferenciaFacturacion.SERVICIO_VEHICULO);
	        List<Integer> documentos = new ArrayList<>();
	        documentos.add( (int) servicio.getId());
	        venta.setDocumentos(documentos);	        
	      
	        capturaVO.setRelaciones(venta);
	        List<ConceptoCapturaVO> cvo = ArmadoComprobanteHelper.armarConceptosConsolidadoServicioVehiculo( venta,  session);
	        
	        capturaVO.addPartidas(cvo);
	        // Totals are recalculated after the items are added, because they are derived from the
	        // item rows.
	        capturaVO.recalcularTotalesBasePartidas();
	        ResultadoWS rw = documentoBL.almacenaDocumento(capturaVO, null, session);
	        
	        // The extra info uses rw.getValor() as the document id and is written without checking
	        // rw's outcome.
	        InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(rw.getValor(),InfoExtraDocumento.FACTURACION_RELACIONES,
								  SerializerHelper.serializeSimple(venta,DateUtils.FECHA_XML_CFDI));
	        InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
	        infoBL.insertInfosExtras(Arrays.asList(infoTO), session);
	        
	        return rw;
	}
	
	/*-------------------------------------------------------------------------------------------*/
	/*----------------------------------------Procesos de Auditoria------------------------------*/
	/*-----------------------------------------------------------------------------------------*/
	
	private ResultadoWS guardaAuditoriaProceso(ServicioVehiculo servicio , DBSessionTO session) {
		
		// One ProcesoAuditoria is filled once and reused; only its identificador changes between
		// inserts. The last insert's result is returned, so an earlier failure is hidden by a
		// later success, and with no related identifiers the default success is returned.
		ProcesoAuditoriaBlImp pabl  = new ProcesoAuditoriaBlImp();
		
		ProcesoAuditoria pa = new ProcesoAuditoria();
		
		pa.setTipoDocumento(TiposComprobante.SERVICIO_VEHICULO);
		pa.setTipoProceso( ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.SERVICIO_VEHICULO)); 
		pa.setDocumentoId( (int) servicio.getId() );
		pa.setFolio( servicio.getFolio());
		pa.setFecha( LocalDateTime.now() );
		pa.setEstatus( servicio.getEstatus().name() );
		pabl= new ProcesoAuditoriaBlImp();
		ProcesoAuditoriaUtil pu= new ProcesoAuditoriaUtil();
		
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas( TiposComprobante.SERVICIO_VEHICULO , (int) servicio.getId(), null, session);
		
		// se registra un proceso por cada identificador relacionado
		ResultadoWS rw = new ResultadoWS(1,0,"exito.");
		for ( UUID id : relacionados) {
			pa.setIdentificador(id);
			rw  = pabl.insert(pa,session);
		}
		
		return rw;
	}

	/**
	 * Unlinks a service from a cancelled or freed invoice: the invoice's first audit identifier
	 * finds the service audit that shares it, and that service gets invoice id 0 and status
	 * TERMINADO.
	 */
	public ResultadoWS liberarFacturaServicio(int idCfd, DBSessionTO session) {
	

		ResultadoWS rw = new ResultadoWS(1,0,"");
		ProcesoAuditoriaBlImp auditBl= new ProcesoAuditoriaBlImp();
		List<ProcesoAuditoria> auditoriaIds; 
		// Audit rows are looked up under the CFDI_33 document type for the given invoice id; the
		// first row's identificador ties it to the service.
		auditoriaIds = auditoriaIds =auditBl.getByDocumento(TiposComprobante.CFDI_33, idCfd, session);
		if( !auditoriaIds.isEmpty() ) {
			String uuid = auditoriaIds.get(0).getIdentificador().toString();
			auditoriaIds = auditBl.getByDocumentoIdentificador( uuid, TiposComprobante.SERVICIO_VEHICULO, session);
			if( !auditoriaIds.isEmpty() ) {
				
				// Only the first matching service is changed; the DAO results are not examined,
				// and the method always returns the initial success result.
				dao.updateFacturaId(auditoriaIds.get(0).getDocumentoId(), 0, session);
				dao.updateEstatus(auditoriaIds.get(0).getDocumentoId(), EstatusServicio.TERMINADO,session);
			}
		}
		
		return rw;
	}
}

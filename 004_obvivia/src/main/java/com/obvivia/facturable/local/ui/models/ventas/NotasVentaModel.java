/*
 * Backs a sales-note screen: it holds the note being edited, its line items, running totals and
 * search filters as JavaFX properties, and talks to the sales, product, catalog and POS services
 * to load, price, save, cancel, export, print and email notes. initialize must run first, because
 * it fills the catalog lists, builds the validators, registers the listeners and creates the
 * commands. Listeners chain changes: picking a client sets the price list, salesperson and
 * transport, and a new transport sets the salesperson again. A currency change reprices the lines.
 * Editing keeps one blank line at the end of conceptos, and totals are always recomputed by
 * running the lines through a temporary PosVentaVO.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.UltimasVentasRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form model keyed by PosVentaVO for editing and PosVentaEncabezadoVO for search rows;
 * searchCommand, saveCommand, deleteCommand, searchResult, formValidator and setEditingIndex come
 * from ComplexFormModel.
 */
public class NotasVentaModel extends ComplexFormModel<PosVentaVO,PosVentaEncabezadoVO> {
	
	private static final Logger logger = LoggerFactory.getLogger(NotasVentaModel.class);
	
	/**
	 * Service beans are looked up from BeanUtil when the model is built, so the bean context must
	 * be ready before instantiation.
	 */
	private final IVentasService ventasService=BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService=BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService=BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService=BeanUtil.getBean(ICatalogosService.class);
	private final IPosVentaService posService=BeanUtil.getBean(IPosVentaService.class);
	
	/**
	 * Id of the note loaded for editing; 0 means a new note, which decides whether cancel is
	 * allowed and where save takes the PDF id from.
	 */
	private final LongProperty idDoc=new SimpleLongProperty(0);
	private final ObjectProperty<ClienteBase> clienteBase=new SimpleObjectProperty<>();
	/**
	 * Price list of the selected client, 0 when the client has none; product prices are fetched
	 * with it when lines are rebuilt.
	 */
	private final IntegerProperty listaPrecioId=new SimpleIntegerProperty(0); 
	private final ObjectProperty<EstatusVenta> estatus=new SimpleObjectProperty<>(EstatusVenta.BORRADOR);
	private final BooleanProperty entregar=new SimpleBooleanProperty(false);
	private final BooleanProperty incluirImpuestos=new SimpleBooleanProperty(true);
	private final ObjectProperty<Trasporte> trasporte=new SimpleObjectProperty<>();
	/**
	 * Salesperson taken from the client's defaults, sent as the account salesperson, kept apart
	 * from vendedor, which is the one who captures the sale.
	 */
	private final ObjectProperty<VendedorTO> vendedorCta=new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor=new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fechaEntrega=new SimpleObjectProperty<LocalDate>(LocalDate.now());
	
	protected final ObjectProperty<MonedaTO> moneda=new SimpleObjectProperty<>();
	/**
	 * Exchange rate sent with the note; the currency listener resets it to 1 for MXN and to the
	 * session USD rate for USD.
	 */
	protected final ObjectProperty<BigDecimal> tipoCambio=new SimpleObjectProperty<>(BigDecimal.ONE);
	private final ObjectProperty<TipoPago> tipoPago=new SimpleObjectProperty<>(TipoPago.CONTADO);
	/**
	 * Payment methods from the catalog used by getEntidad: cash when paid outright with no other
	 * method chosen, credit otherwise; otraFM overrides cash when set.
	 */
	private final ObjectProperty<MetodoDePagoTO> efectivo=new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> credito=new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> otraFM=new SimpleObjectProperty<>();
	
	private final ObservableList<TipoPago> tiposPago=FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago=FXCollections.observableArrayList();
	/**
	 * Whether the payment method can be chosen; the tipoPago listener turns it on only for
	 * CONTADO.
	 */
	private final BooleanProperty fpagoEditable=new SimpleBooleanProperty(true);
	/**
	 * Must run after monedaDefault is loaded; it picks the matching instance from monedas by id
	 * instead of monedaDefault itself, and leaves moneda null if none matches.
	 */
	private void setDefaults(){
		vendedor.set(SessionHelper.getVendedor());
		moneda.set(monedas.stream().filter(c->c.getidMoneda()==monedaDefault.getidMoneda()).findFirst().orElse(null));
	}
	
	//importes,descuentos etc
	private final ObjectProperty<BigDecimal> importe=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	/**
	 * Totals mirror the last refrescaTotales or a loaded note; importe is subtotal plus discount,
	 * so a subtotal of 90 with a 10 discount shows an importe of 100.
	 */
	private final ObjectProperty<BigDecimal> descuento=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> trasladados=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> retenidos=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total=new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<ReferenciaFacturacion> relacionados=new SimpleObjectProperty<>();
	
	private final BooleanProperty clienteEditable=new SimpleBooleanProperty(true);
	private final BooleanProperty vendedorEditable=new SimpleBooleanProperty(true);
	/**
	 * Passed to deleteVenta on cancel to decide whether the stock output is reversed.
	 */
	private final BooleanProperty revertirSalida=new SimpleBooleanProperty(true);
		
	//campos para busqueda
	private final StringProperty frazonSocial=new SimpleStringProperty();
	/**
	 * Search filter fields read by preparaFiltro; both dates default to today.
	 */
	private final ObjectProperty<LocalDate> finicial=new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final ObjectProperty<LocalDate> ffinal=new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final StringProperty ffolio=new SimpleStringProperty();
	private final ObjectProperty<EstatusVenta> festatus=new SimpleObjectProperty<>();
	
	/**
	 * Line items shown in the grid; while editing, one row with a null or non-positive quantity is
	 * kept as the blank entry row.
	 */
	private final ObservableList<VentaPartidaVO> conceptos=FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes=FXCollections.observableArrayList();
	private final ObservableList<EstatusVenta> estatuses=FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes=FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores=FXCollections.observableArrayList();
	protected final ObservableList<MonedaTO> monedas=FXCollections.observableArrayList();
	
	/**
	 * When true, saving a non-draft note sends its PDF straight to the printer.
	 */
	private final BooleanProperty imprimir=new SimpleBooleanProperty(true);
	
	private Validator clienteValidator;
	private ObservableRuleBasedValidator trasporteValidator;
	private MonedaTO monedaDefault;
	
	private Command cancelarCommand;
	private Command exportarCommand;
	private Command vistaPreviaCommand;
	
	public void initialize() {
		// Loads catalogs and session settings once; later resets reuse these lists.
		incluirImpuestos.set(SessionHelper.getConfiguracionAsBool("ventas.incluir.impuestos"));
		clientes.addAll(facturacionService.getClientesFacturacion());
		estatuses.addAll(EstatusVenta.values());
		trasportes.addAll(ventasService.getTrasportes());
		tiposPago.addAll(TipoPago.values());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		vendedores.addAll(ventasService.getAllVendedores());
		monedas.addAll(catalogosService.getMonedas());
		efectivo.set(catalogosService.getEfectivo());
		credito.set(catalogosService.getCredito());
		vendedorEditable.set(SessionHelper.getConfiguracionAsBool("vendedor.editable"));
		
		// The client rule and the transport rule are added to formValidator, so the form is valid
		// only with a client and, when delivery is requested, a transport.
		clienteValidator=ValidationUtils.createNotNullValidator(clienteBase, "Debe seleccionar un cliente");
		trasporteValidator=new ObservableRuleBasedValidator();
		// Evaluates to true whenever entregar is false; when it is true, the rule holds only if a
		// transport is selected.
		trasporteValidator.addRule(Bindings.when(entregar.isEqualTo(new SimpleBooleanProperty(true))).then(Bindings.isNotNull(trasporte)).otherwise(true), ValidationMessage.error("El trasporte es requerido si es para entregar"));
		formValidator.addValidators(clienteValidator,trasporteValidator);
		
		// Needed by setDefaults, which runs at the end of this method and on every setEntidad.
		monedaDefault=catalogosService.getMonedaDefault();
		
        // Reacts to a client choice: rejects blocked clients, takes the price list and salesperson
        // defaults, reprices existing lines and proposes the client's transport.
        clienteBase.addListener((observable,oldValue,newValue) ->{
           if(newValue!=null && oldValue!=newValue){
        	   // A blocked client is cleared right away; setting null fires this listener again,
        	   // but the null check skips all work.
        	   if(newValue.getBloqueado().equals(TipoBloqueo.BLOQUEADO)){
        		   NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente está bloqueado", null);
        		   clienteBase.set(null);
        		   return;
        	   }
        	   ClienteConListaPrecioVO clp=ventasService.getClienteConListaById(newValue.getIdCliente());
        	   if(clp!=null){
        		   if(clp.getListaPrecioId()!=listaPrecioId.get())
    		           listaPrecioId.set(clp.getListaPrecioId()); 
        		   // The session salesperson is restored first, so a client default salesperson
        		   // only fills vendedor when the session has none, while vendedorCta always gets
        		   // the client default when there is one.
        		   vendedor.set(SessionHelper.getVendedor());
        		   vendedorCta.set(null);
        		   if(clp.getCliente().getDefaults().getVendedorId()>0){
        			   if(vendedor.get()==null){
     		        	   vendedor.set(vendedores.stream().filter(x-> x.getIdVendedor()==clp.getCliente().getDefaults().getVendedorId()).findFirst().orElse(null));
     		        	   
     		           }
        			   vendedorCta.set(vendedores.stream().filter(x-> x.getIdVendedor()==clp.getCliente().getDefaults().getVendedorId()).findFirst().orElse(null));
        		   }
        	   }else{
        		   // A client with no price-list record falls back to list 0.
        		   listaPrecioId.set(0);
        	   }
        	   // The blank row is normally the only row, so a size above 1 means there are real
        	   // lines to reprice; the repricing is deferred with runLater so it runs after this
        	   // change is done.
        	   if(conceptos.size()>1){
        		   Platform.runLater(()->actualizarPreciosPartidas());
        	   }
        	  
 	           // A positive id selects the client's transport from the loaded list, which in turn
 	           // fires the transport listener and replaces the salesperson.
 	           int idt=ventasService.getTrasporteByCliente(newValue.getIdCliente());
 		       if(idt>0){
 		    	   trasporte.set(trasportes.stream().filter(x->x.getId()==idt).findFirst().orElse(null));
 		       }
           }
        });
        
        // A null or unchanged payment type locks the payment method; otherwise it is editable only
        // for CONTADO.
        tipoPago.addListener((observable,oldValue,newValue) ->{
            if(newValue!=null && oldValue!=newValue){
         	   fpagoEditable.set(newValue.equals(TipoPago.CONTADO));
            }else{
            	fpagoEditable.set(false);
            }
         });
        
        trasporte.addListener((observable,oldValue,newValue) ->{
            if(newValue!=null && oldValue!=newValue){
            	// The salesperson assigned to the transport overrides any salesperson set earlier,
            	// including the one chosen by the client listener.
            	vendedor.set(ventasService.getVendedorByTrasporteId((int)newValue.getId()));
            }
         });
        
        moneda.addListener((obs,old,nval)->{
        	if(nval!=null && nval!=old){
        		// Currencies other than MXN and USD keep the previous exchange rate.
        		if(nval.getmoneda().equals("MXN"))
        		   tipoCambio.set(BigDecimal.ONE);
        		else if(nval.getmoneda().equals("USD"))
        		   tipoCambio.set(SessionHelper.getTcUSD());
        		
            	// Only lines with a positive quantity are repriced; with none, the change only
            	// updates the rate.
            	if(conceptos.stream().filter(p->p.getCantidad().doubleValue()>0d).collect(Collectors.toList()).size()>0){
            		
            		// Each line first converts its own price to the new currency and rate, then
            		// the lines go through a temporary PosVentaVO so sales policies are applied
            		// again.
            		conceptos.stream().filter(p->p.getCantidad().doubleValue()>0d).forEach(p->p.recalcularPartida(moneda.get(),tipoCambio.get()));
            		PosVentaVO to=new PosVentaVO(TipoVentaPos.NOTA_VENTA);
            		to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
            		to.setMoneda(moneda.get());
            		to.setTipoCambio(tipoCambio.get());
            		if(clienteBase.get()!=null)
        			  to.setClienteId(clienteBase.get().getIdCliente());  
            		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
        			to.setAlmacenId(SessionHelper.getSucursal().getIdAlmacen());
        			
            		conceptos.stream().filter(x->x.getCantidad().compareTo(BigDecimal.ZERO)>0)
				  	 .forEach(p->to.addPartidaConPoliticas(p, false)); 
            		
            		// conceptos is replaced by the lines the PosVentaVO built, which drops the
            		// blank row; removing and adding then leaves exactly one blank at the end
            		// before totals are refreshed.
            		conceptos.clear();
            		conceptos.addAll(to.getPartidas());
            		
            		removerConceptoVacio();
       				agregarConceptoVacio();
       				refrescaTotales();
            	}
        	}
        });
		
		// Runs in the background (second argument true); the search goes to the service off the FX
		// thread and the results are copied into searchResult through runLater.
		searchCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() {
				logger.debug("Search commnad executed.");
				List<PosVentaEncabezadoVO> result = posService.searchVentas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(result);
				});
			}}, true);
		
		// Builds one map per search row keyed by the column field names below, then hands a report
		// with those columns to ExportUtils.
		exportarCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() {
				if(searchResult.size()>0){
					List<Map<String, Object>> data=new ArrayList<>();
					for(PosVentaEncabezadoVO objeto:searchResult){
						Map<String, Object> row= new HashMap<>();
						row.put("folio", objeto.getFolio());
						// The client name is resolved from the loaded client list; an unknown id
						// falls back to the razon social of an empty ClienteBase.
						row.put("cliente", clientes.stream().filter(y->y.getIdCliente()==objeto.getClienteId()).findFirst().orElse(new ClienteBase()).getRazonSocial());
						row.put("fecha",objeto.getFecha());
						row.put("total",objeto.getTotal());
						row.put("estatus",objeto.getEstatus());
						row.put("facturada",objeto.isFacturada()?"Si":"No");
						data.add(row);
					}
					
					List<Columna> cols=new ArrayList<>();
					cols.add(new Columna("Folio", "folio", 50));
					cols.add(new Columna("Cliente", "cliente", 100));
					cols.add(new Columna("Fecha", "fecha",80).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Total", "total", 100));
					cols.add(new Columna("Estatus", "estatus", 100));
					cols.add(new Columna("Facturada","facturada",50));
					
					FReporte reporte=new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
					.setTitulo("Notas de Venta")
					.setLogo(SessionHelper.getLogo())
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(),Repository.TMP).setFileName("notas_venta%d.xls"))
					.setColumnas(cols)
				    .setData(data);
					// The report range covers whole days: from the start of the first date to
					// 23:59:59 of the last.
					reporte.setRango(new RangoFechasVO(finicial.get().atStartOfDay(),ffinal.get().atTime(23, 59, 59)));
					ExportUtils.export(reporte);
				}else{
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturas", "No hay datos en la consulta", null));
				}
			}}, true);
		
		deleteCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() {
				
			}});
		
		saveCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() {
				// Saving needs at least one line with a positive quantity.
				if(conceptos.stream().filter(ep->ep.getCantidad().doubleValue()>0d).count()>0){
					// getEntidad also strips the blank row from conceptos, and getEntrega returns
					// null unless delivery was requested.
					PosVentaVO to=getEntidad();		
					VentaEntrega entrega=getEntrega();
					ResultadoWS rw=posService.saveVenta(to,SessionHelper.getSucursal().getIdAlmacen(),entrega);
					if(rw.isSuccess()){
						// The form is reset on the FX thread only when the service reports
						// success; on failure the entered data stays.
						Platform.runLater(()->clearForm());
						if(to.getEstatus().equals(EstatusVenta.BORRADOR)){
							Platform.runLater(()->NotificationHelper.showConformationNotif("Nota de Venta", "La nota fue guardada exitosamente", null));
						}else{
							// An edited note keeps its own id; a new one takes the id returned by
							// saveVenta in getValor.
							long id=idDoc.get();
							if(id==0)
								id=(long)rw.getValor();
							// The PDF path comes back in the result message and is turned into a
							// storage request under the FILES repository.
							ResultadoWS rpdf=posService.getVentaPdf(id);
							StorageRequest sr=DownloadHelper.armaRequestFullPath(Repository.FILES,rpdf.getMensaje());
							if(imprimir.get()){
								// A printing error is only logged, so the notification that opens
								// the PDF is still shown.
								try{
								  PrintHelper.printPdf(sr);
								}catch(Exception e){
									e.printStackTrace();
								}
							}		
						    Platform.runLater(()->NotificationHelper.showConformationNotif("Nota de Venta", "La nota fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
						}
					}else{
						Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta", rw.getMensaje(), null));
					}
				}else{
					Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta", "la Nota de venta no tiene partidas.", null));
				}
			}}, true);
		
		
		cancelarCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() {
				// Only a loaded note (id above 0) can be cancelled; a result of 1 counts as
				// success.
				if(idDoc.get()>0){
					ResultadoWS rw=posService.deleteVenta(idDoc.get(),revertirSalida.get());
					if(rw.getResultado()==1)
					   Platform.runLater(()->NotificationHelper.showConformationNotif("Nota de Venta", "La nota fue cancelada exitosamente", null));
					else
					   Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta", rw.getMensaje(), null));
				}else{
					Platform.runLater(()->NotificationHelper.showWarningNotif("Nota de Venta", "No hay una nota seleccionada", null));
				}
			}}, true);
				
		 vistaPreviaCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() throws Exception {		
				// The preview uses the same entity as saving but stores nothing; since getEntidad
				// removed the blank row, it is added back afterwards.
				if(conceptos.stream().filter(ep->ep.getCantidad().doubleValue()>0d).collect(Collectors.toList()).size()>0){				
					ResultadoWS rw=posService.generaVentaVistaPrevia(getEntidad());
					if(rw.getResultado()==1)
						Platform.runLater(()->NotificationHelper.showConformationNotif("Nota de Venta", "Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
					else
						Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta", "Hubo un error al generar la vista previa", null));	
							
					agregarConceptoVacio();
				}else{
					Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta", "la Nota de venta no tiene partidas.", null));
				}
			}}, true);
		 
		// Runs last, after monedas and monedaDefault are loaded, and then starts the grid with its
		// blank row.
		setDefaults();
		agregarConceptoVacio();
	}
	
	
	/**
	 * Returns null unless delivery is on; otherwise it needs a client, transport and salesperson
	 * selected, and the validators only guarantee the first two.
	 */
	private VentaEntrega getEntrega(){
		VentaEntrega entrega=null;
		if(entregar.get()){
			entrega=new VentaEntrega();
			entrega.setTipoVenta(TiposComprobante.TICKETS);
			entrega.setClienteId(clienteBase.get().getIdCliente());
			entrega.setTrasporteId((int)trasporte.get().getId());
			entrega.setFechaCompromiso(fechaEntrega.get());
			entrega.setVendedorId(vendedor.get().getIdVendedor());
		}
		return entrega;
	}
	
	/**
	 * Resets the form to a new note; setEntidad with an empty PosVentaVO sets the id to 0, clears
	 * the lines and reapplies the defaults before the flags below are reset.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new PosVentaVO(TipoVentaPos.NOTA_VENTA));
		agregarConceptoVacio();
		clienteEditable.set(true);
		listaPrecioId.set(0);
		tipoPago.set(TipoPago.CONTADO);
		otraFM.set(null);
		trasporte.set(null);
		fechaEntrega.set(LocalDate.now());
		entregar.set(false);
		incluirImpuestos.set(SessionHelper.getConfiguracionAsBool("ventas.incluir.impuestos"));
		revertirSalida.set(false);
		vendedor.set(SessionHelper.getVendedor());
	}

	public void clearSearch() {
		frazonSocial.set("");
		finicial.set(LocalDate.now());
		ffinal.set(LocalDate.now());
		ffolio.set("");
		festatus.set(null);
		searchResult.clear();
	}

	/**
	 * Builds a header-only search limited to sales notes; the status filter is added only when one
	 * is chosen, so null means every status.
	 */
	private PosVentaSearchRequest preparaFiltro() {
		PosVentaSearchRequest filtro=new PosVentaSearchRequest();
		filtro.setTipo(TipoVentaPos.NOTA_VENTA);
		filtro.setCliente(frazonSocial.get());
		filtro.setFolio(ffolio.get());
		filtro.setRangoFecha(new RangoFechasVO(finicial.get(),ffinal.get()));
		if(festatus.get()!=null){
			filtro.addEstatus(festatus.get());
		}
		filtro.setSoloEncabezados(true);
		return filtro;
	}

	/**
	 * Removes the row at the given index and recomputes totals; the blank row is not re-added
	 * here.
	 */
	public void eliminarConcepto(int index) {
		conceptos.remove(index);
		refrescaTotales();
	}

	/**
	 * The configuration flag "ventas.conceptos.historico" picks between the stored note and its
	 * historic form, which rebuilds lines from current product data with the recorded prices.
	 */
	@Override
	public void editEntidad(PosVentaEncabezadoVO vo) {
		if(!SessionHelper.getConfiguracionAsBool("ventas.conceptos.historico"))
		  setEntidad(findEntidad(vo));
		else
		  setEntidad(posService.getVentaHistoricoById(vo.getId()));
		agregarConceptoVacio();
	}

	@Override
	public PosVentaVO findEntidad(PosVentaEncabezadoVO vo) {
		return posService.getById(vo.getId());
	}

	/**
	 * Pairs the header with the payment data fetched for the same id.
	 */
	public PosVentaEncabezadoConPagoVO getConPagoVo(PosVentaEncabezadoVO vo) {
		return new PosVentaEncabezadoConPagoVO(vo,posService.getVentaPago(vo.getId()) );
	}
	
	public PosVentaHistoricoVO getHistoricoVo(PosVentaEncabezadoVO vo) {
		return posService.getVentaHistoricoById(vo.getId());
	}
	
	/**
	 * Returns null when no client is selected; otherwise the latest 10 sales notes of that client.
	 */
	public List<PosVentaHistoricoVO> getUltimasVentas() {
		if(clienteBase.get()==null)
			return null;
		UltimasVentasRequest filtro=new UltimasVentasRequest();
		filtro.setClienteId(clienteBase.get().getIdCliente());
		filtro.setTipo(TipoVentaPos.NOTA_VENTA);
		filtro.setCantidad(10);
		return posService.getUltimasVentas(filtro);
	}

	/**
	 * Adds a blank row only if none exists; for example, with three filled rows the new row gets
	 * id 3 and goes in at index 3, so its id always equals its position when it is added.
	 */
	private void agregarConceptoVacio(){
		boolean hayVacio=false;
		for(VentaPartidaVO c:conceptos)
		{
			// A null quantity, or any quantity of zero or less, counts as a blank row.
			if(c.getCantidad()==null || c.getCantidad().compareTo(BigDecimal.ZERO)<1){
				hayVacio=true;
				break;
			}
		}
		if(!hayVacio)
		{
			VentaPartidaVO vacioTO=new VentaPartidaVO();
			vacioTO.setId((long)conceptos.size());
			conceptos.add((int)vacioTO.getId(), vacioTO);
		}
	}
	
	/**
	 * Removes the first blank row found and stops; the break also avoids iterating the list after
	 * changing it.
	 */
	private void removerConceptoVacio(){
		for(VentaPartidaVO c:conceptos){
			if(c.getCantidad()==null || c.getCantidad().compareTo(BigDecimal.ZERO)<1){
				conceptos.removeAll(c);
				break;
			}
		}
	}
	
	/**
	 * Recomputes totals by feeding every line with a positive quantity into a throwaway PosVentaVO
	 * with the session sales policies, currency, rate, client, branch and warehouse, then copying
	 * its totals.
	 */
	private void refrescaTotales(){
		PosVentaVO to=new PosVentaVO(TipoVentaPos.NOTA_VENTA);
		to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
		to.setMoneda(moneda.get());
		to.setTipoCambio(tipoCambio.get());
		if(clienteBase.get()!=null)
		  to.setClienteId(clienteBase.get().getIdCliente());  
		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		to.setAlmacenId(SessionHelper.getSucursal().getIdAlmacen());
		
		conceptos.stream().filter(x->x.getCantidad().compareTo(BigDecimal.ZERO)>0)
		  .forEach(p->to.addPartidaConPoliticas(p, false)); 
		// importe is the pre-discount amount, rebuilt as subtotal plus total discount.
		importe.set(to.getSubtotal().add(to.getDescuentoTotal())); 
		descuento.set(to.getDescuentoTotal());
		subtotal.set(to.getSubtotal());
		trasladados.set(to.getImpuestosTrasladados());
		retenidos.set(to.getImpuestosRetenidos());
		total.set(to.getTotal());
	}

	@Override
	public PosVentaVO getEntidad() {
		PosVentaVO to=new PosVentaVO(TipoVentaPos.NOTA_VENTA);
		// The note date is always the current time in the session zone, even when an existing note
		// is re-saved.
		to.setFecha(LocalDateTime.now(SessionHelper.getZone()));
		to.setId(idDoc.get());
		to.setClienteId(clienteBase.get().getIdCliente());  
		removerConceptoVacio();
		conceptos.stream().filter(x->x.getCantidad().compareTo(BigDecimal.ZERO)>0)
		  .forEach(p->to.addPartidaConPoliticas(p,false));  
		to.setEstatus(estatus.get());
		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		// The capture user starts as the session user and is replaced by the salesperson id when a
		// salesperson is chosen.
		to.setCajaUserId(SessionHelper.getUsuarioId());
		to.setCapturaUserId(SessionHelper.getUsuarioId());
		to.setIncluirImpuestos(incluirImpuestos.get());
		to.setMoneda(moneda.get());
		to.setTipoCambio(tipoCambio.get());
		if(vendedor.get()!=null){
			to.setCapturaUserId(vendedor.get().getIdVendedor());
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}
		if(vendedorCta.get()!=null){
			to.setIdVendedorCuenta(vendedorCta.get().getIdVendedor());
		}
		
		// A single payment for the full total is attached: on CONTADO it uses otraFM or cash and
		// leaves no balance; otherwise it uses the credit method and the whole total stays
		// pending.
		PosVentaFormaPagoVO pago=new PosVentaFormaPagoVO();
		pago.setMonto(to.getTotal());
		
		if(tipoPago.get().equals(TipoPago.CONTADO)){
			if(otraFM.get()!=null){
				pago.setFormaPago(otraFM.get());
			}else{
				pago.setFormaPago(efectivo.get());
			}
			to.setContado(true);
			to.setSaldoPendiente(BigDecimal.ZERO);
		}else{
			pago.setFormaPago(credito.get());
			to.setContado(false);
			to.setSaldoPendiente(to.getTotal());
		}
		
		to.getFormasPago().add(pago);
		
		return to;
	}

	@Override
	public void setEntidad(PosVentaVO vo) {
		if(vo.getId()>0)
		  idDoc.set(vo.getId());
		else
		  idDoc.set(0l);
		 
		// Lines are cleared before the client is set, so the client listener sees at most one row
		// and does not reprice lines that belong to another note.
		conceptos.clear();
		clienteBase.set(clientes.stream().filter(c->c.getIdCliente()==vo.getClienteId()).findFirst().orElse(null));
		importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoTotal());
		trasladados.set(vo.getImpuestosTrasladados());
		retenidos.set(vo.getImpuestosRetenidos());
		total.set(vo.getTotal());
		if(vo.getEstatus()!=null)
		  estatus.set(vo.getEstatus());
		else
		  estatus.set(EstatusVenta.BORRADOR);
		
		conceptos.clear();
		// setDefaults runs after the lines are loaded: it puts back the session salesperson and
		// the default currency, and if the currency changes, the currency listener reprices these
		// lines.
		conceptos.addAll(vo.getPartidas());
		setDefaults();
	}
	
	/**
	 * Loads a historic note: lines are rebuilt from current product data, keep the recorded prices
	 * and end with totals recomputed by refrescaTotales.
	 */
	public void setEntidad(PosVentaHistoricoVO vo) {
		if(vo.getId()>0)
		  idDoc.set(vo.getId());
		else
		  idDoc.set(0l);
		 incluirImpuestos.set(vo.isIncluirImpuestos());
		conceptos.clear();
		
		// Setting the client here runs its listener, which sets listaPrecioId before products are
		// fetched below.
		clienteBase.set(clientes.stream().filter(c->c.getIdCliente()==vo.getClienteId()).findFirst().orElse(null));
		importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoTotal());
		trasladados.set(vo.getImpuestosTrasladados());
		total.set(vo.getTotal());
		if(vo.getEstatus()!=null)
		  estatus.set(vo.getEstatus());
		else
		  estatus.set(EstatusVenta.BORRADOR);
		
		if(vo.getPartidas()!=null && vo.getPartidas().size()>0){
			conceptos.clear();
			List<VentaPartidaVO> partidas=new ArrayList<>();
			// Product data is fetched once for the ids of lines with a positive quantity, using
			// the current warehouse and price list.
			List<Integer> ids=vo.getPartidas().stream().filter(v->v.getCantidad().doubleValue()>0d)
			        .map(c->new Integer(c.getProductoId()))
					.collect(Collectors.toList());
		    List<ProductoVentaVO> productos=productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(),listaPrecioId.get());      
		    for(VentaPartidaHistoricoVO partida:vo.getPartidas()){
		    	VentaPartidaVO newPartida=VentaPartidaVO.create(productos.stream().filter(p->p.getIdProducto()==partida.getProductoId()).findFirst().orElse(null), partida.getCantidad()); 
		    	// The recorded price replaces the current list price on both the line and its
		    	// product, so the note keeps its historic prices.
		    	newPartida.setPrecio(partida.getPrecio());
		    	newPartida.getProducto().setPrecio(partida.getPrecio());
		    	// When the note excludes taxes, the tax lists of the line and its product are
		    	// emptied so totals carry no tax.
		    	if(!incluirImpuestos.get()){
		    		if(newPartida.getProducto().getImpuestos()!=null)
		    		  newPartida.getProducto().getImpuestos().clear();
		    		if(newPartida.getImpuestos()!=null)
		    		  newPartida.getImpuestos().clear();
		    	}
		    	partidas.add(newPartida);
		    }
			conceptos.addAll(partidas);
		}
		refrescaTotales();
	}
	
	/**
	 * Inserts a line at the given index, stripping its taxes first if the note excludes them, then
	 * moves the blank row to the end: for [A, blank] and index 1 the list becomes [A, new, blank].
	 */
	public void relacionarConcepto(VentaPartidaVO to,int index){
		if(!incluirImpuestos.get() && to.getProducto()!=null){
			if(to.getProducto().getImpuestos()!=null)
			  to.getProducto().getImpuestos().clear();
    		if(to.getImpuestos()!=null)
    		  to.getImpuestos().clear();
		}
		conceptos.add(index, to);
		removerConceptoVacio();
		agregarConceptoVacio();
		refrescaTotales();
	}
	
	/**
	 * Loads an existing note as a new draft: id 0 and BORRADOR make the next save create a
	 * separate note.
	 */
	public void duplicar(PosVentaEncabezadoVO vo){
		setEntidad(findEntidad(vo));
		idDoc.set(0l);
		estatus.set(EstatusVenta.BORRADOR);
		agregarConceptoVacio();
		refrescaTotales();
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public ClienteBase getClienteBase() {
		return clienteBase.get();
	}

	public ObjectProperty<ClienteBase> clienteBaseProperty() {
		return clienteBase;
	}

	public void setClienteBase(ClienteBase clienteBase) {
		this.clienteBase.set(clienteBase);
	}

	public EstatusVenta getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusVenta> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus.set(estatus);
	}
	
	public BigDecimal getImporte() {
		return importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
		return descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	public BigDecimal getSubtotal() {
		return subtotal.get();
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	public BigDecimal getTrasladados() {
		return trasladados.get();
	}

	public ObjectProperty<BigDecimal> trasladadosProperty() {
		return trasladados;
	}

	public void setTrasladados(BigDecimal trasladados) {
		this.trasladados.set(trasladados);
	}

	public BigDecimal getRetenidos() {
		return retenidos.get();
	}

	public ObjectProperty<BigDecimal> retenidosProperty() {
		return retenidos;
	}

	public void setRetenidos(BigDecimal retenidos) {
		this.retenidos.set(retenidos);
	}

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public String getFrazonSocial() {
		return frazonSocial.get();
	}

	public StringProperty frazonSocialProperty() {
		return frazonSocial;
	}

	public void setFrazonSocial(String frazonSocial) {
		this.frazonSocial.set(frazonSocial);
	}

	public LocalDate getFinicial() {
		return finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public void setFinicial(LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public void setFfinal(LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public String getFfolio() {
		return ffolio.get();
	}

	public StringProperty ffolioProperty() {
		return ffolio;
	}

	public void setFfolio(String ffolio) {
		this.ffolio.set(ffolio);
	}

	public EstatusVenta getFestatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusVenta> festatusProperty() {
		return festatus;
	}

	public void setFestatus(EstatusVenta festatus) {
		this.festatus.set(festatus);
	}

	public ObservableList<VentaPartidaVO> getConceptos() {
		return conceptos;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<EstatusVenta> getEstatuses() {
		return estatuses;
	}

	public Command getCancelarCommand() {
		return cancelarCommand;
	}

	public void setIdDoc(int idDoc) {
		this.idDoc.set(idDoc);
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	/**
	 * Returns the vendedor-editable flag read from the "vendedor.editable" setting.
	 */
	public boolean isVentaEditable() {
		return vendedorEditable.get();
	}

	public BooleanProperty vendedorEditableProperty() {
		return vendedorEditable;
	}

	public void setVendedorEditable(boolean vendedorEditable) {
		this.vendedorEditable.set(vendedorEditable);
	}

	/**
	 * The list returned by the service is extended in place with the company's email.
	 */
	public List<String> getEmails(int clienteId){
		List<String> emails=ventasService.getEmailCliente(clienteId);
		emails.add(SessionHelper.getEmpresa().getEmail());
		return emails;
	}

	/**
	 * Sends the note with the REMISION email format, filling the client name, tax id, folio,
	 * formatted total and date; only success shows a notification.
	 */
	public void enviaEmail(PosVentaEncabezadoVO to,List<String> emails) {
		ClienteEdicionVO cliente=ventasService.getClienteById(to.getClienteId());
		Map<FormatosEmail.FormatoParametro, String> params=new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, to.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, Formatter.DATE_FORMAT.format(to.getFecha()));
		ResultadoWS rw=ventasService.enviaEmailFoliado(new EnviaFoliado(to,FormatosEmail.REMISION,emails,params));
		if(rw.isSuccess())
		   NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null);
	}

	public Command getExportarCommand() {
		return exportarCommand;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}

	/**
	 * Opens the stored PDF; if storage cannot supply the file, the PDF is regenerated and opened
	 * by regenerarPdf.
	 */
	public void abrirPdf(PosVentaEncabezadoVO vo){
		try{
			ResultadoWS rw=posService.getVentaPdf(vo.getId());
			if(rw.isSuccess()){
				FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES,rw.getMensaje())));
			}
		}catch(StorageException e){
			regenerarPdf(vo.getId());
		}
	}
	

	/**
	 * Rebuilds every line with a positive quantity from product data for the current price list,
	 * so unlike the historic load the prices come from the list; blank rows are dropped, one is
	 * re-added and totals are refreshed.
	 */
	private void actualizarPreciosPartidas() {
		List<VentaPartidaVO> partidas=new ArrayList<>();
		List<Integer> ids=conceptos.stream().filter(v->v.getCantidad().doubleValue()>0d).map(VentaPartidaVO::getProductoId).collect(Collectors.toList());
	    List<ProductoVentaVO> productos=productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());       
		for(VentaPartidaVO partida:conceptos){
			if(partida.getCantidad().doubleValue()>0d){
			   VentaPartidaVO newPartida=VentaPartidaVO.create(productos.stream().filter(p->p.getIdProducto()==partida.getProductoId()).findFirst().orElse(null), partida.getCantidad()); 
			   partidas.add(newPartida);
			}
		}
		conceptos.clear();
		conceptos.addAll(partidas);
		agregarConceptoVacio();
		refrescaTotales();
	}

	public boolean isEntregar() {
		return entregar.get();
	}

	public BooleanProperty entregarProperty() {
		return entregar;
	}

	public void setEntregar(boolean entregar) {
		this.entregar.set(entregar);
	}


	public boolean incluirImpuestos() {
		return incluirImpuestos.get();
	}


	public BooleanProperty incluirImpuestosrProperty() {
		return incluirImpuestos;
	}


	public void setIncluirImpuestos(boolean incluirImpuestos) {
		this.incluirImpuestos.set(incluirImpuestos);
	}


	public LocalDate getFechaEntrega() {
		return fechaEntrega.get();
	}


	public ObjectProperty<LocalDate> fechaEntregaProperty() {
		return fechaEntrega;
	}


	public void setFechaEntrega(LocalDate fechaEntrega) {
		this.fechaEntrega.set(fechaEntrega);
	}


	public ObservableRuleBasedValidator getTrasporteValidator() {
		return trasporteValidator;
	}


	public int getListaPrecioId() {
		return listaPrecioId.get();
	}

	public IntegerProperty listaPrecioIdProperty() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId.set(listaPrecioId);
	}


	public boolean isRevetirSalida() {
		return revertirSalida.get();
	}


	public BooleanProperty revertirSalidaProperty() {
		return revertirSalida;
	}


	public void setRevertirSalida(boolean revertirSalida) {
		this.revertirSalida.set(revertirSalida);
	}


	public ObservableList<TipoPago> getTiposPago() {
		return tiposPago;
	}


	public TipoPago getTipoPago() {
		return tipoPago.get();
	}


	public ObjectProperty<TipoPago> tipoPagoProperty() {
		return tipoPago;
	}




	public VendedorTO getVendedor() {
		return vendedor.get();
	}


	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}


	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}


	public MetodoDePagoTO getOtraFM() {
		return otraFM.get();
	}


	public ObjectProperty<MetodoDePagoTO> otraFMProperty() {
		return otraFM;
	}


	public void setOtraFM(MetodoDePagoTO otraFM) {
		this.otraFM.set(otraFM);
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public boolean isFpagoEditable() {
		return fpagoEditable.get();
	}

	public BooleanProperty fpagoEditableProperty() {
		return fpagoEditable;
	}

	public void setFpagoEditable(boolean fpagoEditable) {
		this.fpagoEditable.set(fpagoEditable);
	}

	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}

	/**
	 * Asks the service to rebuild the PDF; a result of 1 means it was rebuilt, and then it is
	 * fetched and opened, otherwise an error notification is shown.
	 */
	public void regenerarPdf(long id){
		ResultadoWS rw=posService.regeneraVentaPdf(id);
		if(rw.getResultado()==1){
			try{
				ResultadoWS rw2=posService.getVentaPdf(id);
				if(rw2.isSuccess()){
					FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES,rw2.getMensaje())));
				}
			}catch(StorageException ex){
				NotificationHelper.showErrorNotif("Nota de Venta", "No se pudo abrir el pdf", null);	
			}
		}else{
			NotificationHelper.showErrorNotif("Nota de Venta", "No se pudo regenerar el pdf", null);	
		}
	}

	/**
	 * Notifications go through runLater, so this can be called from a background thread.
	 */
	public void facturarVenta(long id) {
		ResultadoWS rw=posService.facturarVenta(id);
		if(rw.isSuccess())
		   Platform.runLater(()->NotificationHelper.showConformationNotif("Nota de Venta", "Venta facturada exitosamente", null));
		else
		   Platform.runLater(()->NotificationHelper.showErrorNotif("Nota de Venta",  "Hubo un error al facturar la venta "+rw.getMensaje(), null));
	}
}

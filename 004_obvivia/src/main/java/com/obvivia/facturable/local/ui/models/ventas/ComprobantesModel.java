/*
 * Abstract JavaFX model behind a comprobante capture and search form, built on ComplexFormModel
 * with ComprobanteCapturaVO as the edited entity and ResultadoBusquedaComprobanteVO as the search
 * row. The document being captured lives in the factura property. Its concept lines are mirrored
 * into the observable conceptos list and its amounts into BigDecimal properties, so the UI binds
 * to properties rather than to the value object. Every line operation changes factura first, then
 * clears and refills conceptos, then refreshes the totals; the index-based moves read from
 * conceptos, so the two lists must stay in step. Subclasses build the outgoing document in
 * preparaComprobanteVo, while loading, e-mailing and SAT status checks go through
 * IFacturacionService and report back on the JavaFX thread via Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class ComprobantesModel extends ComplexFormModel<ComprobanteCapturaVO,ResultadoBusquedaComprobanteVO>{
    
    /**
     * Looked up once from BeanUtil in the constructor; every server call in this model goes
     * through it.
     */
    private final IFacturacionService facturacionService;
    
        protected final IntegerProperty idDoc;
        protected final IntegerProperty listaPrecioId;
        protected final ObjectProperty<ClienteBase> clienteBase;
        protected final ObjectProperty<ClienteFacturaVO> cliente;
        protected final ObjectProperty<MonedaTO> moneda;
        protected final ObjectProperty<CuentaPagoTO> cuenta;
        protected final ObjectProperty<CuentaPagoTO> cuentaE;
        /**
         * moneda and tipoCambio are copied into factura on every refrescaTotales call, so a
         * changed currency or rate reaches the document only at the next refresh.
         */
        protected final ObjectProperty<BigDecimal> tipoCambio;
        protected final ObjectProperty<TipoPago> tipoPago;
        protected final ObjectProperty<EstatusDocumento> estatus;
        /**
         * Display copies of factura's amounts, overwritten by refrescaTotales; their setters only
         * write the property and leave factura as it is.
         */
        protected final ObjectProperty<BigDecimal> importe;
        protected final ObjectProperty<BigDecimal> descuento;
        protected final ObjectProperty<BigDecimal> subtotal;
        protected final ObjectProperty<BigDecimal> trasladados;
        protected final ObjectProperty<BigDecimal> retenidos;
        protected final ObjectProperty<BigDecimal> total;
    
    //Filtros de busqueda
    protected final StringProperty fdescripcion;
    protected final StringProperty frazonSocial;
    protected final StringProperty frfc;
    /**
     * finicial and ffinal default to the current week, from its Monday through today, and
     * clearSearch restores the same range.
     */
    protected final ObjectProperty<LocalDate> finicial;
    protected final ObjectProperty<LocalDate> ffinal;
    protected final StringProperty fserie;
    protected final IntegerProperty ffolio;
    protected final ObjectProperty<MonedaTO> fmoneda;
    protected final ObjectProperty<EstatusDocumento> festatus;
    
    /**
     * Starts as a new ComprobanteCapturaVO for the session's sucursal; the methods below call
     * factura.get() without a null check, so it must not be set to null.
     */
    protected final ObjectProperty<ComprobanteCapturaVO> factura;
    
    /**
     * UI mirror of factura's concept lines, rebuilt wholesale with clear plus addAll after each
     * change rather than edited in place, so listeners see a removal followed by an addition.
     */
    protected final ObservableList<ConceptoCapturaVO> conceptos;
    protected final ObservableList<ClienteBase> clientes;
    protected final ObservableList<MonedaTO> monedas;
    protected final ObservableList<TipoPago> tiposPago;
    protected final ObservableList<EstatusDocumento> estatuses;
    protected final ObservableList<CuentaPagoTO> cuentas;
    protected final ObservableList<CuentaPagoTO> cuentasE;
    protected final ObservableList<ProductoBase> productos;
    
    protected final BooleanProperty imprimir;
    
    /**
     * Creates every property and list with its default and reads the session's sucursal at
     * construction time to build the initial factura.
     */
    public ComprobantesModel() {
        super();
        //Services
        facturacionService= BeanUtil.getBean(IFacturacionService.class);
        //Properties
            idDoc = new SimpleIntegerProperty(0);
            listaPrecioId = new SimpleIntegerProperty(0);
            clienteBase= new SimpleObjectProperty<>();
            cliente= new SimpleObjectProperty<>();
            moneda= new SimpleObjectProperty<>();
            cuenta= new SimpleObjectProperty<>();
            cuentaE= new SimpleObjectProperty<>();
            tipoCambio= new SimpleObjectProperty<>(BigDecimal.ONE);
            tipoPago= new SimpleObjectProperty<>();
            estatus= new SimpleObjectProperty<>(EstatusDocumento.GENERANDO);
            
            importe= new SimpleObjectProperty<>(BigDecimal.ZERO);
            descuento= new SimpleObjectProperty<>(BigDecimal.ZERO);
            subtotal= new SimpleObjectProperty<>(BigDecimal.ZERO);
            trasladados= new SimpleObjectProperty<>(BigDecimal.ZERO);
            retenidos= new SimpleObjectProperty<>(BigDecimal.ZERO);
            total= new SimpleObjectProperty<>(BigDecimal.ZERO);
        
        //Filtros de busqueda
        fdescripcion= new SimpleStringProperty();
        frazonSocial= new SimpleStringProperty();
        frfc= new SimpleStringProperty();
        // LocalDate.with(DayOfWeek.MONDAY) stays inside the Monday-to-Sunday week, so on a
        // Wednesday it goes back two days and on a Sunday back six, never forward.
        finicial= new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal= new SimpleObjectProperty<>(LocalDate.now());
        fserie= new SimpleStringProperty();
        ffolio= new SimpleIntegerProperty();
        fmoneda= new SimpleObjectProperty<>();
        festatus= new SimpleObjectProperty<>();
        
        factura= new SimpleObjectProperty<>(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
        
        //Listas
        conceptos=FXCollections.observableArrayList();
        clientes = FXCollections.observableArrayList();
        monedas = FXCollections.observableArrayList();
        tiposPago = FXCollections.observableArrayList();
        estatuses = FXCollections.observableArrayList();
        cuentas= FXCollections.observableArrayList();
        cuentasE= FXCollections.observableArrayList();
        productos= FXCollections.observableArrayList();
        
        imprimir= new SimpleBooleanProperty(false);
    }
    
    /**
     * Drops the editing index to -1 and hands the base class a new ComprobanteCapturaVO for the
     * current sucursal.
     */
    public void clearForm(){
        setEditingIndex(-1);
        setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
    }
    
    /**
     * Installs vo as the document under capture. Totals are recomputed first, then the session's
     * sale-policy params are attached and ArmadoComprobanteHelper.agregarConceptoVacio is called
     * before conceptos is copied, so the UI list includes whatever that helper adds.
     */
    protected void resetFactura(ComprobanteCapturaVO vo){
        
        factura.set(vo);
        recalcularTotales();
        factura.get().setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
        ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
        this.conceptos.clear();
        this.conceptos.addAll(factura.get().getConceptos());
    }
    
    /**
     * Subclasses assemble the document to hand out from the model's current state; getEntidad
     * returns its result, so each getEntidad call runs it again.
     */
    abstract protected ComprobanteCapturaVO preparaComprobanteVo();
    
    /**
     * Overrides the base getter so callers get a freshly prepared document from
     * preparaComprobanteVo instead of a stored entity.
     */
    @Override
    public ComprobanteCapturaVO getEntidad(){
        
        return preparaComprobanteVo();
    }
    
    /**
     * Empties the text filters to "", sets ffolio to 0 and the currency and status filters to
     * null, restores the current-week date range, and clears the inherited searchResult list.
     */
    public void clearSearch(){
        frazonSocial.set("");
        frfc.set("");
        fdescripcion.set("");
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        fserie.set("");
        ffolio.set(0);
        fmoneda.set(null);
        festatus.set(null);
        this.searchResult.clear();
        
    }
    
    /**
     * Syncs factura's header from the model (client id, session sucursal, moneda, tipoCambio) and
     * then copies its computed amounts into the display properties. It does not recompute factura
     * itself; recalcularTotales does that first.
     */
    public void refrescaTotales(){
        // With no clienteBase selected, factura keeps whatever idCliente it already had.
        if(clienteBase.get()!=null)
            factura.get().setIdCliente(clienteBase.get().getIdCliente());
        
        factura.get().setSucursal(SessionHelper.getSucursal());
        factura.get().setMoneda(moneda.get());
        factura.get().setTipoCambio(tipoCambio.get());
        
        // importe is the amount before discount: subtotal plus total discount, so a subtotal of
        // 900 with a discount of 100 gives importe 1000 while subtotal stays 900.
        importe.set(factura.get().getSubtotal().add(factura.get().getDescuentoTotal()));
        descuento.set(factura.get().getDescuentoTotal());
        subtotal.set(factura.get().getSubtotal());
        trasladados.set(factura.get().getImpuestosTrasladados());
        retenidos.set(factura.get().getImpuestosRetenidos());
        total.set(factura.get().getTotal());
    }
    
    public void relacionarConcepto(ConceptoCapturaVO to){
        // The session's database session is passed along with the new line to
        // factura.agregarConcepto.
        factura.get().agregarConcepto(to, SessionHelper.getDbSession());
        // The helper is called only after a line with a positive quantity; a zero or negative
        // quantity skips it. getCantidad() must not be null here, or compareTo throws
        // NullPointerException.
        if(to.getCantidad().compareTo(BigDecimal.ZERO)>0)
            ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
        this.conceptos.clear();
        this.conceptos.addAll(factura.get().getConceptos());
        refrescaTotales();
    }
    
    /**
     * Removes the line at index and refreshes totals before checking for emptiness: if factura is
     * left with no lines, agregarConceptoVacio is called on it, and only then is conceptos
     * rebuilt.
     */
    public void eliminarConcepto(int index){
        if(factura.get().getConceptos().size()>=index)
            factura.get().eliminarConcepto(index);
        refrescaTotales();
        if(factura.get().getConceptos().size()==0)
            ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
        this.conceptos.clear();
        this.conceptos.addAll(factura.get().getConceptos());
    }
    
    /**
     * Moves the line at index one place up: the concept is read from conceptos, removed from
     * factura and reinserted at index-1, so index 2 lands at 1, while index 0 is ignored. The
     * helper is then called again and the list and totals are refreshed.
     */
    public void subirConcepto(int index){
        
        if(index>0){
            ConceptoCapturaVO concepto=conceptos.get(index);
            factura.get().eliminarConcepto(index);
            factura.get().agregarConceptoConIndex(concepto, (index-1));
            ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
            this.conceptos.clear();
            this.conceptos.addAll(factura.get().getConceptos());
            refrescaTotales();
        }
    }
    
    /**
     * Moves the line at index one place down, so with 4 lines index 2 lands at 3, while index 3,
     * the last position, and a one-line list are ignored. It uses the same remove, reinsert,
     * helper and rebuild sequence as subirConcepto.
     */
    public void bajarConcepto(int index){
        
        if(conceptos.size()>1 && index<(conceptos.size()-1)){
            ConceptoCapturaVO concepto=conceptos.get(index);
            factura.get().eliminarConcepto(index);
            factura.get().agregarConceptoConIndex(concepto, (index+1));
            ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
            this.conceptos.clear();
            this.conceptos.addAll(factura.get().getConceptos());
            refrescaTotales();
        }
    }
    
    /**
     * Loads the full document for a search row through findEntidad and passes it to the base
     * class's setEntidad.
     */
    @Override
    public void editEntidad(ResultadoBusquedaComprobanteVO vo){
        setEntidad(findEntidad(vo));
    }
    
    @Override
    public ComprobanteCapturaVO findEntidad(ResultadoBusquedaComprobanteVO vo){
        // The session setting facturacion.conceptos.historico chooses the service call: when true
        // the document comes from getComprobanteCapturaByDocumentoHistorico, otherwise from
        // getComprobanteCapturaByDocumento, both keyed only by the row's idDocumento.
        if(!SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"))
            return facturacionService.getComprobanteCapturaByDocumento(vo.getIdDocumento());
        else
            return facturacionService.getComprobanteCapturaByDocumentoHistorico(vo.getIdDocumento());
    }
    
    /**
     * Loads a search row's document as the starting point for another one: totals are recomputed
     * from its lines, idDoc goes back to 0, its starting value, and estatus becomes PENDIENTE
     * before the display totals are refreshed.
     */
    public void duplicarFactura(ResultadoBusquedaComprobanteVO vo){
        setEntidad(findEntidad(vo));
        
        factura.get().recalcularTotalesBasePartidas();
        idDoc.set(0);
        estatus.set(EstatusDocumento.PENDIENTE);
        refrescaTotales();
    }
    
    public ClienteFacturaVO getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteFacturaVO> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteFacturaVO cliente) {
        this.cliente.set(cliente);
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

    public CuentaPagoTO getCuenta() {
        return cuenta.get();
    }

    public ObjectProperty<CuentaPagoTO> cuentaProperty() {
        return cuenta;
    }

    public void setCuenta(CuentaPagoTO cuenta) {
        this.cuenta.set(cuenta);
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

    public TipoPago getTipoPago() {
        return tipoPago.get();
    }

    public ObjectProperty<TipoPago> tipoPagoProperty() {
        return tipoPago;
    }

    public void setTipoPago(TipoPago tipoPago) {
        this.tipoPago.set(tipoPago);
    }

    public EstatusDocumento getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumento> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumento estatus) {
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

    public String getFdescripcion() {
        return fdescripcion.get();
    }

    public StringProperty fdescripcionProperty() {
        return fdescripcion;
    }

    public void setFdescripcion(String fdescripcion) {
        this.fdescripcion.set(fdescripcion);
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

    public String getFrfc() {
        return frfc.get();
    }

    public StringProperty frfcProperty() {
        return frfc;
    }

    public void setFrfc(String frfc) {
        this.frfc.set(frfc);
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

    public String getFserie() {
        return fserie.get();
    }

    public StringProperty fserieProperty() {
        return fserie;
    }

    public void setFserie(String fserie) {
        this.fserie.set(fserie);
    }

    public int getFfolio() {
        return ffolio.get();
    }

    public IntegerProperty ffolioProperty() {
        return ffolio;
    }

    public void setFfolio(int ffolio) {
        this.ffolio.set(ffolio);
    }

    public MonedaTO getFmoneda() {
        return fmoneda.get();
    }

    public ObjectProperty<MonedaTO> fmonedaProperty() {
        return fmoneda;
    }

    public void setFmoneda(MonedaTO fmoneda) {
        this.fmoneda.set(fmoneda);
    }

    public EstatusDocumento getFestatus() {
        return festatus.get();
    }

    public ObjectProperty<EstatusDocumento> festatusProperty() {
        return festatus;
    }

    public void setFestatus(EstatusDocumento festatus) {
        this.festatus.set(festatus);
    }

    public int getListaPrecioId() {
        return listaPrecioId.get();
    }

    public IntegerProperty listaPrecioProperty() {
        return listaPrecioId;
    }

    /**
     * Writes the argument into listaPrecioId; the int parameter is what sets it apart from the
     * no-argument getListaPrecioId.
     */
    public void getListaPrecioId(int listaPrecioId) {
        this.listaPrecioId.set(listaPrecioId);
    }

    public CuentaPagoTO getCuentaE() {
        return cuentaE.get();
    }

    public ObjectProperty<CuentaPagoTO> cuentaEProperty() {
        return cuentaE;
    }

    public void setCuentaE(CuentaPagoTO cuentaE) {
        this.cuentaE.set(cuentaE);
    }

    public ObservableList<ConceptoCapturaVO> getConceptos() {
        return conceptos;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<TipoPago> getTiposPago() {
        return tiposPago;
    }

    public ObservableList<EstatusDocumento> getEstatuses() {
        return estatuses;
    }

    public ObservableList<CuentaPagoTO> getCuentas() {
        return cuentas;
    }

    public ObservableList<CuentaPagoTO> getCuentasE() {
        return cuentasE;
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

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }
    
    /**
     * Full recalculation: factura recomputes its totals from its lines, then refrescaTotales
     * copies them into the display properties; resetFactura calls it when a document is installed.
     */
    public void recalcularTotales(){
        factura.get().recalcularTotalesBasePartidas();
        refrescaTotales();
    }
    
    /**
     * Returns the client addresses the service holds for docId with the company's own session
     * e-mail appended last, so the list the service returns must accept additions.
     */
    public List<String> getEmails(int docId){
        List<String> emails=facturacionService.getEmailClienteByDocumento(docId);
        emails.add(SessionHelper.getEmpresa().getEmail());
        return emails;
    }
    
    /**
     * Calls enviaCfdByEmail for docId and the given addresses on the calling thread, then queues a
     * "sent" confirmation onto the JavaFX application thread; the notification follows any call
     * that returns normally, since no result is inspected.
     */
    public void enviaEmail(int docId,List<String> emails){
        facturacionService.enviaCfdByEmail(docId, emails);
            Platform.runLater(()->NotificationHelper.showConformationNotif(
                                        "Envío de correo", 
                                        "Enviado", 
                                        null
                    ));
    }
    
    /**
     * Asks the service for the document's SAT status and shows its message: resultado 1 gives a
     * confirmation notification and any other value an error one. Both are posted with
     * Platform.runLater, so this may run off the FX thread.
     */
    public void validarEstatusSAT(ResultadoBusquedaComprobanteVO vo){
        ResultadoWS rw=this.facturacionService.validarEstatusSATComprobante(vo);
        if(rw.getResultado()==1)
            Platform.runLater(()->NotificationHelper.showConformationNotif(
                             "Facturación", 
                             rw.getMensaje(), 
                             null
            ));
        else
            Platform.runLater(()->NotificationHelper.showErrorNotif(
                             "Facturación", 
                             rw.getMensaje(), 
                             null
            ));
    }
}

/*
 * View model that lists point-of-sale sale headers with their payments for a date range. The list
 * can be narrowed by register, client, sale status and a home-delivery flag. initialize loads the
 * register, client and status choices and builds a background search command that fills the
 * inherited searchResult on the JavaFX thread. getVentaCompleta gives the view a way to load the
 * full record of one sale by id.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Rows are PosVentaEncabezadoConPagoVO headers; getVentaCompleta fetches the detail separately.
 */
public class RptVentasModel extends AbstractReportModel<PosVentaEncabezadoConPagoVO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IPosVentaService posVentaService = BeanUtil.getBean(IPosVentaService.class);
    private final IPosService posService = BeanUtil.getBean(IPosService.class);

    /**
     * Both dates default to today, so the first search covers a single day.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<Caja> caja = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusVenta> estatus = new SimpleObjectProperty<>();
    private final BooleanProperty incluirFormaPago = new SimpleBooleanProperty(false);
    /**
     * Stays false unless the view sets it, and only a true value is copied into the request.
     */
    private final BooleanProperty adomicilio = new SimpleBooleanProperty(false);

    private final ObservableList<Caja> cajas = FXCollections.observableArrayList();
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
    private final ObservableList<ClienteEdicionVO> clientes = FXCollections.observableArrayList();
    private final ObservableList<EstatusVenta> estatuses = FXCollections.observableArrayList();



    @Override
    public void initialize() {

        cajas.addAll(posService.getCajas(0));

        FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
        filtro.setIncluirInactivos(true);

        // This criteria object, with id 0 and no blocked flag, is what the sales service uses to
        // pick the clients offered in the combo.
        ClienteTO sc = new ClienteTO();
        sc.setIdCliente(0);
        sc.setBloqueado(null);

        clientes.addAll(ventasService.searchClientes(sc));

        // Every EstatusVenta constant is offered; selecting none means no status filter.
        estatuses.addAll(EstatusVenta.values());

        // The true argument runs the action off the JavaFX thread, so searchResult is touched only
        // through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action()  {
                Platform.runLater(searchResult::clear);
                PosVentaSearchRequest request = new PosVentaSearchRequest();
                // The range is built from both properties as they are, including null values,
                // without the fallbacks other report models apply.
                request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));

                if(caja.get() != null) {
                    request.setCajaId(caja.get().getId());
                }

                if(cliente.get() != null) {
                    request.setClienteId(cliente.get().getIdCliente());
                }

                // At most one status is added, because the view holds a single selection even
                // though the request accepts several.
                if(estatus.get() != null) {
                    request.addEstatus(estatus.get());
                }

                // A false flag leaves the request's own default untouched rather than setting it
                // to false.
                if(adomicilio.get()) {
                    request.setAdomicilio(true);
                }

                // The service call is synchronous on the background thread. The additions are
                // queued after the clear from the start of the action, so the rows replace the
                // previous results.
                List<PosVentaEncabezadoConPagoVO> datos = posVentaService.searchVentasEncabezadoConPagos(request);
                Platform.runLater(() -> searchResult.addAll(datos));
            }
        },true);
    }

    /**
     * Status, home-delivery and payment-method flags keep their values; only dates, register,
     * product, client and results are reset.
     */
    @Override
    public void clearSearch(){
        fechaIni.set(LocalDate.now());
        fechaFin.set(LocalDate.now());
        caja.set(null);
        producto.set(null);
        cliente.set(null);
        searchResult.clear();
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public Caja getCaja() {
        return caja.get();
    }

    public ObjectProperty<Caja> cajaProperty() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja.set(caja);
    }

    public ProductoCatalogoVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoCatalogoVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoCatalogoVO producto) {
        this.producto.set(producto);
    }

    public ClienteEdicionVO getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteEdicionVO> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteEdicionVO cliente) {
        this.cliente.set(cliente);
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

    public ObservableList<Caja> getCajas() {
        return cajas;
    }

    public ObservableList<ProductoCatalogoVO> getProductos() {
        return productos;
    }

    public ObservableList<ClienteEdicionVO> getClientes() {
        return clientes;
    }

    public ObservableList<EstatusVenta> getEstatuses() {
        return estatuses;
    }

    /**
     * Calls the service on whatever thread invokes it, so a caller on the JavaFX thread waits for
     * the lookup.
     */
    public PosVentaHistoricoVO getVentaCompleta(long id) {
        return posVentaService.getVentaHistoricoById(id);
    }

    public boolean isIncluirFormaPago() {
        return incluirFormaPago.get();
    }

    public BooleanProperty incluirFormaPagoProperty() {
        return incluirFormaPago;
    }

    public void setIncluirFormaPago(boolean incluirFormaPago) {
        this.incluirFormaPago.set(incluirFormaPago);
    }

    public boolean isAdomicilio() {
        return adomicilio.get();
    }

    public BooleanProperty adomicilioProperty() {
        return adomicilio;
    }

    public void setAdomicilio(boolean adomicilio) {
        this.adomicilio.set(adomicilio);
    }
}

/*
 * Backs the tab that records and cancels payments against one sale. initialize must run first: it
 * loads the payment methods, builds the amount and method validators, and creates the save and
 * delete commands. setEntidad then loads the sale's payments and works out the remaining balance.
 * Both commands run in the background and change the UI-bound balance and payment list through
 * Platform.runLater. Saving sends the payment built by getPago, and deleting cancels the payment
 * that cancelaPago has staged.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.domain.ventas.PosVentaPago;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Modelo de datos para la tab de cobro
 */
public class CobranzaNotasVentaModel implements PaneModel<PosVentaEncabezadoConPagoVO> {

    /**
     * The services are looked up through BeanUtil when the model is constructed, so the bean
     * context must exist by then.
     */
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    /**
     * Id of the sale on screen, set by setEntidad and read by getPago, cancelaPago and the payment
     * reload after a save.
     */
    private final LongProperty documentoId = new SimpleLongProperty();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<MetodoDePagoTO> mpago = new SimpleObjectProperty<>();
    /**
     * Starts at zero, which fails the greater-than-zero validator until setEntidad fills in the
     * outstanding amount.
     */
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Null until setEntidad runs, and both commands do arithmetic on it, so a sale must be loaded
     * before either command executes.
     */
    private final ObjectProperty<BigDecimal> restante = new SimpleObjectProperty<>();

    private final ObservableList<PagoCampo> pagos = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command deletePagoCommand;

    private Validator montoValidator;
    private Validator metodoValidator;

    private final CompositeValidator formValidator = new CompositeValidator();
    /**
     * Holds the payment staged by cancelaPago so the delete action, which takes no arguments, can
     * read it.
     */
    private final ObjectProperty<PosVentaPago> deletePago = new SimpleObjectProperty<>();

    public void initialize() {
        metodos.addAll(facturacionService.getMetodosPagoFacturacion());
        montoValidator = ValidationUtils.createMayorCeroValidator(monto,"El monto debe ser mayor a cero");
        metodoValidator = ValidationUtils.createNotNullValidator(mpago,"Debe haber un metodo seleccionado");
        formValidator.addValidators(montoValidator,metodoValidator);
        // The true flag runs the action off the JavaFX thread, which is why every UI change inside
        // it goes through Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = posService.agregarPago(getPago());
                if(rw.getResultado()==1){
                    Platform.runLater(() -> {
                        // monto is read when the UI thread runs this block, not when the service
                        // call returns. For example, restante 1000 and monto 400 leave 600.
                        restante.set(restante.get().subtract(monto.get()));
                        NotificationHelper.showConformationNotif("Cobranza", "El cobro fue guardado exitosamente", null);
                    });
                    // The list is reloaded from the service and replaces the current contents, so
                    // it then holds only what getPagos returns.
                    List<PagoCampo> res = posService.getPagos(documentoId.get());
                    Platform.runLater(() -> {
                        pagos.clear();
                        pagos.addAll(res);
                    });
                }else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Cobranza", "Hubo un error al registrar el cobro", null));
                }
            }
        }, true);
        deletePagoCommand = new DelegateCommand(() ->  new Action(){
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = posService.cancelarPago(deletePago.get());
                if(rw.getResultado()==1){
                    // Matches on both payment id and method id and acts on the first match only;
                    // if nothing matches, the list and balance stay as they are and no message is
                    // shown.
                    pagos.stream().filter(x -> x.getId()==deletePago.get().getIdPago() && x.getIdMetodoDePago()==deletePago.get().getIdMetodoPago()).findFirst().ifPresent((vo) ->{
                        Platform.runLater(() -> {
                            // Adds the cancelled amount back, e.g. restante 600 plus a removed 400
                            // gives 1000.
                            restante.set(restante.get().add(vo.getMonto()));
                            pagos.remove(vo);
                        });
                    });
                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Cobranza","Hubo un error al borrar el cobro:\n"+rw.getMensaje(),null));
                }
            }
        },true);
    }

    /**
     * Needs a selected method and a loaded sale; metodoValidator reports when no method is chosen.
     * The date is taken at the start of the selected day.
     */
    public PosVentaPago getPago() {
        PosVentaPago vo = new PosVentaPago();
        vo.setIdVenta((int)documentoId.get());
        vo.setFecha(fecha.get().atStartOfDay());
        vo.setIdMetodoPago(mpago.get().getIdMetodoDePago());
        vo.setPago(monto.get());
        return vo;
    }

    @Override
    public PosVentaEncabezadoConPagoVO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(PosVentaEncabezadoConPagoVO entidad) {
        documentoId.set(entidad.getId());
        // Clears the chosen method so each newly loaded sale needs a fresh selection.
        mpago.set(null);
        List<PagoCampo> res = posService.getPagos(documentoId.get());
        if(entidad.getFormasPago()!=null) {
            for(PosVentaFormaPagoVO p : entidad.getFormasPago()){
                // Forms whose key is "99" are skipped; every other form becomes a row with the
                // sale's date and amount and no payment id.
                if(!p.getFormaPago().getClave().equals("99")) {
                    PagoCampo pc = new PagoCampo();
                    pc.setIdMetodoDePago(p.getFormaPago().getIdMetodoDePago());
                    pc.setFecha(entidad.getFecha());
                    pc.setMonto(p.getMonto());
                    res.add(pc);
                }
            }
        }
        pagos.addAll(res);
        // Remaining equals the total minus the sum of all rows; an empty list sums to zero. For
        // example, a total of 1000 with rows of 300 and 200 leaves 500.
        restante.set(entidad.getTotal().subtract(pagos.stream().map(PagoCampo::getMonto).reduce(BigDecimal::add).orElse(BigDecimal.ZERO)));
        // The amount field is preset to that same remaining balance.
        monto.set(entidad.getTotal().subtract(pagos.stream().map(PagoCampo::getMonto).reduce(BigDecimal::add).orElse(BigDecimal.ZERO)));
    }

    public Command getSaveCommand() {
        return saveCommand;
    }


    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public MetodoDePagoTO getMpago() {
        return mpago.get();
    }

    public ObjectProperty<MetodoDePagoTO> mpagoProperty() {
        return mpago;
    }

    public void setMpago(MetodoDePagoTO mpago) {
        this.mpago.set(mpago);
    }

    public BigDecimal getMonto() {
        return monto.get();
    }

    public ObjectProperty<BigDecimal> montoProperty() {
        return monto;
    }

    public void setMonto(BigDecimal monto) {
        this.monto.set(monto);
    }

    public BigDecimal getRestante() {
        return restante.get();
    }

    public ObjectProperty<BigDecimal> restanteProperty() {
        return restante;
    }

    public void setRestante(BigDecimal restante) {
        this.restante.set(restante);
    }

    public ObservableList<MetodoDePagoTO> getMetodos() {
        return metodos;
    }

    public Validator getMontoValidator() {
        return montoValidator;
    }

    public Validator getMetodoValidator() {
        return metodoValidator;
    }

    public ObservableList<PagoCampo> getPagos() {
        return pagos;
    }


    /**
     * Copies the row's id, method and amount into a PosVentaPago, stages it in deletePago, then
     * runs the delete command in the background.
     */
    public void cancelaPago(PagoCampo pago) {
        PosVentaPago vo = new PosVentaPago();
        vo.setIdVenta(documentoId.get());
        vo.setIdPago(pago.getId());
        vo.setIdMetodoPago(pago.getIdMetodoDePago());
        vo.setPago(pago.getMonto());
        deletePago.set(vo);
        deletePagoCommand.execute();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // True while either command is running; it reads both commands, so it needs initialize to
        // have run.
        return saveCommand.runningProperty().or(deletePagoCommand.runningProperty());
    }

}

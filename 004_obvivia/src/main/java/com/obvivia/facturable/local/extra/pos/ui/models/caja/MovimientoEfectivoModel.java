/*
 * Backs a form that records cash entering or leaving the session's register, and a search over
 * past movements of the same kind. The constructor fixes the movement type and fills the reason
 * choices for it. initialize must run before the validators or commands are used, because it
 * creates them and then resets the form. Saving builds a fresh movement from the form properties
 * and sends it through PosService. Only on success does it change the session register's cash by
 * the amount's absolute value and clear the form. Searching sends the type and the inicio/fin date
 * range to posService and replaces searchResult with the reply.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoEfectivoRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MovimientoEfectivoModel extends SimpleFormModel<MovimientoCaja> {

    /**
     * Fetched from the bean container when the model is built; the search command uses it.
     */
    private final IPosService posService = BeanUtil.getBean(IPosService.class);

    /**
     * Fixed for the instance; it picks the reason list and is the type filter sent with every
     * search.
     */
    private final TipoMovimientoCaja tipoMovimientoCaja;

    private final ObjectProperty<RazonMovimientoCaja> razon = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final StringProperty comentario = new SimpleStringProperty();

    private Validator montoValidator;
    private Validator comentarioValidator;
    /**
     * Filled once in the constructor and not changed afterwards.
     */
    private final ObservableList<RazonMovimientoCaja> razones = FXCollections.observableArrayList();


    /**
     * Both ends of the search range start at today; clearSearch puts them back to today.
     */
    private final ObjectProperty<LocalDate> inicio=new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fin=new SimpleObjectProperty<>(LocalDate.now());

    public MovimientoEfectivoModel(TipoMovimientoCaja tipoMovimientoCaja) {
        this.tipoMovimientoCaja=tipoMovimientoCaja;
        // The type must not be null, since equals is called on it.
        if(tipoMovimientoCaja.equals(TipoMovimientoCaja.ENTRADA_EFECTIVO)){
            razones.addAll(RazonMovimientoCaja.razonesEntrada());
        }else if(tipoMovimientoCaja.equals(TipoMovimientoCaja.SALIDA_EFECTIVO)){
            razones.addAll(RazonMovimientoCaja.razonesSalida());
        }
        // The chosen type must yield at least one reason; otherwise get(0) throws
        // IndexOutOfBoundsException.
        razon.set(razones.get(0));
    }


    public void initialize() {
        // Rejects an amount that is not greater than zero, per the message it reports.
        montoValidator = ValidationUtils.createMayorCeroValidator(monto,"El monto debe ser mayor a cero");
        // A null, empty or whitespace-only comment such as "   " fails, because the input is
        // trimmed before the emptiness check.
        comentarioValidator=new FunctionBasedValidator<>(comentario, input-> input!=null && !input.trim().isEmpty(), ValidationMessage.error("El comentario es obligatior"));

        // Replaces the form validator held by the parent model, so the form's status combines the
        // amount and comment rules.
        formValidator = new CompositeValidator();
        formValidator.addValidators(montoValidator,comentarioValidator);


        // The entity is built at save time; the register's cash in the session is adjusted only
        // after the service call reports success.
        saveCommand =new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Each save gets a new entity stamped with the current time, register and user, so
                // nothing from an earlier save is reused.
                MovimientoCaja mov=getEntidad();
                ResultadoWS rw=PosService.getInstance().registraMovimientoEfectivo(mov);
                if(rw.isSuccess()){
                    // Adjusts the cash held by the session's register according to the movement type
                    if (mov.getRazon().getTipoMovimiento().equals(TipoMovimientoCaja.ENTRADA_EFECTIVO)) {
                       // Taking abs makes the sign typed into the amount irrelevant; the movement
                       // type alone decides the direction. For example, an entry of -50 adds 50.
                       SessionHelper.getCaja().addEfectivo(mov.getMovimiento().abs());
                    }else if(mov.getRazon().getTipoMovimiento().equals(TipoMovimientoCaja.SALIDA_EFECTIVO)){
                        SessionHelper.getCaja().subtractEfectivo(mov.getMovimiento().abs());
                    }
                    // Resets amount and comment only; the selected reason stays for the next
                    // movement.
                    clearForm();
                    // The notification is posted to the JavaFX application thread through
                    // runLater.
                    Platform.runLater(()->{
                        NotificationHelper.showConformationNotif("Efectivo","El movimiento fue guardado existosamente",null);
                    });
                }else{
                    Platform.runLater(()->{
                        NotificationHelper.showErrorNotif("Efectivo","Hubo un error al guardar el movimiento",null);
                    });
                }
            }
        });

        searchCommand =new DelegateCommand(() -> new Action() {
            @Override
            protected void action(){
                // The request carries this model's type and the current inicio and fin dates.
                MovimientoEfectivoRequest request=new MovimientoEfectivoRequest();
                request.setTipo(tipoMovimientoCaja);
                request.setInicio(inicio.get());
                request.setFin(fin.get());
                // Clearing first makes each search replace the previous results.
                searchResult.clear();
                searchResult.addAll(FXCollections.observableList(posService.searchMovimientos(request)));
            }
        });

        deleteCommand =new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }
        });

        // Puts the empty movement's amount and comment into the form, so a new form starts from
        // those values.
        setEntidad(new MovimientoCaja());

    }

    @Override
    public void setEntidad(MovimientoCaja movimiento) {
        // Only the amount and comment are copied. The reason, register, user and date of the given
        // movement are ignored, and editEntidad inherits this behaviour.
        monto.set(movimiento.getMovimiento());
        comentario.set(movimiento.getComentario());
    }

    /**
     * Builds a new movement on every call; the session register's cash is not changed here.
     */
    @Override
    public MovimientoCaja getEntidad() {
        MovimientoCaja mov=new MovimientoCaja();
        mov.setRazon(razon.get());
        mov.setComentario(comentario.get());
        mov.setMovimiento(monto.get());
        // Reads the register from the session, so a register must be in the session when this is
        // called.
        mov.setCajaId(SessionHelper.getCaja().getId());
        mov.setUserId(SessionHelper.getUsuarioId());
        mov.setFecha(LocalDateTime.now());
        return mov;
    }

    /**
     * Loads the amount and comment of a new, empty movement into the form.
     */
    public void clearForm() {
        setEntidad(new MovimientoCaja());
    }

    /**
     * Only resets the dates; it does not run the search again.
     */
    public void clearSearch() {
        inicio.set(LocalDate.now());
        fin.set(LocalDate.now());
    }

    @Override
    public void editEntidad(MovimientoCaja movimientoCaja) {
        setEntidad(movimientoCaja);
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

    public String getComentario() {
        return comentario.get();
    }

    public StringProperty comentarioProperty() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario.set(comentario);
    }

    public LocalDate getInicio() {
        return inicio.get();
    }

    public ObjectProperty<LocalDate> inicioProperty() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio.set(inicio);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    /**
     * Null until initialize has run.
     */
    public Validator getMontoValidator() {
        return montoValidator;
    }

    public Validator getComentarioValidator() {
        return comentarioValidator;
    }

    public RazonMovimientoCaja getRazon() {
        return razon.get();
    }

    public ObjectProperty<RazonMovimientoCaja> razonProperty() {
        return razon;
    }

    public void setRazon(RazonMovimientoCaja razon) {
        this.razon.set(razon);
    }

    public ObservableList<RazonMovimientoCaja> getRazones() {
        return razones;
    }
}

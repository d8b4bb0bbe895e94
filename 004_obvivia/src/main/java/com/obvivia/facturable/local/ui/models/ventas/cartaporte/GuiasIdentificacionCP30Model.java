/*
 * Backs a form that collects shipping guides. The user enters a guide number, description and
 * weight, and agregarGuiaIdentificacion copies them into a GuiaVO, appends it to lista and resets
 * the fields. initialize must run before anything else, because it creates the three field
 * validators, groups them in addValidator, and builds the command whose running state busyProperty
 * exposes. getEntidad and setEntidad work on the same lista, so a caller's binding stays in place
 * when its contents are replaced.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class GuiasIdentificacionCP30Model implements PaneModel<ObservableList<GuiaVO>> {

    private final StringProperty guiaIdentificacion = new SimpleStringProperty();
    private final StringProperty descripcionGuia = new SimpleStringProperty();
    /**
     * Starts at zero, which pesoValidator's rule rejects, so adding a guide is blocked until a
     * weight is entered; clearForm returns it to zero.
     */
    private final ObjectProperty<BigDecimal> pesoGuia = new SimpleObjectProperty<>(BigDecimal.ZERO);


    /**
     * Guides added so far; getEntidad and getLista return this same live instance.
     */
    private final ObservableList<GuiaVO> lista = FXCollections.observableArrayList();


    private Command saveCommand;
    private Validator guiaValidator;
    private Validator descValidator;
    private Validator pesoValidator;


    private CompositeValidator formValidator = new CompositeValidator();
    private CompositeValidator addValidator = new CompositeValidator();


    public void initialize() {
        // Both text fields use the not-empty helper, so after clearForm sets them to "" they fail
        // again until new text is typed.
        guiaValidator= ValidationUtils.createNotEmptyValidator(guiaIdentificacion, "Guia es requerido");

        descValidator= ValidationUtils.createNotEmptyValidator(descripcionGuia, "Descripción guia es requerido");
        // The message demands a quantity above zero, so zero, the initial and reset value, is not
        // accepted.
        pesoValidator= ValidationUtils.createMayorCeroValidator(pesoGuia, "La cantidad debe ser mayor a cero");


        // validaciones para agregar la guia a la lista
        addValidator.addValidators(guiaValidator, descValidator, pesoValidator);



        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ObservableList<GuiaVO> getEntidad() {
        return this.lista;
    }

    @Override
    public void setEntidad(ObservableList<GuiaVO> entidad) {
        // Refills the existing list instead of replacing it, keeping bindings attached; the clear
        // removes earlier guides first.
        this.lista.clear();
        this.lista.addAll(entidad);
    }


    public String getGuiaIdentificacion() {
        return guiaIdentificacion.get();
    }

    public StringProperty guiaIdentificacionProperty() {
        return guiaIdentificacion;
    }

    public void setGuiaIdentificacion(String guiaIdentificacion) {
        this.guiaIdentificacion.set(guiaIdentificacion);
    }

    public String getDescripcionGuia() {
        return descripcionGuia.get();
    }

    public StringProperty descripcionGuiaProperty() {
        return descripcionGuia;
    }

    public void setDescripcionGuia(String descripcionGuia) {
        this.descripcionGuia.set(descripcionGuia);
    }

    public BigDecimal getPesoGuia() {
        return pesoGuia.get();
    }

    public ObjectProperty<BigDecimal> pesoGuiaProperty() {
        return pesoGuia;
    }

    public void setPesoGuia(BigDecimal pesoGuia) {
        this.pesoGuia.set(pesoGuia);
    }


    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // saveCommand is created in initialize, so this must not be called before it.
        return saveCommand.runningProperty();
    }


    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }


    public ObservableList<GuiaVO> getLista() {
        return lista;
    }

    public Validator getGuiaValidator() {
        return guiaValidator;
    }

    public Validator getDescValidator() {
        return descValidator;
    }

    public Validator getPesoValidator() {
        return pesoValidator;
    }

    public void agregarGuiaIdentificacion(){

        // Adds only when guide, description and weight all pass. For example, right after a reset
        // the weight is 0 and the texts are empty, so the list stays unchanged.
        if(addValidator.getValidationStatus().isValid()){

            final GuiaVO guia= new GuiaVO();
            guia.setNumeroGuia(guiaIdentificacion.get());
            guia.setDescripcion(descripcionGuia.get());
            guia.setPeso(pesoGuia.get());

            lista.add(guia);
            clearForm();
        }
    }


    /**
     * Resets the texts to "" and the weight to zero rather than null, matching the initial weight
     * and leaving the validators failing until the next entry.
     */
    public void clearForm(){
        guiaIdentificacion.set("");
        descripcionGuia.set("");
        pesoGuia.set(BigDecimal.ZERO);
    }

}

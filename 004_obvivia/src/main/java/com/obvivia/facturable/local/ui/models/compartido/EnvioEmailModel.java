/*
 * Keeps an editable list of email addresses for a pane. setEntidad loads the list, the email
 * property holds the address being typed, and agregar moves that address into the list and clears
 * the field. initialize must run first, because it creates the validators and the save command
 * whose running state busyProperty reports.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EnvioEmailModel implements PaneModel<List<String>>{

    private final StringProperty email = new SimpleStringProperty();

    private Validator emailValidator;
    private Validator emailValidator2;

    private final ObservableList<String> lista = FXCollections.observableArrayList();

    private Command saveCommand;

    private CompositeValidator formValidator = new CompositeValidator();
    private CompositeValidator emailCompValidator = new CompositeValidator();

    public void initialize() {
        emailValidator = ValidationUtils.createNotEmptyValidator(email, "El email es requerido");

        emailValidator2 = ValidationUtils.createEmailValidator(email);

        // Groups the not-empty check and the email-format check, so a view can bind a single
        // status for the typed address.
        emailCompValidator.addValidators(emailValidator, emailValidator2);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ObservableList<String> getEntidad() {
        // Returns the live observable list, not a copy, so anything the caller changes in it shows
        // in bound views.
        return lista;
    }

    @Override
    public void setEntidad(List<String> entidad) {
        // Replaces the contents rather than the list object, so views bound to lista keep their
        // binding. A null argument leaves the list empty.
        lista.clear();
        if(entidad != null){
            lista.addAll(entidad);
        }
    }

    public String getEmail() {
        return email.get();
    }

    public StringProperty emailProperty() {
        return email;
    }

    public void setEmail(String email) {
        this.email.set(email);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public Validator getEmailValidator() {
        return emailValidator;
    }

    public Validator getEmailValidator2() {
        return emailValidator2;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<String> getLista() {
        return lista;
    }

    public void agregar(){
        // Appends the current value with no check made here, then sets the field to null so it
        // starts empty for the next address.
        lista.add(email.get());
        email.set(null);
    }

    @Override
    public ObservableValue<Boolean> busyProperty(){
        // saveCommand is null until initialize runs.
        return saveCommand.runningProperty();
    }

    public CompositeValidator getEmailCompValidator() {
        return emailCompValidator;
    }
}

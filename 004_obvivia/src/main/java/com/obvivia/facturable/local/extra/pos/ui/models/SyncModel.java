/*
 * Presentation model for a sync pane that exposes two commands, a save command and a products
 * command, and a form validation status. busyProperty is true while either command runs, so a view
 * can lock the pane during either one. initialize must be called before the getters or
 * busyProperty are used, since both commands are created there.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.value.ObservableValue;

@Deprecated
public class SyncModel implements PaneModel<Void> {

    private Command saveCommand;
    private Command productosCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

        // The second argument runs this command in the background rather than on the calling
        // thread.
        this.productosCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
            }
        }, true);
    }

    /**
     * Has no entity: getEntidad returns null and setEntidad ignores its argument.
     */
    @Override
    public Void getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Void cte) {

    }

    public Command getSaveCommand() {
        return this.saveCommand;
    }

    public ValidationStatus formValidation() {
        return this.formValidator.getValidationStatus();
    }

    public ObservableValue<Boolean> busyProperty() {
        // Builds a new binding on each call; both commands must already exist, so calling this
        // before initialize throws NullPointerException.
        return saveCommand.runningProperty().or(this.productosCommand.runningProperty());
    }

    public Command getProductosCommand() {
        return productosCommand;
    }
}

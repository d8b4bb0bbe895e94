/*
 * Backs a view of the payments already recorded for one document or for one multiple-payment
 * group, and offers commands to delete a single payment or a whole group. setEntidad decides what
 * to load: a positive group id loads that group's payments, and otherwise a positive document id
 * loads the document's payments. Both delete commands run in the background, as DelegateCommand
 * does when passed true, and show their outcome through Platform.runLater so the UI is touched on
 * the FX thread. initialize must run first, or the command getters return null.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CobrosCobroMultpleModel implements PaneModel<PagoTO> {
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    /**
     * Zero means "none" for these ids, and every check below tests for a value greater than zero.
     */
    private final IntegerProperty idDocumento = new SimpleIntegerProperty();
    private final IntegerProperty idPagoMultiple = new SimpleIntegerProperty();
    /**
     * setEntidad does not touch this value; it is set only through setIdPago, which picks the
     * payment the single-delete command acts on.
     */
    private final IntegerProperty idPago = new SimpleIntegerProperty();

    private final ObservableList<PagoTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command borrarPagoCommand;
    private Command borrarPagoMultipleCommand;

    private CompositeValidator formValidator = new CompositeValidator();
    
    public void initialize() {
    	saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
            }
        });
    	borrarPagoCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				// Deletes only when a document is loaded and a payment is chosen; otherwise it
				// does nothing silently. On success a notification is shown, and on failure an
				// error dialog shows the service's message. lista is not reloaded either way.
				if (idDocumento.get() > 0 && idPago.get() > 0) {
					ResultadoWS rw = facturacionService.cancelarPago(idPago.get());
					if (rw.isSuccess())
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cobro fue borrado exitosamente", null));
					else
						Platform.runLater(() -> DialogHelper.showErrorDialog("Cobranza", "Error al borrar el cobro", rw.getMensaje()));
				}
			}
			
		}, true);
    	borrarPagoMultipleCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				// The same flow as single deletion, but it removes the whole multiple-payment
				// group identified by idPagoMultiple.
				if (idDocumento.get() > 0 && idPagoMultiple.get() > 0) {
					ResultadoWS rw = facturacionService.deletePagoMultiple(idPagoMultiple.get());
					if (rw.isSuccess())
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cobro fue borrado exitosamente", null));
					else
						Platform.runLater(() -> DialogHelper.showErrorDialog("Cobranza", "Error al borrar el cobro", rw.getMensaje()));
				}
			}
			
		}, true);
    }
    
	@Override
	public PagoTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(PagoTO entidad) {
		idDocumento.set(entidad.getIdDocumento());
		// A null group id is stored as 0, so the branches below treat the entity as having no
		// group.
		if (entidad.getIdPagosMultiples() == null) {
			idPagoMultiple.set(0);
		} else {
			idPagoMultiple.set(entidad.getIdPagosMultiples());
		}
		lista.clear();
		// Example: with document 12 and group 7, the group's payments are loaded and each is
		// stamped with group id 7. With document 12 and no group, the document's payments are
		// loaded and each is stamped with id 12. With no document, the list stays empty.
		if (idDocumento.get() > 0 && idPagoMultiple.get() > 0) {
			lista.addAll(facturacionService.getPagosPagoMultiple(idPagoMultiple.get()));
			for (PagoTO pago: lista) {
				pago.setIdPagosMultiples(idPagoMultiple.get());
			}
		} else if (idDocumento.get() > 0 && idPagoMultiple.get() <= 0) {
			lista.addAll(facturacionService.getPagosDocumento(idDocumento.get()));
			for (PagoTO pago: lista) {
				pago.setIdDocumento(idDocumento.get());
			}
		}
	}
	
    // GETTERS AND SETTERS

	public Integer getIdPago() {
		return idPago.get();
	}

	public IntegerProperty idPagoProperty() {
		return idPago;
	}

	public void setIdPago(Integer idPago) {
		this.idPago.set(idPago);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public Command getBorrarPagoCommand() {
		return borrarPagoCommand;
	}

	public Command getBorrarPagoMultipleCommand() {
		return borrarPagoMultipleCommand;
	}

	public ObservableList<PagoTO> getLista() {
		return lista;
	}

	public ValidationStatus formValidation() {
		// Reflects whatever validators are added to formValidator through getFormValidator; this
		// class adds none itself.
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Returns a new property fixed at false on every call, so a view bound to it never sees a
		// busy state.
		return new SimpleBooleanProperty(false);
	}
}

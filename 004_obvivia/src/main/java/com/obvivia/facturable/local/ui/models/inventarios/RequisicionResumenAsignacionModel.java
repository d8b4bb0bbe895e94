/*
 * Keeps the rows of a requisition-to-supplier assignment summary in one observable list and turns
 * them into purchase orders through the purchases service. Rows arrive all at once through
 * setEntidad or one by one through relacionarProveedor. relacionarProveedor also raises the
 * editadas flag when a row carries a positive quantity. The save command reads that flag to decide
 * whether to call the service, and it empties the list on success. initialize must run before
 * getSaveCommand or busyProperty, since the command does not exist until then.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RequisicionResumenAsignacionModel implements PaneModel<ObservableList<RequisicionAsignacionVO>> {

    private IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    /**
     * Used as the insertion position for relacionarProveedor, not as a record key; its starting
     * value of 0 inserts at the head.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObservableList<RequisicionAsignacionVO> resumen = FXCollections.observableArrayList();
    /**
     * Becomes true once any row with a quantity above zero is added; nothing in this class sets it
     * back, so it stays true even after a successful save clears the list.
     */
    private final BooleanProperty editadas = new SimpleBooleanProperty(false);

    private Command saveCommand;
    private CompositeValidator formValidator;

    public RequisicionResumenAsignacionModel() {
        formValidator = new CompositeValidator();
    }

    public void initialize() {

        // Built without the background flag, so the action runs on the thread that executes the
        // command; notifications are still handed to Platform.runLater.
        this.saveCommand = new DelegateCommand(() -> new Action() {

                    @Override
                    protected void action() {
                        if (editadas.get()) {
                            // Sends the whole list in one call, including rows that never received
                            // a quantity.
                            ResultadoWS rw = compraService.generarOrdenesBaseRequisiciones(resumen);
                            if (rw.isSuccess()) {
                                resumen.clear();
                                Platform.runLater(() -> NotificationHelper.showConformationNotif("Consolidación Requisiciones",
                                        "Las ordenes de compra fueron generadas exitosamente.", null));
                            } else {
                                Platform.runLater(() -> NotificationHelper.showConformationNotif("Consolidacion Requisiciones",
                                        "Hubo un error al generar las ordenes de compra.", null));
                            }
                        } else {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Consolidacion Requisiciones",
                                    "Debe asignar proveedores y cantidades almenos a 1 producto primero.", null));
                        }
                    }
                }
        );

    }

    @Override
    public ObservableList<RequisicionAsignacionVO> getEntidad() {
        return this.resumen;
    }

    @Override
    public void setEntidad(ObservableList<RequisicionAsignacionVO> entidad) {
        // Copies the incoming elements into the model's own list, so anything bound to resumen
        // keeps observing the same list instance.
        resumen.clear();
        resumen.addAll(entidad);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(Integer id) {
        this.id.set(id);
    }

    public void relacionarProveedor(RequisicionAsignacionVO to) {
        // id must lie between 0 and the current size. With 3 rows and id 1, the new row lands at
        // position 1 and the old rows 1 and 2 move to 2 and 3. With 3 rows and id 4, the call
        // throws IndexOutOfBoundsException.
        resumen.add(id.get(), to);
        // A null or zero quantity still adds the row but leaves the flag unchanged.
        if (to.getCantidad() != null && to.getCantidad().doubleValue() > 0) {
            editadas.set(true);
        }
    }

    /**
     * No validators are added in this class, so the status reflects only those that callers attach
     * through getFormValidator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<RequisicionAsignacionVO> getResumen() {
        return resumen;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}

/*
 * Holds unit-of-measure lists for a view: initialize loads every unit returned by
 * getUnidadesMedida into inactivas and builds saveCommand, which must exist before getSaveCommand
 * or the view reads it.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadesModel implements BaseModel {
    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final StringProperty filtro = new SimpleStringProperty();
    /**
     * Filled once in initialize; nothing in this model moves units between inactivas and activas.
     */
    private final ObservableList<UnidadTO> inactivas = FXCollections.observableArrayList();
    private final ObservableList<UnidadTO> activas = FXCollections.observableArrayList();
    
    private Command saveCommand;
    
    public void initialize(){
        inactivas.addAll(productoService.getUnidadesMedida());
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = new ResultadoWS();
                if (rw.getResultado() == 1) {
                    // Platform.runLater queues the notification on the JavaFX application thread,
                    // which JavaFX requires for showing UI.
                    Platform.runLater(() ->{
                        NotificationHelper.showConformationNotif("Categoría", "La categoria fue guardada exitosamente", null);
                    });
                }
            }
        });
    }

    public Command getSaveCommand() {
        return saveCommand;
    }
    
}

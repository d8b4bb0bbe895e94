/*
 * Holds a list of recent sale-history entries for a pane and hands the first entry to a separate
 * detail model. setDetailModel must be called before setEntidad, which forwards the list's first
 * element to it; an empty list makes get(0) throw IndexOutOfBoundsException. getEntidad returns
 * null rather than the stored list, so callers read the entries through getUltimas. initialize
 * creates the command whose running state backs busyProperty.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UltimasNotasVentaModel implements PaneModel<List<PosVentaHistoricoVO>> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final ObservableList<PosVentaHistoricoVO> ultimas = FXCollections.observableArrayList();
    private final ObservableList<PosVentaHistoricoVO> selected = FXCollections.observableArrayList();
    /**
     * Supplied from outside through setDetailModel; no default is created here.
     */
    private NotaVentaDetailModel detailModel;

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Only creates saveCommand; busyProperty returns null-backed results until this runs.
     */
    public void initialize() {



        saveCommand =
                new DelegateCommand(
                        () ->
                                new Action() {
                                    @Override
                                    protected void action() throws Exception {
                                    }
                                });
    }

    @Override
    public List<PosVentaHistoricoVO> getEntidad() {
        return null;
    }

    /**
     * Replaces the entries in place, so bindings to ultimas stay valid, then shows the first entry
     * in the detail model.
     */
    @Override
    public void setEntidad(List<PosVentaHistoricoVO> vo) {
        ultimas.clear();
        ultimas.addAll(vo);
        detailModel.setEntidad(vo.get(0));
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public NotaVentaDetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(NotaVentaDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    public ObservableList<PosVentaHistoricoVO> getUltimas() {
        return ultimas;
    }

    public ObservableList<PosVentaHistoricoVO> getSelected() {
        return selected;
    }
}

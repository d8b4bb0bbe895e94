/*
 * Keeps an observable list of draft sales from the POS service for a view to display. initialize
 * loads the drafts once and builds a refresh command that reloads them into the same list. The
 * command is null until initialize runs.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ListaOrdenesModel implements BaseModel {

    /**
     * The service is looked up from BeanUtil when the model is constructed, before initialize.
     */
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    private final ObservableList<PosVentaVO> ordenes = FXCollections.observableArrayList();
    private DelegateCommand refreshCommand;

    @Override
    public void initialize() {
        ordenes.addAll(posService.getBorradores());

        refreshCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // The list is cleared and refilled rather than replaced, so views bound to
                // getOrdenes see the reload without rebinding.
                ordenes.clear();
                ordenes.addAll(posService.getBorradores());
            }

        });

    }

    public ObservableList<PosVentaVO> getOrdenes() {
        return ordenes;
    }

    public DelegateCommand getRefreshCommand() {
        return refreshCommand;
    }

}

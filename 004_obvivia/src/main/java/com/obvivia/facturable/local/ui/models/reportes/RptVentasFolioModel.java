/*
 * View model that looks up a point-of-sale sale by its folio and lists the sale's line items in
 * searchResult, with the sale total in a separate property. The search command runs in the
 * background and queries the POS sales service. It then applies the outcome on the JavaFX thread,
 * showing an error when no sale matches or when more than one matches.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class RptVentasFolioModel extends AbstractReportModel<VentaPartidaHistoricoVO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    private final StringProperty folio = new SimpleStringProperty();
    /**
     * The total starts at zero, and clearSearch puts it back to zero.
     */
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private Validator folioValidator;

    @Override
    public void initialize() {

        // The validator is only exposed through getFolioValidator; the search command runs whether
        // or not it passes.
        folioValidator = ValidationUtils.createNotEmptyValidator(folio, "El folio es requerido");

        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action()  {
                // The clear is queued on the JavaFX thread before the results are queued. runLater
                // keeps that order, so old rows are removed before new ones arrive.
                Platform.runLater(searchResult::clear);
                PosVentaSearchRequest request = new PosVentaSearchRequest();
                request.setFolio(folio.get());

                List<PosVentaHistoricoVO> venta = posService.searchVentasHistorico(request);

                // With no match only an error is shown; the table stays empty and the total keeps
                // its previous value.
                if(venta.size() == 0) {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Folio no localizado", "No se localizo", null));
                }
                else if (venta.size() > 1) {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Multiples folios", "Se localizo mas de un folio", null));
                    Platform.runLater(() -> {
                        searchResult.addAll(venta.get(0).getPartidas());
                        total.set(venta.get(0).getTotal());
                    });
                }
                else {
                    Platform.runLater(() -> {
                        searchResult.addAll(venta.get(0).getPartidas());
                        total.set(venta.get(0).getTotal());
                    });
                }


            }
        },true);
    }

    /**
     * Called from the JavaFX side, so the property and list are changed directly.
     */
    @Override
    public void clearSearch(){
        folio.set(null);
        total.set(BigDecimal.ZERO);
        searchResult.clear();
    }

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    public Validator getFolioValidator() {
        return folioValidator;
    }

}

/*
 * Backs the form for managing predios (property records): the search command loads every predio
 * from the billing service into the search results, and the save and delete commands send the
 * edited record to that service. The record being edited is not kept here but in the attached
 * PredioPaneModel, which getEntidad and setEntidad read and write. After a service call, any UI
 * change is posted to the JavaFX thread with Platform.runLater. A result code of 1 clears the form
 * and shows a success notice; any other code shows the service's message.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;

public class PrediosModel extends SimpleFormModel<PredioTO> {
  
  private final IFacturacionService  facturacionService  = BeanUtil.getBean(IFacturacionService.class);
  
  /**
   * Holds the record under edit. It must be set through setPaneModel before setEntidad,
   * getEntidad, clearForm or the save and delete commands run, or they fail with a
   * NullPointerException.
   */
  private PredioPaneModel paneModel;

  public void initialize() {
    
    // The true flag makes the command run in the background. The list is fetched off the UI
    // thread, and only the clear-and-refill of the bound searchResult list is posted back to the
    // JavaFX thread.
    this.searchCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        List<PredioTO> predios = facturacionService.getPredios();
        Platform.runLater(() -> {
          searchResult.clear();
          searchResult.addAll(predios);
        });
      }
    }, true);

    // Without the background flag this runs on the calling thread. Only an id above zero, meaning
    // a record already stored, is sent, so a new unsaved form does nothing.
    this.deleteCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        
        Integer id = getEntidad().getIdPredio();
        
        if(id!=null && id > 0) {
          ResultadoWS rw = facturacionService.deletePredio(id);
          if(rw.getResultado() == 1) {
            Platform.runLater(() -> clearForm());
            Platform.runLater(
              () -> NotificationHelper.showConformationNotif("Predios",
                "El predio fue eliminado exitosamente", null));
          }else {
            Platform.runLater(
              () -> NotificationHelper.showConformationNotif("Predios",
                rw.getMensaje(), null));
          }
        }
        
      }
    });

    // Runs in the background and sends the pane model's current record; a result of 1 resets the
    // form for the next entry.
    this.saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        ResultadoWS rw = facturacionService.savePredio(getEntidad());
        if(rw.getResultado() == 1) {
          Platform.runLater(() -> clearForm());
          Platform.runLater(
            () -> NotificationHelper.showConformationNotif("Predios",
              "El predio fue guardado exitosamente", null));
        }else {
          Platform.runLater(
            () -> NotificationHelper.showConformationNotif("Predios",
              rw.getMensaje(), null));
        }
      }
    }, true);
  }

  @Override
  public void setEntidad(PredioTO entidad) {
    this.paneModel.setEntidad(entidad);
  }

  /**
   * Index -1 marks that no search row is being edited, and a blank PredioTO is pushed into the
   * pane model so the fields clear.
   */
  public void clearForm() {
    this.setEditingIndex(-1);
    this.setEntidad(new PredioTO());
  }

  public void clearSearch() {
    
  }
  
  @Override
  public PredioTO getEntidad() {
    return paneModel.getEntidad();
  }
  
  public PredioPaneModel getPaneModel() {
    return paneModel;
  }
  
  public void setPaneModel(PredioPaneModel paneModel) {
    this.paneModel = paneModel;
  }
  
  @Override
  public void editEntidad(PredioTO vo) {
    this.setEntidad(vo);
  }
}

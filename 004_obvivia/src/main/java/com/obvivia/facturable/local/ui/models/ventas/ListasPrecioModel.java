/*
 * Drives the price-list screen: searching, deleting and saving price lists through the product
 * service. The entity it reads and writes is not stored here but in a separate
 * `ListasPrecioPaneModel`, which must be set with `setPaneModel` before `getEntidad`,
 * `setEntidad`, `clearForm` or the delete and save commands are used. Search and save run in the
 * background and hand every UI change to the JavaFX thread. Save also refreshes the session's POS
 * price list when the saved list is marked for POS use.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class ListasPrecioModel extends SimpleFormModel<ListaPrecioTO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Null until `setPaneModel` is called; every entity read and write goes through it.
     */
    private ListasPrecioPaneModel paneModel;

    private final IntegerProperty id = new SimpleIntegerProperty();

    public void initialize() {
        // `searchCommand` and `searchResult` come from `SimpleFormModel`. Each search replaces the
        // previous results rather than adding to them.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Runs in the background; the results are fetched here and then cleared and
                // refilled on the JavaFX thread.
                List<ListaPrecioTO> listas = productoService.getListasPrecio();
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(listas);
                });
            }
        }, true);

        // Success and failure are both reported with a confirmation-style notification; only the
        // message text differs.
        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ListaPrecioTO to = getEntidad();
                ResultadoWS rw = productoService.deleteListaPrecio(to);
                if (rw.isSuccess()) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Lista Precios", "Lista de precios fue eliminada exitosamente", null));
                }
                else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Lista Precios", "Hubo un error al eliminar la lista", null));
                }
            }
        });

        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ListaPrecioTO to = getEntidad();
                ResultadoWS rw = productoService.saveListaPrecio(to);
                // A result code of 1 counts as success here; any other value produces the error
                // notification and leaves the form as it is.
                if (rw.getResultado() == 1) {
                    if (to.isUsoPos()) {
                        // The id returned in `rw.getValor()` is stored on the transfer object
                        // before it goes to the session, so the session's POS list carries the
                        // saved id.
                        to.setIdListaPrecio(rw.getValor());
                        SessionHelper.actualizarListaPrecioPos(to);
                    }
                    // After a successful save the form is reset: the editing index goes to -1 and
                    // the pane model receives a new, empty `ListaPrecioTO`.
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Lista Precios", "Lista de precios fue guardada exitosamente", null));
                }
                else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Lista Precios", "Hubo un error al guardar la lista", null));
                }
            }
        }, true);

    }

    @Override
    public void setEntidad(ListaPrecioTO entidad) {
        this.paneModel.setEntidad(entidad);
    }

    public void clearForm() {
        this.setEditingIndex(-1);
        this.setEntidad(new ListaPrecioTO());
    }

    public void clearSearch() {

    }

    @Override
    public ListaPrecioTO getEntidad() {
        return paneModel.getEntidad();
    }

    /**
     * The value is unboxed from an int property, so it is never null. Calling `setId(null)` would
     * throw when it is unboxed.
     */
    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(Integer id) {
        this.id.set(id);
    }

    public ListasPrecioPaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(ListasPrecioPaneModel paneModel) {
        this.paneModel = paneModel;
    }

    /**
     * Editing just loads the given object into the pane model, the same as `setEntidad`.
     */
    @Override
    public void editEntidad(ListaPrecioTO vo) {
        setEntidad(vo);
    }
}

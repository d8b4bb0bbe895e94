/*
 * Drives a category search-and-edit screen. A search command fills searchResult from the product
 * service using the code and name filters. The category being edited lives in a separate
 * CategoriaPaneModel, and this model reads and writes it through that pane. Only the category id
 * is kept here, copied from the pane's entity, and the delete command uses it. Saving combines the
 * pane model's save command with a form reset and is built on first request, so setPaneModel must
 * be called before getSaveCommand or setEntidad. Export turns the current search results, the
 * pane's price lists and its parent categories into a spreadsheet report.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.CompositeCommand;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CategoriasModel extends SimpleFormModel<TipoProductoTO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    protected final StringProperty fcodigo = new SimpleStringProperty();
    protected final StringProperty ftipoProducto = new SimpleStringProperty();

    /**
     * Holds the edited entity, the parent-category list and the price lists; setEntidad,
     * getEntidad, export and save all dereference it.
     */
    private CategoriaPaneModel paneModel;

    /**
     * Id of the category under edit, 0 when the entity has none; deleteCommand sends this value to
     * the service.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();

    private Command exportarCommand;

    public void initialize() {
        // The true flag runs the search in the background; new results replace the previous list
        // rather than being appended to it.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                searchResult.clear();
                searchResult.addAll(productoService.searchCategoria(preparaFiltro()));
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // A resultado of 1 counts as success and resets the form; any other value shows
                // the service's message. Notifications go through Platform.runLater so they run on
                // the JavaFX thread.
                ResultadoWS rw = productoService.deleteCategoria(id.get());
                if (rw.getResultado() == 1) {
                    clearForm();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Categoría", "La categoria fue eliminada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Categoría", rw.getMensaje(), null));
                }
            }
        });

        exportarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // With no search results the command does nothing, so no empty report is produced.
                if (!searchResult.isEmpty()) {
                    List<Columna> cols = new ArrayList<>();
                    // The second argument of each Columna is the key read from every row map, so
                    // the keys put below must match these names; each price list adds one column
                    // keyed by its name.
                    cols.add(new Columna("Codigo", "codigo", 300));
                    cols.add(new Columna("Padre", "padre", 100));
                    cols.add(new Columna("Categoria", "tipoProducto", 60));
                    for (ListaPrecioTO columna : paneModel.getListasPrecio()) {
                        cols.add(new Columna(columna.getNombre(), columna.getNombre(), 110));
                    }

                    List<Map<String, Object>> data = new ArrayList<>();
                    for (TipoProductoTO objeto : searchResult) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("codigo", objeto.getCodigo());
                        // The parent name is looked up by id among the pane's parent categories;
                        // with no match, the name of a fresh TipoProductoTO is used instead.
                        row.put("padre", paneModel.getPadres().stream().filter(t -> t.getidTipoProducto().equals(objeto.getIdTipoProductoPadre()))
                                .findFirst().orElse(new TipoProductoTO()).gettipoProducto());
                        row.put("tipoProducto", objeto.gettipoProducto());
                        if (objeto.getDefaults() != null && objeto.getDefaults().getListasPrecios() != null && !objeto.getDefaults().getListasPrecios().isEmpty()) {
                            for (ListaPrecioTO columna : paneModel.getListasPrecio()) {
                                // Each price-list column is matched by name against the category's
                                // default lists. For a margin of 10 the cell shows the margin
                                // type, then "-", then 10 as formatted by DECIMAL_FORMAT; with a
                                // null margin only the type appears; with no matching list the
                                // cell is empty.
                                ListaPrecioProductoVO lista = objeto.getDefaults().getListasPrecios().stream().filter(x -> x.getLista().getNombre().equals(columna.getNombre())).findFirst().orElse(null);
                                if (lista != null) {
                                    row.put(columna.getNombre(), lista.getLista().getTipoMargen()
                                            + ((lista.getLista().getMargen() != null) ? ("-" + Formatter.DECIMAL_FORMAT.format(lista.getLista().getMargen())) : ""));
                                } else {
                                    row.put(columna.getNombre(), "");
                                }
                            }
                        } else {
                            // Categories without default price lists still get an empty cell per
                            // list column, so every row has every key.
                            for (ListaPrecioTO columna : paneModel.getListasPrecio()) {
                                row.put(columna.getNombre(), "");
                            }
                        }
                        data.add(row);
                    }
                    FReporte reporte = new FReporte();
                    // The report takes the company name and logo from the session, a subtitle with
                    // the current date and time, and a target file in the session's temporary
                    // repository.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte de Categorías")
                            .setSubTitulos(Arrays.asList(String.format("Al: %s ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT))))
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("categorias%d.xls"))
                            .setColumnas(cols).setData(data);
                    ExportUtils.export(reporte);
                }
            }
        });

        // Left null so getSaveCommand builds it on first use, once the pane model is available.
        this.saveCommand = null;
    }

    /**
     * Builds a search filter that carries only the code and name typed into the search fields.
     */
    private TipoProductoTO preparaFiltro() {
        TipoProductoTO filtro = new TipoProductoTO();
        filtro.setCodigo(fcodigo.get());
        filtro.settipoProducto(ftipoProducto.get());
        return filtro;
    }

    /**
     * Hands the entity to the pane model and copies its id into id, using 0 when the id is null.
     */
    @Override
    public void setEntidad(TipoProductoTO entidad) {
        paneModel.setEntidad(entidad);
        if (entidad.getidTipoProducto() != null) {
            id.set(entidad.getidTipoProducto());
        } else {
            id.set(0);
        }
    }

    /**
     * Leaves edit mode by setting editingIndex to -1, then gives the pane model a blank entity; id
     * becomes 0 through setEntidad.
     */
    public void clearForm() {
        this.setEditingIndex(-1);
        this.setEntidad(new TipoProductoTO());
        this.paneModel.setEntidad(new TipoProductoTO());
    }

    /**
     * Resets the search fields to empty strings, not null, and the next filter carries those empty
     * values.
     */
    public void clearSearch() {
        this.ftipoProducto.set("");
        this.fcodigo.set("");
    }

    /**
     * The edited entity is read back from the pane model, so callers get whatever the pane holds,
     * including unsaved edits.
     */
    @Override
    public TipoProductoTO getEntidad() {
        return paneModel.getEntidad();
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

    public String getFtipoProducto() {
        return ftipoProducto.get();
    }

    public StringProperty FtipoProductoProperty() {
        return ftipoProducto;
    }

    public void setFtipoProducto(String ftipoProducto) {
        this.ftipoProducto.set(ftipoProducto);
    }

    public String getFcodigo() {
        return fcodigo.get();
    }

    public StringProperty fcodigoProperty() {
        return fcodigo;
    }

    public void setFcodigo(String fcodigo) {
        this.fcodigo.set(fcodigo);
    }

    public CategoriaPaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(CategoriaPaneModel paneModel) {
        this.paneModel = paneModel;
    }

    /**
     * Editing a search result only loads it into the pane model through setEntidad.
     */
    @Override
    public void editEntidad(TipoProductoTO vo) {
        this.setEntidad(vo);
    }

    @Override
    public Command getSaveCommand() {
        // Built once and cached. The pane model's save command is captured at this point, so
        // paneModel must already be set, and a later setPaneModel does not change the cached
        // command.
        if (saveCommand == null) {
            // Saves through the pane model, then clears the form
            saveCommand = new CompositeCommand(paneModel.getSaveCommand(),
                    new DelegateCommand(() -> new Action() {
                        @Override
                        protected void action() {
                            Platform.runLater(() -> clearForm());
                        }
                    }, true));
        }
        return saveCommand;
    }

    public Command getExportarCommand() {
        return exportarCommand;
    }

}

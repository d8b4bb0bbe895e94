/*
 * A form model for changing the prices or margins of many products in one price list at a time.
 * `initialize` loads the price lists, active suppliers and brands, then adds listeners. When the
 * list, category, supplier or brand selection changes, those listeners update one shared `filtro`
 * and reload rows from `IProductoService`. Rows go into `productosFijos` when the list's margin
 * type is FIJO and into `productosVariables` otherwise. The rows can be adjusted in memory,
 * exported to a spreadsheet and re-imported in the same ten-column layout, and the save command
 * sends only the rows that changed.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.reportes.XlsExporter;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.poi.ss.usermodel.Row;

/**
 * The form has no entity, which is why it is typed with Void; the entity hooks below do nothing.
 */
public class CambiosPrecioModel extends SimpleFormModel<Void> {

    /**
     * Both services are looked up through `BeanUtil` when the model is constructed, so the bean
     * context must already be available at that point.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    private final ObjectProperty<ListaPrecioTO> listaPrecio = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObjectProperty<MarcaComercial> marca = new SimpleObjectProperty<>();
    /**
     * Both adjustment inputs start at zero, so `ajustePorPct` and `ajustePorMt` do nothing until a
     * non-zero value is entered.
     */
    private final ObjectProperty<BigDecimal> pctAjuste = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> mtAjuste = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Only one of these two lists holds rows at a time. Every reload clears both lists and then
     * fills only the one that matches the selected list's margin type.
     */
    private final ObservableList<ProductoPrecio> productosFijos = FXCollections.observableArrayList();
    private final ObservableList<ProductoMargen> productosVariables = FXCollections.observableArrayList();
    private final ObservableList<ListaPrecioTO> listasPrecio = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> catProvs = FXCollections.observableArrayList();
    private final ObservableList<MarcaComercial> marcas = FXCollections.observableArrayList();
    private final StringProperty archivoImportado = new SimpleStringProperty();
    private Validator listaValidator;
    private DelegateCommand exportCommand;
    private DelegateCommand importCommand;
    /**
     * This filter is shared by all four selection listeners and by `refresh`. Each of the
     * category, supplier and brand listeners writes its id here, or 0 when its selection is
     * cleared, before any reload reads it.
     */
    private final FiltroCambioPrecio filtro = new FiltroCambioPrecio();

    /**
     * Must run once before the view reads the commands or the validator, because those fields stay
     * null until this method assigns them. The catalogs are appended to their lists, not replaced.
     */
    public void initialize() {
        listasPrecio.addAll(productoService.getListasPrecio());
        catProvs.addAll(comprasService.getProveedoresActivos());
        marcas.addAll(productoService.getMarcas());

        // The id checks use reference inequality and ignore a null new value. Clearing the price
        // list therefore leaves the previously loaded rows on screen.
        listaPrecio.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                // Copies the current category, supplier and brand into the filter again, so the
                // first load for this list uses whatever was already selected.
                if (categoria.get() != null)
                    filtro.setCategoriaId(categoria.get().getidTipoProducto());
                if (proveedor.get() != null)
                    filtro.setProveedorId(proveedor.get().getIdProveedor());
                if (marca.get() != null)
                    filtro.setMarcaId((int) marca.get().getId());
                // Both branches clear both lists before loading, so rows from a FIJO list never
                // stay next to margin rows from a list of another type.
                if (newValue.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    productosFijos.clear();
                    productosVariables.clear();
                    filtro.setListaPrecioId(newValue.getIdListaPrecio());
                    productosFijos.addAll(productoService.getProductosConPrecio(filtro));
                } else {
                    productosFijos.clear();
                    productosVariables.clear();
                    filtro.setListaPrecioId(newValue.getIdListaPrecio());
                    productosVariables.addAll(productoService.getProductosConMargen(filtro));
                }
            }
        });

        // Updates the filter even when no price list is selected yet. `refresh` then returns
        // early, and the value is used later once a list is chosen.
        categoria.addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                filtro.setCategoriaId(newValue.getidTipoProducto());
            else
                filtro.setCategoriaId(0);

            if (oldValue != newValue)
                refresh();
        });

        proveedor.addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                filtro.setProveedorId(newValue.getIdProveedor());
            else
                filtro.setProveedorId(0);

            if (oldValue != newValue)
                refresh();
        });

        marca.addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                filtro.setMarcaId((int) newValue.getId());
            else
                filtro.setMarcaId(0);

            if (oldValue != newValue)
                refresh();
        });

        // Saving and the rest of the form validation depend on a price list being selected.
        listaValidator = ValidationUtils.createNotNullValidator(listaPrecio, "La lista de precio es requerida");
        formValidator.addValidators(listaValidator);

        // The `true` argument makes the mvvmFX command run its action on a background thread.
        // Search and delete have empty actions here.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

        // Runs in the background, which is why the notification is posted through
        // `Platform.runLater`. When the list that matches the selected type is empty, nothing is
        // written and no notification appears.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (!productosFijos.isEmpty() && listaPrecio.get().getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    // The column order here is the layout that the import reads back by position.
                    // Index 0 is the id, 4 is the category id, 6 and 7 are the costs, and 8 and 9
                    // are the old and new prices.
                    List<String> cols = new ArrayList<>(Arrays.asList("Id",
                            "Código",
                            "Código Barras",
                            "Producto",
                            "Id Categoría",
                            "Categoría",
                            "Costo",
                            "Nuevo Costo",
                            "Precio",
                            "Nuevo Precio"));

                    // Each property name is paired by position with the heading above it, so the
                    // two lists must be edited together.
                    List<String> props = new ArrayList<>(Arrays.asList("idProducto",
                            "codigo",
                            "codigoBarras",
                            "producto",
                            "idTipoProducto",
                            "tipoProducto",
                            "costoBase",
                            "costoNuevo",
                            "precioAnterior",
                            "precioNuevo"));
                    // The file goes to the download folder configured for the current company, and
                    // the returned path is used to offer to open the file.
                    String out = XlsExporter.simpleExport("cambio-precio%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()), cols, props, productosFijos);
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out)));
                } else if (!productosVariables.isEmpty() && !listaPrecio.get().getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    // Same layout as the fixed export, except that columns 8 and 9 carry the old
                    // and new margin amounts instead of prices.
                    List<String> cols = new ArrayList<>(Arrays.asList("Id",
                            "Código",
                            "Código Barras",
                            "Producto",
                            "Id Categoría",
                            "Categoría",
                            "Costo",
                            "Nuevo Costo",
                            "Margen",
                            "Nuevo Margen"));

                    List<String> props = new ArrayList<>(Arrays.asList("idProducto",
                            "codigo",
                            "codigoBarras",
                            "producto",
                            "idTipoProducto",
                            "tipoProducto",
                            "costoBase",
                            "costoNuevo",
                            "montoAnterior",
                            "montoNuevo"));
                    String out = XlsExporter.simpleExport("cambio-precio%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()), cols, props, productosVariables);
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out)));
                }
            }
        }, true);

        // Created without the background flag, so the import runs on the caller's thread and fills
        // the observable lists directly. The branch uses the margin type of the currently selected
        // list, not anything read from the file.
        importCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (listaPrecio.get().getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    importarFijos();
                } else {
                    importarVariables();
                }
            }

            // The list is cleared before reading, so a read that throws leaves it empty rather
            // than keeping the old rows.
            private void importarFijos() {
                productosFijos.clear();
                File file = new File(archivoImportado.get());
                List<ProductoPrecio> leidos = XlsReader.read(file, true, row -> {
                    ProductoPrecio to = new ProductoPrecio();
                    // The numeric cells in columns 0, 4 and 6 to 9 are read without a missing-cell
                    // policy, so each row must have them. The cast truncates, so a cell holding
                    // 12.7 becomes id 12.
                    to.setIdProducto((int) row.getCell(0).getNumericCellValue());
                    // A missing text cell becomes an empty string through CREATE_NULL_AS_BLANK
                    // instead of a null cell.
                    to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setCodigoBarras(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setProducto(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setIdTipoProducto((int) row.getCell(4).getNumericCellValue());
                    to.setTipoProducto(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    // Rows are tied to the selected list. A file exported from another list is
                    // applied to the list chosen now.
                    to.setListaPrecioId(listaPrecio.get().getIdListaPrecio());
                    // `BigDecimal.valueOf` goes through the double's shortest decimal text. A cell
                    // holding 10.1 therefore becomes 10.1, not the long binary expansion.
                    to.setCostoBase(BigDecimal.valueOf(row.getCell(6).getNumericCellValue()));
                    to.setCostoNuevo(BigDecimal.valueOf(row.getCell(7).getNumericCellValue()));
                    to.setPrecioAnterior(BigDecimal.valueOf(row.getCell(8).getNumericCellValue()));
                    to.setPrecioNuevo(BigDecimal.valueOf(row.getCell(9).getNumericCellValue()));
                    return to;
                });
                productosFijos.addAll(leidos);
            }

            // Same column layout as the fixed import, except that columns 8 and 9 are read as
            // margin amounts. Each row also gets the selected list's margin type, and the update
            // call passes that type as well.
            private void importarVariables() {
                productosVariables.clear();
                File file = new File(archivoImportado.get());
                List<ProductoMargen> leidos = XlsReader.read(file, true, row -> {
                    ProductoMargen to = new ProductoMargen();
                    to.setIdProducto((int) row.getCell(0).getNumericCellValue());
                    to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setCodigoBarras(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setProducto(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setIdTipoProducto((int) row.getCell(4).getNumericCellValue());
                    to.setTipoProducto(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setListaPrecioId(listaPrecio.get().getIdListaPrecio());
                    to.setTipoMargen(listaPrecio.get().getTipoMargen());
                    to.setCostoBase(BigDecimal.valueOf(row.getCell(6).getNumericCellValue()));
                    to.setCostoNuevo(BigDecimal.valueOf(row.getCell(7).getNumericCellValue()));
                    to.setMontoAnterior(BigDecimal.valueOf(row.getCell(8).getNumericCellValue()));
                    to.setMontoNuevo(BigDecimal.valueOf(row.getCell(9).getNumericCellValue()));
                    return to;
                });
                productosVariables.addAll(leidos);
            }
        });

        // Runs in the background. The form reset and both notifications are queued on the JavaFX
        // thread.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw;
                // Only products whose price/margin or cost changed are sent
                if (listaPrecio.get().getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    // `compareTo` ignores scale, so a price of 10.0 against 10.00 counts as
                    // unchanged and that row is left out.
                    rw = productoService.cambiarPreciosFijos(listaPrecio.get().getIdListaPrecio(), productosFijos.stream().filter(x -> x.getPrecioAnterior().compareTo(x.getPrecioNuevo()) != 0 || x.getCostoBase().compareTo(x.getCostoNuevo()) != 0).collect(Collectors.toList()));
                } else {
                    rw = productoService.cambiarPreciosVariables(listaPrecio.get().getIdListaPrecio(), productosVariables.stream().filter(x -> x.getMontoAnterior().compareTo(x.getMontoNuevo()) != 0 || x.getCostoBase().compareTo(x.getCostoNuevo()) != 0).collect(Collectors.toList()), listaPrecio.get().getTipoMargen());
                }
                // A result of 1 is treated as success. Any other value shows the error
                // notification and keeps the edited rows.
                if (rw.getResultado() == 1) {
                    // After a successful save, clearing the category fires its listener. If a
                    // category was selected, the rows are reloaded from the service with the saved
                    // values.
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Precios", "Los precios fueron guardados exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Precios", "Hubo un error al cambiar los precios", null));
                }
            }
        }, true);

    }

    /**
     * Reloads the rows for the current filter. It does nothing until a price list is selected, and
     * it uses that list's margin type to pick which list to fill.
     */
    private void refresh() {
        if (listaPrecio.get() == null) {
            return;
        }
        if (listaPrecio.get().getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
            productosFijos.clear();
            productosVariables.clear();
            productosFijos.addAll(productoService.getProductosConPrecio(filtro));
        } else {
            productosFijos.clear();
            productosVariables.clear();
            productosVariables.addAll(productoService.getProductosConMargen(filtro));
        }
    }

    /**
     * Clearing only the category triggers one reload, when a category had been set. The supplier
     * and brand selections remain in the filter.
     */
    public void clearForm() {
        setEditingIndex(-1);
        categoria.set(null);
        pctAjuste.set(BigDecimal.ZERO);
        mtAjuste.set(BigDecimal.ZERO);
    }

    public void clearSearch() {

    }

    @Override
    public Void getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Void vo) {

    }

    @Override
    public void editEntidad(Void pagoMultipleVO) {

    }

    public ListaPrecioTO getListaPrecio() {
        return listaPrecio.get();
    }

    public ObjectProperty<ListaPrecioTO> listaPrecioProperty() {
        return listaPrecio;
    }

    /**
     * Setting a different list fires the listener above, which queries the service right away on
     * the calling thread.
     */
    public void setListaPrecio(ListaPrecioTO listaPrecio) {
        this.listaPrecio.set(listaPrecio);
    }

    public ObservableList<ProductoPrecio> getProductosFijos() {
        return productosFijos;
    }

    public ObservableList<ProductoMargen> getProductosVariables() {
        return productosVariables;
    }

    public ObservableList<ListaPrecioTO> getListasPrecio() {
        return listasPrecio;
    }

    public Validator getListaValidator() {
        return listaValidator;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public DelegateCommand getImportCommand() {
        return importCommand;
    }

    public String getArchivoImportado() {
        return archivoImportado.get();
    }

    public StringProperty archivoImportadoProperty() {
        return archivoImportado;
    }

    public void setArchivoImportado(String archivoImportado) {
        this.archivoImportado.set(archivoImportado);
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    /**
     * Setting a different category through this setter also updates the filter and reloads the
     * rows.
     */
    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public BigDecimal getPctAjuste() {
        return pctAjuste.get();
    }

    public ObjectProperty<BigDecimal> pctAjusteProperty() {
        return pctAjuste;
    }

    public void setPctAjuste(BigDecimal pctAjuste) {
        this.pctAjuste.set(pctAjuste);
    }

    public BigDecimal getMtAjuste() {
        return mtAjuste.get();
    }

    public ObjectProperty<BigDecimal> mtAjusteProperty() {
        return mtAjuste;
    }

    public void setMtAjuste(BigDecimal mtAjuste) {
        this.mtAjuste.set(mtAjuste);
    }

    /**
     * The new price is always computed from `precioAnterior`, so applying it twice does not
     * compound. The percentage is divided by 100 to four decimals, rounding half up: 15 gives a
     * factor of 1.1500 and turns 200 into 230.0000. A value of 12.345 becomes 0.1235.
     */
    public void ajustePorPct() {
        if (pctAjuste.get().compareTo(BigDecimal.ZERO) != 0) {
            // Only fixed-price rows are adjusted. Margin rows are left as they were.
            for (ProductoPrecio pp : getProductosFijos()) {
                pp.setPrecioNuevo(pp.getPrecioAnterior().multiply(BigDecimal.ONE.add(pctAjuste.getValue().divide(BigDecimal.valueOf(100L), 4, RoundingMode.HALF_UP)))
                );
            }
        }
    }

    /**
     * Adds the amount to the old price, and a negative amount lowers it: 200 plus -15 gives 185.
     * Like the percentage adjustment, it replaces any earlier new price.
     */
    public void ajustePorMt() {
        if (mtAjuste.get().compareTo(BigDecimal.ZERO) != 0) {
            for (ProductoPrecio pp : getProductosFijos()) {
                pp.setPrecioNuevo(pp.getPrecioAnterior().add(mtAjuste.getValue()));
            }
        }
    }

    /**
     * Rounds each new price to whole units, half up, so 230.5 becomes 231 and 230.49 becomes 230.
     * Running it after an adjustment changes only `precioNuevo`.
     */
    public void redondear() {
        for (ProductoPrecio pp : getProductosFijos()) {
            pp.setPrecioNuevo(pp.getPrecioNuevo().setScale(0, RoundingMode.HALF_UP));
        }
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    /**
     * A different supplier updates the filter through its listener and reloads the rows when a
     * list is selected.
     */
    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public ObservableList<ProveedorVO> getCatProvs() {
        return catProvs;
    }

    public ObservableList<MarcaComercial> getMarcas() {
        return marcas;
    }

    public MarcaComercial getMarca() {
        return marca.get();
    }

    public ObjectProperty<MarcaComercial> marcaProperty() {
        return marca;
    }

    /**
     * Casts the brand id to int for the filter, then reloads the same way as the supplier.
     */
    public void setMarca(MarcaComercial marca) {
        this.marca.set(marca);
    }
}

/*
 * Backs a screen for reviewing and bulk-editing the max/min and consumption values of many
 * products in one warehouse. initialize loads the warehouse, category and product choices, then
 * registers listeners so that choosing a warehouse, category or product reloads productos from the
 * service, filtered by all three selections. It then preselects the session branch's warehouse and
 * builds the commands. Export writes productos to a spreadsheet in a fixed column order. Import
 * reads a spreadsheet with that same order back into productos. Save sends only the rows that
 * carry a non-zero value, keyed by the selected warehouse.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class AlmacenMaxMinMultipleModel extends SimpleFormModel<Void> {

    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * The warehouse is required by almacenValidator. Category and product only narrow the query,
     * and an unset one is sent as 0.
     */
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();

    /**
     * The rows being edited. The three listeners and the import replace them, and export and save
     * read them.
     */
    private final ObservableList<ProductoAlmacen> productos = FXCollections.observableArrayList();
    private final ObservableList<AlmacenTO> almancenes = FXCollections.observableArrayList();
    private final ObservableList<TipoProductoTO> categorias = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> nombresPrd = FXCollections.observableArrayList();

    /**
     * The spreadsheet path the import command opens. It must be set before that command runs.
     */
    private final StringProperty archivoImportado = new SimpleStringProperty();

    private Validator almacenValidator;
    private DelegateCommand exportCommand;
    private DelegateCommand importCommand;

    public void initialize() {

        // Each choice list is filled once here. The product list uses a default
        // FiltroBusquedaProductoVO.
        almancenes.addAll(almacenesService.getAlmacenesPermitidos());
        categorias.addAll(productoService.getCategorias());
        nombresPrd.addAll(productoService.getProductosBase(new FiltroBusquedaProductoVO()));

        almacen.addListener((observable, oldValue, newValue) -> {
            // When the warehouse is cleared to null, nothing is reloaded and the previous rows
            // stay in productos.
            if (newValue != null && oldValue != newValue) {
                productos.clear();
                // Example: warehouse 3 with no category and product 15 chosen calls
                // getProductoMaxMins(3, 0, 15).
                productos.addAll(productoService.getProductoMaxMins(newValue.getIdAlmacen(),
                        categoria.get() != null ? categoria.get().getidTipoProducto() : 0,
                        producto.get() != null ? producto.get().getIdProducto() : 0));
            }
        });

        // Reloads only when a warehouse is already chosen; with almacen null the current list is
        // kept.
        categoria.addListener((observable, oldValue, newValue) -> {
            // Setting the category back to null does not reload either. Rows filtered by the old
            // category stay until another selection changes.
            if (newValue != null && oldValue != newValue && almacen.get() != null) {
                productos.clear();
                productos.addAll(productoService.getProductoMaxMins(almacen.get().getIdAlmacen(),
                        newValue.getidTipoProducto(),
                        producto.get() != null ? producto.get().getIdProducto() : 0));
            }
        });

        // Like the category listener, this one reloads only when a warehouse is chosen.
        producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue && almacen.get() != null) {
                productos.clear();
                productos.addAll(productoService.getProductoMaxMins(almacen.get().getIdAlmacen(),
                        categoria.get() != null ? categoria.get().getidTipoProducto() : 0,
                        newValue.getIdProducto()));
            }
        });

        // This runs after the listeners are registered, so preselecting the warehouse triggers the
        // first load of productos. If no allowed warehouse matches the branch's id, almacen is set
        // to null.
        if (SessionHelper.getSucursal().getIdAlmacen()!=null) {
            almacen.set(almancenes.stream().filter(x -> x.getIdAlmacen()==SessionHelper.getSucursal().getIdAlmacen().intValue()).findFirst().orElse(null));
        }

        // Created after the preselection, so the validation state starts from the warehouse
        // actually chosen.
        almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");
        formValidator.addValidators(almacenValidator);

        // The true argument makes DelegateCommand run the action in the background. This is why
        // the save action posts its UI work through Platform.runLater.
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

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no rows loaded, export does nothing.
                if (productos.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    // This column order fixes the cell indexes that importarFijos reads back: 0 is
                    // the product id, 3 the category id, 5 existencia, 6 maximo, 7 minimo, and 8
                    // to 10 the three consumption values.
                    cols.add(new Columna("Id", "idProducto", 40));
                    cols.add(new Columna("Código", "codigo", 40));
                    cols.add(new Columna("Producto", "producto", 250));
                    cols.add(new Columna("Id Categoría", "idTipoProducto", 40));
                    cols.add(new Columna("Categoría", "tipoProducto"));
                    cols.add(new Columna("Existencia", "existencia", 100));
                    cols.add(new Columna("Máximo", "maximo", 70));
                    cols.add(new Columna("Mínimo", "minimo", 70));
                    cols.add(new Columna("Consumo Promedio", "consumoPromedio", 70));
                    cols.add(new Columna("Consumo Máximo", "consumoMaximo", 70));
                    cols.add(new Columna("Consumo Mínimo", "consumoMinimo", 70));

                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("conf-maxmin%d.xls"))
                            .setColumnas(cols)
                            .setData(productos);

                    ExportUtils.export(reporte);
                }
            }
        }, true);

        // Created without the background flag, so the import runs on the thread that executes the
        // command.
        importCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                importarFijos();
            }

            private void importarFijos() {

                // The list is cleared before the file is read. If reading throws, productos is
                // left empty.
                productos.clear();
                // File rejects a null path with a NullPointerException, so archivoImportado must
                // hold a path before this runs.
                File file = new File(archivoImportado.get());
                // Rows whose first cell is not a numeric product id are skipped
                List<ProductoAlmacen> leidos = XlsReader.read(file, true, (row) -> {
                    if (row.getCell(0) != null && row.getCell(0).getCellType().compareTo(CellType.NUMERIC)==0) {
                        ProductoAlmacen to = new ProductoAlmacen();
                        // The cast truncates, so a cell holding 12.7 gives product id 12.
                        to.setIdProducto((int) row.getCell(0).getNumericCellValue());
                        // The text cells 1, 2 and 4 fall back to blank when missing. The numeric
                        // cells 3 and 5 to 10 are read without that policy, so a missing one makes
                        // getCell return null and the read fails.
                        to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                        to.setProducto(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                        to.setIdTipoProducto((int) row.getCell(3).getNumericCellValue());
                        to.setTipoProducto(row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                        // BigDecimal.valueOf uses the double's shortest decimal form, so a cell
                        // holding 2.5 becomes 2.5 and not a long binary expansion.
                        to.setExistencia(BigDecimal.valueOf(row.getCell(5).getNumericCellValue()));
                        // The warehouse comes from the current selection, not from the file, so a
                        // warehouse must be selected before importing.
                        to.setAlmacenId(almacen.get().getIdAlmacen());
                        to.setMaximo(BigDecimal.valueOf(row.getCell(6).getNumericCellValue()));
                        to.setMinimo(BigDecimal.valueOf(row.getCell(7).getNumericCellValue()));
                        to.setConsumoPromedio(BigDecimal.valueOf(row.getCell(8).getNumericCellValue()));
                        to.setConsumoMaximo(BigDecimal.valueOf(row.getCell(9).getNumericCellValue()));
                        to.setConsumoMinimo(BigDecimal.valueOf(row.getCell(10).getNumericCellValue()));
                        return to;
                    }
                    return null;
                });

                // Rows skipped by the reader come back as null and are dropped here.
                productos.addAll(leidos.stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
            }
        });

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Only products with at least one non-zero value are sent
                List<ProductoAlmacen> productosAct = productos.stream()
                        .filter(x -> x.getMaximo().compareTo(BigDecimal.ZERO) != 0
                                || x.getMinimo().compareTo(BigDecimal.ZERO) != 0
                                || x.getConsumoPromedio().compareTo(BigDecimal.ZERO) != 0
                                || x.getConsumoMaximo().compareTo(BigDecimal.ZERO) != 0
                                || x.getConsumoMinimo().compareTo(BigDecimal.ZERO) != 0)
                        .collect(Collectors.toList());

                // When every row is all zeros, nothing is sent to the service and only a notice is
                // shown, on the FX thread.
                if (productosAct.size() <= 0) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Máximos y Mínimos", "No hay productos a actualizar.", null));
                } else {
                    // Uses the currently selected warehouse. almacenValidator requires one, but
                    // this action does not check it again.
                    ResultadoWS rw = productoService.guardarMaximosMinimos(almacen.get().getIdAlmacen(), productosAct);

                    // A result of 1 is treated as success. Any other value shows the service's own
                    // message.
                    if (rw.getResultado() == 1) {
                        // Both runnables are queued in order, so the form is reset before the
                        // success notice appears.
                        Platform.runLater(() -> clearForm());
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Máximos y Mínimos", "Los productos fueron guardados exitosamente", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Máximos y Mínimos", rw.getMensaje(), null));
                    }
                }
            }
        }, true);
    }

    /**
     * Resets only the editing index. The selections and productos are kept.
     */
    public void clearForm() {
        setEditingIndex(-1);
    }

    public void clearSearch() {

    }

    @Override
    public Void getEntidad() {
        // The form has no single entity, so this always returns null.
        return null;
    }

    @Override
    public void setEntidad(Void vo) {

    }

    @Override
    public void editEntidad(Void pagoMultipleVO) {

    }

    public AlmacenTO getAlmacen() {
        return almacen.get();
    }

    public ObjectProperty<AlmacenTO> almacenProperty() {
        return almacen;
    }

    public void setAlmacen(AlmacenTO almacen) {
        this.almacen.set(almacen);
    }

    public ObservableList<AlmacenTO> getAlmancenes() {
        return almancenes;
    }

    public Validator getAlmacenValidator() {
        return almacenValidator;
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

    public ObservableList<ProductoAlmacen> getProductos() {
        return productos;
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    public ProductoBase getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoBase> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoBase producto) {
        this.producto.set(producto);
    }

    public ObservableList<TipoProductoTO> getCategorias() {
        return categorias;
    }

    public ObservableList<ProductoBase> getNombresPrd() {
        return nombresPrd;
    }
}

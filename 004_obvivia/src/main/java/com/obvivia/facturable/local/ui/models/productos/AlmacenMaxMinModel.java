/*
 * Holds the editing state for assigning warehouse-level maximum, minimum and consumption figures
 * to a product, and collects each assignment as a ProductoAlmacen row in an observable list.
 * initialize fills the warehouse choices from the service and creates the save command.
 * busyProperty reads that command's running state, so initialize must run before busyProperty is
 * called. The view binds to the property accessors, and agregarAlmacen copies the current
 * selection and values into a new active row appended to lista. getEntidad exposes that list, and
 * setEntidad replaces its contents.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AlmacenMaxMinModel implements PaneModel<ObservableList<ProductoAlmacen>> {

    private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();
    /**
     * Looked up from BeanUtil when the model is constructed, so the bean must already be available
     * at that point.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

    private final IntegerProperty productoId = new SimpleIntegerProperty(0);
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    /**
     * Both start at BigDecimal.ZERO, so a row added before the user types anything carries zero
     * rather than null, unless a setter stored null.
     */
    private final ObjectProperty<BigDecimal> maximo = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> minimo = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * agregarAlmacen copies cProm, cMax and cMin into the row's consumoPromedio, consumoMaximo and
     * consumoMinimo.
     */
    private final ObjectProperty<BigDecimal> cProm = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> cMin = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> cMax = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Warehouse choices for the selector. initialize appends to this list with addAll and does not
     * clear it first.
     */
    private final ObservableList<AlmacenTO> almancenes = FXCollections.observableArrayList();
    /**
     * The rows built so far. getEntidad and getLista both return this same live instance, so
     * changes made through either one show up in any bound view.
     */
    private final ObservableList<ProductoAlmacen> lista = FXCollections.observableArrayList();

    /**
     * Must run before busyProperty, because saveCommand stays null until this method assigns it.
     */
    public void initialize() {
        almancenes.addAll(almacenesService.getAlmacenesPermitidos());

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ObservableList<ProductoAlmacen> getEntidad() {
        return lista;
    }

    @Override
    public void setEntidad(ObservableList<ProductoAlmacen> entidad) {
        // Clearing and refilling keeps the list instance the view is bound to. If the argument is
        // lista itself, the clear empties it first and nothing is added back.
        lista.clear();
        lista.addAll(entidad);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ProductoAlmacen> getLista() {
        return lista;
    }

    public ObservableList<AlmacenTO> getAlmancenes() {
        return almancenes;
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

    public BigDecimal getMaximo() {
        return maximo.get();
    }

    public ObjectProperty<BigDecimal> maximoProperty() {
        return maximo;
    }

    public void setMaximo(BigDecimal maximo) {
        this.maximo.set(maximo);
    }

    public BigDecimal getMinimo() {
        return minimo.get();
    }

    public ObjectProperty<BigDecimal> minimoProperty() {
        return minimo;
    }

    public void setMinimo(BigDecimal minimo) {
        this.minimo.set(minimo);
    }

    public void agregarAlmacen() {
        // With no warehouse selected, the call adds nothing. There is no duplicate check, so the
        // same warehouse can be added more than once.
        if (almacen.get() != null) {

            ProductoAlmacen pa = new ProductoAlmacen();
            // The row stores only the warehouse id, not the AlmacenTO.
            pa.setAlmacenId(almacen.get().getIdAlmacen());
            // BigDecimal values are immutable, so later edits to these properties do not change
            // rows that were already added.
            pa.setMaximo(maximo.get());
            pa.setMinimo(minimo.get());
            pa.setConsumoPromedio(cProm.get());
            pa.setConsumoMaximo(cMax.get());
            pa.setConsumoMinimo(cMin.get());
            pa.setActivo(true);

            lista.add(pa);
        }
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // The busy state mirrors the save command, so the pane shows busy only while that command
        // is running.
        return saveCommand.runningProperty();
    }

    public BigDecimal getcProm() {
        return cProm.get();
    }

    public ObjectProperty<BigDecimal> cPromProperty() {
        return cProm;
    }

    public void setcProm(BigDecimal cProm) {
        this.cProm.set(cProm);
    }

    public BigDecimal getcMin() {
        return cMin.get();
    }

    public ObjectProperty<BigDecimal> cMinProperty() {
        return cMin;
    }

    public void setcMin(BigDecimal cMin) {
        this.cMin.set(cMin);
    }

    public BigDecimal getcMax() {
        return cMax.get();
    }

    public ObjectProperty<BigDecimal> cMaxProperty() {
        return cMax;
    }

    public void setcMax(BigDecimal cMax) {
        this.cMax.set(cMax);
    }

    public int getProductoId() {
        return productoId.get();
    }

    public IntegerProperty productoIdProperty() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId.set(productoId);
    }
}

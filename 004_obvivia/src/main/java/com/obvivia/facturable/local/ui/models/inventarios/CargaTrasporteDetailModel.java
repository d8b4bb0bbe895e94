/*
 * Backs the detail view of a transport load. Properties hold its date, load type, warehouse and
 * transport, and observable lists hold its line items and the products offered for them.
 * initialize fills the product list from the warehouse service and creates the save and audit
 * commands. setEntidad loads an existing CargaTrasporte, resolving its warehouse and transport ids
 * through the two services. initialize must run before busyProperty or either command getter is
 * used.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.CargaTrasportePartida;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CargaTrasporteDetailModel implements PaneModel<CargaTrasporte> {

    private final IAlmacenesService almacenesService;
    private final IVentasService ventasService;
    /**
     * Id of the loaded document, set by setEntidad; no accessor exposes it.
     */
    private final IntegerProperty idDoc;
    private final ObjectProperty<LocalDate> fecha;
    private final ObjectProperty<TipoCarga> tipo;
    private final ObjectProperty<AlmacenTO> almacen;
    private final ObjectProperty<Trasporte> trasporte;
    /**
     * Line items of the load; setEntidad replaces their contents in place, so views bound to this
     * list see the change.
     */
    private final ObservableList<CargaTrasportePartida> conceptos;
    /**
     * Products offered for the lines, filled in initialize.
     */
    private final ObservableList<ProductoInventarioVO> productos;

    private Command saveCommand;
    private Command auditoriaCommand;

    private final CompositeValidator formValidator;

    public CargaTrasporteDetailModel() {
        this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
        this.ventasService = BeanUtil.getBean(IVentasService.class);
        idDoc = new SimpleIntegerProperty(0);
        fecha = new SimpleObjectProperty<>();
        tipo = new SimpleObjectProperty<>();
        almacen = new SimpleObjectProperty<>();
        trasporte = new SimpleObjectProperty<>();
        conceptos = FXCollections.observableArrayList();
        productos = FXCollections.observableArrayList();
        formValidator = new CompositeValidator();
    }

    public void initialize() {
        FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
        // The products come from getProductosCarga with conExistencias false and paraInventario
        // true; addAll appends, so each call to initialize adds to what the list already holds.
        filtro.setConExistencias(false);
        filtro.setParaInventario(true);
        productos.addAll(almacenesService.getProductosCarga(filtro));
        // busyProperty reports this command's running state.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
        auditoriaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }
        });

    }

    @Override
    public CargaTrasporte getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(CargaTrasporte vo) {
        idDoc.set(vo.getId());
        // toLocalDate converts the document's stored fecha into the LocalDate that the fecha
        // property holds.
        fecha.set(vo.getFecha().toLocalDate());
        tipo.set(vo.getTipo());
        // The document carries the warehouse and transport only as ids, so each is fetched through
        // its service here, one call apiece.
        almacen.set(almacenesService.getAlmacenById(vo.getAlmacenId()));
        trasporte.set(ventasService.getTrasporte(vo.getTrasporteId()));
        // Clearing before addAll keeps the same list instance, so bindings survive, while dropping
        // any lines left from an earlier document.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public ObservableList<CargaTrasportePartida> getConceptos() {
        return conceptos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Ties busy to the save command, which exists only after initialize has run.
        return saveCommand.runningProperty();
    }

    public Command getAuditoriaCommand() {
        return auditoriaCommand;
    }

    public TipoCarga getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoCarga> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoCarga tipo) {
        this.tipo.set(tipo);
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

    public Trasporte getTrasporte() {
        return trasporte.get();
    }

    public ObjectProperty<Trasporte> trasporteProperty() {
        return trasporte;
    }

    public void setTrasporte(Trasporte trasporte) {
        this.trasporte.set(trasporte);
    }

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }
}

/*
 * View-model for splitting an imported CFD (invoice) between cost centers by percentage and
 * linking its concepts to purchasable products. initialize loads the center, project and product
 * lists and wires the percentage total, the difference and the validators. load(idCfd,
 * idProveedor) fills the split rows, either from rows stored for the CFD or from the supplier's
 * defaults. setEntidad then merges the entity's rows and concepts into the same state, and
 * getEntidad hands them back. relacionarCentro appends a row built from the form fields, and
 * generaInsumoFromConcepto creates and saves a new product for a concept that has none.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Handles the business logic of the advanced import pane.
 */
public class ImportacionAvanzadaModel implements PaneModel<ImportacionAvanzada> {

    //region Services
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    /**
     * Services are fetched from BeanUtil when the model is constructed, so they are available
     * before initialize runs.
     */
    private final ICoexsaService coexsaService = BeanUtil.getBean(ICoexsaService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    //endregion

    //region Propiedades
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    /**
     * Set only by load; when both idCfd and idProveedor are still 0, setEntidad clears lista
     * before appending instead of keeping loaded rows.
     */
    private final IntegerProperty idCfd = new SimpleIntegerProperty(0);
    private final IntegerProperty idProveedor = new SimpleIntegerProperty(0);
    /**
     * centro, porcentaje and proyecto are the inputs for one new row; clearForm resets all three
     * after each add attempt.
     */
    private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();
    private final ObjectProperty<CfdImportacionTO> cfd = new SimpleObjectProperty<>();

    /**
     * Choices for centro; they are limited to the selected project's centers, or all centers when
     * no project is selected.
     */
    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();
    private final ObservableList<ConceptoDTO> conceptos = FXCollections.observableArrayList();
    /**
     * The split rows themselves; totalBinding sums their porcentaje values and getEntidad returns
     * this same list object.
     */
    private final ObservableList<ProveedorCentroCostoTO> lista = FXCollections.observableArrayList();
    /**
     * Rows already stored for the CFD; load uses them in preference to the supplier defaults.
     */
    private final ObservableList<CfdProveedorCentroCostoTO> cfdCCs = FXCollections.observableArrayList();

    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
    /**
     * Purchasable products; setEntidad matches concept identifiers against their codes, so this
     * list must be filled before entities arrive.
     */
    private final ObservableList<ProductoInventarioVO> insumos = FXCollections.observableArrayList();
    private Command saveCommand;

    /**
     * formValidator checks only the percentage total, while addValidator checks only the new-row
     * inputs, so an unfinished row never blocks the form.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    private final CompositeValidator addValidator = new CompositeValidator();

    ObjectBinding<BigDecimal> totalBinding;
    ObjectBinding<BigDecimal> diferenciaBinding;
    // region Validators
    private ObservableRuleBasedValidator totalValidator;
    private Validator unidadValidator;
    private Validator porcentajeValidator;
    //endregion
    //endregion

    //region Metodos
    public void initialize() {
        // This also clears centro, so the form starts with no selection.
        getAllCentrosCostos();
        proyectos.addAll(coexsaService.getProyectosActivos());

        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaCompra(true);
        insumos.addAll(comprasService.getProductosRequisiciones(search));

        // A project change reloads centros and drops the current center choice, because it may not
        // belong to the new project.
        proyecto.addListener((observable, oldValue, newValue) -> {
            if (newValue != oldValue) {
                getCentrosCostos();
            }
        });

        // The running total of lista's percentages, which drives both diferencia and the total
        // rule below.
        totalBinding = BindingUtils.sumarize(lista, ProveedorCentroCostoTO::getPorcentaje);
        // The difference is measured against 100 (TEN times TEN); with rows summing to 60 this
        // shows 40.
        diferenciaBinding = BindingUtils.subtractBigDecimals(new SimpleObjectProperty<>(BigDecimal.TEN.multiply(BigDecimal.TEN)), totalBinding);
        diferencia.bind(diferenciaBinding);

        totalValidator = new ObservableRuleBasedValidator();
        // The form passes only when the summed percentages are 0 (no split at all) or 100 in
        // value, so 100.00 passes too; any partial split such as 60 fails with the difference
        // message.
        totalValidator.addRule(
                Bindings.createBooleanBinding(() -> totalBinding.get() != null && (totalBinding.get().compareTo(BigDecimal.ZERO) == 0 || totalBinding.get().compareTo(BigDecimal.TEN.multiply(BigDecimal.TEN)) == 0), totalBinding),
                ValidationMessage.error("La diferencia debe ser cero")
        );

        // Both row validators go into addValidator, so they judge only the pending row and not the
        // rows already in lista.
        unidadValidator = ValidationUtils.createNotNullValidator(centro, "Debe seleccionar un centro de costo");
        porcentajeValidator = ValidationUtils.createMayorCeroValidator(porcentaje, "Debe asignar un porcentaje");

        addValidator.addValidators(unidadValidator, porcentajeValidator);
        formValidator.addValidators(totalValidator);

        // Commands
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ImportacionAvanzada getEntidad() {
        // The entity shares lista and conceptos rather than copies, so later edits to the model
        // show up in a returned entity.
        ImportacionAvanzada resultado = new ImportacionAvanzada();
        resultado.setCentros(lista);
        // cfd is set only by setEntidad; until then the entity carries a null CFD and the concepts
        // are not attached.
        if (cfd.get() != null) {
            cfd.get().setConceptos(conceptos);
        }
        resultado.setCfd(cfd.get());
        return resultado;
    }

    @Override
    public void setEntidad(ImportacionAvanzada entidad) {
        // After load has set an id, rows it loaded are kept and the entity's rows are appended to
        // them. Otherwise lista starts empty.
        if (idCfd.get() == 0 && idProveedor.get() == 0) {
            lista.clear();
        }
        conceptos.clear();
        if (entidad != null && entidad.getCentros() != null
                && entidad.getCentros().size() > 0 && entidad.getCentros().get(0).getIdProveedor() > 0) {
            // The supplier id is taken only from the first row and only when it is positive;
            // otherwise id keeps its previous value.
            id.set(entidad.getCentros().get(0).getIdProveedor());
        }
        if (entidad != null && entidad.getCentros() != null
                && entidad.getCentros().size() == 1) {
            // A lone row with idCentro 0 is dropped, so a single row with no center adds nothing.
            // Two or more rows are added without this check.
            if (entidad.getCentros().get(0).getIdCentro() > 0) {
                lista.addAll(entidad.getCentros());
            }
        } else {
            if (entidad != null && entidad.getCentros() != null) {
                lista.addAll(entidad.getCentros());
            }
        }

        // If the entity has no concepts, cfd keeps its old value even though conceptos was already
        // emptied above.
        if (entidad != null && entidad.getCfd() != null && entidad.getCfd().getConceptos() != null) {
            cfd.set(entidad.getCfd());
            conceptos.addAll(entidad.getCfd().getConceptos());
            for (ConceptoDTO c : conceptos) {
                // Concepts with a null or empty identifier are left untouched.
                if (c.getNoIdentificacion() != null && c.getNoIdentificacion().length() > 0) {
                    ProductoInventarioVO in = insumos.stream().filter(x -> {
                        // A product with no code is compared as an empty string, so it can never
                        // match the non-empty identifier.
                        String cod = "";
                        if (x.getCodigo() != null) {
                            cod = x.getCodigo();
                        }
                        return cod.equals(c.getNoIdentificacion());
                    }).findFirst().orElse(new ProductoInventarioVO());
                    c.setIdProducto(in.getIdProducto());
                    // The matched product's getProducto value is stored in the concept's
                    // motivoDescuento field.
                    c.setMotivoDescuento(in.getProducto());
                }
            }
        }
    }

    /**
     * Obtiene los centros de costos asociados a un proyecto
     */
    private void getCentrosCostos() {
        centro.set(null);
        centros.clear();
        if (proyecto.get() != null) {
            // Only the selected project's centers are offered; with no project, the full list is
            // loaded again.
            centros.addAll(contabilidadService.getProyectoCentrosCosto(proyecto.get().getId()));
        } else {
            getAllCentrosCostos();
        }
    }

    /**
     * Obtiene todos los centros de costos
     */
    private void getAllCentrosCostos() {
        centro.set(null);
        centros.clear();
        // An empty CentroCostoTO is passed as the filter when requesting all centers.
        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
    }

    /**
     * Relacióna al proveedor con el centro de costos
     */
    public void relacionarCentro() {
        // Without a center no row is added, but the form is still reset. Adding the same center
        // twice gives two rows.
        if (centro.get() != null) {
            ProveedorCentroCostoTO entidad = new ProveedorCentroCostoTO();
            entidad.setIdProveedor(id.get());
            entidad.setIdCentro(centro.get().getIdCentro());

            if (proyecto.get() != null) {
                entidad.setIdProyecto(proyecto.get().getId());
            }

            // A null porcentaje leaves the new row's percentage at whatever ProveedorCentroCostoTO
            // starts with.
            if (porcentaje.get() != null) {
                entidad.setPorcentaje(porcentaje.get());
            }

            lista.add(entidad);
        }

        // Resetting proyecto here fires the project listener when a project was selected, so
        // centros returns to the full list.
        clearForm();
    }

    public void load(int idCfd, int idProveedor) {
        // lista and cfdCCs are always emptied, so with idCfd 0 the model holds no rows whatever
        // the supplier.
        lista.clear();
        cfdCCs.clear();
        this.idCfd.set(idCfd);
        this.idProveedor.set(idProveedor);

        if (idCfd > 0) {
            cfdCCs.addAll(comprasService.getCentrosCostosCfdProveedor(idCfd));

            // Supplier defaults are a fallback: for example, a CFD with 2 stored rows loads those
            // 2 rows, and the supplier's defaults are not read.
            if (cfdCCs.isEmpty()) {
                if (idProveedor > 0) {
                    lista.addAll(comprasService.getCentrosCostosProveedor(idProveedor));
                }
            } else {
                lista.addAll(cfdCCs.stream().map(rcc -> {
                    ProveedorCentroCostoTO centroCostoTO = new ProveedorCentroCostoTO();
                    // Stored CFD rows are rebuilt as supplier rows carrying the idProveedor passed
                    // in, plus each row's center, project and percentage.
                    centroCostoTO.setIdProveedor(idProveedor);
                    centroCostoTO.setIdCentro(rcc.getIdCentro());
                    centroCostoTO.setIdProyecto(rcc.getIdProyecto());
                    centroCostoTO.setPorcentaje(rcc.getPorcentaje());
                    return centroCostoTO;
                }).collect(Collectors.toList()));
            }
        }
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        // Reports only the total rule, meaning the rows must sum to 0 or 100.
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }

    public ObservableList<ProveedorCentroCostoTO> getLista() {
        return lista;
    }

    public CentroCostoTO getCentro() {
        return centro.get();
    }

    public ObjectProperty<CentroCostoTO> centroProperty() {
        return centro;
    }

    /**
     * Writes the centro property.
     */
    public void setProducto(CentroCostoTO centro) {
        this.centro.set(centro);
    }

    public BigDecimal getPorcentaje() {
        return porcentaje.get();
    }

    public ObjectProperty<BigDecimal> porcentajeProperty() {
        return porcentaje;
    }

    /**
     * Writes the porcentaje property.
     */
    public void setCantidad(BigDecimal porcentaje) {
        this.porcentaje.set(porcentaje);
    }

    public Proyecto getProyecto() {
        return proyecto.get();
    }

    public ObjectProperty<Proyecto> proyectoProperty() {
        return proyecto;
    }

    public void setProyecto(Proyecto proyecto) {
        this.proyecto.set(proyecto);
    }

    public ObservableList<CentroCostoTO> getCentros() {
        return centros;
    }

    public ObservableList<Proyecto> getProyectos() {
        return proyectos;
    }

    private void clearForm() {
        // porcentaje goes back to zero rather than null, so a blank form holds a zero percentage.
        porcentaje.set(BigDecimal.ZERO);
        centro.set(null);
        proyecto.set(null);
    }

    public Validator getUnidadValidator() {
        return unidadValidator;
    }

    public Validator getPorcentajeValidator() {
        return porcentajeValidator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reads the command created in initialize, so calling this earlier would dereference a
        // null field.
        return saveCommand.runningProperty();
    }

    public ObservableList<ConceptoDTO> getConceptos() {
        return conceptos;
    }

    public ObservableList<ProductoInventarioVO> getInsumos() {
        return insumos;
    }

    public ProductoTO generaInsumoFromConcepto(ConceptoDTO concepto) {
        // Both lookups run before either result is checked; the unit is found by the concept's
        // unit code and the category by the name INSUMO.
        UnidadTO unidad = productoService.getUnidadMedidaByClave(concepto.getCodigoUnidad(), true);
        TipoProductoTO catInsumo = productoService.getCategoriaByNombre("INSUMO", true);
        // A missing unit or category shows an error notification and returns null, so callers must
        // handle null.
        if (unidad == null) {
            NotificationHelper.showErrorNotif("Unidad", "Unidad del SAT no localizada. No se puede generar el insumo", null);
            return null;
        }
        if (catInsumo == null) {
            NotificationHelper.showErrorNotif("Categoría", "La categoría de insumos no se localizo. No se puede generar el insumo", null);
            return null;
        }

        // The new product can be bought and stocked but is not sold and is not used in the field
        // or in production. It has zero base cost, peso purchase currency and a weight factor of
        // 1.
        ProductoTO insumo = new ProductoTO();
        insumo.setActivo(true);
        insumo.setproducto(concepto.getDescripcion());
        insumo.setidTipoProducto(catInsumo.getidTipoProducto());
        insumo.setcodigo(concepto.getNoIdentificacion());
        insumo.setCostoBase(BigDecimal.ZERO);
        insumo.setClaveProdServ(concepto.getClaveProdServ());
        insumo.setParaVenta(false);
        insumo.setParaCompra(true);
        insumo.setParaInventario(true);
        insumo.setParaCampo(false);
        insumo.setParaProduccion(false);
        insumo.setMonedaCompra(Moneda.PESO_MEXICANO);
        insumo.setIdUnidad(unidad.getidUnidad());
        insumo.setFraccionado(false);
        insumo.setFactorPeso(BigDecimal.ONE);
        insumo.setObjetoDeImpuesto(concepto.getObjetoImpuesto());


        insumo.setImpuestos(concepto.getImpuestos().stream()
                .map(x -> {
                    ProductoImpuestoTO pi = new ProductoImpuestoTO();
                    pi.setTipoImpuesto(x.getTipoImpuesto());
                    // Each concept tax is matched to a catalog tax by type, tax and rate; a tax
                    // with no match is dropped silently instead of failing the save.
                    ImpuestoTO impuesto = productoService.getImpuestoByTasa(x.getTipoImpuesto(), x.getImpuesto(), x.getTasa());
                    if (impuesto != null) {
                        pi.setidImpuesto(impuesto.getIdImpuesto());
                        return pi;
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));

        ProductoEdicion pe = new ProductoEdicion();
        pe.setProducto(insumo);
        // The product is persisted through a ProductoEdicion wrapper. On success the returned
        // value becomes its idProducto; on failure the service message is shown and null is
        // returned.
        ResultadoWS rw = productoService.saveProducto(pe);
        if (rw.isSuccess()) {
            insumo.setidProducto(rw.getValor());
            return insumo;
        } else {
            NotificationHelper.showErrorNotif("Insumo", "No se pudo generar el insumo:\n" + rw.getMensaje(), null);
            return null;
        }
    }

    /**
     * Exposes the rows stored for the CFD, filled by load.
     */
    public ObservableList<CfdProveedorCentroCostoTO> getCfdCCs() {
        return cfdCCs;
    }
    //endregion
}

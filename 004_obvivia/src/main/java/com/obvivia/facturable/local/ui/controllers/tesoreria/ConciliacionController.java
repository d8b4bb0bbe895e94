/*
 * Drives the JavaFX bank reconciliation form. The header choices and the search filters are bound
 * to the model's lists and properties. The income and expense movement tables display the model's
 * detail rows. Each table has three status check columns, and their callbacks keep at most one
 * status set per row and call recalculaTotales. That method writes the per-status sums into
 * DoubleProperty fields that the summary labels are bound to. initialize must run after FXML
 * injection, because every step uses the injected controls and the model and visualizer inherited
 * from FormController.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.fservices.domain.tesoreria.DetalleConciliacionBancariaVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.tesoreria.ConciliacionModel;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Form controller whose search results are ResultadoBusquedaConciliacionBancariaVO rows; the model
 * type and the result type are fixed by the generic arguments.
 */
public class ConciliacionController extends FormController<ConciliacionModel, ResultadoBusquedaConciliacionBancariaVO> {
    
    /**
     * Header selectors for account, fiscal year and month, each bound to a model property and
     * validated in initialize.
     */
    @FXML
    private LabeledChoice<CuentaPagoTO> cuenta;
    
    @FXML
    private LabeledChoice<EjercicioTO> ejercicio;
    
    @FXML
    private LabeledChoice<MesesBalanza> mes;
    
    //=========================================================================
    //= Search
    
    @FXML
    private LabeledChoice<CuentaPagoTO> fCuenta;
    
    @FXML
    private LabeledChoice<EjercicioTO> fEjercicio;
    
    @FXML
    private LabeledChoice<MesesBalanza> fMes;
    
    //==============================================================
    //= Ingresos - Egresos
    
    @FXML
    private FTableView<DetalleConciliacionBancariaVO> ingresos;
    
    /**
     * Expense movements, filled from model.getDetalleEgresos() in the same way as ingresos.
     */
    @FXML
    private FTableView<DetalleConciliacionBancariaVO> egresos;
    
    /**
     * Shows ingTotal, the sum of every income row's importe regardless of status.
     */
    @FXML
    private Label lblIngresos;
    
    /**
     * Shows ingAcreditado, the sum of income rows whose acreditado flag is set.
     */
    @FXML
    private Label iAcreditado;
    
    @FXML
    private Label iPendiente;
    
    @FXML
    private Label iTransito;
    
    /**
     * Shows egTotal, the sum of every expense row's importe regardless of status.
     */
    @FXML
    private Label lblEgresos;
    
    @FXML
    private Label eAcreditado;
    
    @FXML
    private Label ePendiente;
    
    @FXML
    private Label eTransito;
    
    /**
     * Recomputed only when rows are added to or removed from the income list, not when a row's
     * importe changes in place.
     */
    private DoubleBinding ingTotal;
    
    private DoubleBinding egTotal;
    
    //===========================================================
    //= Totales
    private final DoubleProperty ingAcreditado = new SimpleDoubleProperty(0.0);
    private final DoubleProperty ingPendiente = new SimpleDoubleProperty(0.0);
    private final DoubleProperty ingTransito = new SimpleDoubleProperty(0.0);
    
    private final DoubleProperty egAcreditado = new SimpleDoubleProperty(0.0);
    private final DoubleProperty egPendiente = new SimpleDoubleProperty(0.0);
    private final DoubleProperty egTransito = new SimpleDoubleProperty(0.0);
    
    
    /**
     * Each controller creates its own ConciliacionModel and passes it to FormController together
     * with the two string arguments.
     */
    public ConciliacionController()
    {
        super(new ConciliacionModel(), "mule", "conciliacionBancaria");
    }
    
    /**
     * Binding happens in this order: header choices, then their validators, then the search panel,
     * then the movement tables.
     */
    @Override
    public void initialize()
    {
        // Must come first, since the steps below rely on model, visualizer and base, which the
        // superclass provides.
        super.initialize();
        
        // Each choice lists the model collection and writes the selection into the model property;
        // the lambda gives the label text, here the account description.
        this.cuenta.bind(model.getCuentasPago(), model.cuentaPagoProperty(), CuentaPagoTO::getDescripcion);
        // The year label is the text form of getEjercicio(), for example 2023 becomes "2023".
        this.ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), x -> String.format("%s", x.getEjercicio()));
        this.mes.bind(model.getMeses(), model.mesProperty(), MesesBalanza::getMesLargo);

        // Validation results are shown through the inherited visualizer; the rule for each field
        // lives in the model.
        this.cuenta.setValidator(model.getCuentaValidator(), visualizer);
        this.ejercicio.setValidator(model.getEjercicioValidator(), visualizer);
        this.mes.setValidator(model.getMesValidator(), visualizer);
        
        initSearch();
        
        initConceptos();
    }
    
    /**
     * Builds the search filters and the results table that FormController's base holds.
     */
    private void initSearch()
    {
        this.fCuenta.bind(model.getCuentasPago(), model.cuentaPagoFProperty(), CuentaPagoTO::getDescripcion);
        this.fCuenta.setValidator(model.getFcuentaValidator(), visualizer);
        
        this.fEjercicio.bind(model.getEjercicios(), model.ejercicioFProperty(), x -> String.format("%s", x.getEjercicio()));
        
        this.fMes.bind(model.getMeses(), model.mesFProperty(), MesesBalanza::getMesLargo);
        
        // Only the account filter gates searching: the button stays disabled until
        // getFcuentaValidator() reports valid, while the year and month filters are never checked
        // here.
        this.base.getSeachButton().disableProperty().bind(model.getFcuentaValidator().getValidationStatus().validProperty().not());
        
        TableColumn<ResultadoBusquedaConciliacionBancariaVO, String> codigoColumn = new TableColumn<>("Cuenta");
        codigoColumn.setCellValueFactory(new PropertyValueFactory<>("nombreCuentaPago"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(170.);

        // Despite the variable name, this column shows the reconciled year taken from
        // anioConciliado.
        TableColumn<ResultadoBusquedaConciliacionBancariaVO, String> nombreColumn = new TableColumn<>("Año");
        nombreColumn.setCellValueFactory(new PropertyValueFactory<>("anioConciliado"));
        nombreColumn.setEditable(false);
        nombreColumn.setPrefWidth(200.);
        
        TableColumn<ResultadoBusquedaConciliacionBancariaVO, String> naturalezaColumn = new TableColumn<>("Mes");
        // Turns the numeric mesConciliado into a month name by finding the entry in
        // model.getMeses() whose getMesNum() equals it; when none matches, the cell falls back to
        // ENERO's long name.
        naturalezaColumn.setCellValueFactory(cellData
            -> new SimpleStringProperty(model.getMeses()
                .stream()
                .filter(x -> cellData.getValue().getMesConciliado().equals(x.getMesNum()))
                .findFirst()
                .orElse(MesesBalanza.ENERO)
                .getMesLargo()));
        naturalezaColumn.setEditable(false);
        naturalezaColumn.setPrefWidth(250.);
        
        TableColumn<ResultadoBusquedaConciliacionBancariaVO, String> nivelColumn = new TableColumn<>("Usuario");
        nivelColumn.setCellValueFactory(new PropertyValueFactory<>("usuario"));
        nivelColumn.setEditable(false);
        nivelColumn.setPrefWidth(350.);

        // The select column from TableViewHelper goes first, followed by the four data columns in
        // display order.
        base.getResultados()
            .getColumns().addAll(TableViewHelper.getSelectColumn(base.getResultados()), codigoColumn, nombreColumn, naturalezaColumn, nivelColumn);
    }
    
    /**
     * Builds identical column sets for the income and expense tables, binds them to the model
     * lists, and binds the total and status labels.
     */
    private void initConceptos()
    {
        //============================
        //= Ingresos
        TableColumn fechaIngColumn;
        // Each display getter returns an empty string when the detail or the field it reads is
        // null, so such rows show a blank cell instead of failing.
        fechaIngColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Fecha")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getFecha() != null)
                {
                    // Income dates use DATETIME_FORMAT.
                    return Formatter.DATETIME_FORMAT.format(x.getDetalle().getFecha());
                }
                return "";
            })
            .width(170.)
            .build();
        
        TableColumn importeIngColumn;
        importeIngColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Importe")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getImporte() != null)
                {
                    return Formatter.MONEY_FORMAT.format(x.getDetalle().getImporte());
                }
                return "";
            })
            .width(200.)
            .build();
        
        TableColumn monedaIngColumn;
        monedaIngColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Moneda")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getMoneda() != null)
                {
                    // Shows the currency code, not its full name.
                    return x.getDetalle().getMoneda().getCodigo();
                }
                return "";
            })
            .width(150.)
            .build();
        
        TableColumn tipoIngColumn;
        tipoIngColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Tipo")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getTipoMovimientoCuenta() != null)
                {
                    return x.getDetalle().getTipoMovimientoCuenta().getNombre();
                }
                return "";
            })
            .width(200.)
            .build();
        
        TableColumn descIngColumn;
        descIngColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Descripción")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getDescripcion() != null)
                {
                    return x.getDetalle().getDescripcion();
                }
                return "";
            })
            .width(250.)
            .build();
        
        //============================
        //= Egresos
        TableColumn fechaEgrColumn;
        fechaEgrColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Fecha")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getFecha() != null)
                {
                    // Expense dates use DATE_FORMAT.
                    return Formatter.DATE_FORMAT.format(x.getDetalle().getFecha());
                }
                return "";
            })
            .width(170.)
            .build();
        
        TableColumn importeEgrColumn;
        importeEgrColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Importe")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getImporte() != null)
                {
                    return Formatter.MONEY_FORMAT.format(x.getDetalle().getImporte());
                }
                return "";
            })
            .width(250.)
            .build();
        
        TableColumn monedaEgrColumn;
        monedaEgrColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Moneda")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getMoneda() != null)
                {
                    return x.getDetalle().getMoneda().getCodigo();
                }
                return "";
            })
            .width(150.)
            .build();
        
        TableColumn tipoEgrColumn;
        tipoEgrColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Tipo")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getTipoMovimientoCuenta() != null)
                {
                    return x.getDetalle().getTipoMovimientoCuenta().getNombre();
                }
                return "";
            })
            .width(150.)
            .build();
        
        TableColumn descEgrColumn;
        descEgrColumn = new ColumnBuilder<DetalleConciliacionBancariaVO, String>("Descripción")
            .getter(x -> 
            {
                if (x.getDetalle() != null && x.getDetalle().getDescripcion() != null)
                {
                    return x.getDetalle().getDescripcion();
                }
                return "";
            })
            .width(150.)
            .build();
        
        //=========================================
        //= Estatus (mutuamente excluyentes: marcar uno desmarca los otros)
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estIng1;
        // The callback gets a row index and returns that row's pendiente property to the check
        // cell. When pendiente is true, it first clears transito and acreditado, then refreshes
        // the income totals, so those totals follow the flags as of the last callback.
        estIng1 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("pendiente", "Pendiente", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.ingresos.getItems().get(index).getPendiente())
            {
                this.ingresos.getItems().get(index).setTransito(false);
                this.ingresos.getItems().get(index).setAcreditado(false);
            }
            
            recalculaTotales(ingAcreditado, ingTransito, ingPendiente, ingresos);
            return this.ingresos.getItems().get(index).pendienteProperty();
            
        }, null);
        
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estIng2;
        // Same pattern as the pendiente column, with transito as the flag that clears the other
        // two.
        estIng2 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("transito", "Transito", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.ingresos.getItems().get(index).getTransito())
            {
                this.ingresos.getItems().get(index).setPendiente(false);
                this.ingresos.getItems().get(index).setAcreditado(false);
            }
            
            recalculaTotales(ingAcreditado, ingTransito, ingPendiente, ingresos);
            return this.ingresos.getItems().get(index).transitoProperty();
            
        }, null);
        
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estIng3;
        // Same pattern again, keyed on acreditado.
        estIng3 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("acreditado", "Acreditado", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.ingresos.getItems().get(index).getAcreditado())
            {
                this.ingresos.getItems().get(index).setPendiente(false);
                this.ingresos.getItems().get(index).setTransito(false);
            }
            
            recalculaTotales(ingAcreditado, ingTransito, ingPendiente, ingresos);
            return this.ingresos.getItems().get(index).acreditadoProperty();
            
        }, null);
        
        // The expense status columns copy the income ones but read egresos rows and update the eg*
        // totals.
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estEgr1;
        estEgr1 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("pendiente", "Pendiente", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.egresos.getItems().get(index).getPendiente())
            {
                this.egresos.getItems().get(index).setTransito(false);
                this.egresos.getItems().get(index).setAcreditado(false);
            }
            
            recalculaTotales(egAcreditado, egTransito, egPendiente, egresos);
            return this.egresos.getItems().get(index).pendienteProperty();
            
        }, null);
        
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estEgr2;
        estEgr2 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("transito", "Transito", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.egresos.getItems().get(index).getTransito())
            {
                this.egresos.getItems().get(index).setPendiente(false);
                this.egresos.getItems().get(index).setAcreditado(false);
            }
            
            recalculaTotales(egAcreditado, egTransito, egPendiente, egresos);
            return this.egresos.getItems().get(index).transitoProperty();
            
        }, null);
        
        final TableColumn<DetalleConciliacionBancariaVO, Boolean> estEgr3;
        estEgr3 = TableViewHelper.<DetalleConciliacionBancariaVO>generateCheckColumn("acreditado", "Acreditado", rowIndex-> 
        {
            final Integer index = rowIndex;

            if (this.egresos.getItems().get(index).getAcreditado())
            {
                this.egresos.getItems().get(index).setPendiente(false);
                this.egresos.getItems().get(index).setTransito(false);
            }
            
            recalculaTotales(egAcreditado, egTransito, egPendiente, egresos);
            return this.egresos.getItems().get(index).acreditadoProperty();
            
        }, null);
        
        // The check columns can only change row flags while the table itself is editable.
        this.ingresos.setEditable(true);
        this.ingresos.getColumns().addAll(fechaIngColumn, importeIngColumn, monedaIngColumn, tipoIngColumn, descIngColumn, estIng1, estIng2, estIng3);
        // Wrapping the model list in a SimpleListProperty and binding to it makes the table
        // display the model's own list, so rows the model adds appear in the table.
        this.ingresos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalleIngresos()));
        
        // Created after the items binding so that the dependency passed below is the model's list,
        // not the table's initial one. The computation assumes every row has a detalle with a
        // non-null importe.
        ingTotal = Bindings.createDoubleBinding(() -> 
        {
            return ingresos.getItems()
                .stream()
                .mapToDouble(x -> x.getDetalle().getImporte().doubleValue())
                .sum();
        }, ingresos.getItems());
    
        // For example, rows of 100 and 50.5 make the label read "$ 150.50".
        lblIngresos.textProperty().bind(Bindings.format("$ %.2f", ingTotal));
        
        iAcreditado.textProperty().bind(Bindings.format("$ %.2f", ingAcreditado));
        iPendiente.textProperty().bind(Bindings.format("$ %.2f", ingPendiente));
        iTransito.textProperty().bind(Bindings.format("$ %.2f", ingTransito));
        
        this.egresos.setEditable(true);
        this.egresos.getColumns().addAll(fechaEgrColumn, importeEgrColumn, monedaEgrColumn, tipoEgrColumn, descEgrColumn, estEgr1, estEgr2, estEgr3);
        // Same binding as for ingresos, using the model's expense list.
        this.egresos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalleEgresos()));
        
        // Sums every expense row's importe, whatever its status.
        egTotal = Bindings.createDoubleBinding(() -> 
        {
            return egresos.getItems()
                .stream()
                .mapToDouble(x -> x.getDetalle().getImporte().doubleValue())
                .sum();
        }, egresos.getItems());
        
        lblEgresos.textProperty().bind(Bindings.format("$ %.2f", egTotal));
        
        eAcreditado.textProperty().bind(Bindings.format("$ %.2f", egAcreditado));
        ePendiente.textProperty().bind(Bindings.format("$ %.2f", egPendiente));
        eTransito.textProperty().bind(Bindings.format("$ %.2f", egTransito));
    }
    
    /**
     * Sets each of the three properties to the sum of importe over the rows in tv whose matching
     * flag is true. Example: rows of 100 acreditado, 50 transito and 25 with no flag give acr 100,
     * tra 50 and pen 0, so a row with no status counts in none of the sums. Because the callbacks
     * keep the flags exclusive, each row adds to at most one sum, and the three sums together
     * never exceed the table total. Every row must have a detalle with a non-null importe.
     */
    private void recalculaTotales(DoubleProperty acr, DoubleProperty tra, DoubleProperty pen, FTableView<DetalleConciliacionBancariaVO> tv)
    {
        acr.set(tv.getItems()
            .stream()
            .filter(DetalleConciliacionBancariaVO::getAcreditado)
            .mapToDouble(x -> x.getDetalle().getImporte().doubleValue())
            .sum());
        
        tra.set(tv.getItems()
            .stream()
            .filter(DetalleConciliacionBancariaVO::getTransito)
            .mapToDouble(x -> x.getDetalle().getImporte().doubleValue())
            .sum());
        
        pen.set(tv.getItems()
            .stream()
            .filter(DetalleConciliacionBancariaVO::getPendiente)
            .mapToDouble(x -> x.getDetalle().getImporte().doubleValue())
            .sum());
    }
}

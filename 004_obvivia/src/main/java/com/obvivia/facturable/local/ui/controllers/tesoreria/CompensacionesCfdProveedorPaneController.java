/*
 * Shows a table of CobranzaProveedorMO rows together with paid and remaining totals, all bound to
 * CompensacionesCfdProveedorPaneModel. Most columns read from each row's cfd and fall back to an
 * empty string or a formatted zero when cfd or the field is null. One editable column, "Total a
 * Pagar", writes the typed amount into the row's pagar. The table's items are the model's own
 * list, so an edit changes the model's object directly. Saving and validation go to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.domain.tesoreria.CobranzaProveedorMO;
import com.obvivia.facturable.local.ui.models.tesoreria.CompensacionesCfdProveedorPaneModel;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.StringConverter;

public class CompensacionesCfdProveedorPaneController extends PaneController<CompensacionesCfdProveedorPaneModel> {

    @FXML
    private LabeledText pagado;

    @FXML
    private LabeledText saldoPendiente;

    @FXML
    private FTableView<CobranzaProveedorMO> pagos;

    public CompensacionesCfdProveedorPaneController() {
        super( new CompensacionesCfdProveedorPaneModel() );
    }

    @FXML
    public void initialize() {
        // The model's restante value is shown in the saldoPendiente field, and pagado in the
        // pagado field. Both are converted through BigDecimal.
        this.saldoPendiente.bindBidirectional( this.model.restanteProperty(), (StringConverter) new BigDecimalConverter() );
        this.saldoPendiente.setTextFormatter( Formatter.getDecimalFormater() );
        this.pagado.bindBidirectional( this.model.pagadoProperty(), (StringConverter) new BigDecimalConverter() );
        this.pagado.setTextFormatter( Formatter.getDecimalFormater() );
        Platform.runLater( () -> {
        } );

        // The check column reads and writes each row's "selected" property.
        TableColumn detail = TableViewHelper.generateCheckColumn( "selected" );
        // A row without cfd, or without serie and folio, shows an empty folio instead of failing.
        TableColumn folCol = new ColumnBuilder<CobranzaProveedorMO, String>( "Folio" )
            .getter( x -> x.getCfd() != null && x.getCfd().getSerieYFolio() != null ? x.getCfd().getSerieYFolio() : "" )
            .width( 150.0 ).build();
        TableColumn dateCol = new ColumnBuilder<CobranzaProveedorMO, String>( "Fecha" )
            .getter( x -> x.getCfd() != null && x.getCfd().getFecha() != null ? DateUtils.READABLE_FORMATTER.format( x.getCfd().getFecha() ) : "" )
            .width( 150.0 ).build();
        // A missing total, or a missing pending balance below, is shown as zero in MONEY_FORMAT
        // and not left blank.
        TableColumn totCol = new ColumnBuilder<CobranzaProveedorMO, String>( "Total" )
            .getter( x -> x.getCfd() != null && x.getCfd().getTotal() != null ? Formatter.MONEY_FORMAT.format( x.getCfd().getTotal() )
                : Formatter.MONEY_FORMAT.format( BigDecimal.ZERO ) )
            .width( 150.0 ).build();
        TableColumn sdoCol = new ColumnBuilder<CobranzaProveedorMO, String>( "Total Pendiente" )
            .getter( x -> x.getCfd() != null && x.getCfd().getSaldoPendiente() != null ? Formatter.MONEY_FORMAT.format( x.getCfd().getSaldoPendiente() )
                : Formatter.MONEY_FORMAT.format( BigDecimal.ZERO ) )
            .width( 150.0 ).build();
        TableColumn mndaCol = new ColumnBuilder<CobranzaProveedorMO, String>( "Moneda" )
            .getter( x -> x.getCfd() != null && x.getCfd().getMoneda() != null ? x.getCfd().getMoneda() : "" ).width( 150.0 ).build();

        TableColumn comCol = armaCeldaEditableCompensacion();
        // JavaFX lets a cell enter edit mode only when both the table and its column are editable,
        // so this call and setEditable on the column are both needed.
        pagos.setEditable( true );
        pagos.getColumns().addAll( detail, folCol, dateCol, totCol, sdoCol, mndaCol, comCol );
        // Binding to a wrapper of the model's list makes the table's row positions those of the
        // model's list.
        pagos.itemsProperty().bindBidirectional( new SimpleListProperty<>( this.model.getPagos() ) );
    }

    private TableColumn armaCeldaEditableCompensacion() {
        TableColumn<CobranzaProveedorMO, BigDecimal> col = new TableColumn<CobranzaProveedorMO, BigDecimal>( "Total a Pagar" );
        // PropertyValueFactory finds "pagar" by reflection, through pagarProperty() or else
        // getPagar().
        col.setCellValueFactory( new PropertyValueFactory<CobranzaProveedorMO, BigDecimal>( "pagar" ) );
        col.setEditable( true );
        // The cell's text editor turns the typed text into BigDecimal through BigDecimalConverter.
        col.setCellFactory( TextFieldTableCell.forTableColumn( new BigDecimalConverter() ) );
        col.setOnEditCommit( (TableColumn.CellEditEvent<CobranzaProveedorMO, BigDecimal> t) -> {
            // A null value or one equal to the old value is ignored. BigDecimal.equals compares
            // scale, so old 100.00 and new 100.00 are skipped, but 100.0 against 100.00 is
            // written.
            if ( t.getNewValue() != null && !t.getNewValue().equals( t.getOldValue() ) ) {
                // The row index points at the same object in the model's list, because the table's
                // items are that list.
                model.getPagos().get( t.getTablePosition().getRow() ).setPagar( t.getNewValue() );
                // Refreshing rebuilds the visible cells so that they show the new pagar value.
                t.getTableView().refresh();
            }
        } );
        col.setPrefWidth( 150.0 );
        return col;
    }

    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}

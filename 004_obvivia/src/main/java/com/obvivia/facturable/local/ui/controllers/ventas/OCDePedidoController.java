/*
 * Shows an order's header read-only, lists its line items, and keeps a tree of the purchase orders
 * generated from them. Each line item has a button that opens a PedidoOCeSelector dialog, and a
 * confirmed result goes to model.addOrden. The tree's top-level rows are bound to the model's tree
 * data source. Tree values are untyped: OrdenCompraTO nodes show the supplier, and
 * OrdenCompraPartidaTO nodes show product, quantity and price. Deleting an order node removes that
 * supplier's orders from the model and removes the node from the tree data.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.ActionButtonTreeTableCell;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.FTreeTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.local.ui.dialogs.PedidoOCeSelector;
import com.obvivia.facturable.local.ui.models.ventas.OCDePedidoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.util.converter.LocalDateStringConverter;

import org.controlsfx.glyphfont.FontAwesome;

public class OCDePedidoController extends PaneController< OCDePedidoModel > {
  @FXML
  private LabeledLabel cliente;
  @FXML
  private LabeledLabel folio;
  @FXML
  private LabeledLabel fechaEstimada;
  @FXML
  private LabeledLabel fecha;
  @FXML
  private FTableView< PedidoPartidaTO > tvConceptos;
  @FXML
  private FTreeTableView< Object > tvOrdenes;

  public OCDePedidoController() {
    super( new OCDePedidoModel() );
  }

  @FXML
  public void initialize() {
    // Header labels are one-way bindings; the dates are rendered through LocalDateStringConverter.
    cliente.bind( model.clienteProperty() );
    folio.bind( model.folioProperty() );
    fecha.bind( model.fechaProperty(), new LocalDateStringConverter() );
    fechaEstimada.bind( model.fechaEstimadaProperty(), new LocalDateStringConverter() );
    initConceptos();
    initTreeOrdenes();
  }

  /**
   * Tree items carry plain Object values, so each cell factory checks the type and returns an
   * empty string for any other kind of node. That way, for example, an order row shows no price.
   */
  private void initTreeOrdenes() {
    TreeTableColumn< Object, String > c1 = new TreeTableColumn<>( "Proveedor" );
    c1.setPrefWidth( 350 );
    c1.setCellValueFactory( param -> {
      Object value = param.getValue().getValue();
      if ( value instanceof OrdenCompraTO ) {
        return new ReadOnlyStringWrapper( ( ( OrdenCompraTO ) value ).getProveedor() );
      }
      return new ReadOnlyStringWrapper( "" );
    } );
    TreeTableColumn< Object, String > c2 = new TreeTableColumn<>( "Producto" );
    c2.setPrefWidth( 250 );
    c2.setCellValueFactory( param -> {
      Object value = param.getValue().getValue();
      if ( value instanceof OrdenCompraPartidaTO ) {
        return new ReadOnlyStringWrapper( ( ( OrdenCompraPartidaTO ) value ).getDescripcion() );
      }
      return new ReadOnlyStringWrapper( "" );
    } );
    TreeTableColumn< Object, String > c3 = new TreeTableColumn<>( "Precio" );
    c3.setPrefWidth( 100 );
    c3.setCellValueFactory( param -> {
      Object value = param.getValue().getValue();
      if ( value instanceof OrdenCompraPartidaTO ) {
        return new ReadOnlyStringWrapper( Formatter.MONEY_FORMAT.format( ( ( OrdenCompraPartidaTO ) value )
            .getPrecio() ) );
      }

      return new ReadOnlyStringWrapper( "" );
    } );
    TreeTableColumn< Object, String > c4 = new TreeTableColumn<>( "Cantidad" );
    c4.setPrefWidth( 100 );
    c4.setCellValueFactory( param -> {
      Object value = param.getValue().getValue();
      if ( value instanceof OrdenCompraPartidaTO ) {
        return new ReadOnlyStringWrapper( Formatter.DECIMAL_FORMAT.format( ( ( OrdenCompraPartidaTO ) value )
            .getCantidad() ) );
      }

      return new ReadOnlyStringWrapper( "" );
    } );
    TreeTableColumn< Object, Button > delColumn = new TreeTableColumn<>( "Borrar" );
    // Only OrdenCompraTO rows act on delete. The removal from model orders matches on idProveedor,
    // so every order for that supplier goes: two orders for supplier 7 are both removed. The tree
    // removal then matches the node value with equals. The predicate receives the test for rows
    // that are not orders.
    delColumn.setCellFactory( ActionButtonTreeTableCell
        .< Object >forTableColumn( FontAwesome.Glyph.TRASH, ( Object to, Integer index ) -> {
          if ( to instanceof OrdenCompraTO ) {
            model.getOrdenes()
                .removeIf( oc -> oc.getIdProveedor().equals( ( ( OrdenCompraTO ) to ).getIdProveedor() ) );
            model.getTreeDs().removeIf( oc -> oc.getValue().equals( to ) );
          }
          return to;
        }, o -> !( o instanceof OrdenCompraTO ) ) );
    delColumn.setEditable( false );
    delColumn.setPrefWidth( 75 );
    // On screen, quantity (c4) comes before price (c3), which differs from the order the columns
    // are built in.
    tvOrdenes.getColumns().addAll( c1, c2, c4, c3, delColumn );
    // The root is hidden and expanded so that its children appear as top-level rows.
    // Bindings.bindContent keeps those children equal to model.getTreeDs(), so the tree must
    // change through the model list, not through rootItem.getChildren().
    TreeItem< Object > rootItem = new TreeItem<>();
    rootItem.setExpanded( true );
    Bindings.bindContent( rootItem.getChildren(), model.getTreeDs() );
    tvOrdenes.setRoot( rootItem );
    tvOrdenes.setShowRoot( false );
  }

  private void initConceptos() {
    // toPlainString prints quantities without exponent notation, so 1E+2 shows as 100; both
    // original and pending quantities must be non-null.
    TableColumn cantidadCol = new ColumnBuilder<PedidoPartidaTO, String>( "Cantidad Original" )
        .getter( x -> x.getCantidadOriginal().toPlainString() ).width( 100 ).build();
    TableColumn pendienteCol = new ColumnBuilder<PedidoPartidaTO, String>( "Pendiente" )
        .getter( x -> x.getCantidadPendiente().toPlainString() ).width( 100 ).build();
    // The dialog gets the model's inner object and the clicked row. Only a confirmed, present
    // result is added through addOrden. The predicate passes whether the row's product is missing
    // from the model's purchasable products.
    TableColumn cmd = TableViewHelper.<PedidoPartidaTO>generateButtonColumn( "Generar OC", FontAwesome.Glyph.EDIT, ( o, index ) -> {
          PedidoOCeSelector dialog = new PedidoOCeSelector( model.getInner(), o );
          dialog.showAndWait().ifPresent( oc -> model.addOrden( oc ) );
          return o;
        }, mo -> !model.getProductosComprables().contains( mo.getProductoId() )
    );
    cmd.setPrefWidth( 100 );
    TableColumn prodCol = new ColumnBuilder<PedidoPartidaTO, String>( "Producto" )
        .getter( x -> x.getDescripcion() ).width( 400 ).build();
    TableColumn codCol = new ColumnBuilder<PedidoPartidaTO, String>( "Código" )
        .getter( x -> x.getProducto() != null ? x.getProducto().getCodigo() : "" ).width( 100 ).build();
    tvConceptos.setEditable( true );
    tvConceptos.getColumns().addAll( cantidadCol, codCol, prodCol, pendienteCol, cmd );
    // The SimpleListProperty wrapper makes the table display the model's concept list itself.
    tvConceptos.itemsProperty().bindBidirectional( new SimpleListProperty<>( model.getConceptos() ) );
  }

  /**
   * Runs the model's save command, which persists whatever orders have been added to the model.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}

/*
 * Drives a JavaFX pane backed by an ImportacionAvanzadaModel, with two independent tables. In the
 * first, the user picks a cost center, a project and a percentage; the add button hands these to
 * the model, and the centros table shows the model's list of ProveedorCentroCostoTO rows. In the
 * second, partidas shows the model's concepts, lets the user edit quantities, and links each
 * concept to an inventory product, either by picking one in a selector dialog or by having the
 * model create one. All state lives in the model, and the controls are bound to its properties and
 * lists. save and formValidation only delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.ProductoInventarioSelector;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.tesoreria.ImportacionAvanzadaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ImportacionAvanzadaController extends PaneController<ImportacionAvanzadaModel> {
	
	@FXML
	private LabeledAutoComplete<CentroCostoTO> centro;
    
    @FXML
    private LabeledAutoComplete<Proyecto> proyecto;

	@FXML 
	private LabeledText porcentaje;

	@FXML 
	private Button btnAdd;

    @FXML
    private FTableView<ProveedorCentroCostoTO> centros;

	@FXML
	private FTableView<ConceptoDTO> partidas;


	public ImportacionAvanzadaController() {
		super(new ImportacionAvanzadaModel());
	}

	@FXML
	public void initialize() {
		// The text is converted to and from the model's BigDecimal percentage in both directions,
		// and the numeric formatter limits what can be typed.
		porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
		porcentaje.setTextFormatter(Formatter.getNumericFormatter()); 

		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		// Only the model acts on the current center, project and percentage selection; this
		// controller keeps no copy of it.
		btnAdd.setOnAction(event-> model.relacionarCentro());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		// Suggestions read as "[clave] descripcion"; a center with clave A01 and description Obra
		// shows as "[A01] Obra", with clave and description columns in the popup.
		centro.bind(model.getCentros(), model.centroProperty(), x-> String.format("[%s] %s",x.getClaveCC(),x.getDescripcion()),
                new ColumnBuilder<CentroCostoTO,String>("Clave","claveCC").width(100d).build(),
                new ColumnBuilder<CentroCostoTO,String>("Centro","descripcion").width(400d).build()
        );

        // A project without a name is shown as an empty string rather than being formatted.
        proyecto.bind(model.getProyectos(), model.proyectoProperty(), x->x.getNombre()!=null? String.format("%s",x.getNombre()) : "",
                new ColumnBuilder<Proyecto,String>("Proyecto","nombre").width(400d).build()
        );

		// Both menu items open the cost-center pane against the same model list and
		// selected-center property, so an added or edited center becomes available to this
		// autocomplete.
		centro.setContextOptions(
			new MenuItem[] {
				ContextMenuHelper.createAgregarMenu(new CentroCostoTO(), Scenes.CENTROS_COSTOS_PANE, "Centros de Costo", model.getCentros(), model.centroProperty()),
				ContextMenuHelper.createEditarMenu(model.centroProperty(), Scenes.CENTROS_COSTOS_PANE, "Centros de Costo", model.getCentros())
			}
		);

        // Looks up the row's center in model.getCentros() by id, then looks up that center's
        // parent by getIdCentroPadre in the same list. It returns blank if either lookup finds
        // nothing. Both are linear scans, repeated each time a cell is rendered.
        TableColumn<ProveedorCentroCostoTO,String> ccPColumn = new ColumnBuilder<ProveedorCentroCostoTO,String>("Centro Padre").getter(x->{
        	CentroCostoTO centro = model.getCentros().stream().filter(c->c.getIdCentro() == x.getIdCentro()).findFirst().orElse(null);
        	if(centro!=null){
        		CentroCostoTO padre = model.getCentros().stream().filter(c-> c.getIdCentro() == centro.getIdCentroPadre()).findFirst().orElse(null);
        		if(padre != null){
        			return String.format("[%s]-%s",padre.getClaveCC(),padre.getDescripcion());
        		}
        		return "";
        	}
        	return "";
        }).width(250d).build();

        // Resolves the row's idCentro against model.getCentros(); a center missing from that list
        // shows blank.
        TableColumn<ProveedorCentroCostoTO,String> ccColumn = new ColumnBuilder<ProveedorCentroCostoTO,String>("Centro de Costos").getter(x->{
        	CentroCostoTO centro = model.getCentros().stream().filter(c->c.getIdCentro() == x.getIdCentro()).findFirst().orElse(null);
        	if(centro!=null){
        		return String.format("[%s]-%s",centro.getClaveCC(),centro.getDescripcion());
        	}
        	return "";
        }).width(300d).build();

        // The project name is resolved by id from model.getProyectos(); no match gives a blank
        // cell.
        TableColumn<ProveedorCentroCostoTO,String> proyColumn = new ColumnBuilder<ProveedorCentroCostoTO,String>("Proyecto").getter(x->{
            Proyecto proyecto = model.getProyectos().stream().filter(c->c.getId() == x.getIdProyecto()).findFirst().orElse(null);
            if(proyecto!=null){
                return String.format("%s",proyecto.getNombre());
            }
            return "";
        }).width(300d).build();

        // Only a strictly positive percentage is shown; null, zero or negative values leave the
        // cell blank.
        TableColumn<ProveedorCentroCostoTO,String> canColumn = new ColumnBuilder<ProveedorCentroCostoTO,String>("Porcentaje").getter(x->{
        	if(x.getPorcentaje()!=null && x.getPorcentaje().doubleValue()>0d){
        		return Formatter.DECIMAL_FORMAT.format(x.getPorcentaje());
        	}
        	return "";
        }).width(300d).build();

        // The delete callback removes by index from the model's list and returns the table list
        // untouched, so the row disappears through the binding below.
        centros.getColumns().addAll( ccPColumn, ccColumn, proyColumn, canColumn, TableViewHelper.generaDeleteColumn( (list, index) -> {
				model.getLista().remove(index.intValue());
				return list;
			}));
        // Wrapping model.getLista() in a list property makes the table show that same list, so
        // changes the model makes to it appear here.
        centros.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));

		// Editing is switched on for the table so that the quantity column below can take input.
		partidas.setEditable(true);
		partidas.getColumns().addAll(
				new ColumnBuilder<ConceptoDTO,String>("Cantidad").callback(cd -> Bindings.format("%,.2f", cd.getValue().getCantidad())).editable((row, val) -> { 
					model.getConceptos().get(row).setCantidad(Formatter.convertFormattedStringToBigDecimal(val)); 
					return null; }).width(100d).build(),
				new ColumnBuilder<ConceptoDTO,String>("Descripción","descripcion").width(500d).build(),
				new ColumnBuilder<ConceptoDTO,String>("Insumo","motivoDescuento").width(300d).build(),
				TableViewHelper.generateButtonColumn("Relacionar", FontAwesome.Glyph.ANCHOR, (conceptoDTO, rowIndex) -> {
                    // The selector lists the model's insumos. When one is chosen, its code goes
                    // into motivoDescuento, which the Insumo column shows, and its product id is
                    // copied over. noIdentificacion takes the alternate code only when the choice
                    // is an equivalence and is cleared otherwise. Cancelling leaves the concept
                    // unchanged.
                    ProductoInventarioSelector selector = new ProductoInventarioSelector( model.getInsumos() );
                    selector.showAndWait().ifPresent( r -> {
					conceptoDTO.setMotivoDescuento( r.getCodigo() );
					conceptoDTO.setIdProducto( r.getIdProducto() );
					if( r.isEquivalencia() )
						conceptoDTO.setNoIdentificacion( r.getCodigoAlterno() );
					else
						conceptoDTO.setNoIdentificacion( "" );
					// The table is redrawn explicitly so the changed fields on the concept show in
					// their cells.
					partidas.refresh();
                    });
					return conceptoDTO;
				}),
				TableViewHelper.generateButtonColumn("Crear", FontAwesome.Glyph.PLUS, (conceptoDTO, rowIndex) -> {
					// The model builds a product from this concept; a null result means nothing
					// was created, and the row is left as it was.
					ProductoTO insumo = model.generaInsumoFromConcepto( conceptoDTO );
					if( insumo != null ) {
						conceptoDTO.setMotivoDescuento( insumo.getproducto() );
						conceptoDTO.setIdProducto( insumo.getidProducto() );
						partidas.refresh();
					}
					return conceptoDTO;
				})
		);
		// A one-way bind, so the table always shows the model's concept list.
		partidas.itemsProperty().bind(new SimpleListProperty<>(model.getConceptos()));

		// Deferred with runLater, so the binding is made after initialize returns; the add button
		// stays disabled while the model's add validator reports invalid.
		Platform.runLater(()-> btnAdd.disableProperty().bind( model.getAddValidator().getValidationStatus().validProperty().not() ) );
	}

	/**
	 * Runs the model's save command.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}

	/**
	 * Returns the model's own validation status for the whole form.
	 */
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}

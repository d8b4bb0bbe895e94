/*
 * Shows one poliza read-only: header labels, a table of its movements and a one-row table of
 * totals, plus handlers for PDF and spreadsheet export. initialize binds every label to the model,
 * using one-way converters for typed values, then builds the movements table, which in turn builds
 * the totals table. Movement cells show account, cost-centre and project names by searching the
 * model's movement sub-model lists for the id each movement carries, so names appear only when
 * those lists hold the referenced entries. Save, validation and export only run the model's
 * commands and check.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaMovimientoDiffRow;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utilis.time.Mes;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class PolizaDetailController extends PaneController<PolizaDetailModel> {
	@FXML
	private LabeledLabel tipo;
	@FXML
	private LabeledLabel poliza;
	@FXML
	private LabeledLabel estatus;
	@FXML
	private LabeledLabel sumatoria;
	@FXML
	private LabeledLabel ejercicio;
	@FXML
	private LabeledLabel mes;
	@FXML
	private LabeledLabel dia;
	@FXML
	private LabeledLabel aplicaDiot;
	@FXML
	private LabeledLabel descripcion;
	@FXML
	private LabeledLabel observaciones;
	
	@FXML
	private TableView<MovimientoPolizaTO> tvMovs;
	@FXML
	private TableView<PolizaMovimientoDiffRow> tvSum;
	
	public PolizaDetailController() {
		super(new PolizaDetailModel());
	}
	
	@FXML
	public void initialize() {

				
		poliza.bind(model.polizaProperty());
		aplicaDiot.bind(model.aplicaDiotProperty());
		descripcion.bind(model.descripcionProperty());
		observaciones.bind(model.observacionesProperty());
		// The sum is the only label bound both ways, through its value property; the other labels
		// follow the model one way.
		sumatoria.valueProperty().bindBidirectional(model.sumatoriaProperty());
		
		poliza.setDisable(true);
		sumatoria.setDisable(true);
		estatus.setDisable(true);
		aplicaDiot.setDisable(true);
		
		// Each typed value goes through a one-way converter into display text: the type by its
		// description, the status by its name, the month by its long name, and the exercise and
		// day by their string form.
		tipo.bind(model.tipoProperty(), StringConverterUtil.oneWayConverter(TipoPolizaTO::getDescripcion));
		estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusPoliza::getNombre));
		// The converter receives the value untyped, so it is cast to EjercicioTO before
		// getEjercicio() is read.
		ejercicio.bind(model.ejercicioProperty(), StringConverterUtil.oneWayConverter(e -> ((EjercicioTO)e).getEjercicio().toString()));
		mes.bind(model.mesProperty(), StringConverterUtil.oneWayConverter(Mes::getLargo));
		dia.bind(model.diaProperty(), StringConverterUtil.oneWayConverter(Object::toString));
		
		initTvMovimientos();
	}
	
	
	public void initTvMovimientos() {
		
		TableColumn cuentaColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Cuenta")
		                .callback(cellData ->{
			                Optional<CuentaContableTO> cc = model.
					                                                     getMovModel().getCuentas().stream().filter(c -> c.getIdCuenta().equals(cellData.getValue().getMovimiento().getIdCuenta())).findFirst();
			        return cc.map(cuentaContableTO -> 
			                             new SimpleStringProperty(String.format("[%s] %s", cuentaContableTO.getNoCuenta(), cuentaContableTO.getNombre())))
					        .orElseGet(() -> new SimpleStringProperty(""));
		                })
		                .width(400.0)
		                .build();
		
		TableColumn refColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Referencia")
				                        .getter(m -> m.getMovimiento().getReferencia())
				                        .width(150.0).build();
		
		TableColumn ref2Column = new ColumnBuilder<MovimientoPolizaTO, String>("Referencia2")
				                         .getter(m -> m.getMovimiento().getReferencia2())
				                         .width(150.0).build();
		
		// Charge and credit are turned into text with the shared money format, so these columns
		// hold strings, not numbers.
		TableColumn cargoColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Cargo")
				                          .getter(m -> Formatter.MONEY_FORMAT.format(m.getMovimiento().getCargo()))
				                          .width(120.0).build();
		
		TableColumn abonoColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Abono")
				                          .getter(m -> Formatter.MONEY_FORMAT.format(m.getMovimiento().getAbono()))
				                          .width(120.0).build();
		
		
		// Shows the first cost centre whose id matches the movement's; when none does, the
		// description of a freshly built CentroCostoTO is shown instead of the lookup failing.
		TableColumn ccColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Centro Costo")
				                       .getter(m -> model.getMovModel().getCentrosAll()
						                                    .stream()
						                                    .filter(cc -> cc.getIdCentro() == m.getMovimiento().getIdCentro())
						                                    .findFirst()
						                                    .orElse(new CentroCostoTO())
						                                    .getDescripcion())
				                       .width(150.0).build();
		
		// Same lookup for projects, falling back to the name of a new Proyecto.
		TableColumn proyColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Proyecto")
				.getter(m -> model.getMovModel().getProyectosAll()
						             .stream()
						             .filter(p -> p.getId() == m.getMovimiento().getIdProyecto())
						             .findFirst()
						             .orElse(new Proyecto())
						             .getNombre())
				.width(150.0).build();
		
		TableColumn tcColumn = new ColumnBuilder<MovimientoPolizaTO, String>("TC")
				                       .getter(m -> Formatter.MONEY_FORMAT.format(m.getMovimiento().getTipoCambio()))
		                       .width(80.0).build();
		
		
	
		TableColumn monColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Moneda")
				                        .getter(m -> m.getMovimiento().getMoneda())
				                        .width(100.0).build();
		

		// Display order follows this list, so Moneda appears before TC even though TC is built
		// first.
		tvMovs.getColumns().addAll(
				cuentaColumn,
				refColumn,
				ref2Column,
				cargoColumn,
				abonoColumn,
				ccColumn,
				proyColumn,
				monColumn,
				tcColumn
				);
		
		// The table shows the model's movement list itself, so changes the model makes to that
		// list appear without rebuilding the table.
		tvMovs.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getMovimientos()));
		
		initSumTable();
		
	}
	
	
	private void initSumTable() {
		

		// A 450-wide column with empty header and empty value name leads the totals row; the
		// others show the row's description, difference and the sums of charges and credits as
		// strings.
		TableColumn filColumn = new ColumnBuilder("","").width(450.0).build();
		
		TableColumn descColumn = new ColumnBuilder("", "descripcion").width(250.0).build();
		
		TableColumn difColumn = new ColumnBuilder("", "diferenciaString").width(250.0).build();
		
		
		
		TableColumn cargosColumn = new ColumnBuilder("", "sumCargosString").width(120.0).build();
		
		TableColumn abonosColumn = new ColumnBuilder("", "sumAbonosString").width(120.0).build();
		
		tvSum.getColumns().addAll(filColumn, descColumn, difColumn, cargosColumn, abonosColumn);
		
		// The totals row object is read from the property once here; if the model later sets a
		// different object in sumRowProperty, the table keeps the one added now.
		tvSum.getItems().add(model.sumRowProperty().get());
		
		
	}
	
	/**
	 * Takes an action event it ignores and runs the model's PDF command; generarXLS does the same
	 * with the spreadsheet command.
	 */
	public void generarPDF(ActionEvent actionEvent) {
		model.getGenerarPDFCommand().execute();
	}
	
	public void generarXLS(ActionEvent actionEvent) {
		model.getgenerarXLSCommand().execute();
	}
	
	@Override
	public void save() {
		model.getSaveCommand().execute();
	}
	
	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}

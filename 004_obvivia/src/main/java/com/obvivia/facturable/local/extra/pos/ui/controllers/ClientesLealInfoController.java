/*
 * Read-only view of a loyalty client's account: client name, points, their money value and a table
 * of sales with points earned and spent. Labels and table are bound to a ClienteLealInfoModel in
 * initialize, and save and formValidation pass straight to the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.extra.pos.domain.reportes.VentasLealtadResult;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.extra.pos.ui.models.ClienteLealInfoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.util.converter.NumberStringConverter;

public class ClientesLealInfoController extends PaneController<ClienteLealInfoModel> {


    @FXML
    private Label actual;
    @FXML
    private Label puntos;
    @FXML
    private Label valor;
    
    @FXML
    private FTableView<VentasLealtadResult> ventas;

    public ClientesLealInfoController() {
        super(new ClienteLealInfoModel());
    }
    
    @FXML
    public void initialize() {
        // Shows the client's business name, or an empty label when either the loyalty client or
        // its client is null; the converter only works in the model-to-label direction.
        actual.textProperty().bindBidirectional(model.clienteProperty(),StringConverterUtil.oneWayConverter(x->{
        	if(x!=null && x.getCliente()!=null) {
        		return x.getCliente().getRazonSocial();
        	}
        	return "";
        }));
        puntos.textProperty().bindBidirectional(model.puntosProperty(),new NumberStringConverter());
        valor.textProperty().bindBidirectional(model.valorProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
        ventas.getColumns().addAll(
        	new ColumnBuilder<VentasLealtadResult, String>("Fecha").getter(c->{
        		// The date column is formatted with DATETIME_FORMAT; the other columns read the
        		// named properties of each result.
        		return Formatter.DATETIME_FORMAT.format( c.getFecha());
        	}).width(180).build()
        	,new ColumnBuilder<VentasLealtadResult, String>("Folio","folio").width(80).build()
        	,new ColumnBuilder<VentasLealtadResult, String>("Puntos ganados","puntosGanados").width(80).build()
        	,new ColumnBuilder<VentasLealtadResult, String>("Puntos gastados","puntosGastados").width(80).build()
        );
        // Wraps the model's sales list in a list property, so the table shows whatever that list
        // holds as it changes.
        ventas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getVentas()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}

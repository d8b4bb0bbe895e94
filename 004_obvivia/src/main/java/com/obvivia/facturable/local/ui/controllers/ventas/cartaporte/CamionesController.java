/*
 * Drives the edit and search form for a truck record held as a CamionTO. Fields are grouped into
 * identification, operator and weight, federal permit and insurance, and trailers, each bound to a
 * CamionesModel property or list. After the first FX event, validators are attached and several
 * inputs are made enabled or disabled by flags the model exposes. The results table resolves the
 * vehicle configuration and the operator by searching the model's catalogue lists, so those lists
 * must be loaded for the columns to show text. Separate "f" fields feed the search filters.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SubTipoRemolque;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.CamionesModel;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class CamionesController extends FormController<CamionesModel, CamionTO> {

 @FXML private LabeledChoice<Tupla> confV;
 @FXML private LabeledText placa;
 @FXML private LabeledText modelo;
 @FXML private LabeledChoice<OperadorTO> operador;
 @FXML private LabeledChoice<Tupla> permisoSCT;
 @FXML private LabeledText noPermisoSCT;
 @FXML private LabeledText aseguradoraRC;
 @FXML private LabeledText noPolizaRC;
 @FXML private LabeledText aseguradoraMA;
 @FXML private LabeledText noPolizaMA;
 @FXML private LabeledText aseguradoraC;
 @FXML private LabeledText noPolizaC;
 @FXML private LabeledText pesoBruto;
 @FXML private LabeledAutoCompleteMultiple<RemolqueTO> remolque;
 /**
  * Search-side operator choice; it shares the operator list with the edit form but binds to its
  * own filter property.
  */
 @FXML private LabeledChoice<OperadorTO> foperador;

 @FXML private LabeledChoice<Tupla> fconfV;
 @FXML private LabeledText fplaca;
 @FXML private LabeledText fmodelo;
 @FXML private LabeledText fnoPermisoSCT;

 public CamionesController() {
  // Hands the superclass a fresh model plus two fixed string keys.
  super(new CamionesModel(), "mule", "camion");
 }

 @Override
 @FXML
 public void initialize() {
  super.initialize();

  //**
  //Seccion de Identificacion
  //**
  confV.bind(model.getTiposConfV(), model.confVProperty(), x -> {
   if(x != null)
    return String.format("%s [%s]", x.getClave(), x.getValor());
   return "";
  });
  placa.bindBidirectional(model.placaProperty());
  modelo.bindBidirectional(model.modeloProperty());
  // Model is a numeric year, and the results table reads it back through getAnioModeloVM.
  modelo.setTextFormatter(Formatter.getNumericFormatter());

  //**
  //Seccion de Operador y Datos Vehiculo
  //**
  operador.bind(model.getTiposOperador(), model.operadorProperty(), x -> {
   if(x != null)
    return String.format(x.getNombreCompleto());
   return "";
  });
  pesoBruto.bindBidirectional(model.pesoBrutoProperty());
  pesoBruto.setTextFormatter(Formatter.getNumericFormatter());

  //**
  //Seccion de Autotransporte Federal Terrestre
  //**
  permisoSCT.bind(model.getTiposPermisoSCT(), model.permisoSCTProperty(), x -> {
   if(x != null)
    return String.format("%s [%s]", x.getClave(), x.getValor());
   return "";
  });
  noPermisoSCT.bindBidirectional(model.noPermisoSCTProperty());
  aseguradoraRC.bindBidirectional(model.aseguradoraRCProperty());
  noPolizaRC.bindBidirectional(model.noPolizaRCProperty());
  aseguradoraMA.bindBidirectional(model.aseguradoraMAProperty());
  noPolizaMA.bindBidirectional(model.noPolizaMAProperty());
  aseguradoraC.bindBidirectional(model.aseguradoraCProperty());
  noPolizaC.bindBidirectional(model.noPolizaCProperty());

  //**
  //Seccion de Remolques
  //**
  remolque.bind(model.getRemolques(), model.getRemolqueSel(), StringConverterUtil.createConverter(s -> String.format("[Tipo: %s - Descripcion: %s - Placa: %s - No.Economico: %s]",
          s.getSubTipoRem(), SubTipoRemolque.fromClaveToSubTipoRemolque(s.getSubTipoRem().value()).getDescripcion(), s.getPlaca(), s.getNumeroEconomico()), model.getRemolques()), new ColumnBuilder("Tipo", "subTipoRem").width(200).build(),
          new ColumnBuilder<RemolqueTO, String>("Descripcion").getter(x -> {
           // Linear search over all SubTipoRemolque constants for a matching clave; an unknown
           // subtype yields an empty description instead of failing the cell.
           SubTipoRemolque subTipoRemolque = Arrays.stream(SubTipoRemolque.values()).filter(e -> x.getSubTipoRem().value().equals(e.getClave())).findFirst().orElse(null);
           return subTipoRemolque != null ? subTipoRemolque.getDescripcion() : "";
          }).width(150).build(),
          new ColumnBuilder("Placa", "placa").width(200).build(),new ColumnBuilder("No.Economico", "numeroEconomico").width(200).build());

  Platform.runLater(() -> {
   confV.setValidator(model.getConfValidator(), visualizer);
   placa.setValidator(model.getPlacaValidator(), visualizer);
   modelo.setValidator(model.getModeloValidator(), visualizer);
   operador.setValidator(model.getOperadorValidator(), visualizer);
   //**
   //Bindings utilizados para habilitar los controles dinamicos
   //**
   noPolizaRC.disableProperty().bind(model.noPolizaRCEnabledProperty().not());
   noPolizaMA.disableProperty().bind(model.noPolizaMAEnabledProperty().not());
   noPolizaC.disableProperty().bind(model.noPolizaCEnabledProperty().not());
   noPermisoSCT.disableProperty().bind(model.permSCTEnabledProperty().not());
   remolque.disableProperty().bind(model.usoRemolqueEnabledProperty().not());
  });

  // Results columns use getters rather than property names, because some cells need values derived
  // from other data.
  this.base.getResultados().getColumns().addAll(new ColumnBuilder<CamionTO, String>("Placa").getter(CamionTO::getPlacaVM).width(150).build(),
          new ColumnBuilder<CamionTO, String>("Modelo").getter(x ->  x.getAnioModeloVM() + "").width(150).build(),
          new ColumnBuilder<CamionTO, String>("Poliza RC").getter(CamionTO::getNumPolizaSeguro).width(150).build(),
          new ColumnBuilder<CamionTO, String>("Poliza MA").getter(CamionTO::getNumPolizaSeguroMA).width(150).build(),
          new ColumnBuilder<CamionTO, String>("Poliza C").getter(CamionTO::getNumPolizaSeguroC).width(150).build(),
          new ColumnBuilder<CamionTO, String>("Configuracion").getter(x -> {
           // Looks up the configuration by clave in the loaded catalogue and shows its valor; with
           // no match the cell is empty.
           Tupla configuracion = model.getTiposConfV().stream().filter(e -> x.getConfigVehicular().value().equals(e.getClave())).findFirst().orElse(null);
           return configuracion != null ? configuracion.getValor() : "";
          }).width(400).build(),
          new ColumnBuilder<CamionTO, String>("Operador").getter( x -> {
           // Looks up the operator by id in the loaded operator list; an id with no match shows an
           // empty name.
           OperadorTO operadorTO = model.getTiposOperador().stream().filter(e -> x.getIdOperador() == e.getIdOperador()).findFirst().orElse(null);
           return operadorTO != null ? operadorTO.getNombreCompleto() : "";
          }).width(350).build());
  initSearch();
 }

 private void initSearch() {
  // The filter choice reuses the edit-form configuration list, formatted the same way but without
  // the null branch.
  fconfV.bind(model.getTiposConfV(), model.fconfVProperty(), x -> String.format("%s [%s]", x.getClave(), x.getValor()));
  fplaca.bindBidirectional(model.fplacaProperty());
  fmodelo.bindBidirectional(model.fmodeloProperty());
  foperador.bind(model.getTiposOperador(), model.foperadorProperty(), x -> String.format(x.getNombreCompleto()));
  fnoPermisoSCT.bindBidirectional(model.fnoPermisoSCTProperty());
 }
}

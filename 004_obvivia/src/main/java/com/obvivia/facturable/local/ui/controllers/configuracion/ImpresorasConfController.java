/*
 * Assigns the user's printers and print formats. Three autocompletes choose printer names from the
 * model's printer list, and five more choose FormatoImpresion entries, each from its own list in
 * ImpresorasConfModel. Every field gets a "Borrar" context menu that asks the model to delete the
 * ConfiguracionUsuario entry for that slot. Save and formValidation forward to the model's command
 * and validation.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.configuracion.ImpresorasConfModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ImpresorasConfController extends PaneController<ImpresorasConfModel> {

    @FXML
    private LabeledAutoComplete<String> pos;

    @FXML
    private LabeledAutoComplete<String> cheques;

    @FXML
    private LabeledAutoComplete<String> documentos;

    @FXML
    private LabeledAutoComplete<FormatoImpresion> posFormato;

    @FXML
    private LabeledAutoComplete<FormatoImpresion> chequesFormato;

    @FXML
    private LabeledAutoComplete<FormatoImpresion> posPreFormato;

    @FXML
    private LabeledAutoComplete<FormatoImpresion> posRepartoFormato;

    @FXML
    private LabeledAutoComplete<FormatoImpresion> posComanda;



    public ImpresorasConfController() {
        super(new ImpresorasConfModel());
    }

    @FXML
    public void initialize() {

        //printers
        pos.bind(model.getImpresoras(), model.posProperty(), String::toString, confAutoCompleteStr());
        // Each Borrar entry names its own ConfiguracionUsuario key. Pairing a field with the wrong
        // key would clear another slot's setting.
        pos.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.IMPRESORA_POS)));

        // Cheques and documentos share the same printer list as pos but write to separate
        // properties and keys.
        cheques.bind(model.getImpresoras(), model.chequesProperty(), String::toString, confAutoCompleteStr());
        cheques.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.IMPRESORA_CHEQUE)));

        documentos.bind(model.getImpresoras(), model.documentosProperty(), String::toString, confAutoCompleteStr());
        documentos.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.IMPRESORA_DOCUMENTOS)));

        //formatos
        posFormato.bind(model.getFormatosPos(), model.posFormatoProperty(), FormatoImpresion::getNombre, confAutoCompleteFI());
        posFormato.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.FORMATO_POS)));

        chequesFormato.bind(model.getFormatosCheque(), model.chequesFormatoProperty(), FormatoImpresion::getNombre, confAutoCompleteFI());
        chequesFormato.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.FORMATO_CHEQUE)));

        posPreFormato.bind(model.getFormatosPrePos(), model.posPreFormatoProperty(), FormatoImpresion::getNombre, confAutoCompleteFI());
        posPreFormato.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.FORMATO_PRE_POS)));

        posRepartoFormato.bind(model.getFormatosRepartoPos(), model.posRepartoFormatoProperty(), FormatoImpresion::getNombre, confAutoCompleteFI());
        // posRepartoFormato clears FORMATO_CHOFER_POS, the one key that does not echo its field's
        // name.
        posRepartoFormato.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.FORMATO_CHOFER_POS)));

        posComanda.bind(model.getFormatosComandaPos(), model.posComandaFormatoProperty(), FormatoImpresion::getNombre, confAutoCompleteFI());
        posComanda.setContextOptions(ContextMenuHelper.createGenericMenu("Borrar", event -> model.deleteConf(ConfiguracionUsuario.FORMATO_COMANDA_POS)));
    }

    /**
     * Builds a new one-column array on each call, so every autocomplete gets its own TableColumn;
     * JavaFX lets a column belong to only one TableView at a time. The raw ColumnBuilder labels
     * rows with Object::toString.
     */
    private TableColumn[] confAutoCompleteStr() {
        return new TableColumn[] {
                new ColumnBuilder("Nombre")
                        .getter(Object::toString)
                        .width(400D)
                        .build()
        };
    }

    /**
     * Same one-column shape for FormatoImpresion entries, showing getNombre, and rebuilt per call
     * for the same reason.
     */
    private TableColumn[] confAutoCompleteFI() {
        return new TableColumn[] {
                new ColumnBuilder<FormatoImpresion, String>("Nombre")
                        .getter(FormatoImpresion::getNombre)
                        .width(400D)
                        .build()
        };
    }

    /**
     * The controller keeps no save logic of its own; the screen that hosts this pane calls save
     * and formValidation, and both reach the model.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}

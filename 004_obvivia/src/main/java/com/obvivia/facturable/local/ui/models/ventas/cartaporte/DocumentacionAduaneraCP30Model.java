/*
 * Backs a form that builds a list of customs documents. The user picks a document type from the
 * catalogue loaded in initialize, then fills in pedimento, customs document and RFC. agregarFigura
 * turns those fields into a DocumentacionAduaneraVO, appends it to lista and clears the form.
 * initialize must run first, because it fills tipos and creates the validators and the command.
 * addValidator combines the type check with three rules that switch on whether the selected type
 * is the catalogue entry with clave 01, and one of those rules also reads the
 * international-transport and outbound flags set through setTransporteInternacional.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.DocumentoAduanero;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DocumentacionAduaneraCP30Model implements PaneModel<ObservableList<DocumentacionAduaneraVO>> {

    /**
     * Selected document type; it stays null until the user picks one and returns to null in
     * clearForm, and tipoValidator rejects that state.
     */
    private final ObjectProperty<Tupla> tipo = new SimpleObjectProperty<>();


    private final StringProperty pedimento = new SimpleStringProperty();
    private final StringProperty documentoAduanero = new SimpleStringProperty();
    private final StringProperty rfc = new SimpleStringProperty();
    /**
     * Both flags are read inside guardar1Validator's bindings, so changing either one re-evaluates
     * that rule at once.
     */
    private BooleanProperty transporteInternacional = new SimpleBooleanProperty(false);
    private final BooleanProperty esSalidaMcia = new SimpleBooleanProperty(false);

    /**
     * Catalogue of document types, filled once in initialize and searched there for the entry with
     * clave 01.
     */
    private final ObservableList<Tupla> tipos = FXCollections.observableArrayList();
    /**
     * Entries added so far; getEntidad and getLista hand out this same instance, so views bound to
     * it see each addition.
     */
    private final ObservableList<DocumentacionAduaneraVO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator tipoValidator;


    private CompositeValidator formValidator = new CompositeValidator();
    private CompositeValidator addValidator = new CompositeValidator();
    private ObservableRuleBasedValidator guardar1Validator;

    private ObservableRuleBasedValidator guardar2Validator;

    private ObservableRuleBasedValidator guardar3Validator;



    public void initialize() {

        // This must come before the three rules below. Each rule searches tipos for clave 01 once,
        // when its binding is built, and compares tipo against that fixed object from then on.
        tipos.addAll(DocumentoAduanero.getListaAngular());

       tipoValidator= ValidationUtils.createNotNullValidator(tipo, "El tipo documento es requerido");

        // valida solo en caso de que no sea transpote internacional salida pedimento
        guardar1Validator=  new ObservableRuleBasedValidator();
        // Fails only when the 01 entry is selected and both flags are true. For example,
        // international true and salida false makes the or true, so the rule passes; any other
        // type falls to otherwise(true).
        guardar1Validator.addRule(Bindings.when(tipo.isEqualTo(tipos.stream()
                                                                    .filter(t->t.getClave().equalsIgnoreCase("01"))
                                                                    .findFirst().orElse(null)))
                    .then(Bindings.createBooleanBinding(() -> !transporteInternacional.get(), transporteInternacional)
                            .or(Bindings.createBooleanBinding(() -> !esSalidaMcia.get(), esSalidaMcia)))
                                .otherwise(true),
                        ValidationMessage.error("Para Transporte Internacional Salida tipo documento no puede ser 01 Pedimento."));



           // valida numero pedimento
        guardar2Validator=new ObservableRuleBasedValidator();
        // When the 01 entry is selected, pedimento must be non-null; every other type passes this
        // rule.
        guardar2Validator.addRule(Bindings.when(tipo.isEqualTo(tipos.stream()
                                                                .filter(t->t.getClave().equalsIgnoreCase("01"))
                                                                .findFirst().orElse(null)))
                    .then(pedimento.isNotNull())
                                .otherwise(true),
                    ValidationMessage.error("Para tipo documento 01 Pedimento # pedimento es requerido."));

        // valida numero documento aduanero
        guardar3Validator=new ObservableRuleBasedValidator();
        // Mirror of the previous rule: for any type other than the 01 entry, including no
        // selection, documentoAduanero must be non-null.
        guardar3Validator.addRule(Bindings.when(tipo.isEqualTo(tipos.stream()
                        .filter(t->t.getClave().equalsIgnoreCase("01"))
                        .findFirst().orElse(null)).not())
                        .then(documentoAduanero.isNotNull())
                        .otherwise(true),
                ValidationMessage.error("Para tipo documento diferente de 01 Pedimento documento aduanero es requerido."));


        // validaciones para agregar el documento a la lista
        addValidator.addValidators(tipoValidator, guardar1Validator, guardar2Validator, guardar3Validator);

        // normaliza los espacios del pedimento a dos espacios
        pedimento.addListener((observable, oldValue, newValue) -> {

            // Trace: "3 4" becomes "3  4", and "3  4" first collapses to "3 4" and then widens
            // back. Setting pedimento inside its own listener fires the listener again, but that
            // pass yields an equal string, and JavaFX does not notify change listeners of an equal
            // value, so the chain stops.
            if(newValue != null && newValue != oldValue){
                newValue= newValue.toString().replaceAll("  "," ");
                newValue= newValue.toString().replaceAll(" ","  ");
                pedimento.set(newValue);
            }
        });


        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ObservableList<DocumentacionAduaneraVO> getEntidad() {
        return this.lista;
    }

    @Override
    public void setEntidad(ObservableList<DocumentacionAduaneraVO> entidad) {
        // Copies the entries into the existing list instead of swapping the reference, so bindings
        // on lista stay attached; the clear drops earlier entries first.
        this.lista.clear();
        this.lista.addAll(entidad);
    }

    /**
     * Sets both flags that guardar1Validator's rule reads; the rule re-evaluates after each set.
     */
    public void setTransporteInternacional(boolean transproteInternacional, boolean esSalidaMercancia){

        transporteInternacional.set(transproteInternacional);
        esSalidaMcia.set(esSalidaMercancia);

    }

    public Tupla getTipo() {
        return tipo.get();
    }

    public ObjectProperty<Tupla> tipoProperty() {
        return tipo;
    }

    public void setTipo(Tupla tipo) {
        this.tipo.set(tipo);
    }

    public String getPedimento() {
        return pedimento.get();
    }

    public StringProperty pedimentoProperty() {
        return pedimento;
    }

    public void setPedimento(String pedimento) {
        this.pedimento.set(pedimento);
    }

    public String getDocumentoAduanero() {
        return documentoAduanero.get();
    }

    public StringProperty documentoAduaneroProperty() {
        return documentoAduanero;
    }

    public void setDocumentoAduanero(String documentoAduanero) {
        this.documentoAduanero.set(documentoAduanero);
    }

    public String getRfc() {
        return rfc.get();
    }

    public StringProperty rfcProperty() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc.set(rfc);
    }

    public Boolean isTransporteInternacinal() {
        return transporteInternacional.get();
    }

    public BooleanProperty transporteInternacionalProperty() {
        return transporteInternacional;
    }

    public void setTransporteInternacional(Boolean data) {
        this.transporteInternacional.set(data);
    }



    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Reports the running state of saveCommand, which only exists after initialize, so this must
     * not be called earlier.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }


    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }


    public ObservableList<DocumentacionAduaneraVO> getLista() {
        return lista;
    }

    public ObservableList<Tupla> getTipos() {
        return tipos;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    public void agregarFigura(){

        // Nothing is added while any of the four rules fails; tipoValidator passing means
        // tipo.get() below is non-null.
        if(addValidator.getValidationStatus().isValid()){

            final DocumentacionAduaneraVO to= new DocumentacionAduaneraVO();
            to.setTipoDocumento(tipo.get().getClave());
            to.setNumPedimento(pedimento.get());
            to.setIdentDocAduanero(documentoAduanero.get());
            to.setRfcImpo(rfc.get());

            lista.add(to);
            clearForm();
        }
    }


    /**
     * Text fields go to "" rather than null and tipo goes to null, so tipoValidator fails again
     * until a new type is picked.
     */
    public void clearForm(){
        tipo.set(null);
        pedimento.set("");
        documentoAduanero.set("");
        rfc.set("");

    }

}

/*
 * Lets the user choose, per station, which installed printer handles POS tickets, cheques and
 * documents and which stored print format each POS ticket kind and cheques use. initialize loads
 * the printers, splits the service's formats into one list per type, then reads the saved user
 * settings and selects the matching items through cargarValoresGuardados. The save command writes
 * one user setting per filled-in selection and refreshes PrintService when a POS-related value was
 * written. deleteConf removes a single setting and clears the matching property, which it finds
 * through getPropByEnum.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.printing.PrinterService;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.PrintService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ImpresorasConfModel implements PaneModel<String> {

    private final ICatalogosService catalogosService;
    /**
     * pos, cheques and documents hold printer names; a saved name that is not among the installed
     * printers is loaded as an empty string.
     */
    private final ObjectProperty<String> pos;
    private final ObjectProperty<String> cheques;
    private final ObjectProperty<String> documentos;
    /**
     * Each format property is only ever set by cargarValoresGuardados to an item of the list that
     * matches its type (posFormato from formatosPos, and so on), or to null.
     */
    private final ObjectProperty<FormatoImpresion> posFormato;
    private final ObjectProperty<FormatoImpresion> chequesFormato;
    private final ObjectProperty<FormatoImpresion> posPreFormato;
    private final ObjectProperty<FormatoImpresion> posRepartoFormato;
    private final ObjectProperty<FormatoImpresion> posComandaFormato;
    /**
     * Names reported by PrinterService; saved printer names are matched against this list by exact
     * string equality.
     */
    private final ObservableList<String> impresoras;
    /**
     * All five format lists are filled from one service call, each keeping only formats of one
     * type; formats of any other type appear in none of them.
     */
    private final ObservableList<FormatoImpresion> formatosPos;
    private final ObservableList<FormatoImpresion> formatosPrePos;
    private final ObservableList<FormatoImpresion> formatosRepartoPos;
    private final ObservableList<FormatoImpresion> formatosComandaPos;
    private final ObservableList<FormatoImpresion> formatosCheque;
    /**
     * Keys map to stored text: a printer name for IMPRESORA_* keys and a format id written as a
     * decimal string for FORMATO_* keys.
     */
    private Map<ConfiguracionUsuario, String> configs;
    private Command saveCommand;
    /**
     * No validators are added to it in this class.
     */
    private final CompositeValidator formValidator;

    public ImpresorasConfModel() {
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
        this.pos = new SimpleObjectProperty<>();
        this.cheques = new SimpleObjectProperty<>();
        this.documentos = new SimpleObjectProperty<>();
        this.posFormato = new SimpleObjectProperty<>();
        this.chequesFormato = new SimpleObjectProperty<>();
        this.posPreFormato = new SimpleObjectProperty<>();
        this.posRepartoFormato = new SimpleObjectProperty<>();
        this.posComandaFormato = new SimpleObjectProperty<>();
        this.impresoras = FXCollections.observableArrayList();
        this.formatosPos = FXCollections.observableArrayList();
        this.formatosPrePos = FXCollections.observableArrayList();
        this.formatosCheque = FXCollections.observableArrayList();
        this.formatosComandaPos = FXCollections.observableArrayList();
        this.formatosRepartoPos = FXCollections.observableArrayList();
        this.formValidator = new CompositeValidator();
    }

    public void initialize() {
        // Printers and format lists must be filled before cargarValoresGuardados runs, because it
        // selects values by searching them.
        this.impresoras.addAll(PrinterService.getInstance().getPrinters());
        List<FormatoImpresion> formatos = catalogosService.getFormatosImpresion();
        // For example, formats with ids 3 (TICKET_VENTA) and 4 (CHEQUE) end up as [3] in
        // formatosPos and [4] in formatosCheque.
        this.formatosPos.addAll(formatos.stream().filter(x -> x.getTipo().equals(TipoFormatoImpresion.TICKET_VENTA)).collect(Collectors.toList()));
        this.formatosPrePos.addAll(formatos.stream().filter(x -> x.getTipo().equals(TipoFormatoImpresion.TICKET_PREVENTA)).collect(Collectors.toList()));
        this.formatosRepartoPos.addAll(formatos.stream().filter(x -> x.getTipo().equals(TipoFormatoImpresion.POS_RECIBO_CHOFER)).collect(Collectors.toList()));
        this.formatosComandaPos.addAll(formatos.stream().filter(x -> x.getTipo().equals(TipoFormatoImpresion.TICKET_COMANDA)).collect(Collectors.toList()));
        this.formatosCheque.addAll(formatos.stream().filter(x -> x.getTipo().equals(TipoFormatoImpresion.CHEQUE)).collect(Collectors.toList()));
        this.configs = catalogosService.getConfiguracionesUsuario();
        cargarValoresGuardados();
        // Runs off the FX thread; every non-empty selection is saved as its own setting, and the
        // ResultadoWS of each save is not inspected.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Only the POS printer and the four POS format choices set this; changing just the
                // cheque printer, document printer or cheque format writes the settings without a
                // refresh.
                boolean refreshPrinter = false;
                // Null and empty names are skipped, so a saved printer that loaded as "" because
                // it is not installed keeps its stored value instead of being overwritten.
                if (pos.get() != null && pos.get().length() > 0) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_POS, pos.get());
                    catalogosService.saveConfiguracionUsuario(to);
                    refreshPrinter = true;
                }
                if (cheques.get() != null && cheques.get().length() > 0) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_CHEQUE, cheques.get());
                    catalogosService.saveConfiguracionUsuario(to);
                }
                if (documentos.get() != null && documentos.get().length() > 0) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_DOCUMENTOS, documentos.get());
                    catalogosService.saveConfiguracionUsuario(to);
                }
                if (posFormato.get() != null) {
                    // The id is stored as text in the same form that cargarValoresGuardados
                    // compares against, so a saved "12" selects the format whose id is 12 on the
                    // next load.
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.FORMATO_POS, String.valueOf(posFormato.get().getId()));
                    catalogosService.saveConfiguracionUsuario(to);
                    refreshPrinter = true;
                }
                if (chequesFormato.get() != null) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.FORMATO_CHEQUE, String.valueOf(chequesFormato.get().getId()));
                    catalogosService.saveConfiguracionUsuario(to);
                }
                if (posPreFormato.get() != null) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.FORMATO_PRE_POS, String.valueOf(posPreFormato.get().getId()));
                    catalogosService.saveConfiguracionUsuario(to);
                    refreshPrinter = true;
                }
                if (posRepartoFormato.get() != null) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.FORMATO_CHOFER_POS, String.valueOf(posRepartoFormato.get().getId()));
                    catalogosService.saveConfiguracionUsuario(to);
                    refreshPrinter = true;
                }
                if (posComandaFormato.get() != null) {
                    ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO(ConfiguracionUsuario.FORMATO_COMANDA_POS, String.valueOf(posComandaFormato.get().getId()));
                    catalogosService.saveConfiguracionUsuario(to);
                    refreshPrinter = true;
                }
                // Refreshes once after all writes, however many POS values were saved.
                if (refreshPrinter) {
                    PrintService.getInstance().refreshPrinter();
                }
            }
        }, true);
    }

    /**
     * Maps a setting key to the property that shows it; the raw return type lets deleteConf set
     * null on either a String or a FormatoImpresion property, and keys outside these eight cases
     * give null.
     */
    private ObjectProperty getPropByEnum(ConfiguracionUsuario conf) {
        switch (conf) {
            case IMPRESORA_POS:
                return this.pos;
            case IMPRESORA_CHEQUE:
                return this.cheques;
            case IMPRESORA_DOCUMENTOS:
                return this.documentos;
            case FORMATO_POS:
                return this.posFormato;
            case FORMATO_CHEQUE:
                return this.chequesFormato;
            case FORMATO_PRE_POS:
                return this.posPreFormato;
            case FORMATO_CHOFER_POS:
                return this.posRepartoFormato;
            case FORMATO_COMANDA_POS:
                return this.posComandaFormato;
            default:
                return null;
        }
    }

    /**
     * Settings absent from configs leave their property untouched (null); present ones select the
     * matching installed printer or format.
     */
    private void cargarValoresGuardados() {
        if (configs.containsKey(ConfiguracionUsuario.IMPRESORA_POS)) {
            // If the saved printer is not installed, the property becomes "" rather than null.
            this.pos.set(impresoras.stream().filter(x -> x.equals(configs.get(ConfiguracionUsuario.IMPRESORA_POS))).findFirst().orElse(""));
        }
        if (configs.containsKey(ConfiguracionUsuario.IMPRESORA_CHEQUE)) {
            this.cheques.set(impresoras.stream().filter(x -> x.equals(configs.get(ConfiguracionUsuario.IMPRESORA_CHEQUE))).findFirst().orElse(""));
        }
        if (configs.containsKey(ConfiguracionUsuario.IMPRESORA_DOCUMENTOS)) {
            this.documentos.set(impresoras.stream().filter(x -> x.equals(configs.get(ConfiguracionUsuario.IMPRESORA_DOCUMENTOS))).findFirst().orElse(""));
        }
        if (configs.containsKey(ConfiguracionUsuario.FORMATO_POS)) {
            // Compares the saved text with String.valueOf of each id: saved "12" matches a format
            // with id 12, and no match leaves the property null.
            this.posFormato.set(formatosPos.stream().filter(x -> configs.get(ConfiguracionUsuario.FORMATO_POS).equals(String.valueOf(x.getId()))).findFirst().orElse(null));
        }
        if (configs.containsKey(ConfiguracionUsuario.FORMATO_CHEQUE)) {
            this.chequesFormato.set(formatosCheque.stream().filter(x -> configs.get(ConfiguracionUsuario.FORMATO_CHEQUE).equals(String.valueOf(x.getId()))).findFirst().orElse(null));
        }
        if (configs.containsKey(ConfiguracionUsuario.FORMATO_PRE_POS)) {
            this.posPreFormato.set(formatosPrePos.stream().filter(x -> configs.get(ConfiguracionUsuario.FORMATO_PRE_POS).equals(String.valueOf(x.getId()))).findFirst().orElse(null));
        }
        if (configs.containsKey(ConfiguracionUsuario.FORMATO_CHOFER_POS)) {
            this.posRepartoFormato.set(formatosRepartoPos.stream().filter(x -> configs.get(ConfiguracionUsuario.FORMATO_CHOFER_POS).equals(String.valueOf(x.getId()))).findFirst().orElse(null));
        }
        if (configs.containsKey(ConfiguracionUsuario.FORMATO_COMANDA_POS)) {
            this.posComandaFormato.set(formatosComandaPos.stream().filter(x -> configs.get(ConfiguracionUsuario.FORMATO_COMANDA_POS).equals(String.valueOf(x.getId()))).findFirst().orElse(null));
        }
    }

    @Override
    public String getEntidad() {
        return "";
    }

    @Override
    public void setEntidad(String entidad) {

    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return this.formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return this.formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return this.saveCommand.runningProperty();
    }

    public String getPos() {
        return this.pos.get();
    }

    public ObjectProperty<String> posProperty() {
        return this.pos;
    }

    public void setPos(String pos) {
        this.pos.set(pos);
    }

    public String getCheques() {
        return this.cheques.get();
    }

    public ObjectProperty<String> chequesProperty() {
        return this.cheques;
    }

    public void setCheques(String cheques) {
        this.cheques.set(cheques);
    }

    /**
     * Filled once by initialize; printers added to the system later only appear after a new model
     * is initialized.
     */
    public ObservableList<String> getImpresoras() {
        return this.impresoras;
    }

    public FormatoImpresion getPosFormato() {
        return this.posFormato.get();
    }

    public ObjectProperty<FormatoImpresion> posFormatoProperty() {
        return this.posFormato;
    }

    public void setPosFormato(FormatoImpresion posFormato) {
        this.posFormato.set(posFormato);
    }

    public FormatoImpresion getChequesFormato() {
        return this.chequesFormato.get();
    }

    public ObjectProperty<FormatoImpresion> chequesFormatoProperty() {
        return this.chequesFormato;
    }

    public void setChequesFormato(FormatoImpresion chequesFormato) {
        this.chequesFormato.set(chequesFormato);
    }

    /**
     * These lists are what the selection controls offer; their contents do not change after
     * initialize.
     */
    public ObservableList<FormatoImpresion> getFormatosPos() {
        return this.formatosPos;
    }

    public ObservableList<FormatoImpresion> getFormatosCheque() {
        return this.formatosCheque;
    }

    public FormatoImpresion getPosPreFormato() {
        return this.posPreFormato.get();
    }

    public ObjectProperty<FormatoImpresion> posPreFormatoProperty() {
        return this.posPreFormato;
    }

    public void setPosPreFormato(FormatoImpresion posPreFormato) {
        this.posPreFormato.set(posPreFormato);
    }

    public ObservableList<FormatoImpresion> getFormatosPrePos() {
        return this.formatosPrePos;
    }

    public FormatoImpresion getPosRepartoFormato() {
        return this.posRepartoFormato.get();
    }

    public ObjectProperty<FormatoImpresion> posRepartoFormatoProperty() {
        return this.posRepartoFormato;
    }

    public void setPosRepartoFormato(FormatoImpresion posRepartoFormato) {
        this.posRepartoFormato.set(posRepartoFormato);
    }

    public ObservableList<FormatoImpresion> getFormatosRepartoPos() {
        return this.formatosRepartoPos;
    }

    public String getDocumentos() {
        return this.documentos.get();
    }

    public ObjectProperty<String> documentosProperty() {
        return this.documentos;
    }

    public void setDocumentos(String documentos) {
        this.documentos.set(documentos);
    }

    public FormatoImpresion getPosComandaFormato() {
        return this.posComandaFormato.get();
    }

    public ObjectProperty<FormatoImpresion> posComandaFormatoProperty() {
        return this.posComandaFormato;
    }

    public void setPosComandaFormato(FormatoImpresion posComandaFormato) {
        this.posComandaFormato.set(posComandaFormato);
    }

    public ObservableList<FormatoImpresion> getFormatosComandaPos() {
        return this.formatosComandaPos;
    }

    /**
     * Deletes one stored setting for the current session user; conf must be one of the eight keys
     * handled by getPropByEnum, since any other key yields no property to clear.
     */
    public void deleteConf(ConfiguracionUsuario conf) {
        ConfiguracionUsuarioTO to = new ConfiguracionUsuarioTO();
        to.setParametro(conf);
        to.setIdUsuario(SessionHelper.getUsuarioId());
        ResultadoWS rw = catalogosService.deleteConfiguracionUsuario(to);
        // Success here is judged by isSuccess, while FormatosImpresionModel checks for a result
        // code of 1.
        if (rw.isSuccess()) {
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Configuración", "Configuración eliminada", null));
            // The property is cleared only after the service confirms the deletion, so a failed
            // delete leaves the selection on screen.
            getPropByEnum(conf).set(null);
        } else {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Configuración", rw.getMensaje(), null));
        }
    }
}

/*
 * Backs an editing pane for the COFEPRIS data of one MercanciaVO goods item, with one JavaFX
 * property per form field. setEntidad stores the entity, clears every field and then fills the
 * fields from the entity. For the three catalog choices it looks up the entity's code in the
 * matching Tupla list. getEntidad goes the other way: it copies each non-null field onto that same
 * stored entity and returns it. initialize must run first, because it fills the catalog lists that
 * setEntidad searches and creates the command that busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.CondicionesEspeciales;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.FormaFarmaceutica;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SectorCOFEPRIS;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.io.Tupla;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The generic argument of PaneModel ties this pane to MercanciaVO, so getEntidad and setEntidad
 * both exchange that type.
 */
public class InformacionCofeprisCP30Model implements PaneModel<MercanciaVO>{

    /**
     * Resolved through BeanUtil when the model is constructed, so the bean must be obtainable at
     * that moment, before initialize runs.
     */
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
    /**
     * Holds the entity shared by both directions. getEntidad mutates and returns this same object
     * rather than building a new one, so the caller gets back the instance it passed to
     * setEntidad.
     */
    private final ObjectProperty<MercanciaVO> mercancia = new SimpleObjectProperty<>();
    /**
     * The three Tupla selections hold whole catalog entries for the combo boxes. Only the entry's
     * getClave() value is written to the entity, and an entry is found again from a code by
     * matching getClave().
     */
    private final ObjectProperty<Tupla> sector = new SimpleObjectProperty<>();
    private final ObjectProperty<Tupla> forma = new SimpleObjectProperty<>();
    private final ObjectProperty<Tupla> condicionEsp = new SimpleObjectProperty<>();
    /**
     * Kept as a day only. The entity holds a date-time, converted on the way in and out.
     */
    private final ObjectProperty<LocalDate> fechaCaducidad = new SimpleObjectProperty<>();
    /**
     * Each string property mirrors one entity field. A null value counts as "nothing entered":
     * getEntidad skips it and leaves the entity's current value in place.
     */
    private final StringProperty ingredienteActivo = new SimpleStringProperty();
    private final StringProperty nomQuimico = new SimpleStringProperty();
    private final StringProperty denominacionGenerica = new SimpleStringProperty();
    private final StringProperty denominacionDistintiva = new SimpleStringProperty();
    private final StringProperty loteMedicamento = new SimpleStringProperty();
    private final StringProperty registroSanFolio = new SimpleStringProperty();
    private final StringProperty permisoImportacion = new SimpleStringProperty();
    private final StringProperty folioVUCEM = new SimpleStringProperty();
    private final StringProperty numCAS = new SimpleStringProperty();
    private final StringProperty razonSocialImp = new SimpleStringProperty();
    private final StringProperty numRegSanCOFEPRIS = new SimpleStringProperty();
    private final StringProperty datosFabricante = new SimpleStringProperty();
    private final StringProperty datosFormulador = new SimpleStringProperty();
    private final StringProperty usoAutorizado = new SimpleStringProperty();
    private final StringProperty datosMaquilador = new SimpleStringProperty();

    /**
     * Catalog lists offered by the combo boxes. They start empty and are filled by initialize.
     * setEntidad can only select an entry that is present here.
     */
    private final ObservableList<Tupla> sectores = FXCollections.observableArrayList();
    private final ObservableList<Tupla> formasFarmaceuticas = FXCollections.observableArrayList();
    private final ObservableList<Tupla> condicionesEspeciales = FXCollections.observableArrayList();

    /**
     * Null until initialize assigns it. busyProperty and getSaveCommand both depend on that
     * assignment.
     */
    private Command saveCommand;

    /**
     * Both composites start without rules. Callers reach them through the getters and add their
     * own validators, which then feed formValidation.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    private  CompositeValidator addValidator = new CompositeValidator();

    /**
     * Must run once before setEntidad. Because the lists use addAll, a second call appends every
     * catalog again, so each entry would appear twice in the combo boxes.
     */
    public void initialize(){
        sectores.addAll(SectorCOFEPRIS.getListaAngular());
        formasFarmaceuticas.addAll(FormaFarmaceutica.getListaAngular());
        condicionesEspeciales.addAll(CondicionesEspeciales.getListaAngular());
        addValidator.addValidators();
        // DelegateCommand takes a supplier of Action, and the lambda supplies the Action the
        // command runs when executed.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action(){
            }
        });
    }

    @Override
    public MercanciaVO getEntidad(){
        // Each field is copied only when non-null. A field the user set to null therefore does not
        // clear the entity; the value loaded by setEntidad stays.
        if (sector.get() != null){
            mercancia.get().setSectorCofepris(sector.get().getClave());
        }
        if (forma.get() != null){
            mercancia.get().setFormaFarmaceutica(forma.get().getClave());
        }
        if (condicionEsp.get() != null){
            mercancia.get().setCondicionesEspeciales(condicionEsp.get().getClave());
        }
        // atStartOfDay turns the chosen day into 00:00 of that day. Together with toLocalDate in
        // setEntidad, a stored expiry at 15:30 comes back as 00:00 of the same day after a load
        // and a save.
        if (fechaCaducidad.get() != null){
            mercancia.get().setFechaCaducidad(fechaCaducidad.get().atStartOfDay());
        }
        if (ingredienteActivo.get() != null){
            mercancia.get().setIngredienteActivo(ingredienteActivo.get());
        }
        if (nomQuimico.get() != null){
            mercancia.get().setQuimico(nomQuimico.get());
        }
        if (denominacionDistintiva.get() != null){
            mercancia.get().setDenominacionDistintiva(denominacionDistintiva.get());
        }
        if (loteMedicamento.get() != null){
            mercancia.get().setLoteMedicamento(loteMedicamento.get());
        }
        if (registroSanFolio.get() != null){
            mercancia.get().setRegistroSanitario(registroSanFolio.get());
        }
        if (permisoImportacion.get() != null){
            mercancia.get().setPermisoImportacion(permisoImportacion.get());
        }
        if (folioVUCEM.get() != null){
            mercancia.get().setFolioVucem(folioVUCEM.get());
        }
        if (numCAS.get() != null){
            mercancia.get().setNumCas(numCAS.get());
        }
        if (razonSocialImp.get() != null){
            mercancia.get().setRazonSocialImportador(razonSocialImp.get());
        }
        if (numRegSanCOFEPRIS.get() != null){
            mercancia.get().setNumRegSanPagCofepris(numRegSanCOFEPRIS.get());
        }
        if (datosFabricante.get() != null){
            mercancia.get().setDatosFabricante(datosFabricante.get());
        }
        if (datosFormulador.get() != null){
            mercancia.get().setDatosFormulador(datosFormulador.get());
        }
        if (datosMaquilador.get() != null){
            mercancia.get().setDatosMaquilador(datosMaquilador.get());
        }
        if (usoAutorizado.get() != null){
            mercancia.get().setUsoAutorizado(usoAutorizado.get());
        }
        // Returns the same object held in mercancia, now carrying the copied values, not a
        // detached copy.
        return mercancia.get();
    }

    @Override
    public void setEntidad(MercanciaVO mercancia){
        this.mercancia.set(mercancia);
        // The form fields are reset first, and each is then assigned only when the entity value is
        // non-null, so a null field on the entity shows as empty.
        sector.set(null);
        forma.set(null);
        condicionEsp.set(null);
        fechaCaducidad.set(null);
        ingredienteActivo.set(null);
        nomQuimico.set(null);
        denominacionDistintiva.set(null);
        loteMedicamento.set(null);
        registroSanFolio.set(null);
        permisoImportacion.set(null);
        folioVUCEM.set(null);
        numCAS.set(null);
        razonSocialImp.set(null);
        numRegSanCOFEPRIS.set(null);
        datosFabricante.set(null);
        datosFormulador.set(null);
        datosMaquilador.set(null);
        usoAutorizado.set(null);
        // The reset above also keeps values of a previously loaded item from carrying over.
        // Because getEntidad copies any non-null field, such a leftover value would otherwise be
        // written onto the new item.
        if (this.mercancia.get().getSectorCofepris() != null){
            // The code is matched case-insensitively and the first match wins, so a code stored as
            // "ab" still selects a catalog entry whose clave is "AB". An unknown code leaves the
            // selection null, and getEntidad then keeps the entity's original code untouched.
            sector.set(sectores.stream().filter(tupla -> tupla.getClave().equalsIgnoreCase(this.mercancia.get().getSectorCofepris()))
                    .findFirst().orElse(null)
            );
        }
        if (this.mercancia.get().getFormaFarmaceutica() != null){
            forma.set(formasFarmaceuticas.stream().filter(tupla -> tupla.getClave().equalsIgnoreCase(this.mercancia.get().getFormaFarmaceutica()))
                    .findFirst().orElse(null)
            );
        }
        if (this.mercancia.get().getCondicionesEspeciales() != null){
            condicionEsp.set(condicionesEspeciales.stream().filter(tupla -> tupla.getClave().equalsIgnoreCase(this.mercancia.get().getCondicionesEspeciales()))
                    .findFirst().orElse(null)
            );
        }
        if (this.mercancia.get().getFechaCaducidad() != null){
            // toLocalDate drops the time of day, so only the calendar day reaches the date picker.
            fechaCaducidad.set(this.mercancia.get().getFechaCaducidad().toLocalDate());
        }
        if (this.mercancia.get().getIngredienteActivo() != null){
            ingredienteActivo.set(this.mercancia.get().getIngredienteActivo());
        }
        if (this.mercancia.get().getQuimico() != null){
            nomQuimico.set(this.mercancia.get().getQuimico());
        }
        if (this.mercancia.get().getDenominacionDistintiva() != null){
            denominacionDistintiva.set(this.mercancia.get().getDenominacionDistintiva());
        }
        if (this.mercancia.get().getLoteMedicamento() != null){
            loteMedicamento.set(this.mercancia.get().getLoteMedicamento());
        }
        if (this.mercancia.get().getRegistroSanitario() != null){
            registroSanFolio.set(this.mercancia.get().getRegistroSanitario());
        }
        if (this.mercancia.get().getPermisoImportacion() != null){
            permisoImportacion.set(this.mercancia.get().getPermisoImportacion());
        }
        if (this.mercancia.get().getFolioVucem() != null){
            folioVUCEM.set(this.mercancia.get().getFolioVucem());
        }
        if (this.mercancia.get().getNumCas() != null){
            numCAS.set(this.mercancia.get().getNumCas());
        }
        if (this.mercancia.get().getRazonSocialImportador() != null){
            razonSocialImp.set(this.mercancia.get().getRazonSocialImportador());
        }
        if (this.mercancia.get().getNumRegSanPagCofepris() != null){
            numRegSanCOFEPRIS.set(this.mercancia.get().getNumRegSanPagCofepris());
        }
        if (this.mercancia.get().getDatosFabricante() != null){
            datosFabricante.set(this.mercancia.get().getDatosFabricante());
        }
        if (this.mercancia.get().getDatosFormulador() != null){
            datosFormulador.set(this.mercancia.get().getDatosFormulador());
        }
        if (this.mercancia.get().getDatosMaquilador() != null){
            datosMaquilador.set(this.mercancia.get().getDatosMaquilador());
        }
        if (this.mercancia.get().getUsoAutorizado() != null){
            usoAutorizado.set(this.mercancia.get().getUsoAutorizado());
        }
    }

    public Tupla getSector(){
        return sector.get();
    }

    /**
     * The Property accessors return the live properties, so the view can bind to them
     * bidirectionally. Edits then land here without any explicit copy step until getEntidad runs.
     */
    public ObjectProperty<Tupla> sectorProperty(){
        return sector;
    }

    public void setSector(Tupla sector){
        this.sector.set(sector);
    }

    public Tupla getForma(){
        return forma.get();
    }

    public ObjectProperty<Tupla> formaProperty(){
        return forma;
    }

    public void setForma(Tupla forma){
        this.forma.set(forma);
    }

    public Tupla getCondicionEsp(){
        return condicionEsp.get();
    }

    public ObjectProperty<Tupla> condicionEspProperty(){
        return condicionEsp;
    }

    public void setCondicionEsp(Tupla condicionEsp){
        this.condicionEsp.set(condicionEsp);
    }

    public LocalDate getFechaCaducidad(){
        return fechaCaducidad.get();
    }

    public ObjectProperty<LocalDate> fechaCaducidadProperty(){
        return fechaCaducidad;
    }

    public void setFechaCaducidad(LocalDate fechaCaducidad){
        this.fechaCaducidad.set(fechaCaducidad);
    }

    public String getIngredienteActivo(){
        return ingredienteActivo.get();
    }

    public StringProperty ingredienteActivoProperty(){
        return ingredienteActivo;
    }

    public void setIngredienteActivo(String ingredienteActivo){
        this.ingredienteActivo.set(ingredienteActivo);
    }

    public String getNomQuimico(){
        return nomQuimico.get();
    }

    public StringProperty nomQuimicoProperty(){
        return nomQuimico;
    }

    public void setNomQuimico(String nomQuimico){
        this.nomQuimico.set(nomQuimico);
    }

    /**
     * The getter, property and setter follow the same pattern as the other text fields, and the
     * view binds to them in the same way.
     */
    public String getDenominacionGenerica(){
        return denominacionGenerica.get();
    }

    public StringProperty denominacionGenericaProperty(){
        return denominacionGenerica;
    }

    public void setDenominacionGenerica(String denominacionGenerica){
        this.denominacionGenerica.set(denominacionGenerica);
    }

    public String getDenominacionDistintiva(){
        return denominacionDistintiva.get();
    }

    public StringProperty denominacionDistintivaProperty(){
        return denominacionDistintiva;
    }

    public void setDenominacionDistintiva(String denominacionDistintiva){
        this.denominacionDistintiva.set(denominacionDistintiva);
    }

    public String getLoteMedicamento(){
        return loteMedicamento.get();
    }

    public StringProperty loteMedicamentoProperty(){
        return loteMedicamento;
    }

    public void setLoteMedicamento(String loteMedicamento){
        this.loteMedicamento.set(loteMedicamento);
    }

    public String getRegistroSanFolio(){
        return registroSanFolio.get();
    }

    public StringProperty registroSanFolioProperty(){
        return registroSanFolio;
    }

    public void setRegistroSanFolio(String registroSanFolio){
        this.registroSanFolio.set(registroSanFolio);
    }

    public String getPermisoImportacion(){
        return permisoImportacion.get();
    }

    public StringProperty permisoImportacionProperty(){
        return permisoImportacion;
    }

    public void setPermisoImportacion(String permisoImportacion){
        this.permisoImportacion.set(permisoImportacion);
    }

    public String getFolioVUCEM(){
        return folioVUCEM.get();
    }

    public StringProperty folioVUCEMProperty(){
        return folioVUCEM;
    }

    public void setFolioVUCEM(String folioVUCEM){
        this.folioVUCEM.set(folioVUCEM);
    }

    public String getNumCAS(){
        return numCAS.get();
    }

    public StringProperty numCASProperty(){
        return numCAS;
    }

    public void setNumCAS(String numCAS){
        this.numCAS.set(numCAS);
    }

    public String getRazonSocialImp(){
        return razonSocialImp.get();
    }

    public StringProperty razonSocialImpProperty(){
        return razonSocialImp;
    }

    public void setRazonSocialImp(String razonSocialImp){
        this.razonSocialImp.set(razonSocialImp);
    }

    public String getNumRegSanCOFEPRIS(){
        return numRegSanCOFEPRIS.get();
    }

    public StringProperty numRegSanCOFEPRISProperty(){
        return numRegSanCOFEPRIS;
    }

    public void setNumRegSanCOFEPRIS(String numRegSanCOFEPRIS){
        this.numRegSanCOFEPRIS.set(numRegSanCOFEPRIS);
    }

    public String getDatosFabricante(){
        return datosFabricante.get();
    }

    public StringProperty datosFabricanteProperty(){
        return datosFabricante;
    }

    public void setDatosFabricante(String datosFabricante){
        this.datosFabricante.set(datosFabricante);
    }

    public String getDatosFormulador(){
        return datosFormulador.get();
    }

    public StringProperty datosFormuladorProperty(){
        return datosFormulador;
    }

    public void setDatosFormulador(String datosFormulador){
        this.datosFormulador.set(datosFormulador);
    }

    public String getDatosMaquilador(){
        return datosMaquilador.get();
    }

    public StringProperty datosMaquiladorProperty(){
        return datosMaquilador;
    }

    public void setDatosMaquilador(String datosMaquilador){
        this.datosMaquilador.set(datosMaquilador);
    }

    public String getUsoAutorizado(){
        return usoAutorizado.get();
    }

    public StringProperty usoAutorizadoProperty(){
        return usoAutorizado;
    }

    public void setUsoAutorizado(String usoAutorizado){
        this.usoAutorizado.set(usoAutorizado);
    }

    /**
     * Returns null if called before initialize, since the command is only created there.
     */
    public Command getSaveCommand(){
        return saveCommand;
    }

    /**
     * Reports true while saveCommand is executing. Reading it before initialize fails, because
     * saveCommand is still null.
     */
    @Override
    public ObservableValue<Boolean> busyProperty(){
        return saveCommand.runningProperty();
    }

    /**
     * Aggregates whatever validators have been added to formValidator through getFormValidator.
     * With none added, the status reflects an empty set of rules.
     */
    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    // GETTER VALIDADORES
    public CompositeValidator getFormValidator(){
        // Returns the live composite rather than a copy, so validators the view adds take part in
        // formValidation.
        return formValidator;
    }
    public CompositeValidator getAddValidator(){
        // Also returned live. Rules added through this getter are kept by this composite,
        // separately from formValidator.
        return addValidator;
    }

    public ObservableList<Tupla> getSectores(){
        // Returned live: entries added or removed here change both what the combo box shows and
        // what setEntidad can match by code.
        return sectores;
    }

    public ObservableList<Tupla> getFormas(){
        // Exposes formasFarmaceuticas under a shorter name. It is the list setEntidad searches for
        // the entity's pharmaceutical-form code.
        return formasFarmaceuticas;
    }

    public ObservableList<Tupla> getCondiciones(){
        // Exposes condicionesEspeciales. It is the list setEntidad searches when restoring the
        // special-conditions selection from the entity's code.
        return condicionesEspeciales;
    }

    /**
     * This method has no body. Resetting the form here clears nothing.
     */
    public void clearForm(){

    }
}

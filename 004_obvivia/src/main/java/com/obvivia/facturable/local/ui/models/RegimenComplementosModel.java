/*
 * View model for choosing a tax regime and toggling which invoice complements are active for it,
 * including the donataria authorization number, legend and date. `initialize` loads the regimes;
 * selecting one makes the listener copy its active complements into the form and lock editing.
 * `actualizarCambiosComplementosRegimen` writes the form back into the selected regime's
 * complement objects in place, then deselects and clears.
 */
package com.obvivia.facturable.local.ui.models;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RegimenComplementosModel implements PaneModel<ObservableList<RegimenFiscalTO>>
{

  /**
   * Used only in `initialize` to fetch the regimes offered in the list.
   */
  private IFacturacionService facturacionService= BeanUtil.getBean(IFacturacionService.class);
  private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);   
      
  private final StringProperty noAutorizacion = new SimpleStringProperty();
  private final StringProperty leyenda = new SimpleStringProperty();
  private final BooleanProperty iedu = new SimpleBooleanProperty(false);
  private final BooleanProperty ine = new SimpleBooleanProperty(false);
  private final BooleanProperty vehiculo = new SimpleBooleanProperty(false);
  private final BooleanProperty donataria = new SimpleBooleanProperty(false);
  private final BooleanProperty construccion = new SimpleBooleanProperty(false);
  /**
   * True while no regime is loaded; the selection listener sets it to false and `clearForm` sets
   * it back to true.
   */
  private final BooleanProperty enableEdicion = new SimpleBooleanProperty(true);
  
  /**
   * Donataria authorization date; stays null when the stored value is empty.
   */
  private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
  private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
  private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
  
  private Command saveCommand;
  
  
  private CompositeValidator formValidator = new CompositeValidator();
  
  
  public void initialize()
  {
    // The regimes are appended without clearing first, so a second `initialize` call would
    // duplicate the entries.
    regimenes.addAll( facturacionService.getRegimenesFacturacion());
    
    regimen.addListener(((observable,oldValue,newValue)->
    {
      // Only a non-null value that is a different instance reloads the form. Setting null, as
      // `actualizarCambiosComplementosRegimen` does, therefore leaves the form as it is, and the
      // same regime can be loaded again afterwards.
      if(newValue !=null && newValue != oldValue)
      {
        regimenChange(); 
        // This runs after `regimenChange`, whose `clearForm` had just re-enabled editing.
        enableEdicion.set(false); 
        
      }
    }));
    formValidator.addValidators(
      
    );
    
       
    // Runs in the background; `busyProperty` reports its running state.
    saveCommand = new DelegateCommand(()->new Action() {
      @Override
      protected void action(){               
      }
    },true);
  }

  public void editEntidad(ObservableList<RegimenFiscalTO> entidad)
  {       
    setEntidad(entidad);
  }
  
  @Override
  public ObservableList<RegimenFiscalTO> getEntidad()
  {
    return regimenes;
  }
  @Override
  public void setEntidad(ObservableList<RegimenFiscalTO> entidad)
  {
    // The contents are replaced rather than the list instance, so views bound to `regimenes` keep
    // working.
    regimenes.clear();
    regimenes.addAll(entidad);      
    
  }
  
  private void regimenChange(){
    
    // The form is cleared first so flags from the previously selected regime do not carry over.
    // Only active complements set a flag: a regime with IEDU active and INE inactive yields `iedu`
    // true and `ine` false.
    clearForm();
    if(regimen.get() != null){
      for (ComplementoVO complemento:regimen.get().getComplementos()) {
        if (complemento.getIdComplemento()== Complemento.IEDU.getId() &&  complemento.getActivo()) {
          iedu.set(true);
        }else if (complemento.getIdComplemento()== Complemento.INE.getId() &&  complemento.getActivo())  {
          ine.set(true);
        }else if (complemento.getIdComplemento()== Complemento.VEHICULO_USADO.getId() && complemento.getActivo())  {
          vehiculo.set(true);
        }else if (complemento.getIdComplemento()== Complemento.CONSTRUCCION.getId() &&  complemento.getActivo()) {
          construccion.set(true);
        }else if (complemento.getIdComplemento()== Complemento.DONATARIA.getId() &&  complemento.getActivo()) {
          donataria.set(true);
          if(complemento.getConfiguraciones()!= null && complemento.getConfiguraciones().size() >0 ) {
            for (ConfiguracionComplementoTO configuracion:complemento.getConfiguraciones()){
              // Parameter names are compared in lower case, so "NoAutorizacion" and
              // "noautorizacion" both fill `noAutorizacion`. Unrecognized parameters are ignored.
              if (configuracion.getParametro().toLowerCase().equals("noautorizacion")){
                noAutorizacion.set(configuracion.getValor() );
              }else if (configuracion.getParametro().toLowerCase().equals("leyenda")){
                leyenda.set(configuracion.getValor());
              }else if (configuracion.getParametro().toLowerCase().equals("fechaautorizacion")){
                // an empty value means no authorization date was saved
                if (configuracion.getValor() != null && !configuracion.getValor().isEmpty())
                  fecha.set(LocalDate.parse(configuracion.getValor(), DateUtils.READABLE_FORMATTER));
              }
            }
          };
          
        }        
        
      }
    }
  }
  
  /**
   * Each matching complement's active flag is overwritten from the form whether it was active
   * before or not. This differs from `regimenChange`, which reads only active ones. The objects
   * inside `regimenes` are changed in place and no service is called here.
   */
  public void actualizarCambiosComplementosRegimen(){
    if(regimen.get() != null){
      for (ComplementoVO complemento:regimen.get().getComplementos()){
        if (complemento.getIdComplemento()== Complemento.IEDU.getId()){
          complemento.setActivo(iedu.get());
        }else if (complemento.getIdComplemento()== Complemento.INE.getId())  {
          complemento.setActivo(ine.get());
        }else if (complemento.getIdComplemento()== Complemento.VEHICULO_USADO.getId())  {
          complemento.setActivo(vehiculo.get());
        }else if (complemento.getIdComplemento()== Complemento.CONSTRUCCION.getId()) {
          complemento.setActivo(construccion.get());
        }else if (complemento.getIdComplemento()== Complemento.DONATARIA.getId()) {
          complemento.setActivo(donataria.get());
          if(complemento.getConfiguraciones()!= null && complemento.getConfiguraciones().size() >0 ) {
            for (ConfiguracionComplementoTO configuracion:complemento.getConfiguraciones()){
              if (configuracion.getParametro().toLowerCase().equals("noautorizacion")){
                configuracion.setValor(noAutorizacion.get());
              }else if (configuracion.getParametro().toLowerCase().equals("leyenda")){
                configuracion.setValor(leyenda.get());
              }else if (configuracion.getParametro().toLowerCase().equals("fechaautorizacion")){
                // The value is blanked first so that a cleared date is stored as an empty string,
                // which `regimenChange` treats as "no date".
                configuracion.setValor("");
                if(fecha.get()!= null)
                  configuracion.setValor(DateUtils.READABLE_FORMATTER.format(fecha.get()));
                
              }
            }
          };
        }
      }
    }
    // The listener ignores null, so deselecting does not reload the form; `clearForm` then resets
    // it and re-enables editing.
    regimen.set(null);
    clearForm();
  }
  
  /**
   * Resets every form field to its default but leaves `regimen` untouched.
   */
  public void clearForm(){
    enableEdicion.set(true);
    noAutorizacion.set("");
    leyenda.set("");
    fecha.set(null);
    iedu.set(false);
    ine.set(false);
    vehiculo.set(false);
    donataria.set(false);
    construccion.set(false);
  }
  
  public Command getSaveCommand()
  {
    return saveCommand;
  }
 
  public ValidationStatus formValidation()
  {
    return formValidator.getValidationStatus();
  }

  @Override
  public ObservableValue<Boolean> busyProperty()
  {
    return saveCommand.runningProperty();
  }

  public CompositeValidator getFormValidator()
  {
    return formValidator;
  }

  public String getNoAutorizacion()
  {
    return noAutorizacion.get();
  }

  public StringProperty noAutorizacionProperty()
  {
    return noAutorizacion;
  }

  public void setNoAutorizacion(String noAutorizacion)
  {
    this.noAutorizacion.set(noAutorizacion);
  }

  public String getLeyenda()
  {
    return leyenda.get();
  }

  public StringProperty leyendaProperty()
  {
    return leyenda;
  }

  public void setLeyenda(String leyenda)
  {
    this.leyenda.set(leyenda);
  }

  /**
   * The boolean getters return the property values boxed as `Boolean`.
   */
  public Boolean getiedu()
  {
    return iedu.get();
  }

  public BooleanProperty ieduProperty()
  {
    return iedu;
  }

  public void setiedu(Boolean iedu)
  {
    this.iedu.set(iedu);;
  }

  public Boolean getine()
  {
    return ine.get();
  }

  public BooleanProperty ineProperty()
  {
    return ine;
  }

  public void setine(Boolean ine)
  {
    this.ine.set(ine);;
  }

  public Boolean getvehiculo()
  {
    return vehiculo.get();
  }

  public BooleanProperty vehiculoProperty()
  {
    return vehiculo;
  }

  public void setvehiculo(Boolean vehiculo)
  {
    this.vehiculo.set(vehiculo);;
  }

  public Boolean getDonataria()
  {
    return donataria.get();
  }

  public BooleanProperty donatariaProperty()
  {
    return donataria;
  }

  public void setdonataria(Boolean donataria)
  {
    this.donataria.set(donataria);;
  }

  public Boolean getConstruccion()
  {
    return construccion.get();
  }

  public BooleanProperty construccionProperty()
  {
    return construccion;
  }

  public void setConstruccion(Boolean construccion)
  {
    this.construccion.set(construccion);;
  }

  public RegimenFiscalTO getRegimen()
  {
    return regimen.get();
  }

  public ObjectProperty<RegimenFiscalTO> regimenProperty()
  {
    return regimen;
  }

  /**
   * Sets the selected regime, which fires the selection listener and loads the form.
   */
  public void setPais(RegimenFiscalTO regimen)
  {
    this.regimen.set(regimen);
  }

  public LocalDate getFecha()
  {
    return fecha.get();
  }

  public ObjectProperty<LocalDate> fechaProperty()
  {
    return fecha;
  }

  public void setFecha(LocalDate fecha)
  {
    this.fecha.set(fecha);
  }

  public BooleanProperty enableEdicionProperty()
  {
    return enableEdicion;
  }

  public ObservableList<RegimenFiscalTO> getRegimenes()
  {
    return regimenes;
  }
  
  
}

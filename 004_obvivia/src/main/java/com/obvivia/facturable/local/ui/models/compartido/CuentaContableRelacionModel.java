/*
 * Edits the accounting accounts linked to one owner record (a client, a supplier or another
 * capture type) and asks the sales or purchases service to regenerate those accounts. `initialize`
 * loads the currency and account catalogs, builds the validators and the search and regenerate
 * commands. `setEntidad` must come next: it fills `lista` and the owner fields, and it picks the
 * subtype catalog. The form properties (`tipo`, `moneda`, `cuenta`, `complementaria`) feed
 * `agregar`, which appends to `lista`, and `regenerarCuentaContable`, which runs `generarCommand`.
 * `generarCommand` sends `lista` to a service and then reloads the accounts and reruns
 * `searchCommand`, which replaces `lista` with what the service returns.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.contabilidad.CuentaContableRelacionesMO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CuentaContableRelacionModel implements PaneModel<CuentaContableRelacionesMO> {

    /**
     * The services are fetched once from `BeanUtil` when the object is built. `initialize` uses
     * the catalog and accounting services to fill the lists, and the regenerate flow uses the
     * sales or purchases service depending on `tipoCaptura`.
     */
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);

    /**
     * Stays empty until `setEntidad`. `getEntidad` writes `lista` into it, and `clearForm` reads
     * the name and RFC back from it.
     */
    private final ObjectProperty<CuentaContableRelacionesMO> mo = new SimpleObjectProperty<>();

    
    
    /**
     * The default of 0 means no owner is loaded. Both the search and the regenerate paths do
     * nothing unless this is greater than 0.
     */
    private final IntegerProperty idPadre = new SimpleIntegerProperty(0);
    private final StringProperty razonSocial = new SimpleStringProperty("");
    private final StringProperty rfc = new SimpleStringProperty("");
    /**
     * Decides which branch runs in `setEntidad` and in `generarCommand`, and it is sent to the
     * service when searching.
     */
    private final ObjectProperty<TipoCuentaContableRelacionada> tipoCaptura = new SimpleObjectProperty<>();
    private final BooleanProperty complementaria = new SimpleBooleanProperty(false);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<SubTipoCuentaContableRelacionada> tipo = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaContableTO> cuenta = new SimpleObjectProperty<>();
    
    /**
     * `monedaEnabled` drops to false while `complementaria` is on, because currency is then fixed.
     * `clearForm` reads `tipoEnabled` to decide what to reset `tipo` to.
     */
    private final BooleanProperty tipoEnabled = new SimpleBooleanProperty(true);
    private final BooleanProperty monedaEnabled = new SimpleBooleanProperty(true);
    
    private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<SubTipoCuentaContableRelacionada> tipos = FXCollections.observableArrayList();
    
    private Validator cuentaValidator;
    private Validator monedaValidator;
    private Validator tipoValidator;

    /**
     * The working set of relations. `setEntidad` and `searchCommand` replace it, `agregar` appends
     * to it, and `getEntidad` hands it to the entity.
     */
    private final ObservableList<CuentaContableRelacionTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command searchCommand;
    private Command generarCommand;
    
    /**
     * `formValidator` gets no validators in this class. `detalleValidator` guards `agregar` and
     * needs account, currency and type. `regeneraValidator` guards regeneration and needs only
     * currency and type, because regeneration does not use `cuenta`.
     */
    private CompositeValidator formValidator = new CompositeValidator();    
    private CompositeValidator detalleValidator = new CompositeValidator();
    private CompositeValidator regeneraValidator = new CompositeValidator();

    /**
     * Commands and validators are null until this runs, so `busyProperty`, `agregar` and
     * `regenerarCuentaContable` depend on it. Calling it twice duplicates the catalog entries,
     * because `addAll` appends.
     */
    public void initialize() {
    	
        monedas.addAll(catalogosService.getMonedas());        
        cuentas.addAll(contabilidadService.getCuentasContablesAfectables());        

        monedaValidator = ValidationUtils.createNotNullValidator(moneda, "La moneda es requerida");
        cuentaValidator = ValidationUtils.createNotNullValidator(cuenta, "La cuenta contable es requerida");
        tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo es requerido");
        
        detalleValidator.addValidators(cuentaValidator, monedaValidator, tipoValidator);
        regeneraValidator.addValidators(monedaValidator, tipoValidator);
    	
        
    	// Marking a relation as complementaria forces the currency to US dollar and locks the
    	// field. Unmarking unlocks the field and clears the choice, so the user must pick a
    	// currency again.
    	complementaria.addListener((observable, oldValue, newValue) -> {
			if(newValue != oldValue) {
				if(newValue) {
					
					// This looks up the dollar in the loaded catalog by id. If the catalog has no
					// such entry, `moneda` becomes null and the currency validator then blocks
					// `agregar`.
					moneda.set(monedas.stream().filter(x -> x.getidMoneda()==Moneda.DOLAR_ESTADOUNIDENSE.getId()).findFirst().orElse(null));
					monedaEnabled.set(false);
					
				}else {
					monedaEnabled.set(true);
					moneda.set(null);
				}
				
			}
		});
        
    	
    	saveCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {
       
            }
        });
        
        
        
        // The `true` argument runs the action in the background. The service call happens off the
        // JavaFX thread, and the list update is posted back with `runLater` because `lista` is an
        // observable list the UI reads.
        searchCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {

            	if(idPadre.get() > 0) {

            		List<CuentaContableRelacionTO> relaciones = contabilidadService.getCuentasContablesRelacionadas(tipoCaptura.get(), idPadre.get());
                	Platform.runLater(() -> {
                		lista.clear();
                		lista.addAll(relaciones);
                	});
            		
            	}

            }
        }, true);
        
        
        
        

        // This also runs in the background, and the confirmation dialog is posted to the JavaFX
        // thread. All the service work happens inside the dialog's result callback.
        generarCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {

            
            	Platform.runLater(()->DialogHelper.showConfirmDialog("Regener Cuentas Contables", "Desea regenerar las cuentas contables?", result -> {

            		// Work continues only when the user pressed the dialog's default button and an
            		// owner is loaded. Otherwise the callback ends silently.
            		if(result.getButtonData().isDefaultButton() && idPadre.get() > 0) {
            			
            			ResultadoWS ws = null;
        				
        				if(tipoCaptura.get().equals(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE)) {
        					
        					ClienteEdicionVO to = new ClienteEdicionVO();
        					to.setIdCliente(idPadre.get());
        					to.setRazonSocial(razonSocial.get());
        					// Peso and dollar accounts keep the plain name. For any other currency
        					// the name gets its description appended: for example "ACME" with a
        					// currency whose `getmoneda()` is "Euro" is sent as "ACME Euro".
        					if(moneda.get().getidMoneda() != Moneda.PESO_MEXICANO.getId() && moneda.get().getidMoneda() != Moneda.DOLAR_ESTADOUNIDENSE.getId()) {

            					to.setRazonSocial(to.getRazonSocial().concat(" ").concat(moneda.get().getmoneda()));
            					
            				}
        					to.setRfc(rfc.get());
        					
        					//Conserva solo las relaciones de otra moneda y otro subtipo
        					to.setCuentasRelacionadas(new ArrayList<>(lista.stream().filter(c -> c.getMoneda().getidMoneda() != moneda.get().getidMoneda() && c.getSubTipo().getId() != tipo.get().getId()).collect(Collectors.toList())));

        					// The client service receives only the currency. The supplier call
        					// below also passes the chosen subtype id.
        					ws = ventasService.regeneraCuentaContable(to, moneda.get());
        				
        				}else if(tipoCaptura.get().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)) {
        					
    	                        ProveedorVO vo = new ProveedorVO();
    	                        vo.setIdProveedor(idPadre.get());
        						vo.setRazonSocial(razonSocial.get());
        						if(moneda.get().getidMoneda() != Moneda.PESO_MEXICANO.getId() && moneda.get().getidMoneda() != Moneda.DOLAR_ESTADOUNIDENSE.getId()) {
                					vo.setRazonSocial(vo.getRazonSocial().concat(" ").concat(moneda.get().getmoneda()));
                				}
        						vo.setRfc(rfc.get());

        						//Conserva solo las relaciones de otra moneda y otro subtipo
        						vo.setCuentasRelacionadas(new ArrayList<>(lista.stream().filter(c -> c.getMoneda().getidMoneda() != moneda.get().getidMoneda() && c.getSubTipo().getId() != tipo.get().getId()).collect(Collectors.toList())));
        						
        						ws = comprasService.regeneraCuentaContableProveedor(vo, tipo.get().getId(), moneda.get());
    	                      
        					
        				}

        				// `ws` is reassigned above, so Java will not let the lambdas capture it.
        				// This effectively final copy is what they read.
        				ResultadoWS resultado = ws;
        				if(ws.isSuccess())
            				Platform.runLater(()->NotificationHelper.showConformationNotif("Cuentas Relacionadas", resultado.getMensaje(), null));
        				else
        					Platform.runLater(()->NotificationHelper.showErrorNotif("Cuentas Relacionadas", resultado.getMensaje(), null));

        				// This runs after either outcome. It reloads the affectable accounts and
        				// reruns `searchCommand`, so both the account catalog and `lista` show
        				// what the service now stores.
        				Platform.runLater(()->{
        					cuentas.setAll(contabilidadService.getCuentasContablesAfectables());
        					searchCommand.execute();
        				});
        				

            		}

            	}));
            	
            	

            }
        }, true);
        
        
    	
    	
    }    

    public SubTipoCuentaContableRelacionada getTipo() {
        return tipo.get();
    }

    public ObjectProperty<SubTipoCuentaContableRelacionada> tipoProperty() {
        return tipo;
    }

    public void setTipo(SubTipoCuentaContableRelacionada tipo) {
        this.tipo.set(tipo);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }
    
	
	public CuentaContableTO getCuenta() {
        return cuenta.get();
    }

    public ObjectProperty<CuentaContableTO> cuentaProperty() {
        return cuenta;
    }

    public void setCuenta(CuentaContableTO cuenta) {
        this.cuenta.set(cuenta);
    }
    
	
	public Boolean getComplementaria() {
        return complementaria.get();
    }

    public BooleanProperty complementariaProperty() {
        return complementaria;
    }

    public void setComplementaria(Boolean complementaria) {
        this.complementaria.set(complementaria);
    }

    
    public BooleanProperty getTipoEnabledProperty() {
    	return tipoEnabled;
    }
    
    public BooleanProperty getMonedaEnabledProperty() {
    	return monedaEnabled;
    }

	/**
	 * `setEntidad` must be called first, because `mo` starts empty. The current `lista`, including
	 * rows added with `agregar`, is written into the entity before it is returned.
	 */
	@Override
	public CuentaContableRelacionesMO getEntidad() {

		mo.get().setRelaciones(lista);
        
		return mo.get();
	}

	/**
	 * Relations are copied into `lista` rather than kept as the entity's list. The subtype catalog
	 * depends on the capture type: client subtypes also preselect NINGUNO, while the supplier and
	 * any other type leave `tipo` unchanged.
	 */
	@Override
	public void setEntidad(CuentaContableRelacionesMO entidad) {
        mo.set(entidad);
        
        lista.clear();
        lista.addAll(entidad.getRelaciones());
        
        this.idPadre.set(entidad.getIdPadre());
        this.tipoCaptura.set(entidad.getTipo());
        this.razonSocial.set(entidad.getRazonSocial());
        this.rfc.set(entidad.getRfc());
        
        if(entidad.getTipo().equals(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE)) {
        	
        	tipoEnabled.set(true);
        	tipos.clear();
        	tipos.addAll(SubTipoCuentaContableRelacionada.subTiposCliente());
        	tipo.set(SubTipoCuentaContableRelacionada.NINGUNO);
        	
        }else if(entidad.getTipo().equals(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR)) {
        	
        	tipoEnabled.set(true);
        	tipos.clear();
        	tipos.addAll(SubTipoCuentaContableRelacionada.subTiposProveedor());
        	
        }else {
        	
        	tipoEnabled.set(true);
        	tipos.clear();        	
        	tipos.addAll(SubTipoCuentaContableRelacionada.subTiposAlmacen());
        	
        }
        

    }

	public Command getSaveCommand() {
		return saveCommand;
	}
    
    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    public Validator getCuentaValidator() {
        return cuentaValidator;
    }

    public Validator getMonedaValidator() {
        return monedaValidator;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }


    public CompositeValidator getFormValidator() {
		return formValidator;
	}
    
    public ObservableList<CuentaContableRelacionTO> getLista() {
        return lista;
    }

    public ObservableList<CuentaContableTO> getCuentasContables() {
        return cuentas;
    }
    
    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }
    
    public ObservableList<SubTipoCuentaContableRelacionada> getTipos() {
        return tipos;
    }

    /**
     * Busy reflects only `saveCommand`. Running the search or the regeneration does not set it.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

	/**
	 * A row is added only when account, currency and type are all set and the same combination is
	 * not already in `lista`. A new row also carries the owner id, the capture type and the
	 * complementaria flag.
	 */
	public void agregar() {

		if(detalleValidator.getValidationStatus().isValid()) {
			
			// A duplicate is matched on subtype (by `equals`), currency id and account id
			// together. For example, an existing row (NINGUNO, currency 1, account 10) blocks
			// another NINGUNO/1/10 row but allows NINGUNO/1/11.
			CuentaContableRelacionTO item = lista.stream().filter( x -> x.getSubTipo().equals(tipo.get()) && x.getMoneda().getidMoneda() == moneda.get().getidMoneda() && x.getCuentaContable().getIdCuenta().equals(cuenta.get().getIdCuenta())).findFirst().orElse(null);
			
			if(item == null) {

		        CuentaContableRelacionTO to = new CuentaContableRelacionTO();
		        to.setIdPadre(idPadre.get());
		        to.setTipoRelacion(tipoCaptura.get());
		        {
		        	to.setSubTipo(tipo.get());
		        	to.setCuentaContable(cuenta.get());
		        	to.setMoneda(moneda.get());
		        	to.setComplementaria(complementaria.get());
		        }	        	       
		        lista.add(to);
		        // Resetting `complementaria` here also fires its listener when it was on, which
		        // unlocks the currency field again.
		        clearForm();
		        
			}else {
				
				// On a duplicate, `lista` is unchanged and the form keeps its values, so the user
				// can adjust one field and retry.
				Platform.runLater(()->NotificationHelper.showErrorNotif("Cuentas Contables Relacionadas", "La combinaci\u00f3n tipo Moneda Cuenta ya existe", null));
				
			}

		}

	}	
	
	/**
	 * Regeneration is validated before the command runs, so a missing currency or type never shows
	 * the confirmation dialog.
	 */
	public void regenerarCuentaContable() {
				
		if(regeneraValidator.getValidationStatus().isValid()) {
			
		    	generarCommand.execute();
			
		}

	}

	public void clearForm() {
		
        // Every branch of `setEntidad` sets `tipoEnabled` to true, so after loading an entity this
        // clears `tipo`. The NINGUNO path applies only when the flag has been turned off through
        // `getTipoEnabledProperty`.
        if (tipoEnabled.get()) {
            tipo.set(null);
        } else
            tipo.set(SubTipoCuentaContableRelacionada.NINGUNO);
        moneda.set(null);
        complementaria.set(false);
        cuenta.set(null);
        
        monedaEnabled.set(true);
        // The name and RFC are restored from the loaded entity, so a later regeneration still
        // sends them.
        if (mo.get() != null) {
            this.razonSocial.set(mo.get().getRazonSocial());
            this.rfc.set(mo.get().getRfc());
        }
	}

}

/*
 * View model behind a screen for recurring pre-invoices: it searches them by client and status,
 * loads one into an editable form, and sends save, cancel, approve and invoice-generation requests
 * to the billing service. Loading goes through setEntidad, which copies the entity's concept rows
 * and totals into observable properties for the view and then appends one blank capture row. Edits
 * to the rows flow back through refrescaTotales, which pushes the rows into the entity's cfd, has
 * it recalculate, and mirrors the results into the total properties. initialize must run before
 * any command is used, since it builds every command and loads the client list that setEntidad
 * uses to resolve the client name.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PrefacturasRecurrentesModel extends SimpleFormModel<PrefacturaProgramacion>{

	/**
	 * Both services are fetched from BeanUtil when the model is constructed, so that lookup must
	 * already work at that point.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IInboxService inboxService = BeanUtil.getBean(IInboxService.class);
	
    /**
     * Holds the loaded record's id, or 0 for a new record or for any id that is not positive.
     */
    private final IntegerProperty     idDoc             = new SimpleIntegerProperty(0);
    private final StringProperty      cliente           = new SimpleStringProperty();
    private final StringProperty      observaciones     = new SimpleStringProperty();
    /**
     * Display-only totals; setEntidad and refrescaTotales overwrite them from the cfd, and values
     * set through their setters are not written back to the entity.
     */
    private final ObjectProperty<BigDecimal>     importe           = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal>     descuento         = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal>     subtotal          = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal>     trasladados       = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal>     retenidos         = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal>     total             = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * fcliente and festatus are search filters only; festatus starts at BORRADOR, so a first
     * search returns draft pre-invoices.
     */
    private final ObjectProperty<ClienteBase>        fcliente          = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusPrefactura>  festatus          = new SimpleObjectProperty<>(EstatusPrefactura.BORRADOR);
    /**
     * The pre-invoice being edited, unset until setEntidad, editEntidad or clearForm runs;
     * refrescaTotales and getEntidad need it to be set.
     */
    private final ObjectProperty<PrefacturaProgramacion>           entidad = new SimpleObjectProperty<>();
    /**
     * Rows shown in the capture table. Any row whose cantidad is null or not above zero counts as
     * the blank capture row, and agregarConceptoVacio keeps at most one of these.
     */
    private final ObservableList<ConceptoCapturaVO>  conceptos         = FXCollections.observableArrayList();
    private final ObservableList<EstatusPrefactura>  estatuses         = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase>        clientes          = FXCollections.observableArrayList();
    
    /**
     * These four commands are null until initialize assigns them.
     */
    private Command cancelarCommand;
    private Command autorizarCommand;
    private Command autorizarSelectedCommand;
    private Command generaCommand;
    
    public void initialize() {

        estatuses.addAll(EstatusPrefactura.values());
        clientes.addAll(facturacionService.getClientesFacturacion());
        
        // Mirrors edits of the observaciones field into the loaded cfd; with no entity loaded the
        // edit stays only in the property.
        observaciones.addListener((observable, oldValue, newValue) -> {
            if (entidad.get() != null) {
                entidad.get().getCfd().setObservaciones(newValue);
            }
        });
        
        // The true argument makes mvvmFX run the action on a background thread, so the search
        // result list is only changed inside Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroPrefactura filtro = new FiltroPrefactura();
				// With no client selected the filter carries no client id; the status list always
				// holds exactly the selected status.
				if (fcliente.get() != null) {
					filtro.setClienteId(fcliente.get().getIdCliente());
				}
				filtro.setEstatus(Collections.singletonList(festatus.get()));
				List<PrefacturaProgramacion> resultado = facturacionService.getPrefacturasProgramacionByFiltro(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
        	
        }, true);
        
        deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
        });
        
        saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Requires a loaded entity. The server is told which record to update by its id,
				// and the cfd is sent as edited, without the blank capture row.
				PrefacturaProgramacion to = getEntidad();
				// agregarConceptoVacio runs after the call because getEntidad stripped the blank
				// rows from the cfd, and the form needs one back for further capture.
				ResultadoWS rw = facturacionService.actualizarPrefacturaProgramacion(to.getId(), to.getCfd());
				agregarConceptoVacio();
				// Only a resultado of 1 counts as success; any other value shows the service's
				// message.
				if (rw.getResultado() == 1) {
	                Platform.runLater(() -> {
	                    NotificationHelper.showConformationNotif("Prefacturas", "La prefactura fue actualizada exitosamente", null);
	                });
	            } else {
	            	Platform.runLater(() -> {
	            		 NotificationHelper.showConformationNotif("Prefacturas", rw.getMensaje(), null);
	            	});
	            }
			}
        });
        
        cancelarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Each selected pre-invoice is cancelled with its own service call and gets its
				// own notification, so a failure on one does not stop the rest.
				for (PrefacturaProgramacion pre: selectedItemesProperty()) {
					ResultadoWS rw = facturacionService.cancelarPrefacturaProgramacion(pre.getId());
	                if (rw.getResultado() == 1) {
		                Platform.runLater(() -> {
		                    NotificationHelper.showConformationNotif("Prefacturas", "La prefactura con folio " + pre.getId() + " fue cancelada exitosamente", null);
		                });
		            } else {
		            	Platform.runLater(() -> {
		            		 NotificationHelper.showConformationNotif("Prefacturas", rw.getMensaje(), null);
		            	});
		            }
				}
			}
        }, true);
        
        autorizarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Sends the held entity as it is, without the totals refresh and blank-row removal
				// that getEntidad performs.
				ResultadoWS rw = facturacionService.marcarPrefacturasProgramacionAprobadas(Collections.singletonList(entidad.get()));
                if (rw.getResultado() == 1) {
	                Platform.runLater(() -> {
	                    NotificationHelper.showConformationNotif("Prefacturas", "La prefactura fue autorizada exitosamente", null);
	                });
	            } else {
	            	Platform.runLater(() -> {
	            		 NotificationHelper.showConformationNotif("Prefacturas", rw.getMensaje(), null);
	            	});
	            }
			}
        }, true);
        
        autorizarSelectedCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// All selected pre-invoices go in a single service call, so they get one shared
				// notification.
				ResultadoWS rw = facturacionService.marcarPrefacturasProgramacionAprobadas(selectedItemesProperty());
                if (rw.getResultado() == 1) {
	                Platform.runLater(() -> {
	                    NotificationHelper.showConformationNotif("Prefacturas", "La prefactura fue autorizada exitosamente", null);
	                });
	            } else {
	            	Platform.runLater(() -> {
	            		 NotificationHelper.showConformationNotif("Prefacturas", rw.getMensaje(), null);
	            	});
	            }
			}
        }, true);
        
        generaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = facturacionService.generaFacturasAprobadasProgramacion();
                // Success here is read from isSuccess rather than from resultado being 1; on
                // success an inbox notification is also sent from the FX thread.
                if (rw.isSuccess()) {
	                Platform.runLater(() -> {
	                    NotificationHelper.showConformationNotif("Prefacturas", "La facturas fueron generadas exitosamente", null);
	                    inboxService.notificarEjecuccion(new Notificacion("Generación de facturas recurrentes", "Las facturas fueron generadas exitosamente"));
	                });
	            } else {
	            	Platform.runLater(() -> {
	            		 NotificationHelper.showConformationNotif("Prefacturas", rw.getMensaje(), null);
	            	});
	            }
			}
        }, true);
        
        // The row list is empty at this point, so this adds the initial blank capture row.
        this.agregarConceptoVacio();
        
    }
	
	/**
	 * Resets the form to a new, unsaved pre-invoice; the editing index -1 marks that no search
	 * result is being edited.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new PrefacturaProgramacion());
		this.agregarConceptoVacio();
	}

	public void clearSearch() {
		fcliente.set(null);
		searchResult.clear();
	}
	
	/**
	 * Removes by position and recalculates totals, so an entity must be loaded; removing the blank
	 * row does not add a new one.
	 */
	public void eliminarConcepto(int index) {
        conceptos.remove(index);
        this.refrescaTotales();
    }
	
	/**
	 * Removes every blank row, not just the first, and leaves the totals untouched.
	 */
	public void eliminarVacio() {
        conceptos.removeIf(c -> c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1);
    }
	
	@Override
	public void editEntidad(PrefacturaProgramacion vo) {
		setEntidad(vo);
	}
	
	/**
	 * Appends a blank row only when none exists. Example: rows with cantidad 2 and 0 add nothing,
	 * because 0 compared to zero gives 0, which is below 1.
	 */
	private void agregarConceptoVacio() {
        boolean hayVacio = false;
        for (ConceptoCapturaVO c : conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }
        if (!hayVacio) {
            conceptos.add(new ConceptoCapturaVO.ConceptoBuilder().build());
        }
    }
	
	private void removerConceptoVacio() {
		for (ConceptoCapturaVO c : conceptos) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				conceptos.removeAll(c);
                break;
			}
		}
	}
	
	/**
	 * The cfd recalculates from the current rows, blank one included, and each total property is
	 * then copied from it, so these properties always follow the cfd's own figures.
	 */
	private void refrescaTotales() {
		
		this.entidad.get().getCfd().setConceptos(conceptos);	
        this.entidad.get().getCfd().recalcularTotalesBasePartidas();
        
        // importe is the amount before discount: a subtotal of 900 with a discount of 100 gives
        // 1000.
        this.importe.set(this.entidad.get().getCfd().getSubtotal().add(this.entidad.get().getCfd().getDescuentoTotal()));
        this.descuento.set(this.entidad.get().getCfd().getDescuentoTotal());
        this.subtotal.set(this.entidad.get().getCfd().getSubtotal());
        this.trasladados.set(this.entidad.get().getCfd().getImpuestosTrasladados());
        this.retenidos.set(this.entidad.get().getCfd().getImpuestosRetenidos());
        this.total.set(this.entidad.get().getCfd().getTotal());
        
	}

	@Override
	public PrefacturaProgramacion getEntidad() {
		
		this.refrescaTotales();
        PrefacturaProgramacion to = this.entidad.get();
        to.getCfd().getConceptos().removeIf(c -> c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1);

        return to;
	}

	@Override
	public void setEntidad(PrefacturaProgramacion vo) {
		// Negative or zero ids both map to 0, the new-record value.
		if (vo.getId() > 0) {
            this.idDoc.set(vo.getId());
        } else {
            this.idDoc.set(0);
        }
        // entidad is set before observaciones so that the observaciones listener writes into this
        // entity and not into the one previously loaded.
        entidad.set(vo);
        conceptos.clear();
        conceptos.addAll(vo.getCfd().getConceptos());
        // Resolves the client name from the list loaded in initialize; an id with no match falls
        // back to the razon social of a new ClienteBase.
        cliente.set(clientes.stream().filter(x -> x.getIdCliente() == vo.getClienteId()).findFirst().orElse(new ClienteBase()).getRazonSocial());
        observaciones.set(vo.getCfd().getObservaciones());
        // Totals come straight from the incoming cfd with no recalculation; they are only
        // recomputed on the next refrescaTotales.
        this.importe.set(vo.getCfd().getSubtotal().add(vo.getCfd().getDescuentoTotal()));
        this.subtotal.set(vo.getCfd().getSubtotal());
        this.descuento.set(vo.getCfd().getDescuentoTotal());
        this.trasladados.set(vo.getCfd().getImpuestosTrasladados());
        this.retenidos.set(vo.getCfd().getImpuestosRetenidos());
        this.total.set(vo.getCfd().getTotal());
        // Adds a blank row unless the loaded rows already hold one.
        this.agregarConceptoVacio();
	}
	
	/**
	 * The new row goes at the end of the list, after any existing blank row; a row added with a
	 * cantidad not above zero itself counts as the blank row.
	 */
	public void relacionarConcepto(ConceptoCapturaVO to) {
        conceptos.add(to);
        this.agregarConceptoVacio();
        this.refrescaTotales();
    }
	
	/**
	 * The property accessors below let the view bind to these fields; each setter writes only the
	 * property.
	 */
	public BigDecimal getImporte() {
		return importe.get();
	}
	
	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
        return descuento.get();
    }
    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }
    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
    }
    public BigDecimal getSubtotal() {
        return subtotal.get();
    }
    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }
    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
    }
    public BigDecimal getTrasladados() {
        return trasladados.get();
    }
    public ObjectProperty<BigDecimal> trasladadosProperty() {
        return trasladados;
    }
    public void setTrasladados(BigDecimal trasladados) {
        this.trasladados.set(trasladados);
    }
    public BigDecimal getRetenidos() {
        return retenidos.get();
    }
    public ObjectProperty<BigDecimal> retenidosProperty() {
        return retenidos;
    }
    public void setRetenidos(BigDecimal retenidos) {
        this.retenidos.set(retenidos);
    }
    public BigDecimal getTotal() {
        return total.get();
    }
    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }
    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }
	
	/**
	 * The selected client narrows the search; null means no client filter.
	 */
	public ClienteBase getFcliente() {
		return fcliente.get();
	}

	public ObjectProperty<ClienteBase> fclienteProperty() {
		return fcliente;
	}

	public void setFcliente(ClienteBase fcliente) {
		this.fcliente.set(fcliente);
	}

	/**
	 * Returns the live list the table edits; changes made through it reach the totals only on the
	 * next refrescaTotales.
	 */
	public ObservableList<ConceptoCapturaVO> getConceptos() {
		return conceptos;
	}

	public Command getCancelarCommand() {
		return cancelarCommand;
	}

	public Command getAutorizarCommand() {
		return autorizarCommand;
	}

	/**
	 * Sets the displayed id only, not the entity's id.
	 */
	public void setIdDoc(int value) {
		this.idDoc.set(value);		
	}

	public String getCliente() {
		return cliente.get();
	}

	public StringProperty clienteProperty() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente.set(cliente);
	}

	/**
	 * Filled once in initialize from the billing service and not reloaded afterwards.
	 */
	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public Command getAutorizarSelectedCommand() {
		return autorizarSelectedCommand;
	}

	/**
	 * Holds every EstatusPrefactura value, added once in initialize.
	 */
	public ObservableList<EstatusPrefactura> getEstatuses() {
		return estatuses;
	}

	public EstatusPrefactura getFestatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusPrefactura> festatusProperty() {
		return festatus;
	}

	/**
	 * Sets the status used as the single status in the next search filter.
	 */
	public void setFestatus(EstatusPrefactura festatus) {
		this.festatus.set(festatus);
	}

	public Command getGeneraCommand() {
		return generaCommand;
	}

	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	/**
	 * Through the listener set in initialize, this also updates the loaded cfd's observaciones.
	 */
	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
	}
	
}

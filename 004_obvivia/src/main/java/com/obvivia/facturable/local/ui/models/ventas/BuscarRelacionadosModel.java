/*
 * Lets the user pick related CFDI documents for one client. loadCommand asks the invoicing service
 * for candidate documents and adds them to posibles, but only when tipo, clienteId and
 * idTipoComprobante are all set. agregarRelacionados turns the chosen references into
 * CfdiRelacionado entries in lista, which getEntidad returns. initialize must run before the
 * commands or busyProperty are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BuscarRelacionadosModel implements PaneModel<ObservableList<CfdiRelacionado>> {
	
	private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	
	/**
	 * Serves as the entity and is rebuilt in place by agregarRelacionados, so views bound to it
	 * keep the same list.
	 */
	private final  ObservableList<CfdiRelacionado> lista = FXCollections.observableArrayList();
	private final ObjectProperty<TiposRelacionCfdi> tipo = new SimpleObjectProperty<>();
	/**
	 * Starts at 0, which loadCommand treats as no client selected.
	 */
	private final IntegerProperty clienteId = new SimpleIntegerProperty();
	private final IntegerProperty idTipoComprobante = new SimpleIntegerProperty();
	
	private final  ObservableList<ReferenciaDocumentoVO> posibles = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Command loadCommand;
	
	private CompositeValidator formValidator =  new CompositeValidator();
	
	
	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
			}

		});
		
		// The true flag makes mvvmFX run this action on a background thread.
		loadCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Skips the query unless all three filters are set; for example, clienteId 0 or a
				// null tipo loads nothing.
				if(tipo.get()!=null && clienteId.get()>0 && idTipoComprobante.get()>0) {
					// Results are appended and posibles is not cleared first, so running the load
					// twice with the same filters lists each candidate twice.
					posibles.addAll(facturacionService.getComprobantesARelacionar(tipo.get(), clienteId.get(), idTipoComprobante.get()));
				}
			}

		}, true);
	}


	@Override
	public ObservableList<CfdiRelacionado> getEntidad() {
		return lista;
	}


	@Override
	public void setEntidad(ObservableList<CfdiRelacionado> entidad) {
		// Passing the list returned by getEntidad empties it, because clear() runs before the
		// copy.
		lista.clear();
		lista.addAll(entidad);
	}


	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<CfdiRelacionado> getLista() {
		return lista;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy tracks only the load command.
		return loadCommand.runningProperty();
	}


	public TiposRelacionCfdi getTipo() {
		return tipo.get();
	}


	public ObjectProperty<TiposRelacionCfdi> tipoProperty() {
		return tipo;
	}


	public void setTipo(TiposRelacionCfdi tipo) {
		this.tipo.set(tipo);
	}


	public int getClienteId() {
		return clienteId.get();
	}


	public IntegerProperty clienteIdProperty() {
		return clienteId;
	}


	public void setClienteId(int clienteId) {
		this.clienteId.set(clienteId);
	}


	public int getIdTipoComprobante() {
		return idTipoComprobante.get();
	}


	public IntegerProperty idTipoComprobanteProperty() {
		return idTipoComprobante;
	}


	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante.set(idTipoComprobante);
	}


	public Command getLoadCommand() {
		return loadCommand;
	}


	public ObservableList<ReferenciaDocumentoVO> getPosibles() {
		return posibles;
	}

	
	/**
	 * Replaces the whole list. Each entry takes the clienteId and tipo current at call time, plus
	 * the reference's UUID; an empty input leaves lista empty.
	 */
	public void agregarRelacionados(List<ReferenciaDocumentoVO> referencias) {
		lista.clear();
		for(ReferenciaDocumentoVO ref:referencias) {
			CfdiRelacionado relacionado = new CfdiRelacionado();
			relacionado.setClienteId(clienteId.get());
			relacionado.setTipo(tipo.get());
			relacionado.setUuid(ref.getUUID());
			lista.add(relacionado);
		}
	}
	
}

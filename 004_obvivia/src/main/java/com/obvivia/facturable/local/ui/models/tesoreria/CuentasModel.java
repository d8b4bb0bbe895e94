/*
 * Form model for payment accounts. initialize loads the treasury account types into tipos and
 * builds three commands that call ITesoreriaService. Save stores cuenta for the session branch,
 * search lists accounts filtered by ftipo, and delete deactivates cuenta. Editing an account
 * passes the value object to a child controller's model, so setChildController must be called
 * before setEntidad, editEntidad or a save that resets the form.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.controllers.tesoreria.CuentaBaseController;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CuentasModel extends SimpleFormModel<CuentaPagoVO> {

	/**
	 * Looked up once per instance when the model is built; all three commands use this service.
	 */
	private final ITesoreriaService tesoreriaService = BeanUtil
			.getBean(ITesoreriaService.class);

	private final ObjectProperty<TipoCuentaPago> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaPagoVO> cuenta = new SimpleObjectProperty<>();
	
	/**
	 * Filled by initialize with TipoCuentaPago.getCuentasTesoreria(). It holds the choices for
	 * both tipo and the ftipo search filter.
	 */
	private final ObservableList<TipoCuentaPago> tipos = FXCollections.observableArrayList();
	
	/**
	 * ftipo is the search filter only and is kept apart from tipo, which follows the account being
	 * edited.
	 */
	private final ObjectProperty<TipoCuentaPago> ftipo = new SimpleObjectProperty<>();

	/* ---------- ---------- Control Desacoplado ---------- ---------- */
	private CuentaBaseController<CuentaBaseModel> controller = null;

	public void initialize() {

		tipos.addAll(TipoCuentaPago.getCuentasTesoreria());
		
		tipo.addListener((observable, oldValue, newValue) -> {
			
		
		});
		
		// The true flag runs this action in the background, so every notification and form reset
		// is passed to Platform.runLater. The account is saved against the current session branch
		// id.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = tesoreriaService.saveCuentaPago(cuenta.get(), SessionHelper.getSucursal().getIdSucursal());
				if (rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Cuentas de Pago",
								"La cuenta de pago fue guardada exitosamente",
								null);
					});
					
					// The form and the child model are reset only when the saved account has a
					// positive id. An id of 0 leaves both as they are. The reset calls
					// controller.getModel(), so the child controller must already be set.
					if(cuenta.get().getId() > 0){
						Platform.runLater( () -> {
							clearForm();
							controller.getModel().clearForm();
						});
					}
				} else
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Cuentas Pago",
								"Hubo un error al guardar la cuenta de pago",
								null);
					});
			}
		}, true);

		// This command has no background flag, so it runs on the calling thread and edits
		// searchResult directly. When ftipo is null, the filter object is sent with no type set.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				CuentaPagoVO filtro = new CuentaPagoVO();
				if( ftipo.get() != null ) {
					filtro.setTipo(ftipo.get());
				}
				
				// Clearing first makes each search replace the earlier results instead of adding
				// to them.
				searchResult.clear();
				searchResult.addAll(tesoreriaService.searchCuentasPago(filtro));

			}
		});

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Only an account with a positive id, meaning a stored one, is sent for deletion,
				// and the confirmation reports it as deactivated.
				if (cuenta.get().getId() > 0) {

					ResultadoWS rw = tesoreriaService.deleteCuentaPago(cuenta.get());
					if(rw.isSuccess())
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Cuentas Pago",
									"La cuenta de pago fue desactivada exitosamente",
									null);
						});
				}
			}
		});

		/* ---------- VALIDATION CONSTRAINTS ---------- */
		this.ftipoValidator = ValidationUtils
				.createNotNullValidator(this.ftipo, "Seleccionar el tipo de cuenta");
	}

	public void clearForm() {

	}

	public void clearSearch() {

	}

	@Override
	public CuentaPagoVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(CuentaPagoVO to) {
		// The type property follows the selected account. The whole value object then goes to the
		// child model, so both to and the child controller must be non-null.
		tipo.set(to.getTipo());
		controller.getModel().setEntidad(to);
		
	}

	@Override
	public void editEntidad(CuentaPagoVO to) {
		// Editing takes the same path as setEntidad.
		setEntidad(to);
	}

	public TipoCuentaPago getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoCuentaPago> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoCuentaPago tipo) {
		this.tipo.set(tipo);
	}

	public CuentaPagoVO getCuenta() {
		return cuenta.get();
	}

	public ObjectProperty<CuentaPagoVO> cuentaProperty() {
		return cuenta;
	}

	public void setCuenta(CuentaPagoVO cuenta) {
		this.cuenta.set(cuenta);
	}

	public ObservableList<TipoCuentaPago> getTipos() {
		return tipos;
	}

	public TipoCuentaPago getFtipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoCuentaPago> ftipoProperty() {
		return ftipo;
	}
	
	public void setFtipo(TipoCuentaPago ftipo) {
		this.ftipo.set(ftipo);
	}

	public CuentaBaseController<CuentaBaseModel> getChildController() {
		return controller;
	}

	public void setChildController(CuentaBaseController<CuentaBaseModel> controller) {
		this.controller = controller;
	}
	
	/* ---------- ---------- VALIDATION ---------- ---------- */
	private Validator ftipoValidator;

	public Validator getFtipoValidator() {
		return ftipoValidator;
	}
}

/*
 * Holds the read-only detail view of a goods entry. initialize fills the status choices and the
 * user list from the catalog service, then setEntidad copies an EntradaMercanciasTO into JavaFX
 * properties and the row list. The user name is resolved against the loaded user list, so
 * initialize must run before setEntidad. busyProperty also depends on the save command that
 * initialize creates.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EntradaDetailModel implements PaneModel<EntradaMercanciasTO>{
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final StringProperty folio = new SimpleStringProperty("");
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
	private final StringProperty usuario = new SimpleStringProperty("");
	private final StringProperty comentarios = new SimpleStringProperty("");
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoEntrada> tipo = new SimpleObjectProperty<>();

	
	private final ObservableList<EntradaMercanciasPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Command auditoriaCommand;
	private CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize(){
		estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());
		usuarios.addAll(catalogosService.getUsuariosTodos().values());
		
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
			}
		});
		
		this.auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
			}
		});
	}
		
	@Override
	public EntradaMercanciasTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(EntradaMercanciasTO vo) {
		// Precondition: vo.getFolio() must be non-null, since toString is called on it directly.
		idDoc.set(vo.getIdEntrada());
		// The comentarios field shows the entry's referencia, not a separate comments value.
		comentarios.set(vo.getReferencia());
		folio.set(vo.getFolio().toString());
		// Looks the user id up in the list loaded by initialize. With no match, for instance
		// before initialize has run, the name comes from an empty UsuarioAdminTO. The equals call
		// needs a non-null id on every listed user.
		usuario.set(usuarios.stream().filter(z -> z.getIdUsuario().equals(vo.getUsuarioId())).findFirst().orElse(new UsuarioAdminTO()).getNombre());
		
		// Date and type keep their previous values when the entry has none.
		if(vo.getFecha() != null)
			fecha.set(vo.getFecha().toLocalDate());
		
		// A missing status, or one whose id is 0 or less, shows as BORRADOR.
		if(vo.getEstatus() != null && vo.getEstatus().getId() > 0)
			estatusOrden.set(vo.getEstatus());
		else
			estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		
		if(vo.getTipoEntrada() != null)
			tipo.set(vo.getTipoEntrada());
		
		// Rows are replaced rather than merged, so showing a second entry drops the first entry's
		// rows.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Reports formValidator's status. No validators are added to it in this class, so its result
	 * depends only on what other code registers.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	// Getters & setters
	public String getFolio() {
		return folio.get();
	}

	public StringProperty folioProperty() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	public String getUsuario() {
		return usuario.get();
	}

	public StringProperty usuarioProperty() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario.set(usuario);
	}
	
	public EstatusDocumentoAdmin getEstatus() {
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return estatusOrden;
	}

	public void setEstatus(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}

	public String getComentarios() {
		return comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios.set(comentarios);
	}

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
	}
	
	public ObservableList<EntradaMercanciasPartidaTO> getConceptos(){
		return conceptos;
	}
	
	public ObservableList<UsuarioAdminTO> getUsuarios(){
		return usuarios;
	}

	/**
	 * Busy while the save command runs. This returns a value only after initialize has created
	 * that command.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}

	public TipoEntrada getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoEntrada> tipoProperty() {
		return tipo;
	}
}

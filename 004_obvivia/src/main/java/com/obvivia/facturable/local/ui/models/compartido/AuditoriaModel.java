/*
 * Drives an audit-log report screen. Optional filters for module, submodule, user and action, plus
 * a date range, are collected into a filter object, and the inherited search command loads the
 * matching entries into searchResult. The export command turns those results into a spreadsheet,
 * translating stored ids into display names. Choosing a module refills the submodule list, and
 * initialize must run first to fill the choice lists and create both commands.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroAuditoriaVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AuditoriaModel extends AbstractReportModel<AuditoriaTO>{

	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final ObjectProperty<Modulo> modulo = new SimpleObjectProperty<>();
	private final ObjectProperty<Submodulo> submodulo = new SimpleObjectProperty<>();
	private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
	private final ObjectProperty<Accion> accion = new SimpleObjectProperty<>();
	
	/**
	 * The default range runs from day 1 of the current month to today.
	 */
	private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * When false, the dates are left off the filter entirely, so the search is not limited by
	 * date.
	 */
	private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
	
	private final ObservableList<Modulo> modulos = FXCollections.observableArrayList();
	private final ObservableList<Submodulo> submodulos = FXCollections.observableArrayList();
	private final ObservableList<Accion> acciones = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	
	private DelegateCommand exportCommand;
	
	public void initialize() {
		modulos.addAll(Modulo.paraAuditoria());
		// The user choices come from the session's company users. Export also uses this list to
		// turn user ids into names.
		usuarios.addAll(SessionHelper.getUsuariosEmpresa().values());
		acciones.addAll(Accion.values());
		
		modulo.addListener((observable, oldValue, newValue) -> {
			// Reloads submodules only when a non-null module is chosen. Clearing the module keeps
			// the old submodule list, and the selected submodule is never reset here.
			if(newValue!=null && oldValue!=newValue){
				submodulos.clear();
				submodulos.addAll(Submodulo.getByModulo(newValue.getInt()));
			}
		});
		
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Only filters that have a value are copied, so each unset choice leaves its field
				// of the filter empty.
				FiltroAuditoriaVO filtro = new FiltroAuditoriaVO();
				if(modulo.get()!=null){
					filtro.setModulo(modulo.get());
				}
				if(submodulo.get()!=null){
					filtro.setSubmodulo(submodulo.get());
				}
				if(usuario.get()!=null){
					filtro.setIdUsuario(usuario.get().getIdUsuario());
				}
				if(accion.get()!=null){
					filtro.setAccion(accion.get().getId());
				}
				if(filtraFechas.get()){
					filtro.setFechaInicial(inicial.get());
					filtro.setFechaFinal(fin.get());
				}
				// Clears and refills the inherited result list from the service in one pass of the
				// background action.
				searchResult.clear();
				searchResult.addAll(catalogosService.getAuditorias(filtro));
			}
		}, true);
		
		
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// With no results there is nothing to export, and the command does nothing.
				if(searchResult.size()>0){
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Módulo", "modulo", 200));
					// Unlike the other columns, Submódulo passes a boolean instead of a fixed
					// width.
					cols.add(new Columna("Submódulo", "submodulo", true));
					cols.add(new Columna("Usuario", "usuario", 60));
					cols.add(new Columna("Acción", "accion", 60));
					cols.add(new Columna("Entidad", "entidad", 80));
					
					List<Map<String, Object>> data = new ArrayList<>();	
					for (AuditoriaTO objeto : searchResult) {
						HashMap<String, Object> row = new HashMap<>();
						row.put("fecha", objeto.getFecha());
						row.put("modulo", Modulo.fromInt(objeto.getIdModulo()).getNombre());
						// The submodule is looked up by the pair of module id and submodule id,
						// not by the submodule id alone.
						row.put("submodulo", Submodulo.fromInt(objeto.getIdModulo(), objeto.getIdSubmodulo()).getNombre());
						// Matches the entry's user id against the loaded users. If there is no
						// match, the name comes from a new empty UsuarioAdminTO.
						row.put("usuario", usuarios.stream().filter(y -> y.getIdUsuario().equals(objeto.getIdUsuario())).findFirst().orElse(new UsuarioAdminTO()).getNombre());
						row.put("accion", Accion.fromInt(objeto.getAccion()).getNombre());
						row.put("entidad", objeto.getEntidad());
						
						data.add(row);
					}
					
					FReporte reporte = new FReporte();
					// The report header takes the session company's legal name and logo. The file
					// is requested in the TMP repository of the current database session.
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte de Auditoria de Operaciones")
							.setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest( SessionHelper.getDbSession(),  Repository.TMP).setFileName("auditoria%d.xls"))
					.setColumnas(cols)
					.setData(data);
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}
	
	/**
	 * Resets the four choice filters and the results, but leaves the date range and filtraFechas
	 * as they were.
	 */
	public void clearSearch() {
		modulo.set(null);
		submodulo.set(null);
		usuario.set(null);
		accion.set(null);
		searchResult.clear();
	}

	public UsuarioAdminTO getUsuario() {
		return usuario.get();
	}

	public ObjectProperty<UsuarioAdminTO> usuarioProperty() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario.set(usuario);
	}

	public LocalDate getInicial() {
		return inicial.get();
	}

	public ObjectProperty<LocalDate> inicialProperty() {
		return inicial;
	}

	public void setInicial(LocalDate inicial) {
		this.inicial.set(inicial);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public boolean isFiltraFechas() {
		return filtraFechas.get();
	}

	public BooleanProperty filtraFechasProperty() {
		return filtraFechas;
	}

	public void setFiltraFechas(boolean filtraFechas) {
		this.filtraFechas.set(filtraFechas);
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public Modulo getModulo() {
		return modulo.get();
	}

	public ObjectProperty<Modulo> moduloProperty() {
		return modulo;
	}

	public void setModulo(Modulo modulo) {
		this.modulo.set(modulo);
	}

	public Submodulo getSubmodulo() {
		return submodulo.get();
	}

	public ObjectProperty<Submodulo> submoduloProperty() {
		return submodulo;
	}

	public void setSubmodulo(Submodulo submodulo) {
		this.submodulo.set(submodulo);
	}
	
	

	public Accion getAccion() {
		return accion.get();
	}

	public ObjectProperty<Accion> accionProperty() {
		return accion;
	}

	public void setAccion(Accion accion) {
		this.accion.set(accion);
	}

	public ObservableList<Modulo> getModulos() {
		return modulos;
	}

	public ObservableList<Submodulo> getSubmodulos() {
		return submodulos;
	}

	public ObservableList<Accion> getAcciones() {
		return acciones;
	}

}

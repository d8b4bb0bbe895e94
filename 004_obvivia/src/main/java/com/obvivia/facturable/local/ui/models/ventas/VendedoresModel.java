/*
 * Backs a sales-representative form and search screen: it loads catalogue lists from the sales and
 * catalogue services, maps the selected combo items to the ids in a VendedorTO, and maps them back
 * again. initialize must run first, because it fills the lists, builds the validators and creates
 * the save, search, delete and location-permission commands. Those commands, apart from delete,
 * run their action in the background. They call the service there and queue every change to the UI
 * through Platform.runLater. getEntidad and setEntidad share the id property and the editing index
 * with the search results, so the form reads from and writes to the row being edited.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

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

public class VendedoresModel extends SimpleFormModel<VendedorTO>{
	
	/**
	 * Both services are looked up once per model instance, when the model is constructed.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService=BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Id of the seller held in the form; 0 means a new record. It is what getEntidad sends and
	 * what deleteCommand deletes.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty apellidoPaterno =new SimpleStringProperty(); 
	private final StringProperty apellidoMaterno = new SimpleStringProperty();	
	private final StringProperty clave = new SimpleStringProperty();	
	private final ObjectProperty<TipoVendedorTO> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<GrupoVendedor> grupo = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> reportaa = new SimpleObjectProperty<VendedorTO>();
	private final ObjectProperty<EsquemaComisionTO> esquema = new SimpleObjectProperty<>();
	private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();

	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	private final ObjectProperty<Trasporte> trasporteEntrega = new SimpleObjectProperty<>();
	
	/**
	 * Option lists for the form's combos. setEntidad resolves the stored ids against these lists,
	 * so an id with no matching item leaves its combo empty.
	 */
	private final ObservableList<TipoVendedorTO> tipos = FXCollections.observableArrayList();
	private final ObservableList<GrupoVendedor> grupos = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> jefes = FXCollections.observableArrayList();
	private final ObservableList<EsquemaComisionTO> esquemas = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportesEntrega = FXCollections.observableArrayList();
	/**
	 * Loaded once in initialize and never refreshed by setEntidad, unlike the two lists of
	 * available transports.
	 */
	private final ObservableList<Trasporte> trasportesTodos = FXCollections.observableArrayList();
	
	/**
	 * Id used only by the location-permission command. It is separate from the form's id and is
	 * reset to 0 after each run.
	 */
	private final IntegerProperty fId = new SimpleIntegerProperty(0);
	private final StringProperty fnombre = new SimpleStringProperty();
	private final StringProperty fapellidoP = new SimpleStringProperty();
	private final ObjectProperty<TipoVendedorTO> ftipo = new SimpleObjectProperty<>();
	private final ObjectProperty<GrupoVendedor> fgrupo = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> fzona = new SimpleObjectProperty<>();
	
	private Validator nombreValidator;
	private Validator claveValidator;
	
	private Command permitirCUbiCommand;
	

	public void initialize() {
		
		tipos.addAll(ventasService.getTiposVendedor());
		grupos.addAll(ventasService.getGruposVendedor());
		jefes.addAll(ventasService.getAllVendedores());
		esquemas.addAll(ventasService.searchEsquemas(new EsquemaComisionTO()));
		usuarios.addAll(ventasService.getUsuariosSinAsignar(TipoUsuarioAdmin.CAMPO));
		zonas.addAll(catalogosService.getZonas());
		trasportes.addAll(ventasService.getTrasportesDisponibles(TipoTrasporte.VENTA));
		trasportesEntrega.addAll(ventasService.getTrasportesDisponibles(TipoTrasporte.ENTREGA));
		trasportesTodos.addAll(ventasService.getTrasportes());
		
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del vendedor es obligatorio");
		claveValidator = ValidationUtils.createNotEmptyValidator(clave, "La clave del vendedor es obligatoria");
		
		formValidator.addValidators(nombreValidator,claveValidator);
		
		// The true flag makes DelegateCommand run the action off the FX thread, which is why every
		// UI update below goes through Platform.runLater.
		saveCommand = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				
				ResultadoWS rw = ventasService.saveVendedor(getEntidad());
				
				// Only a result of 1 counts as success. The returned value is stored as the id,
				// but clearForm runs afterwards on the FX thread and calls setEntidad with a new
				// VendedorTO, which sets the id back to 0.
				if(rw.getResultado() == 1) {
					
					id.set(rw.getValor());
					Platform.runLater(()-> {
						clearForm();
					});
					
					Platform.runLater(()-> {
						NotificationHelper.showConformationNotif("Vendedores", "El vendedor fue guardado exitosamente", null);
					});
					
				}else {
					Platform.runLater(()-> {
						NotificationHelper.showErrorNotif("Vendedores", rw.getMensaje(), null);
					});
				}
			}
		}, true);
		
		searchCommand = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				
				// Platform.runLater runs runnables in the order they were posted, so this clear
				// happens before the results added at the end of the action.
				Platform.runLater(()-> searchResult.clear());
				VendedorTO to = new VendedorTO();
				to.setNombre(fnombre.get());
				to.setApellidoPaterno(fapellidoP.get());
				
				// Only the filters that were picked go into the query; an unset combo leaves that
				// field of the template VendedorTO at its default.
				if(ftipo.get()!=null) {
					to.setTipoId(ftipo.get().getIdTipo());
				}
				
				if(fgrupo.get()!=null) {
					// The group id is cast to int to fit the TO's grupoId field, the same cast
					// getEntidad uses.
					to.setGrupoId((int) fgrupo.get().getId());
				}
				
				if(fzona.get()!=null) {
					to.setZonaId(fzona.get().getIdZona());
				}
				
				List<VendedorTO> resultados = ventasService.searchVendedores(to);
				Platform.runLater(()-> searchResult.addAll(resultados));
			}
		},true);
		
		// Built without the background flag, so this action runs on the thread that executes the
		// command. It deletes whatever id the form currently holds and reports the outcome; the
		// search results are not reloaded.
		deleteCommand = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				
				ResultadoWS rw = ventasService.deleteVendedor(id.get());
				if(rw.isSuccess()) {
					Platform.runLater(()-> {
						NotificationHelper.showConformationNotif("Vendedores", "El vendedor fue desactivado exitosamente", null);
					});
				}else {
					Platform.runLater(()-> {
						NotificationHelper.showErrorNotif("Vendedores", rw.getMensaje(), null);
					});
				}
			}});
		
		permitirCUbiCommand = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				// Does nothing while fId is 0 or negative, so the user must enter an id first.
				if(fId.get()>0) {
					ResultadoWS ws = ventasService.permitirCambiarUbicacionVendedor(fId.get());
					
					if(ws.isSuccess()) {
						
						Platform.runLater(()-> {
							NotificationHelper.showConformationNotif("Vendedor", "Cambio exitoso", null);
						});
					}else {
						Platform.runLater(()-> {
							NotificationHelper.showErrorNotif("Vendedor", ws.getMensaje(), null);
						});
					}
					
					fId.set(0);
					
				}
			}} ,true);
		
	}

	@Override
	public void editEntidad(VendedorTO busquedaVo) {
		// Mapping the TO onto the properties is done entirely in setEntidad; the editing index is
		// left as it is.
		setEntidad(busquedaVo);
	}

	public void clearForm() {
		// An index of -1 makes getEntidad build a fresh VendedorTO instead of changing a search
		// row. setEntidad also reloads the transport and user lists from the service.
		setEditingIndex(-1);
		setEntidad(new VendedorTO());
	}

	public void clearSearch() {
		// The text filters are reset to empty strings rather than null. searchResult is cleared
		// directly, so this method has to be called on the FX thread.
		fnombre.set("");
		fapellidoP.set("");
		ftipo.set(null);
		fgrupo.set(null);
		fzona.set(null);
		searchResult.clear();
	}

	@Override
	public VendedorTO getEntidad() {
		
		// While a search row is being edited, that same VendedorTO object is changed in place, so
		// the results table shows the new values even before the save.
		if(getEditingIndex()>=0) {
			entidad = searchResult.get(getEditingIndex())	;
		}else {
			entidad = new VendedorTO();
		}
		
		// The id is copied only when positive. For a new record the TO keeps its own default id.
		if(id.get()>0) {
			entidad.setIdVendedor(id.get());
		}else {
			id.set(0);
		}
		entidad.setNombre(nombre.get());
		entidad.setApellidoPaterno(apellidoPaterno.get());
		entidad.setApellidoMaterno(apellidoMaterno.get());
		entidad.setClave(clave.get());
		
		// Unlike the fields below, a cleared type does not write 0, so an edited row keeps its
		// previous tipoId.
		if(tipo.get()!=null) {
			entidad.setTipoId(tipo.get().getIdTipo());
		}
		
		// Each optional reference writes 0 when its combo is empty. For example, a seller with no
		// boss gets reportaIdVendedor 0.
		if(grupo.get()!=null) {
			entidad.setGrupoId((int) grupo.get().getId());
		}else {
			entidad.setGrupoId(0);
		}
		
		if(reportaa.get()!=null) {
			entidad.setReportaIdVendedor(reportaa.get().getIdVendedor());
		}else {
			entidad.setReportaIdVendedor(0);
		}
		
		if(usuario.get()!=null) {
			entidad.setUsuarioId(usuario.get().getIdUsuario());
		}else {
			entidad.setUsuarioId(0);
		}
		
		if(esquema.get()!=null) {
			entidad.setEsquemaId(esquema.get().getIdEsquema());
		}else {
			entidad.setEsquemaId(0);
		}
		
		if(zona.get()!=null) {
			entidad.setZonaId(zona.get().getIdZona());
		}else {
			entidad.setZonaId(0);
		}
		
		if(trasporte.get()!=null) {
			entidad.setTrasporteId((int)trasporte.get().getId());
		}else {
			entidad.setTrasporteId(0);
		}
		
		if(trasporteEntrega.get()!=null) {
			entidad.setTrasporteEntregaId((int)trasporteEntrega.get().getId());
		}else {
			entidad.setTrasporteEntregaId(0);
		}
		
		return entidad;
	}

	@Override
	public void setEntidad(VendedorTO entidad) {
		// The lists of available transports and of unassigned users are fetched again on every
		// load, so they match what the service currently returns.
		trasportes.clear();
		trasportes.addAll(ventasService.getTrasportesDisponibles(TipoTrasporte.VENTA));
		trasportesEntrega.clear();
		trasportesEntrega.addAll(ventasService.getTrasportesDisponibles(TipoTrasporte.ENTREGA));
		
		usuarios.clear();
		usuarios.addAll(ventasService.getUsuariosSinAsignar(TipoUsuarioAdmin.CAMPO));
		
		// For an existing seller, its own transport, delivery transport and user are added back.
		// This way the lookups below can find the current selections even when the refreshed lists
		// lack them.
		if(entidad.getIdVendedor()>0) {
			id.set(entidad	.getIdVendedor());
			trasportes.add(ventasService.getTrasporte(entidad.getTrasporteId()));
			trasportesEntrega.add(ventasService.getTrasporte(entidad.getTrasporteEntregaId()));
			usuarios.add(catalogosService.getUsuarioById(entidad.getUsuarioId()));
		}
		else {
			id.set(0);
		}
		
		nombre.set(entidad.getNombre());
		apellidoPaterno.set(entidad.getApellidoPaterno());
		apellidoMaterno.set(entidad.getApellidoMaterno());
		clave.set(entidad.getClave());
		
		// Each id is resolved to the first item in its list with that id; an id of 0 or no match
		// clears the combo. For example, tipoId 3 selects the TipoVendedorTO whose getIdTipo() is
		// 3.
		if(entidad.getTipoId() > 0 ) {
			tipo.set(tipos.stream().filter(x-> x.getIdTipo() == entidad.getTipoId()).findFirst().orElse(null));
		}else {
			tipo.set(null);
		}
		
		if(entidad.getGrupoId() > 0 ) {
			grupo.set(grupos.stream().filter(x-> x.getId() == entidad.getGrupoId()).findFirst().orElse(null));
		}else {
			grupo.set(null);
		}
		
		if(entidad.getReportaIdVendedor() > 0 ) {
			reportaa.set(jefes.stream().filter(x-> x.getIdVendedor() == entidad.getReportaIdVendedor()).findFirst().orElse(null));
		}else {
			reportaa.set(null);
		}
		
		if(entidad.getUsuarioId() > 0 ) {
			// getIdUsuario returns an object, so it is compared with equals rather than ==.
			usuario.set(usuarios.stream().filter(x-> x.getIdUsuario().equals(entidad.getUsuarioId())).findFirst().orElse(null));
		}else {
			usuario.set(null);
		}
		
		if(entidad.getEsquemaId() > 0 ) {
			esquema.set(esquemas.stream().filter(x-> x.getIdEsquema() == entidad.getEsquemaId()).findFirst().orElse(null));
		}else {
			esquema.set(null);
		}
		
		if(entidad.getZonaId() > 0 ) {
			zona.set(zonas.stream().filter(z-> z.getIdZona() == entidad.getZonaId()).findFirst().orElse(null));
		}else {
			zona.set(null);
		}
		
		// This lookup uses the list that was just refreshed and extended above, so the seller's
		// current transport can be selected.
		if(entidad.getTrasporteId() > 0 ) {
			trasporte.set(trasportes.stream().filter(z-> z.getId() == entidad.getTrasporteId()).findFirst().orElse(null));
		}else {
			trasporte.set(null);
		}
		
		if(entidad.getTrasporteEntregaId() > 0 ) {
			trasporteEntrega.set(trasportesEntrega.stream().filter(z-> z.getId() == entidad.getTrasporteEntregaId()).findFirst().orElse(null));
		}else {
			trasporteEntrega.set(null);
		}
	}

	public String getNombre() {
		return nombre.get();
	}


	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}


	public String getApellidoPaterno() {
		return apellidoPaterno.get();
	}


	public StringProperty apellidoPaternoProperty() {
		return apellidoPaterno;
	}


	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno.set(apellidoPaterno);
	}


	public String getApellidoMaterno() {
		return apellidoMaterno.get();
	}


	public StringProperty apellidoMaternoProperty() {
		return apellidoMaterno;
	}


	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno.set(apellidoMaterno);
	}


	public String getClave() {
		return clave.get();
	}


	public StringProperty claveProperty() {
		return clave;
	}


	public void setClave(String clave) {
		this.clave.set(clave);
	}


	public TipoVendedorTO getTipo() {
		return tipo.get();
	}


	public ObjectProperty<TipoVendedorTO> tipoProperty() {
		return tipo;
	}


	public void setTipo(TipoVendedorTO tipo) {
		this.tipo.set(tipo);
	}


	public VendedorTO getReportaa() {
		return reportaa.get();
	}


	public ObjectProperty<VendedorTO> reportaaProperty() {
		return reportaa;
	}


	public void setReportaa(VendedorTO reportaa) {
		this.reportaa.set(reportaa);
	}


	public EsquemaComisionTO getEsquema() {
		return esquema.get();
	}


	public ObjectProperty<EsquemaComisionTO> esquemaProperty() {
		return esquema;
	}


	public void setEsquema(EsquemaComisionTO esquema) {
		this.esquema.set(esquema);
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


	

	/**
	 * The validator is created in initialize, so this getter returns null before initialize has
	 * run.
	 */
	public Validator getNombreValidator() {
		return nombreValidator;
	}


	public ObservableList<TipoVendedorTO> getTipos() {
		return tipos;
	}


	


	public ObservableList<VendedorTO> getJefes() {
		return jefes;
	}


	public ObservableList<EsquemaComisionTO> getEsquemas() {
		return esquemas;
	}


	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}


	public ZonaTO getZona() {
		return zona.get();
	}


	public ObjectProperty<ZonaTO> zonaProperty() {
		return zona;
	}


	public void setZona(ZonaTO zona) {
		this.zona.set(zona);
	}


	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}


	public GrupoVendedor getGrupo() {
		return grupo.get();
	}


	public ObjectProperty<GrupoVendedor> grupoProperty() {
		return grupo;
	}


	public void setGrupo(GrupoVendedor grupo) {
		this.grupo.set(grupo);
	}


	public ObservableList<GrupoVendedor> getGrupos() {
		return grupos;
	}


	public String getFnombre() {
		return fnombre.get();
	}


	public StringProperty fnombreProperty() {
		return fnombre;
	}


	public void setFnombre(String fnombre) {
		this.fnombre.set(fnombre);
	}


	public String getFapellidoP() {
		return fapellidoP.get();
	}


	public StringProperty fapellidoPProperty() {
		return fapellidoP;
	}


	public void setFapellidoP(String fapellidoP) {
		this.fapellidoP.set(fapellidoP);
	}


	public TipoVendedorTO getFtipo() {
		return ftipo.get();
	}


	public ObjectProperty<TipoVendedorTO> ftipoProperty() {
		return ftipo;
	}


	public void setFtipo(TipoVendedorTO ftipo) {
		this.ftipo.set(ftipo);
	}


	public GrupoVendedor getFgrupo() {
		return fgrupo.get();
	}


	public ObjectProperty<GrupoVendedor> fgrupoProperty() {
		return fgrupo;
	}


	public void setFgrupo(GrupoVendedor fgrupo) {
		this.fgrupo.set(fgrupo);
	}


	public ZonaTO getFzona() {
		return fzona.get();
	}


	public ObjectProperty<ZonaTO> fzonaProperty() {
		return fzona;
	}


	public void setFzona(ZonaTO fzona) {
		this.fzona.set(fzona);
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public ObservableList<Trasporte> getTrasportesEntrega() {
		return trasportesEntrega;
	}

	public Trasporte getTrasporteEntrega() {
		return trasporteEntrega.get();
	}

	public ObjectProperty<Trasporte> trasporteEntregaProperty() {
		return trasporteEntrega;
	}

	public void setTrasporteEntrega(Trasporte trasporteEntrega) {
		this.trasporteEntrega.set(trasporteEntrega);
	}

	/**
	 * Bound to the id field of the location-permission command.
	 */
	public int getfId() {
		return fId.get();
	}

	public IntegerProperty fIdProperty() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId.set(fId);
	}

	/**
	 * Null until initialize has created the command.
	 */
	public Command getPermitirCUbiCommand() {
		return permitirCUbiCommand;
	}

	public ObservableList<Trasporte> getTrasportesTodos() {
		return trasportesTodos;
	}

	public Validator getClaveValidator() {
		return claveValidator;
	}

}

/*
 * Backs a JavaFX form for creating, editing, searching, enabling, suspending and deleting price
 * policies, built as an mvvmFX view model over observable properties and lists. initialize must
 * run first: it loads the lookup lists from the services, wires the change listeners and creates
 * the commands, which run in the background and post UI list changes back through
 * Platform.runLater. Policies are staged in the politicas list by agregarPolitica from the form
 * fields, by picking an existing policy, or through editEntidad. The save command then sends every
 * staged policy with the shared asignaciones relations in one call. A separate group of f-prefixed
 * properties holds search filters, where choosing one entity filter disables the others until
 * clearSearch.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.FiltroPoliticaVO;
import com.obvivia.facturable.empresa.vo.Politica;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.ventas.ClienteBaseMO;
import com.obvivia.facturable.local.domain.ventas.ProductoBaseMO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Assigns and fills the inherited saveCommand, searchCommand, deleteCommand and searchResult
 * members of SimpleFormModel.
 */
public class PoliticasModel
		extends SimpleFormModel<PoliticaTO>
{
	/**
	 * Service beans are fetched through BeanUtil while the model is constructed, not lazily on
	 * first use.
	 */
	private final IComprasService compraService = BeanUtil.getBean( IComprasService.class );
	private final IProductoService productoService = BeanUtil.getBean( IProductoService.class );
	private final IVentasService ventasService = BeanUtil.getBean( IVentasService.class );
	private final IFacturacionService facturacionService = BeanUtil.getBean( IFacturacionService.class );
	private final ICatalogosService catalogosService = BeanUtil.getBean( ICatalogosService.class );

	/**
	 * Identifier of the loaded policy; 0 marks a new, unsaved one, which agregarPolitica uses to
	 * choose between creating and replacing, and which the delete, enable and suspend commands
	 * skip.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final StringProperty nombre = new SimpleStringProperty();
	/**
	 * Form defaults: percentage discount, amount trigger, validity one year from today, and zero
	 * trigger and value; clearForm restores these same values.
	 */
	private final ObjectProperty<TipoPoliticaPrecio> politica = new SimpleObjectProperty<>( TipoPoliticaPrecio.DESCUENTO_PCT );
	private final ObjectProperty<TipoDisparadorPolitica> tipoDisparador = new SimpleObjectProperty<>( TipoDisparadorPolitica.MONTO );
	private final ObjectProperty<LocalDate> vigencia = new SimpleObjectProperty<>( LocalDate.now().plusYears( 1 ) );
	private final ObjectProperty<BigDecimal> disparador = new SimpleObjectProperty<>( BigDecimal.ZERO );
	private final ObjectProperty<BigDecimal> valor = new SimpleObjectProperty<>( BigDecimal.ZERO );
	private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
	/**
	 * Starts true and is reset to true by clearForm; otherwise only its setter changes it.
	 */
	private final BooleanProperty productoDisabled = new SimpleBooleanProperty( true );

	/**
	 * Selection hook for an already stored policy; its listener stages the chosen policy and then
	 * resets this back to null.
	 */
	private final ObjectProperty<PoliticaTO> politicaExistente = new SimpleObjectProperty<>();

	/**
	 * Policies staged for the next save; each is sent together with the asignaciones list.
	 */
	private final ObservableList<PoliticaTO> politicas = FXCollections.observableArrayList();
	/**
	 * Active policies, loaded once in initialize and not refreshed after a save.
	 */
	private final ObservableList<PoliticaTO> politicasExistentes = FXCollections.observableArrayList();
	private final ObservableList<TipoPoliticaPrecio> tiposPolitica = FXCollections.observableArrayList();
	private final ObservableList<TipoDisparadorPolitica> disparadores = FXCollections.observableArrayList();
	/**
	 * Relations of the staged policies to clients, providers, products or categories, loaded from
	 * the service and sent on save.
	 */
	private final ObservableList<PoliticaGrupoAsignacionTO> asignaciones = FXCollections.observableArrayList();

	/**
	 * The Selected lists are only cleared here, by clearForm; the Grid lists hold the assignments
	 * shown for the staged policies.
	 */
	private final ObservableList<ClienteBase> clienteSelected = FXCollections.observableArrayList();
	/**
	 * Lookup lists such as clientes, tipoClientes and proveedores are filled once in initialize
	 * and used to resolve relation ids.
	 */
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<ClienteBaseMO> clientesGrid = FXCollections.observableArrayList();

	private final ObservableList<ProductoBase> productosSelected = FXCollections.observableArrayList();
	private final ObservableList<ProductoBaseMO> productosGrid = FXCollections.observableArrayList();

	private final ObservableList<TipoProductoTO> categoriasSelected = FXCollections.observableArrayList();
	private final ObservableList<TipoProductoTO> categoriasGrid = FXCollections.observableArrayList();

	private final ObservableList<TipoClienteTO> tipoClienteSelected = FXCollections.observableArrayList();
	private final ObservableList<TipoClienteTO> tipoClientes = FXCollections.observableArrayList();
	private final ObservableList<TipoClienteTO> tipoClientesGrid = FXCollections.observableArrayList();

	private final ObservableList<ProveedorVO> provsSelected = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> provsGrid = FXCollections.observableArrayList();

	/**
	 * Search filter fields, read only by the search command and reset by clearSearch.
	 */
	private final StringProperty fnombre = new SimpleStringProperty();
	private final ObjectProperty<TipoPoliticaPrecio> fpolitica = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fvigenciaIni = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fvigenciaFin = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase> fproducto = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoClienteTO> fTipoCliente = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();

	/**
	 * When false, the search asks for suspended policies and ignores the product and category
	 * filters.
	 */
	private final BooleanProperty fhabilitadas = new SimpleBooleanProperty( true );

	/**
	 * All filter enablers start true; each filter listener turns all but its own off, and
	 * clearSearch turns them back on.
	 */
	private final BooleanProperty fproductoEnabled = new SimpleBooleanProperty( true );
	private final BooleanProperty fcategoriaEnabled = new SimpleBooleanProperty( true );
	private final BooleanProperty fclienteEnabled = new SimpleBooleanProperty( true );
	private final BooleanProperty fproveedorEnabled = new SimpleBooleanProperty( true );
	private final BooleanProperty ftipoClienteEnabled = new SimpleBooleanProperty( true );

	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Created in initialize, so their getters return null before it runs.
	 */
	private Command habilitarCommand;
	private Command deshabilitarCommand;
	/**
	 * Both start false and are set from the suspended flag in editEntidad, so for a loaded policy
	 * exactly one of them is true.
	 */
	private final BooleanProperty habilitarEnabled = new SimpleBooleanProperty( false );
	private final BooleanProperty deshabilitarEnabled = new SimpleBooleanProperty( false );

	public void initialize()
	{
		// Lookup lists are loaded before the listeners are registered, since the politicaExistente
		// listener matches relation ids against clientes and proveedores.
		politicasExistentes.addAll( catalogosService.getPoliticasActivas() );

		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setParaVenta( true );

		// setEntidad resolves policy types by matching against these two lists, so they must be
		// filled before any policy is loaded.
		tiposPolitica.addAll( TipoPoliticaPrecio.values() );
		disparadores.addAll( TipoDisparadorPolitica.values() );
		clientes.addAll( facturacionService.getClientesFacturacion() );
		tipoClientes.addAll( ventasService.getTipoClientes() );
		proveedores.addAll( compraService.getProveedoresTodosActivos() );

		politicaExistente.addListener( ( observable, oldValue, newValue ) -> {
			// The null guard ignores the reset made a few lines below.
			if ( newValue != null && ( oldValue != newValue ) )
			{
				politicas.add( newValue );
				// Resetting to null fires this listener again with null, which is ignored, and
				// lets the same policy be picked again later.
				politicaExistente.set( null );

				// Relations are appended rather than replaced, so picking several policies
				// accumulates all of their relations in asignaciones.
				List<PoliticaGrupoAsignacionTO> relaciones = catalogosService.getRelacionsByPolitica( newValue.getIdPolitica() );
				asignaciones.addAll( relaciones );


				// Each relation is checked on two sides, its entity (client or provider) and its
				// destination (product or category), so one relation can add rows to two grids.
				for ( PoliticaGrupoAsignacionTO to : relaciones )
				{
					if ( to.getTipoEntidad() != null && to.getTipoEntidad().equals( TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE ) )
					{
						// A client is added only if no active grid row already holds the same id;
						// an inactive row with that id does not block a new row.
						clientes.stream().filter( x -> x.getIdCliente() == to.getIdEntidad() ).findFirst().ifPresent( z -> {
							if ( clientesGrid.stream().noneMatch( y -> ( y.getClienteBase().getIdCliente() == z.getIdCliente() ) && y.isActivo() ) )
							{
								clientesGrid.add( new ClienteBaseMO( z ) );
							}
						} );
					}
					else if ( to.getTipoEntidad() != null && to.getTipoEntidad().equals( TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR ) )
					{
						// As in editEntidad, the provider is matched through getIdEntidad.
						proveedores.stream().filter( x -> x.getIdProveedor() == to.getIdEntidad() ).findFirst().ifPresent( z -> {
							// Providers and categories are deduplicated with contains, so this
							// depends on how their equals compares objects.
							if ( !provsGrid.contains( z ) )
							{
								provsGrid.add( z );
							}
						} );
					}

					// Products and categories are matched through getIdPadre against the product
					// cache's for-sale products and categories; an id missing from the cache adds
					// nothing.
					if ( to.getTipoDestino() != null && to.getTipoDestino().equals( TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO ) )
					{
						CacheProductos.INSTANCE.getProductosBaseParaVenta().stream().filter( x -> x.getIdProducto() == to.getIdPadre() ).findFirst().ifPresent( z -> {
							if ( productosGrid.stream().noneMatch( y -> ( y.getProductoBase().getIdProducto() == z.getIdProducto() ) && y.isActivo() ) )
							{
								productosGrid.add( new ProductoBaseMO( z ) );
							}
						} );
					}
					else if ( to.getTipoDestino() != null && to.getTipoDestino().equals( TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO ) )
					{
						CacheProductos.INSTANCE.getCategorias().stream().filter( x -> x.getidTipoProducto() == to.getIdPadre() ).findFirst().ifPresent( z -> {
							if ( !categoriasGrid.contains( z ) )
							{
								categoriasGrid.add( z );
							}
						} );
					}
				}
			}
		} );

		// Selecting one search filter leaves only that filter enabled
		fcliente.addListener( ( observable, oldValue, newValue ) -> {
			// Clearing a filter back to null leaves the enablers as they are; only clearSearch
			// re-enables them all.
			if ( newValue != null && ( oldValue != newValue ) )
			{
				fclienteEnabled.set( true );
				fproductoEnabled.set( false );
				fcategoriaEnabled.set( false );
				fproveedorEnabled.set( false );
				ftipoClienteEnabled.set( false );
			}
		} );

		fproducto.addListener( ( observable, oldValue, newValue ) -> {
			if ( newValue != null && ( oldValue != newValue ) )
			{
				fclienteEnabled.set( false );
				fproductoEnabled.set( true );
				fcategoriaEnabled.set( false );
				fproveedorEnabled.set( false );
				ftipoClienteEnabled.set( false );
			}
		} );

		fproveedor.addListener( ( observable, oldValue, newValue ) -> {
			if ( newValue != null && ( oldValue != newValue ) )
			{
				fclienteEnabled.set( false );
				fproductoEnabled.set( false );
				fcategoriaEnabled.set( false );
				fproveedorEnabled.set( true );
				ftipoClienteEnabled.set( false );
			}
		} );

		fcategoria.addListener( ( observable, oldValue, newValue ) -> {
			if ( newValue != null && ( oldValue != newValue ) )
			{
				fclienteEnabled.set( false );
				fproductoEnabled.set( false );
				fcategoriaEnabled.set( true );
				fproveedorEnabled.set( false );
				ftipoClienteEnabled.set( false );
			}
		} );

		fTipoCliente.addListener( ( observable, oldValue, newValue ) -> {
			if ( newValue != null && ( oldValue != newValue ) )
			{
				fclienteEnabled.set( false );
				fproductoEnabled.set( false );
				fcategoriaEnabled.set( false );
				fproveedorEnabled.set( false );
				ftipoClienteEnabled.set( true );
			}
		} );

		// The true argument makes DelegateCommand run the action in the background, which is why
		// list and notification updates go through Platform.runLater.
		this.saveCommand = new DelegateCommand( () -> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				List<Politica> vos = new ArrayList<>();
				politicas.forEach( x -> {
					Politica vo = new Politica();
					vo.setPolitica( x );
					// Every Politica shares the one asignaciones list, so each staged policy is
					// sent with all relations gathered so far; staging A and B with relations r1
					// and r2 sends both A and B with [r1, r2].
					vo.setRelaciones( asignaciones );
					vos.add( vo );
				} );

				ResultadoWS rw = catalogosService.insertMasivoPolitcas( vos );
				// A result of 1 means success; otherwise the service message is shown and the
				// staged policies stay in the form.
				if ( rw.getResultado() == 1 )
				{
					// clearForm touches lists bound to the UI, so it is posted to the FX thread,
					// while recargarPoliticas runs directly on the worker thread.
					Platform.runLater( () -> clearForm() );
					SessionHelper.recargarPoliticas();
					Platform.runLater( () -> NotificationHelper.showConformationNotif( "Políticas", "Las politicas fueron guardadas exitosamente", null ) );
				}
				else
				{
					Platform.runLater( () -> NotificationHelper.showErrorNotif( "Políticas", rw.getMensaje(), null ) );
				}
			}
		}, true );

		this.searchCommand = new DelegateCommand( () -> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				FiltroPoliticaVO filtro = new FiltroPoliticaVO();
				filtro.setNombre( fnombre.get() );
				filtro.setTipoPolitica( fpolitica.get() );
				// The validity range is applied only when both dates are set; it spans from the
				// start of the first day to 23:59:59 of the last, so day 1 to day 3 covers
				// 00:00:00 of day 1 through 23:59:59 of day 3.
				if ( fvigenciaIni.get() != null && fvigenciaFin.get() != null )
				{
					filtro.setVigencia( new RangoFechasVO( fvigenciaIni.get().atStartOfDay(), fvigenciaFin.get().atTime( 23, 59, 59 ) ) );
				}

				// Asking for non-enabled policies sets only the suspended flag and skips the
				// product and category filters.
				if ( !fhabilitadas.get() )
				{
					filtro.setSuspendido( true );
				}
				else
				{
					// Product takes precedence over category when both are set.
					if ( null != fproducto.get() )
					{
						filtro.setTipoRelacion( TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO );
						filtro.setIdEntidad( fproducto.get().getIdProducto() );
					}
					else if ( null != fcategoria.get() )
					{
						filtro.setTipoRelacion( TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO );
						filtro.setIdEntidad( fcategoria.get().getidTipoProducto() );
					}
				}
				// The client or provider filter is applied afterwards, so it overwrites a product
				// or category relation set above; a product with id 5 plus a client with id 9
				// searches by the client relation with id 9.
				if ( fcliente.get() != null )
				{
					filtro.setTipoRelacion( TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE );
					filtro.setIdEntidad( fcliente.get().getIdCliente() );
				}
				else if ( fproveedor.get() != null )
				{
					filtro.setTipoRelacion( TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR );
					filtro.setIdEntidad( fproveedor.get().getIdProveedor() );
				}

				// Old results are cleared on the FX thread before the query, and the new ones are
				// added after the service returns.
				Platform.runLater( () -> searchResult.clear() );
				final List<PoliticaTO> resultados = catalogosService.searchPoliticas( filtro );
				Platform.runLater( () -> searchResult.addAll( resultados ) );
			}
		}, true );

		// Does nothing for an unsaved policy with id 0; on success it reloads the session's
		// policies but leaves the form as it is.
		this.deleteCommand = new DelegateCommand( () -> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				if ( id.get() > 0 )
				{
					ResultadoWS rw = catalogosService.borrarPolitica( id.get() );
					if ( rw.getResultado() == 1 )
					{
						SessionHelper.recargarPoliticas();
						Platform.runLater( () -> NotificationHelper.showConformationNotif( "Políticas", "La politica fue eliminada exitosamente", null ) );
					}
					else
					{
						Platform.runLater( () -> NotificationHelper.showErrorNotif( "Políticas", rw.getMensaje(), null ) );
					}
				}
			}
		}, true );


		// Enables a suspended policy through the service, with the same id guard and result
		// handling as the delete command.
		this.habilitarCommand = new DelegateCommand( () -> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				if ( id.get() > 0 )
				{
					ResultadoWS rw = catalogosService.habilitarPolitica( id.get() );
					if ( rw.getResultado() == 1 )
					{
						SessionHelper.recargarPoliticas();
						Platform.runLater( () -> NotificationHelper.showConformationNotif( "Políticas", "La politica fue habilitada exitosamente", null ) );
					}
					else
					{
						Platform.runLater( () -> NotificationHelper.showErrorNotif( "Políticas", rw.getMensaje(), null ) );
					}
				}
			}
		}, true );

		// Suspends the loaded policy; mirrors the enable command except for the service call and
		// message.
		this.deshabilitarCommand = new DelegateCommand( () -> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				if ( id.get() > 0 )
				{
					ResultadoWS rw = catalogosService.deshabilitarPolitica( id.get() );
					if ( rw.getResultado() == 1 )
					{
						SessionHelper.recargarPoliticas();
						Platform.runLater( () -> NotificationHelper.showConformationNotif( "Políticas", "La politica fue suspendida exitosamente", null ) );
					}
					else
					{
						Platform.runLater( () -> NotificationHelper.showErrorNotif( "Políticas", rw.getMensaje(), null ) );
					}
				}
			}
		}, true );
	}

	/**
	 * Returns every form list and property to its initial default; vigencia is recomputed from
	 * today, so it can differ from the value set at construction.
	 */
	public void clearForm()
	{
		asignaciones.clear();
		clientesGrid.clear();
		productosGrid.clear();
		categoriasGrid.clear();
		tipoClientesGrid.clear();
		provsGrid.clear();
		clienteSelected.clear();
		productosSelected.clear();
		categoriasSelected.clear();
		tipoClienteSelected.clear();
		provsSelected.clear();

		// The listener ignores null, so this reset does not stage anything.
		politicaExistente.set( null );

		id.set( 0 );
		nombre.set( "" );
		politica.set( TipoPoliticaPrecio.DESCUENTO_PCT );
		tipoDisparador.set( TipoDisparadorPolitica.MONTO );
		vigencia.set( LocalDate.now().plusYears( 1 ) );
		disparador.set( BigDecimal.ZERO );
		valor.set( BigDecimal.ZERO );
		producto.set( null );
		productoDisabled.set( true );

		// Drops all staged policies, so anything added with agregarPolitica but not yet saved is
		// lost.
		politicas.clear();

		// Both toggle commands stay disabled until editEntidad loads a policy.
		habilitarEnabled.set( false );
		deshabilitarEnabled.set( false );
	}

	/**
	 * Resets every filter and re-enables all entity filters; fhabilitadas keeps its current value.
	 */
	public void clearSearch()
	{
		fnombre.set( "" );
		fpolitica.set( null );
		fvigenciaIni.set( null );
		fvigenciaFin.set( null );
		fcliente.set( null );
		fproveedor.set( null );
		fproducto.set( null );
		fcategoria.set( null );
		fTipoCliente.set( null );

		fclienteEnabled.set( true );
		fproductoEnabled.set( true );
		fcategoriaEnabled.set( true );
		fproveedorEnabled.set( true );
		ftipoClienteEnabled.set( true );
	}

	/**
	 * Loads one stored policy into the form and replaces anything staged: clearForm runs first,
	 * then the toggle flags, the field values and the relation grids.
	 */
	@Override
	public void editEntidad( PoliticaTO to )
	{
		this.clearForm();

		// A suspended policy can only be enabled, and an active one can only be suspended.
		if ( to.isSuspendido() )
		{
			habilitarEnabled.set( true );
			deshabilitarEnabled.set( false );
		}
		else
		{
			habilitarEnabled.set( false );
			deshabilitarEnabled.set( true );
		}

		// Also adds the policy to politicas, which clearForm has just emptied, so it becomes the
		// only staged policy.
		this.setEntidad( to );

		// Relations are replaced here, unlike the politicaExistente listener, which appends them.
		asignaciones.clear();
		asignaciones.addAll( catalogosService.getRelacionsByPolitica( to.getIdPolitica() ) );

		clientesGrid.clear();
		productosGrid.clear();
		categoriasGrid.clear();
		provsGrid.clear();

		// Each relation lands in one grid only: its destination type is used when present,
		// otherwise its entity type. If both are null the switch throws NullPointerException, as
		// Java does for a switch on a null enum.
		asignaciones.forEach( rel -> {
			TipoAsignacionPolitica tipo = rel.getTipoDestino();
			if ( tipo == null )
			{
				tipo = rel.getTipoEntidad();
			}
			switch ( tipo )
			{
				case ASIGNACION_POLITICA_CLIENTE:
					// Clients and providers are matched by getIdEntidad, products and categories
					// by getIdPadre; a relation whose id is not found adds nothing.
					ClienteBase c = clientes.stream().filter( x -> x.getIdCliente() == rel.getIdEntidad() ).findFirst().orElse( null );
					if ( c != null && clientesGrid.stream().noneMatch( y -> ( y.getClienteBase().getIdCliente() == c.getIdCliente() && y.isActivo() ) ) )
					{
						clientesGrid.add( new ClienteBaseMO( c ) );
					}
					break;
				case ASIGNACION_POLITICA_PRODUCTO:
					ProductoBase p = CacheProductos.INSTANCE.getProductosBaseParaVenta().stream().filter( x -> x.getIdProducto() == rel.getIdPadre() ).findFirst().orElse( null );
					if ( p != null && productosGrid.stream().noneMatch( y -> ( y.getProductoBase().getIdProducto() == p.getIdProducto() && y.isActivo() ) ) )
					{
						productosGrid.add( new ProductoBaseMO( p ) );
					}
					break;
				case ASIGNACION_POLITICA_TIPO_PRODUCTO:
					TipoProductoTO t = CacheProductos.INSTANCE.getCategorias().stream().filter( x -> x.getidTipoProducto() == rel.getIdPadre() ).findFirst().orElse( null );
					if ( t != null && !categoriasGrid.contains( t ) )
					{
						// Marks the category found in the cache active before adding it to the
						// grid, as is done with the provider below.
						t.setActivo( true );
						categoriasGrid.add( t );
					}
					break;
				case ASIGNACION_POLITICA_PROVEEDOR:
					ProveedorVO r = proveedores.stream().filter( x -> x.getIdProveedor() == rel.getIdEntidad() ).findFirst().orElse( null );
					if ( r != null && !provsGrid.contains( r ) )
					{
						r.setActivo( true );
						provsGrid.add( r );
					}
					break;
			}
		} );
	}

	@Override
	public PoliticaTO getEntidad()
	{
		return null;
	}

	/**
	 * Copies a stored policy into the form fields and stages it; the stored id lets
	 * agregarPolitica find and replace this entry later.
	 */
	@Override
	public void setEntidad( PoliticaTO entidad )
	{
		id.set( entidad.getIdPolitica() );
		nombre.set( entidad.getNombre() );
		// Type and trigger are resolved by matching id and int against the lists filled in
		// initialize, and with no match the field becomes null. tipoPolitica, tipoDisparador and
		// vigencia must be non-null, since they are dereferenced directly.
		politica.set( tiposPolitica.stream().filter( x -> x.getId() == entidad.getTipoPolitica().getId() ).findFirst().orElse( null ) );
		tipoDisparador.set( disparadores.stream().filter( x -> x.getInt() == entidad.getTipoDisparador().getInt() ).findFirst().orElse( null ) );
		vigencia.set( entidad.getVigencia().toLocalDate() );
		disparador.set( entidad.getDisparador() );
		valor.set( entidad.getValor() );

		// valor2 carries a product id, looked up among the cached for-sale products; when valor2
		// is null, producto is left unchanged.
		if ( entidad.getValor2() != null )
		{
			producto.set( CacheProductos.INSTANCE.getProductosBaseParaVenta().stream().filter( x -> x.getIdProducto() == entidad.getValor2() ).findFirst().orElse( null ) );
		}
		// Staging is additive: calling this without clearForm first keeps any previously staged
		// policies.
		politicas.add( entidad );
	}

	@Override
	public Command getSaveCommand()
	{
		// Null until initialize creates the command.
		return this.saveCommand;
	}

	@Override
	public ValidationStatus formValidation()
	{
		// Reports the combined status of the validators registered on formValidator through
		// getFormValidator.
		return this.formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator()
	{
		return formValidator;
	}

	public ObservableList<PoliticaTO> getPoliticas()
	{
		return politicas;
	}

	public ObservableList<TipoPoliticaPrecio> getTiposPolitica()
	{
		return tiposPolitica;
	}

	public ObservableList<TipoDisparadorPolitica> getDisparadores()
	{
		return disparadores;
	}

	public ObservableList<ClienteBase> getClientes()
	{
		return clientes;
	}

	public ObservableList<ClienteBase> getClienteSelected()
	{
		return clienteSelected;
	}

	public ObservableValue<Boolean> busyProperty()
	{
		// Busy reflects only the save command running, not search, delete or the toggles; it needs
		// initialize to have run.
		return this.saveCommand.runningProperty();
	}

	public TipoPoliticaPrecio getPolitica()
	{
		return politica.get();
	}

	public ObjectProperty<TipoPoliticaPrecio> politicaProperty()
	{
		return politica;
	}

	public void setPolitica( TipoPoliticaPrecio politica )
	{
		this.politica.set( politica );
	}

	public TipoDisparadorPolitica getTipoDisparador()
	{
		return tipoDisparador.get();
	}

	public ObjectProperty<TipoDisparadorPolitica> tipoDisparadorProperty()
	{
		return tipoDisparador;
	}

	public void setTipoDisparador( TipoDisparadorPolitica tipoDisparador )
	{
		this.tipoDisparador.set( tipoDisparador );
	}

	public LocalDate getVigencia()
	{
		return vigencia.get();
	}

	public ObjectProperty<LocalDate> vigenciaProperty()
	{
		return vigencia;
	}

	public void setVigencia( LocalDate vigencia )
	{
		this.vigencia.set( vigencia );
	}

	public BigDecimal getDisparador()
	{
		return disparador.get();
	}

	public ObjectProperty<BigDecimal> disparadorProperty()
	{
		return disparador;
	}

	public void setDisparador( BigDecimal disparador )
	{
		this.disparador.set( disparador );
	}

	public BigDecimal getValor()
	{
		return valor.get();
	}

	public ObjectProperty<BigDecimal> valorProperty()
	{
		return valor;
	}

	public void setValor( BigDecimal valor )
	{
		this.valor.set( valor );
	}

	public ProductoBase getProducto()
	{
		return producto.get();
	}

	public ObjectProperty<ProductoBase> productoProperty()
	{
		return producto;
	}

	public void setProducto( ProductoBase producto )
	{
		this.producto.set( producto );
	}

	public String getNombre()
	{
		return nombre.get();
	}

	public StringProperty nombreProperty()
	{
		return nombre;
	}

	public void setNombre( String nombre )
	{
		this.nombre.set( nombre );
	}

	public boolean isProductoDisabled()
	{
		return productoDisabled.get();
	}

	public BooleanProperty productoDisabledProperty()
	{
		return productoDisabled;
	}

	public void setProductoDisabled( boolean productoDisabled )
	{
		this.productoDisabled.set( productoDisabled );
	}

	public ObservableList<ClienteBaseMO> getClientesGrid()
	{
		return clientesGrid;
	}

	public ObservableList<ProductoBase> getProductosSelected()
	{
		return productosSelected;
	}

	public ObservableList<ProductoBaseMO> getProductosGrid()
	{
		return productosGrid;
	}

	public ObservableList<TipoProductoTO> getCategoriasSelected()
	{
		return categoriasSelected;
	}

	public ObservableList<TipoProductoTO> getCategoriasGrid()
	{
		return categoriasGrid;
	}

	public ObservableList<TipoClienteTO> getTipoClienteSelected()
	{
		return tipoClienteSelected;
	}

	public ObservableList<TipoClienteTO> getTipoClientes()
	{
		return tipoClientes;
	}

	public ObservableList<TipoClienteTO> getTipoClientesGrid()
	{
		return tipoClientesGrid;
	}

	public ObservableList<ProveedorVO> getProvsSelected()
	{
		return provsSelected;
	}

	public ObservableList<ProveedorVO> getProveedores()
	{
		return proveedores;
	}

	public ObservableList<ProveedorVO> getProvsGrid()
	{
		return provsGrid;
	}

	public String getFnombre()
	{
		return fnombre.get();
	}

	public StringProperty fnombreProperty()
	{
		return fnombre;
	}

	public void setFnombre( String fnombre )
	{
		this.fnombre.set( fnombre );
	}

	public TipoPoliticaPrecio getFpolitica()
	{
		return fpolitica.get();
	}

	public ObjectProperty<TipoPoliticaPrecio> fpoliticaProperty()
	{
		return fpolitica;
	}

	public void setFpolitica( TipoPoliticaPrecio fpolitica )
	{
		this.fpolitica.set( fpolitica );
	}

	public LocalDate getFvigenciaIni()
	{
		return fvigenciaIni.get();
	}

	public ObjectProperty<LocalDate> fvigenciaIniProperty()
	{
		return fvigenciaIni;
	}

	public void setFvigenciaIni( LocalDate fvigenciaIni )
	{
		this.fvigenciaIni.set( fvigenciaIni );
	}

	public LocalDate getFvigenciaFin()
	{
		return fvigenciaFin.get();
	}

	public ObjectProperty<LocalDate> fvigenciaFinProperty()
	{
		return fvigenciaFin;
	}

	public void setFvigenciaFin( LocalDate fvigenciaFin )
	{
		this.fvigenciaFin.set( fvigenciaFin );
	}

	/**
	 * Stages the form values as a policy: a new PoliticaTO when id is 0, otherwise the staged
	 * entry with the same id is updated.
	 */
	public void agregarPolitica()
	{
		PoliticaTO pol;
		if ( id.get() == 0 )
		{
			pol = new PoliticaTO();
		}
		else
		{
			// Requires a staged policy with the current id, as editEntidad leaves one;
			// Optional.get throws NoSuchElementException otherwise. Removing and re-adding moves
			// the edited policy to the end of the list.
			pol = politicas.stream().filter( x -> x.getIdPolitica() == id.get() ).findFirst().get();
			politicas.remove( pol );
		}

		pol.setNombre( nombre.get() );
		pol.setTipoPolitica( politica.get() );
		pol.setTipoDisparador( tipoDisparador.get() );
		// Validity is stored as the last second of the chosen day, so day D becomes D at 23:59:59;
		// with no date, 100 years from now is used.
		if ( vigencia.get() != null )
		{
			pol.setVigencia( vigencia.get().atTime( 23, 59, 59 ) );
		}
		else
		{
			pol.setVigencia( LocalDateTime.now().plusYears( 100 ) );
		}
		pol.setDisparador( disparador.get() );
		pol.setValor( valor.get() );
		// valor2 is written only when a product is chosen, so an existing policy keeps its earlier
		// valor2 when producto is null.
		if ( producto.get() != null )
		{
			pol.setValor2( producto.get().getIdProducto() );
		}

		politicas.add( pol );
	}

	public Command getHabilitarCommand()
	{
		return habilitarCommand;
	}

	public Command getDeshabilitarCommand()
	{
		return deshabilitarCommand;
	}

	public boolean isHabilitarEnabled()
	{
		return habilitarEnabled.get();
	}

	public BooleanProperty habilitarEnabledProperty()
	{
		return habilitarEnabled;
	}

	public boolean isDeshabilitarEnabled()
	{
		return deshabilitarEnabled.get();
	}

	public BooleanProperty deshabilitarEnabledProperty()
	{
		return deshabilitarEnabled;
	}

	public boolean isFhabilitadas()
	{
		return fhabilitadas.get();
	}

	public BooleanProperty fhabilitadasProperty()
	{
		return fhabilitadas;
	}

	public void setFhabilitadas( boolean fhabilitadas )
	{
		this.fhabilitadas.set( fhabilitadas );
	}

	public ClienteBase getFcliente()
	{
		return fcliente.get();
	}

	public ObjectProperty<ClienteBase> fclienteProperty()
	{
		return fcliente;
	}

	public void setFcliente( ClienteBase fcliente )
	{
		this.fcliente.set( fcliente );
	}

	public ProductoBase getFproducto()
	{
		return fproducto.get();
	}

	public ObjectProperty<ProductoBase> fproductoProperty()
	{
		return fproducto;
	}

	public void setFproducto( ProductoBase fproducto )
	{
		this.fproducto.set( fproducto );
	}

	public TipoProductoTO getFcategoria()
	{
		return fcategoria.get();
	}

	public ObjectProperty<TipoProductoTO> fcategoriaProperty()
	{
		return fcategoria;
	}

	public void setFcategoria( TipoProductoTO fcategoria )
	{
		this.fcategoria.set( fcategoria );
	}

	public TipoClienteTO getfTipoCliente()
	{
		return fTipoCliente.get();
	}

	public ObjectProperty<TipoClienteTO> fTipoClienteProperty()
	{
		return fTipoCliente;
	}

	public void setfTipoCliente( TipoClienteTO fTipoCliente )
	{
		this.fTipoCliente.set( fTipoCliente );
	}

	public ProveedorVO getFproveedor()
	{
		return fproveedor.get();
	}

	public ObjectProperty<ProveedorVO> fproveedorProperty()
	{
		return fproveedor;
	}

	public void setFproveedor( ProveedorVO fproveedor )
	{
		this.fproveedor.set( fproveedor );
	}

	public boolean isFproductoEnabled()
	{
		return fproductoEnabled.get();
	}

	public BooleanProperty fproductoEnabledProperty()
	{
		return fproductoEnabled;
	}

	public void setFproductoEnabled( boolean fproductoEnabled )
	{
		this.fproductoEnabled.set( fproductoEnabled );
	}

	public boolean isFcategoriaEnabled()
	{
		return fcategoriaEnabled.get();
	}

	public BooleanProperty fcategoriaEnabledProperty()
	{
		return fcategoriaEnabled;
	}

	public void setFcategoriaEnabled( boolean fcategoriaEnabled )
	{
		this.fcategoriaEnabled.set( fcategoriaEnabled );
	}

	public boolean isFclienteEnabled()
	{
		return fclienteEnabled.get();
	}

	public BooleanProperty fclienteEnabledProperty()
	{
		return fclienteEnabled;
	}

	public void setFclienteEnabled( boolean fclienteEnabled )
	{
		this.fclienteEnabled.set( fclienteEnabled );
	}

	public boolean isFproveedorEnabled()
	{
		return fproveedorEnabled.get();
	}

	public BooleanProperty fproveedorEnabledProperty()
	{
		return fproveedorEnabled;
	}

	public void setFproveedorEnabled( boolean fproveedorEnabled )
	{
		this.fproveedorEnabled.set( fproveedorEnabled );
	}

	public boolean isFtipoClienteEnabled()
	{
		return ftipoClienteEnabled.get();
	}

	public BooleanProperty ftipoClienteEnabledProperty()
	{
		return ftipoClienteEnabled;
	}

	public void setFtipoClienteEnabled( boolean ftipoClienteEnabled )
	{
		this.ftipoClienteEnabled.set( ftipoClienteEnabled );
	}

	public ObservableList<PoliticaGrupoAsignacionTO> getAsignaciones()
	{
		return asignaciones;
	}

	public PoliticaTO getPoliticaExistente()
	{
		return politicaExistente.get();
	}

	public ObjectProperty<PoliticaTO> politicaExistenteProperty()
	{
		return politicaExistente;
	}

	/**
	 * Setting a non-null policy here triggers the listener that stages it and loads its relations.
	 */
	public void setPoliticaExistente( PoliticaTO politicaExistente )
	{
		this.politicaExistente.set( politicaExistente );
	}

	public ObservableList<PoliticaTO> getPoliticasExistentes()
	{
		return politicasExistentes;
	}
}

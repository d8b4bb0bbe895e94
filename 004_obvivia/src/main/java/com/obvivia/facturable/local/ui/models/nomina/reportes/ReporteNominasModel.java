/*
 * View-model for a payroll report screen. At startup it loads employees, periodicities and fiscal
 * years from the payroll and accounting services, and it reloads the period list whenever year or
 * periodicity changes. The search command fills searchResult and a single totals row in sumResult.
 * The concepts and Excel commands fetch a concept breakdown (a FiltroReporteNomina) into
 * desgloseConceptos, and later searches send that stored breakdown to the service instead of a
 * filter built from the current selections. The three commands run in the background, so property
 * writes that the view observes are passed through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.nomina.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.domain.nomina.VersionNomina;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReporteNominasModel extends AbstractSumReportModel<ResultadoReporteNominaVO> {

	/**
	 * Both services are looked up through BeanUtil when the model is constructed, so they are
	 * available before initialize runs.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private INominaService nominaService = BeanUtil.getBean(INominaService.class);
	
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<PeriodicidadTO> periodicidad = new SimpleObjectProperty<>();
	private final ObjectProperty<PeriodoTO> periodo = new SimpleObjectProperty<>();
	
	private final ObjectProperty<Tupla> agrupar = new SimpleObjectProperty<>();
	/**
	 * VERSION_12 is the default, and clearSearch restores it.
	 */
	private final ObjectProperty<VersionNomina> version = new SimpleObjectProperty<VersionNomina>(VersionNomina.VERSION_12);
	
	private final ObjectProperty<ResultadoBusquedaEmpleadoVO> empleado = new SimpleObjectProperty<>();
	
	/**
	 * Copied into the filter's desglosar flag, and also decides whether armarTotales adds one
	 * total per concept.
	 */
	private final BooleanProperty fDesglose = new SimpleBooleanProperty(false);
	/**
	 * Null until the concepts or Excel command stores a breakdown; the order of its conceptos list
	 * fixes the order of the per-concept totals.
	 */
	private final ObjectProperty<FiltroReporteNomina> desgloseConceptos = new SimpleObjectProperty<>();
  
	
	private final ObservableList<ResultadoBusquedaEmpleadoVO> empleados = FXCollections.observableArrayList();
	
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<PeriodicidadTO> periodicidades = FXCollections.observableArrayList();
	private final ObservableList<PeriodoTO> periodos = FXCollections.observableArrayList();
	
	
	private final ObservableList<Tupla> agruparPor = FXCollections.observableArrayList();
	private final ObservableList<VersionNomina> versiones = FXCollections.observableArrayList();
	
	/**
	 * No rules are added to this validator here; the view reaches it through getSearchValidator.
	 */
	private final CompositeValidator searchValidator = new CompositeValidator();
	
	private Command conceptosCommand;
	private Command generaXlsCommand;
	
	
	/**
	 * The order matters. The lists are filled and the default year is set before the year and
	 * periodicity listeners are registered, so setting the default does not trigger a period
	 * query. The commands are created with the background flag set to true, so their actions run
	 * off the FX thread.
	 */
	public void initialize() {
		
		// Empty name fields and branch 0 are passed so the employee search is not narrowed by name
		// or branch; the same applies to the periodicity query with id 0.
		EmpleadoTO find = new EmpleadoTO();
		find.setIdSucursal(0);
		find.setNombre("");
		find.setApellidoMaterno("");
		find.setApellidoPaterno("");
		empleados.addAll(this.nominaService.searchEmpleados(find));
		
		PeriodicidadTO findP = new PeriodicidadTO();
		findP.setIdPeriodicidad(0);
		findP.setNombre("");
		periodicidades.addAll(this.nominaService.getPeriodicidades(findP));
		
		agruparPor.clear();
		agruparPor.add(new Tupla("1", "COMPROBANTE"));
		agruparPor.add(new Tupla("2", "EMPLEADO"));
		agruparPor.add(new Tupla("3", "PERIODO"));
		agruparPor.add(new Tupla("4", "EJERCICIO"));
		
		// Defaults the grouping to the entry with key "1", which is added just above, so
		// orElse(null) is not reached here.
		agrupar.set(agruparPor.stream().filter(x -> x.getClave().equals("1")).findFirst().orElse(null));
		
		versiones.addAll(VersionNomina.values());
		
		ejercicios.addAll(this.contabilidadService.getEjercicios());
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		
		// Year and periodicity changes both reload periods; getListaPeriodos only queries once
		// both are set.
		ejercicio.addListener((observableValue, oldValue, newValue) -> {
			if (newValue != oldValue)
				getListaPeriodos();
		});
		
		periodicidad.addListener((observableValue, oldValue, newValue) -> {
			if (newValue != oldValue)
				getListaPeriodos();
		});
		
		// Each search clears both the results and the totals, so a failed service call leaves both
		// lists empty rather than stale.
		searchCommand = new DelegateCommand(() -> new Action() {  

			@Override
			protected void action(){
				
				searchResult.clear();
				sumResult.clear();

				// Once a breakdown has been loaded, it is sent as the filter. Changes made
				// afterwards to year, period, employee or grouping do not reach the query until
				// desgloseConceptos is replaced through setConceptos.
				if(desgloseConceptos.get() != null) {
					searchResult.addAll(nominaService.getReporteNomina(desgloseConceptos.get()));
				}else {
					searchResult.addAll(nominaService.getReporteNomina(getFiltro()));
				}
				
				armarTotales();
			}
		}, true);
		
		// The breakdown is fetched in the background. Storing it, building the columns, requesting
		// the workbook and showing the notification then all happen in one runLater block on the
		// FX thread.
		generaXlsCommand = new DelegateCommand(() ->  new Action() {

			
			@Override
			protected void action() throws Exception {
				
				FiltroReporteNomina desglose = nominaService.getDesgloseConceptosReporteNomina(getFiltro());
				
				Platform.runLater(() -> {
					// Must be set before preparaExportacionExcel, which reads desgloseConceptos
					// without a null check.
					desgloseConceptos.set(desglose);
					preparaExportacionExcel();
		
					ResultadoWS rw = nominaService.getReporteNominaExcel(desgloseConceptos.get());
					
					// A result of 1 is treated as success, and the message is passed to
					// DownloadHelper to fetch the file that the notification opens; any other
					// value shows the error notification.
					if (rw.getResultado() == 1) {
						Platform.runLater(() ->
							NotificationHelper.showConformationNotif("Reporte de Nómina", "Reporte de Nómina generado.\nDa click para abrir",FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())))
						); 
					}else {
						Platform.runLater(() ->NotificationHelper.showErrorNotif("Reporte de Nómina", "Hubo un error al generar el Reporte de Nómina", null));
					}
				
				});

				
			
			}
		}, true);
		
		// The breakdown's other payments are folded into its concept list as entries that carry
		// only the concept name, so one list drives the per-concept totals. For example, 3
		// concepts and 2 other payments give 5 entries.
		conceptosCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception { 
				
				FiltroReporteNomina desglose = nominaService.getDesgloseConceptosReporteNomina(getFiltro());
				
				if(desglose.getOtrosPagos() != null && desglose.getOtrosPagos().size() > 0)  {
					
					// Guards the addAll below when the service returns other payments but no
					// concept list.
					if(desglose.getConceptos() == null ) {
						desglose.setConceptos(new ArrayList<>());
					}
					
					desglose.getConceptos().addAll(desglose.getOtrosPagos().stream().map(o-> {
						CfdConceptoNominaTO to = new CfdConceptoNominaTO();
						to.setConcepto(o.getConcepto());
						return to;
					}).collect(Collectors.toList()));
				}
				
				// Written on the FX thread because the view observes this property.
				Platform.runLater(() -> desgloseConceptos.set(desglose));
				
			}
		}, true);
	}

	/**
	 * Dates are sent empty with date type 0, and each selection that is not made is sent as id 0
	 * (year 0 when none is chosen). When a grouping is selected, exactly one grouping flag ends up
	 * true; with no grouping selected, all four stay false.
	 */
	private FiltroReporteNomina getFiltro() {
		FiltroReporteNomina filtro = new FiltroReporteNomina();
		
		filtro.setTipoFecha(0);
		filtro.setFechaInicial("");
		filtro.setFechaFinal("");
		filtro.setAgruparComprobante(false);
		filtro.setAgruparEmpleado(false);
		filtro.setAgruparPeriodo(false);
		filtro.setAgruparEjercicio(false);
		
		if(periodo.get() != null) {
			filtro.setIdPeriodo(periodo.get().getIdPeriodo());
		}else {
			filtro.setIdPeriodo(0);
		}
		
		if(periodicidad.get() != null) {
			filtro.setIdPeriodicidad(periodicidad.get().getIdPeriodicidad());
		}else {
			filtro.setIdPeriodicidad(0);
		}
		
		if(empleado.get() != null) {
			filtro.setIdEmpleado(empleado.get().getIdEmpleado());
		}else {
			filtro.setIdEmpleado(0);
		}
		
		if(ejercicio.get() != null) {
			filtro.setEjercicio(ejercicio.get().getEjercicio());
		}else {
			filtro.setEjercicio(0);
		}
		
		if(agrupar.get() != null) {
			// For example, key "3" sets only agruparPeriodo. An unexpected key falls back to
			// grouping by comprobante, the same as key "1".
			switch(agrupar.get().getClave()) {
				case "1": filtro.setAgruparComprobante(true); break;
				case "2": filtro.setAgruparEmpleado(true); break;
				case "3": filtro.setAgruparPeriodo(true); break;
				case "4": filtro.setAgruparEjercicio(true); break;
				default: filtro.setAgruparComprobante(true); break;
			
			}
		}
		
		filtro.setDesglosar(fDesglose.get());
		
		return filtro;
	}
	
	/**
	 * Setting periodicity to null fires its listener, which empties the period list. sumResult and
	 * desgloseConceptos are left as they are.
	 */
	public void clearSearch() {
		
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		version.set(VersionNomina.VERSION_12);
		agrupar.set(agruparPor.stream().filter(x -> x.getClave().equals("1")).findFirst().orElse(null));
		fDesglose.set(false);
		periodicidad.set(null);
		periodo.set(null);
		empleado.set(null);
		
		
		searchResult.clear();
	}
	
	/**
	 * Always empties the list first, so selecting a year without a periodicity leaves no periods
	 * to choose. The query is scoped to the session's company id, with period id 0.
	 */
	private void getListaPeriodos() {
		periodos.clear();
		
		if (ejercicio.get() != null && periodicidad.get() != null) {
			PeriodoTO find = new PeriodoTO();
			find.setIdPatron(SessionHelper.getEmpresaId());
			find.setIdPeriodo(0);
			find.setIdPeridicidad(periodicidad.get().getIdPeriodicidad());
			find.setEjercicio(ejercicio.get().getEjercicio());
		
			List<PeriodoTO> resultados = nominaService.getPeriodos(find);
		
			// Null or empty service results leave the list empty.
			if (resultados != null && resultados.size() > 0)
			periodos.addAll(resultados);
		}
	}
	
	/**
	 * Expects desgloseConceptos to be set, and writes the column header names into it. The order
	 * is the grouping's key columns, then concept names, then other-payment names, then nine fixed
	 * columns. For example, grouping "2" with 2 concepts and 1 other payment gives 1 + 2 + 1 + 9 =
	 * 13 columns. With no grouping selected, the key columns are omitted.
	 */
	private void preparaExportacionExcel() {
		
		// conceptosProperty() is desgloseConceptos itself, so the author and title go into the
		// same object that is sent to getReporteNominaExcel.
		conceptosProperty().get().setAutor(SessionHelper.getEmpresa().getRazonSocial());
		conceptosProperty().get().setTitulo("Reporte de Nómina");
		
		
		ArrayList<String> columnas = new ArrayList<>();
		
		if(agrupar.get() != null) {
			switch(agrupar.get().getClave()) {
				case "1": columnas.add("Folio"); columnas.add("Nombre"); break;
				case "2": columnas.add("Nombre");  break;
				case "3": columnas.add("Ejercicio"); columnas.add("Periodo"); break;
				case "4": columnas.add("Ejercicio");  break;
				default: columnas.add("Folio"); columnas.add("Nombre"); break;
			
			}
		}
		
		if(desgloseConceptos.get().getConceptos() != null && desgloseConceptos.get().getConceptos().size() > 0) {
			columnas.addAll(desgloseConceptos.get().getConceptos().stream().map(c-> c.getConcepto()).collect(Collectors.toList()));
		}
			
		if(desgloseConceptos.get().getOtrosPagos() != null && desgloseConceptos.get().getOtrosPagos().size() > 0) {
			columnas.addAll(desgloseConceptos.get().getOtrosPagos().stream().map(c-> c.getConcepto()).collect(Collectors.toList()));
		}
			
		
		columnas.add("Percepciones Gravadas");
		columnas.add("Percepciones Exentas");
		columnas.add("Percepciones Totales");
		columnas.add("Deducciones Gravadas");
		columnas.add("Deducciones Exentas");
		columnas.add("Deducciones Totales");
		columnas.add("Horas Extra");
		columnas.add("Incapacidad");
		columnas.add("Neto");
		
		desgloseConceptos.get().setColumnas(columnas.toArray(new String[0]));
		
	}
	
	/**
	 * Builds eleven fixed totals in this order: perceptions taxed, exempt and total; deductions
	 * taxed, exempt and total; other payments; overtime; disability; subsidy; and net. Each starts
	 * from BigDecimal.ZERO, so an empty result yields zeros. A null amount on any row makes
	 * BigDecimal.add throw.
	 */
	private void armarTotales() {
		sumResult.clear();
		
		ArrayList<BigDecimal> totales = new ArrayList<>();
		
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalPercepcionGravado).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalPercepcionExento).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalPercepciones).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalDeduccionGravado).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalDeduccionExento).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalDeducciones).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotalOtrosPagos).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getImporteHorasExtra).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getImporteIncapacidad).reduce(BigDecimal.ZERO, BigDecimal::add));
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getImporteSubsidio).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		totales.add(searchResult.stream().map(ResultadoReporteNominaVO::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		// Appends the stored breakdown's other payments to its concept list, so the per-concept
		// loop below also totals them.
		if(desgloseConceptos.get() != null && desgloseConceptos.get().getOtrosPagos() != null && desgloseConceptos.get().getOtrosPagos().size() > 0)  {
			
			if(desgloseConceptos.get().getConceptos() == null ) {
				desgloseConceptos.get().setConceptos(new ArrayList<>());
			}
			
			desgloseConceptos.get().getConceptos().addAll(desgloseConceptos.get().getOtrosPagos().stream().map(o-> {
				CfdConceptoNominaTO to = new CfdConceptoNominaTO();
				to.setConcepto(o.getConcepto());
				return to;
			}).collect(Collectors.toList()));
		}
		
		// Only runs when the breakdown flag is on. Each column is summed by position, so every
		// result row must list its concepts in the breakdown's order and have at least as many of
		// them. For example, 4 concepts add 4 totals, giving 15 values in the row.
		if(fDesglose.get() && 
			this.desgloseConceptos.get() != null && 
			this.desgloseConceptos.get().getConceptos() != null && 
			this.desgloseConceptos.get().getConceptos().size() > 0) {
			
			for(int i = 0; i < this.desgloseConceptos.get().getConceptos().size(); i++) {
				
				final int conceptoIndex = i;
				totales.add(searchResult.stream().map(c -> c.getConceptos().get(conceptoIndex).getImporte()).reduce(BigDecimal.ZERO, BigDecimal::add));
			}
		}
		
		// The whole result is summarised in one row labelled "Totales", whose values follow the
		// order built above.
		sumResult.add(new SumRow("Totales", totales.toArray(new BigDecimal[0])));
		
	}
	
	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}


	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}


	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}


	public PeriodicidadTO getPeriodicidad() {
		return periodicidad.get();
	}


	public ObjectProperty<PeriodicidadTO> periodicidadProperty() {
		return periodicidad;
	}


	public void setPeriodicidad(PeriodicidadTO periodicidad) {
		this.periodicidad.set(periodicidad);
	}


	public PeriodoTO getPeriodo() {
		return periodo.get();
	}


	public ObjectProperty<PeriodoTO> periodoProperty() {
		return periodo;
	}


	public void setPeriodo(PeriodoTO periodo) {
		this.periodo.set(periodo);
	}


	/**
	 * Returns the selected grouping entry; getListAgruparPor returns the list of choices.
	 */
	public Tupla getAgruparPor() {
		return agrupar.get();
	}


	public ObjectProperty<Tupla> agruparPorProperty() {
		return agrupar;
	}


	public void setAgruparPor(Tupla agrupar) {
		this.agrupar.set(agrupar);
	}


	public VersionNomina getVersion() {
		return version.get();
	}


	public ObjectProperty<VersionNomina> versionProperty() {
		return version;
	}


	public void setVersion(VersionNomina version) {
		this.version.set(version);
	}


	public ResultadoBusquedaEmpleadoVO getEmpleado() {
		return empleado.get();
	}


	public ObjectProperty<ResultadoBusquedaEmpleadoVO> empleadoProperty() {
		return empleado;
	}


	public void setEmpleado(ResultadoBusquedaEmpleadoVO empleado) {
		this.empleado.set(empleado);
	}

	/**
	 * Returns the whole stored breakdown filter, not just its concept list.
	 */
	public FiltroReporteNomina getConceptos() {
		return desgloseConceptos.get();
	}


	public ObjectProperty<FiltroReporteNomina> conceptosProperty() {
		return desgloseConceptos;
	}


	public void setConceptos(FiltroReporteNomina desgloseConceptos) {
		this.desgloseConceptos.set(desgloseConceptos);
	}


	public boolean isDesglose() {
		return fDesglose.get();
	}


	public BooleanProperty fDesgloseProperty() {
		return fDesglose;
	}


	public void setDesglose(boolean fDesglose) {
		this.fDesglose.set(fDesglose);
	}


	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<PeriodicidadTO> getPeriodicidades() {
		return periodicidades;
	}

	public ObservableList<PeriodoTO> getPeriodos() {
		return periodos;
	}

	public ObservableList<Tupla> getListAgruparPor() {
		return agruparPor;
	}

	public ObservableList<VersionNomina> getVersiones() {
		return versiones;
	}

	public ObservableList<ResultadoBusquedaEmpleadoVO> getEmpleados() {
		return empleados;
	}

	public CompositeValidator getSearchValidator() {
		return searchValidator;
	}
	
	/**
	 * Exposes the Excel export command.
	 */
	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
	
	public Command getConceptosCommand() {
		return conceptosCommand;
	}

	/**
	 * Narrows the return type to DelegateCommand for the search command created in initialize.
	 */
	@Override
	public DelegateCommand getSearchCommand() {
		return searchCommand;
	}

}

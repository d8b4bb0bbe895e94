/*
 * Backs a pane that lists the accounting pólizas related to one source record and lets the user
 * regenerate them. setEntidad copies the origin type, the source id and any multiple-payment id
 * into properties, then runs searchCommand, which asks IContabilidadService for the related
 * pólizas and refills the observable list. The regenerate commands read those same properties, and
 * the list or the single selected póliza, to choose which service call to make. On success each
 * one runs the search again so the list shows the regenerated entries. initialize must run before
 * setEntidad or busyProperty, because both use command fields that start as null.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PolizasRelacionadasModel implements PaneModel<ResultadoBusquedaPolizaContableVO> {

	/**
	 * Looked up from BeanUtil when the model is built, and shared by the search, every regenerate
	 * command and findPoliza.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	/**
	 * Origin type id compared against TipoPoliza ids. The value 0 means not set, and every bulk
	 * command checks that it is greater than 0.
	 */
	private final IntegerProperty origenPoliza = new SimpleIntegerProperty(0);
	/**
	 * Id of the source record that the pólizas came from, taken from the entity's idOrigen. It is
	 * sent as the search filter and to the per-origin regenerate calls.
	 */
	private final IntegerProperty idCfd = new SimpleIntegerProperty(0);
	/**
	 * Holds the entity's idPagoMultiple when that is positive, otherwise 0. The DIARIO_FACTURACION
	 * paths only act when it is greater than 0.
	 */
	private final IntegerProperty idDocumento = new SimpleIntegerProperty(0);
	/**
	 * Set by the view, apart from poliza, to choose the single póliza that regeneraPolizaCommand
	 * works on. A value of 0 makes that command do nothing at all.
	 */
	private final IntegerProperty idPoliza = new SimpleIntegerProperty(0);
	private final ObjectProperty<ResultadoBusquedaPolizaContableVO> poliza = new SimpleObjectProperty<>();
	private final ObservableList<ResultadoBusquedaPolizaContableVO> polizas = FXCollections.observableArrayList();

	private Command saveCommand;
	private Command regeneraPolizaCommand;
	private Command regeneraPolizasCommand;
	private Command regeneraPolizasDiarioCommand;
	private Command regeneraPolizasComplementariaCommand;

	private Command searchCommand;

	private final CompositeValidator formValidator = new CompositeValidator();

	public PolizasRelacionadasModel() {
	}

	public void initialize() {
		// Does nothing when run. The true flag makes mvvmFX run every command built here on a
		// background thread, which is why UI work below goes through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
			}
		}, true);

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is queued before the service call and the addAll after it.
				// Platform.runLater runs tasks in the order they are queued, so old rows are
				// removed before new ones arrive.
				Platform.runLater(polizas::clear);
				ResultadoBusquedaPolizaContableVO filtro = new ResultadoBusquedaPolizaContableVO();
				filtro.setOrigenPoliza(origenPoliza.get());
				filtro.setIdOrigen(idCfd.get());
				// The result is copied into a local list so the lambda passed to runLater has a
				// fixed, effectively final value to add.
				final ArrayList<ResultadoBusquedaPolizaContableVO> resultado = new ArrayList<>(
						contabilidadService.getPolizasRelacionadas(filtro));
				Platform.runLater(() -> polizas.addAll(resultado));
			}
		}, true);

		regeneraPolizaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Stays false when no branch below matches, such as an INGRESO póliza under a
				// non-facturación origin. That case reports an error without calling the service.
				boolean exito = false;
				if (idPoliza.get() > 0) {
					// Builds a date string from the selected póliza. For example, mes 3 and dia 7
					// give the ejercicio followed by "-03-07". This needs setPoliza to have been
					// called, or poliza.get() is null here.
					String fechaPoliza = poliza.get().getEjercicio() + "-" + String.format("%02d", poliza.get().getMes())
							+ "-" + String.format("%02d", poliza.get().getDia());
					// For facturación origins, the related document is idDocumento and not idCfd.
					if (TipoPoliza.fromId(origenPoliza.get()).equals(TipoPoliza.DIARIO_FACTURACION)) {
						if (TipoPolizaClave.compararNombre(poliza.get().getTipoPoliza(), TipoPolizaClave.DIARIO)) {
							// A service result whose getResultado() is not 0 is treated as
							// success, in this call and in every regenerate call below.
							exito = contabilidadService.regenerarPolizaDocumento(TipoPoliza.fromId(origenPoliza.get()),
									idDocumento.get(), idPoliza.get()).getResultado() != 0;
						} else if (TipoPolizaClave.compararNombre(poliza.get().getTipoPoliza(),
								TipoPolizaClave.INGRESO)) {
							// A positive idPagoMultiple on the póliza selects the multiple-payment
							// regeneration. Otherwise the choice depends on whether idDocumento is
							// set.
							if (poliza.get().getIdPagoMultiple() != null && poliza.get().getIdPagoMultiple() > 0) {
								// es multiple
								exito = contabilidadService.regenerarPolizaIngresoPMCliente(idPoliza.get(),
										poliza.get().getIdPagoMultiple()).getResultado() != 0;
							} else {
								// es simple
								if (idDocumento.get() > 0) {
									// lo relaciona a un documento
									exito = contabilidadService.regenerarPolizaIngresoCliente(idPoliza.get(),
											idDocumento.get(), fechaPoliza).getResultado() != 0;
								} else {
									// sin documento relacionado, se usa el origen de la poliza
									exito = contabilidadService.regenerarPolizaIngresoClienteLector(idPoliza.get(),
											poliza.get().getIdOrigen(), fechaPoliza).getResultado() != 0;
								}
							}
						}
					} else {
						// For other origins, DIARIO pólizas are regenerated against idCfd, and
						// EGRESO pólizas go to the supplier call below.
						if (TipoPolizaClave.compararNombre(poliza.get().getTipoPoliza(), TipoPolizaClave.DIARIO)) {
							exito = contabilidadService.regenerarPolizaDocumento(TipoPoliza.fromId(origenPoliza.get()),
									idCfd.get(), idPoliza.get()).getResultado() != 0;
						} else if (TipoPolizaClave.compararNombre(poliza.get().getTipoPoliza(),
								TipoPolizaClave.EGRESO)) {
							// LocalDate.parse reads the string built above in ISO form, so its
							// parts must have the widths the format gives them.
							exito = contabilidadService.regenerarPolizaEgresoProveedor(idPoliza.get(), idCfd.get(),
									LocalDate.parse(fechaPoliza)).getResultado() != 0;
						}
					}

					if (exito) {
						// The success notice and the refresh run together on the FX thread.
						// searchCommand.execute then starts another background search.
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pólizas Relacionadas",
									"La póliza fue regenerada exitosamente", null);
							searchCommand.execute();
						});
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Pólizas Relacionadas",
								"Ocurrió un error al generar la póliza", null));
					}

				}
			}
		}, true);

		// Regenerates every póliza in the current list. Both flags are true, so the service is
		// asked to redo the diario pólizas and the complementary ones.
		regeneraPolizasCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				boolean exito = false;
				boolean regenerarDiario = true;
				boolean regenerarComp = true;

				// When origin or idCfd is 0, or no origin matches, exito stays false and the user
				// sees the error notice without any service call.
				if (origenPoliza.get() > 0 && idCfd.get() > 0) {
					if (origenPoliza.get() == TipoPoliza.DIARIO_PROVEEDORES.getId()) {
						// The ids come from the currently loaded list, so a search must have
						// filled polizas first. An empty list sends an empty id list.
						exito = contabilidadService.regenerarPolizasProveedor(idCfd.get(),
								new ArrayList<>(polizas.stream().map(ResultadoBusquedaPolizaContableVO::getIdPoliza)
										.collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_CLIENTES.getId()) {
						exito = contabilidadService.regenerarPolizasClienteLector(idCfd.get(),
								new ArrayList<>(polizas.stream().map(ResultadoBusquedaPolizaContableVO::getIdPoliza)
										.collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_FACTURACION.getId()
							&& idDocumento.get() > 0) {
						// The facturación branch also needs a positive idDocumento and passes it
						// in place of idCfd.
						exito = contabilidadService.regenerarPolizasCliente(idDocumento.get(),
								new ArrayList<>(polizas.stream().map(ResultadoBusquedaPolizaContableVO::getIdPoliza)
										.collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					}
				}

				if (exito) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Pólizas Relacionadas",
								"Las pólizas fueron regeneradas exitosamente", null);
						searchCommand.execute();
					});
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Pólizas Relacionadas",
							"Ocurrió un error al generar las pólizas", null));
				}
			}
		}, true);

		// Same dispatch as regeneraPolizasCommand, but it sends only pólizas whose tipoPoliza
		// equals "DIARIO", ignoring case. The flags ask for diario pólizas only.
		regeneraPolizasDiarioCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				boolean exito = false;
				boolean regenerarDiario = true;
				boolean regenerarComp = false;
				if (origenPoliza.get() > 0 && idCfd.get() > 0) {
					if (origenPoliza.get() == TipoPoliza.DIARIO_PROVEEDORES.getId()) {
						exito = contabilidadService.regenerarPolizasProveedor(idCfd.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_CLIENTES.getId()) {
						exito = contabilidadService.regenerarPolizasClienteLector(idCfd.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_FACTURACION.getId()
							&& idDocumento.get() > 0) {
						exito = contabilidadService.regenerarPolizasCliente(idDocumento.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					}
				}

				if (exito) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Pólizas Relacionadas",
								"Las pólizas diarias fueron regeneradas exitosamente", null);
						searchCommand.execute();
					});
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Pólizas Relacionadas",
							"Ocurrió un error al generar las pólizas", null));
				}
			}
		}, true);

		// The complement of the diario command. It sends every póliza whose tipoPoliza is not
		// "DIARIO", and its flags ask for complementary pólizas only.
		regeneraPolizasComplementariaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				boolean exito = false;
				boolean regenerarDiario = false;
				boolean regenerarComp = true;
				if (origenPoliza.get() > 0 && idCfd.get() > 0) {
					if (origenPoliza.get() == TipoPoliza.DIARIO_PROVEEDORES.getId()) {
						exito = contabilidadService.regenerarPolizasProveedor(idCfd.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> !x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_CLIENTES.getId()) {
						exito = contabilidadService.regenerarPolizasClienteLector(idCfd.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> !x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					} else if (origenPoliza.get() == TipoPoliza.DIARIO_FACTURACION.getId()
							&& idDocumento.get() > 0) {
						exito = contabilidadService.regenerarPolizasCliente(idDocumento.get(),
								new ArrayList<>(polizas.stream()
										.filter(x -> !x.getTipoPoliza().equalsIgnoreCase("DIARIO"))
										.map(ResultadoBusquedaPolizaContableVO::getIdPoliza).collect(Collectors.toList())),
								regenerarDiario, regenerarComp).getResultado() != 0;
					}
				}

				if (exito) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Pólizas Relacionadas",
								"Las pólizas de Ingreso/Egreso fueron regeneradas exitosamente", null);
						searchCommand.execute();
					});
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Pólizas Relacionadas",
							"Ocurrió un error al generar las pólizas", null));
				}
			}
		}, true);
	}

	@Override
	public ResultadoBusquedaPolizaContableVO getEntidad() {
		// Always returns null. The entity is split into properties in setEntidad and is not kept.
		return null;
	}

	@Override
	public void setEntidad(ResultadoBusquedaPolizaContableVO entidad) {
		// Needs initialize to have run, because the last step uses searchCommand. A null entity
		// fails on this first line.
		origenPoliza.set(entidad.getOrigenPoliza());
		idCfd.set(entidad.getIdOrigen());
		if (entidad.getIdPagoMultiple() != null && entidad.getIdPagoMultiple() > 0) {
			idDocumento.set(entidad.getIdPagoMultiple());
		} else {
			idDocumento.set(0);
		}
		searchCommand.execute();
	}

	public Integer getIdPoliza() {
		return idPoliza.get();
	}

	public IntegerProperty idPolizaProperty() {
		return idPoliza;
	}

	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza.set(idPoliza);
	}

	public ObservableList<ResultadoBusquedaPolizaContableVO> getPolizas() {
		return polizas;
	}

	public void setPoliza(ResultadoBusquedaPolizaContableVO poliza) {
		this.poliza.set(poliza);
	}

	public Command getRegeneraPolizaCommand() {
		return regeneraPolizaCommand;
	}

	public Command getRegeneraPolizasCommand() {
		return regeneraPolizasCommand;
	}

	public Command getRegeneraPolizasDiarioCommand() {
		return regeneraPolizasDiarioCommand;
	}

	public Command getRegeneraPolizasComplementariaCommand() {
		return regeneraPolizasComplementariaCommand;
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

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Combines the running state of the search, the single-póliza regenerate and the full
		// regenerate commands, so the pane shows busy while any of these three runs.
		return (ObservableValue<Boolean>) searchCommand.runningProperty().or(regeneraPolizaCommand.runningProperty())
				.or(regeneraPolizasCommand.runningProperty());
	}

	/**
	 * Calls the service directly on the caller's thread, outside any command, with only the póliza
	 * id from the given row.
	 */
	public PolizaCompleta findPoliza(ResultadoBusquedaPolizaContableVO vo) {
		return contabilidadService.findPoliza(vo.getIdPoliza());
	}

}

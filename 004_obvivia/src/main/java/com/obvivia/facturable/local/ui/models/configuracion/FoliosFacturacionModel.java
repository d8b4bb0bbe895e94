/*
 * Drives the maintenance screen for invoice folio series: each series has a name, a current folio
 * number, a fiscal régimen and a folio type. Form fields are turned into a FolioVO by getEntidad
 * for saving, and setEntidad fills them from one loaded by id when a search row is edited. The
 * search, save and delete commands call the catalog service and pass their results back to the UI
 * through Platform.runLater. The form fields, the search field fserie and the inherited
 * searchResult list are separate, so clearForm and clearSearch reset different state. initialize
 * has to run first, because it creates the commands and validators and fills both selection lists.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.Arrays;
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

public class FoliosFacturacionModel extends ComplexFormModel<FolioVO, FolioTO> {
	
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

	/**
	 * Id of the series being edited; 0 means a new series, and delete refuses to run while it is
	 * 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();

	private final ObjectProperty<TipoFolio> tipoFolio = new SimpleObjectProperty<>();
	private final StringProperty serie = new SimpleStringProperty("");
	private final IntegerProperty folio = new SimpleIntegerProperty(0);

	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();

	private final ObservableList<TipoFolio> tipoFolios = FXCollections.observableArrayList();
	
	/**
	 * Search filter only; it is not part of the saved entity.
	 */
	private final StringProperty fserie = new SimpleStringProperty();

	private Validator regimenValidator;
	private Validator tipoValidator;
	private Validator folioValidator;
	private final CompositeValidator formValidator = new CompositeValidator();

	public FoliosFacturacionModel() {

	}



	public void initialize() {
		// A placeholder régimen with id 0 is put first so "Indistinto" can be chosen; setEntidad
		// selects it for series stored with id 0.
		RegimenFiscalTO indistinto=new RegimenFiscalTO();
				indistinto.setIdRegimen(0);
				indistinto.setNombre("0");
				indistinto.setDescripcion("Indistinto");
				regimenes.add(indistinto);
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		// The same three types are also the type ids sent as the search filter, so each search
		// covers every type the form can pick.
		tipoFolios.addAll(new TipoFolio[] { TipoFolio.INDISTINTO, TipoFolio.FACTURA, TipoFolio.NOTA_CREDITO });

		regimenValidator = ValidationUtils.createNotNullValidator(regimen, "Seleccionar un régimen");
		tipoValidator = ValidationUtils.createNotNullValidator(tipoFolio, "Seleccion un tipo de serie");
		folioValidator = ValidationUtils.createNotNullValidator(folio, "El folio debe existir");

		formValidator.addValidators(regimenValidator, tipoValidator, folioValidator);

		// With the true flag the action runs off the FX thread, which is why the form reset and
		// the notifications are posted with Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = catalogosService.saveSerie(getEntidad());
				// A result of 1 counts as success; any other value shows the service's message and
				// keeps the form as it is so it can be corrected.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Series",
							"La serie fue guardada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Series", rw.getMensaje(), null));
				}
			}
		}, true);

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				FiltroFolioTO filtro = new FiltroFolioTO();
				// Searching filters on the search field fserie; an empty series means no series
				// filter.
				if(fserie.get()!=null && fserie.get().length()>0) {
					filtro.setSerie(fserie.get());
				}
				filtro.setIdTipoFolio(Arrays.asList(TipoFolio.INDISTINTO.getTipo(),TipoFolio.FACTURA.getTipo(),TipoFolio.NOTA_CREDITO.getTipo()));
				// searchResult is changed on the FX thread through Platform.runLater.
				final List<FolioTO> series = catalogosService.searchSeries(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(series);
				});
			}
		}, true);
		
		// Built without the background flag, unlike save and search; it disables the series with
		// the current id and leaves the form and search results as they are.
		deleteCommand=new DelegateCommand(()->new Action() {
			
			@Override
			protected void action() throws Exception {
				if(id.get()>0) {
					FolioTO folio=new FolioTO();
					folio.setidFolio(id.get());
					ResultadoWS rw=catalogosService.deleteSerie(folio);
					if(rw.isSuccess()) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Series",
						"La serie fue desactivada exitosamente", null));
					}else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Series",
								rw.getMensaje(), null));
					}
					
				}else {
					Platform.runLater(() -> NotificationHelper.showWarningNotif("Series",
							"No hay una serie seleccionada", null));
				}
				
				
			}
		});

	}

	// ------------CRUD----------------
	
	public void clearForm() {
		// The editing index goes back to -1 along with the fields, so the next save is treated as
		// a new series with id 0.
		setEditingIndex(-1);
		this.id.set(0);
		this.serie.set("");
		this.folio.set(0);
		this.regimen.set(null);
		this.tipoFolio.set(null);
	}
	
	public void clearSearch() {
		// Leaves the form fields alone; only the search input and its results are reset.
		this.fserie.set("");
		searchResult.clear();
	}

	@Override
	public FolioVO findEntidad(FolioTO complexTO) {
		// Always goes back to the service by id instead of using the row's data, so the form shows
		// the stored version of the series.
		return catalogosService.getSerieById(complexTO.getidFolio());
	}

	@Override
	public FolioVO getEntidad() {
		FolioVO entidad = new FolioVO();
		if (this.id.get() > 0) {
			entidad.setIdFolio(id.get());
		}else {
			entidad.setIdFolio(0);
		}
		entidad.setSerie(this.serie.get());
		entidad.setFolioActual(this.folio.get());
		// regimen must be selected before this is called, otherwise this line throws;
		// regimenValidator covers this case in the form.
		entidad.setIdRegimen(this.regimen.get().getIdRegimen());
		entidad.setTipoFolio(this.tipoFolio.get());
		// Restart rule, number format and mask are fixed here and are not taken from any form
		// field.
		entidad.setIdTipoReinicio(TipoReinicioSerie.INDEFINIDO);
		entidad.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		entidad.setMascaraFolio("#1");

		return entidad;
	}

	@Override
	public void setEntidad(FolioVO entidad) {

		if (entidad.getIdFolio() != null && entidad.getIdFolio() > 0) {
			this.id.set(entidad.getIdFolio());
		}else {
			this.id.set(0);
		}

		if (entidad.getSerie() != null) {
			this.serie.set(entidad.getSerie());
		}else {
			this.serie.set("");
		}

		// A null current folio keeps the previous number instead of resetting it to 0.
		if (entidad.getFolioActual() != null) {
			this.folio.set(entidad.getFolioActual());
		}

		// The régimen is matched by id against the loaded list; with no match it becomes null, and
		// ids below 0 leave the selection as it was.
		if (entidad.getIdRegimen() != null && entidad.getIdRegimen() >= 0) {
			this.regimen.set(regimenes.stream().filter(x -> x.getIdRegimen().equals(entidad.getIdRegimen())).findFirst()
					.orElse(null));
		}

		if (entidad.getTipoFolio() != null) {
			// The type is taken from tipoFolios, so a type not in that list clears the selection;
			// a null type leaves it as it was.
			this.tipoFolio
					.set(tipoFolios.stream().filter(x -> x.equals(entidad.getTipoFolio())).findFirst().orElse(null));
		}

	}

	@Override
	public void editEntidad(FolioTO complexTO) {
		setEntidad(findEntidad(complexTO));
	}
	
	
	//-----------VALIDATION-----------------
	
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	

	// -------------GETTER/SETTERS-------

	public RegimenFiscalTO getRegimen() {
		return regimen.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenProperty() {
		return regimen;
	}

	public void setRegimen(RegimenFiscalTO regimen) {
		this.regimen.set(regimen);
	}

	public TipoFolio getTipoFolio() {
		return tipoFolio.get();
	}

	public ObjectProperty<TipoFolio> tipoFolioProperty() {
		return tipoFolio;
	}

	public void setTipoFolio(TipoFolio tipoFolio) {
		this.tipoFolio.set(tipoFolio);
	}

	public String getSerie() {
		return serie.get();
	}

	public StringProperty serieProperty() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie.set(serie);
	}

	public int getFolio() {
		return folio.get();
	}

	public IntegerProperty folioProperty() {
		return folio;
	}

	public void setFolio(int folio) {
		this.folio.set(folio);
	}

	public String getFserie() {
		return fserie.get();
	}

	public StringProperty fserieProperty() {
		return fserie;
	}

	public void setFserie(String fserie) {
		this.fserie.set(fserie);
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}

	public ObservableList<TipoFolio> getTipoFolios() {
		return tipoFolios;
	}

	public Validator getRegimenValidator() {
		return regimenValidator;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public Validator getFolioValidator() {
		return folioValidator;
	}
	
	

}

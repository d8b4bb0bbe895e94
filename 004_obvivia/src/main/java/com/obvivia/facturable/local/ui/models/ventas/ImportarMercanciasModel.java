/*
 * Backs a pane that imports carta porte goods from a spreadsheet and can also produce the
 * spreadsheet template. The user sets a file, and the import command sends its name to the
 * accounting service for validation. The summary's counts, status and error details are then
 * published, and on success the goods the service prepares are added to the list that serves as
 * the pane's entity. The template command gathers catalog data into a parameter map, exports it
 * through the Mercancias XLS template, and offers to open the result. `initialize` must run before
 * any command getter or `busyProperty`, since it creates the commands and the file-name listener.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.DocumentoAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SectorCOFEPRIS;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ImportarMercanciasModel implements PaneModel<ObservableList<MercanciaVO>> {

	/**
	 * Both services are looked up once, when the model is constructed, and are shared by every
	 * command below.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	/**
	 * The chosen file: its file name is what the import command passes to the service, and its
	 * file-system path is shown as `nombreArchivo`.
	 */
	private final ObjectProperty<StorageRequest> archivo = new SimpleObjectProperty<>();
	private final StringProperty nombreArchivo = new SimpleStringProperty();
	/**
	 * These three counters hold the figures from the most recent import summary and are set on the
	 * JavaFX thread.
	 */
	private final IntegerProperty noRegistros = new SimpleIntegerProperty();
	private final IntegerProperty noImportados = new SimpleIntegerProperty();
	private final IntegerProperty noErrores = new SimpleIntegerProperty();
	/**
	 * Starts as an empty string, then holds "Exitosa" or "Fallida" after each import run.
	 */
	private final StringProperty status = new SimpleStringProperty("");

	private final CompositeValidator opcionesValidator = new CompositeValidator();
	private final ObservableList<ImportacionError> detallesErrores = FXCollections.observableArrayList();
	/**
	 * This same list instance is returned by `getEntidad`; successful imports append to it, and
	 * only `setEntidad` empties it.
	 */
	private final ObservableList<MercanciaVO> lista = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Command importCommand;
	private Command descargaTempateCommand;
	private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
    	
    	
    	// Only non-null values update the displayed name, so clearing the file leaves the previous
    	// name on screen.
    	this.archivo.addListener((observable, oldVal, newVal) -> {
            if(newVal != null) {
                this.nombreArchivo.set(newVal.getPathForFileSystem());
            }
        });

    	saveCommand = new DelegateCommand(() -> new Action() {

    		@Override
    		protected void action() {
    			
    		}

    	});
    	
    	descargaTempateCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Claves SAT de bienes con su indicador de material peligroso
				List<Map<String, Object>> bienes = new ArrayList<>();
				// Rows come from three key catalogs, in this order, tagged "NO", "SI" and "AMBOS"
				// in the `peligroso` entry. A key that appears in two catalogs therefore yields
				// two rows with different tags. Each row carries the same three entries: `clave`,
				// `descripcion` and `peligroso`.
				bienes.addAll(productoService.getClavesSATClienteCP().stream().map(clave -> {
					HashMap<String, Object> bien = new HashMap<String, Object>();
					bien.put("clave", clave.getClave());
					bien.put("descripcion", clave.getDescripcion());
					bien.put("peligroso", "NO");

					return bien;
				}).collect(Collectors.toList()));

				bienes.addAll(productoService.getClavesSATClienteCPMP().stream().map(clave -> {
					HashMap<String, Object> bien = new HashMap<String, Object>();
					bien.put("clave", clave.getClave());
					bien.put("descripcion", clave.getDescripcion());
					bien.put("peligroso", "SI");
					return bien;
				}).collect(Collectors.toList()));

				bienes.addAll(productoService.getClavesSATClienteCPAMB().stream().map(clave -> {
					HashMap<String, Object> bien = new HashMap<String, Object>();
					bien.put("clave", clave.getClave());
					bien.put("descripcion", clave.getDescripcion());
					bien.put("peligroso", "AMBOS");
					return bien;
				}).collect(Collectors.toList()));

				// This map is the only data the exporter receives, so renaming a key changes what
				// the template is given under that name.
				Map<String, Object> params = new HashMap<>();
				params.put("materiales", TipoMateria.getListaAngular());
				params.put("documentos", DocumentoAduanero.getListaAngular());
				params.put("unidades", productoService.getUnidadesMedida());
				params.put("bienes", bienes);
				params.put("sectores", SectorCOFEPRIS.getListaAngular());

				// The output goes to the TMP repository of the current database session, built
				// from the Mercancias XLS template.
				FReporte reporte = new FReporte();
				reporte.setParams(params)
						.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("importa_mercancias%d.xls"))
						.setTemplateXls(XlsImportaciones.MERCANCIAS.getTemplate());

				StorageRequest outp = null;
				try {
					outp = XlsExporter2.export(reporte);
				}
				catch (ExportException e) {
					NotificationHelper.showErrorNotif("Importación", "No se pudo descargar la plantilla", null);
					return;
				}
				// The lambda below needs an effectively final copy, because `outp` is assigned
				// inside the try block.
				final StorageRequest finalOutp = outp;
				// The notification is built on the JavaFX thread, and its handler opens the
				// exported file by its file-system path.
				Platform.runLater(() -> {
					NotificationHelper.showConformationNotif(
							"",
							RB.getInstance("mule").get("reporte.descarga"),
							FileHelper.openFileHandler(finalOutp.getPathForFileSystem())
					);
				});
			}
		});
		
		// The `true` flag runs this action in the background, so the validation call does not
		// block the UI; a file must already be set, since `archivo.get()` is dereferenced
		// directly.
		importCommand = new DelegateCommand(() -> new Action(){

			@Override
			protected void action() throws Exception {							
				ImportacionResumen res = contabilidadService.validarMercanciasCartaPorte(archivo.get().getFileName());
				

				// The counters are updated even when validation fails. For example, an
				// unsuccessful summary sets the status to "Fallida" and leaves `lista` untouched,
				// while the counts and the error details are still refreshed.
				Platform.runLater(()->{
					noRegistros.set(res.getTotalRegistros());
					noImportados.set(res.getImportados());
					noErrores.set(res.getErrores());
					if(res.isExitosa()) {
						status.set("Exitosa");
						// The service prepares the goods from the same file name, and they are
						// appended to any goods already in the list.
						lista.addAll(contabilidadService.preparaMercanciasCartaPorte(archivo.get().getFileName()));
					}else {
						status.set("Fallida");
					}


				});
				// The error list is replaced on every run and, like the counters, is changed
				// on the JavaFX thread.
				Platform.runLater(() -> detallesErrores.setAll(res.getDetalleErrores()));
			}
			
		}, true);
	

    }

    @Override
    public ObservableList<MercanciaVO> getEntidad() {
    	return lista;
    }

    /**
     * The argument is not read; any call simply empties the goods list.
     */
    @Override
    public void setEntidad(ObservableList<MercanciaVO> entidad) {
      	lista.clear();
    }

	public StorageRequest getArchivo() {
		return archivo.get();
	}

	public ObjectProperty<StorageRequest> archivoProperty() {
		return archivo;
	}

	public void setArchivo(StorageRequest archivo) {
		this.archivo.set(archivo);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public Command getDescargaTempateCommand() {
		return descargaTempateCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ImportacionError> getDetallesErrores() {
		return detallesErrores;
	}

	public ObservableList<MercanciaVO> getLista() {
		return lista;
	}

	public CompositeValidator getOpcionesValidator() {
		return opcionesValidator;
	}

	public Command getImportCommand() {
		return importCommand;
	}

	public int getNoRegistros() {
		return noRegistros.get();
	}

	public IntegerProperty noRegistrosProperty() {
		return noRegistros;
	}

	public void setNoRegistros(int noRegistros) {
		this.noRegistros.set(noRegistros);
	}

	public int getNoImportados() {
		return noImportados.get();
	}

	public IntegerProperty noImportadosProperty() {
		return noImportados;
	}

	public void setNoImportados(int noImportados) {
		this.noImportados.set(noImportados);
	}

	public int getNoErrores() {
		return noErrores.get();
	}

	public IntegerProperty noErroresProperty() {
		return noErrores;
	}

	public void setNoErrores(int noErrores) {
		this.noErrores.set(noErrores);
	}

	public String getStatus() {
		return status.get();
	}

	public StringProperty statusProperty() {
		return status;
	}

	public void setStatus(String status) {
		this.status.set(status);
	}

    /**
     * The pane shows as busy only while an import runs; the template download does not affect it.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
    	return importCommand.runningProperty();
    }

    public String getNombreArchivo() {
        return nombreArchivo.get();
    }

    public StringProperty nombreArchivoProperty() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo.set(nombreArchivo);
    }
}

/*
 * Asks the SAT to download invoices for the session company over a date range, then uploads and
 * imports what comes back. saveCommand builds the request with getEntidad, runs ProcesoDescarga,
 * publishes each returned file remotely and imports the invoices by file name. searchCommand lists
 * the company's earlier requests. solicitaReintento stores a request id in uuidRerun and runs
 * reRunCommand, which finishes that download through reRun and then follows the same
 * publish-and-import path.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.sat.SolicitudSolicita;
import com.obvivia.facturable.sat.run.ProcesoDescarga;
import com.obvivia.facturable.sat.run.ProcesoReintentar;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DescargaSatModel extends ComplexFormModel<SolicitudSolicita, SolicitudEnviada> {

	private final ILectorService lectorService = BeanUtil
			.getBean(ILectorService.class);

	/**
	 * By default the range runs from the first day of the current month to today.
	 */
	private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * The PROVEEDOR default keeps getEntidad's equals call from seeing null unless a caller sets
	 * tipo to null.
	 */
	private final ObjectProperty<TipoOrigenDocumento> tipo = new SimpleObjectProperty<>(TipoOrigenDocumento.PROVEEDOR);

	protected final ObservableList<TipoOrigenDocumento> tipos = FXCollections.observableArrayList();

	/**
	 * Handoff between solicitaReintento and reRunCommand. An empty or null value makes
	 * reRunCommand do nothing.
	 */
	private final StringProperty uuidRerun = new SimpleStringProperty("");

	private Command reRunCommand;
	
	public void initialize() {
		tipos.addAll(new TipoOrigenDocumento[] { TipoOrigenDocumento.CLIENTE, TipoOrigenDocumento.PROVEEDOR });

		/*
		 * Cuando se envia a solicitar al SAT
		 */
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// The request is built from the form values at the moment the command runs, not
				// when it was created.
				SolicitudSolicita solicitud = getEntidad();

				ProcesoDescarga runner;
				try {
					// Building the runner throws CertificadoException when the FIEL certificate is
					// missing. The user is told, and the action returns before anything is sent.
					runner = new ProcesoDescarga(new StorageRequest(SessionHelper.getDbSession(), Repository.TRASH), SessionHelper.getDbSession());
				} catch (CertificadoException e) {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Descarga SAT",
							"El certificado de FIEL no esta configurado", null);
					 });
					return ;
				}
				
				// This notice is shown before the long download call, since the action runs in the
				// background and the user would otherwise see nothing until it ends.
				Platform.runLater( () -> {
					NotificationHelper.showConformationNotif("Descarga SAT", "Descarga en proceso, consulte mas tarde", null);
				});
				
				ResultadoWS rw = runner.procesaDescargaCompleta(solicitud);
				// Publishing and importing need both a success and a non-null file list. Any other
				// result falls through to the error notice further down.
				if( rw.isSuccess() && rw.getTransportObject() != null ) {
					
					List<StorageRequest> zipSrs = (List<StorageRequest>) rw.getTransportObject();
					
					// Publicar al repositorio externo
					for(StorageRequest file : zipSrs) {
						
						// Each downloaded file gets a new request under the same file name, marked
						// remote-only, so only the external repository copy is uploaded.
						StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.TRASH).setFileName(file.getFileName());
						DownloadHelper.uploadLectorFile(dest.setRemoteOnly(true));
					}
					// importar las facturas de los archivos descargados del SAT
					ResultadoWS rw2 = lectorService.importaFacturasSAT(zipSrs.stream()
							.map(StorageRequest::getFileName)
							.collect(Collectors.toList()), SessionHelper.getSucursal().getIdSucursal());
					
					// The import result decides which notification appears.
					if(rw2.isSuccess()) {
						Platform.runLater( () -> {
							// On success the message shown is the download result's, not the
							// import's.
							NotificationHelper.showConformationNotif("Descarga SAT", rw.getMensaje(), null);
						});
					}
					else {
						Platform.runLater( () -> {
							NotificationHelper.showErrorNotif("Descarga SAT", rw2.getMensaje(), null);
						});
					}
					// Returning here stops the general error notice below from also being shown.
					return ;
						
					
				}
				// Reached when the download failed or returned no file list. It shows the
				// download's own message.
				Platform.runLater( () -> {
					NotificationHelper.showErrorNotif("Descarga SAT", rw.getMensaje(), null);
				});

			}
		}, true);

		/*
		 *  Consulta de las solicitudes enviadas de la empresa
		 */
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Requests are looked up by the session company's RFC. The list is swapped on the
				// FX thread because this action runs in the background.
				List<SolicitudEnviada> solicitudes = lectorService.getSolicitudes(SessionHelper.getEmpresa().getRfc());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(solicitudes);
				});
			}

		}, true);

		/*
		 * Delete no requerido 
		 */
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

			}
		}, true);

		/*
		 * Evento al reintentar un proceso
		 */
		reRunCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// Nothing happens unless solicitaReintento or another caller has set a non-empty
				// request id.
				if (uuidRerun.get() != null && !uuidRerun.get().isEmpty()) {
					
					ResultadoWS rw = reRun(uuidRerun.get());
					if( rw.isSuccess() ) {
						
						// On success, the transport object from terminarDescarga is read as the
						// list of files to publish and import, just as in saveCommand.
						List<StorageRequest> zipSrs = (List<StorageRequest>) rw.getTransportObject();
						
						// Publicar al repositorio externo
						for(StorageRequest file : zipSrs) {
							
							StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.TRASH).setFileName(file.getFileName());
							DownloadHelper.uploadLectorFile(dest.setRemoteOnly(true));
						}
						
						ResultadoWS rw2 = lectorService.importaFacturasSAT(zipSrs.stream()
								.map(StorageRequest::getFileName)
								.collect(Collectors.toList()), SessionHelper.getSucursal().getIdSucursal());
						
						// The import result decides which notification appears; a failure shows
						// the import's message.
						if( rw2.isSuccess() )
							Platform.runLater( () -> {
								NotificationHelper.showConformationNotif("Descarga SAT", rw.getMensaje(), null);
							});
						else
							Platform.runLater( () -> {
								NotificationHelper.showErrorNotif("Descarga SAT", rw2.getMensaje(), null);
							});
							
					}
					else 
						Platform.runLater( () -> {
							NotificationHelper.showErrorNotif("Descarga SAT", rw.getMensaje(), null);
						});
					
				}

			}
		}, true);

	}

	/**
	 * Reintentar una descarga para terminar de subir los archivos faltantes
	 */
	public ResultadoWS reRun(String uuid) {
		
		// A missing certificate does not throw. It comes back as a ResultadoWS carrying the
		// message, so reRunCommand handles it through the same result check as any other failure.
		ProcesoReintentar runner;
		try {
			runner = new ProcesoReintentar(new StorageRequest(SessionHelper.getDbSession(), Repository.TRASH), SessionHelper.getDbSession());
		} catch (CertificadoException e) {

			return new ResultadoWS(0, 0, "El certificado de FIEL no esta configurado");
		}

		return runner.terminarDescarga(uuid);
	}

	@Override
	public SolicitudSolicita getEntidad() {

		// The RFC of the session company is always the requester. The dates widen to whole days:
		// the start date begins at 00:00:00 and the end date runs to 23:59:59, so the last day is
		// included in full.
		SolicitudSolicita sol = new SolicitudSolicita();
		sol.setRfcSolicitante(SessionHelper.getEmpresa().getRfc());
		sol.setFechaInicial(inicial.get().atStartOfDay());
		sol.setFechaFinal(fin.get().atTime(23, 59, 59));
		// With CLIENTE the company is set as the issuer. With any other type, such as the
		// PROVEEDOR default, it is set as the receiver.
		if (tipo.get().equals(TipoOrigenDocumento.CLIENTE))
			sol.setRfcEmisor(SessionHelper.getEmpresa().getRfc());
		else
			sol.setRfcReceptor(SessionHelper.getEmpresa().getRfc());

		return sol;
	}

	@Override
	public void setEntidad(SolicitudSolicita entidad) {

	}

	@Override
	public void editEntidad(SolicitudEnviada solicitud) {

	}

	@Override
	public SolicitudSolicita findEntidad(SolicitudEnviada solicitudEnviada) {
		return null;
	}

	public void clearForm() {
		setEditingIndex(-1);
	}

	public void clearSearch() {
		// Resetting the retry id means a later reRunCommand run with no new request does nothing.
		uuidRerun.set("");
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

	public TipoOrigenDocumento getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoOrigenDocumento> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoOrigenDocumento tipo) {
		this.tipo.set(tipo);
	}

	public ObservableList<TipoOrigenDocumento> getTipos() {
		return tipos;
	}

	public void solicitaReintento(SolicitudEnviada solicitud) {
		// The id must be stored before execute, because the command reads uuidRerun when it runs.
		uuidRerun.set(solicitud.getIdSolicitud());
		reRunCommand.execute();

	}

}

/*
 * A view model for a screen that shows one validated CFDI record and acts on it. setEntidad copies
 * a ResultadoRegistroVO into string properties for the issuer, receiver, type, total and so on,
 * plus lists of validation details and parsed concepts. initialize builds four background commands
 * that read the current record at run time and send it to the reader service, to revalidate it,
 * print a validation PDF, or import it by the simple or the advanced path. Their results come back
 * as notifications queued on the JavaFX thread. initialize must run before busyProperty or the
 * command getters are used. setEntidad, or setRegistro, must supply a record before any command
 * runs.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ValidacionesPaneModel implements PaneModel<ResultadoRegistroVO> {

	private final ILectorService lectorService = BeanUtil.getBean(ILectorService.class);

	private final StringProperty rfcEmisor = new SimpleStringProperty();
	private final StringProperty nombreEmisor = new SimpleStringProperty();
	private final StringProperty rfcReceptor = new SimpleStringProperty();
	private final StringProperty nombreReceptor = new SimpleStringProperty();
	private final StringProperty version = new SimpleStringProperty();
	private final StringProperty tipoComprobante = new SimpleStringProperty();
	private final StringProperty uuid = new SimpleStringProperty();
	private final StringProperty certificado = new SimpleStringProperty();
	private final StringProperty usuarioRegistro = new SimpleStringProperty();
	private final StringProperty total = new SimpleStringProperty();
	private final StringProperty moneda = new SimpleStringProperty();
	private final BooleanProperty accionesDisabled = new SimpleBooleanProperty(false);

	/**
	 * The record that every command and validarImportacionAvanzada read. Only setEntidad also
	 * fills the display fields from it.
	 */
	private final ObjectProperty<ResultadoRegistroVO> registro = new SimpleObjectProperty<>();

	private final ObservableList<DetalleValidacionXMLVO> validaciones = FXCollections.observableArrayList();
	private final ObservableList<Tupla> conceptos = FXCollections.observableArrayList();
	/**
	 * Nothing in this class fills centros; it is only exposed through getCentros for others to
	 * populate.
	 */
	private final ObservableList<ProveedorCentroCostoTO> centros = FXCollections.observableArrayList();

	/**
	 * The advanced-import settings object, supplied from outside through setImporacionVO.
	 * importarAdvCommand writes into it before sending it.
	 */
	private final ObjectProperty<ImportacionAvanzada> importacionVO = new SimpleObjectProperty<>();

	private DelegateCommand revalidarCommand;
	private DelegateCommand imprimirCommand;
	private DelegateCommand importarCommand;
	private DelegateCommand importarAdvCommand;

	private CompositeValidator formValidator = new CompositeValidator();

	public ResultadoRegistroVO getRegistro() {
		return registro.get();
	}

	public ObjectProperty<ResultadoRegistroVO> registroProperty() {
		return registro;
	}

	public void setRegistro(ResultadoRegistroVO registro) {
		this.registro.set(registro);
	}

	/**
	 * Metodo que inicializa los comandos del modelo
	 */
	public void initialize() {
		// The second constructor argument makes the command run in the background, which is why
		// the notifications go through Platform.runLater. All the commands are built with it.
		revalidarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Only the record property is replaced with the service's result. The display
				// properties and lists filled by setEntidad keep their old values unless
				// setEntidad is called again. No check is made on the result before the success
				// message.
				registro.set(lectorService.revalidaRegistro(registro.get(), TipoOrigenDocumento.CLIENTE));
				Platform.runLater(() -> NotificationHelper.showConformationNotif("Lector XMLs",
						"El comprobante fue revalidado exitosamente", null));
			}
		}, true);

		imprimirCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// On success the message field is passed to DownloadHelper.downlowadTmp. That call
				// sits inside the runLater lambda, so it runs on the JavaFX thread when the
				// notification is built, not on the background thread.
				ResultadoWS rw = lectorService.imprimirRegistroValidaciones(registro.get());
				// Si la operacion fue exitosa, notifica para abrir el pdf creado
				if (rw.getResultado() == 1) {
					// La notificacion se muestra en el hilo de JavaFX
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Detalle Validaciones PDF",
							"Detalle de validaciones generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Detalle Validaciones PDF",
							"Hubo un error al generar el pdf de validaciones", null));
				}
			}
		}, true);

		importarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The simple import takes a list, so the single current record is wrapped in a
				// one-element list.
				ArrayList<ResultadoRegistroVO> selected = new ArrayList<>();
				selected.add(registro.get());
				ResultadoWS rw = lectorService.importacionSimpleRegistro(selected, TipoOrigenDocumento.CLIENTE);
				if (rw.getResultado() == 1)
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"El cfdi fue guardado exitosamente", null));
				else
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
							"Hubo un error al guardar el cfdi", null));
			}
		}, true);

		importarAdvCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Needs importacionVO to have been set and a current record, since both are
				// dereferenced here. The record's id and branch, the origin and the session user
				// are written into that shared object, so they stay on it after the command ends.
				importacionVO.get().setIdRegistro(registro.get().getIdRegistro());
				importacionVO.get().setIdSucursal(registro.get().getIdSucursal());
				importacionVO.get().setTipoOrigenDocumento(TipoOrigenDocumento.CLIENTE);
				importacionVO.get().setUsuario(SessionHelper.getUsuarioTO());

				ResultadoWS rw = lectorService.importacionAvanzadaRegistro(importacionVO.get());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Lector XMLs",
							"El cfdi fue guardado exitosamente", null));
				} else
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Lector XMLs",
							"Hubo un error al guardar el cfdi", null));
			}
		}, true);
	}

	/**
	 * Permite obtener los conceptos importados del xml, en formato
	 * "clave-valor" separados por comas
	 */
	private ArrayList<Tupla> getConceptos(String concepto) {
		// Input such as "A-1,B-2" gives the pairs (A,1) and (B,2). Items with no "-" are skipped.
		// Only the first two pieces of a split on "-" are kept, so "A-1-x" gives (A,1). An item
		// ending in "-", such as "A-", gives an empty value.
		ArrayList<Tupla> resultado = new ArrayList<>();
		// Null or empty input gives an empty list.
		if (concepto != null && concepto.length() > 0) {
			String[] tuplas = concepto.split(",");
			for (String string : tuplas) {
				if (string.contains("-")) {
					Tupla tupla = new Tupla();
					// The limit of -1 keeps trailing empty strings. Without it, "A-" would split
					// to a single element and index 1 would throw. Spaces are not trimmed, so
					// "A-1, B-2" gives the key " B".
					tupla.setClave(string.split("-", -1)[0]);
					tupla.setValor(string.split("-", -1)[1]);
					resultado.add(tupla);
				}
			}
		}
		return resultado;
	}

	public Boolean validarImportacionAvanzada() {
		// Returns true only when the "utilizarUNCC" session setting is on and the service accepts
		// the cost centers for the issuer's RFC. The && means the service is not called at all
		// when the setting is off.
		return SessionHelper.getConfiguracionAsBool("utilizarUNCC")
				&& lectorService.validarCentrosCostoProveedor(registro.get().getResultadoValidacionVO().getRfcEmisor());
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the simple import, revalidate or print command runs.
		return importarCommand.runningProperty().or(revalidarCommand.runningProperty())
				.or(imprimirCommand.runningProperty());
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ResultadoRegistroVO getEntidad() {
		return registro.get();
	}

	/**
	 * Permite setear toda la informacion de la entidad al objeto
	 */
	@Override
	public void setEntidad(ResultadoRegistroVO vo) {
		// Assumes vo and its detail and validation-result objects are non-null, since each is
		// dereferenced without checks.
		registro.set(vo);

		// Obtiene los datos del emisor
		rfcEmisor.set(vo.getResultadoValidacionVO().getRfcEmisor());
		nombreEmisor.set(vo.getDetalleRegistroVO().getRazonSocialEmisor());

		// Obtiene los datos del receptor
		rfcReceptor.set(vo.getDetalleRegistroVO().getRfcReceptor());
		nombreReceptor.set(vo.getDetalleRegistroVO().getRazonSocialReceptor());

		version.set(vo.getDetalleRegistroVO().getVersion());

		// The type text is set only for a positive type id. Otherwise the value from any earlier
		// call stays in place.
		if (vo.getDetalleRegistroVO().getIdTipoComprobante() != null
				&& vo.getDetalleRegistroVO().getIdTipoComprobante() > 0)
			this.tipoComprobante.set(TipoComprobante.getByTipo(vo.getDetalleRegistroVO().getIdTipoComprobante()).getString());

		uuid.set(vo.getDetalleRegistroVO().getUuid());
		certificado.set(vo.getDetalleRegistroVO().getNoCertificado());
		usuarioRegistro.set(vo.getUsuario());

		// Obtiene el total; si no hay un total positivo muestra cero
		if (vo.getDetalleRegistroVO().getTotal() != null && vo.getDetalleRegistroVO().getTotal().doubleValue() > 0)
			total.set(Formatter.MONEY_FORMAT.format(vo.getDetalleRegistroVO().getTotal()));
		else
			total.set(Formatter.MONEY_FORMAT.format(BigDecimal.ZERO));

		moneda.set(vo.getDetalleRegistroVO().getMoneda());

		// Both lists are appended rather than cleared, so calling setEntidad again with another
		// record adds its validations and concepts to the earlier ones.
		validaciones.addAll(vo.getResultadoValidacionVO().getValidaciones());

		// The concepts string is parsed by the private getConceptos into key-value pairs; for
		// example "A-1,B-2" fills two rows.
		conceptos.addAll(getConceptos(vo.getDetalleRegistroVO().getConceptos()));
	}

	public ObservableList<Tupla> getConceptos() {
		return conceptos;
	}

	public ObservableList<ProveedorCentroCostoTO> getCentros() {
		return centros;
	}

	public ImportacionAvanzada getImportacionVO() {
		return importacionVO.get();
	}

	public ObjectProperty<ImportacionAvanzada> importacionVOProperty() {
		return importacionVO;
	}

	/**
	 * This is the only way to supply the advanced-import object that importarAdvCommand needs.
	 */
	public void setImporacionVO(ImportacionAvanzada importacionVO) {
		this.importacionVO.set(importacionVO);
	}

	public ObservableList<DetalleValidacionXMLVO> getValidaciones() {
		return validaciones;
	}

	public DelegateCommand getRevalidarCmd() {
		return revalidarCommand;
	}

	public DelegateCommand getImprimirCmd() {
		return imprimirCommand;
	}

	public DelegateCommand getImportarCmd() {
		return importarCommand;
	}

	public DelegateCommand getImportarAdvCmd() {
		return importarAdvCommand;
	}

	public String getRfcEmisor() {
		return rfcEmisor.get();
	}

	public StringProperty rfcEmisorProperty() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor.set(rfcEmisor);
	}

	public String getNombreEmisor() {
		return nombreEmisor.get();
	}

	public StringProperty nombreEmisorProperty() {
		return nombreEmisor;
	}

	public void setNombreEmisor(String nombreEmisor) {
		this.nombreEmisor.set(nombreEmisor);
	}

	public String getRfcReceptor() {
		return rfcReceptor.get();
	}

	public StringProperty rfcReceptorProperty() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor.set(rfcReceptor);
	}

	public String getNombreReceptor() {
		return nombreReceptor.get();
	}

	public StringProperty nombreReceptorProperty() {
		return nombreReceptor;
	}

	public void setNombreReceptor(String nombreReceptor) {
		this.nombreReceptor.set(nombreReceptor);
	}

	public String getVersion() {
		return version.get();
	}

	public StringProperty versionProperty() {
		return version;
	}

	public void setVersion(String version) {
		this.version.set(version);
	}

	public String getTipoComprobante() {
		return tipoComprobante.get();
	}

	public StringProperty tipoComprobanteProperty() {
		return tipoComprobante;
	}

	public void setTipoComprobante(String tipoComprobante) {
		this.tipoComprobante.set(tipoComprobante);
	}

	public String getUuid() {
		return uuid.get();
	}

	public StringProperty uuidProperty() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid.set(uuid);
	}

	public String getCertificado() {
		return certificado.get();
	}

	public StringProperty certificadoProperty() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado.set(certificado);
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro.get();
	}

	public StringProperty usuarioRegistroProperty() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro.set(usuarioRegistro);
	}

	public String getTotal() {
		return total.get();
	}

	public StringProperty totalProperty() {
		return total;
	}

	public void setTotal(String total) {
		this.total.set(total);
	}

	public String getMoneda() {
		return moneda.get();
	}

	public StringProperty monedaProperty() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda.set(moneda);
	}

	public boolean isAccionesDisabled() {
		return accionesDisabled.get();
	}

	public BooleanProperty accionesDisabledProperty() {
		return accionesDisabled;
	}

	/**
	 * The flag is only stored and exposed here; this class itself never sets or reads it.
	 */
	public void setAccionesDisabled(boolean accionesDisabled) {
		this.accionesDisabled.set(accionesDisabled);
	}
}

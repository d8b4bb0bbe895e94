/*
 * Drives a JavaFX search screen for supplier invoices. It binds filter fields to
 * FacturaProveedorModel, builds the results table, and turns per-row actions on or off from the
 * rows the user selects. Each action handler reads the first entry of the model's
 * selectedItemesProperty and then opens a modal DialogPop, runs a model command, or reads files
 * from Storage. Handlers that use get(0) rely on the menu bindings in initOptionMenu, which only
 * enable them when something is selected. One busy flag covers every long-running command and the
 * embedded XML reader, so the screen shows busy while any of them runs.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controllers.proveedores.LectorXmlController;
import com.obvivia.facturable.local.ui.models.proveedores.ValidacionesPaneModel;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturaProveedorModel;
import com.obvivia.facturable.local.ui.models.tesoreria.ImportacionAvanzadaModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FormController is typed with the model that holds filters, results and commands, and with
 * CfdProveedorResultadoVO, which is the row type of the results table and of every selection
 * handler.
 */
public class FacturaProveedorController extends FormController<FacturaProveedorModel, CfdProveedorResultadoVO> {

	@FXML
	private LabeledText frsocial;
	@FXML
	private LabeledText frfc;
	@FXML
	private LabeledText fserie;
	@FXML
	private LabeledText fproveedor;
	@FXML
	private LabeledText ffolio;
	@FXML
	private LabeledText fusuario;
	@FXML
	private LabeledChoice<SucursalTO> fsucursal;
	@FXML
	private LabeledChoice<TipoFecha> ftipoFecha;
	@FXML
	private LabeledChoice<CuentaPagoTO> fcaja;
	@FXML
	private LabeledAutoComplete<CentroCostoTO> fcentroCosto;
	@FXML
	private LabeledChoice<TipoComprobante> ftipo;
	@FXML
	private LabeledDateRangePicker rango;
	@FXML
	private LabeledChoice<MetodoDePagoTO> ffpago;
	@FXML
	private LabeledChoice<FormaDePagoTO> fmpago;
	@FXML
	private LabeledChoice<EstatusCfdProveedor> festatus;
	@FXML
	private LabeledText fdias;
	@FXML
	protected LabeledChoice<MonedaTO> fmoneda;
	@FXML
	private LabeledChoice<ValidacionTO> fvalidacion;
	@FXML
	private MenuButton btnOptions;

	public DynamicMenuItem<CfdProveedorResultadoVO> mnValidaciones;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnPagos;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnComp;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnConmpensaciones;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnReclasificar;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnVencimiento;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnAnexos;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnDescargarXML;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnDescargarPDF;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnPolizas;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnEliminar;
	public DynamicMenuItem<CfdProveedorResultadoVO> mnZip;

	@FXML
	protected ShiroButton btnZip;
	@FXML
	protected ShiroButton btnExcel;

	@FXML
	private LectorXmlController lectorController;

	private static final Logger logger = LoggerFactory.getLogger(FacturaProveedorController.class);

	public FacturaProveedorController() {
		// Each controller instance gets its own new model, so filters and selections are not
		// shared between screens.
		super(new FacturaProveedorModel(), "mule", "facturasProveedor");
	}

	@Override
	public void initialize() {
		// The parent setup runs before the bindings below, which use both base and getModel().
		super.initialize();

		frsocial.bindBidirectional(getModel().razonSocialProperty());
		frfc.bindBidirectional(getModel().rfcProperty());
		fserie.bindBidirectional(getModel().serieProperty());
		ffolio.bindBidirectional(getModel().folioProperty());
		fproveedor.bindBidirectional(getModel().fproveedorProperty());
		fusuario.bindBidirectional(getModel().usuarioProperty());
		// The days field is text on screen, so IntegerConverter converts between the typed digits
		// and the integer diasProperty in both directions.
		fdias.bindBidirectional(getModel().diasProperty(), new IntegerConverter());

		fcaja.bind(getModel().getCajas(), getModel().cajaProperty(), CuentaPagoTO::getDescripcion);
		// Cost centres are shown as "[clave] descripcion". Typed text filters them with a
		// case-insensitive substring test on the key or the description, so "adm" matches key
		// "ADM01" or a description such as "Administración". The popup shows two columns, Clave
		// and Descripción.
		fcentroCosto.bind(getModel().getCentrosCosto(), getModel().fcentroCostoProperty(),
				StringConverterUtil.createConverter(c -> String.format("[%s] %s", c.getClaveCC(), c.getDescripcion()),
						getModel().getCentrosCosto()),
				(c, txt) -> c.getClaveCC().toLowerCase().contains(txt.toLowerCase())
						|| c.getDescripcion().toLowerCase().contains(txt.toLowerCase()),
				new ColumnBuilder("Clave", "claveCC").width(200).build(),
				new ColumnBuilder("Descripción", "descripcion").width(400).build());
		fmpago.bind(getModel().getMetodosPago(), getModel().metodoPagoProperty(), FormaDePagoTO::getLabel);
		ffpago.bind(getModel().getFormasPago(), getModel().formaPagoProperty(), MetodoDePagoTO::getLabel);
		festatus.bind(getModel().getEstatuses(), getModel().estatusProperty(), EstatusCfdProveedor::getString);
		fsucursal.bind(getModel().getSucursales(), getModel().sucursalProperty(), SucursalTO::getSucursal);
		ftipoFecha.bind(getModel().getTiposFecha(), getModel().tipoFechaProperty(), TipoFecha::getValor);
		ftipo.bind(getModel().getTiposComprobantes(), getModel().tipoComprobanteProperty(),
				TipoComprobante::getString);
		fmoneda.bind(getModel().getMonedas(), getModel().fmonedaProperty(), MonedaTO::getmoneda);
		fvalidacion.bind(getModel().getValidaciones(), getModel().fvalidacionProperty(), ValidacionTO::getNombre);
		// The range picker writes both ends of the range to the model. Its enabled state is tied
		// both ways to filtraFechaProperty, so switching the picker off clears that flag in the
		// model, and the reverse also holds.
		rango.bindBidirectional(getModel().fechaInicialProperty(), getModel().fechaFinalProperty());
		rango.enabledProperty().bindBidirectional(getModel().filtraFechaProperty());

		initSearch();
		initOptionMenu();

		// The screen is search-only: edit is off and the save button is hidden. Deleting goes
		// through the context menu instead, with eliminarClick and the model's delete command.
		disableDelete();
		disableEdit();
		base.getSaveButton().setVisible(false);

		// Busy stays true while any of the save, search, delete, export or zip commands runs, or
		// while the embedded XML reader model reports busy.
		base.busyProperty()
				.bind(getModel().getSaveCommand().runningProperty()
						.or(getModel().getSearchCommand().runningProperty())
						.or(getModel().getDeleteCommand().runningProperty())
						.or(lectorController.getModel().busyProperty())
						.or(getModel().getExportarCommand().runningProperty())
						.or(getModel().getZipCommand().runningProperty()));
	}

	private void initSearch() {
		// Columns read straight from CfdProveedorResultadoVO getters, and some getters guard
		// against null and turn a missing value into an empty string.
		TableColumn<CfdProveedorResultadoVO, String> idCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Folio")
				.getter(m -> m.getSerieYFolio()).width(200).build();
		TableColumn<CfdProveedorResultadoVO, String> desCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Razón Social")
				.getter(m -> m.getRazonSocialProveedor()).width(300).build();
		TableColumn<CfdProveedorResultadoVO, String> codCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Código")
				.getter(m -> m.getCodigoProveedor()).width(120).build();
		TableColumn<CfdProveedorResultadoVO, String> tipoCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Tipo").getter(x -> {
			// A type is only looked up for a positive id, so a null or zero id shows an empty cell
			// instead of calling TipoComprobante.toString.
			if (x.getIdTipoComprobante() != null && x.getIdTipoComprobante() > 0)
				return TipoComprobante.toString(x.getIdTipoComprobante());
			return "";
		}).width(150).build();
		TableColumn<CfdProveedorResultadoVO, String> fechaCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Fecha Recepción")
				.getter(m -> m.getFechaRecepcion().toString()).width(150).build();
		TableColumn<CfdProveedorResultadoVO, String> fecha2Col = new ColumnBuilder<CfdProveedorResultadoVO, String>("Fecha Emisión").getter(m -> {
			if (m.getFecha() != null)
				return m.getFecha().toString();
			return "";
		}).width(150).build();
		TableColumn<CfdProveedorResultadoVO, String> totalCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Total").getter(x -> {
			// Only a positive total is formatted as it is. Null, zero and negative totals all show
			// the formatted zero, so -150 and null look the same in this column.
			if (x.getTotal() != null && x.getTotal().doubleValue() > 0)
				return Formatter.MONEY_FORMAT.format(x.getTotal());
			return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
		}).width(150).currecyComparator().build();
		TableColumn<CfdProveedorResultadoVO, String> subioCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Moneda")
				.getter(CfdProveedorResultadoVO::getMoneda).width(100).build();

		TableColumn<CfdProveedorResultadoVO, String> estatusCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Estatus").getter(x -> {
			// As with the type column, only a positive status code is passed to
			// EstatusCfdProveedor.fromInt, and anything else leaves the cell empty.
			if (x.getEstatus() != null && x.getEstatus() > 0)
				return EstatusCfdProveedor.fromInt(x.getEstatus()).getString();
			return "";
		}).width(130).build();
		TableColumn<CfdProveedorResultadoVO, String> vencimientoCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Vencimiento").getter(x -> {
			if (x.getVencimiento() != null)
				return x.getVencimiento().toString();
			return "";
		}).width(140).build();
		TableColumn<CfdProveedorResultadoVO, String> mpCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Metodo Pago")
				.getter(m -> m.getFormaDePago()).width(100).build();
		TableColumn<CfdProveedorResultadoVO, String> uuuidCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("U.U.I.D.")
				.getter(m -> m.getFolioFiscal()).width(150).build();

		TableColumn<CfdProveedorResultadoVO, String> polizaDiarioCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Poliza Diario")
				.getter(m -> m.getPolizaD()).width(140).build();

		TableColumn<CfdProveedorResultadoVO, String> polizaEgresoCol = new ColumnBuilder<CfdProveedorResultadoVO, String>("Poliza Egreso")
				.getter(m -> m.getPolizaE()).width(140).build();

		// The checkbox selection column goes first, and the order here is the column order on
		// screen, with emission date placed before reception date.
		base.getResultados().getColumns()
				.addAll(TableViewHelper.getSelectColumn(base.getResultados()), idCol, desCol, codCol, tipoCol,
						fecha2Col, fechaCol, totalCol, subioCol, estatusCol, vencimientoCol, mpCol, uuuidCol,
						polizaDiarioCol, polizaEgresoCol);

		btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
		// The zip and Excel toolbar buttons stay disabled while the search result list is empty,
		// and each one just runs its model command. The selection-based zip in zipClick is a
		// separate path.
		btnZip.disableProperty().bind(Bindings.size(getModel().getSearchResult()).lessThanOrEqualTo(0));
		btnZip.setOnAction(ev -> getModel().getZipCommand().execute());

		btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
		btnExcel.disableProperty().bind(Bindings.size(getModel().getSearchResult()).lessThanOrEqualTo(0));
		btnExcel.setOnAction(ev -> getModel().getExportarCommand().execute());
	}

	private void initOptionMenu() {
		// The options menu button can be used only while the model reports that at least one row
		// is selected.
		btnOptions.disableProperty().bind(getModel().areSelected().not());

		// Only the first sub-change is read through c.next(). If that sub-change removed rows,
		// nothing is rebound and the items keep their earlier bindings. Otherwise every item is
		// bound again to the current first selected row.
		getModel().selectedItemesProperty().addListener((ListChangeListener<CfdProveedorResultadoVO>) c -> {

			if (c.next() && !c.wasRemoved()) {

				// Validaciones needs exactly one selected row whose status is not CANCELADA.
				mnValidaciones.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1 && getModel().selectedItemesProperty()
							.get(0).getEstatus() != EstatusCfdProveedor.CANCELADA.getEstatus();
				});

				// Pagos needs one row that is not of type EGRESO and whose status is PAGADA or
				// PARCIAL. For example, a single PARCIAL invoice of another type enables it.
				mnPagos.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1
							&& getModel().selectedItemesProperty().get(0).getIdTipoComprobante()
									.intValue() != TipoComprobante.EGRESO.getTipo()
							&& (getModel().selectedItemesProperty().get(0).getEstatus()
									.equals(EstatusCfdProveedor.PAGADA.getEstatus())
									|| getModel().selectedItemesProperty().get(0).getEstatus()
											.equals(EstatusCfdProveedor.PARCIAL.getEstatus()));

				});

				// Comp needs one row with status APLICADA or PARCIAL, and it does not check the
				// type.
				mnComp.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1
							&& (getModel().selectedItemesProperty().get(0).getEstatus() == EstatusCfdProveedor.APLICADA
									.getEstatus()
									|| getModel().selectedItemesProperty().get(0)
											.getEstatus() == EstatusCfdProveedor.PARCIAL.getEstatus());
				});

				// Conmpensaciones is the reverse of Pagos on type: it needs one EGRESO row whose
				// status is not APLICADA.
				mnConmpensaciones.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1
							&& getModel().selectedItemesProperty().get(0).getIdTipoComprobante()
									.equals(TipoComprobante.EGRESO.getTipo())
							&& getModel().selectedItemesProperty().get(0).getEstatus().intValue() != EstatusCfdProveedor.APLICADA
									.getEstatus();
				});

				mnReclasificar.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1 && getModel().selectedItemesProperty()
							.get(0).getEstatus() != EstatusCfdProveedor.CANCELADA.getEstatus();
				});

				// Vencimiento is enabled for one row unless its status is APLICADA, PAGADA or
				// CANCELADA. A single PARCIAL row enables it, together with Validaciones,
				// Reclasificar and Comp.
				mnVencimiento.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1
							&& (getModel().selectedItemesProperty().get(0).getEstatus().intValue() != EstatusCfdProveedor.APLICADA
									.getEstatus()
									&& getModel().selectedItemesProperty().get(0).getEstatus()
											.intValue() != EstatusCfdProveedor.PAGADA.getEstatus()
									&& getModel().selectedItemesProperty().get(0).getEstatus()
											.intValue() != EstatusCfdProveedor.CANCELADA.getEstatus());
				});

				// Anexos, Eliminar, the two downloads and Polizas only require that exactly one
				// row is selected.
				mnAnexos.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1;
				});

				mnEliminar.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1;
				});

				mnDescargarXML.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1;
				});

				mnDescargarPDF.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1;
				});

				mnPolizas.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() == 1;
				});

				// Zip is the only item that asks for more than one selected row.
				mnZip.bind(getModel().selectedItemesProperty().get(0), o -> {
					return getModel().selectedItemesProperty().size() > 1;
				});
			}
		});
	}

	public void polizasClick(ActionEvent actionEvent) {
		// A search filter for related entries is built with origin DIARIO_PROVEEDORES and the
		// selected invoice's idCfd as the origin id, and it is passed to the related-entries
		// dialog.
		ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
		entidad.setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
		entidad.setIdOrigen(getModel().selectedItemesProperty().get(0).getIdCfd());

		DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS,
				Configs.getInstance(), "Polizas Relacionadas");
		dialog.showAndWait();
	}

	public void pagosClick(ActionEvent actionEvent) {
		DialogPop<CfdProveedorResultadoVO> dialog = new DialogPop<>(getModel().selectedItemesProperty().get(0),
				Scenes.PAGOS_RELACIONADOS_FACTURA_PROVEEDOR, Configs.getInstance(), "Pagos Factura");
		dialog.showAndWait();
	}

	public void compClick(ActionEvent actionEvent) {
		DialogPop<CfdProveedorResultadoVO> dialog = new DialogPop<>(getModel().selectedItemesProperty().get(0),
				Scenes.COMPENSACIONES_POR_NC, Configs.getInstance(), "Compensaciones");
		dialog.showAndWait();
	}

	public void compensacionesClick(ActionEvent actionEvent) {
		DialogPop<CfdProveedorResultadoVO> dialog = new DialogPop<>(getModel().selectedItemesProperty().get(0),
				Scenes.COMPENSACIONES_RELACIONADAS_FACTURA_PROVEEDOR, Configs.getInstance(),
				"Compensaciones Nota de Crédito");
		dialog.showAndWait();
	}

	public void centrosClick(ActionEvent actionEvent) {
		// The dialog's initializer loads its ImportacionAvanzadaModel with the selected invoice's
		// idCfd and idProveedor before the dialog is shown.
		DialogPop<ImportacionAvanzada> dialog = new DialogPop<>(new ImportacionAvanzada(),
				Scenes.FACT_PROV_IMPORTACION_AVANZADA, Configs.getInstance(), "Reclasificación Factura",
				x -> ((ImportacionAvanzadaModel) x).load(getModel().selectedItemesProperty().get(0).getIdCfd(),
						getModel().selectedItemesProperty().get(0).getIdProveedor()));
		Optional<ImportacionAvanzada> res = dialog.showAndWait();
		// Reclassification runs only when the dialog returns a value. If it returns an empty
		// Optional, nothing is stored in the model and no command runs.
		res.ifPresent(c -> {
			getModel().setImportacionVO(c);
			getModel().getReclasificacionCommand().execute();
		});
	}

	public void vencimientoClick(ActionEvent actionEvent) {
		// id is reset and the row's current due date is stored in the model first, so
		// cambioVencimiento has that same instance to compare against.
		getModel().setId(0);
		getModel().setVencimiento(getModel().selectedItemesProperty().get(0).getVencimiento());
		DialogPop<LocalDate> dialog = new DialogPop<>(getModel().getVencimiento(), Scenes.VENCIMIENTO_FACTURA,
				Configs.getInstance(), "Vencimiento Factura");
		Optional<LocalDate> res = dialog.showAndWait();
		res.ifPresent(fecha -> cambioVencimiento(fecha));
	}

	private void cambioVencimiento(LocalDate vencimiento) {
		// The check is by reference. id 0 is set only when the dialog returns the same LocalDate
		// instance it was given. Any other instance, even one holding an equal date, sets id to
		// the invoice and stores the new date. The command runs in both cases.
		if (vencimiento == getModel().getVencimiento()) {
			getModel().setId(0);
		} else {
			getModel().setId(getModel().selectedItemesProperty().get(0).getIdCfd());
			getModel().setVencimiento(vencimiento);
		}
		getModel().getVencimientoCmd().execute();
	}

	public void eliminarClick(ActionEvent actionEvent) {
		// The delete command reads idProperty, so the selected idCfd must be set before execute is
		// called.
		getModel().idProperty().set(getModel().selectedItemesProperty().get(0).getIdCfd());
		getModel().getDeleteCommand().execute();
	}

	public void anexosClick(ActionEvent actionEvent) {
		DialogPop<CfdProveedorResultadoVO> dialog = new DialogPop<>(getModel().selectedItemesProperty().get(0),
				Scenes.ANEXOS_FACTURA_PROVEEDOR, Configs.getInstance(), "Anexos Factura");
		dialog.showAndWait();
	}

	public void descargaXmlClick(ActionEvent actionEvent) {
		try {
			Storage storage = Storage.getInstance();
			// The XML is read from the FILES repository under "proveedores/" plus the row's
			// directory. A directory "abc" therefore gives subfolder "proveedores/abc", with
			// getNombre as the file name.
			File xml = storage.getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
					.setSubFolder("proveedores/" + getModel().selectedItemesProperty().get(0).getDirectorio())
					.setFileName(getModel().selectedItemesProperty().get(0).getNombre()));
			FileHelper.openFile(xml);
		} catch (StorageException e) {
			// Only StorageException is caught here. The user sees a notification, and nothing is
			// logged.
			NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el xml", null);
		}

	}

	public void descargaPdfClick(ActionEvent actionEvent) {
		getModel().getPdfCommand().execute();
	}

	public void zipClick(ActionEvent actionEvent) {
		List<StorageRequest> files = new ArrayList<>();
		// Each selected row always adds its XML. It also adds a PDF entry when its pdf name is
		// non-null and non-empty, so three rows with two PDFs give five entries in the zip.
		for (CfdProveedorResultadoVO vo : getModel().selectedItemesProperty()) {
			StorageRequest srX = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
					.setSubFolder("proveedores/" + vo.getDirectorio()).setFileName(vo.getNombre());
			files.add(srX);

			if (vo.getPdf() != null && vo.getPdf().length() > 0) {
				StorageRequest srP = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
						.setSubFolder("proveedores/" + vo.getDirectorio()).setFileName(vo.getPdf());
				files.add(srP);
			}
		}
		ZipRequest request = new ZipRequest();
		// The archive goes to the TMP repository with the current date in its name, so zipping
		// again on the same day reuses the same name.
		StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(
				String.format("facturas_proveedores_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
		request.setFileNames(files).setZipName(srZ);
		try {
			StorageHelper.zip(request);
			// After zipping, the folder that holds the archive is opened in the desktop file
			// browser rather than the archive itself.
			Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
			NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo descargar el zip", null);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo guardar el zip", null);
		}

	}

	public void validacionesClick(ActionEvent actionEvent) {
		CfdProveedorResultadoVO vo = getModel().selectedItemesProperty().get(0);
		// The full registration record is loaded through the row's detail idRegistro, and its
		// validation status name decides which branch runs below.
		ResultadoRegistroVO entidad = getModel().getRegistro(vo.getDetalle().getIdRegistro());
		// Records whose status name equals "CAPTURA MANUAL" only get a warning. The others open
		// the validations dialog with its model's actions disabled, so it can be viewed but not
		// acted on.
		if (!entidad.getResultadoValidacionVO().getNombreEstatus().equals("CAPTURA MANUAL")) {
			DialogPop<ResultadoRegistroVO> dialog = new DialogPop<>(entidad, Scenes.VALIDACIONES, Configs.getInstance(),
					"Detalle del Comprobante y Resultado de validaciones");
			((ValidacionesPaneModel) dialog.getModel()).setAccionesDisabled(true);
			dialog.showAndWait();
		} else
			NotificationHelper.showWarningNotif("Validación", "Registro de captura manual", null);
	}
}

/*
 * Backs a JavaFX form for bulk stock entries or exits in one warehouse. It loads the products for
 * the chosen warehouse, category and movement type and sums them into a totals row. It can export
 * the list to a spreadsheet and import an edited copy back. On save it sends the rows with a
 * positive quantity as one entry or exit document through the warehouse service. The product list,
 * the movement type and the selected warehouse are shared by every command, and initialize must
 * run before any command exists or any listener reacts.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.reportes.XlsExporter;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.poi.ss.usermodel.Row;

/**
 * Model para el manejador de entrada por cargar masiva.
 *
 */
public class EntradaMasivaModel extends SimpleFormModel<Void> {

	/**
	 * Both services are looked up through BeanUtil when the model is constructed, before
	 * initialize runs.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

	/**
	 * Defaults to an entry. The value decides the export columns, whether the import reads a cost
	 * cell, which save call is made, and the conExistencias filter flag.
	 */
	private final ObjectProperty<TipoMovimientoHistorico> movimiento = new SimpleObjectProperty<>(
	    TipoMovimientoHistorico.ENTRADA_MERCANCIAS);
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();

	/**
	 * Working list shared by all commands: actualizarProductos or the import fills it, and export
	 * and save read it.
	 */
	private final ObservableList<ProductoEntrada> productos = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private final ObservableList<TipoMovimientoHistorico> movimientos = FXCollections.observableArrayList();

	/**
	 * Recomputed by actualizarProductos from the loaded rows. Null values count as zero.
	 */
	private final ObjectProperty<BigDecimal> totalExist = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> totalMov = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> totalCosto = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	/**
	 * Holds a single "Totales" row whose three values are, in order, stock, movement quantity and
	 * cost.
	 */
	private final ObservableList<SumRow> sumResult = FXCollections.observableArrayList();

	/**
	 * Path of the spreadsheet read by importCommand. clearForm resets it to an empty string.
	 */
	private final StringProperty archivoImportado = new SimpleStringProperty();

	private Validator almacenValidator;
	private DelegateCommand exportCommand;
	private DelegateCommand importCommand;

	/**
	 * Loads the allowed warehouses, limits the movement choices to entry and exit, wires the
	 * reload listeners, registers the warehouse validator and builds the commands.
	 */
	public void initialize() {
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		movimientos.clear();
		movimientos.addAll(Arrays.asList(
		    TipoMovimientoHistorico.ENTRADA_MERCANCIAS, TipoMovimientoHistorico.SALIDA_MERCANCIAS
		));

		// Reloads only when the new type is non-null and differs from the old one, and a warehouse
		// is selected. A category of 0 means actualizarProductos applies no category filter.
		movimiento.addListener((
		    ObservableValue<? extends TipoMovimientoHistorico> observable,
		    TipoMovimientoHistorico oldValue, TipoMovimientoHistorico newValue) -> {
			int cat = 0;
			if (categoria.get() != null) {
				cat = categoria.get().getidTipoProducto();
			}
			if (newValue != null && oldValue != newValue && almacen.get() != null) {
				actualizarProductos(almacen.get().getIdAlmacen(), cat);
			}
		});

		// A change of warehouse reloads with the current category, or with 0 when none is chosen.
		almacen.addListener((ObservableValue<? extends AlmacenTO> observable, AlmacenTO oldValue, AlmacenTO newValue) -> {
			int cat = 0;
			if (categoria.get() != null) {
				cat = categoria.get().getidTipoProducto();
			}
			if (newValue != null && oldValue != newValue) {
				actualizarProductos(newValue.getIdAlmacen(), cat);
			}
		});

		// Clearing the category to null triggers no reload, so the list keeps the last category's
		// filter until something else changes.
		categoria.addListener((ObservableValue<? extends TipoProductoTO> observable, TipoProductoTO oldValue, TipoProductoTO newValue) -> {
			if (newValue != null && oldValue != newValue && almacen.get() != null) {
				actualizarProductos(almacen.get().getIdAlmacen(), newValue.getidTipoProducto());
			}
		});

		// Requires a non-null warehouse. Adding it to formValidator makes it count toward the
		// form's overall validity.
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");

		formValidator.addValidators(almacenValidator);

		// Passing true to DelegateCommand runs the action off the FX thread, so UI work inside
		// such actions goes through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

		// Exports the current product list. The column headers and the property names are parallel
		// lists, so position i of one labels position i of the other.
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				List<String> cols;
				List<String> props;
				String out;

				// Only entry and exit are handled. For any other movement value no file is written
				// and no notice is shown.
				if (movimiento.get().equals(TipoMovimientoHistorico.ENTRADA_MERCANCIAS)) {

					cols = new ArrayList<>(Arrays.asList(
					    "Id", "Código", "Código Barras", "Producto", "Id Categoría", "Categoría", "Exist. Ant.",
					    "Movimiento", "Costo"
					));
					// This order fixes the cell indexes the import reads back: 7 is the movement
					// quantity and 8 is costoBase.
					props = new ArrayList<>(Arrays.asList(
					    "idProducto", "codigo", "codigoBarras", "producto", "idTipoProducto", "tipoProducto",
					    "existenciaAnterior", "entrada", "costoBase"
					));

					out = XlsExporter.simpleExport(
					    "entradaMasiva%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()), cols, props,
					    productos
					);

					// The command runs in the background, so the download notice is posted to the
					// FX thread.
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"),
						    FileHelper.openFileHandler(out));
					});
				} else if (movimiento.get().equals(TipoMovimientoHistorico.SALIDA_MERCANCIAS)) {
					// Exits use the same layout without the cost column, giving eight columns
					// instead of nine.
					cols = new ArrayList<>(
					    Arrays.asList("Id", "Código", "Código Barras", "Producto", "Id Categoría", "Categoría",
					        "Exist. Ant.", "Movimiento"));
					props = new ArrayList<>(
					    Arrays.asList("idProducto", "codigo", "codigoBarras", "producto", "idTipoProducto",
					        "tipoProducto", "existenciaAnterior", "entrada"));

					out = XlsExporter.simpleExport(
					    "salidaMasivo%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()), cols, props,
					    productos);

					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"),
						    FileHelper.openFileHandler(out));
					});
				}
			}
		}, true);

		// Built without the background flag, so the file is read on the thread that executes the
		// command. A warehouse must be selected, because every row is created with its id.
		importCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Cleared first, so rows from an earlier load never mix with the imported ones.
				productos.clear();

				File file = new File(archivoImportado.get());

				// Cell positions mirror the export layout. Text cells use CREATE_NULL_AS_BLANK and
				// become empty strings when missing. The numeric cells 0, 4, 6, 7 and 8 are read
				// without a policy and must be present.
				List<ProductoEntrada> leidos = XlsReader.read(file, true, row -> {
					ProductoEntrada to = new ProductoEntrada(almacen.get().getIdAlmacen());

					// Ids are stored as doubles in the sheet, and the cast truncates them, so 12.0
					// becomes 12.
					to.setIdProducto((int) row.getCell(0).getNumericCellValue());
					to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
					to.setCodigoBarras(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
					to.setProducto(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
					to.setIdTipoProducto((int) row.getCell(4).getNumericCellValue());
					to.setTipoProducto(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
					to.setExistenciaAnterior(BigDecimal.valueOf(row.getCell(6).getNumericCellValue()));
					to.setEntrada(BigDecimal.valueOf(row.getCell(7).getNumericCellValue()));

					// The cost cell is read only for entries, matching the nine-column entry
					// export.
					if (movimiento.get().equals(TipoMovimientoHistorico.ENTRADA_MERCANCIAS)) {
						to.setCostoBase(BigDecimal.valueOf(row.getCell(8).getNumericCellValue()));
					}

					return to;
				});

				productos.addAll(leidos);
			}
		});

		// Saves only when at least one row has a quantity above zero. For example, quantities 0, 0
		// and 5 pass the check and give a document with one line.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				if (movimiento.get().equals(TipoMovimientoHistorico.ENTRADA_MERCANCIAS)) {
					if (productos.stream().anyMatch(ep -> (ep.getEntrada().doubleValue() > 0.0))) {
						// A result of 1 counts as success. Any other value shows the error notice
						// and leaves the list untouched.
						ResultadoWS rw = almacenesService.altaEntradaMercancia(getEntrada());
						if (rw.getResultado() == 1) {
							// Runs on the FX thread: clears the form, then reloads the products
							// for the same warehouse and category so the new stock is shown.
							Platform.runLater(() -> {
								clearForm();
								if (almacen.get() != null) {
									actualizarProductos(almacen.get().getIdAlmacen(),
									    categoria.get() != null ? categoria.get().getidTipoProducto() : 0);
								}
							});
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Entrada de inventario",
								    "La entrada fue guardada exitosamente", null);
							});
						} else {
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Entrada de inventario",
								    "Hubo un error al guardar la entrada de inventario", null);
							});
						}
					} else {
						// No se capturaron productos
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Entrada de inventario",
							    "La entrada de inventario no tiene partidas", null);
						});
					}
				} else if (movimiento.get().equals(TipoMovimientoHistorico.SALIDA_MERCANCIAS)) {
					// Mirrors the entry branch, but sends the document built by getSalida to the
					// bulk exit call.
					if (productos.stream().anyMatch(ep -> (ep.getEntrada().doubleValue() > 0.0))) {
						ResultadoWS rw = almacenesService.altaSalidaMercanciaMasiva(getSalida());
						if (rw.getResultado() == 1) {
							Platform.runLater(() -> {
								clearForm();
								if (almacen.get() != null) {
									actualizarProductos(almacen.get().getIdAlmacen(),
									    categoria.get() != null ? categoria.get().getidTipoProducto() : 0);
								}
							});
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Salida de inventario",
								    "La salida fue guardada exitosamente", null);
							});
						} else {
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Salida de inventario",
								    "Hubo un error al guardar la salida de inventario", null);
							});
						}
					} else {
						// No se capturaron productos
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Salida de inventario",
							    "La salida de inventario no tiene partidas", null);
						});
					}
				}

			}
		}, true);
	}

	/**
	 * Resets the list, the summary and the totals, then queries the service. The conExistencias
	 * flag is true only for exits. A category of 0 or less adds no category filter. An idAlmacen
	 * of 0 or less loads nothing but still adds a zero totals row.
	 */
	private void actualizarProductos(int idAlmacen, int categoria) {
		productos.clear();
		sumResult.clear();

		totalExist.set(BigDecimal.ZERO);
		totalMov.set(BigDecimal.ZERO);
		totalCosto.set(BigDecimal.ZERO);

		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setIdAlmacen(idAlmacen);
		filtro.setConExistencias(movimiento.get().equals(TipoMovimientoHistorico.SALIDA_MERCANCIAS));

		if (categoria > 0) {
			filtro.setIdTipoProducto(categoria);
		}
		if (idAlmacen > 0) {
			productos.addAll(almacenesService.getProductosEntradaMasiva(filtro));
		}

		// Example: stocks 3 and null with movements 2 and 1 give totalExist 3 and totalMov 3.
		for (ProductoEntrada res : productos) {
			totalExist.set(totalExist.get().add(
			    res.getExistenciaAnterior() != null ? res.getExistenciaAnterior() : BigDecimal.ZERO));

			totalMov.set(totalMov.get().add(
			    res.getEntrada() != null ? res.getEntrada() : BigDecimal.ZERO));

			totalCosto.set(totalCosto.get().add(
			    res.getCostoBase() != null ? res.getCostoBase() : BigDecimal.ZERO));
		}

		sumResult.add(new SumRow("Totales", new BigDecimal[] {
		    totalExist.get(),
		    totalMov.get(),
		    totalCosto.get()
		}));
	}

	/**
	 * Fills the document header with fixed values and the current time. Only rows whose quantity
	 * is above zero become lines. compareTo ignores scale, so 0.00 is skipped just like 0.
	 */
	private EntradaMercanciasTO getEntrada() {
		EntradaMercanciasTO entrada = new EntradaMercanciasTO();
		entrada.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		entrada.setFecha(LocalDateTime.now());
		entrada.setMotivo("Entrada de mercancía masiva");
		entrada.setTipoEntrada(TipoEntrada.CAPTURA_MANUAL);
		entrada.setReferencia("Carga masiva");

		List<EntradaMercanciasPartidaTO> tos = new ArrayList<>();
		EntradaMercanciasPartidaTO pta = null;

		for (ProductoEntrada pe : productos) {
			if (pe.getEntrada().compareTo(BigDecimal.ZERO) > 0) {
				pta = armaPartida(pe);
				if (pta != null) {
					tos.add(pta);
				}
			}
		}

		entrada.setPartidas(tos);
		return entrada;
	}

	/**
	 * Same selection rule as getEntrada, but builds exit lines that have no cost fields.
	 */
	private SalidaMercanciasTO getSalida() {
		SalidaMercanciasTO salida = new SalidaMercanciasTO();
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salida.setFecha(LocalDateTime.now());
		salida.setMotivo("Salida de mercancía masiva");
		salida.setTipoSalida(TipoSalida.CAPTURA_MANUAL);
		salida.setReferencia("Carga masiva");

		List<SalidaMercanciasPartidaTO> tos = new ArrayList<>();
		SalidaMercanciasPartidaTO pta = null;
		for (ProductoEntrada pe : productos) {
			if (pe.getEntrada().compareTo(BigDecimal.ZERO) > 0) {
				pta = armaPartidaSalida(pe);

				if (pta != null) {
					tos.add(pta);
				}
			}
		}

		salida.setPartidas(tos);
		return salida;
	}

	/**
	 * Example: a quantity of 4 at a costoBase of 12.50 gives a costoEntrada of 50.00 and a
	 * precioEntrada of 12.50. costoBase must be non-null for the multiply to succeed.
	 */
	private EntradaMercanciasPartidaTO armaPartida(ProductoEntrada entrada) {
		EntradaMercanciasPartidaTO partida = new EntradaMercanciasPartidaTO();
		partida.setIdAlmacenEntrada(almacen.get().getIdAlmacen());
		partida.setNombreAlmacen(almacen.get().getNombre());
		partida.setCantidad(entrada.getEntrada());
		partida.setIdProducto(entrada.getIdProducto());
		partida.setDescripcion(entrada.getProducto());
		partida.setCodigo(entrada.getCodigo());
		partida.setIdUnidadMedida(entrada.getIdUnidad());
		partida.setCostoEntrada(entrada.getEntrada().multiply(entrada.getCostoBase()));
		partida.setPrecioEntrada(entrada.getCostoBase());

		return partida;
	}

	/**
	 * Takes the warehouse id and name from the current selection, so a warehouse must be selected.
	 */
	private SalidaMercanciasPartidaTO armaPartidaSalida(ProductoEntrada entrada) {

		SalidaMercanciasPartidaTO partida = new SalidaMercanciasPartidaTO();
		partida.setIdAlmacenSalida(almacen.get().getIdAlmacen());
		partida.setNombreAlmacen(almacen.get().getNombre());
		partida.setCantidad(entrada.getEntrada());
		partida.setIdProducto(entrada.getIdProducto());
		partida.setDescripcion(entrada.getProducto());
		partida.setCodigo(entrada.getCodigo());
		partida.setIdUnidadMedida(entrada.getIdUnidad());

		return partida;
	}

	/**
	 * Empties the list and the file path. It replaces the summary with a zero row and leaves the
	 * three total properties as they were until the next actualizarProductos.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		productos.clear();
		archivoImportado.set("");
		sumResult.clear();

		sumResult.add(new SumRow("Totales", new BigDecimal[] {
		    BigDecimal.ZERO,
		    BigDecimal.ZERO,
		    BigDecimal.ZERO
		}));
	}

	public void clearSearch() {
	}

	/**
	 * The model's type parameter is Void, so there is no single entity to return.
	 */
	@Override
	public Void getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(Void vo) {
	}

	@Override
	public void editEntidad(Void pagoMultipleVO) {
	}

	public TipoMovimientoHistorico getMovimiento() {
		return movimiento.get();
	}

	public ObjectProperty<TipoMovimientoHistorico> movimientoProperty() {
		return movimiento;
	}

	/**
	 * A change made here fires the movement listener, which reloads the products when a warehouse
	 * is selected.
	 */
	public void setMovimiento(TipoMovimientoHistorico movimiento) {
		this.movimiento.set(movimiento);
	}

	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	/**
	 * Setting a different non-null warehouse fires a reload with the current category.
	 */
	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
	}

	/**
	 * Returns the live list itself, so any change a caller makes is seen by export and save.
	 */
	public ObservableList<ProductoEntrada> getProductos() {
		return productos;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<TipoMovimientoHistorico> getMovimientos() {
		return movimientos;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public DelegateCommand getImportCommand() {
		return importCommand;
	}

	public String getArchivoImportado() {
		return archivoImportado.get();
	}

	public StringProperty archivoImportadoProperty() {
		return archivoImportado;
	}

	/**
	 * The import reads this path when it runs, not when it is set.
	 */
	public void setArchivoImportado(String archivoImportado) {
		this.archivoImportado.set(archivoImportado);
	}

	public TipoProductoTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}

	/**
	 * A non-null category that differs from the current one reloads the products if a warehouse is
	 * selected.
	 */
	public void setCategoria(TipoProductoTO categoria) {
		this.categoria.set(categoria);
	}

	public BigDecimal getTotalExist() {
		return totalExist.get();
	}

	public ObjectProperty<BigDecimal> totalExistProperty() {
		return totalExist;
	}

	/**
	 * Values set here are replaced the next time actualizarProductos runs.
	 */
	public void setTotalExist(BigDecimal totalExist) {
		this.totalExist.set(totalExist);
	}

	public BigDecimal getTotalMov() {
		return totalMov.get();
	}

	public ObjectProperty<BigDecimal> totalMovProperty() {
		return totalMov;
	}

	public void setTotalMov(BigDecimal totalMov) {
		this.totalMov.set(totalMov);
	}

	public BigDecimal getTotalCosto() {
		return totalCosto.get();
	}

	public ObjectProperty<BigDecimal> totalCostoProperty() {
		return totalCosto;
	}

	public void setTotalCosto(BigDecimal totalCosto) {
		this.totalCosto.set(totalCosto);
	}

	/**
	 * Live list that the view shows as the footer row.
	 */
	public ObservableList<SumRow> getSumResult() {
		return sumResult;
	}

}

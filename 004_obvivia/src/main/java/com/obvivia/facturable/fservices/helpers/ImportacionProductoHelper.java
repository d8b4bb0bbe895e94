/*
 * Reads a product spreadsheet and turns its rows into created or updated products. The importar
 * method maps each data row to a ProductoExportacionVO by fixed column position, treats each
 * non-null header cell from column 23 onward as the name of an extra attribute, and hands the list
 * to procesarProductos. That method checks the rows one by one. It resolves category, unit,
 * currencies, substitute codes and locations through per-import caches and the database, creates
 * missing categories, units and locations, registers SAT keys, and drops every row that fails.
 * Only the rows that remain are then saved through importaProducto, and all errors and counts are
 * gathered into one ImportacionResumen. The tax map field must be loaded before importaProducto
 * runs, and the default price list field, once fetched, is kept for the life of the helper
 * instance.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoSustitucionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionProductoBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoValorInfoExtraProducto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionProductoHelper implements Importador  {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportacionProductoHelper.class);
	/**
	 * Tax definitions keyed by id. procesarProductos fills this just before the save pass, and
	 * importaProducto reads it with no null check, so importaProducto must not run before that
	 * load.
	 */
	private HashMap<Integer, ImpuestoTO> mapImpuestos = null;
	/**
	 * Default price list. It is fetched on the first saved row with a positive price and then
	 * kept, so later imports on the same instance reuse it without reloading.
	 */
	private ListaPrecioTO listaDefault = null;
	
	/**
	 * Parses the file into one VO per row and hands the list on for validation and saving. Every
	 * field is read by column index. A row whose mapping throws becomes null instead of stopping
	 * the whole file.
	 */
	@Override
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
		
		File file = new File(rutaArchivo.getPathForFileSystem());
		// Maps each extra-attribute header text to its column index. It is filled while the header
		// row is read and consulted for every later row, so it depends on row 0 reaching the
		// mapper before any data row. Two headers with the same text keep only the later column.
		final HashMap<String, Integer> infoExtraMap = new HashMap<String, Integer>();
		// DataFormatter renders a cell as its displayed text whatever the cell type, so the
		// columns read through it also accept numeric cells, such as a barcode typed as a number.
		DataFormatter formatter = new DataFormatter();
		List<ProductoExportacionVO> productos = XlsReader.read(file, false, (row) -> {
			if (row.getRowNum() == 0) {
				// getLastCellNum is one past the last cell index, so this loop runs only when a
				// cell exists at index 23 or beyond. Columns 0 to 22 are the fixed product fields.
				if (row.getLastCellNum() > 22) {
					for(int i=23; i<row.getLastCellNum(); i++) {
						if (row.getCell(i) != null)
							infoExtraMap.put(row.getCell(i).getStringCellValue(), i);
					}
				}
				// The header row yields no product.
				return null;
			} else {
				try {
					ProductoExportacionVO to = new ProductoExportacionVO();				
					if (row.getCell(0) != null) {
						try {
							// A blank or non-numeric id becomes 0, which later means the product
							// is created. A positive id means that product is updated.
							to.setIdProducto(Integer.parseInt(formatter.formatCellValue(row.getCell(0)).trim()));
						} catch (NumberFormatException e) {
							to.setIdProducto(0);
						}						
					} else {
						to.setIdProducto(0);
					}					
					// Columns read with getStringCellValue throw on a numeric cell. The row-level
					// catch then returns null for the whole row.
					if (row.getCell(1) != null && !row.getCell(1).getStringCellValue().trim().isEmpty()) {
						to.setTipoProducto(new TipoProductoTO());
						to.getTipoProducto().settipoProducto(row.getCell(1).getStringCellValue().trim());
					}	
					if (row.getCell(2) != null && !row.getCell(2).getStringCellValue().trim().isEmpty())
						to.setProducto(row.getCell(2).getStringCellValue().trim());
					if (row.getCell(3) != null && !row.getCell(3).getStringCellValue().trim().isEmpty())
						to.setCodigo(formatter.formatCellValue(row.getCell(3)).trim());
					if (row.getCell(4) != null && !row.getCell(4).getStringCellValue().trim().isEmpty())
						to.setDescripcion(row.getCell(4).getStringCellValue().trim());
					if (row.getCell(5) != null && !formatter.formatCellValue(row.getCell(5)).trim().isEmpty())
						to.setCodigoBarras(formatter.formatCellValue(row.getCell(5)).trim());
					if (row.getCell(6) != null && !formatter.formatCellValue(row.getCell(6)).trim().isEmpty())
						to.setClaveProdServ(formatter.formatCellValue(row.getCell(6)).trim());
					// Cost and price must be numeric cells, because a text cell throws and
					// invalidates the row. BigDecimal.valueOf uses the double's shortest text, so
					// 12.5 stays 12.5 rather than a long binary expansion.
					if (row.getCell(7) != null)
						to.setCostoBase(BigDecimal.valueOf(row.getCell(7).getNumericCellValue()));	
					if (row.getCell(8) != null)
						to.setPrecio(BigDecimal.valueOf(row.getCell(8).getNumericCellValue()));
					// Yes/no columns are true only for the exact text 1. Any other non-empty text,
					// such as 0 or si, stores false, and an empty cell leaves the flag unset.
					if (row.getCell(9) != null && !formatter.formatCellValue(row.getCell(9)).trim().isEmpty())
						to.setParaVenta(formatter.formatCellValue(row.getCell(9)).trim().equals("1"));
					
					// The currency keeps only its code here. procesarProductos later replaces it
					// with the stored currency record, which carries the id.
					if (row.getCell(10) != null && row.getCell(10).getStringCellValue().length() > 0 && !row.getCell(10).getStringCellValue().trim().isEmpty()) {
						to.setMonedaVenta(new MonedaTO());
						to.getMonedaVenta().setmoneda(row.getCell(10).getStringCellValue().trim());
					}
					if (row.getCell(11) != null && !formatter.formatCellValue(row.getCell(11)).trim().isEmpty())
						to.setParaInventario(formatter.formatCellValue(row.getCell(11)).trim().equals("1"));
					// The inventory unit likewise keeps only its code until validation swaps in a
					// stored or SAT catalog unit.
					if (row.getCell(12) != null && !row.getCell(12).getStringCellValue().trim().isEmpty()) {
						to.setUmInvetario(new UnidadTO());
						to.getUmInvetario().setCodigo(row.getCell(12).getStringCellValue().trim());
					}					
					if (row.getCell(13) != null && !formatter.formatCellValue(row.getCell(13)).trim().isEmpty())
						to.setParaCompra(formatter.formatCellValue(row.getCell(13)).trim().equals("1"));
					if (row.getCell(14) != null && row.getCell(14).getStringCellValue().length() > 0 && !row.getCell(14).getStringCellValue().trim().isEmpty()) {
						to.setMonedaCompra(new MonedaTO());
						to.getMonedaCompra().setmoneda(row.getCell(14).getStringCellValue().trim());
					}
					if (row.getCell(15) != null && !formatter.formatCellValue(row.getCell(15)).trim().isEmpty())
						to.setParaProduccion(formatter.formatCellValue(row.getCell(15)).trim().equals("1"));
					if (row.getCell(16) != null && !formatter.formatCellValue(row.getCell(16)).trim().isEmpty())
						to.setFraccionado(formatter.formatCellValue(row.getCell(16)).trim().equals("1"));
					if (row.getCell(17) != null && !formatter.formatCellValue(row.getCell(17)).trim().isEmpty())
						to.setParaCampo(formatter.formatCellValue(row.getCell(17)).trim().equals("1"));
					if (row.getCell(18) != null && !row.getCell(18).getStringCellValue().trim().isEmpty())
						to.setObjetoImpuesto(row.getCell(18).getStringCellValue().trim());
					if (row.getCell(19) != null && !formatter.formatCellValue(row.getCell(19)).trim().isEmpty()) {
						// Tax ids are comma separated, so 2, 5 gives [2, 5]. Any piece that is not
						// an integer throws, and the row becomes null.
						String[] impuestosArray = formatter.formatCellValue(row.getCell(19)).split(",");
						to.setImpuestosInteger(new ArrayList<Integer>());
						for(String impuesto : impuestosArray) {
							to.getImpuestosInteger().add(Integer.parseInt(impuesto.trim()));
						}
					}
					if (row.getCell(20) != null && !row.getCell(20).getStringCellValue().trim().isEmpty()) {
						// Substitute product codes, comma separated, are turned into product ids
						// during validation.
						String[] sustitutosArray = row.getCell(20).getStringCellValue().split(",");
						to.setListaSustitutoCodigo(new ArrayList<String>());
						for(String sustituto : sustitutosArray) {
							to.getListaSustitutoCodigo().add(sustituto.trim());
						}
					}
					if (row.getCell(21) != null && !row.getCell(21).getStringCellValue().trim().isEmpty()) 
						to.setImagen(row.getCell(21).getStringCellValue().trim());
					
					if (row.getCell(22) != null && !row.getCell(22).getStringCellValue().trim().isEmpty()) {
						// Each comma-separated piece becomes one location entry, written either as
						// warehouse|location or as a bare location name. For example, A02|Rack 1,
						// Pasillo yields the labels A02|Rack 1 and Pasillo.
						String[] ubicacionesArray = row.getCell(22).getStringCellValue().split(",");
						to.setUbicaciones(new ArrayList<UbicacionProductoTO>());
						for(String ubicacion : ubicacionesArray) {
							UbicacionProductoTO ubicacionTO = new UbicacionProductoTO();
							ubicacionTO.setLabelUbicacion(ubicacion.trim());
							to.getUbicaciones().add(ubicacionTO);
						}
					}
					// Each header in infoExtraMap whose cell exists in this row becomes one
					// TEXTBOX entry keyed by the lower-cased header text.
					if (!infoExtraMap.isEmpty()) {
						to.setInfoExtraProducto(new ArrayList<InfoExtraProductoTO>());
						
						for(String llave : infoExtraMap.keySet()) {
								if (row.getCell(infoExtraMap.get(llave)) != null) {
									
									InfoExtraProductoTO infoExtraPrd = new InfoExtraProductoTO();
									// A numeric cell is stored as the double's text and typed
									// BIGDECIMAL, so 12 becomes 12.0. Any other cell is read as a
									// string and typed STRING.
									if (row.getCell(infoExtraMap.get(llave)).getCellType().equals(CellType.NUMERIC)) {
										infoExtraPrd.setIdTipoValor(TipoValorInfoExtraProducto.BIGDECIMAL.getTipo());
										infoExtraPrd.setValor(row.getCell(infoExtraMap.get(llave)).getNumericCellValue()+"");
									} else {
										infoExtraPrd.setIdTipoValor(TipoValorInfoExtraProducto.STRING.getTipo());
										infoExtraPrd.setValor(row.getCell(infoExtraMap.get(llave)).getStringCellValue()+"");
										
										
									}
									
									infoExtraPrd.setIdTipoCaptura(TipoCapturaInformacion.TEXTBOX.getTipo());
									infoExtraPrd.setParametro(llave.toLowerCase());
								
									to.getInfoExtraProducto().add(infoExtraPrd);
								}

						}
					}
					
					
					return to;
				} catch (Exception e) {
					return null;
				}
			}
		});
		
		// Drops the first entry, taken to be the header row's null result. Any remaining null is
		// then treated as a row that could not be read. On an empty list this call throws.
		productos.remove(0);		
		return procesarProductos(rutaArchivo, productos, session);
	}

	/**
	 * Runs two passes. The first pass checks each row and replaces code-only references with
	 * stored records. It removes from productos every row that is null, fails a check, or throws.
	 * The second pass saves whatever is left. Lookups and creations are cached in per-call maps,
	 * so a category, unit, currency or location named on many rows is resolved once.
	 */
	private ImportacionResumen procesarProductos(StorageRequest rutaArchivo, List<ProductoExportacionVO> productos, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		ConfiguracionBLImp configuracionBLImp = new ConfiguracionBLImp();
		// This setting decides whether the SAT key and taxes are required. A missing or empty
		// value keeps the default true. Any other value goes through Boolean.parseBoolean, so only
		// the text true, in any letter case, enables the check.
		String confPF = configuracionBLImp.getConfiguracionValor("productos.fiscales", session);
		boolean soloFicales = true;
		
		if (confPF != null && !confPF.isEmpty()) {
			soloFicales = Boolean.parseBoolean(confPF);
		}
		
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		// The total counts every data row, including rows that could not be read.
		resultado.setTotalRegistros(productos.size());
		
		// creamos un objeto para cada posible validación
		ProductoBLImp productoBLImp = new ProductoBLImp();
		TipoProductoBLImp tipoProdBL = new TipoProductoBLImp();
		UnidadBLImp unidadBL = new UnidadBLImp();
		UnidadSatBLImp uniSatBl = new UnidadSatBLImp();
		MonedaBLImp monedaBL = new MonedaBLImp();
		CSClaveProdServBLImp cpsBl = new CSClaveProdServBLImp();
		UbicacionBLImp ubicacionBL = new UbicacionBLImp();
		// SAT keys already sent during this import, so each distinct key is passed to cpsBl.insert
		// once.
		Set<String> clavesSat = new HashSet<String>();
		// Row number attached to validation errors; the first data row is 1.
		int index = 1;
		HashMap<String, UnidadTO> unidades = new HashMap<String, UnidadTO>();
		HashMap<String, MonedaTO> monedas = new HashMap<String, MonedaTO>();
		HashMap<String, TipoProductoTO> tiposProducto = new HashMap<String, TipoProductoTO>();
		HashMap<String, UbicacionTO> ubicaciones = new HashMap<String, UbicacionTO>();
		// All warehouses keyed by code, loaded once per import. Collectors.toMap throws if two
		// warehouses share a code, which ends the import before any row is checked.
		HashMap<String, AlmacenTO> almacenes = new HashMap<String, AlmacenTO>(new AlmacenBLImp().getAlmacenes(new AlmacenTO(), session).stream().collect(Collectors.toMap(AlmacenTO::getCodigo, Function.identity())));
		
		// Iterates over a copy because the body removes and re-adds entries in productos. Changing
		// the list being iterated would throw ConcurrentModificationException.
		for(ProductoExportacionVO producto : new ArrayList<ProductoExportacionVO>(productos)) {
			try {
				// A null entry is a row whose mapping threw.
				if (producto == null) {
					resultado.getDetalleErrores().add(generaError(index,"Registro no Importable. Error al leer el renglón."));
					productos.remove(producto);
					resultado.setErrores(resultado.getErrores()+1);
					resultado.setExitosa(false);
					continue;
				}			
				boolean importar = true;
				
				// Validaciones
				// Validar iD de producto
				if (producto.getIdProducto().intValue() > 0) {
					ProductoTO prod = productoBLImp.getProductoById(producto.getIdProducto(), session);
					if (prod == null || prod.getidProducto() <= 0) {
						resultado.getDetalleErrores().add(generaError(index,"Id Producto Inválido"));	
						importar = false;
					} else if (!prod.isActivo()) {
						resultado.getDetalleErrores().add(generaError(index,"Producto borrado"));	
						importar = false;
					}
				}				
			
				// Descripción del Tipo de Producto [Categoria]
				if (producto.getTipoProducto() != null && producto.getTipoProducto().gettipoProducto() != null && !producto.getTipoProducto().gettipoProducto().isEmpty()) {
					// Categories are matched by name, first from this import's cache, then from
					// the database, and are inserted when unknown. Each remove/add pair around a
					// setter moves the entry to the end of productos. The copy being iterated is
					// unaffected, so only the save order changes.
					if (tiposProducto.containsKey(producto.getTipoProducto().gettipoProducto())) {
						productos.remove(producto);
						producto.setTipoProducto(tiposProducto.get(producto.getTipoProducto().gettipoProducto()));
						productos.add(producto);
					} else {
						TipoProductoTO tipoProd = tipoProdBL.getTipoProductosByTipoProducto(producto.getTipoProducto().gettipoProducto(), session);
						if (tipoProd != null && tipoProd.getidTipoProducto() > 0) {
							tiposProducto.put(producto.getTipoProducto().gettipoProducto(), tipoProd);
							productos.remove(producto);
							producto.setTipoProducto(tipoProd);
							productos.add(producto);
						} else {
							// si no existe en BD se crea una
							ResultadoWS resultadoWS = tipoProdBL.insertTipoProducto(producto.getTipoProducto(), session);
							// A result code of 0 means the insert failed. Otherwise getValor holds
							// the new category id, and the category is cached under its name for
							// later rows.
							if (resultadoWS.getResultado() != 0) {
								productos.remove(producto);
								producto.getTipoProducto().setidTipoProducto(resultadoWS.getValor());
								productos.add(producto);
								tiposProducto.put(producto.getTipoProducto().gettipoProducto(), producto.getTipoProducto());
							} else {
								resultado.setErrores(resultado.getErrores() + 1);
								resultado.getDetalleErrores().add(generaError(index,"Categoría Inválida"));
								importar = false;
							}
						}
					}
				} else {
					resultado.getDetalleErrores().add(generaError(index,"La Categoría es requerida"));
					importar = false;
				}
				// Descripción del producto [Nombre]
				if (producto.getProducto() == null || producto.getProducto().length() == 0) {
					resultado.getDetalleErrores().add(generaError(index,"Nombre es requerido"));
					importar = false;
				}	
				
				// Clave SAT
				if (soloFicales) {
					if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() != 0) {
						// The row does not depend on the outcome of this insert call.
						if (!clavesSat.contains(producto.getClaveProdServ())) {
							cpsBl.insert(producto.getClaveProdServ(), session);
							clavesSat.add(producto.getClaveProdServ());
						}
					} else {
						resultado.getDetalleErrores().add(generaError(index,"Clave SAT es requerido"));
						importar = false;
					}
					
					// Impuesto
					if (producto.getImpuestosInteger() == null || producto.getImpuestosInteger().size() == 0) {
						resultado.getDetalleErrores().add(generaError(index,"Al menos un impuesto es requerido"));
						importar = false;
					}
				}
				 
				

				// Unidad de inventario
				if (producto.getUmInvetario() != null && producto.getUmInvetario().getCodigo().length() > 0) {
					if (unidades.containsKey(producto.getUmInvetario().getCodigo())) {
						productos.remove(producto);
						producto.setUmInvetario(unidades.get(producto.getUmInvetario().getCodigo()));
						productos.add(producto);
					} else {
						UnidadTO unidad = unidadBL.getByClave(producto.getUmInvetario().getCodigo(), 1, session);	
						if (unidad == null || unidad.getidUnidad() == 0) {
							// si no existe en BD se crea a partir del catálogo SAT
							UnidadTO unidadSat = uniSatBl.getByClave(producto.getUmInvetario().getCodigo());
							if (unidadSat != null) {
								ResultadoWS rw = unidadBL.insertUnidad(unidadSat, session);
								if (rw.isSuccess()) {
									unidadSat.setidUnidad(rw.getValor());
									unidades.put(producto.getUmInvetario().getCodigo(), unidadSat);
									productos.remove(producto);
									producto.setUmInvetario(unidadSat);
									productos.add(producto);
								} else {
									resultado.getDetalleErrores().add(generaError(index,"Unidad de Inventario Inválida"));
									importar = false;
								}
							} else {
								resultado.getDetalleErrores().add(generaError(index,"Unidad de Inventario no se encontro en lista SAT"));
								importar = false;
							}												 					
						} else {
							unidades.put(producto.getUmInvetario().getCodigo(), unidad);
							productos.remove(producto);
							producto.setUmInvetario(unidad);
							productos.add(producto);
						}
					}
				} else {
					resultado.getDetalleErrores().add(generaError(index,"Unidad es requerida"));
					importar = false;
				}

				// Moneda de Compra
				if (producto.getMonedaCompra() != null && producto.getMonedaCompra().getmoneda() != null &&  producto.getMonedaCompra().getmoneda().length() > 0) {
					if (monedas.containsKey(producto.getMonedaCompra().getmoneda())) {
						productos.remove(producto);
						producto.setMonedaCompra(monedas.get(producto.getMonedaCompra().getmoneda()));
						productos.add(producto);
					} else {
						MonedaTO moneda = monedaBL.getMonedaByCodigo(producto.getMonedaCompra().getmoneda(), session);
						if (moneda != null && moneda.getidMoneda() != 0) {
							monedas.put(producto.getMonedaCompra().getmoneda(), moneda);
							productos.remove(producto);
							producto.setMonedaCompra(moneda);
							productos.add(producto);
						} else {
							resultado.getDetalleErrores().add(generaError(index,"Moneda Compra Inválida"));
							importar = false;
						}
					}
				}

				// Moneda de Venta
				if (producto.getMonedaVenta() != null && producto.getMonedaVenta().getmoneda() != null &&  producto.getMonedaVenta().getmoneda().length() > 0) {
					if (monedas.containsKey(producto.getMonedaVenta().getmoneda())) {
						productos.remove(producto);
						producto.setMonedaVenta(monedas.get(producto.getMonedaVenta().getmoneda()));
						productos.add(producto);
					} else {
						MonedaTO moneda = monedaBL.getMonedaByCodigo(producto.getMonedaVenta().getmoneda(), session);
						if (moneda != null && moneda.getidMoneda() != 0) {
							monedas.put(producto.getMonedaVenta().getmoneda(), moneda);
							productos.remove(producto);
							producto.setMonedaVenta(moneda);
							productos.add(producto);
						} else {
							resultado.getDetalleErrores().add(generaError(index,"Moneda Venta Inválida"));
							importar = false;
						}
					}
				}	
				
				// Productos Sustitutos
				if (producto.getListaSustitutoCodigo() != null && producto.getListaSustitutoCodigo().size() > 0) {
					producto.setListaSustitutosId(new ArrayList<>());
					
					for(String codigo: producto.getListaSustitutoCodigo()) {
						ProductoTO sustituto = new ProductoTO();
						sustituto.setcodigo(codigo);
						List<ProductoTO> busquedaProducto = productoBLImp.getProductosBySearch(sustituto, session);
						
						if (busquedaProducto == null || busquedaProducto.isEmpty()) {
							resultado.getDetalleErrores().add(generaError(index,"Producto sustituto inválido"));
							importar = false;
							continue;
						}
						
						producto.getListaSustitutosId().add(busquedaProducto.get(0).getidProducto());
					}
				} 
				
				// Ubicaciones
				if (producto.getUbicaciones() != null && !producto.getUbicaciones().isEmpty()) {
					for(UbicacionProductoTO ubicacion : producto.getUbicaciones()) {
						if (ubicacion.getLabelUbicacion().contains("|")) {
							// Se indicó un almacen y ubicación en concreto
							String[] ubi = ubicacion.getLabelUbicacion().split("\\|");
							// An unknown warehouse code fails the row and moves on to the next
							// location.
							if (!almacenes.containsKey(ubi[0].trim())) {
								resultado.getDetalleErrores().add(generaError(index,"Almacén inválido: "+ubi[0].trim()));	
								importar = false;
								continue;
							}
							
							UbicacionTO ubicacionTO = null;
							if (ubicaciones.containsKey(ubi[1].trim())) {
								ubicacionTO = ubicaciones.get(ubi[1].trim());
							} else {
								UbicacionBLImp ubicacionBLImp = new UbicacionBLImp();
								ubicacionTO = ubicacionBLImp.getByNombre(ubi[1].trim(), session);
								
								// A null from getByNombre means no location has that name yet. One
								// is inserted under the named warehouse, and its new id is taken
								// from getValor.
								if (ubicacionTO == null) {
									ubicacionTO = new UbicacionTO();
									ubicacionTO.setNombreUbicacion(ubi[1].trim());
									
									ubicacionTO.setIdAlmacen(almacenes.get(ubi[0].trim()).getIdAlmacen());	
									
									ResultadoWS rws = ubicacionBL.insertUbicacion(ubicacionTO, session);
									if (rws.isSuccess()) {
										ubicacionTO.setIdUbicacion(rws.getValor());
										ubicaciones.put(ubicacion.getLabelUbicacion(), ubicacionTO);
									} else {
										resultado.getDetalleErrores().add(generaError(index,"Ubicación inválida: "+ubi[1].trim()));	
										importar = false;
									}
								} else {
									ubicaciones.put(ubicacion.getLabelUbicacion(), ubicacionTO);
								}
							}
							if (ubicacionTO != null && importar == true) {
								ubicacion.setIdUbicacion(ubicacionTO.getIdUbicacion());
								ubicacion.setIdAlmacen(almacenes.get(ubi[0].trim()).getIdAlmacen());
								ubicacion.setIdProducto(producto.getIdProducto());
							}
						} else {
							// El usuario solo indicó la ubicación, por lo que se usa el almacén A01
							
							UbicacionTO ubicacionTO = null;
							if (ubicaciones.containsKey(ubicacion.getLabelUbicacion())) {
								ubicacionTO = ubicaciones.get(ubicacion.getLabelUbicacion());
							} else {
								UbicacionBLImp ubicacionBLImp = new UbicacionBLImp();
								ubicacionTO = ubicacionBLImp.getByNombre(ubicacion.getLabelUbicacion(), session);
								
								if (ubicacionTO == null) {
									ubicacionTO = new UbicacionTO();
									ubicacionTO.setNombreUbicacion(ubicacion.getLabelUbicacion().trim());
									
									// If no warehouse has code A01, this get returns null. The
									// resulting NullPointerException is handled by the row's catch
									// below.
									ubicacionTO.setIdAlmacen(almacenes.get("A01").getIdAlmacen());	
									
									ResultadoWS rws = ubicacionBL.insertUbicacion(ubicacionTO, session);
									if (rws.isSuccess()) {
										ubicacionTO.setIdUbicacion(rws.getValor());
										ubicaciones.put(ubicacion.getLabelUbicacion(), ubicacionTO);
									} else {
										resultado.getDetalleErrores().add(generaError(index,"Ubicación inválida: "+ubicacion.getLabelUbicacion().trim()));	
										importar = false;
									}
								} else {
									ubicaciones.put(ubicacion.getLabelUbicacion(), ubicacionTO);
								}
							}
							if (ubicacionTO != null && importar == true) {
								ubicacion.setIdUbicacion(ubicacionTO.getIdUbicacion());
								ubicacion.setIdAlmacen(almacenes.get("A01").getIdAlmacen());
								ubicacion.setIdProducto(producto.getIdProducto());
							}
						}
					}	
				}

				
				// Informar si fue un error
				if (importar == false) {
					productos.remove(producto);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
				} 
				
				index++;
			} catch (RuntimeException e) {
				logger.error("Error al leer un registro",e);
				if (producto != null)
					logger.error("index:"+index+" "+producto.toString());
				productos.remove(producto);
				resultado.getDetalleErrores().add(generaError(index,"Registro no Importable. Error al procesar el renglón."));
				resultado.setErrores(resultado.getErrores()+1);
				resultado.setExitosa(false);
			}
		}		
		
		// The tax map is loaded once, before any save, because importaProducto reads it for every
		// product.
		if (productos != null && productos.size() > 0) {
			ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
			mapImpuestos = impuestoBL.getMapImpuestos(session);
			for(ProductoExportacionVO producto: productos) {
				try {					
					ResultadoWS resultadoWS = importaProducto(producto, session);
					// A result code of 0 is a failed save. The error is reported with row 0 and
					// the product name because the saved rows no longer carry their spreadsheet
					// index.
					if (resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores()+1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el producto: "+producto.getProducto()));
						resultado.setExitosa(false);
					} else {
						resultado.setImportados(resultado.getImportados()+1);
					}
				} catch (RuntimeException e) {
					logger.error("Error al leer un registro",e);
					if (producto != null)
						logger.error(producto.toString());
				}
			}
		}		
		
		return resultado;
	}
	
	/**
	 * Builds one error entry from a row number and a message. Save-time failures use row 0.
	 */
	private ImportacionError generaError(int idRegistro, String error) {
		ImportacionError resultado = new ImportacionError();
		resultado.setRenglon(idRegistro);
		resultado.setError(error);
		return resultado;
	}
	
	/**
	 * Converts a validated row into a ProductoTO. It inserts the product when the id is 0 and
	 * updates it otherwise, then saves substitutes, locations and extra attributes against the
	 * resulting id. A result code of 0 from the insert or update is returned at once and nothing
	 * else is saved. The returned value reflects only that insert or update, not the later saves.
	 */
	private ResultadoWS importaProducto(ProductoExportacionVO producto, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ProductoBLImp productoBL = new ProductoBLImp();
		InfoExtraProductoBLImp infoExtraProdBL = new InfoExtraProductoBLImp();
		ProductoTO productoTO = new ProductoTO();
		productoTO.setidProducto(producto.getIdProducto());
		productoTO.setproducto(producto.getProducto());
		// getTipoProducto is non-null here because validation rejects rows without a category.
		productoTO.setidTipoProducto(producto.getTipoProducto().getidTipoProducto());
		productoTO.setcodigo(producto.getCodigo());
		productoTO.setClaveProdServ(producto.getClaveProdServ());
		productoTO.setCodigoBarras(producto.getCodigoBarras());
		productoTO.setCostoBase(producto.getCostoBase());
		productoTO.setDescripcion(producto.getDescripcion());
		// A currency enters the product only when validation resolved it to a stored id above 0.
		// Moneda.fromInt maps that id to the enum.
		if (producto.getMonedaCompra() != null && producto.getMonedaCompra().getidMoneda() > 0)
			productoTO.setMonedaCompra(Moneda.fromInt(producto.getMonedaCompra().getidMoneda()));
		if (producto.getMonedaVenta() != null && producto.getMonedaVenta().getidMoneda() > 0)
			productoTO.setMonedaVenta(Moneda.fromInt(producto.getMonedaVenta().getidMoneda()));
		if (producto.getUmInvetario() != null)
			productoTO.setIdUnidad(producto.getUmInvetario().getidUnidad());
		productoTO.setParaCompra(producto.getParaCompra());
		productoTO.setParaVenta(producto.getParaVenta());
		productoTO.setParaInventario(producto.getParaInventario());
		productoTO.setFraccionado(producto.isFraccionado());
		productoTO.setParaCampo(producto.getParaCampo());
		productoTO.setImagen(producto.getImagen());
		
		productoTO.setObjetoDeImpuesto(ObjetoDeImpuesto.fromString(producto.getObjetoImpuesto()));
		
		// Only tax ids present in mapImpuestos are attached, each with its type taken from that
		// map. Unknown ids are skipped, so 2,99 with no tax 99 attaches tax 2 alone.
		if (producto.getImpuestosInteger() != null && producto.getImpuestosInteger().size() > 0) {
			productoTO.setImpuestos(new ArrayList<ProductoImpuestoTO>());
			for(Integer idImpuesto: producto.getImpuestosInteger()) {
				if (mapImpuestos.containsKey(idImpuesto)) {
					ImpuestoTO impuesto = mapImpuestos.get(idImpuesto);
					ProductoImpuestoTO productoImp = new ProductoImpuestoTO();
					productoImp.setidImpuesto(idImpuesto);
					productoImp.setTipoImpuesto(TipoImpuesto.getById(impuesto.getIdTipoImpuesto()));
					productoTO.getImpuestos().add(productoImp);
				}
			}
		}
		// A positive price is stored only as a fixed margin on the default price list, and only
		// when that list's margin type is FIJO. A zero, empty or negative price adds nothing.
		if (producto.getPrecio() != null && producto.getPrecio().compareTo(BigDecimal.ZERO) > 0) {
			if (this.listaDefault == null) {
				ListaPrecioBLImp lpbl = new ListaPrecioBLImp();
				this.listaDefault = lpbl.getListaDefault(session);
			}
			if (this.listaDefault != null && this.listaDefault.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
				ListaPrecioProductoVO pprecio = new ListaPrecioProductoVO();
				pprecio.setLista(this.listaDefault);
				pprecio.setMargen(producto.getPrecio());
				pprecio.setTipoMargen(TipoMargenPrecio.FIJO);
				pprecio.setEditable(true);
				productoTO.getProductoPrecios().add(pprecio);
			}
		}
		if (productoTO.getidProducto() == 0) {
			resultado = productoBL.insert(productoTO, session);
			if (resultado.getResultado() == 0)
				return resultado;
			else {
				// The new id is written back to the row so that substitutes, locations and extra
				// attributes below link to the created product.
				producto.setIdProducto(resultado.getValor());
				productoTO.setidProducto(resultado.getValor());
			}
		} else {
			resultado = productoBL.updateProducto(productoTO, session);
			if (resultado.getResultado() == 0) 
				return resultado;			
		}
		
		// Substitutes are saved only if at least one code resolved to a product id.
		if (producto.getListaSustitutoCodigo() != null && producto.getListaSustitutoCodigo().size() > 0 && producto.getListaSustitutosId() != null && producto.getListaSustitutosId().size() > 0) {
			ProductoSustitucionBLImp productoSustitucionBLImp = new ProductoSustitucionBLImp();
			productoSustitucionBLImp.insertAllProductoSustitucion(producto.getListaSustitutosId(), producto.getIdProducto(), session);
		}
		
		if (producto.getUbicaciones() != null && !producto.getUbicaciones().isEmpty()) {
			UbicacionProductoBlImp ubProductoBl = new UbicacionProductoBlImp();
			ubProductoBl.insetAllByIdProducto(producto.getIdProducto(), producto.getUbicaciones(), session);
		}
		
		// Each extra attribute is given the product id before the batch insert.
		if(producto.getInfoExtraProducto() != null && producto.getInfoExtraProducto().size() > 0) {
			for(InfoExtraProductoTO infoProd : producto.getInfoExtraProducto()) {
				infoProd.setIdProducto(producto.getIdProducto());
			}
			
			infoExtraProdBL.insertAll(producto.getInfoExtraProducto(), session);
		}
		
		return resultado;
	}
}

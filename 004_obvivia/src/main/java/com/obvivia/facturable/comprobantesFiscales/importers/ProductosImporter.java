/*
 * Validates, imports and exports a product catalog CSV held in the storage layer. Validation and
 * import read the file line by line, strip quotes through eliminaComillasDeLinea, split on commas,
 * skip a header row whose first cell is "idproducto", and then either check each row or build a
 * ProductoTO from it. Import builds every product first with makeProducto, which can add missing
 * product types, SAT keys and units along the way, and then insertaProductos inserts or updates
 * them. createFile goes the other way and writes current products in the same eleven-column layout
 * the import reads. The unit catalog map and the cached default price list are per-instance state
 * shared by these paths.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.TipoProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.csv.ProductoCSV;
import com.obvivia.facturable.contabilidad.importacion.AbstractImportacion;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class ProductosImporter extends AbstractImportacion implements Importer 
{
	private static final Logger logger = LoggerFactory.getLogger(ProductosImporter.class);
	/**
	 * Built during construction and maps each SAT unit code to its description. It is loaded only
	 * once, so catalog changes made after the importer is created are not seen.
	 */
	Map<String, String> unidadesMap = getCatalogMap();
	// The default price list, looked up once per importer and reused for every row, as in the
	// Excel import.
	private ListaPrecioTO listaDefault = null;
	

	/**
	 * The result list is replaced only when the inner call returns. On an IO or storage failure
	 * the caller gets this single message, not the partial list.
	 */
	@Override
	public ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) 
	{
		ArrayList<String> resultado = new ArrayList<String>(); 
		try 
		{
			resultado = this.validaArchivoAnexoCatalogo(fileName, session);
		} 
		catch (IOException e) 
		{
			resultado.add("Error al Validar archivo Anexo. Error al abrir el archivo.");
		} 
		catch (StorageException e) 
		{
			resultado.add("Error al Validar archivo Anexo. Error en Storage.");
		}		
		return resultado;
	}
	
	private ArrayList<String> validaArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException 
	{
		ArrayList<String> resultado = new ArrayList<String>();
		
		int registros = 0;
		int errores = 0;
		int exitos = 0;
		
		// split(",") drops trailing empty strings, so a row ending in empty columns yields fewer
		// tokens. For example, "1,A,123,Pan,10,H87,,,X,," gives nine tokens, which is why later
		// columns are read behind length checks.
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) 
		{
			try 
			{	
				String StrLine = this.eliminaComillasDeLinea(line);

				String[] tokens = StrLine.split(",");			
				for (int i = 0; i<tokens.length; i++)
				{
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}
				
				// The header test ignores case and looks only at the first cell. Header rows are
				// not counted in registros.
				if (tokens[0].toLowerCase().equals("idproducto"))
				{
					continue;					
				}
				else
				{
					// The counter is incremented before validation, so the number in each message
					// is the position among data rows, not the physical line number.
					registros += 1;
					String validacionesResult = "";
					
					validacionesResult = this.validaInfoAnexo(tokens, session);
					
					if (!validacionesResult.isEmpty())
					{
						resultado.add("Error en registro número " + registros + ". Errores: " + validacionesResult);
						errores += 1;
					}
					else
					{
						exitos += 1;
					}					
				}
							
			} 
			catch (RuntimeException e) 
			{	
				// Validation needs at least five tokens, so a shorter row throws here. That row
				// was already counted in registros but is not added to errores.
				resultado.add("Error al importar archivo linea: " + this.eliminaComillasDeLinea(line) + " Error: " + e.getMessage());
			}
		}
		
		// Any message, whether a validation error or a caught exception, selects the error branch.
		// That branch leaves out the counters and puts the heading at index 0.
		if (resultado.size() == 0)
		{
			resultado.add("Informacion Validada Exitosamente.");
			resultado.add("Productos con error: " + errores);
			resultado.add("Productos a Importar o Actualizar: " + exitos);
			resultado.add("Productos en total: " + registros);

			
			return resultado;
		}
		else
		{ 
			resultado.add(0,"Informacion Validada Con Errores.");
			return resultado;
		}
	}
	
	/**
	 * Appends one message per failed check to a single string, so an empty return means the row
	 * passed. It reads tokens[0] through tokens[4] directly and uses the same column positions as
	 * makeProducto.
	 */
	private String validaInfoAnexo(String[] tokens, DBSessionTO session)
	{
		ProductoBLImp bl = new ProductoBLImp();
		com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp claveAdminBL = new com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp();
		TipoProductoBL tipoBL = new TipoProductoBLImp();

		String resultado = "";
		
		String idProducto = tokens[0];
		String tipoProducto = tokens[1];
		String claveProducto = tokens[2];
		String nombre = tokens[3];
		String precio = tokens[4];
		String unidad = tokens.length > 5?tokens[5]:"";
		String iva16 = tokens.length > 8?tokens[8]:"";
		String iva0  = tokens.length > 9?tokens[9]:"";
		String ivaEx = tokens.length > 10?tokens[10]:"";
		
		// Check si existe idProducto
		try 
		{
			if (idProducto != null && !idProducto.isEmpty())
			{
				Integer idProductoInt = Integer.parseInt(idProducto);
				
				// An empty id, or one that is zero or negative, is not looked up, so the row is
				// accepted as a new product.
				if (idProductoInt > 0)
				{
					ProductoTO producto = bl.getProductoById(idProductoInt, session);
					
					if (producto == null)
					{
						resultado += "Este idProducto no existe en base de datos.";
					} 
				}
			}
		} 
		catch (NumberFormatException e) 
		{
			resultado += "El idProducto no es un número válido.";
		}
		
		// Checka si ya existe el tipo de producto en la BD
		if ( tipoProducto.isEmpty()) 
		{
			resultado += "Tipo de producto es requerido.";
		} 
		else 
		{
			TipoProductoTO filtro = new TipoProductoTO();
			filtro.setidTipoProducto(0);
			filtro.settipoProducto(tipoProducto);
			// The type must already exist for validation to pass, although the import itself would
			// create a missing type.
			List<TipoProductoTO> tipos = tipoBL.getTipoProductosBySearch(filtro, session);
			
			if (tipos == null || tipos.size() == 0) 
			{
				resultado += "El tipo producto no existe en base de datos.";
			}
		}
		
		// Checa si existe clave del Producto	
		if (!claveProducto.isEmpty()) 
		{
			CSClaveProdServVO filtro = new CSClaveProdServVO();
			filtro.setClave(claveProducto);
			// The key is checked against the admin SAT catalog. An empty key is allowed here, and
			// makeProducto then stores an empty key.
			CSClaveProdServVO claveadmin = claveAdminBL.getByClave(claveProducto);
			if (claveadmin == null) 
			{
				resultado += "La clave de producto: "
						+ claveProducto
						+ " no existe o fué removida del catálogo del SAT.";
			}
		}
		
		// Checa Nombre requerido
		if ( nombre.isEmpty() ) 
		{
			resultado += "Nombre de producto es requerido. ";
		} 

		// Checa precio
		if ( precio.isEmpty() ) 
		{
			// Only presence is checked. The import keeps a price only when it is a plain positive
			// number, so a value like "abc" passes here but sets no price.
			resultado += "Precio es requerido. ";
		} 

		// Checa valor unidad
		if (!unidad.isEmpty()) 
		{
			// Checked against the map loaded at construction, the same map makeProducto uses to
			// name units it inserts.
			String descripcion = unidadesMap.get(unidad);

			if (descripcion == null) 
			{
				resultado += "La clave de unidad no existe en el catalogo del SAT.";
			}
		} 
		else 
		{
			resultado += "Debe ingresar la clave de unidad de producto.";
		}

		// Checa que haya un IVA
		if((iva16.isEmpty() && iva0.isEmpty() && ivaEx.isEmpty()))
		{
			resultado += "Debe ingresar al menos un impuesto para cada producto.";
		}
	
		return resultado;
	}

	/**
	 * Does not run validaInfoAnexo itself. An empty parsed list returns an empty message list. An
	 * exception thrown while products are being saved stops the loop, and products saved before it
	 * stay saved.
	 */
	@Override
	public ArrayList<String> importarAnexoCatalogo(StorageRequest file, DBSessionTO session) 
	{
		ArrayList<String> resultado = new ArrayList<String>();		
		ArrayList<ProductoTO> productos = new ArrayList<ProductoTO>();	
		
		try
		{
			productos = this.importAnexo(file, session);
			if (productos.size() > 0)
			{
				insertaProductos(productos, session);
				
				resultado.add("Archivo importado con Exito.");
				resultado.add("Total de Productos Insertados: " + productos.size());				
			}
			
		}
		catch (Exception e)
		{
			resultado.add("Error al Impotar Archivo.");
			resultado.add(e.getMessage());		
			
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}
	
	/**
	 * Id 0 inserts a new product. Any other id updates the product without its taxes first, and
	 * the taxes and the price are applied only when that update succeeds. One ResultadoWS is
	 * reused across items, so after a successful insert or update a later insert whose
	 * getValor() is not positive still sees the earlier result and is not logged.
	 */
	private void insertaProductos(ArrayList<ProductoTO> productos, DBSessionTO session)
	{
		ResultadoWS resultado = new ResultadoWS();	
		ProductoBLImp bl = new ProductoBLImp();
		ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();

		for (ProductoTO item : productos) 
		{	
			if(item.getidProducto() == 0)
			{
				// For inserts only the positive-value case updates resultado. The error log below
				// therefore depends on earlier items, as the method comment describes.
				if (bl.insert(item, session).getValor()>0)
				{
					resultado.setResultado(1);
				}
			}
			else
			{
				resultado = bl.updateProductoSinImpuestos(item, session);
				
				if(resultado.getResultado() > 0)
				{
					// This result replaces the one from the product update. The price loop below
					// can still set it to 0 when a price insert fails.
					resultado = bl.updateImpuestosAcumulativos(item.getidProducto(), item.getImpuestos(), session);
					
					// The row's price replaces the product's price on its list, delete then insert.
					for (ListaPrecioProductoVO productoPrecio : item.getProductoPrecios())
					{
						productoPrecio.setProductoId(item.getidProducto());
						// The delete runs first so that after the insert the product holds a
						// single entry on that list. The VO is converted separately for each call.
						listaPrecioProdBL.deleteListaPrecioProducto(productoPrecio.toListaPrecioProductoTO(), session);
						if (listaPrecioProdBL.insertListaPrecioProducto(productoPrecio.toListaPrecioProductoTO(), session).getResultado() == 0)
						{
							resultado.setResultado(0);
						}
					}
				}
			}
			
			if(resultado.getResultado() == 0)
			{
				// Failures are only logged. The loop goes on with the next product, and the caller
				// still reports the full list size as inserted.
				logger.error(item.toString());
			}
		}
	}
	
	/**
	 * Uses the same line parsing as validation. Each data row is turned into a ProductoTO by
	 * makeProducto, so catalog inserts for types, keys and units happen here, before any product
	 * is saved.
	 */
	private ArrayList<ProductoTO> importAnexo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException
	{
		ArrayList<ProductoTO> registros= new ArrayList<ProductoTO>();
		
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) 
		{
			ProductoTO item = new ProductoTO();
			
			try 
			{				
				String StrLine = this.eliminaComillasDeLinea(line);
				
				String[] tokens = StrLine.split(",");			
				for (int i = 0; i<tokens.length; i++)
				{
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}
					
				if (tokens[0].toLowerCase().equals("idproducto"))
				{
					continue;					
				}
				else
				{				
					item = this.makeProducto(tokens,  session);
					
					registros.add(item);				
				}				
			} 
			catch (RuntimeException e) 
			{	
				// The assignment failed, so item is still the fresh empty ProductoTO and the log
				// does not show the row's values. The row is left out of the list, but catalog
				// entries that makeProducto inserted before failing remain.
				logger.error(item.toString(), e);
			}			
		}
		
		return registros;
	}
	
	/**
	 * Writes to the TMP repository under a fixed file name, so each call targets the same name.
	 * The path is put in the message even when the write failed and was only logged.
	 */
	public ResultadoWS createFile(DBSessionTO session)
	{		
		ResultadoWS resultado = new ResultadoWS();
		StringBuilder out = new StringBuilder();

		StorageRequest sr = new StorageRequest(session, Repository.TMP)
			.setFileName("catalogo_productos.csv");
		
		ProductoBLImp bl = new ProductoBLImp();		
		List<ProductoCSV> productos = bl.getProductosConTraslados(session);
	
		try 
		{ 
			out.append("idProducto");
			out.append(",");
			out.append("TipoProducto");
			out.append(",");
			out.append("ClaveProductoServicioSAT");
			out.append(",");
			out.append("Producto");
			out.append(",");
			out.append("Precio");
			out.append(",");
			out.append("Unidad");
			out.append(",");
			out.append("FraccionArancelaria");
			out.append(",");
			out.append("Codigo");
			out.append(",");
			out.append("IVA 16%");
			out.append(",");
			out.append("IVA 0%");
			out.append(",");
			out.append("IVA Exento");
			out.append("\r\n");
	
			for (ProductoCSV producto : productos) 
			{
				out.append(producto.getIdProducto());
				out.append(",");
				// Only the type and product name go through escapeCsv. The other columns are
				// written as returned.
				out.append(StringEscapeUtils.escapeCsv(producto.getTipoProducto()));
				out.append(",");
				out.append(producto.getClaveProductoServicio());
				out.append(",");		
				// Newlines are replaced before escaping because the import reads one physical line
				// per record. A newline kept inside a quoted name would split the row.
				out.append(StringEscapeUtils.escapeCsv(producto.getProducto().replace("\n", " ")));
				out.append(",");
				out.append(producto.getPrecio());
				out.append(",");
				out.append(producto.getUnidad());
				out.append(",");
				out.append(producto.getFraccionArancelaria());
				out.append(",");
				out.append(producto.getCodigo());
				out.append(",");			
				out.append(producto.getIva16());
				out.append(",");
				out.append(producto.getIva0());
				out.append(",");
				out.append(producto.getIvaExento());
				out.append("\r\n");
			} 
			
			// Encoded as UTF-8 to match the charset the validation and import readers use.
			InputStream stream = new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8));
			
			Storage.getInstance().putFile(new StoragePutRequest(sr, stream));
			
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage(), e);
		}
		
		resultado.setMensaje(sr.getPathForFileSystem());
		
		return resultado;
	}
	
	/**
	 * Builds one product from a row. When the row has an id, it starts from the stored product, so
	 * columns the row does not set keep their stored values. Without an id, the three purpose
	 * flags are set to false. Missing types, SAT keys and units are inserted along the way.
	 */
	private ProductoTO makeProducto(String[] tokens,  DBSessionTO session) throws IndexOutOfBoundsException, NullPointerException {
		ProductoTO producto = new ProductoTO();

		TipoProductoBL tipoProductoBL = new TipoProductoBLImp();
		UnidadBL unidadBL = new UnidadBLImp();

		TipoProductoTO tipoProductoTO = new TipoProductoTO();
		UnidadTO unidadTO = new UnidadTO();
		CSClaveProdServBLImp claveBL = new CSClaveProdServBLImp();
		com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp claveAdminBL = new com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp();
		ProductoBL productoBL = new ProductoBLImp();

		try {

			String idProducto = tokens[0];
			String tipoProducto = tokens[1];
			String claveProducto = tokens[2];
			String nombre = tokens[3];
			String precio = tokens[4];

			String unidad =  tokens.length > 5?tokens[5]:"";
			String fraccionArancelaria = tokens.length > 6?tokens[6]:"";
			String codigo = tokens.length > 7?tokens[7]:"";
			String iva16 =  tokens.length > 8?tokens[8]:"";
			String iva0  =  tokens.length > 9?tokens[9]:"";
			String ivaEx =  tokens.length > 10?tokens[10]:"";
			
			if (idProducto != null && idProducto.length()>0)
			{
				// parseInt throws NumberFormatException for a non-numeric id, and get(0) throws
				// when no product matches. Both are runtime exceptions, and importAnexo logs them
				// and drops the row.
				producto.setidProducto(Integer.parseInt(idProducto));
				producto = productoBL.getProductosById(producto, session).get(0);
			}
			else
			{
				producto.setParaCompra(false);
				producto.setParaInventario(false);
				producto.setParaVenta(false);
			}
			
			// The tax list is reset, so for an existing product the IVA columns of the row fully
			// define the taxes sent to updateImpuestosAcumulativos.
			producto.setImpuestos(new ArrayList<ProductoImpuestoTO>());

			// Insersion en el catalogo Tipo de Productos
			if (tokens.length > 1) 
			{
				tipoProductoTO.setidTipoProducto(0);
				tipoProductoTO.settipoProducto(tipoProducto);

				List<TipoProductoTO> tipos = tipoProductoBL.getTipoProductosBySearch(tipoProductoTO, session);
			
				if (tipos != null && tipos.size() > 0) 
				{
					tipoProductoTO = tipos.get(0);
				} 
				else 
				{
					tipoProductoTO = new TipoProductoTO();
					tipoProductoTO.setidTipoProducto(0);
					tipoProductoTO.settipoProducto(tokens[1]);
					tipoProductoTO.setActivo(true);
					// If the insert does not report success, the type id stays 0, and that 0 is
					// later copied into the product.
					ResultadoWS resultadoTipo = tipoProductoBL.insertTipoProducto(tipoProductoTO, session);
					if (resultadoTipo.getResultado() > 0) 
					{
						tipoProductoTO.setidTipoProducto(resultadoTipo.getValor());
					}
				}
			}
			else 
			{
				throw new NullPointerException();
			}

			// Insersion en el catalogo CSClaveProdServ
			CSClaveProdServTO claveTO = null;

			if (tokens.length > 2) 
			{
				if (claveProducto != null && !claveProducto.isEmpty()) 
				{
					// The company's own key catalog is checked first. A key found only in the
					// admin SAT catalog is copied into it and used, whatever the outcome of the
					// insert.
					claveTO = claveBL.getByClave(claveProducto, session);

					if (claveTO == null) 
					{
						CSClaveProdServVO filtro = new CSClaveProdServVO();		
						filtro.setClave(claveProducto);
						CSClaveProdServVO claveAdmin = claveAdminBL.getByClave(claveProducto);						

						if (claveAdmin != null) 
						{
							claveTO = new CSClaveProdServTO();
							claveTO.setClave(claveAdmin.getClave());
							claveTO.setDescripcion(claveAdmin.getDescripcion());
							claveTO.setActivo(true);
							claveBL.insert(claveTO, session);
						}
					}
				}
			}

			if (claveTO == null)
				producto.setClaveProdServ("");
			else
				producto.setClaveProdServ(claveTO.getClave());

			// Nombre Producto
			if (tokens.length > 3 ) 
			{
				producto.setproducto(nombre);
			} 
			else 
			{
				throw new NullPointerException();
			}

			// Precio producto
			if (tokens.length <= 4)
			{
				throw new NullPointerException();
			}
			// The price is the product's fixed price on the default price list when that list is
			// fixed-price and the price is a number above zero, as in the Excel import; on any
			// other list the price follows the cost and the column is not kept.
			producto.setProductoPrecios(new ArrayList<ListaPrecioProductoVO>());
			// Cached per importer. If no default list exists, the lookup is repeated for every
			// row.
			if (listaDefault == null)
			{
				listaDefault = new ListaPrecioBLImp().getListaDefault(session);
			}
			// For example, "150.50" matches and is positive, so it becomes a fixed price of
			// 150.50. "0" matches but has signum 0, while "-5", "1e3" and "abc" fail the pattern,
			// so none of these adds a price entry.
			if (listaDefault != null && TipoMargenPrecio.FIJO.equals(listaDefault.getTipoMargen())
					&& precio.matches("\\d+(\\.\\d+)?") && new BigDecimal(precio).signum() > 0)
			{
				ListaPrecioProductoVO productoPrecio = new ListaPrecioProductoVO();
				productoPrecio.setLista(listaDefault);
				productoPrecio.setMargen(new BigDecimal(precio));
				productoPrecio.setTipoMargen(TipoMargenPrecio.FIJO);
				productoPrecio.setEditable(true);
				producto.getProductoPrecios().add(productoPrecio);
			}

			// Catálogo Unidad
			if (tokens.length > 5 && (unidad != null && !unidad.isEmpty())) 
			{
				ResultadoWS resultado = new ResultadoWS();
				
				unidadTO.setidUnidad(0);
				unidadTO.setCodigo(unidad);
				unidadTO.setTipo(1);
				unidadTO.setactivo(true);
				// Looks the unit up by code with type 1. A missing unit is inserted with its
				// description from unidadesMap, and the value returned by the insert becomes the
				// unit id.
				UnidadTO unidadConsulta=unidadBL.getByClave(unidadTO.getCodigo(), 1, session);
				
				if(unidadConsulta!=null) 
				{
					unidadTO=unidadConsulta;
				}else 
				{
					unidadTO.setunidad(unidadesMap.get(unidad));
					resultado = unidadBL.insertUnidad(unidadTO, session);
					unidadTO.setidUnidad(resultado.getValor());

				}
				
				producto.setIdUnidad(unidadTO.getidUnidad());
			}
			else
			{
				// A missing or empty unit column leaves the product with unit id 0.
				producto.setIdUnidad(0);
			}
			
			producto.setidTipoProducto(tipoProductoTO.getidTipoProducto());
			
			// Fraccion Arancelaria
			if (tokens.length > 6) 
			{
				producto.setFraccionArancelaria(fraccionArancelaria);
			}
			
			// Código
			if (tokens.length > 7) 
			{
				producto.setcodigo(codigo);
			} 

			
			producto.setActivo(true);
			
			// Checa si tiene IVA 16%
			if (tokens.length > 8 && (iva16 != null && !iva16.isEmpty())) 
			{
				ProductoImpuestoTO impuesto1 = this.makeImpuesto("IVA 16%", TipoImpuesto.TRASLADO.getString(), session);
				
				if (impuesto1 != null)
				{
					producto.getImpuestos().add(impuesto1);
				}				
			} 
			
			// Checa si tiene tasa 0%
			if (tokens.length > 9 && (iva0 != null && !iva0.isEmpty())) 
			{
				ProductoImpuestoTO impuesto2 = this.makeImpuesto("Tasa Cero", TipoImpuesto.TRASLADO.getString(), session);
				
				if (impuesto2 != null)
				{
					producto.getImpuestos().add(impuesto2);
				}				
			} 
			
			// Checa si tiene tasa exento
			if (tokens.length > 10 && (ivaEx != null && !ivaEx.isEmpty())) 
			{
				ProductoImpuestoTO impuesto2 = this.makeImpuesto("Exento", TipoImpuesto.TRASLADO.getString(), session);
				
				if (impuesto2 != null)
				{
					producto.getImpuestos().add(impuesto2);
				}				
			} 
			
			return producto;
		} catch (NullPointerException e) {
			throw e;
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}
	}
	
	/**
	 * Called from the field initializer, so it runs during construction and makes one catalog
	 * query per instance. If two entries share a code, the later one overwrites the earlier.
	 */
	private HashMap<String, String> getCatalogMap() 
	{
		HashMap<String, String> resultado = new HashMap<String, String>();
		UnidadSatBLImp bl = new UnidadSatBLImp();
	
		ArrayList<UnidadTO> catalogoUnidades = bl.getByEntity(new UnidadTO());	
		
		for (UnidadTO claveTO : catalogoUnidades) 
		{
			resultado.put(claveTO.getCodigo(), claveTO.getunidad());
		}

		return resultado;
	}
	
	/**
	 * Finds the tax whose description and type match and returns a product tax that holds its id
	 * and type. The first search result is used, and an empty result throws from get(0), which
	 * makes the whole row be dropped in importAnexo. Null is returned for an empty type string or
	 * a null first result, and callers then skip that tax.
	 */
	private ProductoImpuestoTO makeImpuesto(String nombre, String tipoString, DBSessionTO session)
	{
		ImpuestoBL impuestoBL = new ImpuestoBLImp();
		ImpuestoTO impuesto = null;
		ProductoImpuestoTO resultado = null;
		
		if(tipoString != null && tipoString.length()>0)
		{	
			TipoImpuesto tipo = TipoImpuesto.getTipoByString(tipoString);

			resultado = new ProductoImpuestoTO();
			
	        ImpuestoTO filtro = new ImpuestoTO();
	        filtro.setDescripcion(nombre);
	        filtro.setIdTipoImpuesto(tipo.getTipo());
	        impuesto = impuestoBL.getImpuestosBySearch(filtro, session).get(0);
	        	
			if (impuesto != null) 
			{
				resultado.setidImpuesto(impuesto.getIdImpuesto());				
				resultado.setTipoImpuesto(TipoImpuesto.getById(impuesto.getIdTipoImpuesto()));
				
				return resultado;
			}            
		}
		return null;
	}
}

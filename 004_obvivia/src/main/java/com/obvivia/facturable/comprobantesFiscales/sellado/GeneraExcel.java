/*
 * Builds single-sheet .xls workbooks in memory for three listings: clients, products with a
 * computed price, and suppliers. Each one is stored in the temporary repository. Each public
 * method loads its records through business-layer classes, calls createLabel to rebuild the shared
 * cell formats, and writes a header in row 0 with one record per row below it, switching between
 * two row formats by row parity. The finished bytes go to Storage as a put request, and the stored
 * file path comes back in the ResultadoWS message with result 1. Cell errors are logged and the
 * cell skipped; workbook, I/O and storage errors are logged and leave the result without path or
 * result code.
 */
package com.obvivia.facturable.comprobantesFiscales.sellado;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.TipoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta clase se encarga de generar excels con la informacion mostrada en el sistema
 */
public class GeneraExcel extends AbstractDAO{

	/**
	 * Header format: bold 14-point black Arial on a light grey fill. Like the other format fields,
	 * it is reassigned by createLabel at the start of each export and must not be used before that
	 * call.
	 */
	public WritableCellFormat hdrWCF;
	public WritableCellFormat rowOddWCF;
	public WritableCellFormat rowEvenWCF;
	/**
	 * Format for the row being written, reassigned on every row from rowOddWCF or rowEvenWCF, so
	 * it holds whichever was picked last.
	 */
	public WritableCellFormat rowWCF;
	/**
	 * Format with only a dotted bottom border, built in createLabel together with the others.
	 */
	public WritableCellFormat summaryRow;
	private static final Logger log = LoggerFactory.getLogger(GeneraExcel.class);
	
	/**
	 * Genera un excel listando los clientes que cumplen el filtro
	 */
	public ResultadoWS generaExcelCliente(ClienteBusquedaVO filtro, DBSessionTO session){	
		ResultadoWS resultadoWS = new ResultadoWS();		
		StorageRequest sr =  new StorageRequest(session,Repository.TMP).setFileName("clientes_%d.xls");
		WorkbookSettings wbSettings = new WorkbookSettings();
		// English locale for the workbook settings, set the same way in all three exports.
		wbSettings.setLocale(new Locale("en", "EN"));
		ClienteBLImp bl = new ClienteBLImp();
		// Both lists are loaded before the try block, so an exception from either query is not
		// handled by the catches below.
		List<ClienteBusquedaVO> clientes = bl.getClientesByFiltro(filtro, session);
		CuentaContableRelacionBLImp contableRelacionBLImp = new CuentaContableRelacionBLImp();
		// Each relation adds one column after the 21 fixed ones, both in the width loop and in the
		// caption loop.
		List<CuentaContableRelacionTO> cuentas = contableRelacionBLImp.getArregloColumnasReporteProveedoresXls(session);
		 
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The workbook writes into an in-memory buffer; nothing reaches storage until the
			// bytes are copied out after close.
			WritableWorkbook workbook= Workbook.createWorkbook(stream, wbSettings);
			workbook.createSheet("Lista de Clientes", 0);
			WritableSheet excelSheet = workbook.getSheet(0);
			// Must run before any caption or data cell is added, because it assigns the format
			// fields passed to every addCaption and addData call below.
			createLabel(excelSheet);
			
			// Propiedades de la hoja
			int columnIndex = 1;
			// Columns 1 through 21 get width 35, one per fixed caption below; column 0 keeps its
			// default width and stays empty because captions and data both start at index 1.
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			
			// After the 21 fixed widths columnIndex is 22, so with three relations the widths for
			// columns 22, 23 and 24 are set here.
			for(CuentaContableRelacionTO cuenta : cuentas) {
				excelSheet.setColumnView(columnIndex++, 35);
			}
				
			// Encabezados
			int captionIndex = 1;
			
			// Row 0 is the header. Caption order must match the addData order in the loop column
			// for column, since both counters start at 1 and advance by one per call.
			addCaption(excelSheet, captionIndex++, 0, "C\u00f3digo", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Razon Social", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "RFC", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Calle", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "N\u00famero Exterior", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "N\u00famero Interior", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "C\u00f3digo Postal", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Colonia", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Localidad", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Referencia", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Tel\u00e9fono 1", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Tel\u00e9fono 2", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Email", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Pais", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Estado", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Municipio", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "L\u00edmite de Cr\u00e9dito", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "D\u00edas de Cr\u00e9dito", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Cuenta Contable", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Nombre Comercial", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Uso Cfdi", hdrWCF);
			
			for(CuentaContableRelacionTO relacion : cuentas) {
				// Relation captions fill columns 22 onward, in the same order as the widths, built
				// from the currency name, the subtype and a complementary marker.
				addCaption(excelSheet, captionIndex++, 0, relacion.getMoneda().getmoneda() + "-" + relacion.getSubTipo() + "-" + (relacion.isComplementaria() ? "-Comp" : ""), hdrWCF);
			}
			
			// Recorrido principal de registros a insertar
			Integer rowIndent = null;
			int dataIndex = 1;
			
			// rowIndent runs from 1 to the list size, so list item i lands on sheet row i+1 under
			// the header; the update clause resets dataIndex to 1 so each record starts again at
			// column 1. An empty list writes only the header row.
			for(rowIndent = 1, dataIndex=1; rowIndent - 1 < clientes.size(); rowIndent++, dataIndex=1) {
				
				// Even sheet rows take rowOddWCF and odd rows take rowEvenWCF; with three clients,
				// rows 1 and 3 get rowEvenWCF and row 2 gets rowOddWCF.
				if(rowIndent % 2 == 0){
					rowWCF = rowOddWCF;
				} else{
					rowWCF = rowEvenWCF;
				}
				
				ClienteBusquedaVO clienteIndex = clientes.get(rowIndent-1);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getCodigo(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getRazonSocial(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getRfc(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getCalle(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getNumExterior(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getNumInterior(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getCodigoPostal(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getColonia(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getLocalidad(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getReferencia(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getTelefono1(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getTelefono2(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getEmail(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getPais(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getEstado(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getMunicipio(), rowWCF);
				// A missing or non-positive limit prints as "0"; a positive one uses
				// BigDecimal.toString, so 1500.50 prints as "1500.50" with its scale kept.
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getLimiteCredito() != null && clienteIndex.getLimiteCredito().doubleValue() > 0 ? clienteIndex.getLimiteCredito().toString() : "0", rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, String.valueOf(clienteIndex.getDiasCredito()), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getCuentaContable(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getNombreComercial(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, clienteIndex.getUsoCfdi(), rowWCF);
				
				for(CuentaContableRelacionTO to : cuentas) {
					
				}
			}
			
			// write serializes the sheet into the buffer and close finishes the workbook; the
			// bytes are read only after both have run.
			workbook.write();
			workbook.close();
			
			InputStream excelFile = new ByteArrayInputStream(stream.toByteArray());
			// Storage receives a stream over a copy of the buffer's bytes; if it throws
			// StorageException, the result keeps its initial values and only the log records the
			// failure.
			Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile));
			
			// Success is signalled only here: the message carries the stored file's file-system
			// path and the result is set to 1.
			resultadoWS.setMensaje(sr.getPathForFileSystem());
			resultadoWS.setResultado(1);
			// Both streams are closed only on this success path; an exception earlier in the try
			// block skips these closes.
			stream.close();
			excelFile.close();
		} catch (IOException e) {
			// Exceptions from workbook creation, writing or storage are logged and swallowed, so
			// callers must check the result code rather than expect an exception.
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		} catch (StorageException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		
		return resultadoWS;
		
	}
	
	/**
	 * Genera un excel listando los productos que cumplen el filtro
	 */
	public ResultadoWS generaExcelProducto(ProductoTO filtro, DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();		
		// Fixed file name here, unlike the patterns used by the client and supplier exports.
		StorageRequest sr =  new StorageRequest(session,Repository.TMP).setFileName("productos.xls");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		ProductoBLImp bl = new ProductoBLImp();
		List<ProductoTO> productos = bl.getProductosBySearch(filtro, session);
		// A product's price is its base cost under the default price list's rule, or under the
		// product's own rule on that list; with no default list it is the base cost.
		ListaPrecioTO lista = new ListaPrecioBLImp().getListaDefault(session);
		// One instance serves all rows; it is queried once per product inside the loop.
		ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
		
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			WritableWorkbook workbook= Workbook.createWorkbook(stream, wbSettings);
			workbook.createSheet("Lista de Productos", 0);
			WritableSheet excelSheet = workbook.getSheet(0);
			createLabel(excelSheet);
			
			// Propiedades de la hoja
			excelSheet.setColumnView(0, 20);
			// Three columns starting at index 0: type 20 wide, name 35 and price 10, each matching
			// a caption below at the same index.
			excelSheet.setColumnView(1, 35);
			excelSheet.setColumnView(2, 10);
			
			addCaption(excelSheet, 0, 0, "Tipo de Producto", hdrWCF);
			addCaption(excelSheet, 1, 0, "Producto", hdrWCF);
			addCaption(excelSheet, 2, 0, "Precio", hdrWCF);
			
			// Registros a insertar
			Integer rowIndent = null;
			Integer rowData = 0;
			
			// rowData indexes the list from 0, while rowIndent is the sheet row and stays one
			// ahead to leave row 0 for the header; with two products, items 0 and 1 go to rows 1
			// and 2.
			for(rowIndent = 1, rowData=0; rowData < productos.size(); rowIndent++, rowData++) {
				
				if(rowIndent % 2 == 0){
					rowWCF = rowOddWCF;
				} else{
					rowWCF = rowEvenWCF;
				}
				
				ProductoTO productoIndex = productos.get(rowData);
				addData(excelSheet, 0, rowIndent, productoIndex.gettipoProducto(), rowWCF);
				addData(excelSheet, 1, rowIndent, productoIndex.getproducto(), rowWCF);
				// The per-product rule is looked up only when a default list exists; otherwise it
				// is null and both product-level arguments below become null too.
				ListaPrecioProductoTO precioProducto = lista != null ? listaPrecioProdBL.getListaPrecioProductoByListaYProducto(lista.getIdListaPrecio(), productoIndex.getidProducto(), session) : null;
				// calcularPrecio receives the base cost plus two optional margin rules, one from
				// the list and one from the product on that list; each type and margin pair is
				// null when its rule is absent.
				BigDecimal precio = ListaPrecioBLImp.calcularPrecio(productoIndex.getCostoBase(),
						lista != null ? lista.getTipoMargen() : null, lista != null ? lista.getMargen() : null,
						precioProducto != null ? precioProducto.getTipoMargen() : null, precioProducto != null ? precioProducto.getMargen() : null);
				// The price goes in through addDouble as a numeric cell, not a text label; a null
				// price is written as 0.
				addDouble(excelSheet, 2, rowIndent, precio != null ? precio.doubleValue() : 0, rowWCF);
			}
			
			workbook.write();
			workbook.close();
			
			InputStream excelFile = new ByteArrayInputStream(stream.toByteArray());
			Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile));
			
			// As in the client export, the path and result 1 are set only after storage succeeds.
			resultadoWS.setMensaje(sr.getPathForFileSystem());
			resultadoWS.setResultado(1);
			stream.close();
			excelFile.close();
		} catch (IOException e) {
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		} catch (StorageException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		
		return resultadoWS;
	}
	
	/**
	 * Genera un excel listando los proveedores que cumplen el filtro
	 */
	public ResultadoWS generaExcelProveedor(ProveedorVO entidad, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();		
		StorageRequest sr =  new StorageRequest(session,Repository.TMP).setFileName("proveedores_%d.xls");
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		ProveedorBLImp bl = new ProveedorBLImp();
		TipoProveedorBLImp tpBL = new TipoProveedorBLImp();
		// Suppliers are filtered by the caller's entity; the types are fetched with an empty
		// TipoProveedorTO.
		List<ProveedorVO> proveedores = bl.getByEntity(entidad, session);
		List<TipoProveedorTO> tiposProvs = tpBL.getByEntity(new TipoProveedorTO(), session);
		
		if(entidad.getSelected() != null && entidad.getSelected()) {
		}
		
		// Maps type id to description so each row's type is found without another query; a
		// repeated id keeps the description put last.
		HashMap<Integer, String> tiposProveedor = new HashMap<Integer, String>();
		
		for(TipoProveedorTO tipoProveedorTO : tiposProvs) {
			tiposProveedor.put(tipoProveedorTO.getIdTipoProveedor(), tipoProveedorTO.getDescripcion());
		}
		
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			WritableWorkbook workbook= Workbook.createWorkbook(stream, wbSettings);
			workbook.createSheet("Lista de Proveedores", 0);
			WritableSheet excelSheet = workbook.getSheet(0);
			createLabel(excelSheet);
			
			// Propiedades de la hoja
			int columnIndex = 1;
			// Columns 1 to 21 get width 35, one per caption below; column 0 stays empty, as in the
			// client export.
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			excelSheet.setColumnView(columnIndex++, 35);
			
			// Encabezados
			int captionIndex = 1;
			
			// Caption order must match the addData order in the loop below column for column,
			// since both counters start at 1.
			addCaption(excelSheet, captionIndex++, 0, "C\u00f3digo", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Razon Social", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "RFC", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Calle", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "N\u00famero Exterior", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "N\u00famero Interior", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "C\u00f3digo Postal", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Colonia", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Localidad", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Referencia", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Tel\u00e9fono 1", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Tel\u00e9fono 2", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Email", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Pais", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Estado", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Municipio", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "L\u00edmite de Cr\u00e9dito", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "D\u00edas de Cr\u00e9dito", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Cuenta Contable", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Nombre Comercial", hdrWCF);
			addCaption(excelSheet, captionIndex++, 0, "Tipo Proveedor", hdrWCF);
			
			// Recorrido principal de registros a insertar
			Integer rowIndent = null;
			int dataIndex = 1;
			
			// Same row scheme as the client export: list item rowIndent-1 goes to sheet row
			// rowIndent, with dataIndex reset to column 1 for every record.
			for(rowIndent = 1, dataIndex=1; rowIndent - 1 < proveedores.size(); rowIndent++, dataIndex=1) {
				
				if(rowIndent % 2 == 0){
					rowWCF = rowOddWCF;
				} else{
					rowWCF = rowEvenWCF;
				}
				
				ProveedorVO proveedorIndex = proveedores.get(rowIndent - 1);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getCodigo(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getRazonSocial(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getRfc(), rowWCF);
				// Address columns are read from the supplier's fiscal address object rather than
				// from the supplier itself.
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getCalle(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getNumExterior(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getNumInterior(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getCodigoPostal(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getColonia(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getLocalidad(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getReferencia(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getTelefono1(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getTelefono2(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getEmail(), rowWCF);
				// Country, state and municipality are nested objects whose names are read through
				// their own getters.
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getPais().getpais(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getEstado().getestado(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getDireccionFiscal().getMunicipio().getmunicipio(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getLimiteCredito() != null && proveedorIndex.getLimiteCredito().doubleValue() > 0 ? proveedorIndex.getLimiteCredito().toString() : "0", rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, String.valueOf(proveedorIndex.getDiasCredito()), rowWCF);
				// This column shows the account id converted to text.
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getIdCuentaContable().toString(), rowWCF);
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getNombreComercial(), rowWCF);
				// A null type id prints "Sin Tipo Proveedor"; an id missing from the map yields a
				// null description for the cell.
				addData(excelSheet, dataIndex++, rowIndent, proveedorIndex.getIdTipoProveedor() != null ? tiposProveedor.get(proveedorIndex.getIdTipoProveedor()) : "Sin Tipo Proveedor", rowWCF);
			}
			
			workbook.write();
			workbook.close();
			
			InputStream excelFile = new ByteArrayInputStream(stream.toByteArray());
			Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile));
			
			resultadoWS.setMensaje(sr.getPathForFileSystem());
			// Reached only when workbook writing and storage both succeeded.
			resultadoWS.setResultado(1);
			stream.close();
			excelFile.close();
		} catch (IOException e) {
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		} catch (StorageException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		
		return resultadoWS;
		
	}
	
	// Metodos base para crear excels
	private void createLabel(WritableSheet sheet) {
		// Creates four new format objects on each call, so each workbook gets its own. If a setter
		// throws WriteException, the failure is only logged: fields assigned before it keep their
		// new values and later fields keep whatever they held before.
		try {

			// Defini el tamaño de la letra en el encabezado y los renglones
			WritableFont wfObj = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			// Header cells are black, bold 14-point Arial on GRAY_25 with a thin border on all
			// sides.
			hdrWCF = new WritableCellFormat(wfObj);
			hdrWCF.setBackground(Colour.GRAY_25);
			// Centered both ways, with wrap and shrink-to-fit set, so a long caption is fitted
			// inside its column instead of spilling over.
			hdrWCF.setAlignment(Alignment.CENTRE);
			hdrWCF.setVerticalAlignment(VerticalAlignment.CENTRE);
			hdrWCF.setShrinkToFit(true);
			hdrWCF.setWrap(true);
			hdrWCF.setBorder(Border.ALL, BorderLineStyle.THIN);

			// Both body formats use non-bold 14-point GRAY_80 text, a white fill and a thin border
			// on all sides.
			WritableFont wfRowOdd = new WritableFont(WritableFont.ARIAL, 14, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.GRAY_80);
			rowOddWCF = new WritableCellFormat(wfRowOdd);
			rowOddWCF.setBackground(Colour.WHITE);
			rowOddWCF.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wfRowEven = new WritableFont(WritableFont.ARIAL, 14, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.GRAY_80);
			rowEvenWCF = new WritableCellFormat(wfRowEven);
			rowEvenWCF.setBackground(Colour.WHITE);
			rowEvenWCF.setBorder(Border.ALL, BorderLineStyle.THIN);

			WritableFont wfRowTotal = new WritableFont(WritableFont.ARIAL, 14, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.GRAY_80);
			// The summary format uses the same font and fill as the body rows, but its only border
			// is a dotted line on the bottom edge.
			summaryRow = new WritableCellFormat(wfRowTotal);
			summaryRow.setBackground(Colour.WHITE);
			summaryRow.setBorder(Border.BOTTOM, BorderLineStyle.DOTTED);

		} catch (WriteException e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Adds a text cell at a zero-based column and row. A failure is logged and the cell skipped,
	 * so the sheet keeps building; RowsExceededException is caught before WriteException because
	 * it is a subclass of it.
	 */
	private void addCaption(WritableSheet sheet, int column, int row, String s, WritableCellFormat wcf) {
		Label label = new Label(column, row, s, wcf);
		try {
			sheet.addCell(label);
		} catch (RowsExceededException e) {
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		}
	}
	
	/**
	 * Numeric counterpart of addData. The Double is unboxed to build the cell; the product export
	 * passes 0 instead of a null price. A caught failure leaves the cell empty.
	 */
	private void addDouble(WritableSheet sheet, int column, int row, Double num, WritableCellFormat wcf) {
		jxl.write.Number number = new jxl.write.Number(column, row, num, wcf);
		try {
			sheet.addCell(number);
		} catch (RowsExceededException e) {
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		}
	}
	
	/**
	 * Same steps as addCaption, used for body cells, which receive the row's alternating format
	 * instead of the header format.
	 */
	private void addData(WritableSheet sheet, int column, int row, String s, WritableCellFormat wcf) {
		Label label = new Label(column, row, s, wcf);
		try {
			sheet.addCell(label);
		} catch (RowsExceededException e) {
			log.error(e.getMessage());
		} catch (WriteException e) {
			log.error(e.getMessage());
		}
	}
}

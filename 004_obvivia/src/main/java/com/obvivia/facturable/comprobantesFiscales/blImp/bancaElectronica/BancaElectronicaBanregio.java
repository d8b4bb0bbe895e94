/*
 * Builds the supplier-registration spreadsheet and the scheduled-payment text file for one
 * electronic banking type, storing each under the "bancaelectronica" subfolder and recording a
 * history entry. For registration, procesaAltaProveedores loads each supplier's full record,
 * default payment account and bank, and validates them with validaDatosProveedor. Only if every
 * supplier passes does it link them to the company's banking setup and then write the spreadsheet
 * through generaArchivoAltaProveedor and getRow. generaArchivoPagosProgramados writes one quoted
 * CSV line per payment, then a closing line of three control sums computed by validacionNoCuenta,
 * validacionImporte and validacionDescripcion.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica;

import com.obvivia.facturable.bancaelectronica.enums.ConfiguracionBancaElectronicaBanregio;
import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.HistorialBancaElectronicaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoArchivoBancaElectronica;
import com.obvivia.facturable.comprobantesFiscales.to.HistorialBancaElectronicaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica.AltaProveedorBanregioVO;
import com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica.ProgramacionPagoProveedorBanregioVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BancaElectronicaBanregio extends BancaElectronicaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(BancaElectronicaBanregio.class);

	/**
	 * Returns resultado 3 with the joined validation messages when any supplier fails or the
	 * client number is missing. Otherwise it returns the result of the linking step or of the file
	 * generation.
	 */
	public ResultadoWS procesaAltaProveedores(BancaElectronicaEmpresaVO bancaElectronica, ArrayList<ProveedorVO> proveedores, Integer idSucursal, Integer idUsuario, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		ProveedorBL proveedorBl = new ProveedorBLImp();

		// The resolved type is used only to build the output file name.
		TipoBancaElectronica tipoBancaElectronica = TipoBancaElectronica.getTipoBancaElectronica(bancaElectronica.getIdBancaElectronica());

		ArrayList<ProveedorVO> proveedoresARelacionar = new ArrayList<>();
		ArrayList<String> comentarios = new ArrayList<>();
		ArrayList<AltaProveedorBanregioVO> datos = new ArrayList<>();
		// The client number comes from this company's banking configuration; without it no
		// supplier is checked and a single message is reported.
		String noCliente = bancaElectronica.getConfiguracion(ConfiguracionBancaElectronicaBanregio.NO_CLIENTE.getConfig());

		if (noCliente != null && !noCliente.isEmpty()) {

			for (ProveedorVO proveedor : proveedores) {

				// Validation needs the full supplier record, since the list entries are only used
				// for their id.
				ProveedorVO proveedorCompleto = proveedorBl.getById(proveedor.getIdProveedor(), session);
				CuentaPagoTO cuentaPagoProveedor = cuentaPagoBl.getCuentaPredeterminada(proveedor.getIdProveedor(), TipoCuentaPago.PROVEEDOR, idSucursal, 0, session);
				BancoTO banco = null;

				// No default account means no bank lookup, so banco stays null and validation
				// reports both bank fields as missing.
				if (cuentaPagoProveedor != null) {
					BancoBL bancoBl = new BancoBLImp();
					banco = bancoBl.getById(cuentaPagoProveedor.getIdBanco(), session);
				}

				String comentario = validaDatosProveedor(proveedorCompleto, cuentaPagoProveedor, banco, noCliente);

				// An empty string is the valid case; validaDatosProveedor never returns null. A
				// valid result guarantees that the account and bank are non-null and have the
				// fields read on the next lines.
				if (comentario != null && comentario.isEmpty()) {

					proveedoresARelacionar.add(proveedor);
					// The description column is "Proveedor " followed by the RFC, e.g. "Proveedor
					// ABC010203XYZ".
					AltaProveedorBanregioVO vo = new AltaProveedorBanregioVO(cuentaPagoProveedor.getClabe(), banco.getClave(), banco.getNombre(), "Proveedor " + proveedorCompleto.getRfc(), proveedorCompleto.getRfc(), proveedorCompleto.getDireccionFiscal().getEmail());
					datos.add(vo);
				} else {
					comentarios.add(comentario);
				}
			}
		} else {
			comentarios.add("Falta configurar el número de cliente en la banca electrónica");
		}

		StringBuilder comentariosMensaje = new StringBuilder();

		if (!generalUtils.listIsEmpty(comentarios)) {

			// Messages are joined with no separator; each one ends in its own ", " or " ".
			for (String comment : comentarios) {
				comentariosMensaje.append(comment);
			}

			// Drops the character just before the last one; for text ending in ", " that is the
			// comma, leaving the space.
			comentariosMensaje.deleteCharAt(comentariosMensaje.length() - 2);
		}

		// One invalid supplier blocks the whole batch, so no supplier is linked and no file is
		// written. An empty supplier list also takes the else branch, with an empty message and
		// resultado 3.
		if (generalUtils.listIsEmpty(comentarios) && !generalUtils.listIsEmpty(datos)) {

			// Linking runs before the file is built. If file generation then fails, the suppliers
			// stay linked and the failure result is returned.
			resultado = activarBancaElectronicaProveedores(bancaElectronica.getIdBancaElectronicaEmpresa(), proveedoresARelacionar, session);

			if (resultado.getResultado() == 1) {

				resultado = generaArchivoAltaProveedor(tipoBancaElectronica, bancaElectronica.getIdBancaElectronicaEmpresa(), datos, noCliente, idUsuario, session);
			}

		} else {
			resultado.setMensaje(comentariosMensaje.toString());
			resultado.setResultado(3);
		}

		return resultado;
	}

	/**
	 * Valida datos proveedor
	 * 
	 * @param proveedor
	 * 
	 * @param cuentaPago
	 * 
	 * @param banco
	 * 
	 * @param noCliente
	 * 
	 * @return String
	 */
	private String validaDatosProveedor(ProveedorVO proveedor, CuentaPagoTO cuentaPago, BancoTO banco, String noCliente) {
		// Every missing field appends its own phrase after the "Proveedor RFC: " prefix, so one
		// message can list several gaps.
		StringBuilder sb = new StringBuilder();
		sb.append("Proveedor " + proveedor.getRfc() + ": ");

		Boolean valido = true;

		if (noCliente == null || noCliente.isEmpty()) {
			sb.append("falta número de cliente en banca electrónica, ");
			valido = false;
		}

		if (cuentaPago == null || cuentaPago.getClabe() == null || cuentaPago.getClabe().isEmpty()) {
			sb.append("falta cuenta CLABE, ");
			valido = false;
		}

		if (banco == null || banco.getClave() == null || banco.getClave().isEmpty()) {
			sb.append("falta número Banco, ");
			valido = false;
		}

		// A null bank fails both this check and the previous one.
		if (banco == null || banco.getNombre() == null || banco.getNombre().isEmpty()) {
			sb.append("falta nombre Banco ");
			valido = false;
		}

		if (valido) {
			return "";
		}

		return sb.toString();
	}

	/**
	 * Genera archivo Alta Proveedor
	 * 
	 * @param tipoBancaElectronica
	 * 
	 * @param idBancaElectronicaEmpresa
	 * 
	 * @param datos
	 * 
	 * @param noClienteBancaElectronica
	 * 
	 * @param idUsuario
	 * 
	 * @param session
	 * 
	 * @return ResultadoWS
	 */
	private ResultadoWS generaArchivoAltaProveedor(TipoBancaElectronica tipoBancaElectronica, Integer idBancaElectronicaEmpresa, ArrayList<AltaProveedorBanregioVO> datos, String noClienteBancaElectronica, Integer idUsuario, DBSessionTO session) {
		// Any exception from building, storing or recording the file becomes resultado 0 with the
		// exception message.
		ResultadoWS resultado = new ResultadoWS();
		try {

			String[] columnas = { 
					  "Cuenta"
					, "NumBanco"
					, "NomBanco"
					, "Descri"
					, "RFC"
					, "Correo"
					};

			Excel excel = null;
			Sheet sheet = null;
			Book book = null;
			book = new Book();
			// The author field of the workbook carries the bank client number.
			book.setAutor(noClienteBancaElectronica);
			book.setImprimirEnUnaHoja(true);
			// No file name is set on this request; the workbook name, set below, is the base name.
			StorageRequest sr = new StorageRequest(session, Repository.FILES).setSubFolder("bancaelectronica");

			StringBuilder nombreArchivo = new StringBuilder();
			nombreArchivo.append("Alta_Proveedores").append("_");
			nombreArchivo.append(tipoBancaElectronica.getNombre()).append("_");
			// The current date and time in the file date format make each generated name distinct
			// per run.
			nombreArchivo.append(DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual()));

			book.setNombre(nombreArchivo.toString());

			sheet = new Sheet();
			sheet.setTimeStamp(null);
			sheet.setCliente(null);
			sheet.setTitulo("");
			sheet.setColumnas(columnas);

			for (AltaProveedorBanregioVO item : datos) {
				// Each row's cells follow the order of the columnas header array.
				sheet.getData().add(getRow(item));
			}

			book.getSheets().add(sheet);

			excel = new Excel(book, false, sr);

			/* insertar historial banca electrónica */

			HistorialBancaElectronicaBLImp historialBancaElectronicaBl = new HistorialBancaElectronicaBLImp();
			HistorialBancaElectronicaTO historial = new HistorialBancaElectronicaTO();
			historial.setIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa);
			historial.setIdEmpresa(session.getIdEmpresa());
			historial.setTipoArchivo(TipoArchivoBancaElectronica.ALTA.getTipo());
			historial.setIdUsuario(idUsuario);
			// The history stores the workbook name with ".xls" appended, since the book name
			// itself has no extension.
			historial.setArchivo(nombreArchivo.toString() + ".xls");
			historialBancaElectronicaBl.insertHistorialBancaElectronica(historial, session);

			// On success the message carries what the Excel object reports as its file, not a
			// plain status text.
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	private Row getRow(AltaProveedorBanregioVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<>();

		// Cell names must match the header strings in columnas; every value is written as text.
		cells.add(new Cell("Cuenta", TiposCeldas.TEXTO, item.getCuenta()));
		cells.add(new Cell("NumBanco", TiposCeldas.TEXTO, item.getNumBanco()));
		cells.add(new Cell("NomBanco", TiposCeldas.TEXTO, item.getNomBanco()));
		cells.add(new Cell("Descri", TiposCeldas.TEXTO, item.getDescri()));
		cells.add(new Cell("RFC", TiposCeldas.TEXTO, item.getRfc()));
		cells.add(new Cell("Correo", TiposCeldas.TEXTO, item.getCorreo()));

		row.setCells(cells);

		return row;
	}

	public ResultadoWS generaArchivoPagosProgramados(TipoBancaElectronica tipoBancaElectronica, Integer idUsuario, ArrayList<ProgramacionPagoProveedorVO> pagosProgramados, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			ArrayList<ProgramacionPagoProveedorBanregioVO> pagosProgramadosBanregio = new ArrayList<>();
			// The sequence numbers start at 1 and follow the order of the input list, passed as
			// strings.
			int contador = 1;
			for (ProgramacionPagoProveedorVO pp : pagosProgramados) {
				pagosProgramadosBanregio.add(new ProgramacionPagoProveedorBanregioVO(pp, String.valueOf(contador)));
				contador++;
			}

			StringBuilder archivoPagoSolo = new StringBuilder();
			archivoPagoSolo.append("Programacion_Pagos").append("_");
			archivoPagoSolo.append(tipoBancaElectronica.getNombre()).append("_");
			archivoPagoSolo.append(DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())).append(".txt");

			StorageRequest sr = new StorageRequest(session, Repository.FILES).setSubFolder("bancaelectronica").setFileName(archivoPagoSolo.toString());

			StringBuilder outArchivoPago = new StringBuilder();
			// The header names the ten quoted columns that every data line and the closing line
			// must fill.
			outArchivoPago.append("\"tip_reg\",\"secuencia\",\"num_banco\",\"cuenta\",\"raz_soc\",\"importe\",\"descrip\",\"email\",\"filler1\",\"filler2\"\n");

			Integer sumValidacionNoCuenta = 0;
			Integer sumValidacionImporte = 0;
			Integer sumValidacionDescripcion = 0;

			for (ProgramacionPagoProveedorBanregioVO p : pagosProgramadosBanregio) {
				outArchivoPago.append(p.getCadena()).append("\n");

				// The account sum is computed once per payment because it is also the divisor for
				// the other two sums.
				Integer validacionNoCuenta = validacionNoCuenta(p.getCuenta());
				sumValidacionNoCuenta = sumValidacionNoCuenta + validacionNoCuenta;
				sumValidacionImporte = sumValidacionImporte + validacionImporte(p.getImporte(), validacionNoCuenta);
				sumValidacionDescripcion = sumValidacionDescripcion + validacionDescripcion(p.getDescrip(), validacionNoCuenta);
			}

			// Closing line: the three sums go into the cuenta, importe and descrip columns with
			// ".00" appended, and the other seven fields stay empty. For example, sums 10, 4 and 1
			// give "","","","10.00","","4.00","1.00","","","". No newline follows it.
			outArchivoPago.append("\"\",\"\",\"\",\"").append(sumValidacionNoCuenta).append(".00\",").append("\"\",\"").append(sumValidacionImporte).append(".00\",\"").append(sumValidacionDescripcion).append(".00\",\"\",\"\",\"\"");

			// The whole file is built in memory and written once as a UTF-8 stream.
			Storage.getInstance().putFile(new StoragePutRequest(sr, IOUtils.toInputStream(outArchivoPago.toString(), "UTF-8")));

			/* insertar historial banca electrónica */

			HistorialBancaElectronicaBLImp historialBancaElectronicaBl = new HistorialBancaElectronicaBLImp();
			HistorialBancaElectronicaTO historial = new HistorialBancaElectronicaTO();
			historial.setIdBancaElectronicaEmpresa(tipoBancaElectronica.getId());
			historial.setIdEmpresa(session.getIdEmpresa());
			historial.setTipoArchivo(TipoArchivoBancaElectronica.PAGO.getTipo());
			historial.setIdUsuario(idUsuario);
			historial.setArchivo(archivoPagoSolo.toString());
			// The history insert's value is passed back to the caller in resultado.valor.
			ResultadoWS resultadoHistorial = historialBancaElectronicaBl.insertHistorialBancaElectronica(historial, session);

			resultado.setResultado(1);
			// The caller receives the file system path of the stored file.
			resultado.setMensaje(sr.getPathForFileSystem());
			resultado.setValor(resultadoHistorial.getValor());

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		}

		return resultado;
	}

	/**
	 * Applies the repeating weights 3, 7, 1 to successive characters and adds the last digit of
	 * each product. For "123": (1×3)%10=3, (2×7)%10=4, (3×1)%10=3, total 10.
	 */
	private Integer validacionNoCuenta(String noCuenta) {
		int contador = 1;
		int numero = 0;
		for (int i = 0; i < noCuenta.length(); i++) {
			if (contador == 1) {
				numero = numero + ((Character.getNumericValue(noCuenta.charAt(i)) * 3) % 10);
				contador++;
			} else if (contador == 2) {
				numero = numero + ((Character.getNumericValue(noCuenta.charAt(i)) * 7) % 10);
				contador++;
			} else if (contador == 3) {
				numero = numero + ((Character.getNumericValue(noCuenta.charAt(i)) * 1) % 10);
				contador = 1;
			}
		}

		return numero;
	}

	/**
	 * The fractional part is dropped before the modulo: "1234.56" with an account sum of 10 gives
	 * 1234 % 10 = 4. A non-numeric amount, or an account sum of 0, throws, and the caller's catch
	 * turns that into resultado 0.
	 */
	private Integer validacionImporte(String importe, Integer validacionNoCuenta) {
		Integer importeParteEntera = (int) Double.parseDouble(importe);
		return importeParteEntera % validacionNoCuenta;
	}

	/**
	 * Adds the character codes and reduces them modulo the account sum: "AB" gives 65+66=131, and
	 * 131 % 10 = 1.
	 */
	private Integer validacionDescripcion(String descripcion, Integer validacionNoCuenta) {
		int sumASCII = 0;
		for (int i = 0; i < descripcion.length(); i++) {
			sumASCII = sumASCII + descripcion.charAt(i);
		}

		return sumASCII % validacionNoCuenta;
	}

}

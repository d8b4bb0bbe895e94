/*
 * Imports suppliers from a spreadsheet. Each row is mapped into a ProveedorVO, the rows are
 * validated, and the surviving ones are inserted or updated; counts and per-row messages are
 * gathered in an ImportacionResumen. importar builds the list through XlsReader with a row mapper
 * that returns null on any exception, then passes it to procesarProveedor with completaDatos set
 * to true. procesarProveedor validates against a copy of the list, removes rejected entries from
 * the original, and only then saves what remains through importaProveedor. The session's company
 * supplies defaults for missing address data.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.TipoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.ventas.RfcPublicos;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionProveedorHelper implements Importador {

	private static final Logger logger = LoggerFactory.getLogger(ImportacionProveedorHelper.class);

	@Override
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
		// The file is opened from the storage request's file-system path. One CodigoPostalBLImp
		// and one DataFormatter are reused for every row.
		File file = new File(rutaArchivo.getPathForFileSystem());
		CodigoPostalBLImp bl = new CodigoPostalBLImp();
		DataFormatter formatter = new DataFormatter();
		// Reused as the search criteria for every row's supplier-type lookup. Its fields are
		// overwritten before each query, so one row's name never leaks into the next.
		TipoProveedorTO tipoProveedorTO = new TipoProveedorTO();
		List<ProveedorVO> proveedores = XlsReader.read(file, true, row -> {
			try {
				ProveedorVO to = new ProveedorVO();
				// A missing or non-numeric id in column 0 becomes 0, which later means insert.
				// Going through DataFormatter lets a numeric cell such as 15 parse as "15".
				if (row.getCell(0) != null) {
					try {
						to.setIdProveedor(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
					} catch (NumberFormatException e) {
						to.setIdProveedor(0);
					}
				} else {
					to.setIdProveedor(0);
				}
				// The blank-as-empty policy makes a missing cell yield "" instead of null. A
				// numeric cell here makes getStringCellValue throw, and the outer catch turns that
				// into a null row.
				to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				to.setNombreComercial(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				// The lookup by name runs only when column 3 holds text; the first match's id is
				// used and no match gives 0. Any other cell leaves idTipoProveedor unset, and
				// importaProveedor later turns that into 0.
				if (row.getCell(3) != null && row.getCell(3).getCellType().equals(CellType.STRING)) {
					tipoProveedorTO.setIdTipoProveedor(0);
					tipoProveedorTO.setNombre(row.getCell(3).getStringCellValue());
					tipoProveedorTO.setDescripcion("");
					List<TipoProveedorTO> busqueda = new TipoProveedorBLImp().getByEntity(tipoProveedorTO, session);
					to.setIdTipoProveedor(busqueda.size() > 0 ? busqueda.get(0).getIdTipoProveedor() : 0);
				}
				if (row.getCell(4) != null) {
					to.setTipoProveedor(TipoProveedorAcreedorAmbos.fromString(row.getCell(4).getStringCellValue()).getTipo());
				}
				to.setRazonSocial(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				to.setRfc(row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				DireccionDTO direccion = new DireccionDTO();
				direccion.setCalle(row.getCell(7, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				// formatCellValue renders numbers as shown in the sheet. An exterior number typed
				// as 12 becomes "12" instead of failing as getStringCellValue would.
				direccion.setNumExterior(formatter.formatCellValue(row.getCell(8)));
				direccion.setNumInterior(formatter.formatCellValue(row.getCell(9)));
				// When column 10 holds a postal code, its municipality is looked up; if one is
				// found, the country and state are loaded by that municipality's ids. An unknown
				// code leaves all three unset, so validation later falls back to the company's
				// values.
				if (row.getCell(10) != null) {
					direccion.setCodigoPostal(formatter.formatCellValue(row.getCell(10)));
					if (direccion.getCodigoPostal() != null && direccion.getCodigoPostal().length() > 0) {
						MunicipioTO muni = bl.getMunicipioByCodigoPostal(direccion.getCodigoPostal(), session);
						if (muni != null) {
							direccion.setPais(new PaisBLImp().getPaisById(muni.getidPais(), session));
							direccion.setEstado(new EstadoBLImp().getEstadoById(muni.getidEstado(), session));
							direccion.setMunicipio(muni);
						}
					}
				}
				direccion.setColonia(formatter.formatCellValue(row.getCell(11, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)));
				direccion.setTelefono1(formatter.formatCellValue(row.getCell(12)));
				direccion.setTelefono2(formatter.formatCellValue(row.getCell(13)));
				direccion.setEmail(row.getCell(14, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
				direccion.setLocalidad(formatter.formatCellValue(row.getCell(18, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)));
				direccion.setReferencia(formatter.formatCellValue(row.getCell(19, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)));
				to.setDireccionFiscal(direccion);
				// A blank cell reads as 0.0 and the int cast drops decimals, so 1500.75 in column
				// 20 becomes a credit limit of 1500.
				to.setLimiteCredito(new BigDecimal((int) row.getCell(20, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getNumericCellValue()));
				to.setDiasCredito((int) row.getCell(21, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getNumericCellValue());
				// Columns 22 and 23 hold keys for the payment method and payment form. Each is
				// resolved to an id only when its cell is present and non-empty.
				if (row.getCell(22) != null && !row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue().isEmpty()) {
					to.setIdMetodoPago(new MetodoDePagoBLImp().getMetodoDePagoByClave(row.getCell(22).getStringCellValue(), session).getIdMetodoDePago());
				}
				if (row.getCell(23) != null && !row.getCell(23, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue().isEmpty()) {
					to.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave(row.getCell(23).getStringCellValue(), session).getIdFormaDePago());
				}
				return to;
			} catch (Exception e) {
				if (row != null) {
					logger.error(row.toString());
				}
				logger.error(e.getMessage());
				return null;
			}
		});
		// completaDatos is always true from here, so a missing name, RFC or address field is
		// filled in rather than rejected.
		return procesarProveedor(rutaArchivo, proveedores, true, session);
	}

	/**
	 * Works in two passes: validation removes rejected suppliers from proveedores, then the
	 * remaining list is saved. totalRegistros counts entries before validation, nulls included.
	 * With completaDatos false, each missing required field becomes an error instead.
	 */
	private ImportacionResumen procesarProveedor(StorageRequest rutaArchivo, List<ProveedorVO> proveedores, boolean completaDatos, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		resultado.setTotalRegistros(proveedores.size());
		EmpresaTO empresa = null;
		ProveedorBLImp proveedorBLImp = new ProveedorBLImp();
		new TipoProveedorBLImp();
		int index = 1;
		// The session's company supplies the default street, colonia, postal code and location
		// ids. When completaDatos is false, empresa stays null and these defaults are never
		// applied.
		if (completaDatos) {
			EmpresaBLImp empresaBLImp = new EmpresaBLImp();
			empresa = empresaBLImp.getEmpresaById(session.getIdEmpresa());
		}
		// Iterating a copy lets rejected entries be removed from proveedores without a
		// ConcurrentModificationException.
		for (ProveedorVO proveedor : new ArrayList<>(proveedores)) {
			try {
				if (proveedor == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
					proveedores.remove(proveedor);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
					continue;
				}
				boolean importar = true;
				// A positive id must match an existing supplier, or the row is rejected. The
				// checks below still run, so every message for the row is collected.
				if (proveedor.getIdProveedor() > 0) {
					// Busqueda del registro.
					ProveedorVO prov = proveedorBLImp.getById(proveedor.getIdProveedor(), session);
					if ((prov == null || prov.getIdProveedor() <= 0)) {
						resultado.getDetalleErrores().add(generaError(index, "Id Cliente Inválido"));
						importar = false;
					}
				}
				// An empty razón social takes the nombre comercial when one exists; otherwise it
				// is an error.
				if (proveedor.getRazonSocial() == null || proveedor.getRazonSocial().length() == 0) {
					if (completaDatos && (proveedor.getNombreComercial() != null && !proveedor.getNombreComercial().isEmpty())) {
						proveedor.setRazonSocial(proveedor.getNombreComercial());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "La razón social es requerida"));
						importar = false;
					}
				}
				// An empty RFC becomes the general-public RFC from RfcPublicos, so with
				// completaDatos true it never causes a rejection.
				if (proveedor.getRfc() == null || proveedor.getRfc().length() == 0) {
					if (completaDatos) {
						proveedor.setRfc(RfcPublicos.PUBLICO_GENERAL.getRfc());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "El RFC es requerido"));
						importar = false;
					}
				}
				// An empty street, colonia or postal code each takes the company's value. When no
				// company was loaded, each becomes its own error message.
				if (proveedor.getDireccionFiscal().getCalle() == null || proveedor.getDireccionFiscal().getCalle().length() == 0) {
					if (completaDatos && empresa != null) {
						proveedor.getDireccionFiscal().setCalle(empresa.getCalle());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "La calle es requerida"));
						importar = false;
					}
				}
				if (proveedor.getDireccionFiscal().getColonia() == null || proveedor.getDireccionFiscal().getColonia().length() == 0) {
					if (completaDatos && empresa != null) {
						proveedor.getDireccionFiscal().setColonia(empresa.getColonia());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "La colonia es requerida"));
						importar = false;
					}
				}
				if (proveedor.getDireccionFiscal().getCodigoPostal() == null || proveedor.getDireccionFiscal().getCodigoPostal().length() == 0) {
					if (completaDatos && empresa != null) {
						proveedor.getDireccionFiscal().setCodigoPostal(empresa.getCodigoPostal());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "El código postal es requerido"));
						importar = false;
					}
				}
				// A municipality that is absent or has an id of null or 0 is replaced by new TOs.
				// These carry only the company's municipality, state and country ids and overwrite
				// any state or country already set.
				if (proveedor.getDireccionFiscal().getMunicipio() == null || proveedor.getDireccionFiscal().getMunicipio().getidMunicipio() == null || proveedor.getDireccionFiscal().getMunicipio().getidMunicipio()  == 0) {
					if (completaDatos && empresa != null) {
						proveedor.getDireccionFiscal().setMunicipio(new MunicipioTO());
						proveedor.getDireccionFiscal().getMunicipio().setidMunicipio(empresa.getIdMunicipio());
						proveedor.getDireccionFiscal().setEstado(new EstadoTO());
						proveedor.getDireccionFiscal().getEstado().setidEstado(empresa.getIdEstado());
						proveedor.getDireccionFiscal().setPais(new PaisTO());
						proveedor.getDireccionFiscal().getPais().setidPais(empresa.getIdPais());
					} else {
						resultado.getDetalleErrores().add(generaError(index, "El municipio es requerido"));
						importar = false;
					}
				}
				// A rejected row counts as one error however many messages it produced.
				if (!importar) {
					proveedores.remove(proveedor);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
				}
				index++;
			} catch (RuntimeException e) {
				logger.error("Error al leer un registro", e);
				if (proveedor != null) {
					logger.error("index:" + index + " " + proveedor.toString());
				}
			}
		}
		// Guardar los registros seleccionados.
		if (proveedores.size() > 0) {
			// Save errors use row 0 because this loop does not track sheet rows. A result of 0
			// from importaProveedor, or a runtime exception, counts as an error; any other result
			// counts as imported.
			for (ProveedorVO proveedor : proveedores) {
				try {
					ResultadoWS resultadoWS = importaProveedor(proveedor, session);
					if (resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores() + 1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el proveedor: " + proveedor.getRazonSocial()));
						resultado.setExitosa(false);
					} else {
						resultado.setImportados(resultado.getImportados() + 1);
					}
				} catch (RuntimeException e) {
					logger.error("Error al leer un registro", e);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.getDetalleErrores().add(generaError(0, "Error al guardar el proveedor: " + proveedor.getRazonSocial()));
					resultado.setExitosa(false);
					if (proveedor != null) {
						logger.error(proveedor.toString());
					}
				}
			}
		}
		return resultado;
	}

	private ImportacionError generaError(int idRegistro, String error) {
		ImportacionError resultado = new ImportacionError();
		resultado.setRenglon(idRegistro);
		resultado.setError(error);
		return resultado;
	}

	/**
	 * Copies the validated supplier into a fresh ProveedorVO, turning null ids, type and credit
	 * days into 0. It also sets the interest and prompt-payment discount rates to zero. An id of 0
	 * inserts and takes the returned valor as the id; any other id updates. The ResultadoWS is
	 * returned for the caller to check.
	 */
	private ResultadoWS importaProveedor(ProveedorVO proveedor, DBSessionTO session) {
		ProveedorBLImp proveedorBLImp = new ProveedorBLImp();
		ProveedorVO vo = new ProveedorVO();
		if (proveedor.getIdProveedor() != null && proveedor.getIdProveedor() != 0) {
			vo.setIdProveedor(proveedor.getIdProveedor());
		} else {
			vo.setIdProveedor(0);
		}
		vo.setCodigo(proveedor.getCodigo());
		vo.setNombreComercial(proveedor.getNombreComercial());
		if (proveedor.getIdTipoProveedor() != null) {
			vo.setIdTipoProveedor(proveedor.getIdTipoProveedor());
		} else {
			vo.setIdTipoProveedor(0);
		}
		if (proveedor.getTipoProveedor() != null) {
			vo.setTipoProveedor(proveedor.getTipoProveedor());
		} else {
			vo.setTipoProveedor(0);
		}
		vo.setRazonSocial(proveedor.getRazonSocial());
		vo.setRfc(proveedor.getRfc());
		vo.setDireccionFiscal(proveedor.getDireccionFiscal());
		vo.setLimiteCredito(proveedor.getLimiteCredito());
		if (proveedor.getDiasCredito() != null && proveedor.getDiasCredito() != 0) {
			vo.setDiasCredito(proveedor.getDiasCredito());
		} else {
			vo.setDiasCredito(0);
		}
		vo.setTasaInteres(BigDecimal.ZERO);
		vo.setTasaDescuentoPP(BigDecimal.ZERO);
		ResultadoWS rw = new ResultadoWS();
		if (vo.getIdProveedor() == 0) {
			rw = proveedorBLImp.insert(vo, session);
			vo.setIdProveedor(rw.getValor());
		} else {
			rw = proveedorBLImp.update(vo, session);
		}
		return rw;
	}

}

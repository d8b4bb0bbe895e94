/*
 * Imports customers from an uploaded spreadsheet: importar maps each row into a
 * ClienteImportacionVO, procesar resolves and validates those entries, and importaCliente saves
 * each one that survives. Row mapping turns any read or parse failure into a null entry, which
 * procesar reports as an unreadable row. procesar makes two passes: the first matches customer
 * type, business line, tax regimes, zone and seller against the database, creates missing types,
 * lines and zones, fills blanks from the company's data and drops invalid rows; the second saves
 * what is left. Lookups are cached in per-call maps, and a set passed into importaCliente makes
 * each seller's route for a given day be cleared once before new route entries are inserted. The
 * returned ImportacionResumen carries the file name, totals, counts and per-row error details.
 */
package com.obvivia.facturable.fservices.importacion;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.RutaVendedorBLImp;
import com.obvivia.facturable.cliente.blImp.TipoClienteBLImp;
import com.obvivia.facturable.cliente.daoImp.GiroComercialDaoImp;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.RutaTO;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.ZonaBlImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.ventas.RfcPublicos;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClienteImportador  implements Importador{

	private static final Logger logger = LoggerFactory.getLogger(ClienteImportador.class);
	
	
	@Override
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
	
		// The spreadsheet is opened from the storage request's file-system path, so the file must
		// already be on local disk when importar runs.
		File file = new File(rutaArchivo.getPathForFileSystem());
		
		// One postal-code service and one formatter are shared by every row the mapper below
		// processes.
		CodigoPostalBLImp bl = new CodigoPostalBLImp();
		DataFormatter formatter = new DataFormatter();
				
		// Row mapper: columns are read by fixed position from 0 to 23, and each field is set only
		// when its cell exists and its formatted text is not blank, so missing or blank cells
		// leave the field unset rather than empty.
		List<ClienteImportacionVO> clientes = XlsReader.read(file,true, (Row row) -> {
			try {
				ClienteImportacionVO to = new ClienteImportacionVO();  					 
				// Id 0 marks a new customer; importaCliente inserts when the id is 0 and updates
				// otherwise, and procesar may still replace 0 with an id found by RFC.
				to.setClienteId(0);
				if(row.getCell(0) != null && ! formatter.formatCellValue(row.getCell(0, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Text that is not a plain integer, such as "12.5" or "abc", makes parseInt
					// throw, and the catch below turns the whole row into null.
					to.setClienteId(Integer.parseInt(formatter.formatCellValue(row.getCell(0)).trim()));
				}
				
				if(row.getCell(1) != null && ! formatter.formatCellValue(row.getCell(1, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Only the type's name is set here; procesar later swaps this object for a
					// stored type that carries an id.
					to.setTipo(new TipoClienteTO());
					to.getTipo().setNombre(formatter.formatCellValue(row.getCell(1)).trim());
				}
				
				if(row.getCell(2) != null && ! formatter.formatCellValue(row.getCell(2, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					to.setRazonSocial(formatter.formatCellValue(row.getCell(2)).trim());
				}
				
				if(row.getCell(3) != null && ! formatter.formatCellValue(row.getCell(3, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					to.setRfc(formatter.formatCellValue(row.getCell(3)).trim());
				}
				
				if(row.getCell(4) != null && ! formatter.formatCellValue(row.getCell(4, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// This column is read through the formatter, so numeric cells give their shown text.
					to.setCodigo(formatter.formatCellValue(row.getCell(4)).trim());
				}
				
				if(row.getCell(5) != null && ! formatter.formatCellValue(row.getCell(5, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					to.setNombreComercial(formatter.formatCellValue(row.getCell(5)).trim());
				}
				
				if(row.getCell(6) != null && ! formatter.formatCellValue(row.getCell(6, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// As with the type, the business line holds just a name until procesar
					// resolves or creates it.
					to.setGiro(new GiroComercial());
					to.getGiro().setNombre(formatter.formatCellValue(row.getCell(6)).trim());
				}
				
				DireccionDTO direccion = new DireccionDTO();
				
				
				if(row.getCell(7) != null && ! formatter.formatCellValue(row.getCell(7, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Street reads the raw string value instead of the formatted text; a cell
					// holding a number rather than text makes POI throw, and the catch turns the
					// row into null.
					direccion.setCalle(row.getCell(7, MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue().trim());
				}
				
				if(row.getCell(8) != null && ! formatter.formatCellValue(row.getCell(8, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setNumExterior(formatter.formatCellValue(row.getCell(8)).trim());
				}
				
				if(row.getCell(9) != null && ! formatter.formatCellValue(row.getCell(9, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setNumInterior(formatter.formatCellValue(row.getCell(9)).trim());
				}
				
				if(row.getCell(10) != null && ! formatter.formatCellValue(row.getCell(10, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// The postal code is stored even when no municipality matches it; in that case
					// procesar later fills municipality, state and country from the company while
					// keeping this code.
					direccion.setCodigoPostal(formatter.formatCellValue(row.getCell(10)).trim());
					if(direccion.getCodigoPostal() != null && ! direccion.getCodigoPostal().isEmpty()) {
						// A matching municipality supplies the ids used to load its country and
						// state, so all three address parts come from one lookup.
						MunicipioTO muni = bl.getMunicipioByCodigoPostal(direccion.getCodigoPostal(), session);
						if(muni != null) {
							direccion.setPais(new PaisBLImp().getPaisById(muni.getidPais(), session));
							direccion.setEstado(new EstadoBLImp().getEstadoById(muni.getidEstado(), session));
							direccion.setMunicipio(muni);
						}
					}
				}
				
				if(row.getCell(11) != null && ! formatter.formatCellValue(row.getCell(11, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setColonia(formatter.formatCellValue(row.getCell(11, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim());
				}
				
				if(row.getCell(12) != null && ! formatter.formatCellValue(row.getCell(12, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setLocalidad(formatter.formatCellValue(row.getCell(12, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim());
				}
				
				// Phone numbers go through the formatter, so a numeric cell gives its displayed
				// text rather than a raw double.
				if(row.getCell(13) != null && ! formatter.formatCellValue(row.getCell(13, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setTelefono1(formatter.formatCellValue(row.getCell(13)).trim());
				}
				
				if(row.getCell(14) != null && ! formatter.formatCellValue(row.getCell(14, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					direccion.setTelefono2(formatter.formatCellValue(row.getCell(14)).trim());
				}
				
				if(row.getCell(15) != null && ! formatter.formatCellValue(row.getCell(15, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Email, like street, uses getStringCellValue, so a non-text cell here also
					// makes the whole row unreadable.
					direccion.setEmail(row.getCell(15, MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue().trim());
				}
				
				to.setDireccion(direccion);
				
				if(row.getCell(16) != null && ! formatter.formatCellValue(row.getCell(16, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Zone is held by name only until procesar finds or creates it.
					to.setZona(new ZonaTO());
					to.getZona().setNombre(formatter.formatCellValue(row.getCell(16)).trim());
				}
				
				
					
				// Coordinates are taken only when both columns are filled; a single filled column
				// is ignored, and non-numeric text makes parseDouble throw and voids the row.
				if(row.getCell(17) != null && row.getCell(18) != null  && ! formatter.formatCellValue(row.getCell(17, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty() && ! formatter.formatCellValue(row.getCell(18, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					to.setLocacion(new Locacion(Double.parseDouble(formatter.formatCellValue(row.getCell(17, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim()), Double.parseDouble(formatter.formatCellValue(row.getCell(18, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim())));
					
				}
				
				// Every row, including one that later updates an existing customer, is stamped
				// with today's date, which importaCliente always passes on as the registration
				// date.
				to.setAlta(LocalDate.now());
				
				if(row.getCell(19) != null && ! formatter.formatCellValue(row.getCell(19, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// The trimmed text of this column is handed whole to FrecuenciaSemanal;
					// importaCliente later uses its days to build route entries.
					to.setVisitas(new FrecuenciaSemanal(formatter.formatCellValue(row.getCell(19, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim()));
					
				}
				
				if(row.getCell(20) != null && ! formatter.formatCellValue(row.getCell(20, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// The seller is identified by its key only; procesar requires that key to
					// match an existing seller.
					to.setVendedor(new VendedorTO());
					to.getVendedor().setClave(formatter.formatCellValue(row.getCell(20, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim());
				}
				
				if(row.getCell(21) != null && ! formatter.formatCellValue(row.getCell(21, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Visit order must parse as an integer; only a value above 0 makes
					// importaCliente write route entries.
					to.setOrderVisita(Integer.parseInt(formatter.formatCellValue(row.getCell(21, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim()));
				}

				if(row.getCell(22) != null && ! formatter.formatCellValue(row.getCell(22, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Usage code reads the raw string value, so a numeric cell here also ends in a
					// null row.
					to.setUsoCfdi(row.getCell(22).getStringCellValue().trim());
				}
				
				if(row.getCell(23) != null && ! formatter.formatCellValue(row.getCell(23, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim().isEmpty()) {
					// Regime codes are comma separated and empty pieces are dropped; for example
					// "601,,612" gives two entries named "601" and "612", while "601, 612" keeps
					// the leading space in " 612" because pieces are not trimmed.
					String data = formatter.formatCellValue(row.getCell(23, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim();
					String[] codes = data.split(",");
					to.setRegimenesCliente(Arrays.stream(codes).filter(z -> ! z.isEmpty()).map(x -> {
							RegimenFiscalTO rto = new RegimenFiscalTO();
							rto.setNombre(x);
							return rto;
						}).collect(Collectors.toList()));
					
				}
				
				return to;
			}catch(Exception e) {
				// The row number and the RFC column are logged so the failing row can be found;
				// returning null hands the failure on to procesar.
				if(row != null) {
					logger.error("Error en renglon " + row.getRowNum() + " el cliente rfc: " + formatter.formatCellValue(row.getCell(3, MissingCellPolicy.CREATE_NULL_AS_BLANK)).trim());
				}
				logger.error(e.getMessage());
				return null;
			}
			
		});
			
		// Defaults are always filled from the company data when importing through this entry
		// point.
		return procesar(rutaArchivo, clientes, true, session);
		
	}

	private ImportacionResumen procesar(StorageRequest rutaArchivo, List<ClienteImportacionVO> clientes, boolean completaDatos, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		// The total counts every read entry, including rows that came back null from the mapper.
		resultado.setTotalRegistros(clientes.size());
	
		ClienteBLImp clienteBl = new ClienteBLImp();
		TipoClienteBLImp tipoBL = new TipoClienteBLImp();
		GiroComercialDaoImp giroBl = new GiroComercialDaoImp();
		ZonaBlImp zonaBl = new ZonaBlImp();
		VendedorBLImp vendedorBl = new VendedorBLImp();
		RegimenFiscalBLImp regimenBl = new RegimenFiscalBLImp();
		
		// Company data stays null when completaDatos is false or the lookup returns nothing; in
		// both cases each missing address field becomes an error instead of a default.
		EmpresaTO empresa = null;
		if(completaDatos) {
			EmpresaBLImp empresaBLImp = new EmpresaBLImp();
			empresa = empresaBLImp.getEmpresaById(session.getIdEmpresa());
		}
		
		// Row number reported in errors; it starts at 1 and advances at the end of each non-null
		// entry.
		int index = 1;
		// Per-import caches keyed by name, or by key for sellers, so repeated values cost one
		// lookup or insert; for example two rows with type "Mayorista" search the database once
		// and the second row reuses the first result.
		HashMap<String,TipoClienteTO> tiposCliente = new HashMap<>();
		HashMap<String,GiroComercial> girosComerciales = new HashMap<>();
		HashMap<String,RegimenFiscalTO> regimenes = new HashMap<>();
		HashMap<String,ZonaTO> zonasClientes = new HashMap<>();
		HashMap<String, VendedorTO> vendedores = new HashMap<>();
		// Seller and day pairs whose route entries were already cleared during this import.
		Set<String> rutasBorradas = new HashSet<>();
		
		
		// The loop walks a copy because its body removes and re-adds entries of clientes, which
		// would throw ConcurrentModificationException on the live list; each remove and add pair
		// also moves the entry to the end of the list.
		for(ClienteImportacionVO cliente: new ArrayList<>(clientes)) {
			try {
				if(cliente == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
					// Unreadable rows are removed so the save pass never sees a null entry.
					clientes.remove(cliente);
					resultado.setErrores(resultado.getErrores() +1);
					resultado.setExitosa(false);
				}else {
					boolean importar = true;
					// A positive id from the sheet must name an existing customer; otherwise the
					// row is rejected.
					if(cliente.getClienteId() > 0) {
						ClienteEdicionVO existente = clienteBl.getClienteById(cliente.getClienteId(), session);
						if(existente == null || existente.getIdCliente() <= 0) {
							resultado.getDetalleErrores().add(generaError(index, "Id Cliente Inválido"));
							importar = false;
						}
					} else if(cliente.getRfc() != null && !cliente.getRfc().equalsIgnoreCase(RfcPublicos.PUBLICO_GENERAL.getRfc()) && ! cliente.getRfc().equalsIgnoreCase(RfcPublicos.PUBLICO_EXTRANJERO.getRfc())) {
						ClienteEdicionVO existente = clienteBl.getClienteByRFC(cliente.getRfc(), session);
						
						if(existente != null && existente.getIdCliente() > 0) {
							clientes.remove(cliente);
							cliente.setClienteId(existente.getIdCliente());
							clientes.add(cliente);
						}
					}
					
					// A cached type replaces the name-only object with the stored one, whose id
					// importaCliente needs.
					if(cliente.getTipo() != null && tiposCliente.containsKey(cliente.getTipo().getNombre())) {
						clientes.remove(cliente);
						cliente.setTipo(tiposCliente.get(cliente.getTipo().getNombre()));
						clientes.add(cliente);
					} else if(cliente.getTipo() != null && cliente.getTipo().getNombre() != null && ! cliente.getTipo().getNombre().isEmpty()){
						// No match means the type is created and its new id is taken from the
						// insert result; with several matches the first one is used and cached.
						List<TipoClienteTO> tipos = tipoBL.getTipoClientesBySearch(cliente.getTipo(), session);
						if(tipos == null || tipos.isEmpty()) {
							ResultadoWS resultadoWS = tipoBL.insert(cliente.getTipo(), session);
							if(resultadoWS.isSuccess()) {
								clientes.remove(cliente);
								cliente.getTipo().setId(resultadoWS.getValor());
								clientes.add(cliente);
								tiposCliente.put(cliente.getTipo().getNombre(), cliente.getTipo());
							} else {
								// A failed insert is counted as an error here and again when the
								// row is dropped below, and the row is excluded from saving.
								resultado.setErrores(resultado.getErrores() +1);
								resultado.getDetalleErrores().add(generaError(index, "Tipo Cliente Inválido"));
							
								importar = false;
							}
						}else {
							tiposCliente.put(cliente.getTipo().getNombre(), tipos.get(0));
							
							clientes.remove(cliente);
							cliente.setTipo(tipos.get(0));
							clientes.add(cliente);
						}
					}
					
					if(cliente.getGiro() != null && cliente.getGiro().getNombre() != null && ! cliente.getGiro().getNombre().isEmpty()) {
						if(girosComerciales.containsKey(cliente.getGiro().getNombre())) {
							clientes.remove(cliente);
							cliente.setGiro(girosComerciales.get(cliente.getGiro().getNombre()));
							clientes.add(cliente);
						} else {
							// Business lines follow the same rule as types: reuse the cache,
							// otherwise search by name, insert if absent, and take the first match
							// when several exist.
							List<GiroComercial> giros = giroBl.searchByNombre(cliente.getGiro().getNombre(), session);
							if(giros == null || giros.isEmpty()) {
								ResultadoWS resultadoWS = giroBl.insert(cliente.getGiro(), session);
								if(resultadoWS.isSuccess()) {
									clientes.remove(cliente);
									cliente.getGiro().setId(resultadoWS.getValor());
									clientes.add(cliente);
									girosComerciales.put(cliente.getGiro().getNombre(), cliente.getGiro());
								} else {
									resultado.setErrores(resultado.getErrores() +1);
									resultado.getDetalleErrores().add(generaError(index, "Giro Inválido"));
								
									importar = false;
								}
							}else {
								girosComerciales.put(cliente.getGiro().getNombre(), giros.get(0));
								
								clientes.remove(cliente);
								cliente.setGiro(giros.get(0));
								clientes.add(cliente);
							}
						}
					}
					
					// The regime list is rebuilt from resolved records; each code not found by key
					// adds an error and rejects the row, so "601,999" with 999 unknown keeps 601
					// but still drops the customer.
					if(cliente.getRegimenesCliente() != null && ! cliente.getRegimenesCliente().isEmpty()) {
						List<RegimenFiscalTO> regimenesLeidos = cliente.getRegimenesCliente();
						cliente.setRegimenesCliente(new ArrayList<>());
						for(RegimenFiscalTO regimen: regimenesLeidos) {
							if(regimenes.containsKey(regimen.getNombre())) {
								clientes.remove(cliente);
								cliente.getRegimenesCliente().add(regimenes.get(regimen.getNombre()));
								clientes.add(cliente);
							} else {
								RegimenFiscalTO regimenFiscal = regimenBl.getRegimenFiscalByClave(regimen.getNombre(), session);
								if(regimenFiscal!= null) {
									regimenes.put(regimen.getNombre(), regimenFiscal);
									clientes.remove(cliente);
									cliente.getRegimenesCliente().add(regimenFiscal);
									clientes.add(cliente);
								} else {
									resultado.setErrores(resultado.getErrores() +1);
									resultado.getDetalleErrores().add(generaError(index, "Regimen Inválido"));
								
									importar = false; 
								}
							}
						}
					}
					
					// Zones are resolved like types and business lines, including creation when
					// the name is not found.
					if(cliente.getZona() != null && cliente.getZona().getNombre() != null && ! cliente.getZona().getNombre().isEmpty()) {
						if(zonasClientes.containsKey(cliente.getZona().getNombre())) {
							clientes.remove(cliente);
							cliente.setZona(zonasClientes.get(cliente.getZona().getNombre()));
							clientes.add(cliente);
						} else {
							List<ZonaTO> zonas = zonaBl.searchByNombre(cliente.getZona().getNombre(), session);
							if(zonas == null || zonas.isEmpty()) {
								ResultadoWS resultadoWS = zonaBl.insert(cliente.getZona(), session);
								if(resultadoWS.isSuccess()) {
									clientes.remove(cliente);
									cliente.getZona().setIdZona(resultadoWS.getValor());
									clientes.add(cliente);
									zonasClientes.put(cliente.getZona().getNombre(), cliente.getZona());
								} else {
									resultado.setErrores(resultado.getErrores() +1);
									resultado.getDetalleErrores().add(generaError(index, "Zona Inválida"));
								
									importar = false;
								}
							}else {
								zonasClientes.put(cliente.getZona().getNombre(), zonas.get(0));
								
								clientes.remove(cliente);
								cliente.setZona(zonas.get(0));
								clientes.add(cliente);
							}
						}
					}
					
					
					// Sellers are never created: an unknown key rejects the row with an error, and
					// the first match is cached.
					if(cliente.getVendedor() != null && cliente.getVendedor().getClave() != null && ! cliente.getVendedor().getClave().isEmpty()) {
						if(vendedores.containsKey(cliente.getVendedor().getClave())) {
							clientes.remove(cliente);
							cliente.setVendedor(vendedores.get(cliente.getVendedor().getClave()));
							clientes.add(cliente);
						} else {
							VendedorTO filtro = new VendedorTO();
							filtro.setClave(cliente.getVendedor().getClave());
							List<VendedorTO> encontrados = vendedorBl.getVendedoresBySearch(filtro, session);
							if(encontrados != null && ! encontrados.isEmpty()) {
									vendedores.put(cliente.getVendedor().getClave(), encontrados.get(0));
									clientes.remove(cliente);
									cliente.setVendedor(encontrados.get(0));
									clientes.add(cliente);
								} else {
									resultado.setErrores(resultado.getErrores() +1);
									resultado.getDetalleErrores().add(generaError(index, "El vendedor no existe"));
								
									importar = false;
								}
						}
					}
					
					
					// A missing legal name falls back to the trade name when defaults are allowed;
					// otherwise the row is rejected.
					if(cliente.getRazonSocial() == null || cliente.getRazonSocial().isEmpty()) {
						if(completaDatos && cliente.getNombreComercial() != null && ! cliente.getNombreComercial().isEmpty()) {
							clientes.remove(cliente);
							cliente.setRazonSocial(cliente.getNombreComercial());
							clientes.add(cliente);
						}else {
							resultado.getDetalleErrores().add(generaError(index, "La razón social es requerida"));
							
							importar = false;
						}
					}
					
					// A blank RFC becomes the general-public RFC when defaults are allowed;
					// because this happens after the RFC lookup above, such rows are not matched
					// to existing customers.
					if(cliente.getRfc() == null || cliente.getRfc().isEmpty()) {
						if(completaDatos) {
							clientes.remove(cliente);
							cliente.setRfc(RfcPublicos.PUBLICO_GENERAL.getRfc());
							clientes.add(cliente);
						} else {
							resultado.getDetalleErrores().add(generaError(index, "El RFC es requerido"));
							
							importar = false;
						}
					}
					
					
					// Street, neighborhood and postal code each fall back to the company's value
					// when defaults are allowed and the company was loaded.
					if(cliente.getDireccion().getCalle() == null || cliente.getDireccion().getCalle().isEmpty()) {
						if(completaDatos && empresa != null) {
							clientes.remove(cliente);
							cliente.getDireccion().setCalle(empresa.getCalle());
							clientes.add(cliente);
						} else {
							resultado.getDetalleErrores().add(generaError(index, "La calle es requerida"));
						
							importar = false;
						}
					}
					
					if(cliente.getDireccion().getColonia() == null || cliente.getDireccion().getColonia().isEmpty()) {
						if(completaDatos && empresa != null) {
							clientes.remove(cliente);
							cliente.getDireccion().setColonia(empresa.getColonia());
							clientes.add(cliente);
						} else {
							resultado.getDetalleErrores().add(generaError(index, "La colonia es requerida"));
						
							importar = false;
						}
					}
					
					if(cliente.getDireccion().getCodigoPostal() == null || cliente.getDireccion().getCodigoPostal().isEmpty()) {
						if(completaDatos && empresa != null) {
							clientes.remove(cliente);
							cliente.getDireccion().setCodigoPostal(empresa.getCodigoPostal());
							clientes.add(cliente);
						} else {
							resultado.getDetalleErrores().add(generaError(index, "El código postal es requerido"));
					
							importar = false;
						}
					}
					
					// With no resolved municipality, the address gets only the company's
					// municipality, state and country ids; the rest of those objects is left
					// empty.
					if(cliente.getDireccion().getMunicipio() == null || cliente.getDireccion().getMunicipio().getidMunicipio() == null || cliente.getDireccion().getMunicipio().getidMunicipio() == 0) {
						if(completaDatos && empresa != null) {
							clientes.remove(cliente);
							
							cliente.getDireccion().setMunicipio(new MunicipioTO());
							cliente.getDireccion().getMunicipio().setidMunicipio(empresa.getIdMunicipio());
							
							cliente.getDireccion().setEstado(new EstadoTO());
							cliente.getDireccion().getEstado().setidEstado(empresa.getIdEstado());
							
							cliente.getDireccion().setPais(new PaisTO());
							cliente.getDireccion().getPais().setidPais(empresa.getIdPais());
							
							clientes.add(cliente);
						} else {
							resultado.getDetalleErrores().add(generaError(index, "El municipio es requerido"));
						
							importar = false;
						}
					}
					
					// Any failed check drops the row from the save pass and adds one error to the
					// count, even when several checks failed.
					if(! importar) {
						clientes.remove(cliente);
						resultado.setErrores(resultado.getErrores() +1);
						resultado.setExitosa(false);
					}
					
					index ++;
				}
			}catch(RuntimeException  e) {
				// A runtime failure logs the row contents with its index and moves on to the next
				// entry.
				logger.error("Error al leer un registro", e);
				if(cliente != null) {
					logger.error("index:" + index + " " + cliente.toString());	
				}
				
			}
			
		}
		
		if(! clientes.isEmpty()) {
			for(ClienteImportacionVO cliente: clientes) {
				try {
					
					// Only entries that passed every check reach this point; the route set lets
					// importaCliente clear each seller's daily route once across all saved
					// customers.
					ResultadoWS resultadoWS = importaCliente(cliente, rutasBorradas, session);
					// A result code of 0 is treated as a failed save; the error row is 0 because
					// the remaining list no longer carries sheet row numbers.
					if(resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores() +1);
						String msg = "Error al guardar el cliente: " + cliente.getRazonSocial();
						if(resultadoWS.getMensaje() != null) {
							msg += "::"+resultadoWS.getMensaje();
						}
						resultado.getDetalleErrores().add(generaError(0, msg));
						resultado.setExitosa(false);
					}else {
						resultado.setImportados(resultado.getImportados() + 1);
					}
				}catch(RuntimeException  e) {
					logger.error("Error al leer un registro", e);
					if(cliente != null) {
						logger.error(cliente.toString());
					}
					
				}
			}
		}
		return resultado;
		
	
	}

	/**
	 * Builds one error detail from a row number and a message.
	 */
	private ImportacionError generaError(int idRegistro, String error) {
		ImportacionError resultado = new ImportacionError();
		resultado.setRenglon(idRegistro);
		resultado.setError(error);
		return resultado;
	}

	/**
	 * Copies the resolved row into a ClienteEdicionVO, inserts it when its id is 0 or updates it
	 * otherwise, and, after a successful save, writes route entries for each visit day.
	 */
	private ResultadoWS importaCliente(ClienteImportacionVO cliente, Set<String> rutasBorradas, DBSessionTO session) {
		

		ClienteBLImp clienteBl = new ClienteBLImp();
		
		ClienteEdicionVO vo = new ClienteEdicionVO();
		vo.setActivo(true);
		vo.setRazonSocial(cliente.getRazonSocial());
		vo.setRfc(cliente.getRfc());
		vo.setNombreComercial(cliente.getNombreComercial());
		vo.setCodigo(cliente.getCodigo());
		vo.setIdCliente(cliente.getClienteId());
		if(cliente.getTipo() != null) {
			// Type and business-line ids are narrowed to int to fit the edit object's fields.
			vo.setIdTipoCliente((int) cliente.getTipo().getId());
		}
		
		if(cliente.getGiro() != null) {
			vo.setGiroId((int) cliente.getGiro().getId());
		}
		
		if(cliente.getZona() != null) {
			vo.setZonaId(cliente.getZona().getIdZona());
		}
		
		if(cliente.getLocacion() != null) {
			vo.setLongitud(cliente.getLocacion().getLongitud());
			vo.setLatitud(cliente.getLocacion().getLatitud());
		}
		
		if(cliente.getVisitas() != null) {
			vo.setFrecuenciaVisitas(cliente.getVisitas());
		}
		
		if(cliente.getAlta() != null) {
			vo.setAlta(cliente.getAlta());
		}
		
		if(cliente.getVendedor() != null) {
			// Seller and usage code go into the customer's defaults rather than onto the customer
			// itself.
			vo.getDefaults().setVendedorId(cliente.getVendedor().getIdVendedor());
		}
		
		if(cliente.getUsoCfdi() != null) {
			vo.getDefaults().setCodigoUso( cliente.getUsoCfdi());
		}
		
		if(cliente.getRegimenesCliente()!= null) {
			vo.setRegimenesCliente(cliente.getRegimenesCliente());
		}
		
		// The address object built by the row mapper, with any company defaults, is passed on as
		// is.
		vo.setDireccion(cliente.getDireccion());
		
		
		ResultadoWS rw;
		if(vo.getIdCliente() == 0) {
			rw = clienteBl.insertCliente(vo, session);
			// The new customer's id comes from the insert result and is needed for the route
			// entries below.
			vo.setIdCliente(rw.getValor());

		}else {
			rw = clienteBl.updateCliente(vo, session);
		}
		
		
		if(rw.isSuccess()) {
			// Routes are written only when the save succeeded and the row has a seller, visit days
			// and a visit order above 0.
			if(cliente.getVendedor() != null && cliente.getVisitas() != null && cliente.getOrderVisita() > 0) {
				
				RutaVendedorBLImp rutaBl = new RutaVendedorBLImp(); 
				
				// The set key pairs day and seller id, for example "MONDAY|7"; Set.add returns
				// true only the first time, so only the first customer for seller 7 on Monday
				// triggers the delete and later ones just insert.
				for(DayOfWeek dia: cliente.getVisitas().getDias()) {
					
					// For each visit day, the existing route entries for that seller and day are
					// deleted once per import before this customer's entry is inserted with its visit order.
					if(rutasBorradas.add(dia + "|" + cliente.getVendedor().getIdVendedor())) {
						rutaBl.deleteByDiaVendedor(dia, cliente.getVendedor().getIdVendedor(), session);
					}
					RutaTO ruta = new RutaTO();
					ruta.setVendedorId(cliente.getVendedor().getIdVendedor());
					ruta.setClienteId(vo.getIdCliente());
					ruta.setDia(dia);
					ruta.setOrden(cliente.getOrderVisita());
					// Each day gets its own route entry with the same visit order from the sheet.
					rutaBl.insert(ruta, session);
				}
			}
		}
		
		

	
		// The save result is returned whether or not route entries were written.
		return rw;
		
	}

}

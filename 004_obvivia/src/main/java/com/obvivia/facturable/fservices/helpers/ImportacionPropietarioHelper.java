/*
 * Imports owner operators from an uploaded spreadsheet in three stages. importar reads the file
 * through XlsReader and maps each data row by fixed column position into an OperadorTO: column 0
 * is the id, 1 to 3 the names, 4 the code, 5 the RFC, 6 the NRIT, 7 the transport parts, 8 the
 * fiscal residence and 9 to 15 the address. A row that cannot be read becomes null.
 * validarPropietario checks every entry, records each problem against its row number in an
 * ImportacionResumen and drops rejected entries from the shared list. The remaining entries are
 * saved one by one through importaArrendatario, which tags them as owners and inserts or updates
 * them depending on the id.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-import state besides the logger; each call builds its own formatter, OperadorBLImp
 * and summary.
 */
public class ImportacionPropietarioHelper  {
    private static final Logger logger = LoggerFactory.getLogger(ImportacionPropietarioHelper.class);

    /**
     * Resolves the storage request to a local file, parses its rows and passes the list straight
     * to validation, so the returned summary covers both the reading and the saving stages.
     */
    public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {

        File file = new File(rutaArchivo.getPathForFileSystem());
        // DataFormatter returns a cell as the text Excel would display, so numeric cells such as
        // an id or a postal code come back as strings instead of throwing, as getStringCellValue
        // does.
        DataFormatter formatter = new DataFormatter();

        List<OperadorTO> operadores = XlsReader.read(file, true, row -> {
            // The first row holds the column headers
            if (row.getRowNum() == 0) {
                return null;
            }
            try {
                OperadorTO to = new OperadorTO();
                PaisTO residenciaTO = new PaisTO();
                DireccionDTO direccionDTO = new DireccionDTO();
                // A missing or non-numeric first cell gives id 0, which later means a new operator
                // to insert. A cell showing 15 gives id 15, which is checked against the database
                // and then updated, while a cell showing abc gives 0.
                if (row.getCell(0) != null) {
                    try {
                        to.setId(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
                    } catch (NumberFormatException e) {
                        to.setId(0);
                    }
                }else {
                    to.setId(0);
                }
                if (row.getCell(1) != null) {
                    // getStringCellValue throws when the cell is numeric, for example a value
                    // typed as a number. The outer catch then turns the whole row into null.
                    to.setNombre(row.getCell(1).getStringCellValue());
                }
                if (row.getCell(2) != null) {
                    to.setApellidoPaterno(row.getCell(2).getStringCellValue());
                }
                if (row.getCell(3) != null) {
                    to.setApellidoMaterno(row.getCell(3).getStringCellValue());
                }
                if (row.getCell(4) != null) {
                    to.setCodigo(row.getCell(4).getStringCellValue());
                }
                if (row.getCell(5) != null) {
                    to.setRfc(row.getCell(5).getStringCellValue());
                }
                if(row.getCell(6)!=null){
                    to.setNumRegIdTrib(row.getCell(6).getStringCellValue());
                }
                if(row.getCell(7)!=null){
                    // Column 7 holds comma-separated keys, and a cell reading "01, 02" splits into
                    // "01" and "02" after trimming. Each key is turned into a ParteTransporte, and
                    // a lookup that yields null stays in the list so the later parte transporte
                    // check rejects the row.
                    to.setPartesTransporte(new ArrayList<>());
                    String [] partesTransArray = row.getCell(7).getStringCellValue().split(",");
                    for (String parteTrans : partesTransArray) {
                        to.getPartesTransporte().add(ParteTransporte.fromClaveToParteTransporte(parteTrans.trim()));
                    }
                }
                // The fiscal residence is only set when column 8 exists, so the check for foreign
                // operators finds it missing otherwise.
                if(row.getCell(8)!=null){
                    residenciaTO.setpais(row.getCell(8).getStringCellValue());
                    to.setResidenciaFiscal(residenciaTO);
                }
                // The address columns go through the formatter, so a house number or postal code
                // typed as a number is still read as text.
                if(row.getCell(9)!=null){
                    direccionDTO.setCalle(formatter.formatCellValue(row.getCell(9)));
                }
                if(row.getCell(10)!=null){
                    direccionDTO.setNumExterior(formatter.formatCellValue(row.getCell(10)));
                }
                if(row.getCell(11)!=null){
                    direccionDTO.setNumInterior(formatter.formatCellValue(row.getCell(11)));
                }
                if(row.getCell(12)!=null){
                    direccionDTO.setReferencia(formatter.formatCellValue(row.getCell(12)));
                }
                if(row.getCell(13)!=null){
                    direccionDTO.setCodigoPostal(formatter.formatCellValue(row.getCell(13)));
                }
                if(row.getCell(14)!=null){
                    direccionDTO.setColonia(formatter.formatCellValue(row.getCell(14)));
                }
                if(row.getCell(15)!=null){
                    direccionDTO.setLocalidad(formatter.formatCellValue(row.getCell(15)));
                }

                // The address object is attached even when all its columns were absent, so every
                // parsed row reaches the address checks, which report the empty fields as missing.
                to.setDireccion(direccionDTO);
                return to;
            } catch (Exception e) {
                // The row is logged for diagnosis, and validation reports the null entry as
                // unreadable instead of the whole import failing.
                logger.error(row.toString());
                return null;
            }
        });

        return validarPropietario(rutaArchivo,operadores, session);
    }

    /**
     * Validation and saving share the propietarios list. Rejected entries are removed from it in
     * the first loop, and only what remains is saved in the second, so the caller's list is
     * changed in place.
     */
    private ImportacionResumen validarPropietario(StorageRequest rutaArchivo, List<OperadorTO> propietarios, DBSessionTO session) {
        ImportacionResumen resultado = new ImportacionResumen();

        resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
        // The total counts every entry the reader returned, including the unreadable null ones.
        resultado.setTotalRegistros(propietarios.size());
        OperadorBLImp operadorBLImp = new OperadorBLImp();
        int index = 1;
        // Loops over a copy because entries are removed from propietarios inside the loop, and
        // removing from the list being iterated would throw ConcurrentModificationException.
        for (OperadorTO propietario : new ArrayList<>(propietarios)) {
            try {
                if (propietario == null) {
                    resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
                    propietarios.remove(propietario);
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.setExitosa(false);
                    continue;
                }
                // Every check runs even after one has failed, so a single row can add several
                // messages. For example, a row missing both nombre and calle adds two detail
                // errors.
                boolean importar = true;

                // Only a positive id is looked up, and it must match a stored operator, because a
                // non-zero id later leads to an update instead of an insert.
                if (propietario.getId() > 0) {
                    OperadorTO ope = operadorBLImp.getById(propietario.getId(), session);

                    if (ope == null || ope.getId() <= 0) {
                        resultado.getDetalleErrores().add(generaError(index,  "Id Propietario Inválido"));
                        importar = false;
                    }
                }

                if (propietario.getNombre() == null || propietario.getNombre().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El nombre del propietario es requerido"));
                    importar = false;
                }
                if (propietario.getApellidoPaterno() == null || propietario.getApellidoPaterno().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El apellido paterno del propietario es requerido"));
                    importar = false;
                }
                if (propietario.getApellidoMaterno() == null || propietario.getApellidoMaterno().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El apellido materno del propietario es requerido"));
                    importar = false;
                }
                if (propietario.getCodigo() == null || propietario.getCodigo().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El codigo del propietario es requerido"));
                    importar = false;
                }
                // The NRIT and the fiscal residence are only demanded for the generic foreign RFC.
                // Any other non-empty RFC passes with no further format check.
                if (propietario.getRfc() != null && !propietario.getRfc().isEmpty()) {
                    // Generic RFC used for foreign operators
                    if (propietario.getRfc().equals("XEXX010101000")) {
                        if (propietario.getNumRegIdTrib() == null || propietario.getNumRegIdTrib().isEmpty()) {
                            resultado.getDetalleErrores().add(generaError(index, "El NRIT del propietario es requerido para operadores extranjeros"));
                            importar = false;
                        }
                        if (propietario.getResidenciaFiscal() == null || propietario.getResidenciaFiscal().getpais().isEmpty()) {
                            resultado.getDetalleErrores().add(generaError(index, "La residencia fiscal del propietario es requerida para operadores extranjeros"));
                            importar = false;
                        }
                    }
                } else {
                    resultado.getDetalleErrores().add(generaError(index, "El RFC del propietario es requerido"));
                    importar = false;
                }

                // The transport parts must be present and must contain no null entry from an
                // unknown key.
                if (propietario.getPartesTransporte() != null && !propietario.getPartesTransporte().isEmpty()) {
                    if (propietario.getPartesTransporte().stream().anyMatch(Objects::isNull )) {
                        resultado.getDetalleErrores().add(generaError(index, "La parte transporte del propietario no es valida"));
                        importar = false;
                    }
                } else {
                    resultado.getDetalleErrores().add(generaError(index, "La parte transporte del propietario es requerida"));
                    importar = false;
                }
                // Only calle, colonia and código postal are required; the exterior and interior
                // numbers, the reference and the locality are optional.
                if (propietario.getDireccion() != null) {
                    if (propietario.getDireccion().getCalle() == null || propietario.getDireccion().getCalle().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "La calle es requerida"));
                        importar = false;
                    }
                    if (propietario.getDireccion().getColonia() == null || propietario.getDireccion().getColonia().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "La colonia es requerida"));
                        importar = false;
                    }
                    if (propietario.getDireccion().getCodigoPostal() == null || propietario.getDireccion().getCodigoPostal().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "El código postal es requerido"));
                        importar = false;
                    }
                }
                // A rejected entry is removed so that it is never saved, and errores grows by one
                // per row however many messages that row produced.
                if (!importar) {
                    propietarios.remove(propietario);
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.setExitosa(false);


                }
                index++;
            } catch (RuntimeException e) {
                // A runtime failure during the checks is only logged, with the current index and
                // id, and the summary is not updated here.
                logger.error("Error al leer un registro", e);
                if(Objects.nonNull(propietario)){
                    logger.error("index:"+index+" "+propietario.getId());
                }
            }
        }

        // The second loop walks propietarios itself, since nothing is removed from it while
        // saving.
        if (!propietarios.isEmpty()) {
            for (OperadorTO propietario : propietarios) {
                try {
                    ResultadoWS resultadoWS = importaArrendatario(propietario, session);
                    // A result of 0 from the business layer marks a failed save. The row number is
                    // no longer known at this stage, so the error uses row 0 and names the id,
                    // which is still 0 when an insert failed.
                    if (resultadoWS.getResultado() == 0) {
                        resultado.setErrores(resultado.getErrores() + 1);
                        resultado.getDetalleErrores().add(generaError(0, "Error al guardar el propietario: " + propietario.getId()));
                        resultado.setExitosa(false);
                    } else {
                        resultado.setImportados(resultado.getImportados() + 1);
                    }
                } catch (RuntimeException e) {
                    logger.error("Error al leer un registro", e);
                    if (Objects.nonNull(propietario)) {
                        logger.error(propietario.toString());
                    }
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.getDetalleErrores().add(generaError(0, "Error al guardar el propietario: " + propietario.getId()));
                    resultado.setExitosa(false);
                }

            }
        }
        return resultado;
    }

    /**
     * Builds one detail entry; validation passes the row index, and the saving stage passes 0.
     */
    private ImportacionError generaError(int idRegistro, String error) {
        ImportacionError resultado = new ImportacionError();
        resultado.setRenglon(idRegistro);
        resultado.setError(error);
        return resultado;
    }

    /**
     * Sets the operator type to PROPIETARIO before saving, so every stored record is typed as an
     * owner. A non-zero id updates the existing operator, and id 0 inserts a new one.
     */
    private ResultadoWS importaArrendatario(OperadorTO propietario, DBSessionTO session) {
        OperadorBLImp operadorBLImp = new OperadorBLImp();
        propietario.setIdTipoOperador(TipoOperador.PROPIETARIO.getTipo());

        ResultadoWS resultado;

        if (propietario.getId() != 0) {
            resultado = operadorBLImp.updateOperador(propietario, session);

            if (resultado.getResultado() == 0) {
                return resultado;
            }
        } else {
            resultado = operadorBLImp.insertOperador(propietario, session);

            if (resultado.getResultado() == 0) {
                return resultado;
            }

            // After a successful insert, the key from getValor is copied into the id so the object
            // refers to the stored operator. The early return on failure leaves the id at 0.
            propietario.setId(resultado.getValor());

        }
        return resultado;
    }
}

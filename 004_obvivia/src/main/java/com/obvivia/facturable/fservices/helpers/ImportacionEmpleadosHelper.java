/*
 * Turns an uploaded employee spreadsheet into payroll employee and insured records, then reports
 * what happened. importar first fills the catalog maps from the database. It then maps each data
 * row to an EmpleadoAseguradoVO, turning any row it cannot read into null, and passes the list to
 * procesarEmpleados. That method checks each record, folds rows without a name into the matching
 * named employee as extra concepts, and drops records that fail. It then saves the rest through
 * importaEmpleado, which updates when an employee id is given and inserts otherwise. Counts and
 * per-row messages are collected in one ImportacionResumen.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoPercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.RegimenEmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.RiesgoPuestoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoContratoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoJornadaBLImp;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.nomina.to.RiesgoPuestoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoJornadaTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Importer for employee spreadsheets. Its catalog maps are instance fields: inicializaMapCatalogos
 * fills them at the start of each importar call, and the row mapper in importar reads them.
 */
public class ImportacionEmpleadosHelper implements Importador{
    private static final Logger logger= LoggerFactory.getLogger(ImportacionEmpleadosHelper.class);

    /**
     * Catalog entries keyed by the exact text a spreadsheet cell must contain. Perceptions,
     * deductions, other payments, risks and regimes are keyed by clave; workdays, contract types
     * and periodicities are keyed by nombre. Entries are added on every import and never cleared,
     * so a reused instance keeps earlier entries, and a later item with the same key replaces the
     * earlier one.
     */
    private HashMap<String,ConceptoPercepcionTO> mapPercepciones= new HashMap<>();
    private HashMap<String,ConceptoDeduccionTO> mapDeducciones= new HashMap<>();
    private HashMap<String,ConceptoOtroPagoTO> mapOtrosPagos= new HashMap<>();
    private HashMap<String,TipoJornadaTO> mapJornadas= new HashMap<>();
    private HashMap<String,TipoContratoTO> mapTiposContratos= new HashMap<>();
    private HashMap<String,PeriodicidadTO> mapPeriodicidades= new HashMap<>();
    private HashMap<String,RiesgoPuestoTO> mapRiesgos= new HashMap<>();
    private HashMap<String,RegimenEmpleadoTO> mapRegimenesEmpleado= new HashMap<>();

    /**
     * Reads the file at the request's file-system path, maps row number 0 to null, and sends every
     * mapped row through validation and saving.
     */
    @Override
    public ImportacionResumen importar(StorageRequest rutaArchivo,DBSessionTO session){
        File file=new File(rutaArchivo.getPathForFileSystem());
        // DataFormatter yields each cell's displayed text, so numbers, dates and codes are all
        // compared and parsed as strings below.
        DataFormatter formatter = new DataFormatter();
        // Must run before XlsReader.read, because the row mapper resolves catalog codes from these
        // maps; with empty maps every catalog id would stay unset.
        inicializaMapCatalogos(session);

        // The mapper returns null for row 0 and for any row whose parsing throws. Those nulls
        // reach procesarEmpleados, which reports them as unreadable rows.
        List<EmpleadoAseguradoVO> empleados = XlsReader.read(file,false,row->{
            if(row.getRowNum()==0){
                return null;
            }
            try {
                EmpleadoAseguradoVO to = new EmpleadoAseguradoVO();
                // Every record is tied to the session's company, and the branch id is fixed at 1.
                to.getAsegurado().setIdPatron(session.getIdEmpresa());
                to.getEmpleado().setIdSucursal(1);
                // Column 0 is an existing employee id. A blank or non-numeric cell becomes 0,
                // which later means insert. A positive value means update, and procesarEmpleados
                // checks it against the database.
                if (row.getCell(0) != null
                        && formatter.formatCellValue(row.getCell(0)).length() > 0) {
                    try {
                        to.getEmpleado().setIdEmpleado(
                                Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
                    } catch (NumberFormatException ex) {
                        to.getEmpleado().setIdEmpleado(0);
                    }
                } else {
                    to.getEmpleado().setIdEmpleado(0);
                }
                // Columns 1 to 7 are copied as text and stay null when blank. Required fields are
                // enforced later in procesarEmpleados, not here.
                if (row.getCell(1) != null
                        && formatter.formatCellValue(row.getCell(1)).length() > 0) {
                    to.getEmpleado().setCodigoEmpleado(
                            formatter.formatCellValue(row.getCell(1)));
                }
                if (row.getCell(2) != null
                        && formatter.formatCellValue(row.getCell(2)).length() > 0) {
                    to.getEmpleado()
                            .setNombre(formatter.formatCellValue(row.getCell(2)));
                }
                if (row.getCell(3) != null
                        && formatter.formatCellValue(row.getCell(3)).length() > 0) {
                    to.getEmpleado().setApellidoPaterno(
                            formatter.formatCellValue(row.getCell(3)));
                }
                if (row.getCell(4) != null
                        && formatter.formatCellValue(row.getCell(4)).length() > 0) {
                    to.getEmpleado().setApellidoMaterno(
                            formatter.formatCellValue(row.getCell(4)));
                }
                if (row.getCell(5) != null
                        && formatter.formatCellValue(row.getCell(5)).length() > 0) {
                    to.getEmpleado().setRfc(
                            formatter.formatCellValue(row.getCell(5)));
                }
                if (row.getCell(6) != null
                        && formatter.formatCellValue(row.getCell(6)).length() > 0) {
                    to.getEmpleado()
                            .setCurp(formatter.formatCellValue(row.getCell(6)));
                }
                // Birth date is kept as the cell's text, unlike the start date below, which is
                // parsed.
                if (row.getCell(7) != null
                        && formatter.formatCellValue(row.getCell(7)).length() > 0) {
                    to.getEmpleado().setFechaNacimiento(
                            formatter.formatCellValue(row.getCell(7)));
                }
                // Column 8 is parsed with DateUtils.READABLE_FORMATTER. Text that does not fit
                // throws, and the whole row becomes null. The same text is also stored unparsed as
                // the insured's registration date.
                if (row.getCell(8) != null
                        && formatter.formatCellValue(row.getCell(8)).length() > 0) {
                    to.getEmpleado().setFechaInicioRelacionLaboral(LocalDate.parse(formatter.formatCellValue(row.getCell(8)), DateUtils.READABLE_FORMATTER));
                    to.getAsegurado().setFechaAlta(formatter.formatCellValue(row.getCell(8)));
                }
                if (row.getCell(9) != null
                        && formatter.formatCellValue(row.getCell(9)).length() > 0) {
                    to.getEmpleado().setPuesto(
                            formatter.formatCellValue(row.getCell(9)));
                }
                // Country, state and municipality are looked up by name. Any exception from a
                // lookup, including one caused by no match, is caught and leaves that id unset
                // without rejecting the row.
                if (row.getCell(10) != null
                        && formatter.formatCellValue(row.getCell(10)).length() > 0) {
                    PaisBLImp bl = new PaisBLImp();
                    try {
                        to.getEmpleado().setIdPaisServicio(bl.getPaisByNombre(formatter.formatCellValue(row.getCell(10)), session).getidPais());

                    }catch (Exception ex){}
                }
                if (row.getCell(11) != null
                        && formatter.formatCellValue(row.getCell(11)).length() > 0) {
                    EstadoBLImp bl = new EstadoBLImp();
                    try {
                        to.getEmpleado().setIdEstadoServicio(bl.getEstadoByNombre(formatter.formatCellValue(row.getCell(11)), session).getidEstado());
                        // The state found for service is also used as the municipality's state.
                        to.getEmpleado().setIdEstadoMunicipio(to.getEmpleado().getIdEstadoServicio());
                    }catch (Exception ex){};
                }
                if (row.getCell(12) != null
                        && formatter.formatCellValue(row.getCell(12)).length() > 0) {
                    MunicipioBLImp bl = new MunicipioBLImp();
                    try {
                        to.getEmpleado().setIdMunicipio(bl.getMunicipioByNombre(formatter.formatCellValue(row.getCell(12)),session).getidMunicipio());
                    }catch (Exception ex){};
                }
                if (row.getCell(13) != null
                        && formatter.formatCellValue(row.getCell(13)).length() > 0) {
                    to.getEmpleado().setCodigoPostal(formatter.formatCellValue(row.getCell(13)));
                }

                // Columns 14 to 18 must match a catalog key exactly, with the same case and
                // spacing. An unknown value leaves the id unset, so the row later fails the
                // required checks for contract, risk, periodicity or workday; the regime has no
                // such check.
                if (row.getCell(14) != null
                        && formatter.formatCellValue(row.getCell(14)).length() > 0) {
                    if(mapRegimenesEmpleado.containsKey(formatter.formatCellValue(row.getCell(14)))) {
                        to.getEmpleado().setIdRegimen(mapRegimenesEmpleado.get(formatter.formatCellValue(row.getCell(14))).getIdRegimen());
                    }
                }

                if (row.getCell(15) != null
                        && formatter.formatCellValue(row.getCell(15)).length() > 0) {
                    if(mapTiposContratos.containsKey(formatter.formatCellValue(row.getCell(15)))) {
                        to.getEmpleado().setIdContrato(mapTiposContratos.get(formatter.formatCellValue(row.getCell(15))).getIdContrato());
                    }
                }

                if (row.getCell(16) != null
                        && formatter.formatCellValue(row.getCell(16)).length() > 0) {
                    if(mapRiesgos.containsKey(formatter.formatCellValue(row.getCell(16)))) {
                        to.getEmpleado().setIdRiesgo(mapRiesgos.get(formatter.formatCellValue(row.getCell(16))).getIdRiesgo());
                    }
                }

                if (row.getCell(17) != null
                        && formatter.formatCellValue(row.getCell(17)).length() > 0) {
                    if(mapPeriodicidades.containsKey(formatter.formatCellValue(row.getCell(17)))) {
                        to.getEmpleado().setIdPeriodicidad(mapPeriodicidades.get(formatter.formatCellValue(row.getCell(17))).getIdPeriodicidad());
                    }
                }

                if (row.getCell(18) != null
                        && formatter.formatCellValue(row.getCell(18)).length() > 0) {
                    if(mapJornadas.containsKey(formatter.formatCellValue(row.getCell(18)))) {
                        to.getEmpleado().setIdJornada(mapJornadas.get(formatter.formatCellValue(row.getCell(18))).getIdJornada());
                    }
                }

                // Column 19 holds the social security number as text. It is required later.
                if (row.getCell(19) != null
                        && formatter.formatCellValue(row.getCell(19)).length() > 0) {
                    to.getAsegurado()
                            .setNoSeguroSocial(formatter.formatCellValue(row.getCell(19)));
                }

                // Column 20 fills both the insured's daily salary and the employee's base salary.
                // Text that BigDecimal cannot parse makes the whole row null.
                if (row.getCell(20) != null
                        && formatter.formatCellValue(row.getCell(20)).length() > 0) {
                    to.getAsegurado()
                            .setSalarioDiario(new BigDecimal(formatter.formatCellValue(row.getCell(20))));
                    to.getEmpleado()
                            .setSalarioBase(new BigDecimal(formatter.formatCellValue(row.getCell(20))));
                }

                if (row.getCell(21) != null
                        && formatter.formatCellValue(row.getCell(21)).length() > 0) {
                    to.getAsegurado()
                            .setSalarioDiarioIntegrado(new BigDecimal(formatter.formatCellValue(row.getCell(21))));
                }

                // Any non-empty credit number marks the insured as having an Infonavit credit.
                // procesarEmpleados then requires a positive discount factor from column 23.
                if (row.getCell(22) != null
                        && formatter.formatCellValue(row.getCell(22)).length() > 0) {
                    to.getAsegurado().setTieneInfonavit(true);
                    to.getAsegurado().setNoCredito(formatter.formatCellValue(row.getCell(22)));
                }

                if (row.getCell(23) != null
                        && formatter.formatCellValue(row.getCell(23)).length() > 0) {
                    to.getAsegurado().setFactorDescuento(new BigDecimal(formatter.formatCellValue(row.getCell(23))));
                }

                //Capturar percepcion/deduccion/otraspercepciones
                if (row.getCell(24) != null
                        && formatter.formatCellValue(row.getCell(24)).length() > 0) {
                    // Column 24 selects the concept kind: 1 is a perception, 2 a deduction and 3
                    // an other payment. Any other number adds nothing, and non-numeric text makes
                    // the row null. Column 25 is the catalog clave, 26 the free concept text, and
                    // 27 and 28 hold the amounts.
                    switch(Integer.parseInt(formatter.formatCellValue(row.getCell(24)))){
                        case 1:
                            // percepcion
                            if(mapPercepciones.containsKey(formatter.formatCellValue(row.getCell(25)))) {
                                // Added only when column 25 matches a perception clave; an unknown
                                // clave is dropped without any message. Both ids are 0 so the
                                // entry is saved as new. Type and clave come from the catalog
                                // entry, ImporteGravado from column 27 and ImporteExento from
                                // column 28.
                                PercepcionTO percepcion = new PercepcionTO();
                                percepcion.setIdPercepcion(0);
                                percepcion.setIdEmpleado(0);
                                percepcion.setIdTipoPercepcion(mapPercepciones.get(formatter.formatCellValue(row.getCell(25))).getIdTipoPercepcion());
                                percepcion.setClave(mapPercepciones.get(formatter.formatCellValue(row.getCell(25))).getClave());
                                percepcion.setConcepto(formatter.formatCellValue(row.getCell(26)));
                                percepcion.setImporteGravado(new BigDecimal(formatter.formatCellValue(row.getCell(27))));
                                percepcion.setImporteExento(new BigDecimal(formatter.formatCellValue(row.getCell(28))));
                                to.getPercepciones().add(percepcion);
                            }
                            break;
                        case 2:
                            // deducciones
                            if(mapDeducciones.containsKey(formatter.formatCellValue(row.getCell(25)))) {
                                // Same layout as perceptions, but matched against the deduction
                                // catalog.
                                DeduccionTO deduccion = new DeduccionTO();
                                deduccion.setIdDeduccion(0);
                                deduccion.setIdEmpleado(0);
                                deduccion.setIdTipoDeduccion(mapDeducciones.get(formatter.formatCellValue(row.getCell(25))).getIdTipoDeduccion());
                                deduccion.setClave(mapDeducciones.get(formatter.formatCellValue(row.getCell(25))).getClave());
                                deduccion.setConcepto(formatter.formatCellValue(row.getCell(26)));
                                deduccion.setImporteGravado(new BigDecimal(formatter.formatCellValue(row.getCell(27))));
                                deduccion.setImporteExento(new BigDecimal(formatter.formatCellValue(row.getCell(28))));
                                to.getDeducciones().add(deduccion);
                            }
                            break;
                        case 3:
                            // otros pagos
                            if(mapOtrosPagos.containsKey(formatter.formatCellValue(row.getCell(25)))) {
                                // Other payments carry a single amount taken from column 27;
                                // column 28 is not read.
                                OtroPagoTO otroPago = new OtroPagoTO();
                                otroPago.setIdOtroPago(0);
                                otroPago.setIdEmpleado(0);
                                otroPago.setIdTipoOtroPago(mapOtrosPagos.get(formatter.formatCellValue(row.getCell(25))).getIdTipoOtroPago());
                                otroPago.setClave(mapOtrosPagos.get(formatter.formatCellValue(row.getCell(25))).getClave());
                                otroPago.setConcepto(formatter.formatCellValue(row.getCell(26)));
                                otroPago.setImporte(new BigDecimal(formatter.formatCellValue(row.getCell(27))));
                                to.getOtrosPagos().add(otroPago);
                            }
                            break;
                    }
                }
                return to;
            }catch (Exception e){
                // Any failure inside the row, such as a bad number or date, turns the whole row
                // into null instead of stopping the import.
                return null;
            }

        });
        // Removes the list's first element. index in procesarEmpleados then numbers the remaining
        // elements starting from 1.
        empleados.remove(0);

        return procesarEmpleados(rutaArchivo,empleados,session);
    }

    /**
     * Validates every mapped record, then saves the records that survive. The first pass walks a
     * copy of the list while removing rejected and merged records from the original. This avoids
     * ConcurrentModificationException and means the code and name searches below only see records
     * still kept at that moment. The second pass saves what remains.
     */
    private ImportacionResumen procesarEmpleados(StorageRequest rutaArchivo, List<EmpleadoAseguradoVO> empleados,DBSessionTO session) {

        ImportacionResumen resultado = new ImportacionResumen();
        resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
        // The total counts every element passed in, including null rows and nameless rows that are
        // later merged into another employee.
        resultado.setTotalRegistros(empleados.size());
        AseguradoBLImp aseguradoBLImp=new AseguradoBLImp();
        // index is the row number written into messages. It advances only when a record reaches
        // the end of the loop body, so null rows, merged rows and records that throw do not
        // advance it.
        int index=1;
        for(EmpleadoAseguradoVO empleado : new ArrayList<>(empleados)){
            try {
                // A row that failed to parse is reported, removed and counted as an error. Its
                // contents are unknown, so no other check runs on it.
                if (empleado == null) {
                    resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
                    empleados.remove(empleado);
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.setExitosa(false);
                    continue;
                }
                boolean importar = true;
                // A positive id must belong to an existing employee. When one is found, the stored
                // insured id and employee id are copied so the later update targets that record.
                // Otherwise the row is rejected, but the remaining checks still run so every
                // problem gets listed.
                if(empleado.getEmpleado().getIdEmpleado() > 0 ){
                    EmpleadoAseguradoVO empleadoAseguradoVO = aseguradoBLImp.getAseguradoEmpleado(empleado.getEmpleado().getIdEmpleado(), session );
                    if(empleadoAseguradoVO != null && empleadoAseguradoVO.getEmpleado() != null && empleadoAseguradoVO.getEmpleado().getIdEmpleado() > 0){
                        empleado.getAsegurado().setIdAsegurado(empleadoAseguradoVO.getAsegurado().getIdAsegurado());
                        empleado.getAsegurado().setIdEmpleado(empleadoAseguradoVO.getEmpleado().getIdEmpleado());
                    }else{
                        resultado.getDetalleErrores().add(generaError(index, "Id Empleado Inválido"));
                        importar=false;
                    }
                }
                // Code is mandatory. When a name is present, another kept record with the same
                // code but a different non-empty name is a conflict. Example: rows Ana then Luis,
                // both with code E01. Ana is rejected because Luis is still in the list, and Luis
                // then passes because Ana has already been removed. Two rows E01 Ana both pass.
                if (empleado.getEmpleado().getCodigoEmpleado() == null || empleado.getEmpleado().getCodigoEmpleado().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "Código es requerido"));
                    importar = false;
                }else{
                    if(empleado.getEmpleado().getNombre() != null && empleado.getEmpleado().getNombre().length() >0){
                        EmpleadoAseguradoVO original = empleados.stream().filter(empleadoAseguradoVO ->
                                empleadoAseguradoVO != null && empleado.getEmpleado().getCodigoEmpleado().equals(empleadoAseguradoVO.getEmpleado().getCodigoEmpleado())
                            && empleadoAseguradoVO.getEmpleado().getNombre() != null && !empleadoAseguradoVO.getEmpleado().getNombre().isEmpty()
                            && !empleadoAseguradoVO.getEmpleado().getNombre().equals(empleado.getEmpleado().getNombre())
                        ).findFirst().orElse(null);
                        if(original != null){
                            resultado.getDetalleErrores().add(generaError(index, "Código esta duplicado"));
                            importar = false;
                        }
                    }
                }
                // A row with no name is a continuation line, and its concepts go to the first kept
                // record with the same id and code. If that match has a name, the concepts are
                // appended there and the row is removed without further checks. If it has none,
                // for example when the nameless row itself comes first, the row is rejected as
                // missing its name.
                if (empleado.getEmpleado().getNombre() == null || empleado.getEmpleado().getNombre().length() == 0){
                    // Renglón sin nombre: sus conceptos se agregan al empleado con el mismo id y código
                    EmpleadoAseguradoVO original = empleados.stream().filter(empleadoAseguradoVO -> Objects.equals(empleadoAseguradoVO.getEmpleado().getIdEmpleado(), empleado.getEmpleado().getIdEmpleado())
                            && empleadoAseguradoVO.getEmpleado().getCodigoEmpleado().equals(empleado.getEmpleado().getCodigoEmpleado())
                    ).findFirst().orElse(new EmpleadoAseguradoVO());
                    if(original.getEmpleado().getNombre() != null && !original.getEmpleado().getNombre().isEmpty()){
                        original.getPercepciones().addAll(empleado.getPercepciones());
                        original.getDeducciones().addAll(empleado.getDeducciones());
                        original.getOtrosPagos().addAll(empleado.getOtrosPagos());
                        empleados.remove(empleado);
                        continue;

                    }else {
                        resultado.getDetalleErrores().add(generaError(index, "Nombre es requerido"));
                        importar = false;
                    }
                }
                // Each remaining required field adds its own message and marks the row rejected.
                // The checks do not stop at the first failure, so one row can produce several
                // messages.
                if(empleado.getEmpleado().getApellidoPaterno() == null || empleado.getEmpleado().getApellidoPaterno().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "Apellido Paterno es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getApellidoMaterno() == null || empleado.getEmpleado().getApellidoMaterno().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "Apellido Materno es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getRfc() == null || empleado.getEmpleado().getRfc().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "RFC es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getCurp() == null || empleado.getEmpleado().getCurp().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "CRUP es requerido"));
                    importar = false;
                }
                // These ids come from catalog lookups and stay unset when the cell text matched no
                // catalog key.
                if(empleado.getEmpleado().getIdContrato() == null || empleado.getEmpleado().getIdContrato() <= 0){
                    resultado.getDetalleErrores().add(generaError(index, "Contrato es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getIdRiesgo() == null || empleado.getEmpleado().getIdRiesgo() <= 0){
                    resultado.getDetalleErrores().add(generaError(index, "Riesgo es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getIdPeriodicidad() == null || empleado.getEmpleado().getIdPeriodicidad() <= 0){
                    resultado.getDetalleErrores().add(generaError(index, "Periodicidad es requerido"));
                    importar = false;
                }
                if(empleado.getEmpleado().getIdJornada() == null || empleado.getEmpleado().getIdJornada() <= 0){
                    resultado.getDetalleErrores().add(generaError(index, "Jornada es requerido"));
                    importar = false;
                }
                if(empleado.getAsegurado().getNoSeguroSocial() == null || empleado.getAsegurado().getNoSeguroSocial().length() == 0){
                    resultado.getDetalleErrores().add(generaError(index, "NSS es requerido"));
                    importar = false;
                }
                // Salaries must be positive, so 0 or a negative number in the sheet fails the same
                // way as a blank cell.
                if(empleado.getAsegurado().getSalarioDiario() == null || empleado.getAsegurado().getSalarioDiario().doubleValue() <=0.00){
                    resultado.getDetalleErrores().add(generaError(index, "Salario Diario es requerido"));
                    importar = false;
                }
                if(empleado.getAsegurado().getSalarioDiarioIntegrado() == null || empleado.getAsegurado().getSalarioDiarioIntegrado().doubleValue() <=0.00){
                    resultado.getDetalleErrores().add(generaError(index, "Salario Diario Integrado es requerido"));
                    importar = false;
                }
                // The Infonavit credit number and discount factor must come together. A number
                // with no positive factor rejects the row, and so does a positive factor with no
                // number.
                if (empleado.getAsegurado().getNoCredito() != null && empleado.getAsegurado().getNoCredito().length() > 0
                        && (empleado.getAsegurado().getFactorDescuento() == null || empleado.getAsegurado().getFactorDescuento().doubleValue() <= 0.00)) {
                    resultado.getDetalleErrores().add(generaError(index, "Información credito infonavit incompleta (# crédito)"));
                    importar = false;
                }
                if (empleado.getAsegurado().getFactorDescuento() != null && empleado.getAsegurado().getFactorDescuento().doubleValue() > 0.00
                        && (empleado.getAsegurado().getNoCredito() == null || empleado.getAsegurado().getNoCredito().length() == 0) ) {
                    resultado.getDetalleErrores().add(generaError(index, "Información credito infonavit incompleta (descuento)"));
                    importar = false;
                }
                // At least one concept is required. Nameless rows merge only into a named record
                // found before them, after that record has been checked, so this check sees only
                // the row's own concepts. A named row with no concept of its own is rejected and
                // removed; its later nameless rows then match only themselves and fail as missing
                // a name.
                if(empleado.getPercepciones().size() <= 0 && empleado.getDeducciones().size() <= 0 && empleado.getOtrosPagos().size() <= 0){
                    resultado.getDetalleErrores().add(generaError(index, "Concepto invalido"));
                    importar = false;
                }
                // A rejected record leaves the list, so the save pass skips it and later code and
                // name searches no longer find it. One error is counted per record, however many
                // messages it produced.
                if (!importar) {
                    empleados.remove(empleado);
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.setExitosa(false);

                }
                index++;
            }catch (RuntimeException e){
                logger.error("Error al leer un registro",e);
                if(empleado != null) {
                    logger.error("index:" + index + " " + empleado.toString());
                }

            }
        }
        // Saves each kept record in turn. A result of 0, or a thrown RuntimeException, counts as
        // an error reported with row 0 and the employee code, and one failure does not stop the
        // rest.
        if(empleados != null && empleados.size() > 0){
            for (EmpleadoAseguradoVO empleado : empleados){
                try {
                    ResultadoWS resultadoWS = importaEmpleado(empleado, session);
                    if(resultadoWS.getResultado() == 0){
                        resultado.setErrores(resultado.getErrores() + 1);
                        resultado.getDetalleErrores().add(generaError(0, "Error al guardar el empleado: "+ empleado.getEmpleado().getCodigoEmpleado()));
                        resultado.setExitosa(false);
                        continue;
                    }
                    // Only a nonzero result from the BL counts as imported.
                    resultado.setImportados(resultado.getImportados()+1);
                }catch (RuntimeException e){
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.getDetalleErrores().add(generaError(0, "Error al guardar el empleado: "+ empleado.getEmpleado().getCodigoEmpleado()));
                    resultado.setExitosa(false);
                    logger.error("Error al leer un registro",e);
                    if(empleado != null) {
                        logger.error(empleado.toString());
                    }
                }
            }
        }
        return resultado;
    }

    /**
     * Loads each catalog through its BL getByEntity call and indexes it in the matching map. When
     * keys repeat, the entry returned last wins.
     */
    private void inicializaMapCatalogos(DBSessionTO session){
        ConceptoPercepcionBLImp blCP = new ConceptoPercepcionBLImp();
        ConceptoPercepcionTO filtroP = new ConceptoPercepcionTO();
        filtroP.setIdTipoPercepcion(0);
        filtroP.setDescripcion("");
        for (ConceptoPercepcionTO conceptoPercepcionTO : blCP.getByEntity(filtroP,session)) {
            mapPercepciones.put(conceptoPercepcionTO.getClave(), conceptoPercepcionTO);
        }
        ConceptoDeduccionBLImp blCD= new ConceptoDeduccionBLImp();
        ConceptoDeduccionTO filtroD = new ConceptoDeduccionTO();
        filtroD.setIdTipoDeduccion(0);
        filtroD.setDescripcion("");
        for (ConceptoDeduccionTO conceptoDeduccionTO : blCD.getByEntity(filtroD,session)) {
            mapDeducciones.put(conceptoDeduccionTO.getClave(), conceptoDeduccionTO);
        }
        ConceptoOtroPagoBLImp blOP= new ConceptoOtroPagoBLImp();
        ConceptoOtroPagoTO filtroOP = new ConceptoOtroPagoTO();
        filtroOP.setIdConceptoOtroPago(0);
        filtroOP.setDescripcion("");
        for (ConceptoOtroPagoTO conceptoOtroPagoTO : blOP.getByEntity(filtroOP,session)) {
            mapOtrosPagos.put(conceptoOtroPagoTO.getClave(), conceptoOtroPagoTO);
        }
        TipoJornadaBLImp blJ= new TipoJornadaBLImp();
        // The raw-type double cast lets the returned list be iterated as TipoJornadaTO; an element
        // of another type would fail with ClassCastException inside the loop.
        for (TipoJornadaTO tipoJornadaTO: (ArrayList<TipoJornadaTO>) (ArrayList) blJ.getByEntity(new TipoJornadaTO(),session)) {
            // Keyed by nombre, so spreadsheet column 18 must hold the workday name, not a code.
            mapJornadas.put(tipoJornadaTO.getNombre(), tipoJornadaTO);
        }
        TipoContratoBLImp blC = new TipoContratoBLImp();
        TipoContratoTO filtroC = new TipoContratoTO();
        filtroC.setIdContrato(0);
        filtroC.setNombre("");
        for (TipoContratoTO tipoContratoTO : blC.getByEntity(filtroC,session)) {
            // Keyed by nombre, so column 15 must hold the contract type name.
            mapTiposContratos.put(tipoContratoTO.getNombre(), tipoContratoTO);
        }
        PeriodicidadBL blP =  new PeriodicidadBLImp();
        for (PeriodicidadTO periodicidadTO : (ArrayList<PeriodicidadTO>) (ArrayList) blP.getByEntity(new PeriodicidadTO(),session)) {
            // Keyed by nombre, so column 17 must hold the periodicity name.
            mapPeriodicidades.put(periodicidadTO.getNombre(), periodicidadTO);
        }
        RiesgoPuestoBLImp blR =  new RiesgoPuestoBLImp();
        RiesgoPuestoTO findR = new RiesgoPuestoTO();
        findR.setIdRiesgo(0);
        findR.setClave("");
        for (RiesgoPuestoTO riesgoPuestoTO : blR.getByEntity(findR,session)) {
            // Keyed by clave, so column 16 must hold the risk clave.
            mapRiesgos.put(riesgoPuestoTO.getClave(), riesgoPuestoTO);
        }
        RegimenEmpleadoBLImp blRE = new RegimenEmpleadoBLImp();
        for(RegimenEmpleadoTO regimenEmpleadoTO : (ArrayList<RegimenEmpleadoTO>) (ArrayList) blRE.getByEntity(new RegimenEmpleadoTO(), session)){
            // Keyed by clave, so column 14 must hold the regime clave.
            mapRegimenesEmpleado.put(regimenEmpleadoTO.getClave(), regimenEmpleadoTO);
        }
    }

    /**
     * Builds a single message. idRegistro is the validation index, or 0 for failures that happen
     * while saving.
     */
    private ImportacionError generaError(int idRegistro,String error){
        ImportacionError resultado=new ImportacionError();
        resultado.setRenglon(idRegistro);
        resultado.setError(error);
        return resultado;
    }

    /**
     * A positive id was already confirmed in procesarEmpleados, so that employee is updated; an id
     * of 0 inserts a new one. The BL's ResultadoWS is returned unchanged, and the caller treats a
     * result of 0 as a failure.
     */
    private ResultadoWS importaEmpleado(EmpleadoAseguradoVO empleado, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        AseguradoBLImp bl = new AseguradoBLImp();
        if(empleado.getEmpleado().getIdEmpleado() > 0){
            resultado = bl.update(empleado,session);
        }else {
            resultado = bl.insert(empleado,session);
        }
        return resultado;
    }
}

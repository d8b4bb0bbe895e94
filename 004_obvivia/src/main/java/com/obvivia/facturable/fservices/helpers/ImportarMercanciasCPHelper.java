/*
 * Reads Carta Porte merchandise rows from a spreadsheet into MercanciaVO objects, then either
 * validates them into an import summary or fills in their derived fields for direct use. Both
 * public entry points start in getXlsInfo, which maps columns 0 to 35 of each data row to one
 * MercanciaVO and returns null for a row it could not parse. importar passes the list to
 * validarMercancias. That method checks each row against the catalogs, may insert missing
 * product/service keys and units into the session's catalogs, removes rejected rows and records
 * per-row errors in an ImportacionResumen. procesar drops unreadable rows and passes the rest to
 * complementarMercancias, which fills the same derived fields but reports no errors. The catalog
 * access objects are created anew on each call, so nothing but the logger is shared between calls.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveMPAdminBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServCPAdminBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.DocumentoAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SectorCOFEPRIS;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoEmbalaje;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lectura e importación de Mercancías de Carta Porte desde una hoja de cálculo
 */
public class ImportarMercanciasCPHelper implements Importador {

    private static final Logger logger = LoggerFactory.getLogger(ImportarMercanciasCPHelper.class);
    
    /**
     * validarMercancias removes rejected rows from the list it receives, but only the summary is
     * returned here. Callers therefore get counts and per-row errors rather than the accepted
     * rows.
     */
    @Override
    public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
        List<MercanciaVO> mercancias = getXlsInfo(rutaArchivo);
        return validarMercancias(rutaArchivo, mercancias, session);
    }

    /**
     * Unreadable rows come back from getXlsInfo as null and are filtered out here without any
     * report, so the result can be shorter than the sheet's data rows. complementarMercancias then
     * fills derived fields on the remaining objects in place.
     */
    public List<MercanciaVO> procesar(StorageRequest rutaArchivo, DBSessionTO session) {
        return complementarMercancias(getXlsInfo(rutaArchivo).stream().filter(Objects::nonNull).collect(Collectors.toList()), session);
    }

    private ImportacionResumen validarMercancias(StorageRequest rutaArchivo, List<MercanciaVO> mercancias, DBSessionTO session) {
        
        ImportacionResumen resultado = new ImportacionResumen();
        // The summary records only the file name, with the directories of the storage path
        // stripped.
        resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
        // The total is taken before any removal and still includes the null entries for unreadable
        // rows, so it counts every non-blank data row.
        resultado.setTotalRegistros(mercancias.size());

        // Each catalog access object is created once per call and reused for every row in the loop
        // below.
        UnidadBLImp unidadBL = new UnidadBLImp();
        UnidadSatBLImp uniSatBl = new UnidadSatBLImp();
        CSClaveProdServBLImp cpsBl = new CSClaveProdServBLImp();
        CSClaveMPAdminBLImp cmpBL = new CSClaveMPAdminBLImp();

        // index is the 1-based position in the parsed list, not the sheet row number, because
        // getXlsInfo has already dropped blank rows. With the header in sheet row 0, data in rows
        // 1 and 3 and row 2 blank, the data in sheet row 3 is reported as 2.
        int index = 1;
        // The loop walks a copy because rejected rows are removed from mercancias inside it;
        // removing from the list being iterated would throw ConcurrentModificationException.
        for (MercanciaVO mercancia : new ArrayList<>(mercancias)) {         
            try {
                // A null entry is how getXlsInfo marks a row whose cells could not be parsed.
                // remove(null) drops the first null still in the list, which is this one, since
                // nulls are met in list order.
                if (mercancia == null) {
                    resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
                    mercancias.remove(mercancia);
                    resultado.setErrores(resultado.getErrores()+1);
                    resultado.setExitosa(false);
                    index++;
                    continue;
                }

                // importar starts true and every failed check sets it false without stopping. One
                // row can therefore collect several error details yet is counted only once in
                // errores.
                boolean importar = true;
                
                if (mercancia.getBienesTransp() != null && mercancia.getBienesTransp().length() > 0 ) {
                    //se valida si el clave prod serv que se registro es valido
                    CSClaveProdServTO cve = cpsBl.getByClave(mercancia.getBienesTransp(), 0, session);
                    if (cve != null) {
                        if (cve.getTipo() > 0) {
                            mercancia.setIdTipoBienesTransp(cve.getTipo()-1);
                        } else {
                            resultado.getDetalleErrores().add(generaError(index, "Clave Bien Transportado no registrado para CP30."));
                            importar = false;
                        }
                    } else {
                        // When the session catalog lacks the clave, the admin catalog is
                        // consulted. A hit is saved into the session catalog before use, and its
                        // idTipo is assigned directly.
                        CSClaveProdServCPAdminBLImp cpsBlAdmin = new CSClaveProdServCPAdminBLImp();
                        CSClaveProdServVO cveAdmin = cpsBlAdmin.getByClave(mercancia.getBienesTransp());
                        if (cveAdmin != null) {
                            cpsBl.saveCodigosClaveProdServCP(Arrays.asList(cveAdmin), session);
                            mercancia.setIdTipoBienesTransp(cveAdmin.getIdTipo());
                        } else {
                            resultado.getDetalleErrores().add(generaError(index, "Clave Bien Transportado Inválido."));
                            importar = false;
                        }
                    }
                } else {
                    resultado.getDetalleErrores().add(generaError(index, "Clave Bien Transportado Requerido."));
                    importar = false;
                }

                // The empty branch means only a null or empty description is rejected.
                if (mercancia.getDescripcion() != null && mercancia.getDescripcion().length()>0) {
                } else {
                    resultado.getDetalleErrores().add(generaError(index, "Descripción de la mercancia es requerida."));
                    importar = false;
                }

                // intValue truncates the decimal, so a cantidad of 0.5 becomes 0 and is reported
                // as missing, while 2.7 becomes 2 and passes.
                if (mercancia.getCantidad()== null || mercancia.getCantidad().intValue() <= 0) {
                    resultado.getDetalleErrores().add(generaError(index, "Cantidad es requerida."));
                    importar = false;
                } 

                if (mercancia.getClaveUnidad() != null && mercancia.getClaveUnidad().length() > 0) {
                    //se valida si el clave unidad que se registro es valido
                    UnidadTO unidad = unidadBL.getByClave(mercancia.getClaveUnidad(), 1, session);
                    if (unidad != null && unidad.getidUnidad() > 0) {
                        mercancia.setUnidad(unidad.getunidad());
                    } else {
                        //verificamos si es una unidad válida del SAT para insertarla
                        UnidadTO unidadSat = uniSatBl.getByClave(mercancia.getClaveUnidad());
                        if(unidadSat != null) {
                            ResultadoWS rw = unidadBL.insertUnidad(unidadSat, session);
                            if(!rw.isSuccess()) {
                                resultado.getDetalleErrores().add(generaError(index, "Unidad de Inventario no se encontro en lista SAT"));
                                importar = false;
                            }
                        } else {
                            resultado.getDetalleErrores().add(generaError(index, "Unidad de Inventario no se encontro en lista SAT"));
                            importar = false;
                        }
                    }
                } else {
                    resultado.getDetalleErrores().add(generaError(index, "Unidad es requerida."));
                    importar = false;
                }
                
                if (mercancia.getMaterialPeligroso() != null && mercancia.getMaterialPeligroso().length() > 0) {
                    // The value is normalised case-insensitively to exactly "No" or "Sí" because
                    // the checks below compare with equals against those literals. For example,
                    // "SI", "si" and "sí" all become "Sí", while "yes" is rejected.
                    if (mercancia.getMaterialPeligroso().toLowerCase().equals("no")) {
                        mercancia.setMaterialPeligroso("No");
                    } else if (mercancia.getMaterialPeligroso().toLowerCase().equals("si") || mercancia.getMaterialPeligroso().toLowerCase().equals("sí")) {
                        mercancia.setMaterialPeligroso("Sí");
                    } else {
                        resultado.getDetalleErrores().add(generaError(index, "Es Material Peligroso invalido."));
                        importar = false;
                    }
                } else {
                    // "NA" is stored even though the row is rejected, so the later equals calls do
                    // not run on null. "NA" matches neither literal, so the conditional clave and
                    // embalaje checks below raise nothing extra for this row.
                    mercancia.setMaterialPeligroso("NA");
                    resultado.getDetalleErrores().add(generaError(index, "Tipo Material es requerido."));
                    importar = false;
                }
                // A given clave must exist in the hazardous-material catalog and is also rejected
                // when the row says "No". With no clave, only "Sí" rows are rejected, so "No"
                // without a clave is accepted.
                if (mercancia.getCveMaterialPeligroso() != null && mercancia.getCveMaterialPeligroso().length() > 0) {
                    //se valida que la clave de material peligroso exista en el catálogo
                    if((cmpBL.getByClave(mercancia.getCveMaterialPeligroso())).size() > 0){
                       
                    } else {
                        resultado.getDetalleErrores().add(generaError(index, "Clave Material Peligroso Inválida."));
                        importar = false;
                    }
                    //validamos que es el material peligroso esté a No
                    if (mercancia.getMaterialPeligroso().equals("No")) {
                        resultado.getDetalleErrores().add(generaError(index, "Clave Material Peligroso No Requerida."));
                        importar = false;
                    }
                } else {
                    //si esta a Sí es requerida una clave de Material peligroso
                    if(mercancia.getMaterialPeligroso().equals("Sí")){
                        resultado.getDetalleErrores().add(generaError(index, "Clave Material Peligroso Requerida."));
                        importar = false;
                    }
                }

                // Embalaje follows the same rule as the hazardous-material clave. It is looked up
                // in TipoEmbalaje and its description copied, forbidden with "No" and required
                // with "Sí".
                if (mercancia.getEmbalaje() != null && mercancia.getEmbalaje().length() > 0) {
                    //se valida si el clave Tipo Embalaje que se registro es valido
                    if( TipoEmbalaje.fromClaveToTipoEmbalaje(mercancia.getEmbalaje()) == null){
                        resultado.getDetalleErrores().add(generaError(index, "Clave Embalaje Inválido."));
                        importar = false;
                    } else {
                        TipoEmbalaje tipo = TipoEmbalaje.fromClaveToTipoEmbalaje(mercancia.getEmbalaje());
                        mercancia.setDescripEmbalaje(tipo.getDescripcion());
                    }
                    if (mercancia.getMaterialPeligroso().equals("No")) {
                        resultado.getDetalleErrores().add(generaError(index, "Clave Embalaje No Requerida."));
                        importar = false;
                    }
                } else {
                    if(mercancia.getMaterialPeligroso().equals("Sí")){
                        resultado.getDetalleErrores().add(generaError(index, "Clave Embalaje Requerida."));
                        importar = false;
                    }
                }

                // The weight is compared through doubleValue, so a fraction such as 0.25 kg
                // passes, unlike cantidad above.
                if (mercancia.getPesoEnKg()==  null ||  mercancia.getPesoEnKg().doubleValue() <= 0) {
                    resultado.getDetalleErrores().add(generaError(index, "Peso Kg es requerido."));
                    importar = false;
                }
                
                // Tipo materia, tipo documento and sector COFEPRIS are optional: each is checked
                // against its enum only when a value was read.
                if (mercancia.getTipoMateria() != null){
                    if(TipoMateria.fromClaveToTipoMateria(mercancia.getTipoMateria()) == null) {
                        resultado.getDetalleErrores().add(generaError(index, "Clave Tipo Materia inválido"));
                        importar = false;
                    }
                }
                // Only the first customs document is checked. getXlsInfo attaches at most one, and
                // only when its tipo documento is non-empty.
                if (mercancia.getDocumentacionAduanas() != null && mercancia.getDocumentacionAduanas().size() > 0){
                    if (mercancia.getDocumentacionAduanas().get(0).getTipoDocumento() != null ) {
                        if (DocumentoAduanero.fromClaveToDocumentoAduanero(mercancia.getDocumentacionAduanas().get(0).getTipoDocumento()) == null) {
                            resultado.getDetalleErrores().add(generaError(index, "Clave Tipo Documento inválido"));
                            importar = false;
                        }
                    }
                }
                if (mercancia.getSectorCofepris() != null) {
                    if (SectorCOFEPRIS.fromClaveToSectorCOFEPRIS(mercancia.getSectorCofepris()) == null){
                        resultado.getDetalleErrores().add(generaError(index, "Clave Sector COFEPRIS inválido"));
                        importar = false;
                    }
                }

                // A rejected row is removed from the caller's list and counted. exitosa is set
                // false on the first rejection, and nothing in this method sets it back to true.
                if (!importar) {
                    mercancias.remove(mercancia);
                    resultado.setErrores(resultado.getErrores()+1);
                    resultado.setExitosa(false);
                }
                index++;
            } catch (RuntimeException e) {
                logger.error("Error al leer un registro", e);
                if(mercancia != null)
                    logger.error("index:"+index+" "+mercancia.toString());
            }
        }
        
        return resultado;
    }

    private List<MercanciaVO> getXlsInfo(StorageRequest rutaArchivo) {
        File file = new File(rutaArchivo.getPathForFileSystem());
        HashMap<Integer, String> databaseHeader = new HashMap<>();
        // DataFormatter returns each cell as the text the sheet displays, so numbers arrive
        // formatted per the cell's format rather than as raw doubles.
        DataFormatter formatter = new DataFormatter();
        // ilegible is one sentinel instance returned for rows that throw. null already marks
        // header and blank rows, which must vanish silently, while unparseable rows must survive
        // the nonNull filter to be reported.
        final MercanciaVO ilegible = new MercanciaVO();
        
		List<MercanciaVO> mercancias = XlsReader.read(file, false, (row) -> {
				// Row 0 holds the column headers and is never mapped.
				if (row.getRowNum() == 0) return null;
				
				try {
					// A cell counts as empty when it is missing or formats to empty text. For a
					// row with no cells, POI returns -1 for both cell bounds, so the loop does not
					// run and the row is treated as blank.
					HashMap<Integer, Boolean> hashRenglonVacio = new HashMap<>();
					for (int i = row.getFirstCellNum(); i < row.getLastCellNum(); i++) {
						hashRenglonVacio.put(i, row.getCell(i) == null || formatter.formatCellValue(row.getCell(i)).length() <= 0);
					}
					// renglonVacio ends true only when every checked cell is empty, because the
					// loop stops at the first non-empty cell with false.
					boolean renglonVacio = true;
					for (Integer key : hashRenglonVacio.keySet()) {
						renglonVacio = hashRenglonVacio.get(key);
						if (!renglonVacio) {
							break;
						} 
					}
					if (renglonVacio) return null;

					MercanciaVO to = new MercanciaVO();
                    
                    // Each of columns 0 to 35 fills one field, and only when the cell exists and
                    // its toString is non-empty. A column left empty leaves its field null, which
                    // validation treats as missing.
                    if (row.getCell(0) != null && row.getCell(0).toString().length() > 0)
						to.setBienesTransp(formatter.formatCellValue(row.getCell(0)));
                    if (row.getCell(1) != null && row.getCell(1).toString().length() > 0)
						to.setDescripcion(formatter.formatCellValue(row.getCell(1)));
                    // new BigDecimal parses the displayed text. Text such as "1,000" or "5 pz"
                    // throws NumberFormatException, and the whole row becomes ilegible; the same
                    // holds for the weight in column 7.
                    if (row.getCell(2) != null && row.getCell(2).toString().length() > 0)
						to.setCantidad(new BigDecimal(formatter.formatCellValue(row.getCell(2))));
                    if (row.getCell(3) != null && row.getCell(3).toString().length() > 0)
						to.setClaveUnidad(formatter.formatCellValue(row.getCell(3)));
                    if (row.getCell(4) != null && row.getCell(4).toString().length() > 0)
						to.setMaterialPeligroso(formatter.formatCellValue(row.getCell(4)));
                    if (row.getCell(5) != null && row.getCell(5).toString().length() > 0)
						to.setCveMaterialPeligroso(formatter.formatCellValue(row.getCell(5)));
                    if (row.getCell(6) != null && row.getCell(6).toString().length() > 0)
						to.setEmbalaje(formatter.formatCellValue(row.getCell(6)));
                    if (row.getCell(7) != null && row.getCell(7).toString().length() > 0)
						to.setPesoEnKg(new BigDecimal(formatter.formatCellValue(row.getCell(7))));
                    if (row.getCell(8) != null && row.getCell(8).toString().length() > 0)
						to.setFraccionArancelaria(formatter.formatCellValue(row.getCell(8)));
                    if (row.getCell(9) != null && row.getCell(9).toString().length() > 0)
						to.setUuidComercioExt(formatter.formatCellValue(row.getCell(9)));
                    if (row.getCell(10) != null && row.getCell(10).toString().length() > 0)
						to.setTipoMateria(formatter.formatCellValue(row.getCell(10)));
                    if (row.getCell(11) != null && row.getCell(11).toString().length() > 0)
						to.setDescripcionMateria(formatter.formatCellValue(row.getCell(11)));
                    // Columns 12 to 15 fill one DocumentacionAduaneraVO. It is attached only when
                    // tipo documento is non-empty, so a pedimento or RFC given without a tipo is
                    // discarded.
                    DocumentacionAduaneraVO docAduanera = new DocumentacionAduaneraVO();
                    if (row.getCell(12) != null && row.getCell(12).toString().length() > 0)
                        docAduanera.setTipoDocumento(formatter.formatCellValue(row.getCell(12)));
                    if (row.getCell(13) != null && row.getCell(13).toString().length() > 0)
                        docAduanera.setNumPedimento(formatter.formatCellValue(row.getCell(13)));
                    if (row.getCell(14) != null && row.getCell(14).toString().length() > 0)
                        docAduanera.setIdentDocAduanero(formatter.formatCellValue(row.getCell(14)));
                    if (row.getCell(15) != null && row.getCell(15).toString().length() > 0)
                        docAduanera.setRfcImpo(formatter.formatCellValue(row.getCell(15)));
                    if (docAduanera != null && docAduanera.getTipoDocumento() != null && !docAduanera.getTipoDocumento().isEmpty()) {
                        to.setDocumentacionAduanas(new ArrayList<>());
                        to.getDocumentacionAduanas().add(docAduanera);
                    }	
                    if (row.getCell(16) != null && row.getCell(16).toString().length() > 0)
						to.setSectorCofepris(formatter.formatCellValue(row.getCell(16)));
                    if (row.getCell(17) != null && row.getCell(17).toString().length() > 0)
						to.setIngredienteActivo(formatter.formatCellValue(row.getCell(17)));
                    if (row.getCell(18) != null && row.getCell(18).toString().length() > 0)
						to.setQuimico(formatter.formatCellValue(row.getCell(18)));
                    if (row.getCell(19) != null && row.getCell(19).toString().length() > 0)
						to.setDenominacionGenerica(formatter.formatCellValue(row.getCell(19)));
                    if (row.getCell(20) != null && row.getCell(20).toString().length() > 0)
						to.setDenominacionDistintiva(formatter.formatCellValue(row.getCell(20)));
                    if (row.getCell(21) != null && row.getCell(21).toString().length() > 0)
						to.setFabricante(formatter.formatCellValue(row.getCell(21)));
                    // The text must match DateUtils.DB_FORMATTER_24 exactly. Otherwise the row is
                    // reported as unparseable.
                    if (row.getCell(22) != null && row.getCell(22).toString().length() > 0)
						to.setFechaCaducidad(LocalDateTime.parse(formatter.formatCellValue(row.getCell(22)), DateUtils.DB_FORMATTER_24));
                    if (row.getCell(23) != null && row.getCell(23).toString().length() > 0)
						to.setLoteMedicamento(formatter.formatCellValue(row.getCell(23)));
                    if (row.getCell(24) != null && row.getCell(24).toString().length() > 0)
						to.setFormaFarmaceutica(formatter.formatCellValue(row.getCell(24)));
                    if (row.getCell(25) != null && row.getCell(25).toString().length() > 0)
						to.setCondicionesEspeciales(formatter.formatCellValue(row.getCell(25)));
                    if (row.getCell(26) != null && row.getCell(26).toString().length() > 0)
						to.setRegistroSanitario(formatter.formatCellValue(row.getCell(26)));
                    if (row.getCell(27) != null && row.getCell(27).toString().length() > 0)
						to.setPermisoImportacion(formatter.formatCellValue(row.getCell(27)));
                    if (row.getCell(28) != null && row.getCell(28).toString().length() > 0)
						to.setFolioVucem(formatter.formatCellValue(row.getCell(28)));
                    if (row.getCell(29) != null && row.getCell(29).toString().length() > 0)
						to.setNumCas(formatter.formatCellValue(row.getCell(29)));
                    if (row.getCell(30) != null && row.getCell(30).toString().length() > 0)
						to.setRazonSocialImportador(formatter.formatCellValue(row.getCell(30)));
                    if (row.getCell(31) != null && row.getCell(31).toString().length() > 0)
						to.setNumRegSanPagCofepris(formatter.formatCellValue(row.getCell(31)));
                    if (row.getCell(32) != null && row.getCell(32).toString().length() > 0)
						to.setDatosFabricante(formatter.formatCellValue(row.getCell(32)));
                    if (row.getCell(33) != null && row.getCell(33).toString().length() > 0)
						to.setDatosFormulador(formatter.formatCellValue(row.getCell(33)));
                    if (row.getCell(34) != null && row.getCell(34).toString().length() > 0)
						to.setDatosMaquilador(formatter.formatCellValue(row.getCell(34)));
                    if (row.getCell(35) != null && row.getCell(35).toString().length() > 0)
						to.setUsoAutorizado(formatter.formatCellValue(row.getCell(35)));
                    
					return to;
				} catch (Exception e) {
					// Any exception while mapping, including the number and date parsing above, is
					// logged, and the sentinel is returned so the row is reported rather than
					// lost.
					logger.error("Error al leer un renglón", e);
					return ilegible;
				}
			});
        // The header row makes the callback return null, so the first entry of the reader's result
        // is dropped here. Nulls left by blank rows are filtered out on the next line, and
        // unparseable rows are returned as null entries.
        mercancias.remove(0);
		// The == comparison matches only the single sentinel instance, so a separately built
		// MercanciaVO is never turned into null.
		return mercancias.stream().filter(Objects::nonNull).map(m -> m == ilegible ? null : m).collect(Collectors.toList());
	}

    /**
     * Fills the same derived fields as validation but checks nothing and records no error. Lookups
     * use only the session catalogs, with no admin or SAT fallback.
     */
    private List<MercanciaVO> complementarMercancias(List<MercanciaVO> mercancias, DBSessionTO session) {
        UnidadBLImp unidadBL = new UnidadBLImp();
        CSClaveProdServBLImp cpsBl = new CSClaveProdServBLImp();
        CSClaveMPAdminBLImp cmpBL = new CSClaveMPAdminBLImp();

        for (MercanciaVO mercancia : new ArrayList<>(mercancias)) {         
            try {
                if (mercancia.getBienesTransp() != null && mercancia.getBienesTransp().length() > 0 ) {
                    CSClaveProdServTO cve = cpsBl.getByClave(mercancia.getBienesTransp(), 0, session);

                    // A clave missing from the session catalog leaves cve null. The resulting
                    // NullPointerException is caught below, and the row's unidad, material and
                    // embalaje are left as read.
                    mercancia.setIdTipoBienesTransp(cve.getTipo()-1);
                }
                if (mercancia.getClaveUnidad() != null && mercancia.getClaveUnidad().length() > 0) {
                    UnidadTO unidad = unidadBL.getByClave(mercancia.getClaveUnidad(), 1, session);                        

                    // An unknown unit clave fails the same way, ending this row's processing
                    // before the material and embalaje steps.
                    mercancia.setUnidad(unidad.getunidad());
                }
                // Unlike validation, an unrecognised value becomes "No" instead of being rejected,
                // and an empty value is left as it is.
                if (mercancia.getMaterialPeligroso() != null && mercancia.getMaterialPeligroso().length() > 0) {
                    if (mercancia.getMaterialPeligroso().toLowerCase().equals("no")) {
                        mercancia.setMaterialPeligroso("No");
                    } else if (mercancia.getMaterialPeligroso().toLowerCase().equals("si") || mercancia.getMaterialPeligroso().toLowerCase().equals("sí")) {
                        mercancia.setMaterialPeligroso("Sí");
                    } else {
                        mercancia.setMaterialPeligroso("No");
                    }
                }
                if (mercancia.getEmbalaje() != null && mercancia.getEmbalaje().length() > 0) {
                    // An unknown embalaje clave makes tipo null. The exception then ends this
                    // row's processing, but the row is still returned.
                    TipoEmbalaje tipo = TipoEmbalaje.fromClaveToTipoEmbalaje(mercancia.getEmbalaje());
                    mercancia.setDescripEmbalaje(tipo.getDescripcion());
                }
                
            } catch (RuntimeException e) {
            }
        }
        // The returned list is the same object that was passed in, with its elements modified in
        // place.
        return mercancias;
    }

    /**
     * idRegistro is the 1-based position assigned by validarMercancias, so it follows the parsed
     * list rather than the sheet's row numbers.
     */
    private ImportacionError generaError(int idRegistro, String error) {
        ImportacionError resultado = new ImportacionError();
        resultado.setRenglon(idRegistro);
        resultado.setError(error);
        return resultado;
    }
}

/*
 * Imports a chart of accounts from comma-separated files in Storage. A complete catalog takes its
 * hierarchy from which level column holds the account number; an annex instead names an existing
 * parent account on each row; a third variant takes account TOs instead of a file. The validar
 * methods read the file and return error messages, empty when every row passes. The importar
 * methods parse rows into CCImportacionVO trees, insert them recursively through
 * CuentaContableBLImp and return them flattened. Import does not call validation itself; rows that
 * fail to parse are only logged and left out.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.blImp.CatalogoBaseBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.DetalleReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.CCImportacionVO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuentaContable
extends AbstractImportacion
implements ICuentaContable {

	private static final Logger		log	= LoggerFactory.getLogger(CuentaContable.class);
	/**
	 * Cleanup script fetched from the templates subfolder, remote only, and run before a complete
	 * catalog is inserted.
	 */
	private static final String scriptDepuracion = "scriptDepuracionCC.sql";

	/**
	 * Hands the account and SAT grouping-code lists to the inherited inicializarInfoContabilidad
	 * when the object is built, ahead of any inherited lookup such as getIdCodigoSat.
	 */
	public CuentaContable(List<CuentaContableTO> cuentas, List<CodigoAgrupadorSatTO> agrupadores) {
		this.inicializarInfoContabilidad(cuentas, agrupadores);
	}

	/**
	 * Only a failure to fetch or read the whole file reaches these catch blocks, because per-row
	 * errors are caught inside the loop; the list then holds just the one message.
	 */
	@Override
	public ArrayList<String>  validarArchivoCatalogoCompleto(StorageRequest fileName, Integer niveles, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();
		try {
			resultado = validaArchivoCatalogoCompleto(fileName, niveles, session);
		} catch (IOException e) {
			resultado.add("Error al Validar archivo Completo. Error al abrir el archivo.");
		} catch (StorageException e) {
			resultado.add("Error al Validar archivo Completo. Error en Storage.");
		}

		return resultado;
	}

	/**
	 * Same wrapping as validarArchivoCatalogoCompleto, applied to the annex layout.
	 */
	@Override
	public ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();
		try {
			resultado = validaArchivoAnexoCatalogo(fileName, session);
		} catch (IOException e) {
			resultado.add("Error al Validar archivo Anexo. Error al abrir el archivo.");
		} catch (StorageException e) {
			resultado.add("Error al Validar archivo Anexo. Error en Storage.");
		}

		return resultado;
	}

	/**
	 * Column layout is the level columns followed by name, nature, SAT grouping code, rubro and
	 * afectable, read from index niveles on. The header row is skipped when its first cell is
	 * "cuenta" in any case.
	 */
	private ArrayList<String> validaArchivoCatalogoCompleto(StorageRequest fileName, Integer niveles,DBSessionTO session) throws IOException, StorageException {
		ArrayList<String> resultado = new ArrayList<String>();
		int registros = 0;

		// Rows are split on every comma left after eliminaComillasDeLinea. String.split drops
		// trailing empty fields, so a row ending in blank columns has fewer tokens and fails with
		// an index exception caught below, not with a "requerido" message.
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			try {
				String StrLine = this.eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					// Trimming runs first, so the replacements only act on inner tabs and line
					// breaks.
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}

				if (tokens[0].toLowerCase().equals("cuenta")) {
					continue;
				}

				String validacionesResult = "";
				validacionesResult = validaInfo(tokens, niveles, session);

				if(! validacionesResult.isEmpty()) {
					resultado.add("Error al Importar Cuenta Contable : " + StrLine+" Errores: "+ validacionesResult);
					continue;
				}
				registros++;
			} catch (RuntimeException e) {
				resultado.add("Error al importar archivo linea: "+eliminaComillasDeLinea(line)+" Error: " + e.getMessage());
			}
		}

		// The heading is prepended only when errors exist, so an empty list means the whole file
		// passed.
		if(resultado.size()!=0) {
			resultado.add(0,"Informacion Validada Con Errores.");
		}
		return resultado;
	}

	/**
	 * Same loop as validaArchivoCatalogoCompleto, with rows checked against the seven-column annex
	 * layout by validaInfoAnexo.
	 */
	private ArrayList<String> validaArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<String> resultado = new ArrayList<String>();
		int registros = 0;

		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			try {
				String StrLine = this.eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}

				if (tokens[0].toLowerCase().equals("cuenta")) {
					continue;
				}

				String validacionesResult = "";
				validacionesResult = validaInfoAnexo(tokens, session);

				if(! validacionesResult.isEmpty()) {
					resultado.add("Error al Importar Cuenta Contable : " + StrLine+" Errores: "+ validacionesResult);
					continue;
				}
				registros++;
			} catch (RuntimeException e) {
				resultado.add("Error al importar archivo linea: "+eliminaComillasDeLinea(line)+" Error: " + e.getMessage());
			}
		}

		if(resultado.size()!=0) {
			resultado.add(0,"Informacion Validada Con Errores.");
		}
		return resultado;
	}

	/**
	 * Steps run in order only when at least one account was parsed: cleanup script, recursive
	 * insert, then gereraDetalleReportesFinancieroDefault. Any exception is logged and an empty
	 * list is returned, even if earlier steps already ran. On success the list holds every parsed
	 * account, including any whose insert failed.
	 */
	@Override
	public ArrayList<CuentaContableImportacionVO> importarCatalogoCompleto(StorageRequest fileName, Integer niveles, DBSessionTO session){


		ArrayList<CuentaContableImportacionVO> resultado = new ArrayList<CuentaContableImportacionVO>();
		ArrayList<CCImportacionVO> cuentasVO = new ArrayList<CCImportacionVO>();
		try {
			cuentasVO = importFile(fileName, niveles, session);

			if(cuentasVO.size()>0) {

				CatalogoBaseBLImp catalogoBaseBL = new CatalogoBaseBLImp();
				catalogoBaseBL.ejecutarScriptDb(session, new StorageRequest("").setSubFolder("templates").setFileName(scriptDepuracion).setRemoteOnly(true));

				insertaCuentas(cuentasVO, session, null);

				DetalleReporteFinancieroBLImp dReporteFBL = new DetalleReporteFinancieroBLImp();
				dReporteFBL.gereraDetalleReportesFinancieroDefault(session);

				resultado = convertirCCImportacionTocuentaImportacion(cuentasVO);
			}


		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return resultado;
	}

	/**
	 * Builds the tree from cuentasBase instead of a file and inserts it. The ResultadoWS is set to
	 * resultado 1 and valor 0 up front and returned with those values; failures are only logged.
	 */
	public ResultadoWS importarCatalogoBase(ArrayList<CuentaContableTO> cuentasBase, Integer niveles, DBSessionTO session){
		ArrayList<CCImportacionVO> cuentasVO = new ArrayList<CCImportacionVO>();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setValor(0);

		try {
			cuentasVO = importCatalogoBase(cuentasBase, niveles, session);

			if(cuentasVO.size()>0) {
				insertaCuentas(cuentasVO, session, null);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return resultado;
	}

	/**
	 * Annex rows are inserted as a flat list, each carrying the parent id looked up while parsing,
	 * with no cleanup script beforehand.
	 */
	@Override
	public ArrayList<CuentaContableImportacionVO> importarAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {

		ArrayList<CuentaContableImportacionVO> resultado = new ArrayList<CuentaContableImportacionVO>();
		ArrayList<CCImportacionVO> cuentasVO = new ArrayList<CCImportacionVO>();

		try {
			cuentasVO = importAnexo(fileName, session);

			if(cuentasVO.size()>0) {
				insertaCuentas(cuentasVO, session, null);
				resultado = convertirCCImportacionTocuentaImportacion(cuentasVO);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Depth-first insert: each account is inserted, its new id is read from
	 * ResultadoWS.getValor(), and then its children are inserted with that id as parent. A null or
	 * zero idCuentaPadre leaves the account's own parent id in place, which for annex rows is the
	 * one looked up during parsing.
	 */
	private void insertaCuentas(ArrayList<CCImportacionVO> registros, DBSessionTO session, Integer idCuentaPadre) {
		CuentaContableBLImp bl = new CuentaContableBLImp();
		for(int i=0;i<registros.size();i++) {

			CCImportacionVO aux = registros.get(i);

			if(idCuentaPadre!=null && idCuentaPadre.intValue()!=0) {
				aux.setIdCuentaPadre(idCuentaPadre);
			}

			ResultadoWS rw = bl.insertSinAuditoria(aux.toTO(), session);
			// When an insert fails, the id stays unset and its children are not inserted.
			if(rw!=null && rw.getResultado()!=0) {
				aux.setIdCuenta(rw.getValor());
				this.insertaCuentas(aux.getHijas(), session, aux.getIdCuenta());
			}else {
				log.error(aux.toString());
			}
		}
	}

	/**
	 * lasts[k] holds the most recent account of level k+1, and each level-n row is attached as a
	 * child of lasts[n-2], so a parent row must come before its children. A row whose parent level
	 * has not appeared yet meets a null in lasts; the NullPointerException is caught and logged,
	 * and the row is dropped.
	 */
	private ArrayList<CCImportacionVO> importFile(StorageRequest fileName, int niveles, DBSessionTO session) throws IOException, StorageException{

		ArrayList<CCImportacionVO> registros = new ArrayList<CCImportacionVO>();
		CCImportacionVO[] lasts = new CCImportacionVO[niveles];

		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			CCImportacionVO item = new CCImportacionVO();
			try {

				String StrLine = this.eliminaComillasDeLinea(line);

				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}

				if (tokens[0].toLowerCase().equals("cuenta")) {
					continue;
				}

				// With niveles 3, the row "-,1102,-,Bancos,1,102.01,1,1" gives noCuenta 1102 at
				// level 2, name Bancos, naturaleza 1, SAT code 102.01, rubro 1 and afectable true.
				// It becomes a child of the last level-1 account and is stored in lasts[1].
				item.setNoCuenta(obtenNoCuenta(tokens, niveles));
				item.setNivel(obtenCuentaNivel(tokens, niveles));
				item.setNombreCuenta(tokens[niveles].trim());
				item.setSaldo(BigDecimal.ZERO);
				item.setNaturaleza(Integer.parseInt(tokens[niveles+1]));
				item.setCodigoSAT(tokens[niveles+2]);
				item.setIdCodigoSAT(getIdCodigoSat(item.getCodigoSAT(), session));
				item.setRubro(Integer.parseInt(tokens[niveles+3]));
				// Only the exact text 1 marks an account afectable; any other integer, though
				// accepted by validaInfo, imports as false.
				item.setAfectable(tokens[niveles+4].equals("1")?true:false);

				if(item.getNoCuenta().isEmpty()) {
					log.error(item.toString());
				}


				if(item.getNivel()==1) {
					registros.add(item);
					lasts[0]=item;
				}else {
					lasts[item.getNivel()-2].getHijas().add(item);

					if((item.getNivel()-1)<=lasts.length) {
						lasts[item.getNivel()-1]=item;
					}
				}

			} catch (RuntimeException e) {
				log.error(item.toString(), e);
			}
		}

		return registros;
	}

	/**
	 * Same level-based linking as importFile, but the fields come straight from each
	 * CuentaContableTO. The SAT code text is left empty and the grouping id is copied as is.
	 */
	private ArrayList<CCImportacionVO> importCatalogoBase(ArrayList<CuentaContableTO> cuentasBase, int niveles, DBSessionTO session) throws IOException, StorageException{

		ArrayList<CCImportacionVO> registros = new ArrayList<CCImportacionVO>();
		CCImportacionVO[] lasts = new CCImportacionVO[niveles];

		for (CuentaContableTO cuenta : cuentasBase) {
			CCImportacionVO item = new CCImportacionVO();
			try {

				item.setNoCuenta(cuenta.getNoCuenta());
				item.setNivel(cuenta.getNivel());
				item.setNombreCuenta(cuenta.getNombre());
				item.setSaldo(BigDecimal.ZERO);
				item.setNaturaleza(cuenta.getNaturaleza());
				item.setCodigoSAT("");
				item.setIdCodigoSAT(cuenta.getIdCodigoAgrupadorSAT());
				item.setRubro(cuenta.getRubro());
				item.setAfectable(cuenta.getAfectable());

				if(item.getNivel()==1) {
					registros.add(item);
					lasts[0]=item;
				}else {
					lasts[item.getNivel()-2].getHijas().add(item);

					if((item.getNivel()-1)<=lasts.length) {
						lasts[item.getNivel()-1]=item;
					}
				}

			} catch (RuntimeException e) {
				log.error(item.toString(), e);
			}
		}

		return registros;
	}

	/**
	 * Parent id and level are looked up by the parent's account number while parsing, before any
	 * row of this file is inserted. An empty parent column makes the account level 1 with no
	 * parent id.
	 */
	private ArrayList<CCImportacionVO> importAnexo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException{

		ArrayList<CCImportacionVO> registros = new ArrayList<CCImportacionVO>();
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			CCImportacionVO item = new CCImportacionVO();
			try {

				String StrLine = this.eliminaComillasDeLinea(line);

				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}

				if (tokens[0].toLowerCase().equals("cuenta")) {
					continue;
				}

//[0]noCuenta[1]IdcuentaPadre[2]Nombre[3]naturaleza[4]CodigoSAT[5]Rubro[6]Afectable
				item.setNoCuenta(tokens[0]);

				if(!tokens[1].isEmpty()) {
					item.setIdCuentaPadre(getIdCuentaContable(tokens[1], session));
					// For example, a parent found at level 2 makes this row level 3.
					item.setNivel(getNivelCuentaContable(tokens[1], session)+1);
				}else {
					item.setNivel(1);
				}

				item.setNombreCuenta(tokens[2]);
				item.setSaldo(BigDecimal.ZERO);
				item.setNaturaleza(Integer.parseInt(tokens[3]));
				item.setCodigoSAT(tokens[4]);
				item.setIdCodigoSAT(getIdCodigoSat(item.getCodigoSAT(), session));
				item.setRubro(Integer.parseInt(tokens[5]));
				item.setAfectable(tokens[6].equals("1")?true:false);

				registros.add(item);

			} catch (RuntimeException e) {
				log.error(item.toString(), e);
			}
		}

		return registros;
	}


	/**
	 * Pre-order flatten: each account is followed by all of its descendants before its next
	 * sibling.
	 */
	private ArrayList<CuentaContableImportacionVO> convertirCCImportacionTocuentaImportacion(ArrayList<CCImportacionVO> cuentasVO){
		ArrayList<CuentaContableImportacionVO> resultado = new ArrayList<CuentaContableImportacionVO>();
		if(cuentasVO.size()>0) {
			for(CCImportacionVO cuentaVO: cuentasVO) {
				CuentaContableImportacionVO aux = cuentaVO.toVO();
				resultado.add(aux);
				resultado.addAll(convertirCCImportacionTocuentaImportacion(cuentaVO.getHijas()));
			}
		}
		return resultado;
	}

	/**
	 * Returns the first level column that is not "-", "0" or empty, or null when there is none.
	 * obtenCuentaNivel applies the same test and returns that column's 1-based position, so both
	 * must keep the same rule.
	 */
	private String obtenNoCuenta(String[] tokens, int niveles) {

		for (int i = 0; i < niveles; i++) {
			if(!tokens[i].equals("-") && !tokens[i].equals("0") && !tokens[i].equals("")){
				return tokens[i];
			}
		}

		return null;
	}

	private Integer obtenCuentaNivel(String[] tokens, int niveles) {

		for (int i = 0; i < niveles; i++) {
			if(!tokens[i].equals("-") && !tokens[i].equals("0") && !tokens[i].equals("")){
				return i+1;
			}
		}

		return null;
	}


	/**
	 * Collects every problem in one row rather than stopping at the first. Naturaleza, rubro and
	 * afectable must parse as integers, and the grouping code must parse as a number that
	 * getIdCodigoSat also resolves. Each of the five trailing fields is required; with niveles 3,
	 * tokens[3] to tokens[7] are checked.
	 */
	private String validaInfo(String[] tokens, Integer niveles, DBSessionTO session){
		//[0-niveles][Nombre][naturaleza][CodigoSAT][Rubro][Afectable]
		String resultado = "";

		if(obtenNoCuenta(tokens, niveles)==null)
			resultado +="noCuenta Invalido";

		try {
			if(!tokens[niveles+1].isEmpty())
			{
				Integer.parseInt(tokens[niveles+1]);
			}
		} catch (Exception e) {
			resultado += "Campo Naturaleza Invalido. ";
		}

		try {
			if(!tokens[niveles+2].isEmpty())
			{
				Double.parseDouble(tokens[niveles+2]);
			}
		} catch (Exception e) {
			resultado += "Campo Agrupador Invalido. ";
		}

		try {
			if(!tokens[niveles+3].isEmpty())
			{
				Integer.parseInt(tokens[niveles+3]);
			}
		} catch (Exception e) {
			resultado += "Campo Rubro Invalido. ";
		}

		try {
			if(!tokens[niveles+4].isEmpty())
			{
				Integer.parseInt(tokens[niveles+4]);
			}
		} catch (Exception e) {
			resultado += "Campo Afectable Invalido. ";
		}

		if(!tokens[niveles+2].isEmpty() && getIdCodigoSat(tokens[niveles+2], session)==null) {
			resultado += "Agrupador Invalido. ";
		}

		if(tokens[niveles].isEmpty()) {
			resultado += "Nombre es requerid0. ";
		}

		if(tokens[niveles+1].isEmpty()) {
			resultado += "Naturaleza es requerido. ";
		}

		if(tokens[niveles+2].isEmpty()) {
			resultado += "Agrupador es requerido. ";
		}

		if(tokens[niveles+3].isEmpty()) {
			resultado += "Rubro es requerido. ";
		}

		if(tokens[niveles+4].isEmpty()) {
			resultado += "Afectable es requerido. ";
		}

		return resultado;
	}

	/**
	 * Same checks for the annex layout, plus two lookups: the account number must not already
	 * resolve through getIdCuentaContable, and a non-empty parent number must resolve.
	 */
	private String validaInfoAnexo(String[] tokens, DBSessionTO session){
		String resultado = "";

		//[0]noCuenta[1]IdcuentaPadre[2]Nombre[3]naturaleza[4]CodigoSAT[5]Rubro[6]Afectable

		try {
			if(!tokens[3].isEmpty())
			{
				Integer.parseInt(tokens[3]);
			}
		} catch (Exception e) {
			resultado += "Campo Naturaleza Invalido. ";
		}

		try {
			if(!tokens[4].isEmpty())
			{
				Double.parseDouble(tokens[4]);
			}
		} catch (Exception e) {
			resultado += "Campo Agrupador Invalido. ";
		}

		try {
			if(!tokens[5].isEmpty())
			{
				Integer.parseInt(tokens[5]);
			}
		} catch (Exception e) {
			resultado += "Campo Rubro Invalido. ";
		}

		try {
			if(!tokens[6].isEmpty())
			{
				Integer.parseInt(tokens[6]);
			}
		} catch (Exception e) {
			resultado += "Campo Afectable Invalido. ";
		}

		if(!tokens[0].isEmpty() && getIdCuentaContable(tokens[0], session)!=null) {
			resultado += "noCuenta Ya Existe. ";
		}

		if(!tokens[1].isEmpty() && getIdCuentaContable(tokens[1], session)==null) {
			resultado += "Cuenta Padre Invalida. ";
		}

		if(!tokens[4].isEmpty() && getIdCodigoSat(tokens[4], session)==null) {
			resultado += "Agrupador Invalido. ";
		}


		if(tokens[0].isEmpty()) {
			resultado += "noCuenta requerido. ";
		}

		if(tokens[2].isEmpty()) {
			resultado += "Nombre es requerido. ";
		}

		if(tokens[3].isEmpty()) {
			resultado += "Naturaleza es requerido. ";
		}

		if(tokens[4].isEmpty()) {
			resultado += "Agrupador es requerido. ";
		}

		if(tokens[5].isEmpty()) {
			resultado += "Rubro es requerido. ";
		}

		if(tokens[6].isEmpty()) {
			resultado += "Afectable es requerido. ";
		}

		return resultado;
	}

}

/*
 * Validates and loads opening balances from a comma-separated file whose rows are account number,
 * name, cargo and abono. validarArchivo returns error messages, empty when every row passes.
 * importarSaldos parses rows into SaldosInicialesRecordVO, with the amounts as BigDecimal plus
 * formatted money strings. Both read the file on their own, and no header row is skipped.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class CuentaContableSaldo
extends AbstractImportacion
implements ICuentaContableSaldo{

	@Override
	public ArrayList<String> validarArchivo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();

		try {
			resultado = validaArchivo(fileName, session);
		} catch (IOException e) {
			resultado.add("Error al leer archivo: " + e.getMessage());
		} catch (StorageException e) {
			resultado.add("Error al leer archivo: " + e.getMessage());
		}

		return resultado;
	}

	/**
	 * Storage and read failures are swallowed, so an unreadable file and a file with no usable
	 * rows both return an empty list.
	 */
	@Override
	public ArrayList<SaldosInicialesRecordVO> importarSaldos(StorageRequest fileName, DBSessionTO session) {
		ArrayList<SaldosInicialesRecordVO> resultado = new ArrayList<SaldosInicialesRecordVO>();
		try {
			resultado = procesaArchivo(fileName, session);
		} catch (IOException e) {
		} catch (StorageException e) {
		}
		return resultado;
	}

	private ArrayList<String> validaArchivo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<String> resultado = new ArrayList<String>();
		double cargos = 0.0;
		double abonos = 0.0;
		int registros = 0;

		// Tokens are only trimmed and stripped of tabs here. A header row fails both amount parses
		// and is reported as an error.
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			try {
				String StrLine = this.eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "");
				}

				String validacionesResult = "";
				validacionesResult = validaInfo(tokens, session);

				if(! validacionesResult.isEmpty()) {
					resultado.add("Error al capturar Saldo Inicial: " + StrLine+" Errores: "+ validacionesResult);
					continue;
				}

				registros++;
				cargos += Double.parseDouble(tokens[2]);
				abonos += Double.parseDouble(tokens[3]);
			} catch (RuntimeException e) {
				resultado.add("Error al importar archivo linea: "+eliminaComillasDeLinea(line)+" Error: " + e.getMessage());
			}
		}

		if(resultado.size()!=0) {
			resultado.add(0,"Informacion Validada Con Errores.");
		}
		return resultado;
	}

	private ArrayList<SaldosInicialesRecordVO> procesaArchivo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<SaldosInicialesRecordVO> resultado = new ArrayList<SaldosInicialesRecordVO>();

		// Rows that fail to parse, such as a header or a short row, are skipped without any
		// message, so only validarArchivo reports them.
		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			try {
				String StrLine = this.eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "");
				}

				SaldosInicialesRecordVO saldoRecod = new SaldosInicialesRecordVO();

				// The id comes from getIdCuentaContable, not from the afectable lookup used during
				// validation.
				saldoRecod.setIdCuenta(getIdCuentaContable(tokens[0], session));
				saldoRecod.setNoCuenta(tokens[0]);
				saldoRecod.setNombre(tokens[1]);
				saldoRecod.setCargo(new BigDecimal(tokens[2]));
				saldoRecod.setAbono(new BigDecimal(tokens[3]));

				saldoRecod.setStrCargo(FormatUtilities.FORMATO_DINERO_SIGNO.format(saldoRecod.getCargo()));
				saldoRecod.setStrAbono(FormatUtilities.FORMATO_DINERO_SIGNO.format(saldoRecod.getAbono()));

				resultado.add(saldoRecod);

			} catch (RuntimeException e) {
			}
		}

		return resultado;
	}



	/**
	 * Amounts are summed first. When cargo plus abono is zero, the row returns early with only the
	 * parse messages, and the account, name and required checks are skipped. For example, cargo
	 * 100 and abono -100 give 0 and the account is never looked up. Cargo 0 and abono 50 give 50,
	 * so the account must then resolve through getIdCuentaContableAfectable.
	 */
	private String validaInfo(String[] tokens, DBSessionTO session){
		//[0]Cuenta[1]Nombre[2]Cargo[3]Abono

		String resultado = "";

		BigDecimal monto = BigDecimal.ZERO;
		try {
			if(!tokens[2].isEmpty())
			{
				monto = monto.add(new BigDecimal(tokens[2]));
			}
		} catch (Exception e) {resultado += "Campo Cargo Invalido. ";}

		try {
			if(!tokens[3].isEmpty())
			{
				monto = monto.add(new BigDecimal(tokens[3]));
			}
		} catch (Exception e) {resultado += "Campo Abono Invalido. ";}

		if(monto.compareTo(BigDecimal.ZERO)==0)
			return resultado;

		if(!tokens[0].isEmpty() && getIdCuentaContableAfectable(tokens[0], session)==null) {
			resultado += "Cuenta Invalida. o No Afectable. ";
		}

		if(tokens[0].isEmpty()) {
			resultado += "Cuenta es requerida. ";
		}

		if(tokens[1].isEmpty()) {
			resultado += "Nombre es requerido. ";
		}

		if(tokens[2].isEmpty()) {
			resultado += "Cargo es requerido. ";
		}

		if(tokens[3].isEmpty()) {
			resultado += "Abono es requerido. ";
		}

		return resultado;
	}



}

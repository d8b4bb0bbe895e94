/*
 * Holds the steps shared by the series generators: finding or creating the control row that tracks
 * a folio's counter for the current restart period, reading or consuming the next number through
 * FolioBLImp, and formatting that number with a mask. Each helper creates its own business object
 * per call and the class keeps no fields, so subclasses may call the helpers in any order.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.blImp.FolioControlBLImp;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Locale;

public abstract class GeneradorSerieAbstract {
	
	/**
	 * The lookup key's date fields depend on the restart type: none for INDEFINIDO, year for
	 * annual, year and month for monthly, and finer fields for weekly and daily.
	 */
	protected FolioControlTO obtenerFolioControl(FolioTO folio, DBSessionTO session) {
		FolioControlBLImp folioControlBL = new FolioControlBLImp();
		FolioControlTO find = new FolioControlTO();
		find.setIdFolio(folio.getidFolio());
		LocalDate fechaActual = LocalDate.now();
		if(!TipoReinicioSerie.fromInt(folio.getIdTipoReinicio()).equals(TipoReinicioSerie.INDEFINIDO)) {
			if(TipoReinicioSerie.fromInt(folio.getIdTipoReinicio()).equals(TipoReinicioSerie.REINICIO_ANUAL)) {
				find.setAnio(fechaActual.getYear());
			} else if(TipoReinicioSerie.fromInt(folio.getIdTipoReinicio()).equals(TipoReinicioSerie.REINICIO_MENSUAL)) {
				find.setAnio(fechaActual.getYear());
				find.setMes(fechaActual.getMonthValue());
			} else if(TipoReinicioSerie.fromInt(folio.getIdTipoReinicio()).equals(TipoReinicioSerie.REINICIO_SEMANUAL)) {
				// For weekly restarts year and month come from the first day of the current week
				// in the default locale, so a week spanning two months keeps one key, while the
				// week number comes from today.
				LocalDate inicioSemana = fechaActual.with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);
				find.setAnio(inicioSemana.getYear());
				find.setMes(inicioSemana.getMonthValue());
				TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
				int numeroSemana = fechaActual.get(woy);
				find.setSemana(numeroSemana);
			} else if(TipoReinicioSerie.fromInt(folio.getIdTipoReinicio()).equals(TipoReinicioSerie.REINICIO_DIARIO)) {
				find.setAnio(fechaActual.getYear());
				find.setMes(fechaActual.getMonthValue());
				TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
				int numeroSemana = fechaActual.get(woy);
				find.setSemana(numeroSemana);
				find.setDia(fechaActual.getDayOfMonth());
			}
		}
		FolioControlTO folioControlTO = folioControlBL.getFolioControlByFolio(find, session);
		// With no matching row a new one starts at folio 1, and date fields the restart type left
		// unset get today's values before the insert; a resultado of 0 leaves the method returning
		// null.
		if(folioControlTO == null) {
			find.setFolioActual(1);
			find.setSerie(folio.getserie());
			if(find.getAnio() == null) {
				find.setAnio(fechaActual.getYear());
			}
			if(find.getMes() == null) {
				find.setMes(fechaActual.getMonthValue());
			}
			if(find.getSemana() == null) {
				TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
				int numeroSemana = fechaActual.get(woy);
				find.setSemana(numeroSemana);
			}
			if(find.getDia() == null) {
				find.setDia(fechaActual.getDayOfMonth());
			}
			ResultadoWS resultadoWS = folioControlBL.insertFolioControl(find, session);
			if(resultadoWS.getResultado() != 0) {
				find.setIdFolioControl(resultadoWS.getValor());
				folioControlTO = find;
			}
		}
		return folioControlTO;
	}
	
	/**
	 * Returns null, after printing the stack trace, when getNuevoFolio throws FolioException;
	 * verFolio follows the same rule with verNuevoFolio.
	 */
	protected FolioTO consumirFolio(Integer idFolio, DBSessionTO session) {
		FolioBLImp folioBL = new FolioBLImp();
		FolioTO resultado = null;
		try {
			resultado = folioBL.getNuevoFolio(idFolio, session);
		} catch (FolioException e) {
			e.printStackTrace();
		}
		return resultado;
	}
	
	protected FolioTO verFolio(Integer idFolio, DBSessionTO session) {
		FolioBLImp folioBL = new FolioBLImp();
		FolioTO resultado = null;
		try {
			resultado = folioBL.verNuevoFolio(idFolio, session);
		} catch (FolioException e) {
			e.printStackTrace();
		}
		return resultado;
	}
	
	/**
	 * Each character other than '0' or '#' appends "1" to incremento, and each '0' or '#' after
	 * that appends "0"; any '0' turns on zero padding to the mask's length. The mask must be
	 * non-null. "0000" with 7 gives multiplier 1 and "0007"; "###" gives "7"; "A00" gives
	 * multiplier 100 and "700".
	 */
	protected String aplicarMascaraFolio(String mascaraFolio, Integer folioActual) {
		Boolean rellenar = false;
		String incremento = "";
		for (int j = 0; j < mascaraFolio.length(); j++) {
			String currChar = mascaraFolio.substring(j, j + 1);
			if (currChar.contains("0") || currChar.contains("#")) {
				if (!incremento.isEmpty()) {
					incremento += "0";
				}
				if (!rellenar && currChar.contains("0")) {
					rellenar = true;
				}
			} else {
				incremento += "1";
			}
		}
		if (incremento.isEmpty()) {
			incremento = "1";
		}
		folioActual = folioActual * Integer.parseInt(incremento);
		if(rellenar) {
			return String.format("%0" + mascaraFolio.length() + "d", folioActual);
		}
		return folioActual + "";
	}
}

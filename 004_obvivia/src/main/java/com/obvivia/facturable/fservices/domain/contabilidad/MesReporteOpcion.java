package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.blImp.PeriodoAjusteBLImp;
import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The month lists the accounting screens offer: the twelve months under short or long names, and
 * for the reports also the company's active adjustment periods (months 13 to 20) and the
 * quarters.
 */
public enum MesReporteOpcion {
	SIMPLE_MES_CORTO(s -> meses(MesReporte.MESES_CORTO)),
	SIMPLE_MES_LARGO(s -> meses(MesReporte.MESES_LARGO)),
	REPORTES_MES_CORTO(s -> conPeriodos(meses(MesReporte.MESES_CORTO), s)),
	REPORTES_MES_LARGO(s -> conPeriodos(meses(MesReporte.MESES_LARGO), s)),
	/**
	 * Builds the same list as REPORTES_MES_LARGO.
	 */
	PERIDOS_AJUSTE_MES_LARGO(s -> conPeriodos(meses(MesReporte.MESES_LARGO), s)),
	REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO(s -> conGrupos(conPeriodos(meses(MesReporte.MESES_LARGO), s)));

	private final Function<DBSessionTO, List<MesReporte>> generador;

	MesReporteOpcion(Function<DBSessionTO, List<MesReporte>> generador) {
		this.generador = generador;
	}

	public Function<DBSessionTO, List<MesReporte>> getGenerador() {
		return generador;
	}

	/**
	 * Values are 1-based positions: the twelfth name gets "12".
	 */
	private static List<MesReporte> meses(String[] nombres) {
		List<MesReporte> meses = new ArrayList<>();
		for (int i = 0; i < nombres.length; i++) {
			meses.add(new MesReporte(nombres[i], String.valueOf(i + 1)));
		}
		return meses;
	}

	/**
	 * Appends to the given list and returns it, so each generator starts from a fresh list from
	 * meses.
	 */
	private static List<MesReporte> conPeriodos(List<MesReporte> meses, DBSessionTO session) {
		// The active adjustment periods are queried each time a generator runs, and they are
		// appended after December under their own month numbers.
		for (PeriodoAjusteTO periodo : new PeriodoAjusteBLImp().getPeriodosAjusteByActivo(true, session)) {
			meses.add(new MesReporte(periodo.getNombre(), String.valueOf(periodo.getMes())));
		}
		return meses;
	}

	/**
	 * Quarter values are comma-joined month numbers and come after the adjustment periods.
	 */
	private static List<MesReporte> conGrupos(List<MesReporte> meses) {
		meses.add(new MesReporte("Primer trimestre", "1,2,3"));
		meses.add(new MesReporte("Segundo trimestre", "4,5,6"));
		meses.add(new MesReporte("Tercer trimestre", "7,8,9"));
		meses.add(new MesReporte("Cuarto trimestre", "10,11,12"));
		return meses;
	}
}

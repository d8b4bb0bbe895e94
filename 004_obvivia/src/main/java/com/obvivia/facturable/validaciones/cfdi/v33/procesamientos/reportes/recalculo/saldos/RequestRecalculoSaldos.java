/*
 * Carries one recalculation request through the processing steps. It holds the requested period,
 * the UUID of its asynchronous report, the latest step result and a month cursor used when
 * balances are carried forward.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos;

import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class RequestRecalculoSaldos implements Cloneable {
	private EjercicioMesVO input;
	private String asincronoUUID;
	private ResultadoWS resultadoRecalculo;
	/**
	 * Month to carry forward next; it is 0 when nothing follows the recalculated month.
	 */
	private int mesActual;
	/**
	 * Last month of the carry-forward chain; the closing work runs when mesActual equals it.
	 */
	private int mesFinal;

	
	public EjercicioMesVO getInput() {
		return input;
	}
	public void setInput(EjercicioMesVO input) {
		this.input = input;
	}
	public String getAsincronoUUID() {
		return asincronoUUID;
	}
	public void setAsincronoUUID(String asincronoUUID) {
		this.asincronoUUID = asincronoUUID;
	}
	public ResultadoWS getResultadoRecalculo() {
		return resultadoRecalculo;
	}
	public void setResultadoRecalculo(ResultadoWS resultadoRecalculo) {
		this.resultadoRecalculo = resultadoRecalculo;
	}
	public int getMesActual() {
		return mesActual;
	}
	public void setMesActual(int mesActual) {
		this.mesActual = mesActual;
	}
	public int getMesFinal() {
		return mesFinal;
	}
	public void setMesFinal(int mesFinal) {
		this.mesFinal = mesFinal;
	}
	
	@Override
	public RequestRecalculoSaldos clone() {
		RequestRecalculoSaldos vo = new RequestRecalculoSaldos();
		vo.setInput(this.input);
		vo.setAsincronoUUID(this.asincronoUUID);
		vo.setResultadoRecalculo(this.resultadoRecalculo);
		return vo;
	}
}

/*
 * Declares the business operations on adjustment periods, all taking the caller's database
 * session: two reads returning view objects (one limited to periods configurable for an active
 * item), a read of transfer objects filtered by a Boolean flag, a bulk update from a list of view
 * objects that returns a ResultadoWS, and a read of the active periods as a JSON string.
 */
package com.obvivia.facturable.contabilidad.bl;

import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface PeriodoAjusteBL extends GenericBL<PeriodoAjusteTO>{
	public List<PeriodoAjusteVO> getPeriodosAjusteVOConfigurablesParaActivo(PeriodoAjusteTO ajuste, DBSessionTO informacionSession);
	public List<PeriodoAjusteVO> getPeriodosAjusteVO(PeriodoAjusteTO ajuste, DBSessionTO informacionSession);
	public List<PeriodoAjusteTO> getPeriodosAjusteByActivo(Boolean idCatCodigoAgrupadorActivo, DBSessionTO informacionSession);
	public ResultadoWS updatePeriodosAjuste(List<PeriodoAjusteVO> ajustes, DBSessionTO informacionSession);
	public String getPeriodosAjusteActivosJSON(DBSessionTO informacionSession);
}

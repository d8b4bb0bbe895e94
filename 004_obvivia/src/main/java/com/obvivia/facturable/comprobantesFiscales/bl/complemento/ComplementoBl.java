package com.obvivia.facturable.comprobantesFiscales.bl.complemento;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface ComplementoBl {

	/**
	 * Configurations are read and written per complement, selected by the Complemento enum.
	 */
	List<ConfiguracionComplementoTO> getConfiguracionesByEmpresa(Complemento complemento, DBSessionTO session);

	ResultadoWS configurarByEmpresa(Complemento complemento, List<ConfiguracionComplementoTO> configuraciones, DBSessionTO session);

	/**
	 * Looks up by regime id alone, returning a ComplementoVO.
	 */
	ComplementoVO getDonataria(Integer idRegimen, DBSessionTO session);
}

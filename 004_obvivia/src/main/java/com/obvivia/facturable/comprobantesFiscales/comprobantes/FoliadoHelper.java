/*
 * Emails a foliado document's PDF through EmailComprobanteGenerico. enviaEmail resolves the
 * session's company and builds an EmailCfdiRequest that names a single PDF file, uses the format
 * id as the comprobante type, and keys the parameters by each FormatoParametro's codigo. It then
 * sends the request.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FoliadoHelper {

	public ResultadoWS enviaEmail(Foliado foliado, FormatosEmail formato, List<String> destinatarios, Map<FormatosEmail.FormatoParametro, String> parametros, DBSessionTO session){

		EmpresaBLImp ebl = new EmpresaBLImp();
		EmpresaTO empresa = ebl.getEmpresaById(session.getIdEmpresa());

		EmailCfdiRequest request = new EmailCfdiRequest();
		request.setEmpresaId(session.getIdEmpresa());
		request.setDestinatarios(destinatarios);
		request.setArchivos(Collections.singletonList(FilenameComprobanteUtils.getGenericFileName(foliado, Extension.PDF, session)));
		request.setIdTipoComprobante(formato.getId());
		// Each enum key becomes its template code; for example, EMPRESA_RS becomes
		// razonSocialEmpresaFacturable. The list order follows the map's iteration order.
		request.setParametros(parametros.entrySet().stream().map(x -> new Tupla(x.getKey().getCodigo(), x.getValue())).collect(Collectors.toList()));

		EmailComprobanteGenerico envio = new EmailComprobanteGenerico(request, empresa, session);
		envio.enviaEmail();
		// Success is returned unconditionally once enviaEmail returns. Exceptions propagate to the
		// caller because nothing here catches them.
		return new ResultadoWS(1, 0, "El correo se envió correctamente");
	}
}

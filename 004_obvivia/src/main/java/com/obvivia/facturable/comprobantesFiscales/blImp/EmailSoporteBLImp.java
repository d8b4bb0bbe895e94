/*
 * Sends a support email on behalf of the session's company and user. sendEmail loads the company
 * and the user by the session ids. It fills a template fetched from storage with their data plus
 * the caller's tipo and mensaje, then hands the message to EmailListaNegraHelper for validation
 * and sending. Any exception is caught and reported in the returned ResultadoWS rather than
 * thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class EmailSoporteBLImp
 * 
 *
 */
public class EmailSoporteBLImp {
	/**
	 * Metodo encargado de enviar un correo a soporte
	 *
	 *  @param tipo, mensaje, session
	 * @return ResultadoWS
	 */
	public ResultadoWS sendEmail(String tipo, String mensaje, DBSessionTO session) {
		EmailMessage email = new EmailMessage();
		ResultadoWS resultado = new ResultadoWS();

		// These are preset success values. On the normal path the helper's result replaces them;
		// on an exception this same object is overwritten with 0 and the exception message.
		resultado.setResultado(1);
		resultado.setMensaje("El correo ha sido enviado exitosamente.");

		EmpresaBL empresaBL = new EmpresaBLImp();
		UsuarioBL usuarioBL = new UsuarioBLImp();

		try {
			EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());
			UsuarioAdminTO usuario = usuarioBL.getUsuarioById(session.getIdUsuario());

			ArrayList<String> toAddresses = new ArrayList<String>();
			// The only recipient is the support address read from the bundle.
			toAddresses.add(Bundle.get(ConstantesBundle.EMAIL_SOPORTE));

			Map<String, Object> params = new HashMap<>();
			params.put("razonSocial", empresa.getRazonSocial());
			params.put("usuario", usuario.getUsuario());
			params.put("nombre", usuario.getNombre());
			params.put("mensaje", mensaje);
			params.put("tipo", tipo);

			StringTemplate stringTemplate = new StringTemplate();
			// The template is fetched remote-only by the file name configured in the bundle, and
			// getEmailTemplate fills its placeholders from params.
			InputStream templateIS=Storage.getInstance().getFile(new StorageRequest("")
					.setRemoteOnly(true)
					.setFileName(Bundle.get(ConstantesBundle.TEMPLATE_EMAIL_SOPORTE))
					);
			String bodyText = stringTemplate.getEmailTemplate(templateIS, params);

			// Example: tipo "duda" and razonSocial "Empresa X" give the subject "[DUDA] Empresa
			// X". A null tipo throws here and ends up as resultado 0.
			email.setSubject("[" + tipo.toUpperCase() + "] " + empresa.getRazonSocial());
			email.setFromAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			email.setBody(bodyText);
			email.setToAddresses(toAddresses);

			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(email);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

}

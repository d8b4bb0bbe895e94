/*
 * Sends a supplier its portal user name and password by email on behalf of a client. It builds the
 * subject from both business names and renders a stored template with the user, the password and
 * the client RFC. The message is sent through EmailListaNegraHelper, which can reject blacklisted
 * addresses. The helper's message text then decides whether the result counts as success or
 * failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraEmailProveedor {
	
	private static final Logger logger = LoggerFactory.getLogger(GeneraEmailProveedor.class);
	
	public ResultadoWS send(String email,String usuario,String password,ProveedorVO proveedor,ClienteAdminTO cliente){
        ResultadoWS resultadoWS = new ResultadoWS();
        String from, subject;
        ArrayList<String> toAddresses;
        

        from = "Portal de Proveedores <notificaciones@mail.example>";
        subject = null;

        final String TEMPLATE = "templates/usuarioPortalProveedor.vm";

        toAddresses = new ArrayList<String>();

        // With razon social values Prov and Cli, the subject reads "Envío de usuario y password
        // para Prov proveedor de Cli".
        subject = new StringBuilder().append("Envío de usuario y password para ")
				.append(proveedor.getRazonSocial()+" proveedor de ")
				.append(cliente.getrazonSocial()).toString();

        // There is only one recipient and its surrounding spaces are removed; a null email throws
        // here, outside any catch.
        toAddresses.add(email.trim());

        // The template sees only these three keys, so renaming a key means changing the template
        // too.
        Map<String, Object> params = new HashMap<>();
        params.put("usuario",usuario);
        params.put("password",password);
        params.put("rfc", cliente.getrfc());

        StringTemplate template = new StringTemplate();
        
        InputStream templateIS = null;
        try {
            // The template is fetched remote-only by file name, and a StorageException is only
            // logged, which leaves templateIS null for the rendering step.
            templateIS = Storage.getInstance().getFile(new StorageRequest("")
                    .setRemoteOnly(true)
                    .setFileName(TEMPLATE));
        } catch (StorageException e) {
        	logger.error(e.getMessage());
        }

        // Rendering runs outside the try below, so an exception here reaches the caller instead of
        // becoming an error result.
        String bodyText = template.getEmailTemplate(templateIS, params);
        
        try {
            // Generar el mensaje
            EmailMessage message = new EmailMessage();
            message.setFromAddress(from);
            message.setToAddresses(toAddresses);
            message.setSubject(subject);
            message.setBody(bodyText);
            message.setAttachments(null);
            //Enviar el correo.
            EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
            // validaYEnvia always gives resultado 1 and tells a sent mail only by its message, so a
            // blacklist rejection or a send failure keeps its message and gives resultado 0.
            resultadoWS = emailHelper.validaYEnvia(message);
            // Success is detected by the bundle's send-confirmation text appearing in the message,
            // which is then replaced with a fixed notice.
            if (resultadoWS.getMensaje().contains(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO))) {
                resultadoWS.setResultado(1);
                resultadoWS.setMensaje("AVISO: El correo ha sido enviado exitosamente.");
            } else {
                resultadoWS.setResultado(0);
            }
        } catch (Exception e) {
        	// Any exception while building or sending gives resultado 0 with a fixed error
        	// message, and the original message goes only to the log.
        	resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido enviar el correo.");
            logger.error(e.getMessage());
        }
        return resultadoWS;
		
	}
	
}

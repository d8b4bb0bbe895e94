/*
 * Renders and sends a document email from an already prepared request. Recipients are split and
 * deduplicated, the reply-to is the company's first address, and attachments come from the
 * request. Subject and body come either from a stored per-type format filled with placeholders or,
 * when none exists, from a default template file. Placeholder values combine company data with the
 * key/value pairs on the request, and the logo is embedded under a random content id that the body
 * references. The finished message is passed to EmailListaNegraHelper.validaYEnvia.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormatosEmailComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailComprobanteGenerico {

    private static final Logger logger = LoggerFactory.getLogger(EmailComprobanteGenerico.class);

    private final EmailCfdiRequest request;

    private DBSessionTO session;

    private EmpresaTO empresa;

    /**
     * Placeholder map kept on the instance; preparaParams writes into it, so entries from an
     * earlier call on the same object remain.
     */
    private HashMap<String, Object> params;

    public EmailComprobanteGenerico(EmailCfdiRequest request, EmpresaTO empresa, DBSessionTO session) {
        this.params = new HashMap<>();
        this.request = request;
        this.session = session;
        this.empresa = empresa;
    }

    public void enviaEmail() {
        List<String> destinatarios = this.request.getDestinatarios();
        HashSet<String> toss = new HashSet<>();

        List<String> emailsEmpresa = EmailUtilities.separaEmails(empresa.getEmail());

        logger.debug("request: " + this.request.toString());

        if (destinatarios != null) {
            for (String dest : destinatarios) {
                toss.addAll(EmailUtilities.separaEmails(dest));
            }
        }

        EmailMessage message = new EmailMessage();
        message.setFromAddress("remitente@correo.example");
        message.setToAddresses(new ArrayList<>(toss));
        // Only the first company address is used as reply-to; a company with no email gets none.
        message.setReplyToAddress(emailsEmpresa.size() > 0 ? emailsEmpresa.get(0) : null);
        message.setAttachments(this.request.getArchivos());

        FormatosEmailComprobanteTO formato = new FormatosEmailComprobanteBLImp()
                .getFormatoByIdTipoComprobante(this.request.getIdTipoComprobante(), session);

        if (formato != null) {
            StringTemplate mapper = new StringTemplate();
            // The same id is written into the placeholders as urlLogo and used as the embedded
            // image key, which ties the body's image to the logo asset.
            String cid = UUID.randomUUID().toString();

            Map<String, Object> params = preparaParams(cid, this.request);

            message.setSubject(mapper.getEmailTemplate(formato.getTitulo(), params));
            message.setBody(mapper.getEmailTemplate(formato.getFormato(), params));

            TreeMap<String, StorageRequest> embeddedImages = new TreeMap<>();
            embeddedImages.put(cid, getLogotipo());

            message.setEmbeddedAssets(embeddedImages);

        } else {
            // Without a stored format, the subject is fixed text with the company name and the
            // template is rendered without placeholders.
            InputStream templateIS = getEmailTemplateDefault();
            StringTemplate mapper = new StringTemplate();

            message.setSubject(String.format("Comprobante electrónico - %s", empresa.getRazonSocial()));

            // A failed template load returns null, which leaves the body unset.
            if (templateIS != null) {
                message.setBody(mapper.getEmailTemplate(templateIS));
            }
        }

        EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
        emailHelper.validaYEnvia(message);
    }

    /**
     * Builds the label followed by the available phones. Both "5551" and "5552" give label plus
     * "5551 y 5552", a single phone gives label plus that number, and no phones give an empty
     * string.
     */
    private String getTelefonosEmpresaRemitente() {
        String label = "Para cualquier duda o aclaración, favor de comunicarse a los siguientes <br />teléfonos: ";
        StringBuilder leyenda = new StringBuilder();

        if (empresa.getTelefono1() != null && !empresa.getTelefono1().isEmpty()) {
            leyenda.append(label).append(empresa.getTelefono1());

            if (empresa.getTelefono2() != null && !empresa.getTelefono2().isEmpty()) {
                leyenda.append(" y ").append(empresa.getTelefono2());
            }

        } else if (empresa.getTelefono2() != null && !empresa.getTelefono2().isEmpty()) {
            leyenda.append(label).append(empresa.getTelefono2());
        }

        return leyenda.toString();
    }

    private StorageRequest getLogotipo() {
        EmpresaParametrosBL empresaParametrosBl = new EmpresaParametrosBLImp();
        String logo = empresaParametrosBl.getLogotipo(this.session);
        StorageRequest logoDefault = LogoHelper.getDefaultLogo(this.session);

        // A configured logo is used only when it passes validation, is not the blank placeholder
        // and exists in the reports repository; every other case falls back to the default logo.
        if (FileUtilities.isLogoValido(logo)) {
            StorageRequest logoEmpresa = new StorageRequest(session).setRepository(Repository.REPORTS)
                    .setFileName(logo);

            if (!logo.endsWith("logoblank.png") && Storage.getInstance().exists(logoEmpresa)) {
                return logoEmpresa;
            }
        }

        return logoDefault;
    }

    private InputStream getEmailTemplateDefault() {
        try {
            StorageRequest sr = new StorageRequest("").setRepository(Repository.TEMPLATES)
                    .setFileName("EnviarFacturaEmail.vm").setRemoteOnly(true);
            // Storage errors are logged and turned into null, so the email is still sent with the
            // fixed subject.
            return Storage.getInstance().getFile(sr);

        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    private Map<String, Object> preparaParams(String cid, EmailCfdiRequest request) {
        String telefonosEmpresaRemitente = getTelefonosEmpresaRemitente();

        this.params.put("razonSocialEmpresaFacturable", this.empresa.getRazonSocial());
        this.params.put("telefonos", "(55) 5555-0100 Y (55) 5555-0101");
        this.params.put("urlLogo", "cid:" + cid);
        this.params.put("telefonosRemitente", telefonosEmpresaRemitente);

        // Request parameters are applied last, so a key such as "razonSocialEmpresaFacturable"
        // supplied in the request overrides the company value set above.
        if (request.getParametros() != null) {
            for (Tupla param : request.getParametros()) {
                this.params.put(param.getClave(), param.getValor());
            }
        }

        return this.params;
    }

}

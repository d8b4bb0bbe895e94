/*
 * Reads messages from an IMAP mailbox into a temporary storage folder, records each one as a
 * virtual inbox row, stores its non-ignored attachments and hands them to a bulk supplier-invoice
 * import. Control runs from procesaComprobantesBySucursal through procesaComprobantes and
 * procesaComprobantesByEmail to procesaAttachments. Read messages are deleted from the server only
 * after the loop over all fetched messages returns. A message's attachments are stored only when
 * its inbox row was inserted. Body and recipient text are cut to column limits before insertion.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.inboxes;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantesFiscales.bl.ArchivoIgnoradoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ArchivoIgnoradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.email.incoming.imap.EmailReader;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.email.model.ImapEmailServer;
import com.obvivia.facturable.inboxes.blImp.EmailVirtualInboxBLImp;
import com.obvivia.facturable.inboxes.daoImp.EmailAttachmentDAOImp;
import com.obvivia.facturable.inboxes.to.EmailAttachmentTO;
import com.obvivia.facturable.inboxes.to.EmailVirtualInboxTO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestImportacion;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;
import com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-mailbox state; the reader, utilities and inbox business object are created once per
 * instance and reused for every message.
 */
public class ComprobantesInboxBLImp {

    private static final Logger log = LoggerFactory.getLogger(ComprobantesInboxBLImp.class);
    /**
     * Host used for every mailbox; only the account and password passed to
     * procesaComprobantesBySucursal vary.
     */
    private static final String EMAIL_SERVER = "imap.emailsrvr.com";
    /**
     * Character cap for the stored body; longer bodies are truncated and a notice from the bundle
     * is appended.
     */
    private static final int MAX_CARACTERES_MYSQL_TEXT_FOR_CONTENIDO = 10000;
    /**
     * Character cap for the comma-joined recipient list stored as the destination address.
     */
    private static final int MAX_CARACTERES_MYSQL_VARCHAR_FOR_DIRECCION_DESTINO = 500;

    private final EmailReader reader;
    private final GeneralUtils generalUtils;
    private final EmailVirtualInboxBLImp emailVirtualInboxBl;

    public ComprobantesInboxBLImp() {
        this.reader = new EmailReader();
        this.generalUtils = new GeneralUtils();
        this.emailVirtualInboxBl = new EmailVirtualInboxBLImp();
    }

    /**
     * limit is handed to readEmail as the message limit, and session supplies the company id,
     * client id and storage settings used further down.
     */
    public void procesaComprobantesBySucursal(String email, String clave, Integer idSucursal, int limit, DBSessionTO session) {
        log.debug("ComprobantesInboxBL.procesaComprobantesBySucursal");
        ImapEmailServer server = new ImapEmailServer(EMAIL_SERVER, email, clave);
        // readEmail receives the temporary repository's proveedores subfolder as its storage
        // target.
        List<EmailMessage> emails = this.reader.readEmail(server, getFolderTemporalImportacionFacturas(session), limit);
        log.debug(email + " - ComprobantesInboxBL.msjs: " + (generalUtils.listIsEmpty(emails) ? 0 : emails.size()));

        if (!this.generalUtils.listIsEmpty(emails)) {
            for (EmailMessage e : emails) {
                log.debug("Email: " + e.getSubject());
            }
            procesaComprobantes(idSucursal, emails, session);
            // Runs only when procesaComprobantes returns normally; an exception from any message
            // skips the deletion.
            this.reader.deleteReadedMessages(server);
        }
    }

    private void procesaComprobantes(Integer idSucursal, List<EmailMessage> emails, DBSessionTO session) {
        log.debug("ComprobantesInboxBLImp.procesaComprobantes()");
        for (EmailMessage email : emails) {
            procesaComprobantesByEmail(idSucursal, email, session);
        }
    }

    /**
     * The returned result is the insert's result, or the attachment result when attachments were
     * processed; procesaComprobantes ignores it.
     */
    private ResultadoWS procesaComprobantesByEmail(Integer idSucursal, EmailMessage email, DBSessionTO session) {
        log.debug("ComprobantesinboxBLImpl.procesaComprobantesByEmail()");
        log.debug("email: " + email.toString());
        ResultadoWS resultado = new ResultadoWS();
        resultado.setMensaje("El email se almacenó correctamente");
        EmailVirtualInboxTO emailVirtualInbox = new EmailVirtualInboxTO();
        emailVirtualInbox.setAsunto(email.getSubject());
        emailVirtualInbox.setContenido(email.getBody());
        // The stored date is the moment of processing, not a date taken from the message.
        emailVirtualInbox.setFecha(LocalDateTime.now());
        emailVirtualInbox.setDirecccionOrigen(email.getFromAddress());
        emailVirtualInbox.setLeido(false);
        emailVirtualInbox.setProcesado(false);
        log.debug("inbox.content.length: " + (emailVirtualInbox.getContenido() == null ? 0 : emailVirtualInbox.getContenido().length()));
        // Example: a 12,000-character body is cut by truncateWhenUTF8 to the 10,000 cap and then
        // gets the truncation notice appended, so the final text is a little longer than the cap;
        // if truncation throws, the body becomes the unreadable-content notice instead.
        if ((emailVirtualInbox.getContenido() != null) && (emailVirtualInbox.getContenido().length() > MAX_CARACTERES_MYSQL_TEXT_FOR_CONTENIDO)) {
            try {
                emailVirtualInbox.setContenido(StringUtilities.truncateWhenUTF8(emailVirtualInbox.getContenido(), MAX_CARACTERES_MYSQL_TEXT_FOR_CONTENIDO));
                emailVirtualInbox.setContenido(emailVirtualInbox.getContenido() + Bundle.get(DaosBundle.EMAIL_INFO_CONTENIDO_TRUNCADO));
            } catch (Exception e) {
                emailVirtualInbox.setContenido(Bundle.get(DaosBundle.EXCEPTION_EMAIL_CONTENIDO_NO_LEGIBLE));
            }
        }
        // Each recipient is followed by a comma, so recipients a and b give "a,b,".
        if (!this.generalUtils.listIsEmpty(email.getToAddresses())) {
            StringBuilder sb = new StringBuilder();
            for (String addr : email.getToAddresses()) {
                sb.append(addr);
                sb.append(',');
            }
            String direccionDestino = sb.toString();
            // Over 500 characters, the string is cut to 500 and then back to its last comma, so a
            // partly cut address is dropped along with that comma.
            if (direccionDestino.length() > MAX_CARACTERES_MYSQL_VARCHAR_FOR_DIRECCION_DESTINO) {
                direccionDestino = direccionDestino.substring(0, MAX_CARACTERES_MYSQL_VARCHAR_FOR_DIRECCION_DESTINO);
                int posUltimComa = direccionDestino.lastIndexOf(",");
                direccionDestino = direccionDestino.substring(0, posUltimComa);
            }
            emailVirtualInbox.setDireccionDestino(direccionDestino);
        } else {
            // Placeholder stored when the message has no recipients.
            emailVirtualInbox.setDireccionDestino("No identificado");
        }

        resultado = this.emailVirtualInboxBl.insert(emailVirtualInbox, session);
        // getValor carries the id of the inserted row; it is copied into the TO so setProcesado
        // can target that row.
        int idEmailVirtualInbox = resultado.getValor();
        emailVirtualInbox.setIdEmail(idEmailVirtualInbox);
        // Result code 1 means the insert worked; only then are attachments stored and the row
        // marked processed.
        if (resultado.getResultado() == 1) {
            log.debug("attachments: " + (generalUtils.listIsEmpty(email.getAttachments()) ? 0 : email.getAttachments()));
            if (!this.generalUtils.listIsEmpty(email.getAttachments())) {
                // The sender is reduced to the bare address between angle brackets and passed on
                // as the import user.
                resultado = procesaAttachments(idSucursal, idEmailVirtualInbox, email.getAttachments(), session, getDireccionSimple(email.getFromAddress()));
            } else {
                log.debug("Email sin attachments: " + email.toString());
            }
            this.emailVirtualInboxBl.setProcesado(emailVirtualInbox.getIdEmail(), session);
        } else {
            resultado.setMensaje("Error al insertar el email en el inbox: " + resultado.getMensaje() + " - " + emailVirtualInbox.toString());
            log.error("Error al insertar el email en el inbox: " + resultado.getMensaje() + " - " + emailVirtualInbox.toString());
        }
        return resultado;
    }

    /**
     * Each attachment not on the ignore list is inserted, then updated as processed, and collected
     * for import. The import runs even when nothing was collected. The result returned is the last
     * insert's, or the initial success when no insert happened.
     */
    private ResultadoWS procesaAttachments(Integer idSucursal, Integer idEmail, List<StorageRequest> attachments, DBSessionTO session, String email) {
        log.debug("ComprobantesInboxBLImp.procesaAttachments()");
        ResultadoWS resultado = new ResultadoWS();
        resultado.setMensaje("Los attachments se almacenaron correctamente");
        resultado.setResultado(1);
        ArrayList<StorageRequest> attachmentsRutaCompleta = new ArrayList<>();

        for (StorageRequest attach : attachments) {
            log.debug("attach: " + attach);
            // ignorarArchivo reloads the ignore list on every call, so it is fetched once per
            // attachment.
            if (!ignorarArchivo(attach.getFileName(), session)) {
                EmailAttachmentTO to = new EmailAttachmentTO();
                to.setIdEmail(idEmail);
                to.setNombre(attach.getFileName());
                // Only the storage subfolder is recorded as the file path, not a full path.
                to.setRutaArchivo(attach.getSubFolder());
                to.setProcesado(false);
                resultado = this.emailVirtualInboxBl.insertAttachment(to, session);
                int idAttach = resultado.getValor();
                if (resultado.getResultado() == 1) {
                    to.setObservaciones("Procesado sin problemas");
                    to.setNombre(attach.getFileName());
                    to.setProcesado(true);
                    to.setIdAttach(idAttach);
                    EmailAttachmentDAOImp emailAttachmentDao = new EmailAttachmentDAOImp();
                    // The second write stores the processed flag and observation under the new id;
                    // only attachments that reach this point go into the import list.
                    emailAttachmentDao.update(to, session);
                    attachmentsRutaCompleta.add(attach);
                } else {
                    // The failure text is appended to the insert's own message, and the next
                    // attachment's insert replaces this result.
                    resultado.setMensaje(resultado.getMensaje() + ": - Error al insertar el attachment del email: " + idEmail + "en el attachment: " + to.toString() + "- " + attach);
                    log.error(resultado.getMensaje() + ": - Error al insertar el attachment del email: " + idEmail + "en el attachment: " + to.toString() + "- " + attach);
                }
            } else {
                log.error("Attachment ignorado por nombre inválido: " + attach);
            }
        }
        //Ejecutar importacion masiva
        RequestImportacion request = new RequestImportacion();
        // The request ties the import to the session's company, payment account 0, mail origin and
        // supplier-type documents.
        request.setIdEmpresa(session.getIdEmpresa());
        request.setIdCuentaPago(0);
        request.setIdSucursal(idSucursal);
        request.setFiles(attachmentsRutaCompleta);
        request.setTipoOrigen(TipoOrigenDocumento.CORREO);
        request.setTipoCFD(TipoCFD.PROVEEDOR);
        request.setUser(email);
        request.setTipoEntidad(TipoEntidad.CLIENTE_FACTURABLE);
        UsuarioBL usuarioBl = new UsuarioBLImp();
        // The client's main user owns the import; when there is none, user id 1 is used.
        UsuarioAdminTO usuario = usuarioBl.getUsuarioPrincipalByIdCliente(session.getidCliente());

        if (usuario != null) {
            request.setIdUsuario(usuario.getIdUsuario());
        } else {
            request.setIdUsuario(1);
        }

        LectorService bl = new LectorService();
        // The callback picks the reader by the request's version: "4.0" goes to LectorCfdi40, any
        // other value to LectorCfdi. A LectorException is logged and null is returned.
        bl.preparaImportacion(request, reqVal -> {
            try {
                if (reqVal.getVersion().equals("4.0")) {
                    return LectorCfdi40.getInstance().carga(reqVal);
                } else {
                    return LectorCfdi.getInstance().carga(reqVal);
                }
            } catch (LectorException e) {
                log.error(e.getMessage(), e);
            }
            return null;
        }, session);

        return resultado;
    }

    /**
     * Loads the full ignore list and lets the business object decide whether the name matches it.
     */
    private boolean ignorarArchivo(String fileName, DBSessionTO session) {
        ArchivoIgnoradoBL archivoIgnoradoBL = new ArchivoIgnoradoBLImp();
        ArrayList<ArchivoIgnoradoTO> ignorados = archivoIgnoradoBL.getArchivoIgnoradoList(session);
        return archivoIgnoradoBL.ignorarArchivo(fileName, ignorados);
    }

    private StorageRequest getFolderTemporalImportacionFacturas(DBSessionTO session) {
        // Temporary repository for the session, under the proveedores subfolder.
        return new StorageRequest(session, Repository.TMP).setSubFolder("proveedores");
    }

    private String getDireccionSimple(String email) {
        if ((email != null) && (email.contains("<") || email.contains(">"))) {
            int st = email.indexOf("<");
            int nd = email.indexOf(">");
            email = email.substring(st + 1, nd);
        }
        return email;
    }
}

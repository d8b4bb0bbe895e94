/*
 * Sends a fiscal document by email for a given request. It resolves the issuing company once at
 * construction. In enviaEmail it looks up either an employee (payroll receipt types) or a client
 * by the document id, fills in default recipients and template parameters on the request, and
 * hands the request to EmailComprobanteGenerico for rendering and sending. The request object is
 * modified in place, so its recipient and parameter lists keep those additions after the call.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailComprobante33 {

	private static final Logger logger = LoggerFactory.getLogger(EmailComprobante33.class);

	private EmailCfdiRequest request;

	private DBSessionTO session;

	private EmpresaTO empresa;

	private ClienteTO cliente;

	private EmpleadoTO empleado;

	public EmailComprobante33(EmailCfdiRequest request, DBSessionTO session) {
		this.request = request;
		this.session = session;

		// The company is fetched as soon as the object is built, so enviaEmail can read its email
		// without another lookup.
		this.empresa = getEmpresaTO(request.getEmpresaId());
	}

	public void enviaEmail() {
		List<String> destinatarios = this.request.getDestinatarios();
		List<String> emailsEmpresa = EmailUtilities.separaEmails(empresa.getEmail());

		logger.debug("request: " + this.request.toString());

		// Only the two payroll receipt types load an employee and every other type loads the
		// client, so this call sets at most one of empleado and cliente.
		if (TiposComprobante.NOMINA_12.getTipo() == this.request.getIdTipoComprobante()
				|| TiposComprobante.CFDI_40_NOMINA_12.getTipo() == this.request.getIdTipoComprobante()) {
			this.empleado = this.getEmpleadoByIdDocumento(this.request.getDocumentoId(), this.session);
			logger.debug("empleado: " + this.empleado.toString());
		} else {
			this.cliente = this.getClienteByIdDocumento(this.request.getDocumentoId());
		}

		// Defaults apply only when the caller gave no recipients; an explicit list is kept as
		// given, and the company addresses are not added to it.
		if (destinatarios == null || destinatarios.size() == 0) {
			destinatarios = new ArrayList<>();
			logger.debug("destinatarios ES NULL");
			if (this.empleado != null) {
				logger.debug("empleado: " + this.empleado);
				destinatarios.addAll(EmailUtilities.separaEmails(this.empleado.getEmail()));
			}

			if (this.cliente != null) {
				destinatarios.addAll(EmailUtilities.separaEmails(this.cliente.getEmail()));
			}

			destinatarios.addAll(emailsEmpresa);
		}

		this.request.setDestinatarios(destinatarios);

		// Parameters are appended to whatever list the request already carries, so a second call
		// on the same request adds a second pair of entries.
		if (this.request.getParametros() == null) {
			this.request.setParametros(new ArrayList<Tupla>());
		}

		// The employee branch takes priority; the keys added here become placeholder values for
		// the stored email format.
		if (this.empleado != null) {
			this.request.getParametros().add(new Tupla("nombreEmpleado", this.empleado.getNombreCompleto()));
			this.request.getParametros().add(new Tupla("rfcEmpleado", this.empleado.getRfc()));
		} else if (this.cliente != null) {
			this.request.getParametros().add(new Tupla("razonSocialCliente", this.cliente.getRazonSocial()));
			this.request.getParametros().add(new Tupla("rfcCliente", this.cliente.getRfc()));
		}

		EmailComprobanteGenerico generico = new EmailComprobanteGenerico(this.request, this.empresa, this.session);

		generico.enviaEmail();
	}

	private EmpresaTO getEmpresaTO(int empresaId) {
		EmpresaBL empresaBl = new EmpresaBLImp();
		return empresaBl.getEmpresaById(empresaId);
	}

	private ClienteTO getClienteByIdDocumento(int idDocumento) {
		ClienteBL clienteBl = new ClienteBLImp();
		return clienteBl.getClienteByIdDocumento(idDocumento, this.session);
	}

	private EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO session) {
		EmpleadoBL empleadoBl = new EmpleadoBLImp();
		return empleadoBl.getEmpleadoByIdDocumento(idDocumento, session);
	}
}

/*
 * Shared helpers for the email senders of fiscal documents. They look up the company name and
 * email by the session's company id, split a delimited address string into a list, build the phone
 * legend for the sending company, and register the company logo as an embedded image under a fresh
 * content id. Subclasses call these while building an EmailMessage.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.blimp.EmpresaParametrosBLImp;
import com.obvivia.facturable.empresa.blimp.LogoHelper;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.security.TokenGenerator;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

public abstract class EmailComprobanteAbstract {

	protected GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Devuelve la razon social de la empresa
	 */
	protected String getRazonSocialEmpresa(DBSessionTO session) {
		EmpresaFullBL empresaBl = new EmpresaFullBlImp();
		return empresaBl.getRazonSocialEmpresa(session.getIdEmpresa());
	}

	protected String getCorreoEmpresa(DBSessionTO session) {
		EmpresaFullBL empresaBl = new EmpresaFullBlImp();
		return empresaBl.getCorreoElectronico(session.getIdEmpresa());
	}

	/**
	 * Separa una cadena de correos delimitados por ';' o ','
	 */
	protected ArrayList<String> descomponeDestinatariosEmail(String email) {
		ArrayList<String> correos = new ArrayList<>();

		if (email != null && !email.isEmpty()) {
			String[] direcciones = email.split("[;,]");

			// String.split drops trailing empty strings, so an input made only of delimiters, such
			// as ";", gives a zero-length array; the original string is then added as a single
			// entry.
			if (direcciones.length == 0) {
				correos.add(email);
			} else {
				correos.addAll(Arrays.asList(direcciones));
			}
		}

		return correos;
	}

	protected String getTelefonosEmpresaRemitente(EmpresaTO empresaRemitente) {
		String telefonosEmpresaRemitente = "";

		if ((empresaRemitente.getTelefono1() != null && !empresaRemitente.getTelefono1().isEmpty())
				|| (empresaRemitente.getTelefono2() != null && !empresaRemitente.getTelefono2().isEmpty())) {
			// The bundle label is used only when at least one phone is present, so a company with
			// no phones gets an empty string.
			telefonosEmpresaRemitente = Bundle.get(ConstantesBundle.EMAIL_TELEFONOS_TEXTO);
		}

		if (empresaRemitente.getTelefono1() != null && !empresaRemitente.getTelefono1().isEmpty()) {
			telefonosEmpresaRemitente += empresaRemitente.getTelefono1();
		}

		if (empresaRemitente.getTelefono2() != null && !empresaRemitente.getTelefono2().isEmpty()) {
			if (!telefonosEmpresaRemitente.isEmpty()) {
				// With phones "5551" and "5552" the result is the label followed by "5551 y 5552".
				telefonosEmpresaRemitente += " y " + empresaRemitente.getTelefono2();
			} else {
				telefonosEmpresaRemitente += empresaRemitente.getTelefono2();
			}
		}

		return telefonosEmpresaRemitente;
	}

	protected String addLogotipoToEmbeddedImages(TreeMap<String, StorageRequest> embeddedImages, DBSessionTO session) {
		EmpresaParametrosBL empresaParametrosBl = new EmpresaParametrosBLImp();
		// The random id is both the map key and the return value, so the caller can reference the
		// image as "cid:" plus this value in the HTML body.
		String cid = TokenGenerator.generarUUID();
		String logo = empresaParametrosBl.getLogotipo(session);
		StorageRequest logoEmpresa = LogoHelper.getDefaultLogo(session);

		// The default logo request is always stored. Its file name is swapped for the configured
		// logo only when that name passes validation, is not the blank placeholder and the default
		// request exists in storage.
		if (FileUtilities.isLogoValido(logo) && !logo.endsWith("logoblank.png")
				&& Storage.getInstance().exists(logoEmpresa)) {
			logoEmpresa.setFileName(logo);
		}

		embeddedImages.put(cid, logoEmpresa);
		return cid;
	}
}

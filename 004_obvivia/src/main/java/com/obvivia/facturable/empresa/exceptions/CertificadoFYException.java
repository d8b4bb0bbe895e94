/*
 * A checked exception with no fields of its own, marked as a JAXB root element; its stack trace
 * and cause getters only call the parent class and carry XmlTransient, so JAXB skips them when it
 * marshals the exception.
 */
package com.obvivia.facturable.empresa.exceptions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class CertificadoFYException extends Exception {

	private static final long serialVersionUID = 7045329454738003278L;

	@Override
	@XmlTransient
	public StackTraceElement[] getStackTrace() {
		return super.getStackTrace();
	}

	@Override
	@XmlTransient
	public Throwable getCause() {
		return super.getCause();
	}
}

/*
 * Checked exception for a file-generation failure that carries the PDF and XML file lists
 * involved; toString renders both lists after the message.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import java.util.List;

public class GeneraArchivosException extends Exception{

	private static final long serialVersionUID = 8264090696590742906L;
	private  List<String> pdfList;
	private  List<String> xmlList;

	public GeneraArchivosException(String message, List<String> pdfList, List<String> xmlList) {
		super(message);
		this.pdfList = pdfList;
		this.xmlList = xmlList;
	}	
	
	/**
	 * Joins entries with ", " and no trailing separator, so ["a.pdf","b.pdf"] becomes "a.pdf,
	 * b.pdf"; an empty list gives "".
	 */
	private String getPdfListFormateado(){
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < pdfList.size(); i++) {
			b.append(pdfList.get(i));
			if((i+1) < pdfList.size()) {
				b.append(", ");
			}
		}

		return b.toString();
	}
	
	private String getXmlListFormateado(){
		StringBuilder b = new StringBuilder();
		
		for(int i = 0; i < xmlList.size(); i++) {
			b.append(xmlList.get(i));
			if((i+1) < xmlList.size()) {
				b.append(", ");
			}
		}		

		return b.toString();
	}
	
	/**
	 * Both lists must be non-null because each formatter calls size(). Output looks like "msg: pdf
	 * --> a.pdf xml --> a.xml".
	 */
	@Override
	public String toString() {
		return getMessage() + ": " + "pdf --> " + getPdfListFormateado() + " xml --> " + getXmlListFormateado();
	}
}

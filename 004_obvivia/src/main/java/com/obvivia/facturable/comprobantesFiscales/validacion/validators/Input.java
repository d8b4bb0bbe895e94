package com.obvivia.facturable.comprobantesFiscales.validacion.validators;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * A schema served by ResourceResolver: its ids and its bytes.
 */
public class Input implements LSInput {

	private String publicId;
	private String systemId;
	/**
	 * baseURI is not set by the constructor and stays null until setBaseURI is called.
	 */
	private String baseURI;
	private InputStream byteStream;

	/**
	 * Holds the stream without reading or closing it.
	 */
	public Input(String publicId, String systemId, InputStream byteStream) {
		this.publicId = publicId;
		this.systemId = systemId;
		this.byteStream = byteStream;
	}

	/**
	 * Only the byte stream carries content. Character stream, string data and encoding are always
	 * null, and their setters discard the value, so a parser works from the bytes alone.
	 */
	public Reader getCharacterStream() { return null; }
	public void setCharacterStream(Reader characterStream) { }
	public InputStream getByteStream() { return byteStream; }
	public void setByteStream(InputStream byteStream) { this.byteStream = byteStream; }
	public String getStringData() { return null; }
	public void setStringData(String stringData) { }
	public String getSystemId() { return systemId; }
	public void setSystemId(String systemId) { this.systemId = systemId; }
	public String getPublicId() { return publicId; }
	public void setPublicId(String publicId) { this.publicId = publicId; }
	public String getBaseURI() { return baseURI; }
	public void setBaseURI(String baseURI) { this.baseURI = baseURI; }
	public String getEncoding() { return null; }
	public void setEncoding(String encoding) { }
	public boolean getCertifiedText() { return false; }
	public void setCertifiedText(boolean certifiedText) { }
}

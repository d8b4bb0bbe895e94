/*
 * Writes CFDI XML strings into a fresh temporary folder, hands each path to LectorCfdi40 through a
 * RequestValidacion33 and inspects the ResultadoValidacion that comes back. A readable CFDI must
 * yield a Comprobante40 and no result of validation type 13, and the type-13 results are where the
 * tests look for the schema messages. Every fixture starts from the stamped pago40.xml and is
 * changed only by plain string replacement.
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi40;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.ValidacionVO;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CFDI 4.0 reader loads the SAT schemas it validates against, reads a stamped supplier XML
 * into the program's Comprobante and reports the schema errors of one that breaks CFDI 4.0.
 */
class LectorCfdi40Test {

	/**
	 * JUnit creates a new empty directory for each test method and deletes it afterwards, so file
	 * names can repeat across tests.
	 */
	@TempDir
	Path folder;

	/**
	 * Writes the XML as UTF-8 under the given name, then points the request at folder plus name,
	 * so the reader loads the file from that path, not from the string.
	 */
	private ResultadoValidacion lee(String nombre, String xml) throws Exception {
		Files.write(folder.resolve(nombre), xml.getBytes(StandardCharsets.UTF_8));
		RequestValidacion33 request = new RequestValidacion33();
		request.setRutaArchivo(new StorageRequest(folder.toString()).setFileName(nombre));
		// Every read goes through getInstance(), which is why the second test checks that one
		// read's errors do not show up in the next.
		return LectorCfdi40.getInstance().carga(request);
	}

	@Test
	void leeUnCfdiTimbradoYRechazaUnoFueraDelEsquema() throws Exception {
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		String xml = new String(Files.readAllBytes(Paths.get("src/test/resources/cfdi/pago40.xml")), StandardCharsets.UTF_8);

		ResultadoValidacion leido = lee("pago40.xml", xml);
		// The message argument prints all results, so a failure shows why no Comprobante40 was
		// built.
		assertNotNull(leido.getComprobante40(), String.valueOf(leido.getResultados()));
		assertEquals("P", leido.getComprobante40().getTipoDeComprobante().value());
		assertTrue(leido.getResultados().stream().noneMatch(v -> v.getIdTipoValidacion() == 13), String.valueOf(leido.getResultados()));

		// String.replace acts on every match: the Total="0" attribute is dropped and each
		// Version="1.1" becomes "9", and the test then expects one type-13 message naming Total
		// and one naming 1.1.
		ResultadoValidacion invalido = lee("sinTotal.xml", xml.replace(" Total=\"0\"", "").replace("Version=\"1.1\"", "Version=\"9\""));
		assertTrue(invalido.getResultados().stream().filter(v -> v.getIdTipoValidacion() == 13).map(ValidacionVO::getValidacion)
				.anyMatch(m -> m.contains("Total")), String.valueOf(invalido.getResultados()));
		assertTrue(invalido.getResultados().stream().filter(v -> v.getIdTipoValidacion() == 13).map(ValidacionVO::getValidacion)
				.anyMatch(m -> m.contains("1.1")), String.valueOf(invalido.getResultados()));
	}

	/** The schema errors of one file are not reported again for the next file read. */
	@Test
	void losErroresDeUnArchivoNoPasanAlSiguiente() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/test/resources/cfdi/pago40.xml")), StandardCharsets.UTF_8);

		// The broken file's result is thrown away; it matters only for what it might leave behind
		// for the following read.
		lee("sinTotal.xml", xml.replace(" Total=\"0\"", ""));
		ResultadoValidacion leido = lee("pago40.xml", xml);
		assertTrue(leido.getResultados().stream().noneMatch(v -> v.getIdTipoValidacion() == 13), String.valueOf(leido.getResultados()));
	}

	/** An addenda of the customer's own namespace is skipped whole and the CFDI still reads as valid. */
	@Test
	void leeUnCfdiConAddenda() throws Exception {
		// The addenda goes in just before the closing root tag, under a namespace of its own.
		String xml = new String(Files.readAllBytes(Paths.get("src/test/resources/cfdi/pago40.xml")), StandardCharsets.UTF_8)
				.replace("</cfdi:Comprobante>", "<cfdi:Addenda><x:Pedido xmlns:x=\"urn:cliente\"><x:Numero>4500012</x:Numero></x:Pedido></cfdi:Addenda></cfdi:Comprobante>");

		ResultadoValidacion leido = lee("conAddenda.xml", xml);
		assertNotNull(leido.getComprobante40(), String.valueOf(leido.getResultados()));
		assertTrue(leido.getResultados().stream().noneMatch(v -> v.getIdTipoValidacion() == 13),
				leido.getResultados().stream().map(ValidacionVO::getValidacion).collect(Collectors.joining("; ")));
	}
}

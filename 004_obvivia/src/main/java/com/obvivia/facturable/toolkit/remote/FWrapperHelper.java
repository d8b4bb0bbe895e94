/*
 * Serializes an FWrapper to JSON bytes with Jackson and writes them to the given stream, which is
 * left open. One overload uses a fresh default mapper, the other the caller's mapper.
 */
package com.obvivia.facturable.toolkit.remote;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class FWrapperHelper {

	public static void toOutPutStream(FWrapper wrapper, OutputStream output)
			throws IOException {
		
		ObjectMapper mapper = new ObjectMapper();
		IOUtils.write(mapper.writeValueAsBytes(wrapper), output);

	}
	
	public static void toOutPutStream(FWrapper wrapper, ObjectMapper mapper, OutputStream output)
			throws IOException {
		
		IOUtils.write(mapper.writeValueAsBytes(wrapper), output);

	}
	
}

package com.obvivia.facturable.comprobantesFiscales.importers;

public abstract class AbstractImporter {

	/**
	 * Splits the line on double quotes and replaces the commas inside each piece with spaces. A
	 * line without quotes comes back unchanged.
	 */
	protected String cleanLine(String line) {
		String[] quoteTokens = line.split("\"");
		String reemplazo = null;
		if(quoteTokens.length>0) {
		//Check if quote identifiers are part of string, else, perform trim of commas
			int index = 0;
			// The loop stops when a piece is as long as the whole line, meaning no quote was
			// found. replace rewrites every occurrence of the piece anywhere in the line.
			while(index<quoteTokens.length &&
					!(quoteTokens[index].length() == line.length())) {
				reemplazo = trimCommas(quoteTokens[index++]);
				line = line.replace(quoteTokens[index-1], reemplazo);
			}
		}
		return line;
	}

	private String trimCommas(String original) {
		if(original.contains(",")) {
			original = original.replace(",", " ");
		}
		return original;
	}
}

/*
 * Mutable holder for a parsed text line, an enqueue flag and a tag, exposed as public fields.
 */
package com.obvivia.facturable.local.extra.pos.domain;

public class ParsedLine {

    public String parsed;
    public boolean enqueue;
    public String tag;

    public ParsedLine(String parsed, boolean enqueue, String tag) {
        this.parsed = parsed;
        this.enqueue = enqueue;
        this.tag = tag;
    }

}

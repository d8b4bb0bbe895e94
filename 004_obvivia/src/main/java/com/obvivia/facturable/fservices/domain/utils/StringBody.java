/*
 * Holds one mutable string body; the setter returns the instance so calls can be chained.
 */
package com.obvivia.facturable.fservices.domain.utils;

public class StringBody {
    private String body;

    public String getBody() {
	return body;
    }

    public StringBody setBody(String body) {
	this.body = body;
	return this;
    }
}

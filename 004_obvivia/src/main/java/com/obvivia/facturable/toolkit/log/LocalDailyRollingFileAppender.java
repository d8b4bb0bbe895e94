/*
 * Deprecated class with no fields or methods; it defines no behavior.
 */
package com.obvivia.facturable.toolkit.log;

@Deprecated
public class LocalDailyRollingFileAppender {
}

/*
 * Operation types that a HybridDbSession can be tagged with.
 */
package com.obvivia.facturable.toolkit.database;

public enum OperationType {
    REMOTE, CACHE, OFFLINE
}

/*
 * Names where a file is kept: the local file system or S3.
 */
package com.obvivia.facturable.io;

public enum FileLocation {
    FILESYSTEM, S3
}

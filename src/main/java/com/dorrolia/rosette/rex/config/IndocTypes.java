/*
 * Two in-document type settings, stored as indocType by both REX configuration classes.
 */
package com.dorrolia.rosette.rex.config;

public enum IndocTypes {
    STANDARD, NULL
}

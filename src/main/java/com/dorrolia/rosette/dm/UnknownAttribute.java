package com.dorrolia.rosette.dm;

/**
 * A container for an attribute of unknown type.
 */
public class UnknownAttribute extends BaseAttribute {
}

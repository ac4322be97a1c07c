/*
 * Gives a name to a HashMap from string keys to sets of strings.
 */
package com.dorrolia.rosette.rex;

import java.util.HashMap;
import java.util.Set;

class ProcessorToLabelMap extends HashMap<String, Set<String>> {}

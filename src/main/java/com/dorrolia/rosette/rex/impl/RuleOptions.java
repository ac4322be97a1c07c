/*
 * Declares a single placeholder constant DUMMY for rule options.
 */
package com.dorrolia.rosette.rex.impl;

enum RuleOptions {
    DUMMY
}

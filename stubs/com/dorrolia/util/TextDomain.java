/*
 * Stand-in for the platform's text domain type (outside code). The translation mixins name it;
 * no caller reads a member of it.
 */
package com.dorrolia.util;

/**
 * The domain (script, language and transliteration) of a piece of text.
 */
public class TextDomain {
}

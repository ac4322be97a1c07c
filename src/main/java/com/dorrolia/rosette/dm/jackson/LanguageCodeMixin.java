package com.dorrolia.rosette.dm.jackson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Once registered as a mixin, these annotations apply to LanguageCode: the plain serializers for
 * values and keyUsing for map keys.
 */
@JsonSerialize(using = LanguageCodeSerializer.class, keyUsing = LanguageCodeKeySerializer.class)
@JsonDeserialize(using = LanguageCodeDeserializer.class, keyUsing = LanguageCodeKeyDeserializer.class)
public enum LanguageCodeMixin {
}

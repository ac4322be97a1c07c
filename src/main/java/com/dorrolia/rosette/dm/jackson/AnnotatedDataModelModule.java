package com.dorrolia.rosette.dm.jackson;

import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Jackson module for the annotated data model: it puts the mixins in place, so that lists of
 * annotations and language codes take their JSON form.
 */
public class AnnotatedDataModelModule extends SimpleModule {
    private static final long serialVersionUID = 1L;

    public AnnotatedDataModelModule() {
        // The mixins are set here so they are in place when registerModule applies the module.
        // Mixins added later would not reach mappers already set up.
        super(AnnotatedDataModelModule.class.getSimpleName());
        setMixInAnnotation(LanguageCode.class, LanguageCodeMixin.class);
        setMixInAnnotation(ListAttribute.class, ListAttributeMixin.class);
    }

    /**
     * Registers this module with a mapper.
     * @param mapper the mapper
     * @return the same mapper, for chaining
     */
    public static ObjectMapper setupObjectMapper(ObjectMapper mapper) {
        mapper.registerModule(new AnnotatedDataModelModule());
        return mapper;
    }
}

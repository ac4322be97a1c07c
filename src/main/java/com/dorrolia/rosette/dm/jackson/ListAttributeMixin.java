package com.dorrolia.rosette.dm.jackson;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = ListAttributeSerializer.class)
@JsonDeserialize(using = ListAttributeDeserializer.class)
public abstract class ListAttributeMixin {

    @JsonIgnore
    abstract String getItemJsonKey();

    @JsonIgnore
    public abstract boolean isEmpty();
}

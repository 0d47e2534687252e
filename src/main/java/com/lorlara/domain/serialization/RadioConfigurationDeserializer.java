package com.lorlara.domain.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlara.domain.Radio;
import com.lorlara.domain.Station;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads a radio configuration; its keys are the Radio field names, so what Gson writes for a
 * Radio reads back here. Each station goes through the Station deserializer.
 */
public class RadioConfigurationDeserializer implements JsonDeserializer<Radio> {

    @Override
    public Radio deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the configuration is not a JSON
        // object.
        JsonObject object = json.getAsJsonObject();

        Radio radio = new Radio();
        radio.contactText = getString(object, "contactText");
        radio.contactPhone = getString(object, "contactPhone");
        radio.contactEmail = getString(object, "contactEmail");
        radio.customSongServiceUrl = getString(object, "customSongServiceUrl");

        // Always a list, empty when "stations" is missing or not an array, so readers need no null
        // check.
        radio.stations = new ArrayList<>();
        JsonElement stations = object.get("stations");
        if (stations != null && stations.isJsonArray()) {
            JsonArray array = stations.getAsJsonArray();
            for (JsonElement station : array) {
                // Uses whatever deserializer this Gson instance has registered for Station.
                radio.stations.add(context.<Station>deserialize(station, Station.class));
            }
        }
        return radio;
    }

    /**
     * The string under the key; null when it is missing or JSON null. The other deserializers read
     * theirs here too.
     */
    static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A number or boolean comes back as its text; an object throws instead of returning null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

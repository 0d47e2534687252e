/*
 * Turns one station JSON object into a Station. Four string fields are read through the shared
 * getString helper, and the aspect-fill flag is read as a boolean; other keys are ignored.
 */
package com.lorlara.domain.serialization;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlara.domain.Station;

import java.lang.reflect.Type;

/**
 * Reads one station; its keys are the Station field names.
 */
public class StationConfigurationDeserializer implements JsonDeserializer<Station> {

    public StationConfigurationDeserializer(Context context) {
    }

    @Override
    public Station deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext)
            throws JsonParseException {
        // An element that is not an object makes this throw.
        JsonObject object = json.getAsJsonObject();

        Station station = new Station();
        station.name = RadioConfigurationDeserializer.getString(object, "name");
        station.streamingUrl = RadioConfigurationDeserializer.getString(object, "streamingUrl");
        station.lastPlayedUrl = RadioConfigurationDeserializer.getString(object, "lastPlayedUrl");
        station.logoUrl = RadioConfigurationDeserializer.getString(object, "logoUrl");
        // A missing or JSON-null flag means false, so centring is the default; both true and
        // "true" read as true through Gson's getAsBoolean.
        JsonElement aspectFill = object.get("isStationScreenImageAspectFill");
        station.isStationScreenImageAspectFill =
                aspectFill != null && !aspectFill.isJsonNull() && aspectFill.getAsBoolean();
        return station;
    }
}

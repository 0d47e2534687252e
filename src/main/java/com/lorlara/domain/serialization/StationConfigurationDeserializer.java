package com.lorlara.domain.serialization;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlara.domain.Station;
import com.prostreaming.ubmradio.R;

import java.lang.reflect.Type;

/**
 * Reads one station; its keys are the Station field names. A station without a name is given the
 * app's name, which is what a single-station radio shows.
 */
public class StationConfigurationDeserializer implements JsonDeserializer<Station> {
    private final Context context;

    public StationConfigurationDeserializer(Context context) {
        this.context = context;
    }

    @Override
    public Station deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext)
            throws JsonParseException {
        if (!json.isJsonObject()) {
            throw new JsonParseException("A station must be a JSON object");
        }
        JsonObject object = json.getAsJsonObject();

        Station station = new Station();
        station.name = getString(object, "name");
        station.streamingUrl = getString(object, "streamingUrl");
        station.lastPlayedUrl = getString(object, "lastPlayedUrl");
        station.logoUrl = getString(object, "logoUrl");
        JsonElement aspectFill = object.get("isStationScreenImageAspectFill");
        station.isStationScreenImageAspectFill =
                aspectFill != null && !aspectFill.isJsonNull() && aspectFill.getAsBoolean();

        if (TextUtils.isEmpty(station.name)) {
            station.name = context.getString(R.string.app_name);
        }
        return station;
    }

    private static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

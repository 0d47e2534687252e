/*
 * Turns one JSON object of a last played list into a LastPlayedSong, reading only artist and title
 * through the shared getString helper; other keys are ignored.
 */
package com.lorlara.domain.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlara.domain.LastPlayedSong;

import java.lang.reflect.Type;

/**
 * Reads one entry of a last played list: {"artist": .., "title": ..}.
 */
public class LastPlayedSongDeserializer implements JsonDeserializer<LastPlayedSong> {

    @Override
    public LastPlayedSong deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // An element that is not an object makes this throw, which fails the parse.
        JsonObject object = json.getAsJsonObject();

        LastPlayedSong song = new LastPlayedSong();
        // A missing or JSON-null key leaves its field null.
        song.artist = RadioConfigurationDeserializer.getString(object, "artist");
        song.title = RadioConfigurationDeserializer.getString(object, "title");
        return song;
    }
}

/*
 * Converts a MyNumberToken into a JSON object holding only its date and hash, each passed through
 * the Gson context, so the date's format follows however that Gson instance serializes the field's
 * type.
 */
package co.selrania.android.proximus.auth.api.serializers;

import co.selrania.android.proximus.auth.core.model.MyNumberToken;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MyNumberTokenSerializer implements JsonSerializer<MyNumberToken> {

    @Override
    public JsonElement serialize(MyNumberToken src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject result = new JsonObject();
        result.add("date", context.serialize(src.date));
        result.add("hash", context.serialize(src.hash));
        return result;
    }

}

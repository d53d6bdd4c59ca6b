/*
 * Converts a MyNumberConnection into a JSON object with four keys (msisdn, networkProvider, apn
 * and connectionType), handing each field's value to the Gson context so it is written with
 * whatever adapters that Gson instance has registered for its type.
 */
package co.selrania.android.proximus.auth.api.serializers;

import co.selrania.android.proximus.auth.core.model.MyNumberConnection;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MyNumberConnectionSerializer implements JsonSerializer<MyNumberConnection> {

    @Override
    public JsonElement serialize(MyNumberConnection src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject result = new JsonObject();
        // A null field becomes a JSON null in this object instead of being left out.
        result.add("msisdn", context.serialize(src.msisdn));
        result.add("networkProvider", context.serialize(src.networkProvider));
        result.add("apn", context.serialize(src.apn));
        result.add("connectionType", context.serialize(src.connectionType));
        return result;
    }

}

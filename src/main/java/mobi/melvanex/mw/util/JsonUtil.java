package mobi.melvanex.mw.util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import mobi.melvanex.mw.model.manicure.FingerDecoration;

/**
 * The one Json instance of the game. A finger decoration is written as its key ("id" or
 * "id:color") and read back through the dictionary, so a hand stays small and equal to itself.
 */
public class JsonUtil {
    public static final Json json = new Json(JsonWriter.OutputType.json);

    static {
        json.setIgnoreUnknownFields(true);
        json.setSerializer(FingerDecoration.class, new Json.Serializer<FingerDecoration>() {
            @Override
            public void write(Json json, FingerDecoration decoration, Class knownType) {
                json.writeValue(decoration.getKey());
            }

            @Override
            public FingerDecoration read(Json json, JsonValue jsonData, Class type) {
                return new FingerDecoration(jsonData.asString());
            }
        });
    }
}

// Stand-in server (see StubServer): the data the app only reads, from one seed file.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Seed {

    private final JsonObject root;

    Seed(JsonObject root) {
        this.root = root;
    }

    /**
     * The file of the system property stub.seed, stubs/server/seed.json by default.
     */
    static Seed load() throws IOException {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            return new Seed(JsonParser.parseReader(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
    }

    /**
     * A top-level entry, or null.
     */
    public JsonElement get(String key) {
        return root.get(key);
    }

    /**
     * The entry's element chosen by a number (a day, week or page): the one at that index, or the
     * last one when there are fewer.
     */
    public JsonElement pick(String key, int index) {
        JsonElement entry = root.get(key);
        if (entry == null || !entry.isJsonArray() || entry.getAsJsonArray().size() == 0) {
            return null;
        }
        int size = entry.getAsJsonArray().size();
        return entry.getAsJsonArray().get(Math.max(0, Math.min(index, size - 1)));
    }
}

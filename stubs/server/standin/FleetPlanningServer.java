/*
 * Stand-in for the operator's call-forward fleetPlanning API, which can't be had here. It serves the
 * sign-in paths of OperatorServer too, and accepts the MII sessions issued there: GET answers the stored
 * planning of the session's subscriber as the app's ApiResponse JSON, POST stores the status, the schedule
 * switch, the notification values and, when the body carries a list, the time schedules. It is seeded
 * from a planning JSON file, the planning of the subscriber its "msisdn" names.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FleetPlanningServer extends OperatorServer {

    public static final Path DEFAULT_PLANNING = Paths.get("stubs", "data", "planning.json");

    private static final String PATH = "/rest/call-forward/fleetPlanning";
    private static final List<String> STATUSES = Arrays.asList("PRIVATE", "PROFESSIONAL", "ON_DUTY");
    private static final List<String> DAYS = Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

    /** msisdn → its planning */
    private final Map<String, JsonObject> plannings = new ConcurrentHashMap<>();

    public FleetPlanningServer(String msisdn, String appSecret, int port, Path planningFile) throws IOException {
        super(msisdn, appSecret, port);
        setPlanning(gson.fromJson(new String(Files.readAllBytes(planningFile), "UTF-8"), JsonObject.class));
    }

    /** Stores the planning of the subscriber its "msisdn" names, as the operator's back office would. */
    public void setPlanning(JsonObject planning) {
        plannings.put(planning.get("msisdn").getAsString(), planning.deepCopy());
    }

    @Override
    public FleetPlanningServer start() {
        super.start();
        return this;
    }

    /** A copy of the stored planning of the subscriber, or null. */
    public JsonObject planning(String msisdn) {
        JsonObject planning = plannings.get(msisdn);
        return planning == null ? null : planning.deepCopy();
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        if (!path.equals(PATH)) {
            super.handle(exchange, path);
            return;
        }
        String subscriber = subscriberOf(exchange);
        JsonObject planning = subscriber == null ? null : plannings.get(subscriber);
        if (subscriber == null) {
            send(exchange, 401, "");
        } else if (planning == null) {
            send(exchange, 400, "");
        } else if (exchange.getRequestMethod().equals("GET")) {
            sendJson(exchange, 200, planning);
        } else if (exchange.getRequestMethod().equals("POST")) {
            JsonObject body;
            try {
                body = gson.fromJson(readBody(exchange), JsonObject.class);
            } catch (JsonParseException e) {
                body = null;
            }
            if (body == null || !isValid(body)) {
                send(exchange, 400, "");
                return;
            }
            synchronized (planning) {
                planning.add("status", body.get("status"));
                planning.add("timeScheduleActive", body.get("timeScheduleActive"));
                for (String setting : new String[]{"statusChange", "beep"}) {
                    planning.getAsJsonObject("notifications").getAsJsonObject(setting)
                            .add("value", body.getAsJsonObject("notifications").getAsJsonObject(setting).get("value"));
                }
                if (body.has("timeSchedules") && body.get("timeSchedules").isJsonArray()) {
                    planning.add("timeSchedules", body.get("timeSchedules"));
                }
            }
            send(exchange, 204, "");
        } else {
            send(exchange, 405, "");
        }
    }

    private static boolean isValid(JsonObject body) {
        try {
            boolean valid = STATUSES.contains(body.get("status").getAsString());
            body.get("timeScheduleActive").getAsBoolean();
            for (String setting : new String[]{"statusChange", "beep"}) {
                body.getAsJsonObject("notifications").getAsJsonObject(setting).get("value").getAsBoolean();
            }
            JsonElement schedules = body.get("timeSchedules");
            for (JsonElement element : schedules != null && schedules.isJsonArray() ? (JsonArray) schedules : new JsonArray()) {
                JsonObject schedule = element.getAsJsonObject();
                valid &= STATUSES.contains(schedule.get("status").getAsString())
                        && DAYS.contains(schedule.get("startDayOfWeek").getAsString())
                        && DAYS.contains(schedule.get("endDayOfWeek").getAsString());
                for (String time : new String[]{"startTime", "endTime"}) {
                    schedule.getAsJsonObject(time).get("hour").getAsInt();
                    schedule.getAsJsonObject(time).get("minute").getAsInt();
                }
            }
            return valid;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

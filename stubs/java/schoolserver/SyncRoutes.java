/*
 * Server replacement (see SchoolServer): the offline sync. OfflineData (a JSON string) holds the
 * seen, calendar and read flags the app set while offline, per notification, action, assignment
 * and conversation, each for its StudentID (the signed-in student or a child of the same family,
 * i.e. with the same Contact). They are kept as the other routes keep them: notifications and
 * assignments in "SeenBy"/"CalendarAddedBy", actions and conversations (one item per student) in
 * their own IsSeen/SeenDate/CalendarEventAdded and ReadByReceiver/ReadReply fields. Nothing is
 * applied when one entry is not the family's.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class SyncRoutes implements SchoolServer.Routes {

    private static final String[][] SECTIONS = {
            {"notifications", "NotificationID"},
            {"actions", "ActionID"},
            {"assignments", "AssignmentID"},
            {"conversations", "ConversationID"},
    };

    @Override
    public void register(SchoolServer server) {
        server.route("/student/SyncOfflineDateForStudent", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!studentId(student).equals(request.field("StudentID"))) {
                return SchoolServer.fail("StudentID does not match the signed-in student");
            }
            JsonObject offline;
            try {
                offline = new JsonParser().parse(request.field("OfflineData")).getAsJsonObject();
            } catch (RuntimeException e) {
                return SchoolServer.fail("OfflineData must be a JSON object");
            }
            // Each change: section, the stored item, the entry sent.
            List<Object[]> changes = new ArrayList<>();
            for (String[] section : SECTIONS) {
                JsonArray entries = offline.getAsJsonArray(section[0]);
                if (entries == null) {
                    continue;
                }
                for (JsonElement element : entries) {
                    JsonObject entry = element.getAsJsonObject();
                    JsonObject owner = server.student(String.valueOf(SchoolServer.text(entry, "StudentID")));
                    if (owner == null || !SchoolServer.text(owner, "Contact").equals(SchoolServer.text(student, "Contact"))) {
                        return SchoolServer.fail("Student " + SchoolServer.text(entry, "StudentID") + " is not of this family");
                    }
                    JsonObject item = null;
                    for (JsonElement stored : server.itemsFor(section[0], owner)) {
                        if (stored.getAsJsonObject().get(section[1]).getAsString().equals(SchoolServer.text(entry, section[1]))) {
                            item = stored.getAsJsonObject();
                        }
                    }
                    if (item == null) {
                        return SchoolServer.fail("No " + section[1] + " " + SchoolServer.text(entry, section[1]) + " for this student");
                    }
                    changes.add(new Object[]{section[0], item, entry});
                }
            }
            for (Object[] change : changes) {
                apply((String) change[0], (JsonObject) change[1], (JsonObject) change[2]);
            }
            return SchoolServer.ok();
        });
    }

    private static void apply(String section, JsonObject item, JsonObject entry) {
        String studentId = SchoolServer.text(entry, "StudentID");
        String seenDate = SchoolServer.text(entry, "SeenDate");
        switch (section) {
            case "notifications":
            case "assignments":
                if (yes(entry, "IsSeen")) {
                    flags(item, "SeenBy").addProperty(studentId, seenDate == null ? now() : seenDate);
                }
                if (!item.has("CalendarAddedBy")) {
                    item.add("CalendarAddedBy", new JsonArray());
                }
                item.getAsJsonArray("CalendarAddedBy").remove(new JsonPrimitive(studentId));
                if (yes(entry, "CalendarEventAdded")) {
                    item.getAsJsonArray("CalendarAddedBy").add(studentId);
                }
                break;
            case "actions":
                if (yes(entry, "IsSeen")) {
                    item.addProperty("IsSeen", "YES");
                    item.addProperty("SeenDate", seenDate);
                }
                item.addProperty("CalendarEventAdded", yes(entry, "CalendarEventAdded") ? "YES" : "NO");
                break;
            default:
                // As UpdateConversationReadStatus: the family reads the teacher's reply to a
                // conversation they started, or the message of one a teacher started.
                if ("Student".equalsIgnoreCase(SchoolServer.text(item.getAsJsonObject("From"), "Role"))) {
                    if (yes(entry, "ReadReply") && yes(item, "RepliedByReceiver") && !yes(item, "ReadReply")) {
                        item.addProperty("ReadReply", "YES");
                        item.addProperty("SeenReplyDate", now());
                    }
                } else if (yes(entry, "ReadByReceiver") && !yes(item, "ReadByReceiver")) {
                    item.addProperty("ReadByReceiver", "YES");
                    item.addProperty("SeenReceiverDate", now());
                }
                break;
        }
    }

    private static boolean yes(JsonObject object, String key) {
        return "YES".equalsIgnoreCase(SchoolServer.text(object, key));
    }

    private static JsonObject flags(JsonObject item, String key) {
        if (!item.has(key)) {
            item.add(key, new JsonObject());
        }
        return item.getAsJsonObject(key);
    }

    private static String studentId(JsonObject student) {
        return SchoolServer.text(SchoolServer.profile(student), "StudentID");
    }

    /** The server's dates, as the app reads the seen dates. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date());
    }
}

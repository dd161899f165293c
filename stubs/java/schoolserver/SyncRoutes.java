/*
 * Server replacement (see SchoolServer): the offline sync. OfflineData (a JSON string) holds the
 * seen, calendar and read flags the app set while offline, per notification, action, assignment
 * and conversation, each for its StudentID (the signed-in student or a child of the same family,
 * i.e. with the same Contact). They are kept as the other routes keep them: notifications and
 * assignments in "SeenBy"/"CalendarAddedBy", actions and conversations (one item per student) in
 * their own IsSeen/SeenDate/CalendarEventAdded and ReadByReceiver/ReadReply fields. The app sends
 * every flag of a row it marked, so a flag sent as "YES" is set and one sent as "NO" is left as it
 * is. Nothing is applied when one entry is not the family's.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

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
            JsonObject refused = SchoolServer.refusal(request);
            if (refused != null) {
                return refused;
            }
            JsonObject student = request.student();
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
                    JsonObject item = SchoolServer.find(server.itemsFor(section[0], owner), section[1],
                            SchoolServer.text(entry, section[1]));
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
                    SchoolServer.flags(item, "SeenBy").addProperty(studentId, seenDate == null ? SchoolServer.now() : seenDate);
                }
                if (yes(entry, "CalendarEventAdded")) {
                    SchoolServer.setCalendarAdded(item, studentId, true);
                }
                break;
            case "actions":
                if (yes(entry, "IsSeen")) {
                    item.addProperty("IsSeen", "YES");
                    item.addProperty("SeenDate", seenDate);
                }
                if (yes(entry, "CalendarEventAdded")) {
                    item.addProperty("CalendarEventAdded", "YES");
                }
                break;
            default:
                // As UpdateConversationReadStatus: the family reads the teacher's reply to a
                // conversation they started, or the message of one a teacher started.
                if ("Student".equalsIgnoreCase(SchoolServer.text(item.getAsJsonObject("From"), "Role"))) {
                    if (yes(entry, "ReadReply") && yes(item, "RepliedByReceiver") && !yes(item, "ReadReply")) {
                        item.addProperty("ReadReply", "YES");
                        item.addProperty("SeenReplyDate", SchoolServer.now());
                    }
                } else if (yes(entry, "ReadByReceiver") && !yes(item, "ReadByReceiver")) {
                    item.addProperty("ReadByReceiver", "YES");
                    item.addProperty("SeenReceiverDate", SchoolServer.now());
                }
                break;
        }
    }

    private static boolean yes(JsonObject object, String key) {
        return "YES".equalsIgnoreCase(SchoolServer.text(object, key));
    }
}

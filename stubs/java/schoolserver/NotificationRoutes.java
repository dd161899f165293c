/*
 * Server replacement (see SchoolServer): the notifications meant for the token's student (by
 * student, class or branch), their seen flags and calendar flags. Each notification keeps its
 * flags per student: "SeenBy" (student id to seen date) and "CalendarAddedBy" (student ids); a list
 * answers IsSeen and CalendarEventAdded for the asking student.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NotificationRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/notification/GetPastNotificationsList", request -> list(server, request, null));
        server.route("/notification/GetNotificationsList", request -> list(server, request, null));
        server.route("/notification/GetNotificationsListByDate", request -> {
            Date after = parse(request.field("LastNotificationDate"), "MM dd yyyy hh:mm");
            if (after == null) {
                return SchoolServer.fail("LastNotificationDate must be given as MM dd yyyy hh:mm");
            }
            return list(server, request, after);
        });
        server.route("/notification/UpdateNotificationSeenStatus", request -> {
            JsonObject notification = notificationOf(server, request);
            if (notification == null) {
                return SchoolServer.fail("No such notification for this student");
            }
            if (request.field("SeenDate") == null) {
                return SchoolServer.fail("SeenDate is required");
            }
            if (!notification.has("SeenBy")) {
                notification.add("SeenBy", new JsonObject());
            }
            notification.getAsJsonObject("SeenBy").addProperty(request.field("StudentID"), request.field("SeenDate"));
            return SchoolServer.ok();
        });
        server.route("/notification/UpdateCalenderAddedStatus", request -> {
            JsonObject notification = notificationOf(server, request);
            if (notification == null) {
                return SchoolServer.fail("No such notification for this student");
            }
            if (!notification.has("CalendarAddedBy")) {
                notification.add("CalendarAddedBy", new JsonArray());
            }
            JsonArray addedBy = notification.getAsJsonArray("CalendarAddedBy");
            addedBy.remove(new JsonPrimitive(request.field("StudentID")));
            if ("YES".equalsIgnoreCase(request.field("CalendarEventAdded"))) {
                addedBy.add(request.field("StudentID"));
            }
            return SchoolServer.ok();
        });
    }

    /** The student's notifications (created after the given time, when given), newest first. */
    private static JsonObject list(SchoolServer server, SchoolServer.Request request, Date after) {
        JsonObject student = request.student();
        if (student == null) {
            return SchoolServer.status("2", "Invalid token");
        }
        String studentId = SchoolServer.text(SchoolServer.profile(student), "StudentID");
        if (!studentId.equals(request.field("StudentID"))) {
            return SchoolServer.fail("StudentID does not match the signed-in student");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.itemsFor("notifications", student)) {
            JsonObject notification = element.getAsJsonObject();
            if (after == null || createdOn(notification).after(after)) {
                found.add(notification);
            }
        }
        found.sort((a, b) -> createdOn(b).compareTo(createdOn(a)));
        JsonArray answerList = new JsonArray();
        for (JsonObject notification : found) {
            answerList.add(forStudent(notification, studentId));
        }
        JsonObject answer = SchoolServer.ok();
        answer.add("notificationsList", answerList);
        return answer;
    }

    /** A notification as a list shows it to one student: their seen and calendar flags. */
    static JsonObject forStudent(JsonObject notification, String studentId) {
        JsonObject answer = notification.deepCopy();
        answer.remove("SeenBy");
        answer.remove("CalendarAddedBy");
        JsonObject seenBy = notification.getAsJsonObject("SeenBy");
        JsonArray addedBy = notification.getAsJsonArray("CalendarAddedBy");
        answer.addProperty("IsSeen", seenBy != null && seenBy.has(studentId) ? "YES" : "NO");
        answer.addProperty("CalendarEventAdded", addedBy != null
                && addedBy.contains(new JsonPrimitive(studentId)) ? "YES" : "NO");
        return answer;
    }

    /** The notification of the request's NotificationID, if it is meant for the token's student. */
    private static JsonObject notificationOf(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = request.student();
        if (student == null || !SchoolServer.text(SchoolServer.profile(student), "StudentID").equals(request.field("StudentID"))) {
            return null;
        }
        for (JsonElement element : server.itemsFor("notifications", student)) {
            if (element.getAsJsonObject().get("NotificationID").getAsString().equals(request.field("NotificationID"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Date createdOn(JsonObject notification) {
        return parse(SchoolServer.text(notification, "CreatedOn"), "yyyy-MM-dd hh:mm a");
    }

    private static Date parse(String date, String pattern) {
        try {
            return date == null ? null : new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}

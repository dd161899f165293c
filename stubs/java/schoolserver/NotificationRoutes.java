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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class NotificationRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/notification/GetPastNotificationsList", request -> list(server, request, null));
        server.route("/notification/GetNotificationsList", request -> list(server, request, null));
        server.route("/notification/GetNotificationsListByDate", request -> {
            Date after = SchoolServer.parse(request.field("LastNotificationDate"), "MM dd yyyy hh:mm");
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
            SchoolServer.flags(notification, "SeenBy").addProperty(request.field("StudentID"), request.field("SeenDate"));
            return SchoolServer.ok();
        });
        server.route("/notification/UpdateCalenderAddedStatus", request -> {
            JsonObject notification = notificationOf(server, request);
            if (notification == null) {
                return SchoolServer.fail("No such notification for this student");
            }
            SchoolServer.setCalendarAdded(notification, request.field("StudentID"),
                    "YES".equalsIgnoreCase(request.field("CalendarEventAdded")));
            return SchoolServer.ok();
        });
    }

    /** The student's notifications (created after the given time, when given), oldest first: the app shows the last it saved on top. */
    private static JsonObject list(SchoolServer server, SchoolServer.Request request, Date after) {
        JsonObject refused = SchoolServer.refusal(request);
        if (refused != null) {
            return refused;
        }
        JsonObject student = request.student();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.itemsFor("notifications", student)) {
            JsonObject notification = element.getAsJsonObject();
            if (after == null || SchoolServer.createdOn(notification).after(after)) {
                found.add(notification);
            }
        }
        found.sort(Comparator.comparing(SchoolServer::createdOn));
        JsonArray answerList = new JsonArray();
        for (JsonObject notification : found) {
            answerList.add(SchoolServer.withFlagsOf(notification, SchoolServer.studentId(student)));
        }
        JsonObject answer = SchoolServer.ok();
        answer.add("notificationsList", answerList);
        return answer;
    }

    /** The notification of the request's NotificationID, if it is meant for the token's student. */
    private static JsonObject notificationOf(SchoolServer server, SchoolServer.Request request) {
        return server.itemOf(request, "notifications", "NotificationID", request.field("NotificationID"));
    }
}

/*
 * Server replacement (see SchoolServer): the actions a student's family is asked to answer (data
 * section "actions", one item per student), their seen and calendar flags and the replies.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ActionRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/action/GetPastActionsList", request -> list(server, request, false));
        server.route("/action/GetActionsList", request -> list(server, request, true));
        server.route("/action/UpdateActionSeenStatus", request -> {
            JsonObject action = action(server, request);
            if (action == null) {
                return SchoolServer.fail("No such action for this student");
            }
            action.addProperty("IsSeen", "YES");
            action.addProperty("SeenDate", request.field("SeenDate"));
            return SchoolServer.ok();
        });
        server.route("/action/UpdateCalenderAddedStatus", request -> {
            JsonObject action = action(server, request);
            String added = request.field("CalendarEventAdded");
            if (action == null) {
                return SchoolServer.fail("No such action for this student");
            }
            if (!"YES".equals(added) && !"NO".equals(added)) {
                return SchoolServer.fail("CalendarEventAdded must be YES or NO");
            }
            action.addProperty("CalendarEventAdded", added);
            return SchoolServer.ok();
        });
        server.route("/action/SaveReplyForAction", request -> {
            JsonObject action = action(server, request);
            String reply = request.field("Reply");
            if (action == null) {
                return SchoolServer.fail("No such action for this student");
            }
            if (reply == null || reply.trim().isEmpty()) {
                return SchoolServer.fail("The reply is empty");
            }
            if (!"Text".equals(SchoolServer.text(action, "OptionsType"))
                    && !action.getAsJsonArray("Options").contains(new JsonPrimitive(reply))) {
                return SchoolServer.fail("The reply is not one of the options");
            }
            if (isPastDue(action)) {
                return SchoolServer.fail("The due date of this action has passed");
            }
            action.addProperty("Reply", reply);
            action.addProperty("IsReplied", "YES");
            return SchoolServer.status("0", "Reply saved");
        });
    }

    /**
     * The student's actions, oldest first (the app shows the last it saved on top); only those not
     * yet past their due date and time when currentOnly.
     */
    private static JsonObject list(SchoolServer server, SchoolServer.Request request, boolean currentOnly) {
        JsonObject student = request.student();
        if (student == null) {
            return SchoolServer.status("2", "Invalid token");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.itemsFor("actions", student)) {
            if (!currentOnly || !isPastDue(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing(SchoolServer::createdOn));
        JsonArray actions = new JsonArray();
        for (JsonObject action : found) {
            actions.add(forStudent(action));
        }
        JsonObject answer = SchoolServer.ok();
        answer.add("actionList", actions);
        return answer;
    }

    /** An action as a list shows it (without whom it is for). */
    static JsonObject forStudent(JsonObject item) {
        JsonObject action = item.deepCopy();
        action.remove("ForStudentID");
        return action;
    }

    /** The action named by ActionID, if it is one of the token's student's and StudentID names them. */
    private static JsonObject action(SchoolServer server, SchoolServer.Request request) {
        return server.itemOf(request, "actions", "ActionID", request.field("ActionID"));
    }

    /** Due at DueDate DueTime ("yyyy-MM-dd hh:mm a"; no time means 11:59 PM), as the app reads it. */
    private static boolean isPastDue(JsonObject action) {
        String time = SchoolServer.text(action, "DueTime");
        String due = SchoolServer.text(action, "DueDate") + " " + (time == null || time.isEmpty() ? "11:59 PM" : time);
        Date dueAt = SchoolServer.parse(due, SchoolServer.DATE_TIME);
        return dueAt != null && dueAt.getTime() < System.currentTimeMillis();
    }
}

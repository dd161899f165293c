/*
 * Server replacement (see SchoolServer): the search of the token's student's notifications,
 * actions, assignments or conversations (NotificationCategory) whose title or text contains
 * SearchText, dated between StartDate and EndDate ("yyyy-MM-dd", both days included). The answer
 * has the shape of the category's list, each item rendered as that list renders it.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

class SearchRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/SearchStudentApp", request -> {
            JsonObject refused = SchoolServer.refusal(request);
            if (refused != null) {
                return refused;
            }
            JsonObject student = request.student();
            String text = request.field("SearchText");
            if (text == null || text.trim().isEmpty()) {
                return SchoolServer.fail("SearchText is required");
            }
            LocalDate start = SchoolServer.day(request.field("StartDate"));
            LocalDate end = SchoolServer.day(request.field("EndDate"));
            if (start == null || end == null) {
                return SchoolServer.fail("StartDate and EndDate must be given as yyyy-MM-dd");
            }
            if (end.isBefore(start)) {
                return SchoolServer.fail("EndDate is before StartDate");
            }
            String category = request.field("NotificationCategory");
            JsonArray found = new JsonArray();
            JsonObject answer = SchoolServer.ok();
            if ("Notification".equals(category)) {
                for (JsonElement element : find(server, student, "notifications", "NotificationTitle",
                        "NotificationText", "CreatedOn", text, start, end)) {
                    found.add(SchoolServer.withFlagsOf(element.getAsJsonObject(), SchoolServer.studentId(student)));
                }
                answer.add("notificationsList", found);
            } else if ("Action".equals(category)) {
                for (JsonElement element : find(server, student, "actions", "Title", "Detail", "CreatedOn",
                        text, start, end)) {
                    found.add(ActionRoutes.forStudent(element.getAsJsonObject()));
                }
                answer.add("actionList", found);
            } else if ("Assignment".equals(category)) {
                for (JsonElement element : find(server, student, "assignments", "AssignmentTitle",
                        "MessageContent", "AssignmentGivenDate", text, start, end)) {
                    found.add(AssignmentRoutes.forStudent(element.getAsJsonObject(), student));
                }
                answer.add("assignmentsList", found);
            } else if ("Conversation".equals(category)) {
                answer.add("conversationList", ConversationRoutes.withoutTargets(find(server, student,
                        "conversations", "TemplateName", "ConversationText", "CreatedOn", text, start, end)));
            } else {
                return SchoolServer.fail("Unknown NotificationCategory " + category);
            }
            return answer;
        });
    }

    /** The student's items of a section whose title or text holds the text (any case), dated in the range. */
    private static JsonArray find(SchoolServer server, JsonObject student, String section, String titleKey,
                                  String textKey, String dateKey, String text, LocalDate start, LocalDate end) {
        String wanted = text.trim().toLowerCase(Locale.ENGLISH);
        JsonArray found = new JsonArray();
        for (JsonElement element : server.itemsFor(section, student)) {
            JsonObject item = element.getAsJsonObject();
            String title = SchoolServer.text(item, titleKey);
            String body = SchoolServer.text(item, textKey);
            String dated = SchoolServer.text(item, dateKey);
            LocalDate day = dated == null || dated.length() < 10 ? null : SchoolServer.day(dated.substring(0, 10));
            if ((title != null && title.toLowerCase(Locale.ENGLISH).contains(wanted)
                    || body != null && body.toLowerCase(Locale.ENGLISH).contains(wanted))
                    && day != null && !day.isBefore(start) && !day.isAfter(end)) {
                found.add(item);
            }
        }
        return found;
    }
}

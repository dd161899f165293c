/*
 * Server replacement (see SchoolServer): the assignments meant for the token's student (by
 * student, class or branch), their seen and calendar flags, and the done marks. Each assignment
 * keeps its flags per student: "SeenBy" (student id to seen date), "CalendarAddedBy" (student ids),
 * "StudentStatus" and "TeacherStatus" (student id to "true"/"false", "false" when absent).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the assignment routes on the shared SchoolServer. The two list routes differ only in
 * one way: the current list drops assignments whose LastDate text sorts before today's yyyy-MM-dd
 * date. The other routes record one student's seen date, calendar flag or own done mark inside the
 * assignment's per-student maps. Each route that names an assignment looks it up through
 * server.itemOf and answers fail when that gives null. The done-status pair uses a sending id
 * built as "NS-" plus the assignment id, a dash and the student id. The update route refuses any
 * NotificationSentID that differs from that id.
 */
class AssignmentRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/assignment/GetPastAssignmentsList", request -> list(server, request, false));
        server.route("/assignment/GetAssignmentsList", request -> list(server, request, true));
        server.route("/assignment/UpdateAssignmentSeenStatus", request -> {
            JsonObject assignment = assignmentOf(server, request, request.field("AssignmentID"));
            if (assignment == null) {
                return SchoolServer.fail("No such assignment for this student");
            }
            if (request.field("SeenDate") == null) {
                return SchoolServer.fail("SeenDate is required");
            }
            SchoolServer.flags(assignment, "SeenBy").addProperty(request.field("StudentID"), request.field("SeenDate"));
            return SchoolServer.ok();
        });
        server.route("/assignment/UpdateCalenderAddedStatus", request -> {
            JsonObject assignment = assignmentOf(server, request, request.field("AssignmentID"));
            if (assignment == null) {
                return SchoolServer.fail("No such assignment for this student");
            }
            SchoolServer.setCalendarAdded(assignment, request.field("StudentID"),
                    "YES".equalsIgnoreCase(request.field("CalendarEventAdded")));
            return SchoolServer.ok();
        });
        server.route("/user/getStudentsStatusByNotificationID", request -> {
            JsonObject assignment = assignmentOf(server, request, request.field("NotificationID"));
            if (assignment == null) {
                return SchoolServer.fail("No such assignment for this student");
            }
            String studentId = request.field("StudentID");
            String[] names = SchoolServer.text(SchoolServer.profile(request.student()), "StudentName").split(" ");
            JsonObject status = new JsonObject();
            status.addProperty("StudentStatus", flag(assignment, "StudentStatus", studentId));
            status.addProperty("TeacherStatus", flag(assignment, "TeacherStatus", studentId));
            JsonObject entry = new JsonObject();
            entry.addProperty("_id", sentId(assignment, studentId));
            entry.addProperty("NotificationSentID", sentId(assignment, studentId));
            entry.addProperty("StudentID", studentId);
            entry.addProperty("StudentFirstName", names[0]);
            entry.addProperty("StudentMiddleName", "");
            entry.addProperty("StudentLastName", names.length > 1 ? names[names.length - 1] : "");
            entry.addProperty("TeacherID", SchoolServer.text(assignment, "CreatedBy"));
            entry.add("Status", status);
            JsonArray result = new JsonArray();
            result.add(entry);
            JsonObject answer = SchoolServer.ok();
            answer.add("Result", result);
            return answer;
        });
        server.route("/user/updateStatusByNotificationID", request -> {
            JsonObject assignment = assignmentOf(server, request, request.field("NotificationID"));
            if (assignment == null) {
                return SchoolServer.fail("No such assignment for this student");
            }
            String studentId = request.field("StudentID");
            if (!sentId(assignment, studentId).equals(request.field("NotificationSentID"))) {
                return SchoolServer.fail("NotificationSentID does not belong to this student");
            }
            String done = request.field("StudentStatus");
            if (!"true".equals(done) && !"false".equals(done)) {
                return SchoolServer.fail("StudentStatus must be true or false");
            }
            // The teacher's status is the teacher's to set: what the app sends back is not taken.
            SchoolServer.flags(assignment, "StudentStatus").addProperty(studentId, done);
            return SchoolServer.ok();
        });
    }

    /** The student's assignments (only those not yet due, when current), oldest first: the app shows the last it saved on top. */
    private static JsonObject list(SchoolServer server, SchoolServer.Request request, boolean current) {
        JsonObject refused = SchoolServer.refusal(request);
        if (refused != null) {
            return refused;
        }
        JsonObject student = request.student();
        String today = LocalDate.now().toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.itemsFor("assignments", student)) {
            JsonObject assignment = element.getAsJsonObject();
            if (!current || SchoolServer.text(assignment, "LastDate").compareTo(today) >= 0) {
                found.add(assignment);
            }
        }
        found.sort((a, b) -> SchoolServer.text(a, "AssignmentGivenDate").compareTo(SchoolServer.text(b, "AssignmentGivenDate")));
        JsonArray answerList = new JsonArray();
        for (JsonObject assignment : found) {
            answerList.add(forStudent(assignment, student));
        }
        JsonObject answer = SchoolServer.ok();
        answer.add("assignmentsList", answerList);
        return answer;
    }

    /** An assignment as a list shows it to one student: their flags, class and branch. */
    static JsonObject forStudent(JsonObject assignment, JsonObject student) {
        String studentId = SchoolServer.studentId(student);
        JsonObject answer = SchoolServer.withFlagsOf(assignment, studentId);
        answer.remove("StudentStatus");
        answer.remove("TeacherStatus");
        JsonObject seenBy = assignment.getAsJsonObject("SeenBy");
        if (seenBy != null && seenBy.has(studentId)) {
            answer.add("SeenDate", seenBy.get(studentId));
        }
        answer.addProperty("ClassID", SchoolServer.text(SchoolServer.profile(student), "ClassID"));
        answer.addProperty("BranchID", SchoolServer.text(SchoolServer.profile(student), "BranchID"));
        return answer;
    }

    /** The assignment with this id, if the request's StudentID is the token's and it is meant for them. */
    private static JsonObject assignmentOf(SchoolServer server, SchoolServer.Request request, String assignmentId) {
        return server.itemOf(request, "assignments", "AssignmentID", assignmentId);
    }

    private static String flag(JsonObject assignment, String key, String studentId) {
        String value = SchoolServer.text(assignment.getAsJsonObject(key), studentId);
        return value == null ? "false" : value;
    }

    /** The id of the assignment's sending to one student. */
    private static String sentId(JsonObject assignment, String studentId) {
        return "NS-" + SchoolServer.text(assignment, "AssignmentID") + "-" + studentId;
    }
}

/*
 * Server replacement (see SchoolServer): the student's observations and unit tests.
 * Data sections: "academicObservations" {ForStudentID, subject_marks[{subject_name, obtained_marks}],
 * remarks}; "qualityObservations" {ForStudentID, qualities[{quality_name, marks}], statements};
 * "teacherObservations" {ForStudentID, TeacherName, Observation, CreatedOn}; "unitTests" (the
 * UnitTest fields with "_id" and ClassID, plus Subjects[{SubjectUnitTestID, SubjectName,
 * TotalTestMark, TestConductionDate, TestDuration, Marks{StudentID: mark, a negative mark an
 * absence}]}), from which a student's result, totals and grade are worked out.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ObservationRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/student/getStudentTestDetails", request ->
                observation(server, request, request.field("studentId"), "academicObservations"));
        server.route("/student/getStudentActivityDetails", request ->
                observation(server, request, request.field("studentId"), "qualityObservations"));
        server.route("/notification/getTeacherObservations", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!studentId(student).equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            List<JsonObject> observations = new ArrayList<>();
            for (JsonElement element : server.itemsFor("teacherObservations", student)) {
                JsonObject observation = element.getAsJsonObject().deepCopy();
                observation.remove("ForStudentID");
                observations.add(observation);
            }
            // newest first
            observations.sort((a, b) -> SchoolServer.text(b, "CreatedOn").compareTo(SchoolServer.text(a, "CreatedOn")));
            JsonArray message = new JsonArray();
            observations.forEach(message::add);
            JsonObject answer = SchoolServer.status("0", null);
            answer.add("message", message);
            return answer;
        });
        server.route("/teacher/getUnitTest", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!studentId(student).equals(request.field("StudentID"))
                    || !classId(student).equals(request.field("ClassID"))) {
                return SchoolServer.fail("No such student in this class");
            }
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement element : server.data().getAsJsonArray("unitTests")) {
                JsonObject test = element.getAsJsonObject();
                if (classId(student).equals(SchoolServer.text(test, "ClassID"))) {
                    JsonObject listed = test.deepCopy();
                    listed.remove("Subjects");
                    tests.add(listed);
                }
            }
            // latest test first
            tests.sort((a, b) -> SchoolServer.text(b, "TestConductionStartDate")
                    .compareTo(SchoolServer.text(a, "TestConductionStartDate")));
            JsonArray unitTest = new JsonArray();
            tests.forEach(unitTest::add);
            JsonObject answer = SchoolServer.ok();
            answer.add("unitTest", unitTest);
            return answer;
        });
        server.route("/teacher/getStudentUnitTestResult", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String id = studentId(student);
            if (!id.equals(request.field("StudentID")) || !classId(student).equals(request.field("ClassID"))) {
                return SchoolServer.fail("No such student in this class");
            }
            JsonObject test = null;
            for (JsonElement element : server.data().getAsJsonArray("unitTests")) {
                JsonObject one = element.getAsJsonObject();
                if (String.valueOf(request.field("UnitTestID")).equals(SchoolServer.text(one, "_id"))
                        && classId(student).equals(SchoolServer.text(one, "ClassID"))) {
                    test = one;
                }
            }
            if (test == null) {
                return SchoolServer.fail("No such unit test for this class");
            }
            JsonArray resultDetails = new JsonArray();
            int totalObtained = 0;
            int totalMarks = 0;
            for (JsonElement element : test.getAsJsonArray("Subjects")) {
                JsonObject subject = element.getAsJsonObject();
                JsonElement mark = subject.getAsJsonObject("Marks").get(id);
                if (mark == null) {
                    continue;
                }
                JsonObject result = subject.deepCopy();
                result.remove("Marks");
                result.addProperty("UnitTestID", SchoolServer.text(test, "_id"));
                result.addProperty("ClassTestName", SchoolServer.text(test, "ClassTestName"));
                result.addProperty("ObtainedMarks", mark.getAsInt());
                resultDetails.add(result);
                totalMarks += subject.get("TotalTestMark").getAsInt();
                totalObtained += Math.max(0, mark.getAsInt());
            }
            JsonArray message = new JsonArray();
            if (resultDetails.size() > 0) {
                JsonObject details = new JsonObject();
                String[] name = SchoolServer.text(SchoolServer.profile(student), "StudentName").split(" ", 2);
                details.addProperty("StudentID", id);
                details.addProperty("StudentFirstName", name[0]);
                details.addProperty("StudentLastName", name.length > 1 ? name[1] : "");
                details.addProperty("ClassID", classId(student));
                details.add("Standard", test.get("Standard"));
                details.add("Section", test.get("Section"));
                JsonObject gradeDetails = new JsonObject();
                gradeDetails.addProperty("totalObtainedMarks", totalObtained);
                gradeDetails.addProperty("totalMarks", totalMarks);
                gradeDetails.addProperty("gradesObtained", grade(totalObtained, totalMarks));
                JsonObject result = new JsonObject();
                result.add("_id", details);
                result.add("gradeDetails", gradeDetails);
                result.add("resultDetails", resultDetails);
                message.add(result);
            }
            JsonObject answer = SchoolServer.status("0", null);
            answer.add("message", message);
            return answer;
        });
    }

    /** The one item of a section for the student of the token, as the app asked for it by id. */
    private static JsonObject observation(SchoolServer server, SchoolServer.Request request, String askedId, String section) {
        JsonObject student = request.student();
        if (student == null) {
            return SchoolServer.status("2", "Invalid token");
        }
        if (!studentId(student).equals(askedId)) {
            return SchoolServer.fail("No such student for this user");
        }
        JsonArray items = server.itemsFor(section, student);
        if (items.size() == 0) {
            return SchoolServer.fail("No observations for this student yet");
        }
        JsonObject result = items.get(0).getAsJsonObject().deepCopy();
        result.remove("ForStudentID");
        JsonObject answer = SchoolServer.ok();
        answer.add("studentTestResult", result);
        return answer;
    }

    /** Grade of the percentage obtained: A1 from 91, A2 81, B1 71, B2 61, C1 51, C2 41, D 33, else E. */
    static String grade(int obtained, int total) {
        double percent = total == 0 ? 0 : obtained * 100.0 / total;
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        int[] from = {91, 81, 71, 61, 51, 41, 33};
        for (int i = 0; i < grades.length; i++) {
            if (percent >= from[i]) {
                return grades[i];
            }
        }
        return "E";
    }

    private static String studentId(JsonObject student) {
        return SchoolServer.text(SchoolServer.profile(student), "StudentID");
    }

    private static String classId(JsonObject student) {
        return SchoolServer.text(SchoolServer.profile(student), "ClassID");
    }
}

/*
 * Server replacement (see SchoolServer): the branch's contact details (data section
 * "branchDetails", one item per BranchID), the school's rules images (section "rules", one item per
 * image, its S3 key under files/rules/), the password change, and which cached data sets changed
 * for a student (section "dataUpdates": per student the day the app last checked, "CheckedOn", and
 * the day each data set last changed).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SchoolInfoRoutes implements SchoolServer.Routes {

    private static final String[] DATA_KEYS = {"StudentInfo", "SchoolCalender", "BranchDetails", "TimeTable"};

    @Override
    public void register(SchoolServer server) {
        server.route("/School/GetBranchDetails", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String branchId = request.field("BranchId");
            if (branchId == null || !branchId.equals(SchoolServer.text(SchoolServer.profile(student), "BranchID"))) {
                return SchoolServer.fail("The student is not in this branch");
            }
            JsonArray branchDetails = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("branchDetails")) {
                if (branchId.equals(SchoolServer.text(element.getAsJsonObject(), "BranchID"))) {
                    branchDetails.add(element);
                }
            }
            if (branchDetails.size() == 0) {
                return SchoolServer.fail("No details for this branch");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("branchDetails", branchDetails);
            return answer;
        });
        server.route("/user/getRulesAndRegulationImagesBySchoolID", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (request.field("PackageID") == null) {
                return SchoolServer.fail("No package given");
            }
            JsonArray images = new JsonArray();
            for (JsonElement rule : server.itemsFor("rules", student)) {
                images.add(rule.getAsJsonObject().get("Image"));
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("Result", images);
            return answer;
        });
        server.route("/student/ChangePassword", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String newPassword = request.field("NewPassword");
            if (!SchoolServer.text(SchoolServer.profile(student), "StudentID").equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            if (!SchoolServer.text(student, "Password").equals(request.field("OldPassword"))) {
                return SchoolServer.fail("The old password is not correct");
            }
            if (newPassword == null || newPassword.length() < 5) {
                return SchoolServer.fail("The new password must have at least 5 characters");
            }
            student.addProperty("Password", newPassword);
            return SchoolServer.status("0", "Your password has been changed");
        });
        server.route("/student/GetUpdatedDataList", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String studentId = SchoolServer.text(SchoolServer.profile(student), "StudentID");
            if (!studentId.equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            JsonArray updates = server.itemsFor("dataUpdates", student);
            JsonObject update = updates.size() == 0 ? new JsonObject() : updates.get(0).getAsJsonObject();
            String checkedOn = SchoolServer.text(update, "CheckedOn");
            JsonObject dataKeys = new JsonObject();
            for (String key : DATA_KEYS) {
                String changedOn = SchoolServer.text(update, key);
                boolean changed = checkedOn == null || changedOn == null || changedOn.compareTo(checkedOn) > 0;
                dataKeys.addProperty(key, changed ? "YES" : "NO");
            }
            JsonObject dataUpdate = new JsonObject();
            dataUpdate.addProperty("StudentID", studentId);
            dataUpdate.add("DataKeys", dataKeys);
            JsonObject answer = SchoolServer.ok();
            answer.add("dataUpdate", dataUpdate);
            return answer;
        });
    }
}

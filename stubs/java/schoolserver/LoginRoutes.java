/*
 * Server replacement (see SchoolServer): sign-in, password reset, app version and the S3
 * credentials handed to a signed-in student.
 */
package schoolserver;

import com.google.gson.JsonObject;

import java.util.UUID;

class LoginRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/login/", request -> {
            JsonObject student = byUserName(server, request.field("UserName"));
            if (student == null || !SchoolServer.text(student, "Password").equals(request.field("Password"))) {
                return SchoolServer.fail("Invalid user name or password");
            }
            student.addProperty("FcmToken", request.field("FcmToken"));
            JsonObject answer = SchoolServer.status("0", "Login successful");
            answer.addProperty("userToken", server.issueToken(
                    SchoolServer.text(SchoolServer.profile(student), "StudentID")));
            answer.add("studentDetails", SchoolServer.profile(student));
            answer.add("tilesVisible", student.get("tiles"));
            answer.add("topics", server.data().get("topics"));
            answer.add("unreadCount", new JsonObject());
            return answer;
        });
        server.route("/GetApplicationVersion", request -> {
            if (request.student() == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("appVersion", server.data().get("appVersion"));
            return answer;
        });
        server.route("/login/ResetPassword", request -> {
            JsonObject student = byUserName(server, request.field("UserName"));
            String contact = request.field("Contact");
            if (student == null || contact == null || !contact.equals(SchoolServer.text(student, "Contact"))) {
                return SchoolServer.fail("No student with this user name and contact");
            }
            String password = UUID.randomUUID().toString().substring(0, 8);
            student.addProperty("Password", password);
            // Stands in for the message the school's server sends to the contact.
            System.out.println("New password for " + contact + ": " + password);
            return SchoolServer.status("0", "A new password has been sent to " + contact);
        });
        server.route("/user/", request -> {
            if (request.student() == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonObject s3 = server.data().getAsJsonObject("s3");
            JsonObject answer = SchoolServer.ok();
            answer.add("iam_access_id", s3.get("iam_access_id"));
            answer.add("iam_secret", s3.get("iam_secret"));
            return answer;
        });
    }

    static JsonObject byUserName(SchoolServer server, String userName) {
        for (com.google.gson.JsonElement element : server.data().getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (SchoolServer.text(student, "UserName").equalsIgnoreCase(String.valueOf(userName))) {
                return student;
            }
        }
        return null;
    }
}

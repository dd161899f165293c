/*
 * Server replacement (see SchoolServer): the student's information (data section "studentInfo", one
 * item per student; the id, user name and photo come from the student's own record) and the upload
 * of a new profile photo, which becomes the student's Photo and is served from S3.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ProfileRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/student/GetStudentInfo", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonObject profile = SchoolServer.profile(student);
            if (!SchoolServer.text(profile, "StudentID").equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            JsonArray info = server.itemsFor("studentInfo", student);
            if (info.size() == 0) {
                return SchoolServer.fail("No information for this student");
            }
            JsonObject details = info.get(0).getAsJsonObject().deepCopy();
            details.remove("ForStudentID");
            details.add("StudentID", profile.get("StudentID"));
            details.add("UserName", student.get("UserName"));
            details.add("Photo", profile.get("Photo"));
            JsonObject answer = SchoolServer.ok();
            answer.add("studentDetails", details);
            return answer;
        });
        server.route("/user/uploadImage", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (!parseMultipart(request, fields, fileNames, files)) {
                return SchoolServer.fail("The request is not multipart/form-data");
            }
            JsonObject profile = SchoolServer.profile(student);
            String branch = SchoolServer.text(profile, "BranchID");
            if (!SchoolServer.text(profile, "StudentID").equals(fields.get("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            if (!branch.substring(Math.max(0, branch.length() - 6)).equals(fields.get("BranchID"))) {
                return SchoolServer.fail("The student is not in this branch");
            }
            byte[] content = files.get("file");
            String name = fileNames.get("file");
            if (content == null || content.length == 0 || name == null || name.isEmpty()) {
                return SchoolServer.fail("No image in the request");
            }
            String key = "profile/" + name.substring(name.lastIndexOf('/') + 1);
            server.storeFile(key, content);
            profile.addProperty("Photo", key);
            for (JsonElement update : server.itemsFor("dataUpdates", student)) {
                update.getAsJsonObject().addProperty("StudentInfo", LocalDate.now().toString());
            }
            return SchoolServer.status("0", "Profile photo updated");
        });
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    private static boolean parseMultipart(SchoolServer.Request request, Map<String, String> fields,
                                          Map<String, String> fileNames, Map<String, byte[]> files) {
        String type = request.headers.get("content-type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return false;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        Pattern nameOf = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileNameOf = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = nameOf.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = fileNameOf.matcher(headers);
            if (fileName.find()) {
                fileNames.put(name.group(1), fileName.group(1));
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return true;
    }
}

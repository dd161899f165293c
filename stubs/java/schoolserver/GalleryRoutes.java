/*
 * Server replacement (see SchoolServer): the school gallery, listed the way an S3 listing reads.
 * The images are the stored files under "<branch prefix>/<type>" (stubs/data/files/BR0001/Gallery/
 * Homepage/...); the answer holds every key under it with its size (folders as keys ending in "/",
 * size 0) and the Prefix listed. S3 GetObject (SchoolServer.answerS3) serves the images themselves.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

class GalleryRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/uploadImage/getAllFileByTypeWithBody", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String branch = SchoolServer.text(SchoolServer.profile(student), "BranchID");
            String prefix = request.field("prefix");
            String type = request.field("type");
            if (prefix == null || !prefix.equals(branch.substring(Math.max(0, branch.length() - 6)))) {
                return SchoolServer.fail("prefix must be the last six characters of the student's branch");
            }
            if (type == null || !type.startsWith("Gallery/") || !type.endsWith("/")) {
                return SchoolServer.fail("type must be a gallery folder ending with /");
            }
            String listed = prefix + "/" + type;
            JsonArray contents = new JsonArray();
            try {
                for (Map.Entry<String, Integer> key : server.keys(listed).entrySet()) {
                    JsonObject content = new JsonObject();
                    content.addProperty("Key", key.getKey());
                    content.addProperty("Size", key.getValue());
                    contents.add(content);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            JsonObject answer = SchoolServer.ok();
            answer.addProperty("Name", SchoolServer.text(server.data().getAsJsonObject("s3"), "bucket"));
            answer.addProperty("Prefix", listed);
            answer.add("Contents", contents);
            return answer;
        });
    }
}

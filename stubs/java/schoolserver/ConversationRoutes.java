/*
 * Server replacement (see SchoolServer): conversations between a student's family and the class's
 * teachers (data section "conversations", one item per student), the teachers with their roles
 * ("teachers"), the receiver groups ("conversationToList"), the communication categories
 * ("communicationCategories") and the message templates ("conversationTemplates"). New
 * conversations, replies and read flags are kept in the data.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers the conversation routes. Each route answers status 2 when the token has no student,
 * and most then check a request field against the student's id or class. Read routes return
 * withoutTargets copies of the student's items; category and template items are filtered by same,
 * so an item key that is absent matches any request value. A new conversation is appended to the
 * whole "conversations" array, with an id of "CV" plus 1001 plus the array's size. A reply is
 * accepted once, and only on a conversation whose From role is not Student (ignoring case). The
 * read route sets ReadReply or ReadByReceiver depending on who started the conversation.
 */
class ConversationRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/conversation/GetConversationMessagesListForStudent", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.studentId(student).equals(request.field("StudentID"))) {
                return SchoolServer.fail("Not the signed-in student");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("conversationList", withoutTargets(server.itemsFor("conversations", student)));
            return answer;
        });
        server.route("/conversation/GetToListForParentConversation", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("toList", withoutTargets(server.itemsFor("conversationToList", student)));
            return answer;
        });
        server.route("/user/GetTeachersWithRole", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.text(SchoolServer.profile(student), "ClassID").equals(request.field("ClassID"))) {
                return SchoolServer.fail("Not the class of the signed-in student");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("teachersList", withoutTargets(server.itemsFor("teachers", student)));
            return answer;
        });
        server.route("/GetCommunicationCategories", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.itemsFor("communicationCategories", student)) {
                JsonObject item = element.getAsJsonObject();
                if (same(item, request, "ForRole") && same(item, request, "AppType")
                        && same(item, request, "NotificationCategory")) {
                    categories.addAll(item.getAsJsonArray("Categories"));
                }
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("categoriesList", categories);
            return answer;
        });
        server.route("/conversation/GetConversationTemplatesForStudent", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            JsonArray templates = new JsonArray();
            for (JsonElement element : server.itemsFor("conversationTemplates", student)) {
                JsonObject item = element.getAsJsonObject();
                if (same(item, request, "ForRole") && same(item, request, "Category")) {
                    templates.add(item);
                }
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("templatesList", withoutTargets(templates));
            return answer;
        });
        server.route("/conversation/CreateConversationByParent", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.studentId(student).equals(request.field("StudentID"))) {
                return SchoolServer.fail("Not the signed-in student");
            }
            JsonObject teacher = SchoolServer.find(server.itemsFor("teachers", student), "TeacherID",
                    request.field("ToUserID"));
            if (teacher == null) {
                return SchoolServer.fail("No such teacher for this class");
            }
            String text = request.field("ConversationText");
            if (text == null || text.trim().isEmpty()) {
                return SchoolServer.fail("The message is empty");
            }
            JsonArray all = server.data().getAsJsonArray("conversations");
            JsonObject profile = SchoolServer.profile(student);
            JsonObject conversation = new JsonObject();
            conversation.addProperty("ConversationID", "CV" + (1001 + all.size()));
            conversation.addProperty("ForStudentID", SchoolServer.studentId(student));
            conversation.addProperty("BranchID", SchoolServer.text(profile, "BranchID"));
            conversation.addProperty("TemplateName", request.field("TemplateName"));
            conversation.addProperty("CommunicationCategory", request.field("CommunicationCategory"));
            conversation.addProperty("FromDate", request.field("FromDate"));
            conversation.addProperty("ToDate", request.field("ToDate"));
            conversation.addProperty("ConversationText", text);
            conversation.addProperty("ReadByReceiver", "NO");
            conversation.addProperty("RepliedByReceiver", "NO");
            conversation.addProperty("ReceiverReply", "");
            conversation.addProperty("ReplyDate", "");
            conversation.addProperty("ReadReply", "NO");
            conversation.addProperty("CreatedOn", SchoolServer.now());
            conversation.add("From", person(SchoolServer.text(profile, "StudentName"), "Student"));
            conversation.add("To", person(SchoolServer.text(teacher, "TeacherName"), request.field("ToUserRole")));
            conversation.addProperty("IsNew", "NO");
            conversation.addProperty("SeenReceiverDate", "");
            conversation.addProperty("SeenReplyDate", "");
            all.add(conversation);
            return SchoolServer.status("0", "Your message has been sent to " + SchoolServer.text(teacher, "TeacherName"));
        });
        server.route("/conversation/SaveParentReplyForConversation", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.studentId(student).equals(request.field("StudentID"))) {
                return SchoolServer.fail("Not the signed-in student");
            }
            JsonObject conversation = conversation(server, student, request.field("ConversationID"));
            String reply = request.field("Reply");
            if (conversation == null) {
                return SchoolServer.fail("No such conversation for this student");
            }
            if (startedByStudent(conversation)) {
                return SchoolServer.fail("Only a conversation a teacher started can be answered");
            }
            if ("YES".equals(SchoolServer.text(conversation, "RepliedByReceiver"))) {
                return SchoolServer.fail("This conversation has already been answered");
            }
            if (reply == null || reply.trim().isEmpty()) {
                return SchoolServer.fail("The reply is empty");
            }
            conversation.addProperty("ReceiverReply", reply);
            conversation.addProperty("RepliedByReceiver", "YES");
            conversation.addProperty("ReplyDate", SchoolServer.now());
            return SchoolServer.status("0", "Reply saved");
        });
        server.route("/conversation/UpdateConversationReadStatus", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.studentId(student).equals(request.field("UserID"))) {
                return SchoolServer.fail("Not the signed-in student");
            }
            JsonObject conversation = conversation(server, student, request.field("ConversationMessageId"));
            if (conversation == null) {
                return SchoolServer.fail("No such conversation for this student");
            }
            if (startedByStudent(conversation)) {
                if (!"YES".equals(SchoolServer.text(conversation, "RepliedByReceiver"))) {
                    return SchoolServer.fail("The teacher has not replied yet");
                }
                conversation.addProperty("ReadReply", "YES");
                conversation.addProperty("SeenReplyDate", SchoolServer.now());
            } else {
                conversation.addProperty("ReadByReceiver", "YES");
                conversation.addProperty("SeenReceiverDate", SchoolServer.now());
            }
            return SchoolServer.ok();
        });
    }

    private static JsonObject conversation(SchoolServer server, JsonObject student, String id) {
        return SchoolServer.find(server.itemsFor("conversations", student), "ConversationID", id);
    }

    private static boolean startedByStudent(JsonObject conversation) {
        return "Student".equalsIgnoreCase(SchoolServer.text(conversation.getAsJsonObject("From"), "Role"));
    }

    /** An item field given as a filter (absent in the item: any value) matches the request's value. */
    private static boolean same(JsonObject item, SchoolServer.Request request, String key) {
        String wanted = SchoolServer.text(item, key);
        return wanted == null || wanted.equals(request.field(key));
    }

    private static JsonObject person(String name, String role) {
        JsonObject person = new JsonObject();
        person.addProperty("Name", name);
        person.addProperty("Role", role);
        return person;
    }

    /** Copies of the items without the keys that say whom they are for. */
    static JsonArray withoutTargets(JsonArray items) {
        JsonArray copies = new JsonArray();
        for (JsonElement element : items) {
            JsonObject copy = element.getAsJsonObject().deepCopy();
            copy.remove("ForStudentID");
            copy.remove("ForClassID");
            copy.remove("ForBranchID");
            copies.add(copy);
        }
        return copies;
    }
}

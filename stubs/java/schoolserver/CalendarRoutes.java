/*
 * Server replacement (see SchoolServer): the class timetable and the school calendar. Data section
 * "timetablePeriods": one item per period, {"ForClassID", "PeriodNo", "DayOfWeek", "Subject",
 * "PeriodFromTime", "PeriodToTime"}; the answer has one slot per PeriodNo (in order) holding that
 * period's subjects for each day. Data section "schoolCalendar": one item per event, {"ForBranchID",
 * "SchoolCalenderID", "EventDate" (yyyy-MM-dd), "EventName", "IsWorkingDay"}; the answer lists the
 * branch's events by date, with their year, month name and weekday worked out from the date.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers two routes for the token's student, and both answer status 2 when there is no student.
 * The timetable route groups the period items into TreeMap slots by PeriodNo and copies only the
 * four PERIOD_KEYS of each item. The school calendar route requires BranchID to equal the
 * student's branch and lists the events sorted by their EventDate text.
 */
class CalendarRoutes implements SchoolServer.Routes {

    private static final String[] PERIOD_KEYS = {"DayOfWeek", "Subject", "PeriodFromTime", "PeriodToTime"};

    @Override
    public void register(SchoolServer server) {
        server.route("/School/GetClassTimeTableForStudent", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.text(SchoolServer.profile(student), "StudentID").equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            Map<Integer, JsonArray> slots = new TreeMap<>();
            for (JsonElement element : server.itemsFor("timetablePeriods", student)) {
                JsonObject period = element.getAsJsonObject();
                JsonObject subject = new JsonObject();
                for (String key : PERIOD_KEYS) {
                    subject.add(key, period.get(key));
                }
                slots.computeIfAbsent(period.get("PeriodNo").getAsInt(), no -> new JsonArray()).add(subject);
            }
            JsonArray classTimeTable = new JsonArray();
            for (JsonArray subjects : slots.values()) {
                JsonObject slot = new JsonObject();
                slot.add("subjects", subjects);
                classTimeTable.add(slot);
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("classTimeTable", classTimeTable);
            return answer;
        });
        server.route("/school/GetSchoolcalendar", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            String branchId = request.field("BranchID");
            if (branchId == null || !branchId.equals(SchoolServer.text(SchoolServer.profile(student), "BranchID"))) {
                return SchoolServer.fail("The student is not in this branch");
            }
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement element : server.itemsFor("schoolCalendar", student)) {
                events.add(element.getAsJsonObject());
            }
            events.sort((a, b) -> SchoolServer.text(a, "EventDate").compareTo(SchoolServer.text(b, "EventDate")));
            JsonArray schoolCalendar = new JsonArray();
            for (JsonObject item : events) {
                LocalDate date = LocalDate.parse(SchoolServer.text(item, "EventDate"));
                JsonObject event = new JsonObject();
                event.addProperty("SchoolCalenderID", SchoolServer.text(item, "SchoolCalenderID"));
                event.addProperty("BranchID", branchId);
                event.addProperty("EventDate", date.toString());
                event.addProperty("Year", String.valueOf(date.getYear()));
                event.addProperty("Month", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                event.addProperty("DayOfWeek", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                event.addProperty("IsWorkingDay", SchoolServer.text(item, "IsWorkingDay"));
                event.addProperty("EventName", SchoolServer.text(item, "EventName"));
                schoolCalendar.add(event);
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("schoolCalendar", schoolCalendar);
            return answer;
        });
    }
}

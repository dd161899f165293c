/*
 * Server replacement (see SchoolServer): a student's attendance between two dates. Data section
 * "attendance": one item per student and month, {"ForStudentID", "Month": "yyyy-MM", "Days": one
 * character a day from the 1st, P present, A absent, H holiday, '-' no record}.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers one route. It first checks that the token's student matches StudentID, that both dates
 * parse, and that the end is not before the start. It then gathers each day marked P, A or H
 * inside the range into a month-to-day TreeMap. The answer has one entry per month, oldest first,
 * with the month's English name, its days in order, and the share of P days over P plus A days.
 */
class AttendanceRoutes implements SchoolServer.Routes {

    @Override
    public void register(SchoolServer server) {
        server.route("/attendance/GetAttendanceByStudentByDate", request -> {
            JsonObject student = request.student();
            if (student == null) {
                return SchoolServer.status("2", "Invalid token");
            }
            if (!SchoolServer.text(SchoolServer.profile(student), "StudentID").equals(request.field("StudentID"))) {
                return SchoolServer.fail("No such student for this user");
            }
            LocalDate start = SchoolServer.day(request.field("StartDate"));
            LocalDate end = SchoolServer.day(request.field("EndDate"));
            if (start == null || end == null) {
                return SchoolServer.fail("StartDate and EndDate must be yyyy-MM-dd");
            }
            if (end.isBefore(start)) {
                return SchoolServer.fail("EndDate is before StartDate");
            }
            // month -> day -> status, for the days in the range
            Map<YearMonth, Map<Integer, String>> months = new TreeMap<>();
            for (JsonElement element : server.itemsFor("attendance", student)) {
                JsonObject item = element.getAsJsonObject();
                YearMonth month = YearMonth.parse(SchoolServer.text(item, "Month"));
                String days = SchoolServer.text(item, "Days");
                for (int day = 1; day <= Math.min(days.length(), month.lengthOfMonth()); day++) {
                    String status = String.valueOf(days.charAt(day - 1));
                    LocalDate date = month.atDay(day);
                    if ("PAH".contains(status) && !date.isBefore(start) && !date.isAfter(end)) {
                        months.computeIfAbsent(month, m -> new TreeMap<>()).put(day, status);
                    }
                }
            }
            JsonArray attendanceList = new JsonArray();
            for (Map.Entry<YearMonth, Map<Integer, String>> month : months.entrySet()) {
                JsonObject monthYear = new JsonObject();
                monthYear.addProperty("Month", month.getKey().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                monthYear.addProperty("Year", String.valueOf(month.getKey().getYear()));
                JsonArray dayList = new JsonArray();
                int present = 0;
                int absent = 0;
                for (Map.Entry<Integer, String> day : month.getValue().entrySet()) {
                    JsonObject one = new JsonObject();
                    one.addProperty("Day", String.valueOf(day.getKey()));
                    one.addProperty("AttendanceStatus", day.getValue());
                    dayList.add(one);
                    present += "P".equals(day.getValue()) ? 1 : 0;
                    absent += "A".equals(day.getValue()) ? 1 : 0;
                }
                JsonObject attendance = new JsonObject();
                attendance.add("MonthYear", monthYear);
                attendance.addProperty("AttendancePercent", percent(present, present + absent));
                attendance.add("DayList", dayList);
                attendanceList.add(attendance);
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("attendanceList", attendanceList);
            return answer;
        });
    }

    /** Present days over school days (holidays left out), rounded to two decimals. */
    static double percent(int present, int schoolDays) {
        return schoolDays == 0 ? 0 : Math.round(present * 10000.0 / schoolDays) / 100.0;
    }
}

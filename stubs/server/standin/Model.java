package standin;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's data: the shape of stubs/server/seed.json, plus the requests it keeps in memory. */
final class Model {
    private Model() { }

    /** Dates on the wire are dd-MM-yyyy. */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);

    static final class Seed {
        Map<String, String> settings;
        List<Batch> batches = new ArrayList<>();
        List<Student> students = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<Slot> timeSlots = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        /** Studio name (studio_1, studio_2, studio_4, studio_5, darkroom) -> number of sections. */
        Map<String, Integer> studios;
        List<Session> sessions = new ArrayList<>();
        List<Req> requests = new ArrayList<>();
    }

    static final class Batch { String id, name, seniorFaculty; }
    static final class Student { String id, name, email, password, role, DOB, gender, prnNo, batchId; }
    static final class Faculty { String credentials_id, name; }
    static final class Slot { String id, name; }
    static final class Member { String prnNo; }

    static final class Subject {
        String id, batchId, name;
        int totalHours;
        List<Faculty> faculties = new ArrayList<>();
    }

    static final class Item {
        String id, type, name;
        int qty;
        @SerializedName("default")
        String dflt = "0";
    }

    /** One attendance session; mark is present, on_shoot, absent or medical. */
    static final class Session {
        String student, subject, date, mark;
        int hours;
    }

    /** A studio section {categoryName, categoryId} or an item {categoryId, type, categoryName, qty}. */
    static final class Part { String categoryName, categoryId, type, qty; }

    /**
     * A booking request. Unconfirmed = held (created by submitBooking, not yet confirmed by
     * itemBooked); confirmed ones carry the three approval statuses.
     */
    static final class Req {
        String id, userId, title, purpose, subjectId, batchId, facultyId, locationType;
        String time = "", fromDate, toDate = "", outDoorFromTime = "", outDoorToTime = "", place = "";
        List<Part> studios = new ArrayList<>();
        List<Part> items = new ArrayList<>();
        List<Member> group = new ArrayList<>();
        boolean confirmed;
        String faculty_status = "", seniorFacultyStatus = "", inventoryStatus = "";
        String facultyComment = "", seniorFacultyComment = "", inventoryComment = "";
        /** Last create/update of a held request, System.currentTimeMillis(). */
        transient long touched;

        boolean rejected() {
            return "Rejected".equals(faculty_status) || "Rejected".equals(seniorFacultyStatus)
                    || "Rejected".equals(inventoryStatus);
        }
        boolean accepted() {
            return "Approved".equals(faculty_status) && "Approved".equals(seniorFacultyStatus)
                    && !"Rejected".equals(inventoryStatus);
        }
        boolean jrPending() { return "Pending".equals(faculty_status) && !rejected(); }
        boolean srPending() {
            return "Approved".equals(faculty_status) && "Pending".equals(seniorFacultyStatus) && !rejected();
        }
    }

    /** Thrown by endpoints to answer 515 (refusal) or 520 (error) with a message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Refusal refuse(String message) { return new Refusal(515, message); }
    static Refusal error(String message) { return new Refusal(520, message); }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DMY);
        } catch (DateTimeParseException | NullPointerException e) {
            throw error("Invalid date '" + text + "', expected dd-MM-yyyy");
        }
    }

    /** [from, to]; an empty to means the same day as from. */
    static LocalDate[] range(String from, String to) {
        LocalDate f = date(from);
        LocalDate t = to == null || to.trim().isEmpty() ? f : date(to);
        if (t.isBefore(f)) throw error("To date " + to + " is before From date " + from);
        return new LocalDate[] {f, t};
    }

    /** "3,7" -> {3, 7}, in the given order. */
    static Set<String> slots(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : (text == null ? "" : text).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Same dates (ranges intersect) and same slots (intersect, or either side has none). */
    static boolean overlaps(Req r, LocalDate[] range, Set<String> slots) {
        LocalDate[] d = range(r.fromDate, r.toDate);
        if (d[0].isAfter(range[1]) || range[0].isAfter(d[1])) return false;
        Set<String> s = slots(r.time);
        return s.isEmpty() || slots.isEmpty() || !Collections.disjoint(s, slots);
    }

    static int qty(Part p) {
        try {
            return Integer.parseInt(p.qty.trim());
        } catch (RuntimeException e) {
            throw error("Invalid quantity '" + p.qty + "' for item " + p.categoryId);
        }
    }

    static String percent(int part, int whole) { return String.valueOf(whole == 0 ? 0 : Math.round(part * 100.0 / whole)); }

    /** Present and on-shoot hours count as attended; absent and medical hours do not. */
    static boolean attended(String mark) {
        return "present".equals(mark) || "on_shoot".equals(mark);
    }
}

/*
 * Stand-in for the app's backend (its data): the catalogue that the backend stand-in starts from,
 * read by gson from seed.json beside this file. Counters in it (views, audition_nums) change at run time.
 */
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Seed {
    public List<Major> majors;
    public List<Category> categories;
    public List<Course> courses;
    public List<Subject> subjects;
    public List<Question> questions;
    public List<Paper> papers;
    public Map<String, String> default_score_types;
    public List<Vip> vips;
    public int free_nums;
    public List<Notice> notices;
    public List<List<String>> words;
    public Map<String, String> pages;

    public static class Major { public String id, subject_name, education; }

    public static class Category { public String id, text; public List<Category> children = new ArrayList<>(); }

    public static class Chapter { public String id, name; public int view_nums; }

    public static class Course {
        public String id, course_name, categoryId, price, author, description, author_description;
        public int audition_nums;
        public List<Chapter> chapters;

        boolean free() { return Double.parseDouble(price) == 0; }
    }

    public static class Subject { public String id, subject_name; public List<String> majors; }

    public static class Option { public String option, title; }

    public static class Question {
        public String id, subject_id, year, type, question, answer, analysis;
        public int views;
        public List<Option> content = new ArrayList<>();
    }

    public static class ScoreType { public String type, score; }

    public static class Paper { public String subject_id, year; public List<ScoreType> score_type; }

    public static class Vip { public String id, nums, price, original_price; }

    public static class Notice { public String id, type, title, subtitle, content, created_at, uid; }

    static Seed load() throws Exception {
        InputStream in = Seed.class.getResourceAsStream("/backend/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/backend/seed.json"));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class);
        }
    }
}

// Stand-in for the health-content hosts of the healthline screens: https://api.backend.example
// (qural-healthline/posts.php and post_likes.php), https://www.healthapp.example (post_likes.php)
// and https://www.healthapi.example (qural-healthtube/specialities.php), served by MedAppServer
// below "api-backend/", "healthapp/" and "healthapi/". The screens read those roots from the system
// properties "healthline.backend.url", "healthline.healthapp.url" and "healthline.healthapi.url",
// which install sets.
package com.zalvovel.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Tables (filled by the tests, as the content team's data): "healthlinePosts" {postID, postTitle,
 * postDesc, postMediaType image/video, postMedia, postContent, role (a role code or "All"),
 * postDate yyyy-MM-dd}, "healthlineSpecialities" {speciality_id, speciality_name, speciality_image},
 * "healthlineVideos" {speciality_id, video_title, video_url}. Kept from the requests:
 * "healthlineLikes" {post_id, user_id}.
 */
final class HealthlineRoutes {

    static final int PAGE_SIZE = 10;

    private HealthlineRoutes() {
    }

    static void install(MedAppServer server) {
        String root = server.url();
        System.setProperty("healthline.backend.url", root + "api-backend");
        System.setProperty("healthline.healthapp.url", root + "healthapp");
        System.setProperty("healthline.healthapi.url", root + "healthapi");
        server.route("api-backend/qural-healthline/posts.php", r -> posts(server, r));
        server.route("api-backend/qural-healthline/post_likes.php", r -> like(server, r));
        server.route("healthapp/qural-healthline/post_likes.php", r -> like(server, r));
        server.route("healthapi/qural-healthtube/specialities.php", r -> specialities(server, r));
    }

    /**
     * One page (from 1) of the posts for the role, newest first, with the user's like status.
     * STATUS is 404 when the page is past the last post.
     */
    private static Object posts(MedAppServer server, MedAppServer.Request r) throws Exception {
        String role = r.query.getOrDefault("role", "");
        String user = r.query.getOrDefault("user_id", "");
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        List<JSONObject> posts = server.select("healthlinePosts",
                p -> p.optString("role").equals("All") || p.optString("role").equals(role));
        posts.sort((a, b) -> b.optString("postDate").compareTo(a.optString("postDate")));
        JSONArray records = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, posts.size()); i++) {
            JSONObject post = new JSONObject(posts.get(i).toString());
            String id = post.optString("postID");
            post.put("totalLikes", String.valueOf(likes(server, id).size()));
            post.put("likeStatus", likedBy(server, id, user) ? "LIKED" : "UNLIKED");
            records.put(post);
        }
        return new JSONObject().put("STATUS", records.length() == 0 ? 404 : 200)
                .put("TOTAL_NO_OF_RECORDS", posts.size()).put("records", records);
    }

    /** Likes the post for the user, or takes a like back. */
    private static Object like(MedAppServer server, MedAppServer.Request r) throws Exception {
        String post = r.query.getOrDefault("post_id", "");
        String user = r.query.getOrDefault("user_id", "");
        if (user.isEmpty() || server.find("healthlinePosts", p -> post.equals(p.optString("postID"))) == null) {
            return new JSONObject().put("error", "no such post or user");
        }
        String status;
        if (likedBy(server, post, user)) {
            server.delete("healthlineLikes", l -> post.equals(l.optString("post_id")) && user.equals(l.optString("user_id")));
            status = "UNLIKED";
        } else {
            server.insert("healthlineLikes", new JSONObject().put("post_id", post).put("user_id", user));
            status = "LIKED";
        }
        return new JSONObject().put("likeStatus", status).put("totalLikes", String.valueOf(likes(server, post).size()));
    }

    /** All specialities with their video counts, or the videos of one. */
    private static Object specialities(MedAppServer server, MedAppServer.Request r) throws Exception {
        String id = r.query.getOrDefault("speciality_id", "");
        if (id.isEmpty()) {
            JSONArray specialities = new JSONArray();
            for (JSONObject s : server.table("healthlineSpecialities")) {
                String sid = s.optString("speciality_id");
                specialities.put(new JSONObject(s.toString())
                        .put("videos_count", String.valueOf(server.select("healthlineVideos", v -> sid.equals(v.optString("speciality_id"))).size())));
            }
            return new JSONObject().put("specialities", specialities);
        }
        List<JSONObject> videos = server.select("healthlineVideos", v -> id.equals(v.optString("speciality_id")));
        return new JSONObject().put("speciality_videos", MedAppServer.array(videos));
    }

    private static List<JSONObject> likes(MedAppServer server, String post) {
        return server.select("healthlineLikes", l -> post.equals(l.optString("post_id")));
    }

    private static boolean likedBy(MedAppServer server, String post, String user) {
        return server.find("healthlineLikes", l -> post.equals(l.optString("post_id")) && user.equals(l.optString("user_id"))) != null;
    }
}

package com.jalbevex.core;

import static com.jalbevex.core.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServices;

/**
 * Tests the photo feature end to end. F2 opens a post screen. Posting asks the server for a token
 * and uploads to a local web server that stores each post as numbered .json and .png files under
 * photos/. A JSON feed written by writeFeed fills the feed and detail screens. The scripted input
 * lines include markers starting with #, and the printed log is cut at them so each phase can be
 * checked on its own. stopWeb stops any server and sets the upload address back to an unused port.
 */
class MinestagramTest {
    @TempDir
    Path dir;
    private HttpServer web;

    @AfterEach
    void stopWeb() {
        if (web != null) web.stop(0);
        System.setProperty("ka_core.upload_url", "http://127.0.0.1:1/api/minestagram/upload");
    }

    private String webBase() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        web = WebServices.start(0, dir.resolve("updates"), dir.resolve("photos"));
        return "http://127.0.0.1:" + web.getAddress().getPort();
    }

    @Test
    void screenshotOpensThePostScreenWithPlayersInView() throws Exception {
        String out = play(gameDir(dir), false, "join Alex 0 64 0 0 0", "join Bob 0 64 5", "join Carl 0 64 -5", "as Alex", "key F2", "screen");
        assertTrue(out.contains("[chat Alex] Photo taken!"), out);
        String screen = after(out, "[screen Alex] MinestagramScreen");
        assertTrue(screen.contains("blit minestagram:screenshot_temp at 140,19 200x112\n"), out);
        // Carl stands behind Alex, so only Bob is in view.
        assertTrue(screen.contains("Checkbox \"Mention @Bob\" [x]"), out);
        assertTrue(screen.contains("Checkbox \"Save coordinates\" [x]"), out);
        assertTrue(screen.contains("Button \"Post\"") && screen.contains("Button \"Cancel\""), out);
        // Opening the post screen writes no screenshot file to disk.
        assertFalse(Files.exists(dir.resolve("screenshots")), out);
    }

    @Test
    void singlePlayerRefusesToPost() throws Exception {
        // In single player the token request is still sent, but the answer is a refusal in chat
        // instead of a token.
        String out = play(gameDir(dir), false, "join Alex", "key F2", "click 2");
        assertTrue(out.contains("[net] Alex -> server ka_core:request_upload_token"), out);
        assertTrue(out.contains("[chat Alex] Minestagram only works on the server, not in single-player or LAN."), out);
    }

    @Test
    void postingUploadsPhotoCaptionMentionsAndCoordinates() throws Exception {
        System.setProperty("ka_core.upload_url", webBase() + "/api/minestagram/upload");
        // The true argument launches with --dedicated. Two tokens are sent one after the other,
        // and only the first finds a photo waiting.
        String out = play(gameDir(dir), true, "join Alex 3.5 64 -2.5 0 0", "join Bob 3 64 5", "as Alex",
                "key F2", "click 0", "type sunset", "click 3", "send token t1", "wait 20", "send token t2", "wait 5");
        assertEquals(1, count(out, "[chat Alex] Your photo was posted on Minestagram!"), out);
        JsonObject post = JsonParser.parseString(Files.readString(dir.resolve("photos/1.json"))).getAsJsonObject();
        // Bob's mention is appended to the typed caption after a space.
        assertEquals("sunset @Bob", post.get("caption").getAsString());
        // Alex stands at 3.5, 64, -2.5; each value is floored, so z becomes -3, not -2.
        assertEquals("3, 64, -3", post.get("coordinates").getAsString());
        // The upload carries t1, the token that arrived first.
        assertEquals("t1", post.get("token").getAsString());
        assertTrue(Files.size(dir.resolve("photos/1.png")) > 0);
        // The second token found nothing pending.
        assertFalse(Files.exists(dir.resolve("photos/2.png")));
    }

    @Test
    void failedUploadTellsThePlayer() throws Exception {
        // No web server is started here, so the upload goes to the unused port and fails.
        String out = play(gameDir(dir), true, "join Alex", "key F2", "click 1", "click 2", "send token t1", "wait 20");
        assertTrue(out.contains("[chat Alex] Your photo could not be posted. Please try again later."), out);
    }

    @Test
    void feedListsLikesScrollsAndOpensPosts() throws Exception {
        String base = webBase();
        // The logo serves as post 1's photo because it is a real 256x64 PNG the client can decode.
        Files.copy(Path.of("src/main/resources/assets/ka_core/textures/gui/krosse_logo.png"), Files.createDirectories(dir.resolve("photos")).resolve("1.png"));
        Path feed = writeFeed(base + "/images/1.png");
        String out = play(gameDir(dir), false, "join Alex", "send feed " + feed, "wait 20", "screen",
                "click 1", "click 1", "click 3", "#scroll", "scroll -1", "screen", "#back", "scroll 1", "screen", "click 240 60", "wait 20", "screen",
                "#target", "send feed " + feed + " 3", "screen", "#refresh", "send feed " + feed, "screen", "#unknown", "key ESC", "send feed " + feed + " 9");
        String first = out.substring(0, out.indexOf("#scroll"));
        assertTrue(first.contains("text \"@Bob\" at 140,40"), out);
        assertTrue(first.contains("text \"2026-12-01\""), out);
        // Of the 39 characters in post 1's text, the first 29 are shown, followed by an ellipsis.
        assertTrue(first.contains("text \"Post number one is quite a bi...\""), out);
        assertTrue(first.contains("text \"Location: 10, 64, 1\""), out);
        assertTrue(first.contains("blit ka_core:minestagram_thumb_1 at 310,52 32x24\n"), out);
        assertTrue(first.contains("[1] Button \"♡ 1\"") && first.contains("[2] Button \"Comments (2)\""), out);
        // Post 4 is below the first page and only appears after scrolling.
        assertFalse(first.contains("Post 4"), out);
        // Liking post 1 twice and post 2 once sends one packet per click, three in all, whatever
        // the like state.
        assertEquals(3, count(first, "[net] Alex -> server ka_core:like_post PacketLikePost[postId=1]")
                + count(first, "PacketLikePost[postId=2]"), out);
        String scrolled = out.substring(out.indexOf("#scroll"), out.indexOf("#back"));
        assertTrue(scrolled.contains("text \"Post 4\""), out);
        // One scroll step moves the list down by one post. Post 2 now comes first and shows the
        // like given earlier (2 + 1 = 3), and post 4, already liked in the feed, shows 4.
        assertTrue(scrolled.contains("[1] Button \"❤ 3\"") && scrolled.contains("[5] Button \"❤ 4\""), out);
        String back = out.substring(out.indexOf("#back"), out.indexOf("#target"));
        assertTrue(back.contains("[1] Button \"♡ 1\""), out);
        assertTrue(back.contains("[screen Alex] -> MinestagramDetailScreen \"Post by Bob\""), out);
        // The 256x64 photo is fitted into the 170x100 box.
        assertTrue(back.contains("blit ka_core:minestagram_post_1 at 60,139 170x42\n"), out);
        // Sending the feed with a post id (3) opens that post's detail screen directly, without
        // showing the feed screen.
        String target = out.substring(out.indexOf("#target"), out.indexOf("#refresh"));
        assertFalse(target.contains("-> MinestagramFeedScreen"), out);
        assertTrue(target.contains("-> MinestagramDetailScreen") && target.contains("text \"Post 3\" at 66,74"), out);
        // An id missing from the feed (9) falls back to the feed screen.
        assertTrue(after(out, "#unknown").contains("-> MinestagramFeedScreen"), out);
        // A feed resent while a detail screen is open keeps the same post open and refreshes it.
        String refreshed = out.substring(out.indexOf("#refresh"), out.indexOf("#unknown"));
        assertTrue(refreshed.contains("-> MinestagramDetailScreen \"Post by Bob\"") && refreshed.contains("text \"Post 3\" at 66,74"), out);
    }

    @Test
    void detailShowsCommentsSendsAndLinks() throws Exception {
        String out = play(gameDir(dir), false, "join Alex", "send feed " + writeFeed(""), "click 1", "click 6", "click 1", "screen",
                "#scroll", "scroll -5", "screen", "#send", "click 4", "click 3", "type  nice pic ", "click 4", "scroll -1", "screen",
                "#link", "click 2", "click 0", "screen");
        String opened = out.substring(0, out.indexOf("#scroll"));
        // Of seven comments (0 to 6), the first view reaches comment 4 but not comment 5.
        assertTrue(opened.contains("text \"Comments (7)\"") && opened.contains("text \"comment 4\""), out);
        assertTrue(opened.contains("PacketLikePost[postId=3]") && opened.contains("[1] Button \"❤ 4\""), out);
        assertFalse(opened.contains("comment 5"), out);
        String scrolled = out.substring(out.indexOf("#scroll"), out.indexOf("#send"));
        // Scrolling down brings comment 6 into view and moves comment 1 out of it.
        assertTrue(scrolled.contains("text \"comment 6\"") && !scrolled.contains("comment 1\""), out);
        String sent = out.substring(out.indexOf("#send"), out.indexOf("#link"));
        // The send button is clicked twice but only one packet goes out, because the first click
        // comes before any text is typed.
        assertEquals(1, count(sent, "ka_core:comment_post"), out);
        // The typed text " nice pic " is sent trimmed.
        assertTrue(sent.contains("PacketCommentPost[postId=3, commentText=nice pic]"), out);
        // The new comment is added on the client, raising the count from 7 to 8 with Alex as
        // author.
        assertTrue(sent.contains("text \"Comments (8)\"") && sent.contains("text \"@Alex\"") && sent.contains("text \"nice pic\""), out);
        String link = after(out, "#link");
        assertTrue(link.contains("[open] https://photo-feed.example/social/post/3"), out);
        assertTrue(link.contains("[screen Alex] MinestagramFeedScreen"), out);
        // Back shows the same feed screen, with the like given there before.
        assertTrue(link.contains("[1] Button \"❤ 2\"") && link.contains("[5] Button \"♡ 3\""), out);
    }

    /** Four posts by Bob: post 1 with a photo and a long text, post 3 with seven comments. */
    private Path writeFeed(String imageUrl) throws Exception {
        JsonArray posts = new JsonArray();
        for (int id = 1; id <= 4; id++) {
            JsonObject post = new JsonObject();
            post.addProperty("id", id);
            post.addProperty("content", id == 1 ? "Post number one is quite a bit too long" : "Post " + id);
            // Only post 1 gets an image URL; passing an empty string, as the detail test does,
            // leaves it without a photo.
            post.addProperty("image_url", id == 1 ? imageUrl : "");
            // Coordinates end in the post id, for example 10, 64, 1 for post 1.
            post.addProperty("coordinates", "10, 64, " + id);
            post.addProperty("author", "Bob");
            post.addProperty("date", "2026-12-0" + id);
            post.addProperty("likes", id);
            post.addProperty("comments", id == 3 ? 7 : 2);
            // Only post 4 starts out liked by the viewer, which is why its button shows the filled
            // heart.
            post.addProperty("user_liked", id == 4);
            JsonArray comments = new JsonArray();
            for (int c = 0; c < (id == 3 ? 7 : 2); c++) {
                JsonObject comment = new JsonObject();
                comment.addProperty("author", "Carl");
                comment.addProperty("content", "comment " + c);
                comment.addProperty("date", "2026-12-10");
                comments.add(comment);
            }
            post.add("comments_list", comments);
            posts.add(post);
        }
        JsonObject feed = new JsonObject();
        feed.add("posts", posts);
        Path file = dir.resolve("feed.json");
        Files.writeString(file, feed.toString());
        return file;
    }
}

/*
 * Drives GameScreen through the keypad into the account menus, then checks both the menu states
 * and what the server stored, using a separate GameComClient for each check. Before each test a
 * fresh score server starts on the port of gameComUrl and the client's saved user is dropped, and
 * after it the server is stopped. Menu progress is read from AccountMenuController's private state
 * field. Because the client answers asynchronously, the tests wait for that state while stepping
 * the screen in real time.
 */
package com.norvilia.championchase;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.AccountMenuController;
import unnamed.GameComClient;
import unnamed.Keypad;
import unnamed.Logger;

/**
 * The online scores: AccountMenuController and GameComClient, as GameScreen joins them, against the
 * GameCom stand-in at the descriptor's URL.
 */
public class AccountTest extends EmulatorTest {
    /**
     * The same letters per key as InputItem, so type can count how many taps each character needs.
     */
    private static final String[] keyLetters = {"0", ".@1-_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private Object server;

    @Before
    public void startServer() throws Exception {
        // Loaded by name and built by reflection, with the port taken from gameComUrl.
        server = Class.forName("GameComServer").getConstructor(int.class).newInstance(new java.net.URL(gameComUrl).getPort());
        try {
            // The exception thrown when no store exists is ignored, so every test starts with no
            // saved user.
            RecordStore.deleteRecordStore("championch"); // the client's saved user
        } catch (Exception e) {
        }
    }

    @After
    public void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    private static int state() throws Exception {
        final Field state = AccountMenuController.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(screen().account);
    }

    /** Waits in real time, stepping the screen, until the account menus reach the state */
    private static void await(int expected) throws Exception {
        // Polls every 50 ms of real time, stepping the screen 50 ms each round, and fails after
        // about 5 s with both states in the message.
        for (int t = 0; state() != expected; t += 50) {
            assertTrue("state " + state() + ", not " + expected, t < 5000);
            step(50);
            Thread.sleep(50);
        }
        // The extra step lets GameScreen.update act on the state just reached, so right after
        // await(0) the tests already see the dialog that follows the score menus.
        step(50);
    }

    /** Types with the keypad, a key pressed again for its next letter */
    private static void type(String text) throws Exception {
        int lastKey = -1;
        for (char c : text.toCharArray()) {
            // The key is the first whose letters hold c; 'c' sits at position 2 of "abc2", so key
            // 2 is tapped three times.
            int key = 0;
            while (keyLetters[key].indexOf(c) < 0)
                ++key;
            // Waiting 1.1 s outlasts InputItem's one-second multi-tap window; without it, the taps
            // for "b" after "a" would cycle the a. lastKey starts at -1 on every call, so text
            // appended to a field must not start on the key of the field's last letter, as holds
            // for "d" after "adam" and "g" after "ta".
            if (key == lastKey)
                Thread.sleep(1100); // a new letter on the same key
            for (int i = 0; i <= keyLetters[key].indexOf(c); ++i)
                Keypad.tap('0' + key);
            lastKey = key;
        }
    }

    /** From the main menu's HIGH SCORES to SELECT USER */
    private static GameScreen highScores() throws Exception {
        final GameScreen screen = restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.DOWN, Keypad.DOWN, Keypad.DOWN, Keypad.FIRE);
        assertEquals(10, screen.dialog);
        await(1);
        return screen;
    }

    /** Fills the new user form: username, password, mobile (digits only) and e-mail */
    private static void register(String user, String pass, String mobile, String email) throws Exception {
        Keypad.tap(Keypad.FIRE); // New User
        await(2);
        type(user);
        Keypad.tap(Keypad.DOWN);
        type(pass);
        Keypad.tap(Keypad.DOWN);
        // The mobile field takes digits only, and each key adds its digit without cycling, so
        // every digit is a single tap.
        for (char digit : mobile.toCharArray())
            Keypad.tap(digit);
        Keypad.tap(Keypad.DOWN);
        type(email);
        Keypad.tap(Keypad.SOFT_LEFT);
    }

    /** Records what the client reports */
    private static final class Recorder implements Logger {
        /**
         * volatile, so the test thread's polling sees results written by the thread the client
         * calls back on.
         */
        volatile String[][] table;
        volatile String result;

        public void onRegistered(boolean ok, boolean done, String text) {
            // Every callback funnels into result as "ok done text", such as "true false Not logged
            // in"; onHighScores also keeps the table.
            result = ok + " " + done + " " + text;
        }

        public void onLoggedIn(boolean ok, boolean done, String text) {
            onRegistered(ok, done, text);
        }

        public void onScoreSubmitted(boolean ok, boolean done, String text) {
            onRegistered(ok, done, text);
        }

        public void onHighScores(boolean ok, boolean done, String[][] table, String message) {
            this.table = table;
            onRegistered(ok, done, message);
        }

        public void onPasswordReset(boolean ok, boolean done, String text) {
            onRegistered(ok, done, text);
        }

        void await(BooleanSupplier done) throws InterruptedException {
            for (int t = 0; !done.getAsBoolean(); t += 50) {
                assertTrue(t < 5000);
                Thread.sleep(50);
            }
        }
    }

    /** Requests in turn, each once the last is answered, of a client of its own, which then forgets its user */
    @SafeVarargs
    private static Recorder call(java.util.function.Consumer<GameComClient>... requests) throws Exception {
        final Recorder recorder = new Recorder();
        final GameComClient client = new GameComClient(recorder, gameComUrl, "championchase");
        for (java.util.function.Consumer<GameComClient> request : requests) {
            // Cleared first, so each wait is for this request's answer and not the previous one's.
            recorder.result = null;
            request.accept(client);
            recorder.await(() -> null != recorder.result);
        }
        // Dropping the saved user keeps the screen's own client from starting logged in as this
        // one.
        RecordStore.deleteRecordStore("championch");
        return recorder;
    }

    private static void scored(String user, int score) throws Exception {
        // When called twice for one name, the second registration is refused, but call moves on at
        // any answer, so the login and the new score still go through.
        call(client -> client.register(user, "tag", "", "a@d.a"), client -> client.login(user, "tag"),
            client -> client.submitScore(score, false));
    }

    /** Logs in as an existing user from SELECT USER */
    private static void login(String user, String pass) throws Exception {
        Keypad.tap(Keypad.DOWN, Keypad.FIRE); // Existing User
        await(5);
        type(user);
        Keypad.tap(Keypad.DOWN);
        type(pass);
        Keypad.tap(Keypad.SOFT_LEFT);
    }

    /** From a new game, a won first level */
    private static void winLevel() {
        Keypad.tap(Keypad.FIRE, Keypad.SOFT_LEFT, Keypad.FIRE); // NEW GAME, THEMBA, OK
        // Reaching the level's goal makes the next Game.update return WON, and the step lets
        // GameScreen save the next level and show WELL DONE.
        screen().game.releasedCount = GameConstants.lifeGoals[0];
        step(50);
        assertEquals(8, screen().dialog); // WELL DONE!
    }

    @Test
    public void registersANewUserAfterTheErrorForATakenName() throws Exception {
        // Registered first by its own client, so the name typed on the form is already taken.
        call(client -> client.register("adam", "tag", "", "a@d.a"));
        highScores();
        register("adam", "tag", "0123456789", "a@d.a");
        await(4); // username exists
        Keypad.tap(Keypad.SOFT_LEFT);
        await(2); // the form again, with what was typed
        type("d");
        Keypad.tap(Keypad.SOFT_LEFT);
        await(12); // registered, logged in, the top scores shown
        // "true true null" is the success result as Recorder formats it, which shows that "adamd"
        // was registered.
        assertEquals("true true null", call(client -> client.login("adamd", "tag")).result);
        Keypad.tap(Keypad.SOFT_LEFT);
        // HIGH_SCORES returns to the main menu once the account menus go idle.
        await(0);
        assertEquals(2, screen().dialog); // back to the menu
    }

    @Test
    public void logsInAfterTheErrorForAWrongPassword() throws Exception {
        call(client -> client.register("bea", "tag", "", "b@d.a"));
        highScores();
        // "ta" is wrong; the form keeps it after the error, and typing "g" in the password field
        // completes "tag".
        login("bea", "ta");
        await(7); // Login Failed
        Keypad.tap(Keypad.SOFT_LEFT);
        await(5); // the form again, with what was typed
        Keypad.tap(Keypad.DOWN);
        type("g");
        Keypad.tap(Keypad.SOFT_LEFT);
        await(12);
    }

    @Test
    public void resetsThePasswordOfARegisteredUser() throws Exception {
        // bea has a mobile number and no e-mail; the reset succeeds for her (state 15), while the
        // kept name plus "n", bean, ends in state 14.
        call(client -> client.register("bea", "tag", "0123456789", ""));
        highScores();
        Keypad.tap(Keypad.DOWN, Keypad.FIRE);
        await(5);
        type("bea");
        Keypad.tap(Keypad.DOWN, Keypad.DOWN, Keypad.FIRE); // Reset Password
        await(15); // Password sent
        Keypad.tap(Keypad.SOFT_LEFT);
        await(5);
        type("n"); // bean is not registered
        Keypad.tap(Keypad.DOWN, Keypad.DOWN, Keypad.FIRE);
        await(14);
        Keypad.tap(Keypad.SOFT_LEFT);
        await(5);
    }

    @Test
    public void showsTheTopScoresAndTogglesToThePlayers() throws Exception {
        // bea has two scores and cai one, so the top list and bea's own list differ.
        scored("bea", 700);
        scored("cai", 900);
        scored("bea", 300);
        highScores();
        login("bea", "tag");
        await(12);
        final Field mode = AccountMenuController.class.getDeclaredField("mode");
        mode.setAccessible(true);
        assertEquals(3, mode.getInt(screen().account)); // the top scores
        Keypad.tap(Keypad.SOFT_RIGHT); // Player
        // Each toggle passes through state 10 before a list shows again in state 12, and mode
        // switches between 3, the top scores, and 4.
        await(10);
        await(12);
        assertEquals(4, mode.getInt(screen().account));
        Keypad.tap(Keypad.SOFT_RIGHT); // Top
        await(10);
        await(12);
        assertEquals(3, mode.getInt(screen().account));

        final String[][] top = call(client -> client.requestHighScores(2)).table;
        // The top two are ranked across players, which leaves out bea's 300; her own list holds
        // both of her scores.
        assertArrayEquals(new String[][] {{"1", "cai", "900"}, {"2", "bea", "700"}}, top);
        final String[][] own = call(client -> client.login("bea", "tag"), client -> client.requestUserHighScores(5)).table;
        assertArrayEquals(new String[][] {{"1", "bea", "700"}, {"2", "bea", "300"}}, own);
    }

    @Test
    public void submitsTheScoreOfAWonLevel() throws Exception {
        call(client -> client.register("dee", "tag", "", "d@d.a"));
        highScores();
        login("dee", "tag");
        await(12);
        Keypad.tap(Keypad.SOFT_LEFT);
        await(0);
        // The score is zeroed before the win and set to 1234 after it, because showDialog reads
        // SaveData's score only when SUBMIT opens the submission.
        SaveData.instance.score = 0;
        winLevel();
        SaveData.instance.score = 1234;
        Keypad.tap(Keypad.SOFT_LEFT); // SUBMIT
        assertEquals(9, screen().dialog);
        await(0);
        // After a submission the screen goes on to the intro, dialog 6, and the server holds only
        // dee's 1234.
        assertEquals(6, screen().dialog); // the next level's intro
        assertArrayEquals(new String[][] {{"1", "dee", "1234"}}, call(client -> client.requestHighScores(5)).table);
    }

    @Test
    public void aSubmitWithTheServerStoppedEndsOnAnErrorThatOkLeaves() throws Exception {
        highScores();
        register("eve", "tag", "", "e@d.a");
        await(12);
        Keypad.tap(Keypad.SOFT_LEFT);
        await(0);
        // With the server down, the submission ends in state 9; OK leads back to state 1, and
        // Cancel makes the account menus idle, after which the screen still reaches the intro.
        stopServer();
        winLevel();
        Keypad.tap(Keypad.SOFT_LEFT); // SUBMIT
        await(9);
        Keypad.tap(Keypad.SOFT_LEFT); // OK
        await(1);
        Keypad.tap(Keypad.SOFT_RIGHT); // Cancel
        await(0);
        assertEquals(6, screen().dialog);
        // Restarted so that stopServer after the test has a server to stop.
        startServer();
    }

    @Test
    public void aScoreSubmittedAndTheScoresAskedForAtOnceAreBothSent() throws Exception {
        // The submission and the list request go out back to back without waiting; call returns at
        // the first answer and the table arrives later.
        final Recorder recorder = call(client -> client.register("gus", "tag", "", "g@d.a"), client -> client.login("gus", "tag"),
            client -> {
                client.submitScore(600, false);
                client.requestHighScores(5);
            });
        recorder.await(() -> null != recorder.table);
        assertArrayEquals(new String[][] {{"1", "gus", "600"}}, recorder.table);
    }

    @Test
    public void refusalsAndAMissingServerReachTheListenerAsErrors() throws Exception {
        // The first word is true when the server answered, even with a refusal, and false when it
        // could not be reached, as with the stopped server below.
        assertEquals("true false mobile or email needed", call(client -> client.register("fay", "tag", "", "")).result);
        assertEquals("true false Not logged in", call(client -> client.submitScore(5, false)).result);
        stopServer();
        assertTrue(call(client -> client.requestHighScores(5)).result.startsWith("false false"));
        startServer();
    }

    @Test
    public void aMalformedScoreListIsAnError() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String url = "http://localhost:" + server.getAddress().getPort() + "/";
        // A form containing GETSERVER gets this server's own URL back, so the client's next form
        // comes here too; any other form gets a list that promises three scores but holds one row.
        server.createContext("/", exchange -> { // three scores promised, one sent
            final String form = new String(exchange.getRequestBody().readAllBytes());
            final byte[] body = (form.contains("GETSERVER") ? "GCOK:" + url : "GCOK:|3|1|ann|50").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final Recorder recorder = new Recorder();
            new GameComClient(recorder, url, "malformed").requestHighScores(3);
            recorder.await(() -> null != recorder.result);
            // The mismatched count reaches the listener as a refusal with no table.
            assertEquals("true false Invalid score count", recorder.result);
            assertNull(recorder.table);
        } finally {
            server.stop(0);
        }
    }
}

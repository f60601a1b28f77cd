package com.neo.framework;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.microemu.app.Headless;

import server.RanchServer;

/** The game in MicroEmulator's headless device, started once per test JVM, with the stand-in server on 127.0.0.1. */
public final class Phone {
    /**
     * Key codes as they are passed to GameCanvas.keyPressed for the device's keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static RanchServer server;
    public static GameCanvas canvas;

    /**
     * Synchronized, with a null check, so that every test class shares one game and one server per
     * JVM.
     */
    public static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            server = RanchServer.start(0);
            // The game's own addresses name port 18080; the tests point them at this JVM's server instead.
            String host = "http://127.0.0.1:" + server.port();
            // These are set before Headless.main, so that the game's very first request already
            // goes to this JVM's server.
            unnamed.HttpSender.accountUrl = host + "/account";
            unnamed.HttpSender.ranchUrl = host + "/ranch";
            unnamed.HttpSender.url = host + "/pay";
            // With --rms memory the record stores live only in this JVM, so each run starts
            // without a saved account.
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                    "--rms", "memory", "com.neo.framework.RanchMIDlet", "--propertiesjad", new File("ranch.jad").getAbsolutePath()});
            // The canvas appears only once the MIDlet has started; waiting up to 10 s stops the
            // test from hanging.
            long end = System.currentTimeMillis() + 10000;
            while (GameCanvas.instance == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            canvas = GameCanvas.instance;
            waitState(GameCanvas.LOAD_MENU);
        }
        return canvas;
    }

    /** Presses and releases a key, then lets the game thread take it. */
    public static void key(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        // The key is handled on the game thread, and the 250 ms give it time to take the key
        // before the next one.
        Thread.sleep(250);
    }

    public static void touch(int x, int y) throws InterruptedException {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        Thread.sleep(250);
    }

    public static void waitState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (canvas.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("state " + canvas.state + ", expected " + state, canvas.state == state);
        // The extra 300 ms let the new screen finish setting up before the next key arrives.
        Thread.sleep(300);
    }

    /** Quick entry, then past the tutorial (right, FIRE through its 5 pages) and the task offer (right soft): the own ranch. */
    public static void enterRanch() throws Exception {
        start();
        key(FIRE);
        waitState(GameCanvas.LOAD_MAIN);
        // The tutorial shows as currentScreen; it is gone once the task offer has been declined.
        waitFor("tutorial", () -> unnamed.RanchView.getInstance().currentScreen != null);
        key(RIGHT);
        for (int i = 0; i < 5; i++) {
            key(FIRE);
        }
        key(SOFT_RIGHT);
        waitFor("ranch", () -> unnamed.RanchView.getInstance().currentScreen == null);
    }

    /** The text of the dialog box shown over the game, or null. */
    public static String dialogText() throws Exception {
        // A hidden dialog gives null, which lets callers wait for a dialog to close.
        if (!canvas.dialog.isShowing()) {
            return null;
        }
        java.lang.reflect.Field f = unnamed.Dialog.class.getDeclaredField("lines");
        f.setAccessible(true);
        return String.join("", (String[]) f.get(canvas.dialog));
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    public static void waitFor(String what, Check c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            // The failure message names what was awaited and the dialog text shown at that time.
            assertTrue("waiting for " + what + ", dialog " + dialogText(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Types text into the game's TextBox (CardCredentials.textInput) and chooses its 确定. */
    public static void type(String text) throws Exception {
        waitFor("text box", () -> unnamed.CardCredentials.textInput.textBox != null && unnamed.CardCredentials.textInput.textBox.isShown());
        unnamed.CardCredentials.textInput.textBox.setString(text);
        command("确定");
    }

    /** Posts a request body to the stand-in server (path /account, /ranch or /pay) and returns its reply. */
    public static String send(String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Chooses the command labelled label on the Displayable shown now (a TextBox, the camera view). */
    public static void command(String label) throws Exception {
        javax.microedition.lcdui.Displayable d = javax.microedition.lcdui.Display.getDisplay(RanchMIDlet.instance).getCurrent();
        // getCommands and getCommandListener are not public MIDP methods, so they are reached by
        // reflection; commandAction then runs on the test thread.
        java.lang.reflect.Method all = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        all.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector<?>) all.invoke(d)) {
            if (((javax.microedition.lcdui.Command) c).getLabel().equals(label)) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(d)).commandAction((javax.microedition.lcdui.Command) c, d);
                Thread.sleep(250);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }
}

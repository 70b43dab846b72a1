/*
 * Tests the app's crash handling end to end. An uncaught exception is written to crash.log, and
 * the process is killed. At the next start, the app mails the log as an attachment over SMTP and
 * then deletes it. If that mail fails, the log is kept unchanged. The SMTP settings are JVM-wide
 * system properties, which are set per test and cleared afterwards. AppHost resets the app's
 * static state between tests.
 */
package com.app.eye_candy;

import android.os.Process;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.valbelio.mitch.util.MDirUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

	@Rule
	public AppHost host = new AppHost();

	@After
	public void clearMailSetting() {
		// System properties outlive a test, so they are cleared to keep one test's mail server
		// from being used by the next.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.from");
	}

	/** The mail setting of the machine the app runs on: its SMTP server. */
	private static void smtp(int port) {
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(port));
		System.setProperty("mail.from", "app@device.example");
	}

	/** A thread dies of an uncaught exception; the handler the app installed writes it down. */
	private static File crash() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom at the test");
		});
		// The thread has no handler of its own, so the app's default uncaught-exception handler
		// runs on it. join returns only after that handler has finished, so the log can be checked
		// at once.
		thread.start();
		thread.join();
		File log = new File(MDirUtil.getPath(3, "crash.log"));
		assertTrue(log.isFile());
		return log;
	}

	/** The host starts the app's process again: a new application over the same data. */
	private static void restart() {
		// The new application is attached to the existing base context so it sees the same files.
		// Its onCreate then runs the start-up work that sends any pending log.
		EyesApplication next = new EyesApplication();
		shadowOf(next).callAttach(AppHost.app().getBaseContext());
		next.onCreate();
	}

	@Test
	public void crashIsWrittenThenMailedAtTheNextStart() throws Exception {
		// dynamicPort lets GreenMail take a free port rather than 3025; the port actually used is
		// read back for the mail settings.
		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		mail.start();
		try {
			smtp(mail.getSmtp().getPort());
			File log = crash();
			String report = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			assertTrue(report.startsWith("Crash_Time:"));
			assertTrue(report.contains("Version_Info:1.0"));
			assertTrue(report.contains("IllegalStateException: boom at the test"));

			restart();
			// The test waits for both conditions, because the log is deleted only after the mail
			// has gone. Checking only the message count could race the deletion.
			AppHost.waitFor(() -> mail.getReceivedMessages().length == 1 && !log.exists());
			MimeMessage message = mail.getReceivedMessages()[0];
			// The recipient and subject are fixed by the app, not by the mail settings.
			assertEquals("crash-report@mail.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("crash", message.getSubject());
			MimeMultipart parts = (MimeMultipart) message.getContent();
			assertEquals("crash.log", parts.getBodyPart(0).getFileName());
			try (InputStream in = parts.getBodyPart(0).getInputStream()) {
				// Line endings are normalised on both sides, because MIME transfer may turn \n
				// into \r\n.
				assertEquals(report.replace("\r\n", "\n"), new String(in.readAllBytes(), "UTF-8").replace("\r\n", "\n"));
			}
		} finally {
			mail.stop();
		}
	}

	@Test
	public void aCrashEndsTheProcessOnceTheReportIsWritten() throws Exception {
		crash();
		// Under Robolectric, killing the process is only recorded by ShadowProcess, so the test
		// JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aFailedMailKeepsTheLogForTheNextStart() throws Exception {
		File log = crash();
		// The size is taken before the restart, to prove later that the failed attempt neither
		// removed nor appended to the log.
		long size = log.length();
		// Port 0 gets a free port. This socket stands in for an SMTP server that refuses the app.
		try (ServerSocket down = new ServerSocket(0)) {
			smtp(down.getLocalPort());
			restart();
			// an SMTP server that turns the app away, then waits until the app has given up
			try (Socket client = down.accept(); OutputStream out = client.getOutputStream(); InputStream in = client.getInputStream()) {
				// A 421 greeting is the SMTP reply for "service not available", which makes the
				// client abandon the session.
				out.write("421 service not available\r\n".getBytes("US-ASCII"));
				out.flush();
				// Reads until the app closes its side, so the attempt has fully ended before the
				// log is checked.
				while (in.read() >= 0) {
				}
			}
		}
		// The log survives with its original size: the failed send neither deleted nor rewrote it.
		assertTrue(log.isFile());
		assertEquals(size, log.length());
	}
}

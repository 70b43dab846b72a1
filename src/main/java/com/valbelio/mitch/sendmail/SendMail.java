package com.valbelio.mitch.sendmail;

import java.io.File;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails a file as an attachment over SMTP. The server, port and sender come from JavaMail's own
 * settings in the system properties (mail.smtp.host, mail.smtp.port, mail.from).
 */
public class SendMail
{
	/**
	 * Throws when the message can't be built or sent.
	 */
	public static void sendEmail(String to, String subject, File file) throws Exception
	{
		Session session = Session.getInstance(System.getProperties());

		MimeBodyPart part = new MimeBodyPart();
		part.attachFile(file);
		MimeMultipart multipart = new MimeMultipart();
		multipart.addBodyPart(part);

		MimeMessage message = new MimeMessage(session);
		message.setFrom();
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject, "UTF-8");
		message.setContent(multipart);

		Transport.send(message);
	}
}

/*
 * Builds and sends one SMTP message with JavaMail. The constructor stores the credentials and puts
 * the host, the port and auth=true into the session properties, and the setters and addAttachment
 * fill in the message parts. send() then creates a Session with this object as its Authenticator,
 * so getPasswordAuthentication supplies the user and password when the server asks for them.
 */
package org.welrezo.Mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail over SMTP (JavaMail), signing in to the given host and port with the user and
 * password: a text body and the attached files.
 */
public class GMailSender extends Authenticator {

    private final String user, password;
    private final Properties props = new Properties();
    private String from, subject, body = "";
    private String[] to = {};
    /**
     * Collects the attachments as addAttachment is called; send() puts the text part in front of
     * them.
     */
    private final Multipart multipart = new MimeMultipart();

    public GMailSender(String user, String password, String host, String port) {
        this.user = user;
        this.password = password;
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
    }

    public void set_from(String from) {
        this.from = from;
    }

    public void set_to(String[] to) {
        this.to = to;
    }

    public void set_subject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Attaches the file at this path, under its own name. */
    public void addAttachment(String path) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.attachFile(path);
        multipart.addBodyPart(part);
    }

    /** Sends the mail; false when it has no recipient. Refused sign-in throws AuthenticationFailedException. */
    public boolean send() throws Exception {
        // With an empty recipient array, nothing is built or sent.
        if (to.length == 0) {
            return false;
        }
        MimeMessage message = new MimeMessage(Session.getInstance(props, this));
        message.setFrom(new InternetAddress(from));
        InternetAddress[] addresses = new InternetAddress[to.length];
        // Each address is parsed on its own; a malformed one throws AddressException before
        // anything is sent.
        for (int i = 0; i < to.length; i++) {
            addresses[i] = new InternetAddress(to[i]);
        }
        message.setRecipients(Message.RecipientType.TO, addresses);
        message.setSubject(subject);
        message.setSentDate(new Date());
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        // Index 0 puts the body first, whatever order the attachments were added in.
        multipart.addBodyPart(text, 0);
        message.setContent(multipart);
        // Transport.send connects, sends and closes in one call, and throws MessagingException if
        // the server refuses the message.
        Transport.send(message);
        return true;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }
}

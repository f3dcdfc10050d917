/*
 * Sends an SMTP mail over SSL with optional file attachments, using server settings and
 * credentials copied from ThemedCacheCleaner when the object is built. The constructor stores the
 * recipients, subject and body, registers content handlers for text, multipart and message types,
 * and installs them as the default command map. sendMail then builds the session, message and
 * multipart, and the session calls back into getPasswordAuthentication for the stored username and
 * password.
 */
package app.util4;

import android.os.Environment;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.ThemedCacheCleaner;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Extending Authenticator lets this object be passed to Session.getInstance as its own credentials
 * source.
 */
public class MailSender extends Authenticator {
    public final String[] recipients;
    public final String subject;
    public final String body;
    public final MimeMultipart multipart;

    //region[Set default values from set up values]
    public final String host = ThemedCacheCleaner.thirdText;
    public final String port = String.valueOf(ThemedCacheCleaner.firstValue);
    public final String socketPort = String.valueOf(ThemedCacheCleaner.secondValue);
    public final String username = ThemedCacheCleaner.firstText;
    public final String password = ThemedCacheCleaner.secondText;
    public final String fromAddress = ThemedCacheCleaner.fourthText;
    public final boolean authRequired = true;
    //endregion[Set default values from set up values]

    public MailSender(String[] mRecipients, String mSubject, String messageBody) {
        recipients = mRecipients;
        subject = mSubject;
        body = messageBody;

        multipart = new MimeMultipart();

        MailcapCommandMap mCommands = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mCommands.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mCommands.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mCommands.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mCommands.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mCommands.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");

        // Installs the command map as the default one
        synchronized (CommandMap.class) {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                try {
                    security.checkSetFactory();
                } catch (SecurityException ex) {
                    ClassLoader caller = CommandMap.class.getClassLoader();
                    if ((caller == null) || (caller.getParent() == null) || (caller != MailcapCommandMap.class.getClassLoader())) {
                        throw ex;
                    }
                }
            }
            CommandMap.setDefaultCommandMap(mCommands);
        }
    }

    /**
     * Send email
     *
     * @param attachments to be attached
     * @return true if mail send, false if a required setting is empty.
     * @throws MessagingException when error occurs while sending mail
     */
    public boolean sendMail(String[] attachments) throws MessagingException {
        Properties props = new Properties();

        props.put("mail.smtp.host", host);
        // authRequired is always true, so SMTP authentication is always requested.
        if (authRequired) props.put("mail.smtp.auth", "true");

        props.put("mail.smtp.port", port);
        props.put("mail.smtp.socketFactory.port", socketPort);
        // The connection uses an SSL socket on socketPort, and with fallback set to false it is
        // not retried over a plain socket.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");

        // An empty setting, subject or body, or an empty recipient array, makes the method return
        // false without opening a session.
        if (!username.equals("") && !password.equals("") && recipients.length > 0 && !fromAddress.equals("") && !subject.equals("") && !body.equals("")) {
            Session session = Session.getInstance(props, this);

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromAddress));

            InternetAddress[] addressTo = new InternetAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                // A malformed address makes InternetAddress throw an AddressException, which is a
                // MessagingException, so nothing is sent.
                addressTo[i] = new InternetAddress(recipients[i]);
            }
            msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);

            msg.setSubject(subject);
            msg.setSentDate(new Date());


            // setup message body
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The multipart is a field and is emptied on the next line, so a second sendMail call
            // does not resend earlier attachments.
            messageBodyPart.setText(body);
            while (multipart.getCount() > 0) multipart.removeBodyPart(0);

            //region[Add Attachments]
            // The report mails (AppUtils.sendMail) come with no attachments (null).
            for (String attachment : attachments == null ? new String[0] : attachments) {
                // Blank entries and the literal text null are skipped.
                if (!attachment.trim().equals("") && !attachment.equalsIgnoreCase("null")) {
                    String attachmentPath;
                    // One tenant key combined with route printer setting 28 reads attachments from
                    // a subfolder of the public Downloads folder; all other cases resolve against
                    // the app root folder.
                    if (LocationSettings.tenantKey.equals("ALBAHAR") && RouteSettings.routePrinter == 28)
                        attachmentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/Xnappsale_Albahar/" + attachment;
                    else
                        attachmentPath = AppConstants.rootPath + "/" + attachment;

                    // Missing files are skipped silently, so the mail still goes out with whatever
                    // attachments exist.
                    if (!new File(attachmentPath).exists()) continue;

                    MimeBodyPart attachmentBodyPart = new MimeBodyPart();
                    DataSource source = new FileDataSource(new File(attachmentPath));
                    attachmentBodyPart.setDataHandler(new DataHandler(source));
                    attachmentBodyPart.setFileName(attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1));
                    multipart.addBodyPart(attachmentBodyPart);
                }
            }
            //endregion[Add Attachments]

            multipart.addBodyPart(messageBodyPart);
            // The text body was added after the attachments, so it is the last part of the
            // multipart.
            msg.setContent(multipart);

            // Send message
            Transport.send(msg);
            // Sending errors surface as MessagingException, so true means Transport.send returned
            // normally.
            return true;
        }
        return false;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}

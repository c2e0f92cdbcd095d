/*
 * Turns incoming push messages into stored chat data, receipts and alerts. The two entry points
 * pull the same string fields from either a Bundle or a RemoteMessage data map and pass them to
 * handleMessage. handleMessage announces public messages, drops messages not addressed to the
 * stored account, and records read or received receipts. For real messages it reassembles
 * multi-part images across calls, writes the message and the sender profile through DataProvider,
 * and saves the latest message to the "UserAccount" preferences. It then sends a receipt back to
 * the sender and, while the app is in the foreground, posts UI changes to the main thread. The
 * image buffer and message text are static, so they persist between calls for as long as the
 * process lives.
 */
package cyralix.servo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static Handler mainHandler;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    /**
     * Reads the message fields from a Bundle. A missing or non-numeric message_offer_id makes
     * Long.parseLong throw NumberFormatException, so the offer id stays 0.
     */
    public static void handleDataMessage(Context context, Bundle data) {

        String msg = data.getString("msg");
        String img = data.getString("img");
        String readReceipt = data.getString("read_receipt");
        String publicMsg = data.getString("public_msg");
        String fromName = data.getString("from_name");
        String fromRegId = data.getString("from_reg_id");
        String fromEmail = data.getString("from_email");
        String toEmail = data.getString("to_email");
        String pickupUri = data.getString("pickup_uri");
        long messageOfferId = 0;
        try {
            messageOfferId = Long.parseLong(data.getString("message_offer_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Log.d("Rou: servo.MyFirebaseMsgService", "ADM msg: " + msg);

        handleMessage(context, msg, img, readReceipt, publicMsg, fromName, fromRegId, fromEmail,
                toEmail, pickupUri, messageOfferId);
    }

    /**
     * A message carrying both a notification payload and data produces a notification for the body
     * and also goes through the full data handling below.
     */
    public static void handleRemoteMessage(Context context, RemoteMessage remoteMessage) {

        String msg = remoteMessage.getData().get("msg");
        String img = remoteMessage.getData().get("img");
        String readReceipt = remoteMessage.getData().get("read_receipt");
        String publicMsg = remoteMessage.getData().get("public_msg");
        String fromName = remoteMessage.getData().get("from_name");
        String fromRegId = remoteMessage.getData().get("from_reg_id");
        String fromEmail = remoteMessage.getData().get("from_email");
        String toEmail = remoteMessage.getData().get("to_email");
        String pickupUri = remoteMessage.getData().get("pickup_uri");
        long messageOfferId = 0;
        try {
            messageOfferId = Long.parseLong(remoteMessage.getData().get("message_offer_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("Rou: servo.MyFirebaseMsgService", "Notification Message Body: " +
                    remoteMessage.getNotification().getBody());
            showNotification(context, remoteMessage.getNotification().getBody());
        }

        handleMessage(context, msg, img, readReceipt, publicMsg, fromName, fromRegId, fromEmail,
                toEmail, pickupUri, messageOfferId);
    }

    /**
     * Posts a notification whose tap opens MainActivity, and FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing instance.
     */
    public static void showNotification(Context context, String messageBody) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist from API 26 on. The channel id "100" created here must match
        // the id passed to the builder below, or the notification has no channel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            String channelDescription = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("100", channelName, NotificationManager.IMPORTANCE_MAX);
            channel.setDescription(channelDescription);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "100")
                .setSmallIcon(OfferDetailsActivity.isKindleDevice() ? R.drawable.ic_offeria_kindle : R.drawable.ic_offeria_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_offeria_small))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // contentView can be null depending on the builder and platform, and the guard keeps the
        // icon override from throwing.
        if (notification.contentView != null) {
            notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.ic_offeria_small);
        }
        // The id is a random value from 0 to 99999, so a new notification normally adds an entry
        // instead of replacing an earlier one. For example, Math.random() returning 0.42 gives id
        // 42000.
        manager.notify((int) (100000 * Math.random()), notification);
    }

    /**
     * Upper bound on the number of image parts. lastPartIndex must stay below it, so an image has
     * at most 1000 parts.
     */
    static final int MAX_IMAGE_PARTS = 1000;
    /**
     * Holds the image parts received so far, indexed by part number. Each slot is filled by a
     * separate call and the array is null when no image is pending.
     */
    static String[] imageParts;
    /**
     * Text of the message being processed; for an image it comes from the part with the last
     * index.
     */
    static String messageText = "";
    /**
     * Base64-like image payload built by joining all parts, or "" for text-only messages.
     */
    static String imageData = "";
    
    public static void handleMessage(Context context, String msg, String img, String readReceipt,
                                     String publicMsg, final String fromName, final String fromRegId,
                                     final String fromEmail, String toEmail, final String pickupUri,
                                     final long offerId) {

        // Preferences are fetched on every call, and the static editor created here is committed
        // further down.
        preferences = context.getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Public messages are shown before the recipient check, so they appear even when the
        // message is addressed to another account.
        if (!ServoUtils.isEmpty(publicMsg)) {
            Log.d("Rou: servo.MyFirebaseMsgService", "Public Message Body: " + publicMsg);
            showNotification(context, publicMsg);
        }
        final Account2 account = ServoUtils.loadAccount(preferences);
        if (ServoUtils.isEmpty(toEmail) || !toEmail.contains(account.getName())) {
            Log.e("Rou", "This message is not intended for me!");
            return;
        }

        // Receipts carry no chat content. "true" stamps the sender profile's read time and
        // "received" stamps its delivery time, then the method returns without storing a message.
        if (readReceipt != null &&
                (readReceipt.equals("true") || readReceipt.equals("received"))) {
            ContentValues values = new ContentValues(8);
            values.put("email", fromEmail);
            values.put("my_email", toEmail);
            values.put("name", fromName);
            values.put("reg_id", fromRegId);
            values.put(readReceipt.equals("true") ? "read_receipt_timestamp" : "received_receipt_timestamp",
                    ServoUtils.getCurrentTimeMillis());
            context.getApplicationContext().getContentResolver().insert(
                    DataProvider.getProfileUri(), values);
            // The refresh is posted to the main thread because FCM calls onMessageReceived on a
            // background thread.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity2.chatDialogShown && MainActivity2.messagesFragment != null) {
                        MainActivity2.messagesFragment.refresh();
                    }
                }
            });
            return;
        }

        // A message needs text or an image, and both email addresses, to be stored.
        if ((ServoUtils.isEmpty(msg) && ServoUtils.isEmpty(img)) ||
                ServoUtils.isEmpty(fromEmail) || ServoUtils.isEmpty(toEmail)) {
            Log.e("Rou", "msg: " + msg + ", fromEmail: " + fromEmail + ", toEmail:" + toEmail);
            return;
        }
        
        // An image arrives in parts of the form "index/lastIndex:data"; collect them until all are present.
        if (!ServoUtils.isEmpty(img)) {
            // Worked example: img "2/4:abc" gives header "2/4", partIndex 2, lastPartIndex 4, a
            // 5-slot array and part data "abc". A missing colon, a malformed header or numbers out
            // of range silently drop the part.
            int separator = img.indexOf(":");
            if (separator < 0) {
                return;
            }
            String partHeader = img.substring(0, separator);
            String[] partNumbers = partHeader.split("/");
            if (partNumbers.length != 2) {
                return;
            }
            final int partIndex;
            int lastPartIndex;
            try {
                partIndex = Integer.parseInt(partNumbers[0]);
                lastPartIndex = Integer.parseInt(partNumbers[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Photos are scaled to 200 px a side before sending, so their parts stay far below
            // MAX_IMAGE_PARTS; a larger count would only allocate a huge array.
            if (lastPartIndex < 0 || lastPartIndex >= MAX_IMAGE_PARTS
                    || partIndex < 0 || partIndex > lastPartIndex) {
                return;
            }
            // A new buffer is allocated when no image is pending or the announced part count
            // changes. Otherwise parts accumulate in the existing array.
            if (imageParts == null || imageParts.length != lastPartIndex + 1) {
                imageData = "";
                imageParts = new String[lastPartIndex + 1];
            }
            Log.i("Rou", partIndex + "/" + lastPartIndex + " " + msg);
            if (imageParts == null) {
                return;
            }
            if (partIndex >= imageParts.length) {
                return;
            }
            // Each space in the part's payload becomes '+' before it is stored.
            imageParts[partIndex] = img.substring(img.indexOf(":") + 1).replace(" ", "+");
            // Only the last-indexed part supplies the text, whatever order the parts arrive in.
            if (partIndex == lastPartIndex) {
                messageText = msg;
            }
            // Returns until every slot is filled. The alert, storage and receipt steps below
            // therefore run once, on the call that completes the image.
            for (int i = 0; i < imageParts.length; i++) {
                if (ServoUtils.isEmpty(imageParts[i])) {
                    Log.i("Rou", "Img missing parts");
                    return;
                }
            }
            // Parts are joined in index order. Clearing the buffer lets the next image start
            // fresh.
            imageData = TextUtils.join("", imageParts);
            imageParts = null;
        } else {
            // A text-only message discards any partly received image.
            imageData = "";
            imageParts = null;
            messageText = msg;
        }
        
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 300 ms.
        vibrator.vibrate(300);
        // Ringtone failures are caught so the message is still stored and acknowledged.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone messageSound = RingtoneManager.getRingtone(context, notification);
            messageSound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!MyApplication.isAppInForeground()) {
            Log.i("Rou", "Activity is NOT visible.");
            // The system notification is only needed when no activity is visible, while sound and
            // vibration above happen either way.
            showNotification(context, "New message from: " + fromName);
        }

        ContentValues messageValues = new ContentValues(5);
        messageValues.put("msg", messageText);
        messageValues.put("img", imageData);
        messageValues.put("email", fromEmail);
        messageValues.put("email2", toEmail);
        messageValues.put("pickup_uri", pickupUri);
        context.getApplicationContext().getContentResolver().insert(DataProvider.getMessagesUri(), messageValues);

        ContentValues profileValues = new ContentValues(7);
        profileValues.put("email", fromEmail);
        profileValues.put("my_email", toEmail);
        profileValues.put("name", fromName);
        profileValues.put("reg_id", fromRegId);
        profileValues.put("offer_id", offerId);
        profileValues.put("last_timestamp", ServoUtils.getCurrentTimeMillis());
        // The conversation is marked unread unless the chat dialog is open.
        profileValues.put("is_unread",  MainActivity2.chatDialogShown ? 0 : 1);
        context.getApplicationContext().getContentResolver().insert(DataProvider.getProfileUri(), profileValues);

        // A trailing space is appended to the saved text. commit() writes synchronously before the
        // receipt is sent.
        preferencesEditor.putString("message_msg", messageText + " ");
        preferencesEditor.putString("message_from_name", fromName);
        preferencesEditor.putString("message_from_reg_id", fromRegId);
        preferencesEditor.putString("message_from_email", fromEmail);
        preferencesEditor.putLong("message_offer_id", offerId);
        preferencesEditor.putString("message_pickup_uri", pickupUri);
        preferencesEditor.commit();

        // Acknowledges this message to the sender. "true" (chat open) or "received" are exactly
        // the two values the receipt branch above handles on the other device.
        MessageSender.sendMessageFull("",
                "",
                account.getRegId(),
                fromRegId,
                account.getName(),
                fromName,
                account.getName(),
                fromEmail,
                offerId,
                "",
                MainActivity2.chatDialogShown ? "true" : "received");

        // In the foreground, when the chat is closed, the chat screen replaces the main frame and
        // MyApplication flags are set for it to load this offer's chats. A failing transaction,
        // for example with no current activity, is caught and only printed.
        if (MyApplication.isAppInForeground()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Rou", "Activity is visible.");
                    if (!MainActivity2.chatDialogShown) {
                        MainActivity2 fragment = new MainActivity2();
                        try {
                            MainActivity.currentActivity.getFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, fragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!MainActivity2.chatDialogShown) {
                        Log.i("Rou", "ChatDialog is closed.");
                        MyApplication.messageOfferId = offerId;
                        MyApplication.fetchRequested = true;
                        MyApplication.deliveryCategorySelected = false;
                        MyApplication.loadChatsNext = true;
                        // The activity time is set 50 ms ahead of the current time.
                        MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis() + 50L;
                    }
                }
            });
        }
    }

    /**
     * Creates the main-looper Handler on first use and reuses it for later posts. Errors from
     * posting are printed and not rethrown.
     */
    public static void runOnMainThread(Runnable uiCodeToRun) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(uiCodeToRun);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Passes the service itself as the Context for all further handling.
        handleRemoteMessage(this, remoteMessage);
    }
}

/*
 * Sends chat messages to the server's /send endpoint as form-encoded POSTs and records sent
 * messages in the local content provider. The wrapper send methods all call sendMessageFull. It
 * builds the parameter map and, unless the call is a read receipt, stores a message row and a
 * conversation profile row. It then calls postWithRetry, which calls postAsync to encode the body
 * and hand it to a PostTask. Images arrive as numbered chunks over several calls and are gathered
 * in the shared static imageBuffer, so chunks must be passed in order starting at index 0.
 */
package cyralix.servo;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MessageSender {

      /**
       * Gathers image data across calls to sendMessageFull. Chunk 0 empties it, each chunk's data
       * after the colon is appended, and the whole is stored with the message once the last chunk
       * arrives. A call without an image empties it.
       */
      static String imageBuffer = "";

      /**
       * The message goes from sender to recipient, with no pickup URI or read receipt.
       */
      public static void sendMessage(String message, String image_string, Account2 sender, Account2 recipient, long offer_id) {
            // The account's getCreatorName value fills the name slot and its getName value fills
            // the email slot, for both sender and recipient.
            sendMessageFull(
                    message,
                    image_string,
                    sender.getRegId(),
                    recipient.getRegId(),
                    sender.getCreatorName(),
                    recipient.getCreatorName(),
                    sender.getName(),
                    recipient.getName(),
                    offer_id,
                    "", "");
      }

      /**
       * Works like sendMessage but forwards pickupUri, which is posted as pickup_uri.
       */
      public static void sendMessageWithPickup(String message, String image_string, Account2 sender, Account2 recipient, long offer_id, String pickupUri) {
            sendMessageFull(
                    message,
                    image_string,
                    sender.getRegId(),
                    recipient.getRegId(),
                    sender.getCreatorName(),
                    recipient.getCreatorName(),
                    sender.getName(),
                    recipient.getName(),
                    offer_id,
                    pickupUri, "");
      }

      /**
       * Takes raw strings in sendMessageFull's order: both reg ids, then both names, then both
       * emails.
       */
      public static void sendMessageByIds(String message, String image_string, String fromRegId, String toRegId, String fromName, String toName, String fromEmail, String toEmail, long offer_id) {
            sendMessageFull(message, image_string, fromRegId, toRegId, fromName, toName, fromEmail, toEmail, offer_id, "", "");
      }

      public static void sendMessageFull(String message,
                                         String image_string,
                                         String fromRegId, String toRegId,
                                         String fromName, String toName,
                                         String fromEmail, String toEmail,
                                         long offer_id, String pickupUri, String readReceipt) {
            String url = MyApplication.getServerUrl() + "/send";

            Map<String, String> map = new HashMap<String, String>();
            map.put("msg", message);
            map.put("img", image_string);
            // A blank receipt is posted as the text false. A non-blank one is posted as given and
            // also marks the call as a receipt, which skips local storage below.
            map.put("read_receipt", ServoUtils.isBlank(readReceipt) ? "false" : readReceipt);

            map.put("from_reg_id", fromRegId);
            map.put("from_name", fromName);
            map.put("from_email", fromEmail);
            map.put("to_reg_id", toRegId);
            map.put("to_name", toName);
            map.put("to_email", toEmail);
            map.put("message_offer_id", "" + offer_id);
            map.put("pickup_uri", pickupUri);
            map.put("app_version", "" + MyApplication.intVersionCode);
            map.put("platform", ServoUtils.getUserAgent());

            Log.i("Rou", "sending message fromName=" + fromName + " fromEmail=" + fromEmail + " toEmail=" + toEmail + " msg=" + message);

            // The map is already built, but when either reg id is null or empty the call only
            // logs: nothing is stored and nothing is posted.
            if (fromRegId == null || fromRegId.isEmpty()) {
                  Log.e("Rou", "fromRegId was null!");

            } else if (toRegId == null || toRegId.isEmpty()) {
                  Log.e("Rou", "toRegId was null!");

            } else {
                  if (ServoUtils.isBlank(readReceipt)) {
                        boolean done = true;
                        if (!ServoUtils.isBlank(image_string)) {
                              // image is sent in chunks of the form "index/last:data"; store it once the last chunk is appended
                              String[] idx = image_string.substring(0, image_string.indexOf(":")).split("/");
                              if (idx[0].equals("0")) {
                                    imageBuffer = "";
                              }
                              Log.i("Rou", idx[0] + "/" + idx[1] + " " + message);
                              imageBuffer += image_string.substring(image_string.indexOf(":") + 1);
                              done = idx[0].equals(idx[1]);

                        } else {
                              imageBuffer = "";
                        }
                        // Only a finished image, or an empty one when none was given, is written;
                        // earlier chunks are posted but not stored.
                        if (done) {
                              ContentValues messageValues = new ContentValues(4);
                              messageValues.put("msg", message);
                              messageValues.put("img", imageBuffer);
                              messageValues.put("email2", toEmail);
                              messageValues.put("email", fromEmail);
                              MainActivity.currentActivity.getApplicationContext().getContentResolver().insert(DataProvider.getMessagesUri(), messageValues);

                              // Records the conversation with the recipient, stamped with the
                              // current time and marked as read.
                              ContentValues profileValues = new ContentValues(7);
                              profileValues.put("email", toEmail);
                              profileValues.put("my_email", fromEmail);
                              profileValues.put("name", toName);
                              profileValues.put("reg_id", toRegId);
                              profileValues.put("offer_id", offer_id);
                              profileValues.put("last_timestamp", ServoUtils.getCurrentTimeMillis());
                              profileValues.put("is_unread", 0);
                              MainActivity.currentActivity.getApplicationContext().getContentResolver().insert(DataProvider.getProfileUri(), profileValues);
                        }
                  }
                  // Every call with both reg ids posts, including each image chunk and each read
                  // receipt, whether or not rows were stored.
                  try {
                        postWithRetry(url, map, 5);
                  } catch (IOException e) {
                        e.printStackTrace();
                  }
            }
      }

      private static void postAsync(String endpoint, Map<String, String> params) throws IOException {
            URL url;
            try {

                  url = new URL(endpoint);

            } catch (MalformedURLException e) {
                  // postWithRetry turns this into an IOException and stops without retrying.
                  throw new IllegalArgumentException("invalid url: " + endpoint);
            }
            StringBuilder bodyBuilder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            // constructs the POST body using the parameters
            while (iterator.hasNext()) {
                  // HashMap iteration order is unspecified, so parameter order in the body can
                  // vary. A null value, such as a null pickupUri, is encoded as the text null
                  // through String.valueOf.
                  Map.Entry<String, String> param = iterator.next();
                  bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                          .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                  if (iterator.hasNext()) {
                        bodyBuilder.append('&');
                  }
            }

            String body = bodyBuilder.toString();
            // The request runs on the AsyncTask. Network or HTTP failures there never reach the
            // caller, so this throws only on an encoding error; the task tells the user of them.
            new PostTask().execute(endpoint, body);
      }

      /**
       * Tries postAsync up to retries times, waiting 1500 ms after the first failure and 1500 ms
       * more after each later one. With retries 5 the waits are 1500, 3000, 4500 and 6000 ms, and
       * then the fifth failure is rethrown. The waits block the calling thread.
       */
      private static void postWithRetry(String endpoint, Map<String, String> params, int retries) throws IOException {
            int i = 1;
            long time = 1500;
            while (i <= retries) {
                  try {
                        postAsync(endpoint, params);
                        return;
                  } catch (IOException e) {
                        if (i == retries) {
                              throw e;
                        }
                        try {
                              Thread.sleep(time);
                              i++;
                              time += 1500;
                        } catch (InterruptedException e1) {
                              // An interrupt restores the flag and ends quietly, with no exception
                              // for the caller.
                              Thread.currentThread().interrupt();
                              return;
                        }
                  } catch (IllegalArgumentException e) {
                        throw new IOException(e.getMessage(), e);
                  }
            }
      }

      static class PostTask extends AsyncTask<String, Void, Void> {
            /**
             * Set on the background thread by postRequest and read in onPostExecute after the task
             * ends.
             */
            private Exception error;

            /**
             * requests[0] is the endpoint and requests[1] the encoded body, in the order postAsync
             * passes them to execute.
             */
            protected Void postRequest(String... requests) {
                  try {
                        URL url = new URL(requests[0]);
                        String body = requests[1];
                        // The byte count fixes the streaming length, so the body is converted
                        // before the connection is set up.
                        byte[] data = body.getBytes();
                        HttpURLConnection conn = null;
                        try {

                              // These are process-wide system properties, so they affect later
                              // connections made anywhere in the app, not only this one.
                              System.setProperty("http.keepAlive", "false");
                              System.setProperty("java.net.preferIPv4Stack", "true");

                              conn = (HttpURLConnection) url.openConnection();

                              conn.setDoInput(true);
                              conn.setDoOutput(true);
                              conn.setFixedLengthStreamingMode(data.length);
                              conn.setRequestMethod("POST");
                              conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                              conn.setUseCaches(false);
                              // Both values are in milliseconds: one second to connect and 900 ms
                              // for each read.
                              conn.setConnectTimeout(1000);
                              conn.setReadTimeout(900);

                              conn.connect();

                              OutputStream out = conn.getOutputStream();
                              out.write(data);
                              out.flush();
                              out.close();

                              // A non-200 status is treated as failure. Like every error here, it
                              // is stored in error, logged and shown to the user when the task ends.
                              int status = conn.getResponseCode();

                              if (status != HttpURLConnection.HTTP_OK) {
                                    throw new IOException("Post failed with error code " + status);
                              }
                        } finally {
                              if (conn != null) {
                                    conn.disconnect();
                              }
                        }
                  } catch (Exception e) {
                        // Any exception, including a malformed URL, ends up here, so the task
                        // itself never throws.
                        error = e;
                        e.printStackTrace();
                  }
                  return null;
            }

            @Override
            protected Void doInBackground(String... strings) {
                  // Runs off the main thread; onPostExecute runs afterwards on the main thread.
                  return postRequest(strings);
            }

            @Override
            protected void onPostExecute(Void result) {
                  // A receipt can go out while no screen has been opened to show this on.
                  if (error != null && MainActivity.currentActivity != null) {
                        Toast.makeText(MainActivity.currentActivity, "Message could not be sent: " + error.getMessage(), Toast.LENGTH_LONG).show();
                  }
            }
      }
}

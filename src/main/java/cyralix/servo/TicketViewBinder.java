/*
 * Binds SimpleAdapter row data to views and loads ticket and offer images from a ticket endpoint
 * into caches shared through MyApplication. setViewValue handles only the view ids in boundViewIds
 * and chooses a rendering from the view type and the data's class: HTML text with an optional
 * highlighted tail, a row background from a Boolean, or, for images, a bitmap, visibility, width,
 * resource or an asynchronous load. loadTicketImage sends negative ids to TicketImageTask, which
 * fetches the ticket by its positive id, and all other ids to OfferImageTask. Both tasks fill
 * longBitmapCache, where a null value marks a finished lookup that produced no image. Image views
 * carry their current id or URL as a tag, so a late result skips a view that has been reused.
 */
package cyralix.servo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import cyralix.eventsofferia.R;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.ticket.TicketEndpoint;
import cyralix.servo.ticket.model.Ticket;
import cyralix.servo.ticket.model.TicketList;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

class TicketViewBinder implements SimpleAdapter.ViewBinder {

    /**
     * Views whose id is missing here get false from setViewValue, which leaves SimpleAdapter to
     * apply its default binding.
     */
    Set<Integer> boundViewIds = new HashSet<>();

    /**
     * Equal ids collapse into one entry of the set.
     */
    TicketViewBinder(int tvuid, int imgid, int bmpid) {
        boundViewIds.add(tvuid);
        boundViewIds.add(imgid);
        boundViewIds.add(bmpid);
    }

    /**
     * The given set is stored as is, so later changes the caller makes to it change which views
     * are bound.
     */
    TicketViewBinder(Set<Integer> viewIds) {
        boundViewIds = viewIds;
    }

    /**
     * Shown while a ticket image is still loading: the person icon for ids in personTicketIds and
     * a faded camera for every other id.
     */
    private static int placeholderFor(Long oid) {
        if(MyApplication.personTicketIds.contains(oid)) {
            return R.drawable.person_small;
        } else {
            return R.drawable.camera_faded;
        }
    }

    /**
     * Shown once a lookup has finished without a bitmap, i.e. a null cache entry. Checked in this
     * order: personTicketIds, negative ids, deliveryIconOfferIds.
     */
    private static int fallbackResource(Long oid) {
        if(MyApplication.personTicketIds.contains(oid)) {
            return R.drawable.person_small;
        } else if (oid < 0) {
            return R.drawable.camera;
        } else if (MyApplication.deliveryIconOfferIds.contains(oid)) {
            return R.drawable.ic_delivery_offeria;
        } else {
            return R.drawable.ic_offeria_new;
        }
    }

    /**
     * Each delayed load replaces it, so it tracks only the latest delayed load. Only that load's
     * own task counts it down.
     */
    static CountDownLatch doneSignal;

    /**
     * Shows the cached image if one exists; otherwise it sets a placeholder and starts a fetch.
     * With delayed set, the calling thread blocks on doneSignal until the background task counts
     * it down, and then it applies whatever longBitmapCache holds.
     */
    public static void loadTicketImage(ImageView imageView, Long offerId, boolean delayed) {

        // A null entry also counts as a hit, so a finished lookup that produced no image shows the
        // fallback and does not trigger a new request.
        if (MyApplication.longBitmapCache.containsKey(offerId)) {
            // The tag also moves here, so a load still running for a reused view's earlier offer
            // does not apply its image over this one.
            if (imageView != null) {
                imageView.setTag(offerId);
            }
            applyTicketImage(imageView, offerId, false);
            return;
        } else if (imageView != null) {
            imageView.setImageResource(placeholderFor(offerId));
            imageView.setTag(offerId);
        }

        // A non-delayed request already in pendingImageOfferIds is skipped unless its id is in personTicketIds.
        // Delayed requests always run.
        if(!delayed && !MyApplication.personTicketIds.contains(offerId) && MyApplication.pendingImageOfferIds.contains(offerId)) {
            Log.i("Rou", "Duplicate offer ticket request ignored");
            return;
        }
        // Added before the task starts, so a second row bound for the same offer while the fetch
        // is in flight is skipped by the check above.
        MyApplication.pendingImageOfferIds.add(offerId);

        if(delayed) {
            // Replaces the static latch, and only this load's task receives it.
            doneSignal = new CountDownLatch(1);
        }

        // Example: offerId -42 fetches ticket 42, and the result is cached under -42.
        if(offerId < 0) {
            (new TicketImageTask(imageView, delayed ? doneSignal : null)).execute(new Long[]{offerId * -1});
        } else {
            (new OfferImageTask(imageView, delayed ? doneSignal : null)).execute(new Long[]{offerId});
        }

        if (delayed) { // we're asked to wait for this image

            try {
                Log.i("Rou", "UI doneSignal.getCount()=" + doneSignal.getCount());
                Log.i("Rou", "UI Thread.getId() = " + Thread.currentThread().getId());
                // wait for the background download to finish
                doneSignal.await();
                // Applied with the tag check, so the image is skipped if the view was rebound to
                // another id while this thread waited.
                applyTicketImage(imageView, offerId, true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a picture by URL into stringBitmapCache. A key that maps to null marks an earlier
     * attempt that did not work; it gets a placeholder and is not requested again.
     */
    public static void loadPictureImage(ImageView imageView, String picUrl, boolean delayed) {
        // A ticket load still running for a reused view's earlier offer then leaves it alone.
        if (imageView != null) {
            imageView.setTag(picUrl);
        }
        // Both checks are needed because a key can be present with a null value.
        if (MyApplication.stringBitmapCache.containsKey(picUrl) && MyApplication.stringBitmapCache.get(picUrl) != null) {

            if (imageView != null) {
                imageView.setImageBitmap(MyApplication.stringBitmapCache.get(picUrl));
            }

        } else { // Not yet requested or didn't work

            // Used only as the loader's fallback resource for URLs without EBAYPICTURE; those URLs
            // get the full camera instead.
            int placeholderResId = R.drawable.person_small;
            if (imageView != null) {
                imageView.setImageResource(
                        picUrl != null && picUrl.contains("EBAYPICTURE") ?
                                R.drawable.camera_faded : R.drawable.person_small
                );
            }

            // Load it now
            if (!MyApplication.stringBitmapCache.containsKey(picUrl)) {
                (new ServoUtils.ImageLoaderTask(imageView,
                        picUrl != null && picUrl.contains("EBAYPICTURE") ? R.drawable.camera : placeholderResId))
                        .execute(picUrl);
            }

        }
    }

    /**
     * checkTag is false only on the cache-hit path, where the tag was just set to offerId. With
     * checkTag true, the view must already carry a tag, since getTag() is dereferenced.
     */
    private static void applyTicketImage(ImageView imageView, Long offerId, boolean checkTag) {
        if (imageView != null && (!checkTag || imageView.getTag().equals(offerId))) {
            Bitmap bitmap = MyApplication.longBitmapCache.get(offerId);

            // A null bitmap means the lookup has finished with no image.
            if (bitmap == null) {
                imageView.setImageResource(fallbackResource(offerId));
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Stays false when no branch below matches the data, so SimpleAdapter binds that view
        // itself.
        boolean result = false;

        if(!boundViewIds.contains(view.getId())) {
            return result;
        }

        if (view instanceof TextView) {
            // HTML rendering collapses plain newlines, so they are turned into line breaks before
            // parsing.
            String html = textRepresentation.replace("\n", "<br>");
            if(!html.contains("\u00A0")) { // separator
                ((TextView) view).setText(Html.fromHtml(html));
                result = true;
            } else {
                // Background spans that come from the HTML are removed, so the teal highlight
                // added below is the only one.
                Spannable word = new SpannableString(Html.fromHtml(html));
                BackgroundColorSpan[] bgSpans = word.getSpans(0, word.length(), BackgroundColorSpan.class);
                for (BackgroundColorSpan span: bgSpans) {
                    word.removeSpan(span);
                }
                int beginIdx = TextUtils.indexOf(word, "\u00A0");
                if(beginIdx >= 0) {
                    int midIdx = TextUtils.indexOf(word, "\u00A0", beginIdx + "\u00A0".length());
                    if(midIdx < 0) { // only one separator: highlight up to the end
                        word.setSpan(new BackgroundColorSpan(0xFF07BAAD),
                                beginIdx,
                                word.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                ((TextView) view).setText(word);
                result = true;
            }
        } else if (view instanceof LinearLayout) {
            // A true Boolean gives a light-blue row. A false Boolean, a null value or any other
            // type gives white.
            view.setBackgroundColor(
                data != null && data.getClass().getSimpleName().equals("Boolean") && ((Boolean)data) ? Color.parseColor("#FFEAF7FF") : Color.WHITE
            );
            result = true;
        } else { // <ImageView>
            ImageView imageView = (ImageView) view;
            if(data != null && data.getClass().getSimpleName().equals("Bitmap")) {

                imageView.setImageBitmap((Bitmap) data);

                result = true;
            } else if (data != null && data.getClass().getSimpleName().equals("Boolean")) {

                // The data is already known to be a non-null Boolean here, so the view is visible
                // exactly when it is true.
                imageView.setVisibility(data != null && ((Boolean)data) ? View.VISIBLE : View.GONE);

                result = true;
            } else if (data != null && data.getClass().getName().contains("cyralix")) {

                // Any class whose name contains "cyralix" is cast to SaleItem, so no other such
                // type may reach here.
                SaleItem saleItem = (SaleItem) data;
                if(saleItem != null) {
                    // A null or false sold flag hides the view, so only sold items show it.
                    imageView.setVisibility(saleItem.getIsSold() == null || !saleItem.getIsSold() ? View.GONE : View.VISIBLE);
                }

                result = true;
            } else if (data != null && data.getClass().getSimpleName().equals("Float")) {

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // A positive Float makes the view square. Otherwise the width is three quarters of
                // the height in integer math; for example, height 120 gives width 90.
                layoutParams.width = ((Float) data) > 0 ? layoutParams.height : layoutParams.height * 3 / 4;
                imageView.setLayoutParams(layoutParams);

                result = true;
            } else if (data != null && data.getClass().getSimpleName().equals("Integer")) {

                imageView.setImageResource((Integer) data);

                result = true;
            } else if (data != null && data.getClass().getSimpleName().equals("Long")) {

                // Offer Tickets
                loadTicketImage(imageView, (Long)data, false);

                // A Long is treated as an offer id, or as a negated ticket id, and is loaded
                // without blocking.
                result = true;
            } else if (data != null && data.getClass().getSimpleName().equals("String")) {

                // A String is treated as a picture URL.
                loadPictureImage(imageView, (String) data, false);

                result = true;
            }
        }

        return result;
    }

    /**
     * Fetches the first ticket for an offer and caches its image under the offer id. The
     * background step fills the cache and releases any latch, then the UI-thread step shows the
     * image and clears the pending id.
     */
    static class OfferImageTask extends AsyncTask {
        Long offerId;
        ImageView imageView;
        CountDownLatch signal;

        /**
         * Leaves imageView and signal null, so no view is updated and no latch is counted down.
         */
        public OfferImageTask() {
        }

        public OfferImageTask(ImageView imageView, CountDownLatch signal) {
            this.imageView = imageView;
            this.signal = signal;
        }

        /**
         * Runs on the background thread and always leaves a cache entry for the offer, including
         * null on a network error or an empty list. That entry stops later binds from requesting
         * the offer again.
         */
        protected TicketList fetchOffer(Long... offerId) {
            Log.i("Rou", "doInBackground Thread.getId() = " + Thread.currentThread().getId());
            this.offerId = offerId[0];
            TicketEndpoint.Builder endpointBuilder = ProtocolConfigHelper.create(new TicketEndpoint.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    null
            ));
            endpointBuilder.setApplicationName(MyApplication.appName);
            TicketEndpoint endpoint = endpointBuilder.build();
            TicketList result = null;
            try {
                // limit 1 asks the list endpoint for one ticket at most, and only that first
                // ticket is used.
                result = endpoint.list().set("offerId", offerId[0]).set("limit", 1).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(result != null && result.getItems() != null && result.getItems().size() >= 1) {
                Ticket t = result.getItems().get(0);
                Bitmap bitmap = null;

                if(t.getImage() != null && !t.getImage().isEmpty()) {
                    byte[] b = Base64.decode(t.getImage(), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    // DENSITY_NONE makes the bitmap draw at its pixel size without density
                    // scaling.
                    bitmap.setDensity(Bitmap.DENSITY_NONE);
                    MyApplication.longBitmapCache.put(offerId[0], bitmap);
                } else {
                    MyApplication.longBitmapCache.put(offerId[0], null);
                }
            } else {
                MyApplication.longBitmapCache.put(offerId[0], null);
            }

            Log.i("Rou", "offer image downloaded");

            // Counted down only after the cache write above, so a caller blocked in
            // loadTicketImage sees this offer's entry when it wakes.
            if(signal != null) {
                signal.countDown();
                Log.i("Rou", "doInBackground doneSignal.getCount()=" + signal.getCount());
            }

            return result;
        }

        /**
         * Runs on the UI thread after the download, shows the image if the view still holds this
         * offer and frees the id for new requests.
         */
        protected void releasePending(TicketList result) {
            // Uses the tag check, so a view rebound to another offer keeps its current image.
            applyTicketImage(imageView, offerId, true);
            // Remove from list
            MyApplication.pendingImageOfferIds.remove(offerId);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOffer((Long[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            releasePending((TicketList) result);
        }

    }

    /**
     * Fetches a ticket by its positive id and caches its image under the negated id, the key that
     * loadTicketImage and the view tags use.
     */
    static class TicketImageTask extends AsyncTask {
        Long ticketId;
        ImageView imageView;
        CountDownLatch signal;

        public TicketImageTask(ImageView imageView, CountDownLatch signal) {
            this.imageView = imageView;
            this.signal = signal;
        }

        protected Ticket fetchTicket(Long... ticketId) {
            Log.i("Rou", "doInBackground Thread.getId() = " + Thread.currentThread().getId());
            this.ticketId = ticketId[0];
            TicketEndpoint.Builder endpointBuilder = ProtocolConfigHelper.create(new TicketEndpoint.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    null
            ));
            endpointBuilder.setApplicationName(MyApplication.appName);
            TicketEndpoint endpoint = endpointBuilder.build();
            Ticket ticket = null;
            try {
                // On an IOException the ticket stays null, and showTicket then stores a null cache
                // entry.
                ticket = endpoint.get(this.ticketId).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Counted down on the background thread. This ticket's cache entry is written later,
            // in showTicket on the UI thread.
            if(signal != null) {
                signal.countDown();
                Log.i("Rou", "doInBackground doneSignal.getCount()=" + signal.getCount());
            }

            return ticket;
        }

        /**
         * Runs on the UI thread with the fetched ticket, which may be null, and decodes, scales
         * and caches its image.
         */
        protected void showTicket(Ticket ticket) {
            if(ticket != null && ticket.getImage() != null && !ticket.getImage().isEmpty()) {

                byte[] b = Base64.decode(ticket.getImage(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                bitmap.setDensity(Bitmap.DENSITY_NONE);

                Log.i("Rou", "Received ticket response ticketId: " + this.ticketId);


                // Non-person tickets are scaled to ticketLayout's width. Example: width 720 and a
                // 1440x960 bitmap give scale 0.5 and 720x480.
                if(!MyApplication.personTicketIds.contains(this.ticketId * -1)) {
                    // Scale it
                    LinearLayout elel = MyApplication.ticketLayout;
                    double elelW = elel.getWidth() * 1.0f;
                    double bitmapW = bitmap.getWidth() * 1.0f;
                    double scale = elelW / bitmapW;
                    Log.i("Rou", "bitmapW=" + bitmap.getWidth() + " elelW=" + elel.getWidth() + " scale=" + scale);
                    // A scale below 0.01, as when ticketLayout has no width yet, keeps the original
                    // size.
                    if(scale < 0.01) {
                        scale = 1;
                    }
                    // Width and height are both truncated to int, and true turns on filtering
                    // while scaling.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);

                    // A reused view that now holds another offer keeps its image.
                    if(imageView != null && imageView.getTag().equals(this.ticketId * -1)) {
                        imageView.setImageBitmap(bitmap);
                    }

                    // Only when timestampMap's entry for this ticket equals longB does the list
                    // grow. Example: a scaled height of 480 with intZ 10 adds 500 to
                    // ticketListHeight.
                    if(MyApplication.longB.equals(MyApplication.timestampMap.get(this.ticketId * -1))) {
                        // grow the list view height by the scaled bitmap height
                        MyApplication.ticketListHeight += bitmap.getHeight() + 30 - MyApplication.intZ;
                        // The height is still accumulated while ticketListView is null, so it
                        // takes effect once a view is present and a later update sets it.
                        if(MyApplication.ticketListView != null) {
                            ViewGroup.LayoutParams layoutParams = MyApplication.ticketListView.getLayoutParams();
                            layoutParams.height = MyApplication.ticketListHeight;
                            MyApplication.ticketListView.setLayoutParams(layoutParams);
                        }
                    }

                    Log.i("Rou", "Final bitmap height for ticketId " + this.ticketId + " = " + bitmap.getHeight());
                    Log.i("Rou", "Final listview height=" + MyApplication.ticketListHeight);

                    // Cache it
                    MyApplication.longBitmapCache.put(this.ticketId * -1, bitmap);
                } else { // person tickets are cached and shown unscaled
                    Log.i("Rou", "It's a person ticket");
                    MyApplication.longBitmapCache.put(this.ticketId * -1, bitmap);
                    // Applied here with the tag check; non-person tickets were set on the view
                    // directly above.
                    applyTicketImage(imageView, this.ticketId * -1, true);
                }

            } else {
                Log.w("Rou", "Received a null ticket");
                // Later loads for this id show fallbackResource, which gives a camera for negative
                // ids outside personTicketIds.
                MyApplication.longBitmapCache.put(this.ticketId * -1, null);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTicket((Long[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTicket((Ticket) result);
        }

    }
}
